/*
 * Holds one instance's configuration as a serializable bean that Castor's Marshaller and
 * Unmarshaller write to and read from XML. Most int and boolean settings come as a set, get, has
 * and delete group around a value field and a _has_ flag. Set stores the value and raises the
 * flag, delete lowers only the flag, and get returns the stored value whatever the flag says.
 * String settings have only a getter and setter and start at null, except the idle time text. A
 * Vector of IntraMsgTimeOutList entries, created in the constructor, is reached through
 * range-checked get and set, insert, remove and whole-array replacement methods. validate and
 * isValid delegate to Castor's Validator, and the static unmarshal builds an instance from a
 * Reader.
 */
package yes.yeseft.server.plugins.objects;

import java.util.Vector;

/**
 * Implements java.io.Serializable, so the Vector and its IntraMsgTimeOutList entries are written
 * along with the other fields; Java serialization succeeds only if those entries' own types are
 * serializable too.
 */
public class InstanceConfiguration implements java.io.Serializable {

    /**
     * Each boolean or int setting is paired with a _has_ flag. A primitive cannot be null, so the
     * flag alone records whether the value was ever set. A false flag next to false or 0 means
     * unset, not an explicit false or zero.
     */
    private boolean _merchantID;

    private boolean _has_merchantID;

    private boolean _printMerchantReceipt;

    private boolean _has_printMerchantReceipt;

    private boolean _isHostedEvt;

    private boolean _isIPCIntramessage;

    private boolean _has_isIPCIntramessage;

    private boolean _enableEvtScreen;

    private boolean _pinpadSound;
    private boolean _has_isHostedEvt;

    private boolean _has_enableEvtScreen;

    private boolean _has_pinpadSound;

    private boolean _has_ipcAsService;

    private boolean _ipcAsService;
    
    private int _amountUnit;

    private boolean _has_amountUnit;
    
    /**
     * Starts at 1 while its _has_ flag stays false. On a fresh object getCashbackAndGratuity
     * therefore returns 1 even though hasCashbackAndGratuity reports the setting as absent.
     */
    private int _cashbackAndGratuity = 1;
    
    private boolean _has_cashbackAndGratuity;
    
    /**
     * Explicitly initialised to 0, the same value an int field gets anyway. A fresh
     * getUploadStoredTxnNumber returns 0 with its presence flag still false.
     */
    private int _uploadStoredTxnNumber = 0;
    
    private boolean _has_uploadStoredTxnNumber;
    
    private int _NumberOfLogFiles;
    
    private  boolean _has_NumberOfLogFiles;
    
    private int _intraMessagePort;
    
    private boolean _has_intraMessagePort;

    private boolean _has_highResolution;
    private boolean _highResolution;
    
    private boolean _creditDebitVer;

    private boolean _has_creditDebitVer;

	/**
	 * String settings like this one have no _has_ flag. Null is their only unset marker, and the
	 * plain setters accept null, so assigning null is how such a value is cleared.
	 */
	private String _XMLPrinterIP;

	private boolean _disableReceiptHeader;

    private boolean _has_disableReceiptHeader;
    private String _pedmsg1;

    private String _pedmsg2;

    private String _pedmsg3;
    

    /**
     * Defaults to the text "10" rather than null and is held as a String, so getIdleTime returns
     * "10" until setIdleTime replaces it. Any numeric use has to parse the text.
     */
    private String _idletimetext = "10";
    
	private String _classPath;

    private String _propertiesDir;

    private boolean _printReceiptFlag;

    private boolean _has_printReceiptFlag;

    private boolean _usePropDir;

    private boolean _has_usePropDir;

    private String _printer;

    private boolean _transactionResultMandatory;

    private boolean _has_transactionResultMandatory;

    private int _EVTPort;

    private boolean _has_EVTPort;

    private int _deleteTransAfterMin;

    private boolean _has_deleteTransAfterMin;

    private String _EVTHost;

    private int _instanceId;

    private boolean _has_instanceId;

    private String _instanceName;

    private int _environment;

    private boolean _has_environment;

    private boolean _UPTTerminal;

    private boolean _has_UPTTerminal;

    private int _timeout;

    private boolean _has_timeout;

    private int _checkCardTimeout;

    private boolean _has_checkCardTimeout;

    private String _language;

    private String _country;

    private boolean _askGratuity;

    private boolean _has_askGratuity;

    private boolean _PINByPass;

    private boolean _has_PINByPass;

    private boolean _disableCancel;

    private boolean _has_disableCancel;

    private String _logoFile;

    private boolean _combiReader;

    private boolean _has_combiReader;

    private boolean _referralWarning;

    private boolean _has_referralWarning;

    private boolean _debug;

    private boolean _has_debug;

    private boolean _extendedDebug;

    private boolean _has_extendedDebug;

    private String _receiptDir;

    private int _receiptWidth;

    private boolean _has_receiptWidth;

    private boolean _sendReceipt;

    private boolean _has_sendReceipt;

    private int _receiptPort;

    private boolean _has_receiptPort;

    private boolean _fullScreen;

    private boolean _has_fullScreen;

    private boolean _alwaysOnTop;

    private boolean _has_alwaysOnTop;

    private String _top;

    private String _left;

    private String _backGroundColor;

    private String _fontName;

    private String _watermark;

    private int _interfaceMethod;

    private boolean _has_interfaceMethod;

    private String _inputDir;

    private String _outputDir;

    private int _port;

    private boolean _has_port;

    private int _messagePort;

    private boolean _has_messagePort;

    private boolean _useAvsRules;

    private boolean _has_useAvsRules;

    private boolean _avsDetailsMandatory;

    private boolean _has_avsDetailsMandatory;

    private int _avsRuleIndex;

    private boolean _has_avsRuleIndex;

