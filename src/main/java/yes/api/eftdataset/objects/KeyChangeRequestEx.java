/*
 * Carries a key change request: a FilesList of named key file values together with the MID, TID
 * and encodingType strings. marshal writes it to a Writer through Castor, and unmarshal builds one
 * from a Reader. None of the fields are checked here, so a request with a null MID or TID still
 * reaches the marshaller.
 */
package yes.api.eftdataset.objects;

public class KeyChangeRequestEx implements java.io.Serializable {

	private FilesList _filesList;
	private String _MID;
	private String _TID;
	private String _encodingType;

	public KeyChangeRequestEx() {}

	public FilesList getFilesList() {
		return _filesList;
	}

	public void setFilesList(FilesList filesList) {
		this._filesList = filesList;
	}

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

	public String getEncodingType() {
		return _encodingType;
	}

	public void setEncodingType(String encodingType) {
		this._encodingType = encodingType;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public static KeyChangeRequestEx unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (KeyChangeRequestEx) org.exolab.castor.xml.Unmarshaller.unmarshal(KeyChangeRequestEx.class, reader);
	}
}
