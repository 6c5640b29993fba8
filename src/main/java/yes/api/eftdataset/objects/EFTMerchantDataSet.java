package yes.api.eftdataset.objects;

/**
 * Class EFTMerchantDataSet.
 */
public class EFTMerchantDataSet implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _id.
	 */
	private String _id;

	/**
	 * Field _name.
	 */
	private String _name;

	/**
	 * Field _addressLine1.
	 */
	private String _addressLine1;

	/**
	 * Field _addressLine2.
	 */
	private String _addressLine2;

	/**
	 * Field _city.
	 */
	private String _city;

	/**
	 * Field _state.
	 */
	private String _state;

	/**
	 * Field _zipCode.
	 */
	private String _zipCode;

	/**
	 * Field _message.
	 */
	private String _message;

	/**
	 * Field _VATId.
	 */
	private String _VATId;

	/**
	 * Field _VATRate.
	 */
	private String _VATRate;

	/**
	 * Field _DCCFlag.
	 */
	private boolean _DCCFlag;

	/**
	 * keeps track of state for field: _DCCFlag
	 */
	private boolean _has_DCCFlag;

	/**
	 * Field _VATFlag.
	 */
	private boolean _VATFlag;

	/**
	 * keeps track of state for field: _VATFlag
	 */
	private boolean _has_VATFlag;

	/**
	 * Field _p2PEFlag.
	 */
	private boolean _p2PEFlag;

	/**
	 * keeps track of state for field: _p2PEFlag
	 */
	private boolean _has_p2PEFlag;

	/**
	 * Field _apiCallTime.
	 */
	private String _apiCallTime;

	/**
	 * Field _apiCallTimeInterval.
	 */
	private String _apiCallTimeInterval;

	/**
	 * Field _penniesConfigParams.
	 */
	private PenniesConfigParams _penniesConfigParams;

	/**
	 * Field _magFloorLimit.
	 */
	private int _magFloorLimit;

	/**
	 * keeps track of state for field: _magFloorLimit
	 */
	private boolean _has_magFloorLimit;

	/**
	 * Field _forcedKey.
	 */
	private boolean _forcedKey;

	/**
	 * keeps track of state for field: _forcedKey
	 */
	private boolean _has_forcedKey;

	/**
	 * Field _cardCountryCodeRequired.
	 */
	private boolean _cardCountryCodeRequired;

	/**
	 * keeps track of state for field: _cardCountryCodeRequired
	 */
	private boolean _has_cardCountryCodeRequired;

	// ----------------/
	// - Constructors -
	// ----------------/

	public EFTMerchantDataSet() {
		// A new instance has every String and the PenniesConfigParams reference null, the int 0
		// and every boolean false, with all presence flags false until a setter runs.
		super();
	}

	// -----------/
	// - Methods -
	// -----------/

	public void deleteCardCountryCodeRequired() {
		// Only the presence flag is cleared. The stored value stays, so getCardCountryCodeRequired
		// keeps returning whatever was last set after this call.
		this._has_cardCountryCodeRequired = false;
	}

	public void deleteDCCFlag() {
		// Clears presence only. getDCCFlag still returns the previous value, so callers that care
		// about absence must check hasDCCFlag first.
		this._has_DCCFlag = false;
	}

	public void deleteForcedKey() {
		this._has_forcedKey = false;
	}

	public void deleteMagFloorLimit() {
		// Clears presence only. getMagFloorLimit still returns the last value set, not 0.
		this._has_magFloorLimit = false;
	}

	public void deleteP2PEFlag() {
		this._has_p2PEFlag = false;
	}

	public void deleteVATFlag() {
		this._has_VATFlag = false;
	}

	/**
	 * Returns the value of field 'addressLine1'.
	 *
	 * @return the value of field 'AddressLine1'.
	 */
	public String getAddressLine1() {
		return this._addressLine1;
	}

	/**
	 * Returns the value of field 'addressLine2'.
	 *
	 * @return the value of field 'AddressLine2'.
	 */
	public String getAddressLine2() {
		return this._addressLine2;
	}

	/**
	 * Returns the value of field 'cardCountryCodeRequired'.
	 *
	 * @return the value of field 'CardCountryCodeRequired'.
	 */
	public boolean getCardCountryCodeRequired() {
		// Returns false both when never set and when explicitly set to false.
		// hasCardCountryCodeRequired is the only way to tell the two apart.
		return this._cardCountryCodeRequired;
	}

	/**
	 * Returns the value of field 'city'.
	 *
	 * @return the value of field 'City'.
	 */
	public String getCity() {
		return this._city;
	}

	/**
	 * Returns the value of field 'DCCFlag'.
	 *
	 * @return the value of field 'DCCFlag'.
	 */
	public boolean getDCCFlag() {
		// Returns false when never set. Pair with hasDCCFlag to distinguish an explicit false.
		return this._DCCFlag;
	}

	/**
	 * Returns the value of field 'forcedKey'.
	 *
	 * @return the value of field 'ForcedKey'.
	 */
	public boolean getForcedKey() {
		return this._forcedKey;
	}

	/**
	 * Returns the value of field 'id'.
	 *
	 * @return the value of field 'Id'.
	 */
	public String getId() {
		return this._id;
	}

	/**
	 * Returns the value of field 'magFloorLimit'.
	 *
	 * @return the value of field 'MagFloorLimit'.
	 */
	public int getMagFloorLimit() {
		// Returns 0 when never set, which cannot be told from an explicit 0 without
		// hasMagFloorLimit.
		return this._magFloorLimit;
	}

	/**
	 * Returns the value of field 'message'.
	 *
	 * @return the value of field 'Message'.
	 */
	public String getMessage() {
		return this._message;
	}

	/**
	 * Returns the value of field 'name'.
	 *
	 * @return the value of field 'Name'.
	 */
	public String getName() {
		return this._name;
	}

	/**
	 * Returns the value of field 'p2PEFlag'.
	 *
	 * @return the value of field 'P2PEFlag'.
	 */
	public boolean getP2PEFlag() {
		return this._p2PEFlag;
	}

	/**
	 * Returns the value of field 'penniesConfigParams'.
	 *
	 * @return the value of field 'PenniesConfigParams'.
	 */
	public PenniesConfigParams getPenniesConfigParams() {
		// Returns the held reference itself, so changes made through it show up in this object.
		// Null when never set.
		return this._penniesConfigParams;
	}

	/**
	 * Returns the value of field 'state'.
	 *
	 * @return the value of field 'State'.
	 */
	public String getState() {
		return this._state;
	}

	/**
	 * Returns the value of field 'VATFlag'.
	 *
	 * @return the value of field 'VATFlag'.
	 */
	public boolean getVATFlag() {
		return this._VATFlag;
	}

	/**
	 * Returns the value of field 'VATId'.
	 *
	 * @return the value of field 'VATId'.
	 */
	public String getVATId() {
		return this._VATId;
	}

	/**
	 * Returns the value of field 'VATRate'.
	 *
	 * @return the value of field 'VATRate'.
	 */
	public String getVATRate() {
		return this._VATRate;
	}

	/**
	 * Returns the value of field 'zipCode'.
	 *
	 * @return the value of field 'ZipCode'.
	 */
	public String getZipCode() {
		return this._zipCode;
	}

	/**
	 * Method hasCardCountryCodeRequired.
	 *
	 * @return true if at least one CardCountryCodeRequired has been added
	 */
	public boolean hasCardCountryCodeRequired() {
		return this._has_cardCountryCodeRequired;
	}

	/**
	 * Method hasDCCFlag.
	 *
	 * @return true if at least one DCCFlag has been added
	 */
	public boolean hasDCCFlag() {
		return this._has_DCCFlag;
	}

	/**
	 * Method hasForcedKey.
	 *
	 * @return true if at least one ForcedKey has been added
	 */
	public boolean hasForcedKey() {
		return this._has_forcedKey;
	}

	/**
	 * Method hasMagFloorLimit.
	 *
	 * @return true if at least one MagFloorLimit has been added
	 */
	public boolean hasMagFloorLimit() {
		return this._has_magFloorLimit;
	}

	/**
	 * Method hasP2PEFlag.
	 *
	 * @return true if at least one P2PEFlag has been added
	 */
	public boolean hasP2PEFlag() {
		return this._has_p2PEFlag;
	}

	/**
	 * Method hasVATFlag.
	 *
	 * @return true if at least one VATFlag has been added
	 */
	public boolean hasVATFlag() {
		return this._has_VATFlag;
	}

	/**
	 * Returns the value of field 'apiCallTime'.
	 * 
	 * @return the value of field 'ApiCallTime'.
	 */
	public String getApiCallTime() {
		return this._apiCallTime;
	}

	/**
	 * Returns the value of field 'apiCallTimeInterval'.
	 * 
	 * @return the value of field 'ApiCallTimeInterval'.
	 */
	public String getApiCallTimeInterval() {
		return this._apiCallTimeInterval;
	}

	/**
	 * Method isValid.
	 *
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Only ValidationException is turned into false. Any other exception thrown from
			// validate propagates to the caller.
			this.validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method marshal.
	 *
	 * @param out
	 * @throws org.exolab.castor.xml.MarshalException if object is null
	 *             or if any SAXException is thrown during marshaling
	 * @throws org.exolab.castor.xml.ValidationException if this object
	 *             is an invalid instance according to the schema
	 */
	public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// No check is made here before handing off. Both declared exceptions come from the Castor
		// call.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 * @throws java.io.IOException if an IOException occurs during
	 *             marshaling
	 * @throws org.exolab.castor.xml.ValidationException if this object
	 *             is an invalid instance according to the schema
	 * @throws org.exolab.castor.xml.MarshalException if object is null
	 *             or if any SAXException is thrown during marshaling
	 */
	public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'addressLine1'.
	 *
	 * @param addressLine1 the value of field 'addressLine1'.
	 */
	public void setAddressLine1(final String addressLine1) {
		this._addressLine1 = addressLine1;
	}

	/**
	 * Sets the value of field 'addressLine2'.
	 *
	 * @param addressLine2 the value of field 'addressLine2'.
	 */
	public void setAddressLine2(final String addressLine2) {
		this._addressLine2 = addressLine2;
	}

	/**
	 * Sets the value of field 'cardCountryCodeRequired'.
	 *
	 * @param cardCountryCodeRequired the value of field 'cardCountryCodeRequired'.
	 */
	public void setCardCountryCodeRequired(final boolean cardCountryCodeRequired) {
		this._cardCountryCodeRequired = cardCountryCodeRequired;
		// The flag is set even for false, so an explicit false counts as present and differs from
		// a value never set.
		this._has_cardCountryCodeRequired = true;
	}

	/**
	 * Sets the value of field 'city'.
	 *
	 * @param city the value of field 'city'.
	 */
	public void setCity(final String city) {
		this._city = city;
	}

	/**
	 * Sets the value of field 'DCCFlag'.
	 *
	 * @param DCCFlag the value of field 'DCCFlag'.
	 */
	public void setDCCFlag(final boolean DCCFlag) {
		this._DCCFlag = DCCFlag;
		// Setting false still marks the field present. Only deleteDCCFlag clears that.
		this._has_DCCFlag = true;
	}

	/**
	 * Sets the value of field 'forcedKey'.
	 *
	 * @param forcedKey the value of field 'forcedKey'.
	 */
	public void setForcedKey(final boolean forcedKey) {
		this._forcedKey = forcedKey;
		this._has_forcedKey = true;
	}

	/**
	 * Sets the value of field 'id'.
	 *
	 * @param id the value of field 'id'.
	 */
	public void setId(final String id) {
		this._id = id;
	}

	/**
	 * Sets the value of field 'magFloorLimit'.
	 *
	 * @param magFloorLimit the value of field 'magFloorLimit'.
	 */
	public void setMagFloorLimit(final int magFloorLimit) {
		this._magFloorLimit = magFloorLimit;
		// Any int is accepted, including negatives. The flag is set even for 0.
		this._has_magFloorLimit = true;
	}

	/**
	 * Sets the value of field 'message'.
	 *
	 * @param message the value of field 'message'.
	 */
	public void setMessage(final String message) {
		this._message = message;
	}

	/**
	 * Sets the value of field 'name'.
	 *
	 * @param name the value of field 'name'.
	 */
	public void setName(final String name) {
		this._name = name;
	}

	/**
	 * Sets the value of field 'p2PEFlag'.
	 *
	 * @param p2PEFlag the value of field 'p2PEFlag'.
	 */
	public void setP2PEFlag(final boolean p2PEFlag) {
		this._p2PEFlag = p2PEFlag;
		this._has_p2PEFlag = true;
	}

	/**
	 * Sets the value of field 'penniesConfigParams'.
	 *
	 * @param penniesConfigParams the value of field 'penniesConfigParams'.
	 */
	public void setPenniesConfigParams(final PenniesConfigParams penniesConfigParams) {
		// Stores the caller's reference as is. Null is accepted, and there is no presence flag for
		// this field.
		this._penniesConfigParams = penniesConfigParams;
	}

	/**
	 * Sets the value of field 'state'.
	 *
	 * @param state the value of field 'state'.
	 */
	public void setState(final String state) {
		this._state = state;
	}

	/**
	 * Sets the value of field 'VATFlag'.
	 *
	 * @param VATFlag the value of field 'VATFlag'.
	 */
	public void setVATFlag(final boolean VATFlag) {
		this._VATFlag = VATFlag;
		this._has_VATFlag = true;
	}

	/**
	 * Sets the value of field 'VATId'.
	 *
	 * @param VATId the value of field 'VATId'.
	 */
	public void setVATId(final String VATId) {
		this._VATId = VATId;
	}

	/**
	 * Sets the value of field 'VATRate'.
	 *
	 * @param VATRate the value of field 'VATRate'.
	 */
	public void setVATRate(final String VATRate) {
		this._VATRate = VATRate;
	}

	/**
	 * Sets the value of field 'zipCode'.
	 *
	 * @param zipCode the value of field 'zipCode'.
	 */
	public void setZipCode(final String zipCode) {
		this._zipCode = zipCode;
	}

	/**
	 * Sets the value of field 'apiCallTime'.
	 * 
	 * @param apiCallTime the value of field 'apiCallTime'.
	 */
	public void setApiCallTime(final String apiCallTime) {
		this._apiCallTime = apiCallTime;
	}

	/**
	 * Sets the value of field 'apiCallTimeInterval'.
	 * 
	 * @param apiCallTimeInterval the value of field 'apiCallTimeInterval'.
	 */
	public void setApiCallTimeInterval(final String apiCallTimeInterval) {
		this._apiCallTimeInterval = apiCallTimeInterval;
	}

	/**
	 * Method unmarshal.
	 *
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException if object is null
	 *             or if any SAXException is thrown during marshaling
	 * @throws org.exolab.castor.xml.ValidationException if this object
	 *             is an invalid instance according to the schema
	 * @return the unmarshaled
	 *         yes.api.eftdataset.objects.EFTMerchantDataSet
	 */
	public static yes.api.eftdataset.objects.EFTMerchantDataSet unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The cast assumes the object returned is of the class passed in.
		return (yes.api.eftdataset.objects.EFTMerchantDataSet) org.exolab.castor.xml.Unmarshaller.unmarshal(
				yes.api.eftdataset.objects.EFTMerchantDataSet.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is built on every call, so no state carries over between validations.
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