    private int _nextReceiptNumber;

    private boolean _has_nextReceiptNumber;

    private boolean _checkUpgrade;

    private boolean _has_checkUpgrade;

    private boolean _autoUpgrade;

    private boolean _has_autoUpgrade;

    private int _referralMode;

    private boolean _has_referralMode;

    private boolean _extendedPinMessage;

    private boolean _has_extendedPinMessage;

    private boolean _allowSplit;

    private boolean _has_allowSplit;

    private boolean _showConfirmTxnScreen;

    private boolean _has_showConfirmTxnScreen;

    private int _pinPadPort;

    private boolean _has_pinPadPort;

    private int _windowsSize;

    private boolean _has_windowsSize;

    private boolean _cardNoHashValue;

    private boolean _has_cardNoHashValue;

    private boolean _OPOSPrinterFlag;

    private boolean _has_OPOSPrinterFlag;

    private String _LDN;

    private boolean _USACreditDebit;

    private boolean _has_USACreditDebit;

    private boolean _amountConfirmRequired;

    private boolean _has_amountConfirmRequired;

    private boolean _askCashBack;

    private boolean _has_askCashBack;
    
    private boolean _creditOnly;

    private boolean _has_creditOnly;

    /**
     * Raw-typed Vector holding the IntraMsgTimeOutList entries. The typed accessors below cast
     * each element back to IntraMsgTimeOutList when reading it.
     */
    private java.util.Vector _intraMsgTimeOutListList;

    /**
     * Creates the Vector up front so the list methods never see a null collection. Every other
     * field keeps its declared initialiser or Java default, and every _has_ flag starts false.
     */
    public InstanceConfiguration() {
        super();
        _intraMsgTimeOutListList = new Vector();
    }

    /**
     * Appends at the end, after any existing entries. Vector.addElement also takes null, and a
     * null entry is later returned as null by the getters and the array copy.
     */
    public void addIntraMsgTimeOutList(
            final IntraMsgTimeOutList vIntraMsgTimeOutList)
            throws java.lang.IndexOutOfBoundsException {
        _intraMsgTimeOutListList.addElement(vIntraMsgTimeOutList);
    }

    /**
     * Inserts at index and shifts the entry there and all later ones up by one. An index equal to
     * the current size appends. A negative index, or one above the size, makes
     * Vector.insertElementAt throw ArrayIndexOutOfBoundsException, a subclass of the declared
     * exception. Example: with three entries, inserting at 1 moves the old entries 1 and 2 to
     * positions 2 and 3.
     */
    public void addIntraMsgTimeOutList(final int index,
            final IntraMsgTimeOutList vIntraMsgTimeOutList)
            throws java.lang.IndexOutOfBoundsException {
        _intraMsgTimeOutListList.insertElementAt(vIntraMsgTimeOutList, index);
    }

    /**
     * Each deleteX method lowers only the presence flag and leaves the stored value untouched.
     * After deleteAllowSplit, getAllowSplit still returns the last value set, and only
     * hasAllowSplit shows that the setting is now absent.
     */
    public void deleteAllowSplit() {
        this._has_allowSplit = false;
    }

    public void deleteAlwaysOnTop() {
        this._has_alwaysOnTop = false;
    }

    public void deleteAmountConfirmRequired() {
        this._has_amountConfirmRequired = false;
    }

    public void deleteAskCashBack() {
        this._has_askCashBack = false;
    }

    public void deleteAskGratuity() {
        this._has_askGratuity = false;
    }

    public void deleteAutoUpgrade() {
        this._has_autoUpgrade = false;
    }

    public void deleteAvsDetailsMandatory() {
        this._has_avsDetailsMandatory = false;
    }

    public void deleteAvsRuleIndex() {
        this._has_avsRuleIndex = false;
    }

    public void deleteCardNoHashValue() {
        this._has_cardNoHashValue = false;
    }

    public void deleteCheckCardTimeout() {
        this._has_checkCardTimeout = false;
    }

    public void deleteCheckUpgrade() {
        this._has_checkUpgrade = false;
    }

    public void deleteCombiReader() {
        this._has_combiReader = false;
    }

    public void deleteCreditOnly() {
        this._has_creditOnly = false;
    }

    public void deleteDebug() {
        this._has_debug = false;
    }

    public void deleteDeleteTransAfterMin() {
        this._has_deleteTransAfterMin = false;
    }

    public void deleteDisableCancel() {
        this._has_disableCancel = false;
    }

    public void deleteEVTPort() {
        this._has_EVTPort = false;
    }

    public void deleteEnvironment() {
        this._has_environment = false;
    }

    public void deleteExtendedDebug() {
        this._has_extendedDebug = false;
    }

    public void deleteExtendedPinMessage() {
        this._has_extendedPinMessage = false;
    }

    public void deleteFullScreen() {
        this._has_fullScreen = false;
    }

    public void deleteInstanceId() {
        this._has_instanceId = false;
    }

    public void deleteInterfaceMethod() {
        this._has_interfaceMethod = false;
    }

    public void deleteMessagePort() {
        this._has_messagePort = false;
    }

    public void deleteNextReceiptNumber() {
        this._has_nextReceiptNumber = false;
    }

    public void deleteOPOSPrinterFlag() {
        this._has_OPOSPrinterFlag = false;
    }

    public void deletePINByPass() {
        this._has_PINByPass = false;
    }

    public void deletePinPadPort() {
        this._has_pinPadPort = false;
    }

    public void deletePort() {
        this._has_port = false;
    }

    public void deletePrintReceiptFlag() {
        this._has_printReceiptFlag = false;
    }

    public void deleteReceiptPort() {
        this._has_receiptPort = false;
    }

