package config;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Properties;
import javax.swing.JFrame;

/**
 * Configuration window. setDisplay loads the stored settings, fills the shared tabs, adds the
 * panels and may write the configuration back.
 */
class YESEFTConfig extends JFrame{
    
    Common common = new Common();
    /**
     * Static, so every window shares one set of tabs and the values loaded into them.
     */
    static TabbedPane tabbpane = new TabbedPane();
    Instance instance = new Instance();
    YESEFTConfiguration config1 = new YESEFTConfiguration();
    String Selectedpinpad,Selectedcomport1="",Selectedcomport2="";
    Container jc;
    GridBagConstraints c = new GridBagConstraints();
    
    /**
     * Must be set before setDisplay, since every path it uses is built from this. A null gives
     * paths starting with "null".
     */
    String melviRoHome = null;
    
    /**
     * Filled by doValidations. All six must be true before a new configuration is written.
     */
    boolean checkReceiptDirUnique;
    boolean checkReceiptPortUnique;
    boolean checkInterfacePortUnique;
    boolean checkInputDirUnique;
    boolean checkOutputDirUnique;
    boolean idleTimeout;
    String acceptsignatureValue="";
    /**
     * Static copy of the transaction-result flag of instance 0. It is only updated when an
     * instance is stored.
     */
    public static Boolean tranreultmandatory=false;
    String sslvalue="";
    String valueipaddress="";
    String autoSensing="";
    Boolean isHostefEvtFlag=false;
    Boolean enableEvtScreenFlag=true;
    Boolean pinpadSoundflag=true;
    
    /**
     * Read by setDisplay. Candaflag forces always-on-top, and isP2PE forces the upgrade options
     * and the final write.
     */
    public static boolean Candaflag=false;
    public static boolean USAflag=false;
    public static boolean isP2PE=false;
    
