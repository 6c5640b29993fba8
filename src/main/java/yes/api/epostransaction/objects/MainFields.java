/*
 * Holds a small set of message-level values (session id, result, version and date-time text,
 * currency and country lookup values and two eligibility codes) and converts them to and from XML
 * with Castor. Each int field has a _has_ flag that its setter raises and its delete method
 * lowers, while the three strings use null for "absent". unmarshal, the two marshal overloads,
 * validate and isValid are the XML entry points.
 */
package yes.api.epostransaction.objects;

public class MainFields implements java.io.Serializable {
	private int _sessionID;
	private boolean _has_sessionID;
	private java.lang.String _crtVersion;
	private java.lang.String _msgDateTime;
	/**
	 * A fresh object reports getResult() 0 and hasResult() false. After setResult(0), hasResult()
	 * is true, which is the only way to tell an explicit 0 from no result.
	 */
	private int _result;
	private boolean _has_result;
	private int _lookupCurrencyCode;
	private boolean _has_lookupCurrencyCode;
	private java.lang.String _lookupCurrencyName;
	private int _lookupCountryCode;
	private boolean _has_lookupCountryCode;
	private int _DCCEligibilityCode;
	private boolean _has_DCCEligibilityCode;
	private int _VATEligibilityCode;
	private boolean _has_VATEligibilityCode;
	public static yes.api.epostransaction.objects.MainFields unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.MainFields) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.MainFields.class, reader);
	}

	public MainFields(){
		super();
	}
	public void deleteDCCEligibilityCode() {
		this._has_DCCEligibilityCode= false;
	}

	public void deleteLookupCountryCode() {
		this._has_lookupCountryCode= false;
	}

	public void deleteLookupCurrencyCode() {
		this._has_lookupCurrencyCode= false;
	}

	/**
	 * Lowers the flag only. After setResult(5) then deleteResult(), getResult() still returns 5
	 * while hasResult() is false.
	 */
	public void deleteResult() {
		this._has_result= false;
	}

	public void deleteSessionID() {
		this._has_sessionID= false;
	}

	public void deleteVATEligibilityCode() {
		this._has_VATEligibilityCode= false;
	}

	public java.lang.String getCrtVersion() {
		return this._crtVersion;
	}

	public int getDCCEligibilityCode() {
		return this._DCCEligibilityCode;
	}

	public int getLookupCountryCode() {
		return this._lookupCountryCode;
	}

	public int getLookupCurrencyCode() {
		return this._lookupCurrencyCode;
	}

	public java.lang.String getLookupCurrencyName() {
		return this._lookupCurrencyName;
	}

	public java.lang.String getMsgDateTime() {
		return this._msgDateTime;
	}

	public int getResult() {
		return this._result;
	}

	public int getSessionID() {
		return this._sessionID;
	}

	public int getVATEligibilityCode() {
		return this._VATEligibilityCode;
	}

	public boolean hasDCCEligibilityCode() {
		return this._has_DCCEligibilityCode;
	}

	public boolean hasLookupCountryCode() {
		return this._has_lookupCountryCode;
	}

	public boolean hasLookupCurrencyCode() {
		return this._has_lookupCurrencyCode;
	}

	public boolean hasResult() {
		return this._has_result;
	}

	public boolean hasSessionID() {
		return this._has_sessionID;
	}

	public boolean hasVATEligibilityCode() {
		return this._has_VATEligibilityCode;
	}

	/**
	 * Returns false only when validate() throws ValidationException. Other exceptions propagate.
	 */
	public boolean isValid() {
		try {
			this.validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setCrtVersion(java.lang.String crtVersion) {
		this._crtVersion= crtVersion;
	}

	public void setDCCEligibilityCode(int val) {
		this._DCCEligibilityCode= val;
		this._has_DCCEligibilityCode= true;
	}

	public void setLookupCountryCode(int val) {
		this._lookupCountryCode= val;
		this._has_lookupCountryCode= true;
	}

	/**
	 * Raises the flag together with the value. lookupCurrencyName has no flag and is set
	 * separately, so a code can be present without a name, or the two can disagree.
	 */
	public void setLookupCurrencyCode(int val) {
		this._lookupCurrencyCode= val;
		this._has_lookupCurrencyCode= true;
	}

	public void setLookupCurrencyName(java.lang.String val) {
		_lookupCurrencyName = val;
	}

	public void setMsgDateTime(java.lang.String msgDateTime) {
		this._msgDateTime= msgDateTime;
	}

	public void setResult(int val) {
		this._result= val;
		this._has_result= true;
	}

	public void setSessionID(int val) {
		this._sessionID = val;
		this._has_sessionID= true;
	}

	public void setVATEligibilityCode(int val) {
		this._VATEligibilityCode= val;
		this._has_VATEligibilityCode= true;
	}

	/**
	 * Builds a new Castor Validator per call and reports failure only by throwing
	 * ValidationException.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator= new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