    public void deleteReceiptWidth() {
        this._has_receiptWidth = false;
    }

    public void deleteReferralMode() {
        this._has_referralMode = false;
    }

    public void deleteReferralWarning() {
        this._has_referralWarning = false;
    }

    public void deleteSendReceipt() {
        this._has_sendReceipt = false;
    }

    public void deleteShowConfirmTxnScreen() {
        this._has_showConfirmTxnScreen = false;
    }

    public void deleteTimeout() {
        this._has_timeout = false;
    }

    public void deleteTransactionResultMandatory() {
        this._has_transactionResultMandatory = false;
    }

    public void deleteUPTTerminal() {
        this._has_UPTTerminal = false;
    }

    public void deleteUSACreditDebit() {
        this._has_USACreditDebit = false;
    }

    public void deleteUseAvsRules() {
        this._has_useAvsRules = false;
    }

    public void deleteUsePropDir() {
        this._has_usePropDir = false;
    }

    public void deleteWindowsSize() {
        this._has_windowsSize = false;
    }

    /**
     * Returns an Enumeration over the live Vector, not a snapshot, so entries added or removed
     * during the walk affect what it yields. getIntraMsgTimeOutList() hands back a separate array
     * instead.
     */
    public java.util.Enumeration enumerateIntraMsgTimeOutList() {
        return _intraMsgTimeOutListList.elements();
    }

    /**
     * Like every getter in the class, returns the field as stored without consulting its _has_
     * flag, so false can mean either explicitly false or never set.
     */
    public boolean getAllowSplit() {
        return this._allowSplit;
    }

    public boolean getAlwaysOnTop() {
        return this._alwaysOnTop;
    }

    public boolean getAmountConfirmRequired() {
        return this._amountConfirmRequired;
    }

    public boolean getAskCashBack() {
        return this._askCashBack;
    }

    public boolean getAskGratuity() {
        return this._askGratuity;
    }

    public boolean getAutoUpgrade() {
        return this._autoUpgrade;
    }

    public boolean getAvsDetailsMandatory() {
        return this._avsDetailsMandatory;
    }

    public int getAvsRuleIndex() {
        return this._avsRuleIndex;
    }

    public String getBackGroundColor() {
        return this._backGroundColor;
    }

    public boolean getCardNoHashValue() {
        return this._cardNoHashValue;
    }

    public int getCheckCardTimeout() {
        return this._checkCardTimeout;
    }

    public boolean getCheckUpgrade() {
        return this._checkUpgrade;
    }

    public String getClassPath() {
        return this._classPath;
    }

    public boolean getCombiReader() {
        return this._combiReader;
    }

    public String getCountry() {
        return this._country;
    }

    public boolean getCreditOnly() {
        return this._creditOnly;
    }

    public boolean getDebug() {
        return this._debug;
    }

    public int getDeleteTransAfterMin() {
        return this._deleteTransAfterMin;
    }

    public boolean getDisableCancel() {
        return this._disableCancel;
    }

    public String getEVTHost() {
        return this._EVTHost;
    }

    public int getEVTPort() {
        return this._EVTPort;
    }

    public int getEnvironment() {
        return this._environment;
    }

    public boolean getExtendedDebug() {
        return this._extendedDebug;
    }

    public boolean getExtendedPinMessage() {
        return this._extendedPinMessage;
    }

    public String getFontName() {
        return this._fontName;
    }

    public boolean getFullScreen() {
        return this._fullScreen;
    }

    public String getInputDir() {
        return this._inputDir;
    }

    public int getInstanceId() {
        return this._instanceId;
    }

    public String getInstanceName() {
        return this._instanceName;
    }

    public int getInterfaceMethod() {
        return this._interfaceMethod;
    }

    public String getLDN() {
        return this._LDN;
    }

    public String getLanguage() {
        return this._language;
    }

    public String getLeft() {
        return this._left;
    }

    public String getLogoFile() {
        return this._logoFile;
    }

    public int getMessagePort() {
        return this._messagePort;
    }

    public int getNextReceiptNumber() {
        return this._nextReceiptNumber;
    }

    public boolean getOPOSPrinterFlag() {
        return this._OPOSPrinterFlag;
    }

    public String getOutputDir() {
        return this._outputDir;
    }

    public boolean getPINByPass() {
        return this._PINByPass;
    }

    public int getPinPadPort() {
        return this._pinPadPort;
    }

    public int getPort() {
        return this._port;
    }

    public boolean getPrintReceiptFlag() {
        return this._printReceiptFlag;
    }

    public String getPrinter() {
        return this._printer;
    }

    public String getPropertiesDir() {
        return this._propertiesDir;
    }

    public String getReceiptDir() {
        return this._receiptDir;
    }

    public int getReceiptPort() {
        return this._receiptPort;
    }

    public int getReceiptWidth() {
        return this._receiptWidth;
    }

    public int getReferralMode() {
        return this._referralMode;
    }

    public boolean getReferralWarning() {
        return this._referralWarning;
    }

    public boolean getSendReceipt() {
        return this._sendReceipt;
    }

    public boolean getShowConfirmTxnScreen() {
        return this._showConfirmTxnScreen;
    }

    public int getTimeout() {
        return this._timeout;
    }

    public String getTop() {
        return this._top;
    }

    public boolean getTransactionResultMandatory() {
        return this._transactionResultMandatory;
    }

    public boolean getUPTTerminal() {
        return this._UPTTerminal;
    }

    public boolean getUSACreditDebit() {
        return this._USACreditDebit;
    }

    public boolean getUseAvsRules() {
        return this._useAvsRules;
    }

    public boolean getUsePropDir() {
        return this._usePropDir;
    }

    public String getWatermark() {
        return this._watermark;
    }

    public int getWindowsSize() {
        return this._windowsSize;
    }

