package yes.api.epostransaction.objects;

/**
 * Authorisation request that converts to and from XML through Castor. Amounts are long, counters
 * and codes are int, and several flags are boolean. Each primitive field has a has-flag, because
 * its default of 0 or false is also a legal value. String fields and the nested ICCData and
 * FuelCardData start as null and have no flag, so null there means absent.
 */
public class EMVAuthorisationRequest implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private long _amnt;

    /**
     * keeps track of state for field: _amnt
     */
    private boolean _has_amnt;

    /**
     * Has a setter and a has-flag but no delete method, unlike taxAmount or gratuityAmount. Once
     * set, it cannot be marked absent again on the same instance.
     */
    private long _cashAmnt;

    /**
     * keeps track of state for field: _cashAmnt
     */
    private boolean _has_cashAmnt;

    private java.lang.String _PAN;

    private java.lang.String _expDate;

    private java.lang.String _transType;

    /**
     * Currency code is text here, while CommonFields keeps its currencyCode as an int. A leading
     * zero is kept in this field but lost in that one.
     */
    private java.lang.String _currCode;

    /**
     * Also text, whereas CommonFields holds its countryCode as an int.
     */
    private java.lang.String _termCountryCode;

    private java.lang.String _EMVTermType;

    private java.lang.String _TID;

    private java.lang.String _MID;

    /**
     * Holds a reference, not a copy, so changes made to the ICCData object after setICCData show
     * up in this request.
     */
    private ICCData _ICCData;

    private java.lang.String _reasonOnlineCode;

    private java.lang.String _termCap;

    private java.lang.String _date;

    private java.lang.String _time;

    /**
     * seqNo, PEM and doReversal have has-flags but no delete methods, so none of them can be unset
     * once it has been set.
     */
    private int _seqNo;

    /**
     * keeps track of state for field: _seqNo
     */
    private boolean _has_seqNo;

    private java.lang.String _track2;

    private int _PEM;

    /**
     * keeps track of state for field: _PEM
     */
    private boolean _has_PEM;

    private java.lang.String _TSI;

    private java.lang.String _cardDetails;

    private int _issueNo;

    /**
     * keeps track of state for field: _issueNo
     */
    private boolean _has_issueNo;

    /**
     * Read it together with hasDoReversal(): false from getDoReversal() can mean either "set to
     * false" or "never set".
     */
    private boolean _doReversal;

    /**
     * keeps track of state for field: _doReversal
     */
    private boolean _has_doReversal;

    private int _dialInd;

    /**
     * keeps track of state for field: _dialInd
     */
    private boolean _has_dialInd;

    private java.lang.String _AVSDetails;

    /**
     * Has three states: unset (has-flag false), true or false. deletePreAuthFlag() returns it to
     * unset without changing the stored boolean.
     */
    private boolean _preAuthFlag;

    /**
     * keeps track of state for field: _preAuthFlag
     */
    private boolean _has_preAuthFlag;

    /**
     * A shared reference like _ICCData; null means no fuel card data has been set.
     */
    private FuelCardData _fuelCardData;

    /**
     * A long, so reference numbers up to 9223372036854775807 fit. 0 is a valid set value, so check
     * hasOrigAuthRefNo() instead of comparing with 0.
     */
    private long _origAuthRefNo;

    /**
     * keeps track of state for field: _origAuthRefNo
     */
    private boolean _has_origAuthRefNo;

    /**
     * PINBlock, KSN and MAC are stored exactly as passed; this class neither encodes nor checks
     * them.
     */
    private java.lang.String _PINBlock;

    private java.lang.String _KSN;

    private java.lang.String _MAC;

    private java.lang.String _localTaxFlag;

    /**
     * taxAmount, surchargeAmount and gratuityAmount are kept apart from amnt; nothing here adds
     * them up or checks one against another.
     */
    private long _taxAmount;

    /**
     * keeps track of state for field: _taxAmount
     */
    private boolean _has_taxAmount;

    private java.lang.String _destinationZip;

    private java.lang.String _CVVPresenceCode;

    private java.lang.String _activationCode;

    private java.lang.String _transReferenceNumber;

    private java.lang.String _customerReferenceNumber;

    private java.lang.String _employeeNumber;

    private java.lang.String _keyIndex;

    /**
     * Unset is a different state from setIsDebit(false); only hasIsDebit() can tell the two apart.
     */
    private boolean _isDebit;

    /**
     * keeps track of state for field: _isDebit
     */
    private boolean _has_isDebit;

    private java.lang.String _accountType;

    /**
     * A long like origAuthRefNo, with its own has-flag and delete method.
     */
    private long _retrievalRefNumber;

    /**
     * keeps track of state for field: _retrievalRefNumber
     */
    private boolean _has_retrievalRefNumber;

    private long _surchargeAmount;

    /**
     * keeps track of state for field: _surchargeAmount
     */
    private boolean _has_surchargeAmount;

    private boolean _isMACReversal;

    /**
     * keeps track of state for field: _isMACReversal
     */
    private boolean _has_isMACReversal;

    private boolean _isOfflineCapture;

    /**
     * keeps track of state for field: _isOfflineCapture
     */
    private boolean _has_isOfflineCapture;

    private java.lang.String _authorisationCode;

    private java.lang.String _checkDigits;

    private java.lang.String _requestHeader;

    /**
     * batchNumber and recordNumber are ints with has-flags and delete methods, so each can be set
     * and unset on its own.
     */
    private int _batchNumber;

    /**
     * keeps track of state for field: _batchNumber
     */
    private boolean _has_batchNumber;

    private int _recordNumber;

    /**
     * keeps track of state for field: _recordNumber
     */
    private boolean _has_recordNumber;

    private int _DCCEligibilityId;

    /**
     * keeps track of state for field: _DCCEligibilityId
     */
    private boolean _has_DCCEligibilityId;

    private java.lang.String _CHDEncryptionType;

    private java.lang.String _CHDEncryptionData;

    private java.lang.String _CHDKSN;

    private java.lang.String _GPSLatitude;

    private java.lang.String _GPSLongitude;

    private java.lang.String _pinpadSerialNo;

    private long _gratuityAmount;

    /**
     * keeps track of state for field: _gratuityAmount
     */
    private boolean _has_gratuityAmount;

    private java.lang.String _version;

    private java.lang.String _formFactorContent;

    private java.lang.String _discretionaryData;

    private java.lang.String _initializationVector;

    private boolean _isForced;

    /**
     * keeps track of state for field: _isForced
     */
    private boolean _has_isForced;

    /**
     * Follows the same three-state rule as preAuthFlag: unset, true or false.
     */
    private boolean _cardCountryCodeRequired;

    /**
     * keeps track of state for field: _cardCountryCodeRequired
     */
    private boolean _has_cardCountryCodeRequired;


      //----------------/
     //- Constructors -/
    //----------------/

    public EMVAuthorisationRequest() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteBatchNumber
     */
    public void deleteBatchNumber(
    ) {
        // Only the flag is cleared and the value stays. After setBatchNumber(42) then
        // deleteBatchNumber(), hasBatchNumber() is false but getBatchNumber() still returns 42. A
        // later setBatchNumber sets the flag again.
        this._has_batchNumber= false;
    }

    /**
     * Method deleteCardCountryCodeRequired
     */
    public void deleteCardCountryCodeRequired(
    ) {
        // Leaves _cardCountryCodeRequired as last set, so getCardCountryCodeRequired() can still
        // return true after this call.
        this._has_cardCountryCodeRequired= false;
    }

    /**
     * Method deleteDCCEligibilityId
     */
    public void deleteDCCEligibilityId(
    ) {
        this._has_DCCEligibilityId= false;
    }

    /**
     * Method deleteDialInd
     */
    public void deleteDialInd(
    ) {
        this._has_dialInd= false;
    }

    /**
     * Method deleteGratuityAmount
     */
    public void deleteGratuityAmount(
    ) {
        this._has_gratuityAmount= false;
    }

    /**
     * Method deleteIsDebit
     */
    public void deleteIsDebit(
    ) {
        this._has_isDebit= false;
    }

    /**
     * Method deleteIsForced
     */
    public void deleteIsForced(
    ) {
        this._has_isForced= false;
    }

    /**
     * Method deleteIsMACReversal
     */
    public void deleteIsMACReversal(
    ) {
        this._has_isMACReversal= false;
    }

    /**
     * Method deleteIsOfflineCapture
     */
    public void deleteIsOfflineCapture(
    ) {
        this._has_isOfflineCapture= false;
    }

    /**
     * Method deleteIssueNo
     */
    public void deleteIssueNo(
    ) {
        this._has_issueNo= false;
    }

    /**
     * Method deleteOrigAuthRefNo
     */
    public void deleteOrigAuthRefNo(
    ) {
        // getOrigAuthRefNo() still returns the old number after this call; check
        // hasOrigAuthRefNo() before using it.
        this._has_origAuthRefNo= false;
    }

    /**
     * Method deletePreAuthFlag
     */
    public void deletePreAuthFlag(
    ) {
        this._has_preAuthFlag= false;
    }

    /**
     * Method deleteRecordNumber
     */
    public void deleteRecordNumber(
    ) {
        this._has_recordNumber= false;
    }

    /**
     * Method deleteRetrievalRefNumber
     */
    public void deleteRetrievalRefNumber(
    ) {
        this._has_retrievalRefNumber= false;
    }

    /**
     * Method deleteSurchargeAmount
     */
    public void deleteSurchargeAmount(
    ) {
        this._has_surchargeAmount= false;
    }

    /**
     * Method deleteTaxAmount
     */
    public void deleteTaxAmount(
    ) {
        // Clears the flag and keeps the value: setTaxAmount(150) then deleteTaxAmount() leaves
        // hasTaxAmount() false and getTaxAmount() returning 150.
        this._has_taxAmount= false;
    }

    /**
     * Returns the value of field 'AVSDetails'.
     * 
     * @return the value of field 'AVSDetails'.
     */
    public java.lang.String getAVSDetails(
    ) {
        return this._AVSDetails;
    }

    /**
     * Returns the value of field 'accountType'.
     * 
     * @return the value of field 'accountType'.
     */
    public java.lang.String getAccountType(
    ) {
        return this._accountType;
    }

    /**
     * Returns the value of field 'activationCode'.
     * 
     * @return the value of field 'activationCode'.
     */
    public java.lang.String getActivationCode(
    ) {
        return this._activationCode;
    }

    /**
     * Returns the value of field 'amnt'.
     * 
     * @return the value of field 'amnt'.
     */
    public long getAmnt(
    ) {
        // Returns 0 until setAmnt is called; hasAmnt() tells that apart from an explicit 0.
        return this._amnt;
    }

    /**
     * Returns the value of field 'authorisationCode'.
     * 
     * @return the value of field 'authorisationCode'.
     */
    public java.lang.String getAuthorisationCode(
    ) {
        return this._authorisationCode;
    }

    /**
     * Returns the value of field 'batchNumber'.
     * 
     * @return the value of field 'batchNumber'.
     */
    public int getBatchNumber(
    ) {
        return this._batchNumber;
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
     * Returns the value of field 'CVVPresenceCode'.
     * 
     * @return the value of field 'CVVPresenceCode'.
     */
    public java.lang.String getCVVPresenceCode(
    ) {
        return this._CVVPresenceCode;
    }

    /**
     * Returns the value of field
     * 'cardCountryCodeRequired'.
     * 
     * @return the value of field 'cardCountryCodeRequired'.
     */
    public boolean getCardCountryCodeRequired(
    ) {
        // Returns false both when never set and when set to false; use
        // hasCardCountryCodeRequired() to tell them apart.
        return this._cardCountryCodeRequired;
    }

    /**
     * Returns the value of field 'cardDetails'.
     * 
     * @return the value of field 'cardDetails'.
     */
    public java.lang.String getCardDetails(
    ) {
        return this._cardDetails;
    }

    /**
     * Returns the value of field 'cashAmnt'.
     * 
     * @return the value of field 'cashAmnt'.
     */
    public long getCashAmnt(
    ) {
        // Returns 0 when unset, the same as an explicit zero cash amount; check hasCashAmnt().
        return this._cashAmnt;
    }

    /**
     * Returns the value of field 'checkDigits'.
     * 
     * @return the value of field 'checkDigits'.
     */
    public java.lang.String getCheckDigits(
    ) {
        return this._checkDigits;
    }

    /**
     * Returns the value of field 'currCode'.
     * 
     * @return the value of field 'currCode'.
     */
    public java.lang.String getCurrCode(
    ) {
        return this._currCode;
    }

    /**
     * Returns the value of field 'customerReferenceNumber'.
     * 
     * @return the value of field 'customerReferenceNumber'.
     */
    public java.lang.String getCustomerReferenceNumber(
    ) {
        return this._customerReferenceNumber;
    }

    /**
     * Returns the value of field 'DCCEligibilityId'.
     * 
     * @return the value of field 'DCCEligibilityId'.
     */
    public int getDCCEligibilityId(
    ) {
        return this._DCCEligibilityId;
    }

    /**
     * Returns the value of field 'date'.
     * 
     * @return the value of field 'date'.
     */
    public java.lang.String getDate(
    ) {
        return this._date;
    }

    /**
     * Returns the value of field 'destinationZip'.
     * 
     * @return the value of field 'destinationZip'.
     */
    public java.lang.String getDestinationZip(
    ) {
        return this._destinationZip;
    }

    /**
     * Returns the value of field 'dialInd'.
     * 
     * @return the value of field 'dialInd'.
     */
    public int getDialInd(
    ) {
        return this._dialInd;
    }

    /**
     * Returns the value of field 'discretionaryData'.
     * 
     * @return the value of field 'discretionaryData'.
     */
    public java.lang.String getDiscretionaryData(
    ) {
        return this._discretionaryData;
    }

    /**
     * Returns the value of field 'doReversal'.
     * 
     * @return the value of field 'doReversal'.
     */
    public boolean getDoReversal(
    ) {
        // Returns false when never set; hasDoReversal() is the only way to know whether a value
        // was supplied.
        return this._doReversal;
    }

    /**
     * Returns the value of field 'EMVTermType'.
     * 
     * @return the value of field 'EMVTermType'.
     */
    public java.lang.String getEMVTermType(
    ) {
        return this._EMVTermType;
    }

    /**
     * Returns the value of field 'employeeNumber'.
     * 
     * @return the value of field 'employeeNumber'.
     */
    public java.lang.String getEmployeeNumber(
    ) {
        return this._employeeNumber;
    }

    /**
     * Returns the value of field 'expDate'.
     * 
     * @return the value of field 'expDate'.
     */
    public java.lang.String getExpDate(
    ) {
        return this._expDate;
    }

    /**
     * Returns the value of field 'formFactorContent'.
     * 
     * @return the value of field 'formFactorContent'.
     */
    public java.lang.String getFormFactorContent(
    ) {
        return this._formFactorContent;
    }

    /**
     * Returns the value of field 'fuelCardData'.
     * 
     * @return the value of field 'fuelCardData'.
     */
    public FuelCardData getFuelCardData(
    ) {
        // Returns null when nothing has been set; otherwise it returns the held object itself, so
        // changes to it change this request.
        return this._fuelCardData;
    }

    /**
     * Returns the value of field 'GPSLatitude'.
     * 
     * @return the value of field 'GPSLatitude'.
     */
    public java.lang.String getGPSLatitude(
    ) {
        return this._GPSLatitude;
    }

    /**
     * Returns the value of field 'GPSLongitude'.
     * 
     * @return the value of field 'GPSLongitude'.
     */
    public java.lang.String getGPSLongitude(
    ) {
        return this._GPSLongitude;
    }

    /**
     * Returns the value of field 'gratuityAmount'.
     * 
     * @return the value of field 'gratuityAmount'.
     */
    public long getGratuityAmount(
    ) {
        return this._gratuityAmount;
    }

    /**
     * Returns the value of field 'ICCData'.
     * 
     * @return the value of field 'ICCData'.
     */
    public ICCData getICCData(
    ) {
        // Returns the held ICCData itself, or null if none was set; changes to the result change
        // this request.
        return this._ICCData;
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
     * Returns the value of field 'isDebit'.
     * 
     * @return the value of field 'isDebit'.
     */
    public boolean getIsDebit(
    ) {
        return this._isDebit;
    }

    /**
     * Returns the value of field 'isForced'.
     * 
     * @return the value of field 'isForced'.
     */
    public boolean getIsForced(
    ) {
        return this._isForced;
    }

    /**
     * Returns the value of field 'isMACReversal'.
     * 
     * @return the value of field 'isMACReversal'.
     */
    public boolean getIsMACReversal(
    ) {
        return this._isMACReversal;
    }

    /**
     * Returns the value of field 'isOfflineCapture'.
     * 
     * @return the value of field 'isOfflineCapture'.
     */
    public boolean getIsOfflineCapture(
    ) {
        return this._isOfflineCapture;
    }

    /**
     * Returns the value of field 'issueNo'.
     * 
     * @return the value of field 'issueNo'.
     */
    public int getIssueNo(
    ) {
        return this._issueNo;
    }

    /**
     * Returns the value of field 'KSN'.
     * 
     * @return the value of field 'KSN'.
     */
    public java.lang.String getKSN(
    ) {
        return this._KSN;
    }

    /**
     * Returns the value of field 'keyIndex'.
     * 
     * @return the value of field 'keyIndex'.
     */
    public java.lang.String getKeyIndex(
    ) {
        return this._keyIndex;
    }

    /**
     * Returns the value of field 'localTaxFlag'.
     * 
     * @return the value of field 'localTaxFlag'.
     */
    public java.lang.String getLocalTaxFlag(
    ) {
        return this._localTaxFlag;
    }

    /**
     * Returns the value of field 'MAC'.
     * 
     * @return the value of field 'MAC'.
     */
    public java.lang.String getMAC(
    ) {
        return this._MAC;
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
     * Returns the value of field 'origAuthRefNo'.
     * 
     * @return the value of field 'origAuthRefNo'.
     */
    public long getOrigAuthRefNo(
    ) {
        return this._origAuthRefNo;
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
     * Returns the value of field 'PEM'.
     * 
     * @return the value of field 'PEM'.
     */
    public int getPEM(
    ) {
        return this._PEM;
    }

    /**
     * Returns the value of field 'PINBlock'.
     * 
     * @return the value of field 'PINBlock'.
     */
    public java.lang.String getPINBlock(
    ) {
        return this._PINBlock;
    }

    /**
     * Returns the value of field 'pinpadSerialNo'.
     * 
     * @return the value of field 'pinpadSerialNo'.
     */
    public java.lang.String getPinpadSerialNo(
    ) {
        return this._pinpadSerialNo;
    }

    /**
     * Returns the value of field 'preAuthFlag'.
     * 
     * @return the value of field 'preAuthFlag'.
     */
    public boolean getPreAuthFlag(
    ) {
        return this._preAuthFlag;
    }

    /**
     * Returns the value of field 'reasonOnlineCode'.
     * 
     * @return the value of field 'reasonOnlineCode'.
     */
    public java.lang.String getReasonOnlineCode(
    ) {
        return this._reasonOnlineCode;
    }

    /**
     * Returns the value of field 'recordNumber'.
     * 
     * @return the value of field 'recordNumber'.
     */
    public int getRecordNumber(
    ) {
        return this._recordNumber;
    }

    /**
     * Returns the value of field 'requestHeader'.
     * 
     * @return the value of field 'requestHeader'.
     */
    public java.lang.String getRequestHeader(
    ) {
        return this._requestHeader;
    }

    /**
     * Returns the value of field 'retrievalRefNumber'.
     * 
     * @return the value of field 'retrievalRefNumber'.
     */
    public long getRetrievalRefNumber(
    ) {
        return this._retrievalRefNumber;
    }

    /**
     * Returns the value of field 'seqNo'.
     * 
     * @return the value of field 'seqNo'.
     */
    public int getSeqNo(
    ) {
        return this._seqNo;
    }

    /**
     * Returns the value of field 'surchargeAmount'.
     * 
     * @return the value of field 'surchargeAmount'.
     */
    public long getSurchargeAmount(
    ) {
        return this._surchargeAmount;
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
     * Returns the value of field 'TSI'.
     * 
     * @return the value of field 'TSI'.
     */
    public java.lang.String getTSI(
    ) {
        return this._TSI;
    }

    /**
     * Returns the value of field 'taxAmount'.
     * 
     * @return the value of field 'taxAmount'.
     */
    public long getTaxAmount(
    ) {
        return this._taxAmount;
    }

    /**
     * Returns the value of field 'termCap'.
     * 
     * @return the value of field 'termCap'.
     */
    public java.lang.String getTermCap(
    ) {
        return this._termCap;
    }

    /**
     * Returns the value of field 'termCountryCode'.
     * 
     * @return the value of field 'termCountryCode'.
     */
    public java.lang.String getTermCountryCode(
    ) {
        return this._termCountryCode;
    }

    /**
     * Returns the value of field 'time'.
     * 
     * @return the value of field 'time'.
     */
    public java.lang.String getTime(
    ) {
        return this._time;
    }

    /**
     * Returns the value of field 'track2'.
     * 
     * @return the value of field 'track2'.
     */
    public java.lang.String getTrack2(
    ) {
        return this._track2;
    }

    /**
     * Returns the value of field 'transReferenceNumber'.
     * 
     * @return the value of field 'transReferenceNumber'.
     */
    public java.lang.String getTransReferenceNumber(
    ) {
        return this._transReferenceNumber;
    }

    /**
     * Returns the value of field 'transType'.
     * 
     * @return the value of field 'transType'.
     */
    public java.lang.String getTransType(
    ) {
        return this._transType;
    }

    /**
     * Returns the value of field 'version'.
     * 
     * @return the value of field 'version'.
     */
    public java.lang.String getVersion(
    ) {
        return this._version;
    }

    /**
     * Method hasAmnt
     */
    public boolean hasAmnt(
    ) {
        // There is no deleteAmnt, so this stays true from the first setAmnt call for the life of
        // the instance.
        return this._has_amnt;
    }

    /**
     * Method hasBatchNumber
     */
    public boolean hasBatchNumber(
    ) {
        return this._has_batchNumber;
    }

    /**
     * Method hasCardCountryCodeRequired
     */
    public boolean hasCardCountryCodeRequired(
    ) {
        return this._has_cardCountryCodeRequired;
    }

    /**
     * Method hasCashAmnt
     */
    public boolean hasCashAmnt(
    ) {
        return this._has_cashAmnt;
    }

    /**
     * Method hasDCCEligibilityId
     */
    public boolean hasDCCEligibilityId(
    ) {
        return this._has_DCCEligibilityId;
    }

    /**
     * Method hasDialInd
     */
    public boolean hasDialInd(
    ) {
        return this._has_dialInd;
    }

    /**
     * Method hasDoReversal
     */
    public boolean hasDoReversal(
    ) {
        // No delete method exists for doReversal, so once true this never returns to false.
        return this._has_doReversal;
    }

    /**
     * Method hasGratuityAmount
     */
    public boolean hasGratuityAmount(
    ) {
        return this._has_gratuityAmount;
    }

    /**
     * Method hasIsDebit
     */
    public boolean hasIsDebit(
    ) {
        return this._has_isDebit;
    }

    /**
     * Method hasIsForced
     */
    public boolean hasIsForced(
    ) {
        return this._has_isForced;
    }

    /**
     * Method hasIsMACReversal
     */
    public boolean hasIsMACReversal(
    ) {
        return this._has_isMACReversal;
    }

    /**
     * Method hasIsOfflineCapture
     */
    public boolean hasIsOfflineCapture(
    ) {
        return this._has_isOfflineCapture;
    }

    /**
     * Method hasIssueNo
     */
    public boolean hasIssueNo(
    ) {
        return this._has_issueNo;
    }

    /**
     * Method hasOrigAuthRefNo
     */
    public boolean hasOrigAuthRefNo(
    ) {
        return this._has_origAuthRefNo;
    }

    /**
     * Method hasPEM
     */
    public boolean hasPEM(
    ) {
        return this._has_PEM;
    }

    /**
     * Method hasPreAuthFlag
     */
    public boolean hasPreAuthFlag(
    ) {
        return this._has_preAuthFlag;
    }

    /**
     * Method hasRecordNumber
     */
    public boolean hasRecordNumber(
    ) {
        return this._has_recordNumber;
    }

    /**
     * Method hasRetrievalRefNumber
     */
    public boolean hasRetrievalRefNumber(
    ) {
        return this._has_retrievalRefNumber;
    }

    /**
     * Method hasSeqNo
     */
    public boolean hasSeqNo(
    ) {
        return this._has_seqNo;
    }

    /**
     * Method hasSurchargeAmount
     */
    public boolean hasSurchargeAmount(
    ) {
        return this._has_surchargeAmount;
    }

    /**
     * Method hasTaxAmount
     */
    public boolean hasTaxAmount(
    ) {
        return this._has_taxAmount;
    }

    /**
     * Method isValid
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // The ValidationException is dropped; call validate() to see which constraint failed.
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
        // Can throw ValidationException instead of writing output; call isValid() first to handle
        // an invalid request without an exception.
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
        // Same as the Writer overload, with output sent to a SAX ContentHandler.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'AVSDetails'.
     * 
     * @param AVSDetails the value of field 'AVSDetails'.
     */
    public void setAVSDetails(
            final java.lang.String AVSDetails) {
        this._AVSDetails = AVSDetails;
    }

    /**
     * Sets the value of field 'accountType'.
     * 
     * @param accountType the value of field 'accountType'.
     */
    public void setAccountType(
            final java.lang.String accountType) {
        this._accountType = accountType;
    }

    /**
     * Sets the value of field 'activationCode'.
     * 
     * @param activationCode the value of field 'activationCode'.
     */
    public void setActivationCode(
            final java.lang.String activationCode) {
        this._activationCode = activationCode;
    }

    /**
     * Sets the value of field 'amnt'.
     * 
     * @param amnt the value of field 'amnt'.
     */
    public void setAmnt(
            final long amnt) {
        this._amnt = amnt;
        // Set together with the value, so setAmnt(0) makes hasAmnt() true.
        this._has_amnt = true;
    }

    /**
     * Sets the value of field 'authorisationCode'.
     * 
     * @param authorisationCode the value of field
     * 'authorisationCode'.
     */
    public void setAuthorisationCode(
            final java.lang.String authorisationCode) {
        this._authorisationCode = authorisationCode;
    }

    /**
     * Sets the value of field 'batchNumber'.
     * 
     * @param batchNumber the value of field 'batchNumber'.
     */
    public void setBatchNumber(
            final int batchNumber) {
        this._batchNumber = batchNumber;
        this._has_batchNumber = true;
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
     * Sets the value of field 'CVVPresenceCode'.
     * 
     * @param CVVPresenceCode the value of field 'CVVPresenceCode'.
     */
    public void setCVVPresenceCode(
            final java.lang.String CVVPresenceCode) {
        this._CVVPresenceCode = CVVPresenceCode;
    }

    /**
     * Sets the value of field 'cardCountryCodeRequired'.
     * 
     * @param cardCountryCodeRequired the value of field
     * 'cardCountryCodeRequired'.
     */
    public void setCardCountryCodeRequired(
            final boolean cardCountryCodeRequired) {
        this._cardCountryCodeRequired = cardCountryCodeRequired;
        this._has_cardCountryCodeRequired = true;
    }

    /**
     * Sets the value of field 'cardDetails'.
     * 
     * @param cardDetails the value of field 'cardDetails'.
     */
    public void setCardDetails(
            final java.lang.String cardDetails) {
        this._cardDetails = cardDetails;
    }

    /**
     * Sets the value of field 'cashAmnt'.
     * 
     * @param cashAmnt the value of field 'cashAmnt'.
     */
    public void setCashAmnt(
            final long cashAmnt) {
        this._cashAmnt = cashAmnt;
        this._has_cashAmnt = true;
    }

    /**
     * Sets the value of field 'checkDigits'.
     * 
     * @param checkDigits the value of field 'checkDigits'.
     */
    public void setCheckDigits(
            final java.lang.String checkDigits) {
        this._checkDigits = checkDigits;
    }

    /**
     * Sets the value of field 'currCode'.
     * 
     * @param currCode the value of field 'currCode'.
     */
    public void setCurrCode(
            final java.lang.String currCode) {
        this._currCode = currCode;
    }

    /**
     * Sets the value of field 'customerReferenceNumber'.
     * 
     * @param customerReferenceNumber the value of field
     * 'customerReferenceNumber'.
     */
    public void setCustomerReferenceNumber(
            final java.lang.String customerReferenceNumber) {
        this._customerReferenceNumber = customerReferenceNumber;
    }

    /**
     * Sets the value of field 'DCCEligibilityId'.
     * 
     * @param DCCEligibilityId the value of field
     * 'DCCEligibilityId'.
     */
    public void setDCCEligibilityId(
            final int DCCEligibilityId) {
        this._DCCEligibilityId = DCCEligibilityId;
        this._has_DCCEligibilityId = true;
    }

    /**
     * Sets the value of field 'date'.
     * 
     * @param date the value of field 'date'.
     */
    public void setDate(
            final java.lang.String date) {
        this._date = date;
    }

    /**
     * Sets the value of field 'destinationZip'.
     * 
     * @param destinationZip the value of field 'destinationZip'.
     */
    public void setDestinationZip(
            final java.lang.String destinationZip) {
        this._destinationZip = destinationZip;
    }

    /**
     * Sets the value of field 'dialInd'.
     * 
     * @param dialInd the value of field 'dialInd'.
     */
    public void setDialInd(
            final int dialInd) {
        this._dialInd = dialInd;
        this._has_dialInd = true;
    }

    /**
     * Sets the value of field 'discretionaryData'.
     * 
     * @param discretionaryData the value of field
     * 'discretionaryData'.
     */
    public void setDiscretionaryData(
            final java.lang.String discretionaryData) {
        this._discretionaryData = discretionaryData;
    }

    /**
     * Sets the value of field 'doReversal'.
     * 
     * @param doReversal the value of field 'doReversal'.
     */
    public void setDoReversal(
            final boolean doReversal) {
        this._doReversal = doReversal;
        this._has_doReversal = true;
    }

    /**
     * Sets the value of field 'EMVTermType'.
     * 
     * @param EMVTermType the value of field 'EMVTermType'.
     */
    public void setEMVTermType(
            final java.lang.String EMVTermType) {
        this._EMVTermType = EMVTermType;
    }

    /**
     * Sets the value of field 'employeeNumber'.
     * 
     * @param employeeNumber the value of field 'employeeNumber'.
     */
    public void setEmployeeNumber(
            final java.lang.String employeeNumber) {
        this._employeeNumber = employeeNumber;
    }

    /**
     * Sets the value of field 'expDate'.
     * 
     * @param expDate the value of field 'expDate'.
     */
    public void setExpDate(
            final java.lang.String expDate) {
        this._expDate = expDate;
    }

    /**
     * Sets the value of field 'formFactorContent'.
     * 
     * @param formFactorContent the value of field
     * 'formFactorContent'.
     */
    public void setFormFactorContent(
            final java.lang.String formFactorContent) {
        this._formFactorContent = formFactorContent;
    }

    /**
     * Sets the value of field 'fuelCardData'.
     * 
     * @param fuelCardData the value of field 'fuelCardData'.
     */
    public void setFuelCardData(
            final FuelCardData fuelCardData) {
        // Stores the caller's object, not a copy. Passing null clears it, and there is no has-flag
        // for this field.
        this._fuelCardData = fuelCardData;
    }

    /**
     * Sets the value of field 'GPSLatitude'.
     * 
     * @param GPSLatitude the value of field 'GPSLatitude'.
     */
    public void setGPSLatitude(
            final java.lang.String GPSLatitude) {
        this._GPSLatitude = GPSLatitude;
    }

    /**
     * Sets the value of field 'GPSLongitude'.
     * 
     * @param GPSLongitude the value of field 'GPSLongitude'.
     */
    public void setGPSLongitude(
            final java.lang.String GPSLongitude) {
        this._GPSLongitude = GPSLongitude;
    }

    /**
     * Sets the value of field 'gratuityAmount'.
     * 
     * @param gratuityAmount the value of field 'gratuityAmount'.
     */
    public void setGratuityAmount(
            final long gratuityAmount) {
        this._gratuityAmount = gratuityAmount;
        this._has_gratuityAmount = true;
    }

    /**
     * Sets the value of field 'ICCData'.
     * 
     * @param ICCData the value of field 'ICCData'.
     */
    public void setICCData(
            final ICCData ICCData) {
        // Stores the caller's ICCData reference. Later changes to that object are seen here, and
        // null clears it.
        this._ICCData = ICCData;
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
     * Sets the value of field 'isDebit'.
     * 
     * @param isDebit the value of field 'isDebit'.
     */
    public void setIsDebit(
            final boolean isDebit) {
        this._isDebit = isDebit;
        // setIsDebit(false) still marks the field present, which differs from never calling this
        // setter.
        this._has_isDebit = true;
    }

    /**
     * Sets the value of field 'isForced'.
     * 
     * @param isForced the value of field 'isForced'.
     */
    public void setIsForced(
            final boolean isForced) {
        this._isForced = isForced;
        this._has_isForced = true;
    }

    /**
     * Sets the value of field 'isMACReversal'.
     * 
     * @param isMACReversal the value of field 'isMACReversal'.
     */
    public void setIsMACReversal(
            final boolean isMACReversal) {
        this._isMACReversal = isMACReversal;
        this._has_isMACReversal = true;
    }

    /**
     * Sets the value of field 'isOfflineCapture'.
     * 
     * @param isOfflineCapture the value of field 'isOfflineCapture'
     */
    public void setIsOfflineCapture(
            final boolean isOfflineCapture) {
        this._isOfflineCapture = isOfflineCapture;
        this._has_isOfflineCapture = true;
    }

    /**
     * Sets the value of field 'issueNo'.
     * 
     * @param issueNo the value of field 'issueNo'.
     */
    public void setIssueNo(
            final int issueNo) {
        this._issueNo = issueNo;
        this._has_issueNo = true;
    }

    /**
     * Sets the value of field 'KSN'.
     * 
     * @param KSN the value of field 'KSN'.
     */
    public void setKSN(
            final java.lang.String KSN) {
        this._KSN = KSN;
    }

    /**
     * Sets the value of field 'keyIndex'.
     * 
     * @param keyIndex the value of field 'keyIndex'.
     */
    public void setKeyIndex(
            final java.lang.String keyIndex) {
        this._keyIndex = keyIndex;
    }

    /**
     * Sets the value of field 'localTaxFlag'.
     * 
     * @param localTaxFlag the value of field 'localTaxFlag'.
     */
    public void setLocalTaxFlag(
            final java.lang.String localTaxFlag) {
        this._localTaxFlag = localTaxFlag;
    }

    /**
     * Sets the value of field 'MAC'.
     * 
     * @param MAC the value of field 'MAC'.
     */
    public void setMAC(
            final java.lang.String MAC) {
        this._MAC = MAC;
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
     * Sets the value of field 'origAuthRefNo'.
     * 
     * @param origAuthRefNo the value of field 'origAuthRefNo'.
     */
    public void setOrigAuthRefNo(
            final long origAuthRefNo) {
        this._origAuthRefNo = origAuthRefNo;
        // The flag is set even for 0, so hasOrigAuthRefNo() is true after setOrigAuthRefNo(0).
        this._has_origAuthRefNo = true;
    }

    /**
     * Sets the value of field 'PAN'.
     * 
     * @param PAN the value of field 'PAN'.
     */
    public void setPAN(
            final java.lang.String PAN) {
        this._PAN = PAN;
    }

    /**
     * Sets the value of field 'PEM'.
     * 
     * @param PEM the value of field 'PEM'.
     */
    public void setPEM(
            final int PEM) {
        this._PEM = PEM;
        // The flag is set on every call and no delete method exists, so hasPEM() stays true
        // afterwards.
        this._has_PEM = true;
    }

    /**
     * Sets the value of field 'PINBlock'.
     * 
     * @param PINBlock the value of field 'PINBlock'.
     */
    public void setPINBlock(
            final java.lang.String PINBlock) {
        this._PINBlock = PINBlock;
    }

    /**
     * Sets the value of field 'pinpadSerialNo'.
     * 
     * @param pinpadSerialNo the value of field 'pinpadSerialNo'.
     */
    public void setPinpadSerialNo(
            final java.lang.String pinpadSerialNo) {
        this._pinpadSerialNo = pinpadSerialNo;
    }

    /**
     * Sets the value of field 'preAuthFlag'.
     * 
     * @param preAuthFlag the value of field 'preAuthFlag'.
     */
    public void setPreAuthFlag(
            final boolean preAuthFlag) {
        this._preAuthFlag = preAuthFlag;
        this._has_preAuthFlag = true;
    }

    /**
     * Sets the value of field 'reasonOnlineCode'.
     * 
     * @param reasonOnlineCode the value of field 'reasonOnlineCode'
     */
    public void setReasonOnlineCode(
            final java.lang.String reasonOnlineCode) {
        this._reasonOnlineCode = reasonOnlineCode;
    }

    /**
     * Sets the value of field 'recordNumber'.
     * 
     * @param recordNumber the value of field 'recordNumber'.
     */
    public void setRecordNumber(
            final int recordNumber) {
        this._recordNumber = recordNumber;
        this._has_recordNumber = true;
    }

    /**
     * Sets the value of field 'requestHeader'.
     * 
     * @param requestHeader the value of field 'requestHeader'.
     */
    public void setRequestHeader(
            final java.lang.String requestHeader) {
        this._requestHeader = requestHeader;
    }

    /**
     * Sets the value of field 'retrievalRefNumber'.
     * 
     * @param retrievalRefNumber the value of field
     * 'retrievalRefNumber'.
     */
    public void setRetrievalRefNumber(
            final long retrievalRefNumber) {
        this._retrievalRefNumber = retrievalRefNumber;
        this._has_retrievalRefNumber = true;
    }

    /**
     * Sets the value of field 'seqNo'.
     * 
     * @param seqNo the value of field 'seqNo'.
     */
    public void setSeqNo(
            final int seqNo) {
        this._seqNo = seqNo;
        this._has_seqNo = true;
    }

    /**
     * Sets the value of field 'surchargeAmount'.
     * 
     * @param surchargeAmount the value of field 'surchargeAmount'.
     */
    public void setSurchargeAmount(
            final long surchargeAmount) {
        this._surchargeAmount = surchargeAmount;
        this._has_surchargeAmount = true;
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
     * Sets the value of field 'TSI'.
     * 
     * @param TSI the value of field 'TSI'.
     */
    public void setTSI(
            final java.lang.String TSI) {
        this._TSI = TSI;
    }

    /**
     * Sets the value of field 'taxAmount'.
     * 
     * @param taxAmount the value of field 'taxAmount'.
     */
    public void setTaxAmount(
            final long taxAmount) {
        this._taxAmount = taxAmount;
        this._has_taxAmount = true;
    }

    /**
     * Sets the value of field 'termCap'.
     * 
     * @param termCap the value of field 'termCap'.
     */
    public void setTermCap(
            final java.lang.String termCap) {
        this._termCap = termCap;
    }

    /**
     * Sets the value of field 'termCountryCode'.
     * 
     * @param termCountryCode the value of field 'termCountryCode'.
     */
    public void setTermCountryCode(
            final java.lang.String termCountryCode) {
        this._termCountryCode = termCountryCode;
    }

    /**
     * Sets the value of field 'time'.
     * 
     * @param time the value of field 'time'.
     */
    public void setTime(
            final java.lang.String time) {
        this._time = time;
    }

    /**
     * Sets the value of field 'track2'.
     * 
     * @param track2 the value of field 'track2'.
     */
    public void setTrack2(
            final java.lang.String track2) {
        this._track2 = track2;
    }

    /**
     * Sets the value of field 'transReferenceNumber'.
     * 
     * @param transReferenceNumber the value of field
     * 'transReferenceNumber'.
     */
    public void setTransReferenceNumber(
            final java.lang.String transReferenceNumber) {
        this._transReferenceNumber = transReferenceNumber;
    }

    /**
     * Sets the value of field 'transType'.
     * 
     * @param transType the value of field 'transType'.
     */
    public void setTransType(
            final java.lang.String transType) {
        this._transType = transType;
    }

    /**
     * Sets the value of field 'version'.
     * 
     * @param version the value of field 'version'.
     */
    public void setVersion(
            final java.lang.String version) {
        this._version = version;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     *         object is an invalid instance according to the schema
     * @return the unmarshaled yes.api.epostransaction.objects.EMVAuthorisationRequest
     */
    public static EMVAuthorisationRequest unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because Castor is asked for EMVAuthorisationRequest.class itself.
        return (yes.api.epostransaction.objects.EMVAuthorisationRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.EMVAuthorisationRequest.class, reader);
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
