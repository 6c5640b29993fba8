package config;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.io.FileReader;
import javax.swing.JFrame;

class YESEFTConfig extends JFrame {
    Common common = new Common();
    /**
     * The tabbed pane is static and shared by every instance of this frame. Loading in one frame
     * changes what any other frame shows.
     */
    static TabbedPane tabbpane = new TabbedPane();
    Instance instance = new Instance();
    YESEFTConfiguration config1 = new YESEFTConfiguration();
    Boolean Vx670Printer;
    String Classpath;
    String BaseDir;
    Boolean printreciept;
    Boolean sendtrans;
    int Envirindex;
    Object Printer;
    Boolean Enable;
    Boolean Disable;
    Boolean extendedDebug;
    Boolean Mode;
    Boolean Ask;
    String Timeout;
    String CheckedCard;
    String Port;
    String InputDir;
    String OutputDir;
    String Recieptdir;
    String RecieptWidth;
    String RecieptPort;
    Boolean SendReciept;
    Boolean FullScreen;
    Boolean AlwaysTop;
    String Top;
    String Cfont;
    String LogoFile;
    String Cimage;
    Boolean UseAvs;
    Boolean Details;
    int RuleIndex;
    String EvtHost;
    String EvtPort;
    String Deltrans;
    String Selectedpinpad;
    String Selectedcomport1 = "";
    String Selectedcomport2 = "";
    String txpinpadport;
    Container jc;
    GridBagConstraints c = new GridBagConstraints();
    String melviRoHome = null;
    Boolean allowSplit12;
    Boolean showConfirm12;
    int windowSize;
    String backGround = "";
    Boolean amtConfReq;     // Amount confirmation required field
    Boolean askCashBack;
    Boolean creditOnly;
    Object language;  // Language
    Object country;   // Country
    String acceptsignatureValue = "";
    public static Boolean tranreultmandatory = false;
    String sslvalue = "";
    String valueipaddress = "";
    String autoSensing = "";
    Boolean merchantReceiptFlag = true;
    int amountUnit;
    int cashbackAndGratuity;
    int NumberOfLogFiles = 20;
    Boolean isHostefEvtFlag = false;
    Boolean isIPCIntramessage = false;
    Boolean ipcAsService = false;
    Boolean enableEvtScreenFlag = true;
    Boolean pinpadSoundflag = true;
    String intraMessagePort;
    String intraMessageTimeout;
    String acceptRejectTimeOut;
    String referralTimeOut;
    String cashbackTimeOut;
    String AVSDetailTimeOut;
    String AVSResponseTimeOut;
    String fallbackTimeOut;
    String xmlPrinterIP = "";
    boolean highResolution = false;
    String uploadStordTxnNo;
    boolean disableReceiptHeader = false;
    String msg1;
    String msg2;
    String msg3;
    public static boolean isP2PE = false;
    String idleTime = "";