    /**
     * Checks the range itself before calling elementAt, so a bad index raises the message built
     * below rather than Vector's own exception text. Valid indices run from 0 to size minus one.
     */
    public IntraMsgTimeOutList getIntraMsgTimeOutList(final int index)
            throws java.lang.IndexOutOfBoundsException {
        if ((index >= 0) && (index < _intraMsgTimeOutListList.size())) {
            return (IntraMsgTimeOutList) _intraMsgTimeOutListList
                    .elementAt(index);
        }

        // Example: with three entries and index 5 the message reads Index value '5' not in range
        // [0..2]. On an empty list the upper bound prints as -1, giving [0..-1] for any index.
        throw new IndexOutOfBoundsException("getIntraMsgTimeOutList: Index value '"
                        + index
                        + "' not in range ["
                        + 0
                        + ".." + (_intraMsgTimeOutListList.size() - 1) + "]");
    }

    /**
     * Copies the entries into a new array of exactly the current size, so an empty list yields a
     * zero-length array, not null. The array is separate from the Vector but holds the same
     * IntraMsgTimeOutList references, so changes to an entry's own state show through both.
     */
    public IntraMsgTimeOutList[] getIntraMsgTimeOutList() {
        final int size = _intraMsgTimeOutListList.size();
        final IntraMsgTimeOutList[] mArray = new IntraMsgTimeOutList[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (IntraMsgTimeOutList) _intraMsgTimeOutListList
                    .elementAt(index);
        }
        return mArray;
    }

    /**
     * The current entry count, which is the exclusive upper bound that the index-taking get and
     * set methods check against.
     */
    public int getIntraMsgTimeOutListCount() {
        return _intraMsgTimeOutListList.size();
    }

    /**
     * This and every other hasX method returns true only after the matching setter has run and
     * before the matching delete is called.
     */
    public boolean hasAllowSplit() {
        return this._has_allowSplit;
    }

    public boolean hasAlwaysOnTop() {
        return this._has_alwaysOnTop;
    }

    public boolean hasAmountConfirmRequired() {
        return this._has_amountConfirmRequired;
    }

    public boolean hasAskCashBack() {
        return this._has_askCashBack;
    }

    public boolean hasAskGratuity() {
        return this._has_askGratuity;
    }

    public boolean hasAutoUpgrade() {
        return this._has_autoUpgrade;
    }

    public boolean hasAvsDetailsMandatory() {
        return this._has_avsDetailsMandatory;
    }

    public boolean hasAvsRuleIndex() {
        return this._has_avsRuleIndex;
    }

    public boolean hasCardNoHashValue() {
        return this._has_cardNoHashValue;
    }

    public boolean hasCheckCardTimeout() {
        return this._has_checkCardTimeout;
    }

    public boolean hasCheckUpgrade() {
        return this._has_checkUpgrade;
    }

    public boolean hasCombiReader() {
        return this._has_combiReader;
    }

    public boolean hasCreditOnly() {
        return this._has_creditOnly;
    }

    public boolean hasDebug() {
        return this._has_debug;
    }

    public boolean hasDeleteTransAfterMin() {
        return this._has_deleteTransAfterMin;
    }

    public boolean hasDisableCancel() {
        return this._has_disableCancel;
    }

    public boolean hasEVTPort() {
        return this._has_EVTPort;
    }

    public boolean hasEnvironment() {
        return this._has_environment;
    }

    public boolean hasExtendedDebug() {
        return this._has_extendedDebug;
    }

    public boolean hasExtendedPinMessage() {
        return this._has_extendedPinMessage;
    }

    public boolean hasFullScreen() {
        return this._has_fullScreen;
    }

    public boolean hasInstanceId() {
        return this._has_instanceId;
    }

    public boolean hasInterfaceMethod() {
        return this._has_interfaceMethod;
    }

    public boolean hasMessagePort() {
        return this._has_messagePort;
    }

    public boolean hasNextReceiptNumber() {
        return this._has_nextReceiptNumber;
    }

    public boolean hasOPOSPrinterFlag() {
        return this._has_OPOSPrinterFlag;
    }

    public boolean hasPINByPass() {
        return this._has_PINByPass;
    }

    public boolean hasPinPadPort() {
        return this._has_pinPadPort;
    }

    public boolean hasPort() {
        return this._has_port;
    }

    public boolean hasPrintReceiptFlag() {
        return this._has_printReceiptFlag;
    }

    public boolean hasReceiptPort() {
        return this._has_receiptPort;
    }

    public boolean hasReceiptWidth() {
        return this._has_receiptWidth;
    }

    public boolean hasReferralMode() {
        return this._has_referralMode;
    }

    public boolean hasReferralWarning() {
        return this._has_referralWarning;
    }

    public boolean hasSendReceipt() {
        return this._has_sendReceipt;
    }

    public boolean hasShowConfirmTxnScreen() {
        return this._has_showConfirmTxnScreen;
    }

    public boolean hasTimeout() {
        return this._has_timeout;
    }

    public boolean hasTransactionResultMandatory() {
        return this._has_transactionResultMandatory;
    }

    public boolean hasUPTTerminal() {
        return this._has_UPTTerminal;
    }

    public boolean hasUSACreditDebit() {
        return this._has_USACreditDebit;
    }

    public boolean hasUseAvsRules() {
        return this._has_useAvsRules;
    }

    public boolean hasUsePropDir() {
        return this._has_usePropDir;
    }

    public boolean hasWindowsSize() {
        return this._has_windowsSize;
    }

