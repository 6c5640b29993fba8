/*
 * Carries the inputs of a card type lookup as Strings: MID and TID, a PAN, and the CHD encryption
 * data with its type, KSN and initialization vector. marshal writes it through Castor's
 * Marshaller, and unmarshal reads one back and casts it.
 */
package yes.api.epostransaction.objects;

public class EMVGetCardTypeRequest implements java.io.Serializable {

	private String _MID;
	private String _TID;
	/**
	 * No field is validated or transformed here. The PAN and the encryption fields are stored
	 * exactly as set, and nothing stops both or neither from being filled, so that choice rests
	 * with the caller.
	 */
	private String _PAN;
	private String _CHDEncryptionData;
	private String _CHDEncryptionType;
	private String _CHDKSN;
	private String _initializationVector;

	public EMVGetCardTypeRequest() {}

	public String getMID() {
		return _MID;
	}

	public void setMID(String MID) {
		this._MID = MID;
	}

	public String getTID() {
		return _TID;
	}

	public void setTID(String TID) {
		this._TID = TID;
	}

	public String getPAN() {
		return _PAN;
	}

	public void setPAN(String PAN) {
		this._PAN = PAN;
	}

	public String getCHDEncryptionData() {
		return _CHDEncryptionData;
	}

	public void setCHDEncryptionData(String CHDEncryptionData) {
		this._CHDEncryptionData = CHDEncryptionData;
	}

	public String getCHDEncryptionType() {
		return _CHDEncryptionType;
	}

	public void setCHDEncryptionType(String CHDEncryptionType) {
		this._CHDEncryptionType = CHDEncryptionType;
	}

	public String getCHDKSN() {
		return _CHDKSN;
	}

	public void setCHDKSN(String CHDKSN) {
		this._CHDKSN = CHDKSN;
	}

	public String getInitializationVector() {
		return _initializationVector;
	}

	public void setInitializationVector(String initializationVector) {
		this._initializationVector = initializationVector;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public static EMVGetCardTypeRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (EMVGetCardTypeRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(EMVGetCardTypeRequest.class, reader);
	}
}
