package yes.api.epostransaction.objects;

/**
 * Holds the fields shared across transaction messages and converts them to and from XML through
 * Castor. The String fields start as null. The three int fields start at 0, so each one has a
 * has-flag to tell a stored 0 from a field that was never set. Setters check nothing; checks run
 * only in validate().
 */
public class CommonFields implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _PAN;

    private java.lang.String _MID;

    private java.lang.String _TID;

    private java.lang.String _terminalSerial;

    /**
     * Being an int, a leading zero is not kept: 36 is stored whether the source text was 36 or
     * 036.
     */
    private int _countryCode;

    /**
     * keeps track of state for field: _countryCode
     */
    private boolean _has_countryCode;

    /**
     * Follows the same int-plus-flag rule as _countryCode, so setCurrencyCode(0) still counts as
     * present.
     */
    private int _currencyCode;

    /**
     * keeps track of state for field: _currencyCode
     */
    private boolean _has_currencyCode;

    /**
     * An int, so the largest amount it can hold is 2147483647; the amount fields of
     * EMVAuthorisationRequest are long instead.
     */
    private int _amount;

    /**
     * keeps track of state for field: _amount
     */
    private boolean _has_amount;

    /**
     * Held as plain text; nothing here parses it or checks its format.
     */
    private java.lang.String _msgDateTime;

    private java.lang.String _POSVersion;

    private java.lang.String _clerkId;

    private java.lang.String _tillID;

    private java.lang.String _CHDEncryptionType;

    private java.lang.String _CHDEncryptionData;

    private java.lang.String _CHDKSN;

    private java.lang.String _initializationVector;

    private java.lang.String _expiryDate;


      //----------------/
     //- Constructors -/
    //----------------/

    public CommonFields() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'amount'.
     * 
     * @return the value of field 'amount'.
     */
    public int getAmount(
    ) {
        // Returns 0 until setAmount is called; use hasAmount() to tell an unset amount from a real
        // 0.
        return this._amount;
    }

    /**
     * Returns the value of field 'CHDEncryptionData'.
     * 
     * @return the value of field 'CHDEncryptionData'.
     */
    public java.lang.String getCHDEncryptionData(
    ) {
        return this._CHDEncryptionData;
    }

    /**
     * Returns the value of field 'CHDEncryptionType'.
     * 
     * @return the value of field 'CHDEncryptionType'.
     */
    public java.lang.String getCHDEncryptionType(
    ) {
        return this._CHDEncryptionType;
    }

    /**
     * Returns the value of field 'CHDKSN'.
     * 
     * @return the value of field 'CHDKSN'.
     */
    public java.lang.String getCHDKSN(
    ) {
        return this._CHDKSN;
    }

    /**
     * Returns the value of field 'clerkId'.
     * 
     * @return the value of field 'clerkId'.
     */
    public java.lang.String getClerkId(
    ) {
        return this._clerkId;
    }

    /**
     * Returns the value of field 'countryCode'.
     * 
     * @return the value of field 'countryCode'.
     */
    public int getCountryCode(
    ) {
        return this._countryCode;
    }

    /**
     * Returns the value of field 'currencyCode'.
     * 
     * @return the value of field 'currencyCode'.
     */
    public int getCurrencyCode(
    ) {
        return this._currencyCode;
    }

    /**
     * Returns the value of field 'expiryDate'.
     * 
     * @return the value of field 'expiryDate'.
     */
    public java.lang.String getExpiryDate(
    ) {
        return this._expiryDate;
    }

    /**
     * Returns the value of field 'initializationVector'.
     * 
     * @return the value of field 'initializationVector'.
     */
    public java.lang.String getInitializationVector(
    ) {
        return this._initializationVector;
    }

    /**
     * Returns the value of field 'MID'.
     * 
     * @return the value of field 'MID'.
     */
    public java.lang.String getMID(
    ) {
        return this._MID;
    }

    /**
     * Returns the value of field 'msgDateTime'.
     * 
     * @return the value of field 'msgDateTime'.
     */
    public java.lang.String getMsgDateTime(
    ) {
        return this._msgDateTime;
    }

    /**
     * Returns the value of field 'PAN'.
     * 
     * @return the value of field 'PAN'.
     */
    public java.lang.String getPAN(
    ) {
        return this._PAN;
    }

    /**
     * Returns the value of field 'POSVersion'.
     * 
     * @return the value of field 'POSVersion'.
     */
    public java.lang.String getPOSVersion(
    ) {
        return this._POSVersion;
    }

    /**
     * Returns the value of field 'TID'.
     * 
     * @return the value of field 'TID'.
     */
    public java.lang.String getTID(
    ) {
        return this._TID;
    }

    /**
     * Returns the value of field 'terminalSerial'.
     * 
     * @return the value of field 'terminalSerial'.
     */
    public java.lang.String getTerminalSerial(
    ) {
        return this._terminalSerial;
    }

    /**
     * Returns the value of field 'tillID'.
     * 
     * @return the value of field 'tillID'.
     */
    public java.lang.String getTillID(
    ) {
        return this._tillID;
    }

    /**
     * Method hasAmount
     */
    public boolean hasAmount(
    ) {
        // Becomes true on the first setAmount call and stays true; no method in this class sets it
        // back to false.
        return this._has_amount;
    }

    /**
     * Method hasCountryCode
     */
    public boolean hasCountryCode(
    ) {
        return this._has_countryCode;
    }

    /**
     * Method hasCurrencyCode
     */
    public boolean hasCurrencyCode(
    ) {
        return this._has_currencyCode;
    }

    /**
     * Method isValid
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // The ValidationException and its message are dropped here; call validate() directly when
        // the reason for failure is needed.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is
     *             thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Can throw ValidationException instead of writing output; call isValid() first when an
        // invalid object should be handled without an exception.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     *             object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     *             null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Same contract as the Writer overload, but the output goes to a SAX ContentHandler, which
        // is why IOException is also declared.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'amount'.
     * 
     * @param amount the value of field 'amount'.
     */
    public void setAmount(
            final int amount) {
        this._amount = amount;
        // The flag is set together with the value, so after setAmount(0) hasAmount() is true and
        // getAmount() is 0.
        this._has_amount = true;
    }

    /**
     * Sets the value of field 'CHDEncryptionData'.
     * 
     * @param CHDEncryptionData the value of field
     * 'CHDEncryptionData'.
     */
    public void setCHDEncryptionData(
            final java.lang.String CHDEncryptionData) {
        this._CHDEncryptionData = CHDEncryptionData;
    }

    /**
     * Sets the value of field 'CHDEncryptionType'.
     * 
     * @param CHDEncryptionType the value of field
     * 'CHDEncryptionType'.
     */
    public void setCHDEncryptionType(
            final java.lang.String CHDEncryptionType) {
        this._CHDEncryptionType = CHDEncryptionType;
    }

    /**
     * Sets the value of field 'CHDKSN'.
     * 
     * @param CHDKSN the value of field 'CHDKSN'.
     */
    public void setCHDKSN(
            final java.lang.String CHDKSN) {
        this._CHDKSN = CHDKSN;
    }

    /**
     * Sets the value of field 'clerkId'.
     * 
     * @param clerkId the value of field 'clerkId'.
     */
    public void setClerkId(
            final java.lang.String clerkId) {
        this._clerkId = clerkId;
    }

    /**
     * Sets the value of field 'countryCode'.
     * 
     * @param countryCode the value of field 'countryCode'.
     */
    public void setCountryCode(
            final int countryCode) {
        this._countryCode = countryCode;
        this._has_countryCode = true;
    }

    /**
     * Sets the value of field 'currencyCode'.
     * 
     * @param currencyCode the value of field 'currencyCode'.
     */
    public void setCurrencyCode(
            final int currencyCode) {
        this._currencyCode = currencyCode;
        this._has_currencyCode = true;
    }

    /**
     * Sets the value of field 'expiryDate'.
     * 
     * @param expiryDate the value of field 'expiryDate'.
     */
    public void setExpiryDate(
            final java.lang.String expiryDate) {
        this._expiryDate = expiryDate;
    }

    /**
     * Sets the value of field 'initializationVector'.
     * 
     * @param initializationVector the value of field
     * 'initializationVector'.
     */
    public void setInitializationVector(
            final java.lang.String initializationVector) {
        this._initializationVector = initializationVector;
    }

    /**
     * Sets the value of field 'MID'.
     * 
     * @param MID the value of field 'MID'.
     */
    public void setMID(
            final java.lang.String MID) {
        this._MID = MID;
    }

    /**
     * Sets the value of field 'msgDateTime'.
     * 
     * @param msgDateTime the value of field 'msgDateTime'.
     */
    public void setMsgDateTime(
            final java.lang.String msgDateTime) {
        this._msgDateTime = msgDateTime;
    }

    /**
     * Sets the value of field 'PAN'.
     * 
     * @param PAN the value of field 'PAN'.
     */
    public void setPAN(
            final java.lang.String PAN) {
        // Stored exactly as given, null included; nothing here checks its length or characters.
        this._PAN = PAN;
    }

    /**
     * Sets the value of field 'POSVersion'.
     * 
     * @param POSVersion the value of field 'POSVersion'.
     */
    public void setPOSVersion(
            final java.lang.String POSVersion) {
        this._POSVersion = POSVersion;
    }

    /**
     * Sets the value of field 'TID'.
     * 
     * @param TID the value of field 'TID'.
     */
    public void setTID(
            final java.lang.String TID) {
        this._TID = TID;
    }

    /**
     * Sets the value of field 'terminalSerial'.
     * 
     * @param terminalSerial the value of field 'terminalSerial'.
     */
    public void setTerminalSerial(
            final java.lang.String terminalSerial) {
        this._terminalSerial = terminalSerial;
    }

    /**
     * Sets the value of field 'tillID'.
     * 
     * @param tillID the value of field 'tillID'.
     */
    public void setTillID(
            final java.lang.String tillID) {
        this._tillID = tillID;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     *         object is an invalid instance according to the schema
     * @return the unmarshaled yes.api.epostransaction.objects.CommonFields
     */
    public static yes.api.epostransaction.objects.CommonFields unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because Castor is asked for CommonFields.class itself.
        return (yes.api.epostransaction.objects.CommonFields) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.CommonFields.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made on every call, so nothing carries over from one validation to
        // the next.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