    /**
     * Turns validate's checked ValidationException into a false result. Any other exception thrown
     * during validation, such as a runtime exception, still reaches the caller.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (final org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Hands this object and the writer to Castor's static Marshaller, which writes it as XML.
     * Failures come back as MarshalException or ValidationException, and the caller keeps
     * ownership of the writer.
     */
    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Same Castor marshalling, but the output is delivered as SAX events to the given
     * ContentHandler, and this overload also declares IOException.
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
            org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Empties the list in place; the same Vector object is kept, so every list method continues to
     * work on it afterwards.
     */
    public void removeAllIntraMsgTimeOutList() {
        _intraMsgTimeOutListList.removeAllElements();
    }

    /**
     * Unlike the get and set accessors, does no range check of its own, so a bad index surfaces as
     * ArrayIndexOutOfBoundsException from Vector.elementAt with Vector's message. The element is
     * read before removal so it can be returned. Example: removing index 0 from [a, b, c] returns
     * a and leaves [b, c].
     */
    public IntraMsgTimeOutList removeIntraMsgTimeOutList(final int index) {
        final Object obj = _intraMsgTimeOutListList.elementAt(index);
        _intraMsgTimeOutListList.removeElementAt(index);
        return (IntraMsgTimeOutList) obj;
    }

    /**
     * Each int or boolean setter stores the value and raises its _has_ flag in the same call, so
     * setting false or 0 still counts as present. No setter checks the range of its value.
     */
    public void setAllowSplit(final boolean allowSplit) {
        this._allowSplit = allowSplit;
        this._has_allowSplit = true;
    }

    public void setAlwaysOnTop(final boolean alwaysOnTop) {
        this._alwaysOnTop = alwaysOnTop;
        this._has_alwaysOnTop = true;
    }

    public void setAmountConfirmRequired(final boolean amountConfirmRequired) {
        this._amountConfirmRequired = amountConfirmRequired;
        this._has_amountConfirmRequired = true;
    }

    public void setAskCashBack(final boolean askCashBack) {
        this._askCashBack = askCashBack;
        this._has_askCashBack = true;
    }

    public void setAskGratuity(final boolean askGratuity) {
        this._askGratuity = askGratuity;
        this._has_askGratuity = true;
    }

    public void setAutoUpgrade(final boolean autoUpgrade) {
        this._autoUpgrade = autoUpgrade;
        this._has_autoUpgrade = true;
    }

    public void setAvsDetailsMandatory(final boolean avsDetailsMandatory) {
        this._avsDetailsMandatory = avsDetailsMandatory;
        this._has_avsDetailsMandatory = true;
    }

    public void setAvsRuleIndex(final int avsRuleIndex) {
        this._avsRuleIndex = avsRuleIndex;
        this._has_avsRuleIndex = true;
    }

    /**
     * String setters store the reference as given and have no presence flag. Passing null returns
     * such a setting to unset.
     */
    public void setBackGroundColor(final String backGroundColor) {
        this._backGroundColor = backGroundColor;
    }

    public void setCardNoHashValue(final boolean cardNoHashValue) {
        this._cardNoHashValue = cardNoHashValue;
        this._has_cardNoHashValue = true;
    }

    public void setCheckCardTimeout(final int checkCardTimeout) {
        this._checkCardTimeout = checkCardTimeout;
        this._has_checkCardTimeout = true;
    }

    public void setCheckUpgrade(final boolean checkUpgrade) {
        this._checkUpgrade = checkUpgrade;
        this._has_checkUpgrade = true;
    }

    public void setClassPath(final String classPath) {
        this._classPath = classPath;
    }

    public void setCombiReader(final boolean combiReader) {
        this._combiReader = combiReader;
        this._has_combiReader = true;
    }

    public void setCountry(final String country) {
        this._country = country;
    }

    public void setCreditOnly(final boolean creditOnly) {
        this._creditOnly = creditOnly;
        this._has_creditOnly = true;
    }

    public void setDebug(final boolean debug) {
        this._debug = debug;
        this._has_debug = true;
    }

    public void setDeleteTransAfterMin(final int deleteTransAfterMin) {
        this._deleteTransAfterMin = deleteTransAfterMin;
        this._has_deleteTransAfterMin = true;
    }

    public void setDisableCancel(final boolean disableCancel) {
        this._disableCancel = disableCancel;
        this._has_disableCancel = true;
    }

    public void setEVTHost(final String EVTHost) {
        this._EVTHost = EVTHost;
    }

    public void setEVTPort(final int EVTPort) {
        this._EVTPort = EVTPort;
        this._has_EVTPort = true;
    }

    public void setEnvironment(final int environment) {
        this._environment = environment;
        this._has_environment = true;
    }

    public void setExtendedDebug(final boolean extendedDebug) {
        this._extendedDebug = extendedDebug;
        this._has_extendedDebug = true;
    }

    public void setExtendedPinMessage(final boolean extendedPinMessage) {
        this._extendedPinMessage = extendedPinMessage;
        this._has_extendedPinMessage = true;
    }

    public void setFontName(final String fontName) {
        this._fontName = fontName;
    }

    public void setFullScreen(final boolean fullScreen) {
        this._fullScreen = fullScreen;
        this._has_fullScreen = true;
    }

    public void setInputDir(final String inputDir) {
        this._inputDir = inputDir;
    }

    public void setInstanceId(final int instanceId) {
        this._instanceId = instanceId;
        this._has_instanceId = true;
    }

    public void setInstanceName(final String instanceName) {
        this._instanceName = instanceName;
    }

    public void setInterfaceMethod(final int interfaceMethod) {
        this._interfaceMethod = interfaceMethod;
        this._has_interfaceMethod = true;
    }

    public void setLDN(final String LDN) {
        this._LDN = LDN;
    }

    public void setLanguage(final String language) {
        this._language = language;
    }

    public void setLeft(final String left) {
        this._left = left;
    }

