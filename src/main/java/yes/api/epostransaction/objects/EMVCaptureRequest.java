/*
 * Holds the fields of an EMV card capture request as a mutable bean and converts it to and from
 * XML through the Castor library. Strings and nested objects use null for "absent". Each numeric
 * or boolean field instead has a _has_ flag that its setter raises, so a caller can tell an
 * explicit zero or false from a value never supplied. unmarshal builds an instance from a Reader,
 * the two marshal overloads write one out, and validate or isValid check it against Castor's
 * validation rules. Instances share no state and use no synchronization.
 */
package yes.api.epostransaction.objects;

/**
 * Implements Serializable, so Java serialization carries every field, including the _has_ flags.
 * When ICCData, FuelCardData or ProductDetailsList are set, those objects must be serializable too
 * for serialization to succeed.
 */
public class EMVCaptureRequest implements java.io.Serializable {
	/**
	 * String fields start as null and stay null until set. No setter checks format or length, so
	 * any text, including null, is stored exactly as given.
	 */
	private java.lang.String _transReference;
	/**
	 * _amnt starts at 0 and _has_amnt at false. setAmnt(0) makes hasAmnt() true while a fresh
	 * object reports false, which is how an explicit zero amount is told apart from a missing one.
	 */
	private long _amnt;
	private boolean _has_amnt;
	private long _cashAmnt;
	private boolean _has_cashAmnt;
	private java.lang.String _PAN;
	private java.lang.String _expDate;
	private java.lang.String _transType;
	private java.lang.String _currCode;
	private java.lang.String _termCountryCode;
	private java.lang.String _EMVTermType;
	private java.lang.String _TID;
	private java.lang.String _MID;
	/**
	 * Nested objects are held by reference. setICCData, setFuelCardData and setProductDetailsList
	 * store the caller's instance, so later changes the caller makes to it show up in this
	 * request.
	 */
	private yes.api.epostransaction.objects.ICCData _ICCData;
	private java.lang.String _reasonOnlineCode;
	private java.lang.String _termCap;
	private java.lang.String _date;
	private java.lang.String _time;
	/**
	 * _cashAmnt, _seqNo, _PEM and _transResult each have a set and a has method but no delete
	 * method. Once their setter has run, the flag stays true for the life of the object.
	 */
	private int _seqNo;
	private boolean _has_seqNo;
	private java.lang.String _track2;
	private int _PEM;
	private boolean _has_PEM;
	private java.lang.String _TSI;
	private java.lang.String _cardDetails;
	private java.lang.String _authCode;
	private java.lang.String _authResultCode;
	private int _transResult;
	private boolean _has_transResult;
	private int _issueNo;
	private boolean _has_issueNo;
	private long _authId;
	private boolean _has_authId;
	/**
	 * _gratuity, _servAmnt, _VAT, _prodData and _donationAmount are int, while _amnt, _cashAmnt,
	 * _authId and _pgtr are long. Values above Integer.MAX_VALUE (2147483647) can only be held in
	 * the long fields.
	 */
	private int _gratuity;
	private boolean _has_gratuity;
	private int _servAmnt;
	private boolean _has_servAmnt;
	private int _VAT;
	private boolean _has_VAT;
	private int _prodData;
	private boolean _has_prodData;
	private java.lang.String _SWVer;
	private boolean _preAuthFlag;
	private boolean _has_preAuthFlag;
	private java.lang.String _startDate;
	private java.lang.String _receiptNumber;
	private yes.api.epostransaction.objects.FuelCardData _fuelCardData;
	private yes.api.epostransaction.objects.ProductDetailsList _productDetailsList;
	private int _DCCEligibilityId;
	private boolean _has_DCCEligibilityId;
	private int _VATEligibilityId;
	private boolean _has_VATEligibilityId;
	private int _donationAmount;
	private boolean _has_donationAmount;
	private java.lang.String _CHDEncryptionType;
	private java.lang.String _CHDKSN;
	private java.lang.String _CHDEncryptionData;
	private java.lang.String _receiptType;
	private java.lang.String _receiptDestination;
	private java.lang.String _cardHolderSignature;
	private java.lang.String _GPSLatitude;
	private java.lang.String _GPSLongitude;
	private boolean _cashIndicator;
	private boolean _has_cashIndicator;
	private java.lang.String _paymentReference;
	private java.lang.String _applicationPreferedName;
	private boolean _payByLinkIndicator;
	private boolean _has_payByLinkIndicator;
	private java.lang.String _version;
	private boolean _isDebit;
	private boolean _has_isDebit;
	private java.lang.String _formFactorContent;
	private java.lang.String _discretionaryData;
	private java.lang.String _onlinePinFlag;
	private java.lang.String _initializationVector;
	private boolean _isForced;
	private boolean _has_isForced;
	private java.lang.String _discountDetails;
	private long _pgtr;
	private boolean _has_pgtr;
	/**
	 * Reads one XML document from reader and casts Castor's result to this class. Malformed or
	 * mismatched input surfaces as MarshalException, and a document that breaks the validation
	 * rules surfaces as ValidationException.
	 */
	public static yes.api.epostransaction.objects.EMVCaptureRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.EMVCaptureRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.EMVCaptureRequest.class, reader);
	}

	/**
	 * Leaves every field at its Java default: null strings and objects, zero numbers, false
	 * booleans and false presence flags. Castor needs a public no-argument constructor to create
	 * instances while unmarshalling.
	 */
	public EMVCaptureRequest(){
		super();
	}
	/**
	 * Clearing the flag does not reset the value. After setAmnt(250) then deleteAmnt(), hasAmnt()
	 * is false but getAmnt() still returns 250. Every delete method here behaves the same way.
	 */
	public void deleteAmnt() {
		this._has_amnt= false;
	}

	public void deleteAuthId() {
		this._has_authId= false;
	}

	public void deleteCashIndicator()
	{
		this._has_cashIndicator= false;
	}

	public void deleteDCCEligibilityId() {
		this._has_DCCEligibilityId= false;
	}

	public void deleteDonationAmount() {
		this._has_donationAmount= false;
	}

	public void deleteGratuity() {
		this._has_gratuity= false;
	}

	public void deleteIsDebit()
	{
		this._has_isDebit= false;
	}

	public void deleteIsForced() {
		this._has_isForced= false;
	}

	public void deleteIssueNo() {
		this._has_issueNo= false;
	}

	public void deletePayByLinkIndicator()
	{
		this._has_payByLinkIndicator= false;
	}

	public void deletePgtr() {
		this._has_pgtr= false;
	}

	public void deletePreAuthFlag() {
		this._has_preAuthFlag= false;
	}

	public void deleteProdData() {
		this._has_prodData= false;
	}

	public void deleteServAmnt() {
		this._has_servAmnt= false;
	}

	public void deleteVAT() {
		this._has_VAT= false;
	}

	public void deleteVATEligibilityId() {
		this._has_VATEligibilityId= false;
	}

	/**
	 * Returns the stored number whether or not it was ever set, so a result of 0 may mean
	 * "absent". Check hasAmnt() before relying on it.
	 */
	public long getAmnt() {
		return this._amnt;
	}

	public java.lang.String getApplicationPreferedName(){
		return this._applicationPreferedName;
	}

	public java.lang.String getAuthCode() {
		return this._authCode;
	}

	public long getAuthId() {
		return this._authId;
	}

	public java.lang.String getAuthResultCode() {
		return this._authResultCode;
	}

	public java.lang.String getCHDEncryptionData() {
		return this._CHDEncryptionData;
	}

	public java.lang.String getCHDEncryptionType() {
		return this._CHDEncryptionType;
	}

	public java.lang.String getCHDKSN() {
		return this._CHDKSN;
	}

	public java.lang.String getCardDetails() {
		return this._cardDetails;
	}

	public java.lang.String getCardHolderSignature() {
		return this._cardHolderSignature;
	}

	public long getCashAmnt()
	{
		return this._cashAmnt;
	}

	/**
	 * Returns false both when never set and when explicitly set to false. hasCashIndicator() is
	 * what separates the two cases.
	 */
	public boolean getCashIndicator() {
		return this._cashIndicator;
	}

	public java.lang.String getCurrCode() {
		return this._currCode;
	}

	public int getDCCEligibilityId() {
		return this._DCCEligibilityId;
	}

	public java.lang.String getDate() {
		return this._date;
	}

	public java.lang.String getDiscountDetails(){
		return this._discountDetails;
	}

	public java.lang.String getDiscretionaryData() {
		return this._discretionaryData;
	}

	public int getDonationAmount() {
		return this._donationAmount;
	}

	public java.lang.String getEMVTermType() {
		return _EMVTermType;
	}

	public java.lang.String getExpDate() {
		return _expDate;
	}

	public java.lang.String getFormFactorContent() {
		return this._formFactorContent;
	}

	/**
	 * Returns the stored reference itself, or null when nothing was set, so callers must
	 * null-check before reading nested fields.
	 */
	public yes.api.epostransaction.objects.FuelCardData getFuelCardData() {
		return this._fuelCardData;
	}

	public java.lang.String getGPSLatitude() {
		return this._GPSLatitude;
	}

	public java.lang.String getGPSLongitude() {
		return this._GPSLongitude;
	}

	public int getGratuity() {
		return this._gratuity;
	}

	public yes.api.epostransaction.objects.ICCData getICCData() {
		return this._ICCData;
	}

	public java.lang.String getInitializationVector() {
		return this._initializationVector;
	}

	public boolean getIsDebit()
	{
		return _isDebit;
	}

	public boolean getIsForced() {
		return this._isForced;
	}

	public int getIssueNo() {
		return this._issueNo;
	}

	public java.lang.String getMID() {
		return _MID;
	}

	public java.lang.String getOnlinePinFlag()
	{
		return this._onlinePinFlag;
	}

	public java.lang.String getPAN() {
		return _PAN;
	}

	public int getPEM() {
		return _PEM;
	}

	public boolean getPayByLinkIndicator()
	{
		return _payByLinkIndicator;
	}

	public java.lang.String getPaymentReference()
	{
		return _paymentReference;
	}

	public long getPgtr() {
		return this._pgtr;
	}

	public boolean getPreAuthFlag() {
		return this._preAuthFlag;
	}

	public int getProdData() {
		return this._prodData;
	}

	public yes.api.epostransaction.objects.ProductDetailsList getProductDetailsList() {
		return this._productDetailsList;
	}

	public java.lang.String getReasonOnlineCode() {
		return _reasonOnlineCode;
	}

	public java.lang.String getReceiptDestination() {
		return this._receiptDestination;
	}

	public java.lang.String getReceiptNumber() {
		return this._receiptNumber;
	}

	public java.lang.String getReceiptType() {
		return this._receiptType;
	}

	public java.lang.String getSWVer() {
		return this._SWVer;
	}

	public int getSeqNo() {
		return this._seqNo;
	}

	public int getServAmnt() {
		return this._servAmnt;
	}

	public java.lang.String getStartDate() {
		return this._startDate;
	}

	public java.lang.String getTID() {
		return this._TID;
	}

	public java.lang.String getTSI() {
		return this._TSI;
	}

	public java.lang.String getTermCap() {
		return this._termCap;
	}

	public java.lang.String getTermCountryCode() {
		return this._termCountryCode;
	}

	public java.lang.String getTime() {
		return this._time;
	}

	public java.lang.String getTrack2() {
		return this._track2;
	}

	public java.lang.String getTransReference() {
		return this._transReference;
	}

	public int getTransResult() {
		return this._transResult;
	}

	public java.lang.String getTransType(){
		return this._transType;
	}

	public int getVAT() {
		return this._VAT;
	}

	public int getVATEligibilityId() {
		return this._VATEligibilityId;
	}

	public java.lang.String getVersion()
	{
		return this._version;
	}

	/**
	 * Reports only the presence flag. It is true from the latest setAmnt call until deleteAmnt,
	 * whatever number is stored.
	 */
	public boolean hasAmnt() {
		return this._has_amnt;
	}

	public boolean hasAuthId() {
		return this._has_authId;
	}

	public boolean hasCashAmnt()
	{
		return this._has_cashAmnt;
	}

	public boolean hasCashIndicator()
	{
		return this._has_cashIndicator;
	}

	public boolean hasDCCEligibilityId() {
		return this._has_DCCEligibilityId;
	}

	public boolean hasDonationAmount() {
		return this._has_donationAmount;
	}

	public boolean hasGratuity() {
		return this._has_gratuity;
	}

	public boolean hasIsDebit()
	{
		return this._has_isDebit;
	}

	public boolean hasIsForced() {
		return this._has_isForced;
	}

	public boolean hasIssueNo() {
		return this._has_issueNo;
	}

	public boolean hasPEM() {
		return this._has_PEM;
	}

	public boolean hasPayByLinkIndicator()
	{
		return this._has_payByLinkIndicator;
	}

	public boolean hasPgtr() {
		return this._has_pgtr;
	}

	public boolean hasPreAuthFlag() {
		return this._has_preAuthFlag;
	}

	public boolean hasProdData() {
		return this._has_prodData;
	}

	public boolean hasSeqNo() {
		return this._has_seqNo;
	}

	public boolean hasServAmnt() {
		return this._has_servAmnt;
	}

	public boolean hasTransResult() {
		return this._has_transResult;
	}

	public boolean hasVAT() {
		return this._has_VAT;
	}

	public boolean hasVATEligibilityId() {
		return this._has_VATEligibilityId;
	}

	/**
	 * Turns a ValidationException from validate() into false and returns true otherwise. Any other
	 * exception thrown during validation still reaches the caller.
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

	/**
	 * Writes this object as XML to out. ValidationException is declared because Castor can
	 * validate the object while marshalling, so an invalid request may fail here.
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Sends the same content as SAX events to handler instead of writing text. On this path
	 * IOException is declared in addition to the Castor exceptions.
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Stores the value and raises the flag in one call. Both steps are needed, because hasAmnt()
	 * reads only the flag and a value stored without it would look absent to callers that check.
	 */
	public void setAmnt(long val) {
		this._amnt = val;
		this._has_amnt= true;
	}

	public void setApplicationPreferedName(java.lang.String applicationPreferedName){
		_applicationPreferedName = applicationPreferedName;
	}

	/**
	 * Plain assignment with no presence flag: passing null clears the field, and a later getter
	 * returns null.
	 */
	public void setAuthCode(java.lang.String authCode) {
		this._authCode= authCode;
	}

	public void setAuthId(long val) {
		this._authId = val;
		this._has_authId= true;
	}

	public void setAuthResultCode(java.lang.String authResultCode) {
		this._authResultCode= authResultCode;
	}

	public void setCHDEncryptionData(java.lang.String CHDEncryptionData) {
		this._CHDEncryptionData= CHDEncryptionData;
	}

	public void setCHDEncryptionType(java.lang.String CHDEncryptionType) {
		this._CHDEncryptionType = CHDEncryptionType;
	}

	public void setCHDKSN(java.lang.String CHDKSN) {
		this._CHDKSN= CHDKSN;
	}

	public void setCardDetails(java.lang.String cardDetails) {
		this._cardDetails= cardDetails;
	}

	public void setCardHolderSignature(java.lang.String cardHolderSignature) {
		this._cardHolderSignature= cardHolderSignature;
	}

	/**
	 * Like the other optional-number setters it raises the flag. Since cashAmnt has no delete
	 * method, the only way to reach hasCashAmnt() false is a new object.
	 */
	public void setCashAmnt(long val)
	{
		_cashAmnt = val;
		_has_cashAmnt= true;
	}

	public void setCashIndicator(boolean cashIndicator)
	{
		_cashIndicator = cashIndicator;
		_has_cashIndicator= true;
	}

	/**
	 * The value is stored unchanged as the currency code, whatever the parameter is called. The
	 * same stored field is returned by getCurrCode().
	 */
	public void setCurrCode(java.lang.String sourceCurrCode) {
		this._currCode= sourceCurrCode;
	}

	public void setDCCEligibilityId(int val) {
		this._DCCEligibilityId= val;
		this._has_DCCEligibilityId= true;
	}

	public void setDate(java.lang.String val) {
		this._date = val;
	}

	public void setDiscountDetails(java.lang.String discountDetails){
		_discountDetails = discountDetails;
	}

	public void setDiscretionaryData(java.lang.String discretionaryData) {
		_discretionaryData = discretionaryData;
	}

	public void setDonationAmount(int val) {
		this._donationAmount= val;
		this._has_donationAmount= true;
	}

	public void setEMVTermType(java.lang.String val) {
		this._EMVTermType= val;
	}

	public void setExpDate(java.lang.String val) {
		this._expDate = val;
	}

	public void setFormFactorContent(java.lang.String formFactorContent) {
		this._formFactorContent = formFactorContent;
	}

	public void setFuelCardData(yes.api.epostransaction.objects.FuelCardData fuelCardData) {
		this._fuelCardData= fuelCardData;
	}

	public void setGPSLatitude(java.lang.String val) {
		_GPSLatitude = val;
	}

	public void setGPSLongitude(java.lang.String GPSLongitude) {
		this._GPSLongitude= GPSLongitude;
	}

	public void setGratuity(int val) {
		this._gratuity = val;
		this._has_gratuity= true;
	}

	/**
	 * Stores the given ICCData instance without copying it, so null is accepted and simply removes
	 * the nested object.
	 */
	public void setICCData(yes.api.epostransaction.objects.ICCData iCCData) {
		this._ICCData = iCCData;
	}

	public void setInitializationVector(java.lang.String val) {
		this._initializationVector = val;
	}

	/**
	 * Sets the boolean and raises its flag, so setIsDebit(false) still makes hasIsDebit() true;
	 * only deleteIsDebit() lowers it again.
	 */
	public void setIsDebit(boolean isDebit)
	{
		_isDebit = isDebit;
		_has_isDebit= true;
	}

	public void setIsForced(boolean isForced) {
		this._isForced= isForced;
		this._has_isForced= true;
	}

	public void setIssueNo(int val) {
		this._issueNo = val;
		this._has_issueNo= true;
	}

	public void setMID(java.lang.String mID) {
		_MID = mID;
	}

	public void setOnlinePinFlag(java.lang.String onlinePinFlag)
	{
		this._onlinePinFlag= onlinePinFlag;
	}

	public void setPAN(java.lang.String val) {
		_PAN = val;
	}

	/**
	 * Raises the flag permanently, because no delete method exists for PEM. A later setPEM only
	 * replaces the value.
	 */
	public void setPEM(int val) {
		this._PEM= val;
		this._has_PEM= true;
	}

	public void setPayByLinkIndicator(boolean payByLinkIndicator)
	{
		_payByLinkIndicator= payByLinkIndicator;
		_has_payByLinkIndicator= true;
	}

	public void setPaymentReference(java.lang.String paymentReference)
	{
		_paymentReference = paymentReference;
	}

	public void setPgtr(long val) {
		this._pgtr= val;
		this._has_pgtr= true;
	}

	public void setPreAuthFlag(boolean preAuthFlag) {
		this._preAuthFlag= preAuthFlag;
		this._has_preAuthFlag= true;
	}

	public void setProdData(int val) {
		this._prodData= val;
		this._has_prodData= true;
	}

	public void setProductDetailsList(yes.api.epostransaction.objects.ProductDetailsList productDetailsList) {
		this._productDetailsList= productDetailsList;
	}

	public void setReasonOnlineCode(java.lang.String val) {
		this._reasonOnlineCode = val;
	}

	public void setReceiptDestination(java.lang.String receiptDestination) {
		this._receiptDestination = receiptDestination;
	}

	public void setReceiptNumber(java.lang.String receiptNumber) {
		this._receiptNumber= receiptNumber;
	}

	public void setReceiptType(java.lang.String receiptType) {
		this._receiptType= receiptType;
	}

	public void setSWVer(java.lang.String sWVer) {
		this._SWVer= sWVer;
	}

	public void setSeqNo(int val) {
		this._seqNo = val;
		this._has_seqNo= true;
	}

	public void setServAmnt(int val) {
		this._servAmnt= val;
		this._has_servAmnt= true;
	}

	public void setStartDate(java.lang.String startDate) {
		this._startDate= startDate;
	}

	public void setTID(java.lang.String TID){
		_TID = TID;
	}

	public void setTSI(java.lang.String TSI) {
		this._TSI= TSI;
	}

	public void setTermCap(java.lang.String val) {
		this._termCap = val;
	}

	public void setTermCountryCode(java.lang.String termCountryCode) {
		this._termCountryCode = termCountryCode;
	}

	public void setTime(java.lang.String val) {
		_time = val;
	}

	public void setTrack2(java.lang.String track2) {
		this._track2 = track2;
	}

	public void setTransReference(java.lang.String val) {
		_transReference = val;
	}

	public void setTransResult(int val) {
		this._transResult= val;
		this._has_transResult= true;
	}

	public void setTransType(java.lang.String val){
		_transType = val;
	}

	public void setVAT(int val) {
		this._VAT= val;
		this._has_VAT= true;
	}

	public void setVATEligibilityId(int val) {
		this._VATEligibilityId= val;
		this._has_VATEligibilityId= true;
	}

	public void setVersion(java.lang.String val)
	{
		_version = val;
	}

	/**
	 * Creates a fresh Castor Validator on each call and checks this object against the rules
	 * Castor holds for the class. A failure is reported only by throwing ValidationException,
	 * since nothing is returned.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator= new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
