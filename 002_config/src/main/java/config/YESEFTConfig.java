package config;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import yes.yeseft.server.MessageResource;

/**
 * Configuration frame: UI components, configuration state,
 * and locale and message bundle handling.
 */
class YESEFTConfig extends JFrame {
    /**
     * Stays null until loadMessageBundle builds it.
     */
    private Locale currentLocale = null;
    /**
     * getLanguage and getCountry return these defaults until loadMessageBundle replaces them.
     */
    private String language_ = "en";
    private String country_ = "GB";
    JPanel c5, c2, c3;
    JButton b1;
    JPanel buttons;
    JButton jbOk, jbApply, jbCancel;
    JLabel picture;
    Common common = new Common();
    /**
     * Static, so every YESEFTConfig frame shares this one tabbed pane.
     */
    static TabbedPane tabbpane = new TabbedPane();
    Instance instance = new Instance();
    YESEFTConfiguration config1 = new YESEFTConfiguration();
    Configuration myConfig = new Configuration();
    Configuration myConfig1 = new Configuration();
    String s;
    Boolean Vx670Printer;
    String Classpath, BaseDir;

    // General Tab Declaration
    Boolean printreciept, sendtrans;
    int Envirindex;
    Object Printer;
    int getinstant;
    Boolean Enable, Disable, extendedDebug;
    // Comm. Tab Declaration
    Boolean Mode, Ask;
    String Timeout, CheckedCard;
    Boolean Combined, Referral;
    String Port, InputDir, OutputDir;
    int InterfaceMethod;

    // Receipt Tab Declaration
    String Recieptdir, RecieptWidth, RecieptPort;
    Boolean SendReciept;

    // Display Tab Declaration
    Boolean FullScreen, AlwaysTop;
    String Top, Left;
    Color Colour;
    String Cfont, LogoFile, Cimage;

    // Security Tab
    Boolean UseAvs, Details;

    // Rules Tab
    int RuleIndex;

    String EvtHost, EvtPort;

    String Deltrans;
    String Result = "No Card Reader";
    Color obj;
    String Left1, Top1;
    int EvtPort1, Deltrans1, RecieptWidth1, RecieptPort1,  Port1, CheckedCard1, Timeout1, Referralmode;
    Boolean Autoupgrad,CheckedUpgrad;
    Boolean Extendpin;
    Object  guipinpad;
    int getinstant123;
    String port12 = "", selectdPinpadport, port121 = " ", Protermport12, Protermport121, Selectedpinpad, Selectedcomport1 = "", Selectedcomport2 = "";
    int pinPadport;
    String txpinpadport, setPinpadport;
    Container jc;
    GridBagConstraints c = new GridBagConstraints();    String melviRoHome = null;
    XMLConfigurationWriter writer;
    Boolean allowSplit12,showConfirm12;
    int windowSize;
    Object windoesize;
    String backGround = "";
    Color Colour123;
    boolean checkReceiptDirUnique,  checkReceiptPortUnique,checkInterfacePortUnique, checkInputDirUnique, checkOutputDirUnique,checkCardTimetiout,idleTimeout;
    boolean checkComPort = true;
    int  instanceCount;
    String Pinpadport12;
    Boolean amtConfReq,askCashBack,creditOnly;
    Object language,country;
    String osname = null;
    String command = null;
    public YESEFTConfig yeseftconfig2;
    String acceptsignatureValue = "";
    /**
     * Public and static, so it is shared by all instances and can be changed from outside this
     * class.
     */
    public static Boolean tranreultmandatory = false;
    boolean checkIpAddress;
    boolean checkIpvalidator = false;
    String sslvalue = "";
    String valueipaddress = "";
    String PreceedeNumber;
    private static final String IP_ADDRESS_RE ="^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$";
    String targetURL, standbyURL, checkTargetURL, checkStandbyURL, targetURI_Eft, targetURI_Epos;
    String accountSelection = "";
    String autoSensing = "";
    Boolean merchantID = true;
    Boolean merchantReceiptFlag = true;
    int amountUnit, cashbackAndGratuity;
    /**
     * Starts at 20 until the configuration sets another value.
     */
    int NumberOfLogFiles = 20;
    Boolean isHostefEvtFlag = false;
    Boolean isIPCIntramessage = false;
    Boolean ipcAsService = false;
    Boolean enableEvtScreenFlag = true;
    Boolean pinpadSoundflag = true;
    String intraMessagePort, intraMessageTimeout, acceptRejectTimeOut, referralTimeOut, cashbackTimeOut, AVSDetailTimeOut, AVSResponseTimeOut, fallbackTimeOut;
    boolean checkInterMsgPortUnique;
    boolean hasXMLPrinterIPValidationError;
    String xmlPrinterIP = "";
    boolean highResolution = false;
    String uploadStordTxnNo;
    boolean isMachinIP = false;
    boolean ValiduploadStordTxnNo = false;
    boolean hasValidationError;
    public static String VersionForCountry = "";
    public static boolean  Candaflag = false;
    public static boolean USAflag = false;
    boolean disableReceiptHeader = false;
    boolean ValidnumberOfLogFiles = false;
    String msg1, msg2, msg3;
    public static boolean isP2PE = false;
    String idleTime="";

    /**
     * Keeps the frame reference and also hands it to instance, so both refer to the same frame.
     */
    public void setreference(YESEFTConfig yeseftconfig)
    {
        yeseftconfig2=yeseftconfig;
        instance.setrefernceofyeseftconfig(yeseftconfig2);
    }
    /**
     * Method: loadMessageBundle load the message resource bundle to
     * load appropriate labels according to language and country
     */
    public void loadMessageBundle() {
        // Both combo boxes must have a selection: equals is called on the selected language item,
        // and the items are display names, not codes.
        language_ = (String) common.jcmbLanguage.getSelectedItem();
        country_ = (String) common.jcmbCountry.getSelectedItem();

        // Only these five language and country pairs are turned into codes, for example "English"
        // with "United States" becomes "en" and "US". Both the language and the country must
        // match.
        if (language_.equals("German") && country_.equals("Germany")) {
            language_ = "de";
            country_ = "GE";
            setLanguage(language_);
            setCountry(country_);

        } else if (language_.equals("English") && country_.equals("UK & ROI")) {
            language_ = "en";
            country_ = "GB";
            setLanguage(language_);
            setCountry(country_);
        } else if (language_.equals("French") && country_.equals("France")) {
            language_ = "fr";
            country_ = "FR";
            setLanguage(language_);
            setCountry(country_);
        } else if (language_.equals("Dutch") && country_.equals("Netherlands")) {
            language_ = "nl";
            country_ = "NL";
            setLanguage(language_);
            setCountry(country_);
        }  else if (language_.equals("English") && country_.equals("United States")) {
            language_ = "en";
            country_ = "US";
            setLanguage(language_);
            setCountry(country_);
        }


        // Must run after the mapping above so that the bundle is looked up with the codes rather
        // than the display names.
        currentLocale = new Locale(getLanguage(), getCountry());
        MessageResource.load("JVTMessageBundle", currentLocale);
    }

    /**
     * Method: getLanguage return Language
     * @return language
     */
    public String getLanguage() {
        return language_;
    }

    /**
     * Method: setLanguage set language
     * @param language
     */
    public void setLanguage(String language) {
        language_ = language;
    }

    /**
     * Method: getCountry return country
     * @return country
     */
    private String getCountry() {
        return country_;
    }

    /**
     * Method: setCountry set country
     * @param country
     */
    private void setCountry(String country) {
        country_ = country;
    }
}