    public void setLogoFile(final String logoFile) {
        this._logoFile = logoFile;
    }

    public void setMessagePort(final int messagePort) {
        this._messagePort = messagePort;
        this._has_messagePort = true;
    }

    public void setNextReceiptNumber(final int nextReceiptNumber) {
        this._nextReceiptNumber = nextReceiptNumber;
        this._has_nextReceiptNumber = true;
    }

    public void setOPOSPrinterFlag(final boolean OPOSPrinterFlag) {
        this._OPOSPrinterFlag = OPOSPrinterFlag;
        this._has_OPOSPrinterFlag = true;
    }

    public void setOutputDir(final String outputDir) {
        this._outputDir = outputDir;
    }

    public void setPINByPass(final boolean PINByPass) {

        this._PINByPass = PINByPass;
        this._has_PINByPass = true;
    }

    public void setPinPadPort(final int pinPadPort) {
        this._pinPadPort = pinPadPort;
        this._has_pinPadPort = true;
    }

    public void setPort(final int port) {
        this._port = port;
        this._has_port = true;
    }

    public void setPrintReceiptFlag(final boolean printReceiptFlag) {
        this._printReceiptFlag = printReceiptFlag;
        this._has_printReceiptFlag = true;
    }

    public void setPrinter(final String printer) {
        this._printer = printer;
    }

    public void setPropertiesDir(final String propertiesDir) {
        this._propertiesDir = propertiesDir;
    }

    public void setReceiptDir(final String receiptDir) {
        this._receiptDir = receiptDir;
    }

    public void setReceiptPort(final int receiptPort) {
        this._receiptPort = receiptPort;
        this._has_receiptPort = true;
    }

    public void setReceiptWidth(final int receiptWidth) {
        this._receiptWidth = receiptWidth;
        this._has_receiptWidth = true;
    }

    public void setReferralMode(final int referralMode) {
        this._referralMode = referralMode;
        this._has_referralMode = true;
    }

    public void setReferralWarning(final boolean referralWarning) {
        this._referralWarning = referralWarning;
        this._has_referralWarning = true;
    }

    public void setSendReceipt(final boolean sendReceipt) {
        this._sendReceipt = sendReceipt;
        this._has_sendReceipt = true;
    }

    public void setShowConfirmTxnScreen(final boolean showConfirmTxnScreen) {
        this._showConfirmTxnScreen = showConfirmTxnScreen;
        this._has_showConfirmTxnScreen = true;
    }

    public void setTimeout(final int timeout) {
        this._timeout = timeout;
        this._has_timeout = true;
    }

    public void setTop(final String top) {
        this._top = top;
    }

    public void setTransactionResultMandatory(
            final boolean transactionResultMandatory) {
        this._transactionResultMandatory = transactionResultMandatory;
        this._has_transactionResultMandatory = true;
    }

    public void setUPTTerminal(final boolean UPTTerminal) {
        this._UPTTerminal = UPTTerminal;
        this._has_UPTTerminal = true;
    }

    public void setUSACreditDebit(final boolean USACreditDebit) {
        this._USACreditDebit = USACreditDebit;
        this._has_USACreditDebit = true;
    }

    public void setUseAvsRules(final boolean useAvsRules) {
        this._useAvsRules = useAvsRules;
        this._has_useAvsRules = true;
    }

    public void setUsePropDir(final boolean usePropDir) {

        this._usePropDir = usePropDir;
        this._has_usePropDir = true;
    }

    public void setWatermark(final String watermark) {
        this._watermark = watermark;
    }

    /**
     * Replaces the entry at an existing index only. Unlike addIntraMsgTimeOutList(index, entry),
     * it cannot append, so an index equal to the size is rejected with the same range message
     * format as the getter.
     */
    public void setIntraMsgTimeOutList(final int index,
            final IntraMsgTimeOutList vIntraMsgTimeOutList)
            throws java.lang.IndexOutOfBoundsException {
        if ((index >= 0) && (index < _intraMsgTimeOutListList.size())) {
            _intraMsgTimeOutListList.setElementAt(vIntraMsgTimeOutList, index);
            return;
        }

        throw new IndexOutOfBoundsException("setIntraMsgTimeOutList: Index value '"
                        + index
                        + "' not in range ["
                        + 0
                        + ".." + (_intraMsgTimeOutListList.size() - 1) + "]");
    }

    /**
     * Replaces the whole list with the array's entries in array order. The entries are copied one
     * by one, so later changes to the array's slots do not affect the list, though the entry
     * objects themselves are shared.
     */
    public void setIntraMsgTimeOutList(
            final IntraMsgTimeOutList[] intraMsgTimeOutListArray) {
        // Clearing comes first. A null array therefore throws NullPointerException at the length
        // read only after the old entries are gone, which leaves the list empty.
        _intraMsgTimeOutListList.removeAllElements();
        for (int i = 0; i < intraMsgTimeOutListArray.length; i++) {
            _intraMsgTimeOutListList.addElement(intraMsgTimeOutListArray[i]);
        }
    }

    public void setWindowsSize(final int windowsSize) {
        this._windowsSize = windowsSize;
        this._has_windowsSize = true;
    }

    /**
     * Stored as a boolean like the other flag settings. The setter raises _has_merchantID, and
     * deleteMerchantID lowers it again without changing the stored value.
     */
    public void setMerchantID(boolean merchantID) {
        this._merchantID = merchantID;
        this._has_merchantID = true;
    }

    public boolean getMerchantID() {
        return this._merchantID;
    }

    public boolean hasMerchantID() {
        return this._has_merchantID;
    }

    public void deleteMerchantID() {
        this._has_merchantID = false;
    }

    public void setPrintMerchantReceipt(boolean printMerchantReceipt) {
        this._printMerchantReceipt = printMerchantReceipt;
        this._has_printMerchantReceipt = true;
    }