    public void setDisplay(){
        String hstr="000000";
        try{
            // If the file is missing or unreadable, config1 keeps the object it already held. That
            // object is empty on the first call, so length is then 0 and the default branch below
            // runs.
            String xmlPath = melviRoHome+"/conf/YESEFTConfiguration.xml";
            FileReader fr= new FileReader(xmlPath);
            config1=YESEFTConfiguration.unmarshal(fr);
            fr.close();
        }
        catch(Exception ex){
            System.err.println("setDisplay(); creating new configuration...");
        }
        // Shown in the classpath field and, with no stored instance, handed to the instance panel.
        String Classpath=melviRoHome+"\\yespay-cps.jar";
        String BaseDir1=melviRoHome;
        int length=config1.getInstanceConfigurationList().getInstanceConfigurationCount();
        
        loadTerminalEmvCodes(0);
        
        Boolean PrintReciept,Vx670Printer,Sendtrans,enablePinByPass=false,disableCancel=false,debugMode=false,askGratuity=false,Extendpinmseg;
        boolean extenDebug=false;
        Boolean details=true,useAvs=false,alwaysTop=false,fullScreen=false,amtConfReq=false,askCashBack=false,creditOnly=false,merchantID=false;
        Boolean hostedEvt=false,sendReciept=false,isHostefEvtFlag1=false,ipcAsService1=false,ipcIntramessage=false, enableEvtScreenFlag1=true,pinpadSoundflag1=true,usaCreditDebitFlag=true,highResolution1=false,creditDebitVer=false,disableReceiptHeader=false,merchantReceiptFlag1=true;
        String Background123,printer,Cimage="";
        int Timeout=0,checkedCard=0,Port=0,recieptWidth=0,recieptPort=0,Envirindex=1,Referralmode12=2,deleteTrans=30,ruleIndex=0,uploadStoredTxn=20, PinPadPort=5000, NumberOfLogFiles=20 ;
        String inputDir=melviRoHome,outputDir=melviRoHome,recieptdir=melviRoHome,Cfont="Arial",top="200",left="270",LogoFile=melviRoHome+"/melviro_logo.jpg",language="en",country="GB",evtHost="127.0.0.1",xmlPrinterIp="";
        boolean Auto12,Checkupgrad;
        String idleTime="10",msg1="",msg2="",msg3="";
        int size,evtPort=9000,interfaceMethod=0;
        int intraMessagePort1=7000, intraMessageTimeout1=60, acceptRejectTimeOut1=180, referralTimeOut1=600, cashbackTimeOut1=180, AVSDetailTimeOut1=180, AVSResponseTimeOut1=180, fallbackTimeOut1=180;
        int amountUnit=1,cashBackAndGratuity=1;
        
        if (USAflag) {
            country="GB";
        }
        
        String pinpadName = null;
        
        Properties props = new Properties();
        String properfile = melviRoHome+"/properties/terminal.properties";
        try {
            // A terminal.properties that fails the check is replaced from terminalbcp.properties
            // before loading. Any exception here is swallowed and pinpadName stays null.
            boolean result = loadAndCheckFile(properfile);
            System.out.println("result :" + result);
            if (!result) {
                loadAndCopyBackupFile(melviRoHome +"/properties/terminalbcp.properties",properfile);
            }

            props.load(new FileInputStream(properfile));
            pinpadName = props.getProperty("pinpad.name");
        } catch (Exception e) {
        }
        
        // Every value is taken from instance 0 only, even when several instances are configured.
        if(length!=0){
            PrintReciept=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPrintReceiptFlag();
            Vx670Printer =config1.getInstanceConfigurationList().getInstanceConfiguration(0).getVx670printerFlag();
            Sendtrans=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getTransactionResultMandatory();
            tranreultmandatory= Sendtrans;
          
            printer=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPrinter();
            Envirindex=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEnvironment();
            Timeout=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getTimeout();
            extenDebug=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getExtendedDebug();
            enablePinByPass=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPINByPass();
            disableCancel=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDisableCancel();
            debugMode=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDebug();
            askGratuity=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAskGratuity();
            checkedCard=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCheckCardTimeout();
            Boolean warning=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReferralWarning();
            Boolean isCombiReader=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCombiReader();
            interfaceMethod=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getInterfaceMethod();
            Port=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPort();
            recieptWidth=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReceiptWidth();
            recieptPort=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReceiptPort();
            instance.xmlrecirptport=recieptPort;
            
            sendReciept=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getSendReceipt();
            evtHost=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEVTHost();
            Boolean splitPayment=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAllowSplit();
            Boolean preAuthMode =config1.getInstanceConfigurationList().getInstanceConfiguration(0).getShowConfirmTxnScreen();
            evtPort=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEVTPort();
            deleteTrans=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDeleteTransAfterMin();
            
            details=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAvsDetailsMandatory();
            
            useAvs=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getUseAvsRules();
            ruleIndex=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAvsRuleIndex();
            fullScreen=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getFullScreen();
            
            alwaysTop=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAlwaysOnTop();
            
            top=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getTop();
            left=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getLeft();
            Cfont=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getFontName();
            Cimage=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getWatermark();
            Referralmode12=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReferralMode();
            Auto12=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAutoUpgrade();
            size=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getWindowsSize();
            Checkupgrad=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCheckUpgrade();
            
            // P2PE installs force both upgrade options on, overriding the stored values, unless
            // the terminal properties name the pinpad exactly "Miura-CTLS". A null name, as left
            // when the properties cannot be read, counts as not Miura.
            if(isP2PE && (pinpadName == null || !pinpadName.equals("Miura-CTLS"))){
                Auto12 = true;
                Checkupgrad = true;
            }
            
            Extendpinmseg=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getExtendedPinMessage();
            Background123=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getBackGroundColor();
            amtConfReq=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAmountConfirmRequired();
            askCashBack=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAskCashBack();
            creditOnly=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCreditOnly();
            language=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getLanguage();
            country=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCountry();
            inputDir=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getInputDir();
            outputDir=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getOutputDir();
            recieptdir=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReceiptDir();
            LogoFile=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getLogoFile();
            merchantID=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getMerchantID();
            merchantReceiptFlag1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPrintMerchantReceipt();
            amountUnit=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAmountUnit();
            cashBackAndGratuity=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCashbackAndGratuity();
            uploadStoredTxn=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getUploadStoredTxnNumber();
            PinPadPort=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPinPadPort();

            // The same stored flag feeds two locals: isHostefEvtFlag1 sets the checkbox, and
            // hostedEvt drives the enabling rules below.
            isHostefEvtFlag1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIsHostedEvt();
            
            ipcAsService1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIPCAsService();
            
            ipcIntramessage=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIPCIntramessage();
            
            enableEvtScreenFlag1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEnableEvtScreen();
            
            pinpadSoundflag1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getpinpadSound();
            
            usaCreditDebitFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getUSACreditDebit();
            
            intraMessagePort1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMessagePort();
            
            intraMessageTimeout1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOut();
            
            // The timeout values come from entry 0 of the timeout list, so a stored instance must
            // carry at least one entry.
            acceptRejectTimeOut1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getAcceptRejectTimeOut();
            referralTimeOut1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getReferralTimeOut();
            cashbackTimeOut1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getCashbackTimeOut();
            AVSDetailTimeOut1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getAVSDetailTimeOut();
            AVSResponseTimeOut1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getAVSResponseTimeOut();
            fallbackTimeOut1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getFallbackTimeOut();
            
            xmlPrinterIp=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getXMLPrinterIP();
            
            highResolution1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getHighResolution();
            
            creditDebitVer=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCreditDebitVer();
            
            disableReceiptHeader=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDisableReceiptHeader();
            
            NumberOfLogFiles=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getNumberOfLogFiles();
            
            hostedEvt=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIsHostedEvt();
            
            
            idleTime=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIdleTime();
            msg1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPedmsg1();
            msg2=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPedmsg2();
            msg3=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPedmsg3();
           
            
        } else{
            
            // With no stored instance, the values come from whatever the tab fields currently
            // show. These fields must hold plain integers. Only the receipt port is trimmed, and a
            // NumberFormatException is not caught here.
            Timeout = Integer.parseInt(tabbpane.objGeneral.text1.getText());
            checkedCard=Integer.parseInt(tabbpane.objGeneral.text2.getText());
            Port=Integer.parseInt(tabbpane.objInterfacing.jtfPort.getText());
            instance.xmlport1=Port;
            recieptWidth=Integer.parseInt(tabbpane.objReceipt.jtfReceiptWidth.getText());
            instance.classpath=Classpath;
            recieptPort = Integer.parseInt(tabbpane.objReceipt.jtfReceiptPort.getText().trim());
        
            instance.xmlrecirptport=recieptPort;
        
            instance.writeDefault();
        
            Background123="13421772";
            printer="CutePDF Writer";
            PrintReciept =false;
            Sendtrans =false;
            Vx670Printer =false;
            size=100;
            // Without stored values, auto-upgrade defaults to on only for P2PE, while the upgrade
            // check always defaults to on.
            if (isP2PE) {
                Auto12 = true;
            } else {
                Auto12 = false;
            }
            Checkupgrad = true;
            Extendpinmseg =false;
            merchantReceiptFlag1 = true;
            // These assign the fields, not the locals ending in 1. The checkboxes below are set
            // from those locals, which keep their declared defaults (false, true, true) on this
            // path.
            isHostefEvtFlag = false;
            enableEvtScreenFlag = true;
            pinpadSoundflag = true;
            intraMessagePort1=Integer.parseInt(tabbpane.objHostedEvt.jtfInterMsgPort.getText() );
            xmlPrinterIp ="";
            hostedEvt = false;
            
            General.autoSensing.setEnabled(true);
            General.autoSensing.setSelected(true);
            
        }
        
        
        
        // Autosensing is re-evaluated after both branches. A null status enables and ticks it;
        // otherwise it is switched off whenever more than one instance is configured.
        if(getAutosensingStatus() == null){
            General.autoSensing.setEnabled(true);
            General.autoSensing.setSelected(true);
        } else if(config1.getInstanceConfigurationList().getInstanceConfigurationCount() > 1){
            General.autoSensing.setEnabled(false);
            General.autoSensing.setSelected(false);
        }
        
        
        if (PrintReciept) {

                Receipt.jcmbPrinter.setEnabled(true);
        }
        
        
        // Canadian installs always open on top, whatever the stored value.
        if(Candaflag){
            alwaysTop=true;
        }
        // Stored locale codes are mapped to the labels shown in the combos, and German is matched
        // as "de" with "GE". Any other pair passes through as raw codes, which are only selected
        // if the combo holds them.
        if(language.equals("en") && country.equals("GB") ) {
            language="English";
            country="UK & ROI";
        } else if(language.equals("fr") && country.equals("FR") ){
            language="French";
            country="France";
        } else if (language.equals("de") && country.equals("GE")){
            language = "German";
            country = "Germany";
        } else if(language.equals("nl") && country.equals("NL")){
            language = "Dutch";
            country = "Netherlands";
        } else if(language.equals("en") && country.equals("US")){
            language = "English";
            country = "United States";
        }
        // The stored background colour has its bytes in reverse order; rebuild it as an RGB hex string
        String tempHexa;
        // Worked example of the byte swap: stored 1193046 is 0x123456, whose pairs 12, 34, 56 are
        // reversed to "563412". Values up to 255 hold only the first byte, so 255 ("ff") becomes
        // "ff0000". The default 13421772 is 0xCCCCCC and reads the same either way.
        int matchColorAttr = Integer.parseInt(Background123);
        String hexStr=Integer.toHexString(matchColorAttr);
        // Negative values and values above 16777215 match no branch, so hstr keeps its "000000"
        // default and the background shows black.
        if(matchColorAttr >= 0 && matchColorAttr <= 255){
            int bal=Integer.parseInt(hexStr,16);

            if(bal==0)
            {
                // Zero prints as a single "0", so it is widened to two digits to keep hstr six
                // characters long.
                hexStr = "00";
                tempHexa=hexStr;
            } else {
                tempHexa=hexStr;
            }
            hstr=tempHexa+"0000";
        } else if(matchColorAttr >= 256 & matchColorAttr <= 65280){
            
            // In this range the hex string is expected to hold four digits, with the pairs
            // swapped, so 0x1234 gives "341200".
            String greenval=String.valueOf(hexStr.substring(0, 2));
            String redval=String.valueOf(hexStr.substring(2, 4));
            
            hstr=redval+greenval+"00";
            
        } else if(matchColorAttr >= 65281 & matchColorAttr <= 16777215){
            
            String blueval=String.valueOf(hexStr.substring(0, 2));
            String greenval=String.valueOf(hexStr.substring(2, 4));
            String redval=String.valueOf(hexStr.substring(4, 6));
            hstr=redval+greenval+blueval;
            
            
        }
        // The rebuilt hex goes back to a decimal string because Color.decode reads an unprefixed
        // string as decimal. "ff0000" gives 16711680, which decodes to pure red.
        int matchCol = Integer.parseInt(hstr, 16);
        String maincol=String.valueOf(matchCol);
        Color col=Color.decode(maincol);
        tabbpane.objLooknFeel.t3.setBackground(col);
        
        common.jtfClasspath.setText(Classpath);
        common.jtfBasedir.setText(BaseDir1);
        tabbpane.objReceipt.jcbprint.setSelected(PrintReciept);
        common.jcbsend.setSelected(Sendtrans);
        // Environment is stored 1-based and the combo is 0-based, so the default 1 selects the
        // first entry.
        common.jcmbEnvir.setSelectedIndex(Envirindex-1);
        common.jcmbCountry.setSelectedItem (country);
        common.jcmbLanguage.setSelectedItem(language);
        
        tabbpane.objReceipt.jcmbPrinter.setSelectedItem(printer);
        tabbpane.objGeneral.enable.setSelected(enablePinByPass);
        tabbpane.objGeneral.disable.setSelected(disableCancel);
        tabbpane.objGeneral.debug.setSelected(debugMode);
        tabbpane.objGeneral.ask.setSelected(askGratuity);
        
        getSelectedpinpad(0);
        General.Pinpad.setSelectedItem(Selectedpinpad);
        getComport(0);
        if(valueipaddress!=null && !valueipaddress.trim().equals("")){
            tabbpane.objGeneral.txnipaddress.setText(valueipaddress);
        }
        // Any non-blank SSL value ticks the box, whereas the signature box needs the text "true",
        // ignoring case.
        if(sslvalue!=null && !sslvalue.trim().equals("")){
            tabbpane.objGeneral.ssl.setSelected(true);
        } else{
            tabbpane.objGeneral.ssl.setSelected(false);
        }
        if(acceptsignatureValue!=null && !acceptsignatureValue.trim().equals("") && acceptsignatureValue.equalsIgnoreCase("true"))
        {
            tabbpane.objGeneral.acceptsignature.setSelected(true);
        }
        else
        {
            tabbpane.objGeneral.acceptsignature.setSelected(false);
        }
        // A stored "true" ticks autosensing only with a single instance. Other values leave the
        // checkbox as set above.
        if(autoSensing!=null && !autoSensing.trim().equals("") && autoSensing.equalsIgnoreCase("true")){
            if(config1.getInstanceConfigurationList().getInstanceConfigurationCount() > 1){
                General.autoSensing.setSelected(false);
            }else{
                General.autoSensing.setSelected(true);
            }
        }
        // These three blocks run in order and later ones overwrite earlier ones. The EVT screen
        // checkbox always ends up disabled, and its selection is set again further down from
        // enableEvtScreenFlag1.
        if(hostedEvt){
            LookNFeel.enablescreen.setEnabled(true);
            LookNFeel.enablescreen.setSelected(false);
            HostedEvt.ipcAsAService.setEnabled(true);
            HostedEvt.ipcAsAService.setSelected(false);
            SoftwareUpgrade.Auto.setEnabled(false);
            SoftwareUpgrade.Auto.setSelected(true);
            SoftwareUpgrade.Stratup.setEnabled(false);
            SoftwareUpgrade.Stratup.setSelected(true);
        }
        
        // Hosted EVT running as an IPC service disables the EVT screen and print checkboxes,
        // clears print, and keeps autosensing ticked but not editable.
        if(hostedEvt && ipcAsService1){
            LookNFeel.enablescreen.setEnabled(false);
            LookNFeel.enablescreen.setSelected(false);
            Receipt.jcbprint.setEnabled(false);
            Receipt.jcbprint.setSelected(false);
            General.autoSensing.setEnabled(false);
            General.autoSensing.setSelected(true);
        } else{
            LookNFeel.enablescreen.setEnabled(false);
            LookNFeel.enablescreen.setSelected(true);
        }
        
        // With P2PE and no hosted EVT, the upgrade checkboxes keep whatever enabled state they
        // already had.
        if(!hostedEvt){
            LookNFeel.enablescreen.setEnabled(false);
            LookNFeel.enablescreen.setSelected(true);
        
            if(!isP2PE){
                SoftwareUpgrade.Auto.setEnabled(true);
                SoftwareUpgrade.Auto.setSelected(false);
                SoftwareUpgrade.Stratup.setEnabled(true);
                SoftwareUpgrade.Stratup.setSelected(false);
            }
        }
        String comport1 = Selectedcomport1;
        String comport2 = Selectedcomport2;
        
        tabbpane.objGeneral.Jcmcomport.setSelectedItem(comport1);
        tabbpane.objGeneral.Jcmcomport1.setSelectedItem(comport2);
        String Timeout1 = Integer.toString(Timeout);
        
        tabbpane.objGeneral.text1.setText(Timeout1);
        String CheckedCard1 = Integer.toString(checkedCard);
        tabbpane.objGeneral.text2.setText(CheckedCard1);
        String Port1 = Integer.toString(Port);
        tabbpane.objInterfacing.jtfPort.setText(Port1);
        tabbpane.objInterfacing.jtfInput.setText(inputDir);
        tabbpane.objInterfacing.jtfOutput.setText(outputDir);
        // 0 selects the socket interface and makes only the port editable. Any other value selects
        // file mode, with the input and output directories editable.
        if(interfaceMethod==0){
            tabbpane.objInterfacing.jrbSocket.setSelected(true);
            tabbpane.objInterfacing.jtfPort.setEnabled(true);
            tabbpane.objInterfacing.jrbFile.setSelected(false);
            tabbpane.objInterfacing.jtfInput.setEnabled(false);
            tabbpane.objInterfacing.jtfOutput.setEnabled(false);
        } else{
            tabbpane.objInterfacing.jrbSocket.setSelected(false);
            tabbpane.objInterfacing.jtfPort.setEnabled(false);
            tabbpane.objInterfacing.jrbFile.setSelected(true);
            tabbpane.objInterfacing.jtfInput.setEnabled(true);
            tabbpane.objInterfacing.jtfOutput.setEnabled(true);
        }
        tabbpane.objReceipt.jtfReceiptDir.setText(recieptdir);
        String RecieptWidth1 = Integer.toString(recieptWidth);
        tabbpane.objReceipt.jtfReceiptWidth.setText(RecieptWidth1);
        String RecieptPort1 = Integer.toString(recieptPort);
        tabbpane.objReceipt.jtfReceiptPort.setText(RecieptPort1);
        tabbpane.objReceipt.c1.setSelected(sendReciept);
        tabbpane.objLooknFeel.full.setSelected(fullScreen);
        tabbpane.objLooknFeel.always.setSelected(alwaysTop);
        tabbpane.objLooknFeel.t1.setText(top);
        tabbpane.objLooknFeel.t2.setText(left);
        tabbpane.objLooknFeel.jcmfont.setSelectedItem(Cfont);
        tabbpane.objLooknFeel.t5.setText(LogoFile);
        tabbpane.objLooknFeel.t6.setText(Cimage);
        tabbpane.objLooknFeel.jcmwindwSize.setSelectedItem(size);
        tabbpane.objAVS.apply.setSelected(useAvs);
        
        tabbpane.objAVS.details.setSelected(details);
        LookNFeel.idletimetext.setText(idleTime);
        // The loaded idle time is also kept in the static on General.
        General.tempIdleTimeoutValue =idleTime;
        
        tabbpane.objLooknFeel.jtpedidealmsg1.setText(msg1);
        tabbpane.objLooknFeel.jtpedidealmsg2.setText(msg2);
        tabbpane.objLooknFeel.jtpedidealmsg3.setText(msg3);
        
        // Rule indexes 0 to 5 map to rb1 to rb6. Any other value leaves the AVS radio selection as
        // it was.
        if(ruleIndex==0){
            tabbpane.objAVS.rb1.setSelected(true);
        } else if(ruleIndex==1){
            tabbpane.objAVS.rb2.setSelected(true);
        } else if(ruleIndex==2){
            tabbpane.objAVS.rb3.setSelected(true);
        } else if(ruleIndex==3){
            tabbpane.objAVS.rb4.setSelected(true);
        } else if(ruleIndex==4){
            tabbpane.objAVS.rb5.setSelected(true);
        } else if(ruleIndex==5){
            tabbpane.objAVS.rb6.setSelected(true);
        }
        String EvtPort1 = Integer.toString(evtPort);
        String DeleteTrans1 = Integer.toString(deleteTrans);
        // Referral modes 0 to 2 map to r1 to r3, and the declared default 2 selects r3. Other
        // values change nothing.
        if(Referralmode12==0){
            tabbpane.objGeneral.r1.setSelected(true);
        }  else if(Referralmode12==1){
            tabbpane.objGeneral.r2.setSelected(true);
        }  else if(Referralmode12==2){
            tabbpane.objGeneral.r3.setSelected(true);
        }
        
        tabbpane.objGeneral.txnpinpadport.setText(PinPadPort+"");
        // Only the enabled state of the upgrade checkboxes set above survives. Their selection is
        // always taken from Auto12 and Checkupgrad here.
        SoftwareUpgrade.Auto.setSelected(Auto12);
        SoftwareUpgrade.Stratup.setSelected(Checkupgrad);
        
        tabbpane.objLooknFeel.Pinmseg.setSelected(Extendpinmseg);
        
        tabbpane.objGeneral.extendedDubeg.setSelected(extenDebug);
        
        tabbpane.objCanadian.amtConfReq.setSelected(amtConfReq);
        tabbpane.objCanadian.cashBackAmtReq.setSelected(askCashBack);
        tabbpane.objCanadian.creditOnly.setSelected(creditOnly);
        
        tabbpane.objReceipt.jcbVx670printer.setSelected(Vx670Printer);
        
        tabbpane.objGeneral.displaymid.setSelected(merchantID);
        tabbpane.objReceipt.merchantReceipt.setSelected(merchantReceiptFlag1);
        
        HostedEvt.isHostedEvt.setSelected(isHostefEvtFlag1);
        HostedEvt.ipcAsAService.setSelected(ipcAsService1);
        tabbpane.objHostedEvt.ipcIntramessage.setSelected(ipcIntramessage);

        LookNFeel.enablescreen.setSelected(enableEvtScreenFlag1);
        tabbpane.objGeneral.pinpadSound.setSelected(pinpadSoundflag1);
        tabbpane.objGeneral.usaCreditDebit.setSelected(usaCreditDebitFlag);

        String interMesagePort1 = Integer.toString(intraMessagePort1);
        tabbpane.objHostedEvt.jtfInterMsgPort.setText( interMesagePort1 );
        
        
          
        tabbpane.objtimeout.jtfSignAccRejTimeout.setText( String.valueOf(acceptRejectTimeOut1) );
        tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText( String.valueOf(referralTimeOut1) );
        tabbpane.objtimeout.jtfCashbackPromTimeout.setText( String.valueOf(cashbackTimeOut1) );
        tabbpane.objtimeout.jtfCnpAvsTimeout.setText( String.valueOf(AVSDetailTimeOut1) );
        tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText( String.valueOf(AVSResponseTimeOut1) );
        tabbpane.objtimeout.jtfFallbackTime.setText( String.valueOf(fallbackTimeOut1) );
        
        // Both stored values are inverted to get the combo index: stored 0 selects index 1, and
        // any other value selects index 0. The declared default 1 therefore selects index 0.
        if(cashBackAndGratuity==0){
            cashBackAndGratuity=1;
        }else{
            cashBackAndGratuity=0;
        }
        
        if(amountUnit==0){
            amountUnit=1;
        } else
            amountUnit=0;
        String cashBackAndGratuity1=String.valueOf(cashBackAndGratuity);
        tabbpane.objGeneral.jcAmountUnit.setSelectedIndex(amountUnit);
        tabbpane.objGeneral.jcCashBackGratuity.setSelectedIndex(cashBackAndGratuity);
        tabbpane.objGeneral.creditDebitVer.setSelected(creditDebitVer);
        String NumberOfLogFiles1 = NumberOfLogFiles+"";
        tabbpane.objGeneral.txnNumberOfLogFiles.setText(NumberOfLogFiles1);
        tabbpane.objGeneral.jtUploadStorTxnNo.setText(uploadStoredTxn+"");
        
        tabbpane.objReceipt.jtfXMLPrinterIP.setText(xmlPrinterIp);
        tabbpane.objLooknFeel.highResolution.setSelected(highResolution1);
        // The header checkbox is only ever enabled here, never disabled.
        if(disableReceiptHeader){ 
            tabbpane.objReceipt.jcbheader.setEnabled(true);
        }
        tabbpane.objReceipt.jcbheader.setSelected(disableReceiptHeader);
        
        // The tabs go on row 2, with common on row 0 and the instance selector on row 1. jc must
        // be assigned before this method runs.
        c.gridy=2;
        jc.add(tabbpane,c);
        
        c.gridx=0;
        c.gridy=0;
        jc.add(common,c);
        
        c.gridy=1;
        jc.add(instance,c);
        
        // A new configuration is written only if every uniqueness check and the idle timeout check
        // from doValidations pass. With stored instances it is written again only for P2PE, and
        // without those checks.
        if(length == 0){
            doValidations();
            instance.jcmbInstance.getSelectedIndex();
            if( checkReceiptDirUnique && checkReceiptPortUnique && checkInterfacePortUnique && checkInputDirUnique && checkOutputDirUnique && idleTimeout){
                setInxml();
            }
        } else if(isP2PE){
            setInxml();
        }
        
    }
    
}
