package config;

import yes.yeseft.server.plugins.objects.IntraMsgTimeOutList;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class InstanceConfiguration.
 */
public class InstanceConfiguration implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _classPath
     */
    private String _classPath;

    /**
     * Field _propertiesDir
     */
    private String _propertiesDir;

    /**
     * Field _printReceiptFlag
     */
    private boolean _printReceiptFlag;

    /**
     * keeps track of state for field: _printReceiptFlag
     */
    private boolean _has_printReceiptFlag;

    /**
     * Field _usePropDir
     */
    private boolean _usePropDir;

    /**
     * keeps track of state for field: _usePropDir
     */
    private boolean _has_usePropDir;

    /**
     * Field _printer
     */
    private java.lang.String _printer;

    /**
     * Field _transactionResultMandatory
     */
    private boolean _transactionResultMandatory;

    /**
     * keeps track of state for field:
     * _transactionResultMandatory
     */
    private boolean _has_transactionResultMandatory;

    /**
     * Field _EVTPort
     */
    private int _EVTPort;

    /**
     * keeps track of state for field: _EVTPort
     */
    private boolean _has_EVTPort;

    /**
     * Field _deleteTransAfterMin
     */
    private int _deleteTransAfterMin;

    /**
     * keeps track of state for field: _deleteTransAfterMin
     */
    private boolean _has_deleteTransAfterMin;

    /**
     * Field _EVTHost
     */
    private java.lang.String _EVTHost;

    /**
     * Field _instanceId
     */
    private int _instanceId;
    
    /**
     * Field _Vx670printerFlag
     */
    private boolean _Vx670printerFlag;

    /**
     * keeps track of state for field: Vx670printerFlag
     */
    private boolean _has_Vx670printerFlag;

    /**
     * keeps track of state for field: _instanceId
     */
    private boolean _has_instanceId;

    /**
     * Field _instanceName
     */
    private java.lang.String _instanceName;

    /**
     * Field _environment
     */
    private int _environment;

    /**
     * keeps track of state for field: _environment
     */
    private boolean _has_environment;

    /**
     * Field _UPTTerminal
     */
    private boolean _UPTTerminal;

    /**
     * keeps track of state for field: _UPTTerminal
     */
    private boolean _has_UPTTerminal;

    /**
     * Field _timeout
     */
    private int _timeout;

    /**
     * keeps track of state for field: _timeout
     */
    private boolean _has_timeout;

    /**
     * Field _checkCardTimeout
     */
    private int _checkCardTimeout;

    /**
     * keeps track of state for field: _checkCardTimeout
     */
    private boolean _has_checkCardTimeout;

    /**
     * Field _language
     */
    private java.lang.String _language = "en";

    /**
     * Field _country
     */
    private java.lang.String _country = "GB";

    /**
     * Field _askGratuity
     */
    private boolean _askGratuity;

    /**
     * keeps track of state for field: _askGratuity
     */
    private boolean _has_askGratuity;

    /**
     * Field _PINByPass
     */
    private boolean _PINByPass;

    /**
     * keeps track of state for field: _PINByPass
     */
    private boolean _has_PINByPass;

    /**
     * Field _disableCancel
     */
    private boolean _disableCancel;

    /**
     * keeps track of state for field: _disableCancel
     */
    private boolean _has_disableCancel;

    /**
     * Field _logoFile
     */
    private java.lang.String _logoFile;

    /**
     * Field _combiReader
     */
    private boolean _combiReader;

    /**
     * keeps track of state for field: _combiReader
     */
    private boolean _has_combiReader;

    /**
     * Field _referralWarning
     */
    private boolean _referralWarning;

    /**
     * keeps track of state for field: _referralWarning
     */
    private boolean _has_referralWarning;

    /**
     * Field _debug
     */
    private boolean _debug;

    /**
     * keeps track of state for field: _debug
     */
    private boolean _has_debug;

    /**
     * Field _extendedDebug
     */
    private boolean _extendedDebug;

    /**
     * keeps track of state for field: _extendedDebug
     */
    private boolean _has_extendedDebug;

    /**
     * Field _receiptDir
     */
    private java.lang.String _receiptDir;

    /**
     * Field _receiptWidth
     */
    private int _receiptWidth;

    /**
     * keeps track of state for field: _receiptWidth
     */
    private boolean _has_receiptWidth;

    /**
     * Field _sendReceipt
     */
    private boolean _sendReceipt;

    /**
     * keeps track of state for field: _sendReceipt
     */
    private boolean _has_sendReceipt;

    /**
     * Field _receiptPort
     */
    private int _receiptPort;

    /**
     * keeps track of state for field: _receiptPort
     */
    private boolean _has_receiptPort;

    /**
     * Field _fullScreen
     */
    private boolean _fullScreen;

    /**
     * keeps track of state for field: _fullScreen
     */
    private boolean _has_fullScreen;

    /**
     * Field _alwaysOnTop
     */
    private boolean _alwaysOnTop;

    /**
     * keeps track of state for field: _alwaysOnTop
     */
    private boolean _has_alwaysOnTop;

    /**
     * Field _top
     */
    private java.lang.String _top;

    /**
     * Field _left
     */
    private java.lang.String _left;

    /**
     * Field _backGroundColor
     */
    private java.lang.String _backGroundColor;

    /**
     * Field _fontName
     */
    private java.lang.String _fontName;

    /**
     * Field _watermark
     */
    private java.lang.String _watermark;

    /**
     * Field _interfaceMethod
     */
    private int _interfaceMethod;

    /**
     * keeps track of state for field: _interfaceMethod
     */
    private boolean _has_interfaceMethod;

    /**
     * Field _inputDir
     */
    private java.lang.String _inputDir;

    /**
     * Field _outputDir
     */
    private java.lang.String _outputDir;

    /**
     * Field _port
     */
    private int _port;

    /**
     * keeps track of state for field: _port
     */
    private boolean _has_port;

    /**
     * Field _messagePort
     */
    private int _messagePort;

    /**
     * keeps track of state for field: _messagePort
     */
    private boolean _has_messagePort;

    /**
     * Field _useAvsRules
     */
    private boolean _useAvsRules;

    /**
     * keeps track of state for field: _useAvsRules
     */
    private boolean _has_useAvsRules;

    /**
     * Field _avsDetailsMandatory
     */
    private boolean _avsDetailsMandatory;

    /**
     * keeps track of state for field: _avsDetailsMandatory
     */
    private boolean _has_avsDetailsMandatory;

    /**
     * Field _avsRuleIndex
     */
    private int _avsRuleIndex;

    /**
     * keeps track of state for field: _avsRuleIndex
     */
    private boolean _has_avsRuleIndex;

    /**
     * Field _nextReceiptNumber
     */
    private int _nextReceiptNumber;

    /**
     * keeps track of state for field: _nextReceiptNumber
     */
    private boolean _has_nextReceiptNumber;

    /**
     * Field _checkUpgrade
     */
    private boolean _checkUpgrade;

    /**
     * keeps track of state for field: _checkUpgrade
     */
    private boolean _has_checkUpgrade;

    /**
     * Field _autoUpgrade
     */
    private boolean _autoUpgrade;

    /**
     * keeps track of state for field: _autoUpgrade
     */
    private boolean _has_autoUpgrade;

    /**
     * Field _referralMode
     */
    private int _referralMode;

    /**
     * keeps track of state for field: _referralMode
     */
    private boolean _has_referralMode;

    /**
     * Field _extendedPinMessage
     */
    private boolean _extendedPinMessage;

    /**
     * keeps track of state for field: _extendedPinMessage
     */
    private boolean _has_extendedPinMessage;

    /**
     * Field _allowSplit
     */
    private boolean _allowSplit;

    /**
     * keeps track of state for field: _allowSplit
     */
    private boolean _has_allowSplit;

    /**
     * Field _showConfirmTxnScreen
     */
    private boolean _showConfirmTxnScreen;

    /**
     * keeps track of state for field: _showConfirmTxnScreen
     */
    private boolean _has_showConfirmTxnScreen;

    /**
     * Field _pinPadPort
     */
    private int _pinPadPort;

    /**
     * keeps track of state for field: _pinPadPort
     */
    private boolean _has_pinPadPort;

    /**
     * Field _windowsSize
     */
    private int _windowsSize;

    /**
     * keeps track of state for field: _windowsSize
     */
    private boolean _has_windowsSize;

    /**
     * Field _cardNoHashValue
     */
    private boolean _cardNoHashValue;

    /**
     * keeps track of state for field: _cardNoHashValue
     */
    private boolean _has_cardNoHashValue;

    /**
     * Field _OPOSPrinterFlag
     */
    private boolean _OPOSPrinterFlag;

    /**
     * keeps track of state for field: _OPOSPrinterFlag
     */
    private boolean _has_OPOSPrinterFlag;

    /**
     * Field _LDN
     */
    private java.lang.String _LDN;

    /**
     * Field _USACreditDebit
     */
    private boolean _USACreditDebit;

    /**
     * keeps track of state for field: _USACreditDebit
     */
    private boolean _has_USACreditDebit;

    /**
     * Field _amountConfirmRequired
     */
    private boolean _amountConfirmRequired;

    /**
     * keeps track of state for field: _amountConfirmRequired
     */
    private boolean _has_amountConfirmRequired;

    /**
     * Field _askCashBack
     */
    private boolean _askCashBack;

    /**
     * keeps track of state for field: _askCashBack
     */
    private boolean _has_askCashBack;

    /**
     * Field _creditOnly
     */
    private boolean _creditOnly;

    /**
     * keeps track of state for field: _creditOnly
     */
    private boolean _has_creditOnly;

    /**
     * Field _merchantID
     */
    private boolean _merchantID;

    /**
     * keeps track of state for field: _merchantID
     */
    private boolean _has_merchantID;

    /**
     * Field _printMerchantReceipt
     */
    private boolean _printMerchantReceipt;

    /**
     * keeps track of state for field:
     * _printMerchantReceipt
     */
    private boolean _has_printMerchantReceipt;
    
    
    /**
     * Field _amountUnit
     */
    private int _amountUnit = 1;

    /**
     * keeps track of state for field: _amountUnit
     */
    private boolean _has_amountUnit;

    /**
     * Field _cashbackAndGratuity
     */
    private int _cashbackAndGratuity = 1;

    /**
     * keeps track of state for field: _cashbackAndGratuity
     */
    private boolean _has_cashbackAndGratuity;

    
    /**
     * Field _NumberOfLogFiles
     */
    private int _NumberOfLogFiles = 20;

    /**
     * keeps track of state for field: _NumberOfLogFiles
     */
    private boolean _has_NumberOfLogFiles;

    
    /**
     * Field _isIPCIntramessage
     */
    private boolean _isIPCIntramessage;

    /**
     * keeps track of state for field: _isIPCIntramessage
     */
    private boolean _has_isIPCIntramessage;
    
    
    /**
     * Field _isHostedEvt
     */
    private boolean _isHostedEvt;

    /**
     * Field _enableEvtScreen
     */
    private boolean _enableEvtScreen = true;
    
    /**
     * keeps track of state for field: _isHostedEvt;
     */
    private boolean _has_isHostedEvt;

    /**
     * keeps track of state for field: _enableEvtScreen;
     */
    private boolean _has_enableEvtScreen;
    
    /**
     *  Field _pinpadSound
     */
    private boolean _pinpadSound = true;
    
    /**
     * keeps track of state for field: _pinpadSound;
     */
    private boolean _has_pinpadSound;
    
    
    /**
     * Field _intraMessagePort
     */
    private int _intraMessagePort = 8000;

    /**
     * keeps track of state for field: _intraMessagePort
     */
    private boolean _has_intraMessagePort;
    /**
     * Field _intraMsgTimeOut
     */
    private int _intraMsgTimeOut = 60;

    /**
     * keeps track of state for field: _intraMsgTimeOut
     */
    private boolean _has_intraMsgTimeOut;
    
    /**
    * Field _ipcAsService
    */
   private boolean _ipcAsService;

   /**
    * keeps track of state for field: _ipcAsService;
    */
   private boolean _has_ipcAsService;
   
 //Printer IP
   	private String _XMLPrinterIP;

   /**
    * Field _highResolution
    */
   private boolean _highResolution;

   /**
    * keeps track of state for field: _highResolution;
    */
   private boolean _has_highResolution;
   
   /**
    * Field _uploadStoredTxnNumber
    */
   private int _uploadStoredTxnNumber = 20;

   /**
    * keeps track of state for field: _uploadStoredTxnNumber
    */
   private boolean _has_uploadStoredTxnNumber;
   
   // CreditDebit version flag
   private boolean _creditDebitVer;
   /**
    * Like every has flag in this class, this one turns true in setCreditDebitVer and false in
    * deleteCreditDebitVer. getCreditDebitVer returns the stored boolean regardless of it, because
    * a primitive cannot hold "not set".
    */
   private boolean _has_creditDebitVer;   
   
   /**
    * Field _disableReceiptHeader
    */
   private boolean _disableReceiptHeader;

   /**
    * keeps track of state for field: _disableReceiptHeader;
    */
   private boolean _has_disableReceiptHeader;
   
   /**
    * Field _pedmsg1
    */
   private String _pedmsg1;
   
   /**
    * Field _pedmsg2
    */
   private String _pedmsg2;
   
   /**
    * Field _pedmsg3
    */
   private String _pedmsg3;
   
   /**
    * Field _idletimetext
    */
   private String _idletimetext = "10";
   
   /**
    * Field _intraMsgTimeOutListList
    */
   private Vector _intraMsgTimeOutListList;
   
   

      //----------------/
     //- Constructors -/
    //----------------/

    public InstanceConfiguration() {
        // Unmarshal needs a public no-argument constructor like this one. Fields with initialisers
        // start with those values while their has flags are false: _language "en", _country "GB",
        // _amountUnit 1, _cashbackAndGratuity 1, _NumberOfLogFiles 20, _enableEvtScreen true,
        // _pinpadSound true, _intraMessagePort 8000, _intraMsgTimeOut 60, _uploadStoredTxnNumber
        // 20 and _idletimetext "10". A false hasX() therefore does not mean getX() returns 0 or
        // false.
        super();
        // The list is created here and never reassigned, so the list methods never see a null
        // Vector. A new instance has zero entries, which makes the index getter hand out default
        // entries.
        _intraMsgTimeOutListList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vIntraMsgTimeOutList
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addIntraMsgTimeOutList(
            final IntraMsgTimeOutList vIntraMsgTimeOutList)
    throws java.lang.IndexOutOfBoundsException {
        // This appends at the end and never throws IndexOutOfBoundsException, despite the throws
        // clause. Vector accepts null, so a null entry is stored and counted like any other.
        _intraMsgTimeOutListList.addElement(vIntraMsgTimeOutList);
    }

    /**
     * 
     * 
     * @param index
     * @param vIntraMsgTimeOutList
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addIntraMsgTimeOutList(
            final int index,
            final IntraMsgTimeOutList vIntraMsgTimeOutList)
    throws java.lang.IndexOutOfBoundsException {
        // insertElementAt allows an index equal to the current size, which appends. A negative
        // index, or one past the size, throws ArrayIndexOutOfBoundsException. With 3 entries,
        // index 3 appends, index 4 throws, and an insert at index 1 shifts the old entries 1 and 2
        // up to 2 and 3.
        _intraMsgTimeOutListList.insertElementAt(vIntraMsgTimeOutList, index);
    }

    public void deleteAllowSplit() {
        // Each delete method clears only the has flag. The stored value stays, so getAllowSplit
        // still returns whatever was last set. Use hasAllowSplit to tell an explicit setting from
        // an unset one.
        this._has_allowSplit= false;
    }

    public void deleteAlwaysOnTop() {
        this._has_alwaysOnTop= false;
    }

    public void deleteAmountConfirmRequired() {
        this._has_amountConfirmRequired= false;
    }

    public void deleteAskCashBack() {
        this._has_askCashBack= false;
    }

    public void deleteAskGratuity() {
        this._has_askGratuity= false;
    }

    public void deleteAutoUpgrade() {
        this._has_autoUpgrade= false;
    }

    public void deleteAvsDetailsMandatory() {
        this._has_avsDetailsMandatory= false;
    }

    public void deleteAvsRuleIndex() {
        this._has_avsRuleIndex= false;
    }

    public void deleteCardNoHashValue() {
    }

    public void deleteCheckCardTimeout() {
        this._has_checkCardTimeout= false;
    }

    public void deleteCheckUpgrade() {
        this._has_checkUpgrade= false;
    }

    public void deleteCombiReader() {
        this._has_combiReader= false;
    }

    public void deleteCreditOnly() {
        this._has_creditOnly= false;
    }

    public void deleteDebug() {
        this._has_debug= false;
    }

    public void deleteDeleteTransAfterMin() {
        this._has_deleteTransAfterMin= false;
    }

    public void deleteDisableCancel() {
        this._has_disableCancel= false;
    }

    public void deleteEVTPort() {
        this._has_EVTPort= false;
    }

    public void deleteEnvironment() {
        this._has_environment= false;
    }

    public void deleteNumberOfLogFiles() {
        // Only the flag is cleared. getNumberOfLogFiles keeps the last value set, or the initial
        // 20.
        this._has_NumberOfLogFiles= false;
    }

    public void deleteExtendedDebug() {
        this._has_extendedDebug= false;
    }

    public void deleteExtendedPinMessage() {
        this._has_extendedPinMessage= false;
    }

    public void deleteFullScreen() {
        this._has_fullScreen= false;
    }

    public void deleteInstanceId() {
        this._has_instanceId= false;
    }

    public void deleteInterfaceMethod() {
        this._has_interfaceMethod= false;
    }

    public void deleteMessagePort() {
        this._has_messagePort= false;
    }

    public void deleteNextReceiptNumber() {
        this._has_nextReceiptNumber= false;
    }

    public void deleteOPOSPrinterFlag() {
        this._has_OPOSPrinterFlag= false;
    }

    public void deletePINByPass() {
        this._has_PINByPass= false;
    }

    public void deletePinPadPort() {
        this._has_pinPadPort= false;
    }

    public void deletePort() {
        this._has_port= false;
    }

    public void deletePrintReceiptFlag() {
        this._has_printReceiptFlag= false;
    }

    public void deleteReceiptPort() {
        this._has_receiptPort= false;
    }

    public void deleteReceiptWidth() {
        this._has_receiptWidth= false;
    }

    public void deleteReferralMode() {
        this._has_referralMode= false;
    }

    public void deleteReferralWarning() {
        this._has_referralWarning= false;
    }

    public void deleteSendReceipt() {
        this._has_sendReceipt= false;
    }

    public void deleteShowConfirmTxnScreen() {
        this._has_showConfirmTxnScreen= false;
    }

    public void deleteTimeout() {
        this._has_timeout= false;
    }

    public void deleteTransactionResultMandatory() {
        this._has_transactionResultMandatory= false;
    }

    public void deleteUPTTerminal() {
        this._has_UPTTerminal= false;
    }

    public void deleteUSACreditDebit() {
        this._has_USACreditDebit= false;
    }
    
   public void deleteVx670printerFlag() {
	   // This mirrors the setter: the has flag is cleared only while YESEFTConfig.USAflag is true.
	   // Otherwise hasVx670printerFlag is left as it was, and the stored value is never touched
	   // either way.
	   if(YESEFTConfig.USAflag){
       this._has_Vx670printerFlag= false;
	   }
   }

    public void deleteUseAvsRules() {
        this._has_useAvsRules= false;
    }

    public void deleteUsePropDir() {
        this._has_usePropDir= false;
    }

    public void deleteWindowsSize() {
        this._has_windowsSize= false;
    }

    /**
     * Method enumerateIntraMsgTimeOutList
     */
    public java.util.Enumeration enumerateIntraMsgTimeOutList(
    ) {
        // Vector.elements returns an enumeration that is not fail-fast. Entries added or removed
        // while it is walked can be seen or skipped without any exception.
        return _intraMsgTimeOutListList.elements();
    }

    /**
     * Returns the value of field 'allowSplit'.
     * 
     * @return the value of field 'allowSplit'.
     */
    public boolean getAllowSplit(
    ) {
        // The stored value is returned even when hasAllowSplit is false; an unset boolean reads as
        // false.
        return this._allowSplit;
    }

    /**
     * Returns the value of field 'alwaysOnTop'.
     * 
     * @return the value of field 'alwaysOnTop'.
     */
    public boolean getAlwaysOnTop(
    ) {
        return this._alwaysOnTop;
    }

    /**
     * Returns the value of field 'amountConfirmRequired'.
     * 
     * @return the value of field 'amountConfirmRequired'.
     */
    public boolean getAmountConfirmRequired(
    ) {
        return this._amountConfirmRequired;
    }
    
    /**
     * Returns the value of field 'Vx670printerFlag'.
     * 
     * @return the value of field 'Vx670printerFlag'.
     */

   public boolean getVx670printerFlag(
   ) {
       return this._Vx670printerFlag;
   }

    /**
     * Returns the value of field 'askCashBack'.
     * 
     * @return the value of field 'askCashBack'.
     */
    public boolean getAskCashBack(
    ) {
        return this._askCashBack;
    }

    /**
     * Returns the value of field 'askGratuity'.
     * 
     * @return the value of field 'askGratuity'.
     */
    public boolean getAskGratuity(
    ) {
        return this._askGratuity;
    }

    /**
     * Returns the value of field 'autoUpgrade'.
     * 
     * @return the value of field 'autoUpgrade'.
     */
    public boolean getAutoUpgrade(
    ) {
        return this._autoUpgrade;
    }

    /**
     * Returns the value of field 'avsDetailsMandatory'.
     * 
     * @return the value of field 'avsDetailsMandatory'.
     */
    public boolean getAvsDetailsMandatory(
    ) {
        return this._avsDetailsMandatory;
    }

    /**
     * Returns the value of field 'avsRuleIndex'.
     * 
     * @return the value of field 'avsRuleIndex'.
     */
    public int getAvsRuleIndex(
    ) {
        return this._avsRuleIndex;
    }

    /**
     * Returns the value of field 'backGroundColor'.
     * 
     * @return the value of field 'backGroundColor'.
     */
    public java.lang.String getBackGroundColor(
    ) {
        return this._backGroundColor;
    }

    /**
     * Returns the value of field 'cardNoHashValue'.
     * 
     * @return the value of field 'cardNoHashValue'.
     */
    public boolean getCardNoHashValue(
    ) {
        return this._cardNoHashValue;
    }

    /**
     * Returns the value of field 'checkCardTimeout'.
     * 
     * @return the value of field 'checkCardTimeout'.
     */
    public int getCheckCardTimeout(
    ) {
        return this._checkCardTimeout;
    }

    /**
     * Returns the value of field 'checkUpgrade'.
     * 
     * @return the value of field 'checkUpgrade'.
     */
    public boolean getCheckUpgrade(
    ) {
        return this._checkUpgrade;
    }

    /**
     * Returns the value of field 'classPath'.
     * 
     * @return the value of field 'classPath'.    
     */
    public java.lang.String getClassPath(
    ) {
        return this._classPath;
    }

    /**
     * Returns the value of field 'combiReader'.
     * 
     * @return the value of field 'combiReader'.
     */
    public boolean getCombiReader(
    ) {
        return this._combiReader;
    }

    /**
     * Returns the value of field 'country'.
     * 
     * @return the value of field 'country'.
     */
    public java.lang.String getCountry(
    ) {
        // This returns "GB" until setCountry is called.
        return this._country;
    }

    /**
     * Returns the value of field 'creditOnly'.
     * 
     * @return the value of field 'creditOnly'.
     */
    public boolean getCreditOnly(
    ) {
        return this._creditOnly;
    }

    /**
     * Returns the value of field 'debug'.
     * 
     * @return the value of field 'debug'.
     */
    public boolean getDebug(
    ) {
        return this._debug;
    }

    /**
     * Returns the value of field 'deleteTransAfterMin'.
     * 
     * @return the value of field 'deleteTransAfterMin'.
     */
    public int getDeleteTransAfterMin(
    ) {
        return this._deleteTransAfterMin;
    }

    /**
     * Returns the value of field 'disableCancel'.
     * 
     * @return the value of field 'disableCancel'.
     */
    public boolean getDisableCancel(
    ) {
        return this._disableCancel;
    }

    /**
     * Returns the value of field 'EVTHost'.
     * 
     * @return the value of field 'EVTHost'.
     */
    public java.lang.String getEVTHost(
    ) {
        return this._EVTHost;
    }

    /**
     * Returns the value of field 'EVTPort'.
     * 
     * @return the value of field 'EVTPort'.
     */
    public int getEVTPort(
    ) {
        // This returns 0 when never set. Check hasEVTPort before relying on it.
        return this._EVTPort;
    }

    /**
     * Returns the value of field 'environment'.
     * 
     * @return the value of field 'environment'.
     */
    public int getEnvironment(
    ) {
        return this._environment;
    }
    /**
     * Returns the value of field 'NumberOfLogFiles'.
     * 
     * @return the value of field 'NumberOfLogFiles'.
     */
    public int getNumberOfLogFiles(
    ) {
        // This returns 20 on a new instance while hasNumberOfLogFiles is false.
        return this._NumberOfLogFiles;
    }

    /**
     * Returns the value of field 'extendedDebug'.
     * 
     * @return the value of field 'extendedDebug'.
     */
    public boolean getExtendedDebug(
    ) {
        return this._extendedDebug;
    }

    /**
     * Returns the value of field 'extendedPinMessage'.
     * 
     * @return the value of field 'extendedPinMessage'.
     */
    public boolean getExtendedPinMessage(
    ) {
        return this._extendedPinMessage;
    }

    /**
     * Returns the value of field 'fontName'.
     * 
     * @return the value of field 'fontName'.
     */
    public java.lang.String getFontName(
    ) {
        return this._fontName;
    }

    /**
     * Returns the value of field 'fullScreen'.
     * 
     * @return the value of field 'fullScreen'.
     */
    public boolean getFullScreen(
    ) {
        return this._fullScreen;
    }

    /**
     * Returns the value of field 'inputDir'.
     * 
     * @return the value of field 'inputDir'.
     */
    public java.lang.String getInputDir(
    ) {
        return this._inputDir;
    }

    /**
     * Returns the value of field 'instanceId'.
     * 
     * @return the value of field 'instanceId'.
     */
    public int getInstanceId(
    ) {
        // This returns 0 when the field was never set. hasInstanceId is the only way to tell that
        // apart from an explicit 0.
        return this._instanceId;
    }

    /**
     * Returns the value of field 'instanceName'.
     * 
     * @return the value of field 'instanceName'.
     */
    public java.lang.String getInstanceName(
    ) {
        return this._instanceName;
    }

    /**
     * Returns the value of field 'interfaceMethod'.
     * 
     * @return the value of field 'interfaceMethod'.
     */
    public int getInterfaceMethod(
    ) {
        return this._interfaceMethod;
    }

    /**
     * Returns the value of field 'LDN'.
     * 
     * @return the value of field 'LDN'.
     */
    public java.lang.String getLDN(
    ) {
        return this._LDN;
    }

    /**
     * Returns the value of field 'language'.
     * 
     * @return the value of field 'language'.
     */
    public java.lang.String getLanguage(
    ) {
        // This returns "en" until setLanguage is called, and null after setLanguage(null).
        return this._language;
    }

    /**
     * Returns the value of field 'left'.
     * 
     * @return the value of field 'left'.
     */
    public java.lang.String getLeft(
    ) {
        return this._left;
    }

    /**
     * Returns the value of field 'logoFile'.
     * 
     * @return the value of field 'logoFile'.
     */
    public java.lang.String getLogoFile(
    ) {
        return this._logoFile;
    }

    /**
     * Returns the value of field 'messagePort'.
     * 
     * @return the value of field 'messagePort'.
     */
    public int getMessagePort(
    ) {
        return this._messagePort;
    }

    /**
     * Returns the value of field 'nextReceiptNumber'.
     * 
     * @return the value of field 'nextReceiptNumber'.
     */
    public int getNextReceiptNumber(
    ) {
        // This returns 0 until a value is set, and it does not change on repeated reads.
        return this._nextReceiptNumber;
    }

    /**
     * Returns the value of field 'OPOSPrinterFlag'.
     * 
     * @return the value of field 'OPOSPrinterFlag'.
     */
    public boolean getOPOSPrinterFlag(
    ) {
        return this._OPOSPrinterFlag;
    }

    /**
     * Returns the value of field 'outputDir'.
     * 
     * @return the value of field 'outputDir'.
     */
    public java.lang.String getOutputDir(
    ) {
        return this._outputDir;
    }

    /**
     * Returns the value of field 'PINByPass'.
     * 
     * @return the value of field 'PINByPass'.
     */
    public boolean getPINByPass(
    ) {
        return this._PINByPass;
    }

    /**
     * Returns the value of field 'pinPadPort'.
     * 
     * @return the value of field 'pinPadPort'.
     */
    public int getPinPadPort(
    ) {
        return this._pinPadPort;
    }

    /**
     * Returns the value of field 'port'.
     * 
     * @return the value of field 'port'.
     */
    public int getPort(
    ) {
        return this._port;
    }

    /**
     * Returns the value of field 'printReceiptFlag'.
     * 
     * @return the value of field 'printReceiptFlag'.
     */
    public boolean getPrintReceiptFlag(
    ) {
        return this._printReceiptFlag;
    }

    /**
     * Returns the value of field 'printer'.
     * 
     * @return the value of field 'printer'.
     */
    public java.lang.String getPrinter(
    ) {
        return this._printer;
    }

    /**
     * Returns the value of field 'propertiesDir'.
     * 
     * @return the value of field 'propertiesDir'.
     */
    public java.lang.String getPropertiesDir(
    ) {
        return this._propertiesDir;
    }

    /**
     * Returns the value of field 'receiptDir'.
     * 
     * @return the value of field 'receiptDir'.
     */
    public java.lang.String getReceiptDir(
    ) {
        return this._receiptDir;
    }

    /**
     * Returns the value of field 'receiptPort'.
     * 
     * @return the value of field 'receiptPort'.
     */
    public int getReceiptPort(
    ) {
        return this._receiptPort;
    }

    /**
     * Returns the value of field 'receiptWidth'.
     * 
     * @return the value of field 'receiptWidth'.
     */
    public int getReceiptWidth(
    ) {
        return this._receiptWidth;
    }

    /**
     * Returns the value of field 'referralMode'.
     * 
     * @return the value of field 'referralMode'.
     */
    public int getReferralMode(
    ) {
        return this._referralMode;
    }

    /**
     * Returns the value of field 'referralWarning'.
     * 
     * @return the value of field 'referralWarning'.
     */
    public boolean getReferralWarning(
    ) {
        return this._referralWarning;
    }

    /**
     * Returns the value of field 'sendReceipt'.
     * 
     * @return the value of field 'sendReceipt'.
     */
    public boolean getSendReceipt(
    ) {
        return this._sendReceipt;
    }

    /**
     * Returns the value of field 'showConfirmTxnScreen'.
     * 
     * @return the value of field 'showConfirmTxnScreen'.
     */
    public boolean getShowConfirmTxnScreen(
    ) {
        return this._showConfirmTxnScreen;
    }

    /**
     * Returns the value of field 'timeout'.
     * 
     * @return the value of field 'timeout'.
     */
    public int getTimeout(
    ) {
        // This returns 0 when never set. Check hasTimeout to tell that from an explicit 0.
        return this._timeout;
    }

    /**
     * Returns the value of field 'top'.
     * 
     * @return the value of field 'top'.
     */
    public java.lang.String getTop(
    ) {
        return this._top;
    }

    /**
     * Returns the value of field 'transactionResultMandatory'.
     * 
     * @return the value of field 'transactionResultMandatory'.
     */
    public boolean getTransactionResultMandatory(
    ) {
        return this._transactionResultMandatory;
    }

    /**
     * Returns the value of field 'UPTTerminal'.
     * 
     * @return the value of field 'UPTTerminal'.
     */
    public boolean getUPTTerminal(
    ) {
        return this._UPTTerminal;
    }

    /**
     * Returns the value of field 'USACreditDebit'.
     * 
     * @return the value of field 'USACreditDebit'.
     */
    public boolean getUSACreditDebit(
    ) {
        return this._USACreditDebit;
    }

    /**
     * Returns the value of field 'useAvsRules'.
     * 
     * @return the value of field 'useAvsRules'.
     */
    public boolean getUseAvsRules(
    ) {
        return this._useAvsRules;
    }

    /**
     * Returns the value of field 'usePropDir'.
     * 
     * @return the value of field 'usePropDir'.
     */
    public boolean getUsePropDir(
    ) {
        return this._usePropDir;
    }

    /**
     * Returns the value of field 'watermark'.
     * 
     * @return the value of field 'watermark'.
     */
    public java.lang.String getWatermark(
    ) {
        return this._watermark;
    }

    /**
     * Returns the value of field 'windowsSize'.
     * 
     * @return the value of field 'windowsSize'.
     */
    public int getWindowsSize(
    ) {
        return this._windowsSize;
    }

    /**
     * Method getIntraMsgTimeOutList
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is negative
     */
    public IntraMsgTimeOutList getIntraMsgTimeOutList(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0) {
            // Only negative indexes are rejected up front. The message range is built from size
            // minus one, so on an empty list it reads "[0..-1]".
            throw new IndexOutOfBoundsException("getIntraMsgTimeOutList: Index value '" + index + "' not in range [0.." + (_intraMsgTimeOutListList.size() - 1) + "]");
        }

        // an empty list yields a default entry
        if(_intraMsgTimeOutListList.size() == 0) {
        	// An empty list answers any non-negative index with a fresh default entry that is not
        	// stored. Changes made to it are lost, and getIntraMsgTimeOutListCount still reports
        	// 0. For example, getIntraMsgTimeOutList(5) on an empty list returns a new entry
        	// instead of throwing.
        	return new IntraMsgTimeOutList();
        }
        else {
        	// With at least one entry, an index at or past the size is not checked here.
        	// Vector.elementAt throws ArrayIndexOutOfBoundsException, which is a subclass of the
        	// declared IndexOutOfBoundsException. With 2 entries, index 1 returns the last one and
        	// index 2 throws.
        	return (IntraMsgTimeOutList) _intraMsgTimeOutListList.elementAt(index);
        }
    }

    /**
     * Method getIntraMsgTimeOutList
     */
    public IntraMsgTimeOutList[] getIntraMsgTimeOutList(
    ) {
        int index;
        int size = _intraMsgTimeOutListList.size();
        // A new array of the current size is built on every call, and it is never null; an empty
        // list gives a zero-length array. Changing the array leaves the list alone, but its
        // elements are the same objects the list holds.
        IntraMsgTimeOutList[] mArray = new IntraMsgTimeOutList[size];        
        for (index = 0; index < size; index++) {
            mArray[index] = (IntraMsgTimeOutList) _intraMsgTimeOutListList.elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getIntraMsgTimeOutListCount
     */
    public int getIntraMsgTimeOutListCount(
    ) {
        // Only stored entries are counted. The default entry the index getter returns for an empty
        // list is not included.
        return _intraMsgTimeOutListList.size();
    }

    /**
     * Method hasVx670printerFlag
     */
    public boolean hasVx670printerFlag(
    ) {
		// This can be true only if setVx670printerFlag ran while YESEFTConfig.USAflag was true and
		// no delete ran afterwards under the same condition.
		return this._has_Vx670printerFlag;
    }
    
    /**
     * Method hasAllowSplit
     */
    public boolean hasAllowSplit(
    ) {
        return this._has_allowSplit;
    }

    /**
     * Method hasAlwaysOnTop
     */
    public boolean hasAlwaysOnTop(
    ) {
        return this._has_alwaysOnTop;
    }

    /**
     * Method hasAmountConfirmRequired
     */
    public boolean hasAmountConfirmRequired(
    ) {
        return this._has_amountConfirmRequired;
    }

    /**
     * Method hasAskCashBack
     */
    public boolean hasAskCashBack(
    ) {
        return this._has_askCashBack;
    }

    /**
     * Method hasAskGratuity
     */
    public boolean hasAskGratuity(
    ) {
        return this._has_askGratuity;
    }

    /**
     * Method hasAutoUpgrade
     */
    public boolean hasAutoUpgrade(
    ) {
        return this._has_autoUpgrade;
    }

    /**
     * Method hasAvsDetailsMandatory
     */
    public boolean hasAvsDetailsMandatory(
    ) {
        return this._has_avsDetailsMandatory;
    }

    /**
     * Method hasAvsRuleIndex
     */
    public boolean hasAvsRuleIndex(
    ) {
        return this._has_avsRuleIndex;
    }

    /**
     * Method hasCardNoHashValue
     */
    public boolean hasCardNoHashValue(
    ) {
        return this._has_cardNoHashValue;
    }

    /**
     * Method hasCheckCardTimeout
     */
    public boolean hasCheckCardTimeout(
    ) {
        return this._has_checkCardTimeout;
    }

    /**
     * Method hasCheckUpgrade
     */
    public boolean hasCheckUpgrade(
    ) {
        return this._has_checkUpgrade;
    }

    /**
     * Method hasCombiReader
     */
    public boolean hasCombiReader(
    ) {
        return this._has_combiReader;
    }

    /**
     * Method hasCreditOnly
     */
    public boolean hasCreditOnly(
    ) {
        return this._has_creditOnly;
    }

    /**
     * Method hasDebug
     */
    public boolean hasDebug(
    ) {
        return this._has_debug;
    }

    /**
     * Method hasDeleteTransAfterMin
     */
    public boolean hasDeleteTransAfterMin(
    ) {
        return this._has_deleteTransAfterMin;
    }

    /**
     * Method hasDisableCancel
     */
    public boolean hasDisableCancel(
    ) {
        return this._has_disableCancel;
    }

    /**
     * Method hasEVTPort
     */
    public boolean hasEVTPort(
    ) {
        return this._has_EVTPort;
    }

    /**
     * Method hasEnvironment
     */
    public boolean hasEnvironment(
    ) {
        return this._has_environment;
    }

    /**
     * Method hasNumberOfLogFiles
     */
    public boolean hasNumberOfLogFiles(
    ) {
        return this._has_NumberOfLogFiles;
    }
    /**
     * Method hasExtendedDebug
     */
    public boolean hasExtendedDebug(
    ) {
        return this._has_extendedDebug;
    }

    /**
     * Method hasExtendedPinMessage
     */
    public boolean hasExtendedPinMessage(
    ) {
        return this._has_extendedPinMessage;
    }

    /**
     * Method hasFullScreen
     */
    public boolean hasFullScreen(
    ) {
        return this._has_fullScreen;
    }

    /**
     * Method hasInstanceId
     */
    public boolean hasInstanceId(
    ) {
        return this._has_instanceId;
    }

    /**
     * Method hasInterfaceMethod
     */
    public boolean hasInterfaceMethod(
    ) {
        return this._has_interfaceMethod;
    }

    /**
     * Method hasMessagePort
     */
    public boolean hasMessagePort(
    ) {
        return this._has_messagePort;
    }

    /**
     * Method hasNextReceiptNumber
     */
    public boolean hasNextReceiptNumber(
    ) {
        return this._has_nextReceiptNumber;
    }

    /**
     * Method hasOPOSPrinterFlag
     */
    public boolean hasOPOSPrinterFlag(
    ) {
        return this._has_OPOSPrinterFlag;
    }

    /**
     * Method hasPINByPass
     */
    public boolean hasPINByPass(
    ) {
        return this._has_PINByPass;
    }

    /**
     * Method hasPinPadPort
     */
    public boolean hasPinPadPort(
    ) {
        return this._has_pinPadPort;
    }

    /**
     * Method hasPort
     */
    public boolean hasPort(
    ) {
        return this._has_port;
    }

    /**
     * Method hasPrintReceiptFlag
     */
    public boolean hasPrintReceiptFlag(
    ) {
        return this._has_printReceiptFlag;
    }

    /**
     * Method hasReceiptPort
     */
    public boolean hasReceiptPort(
    ) {
        return this._has_receiptPort;
    }

    /**
     * Method hasReceiptWidth
     */
    public boolean hasReceiptWidth(
    ) {
        return this._has_receiptWidth;
    }

    /**
     * Method hasReferralMode
     */
    public boolean hasReferralMode(
    ) {
        return this._has_referralMode;
    }

    /**
     * Method hasReferralWarning
     */
    public boolean hasReferralWarning(
    ) {
        return this._has_referralWarning;
    }

    /**
     * Method hasSendReceipt
     */
    public boolean hasSendReceipt(
    ) {
        return this._has_sendReceipt;
    }

    /**
     * Method hasShowConfirmTxnScreen
     */
    public boolean hasShowConfirmTxnScreen(
    ) {
        return this._has_showConfirmTxnScreen;
    }

    /**
     * Method hasTimeout
     */
    public boolean hasTimeout(
    ) {
        return this._has_timeout;
    }

    /**
     * Method hasTransactionResultMandatory
     */
    public boolean hasTransactionResultMandatory(
    ) {
        return this._has_transactionResultMandatory;
    }

    /**
     * Method hasUPTTerminal
     */
    public boolean hasUPTTerminal(
    ) {
        return this._has_UPTTerminal;
    }

    /**
     * Method hasUSACreditDebit
     */
    public boolean hasUSACreditDebit(
    ) {
        return this._has_USACreditDebit;
    }

    /**
     * Method hasUseAvsRules
     */
    public boolean hasUseAvsRules(
    ) {
        return this._has_useAvsRules;
    }

    /**
     * Method hasUsePropDir
     */
    public boolean hasUsePropDir(
    ) {
        return this._has_usePropDir;
    }

    /**
     * Method hasWindowsSize
     */
    public boolean hasWindowsSize(
    ) {
        return this._has_windowsSize;
    }

    /**
     * Method isValid
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException is turned into false. Any other runtime exception raised
            // during validation still propagates to the caller.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The declared ValidationException means an invalid instance can stop marshalling partway.
        // The writer is neither flushed nor closed here, so the caller owns it.
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // SAX events go straight to the handler. A failure can leave it with an incomplete
        // document, and the handler is not ended here.
        Marshaller.marshal(this, handler);
    }

    public void removeAllIntraMsgTimeOutList(
    ) {
        // Afterwards the count is 0, and getIntraMsgTimeOutList(int) again returns unstored
        // default entries for any non-negative index.
        _intraMsgTimeOutListList.removeAllElements();
    }

    /**
     * 
     * 
     * @param index
     */
    public IntraMsgTimeOutList removeIntraMsgTimeOutList(
            final int index) {
        // elementAt runs before the removal, so an out-of-range index throws while the list is
        // still unchanged. After a removal, the later entries shift down by one.
        java.lang.Object obj = _intraMsgTimeOutListList.elementAt(index);
        _intraMsgTimeOutListList.removeElementAt(index);
        return (IntraMsgTimeOutList) obj;
    }
    
    /**
    * 
    * 
    * @param Vx670printerFlag
    */
  public void setVx670printerFlag(
           final boolean Vx670printerFlag) {
	// When YESEFTConfig.USAflag is false the call does nothing at all. Neither the value nor its
	// has flag changes, so getVx670printerFlag keeps its previous value (false on a new instance)
	// and hasVx670printerFlag stays false. The flag is read on every call, so the outcome depends
	// on its value at that moment.
	if(YESEFTConfig.USAflag){  
	   this._Vx670printerFlag = Vx670printerFlag;
       this._has_Vx670printerFlag = true;
   	}
  }

    /**
     * 
     * 
     * @param allowSplit
     */
    public void setAllowSplit(
            final boolean allowSplit) {
        // Any call, including one passing false, marks the field as set, so hasAllowSplit becomes
        // true.
        this._allowSplit = allowSplit;
        this._has_allowSplit = true;
    }

    /**
     * 
     * 
     * @param alwaysOnTop
     */
    public void setAlwaysOnTop(
            final boolean alwaysOnTop) {
        this._alwaysOnTop = alwaysOnTop;
        this._has_alwaysOnTop = true;
    }

    /**
     * 
     * 
     * @param amountConfirmRequired
     */
    public void setAmountConfirmRequired(
            final boolean amountConfirmRequired) {
        this._amountConfirmRequired = amountConfirmRequired;
        this._has_amountConfirmRequired = true;
    }

    /**
     * 
     * 
     * @param askCashBack
     */
    public void setAskCashBack(
            final boolean askCashBack) {
        this._askCashBack = askCashBack;
        this._has_askCashBack = true;
    }

    /**
     * 
     * 
     * @param askGratuity
     */
    public void setAskGratuity(
            final boolean askGratuity) {
        this._askGratuity = askGratuity;
        this._has_askGratuity = true;
    }

    /**
     * 
     * 
     * @param autoUpgrade
     */
    public void setAutoUpgrade(
            final boolean autoUpgrade) {
        this._autoUpgrade = autoUpgrade;
        this._has_autoUpgrade = true;
    }

    /**
     * 
     * 
     * @param avsDetailsMandatory
     */
    public void setAvsDetailsMandatory(
            final boolean avsDetailsMandatory) {
        this._avsDetailsMandatory = avsDetailsMandatory;
        this._has_avsDetailsMandatory = true;
    }

    /**
     * 
     * 
     * @param avsRuleIndex
     */
    public void setAvsRuleIndex(
            final int avsRuleIndex) {
        this._avsRuleIndex = avsRuleIndex;
        this._has_avsRuleIndex = true;
    }

    /**
     * 
     * 
     * @param backGroundColor
     */
    public void setBackGroundColor(
            final java.lang.String backGroundColor) {
        this._backGroundColor = backGroundColor;
    }

    /**
     * 
     * 
     * @param cardNoHashValue
     */
    public void setCardNoHashValue(
            final boolean cardNoHashValue) {
        this._cardNoHashValue = cardNoHashValue;
        this._has_cardNoHashValue = true;
    }

    /**
     * 
     * 
     * @param checkCardTimeout
     */
    public void setCheckCardTimeout(
            final int checkCardTimeout) {
        this._checkCardTimeout = checkCardTimeout;
        this._has_checkCardTimeout = true;
    }

    /**
     * 
     * 
     * @param checkUpgrade
     */
    public void setCheckUpgrade(
            final boolean checkUpgrade) {
        this._checkUpgrade = checkUpgrade;
        this._has_checkUpgrade = true;
    }

    /**
     * 
     * 
     * @param classPath
     */
    public void setClassPath(
            final java.lang.String classPath) {
        // There is no has flag for this field, so null is the only way to read it as unset.
        this._classPath = classPath;
    }

    /**
     * 
     * 
     * @param combiReader
     */
    public void setCombiReader(
            final boolean combiReader) {
        this._combiReader = combiReader;
        this._has_combiReader = true;
    }

    /**
     * 
     * 
     * @param country
     */
    public void setCountry(
            final java.lang.String country) {
        // There is no has flag for this field. Passing null replaces the initial "GB", and nothing
        // restores it.
        this._country = country;
    }

    /**
     * 
     * 
     * @param creditOnly
     */
    public void setCreditOnly(
            final boolean creditOnly) {
        this._creditOnly = creditOnly;
        this._has_creditOnly = true;
    }

    /**
     * 
     * 
     * @param debug
     */
    public void setDebug(
            final boolean debug) {
        this._debug = debug;
        this._has_debug = true;
    }

    /**
     * 
     * 
     * @param deleteTransAfterMin
     */
    public void setDeleteTransAfterMin(
            final int deleteTransAfterMin) {
        this._deleteTransAfterMin = deleteTransAfterMin;
        this._has_deleteTransAfterMin = true;
    }

    /**
     * 
     * 
     * @param disableCancel
     */
    public void setDisableCancel(
            final boolean disableCancel) {
        this._disableCancel = disableCancel;
        this._has_disableCancel = true;
    }

    /**
     * 
     * 
     * @param EVTHost
     */
    public void setEVTHost(
            final java.lang.String EVTHost) {
        this._EVTHost = EVTHost;
    }

    /**
     * 
     * 
     * @param EVTPort
     */
    public void setEVTPort(
            final int EVTPort) {
        this._EVTPort = EVTPort;
        this._has_EVTPort = true;
    }

    /**
     * 
     * 
     * @param environment
     */
    public void setEnvironment(
            final int environment) {
        this._environment = environment;
        this._has_environment = true;
    }
    /**
     * 
     * 
     * @param NumberOfLogFiles
     */
    public void setNumberOfLogFiles(
            final int NumberOfLogFiles) {
        this._NumberOfLogFiles = NumberOfLogFiles;
        // Passing 20 marks the field as set even though the getter already returned 20. Zero and
        // negative values are stored as given.
        this._has_NumberOfLogFiles = true;
    }

    /**
     * 
     * 
     * @param extendedDebug
     */
    public void setExtendedDebug(
            final boolean extendedDebug) {
        this._extendedDebug = extendedDebug;
        this._has_extendedDebug = true;
    }

    /**
     * 
     * 
     * @param extendedPinMessage
     */
    public void setExtendedPinMessage(
            final boolean extendedPinMessage) {
        this._extendedPinMessage = extendedPinMessage;
        this._has_extendedPinMessage = true;
    }

    /**
     * 
     * 
     * @param fontName
     */
    public void setFontName(
            final java.lang.String fontName) {
        this._fontName = fontName;
    }

    /**
     * 
     * 
     * @param fullScreen
     */
    public void setFullScreen(
            final boolean fullScreen) {
        this._fullScreen = fullScreen;
        this._has_fullScreen = true;
    }

    /**
     * 
     * 
     * @param inputDir
     */
    public void setInputDir(
            final java.lang.String inputDir) {
        this._inputDir = inputDir;
    }

    /**
     * 
     * 
     * @param instanceId
     */
    public void setInstanceId(
            final int instanceId) {
        this._instanceId = instanceId;
        this._has_instanceId = true;
    }

    /**
     * 
     * 
     * @param instanceName
     */
    public void setInstanceName(
            final java.lang.String instanceName) {
        this._instanceName = instanceName;
    }

    /**
     * 
     * 
     * @param interfaceMethod
     */
    public void setInterfaceMethod(
            final int interfaceMethod) {
        this._interfaceMethod = interfaceMethod;
        this._has_interfaceMethod = true;
    }

    /**
     * 
     * 
     * @param LDN
     */
    public void setLDN(
            final java.lang.String LDN) {
        this._LDN = LDN;
    }

    /**
     * 
     * 
     * @param language
     */
    public void setLanguage(
            final java.lang.String language) {
        // There is no has flag for this field. Passing null replaces the initial "en" with null,
        // and nothing in this class restores it.
        this._language = language;
    }

    /**
     * 
     * 
     * @param left
     */
    public void setLeft(
            final java.lang.String left) {
        this._left = left;
    }

    /**
     * 
     * 
     * @param logoFile
     */
    public void setLogoFile(
            final java.lang.String logoFile) {
        this._logoFile = logoFile;
    }

    /**
     * 
     * 
     * @param messagePort
     */
    public void setMessagePort(
            final int messagePort) {
        this._messagePort = messagePort;
        this._has_messagePort = true;
    }

    /**
     * 
     * 
     * @param nextReceiptNumber
     */
    public void setNextReceiptNumber(
            final int nextReceiptNumber) {
        this._nextReceiptNumber = nextReceiptNumber;
        // The value is stored as given. Nothing in this class advances it, so the caller must set
        // the next number itself.
        this._has_nextReceiptNumber = true;
    }

    /**
     * 
     * 
     * @param OPOSPrinterFlag
     */
    public void setOPOSPrinterFlag(
            final boolean OPOSPrinterFlag) {
        this._OPOSPrinterFlag = OPOSPrinterFlag;
        this._has_OPOSPrinterFlag = true;
    }

    /**
     * 
     * 
     * @param outputDir
     */
    public void setOutputDir(
            final java.lang.String outputDir) {
        this._outputDir = outputDir;
    }

    /**
     * 
     * 
     * @param PINByPass
     */
    public void setPINByPass(
            final boolean PINByPass) {
        this._PINByPass = PINByPass;
        this._has_PINByPass = true;
    }

    /**
     * 
     * 
     * @param pinPadPort
     */
    public void setPinPadPort(
            final int pinPadPort) {
        this._pinPadPort = pinPadPort;
        this._has_pinPadPort = true;
    }

    /**
     * 
     * 
     * @param port
     */
    public void setPort(
            final int port) {
        this._port = port;
        this._has_port = true;
    }

    /**
     * 
     * 
     * @param printReceiptFlag
     */
    public void setPrintReceiptFlag(
            final boolean printReceiptFlag) {
        this._printReceiptFlag = printReceiptFlag;
        this._has_printReceiptFlag = true;
    }

    /**
     * 
     * 
     * @param printer
     */
    public void setPrinter(
            final java.lang.String printer) {
        this._printer = printer;
    }

    /**
     * 
     * 
     * @param propertiesDir
     */
    public void setPropertiesDir(
            final java.lang.String propertiesDir) {
        this._propertiesDir = propertiesDir;
    }

    /**
     * 
     * 
     * @param receiptDir
     */
    public void setReceiptDir(
            final java.lang.String receiptDir) {
        this._receiptDir = receiptDir;
    }

    /**
     * 
     * 
     * @param receiptPort
     */
    public void setReceiptPort(
            final int receiptPort) {
        this._receiptPort = receiptPort;
        this._has_receiptPort = true;
    }

    /**
     * 
     * 
     * @param receiptWidth
     */
    public void setReceiptWidth(
            final int receiptWidth) {
        this._receiptWidth = receiptWidth;
        this._has_receiptWidth = true;
    }

    /**
     * 
     * 
     * @param referralMode
     */
    public void setReferralMode(
            final int referralMode) {
        this._referralMode = referralMode;
        this._has_referralMode = true;
    }

    /**
     * 
     * 
     * @param referralWarning
     */
    public void setReferralWarning(
            final boolean referralWarning) {
        this._referralWarning = referralWarning;
        this._has_referralWarning = true;
    }

    /**
     * 
     * 
     * @param sendReceipt
     */
    public void setSendReceipt(
            final boolean sendReceipt) {
        this._sendReceipt = sendReceipt;
        this._has_sendReceipt = true;
    }

    /**
     * 
     * 
     * @param showConfirmTxnScreen
     */
    public void setShowConfirmTxnScreen(
            final boolean showConfirmTxnScreen) {
        this._showConfirmTxnScreen = showConfirmTxnScreen;
        this._has_showConfirmTxnScreen = true;
    }

    /**
     * 
     * 
     * @param timeout
     */
    public void setTimeout(
            final int timeout) {
        this._timeout = timeout;
        this._has_timeout = true;
    }

    /**
     * 
     * 
     * @param top
     */
    public void setTop(
            final java.lang.String top) {
        this._top = top;
    }

    /**
     * 
     * 
     * @param transactionResultMandatory
     */
    public void setTransactionResultMandatory(
            final boolean transactionResultMandatory) {
        this._transactionResultMandatory = transactionResultMandatory;
        this._has_transactionResultMandatory = true;
    }

    /**
     * 
     * 
     * @param UPTTerminal
     */
    public void setUPTTerminal(
            final boolean UPTTerminal) {
        this._UPTTerminal = UPTTerminal;
        this._has_UPTTerminal = true;
    }

    /**
     * 
     * 
     * @param USACreditDebit
     */
    public void setUSACreditDebit(
            final boolean USACreditDebit) {
        this._USACreditDebit = USACreditDebit;
        this._has_USACreditDebit = true;
    }

    /**
     * 
     * 
     * @param useAvsRules
     */
    public void setUseAvsRules(
            final boolean useAvsRules) {
        this._useAvsRules = useAvsRules;
        this._has_useAvsRules = true;
    }

    /**
     * 
     * 
     * @param usePropDir
     */
    public void setUsePropDir(
            final boolean usePropDir) {
        this._usePropDir = usePropDir;
        this._has_usePropDir = true;
    }

    /**
     * 
     * 
     * @param watermark
     */
    public void setWatermark(
            final java.lang.String watermark) {
        this._watermark = watermark;
    }

    /**
     * 
     * 
     * @param windowsSize
     */
    public void setWindowsSize(
            final int windowsSize) {
        this._windowsSize = windowsSize;
        this._has_windowsSize = true;
    }

    /**
     * 
     * 
     * @param index
     * @param vIntraMsgTimeOutList
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setIntraMsgTimeOutList(
            final int index,
            final IntraMsgTimeOutList vIntraMsgTimeOutList)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index >= _intraMsgTimeOutListList.size()) {
            // Unlike the add method, replacing needs an existing slot, so an index equal to the
            // size is rejected. With 3 entries the valid indexes are 0 to 2.
            throw new IndexOutOfBoundsException("setIntraMsgTimeOutList: Index value '" + index + "' not in range [0.." + (_intraMsgTimeOutListList.size() - 1) + "]");
        }

        // The entry is replaced in place, so the count does not change. A null entry is accepted.
        _intraMsgTimeOutListList.setElementAt(vIntraMsgTimeOutList, index);
    }

    /**
     * 
     * 
     * @param intraMsgTimeOutListArray
     */
    public void setIntraMsgTimeOutList(
            final IntraMsgTimeOutList[] intraMsgTimeOutListArray) {
        //-- copy array
        _intraMsgTimeOutListList.removeAllElements();
        // The list is emptied before the loop, so this replaces the contents instead of merging. A
        // zero-length array leaves the list empty. A null array throws NullPointerException after
        // the list has already been emptied. Entries are added by reference: later changes to the
        // array slots do not reach the list, but changes to the entry objects do.
        for (int i = 0; i < intraMsgTimeOutListArray.length; i++) {
            _intraMsgTimeOutListList.addElement(intraMsgTimeOutListArray[i]);
        }
    }

    /**
     * 
     * 
     * @param merchantID
     */
    public void setMerchantID(
            final boolean merchantID) {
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
        this._has_merchantID= false;
    }

    /**
     * 
     * 
     * @param printMerchantReceipt
     */
    public void setPrintMerchantReceipt(
            final boolean printMerchantReceipt) {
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
     * Method unmarshal
     * 
     * @param reader
     */
    public static InstanceConfiguration unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Each call returns a new instance. The cast matches the class passed to Unmarshaller, so
        // a successful unmarshal always yields this type.
        return (InstanceConfiguration) Unmarshaller.unmarshal(InstanceConfiguration.class, reader);
    }

    /**
     * Method validate
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // This reports a failure by throwing ValidationException rather than returning a result.
        // isValid wraps it when a boolean is wanted.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    boolean hasTop() {
        // Always returns true, whether or not _top is null.
        return true;
    }
    
    void deleteTop() {
        
    }

    boolean hasLeft() {
        // Always returns true, whether or not _left is null.
        return true;
    }
    
    void deleteLeft() {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    public void deleteAmountUnit() {
        // Only the flag is cleared. getAmountUnit keeps returning the last value set, or 1 if none
        // was, since 1 is the field's initial value.
        this._has_amountUnit= false;
    }

    public void deleteCashbackAndGratuity() {
        // Only the flag is cleared. getCashbackAndGratuity keeps the last value set, or the
        // initial 1.
        this._has_cashbackAndGratuity= false;
    }

    /**
     * Returns the value of field 'amountUnit'.
     * 
     * @return the value of field 'amountUnit'.
     */
    public int getAmountUnit(
    ) {
        // This returns 1 on a new instance even though hasAmountUnit is false.
        return this._amountUnit;
    }

    /**
     * Returns the value of field 'cashbackAndGratuity'.
     * 
     * @return the value of field 'cashbackAndGratuity'.
     */
    public int getCashbackAndGratuity(
    ) {
        // This returns 1 on a new instance while hasCashbackAndGratuity is false.
        return this._cashbackAndGratuity;
    }

    /**
     * Method hasAmountUnit
     */
    public boolean hasAmountUnit(
    ) {
        return this._has_amountUnit;
    }

    /**
     * Method hasCashbackAndGratuity
     */
    public boolean hasCashbackAndGratuity(
    ) {
        return this._has_cashbackAndGratuity;
    }

    /**
     * 
     * 
     * @param amountUnit
     */
    public void setAmountUnit(
            final int amountUnit) {
        this._amountUnit = amountUnit;
        // Setting 1 still marks the field as set, so hasAmountUnit becomes true even though the
        // value equals the initial one. No range check is made.
        this._has_amountUnit = true;
    }

    /**
     * 
     * 
     * @param cashbackAndGratuity
     */
    public void setCashbackAndGratuity(
            final int cashbackAndGratuity) {
        this._cashbackAndGratuity = cashbackAndGratuity;
        this._has_cashbackAndGratuity = true;
    }
   
    /**
    * Sets whether EVT is hosted.
    * 
    * @param printMerchantReceipt the hosted EVT flag
    */
   public void setIsHostedEvt(
           final boolean printMerchantReceipt) {
       // The parameter name does not match the field. The value is stored in _isHostedEvt, and
       // _printMerchantReceipt is left untouched.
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
   * Sets whether IPC runs as a service.
   * 
   * @param ipcAsService
   */
  public void setIPCAsService(
          final boolean ipcAsService) {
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
   * Sets the IPC intramessage flag.
   * 
   * @param ipcintramessage
   */
  public void setIPCIntramessage(
          final boolean ipcintramessage) {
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
   * Enables or disables the EVT screen.
   * 
   * @param printMerchantReceipt the EVT screen flag
   */
  public void setEnableEvtScreen(
          final boolean printMerchantReceipt) {
      // The value goes into _enableEvtScreen, not _printMerchantReceipt. _enableEvtScreen starts
      // as true.
      this._enableEvtScreen = printMerchantReceipt;
      this._has_enableEvtScreen = true;
  }
  
  public boolean getEnableEvtScreen() {
      // This returns true on a new instance even though hasEnableEvtScreen is false.
      return this._enableEvtScreen;
  }
  
  public boolean hasEnableEvtScreen() {
      return this._has_enableEvtScreen;
  }
  
  public void deleteEnableEvtScreen() {
      // _enableEvtScreen starts as true. After this call getEnableEvtScreen still returns the
      // stored value, true on a new instance.
      this._has_enableEvtScreen = false;
  }
  
   /**
   * Enables or disables the pinpad sound.
   * 
   * @param pinpadSound
   */
  public void setpinpadSound(
          final boolean pinpadSound) {
      this._pinpadSound = pinpadSound;
      this._has_pinpadSound = true;
  }
  
  public boolean getpinpadSound() {
      // This returns true on a new instance even though haspinpadSound is false.
      return this._pinpadSound;
  }
  
  public boolean haspinpadSound() {
      return this._has_pinpadSound;
  }
  
  public void deletepinpadSound() {
      // _pinpadSound starts as true. On a new instance, getpinpadSound returns true both before
      // and after this call, while haspinpadSound stays false.
      this._has_pinpadSound = false;
  }
  
  
 public void deleteintraMessagePort() {
     // Only the flag is cleared. getIntraMessagePort keeps the last value set, or the initial
     // 8000.
     this._has_intraMessagePort= false;
 }

 /**
  * Returns the value of field 'intraMessagePort'.
  * 
  * @return the value of field 'intraMessagePort'.
  */
 public int getIntraMessagePort(
 ) {
     // This returns 8000 on a new instance while hasIntraMessagePort is false.
     return this._intraMessagePort;
 }

 /**
  * Method hasIntraMessagePort
  */
 public boolean hasIntraMessagePort(
 ) {
     return this._has_intraMessagePort;
 }

 /**
  * 
  * 
  * @param intraMessagePort
  */
 public void setIntraMessagePort(
         final int intraMessagePort) {
     this._intraMessagePort = intraMessagePort;
     // Any int is stored as given. The field becomes set even when the value is the initial 8000.
     this._has_intraMessagePort = true;
 }
 
public void deleteIntraMsgTimeOut() {
    // Only the flag is cleared. getIntraMsgTimeOut keeps the last value set, or the initial 60.
    this._has_intraMsgTimeOut= false;
}

/**
 * Returns the value of field 'intraMsgTimeOut'.
 * 
 * @return the value of field 'intraMsgTimeOut'.
 */
public int getIntraMsgTimeOut(
) {
    // This returns 60 on a new instance while hasIntraMsgTimeOut is false.
    return this._intraMsgTimeOut;
}

/**
 * Method hasIntraMsgTimeOut
 */
public boolean hasIntraMsgTimeOut(
) {
    return this._has_intraMsgTimeOut;
}

/**
 * 
 * 
 * @param intraMsgTimeOut
 */
public void setIntraMsgTimeOut(
        final int intraMsgTimeOut) {
    this._intraMsgTimeOut = intraMsgTimeOut;
    // The value is stored unchecked, so zero and negative values are kept. The initial value is
    // 60.
    this._has_intraMsgTimeOut = true;
}
 
public void deleteHighResolution() {
    this._has_highResolution = false;
}

/**
 * Returns the value of field 'highResolution'.
 * 
 * @return the value of field 'highResolution'.
 */
public boolean getHighResolution(
) {
    return this._highResolution;
}

/**
 * Method hasHighResolution
 */
public boolean hasHighResolution(
) {
    return this._has_highResolution;
}

/**
 * 
 * 
 * @param highResolution
 */
public void setHighResolution(
        final boolean highResolution) {
    this._highResolution = highResolution;
    this._has_highResolution = true;
}
 
 
 public void deleteUploadStoredTxnNumber() {
     // Only the flag is cleared. getUploadStoredTxnNumber keeps the last value set, or the initial
     // 20.
     this._has_uploadStoredTxnNumber = false;
 }

 /**
  * Returns the value of field 'uploadStoredTxnNumber'.
  * 
  * @return the value of field 'uploadStoredTxnNumber'.
  */
 public int getUploadStoredTxnNumber(
 ) {
     // This returns 20 on a new instance while hasUploadStoredTxnNumber is false.
     return this._uploadStoredTxnNumber;
 }

 /**
  * Method hasUploadStoredTxnNumber
  */
 public boolean hasUploadStoredTxnNumber(
 ) {
     return this._has_uploadStoredTxnNumber;
 }

 /**
  * 
  * 
  * @param uploadStoredTxnNumber
  */
 public void setUploadStoredTxnNumber(
         final int uploadStoredTxnNumber) {
     this._uploadStoredTxnNumber = uploadStoredTxnNumber;
     // The value is stored unchecked. The initial value is 20.
     this._has_uploadStoredTxnNumber = true;
 }

 
 /**
 * Creditdebitversion Support Flag
 */
public void deleteCreditDebitVer() {
	this._has_creditDebitVer = false;	   	
}

/**
 * 
 * 
 * @param creditDebitVer
 */
public void setCreditDebitVer(
        final boolean creditDebitVer) {
    this._creditDebitVer = creditDebitVer;
    this._has_creditDebitVer = true;
}

public boolean getCreditDebitVer() {
    return this._creditDebitVer;
}

public boolean hasCreditDebitVer() {
    return this._has_creditDebitVer;
}
 
// Printer IP
public String getXMLPrinterIP() {
    return this._XMLPrinterIP;
}
 
public void setXMLPrinterIP(String printerIP) {
    // There is no has flag or delete method for this field. Null is its only unset state, and it
    // starts null.
    this._XMLPrinterIP = printerIP;
}
/**
 * 
 * 
 * @param disableReceiptHeader
 */
public void setDisableReceiptHeader(
        final boolean disableReceiptHeader) {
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
     this._has_disableReceiptHeader= false;
 }

public String getPedmsg1() {
	return _pedmsg1;
}

public void setPedmsg1(String _pinpadMessage1) {
	// The pedmsg fields have no has flags and start as null. A null passed here makes the field
	// unset again.
	this._pedmsg1 = _pinpadMessage1;
}

public String getPedmsg2() {
	return _pedmsg2;
}

public void setPedmsg2(String _pinpadMessage2) {
	this._pedmsg2 = _pinpadMessage2;
}

public String getPedmsg3() {
	return _pedmsg3;
}

public void setPedmsg3(String _pinpadMessage3) {
	this._pedmsg3 = _pinpadMessage3;
}

public String getIdleTime() {
	// This returns the string "10" until setIdleTime is called, not an int.
	return _idletimetext;
}

public void setIdleTime(String _idleTime) {
	// The value is stored as text and never parsed. Null or non-numeric text is kept as given.
	this._idletimetext = _idleTime;
}

}