    public boolean getPrintMerchantReceipt() {
        return this._printMerchantReceipt;
    }

    public boolean hasPrintMerchantReceipt() {
        return this._has_printMerchantReceipt;
    }

    public void deletePrintMerchantReceipt() {
        this._has_printMerchantReceipt = false;
    }
    
    
	 /**
	  * Static factory: Castor's Unmarshaller builds a new InstanceConfiguration from the XML on
	  * the reader, and the result is cast to this type. Parse or mapping problems come out as
	  * MarshalException or ValidationException.
	  */
	 public static InstanceConfiguration unmarshal(final java.io.Reader reader)
	            throws org.exolab.castor.xml.MarshalException,
	            org.exolab.castor.xml.ValidationException {
	        return (InstanceConfiguration) org.exolab.castor.xml.Unmarshaller
	                .unmarshal(InstanceConfiguration.class, reader);
	    }
	 
	 /**
	  * Runs Castor's Validator over this object and signals a problem by throwing
	  * ValidationException; it returns normally when the object passes. isValid wraps this call to
	  * give a boolean.
	  */
	 public void validate()
	            throws org.exolab.castor.xml.ValidationException {
	        // A new Validator is created on every call, so no validator state is shared between
	        // calls or instances.
	        final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
	        validator.validate(this);
	    }

	/**
	 * Lowers only the flag. getAmountUnit keeps returning the last value set, or 0 if none was
	 * ever set.
	 */
	public void deleteAmountUnit() {
		this._has_amountUnit= false;
	}
	public void deleteCashbackAndGratuity() {
		this._has_cashbackAndGratuity= false;
	}
	public int getAmountUnit() {
		return this._amountUnit;
	}
	/**
	 * Returns 1 before any setCashbackAndGratuity call because of the field initialiser. It still
	 * returns the last stored value after deleteCashbackAndGratuity.
	 */
	public int getCashbackAndGratuity() {
		return this._cashbackAndGratuity;
	}
	public boolean hasAmountUnit() {
		return this._has_amountUnit;
	}
    public boolean hasCashbackAndGratuity() {
		return this._has_cashbackAndGratuity;
	}
   
    
	public void setAmountUnit(final int amountUnit) {
		this._amountUnit = amountUnit;
		this._has_amountUnit = true;
	}
	
	/**
	 * Storing 1 here gives the same number as the initial default but raises the flag, which the
	 * default did not, so hasCashbackAndGratuity tells the two cases apart.
	 */
	public void setCashbackAndGratuity(final int cashbackAndGratuity) {
		this._cashbackAndGratuity = cashbackAndGratuity;
		this._has_cashbackAndGratuity = true;
	}
	
	
	// Enable EVT screen
	public void setEnableEvtScreen(final boolean printMerchantReceipt) {
        // Stores the argument in _enableEvtScreen and raises _has_enableEvtScreen, the pair that
        // getEnableEvtScreen and hasEnableEvtScreen read.
        this._enableEvtScreen = printMerchantReceipt;
        this._has_enableEvtScreen = true;
    }

    
    public boolean getEnableEvtScreen() {
        return this._enableEvtScreen;
    }

    
    public boolean hasEnableEvtScreen() {
        return this._has_enableEvtScreen;
    }

   
    public void deleteEnableEvtScreen() {
        this._has_enableEvtScreen = false;
    }
    
    
	// PIN pad sound
	public void setpinpadSound(final boolean pinpadSound) {
        // These four accessors spell pinpadSound with a lower-case p after set, get, has and
        // delete, so callers must use that exact casing.
        this._pinpadSound = pinpadSound;
        this._has_pinpadSound = true;
    }

    
    public boolean getpinpadSound() {
        return this._pinpadSound;
    }

    
    public boolean haspinpadSound() {
        return this._has_pinpadSound;
    }

   
    public void deletepinpadSound() {
        this._has_pinpadSound = false;
    }
    
    
 	/**
 	 * Stores the argument in _isHostedEvt and raises _has_isHostedEvt, the pair that
 	 * getIsHostedEvt and hasIsHostedEvt read.
 	 */
 	public void setIsHostedEvt(final boolean printMerchantReceipt) {
         this._isHostedEvt = printMerchantReceipt;
         this._has_isHostedEvt = true;
     }

     
     public boolean getIsHostedEvt() {
         return this._isHostedEvt;
     }
     
     public boolean hasIsHostedEvt() {
         return this._has_isHostedEvt;
     }

     public void deleteIsHostedEvt() {
         this._has_isHostedEvt = false;
     }
     
     /**
      * The accessor names use IPCAsService while the fields are _ipcAsService and
      * _has_ipcAsService. Set raises the flag, and delete lowers it without touching the value.
      */
     public void setIPCAsService(final boolean ipcAsService) {
         this._ipcAsService = ipcAsService;
         this._has_ipcAsService = true;
     }

     
     public boolean getIPCAsService() {
         return this._ipcAsService;
     }

     
     public boolean hasIPCAsService() {
         return this._has_ipcAsService;
     }

    
     public void deleteIPCAsService() {
         this._has_ipcAsService = false;
     }
     
     /**
      * Backed by _isIPCIntramessage and _has_isIPCIntramessage, although the accessor names drop
      * the is prefix.
      */
     public void setIPCIntramessage(final boolean ipcintramessage) {
         this._isIPCIntramessage = ipcintramessage;
         this._has_isIPCIntramessage = true;
     }

     
     public boolean getIPCIntramessage() {
         return this._isIPCIntramessage;
     }

     
     public boolean hasIPCIntramessage() {
         return this._has_isIPCIntramessage;
     }

    
     public void deleteIPCIntramessage() {
         this._has_isIPCIntramessage = false;
     }
     
     
   	/**
   	 * Has the same effect as deleteIntraMessagePort below: both lower _has_intraMessagePort and
   	 * leave the port value in place.
   	 */
   	public void deleteintraMessagePort() {
         this._has_intraMessagePort = false;
     }

    
     public void deleteIntraMessagePort() {
         this._has_intraMessagePort = false;
     }
     
