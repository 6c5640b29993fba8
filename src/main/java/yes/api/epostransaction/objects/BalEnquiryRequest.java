package yes.api.epostransaction.objects;

/**
 * Balance Enquiry Request details
 */
public class BalEnquiryRequest implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _amnt.
	 */
	private long _amnt;

	/**
	 * keeps track of state for field: _amnt
	 */
	private boolean _has_amnt;

	/**
	 * Field _cashAmnt.
	 */
	private long _cashAmnt;

	/**
	 * keeps track of state for field: _cashAmnt
	 */
	private boolean _has_cashAmnt;

	/**
	 * Field _PAN.
	 */
	private String _PAN;

	/**
	 * Field _expDate.
	 */
	private String _expDate;

	/**
	 * Field _transType.
	 */
	private String _transType;

	/**
	 * Field _currCode.
	 */
	private String _currCode;

	/**
	 * Field _termCountryCode.
	 */
	private String _termCountryCode;

	/**
	 * Field _EMVTermType.
	 */
	private String _EMVTermType;

	/**
	 * Field _TID.
	 */
	private String _TID;

	/**
	 * Field _MID.
	 */
	private String _MID;

	/**
	 * Field _ICCData.
	 */
	private ICCData _ICCData;

	/**
	 * Field _reasonOnlineCode.
	 */
	private String _reasonOnlineCode;

	/**
	 * Field _termCap.
	 */
	private String _termCap;

	/**
	 * Field _date.
	 */
	private String _date;

	/**
	 * Field _time.
	 */
	private String _time;

	/**
	 * Field _seqNo.
	 */
	private int _seqNo;

	/**
	 * keeps track of state for field: _seqNo
	 */
	private boolean _has_seqNo;

	/**
	 * Field _track2.
	 */
	private String _track2;

	/**
	 * Field _PEM.
	 */
	private int _PEM;

	/**
	 * keeps track of state for field: _PEM
	 */
	private boolean _has_PEM;

	/**
	 * Field _TSI.
	 */
	private String _TSI;

	/**
	 * Field _cardDetails.
	 */
	private String _cardDetails;

	/**
	 * Field _issueNo.
	 */
	private int _issueNo;

	/**
	 * keeps track of state for field: _issueNo
	 */
	private boolean _has_issueNo;

	/**
	 * Field _doReversal.
	 */
	private boolean _doReversal;

	/**
	 * keeps track of state for field: _doReversal
	 */
	private boolean _has_doReversal;

	/**
	 * Field _dialInd.
	 */
	private int _dialInd;

	/**
	 * keeps track of state for field: _dialInd
	 */
	private boolean _has_dialInd;

	/**
	 * Field _AVSDetails.
	 */
	private String _AVSDetails;

	/**
	 * Field _preAuthFlag.
	 */
	private boolean _preAuthFlag;

	/**
	 * keeps track of state for field: _preAuthFlag
	 */
	private boolean _has_preAuthFlag;

	/**
	 * Field _origAuthRefNo.
	 */
	private long _origAuthRefNo;

	/**
	 * keeps track of state for field: _origAuthRefNo
	 */
	private boolean _has_origAuthRefNo;

	/**
	 * Field _PINBlock.
	 */
	private String _PINBlock;

	/**
	 * Field _KSN.
	 */
	private String _KSN;

	/**
	 * Field _MAC.
	 */
	private String _MAC;

	/**
	 * Field _localTaxFlag.
	 */
	private String _localTaxFlag;

	/**
	 * Field _taxAmount.
	 */
	private long _taxAmount;

	/**
	 * keeps track of state for field: _taxAmount
	 */
	private boolean _has_taxAmount;

	/**
	 * Destination ZIP Code.
	 *
	 */
	private String _destinationZip;

	/**
	 * Value indicating presence/absence of CVV code on card.
	 *
	 */
	private String _CVVPresenceCode;

	/**
	 * Activation Code
	 *
	 */
	private String _activationCode;

	/**
	 * Transaction Reference Number
	 */
	private String _transReferenceNumber;

	/**
	 * Customer Reference Number
	 */
	private String _customerReferenceNumber;

	/**
	 * Employee Number
	 */
	private String _employeeNumber;

	/**
	 * Key Index
	 */
	private String _keyIndex;

	/**
	 * Flag which indicates if it is a debit transaction
	 */
	private boolean _isDebit;

	/**
	 * keeps track of state for field: _isDebit
	 */
	private boolean _has_isDebit;

	/**
	 * Account Type
	 */
	private String _accountType;

	/**
	 * Retrieval Reference Number
	 */
	private long _retrievalRefNumber;

	/**
	 * keeps track of state for field: _retrievalRefNumber
	 */
	private boolean _has_retrievalRefNumber;

	/**
	 * Surcharge Amount
	 */
	private long _surchargeAmount;

	/**
	 * keeps track of state for field: _surchargeAmount
	 */
	private boolean _has_surchargeAmount;

	/**
	 * Flag which indicates if it is a MAC Reversal
	 */
	private boolean _isMACReversal;

	/**
	 * keeps track of state for field: _isMACReversal
	 */
	private boolean _has_isMACReversal;

	/**
	 * Flag which indicates if it is an offline capture
	 */
	private boolean _isOfflineCapture;

	/**
	 * keeps track of state for field: _isOfflineCapture
	 */
	private boolean _has_isOfflineCapture;

	/**
	 * Authorisation code
	 */
	private String _authorisationCode;

	/**
	 * Check digits
	 */
	private String _checkDigits;

	/**
	 * Plain String with no presence flag, so null is the only unset state.
	 */
	private String _requestHeader;

	/**
	 * Field _batchNumber.
	 */
	private int _batchNumber;

	/**
	 * keeps track of state for field: _batchNumber
	 */
	private boolean _has_batchNumber;

	/**
	 * Field _recordNumber.
	 */
	private int _recordNumber;

	/**
	 * keeps track of state for field: _recordNumber
	 */
	private boolean _has_recordNumber;

	/**
	 * Field _DCCEligibilityId.
	 */
	private int _DCCEligibilityId;

	/**
	 * keeps track of state for field: _DCCEligibilityId
	 */
	private boolean _has_DCCEligibilityId;

	/**
	 * Field _CHDEncryptionType.
	 */
	private String _CHDEncryptionType;

	/**
	 * Field _CHDEncryptionData.
	 */
	private String _CHDEncryptionData;

	/**
	 * Field _CHDKSN.
	 */
	private String _CHDKSN;

	/**
	 * Field _GPSLatitude.
	 */
	private String _GPSLatitude;

	/**
	 * Field _GPSLongitude.
	 */
	private String _GPSLongitude;

	/**
	 * Plain String with no presence flag. Null is the only way to express that it is absent.
	 */
	private String _pinpadSerialNo;

	/**
	 * Field _gratuityAmount.
	 */
	private long _gratuityAmount;

	/**
	 * keeps track of state for field: _gratuityAmount
	 */
	private boolean _has_gratuityAmount;

	/**
	 * Field _version.
	 */
	private String _version;

	/**
	 * Field _formFactorContent.
	 */
	private String _formFactorContent;

	/**
	 * Field _discretionaryData.
	 */
	private String _discretionaryData;

	/**
	 * Field _initializationVector.
	 */
	private String _initializationVector;

	// ----------------/
	// - Constructors -
	// ----------------/

	public BalEnquiryRequest() {
		// A new instance has every String and the ICCData reference null, every numeric field 0
		// and every boolean false. All presence flags stay false until the matching setter runs.
		super();
	}

	// -----------/
	// - Methods -
	// -----------/

	public void deleteBatchNumber() {
		// Only the presence flag is cleared. getBatchNumber keeps returning the last value set, so
		// readers must check hasBatchNumber rather than the value.
		this._has_batchNumber = false;
	}

	public void deleteDCCEligibilityId() {
		this._has_DCCEligibilityId = false;
	}

	public void deleteDialInd() {
		this._has_dialInd = false;
	}

	public void deleteGratuityAmount() {
		// Clears presence only. The old amount is still returned by getGratuityAmount.
		this._has_gratuityAmount = false;
	}

	public void deleteIsDebit() {
		this._has_isDebit = false;
	}

	public void deleteIsMACReversal() {
		this._has_isMACReversal = false;
	}

	public void deleteIsOfflineCapture() {
		this._has_isOfflineCapture = false;
	}

	public void deleteIssueNo() {
		this._has_issueNo = false;
	}

	public void deleteOrigAuthRefNo() {
		// Clears presence only. getOrigAuthRefNo still returns the previous long.
		this._has_origAuthRefNo = false;
	}

	public void deletePreAuthFlag() {
		this._has_preAuthFlag = false;
	}

	public void deleteRecordNumber() {
		this._has_recordNumber = false;
	}

	public void deleteRetrievalRefNumber() {
		this._has_retrievalRefNumber = false;
	}

	public void deleteSurchargeAmount() {
		this._has_surchargeAmount = false;
	}

	public void deleteTaxAmount() {
		// Clears presence only. getTaxAmount keeps returning the earlier amount until another
		// setTaxAmount call.
		this._has_taxAmount = false;
	}

	/**
	 * Returns the value of field 'AVSDetails'.
	 *
	 * @return the value of field 'AVSDetails'.
	 */
	public String getAVSDetails() {
		return this._AVSDetails;
	}

	/**
	 * Returns the value of field 'accountType'.
	 *
	 * @return the value of field 'AccountType'.
	 */
	public String getAccountType() {
		return this._accountType;
	}

	/**
	 * Returns the value of field 'activationCode'.
	 *
	 * @return the value of field 'ActivationCode'.
	 */
	public String getActivationCode() {
		return this._activationCode;
	}

	/**
	 * Returns the value of field 'amnt'.
	 *
	 * @return the value of field 'Amnt'.
	 */
	public long getAmnt() {
		// Returns 0 when never set. hasAmnt is the only way to tell that from an explicit 0.
		return this._amnt;
	}

	/**
	 * Returns the value of field 'authorisationCode'.
	 *
	 * @return the value of field 'AuthorisationCode'.
	 */
	public String getAuthorisationCode() {
		return this._authorisationCode;
	}

	/**
	 * Returns the value of field 'batchNumber'.
	 *
	 * @return the value of field 'BatchNumber'.
	 */
	public int getBatchNumber() {
		return this._batchNumber;
	}

	/**
	 * Returns the value of field 'CHDEncryptionData'.
	 *
	 * @return the value of field 'CHDEncryptionData'.
	 */
	public String getCHDEncryptionData() {
		return this._CHDEncryptionData;
	}

	/**
	 * Returns the value of field 'CHDEncryptionType'.
	 *
	 * @return the value of field 'CHDEncryptionType'.
	 */
	public String getCHDEncryptionType() {
		return this._CHDEncryptionType;
	}

	/**
	 * Returns the value of field 'CHDKSN'.
	 *
	 * @return the value of field 'CHDKSN'.
	 */
	public String getCHDKSN() {
		return this._CHDKSN;
	}

	/**
	 * Returns the value of field 'CVVPresenceCode'.
	 *
	 * @return the value of field 'CVVPresenceCode'.
	 */
	public String getCVVPresenceCode() {
		return this._CVVPresenceCode;
	}

	/**
	 * Returns the value of field 'cardDetails'.
	 *
	 * @return the value of field 'CardDetails'.
	 */
	public String getCardDetails() {
		return this._cardDetails;
	}

	/**
	 * Returns the value of field 'cashAmnt'.
	 *
	 * @return the value of field 'CashAmnt'.
	 */
	public long getCashAmnt() {
		// Returns 0 when never set. Use hasCashAmnt to tell unset from an explicit 0.
		return this._cashAmnt;
	}

	/**
	 * Returns the value of field 'checkDigits'.
	 *
	 * @return the value of field 'CheckDigits'.
	 */
	public String getCheckDigits() {
		return this._checkDigits;
	}

	/**
	 * Returns the value of field 'currCode'.
	 *
	 * @return the value of field 'CurrCode'.
	 */
	public String getCurrCode() {
		return this._currCode;
	}

	/**
	 * Returns the value of field 'customerReferenceNumber'.
	 *
	 * @return the value of field 'CustomerReferenceNumber'.
	 */
	public String getCustomerReferenceNumber() {
		return this._customerReferenceNumber;
	}

	/**
	 * Returns the value of field 'DCCEligibilityId'.
	 *
	 * @return the value of field 'DCCEligibilityId'.
	 */
	public int getDCCEligibilityId() {
		return this._DCCEligibilityId;
	}

	/**
	 * Returns the value of field 'date'.
	 *
	 * @return the value of field 'Date'.
	 */
	public String getDate() {
		return this._date;
	}

	/**
	 * Returns the value of field 'destinationZip'.
	 *
	 * @return the value of field 'DestinationZip'.
	 */
	public String getDestinationZip() {
		return this._destinationZip;
	}

	/**
	 * Returns the value of field 'dialInd'.
	 *
	 * @return the value of field 'DialInd'.
	 */
	public int getDialInd() {
		return this._dialInd;
	}

	/**
	 * Returns the value of field 'discretionaryData'.
	 *
	 * @return the value of field 'DiscretionaryData'.
	 */
	public String getDiscretionaryData() {
		return this._discretionaryData;
	}

	/**
	 * Returns the value of field 'doReversal'.
	 *
	 * @return the value of field 'DoReversal'.
	 */
	public boolean getDoReversal() {
		// Returns false when never set. hasDoReversal distinguishes that from an explicit false.
		return this._doReversal;
	}

	/**
	 * Returns the value of field 'EMVTermType'.
	 *
	 * @return the value of field 'EMVTermType'.
	 */
	public String getEMVTermType() {
		return this._EMVTermType;
	}

	/**
	 * Returns the value of field 'employeeNumber'.
	 *
	 * @return the value of field 'EmployeeNumber'.
	 */
	public String getEmployeeNumber() {
		return this._employeeNumber;
	}

	/**
	 * Returns the value of field 'expDate'.
	 *
	 * @return the value of field 'ExpDate'.
	 */
	public String getExpDate() {
		return this._expDate;
	}

	/**
	 * Returns the value of field 'formFactorContent'.
	 *
	 * @return the value of field 'FormFactorContent'.
	 */
	public String getFormFactorContent() {
		return this._formFactorContent;
	}

	/**
	 * Returns the value of field 'GPSLatitude'.
	 *
	 * @return the value of field 'GPSLatitude'.
	 */
	public String getGPSLatitude() {
		return this._GPSLatitude;
	}

	/**
	 * Returns the value of field 'GPSLongitude'.
	 *
	 * @return the value of field 'GPSLongitude'.
	 */
	public String getGPSLongitude() {
		return this._GPSLongitude;
	}

	/**
	 * Returns the value of field 'gratuityAmount'.
	 *
	 * @return the value of field 'GratuityAmount'.
	 */
	public long getGratuityAmount() {
		return this._gratuityAmount;
	}

	/**
	 * Returns the value of field 'ICCData'.
	 *
	 * @return the value of field 'ICCData'.
	 */
	public ICCData getICCData() {
		// Returns the held reference itself, so changes made through it show up in this request.
		// Null when never set.
		return this._ICCData;
	}

	/**
	 * Returns the value of field 'initializationVector'.
	 *
	 * @return the value of field 'InitializationVector'.
	 */
	public String getInitializationVector() {
		return this._initializationVector;
	}

	/**
	 * Returns the value of field 'isDebit'.
	 *
	 * @return the value of field 'IsDebit'.
	 */
	public boolean getIsDebit() {
		// Returns false both when unset and when set false. Check hasIsDebit to tell which.
		return this._isDebit;
	}

	/**
	 * Returns the value of field 'isMACReversal'.
	 *
	 * @return the value of field 'IsMACReversal'.
	 */
	public boolean getIsMACReversal() {
		return this._isMACReversal;
	}

	/**
	 * Returns the value of field 'isOfflineCapture'.
	 *
	 * @return the value of field 'IsOfflineCapture'.
	 */
	public boolean getIsOfflineCapture() {
		return this._isOfflineCapture;
	}

	/**
	 * Returns the value of field 'issueNo'.
	 *
	 * @return the value of field 'IssueNo'.
	 */
	public int getIssueNo() {
		return this._issueNo;
	}

	/**
	 * Returns the value of field 'KSN'.
	 *
	 * @return the value of field 'KSN'.
	 */
	public String getKSN() {
		return this._KSN;
	}

	/**
	 * Returns the value of field 'keyIndex'.
	 *
	 * @return the value of field 'KeyIndex'.
	 */
	public String getKeyIndex() {
		return this._keyIndex;
	}

	/**
	 * Returns the value of field 'localTaxFlag'.
	 *
	 * @return the value of field 'LocalTaxFlag'.
	 */
	public String getLocalTaxFlag() {
		return this._localTaxFlag;
	}

	/**
	 * Returns the value of field 'MAC'.
	 *
	 * @return the value of field 'MAC'.
	 */
	public String getMAC() {
		return this._MAC;
	}

	/**
	 * Returns the value of field 'MID'.
	 *
	 * @return the value of field 'MID'.
	 */
	public String getMID() {
		return this._MID;
	}

	/**
	 * Returns the value of field 'origAuthRefNo'.
	 *
	 * @return the value of field 'OrigAuthRefNo'.
	 */
	public long getOrigAuthRefNo() {
		// After deleteOrigAuthRefNo this still returns the last value set, not 0.
		return this._origAuthRefNo;
	}

	/**
	 * Returns the value of field 'PAN'.
	 *
	 * @return the value of field 'PAN'.
	 */
	public String getPAN() {
		return this._PAN;
	}

	/**
	 * Returns the value of field 'PEM'.
	 *
	 * @return the value of field 'PEM'.
	 */
	public int getPEM() {
		// Returns 0 when never set. hasPEM tells that from an explicit 0.
		return this._PEM;
	}

	/**
	 * Returns the value of field 'PINBlock'.
	 *
	 * @return the value of field 'PINBlock'.
	 */
	public String getPINBlock() {
		return this._PINBlock;
	}

	/**
	 * @return {@link String} pinpadSerialNo
	 */
	public String getPinpadSerialNo() {
		return this._pinpadSerialNo;
	}

	/**
	 * Returns the value of field 'preAuthFlag'.
	 *
	 * @return the value of field 'PreAuthFlag'.
	 */
	public boolean getPreAuthFlag() {
		return this._preAuthFlag;
	}

	/**
	 * Returns the value of field 'reasonOnlineCode'.
	 *
	 * @return the value of field 'ReasonOnlineCode'.
	 */
	public String getReasonOnlineCode() {
		return this._reasonOnlineCode;
	}

	/**
	 * Returns the value of field 'recordNumber'.
	 *
	 * @return the value of field 'RecordNumber'.
	 */
	public int getRecordNumber() {
		return this._recordNumber;
	}

	/**
	 * @return {@link String} requestHeader
	 */
	public String getRequestHeader() {
		return this._requestHeader;
	}

	/**
	 * Returns the value of field 'retrievalRefNumber'.
	 *
	 * @return the value of field 'RetrievalRefNumber'.
	 */
	public long getRetrievalRefNumber() {
		return this._retrievalRefNumber;
	}

	/**
	 * Returns the value of field 'seqNo'.
	 *
	 * @return the value of field 'SeqNo'.
	 */
	public int getSeqNo() {
		// Returns 0 when never set. hasSeqNo tells that from an explicit 0.
		return this._seqNo;
	}

	/**
	 * Returns the value of field 'surchargeAmount'.
	 *
	 * @return the value of field 'SurchargeAmount'.
	 */
	public long getSurchargeAmount() {
		return this._surchargeAmount;
	}

	/**
	 * Returns the value of field 'TID'.
	 *
	 * @return the value of field 'TID'.
	 */
	public String getTID() {
		return this._TID;
	}

	/**
	 * Returns the value of field 'TSI'.
	 *
	 * @return the value of field 'TSI'.
	 */
	public String getTSI() {
		return this._TSI;
	}

	/**
	 * Returns the value of field 'taxAmount'.
	 *
	 * @return the value of field 'TaxAmount'.
	 */
	public long getTaxAmount() {
		// Returns 0 when never set. After deleteTaxAmount it keeps returning the old amount.
		return this._taxAmount;
	}

	/**
	 * Returns the value of field 'termCap'.
	 *
	 * @return the value of field 'TermCap'.
	 */
	public String getTermCap() {
		return this._termCap;
	}

	/**
	 * Returns the value of field 'termCountryCode'.
	 *
	 * @return the value of field 'TermCountryCode'.
	 */
	public String getTermCountryCode() {
		return this._termCountryCode;
	}

	/**
	 * Returns the value of field 'time'.
	 *
	 * @return the value of field 'Time'.
	 */
	public String getTime() {
		return this._time;
	}

	/**
	 * Returns the value of field 'track2'.
	 *
	 * @return the value of field 'Track2'.
	 */
	public String getTrack2() {
		return this._track2;
	}

	/**
	 * Returns the value of field 'transReferenceNumber'.
	 *
	 * @return the value of field 'TransReferenceNumber'.
	 */
	public String getTransReferenceNumber() {
		return this._transReferenceNumber;
	}

	/**
	 * Returns the value of field 'transType'.
	 *
	 * @return the value of field 'TransType'.
	 */
	public String getTransType() {
		return this._transType;
	}

	/**
	 * Returns the value of field 'version'.
	 *
	 * @return the value of field 'Version'.
	 */
	public String getVersion() {
		return this._version;
	}

	/**
	 * Method hasAmnt.
	 *
	 * @return true if at least one Amnt has been added
	 */
	public boolean hasAmnt() {
		return this._has_amnt;
	}

	/**
	 * Method hasBatchNumber.
	 *
	 * @return true if at least one BatchNumber has been added
	 */
	public boolean hasBatchNumber() {
		return this._has_batchNumber;
	}

	/**
	 * Method hasCashAmnt.
	 *
	 * @return true if at least one CashAmnt has been added
	 */
	public boolean hasCashAmnt() {
		return this._has_cashAmnt;
	}

	/**
	 * Method hasDCCEligibilityId.
	 *
	 * @return true if at least one DCCEligibilityId has been added
	 */
	public boolean hasDCCEligibilityId() {
		return this._has_DCCEligibilityId;
	}

	/**
	 * Method hasDialInd.
	 *
	 * @return true if at least one DialInd has been added
	 */
	public boolean hasDialInd() {
		return this._has_dialInd;
	}

	/**
	 * Method hasDoReversal.
	 *
	 * @return true if at least one DoReversal has been added
	 */
	public boolean hasDoReversal() {
		return this._has_doReversal;
	}

	/**
	 * Method hasGratuityAmount.
	 *
	 * @return true if at least one GratuityAmount has been added
	 */
	public boolean hasGratuityAmount() {
		return this._has_gratuityAmount;
	}

	/**
	 * Method hasIsDebit.
	 *
	 * @return true if at least one IsDebit has been added
	 */
	public boolean hasIsDebit() {
		return this._has_isDebit;
	}

	/**
	 * Method hasIsMACReversal.
	 *
	 * @return true if at least one IsMACReversal has been added
	 */
	public boolean hasIsMACReversal() {
		return this._has_isMACReversal;
	}

	/**
	 * Method hasIsOfflineCapture.
	 *
	 * @return true if at least one IsOfflineCapture has been added
	 */
	public boolean hasIsOfflineCapture() {
		return this._has_isOfflineCapture;
	}

	/**
	 * Method hasIssueNo.
	 *
	 * @return true if at least one IssueNo has been added
	 */
	public boolean hasIssueNo() {
		return this._has_issueNo;
	}

	/**
	 * Method hasOrigAuthRefNo.
	 *
	 * @return true if at least one OrigAuthRefNo has been added
	 */
	public boolean hasOrigAuthRefNo() {
		return this._has_origAuthRefNo;
	}

	/**
	 * Method hasPEM.
	 *
	 * @return true if at least one PEM has been added
	 */
	public boolean hasPEM() {
		return this._has_PEM;
	}

	/**
	 * Method hasPreAuthFlag.
	 *
	 * @return true if at least one PreAuthFlag has been added
	 */
	public boolean hasPreAuthFlag() {
		return this._has_preAuthFlag;
	}

	/**
	 * Method hasRecordNumber.
	 *
	 * @return true if at least one RecordNumber has been added
	 */
	public boolean hasRecordNumber() {
		return this._has_recordNumber;
	}

	/**
	 * Method hasRetrievalRefNumber.
	 *
	 * @return true if at least one RetrievalRefNumber has been added
	 */
	public boolean hasRetrievalRefNumber() {
		return this._has_retrievalRefNumber;
	}

	/**
	 * Method hasSeqNo.
	 *
	 * @return true if at least one SeqNo has been added
	 */
	public boolean hasSeqNo() {
		return this._has_seqNo;
	}

	/**
	 * Method hasSurchargeAmount.
	 *
	 * @return true if at least one SurchargeAmount has been added
	 */
	public boolean hasSurchargeAmount() {
		return this._has_surchargeAmount;
	}

	/**
	 * Method hasTaxAmount.
	 *
	 * @return true if at least one TaxAmount has been added
	 */
	public boolean hasTaxAmount() {
		return this._has_taxAmount;
	}

	/**
	 * Method isValid.
	 *
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Only ValidationException is turned into false. Any other exception thrown from
			// validate reaches the caller.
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
		// Same hand-off as the Writer form, but events go to the SAX handler. IOException is
		// declared as well.
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'AVSDetails'.
	 *
	 * @param AVSDetails the value of field 'AVSDetails'.
	 */
	public void setAVSDetails(final String AVSDetails) {
		this._AVSDetails = AVSDetails;
	}

	/**
	 * Sets the value of field 'accountType'.
	 *
	 * @param accountType the value of field 'accountType'.
	 */
	public void setAccountType(final String accountType) {
		this._accountType = accountType;
	}

	/**
	 * Sets the value of field 'activationCode'.
	 *
	 * @param activationCode the value of field 'activationCode'.
	 */
	public void setActivationCode(final String activationCode) {
		this._activationCode = activationCode;
	}

	/**
	 * Sets the value of field 'amnt'.
	 *
	 * @param amnt the value of field 'amnt'.
	 */
	public void setAmnt(final long amnt) {
		this._amnt = amnt;
		// Any long is accepted, including 0 and negatives, and the flag is set either way. This
		// class has no deleteAmnt, so once set, hasAmnt stays true for the life of the object.
		this._has_amnt = true;
	}

	/**
	 * Sets the value of field 'authorisationCode'.
	 *
	 * @param authorisationCode the value of field
	 *            'authorisationCode'.
	 */
	public void setAuthorisationCode(final String authorisationCode) {
		this._authorisationCode = authorisationCode;
	}

	/**
	 * Sets the value of field 'batchNumber'.
	 *
	 * @param batchNumber the value of field 'batchNumber'.
	 */
	public void setBatchNumber(final int batchNumber) {
		this._batchNumber = batchNumber;
		this._has_batchNumber = true;
	}

	/**
	 * Sets the value of field 'CHDEncryptionData'.
	 *
	 * @param CHDEncryptionData the value of field
	 *            'CHDEncryptionData'.
	 */
	public void setCHDEncryptionData(final String CHDEncryptionData) {
		this._CHDEncryptionData = CHDEncryptionData;
	}

	/**
	 * Sets the value of field 'CHDEncryptionType'.
	 *
	 * @param CHDEncryptionType the value of field
	 *            'CHDEncryptionType'.
	 */
	public void setCHDEncryptionType(final String CHDEncryptionType) {
		this._CHDEncryptionType = CHDEncryptionType;
	}

	/**
	 * Sets the value of field 'CHDKSN'.
	 *
	 * @param CHDKSN the value of field 'CHDKSN'.
	 */
	public void setCHDKSN(final String CHDKSN) {
		this._CHDKSN = CHDKSN;
	}

	/**
	 * Sets the value of field 'CVVPresenceCode'.
	 *
	 * @param CVVPresenceCode the value of field 'CVVPresenceCode'.
	 */
	public void setCVVPresenceCode(final String CVVPresenceCode) {
		this._CVVPresenceCode = CVVPresenceCode;
	}

	/**
	 * Sets the value of field 'cardDetails'.
	 *
	 * @param cardDetails the value of field 'cardDetails'.
	 */
	public void setCardDetails(final String cardDetails) {
		this._cardDetails = cardDetails;
	}

	/**
	 * Sets the value of field 'cashAmnt'.
	 *
	 * @param cashAmnt the value of field 'cashAmnt'.
	 */
	public void setCashAmnt(final long cashAmnt) {
		this._cashAmnt = cashAmnt;
		// The flag is set even for 0. No delete method exists for cashAmnt, so presence cannot be
		// cleared once set.
		this._has_cashAmnt = true;
	}

	/**
	 * Sets the value of field 'checkDigits'.
	 *
	 * @param checkDigits the value of field 'checkDigits'.
	 */
	public void setCheckDigits(final String checkDigits) {
		this._checkDigits = checkDigits;
	}

	/**
	 * Sets the value of field 'currCode'.
	 *
	 * @param currCode the value of field 'currCode'.
	 */
	public void setCurrCode(final String currCode) {
		this._currCode = currCode;
	}

	/**
	 * Sets the value of field 'customerReferenceNumber'.
	 *
	 * @param customerReferenceNumber the value of field
	 *            'customerReferenceNumber'.
	 */
	public void setCustomerReferenceNumber(final String customerReferenceNumber) {
		this._customerReferenceNumber = customerReferenceNumber;
	}

	/**
	 * Sets the value of field 'DCCEligibilityId'.
	 *
	 * @param DCCEligibilityId the value of field 'DCCEligibilityId'.
	 */
	public void setDCCEligibilityId(final int DCCEligibilityId) {
		this._DCCEligibilityId = DCCEligibilityId;
		this._has_DCCEligibilityId = true;
	}

	/**
	 * Sets the value of field 'date'.
	 *
	 * @param date the value of field 'date'.
	 */
	public void setDate(final String date) {
		this._date = date;
	}

	/**
	 * Sets the value of field 'destinationZip'.
	 *
	 * @param destinationZip the value of field 'destinationZip'.
	 */
	public void setDestinationZip(final String destinationZip) {
		this._destinationZip = destinationZip;
	}

	/**
	 * Sets the value of field 'dialInd'.
	 *
	 * @param dialInd the value of field 'dialInd'.
	 */
	public void setDialInd(final int dialInd) {
		this._dialInd = dialInd;
		this._has_dialInd = true;
	}

	/**
	 * Sets the value of field 'discretionaryData'.
	 *
	 * @param discretionaryData the value of field 'discretionaryData'
	 */
	public void setDiscretionaryData(final String discretionaryData) {
		this._discretionaryData = discretionaryData;
	}

	/**
	 * Sets the value of field 'doReversal'.
	 *
	 * @param doReversal the value of field 'doReversal'.
	 */
	public void setDoReversal(final boolean doReversal) {
		this._doReversal = doReversal;
		// An explicit false still marks the field present. No delete method exists for doReversal,
		// so hasDoReversal stays true once any value is set.
		this._has_doReversal = true;
	}

	/**
	 * Sets the value of field 'EMVTermType'.
	 *
	 * @param EMVTermType the value of field 'EMVTermType'.
	 */
	public void setEMVTermType(final String EMVTermType) {
		this._EMVTermType = EMVTermType;
	}

	/**
	 * Sets the value of field 'employeeNumber'.
	 *
	 * @param employeeNumber the value of field 'employeeNumber'.
	 */
	public void setEmployeeNumber(final String employeeNumber) {
		this._employeeNumber = employeeNumber;
	}

	/**
	 * Sets the value of field 'expDate'.
	 *
	 * @param expDate the value of field 'expDate'.
	 */
	public void setExpDate(final String expDate) {
		this._expDate = expDate;
	}

	/**
	 * Sets the value of field 'formFactorContent'.
	 *
	 * @param formFactorContent the value of field 'formFactorContent'
	 */
	public void setFormFactorContent(final String formFactorContent) {
		this._formFactorContent = formFactorContent;
	}

	/**
	 * Sets the value of field 'GPSLatitude'.
	 *
	 * @param GPSLatitude the value of field 'GPSLatitude'.
	 */
	public void setGPSLatitude(final String GPSLatitude) {
		this._GPSLatitude = GPSLatitude;
	}

	/**
	 * Sets the value of field 'GPSLongitude'.
	 *
	 * @param GPSLongitude the value of field 'GPSLongitude'.
	 */
	public void setGPSLongitude(final String GPSLongitude) {
		this._GPSLongitude = GPSLongitude;
	}

	/**
	 * Sets the value of field 'gratuityAmount'.
	 *
	 * @param gratuityAmount the value of field 'gratuityAmount'.
	 */
	public void setGratuityAmount(final long gratuityAmount) {
		this._gratuityAmount = gratuityAmount;
		this._has_gratuityAmount = true;
	}

	/**
	 * Sets the value of field 'ICCData'.
	 *
	 * @param ICCData the value of field 'ICCData'.
	 */
	public void setICCData(final ICCData ICCData) {
		// Stores the caller's reference without copying. Later changes to that ICCData object are
		// seen here, and null leaves the field unset.
		this._ICCData = ICCData;
	}

	/**
	 * Sets the value of field 'initializationVector'.
	 *
	 * @param initializationVector the value of field
	 *            'initializationVector'.
	 */
	public void setInitializationVector(final String initializationVector) {
		this._initializationVector = initializationVector;
	}

	/**
	 * Sets the value of field 'isDebit'.
	 *
	 * @param isDebit the value of field 'isDebit'.
	 */
	public void setIsDebit(final boolean isDebit) {
		this._isDebit = isDebit;
		// The flag is set for false too, so an explicit false is sent as present rather than being
		// treated as unset.
		this._has_isDebit = true;
	}

	/**
	 * Sets the value of field 'isMACReversal'.
	 *
	 * @param isMACReversal the value of field 'isMACReversal'.
	 */
	public void setIsMACReversal(final boolean isMACReversal) {
		this._isMACReversal = isMACReversal;
		this._has_isMACReversal = true;
	}

	/**
	 * Sets the value of field 'isOfflineCapture'.
	 *
	 * @param isOfflineCapture the value of field 'isOfflineCapture'.
	 */
	public void setIsOfflineCapture(final boolean isOfflineCapture) {
		this._isOfflineCapture = isOfflineCapture;
		this._has_isOfflineCapture = true;
	}

	/**
	 * Sets the value of field 'issueNo'.
	 *
	 * @param issueNo the value of field 'issueNo'.
	 */
	public void setIssueNo(final int issueNo) {
		this._issueNo = issueNo;
		this._has_issueNo = true;
	}

	/**
	 * Sets the value of field 'KSN'.
	 *
	 * @param KSN the value of field 'KSN'.
	 */
	public void setKSN(final String KSN) {
		this._KSN = KSN;
	}

	/**
	 * Sets the value of field 'keyIndex'.
	 *
	 * @param keyIndex the value of field 'keyIndex'.
	 */
	public void setKeyIndex(final String keyIndex) {
		this._keyIndex = keyIndex;
	}

	/**
	 * Sets the value of field 'localTaxFlag'.
	 *
	 * @param localTaxFlag the value of field 'localTaxFlag'.
	 */
	public void setLocalTaxFlag(final String localTaxFlag) {
		this._localTaxFlag = localTaxFlag;
	}

	/**
	 * Sets the value of field 'MAC'.
	 *
	 * @param MAC the value of field 'MAC'.
	 */
	public void setMAC(final String MAC) {
		this._MAC = MAC;
	}

	/**
	 * Sets the value of field 'MID'.
	 *
	 * @param MID the value of field 'MID'.
	 */
	public void setMID(final String MID) {
		this._MID = MID;
	}

	/**
	 * Sets the value of field 'origAuthRefNo'.
	 *
	 * @param origAuthRefNo the value of field 'origAuthRefNo'.
	 */
	public void setOrigAuthRefNo(final long origAuthRefNo) {
		this._origAuthRefNo = origAuthRefNo;
		// Any long is accepted. The flag is set even for 0, so 0 is treated as a real reference
		// value.
		this._has_origAuthRefNo = true;
	}

	/**
	 * Sets the value of field 'PAN'.
	 *
	 * @param PAN the value of field 'PAN'.
	 */
	public void setPAN(final String PAN) {
		this._PAN = PAN;
	}

	/**
	 * Sets the value of field 'PEM'.
	 *
	 * @param PEM the value of field 'PEM'.
	 */
	public void setPEM(final int PEM) {
		this._PEM = PEM;
		// The flag is set for any int, 0 included. No delete method exists for PEM, so presence
		// cannot be cleared once set.
		this._has_PEM = true;
	}

	/**
	 * Sets the value of field 'PINBlock'.
	 *
	 * @param PINBlock the value of field 'PINBlock'.
	 */
	public void setPINBlock(final String PINBlock) {
		this._PINBlock = PINBlock;
	}

	/**
	 * @param pinpadSerialNo
	 */
	public void setPinpadSerialNo(final String pinpadSerialNo) {
		this._pinpadSerialNo = pinpadSerialNo;
	}

	/**
	 * Sets the value of field 'preAuthFlag'.
	 *
	 * @param preAuthFlag the value of field 'preAuthFlag'.
	 */
	public void setPreAuthFlag(final boolean preAuthFlag) {
		this._preAuthFlag = preAuthFlag;
		this._has_preAuthFlag = true;
	}

	/**
	 * Sets the value of field 'reasonOnlineCode'.
	 *
	 * @param reasonOnlineCode the value of field 'reasonOnlineCode'.
	 */
	public void setReasonOnlineCode(final String reasonOnlineCode) {
		this._reasonOnlineCode = reasonOnlineCode;
	}

	/**
	 * Sets the value of field 'recordNumber'.
	 *
	 * @param recordNumber the value of field 'recordNumber'.
	 */
	public void setRecordNumber(final int recordNumber) {
		this._recordNumber = recordNumber;
		this._has_recordNumber = true;
	}

	/**
	 * @param requestHeader
	 */
	public void setRequestHeader(final String requestHeader) {
		this._requestHeader = requestHeader;
	}

	/**
	 * Sets the value of field 'retrievalRefNumber'.
	 *
	 * @param retrievalRefNumber the value of field
	 *            'retrievalRefNumber'.
	 */
	public void setRetrievalRefNumber(final long retrievalRefNumber) {
		this._retrievalRefNumber = retrievalRefNumber;
		this._has_retrievalRefNumber = true;
	}

	/**
	 * Sets the value of field 'seqNo'.
	 *
	 * @param seqNo the value of field 'seqNo'.
	 */
	public void setSeqNo(final int seqNo) {
		this._seqNo = seqNo;
		// Any int is accepted and the flag is set even for 0. There is no deleteSeqNo, so hasSeqNo
		// stays true once set.
		this._has_seqNo = true;
	}

	/**
	 * Sets the value of field 'surchargeAmount'.
	 *
	 * @param surchargeAmount the value of field 'surchargeAmount'.
	 */
	public void setSurchargeAmount(final long surchargeAmount) {
		this._surchargeAmount = surchargeAmount;
		this._has_surchargeAmount = true;
	}

	/**
	 * Sets the value of field 'TID'.
	 *
	 * @param TID the value of field 'TID'.
	 */
	public void setTID(final String TID) {
		this._TID = TID;
	}

	/**
	 * Sets the value of field 'TSI'.
	 *
	 * @param TSI the value of field 'TSI'.
	 */
	public void setTSI(final String TSI) {
		this._TSI = TSI;
	}

	/**
	 * Sets the value of field 'taxAmount'.
	 *
	 * @param taxAmount the value of field 'taxAmount'.
	 */
	public void setTaxAmount(final long taxAmount) {
		this._taxAmount = taxAmount;
		// The flag is set even for 0, so an explicit zero tax amount is recorded as present.
		this._has_taxAmount = true;
	}

	/**
	 * Sets the value of field 'termCap'.
	 *
	 * @param termCap the value of field 'termCap'.
	 */
	public void setTermCap(final String termCap) {
		this._termCap = termCap;
	}

	/**
	 * Sets the value of field 'termCountryCode'.
	 *
	 * @param termCountryCode the value of field 'termCountryCode'.
	 */
	public void setTermCountryCode(final String termCountryCode) {
		this._termCountryCode = termCountryCode;
	}

	/**
	 * Sets the value of field 'time'.
	 *
	 * @param time the value of field 'time'.
	 */
	public void setTime(final String time) {
		this._time = time;
	}

	/**
	 * Sets the value of field 'track2'.
	 *
	 * @param track2 the value of field 'track2'.
	 */
	public void setTrack2(final String track2) {
		this._track2 = track2;
	}

	/**
	 * Sets the value of field 'transReferenceNumber'.
	 *
	 * @param transReferenceNumber the value of field
	 *            'transReferenceNumber'.
	 */
	public void setTransReferenceNumber(final String transReferenceNumber) {
		this._transReferenceNumber = transReferenceNumber;
	}

	/**
	 * Sets the value of field 'transType'.
	 *
	 * @param transType the value of field 'transType'.
	 */
	public void setTransType(final String transType) {
		this._transType = transType;
	}

	/**
	 * Sets the value of field 'version'.
	 *
	 * @param version the value of field 'version'.
	 */
	public void setVersion(final String version) {
		this._version = version;
	}

	/**
	 * Method unmarshal.
	 *
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException if object is null
	 *             or if any SAXException is thrown during marshaling
	 * @throws org.exolab.castor.xml.ValidationException if this object
	 *             is an invalid instance according to the schema
	 * @return the unmarshaled yes.api.epostransaction.objects.BalEnquiryRequest
	 */
	public static yes.api.epostransaction.objects.BalEnquiryRequest unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The cast assumes the object returned is of the class passed in.
		return (yes.api.epostransaction.objects.BalEnquiryRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(
				yes.api.epostransaction.objects.BalEnquiryRequest.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is built on every call, so no state carries over between validations.
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