    /**
     * Fills every tab of the frame from the instance chosen in the instance combo, then adds the
     * three panels to jc. Each call re-reads YESEFTConfiguration.xml under melviRoHome/conf, so the
     * form always reflects the file rather than unsaved edits.
     */
    public void getParitcularInstance() {
        int InterfaceMethod;

        //here we will get the Instance configuration details
        String blueHex0 = "";
        String greenHex0 = "";
        String redHex1 = "";
        String mainstr = "";
        String hstr0 = "";
        // This default survives when the stored colour is negative or above 16777215, so such
        // values show as black.
        hstr0 = "000000";
        try {
            FileReader fr1 = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
            // If reading or parsing fails, config1 keeps what it already held: the empty object
            // from construction on the first call, or the previous load afterwards. Every getter
            // below then reads from that object.
            config1 = YESEFTConfiguration.unmarshal(fr1);
            fr1.close();
        } catch (Exception exeption) {
            System.err.println("Configuration XML file does not exist; creating new configuration...");
        }
        // The selected combo position is used directly as the index into the instance list, so the
        // combo order must match the file order.
        int getinstant123 = instance.jcmbInstance.getSelectedIndex();
        config1.getInstanceConfigurationList().getInstanceConfigurationCount();
        // The class path, properties dir and the EVT host, port and delete-after values always
        // come from the first instance, whatever instance is selected. All other settings follow
        // the selection.
        this.Classpath = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getClassPath();
        this.BaseDir = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPropertiesDir();
        this.printreciept = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPrintReceiptFlag();
        this.Vx670Printer = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getVx670printerFlag();
        this.sendtrans = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getTransactionResultMandatory();
        this.Envirindex = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getEnvironment();
        this.Printer = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPrinter();
        config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPinPadPort();
        common.jtfClasspath.setText(Classpath);
        common.jtfBasedir.setText(BaseDir);

        // Display the receipt flag selection
        if (this.printreciept) {
            tabbpane.objReceipt.jcbprint.setSelected(true);
        } else {
            tabbpane.objReceipt.jcbprint.setSelected(false);
        }

        // Display the sending Transaction result to host flag selection
        if (this.sendtrans) {
            common.jcbsend.setSelected(true);
        } else {
            common.jcbsend.setSelected(false);
        }

        // Display the target environment selection
        common.jcmbEnvir.setSelectedIndex(Envirindex - 1);

        // Display the language selection
        this.language = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getLanguage();
        this.country = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getCountry();
        // Only these five language and country pairs are turned into display names. Any other pair
        // is passed to the combos as the raw codes.
        if ((this.language.equals("en")) && (this.country.equals("GB"))) {
            this.language = "English";
            this.country = "UK & ROI";
        } else if ((this.language.equals("fr")) && (this.country.equals("FR"))) {
            this.language = "French";
            this.country = "France";
        } else if ((this.language.equals("de")) && (this.country.equals("GE"))) {
            this.language = "German";
            this.country = "Germany";
        } else if ((this.language.equals("nl")) && (this.country.equals("NL"))) {
            this.language = "Dutch";
            this.country = "Netherlands";
        } else if ((this.language.equals("en")) && (this.country.equals("US"))) {
            this.language = "English";
            this.country = "United States";
        }
        common.jcmbLanguage.setSelectedItem(this.language);
        common.jcmbCountry.setSelectedItem(this.country);

        // Display the connection timeout selection
        this.Timeout = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getTimeout() + "";

        // Display the enable pinbypass selection
        this.Enable = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPINByPass();

        // Display the disable cancel selection
        this.Disable = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getDisableCancel();

        // Display the Terminal mode
        this.Mode = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getDebug();
        this.extendedDebug = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getExtendedDebug();

        // Display the ask gratuity
        this.Ask = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAskGratuity();
        this.CheckedCard = (config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getCheckCardTimeout()) + "";
        this.txpinpadport = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPinPadPort() + "";

        // Display the Pinpad name and COM ports for that pinpad
        getSelectedpinpad(getinstant123);
        tabbpane.objGeneral.Pinpad.setSelectedItem(Selectedpinpad);
        getComport(getinstant123);

        if (valueipaddress != null && !valueipaddress.trim().equals("")) {
            tabbpane.objGeneral.txnipaddress.setText(valueipaddress);
        }

        if (sslvalue != null && !sslvalue.trim().equals("")) {
            tabbpane.objGeneral.ssl.setSelected(true);
        } else {
            tabbpane.objGeneral.ssl.setSelected(false);
        }

        // Only a value that reads "true" in any case ticks signature acceptance. For SSL above,
        // any non-blank value ticks the box.
        if (acceptsignatureValue != null && !acceptsignatureValue.trim().equals("") && acceptsignatureValue.equalsIgnoreCase("true")) {
            tabbpane.objGeneral.acceptsignature.setSelected(true);
        } else {
            tabbpane.objGeneral.acceptsignature.setSelected(false);
        }
        if (autoSensing != null && !autoSensing.trim().equals("") && autoSensing.equalsIgnoreCase("true")) {
            // Auto-sensing is shown as on only when a single instance is configured. With two or
            // more instances, the box is forced off even if the stored value is true.
            if (config1.getInstanceConfigurationList().getInstanceConfigurationCount() > 1) {
                tabbpane.objGeneral.autoSensing.setSelected(false);
            } else {
                tabbpane.objGeneral.autoSensing.setSelected(true);
            }
        } else {
            tabbpane.objGeneral.autoSensing.setSelected(false);
        }

        if (txpinpadport != null && !txpinpadport.equals("")) {
            tabbpane.objGeneral.txnpinpadport.setText(txpinpadport);
        }
        tabbpane.objGeneral.Jcmcomport1.setSelectedItem(Selectedcomport2);
        tabbpane.objGeneral.Jcmcomport.setSelectedItem(Selectedcomport1);
        tabbpane.objGeneral.text1.setText(Timeout);
        // These Boolean fields are auto-unboxed, so a getter returning null throws
        // NullPointerException at the test.
        if (Enable) {
            tabbpane.objGeneral.enable.setSelected(true);
        } else {
            tabbpane.objGeneral.enable.setSelected(false);
        }
        if (Disable) {
            tabbpane.objGeneral.disable.setSelected(true);
        } else {
            tabbpane.objGeneral.disable.setSelected(false);

        }
        if (Mode) {
            tabbpane.objGeneral.debug.setSelected(true);

        } else {
            tabbpane.objGeneral.debug.setSelected(false);
        }
        if (Ask) {
            tabbpane.objGeneral.ask.setSelected(true);
        } else {
            tabbpane.objGeneral.ask.setSelected(false);
        }
        if(extendedDebug){
            tabbpane.objGeneral.extendedDubeg.setSelected(true);
        }else{
            tabbpane.objGeneral.extendedDubeg.setSelected(false);
        }
        tabbpane.objGeneral.text2.setText(CheckedCard);
        InterfaceMethod = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getInterfaceMethod();
        // This reduces the interface method to two cases: 0 means socket, and any other value
        // means file.
        if (InterfaceMethod != 0) {
            InterfaceMethod = 1;
        }
        this.Port = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPort() + "";
        this.InputDir = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getInputDir();
        this.OutputDir = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getOutputDir();

        // Only the fields that belong to the chosen interface are enabled. All three still get
        // their text, so switching the radio later shows the stored values.
        if (InterfaceMethod == 0) {
            tabbpane.objInterfacing.jtfPort.setEnabled(true);
            tabbpane.objInterfacing.jtfInput.setEnabled(false);
            tabbpane.objInterfacing.jtfOutput.setEnabled(false);
            tabbpane.objInterfacing.jrbSocket.setSelected(true);
        } else {
            tabbpane.objInterfacing.jrbFile.setSelected(true);
            tabbpane.objInterfacing.jtfInput.setEnabled(true);
            tabbpane.objInterfacing.jtfOutput.setEnabled(true);
            tabbpane.objInterfacing.jtfPort.setEnabled(false);
        }
        tabbpane.objInterfacing.jtfPort.setText(Port);
        tabbpane.objInterfacing.jtfInput.setText(InputDir);
        tabbpane.objInterfacing.jtfOutput.setText(OutputDir);

        // Receipt
        this.Recieptdir = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getReceiptDir();
        this.RecieptWidth = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getReceiptWidth() + "";
        this.RecieptPort = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getReceiptPort() + "";
        this.SendReciept = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getSendReceipt();
        tabbpane.objReceipt.jtfReceiptDir.setText(Recieptdir);
        tabbpane.objReceipt.jtfReceiptPort.setText(RecieptPort);
        tabbpane.objReceipt.jtfReceiptWidth.setText(RecieptWidth);
        tabbpane.objReceipt.c1.setSelected(SendReciept);
        xmlPrinterIP = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getXMLPrinterIP();
        tabbpane.objReceipt.jtfXMLPrinterIP.setText(xmlPrinterIP);
        this.EvtHost = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEVTHost();
        this.EvtPort = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEVTPort() + "";
        this.Deltrans = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDeleteTransAfterMin() + "";
        this.allowSplit12 = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAllowSplit();
        this.showConfirm12 = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getShowConfirmTxnScreen();

        // Display the AVS rules details
        this.Details = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAvsDetailsMandatory();
        this.UseAvs = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getUseAvsRules();
        this.RuleIndex = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAvsRuleIndex();
        tabbpane.objAVS.details.setSelected(Details);
        tabbpane.objAVS.apply.setSelected(UseAvs);
        // A rule index outside 0..5 leaves the AVS radio group as it was.
        if (RuleIndex == 0) {
            tabbpane.objAVS.rb1.setSelected(true);
        } else if (RuleIndex == 1) {
            tabbpane.objAVS.rb2.setSelected(true);
        } else if (RuleIndex == 2) {
            tabbpane.objAVS.rb3.setSelected(true);
        } else if (RuleIndex == 3) {
            tabbpane.objAVS.rb4.setSelected(true);
        } else if (RuleIndex == 4) {
            tabbpane.objAVS.rb5.setSelected(true);
        } else if (RuleIndex == 5) {
            tabbpane.objAVS.rb6.setSelected(true);
        }

// Display look&feel settings.
        this.FullScreen = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getFullScreen();
        this.AlwaysTop = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAlwaysOnTop();
        this.Top = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getTop();
        String Left = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getLeft();
        this.Cfont = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getFontName();
        this.LogoFile = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getLogoFile();
        this.Cimage = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getWatermark();
        this.windowSize = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getWindowsSize();
        this.backGround = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getBackGroundColor();
        this.msg1 = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPedmsg1();
        this.msg2 = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPedmsg2();
        this.msg3 = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPedmsg3();
        this.idleTime = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIdleTime();

        // The stored colour is in BGR order; swap it to RGB
        int bcolor0 = Integer.parseInt(backGround);
        String hcolor1 = Integer.toHexString(bcolor0);

        // A value of 0..255 holds only the low byte. That byte becomes the leading pair, so 255
        // gives "ff0000", which is pure red.
        if ((bcolor0 >= 0) && (bcolor0 <= 255)) {

            int Decimal1 = Integer.parseInt(hcolor1, 16);
            if (Decimal1 == 0) {
                blueHex0 = "00";
            } else {
                blueHex0 = hcolor1;
            }
            hstr0 = blueHex0 + "0000";

        } else if ((bcolor0 >= 256) & (bcolor0 <= 65280)) {

            // Padding to four digits keeps the byte split correct. For example, 0x0A10 is 2576,
            // whose hex string "a10" pads to "0a10" and swaps to "100a00".
            while (hcolor1.length() < 4) {
                hcolor1 = "0" + hcolor1;
            }
            greenHex0 = hcolor1.substring(0, 2);
            redHex1 = hcolor1.substring(2, 4);
            hstr0 = redHex1 + greenHex0 + "00";

        } else if ((bcolor0 >= 65281) && (bcolor0 <= 16777215)) {

            // Padding to six digits puts the top byte first, so 65281 (0xFF01) pads to "00ff01"
            // and becomes "01ff00".
            while (hcolor1.length() < 6) {
                hcolor1 = "0" + hcolor1;
            }
            blueHex0 = hcolor1.substring(0, 2);
            greenHex0 = hcolor1.substring(2, 4);
            redHex1 = hcolor1.substring(4, 6);
            hstr0 = redHex1 + greenHex0 + blueHex0;

        }

        int Decimal0 = Integer.parseInt(hstr0, 16);
        String number = String.valueOf(Decimal0);
        Color bcolor = Color.decode(number);



        tabbpane.objLooknFeel.t3.setBackground(bcolor);

        String window = windowSize + "";
        tabbpane.objLooknFeel.full.setSelected(FullScreen);
        tabbpane.objLooknFeel.always.setSelected(AlwaysTop);
        tabbpane.objLooknFeel.t1.setText(Top);
        tabbpane.objLooknFeel.t2.setText(Left);
        tabbpane.objLooknFeel.jcmfont.setSelectedItem(Cfont);
        tabbpane.objLooknFeel.t5.setText(LogoFile);
        tabbpane.objLooknFeel.t6.setText(Cimage);
        tabbpane.objLooknFeel.idletimetext.setText(idleTime);
        // This keeps a copy of the idle time in General's static field, alongside the text field.
        General.tempIdleTimeoutValue = idleTime;
        tabbpane.objLooknFeel.jtpedidealmsg1.setText(msg1);
        tabbpane.objLooknFeel.jtpedidealmsg2.setText(msg2);
        tabbpane.objLooknFeel.jtpedidealmsg3.setText(msg3);
        // The window size is turned into a string to match the items of the size combo.
        tabbpane.objLooknFeel.jcmwindwSize.setSelectedItem(window);

        //Display the referral mode
        int Referralmode = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getReferralMode();
        Boolean Extendpinmseg = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getExtendedPinMessage();
        boolean Autoupgrad = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAutoUpgrade();
        boolean Checkupgrad = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getCheckUpgrade();
		// In P2PE mode, both upgrade options are shown as on regardless of the stored values.
		if(isP2PE){
             Autoupgrad =true;
             Checkupgrad =true ;
            }
        isHostefEvtFlag = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIsHostedEvt();
        ipcAsService = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIPCAsService();
        pinpadSoundflag = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getpinpadSound();
        enableEvtScreenFlag = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getEnableEvtScreen();
        if (isHostefEvtFlag) {
            tabbpane.objHostedEvt.isHostedEvt.setSelected(true);
        } else {
            tabbpane.objHostedEvt.isHostedEvt.setSelected(false);
        }
        if (isIPCIntramessage) {
            tabbpane.objHostedEvt.ipcIntramessage.setSelected(true);
        } else {
            tabbpane.objHostedEvt.ipcIntramessage.setSelected(false);
        }
        if (enableEvtScreenFlag) {
            tabbpane.objLooknFeel.enablescreen.setSelected(true);
        } else {
            tabbpane.objLooknFeel.enablescreen.setSelected(false);
        }
        if (pinpadSoundflag) {
            tabbpane.objGeneral.pinpadSound.setSelected(true);
        } else {
            tabbpane.objGeneral.pinpadSound.setSelected(false);
        }
        intraMessagePort = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMessagePort() + "";
        tabbpane.objHostedEvt.jtfInterMsgPort.setText(intraMessagePort);
        intraMessageTimeout = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMsgTimeOut() + "";
        // All six prompt timeouts come from the first entry of the intra-message timeout list.
        acceptRejectTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMsgTimeOutList(0).getAcceptRejectTimeOut() + "";
        tabbpane.objtimeout.jtfSignAccRejTimeout.setText(acceptRejectTimeOut);
        referralTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMsgTimeOutList(0).getReferralTimeOut() + "";
        tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText(referralTimeOut);
        cashbackTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMsgTimeOutList(0).getCashbackTimeOut() + "";
        tabbpane.objtimeout.jtfCashbackPromTimeout.setText(cashbackTimeOut);
        AVSDetailTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMsgTimeOutList(0).getAVSDetailTimeOut() + "";
        tabbpane.objtimeout.jtfCnpAvsTimeout.setText(AVSDetailTimeOut);
        AVSResponseTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMsgTimeOutList(0).getAVSResponseTimeOut() + "";
        tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText(AVSResponseTimeOut);
        fallbackTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getIntraMsgTimeOutList(0).getFallbackTimeOut() + "";
        tabbpane.objtimeout.jtfFallbackTime.setText(fallbackTimeOut);
        merchantReceiptFlag = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getPrintMerchantReceipt();
        // A referral mode outside 0..2 leaves the referral radio group unchanged.
        if (Referralmode == 0) {
            tabbpane.objGeneral.r1.setSelected(true);
        } else if (Referralmode == 1) {
            tabbpane.objGeneral.r2.setSelected(true);
        } else if (Referralmode == 2) {
            tabbpane.objGeneral.r3.setSelected(true);
        }
        tabbpane.objLooknFeel.Pinmseg.setSelected(Extendpinmseg);
        if (Autoupgrad) {
            tabbpane.objSoftwareUpgrade.Auto.setSelected(true);
        } else {
            tabbpane.objSoftwareUpgrade.Auto.setSelected(false);
        }
        if (Checkupgrad) {
            tabbpane.objSoftwareUpgrade.Stratup.setSelected(true);
        } else {
            tabbpane.objSoftwareUpgrade.Stratup.setSelected(false);

            //Display the Canadian settings
            this.amtConfReq = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAmountConfirmRequired();
            this.askCashBack = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAskCashBack();
            this.creditOnly = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getCreditOnly();

            tabbpane.objCanadian.amtConfReq.setSelected(amtConfReq);
            tabbpane.objCanadian.cashBackAmtReq.setSelected(askCashBack);
            tabbpane.objCanadian.creditOnly.setSelected(creditOnly);
        }

        // This runs after the per-instance value was shown from sendtrans, so the static
        // tranreultmandatory flag decides the final state of the checkbox.
        common.jcbsend.setSelected(tranreultmandatory);

        amountUnit = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getAmountUnit();
        cashbackAndGratuity = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getCashbackAndGratuity();
        // The stored unit and the combo index are inverted: stored 0 selects index 1, and any
        // other value selects index 0.
        if (amountUnit == 0) {
            amountUnit = 1;
        } else {
            amountUnit = 0;
        }
        tabbpane.objGeneral.jcAmountUnit.setSelectedIndex(amountUnit);

        // This uses the same inversion as the amount unit: stored 0 selects index 1, and anything
        // else selects index 0.
        if (cashbackAndGratuity == 0) {
            cashbackAndGratuity = 1;
        } else {
            cashbackAndGratuity = 0;
        }
        tabbpane.objGeneral.jcCashBackGratuity.setSelectedIndex(cashbackAndGratuity);
        uploadStordTxnNo = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getUploadStoredTxnNumber() + "";
        tabbpane.objGeneral.jtUploadStorTxnNo.setText(uploadStordTxnNo);
        highResolution = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getHighResolution();
        tabbpane.objLooknFeel.highResolution.setSelected(highResolution);
        NumberOfLogFiles = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getNumberOfLogFiles();
        tabbpane.objGeneral.txnNumberOfLogFiles.setText(NumberOfLogFiles + "");
        // The printer choice is applied only when receipt printing is on. Otherwise the printer
        // combo keeps its current item.
        if (printreciept) {
            tabbpane.objReceipt.jcmbPrinter.setSelectedItem(Printer);
        }
        disableReceiptHeader = config1.getInstanceConfigurationList().getInstanceConfiguration(getinstant123).getDisableReceiptHeader();
        // The header checkbox is only ever enabled here, never disabled. Its ticked state follows
        // the stored flag in both cases.
        if (disableReceiptHeader) {
            tabbpane.objReceipt.jcbheader.setEnabled(true);
        }
        tabbpane.objReceipt.jcbheader.setSelected(disableReceiptHeader);

        // Load the terminal EMV codes
        loadTerminalEmvCodes(getinstant123);

        // Lay out the panels
        c.gridy = 2;

        jc.add(tabbpane, c);
        c.gridx = 0;
        c.gridy = 0;

        jc.add(common, c);

        c.gridy = 1;
        jc.add(instance, c);

    }
}