     /**
      * Returns 0 until setIntraMessagePort runs, since the field has no initialiser. Check
      * hasIntraMessagePort to tell port 0 from unset.
      */
     public int getIntraMessagePort() {
         return this._intraMessagePort;
     }

     
     public boolean hasIntraMessagePort() {
         return this._has_intraMessagePort;
     }

    
 	public void setIntraMessagePort(final int intraMessagePort) {
         this._intraMessagePort = intraMessagePort;
         this._has_intraMessagePort = true;
     }

 	/**
 	 * Lowers the flag only. The count keeps its last value, or 0 from the field initialiser.
 	 */
 	public void deleteUploadStoredTxnNumber() {
         this._has_uploadStoredTxnNumber = false;
     }
 	
 	public int getUploadStoredTxnNumber() {
         return this._uploadStoredTxnNumber;
     }
 	
 	public boolean hasUploadStoredTxnNumber() {
         return this._has_uploadStoredTxnNumber;
     }
 	
 	public void setUploadStoredTxnNumber(final int uploadStoredTxnNumber) {
         this._uploadStoredTxnNumber = uploadStoredTxnNumber;
         this._has_uploadStoredTxnNumber = true;
     }
 	
 	
     /**
      * Lowers only the flag; getHighResolution keeps returning the last stored value.
      */
     public void deleteHighResolution() {
         this._has_highResolution = false;
     }
 	
 	public boolean getHighResolution() {
         return this._highResolution;
     }
 	
 	
 	public boolean hasHighResolution() {
         return this._has_highResolution;
     }
 	
 	
 	public void setHighResolution(final boolean highResolution) {
         this._highResolution = highResolution;
         this._has_highResolution = true;
     }
 	
 	 /**
 	  * Same pattern as the other boolean settings: delete clears _has_creditDebitVer, get ignores
 	  * the flag, and set raises it.
 	  */
 	 public void deleteCreditDebitVer() {
         this._has_creditDebitVer = false;
     }
 	
 	public boolean getCreditDebitVer() {
         return this._creditDebitVer;
     }
 	
 	public boolean hasCreditDebitVer() {
         return this._has_creditDebitVer;
     }
 	
 	
 	public void setCreditDebitVer(final boolean creditDebitVer) {
         this._creditDebitVer = creditDebitVer;
         this._has_creditDebitVer = true;
     }
 	
 	/**
 	 * Like the other String settings, XMLPrinterIP has only a getter and setter and no presence
 	 * flag, with null meaning unset. The text is stored without any format check.
 	 */
 	public String getXMLPrinterIP() {
         return this._XMLPrinterIP;
     }
 	
 	public void setXMLPrinterIP(final String XMLPrinterIP) {
         this._XMLPrinterIP = XMLPrinterIP;
     }
 	
 	 /**
 	  * Lowers the flag only. setNumberOfLogFiles accepts any int, 0 and negatives included, and
 	  * raises the flag regardless.
 	  */
 	 public void deleteNumberOfLogFiles() {
         this._has_NumberOfLogFiles = false;
     }
 	
 	public int getNumberOfLogFiles() {
         return this._NumberOfLogFiles;
     }
 	
 	public boolean hasNumberOfLogFiles() {
         return this._has_NumberOfLogFiles;
    }
 	
 	
 	public void setNumberOfLogFiles(final int NumberOfLogFiles) {
         this._NumberOfLogFiles = NumberOfLogFiles;
         this._has_NumberOfLogFiles = true;
     }
 	
 	
 	//Disable Receipt Header
 	public void setDisableReceiptHeader(final boolean disableReceiptHeader) {
         // Raises _has_disableReceiptHeader along with storing the value. On a fresh object
         // getDisableReceiptHeader returns false, which only hasDisableReceiptHeader distinguishes
         // from an explicit false.
         this._disableReceiptHeader = disableReceiptHeader;
         this._has_disableReceiptHeader = true;
     }

     
     public boolean getDisableReceiptHeader() {
         return this._disableReceiptHeader;
     }

     
     public boolean hasDisableReceiptHeader() {
         return this._has_disableReceiptHeader;
     }

    
     public void deleteDisableReceiptHeader() {
         this._has_disableReceiptHeader = false;
     }
     
     
     /**
      * The three pedmsg texts are independent String slots with a plain get and set each, and each
      * is null until set.
      */
     public String getPedmsg1() {
         return this._pedmsg1;
     }

     public void setPedmsg1(final String pedmsg1) {
         this._pedmsg1 = pedmsg1;
     }
     
     public String getPedmsg2() {
         return this._pedmsg2;
     }

     public void setPedmsg2(final String pedmsg2) {
         this._pedmsg2 = pedmsg2;
     }
     
     
     public String getPedmsg3() {
         return this._pedmsg3;
     }

     public void setPedmsg3(final String pedmsg3) {
         this._pedmsg3 = pedmsg3;
     }
     
     
     /**
      * The getter and setter are named IdleTime while the field is _idletimetext. The value is
      * returned as the raw String, "10" until it is replaced.
      */
     public String getIdleTime() {
         return this._idletimetext;
     }

     /**
      * Stores the text as given, null included, so after setIdleTime(null) getIdleTime returns
      * null rather than falling back to "10".
      */
     public void setIdleTime(final String idleTime) {
         this._idletimetext = idleTime;
      }
     
}
