/*
 * Edits the settings of one or more terminal instances, which are kept in a shared configuration
 * XML and in per-instance properties files, through a Swing form built from a common panel, an
 * instance selector and a static tabbed pane. The constructor resolves the home directory, builds
 * the title from version.txt and wires the button and combo listeners. It then calls setDisplay,
 * which fills the tabs from the first stored instance; changing the instance combo refills them
 * through getParitcularInstance. A save runs doValidations, lets setInxml turn the controls into a
 * Configuration for XMLConfigurationWriter, and then setTerminalPropertyfile rebuilds the
 * instance's terminal, language, event and interface properties. Many methods pass data through
 * fields rather than arguments, such as config1, the check flags, selectedInstance, Selectedpinpad
 * and selectedComPort, so the order of calls decides what each one sees.
 */
package config;

import yes.util.Hex;

import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import yes.yeseft.server.MessageResource;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import java.io.FileReader;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.net.URL;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingConstants;

/**
 * Configuration frame: UI components, configuration state,
 * and locale and message bundle handling.
 *
 * Configuration window. Ok saves, backs up and exits when every check passes. Apply saves without
 * exiting. Cancel exits without saving.
 *
 * Configuration window. setDisplay loads the stored settings, fills the shared tabs, adds the
 * panels and may write the configuration back.
 *
 * Swing frame that edits per-instance configuration. Instance 0 uses melviRoHome/properties, and
 * any other instance uses melviRoHome/INSTANCE_nn/properties.
 *
 * Swing frame that reads each instance's terminal.properties and YESEFTConfiguration.xml under
 * melviRoHome. melviRoHome starts as null, so it must be set before any method here builds a path.
 *
 * Swing frame whose check methods validate the values typed into the configuration tabs. No check
 * returns a result: each one records its outcome in one of the boolean fields below and shows an
 * information dialog whenever a value is rejected, so callers must run a check before reading its
 * flag.
 */
class YESEFTConfig extends JFrame {
    /**
     * Built by loadMessageBundle from getLanguage and getCountry just before the message bundle is
     * loaded. It stays null until the constructor's last step calls that method, so nothing should
     * read it earlier.
     */
    private Locale currentLocale = null;
    /**
     * Holds the language code used for the Locale, with country_ on the next line holding the
     * country code. loadMessageBundle first copies the raw combo text into both fields and
     * replaces it only for the five recognised pairs. An unrecognised pair therefore leaves
     * display text, such as a language name, in these fields. The upgrade command also appends
     * both values as its last two program arguments, so they must hold whatever the upgrade tool
     * expects.
     */
    private String language_ = "en";
    private String country_ = "GB";
    JPanel c5, c2, c3;
    JButton b1;
    JPanel buttons;
    JButton jbOk, jbApply, jbCancel;
    JLabel picture;
    /**
     * Top panel with the class path, base directory, environment, language, country and
     * send-result controls. setDisplay places it at grid row 0. setInxml and Runsoftwareupgrade
     * read those controls directly when they build a Configuration, so what this panel shows is
     * what gets written.
     */
    Common common = new Common();
    /**
     * Static, so every frame built in the same JVM shares one set of tabs. The listeners, the
     * validators and setInxml all read and change its sub-panels in place, and setDisplay places
     * it at grid row 2, below the common and instance panels.
     */
    static TabbedPane tabbpane = new TabbedPane();
    /**
     * Instance selector panel. The selected index of its jcmbInstance combo is the instance number
     * used everywhere: as a position in the XML instance list, as the index handed to the writer,
     * and to build the INSTANCE_nn folder name for per-instance files.
     */
    Instance instance = new Instance();
    /**
     * In-memory copy of the configuration XML. setDisplay, getParitcularInstance and setInxml
     * replace it by unmarshalling the file. When the file cannot be read, it keeps what it held
     * before, which on the first call is this empty configuration with an instance count of 0.
     */
    YESEFTConfiguration config1 = new YESEFTConfiguration();
    /**
     * Reused Configuration that setInxml fills and hands to the writer. checkIntraMsgTimeOut also
     * stores each valid timeout in it before setInxml runs. The object is not recreated between
     * saves, so a setter that setInxml skips, as it does for an out-of-range upload number, leaves
     * the value from an earlier call in place.
     */
    Configuration myConfig = new Configuration();
    /**
     * Second reused Configuration, filled by Runsoftwareupgrade for each instance other than the
     * selected one. One object serves those instances in turn, so every loop pass sets its values
     * again before handing it to the writer.
     */
    Configuration myConfig1 = new Configuration();
    String s;
    Boolean Vx670Printer;
    String Classpath, BaseDir;

    // General Tab Declaration
    Boolean printreciept, sendtrans;
    /**
     * One-based environment number as stored in the XML. The environment combo's index is this
     * value minus one, so stored environment 1 selects the first entry.
     */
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
    /**
     * Scratch integers used by Runsoftwareupgrade. EvtPort1 and Deltrans1 take each instance's
     * stored event port and delete-after minutes, and the others hold values parsed back from text
     * before they are set on myConfig1. setInxml also leaves the parsed receipt width in
     * RecieptWidth1.
     */
    int EvtPort1, Deltrans1, RecieptWidth1, RecieptPort1,  Port1, CheckedCard1, Timeout1, Referralmode;
    Boolean Autoupgrad,CheckedUpgrad;
    Boolean Extendpin;
    Object  guipinpad;
    /**
     * Instance index last used for a save. setInxml and the Ok and Apply listeners set it from the
     * instance combo. Runsoftwareupgrade and languagepropsloadfile read it instead of taking an
     * argument, so both depend on one of those having run first; until then it is 0, the default
     * instance.
     */
    int selectedInstance;
    /**
     * Port and pinpad strings passed between methods. setInxml copies the two port combos into
     * selectedComPort and selectedCardReaderComPort, and setTerminalPropertyfile later writes
     * selectedComPort. getSelectedpinpad sets Selectedpinpad, and getComport sets Selectedcomport1
     * and Selectedcomport2, which setDisplay and getParitcularInstance copy into the port combos.
     */
    String selectedComPort = "", selectdPinpadport, selectedCardReaderComPort = " ", Protermport12, Protermport121, Selectedpinpad, Selectedcomport1 = "", Selectedcomport2 = "";
    int pinPadport;
    String txpinpadport, setPinpadport;
    Container jc;
    /**
     * Shared GridBagConstraints for the content pane. The constructor sets its weights, insets,
     * anchor and gridy 4 for the button bar. setDisplay and getParitcularInstance later change
     * only gridx and gridy, so every panel added with it gets the same weights and insets.
     * melviRoHome, declared on the same line, is set by the constructor from the environment, with
     * a fixed drive path as fallback.
     */
    GridBagConstraints c = new GridBagConstraints();    String melviRoHome = null;
    /**
     * Writer bound to the configuration XML under melviRoHome/conf. setInxml and
     * Runsoftwareupgrade pass it a filled Configuration together with the index of the instance to
     * replace.
     */
    XMLConfigurationWriter writer;
    Boolean allowSplit12,showConfirm12;
    int windowSize;
    Object windoesize;
    String backGround = "";
    Color Colour123;
    /**
     * Outcome flags of the check methods, all false until the first doValidations call. Ok writes
     * only when its listed flags are true and exits only when those and a few more hold. Apply
     * tests a shorter list, and the first-run branch of setDisplay tests six of them.
     */
    boolean checkReceiptDirUnique,  checkReceiptPortUnique,checkInterfacePortUnique, checkInputDirUnique, checkOutputDirUnique,checkCardTimetiout,idleTimeout;
    boolean checkComPort = true;
    int  instanceCount;
    /**
     * Receipt port text as setInxml last read it from the receipt tab, kept after the call
     * returns.
     */
    String lastReceiptPort;
    Boolean amtConfReq,askCashBack,creditOnly;
    Object language,country;
    String osname = null;
    String command = null;
    public YESEFTConfig yeseftconfig2;
    String acceptsignatureValue = "";
    /**
     * Static send-result flag. setDisplay loads it from instance 0, and setInxml sets it from the
     * common checkbox. getParitcularInstance applies it to that checkbox after applying the
     * per-instance value, so the checkbox ends up showing this static value rather than the
     * selected instance's own flag.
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
     * Default log file count, replaced by the stored value when an instance is loaded. The Apply
     * listener warns outside 20 to 999, and setInxml stores whatever number the field holds.
     */
    int NumberOfLogFiles = 20;
    Boolean isHostefEvtFlag = false;
    Boolean isIPCIntramessage = false;
    Boolean ipcAsService = false;
    Boolean enableEvtScreenFlag = true;
    Boolean pinpadSoundflag = true;
    String intraMessagePort, intraMessageTimeout, acceptRejectTimeOut, referralTimeOut, cashbackTimeOut, AVSDetailTimeOut, AVSResponseTimeOut, fallbackTimeOut;
    boolean checkInterMsgPortUnique;
    boolean xmlPrinterIPValid;
    String xmlPrinterIP = "";
    boolean highResolution = false;
    String uploadStordTxnNo;
    boolean isMachinIP = false;
    /**
     * Set only by setInxml, and true when the upload stored-transaction field held a number from 5
     * to 1500. When setInxml is skipped because a check failed, Ok's exit test sees the value from
     * the previous save, which is false at start.
     */
    boolean ValiduploadStordTxnNo = false;
    /**
     * Cleared at the start of setTerminalPropertyfile and set true by IPValidator when an address
     * does not match. Ok exits only while it is false.
     */
    boolean hasValidationError;
    /**
     * Version string shown in the title. It is the last line of version.txt, or the value from
     * yes.yeseft.Version.getVersion when reading that file throws an IOException.
     */
    public static String VersionForCountry = "";
    /**
     * When true, Ok stores a salted hash of the XML instead of the plain one, and setDisplay
     * forces the always-on-top box on whatever the file says.
     */
    public static boolean  Candaflag = false;
    public static boolean USAflag = false;
    boolean disableReceiptHeader = false;
    boolean validIntraMsgTimeOuts = false;
    String msg1, msg2, msg3;
    /**
     * Set true by the constructor before the title is built. It selects the three-part title
     * format, forces the upgrade boxes on in setDisplay and getParitcularInstance, and makes
     * setDisplay write the form back to the XML when instances already exist.
     */
    public static boolean isP2PE = false;
    String idleTime="";

    public void setreference(YESEFTConfig yeseftconfig)
    {
        yeseftconfig2=yeseftconfig;
        // The same frame reference is handed to the instance panel through
        // setrefernceofyeseftconfig, so the panel and yeseftconfig2 point at one object.
        instance.setrefernceofyeseftconfig(yeseftconfig2);
    }
    /**
     * Method: loadMessageBundle load the message resource bundle to
     * load appropriate labels according to language and country
     */
    public void loadMessageBundle() {
        // Both combos must have a selection, because a null item makes the equals calls below
        // throw. When no branch matches, the combo text itself, not a code, is what stays in
        // language_ and country_.
        language_ = (String) common.jcmbLanguage.getSelectedItem();
        country_ = (String) common.jcmbCountry.getSelectedItem();

        // Only five display pairs are recognised. German with Germany becomes de and GE, so the
        // bundle is loaded for the locale de_GE. setDisplay, getParitcularInstance and setInxml
        // use the same GE code when they map between codes and combo text, so all four mappings
        // must change together.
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


        // The locale is built through the getters, so it uses whatever the branches above left in
        // the fields. MessageResource.load receives the bundle base name and this locale, and
        // later getMessage calls in this class always pass an English default as their second
        // argument.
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

    /**
     * Builds and shows the frame in a fixed order. The home directory and version come first, then
     * the title, the button bar and every listener, then setDisplay to fill and add the panels,
     * and only after that visibility, packing and the message bundle.
     */
    public YESEFTConfig() {


        FileInputStream fstream = null;
        try {
            // The home directory comes from OSInjectionValidation. When it reports none, a fixed
            // Windows-style path is used instead, and every file path in the class is built from
            // this one value.
            melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();

            if (melviRoHome == null) {
                melviRoHome = "c:/YESEFT";
            }

            // A missing version.txt is created empty. Reading an empty file sets nothing, so
            // VersionForCountry keeps its initial empty string and the title code below falls into
            // its catch: substring(0, 1) on an empty string throws, and the title reads version
            // 3.0.0. If the home folder itself is missing, createNewFile throws and the packaged
            // version is used instead.
            File file = new File(melviRoHome + "/version.txt");
            // if file doesnt exists, then create it
            if (!file.exists()) {
                file.createNewFile();
            }

            // Set before the title is built, so any version that is not four characters long takes
            // the isP2PE branch rather than the last else.
            isP2PE = true;
            new Version();
            fstream = new FileInputStream(melviRoHome + "/version.txt");
            String strLine;
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            // the last line of version.txt is the version
            while ((strLine = br.readLine()) != null) {

                // A blank last line also counts, so a file whose final line is empty yields an
                // empty version, and the title then falls back to 3.0.0 through the catch below.
                VersionForCountry = strLine;
            }
            in.close();
        } catch (IOException ex) {
            // Only an IOException reaches here. The version then comes from the packaged Version
            // class instead of the file, and the stack trace is printed.
            VersionForCountry = yes.yeseft.Version.getVersion();
            ex.printStackTrace();
        } finally {
            try {
                if (fstream != null) {
                    fstream.close();
                }
            } catch (Exception e) {
            }
        }


        // Let ENTER press a focused button the same way SPACE does
        InputMap im = (InputMap) UIManager.getDefaults().get("Button.focusInputMap");

        // The ENTER bindings reuse the actions that SPACE is bound to. Because the map comes from
        // the UIManager defaults, the change affects every JButton that uses the current look and
        // feel, not only the ones in this frame.
        Object pressedAction = im.get(KeyStroke.getKeyStroke("pressed SPACE"));
        Object releasedAction = im.get(KeyStroke.getKeyStroke("released SPACE"));

        im.put(KeyStroke.getKeyStroke("pressed ENTER"), pressedAction);
        im.put(KeyStroke.getKeyStroke("released ENTER"), releasedAction);


        // The writer is bound to the path as it stands now. It is built once, after melviRoHome is
        // resolved, and later changes to melviRoHome would not move it.
        writer = new XMLConfigurationWriter(melviRoHome + "/conf/YESEFTConfiguration.xml");



        try {
            String str1 = VersionForCountry;

            // Each character becomes one dotted part. A four-character string such as 3105 gives
            // version 3.1.0.5. Any other length keeps only the first three characters, so 310
            // gives 3.1.0 and 31050 also gives 3.1.0. A string shorter than three characters
            // throws inside substring, and the catch sets version 3.0.0.
            if (str1.length() == 4) {

                setTitle("Configure YESEFT (version "
                        + str1.substring(0, 1) + "."
                        + str1.substring(1, 2) + "."
                        + str1.substring(2, 3) + "."
                        + str1.substring(3, 4) + ")");

            } else if (isP2PE) {
                setTitle("Configure YESEFT (version "
                        + str1.substring(0, 1) + "."
                        + str1.substring(1, 2) + "."
                        + str1.substring(2, 3) + ")");
            } else {
                setTitle("Configure YESEFT (version "
                        + str1.substring(0, 1) + "."
                        + str1.substring(1, 2) + "."
                        + str1.substring(2, 3) + ")");
            }

        } catch (Exception ex) {
            setTitle("Configure YESEFT (version 3.0.0)");
        }

        // Content pane with a GridBagLayout. setDisplay later adds the common panel at row 0, the
        // instance panel at row 1 and the tabs at row 2, while the button bar goes into row 4
        // below them.
        jc = getContentPane();
        setResizable(false);
        jc.setLayout(new GridBagLayout());

        buttons = new JPanel();
        buttons.setLayout(new GridBagLayout());
        buttons.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        picture = new JLabel();

        picture.setFont(picture.getFont().deriveFont(Font.ITALIC));

        picture.setHorizontalAlignment(JLabel.CENTER);
        picture.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        // A component holds one border at a time, so this raised bevel replaces the empty border
        // set on the line before.
        picture.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        OSInjectionValidation.getYESEFTHomeFromEnv();
        // The picture is loaded from the images folder under melviRoHome. A missing file yields an
        // icon with no image rather than an exception, so the bar still lays out.
        ImageIcon icon = new ImageIcon(melviRoHome + "/images/emboss.jpg");


        picture.setIcon(icon);
        jbOk = new JButton("Ok");
        jbOk.setMnemonic(KeyEvent.VK_O);
        jbApply = new JButton("Apply");
        jbApply.setMnemonic(KeyEvent.VK_A);
        jbCancel = new JButton("Cancel");
        jbCancel.setMnemonic(KeyEvent.VK_C);

        GridBagConstraints c1 = new GridBagConstraints();

        // Each cell in the button bar gets 20 pixels of inset left and right. The four components
        // sit in columns 0 to 3 of row 0, in this order: picture, Ok, Apply, Cancel.
        c1.insets = new Insets(2, 20, 2, 20);

        c1.gridx = 0;
        c1.gridy = 0;
        buttons.add(picture, c1);
        c1.gridx = 1;
        c1.gridy = 0;
        buttons.add(jbOk, c1);
        c1.gridx = 2;
        c1.gridy = 0;
        buttons.add(jbApply, c1);
        c1.gridx = 3;
        c1.gridy = 0;
        buttons.add(jbCancel, c1);

        // These weights, insets and anchor stay on c and are reused for the panels that setDisplay
        // adds later. Only gridy is set here, to 4, so the bar sits below rows 0 to 2.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(10, 5, 5, 5);
        c.anchor = GridBagConstraints.LINE_START;
        c.gridy = 4;
        add(buttons, c);

        /*------------------------------
         * Run the Upgrade Command-Start
         * ---------------------------*/
        tabbpane.objSoftwareUpgrade.Runupgrade.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {

                // The upgrade button asks whether to save first. Yes writes the XML through
                // Runsoftwareupgrade and then starts a separate Java process for the upgrade tool.
                // No opens the upgrade GUI in this JVM without saving. Cancel, or closing the
                // dialog, does nothing.
                String saveChangeMsg1 = MessageResource.getMessage("saveChangeMsg1", "Save Changes before the");
                String saveChangeMsg2 = MessageResource.getMessage("saveChangeMsg2", "application");
                String saveChangeMsg3 = MessageResource.getMessage("saveChangeMsg3", "to run software");
                String saveChangeMsg4 = MessageResource.getMessage("saveChangeMsg4", "updates?");
                String yes1 = MessageResource.getMessage("yes", "Yes");
                String no = MessageResource.getMessage("no", "No");
                String cancel = MessageResource.getMessage("cancel", "Cancel");
                // Each mnemonic is the first character's code written as a decimal string, so a
                // Yes label gives 'Y' and "89". Each translated label must be non-empty, or
                // charAt(0) throws. The UIManager keys set below stay in force for every later
                // option pane in the JVM, including the plain message dialogs.
                char chyes = yes1.charAt(0);
                char chno = no.charAt(0);
                char chcancel = cancel.charAt(0);
                String asciiValueyes = String.valueOf((int) chyes);
                String asciiValueno = String.valueOf((int) chno);
                String asciiValuecancel = String.valueOf((int) chcancel);
                JLabel optionLabel = new JLabel("<HTML><FONT COLOR = Blue>" + saveChangeMsg1 + "</FONT><FONT COLOR = RED> <B>" + saveChangeMsg2 + "</B></FONT> <FONT COLOR = Blue>" + saveChangeMsg3 + "<BR>" + saveChangeMsg4 + "</FONT></HTML>");
                UIManager.put("OptionPane.yesButtonText", yes1);
                UIManager.put("OptionPane.noButtonText", no);
                UIManager.put("OptionPane.cancelButtonText", cancel);
                UIManager.put("OptionPane.yesButtonMnemonic", asciiValueyes);
                UIManager.put("OptionPane.noButtonMnemonic", asciiValueno);
                UIManager.put("OptionPane.cancelButtonMnemonic", asciiValuecancel);

                // showConfirmDialog returns 0 for yes, 1 for no, 2 for cancel and -1 when the
                // dialog is closed; only 0 and 1 have cases.
                int confirm = JOptionPane.showConfirmDialog(null, optionLabel,
                        "JVTConfig", JOptionPane.YES_NO_CANCEL_OPTION);
                switch (confirm) {

                    // Yes path: the XML is written first, so the upgrade process starts from the
                    // saved form values.
                    case 0:
                        String yesPayhome = "";
                        yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
                        if (yesPayhome == null) {
                            yesPayhome = "c:/YESEFT";
                        }
                        // Runsoftwareupgrade works on the instance in selectedInstance, which is
                        // the last one saved, not necessarily the one now shown in the combo.
                        Runsoftwareupgrade();
                        osname = OSInjectionValidation.getOsName();
                        // The command is built only when the OS name is known. Its first three
                        // characters decide the form: a name starting with Win gets quoted paths,
                        // backslashes and semicolon separators, and any other name gets unquoted
                        // forward-slash paths joined by colons. A name shorter than three
                        // characters makes substring throw.
                        if (osname != null && osname.length() > 0) {
                            String nameOS2 = osname.substring(0, 3);
                            if (nameOS2.equals("Win")) {
                                // The class path holds the serial library jar, the properties
                                // folder and the upgrade jar, and the language_ and country_
                                // values go last as program arguments. With a home of C:/app, the
                                // first entry reads "C:/app\lib\jSerialComm-2.4.2.jar" followed by
                                // a semicolon, because the code mixes the home's slashes with
                                // backslashes.
                                command = "java -DYESPAY_HOME=\""
                                        + melviRoHome
                                        + "\"" + " -Djava.library.path=\""
                                        + melviRoHome + "\\bin\""
                                        + " -classpath \""
                                        + melviRoHome + "\\lib\\jSerialComm-2.4.2.jar\";"
                                        + "\"" + melviRoHome + "\\properties\";"
                                        + "\"" + melviRoHome + "\\installUpdate.jar\""
                                        + " yes.yeseft.softwareupgrade.UpgradeUtilStartupGUI"
                                        + " -configUpgrade "
                                        + language_ + " " + country_;
                            } else {
                                command = "java -DYESPAY_HOME="
                                        + melviRoHome
                                        + " -Djava.library.path="
                                        + melviRoHome + "/bin"
                                        + " -classpath "
                                        + melviRoHome + "/lib/jSerialComm-2.4.2.jar:"
                                        + melviRoHome + "/properties/:"
                                        + melviRoHome + "/installUpdate.jar"
                                        + " yes.yeseft.softwareupgrade.UpgradeUtilStartupGUI"
                                        + " -configUpgrade "
                                        + language_ + " " + country_;
                            }
                        }

                        // OSInjectionValidation.checkRuntime receives the whole command string. A
                        // failure to launch is logged at SEVERE and the frame stays open.
                        try {
                            OSInjectionValidation.checkRuntime(command);
                        } catch (Exception ex) {
                            Logger.getLogger(YESEFTConfig.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        break;

                    case 1:
                        // No skips Runsoftwareupgrade, so unsaved form values are not written
                        // before the upgrade GUI is initialised inside this process.
                        UpgradeUtilStartupGUI up1 = new UpgradeUtilStartupGUI();
                        up1.initialize();

                        break;
                }
            }
        });

        /*------------------------------
         * Run the Upgrade Command-End
         * ---------------------------*/

        instance.jcmbInstance.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // JComboBox fires this action whenever its selection is set, including by code, so
                // each change reloads every tab from the XML for the new index.
                getParitcularInstance();
            }
        });

        // Ok flow: run the checks, write the XML only if the listed flags are true, hash the XML
        // into instance.properties, rewrite the terminal properties, copy both files into
        // configBackup, and exit only when every flag in the final test holds. Any exception in
        // the first part shows a dialog and returns before the backup.
        jbOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {



                try {

                    String str1 = "";
                    Properties props = new Properties();
                    Properties prpt = new Properties();
                    Properties prpt1 = new Properties();
                    Properties prpt2 = new Properties();
                    String confDir = OSInjectionValidation.getConfDir();
                    int i = 0;

                    String yesPayhome = "";
                    yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
                    if (yesPayhome == null) {
                        yesPayhome = "c:/YESEFT";
                    }

                    // doValidations sets the check flags and may show several dialogs in a row.
                    // The printer IP check then sets xmlPrinterIPValid, which both the write test
                    // and the exit test include.
                    doValidations();
                    XMLPrinterIPValidator(tabbpane.objReceipt.jtfXMLPrinterIP.getText().trim());
                    i = instance.jcmbInstance.getSelectedIndex();

                    String msg1 = "", msg2 = "", msg3 = "";

                    msg1 = tabbpane.objLooknFeel.jtpedidealmsg1.getText();
                    msg2 = tabbpane.objLooknFeel.jtpedidealmsg2.getText();
                    msg3 = tabbpane.objLooknFeel.jtpedidealmsg3.getText();
                    // Overlong PED idle messages do not block the save. The field is cleared after
                    // the dialog, and setInxml below reads the cleared field, so a 17-character
                    // first message is saved as an empty string.
                    if (msg1.length() > 16) {
                        JOptionPane.showMessageDialog(null, "PED Idle Message1 length should not be more than 16 charecters");
                        tabbpane.objLooknFeel.jtpedidealmsg1.setText("");
                    }
                    if (msg2.length() > 16) {
                        JOptionPane.showMessageDialog(null, "PED Idle Message2 length should not be more than 16 charecters");
                        tabbpane.objLooknFeel.jtpedidealmsg2.setText("");
                    }
                    if (msg3.length() > 16) {
                        JOptionPane.showMessageDialog(null, "PED Idle Message3 length should not be more than 16 charecters");
                        tabbpane.objLooknFeel.jtpedidealmsg3.setText("");

                    }
                    // setInxml runs only when every listed flag is true,
                    // xmlPrinterIPValid included. If any check fails, nothing is
                    // written, but the hash and terminal file steps below still run.
                    if (checkReceiptDirUnique == true
                            && checkReceiptPortUnique == true
                            && checkInterfacePortUnique == true
                            && checkInputDirUnique == true
                            && checkOutputDirUnique == true
                            && checkCardTimetiout == true
                            && checkInterMsgPortUnique == true
                            && xmlPrinterIPValid == true
                            && idleTimeout == true) {
                        setInxml();
                    }
                    // The hash is taken of the XML file as it is on disk after the optional write.
                    // With Candaflag set, getSaultedHashForFile is called instead of
                    // getHashForFile; both receive the path under the home directory and the name
                    // SHA1.
                    String content = null;
                    if (Candaflag) {
                        content = SecurityUtils.getSaultedHashForFile(yesPayhome + "/conf/YESEFTConfiguration.xml", "SHA1");
                    } else {
                        content = SecurityUtils.getHashForFile(yesPayhome + "/conf/YESEFTConfiguration.xml", "SHA1");
                    }
                    String nFile = null;

                    // instance.properties is always the one in the root properties folder,
                    // whatever instance is selected.
                    nFile = melviRoHome + "/properties/" + "instance.properties";

                    // The file must exist. A missing file throws here, and the outer catch shows
                    // the save error and returns, so there is no backup and no exit.
                    // Properties.store rewrites the whole file, so comments in the original are
                    // not kept and key order can change.
                    try (FileInputStream propsIn = new FileInputStream(nFile)) {
                        props.load(propsIn);
                    }

                    props.setProperty("ConfigHash", content);
                    try (FileOutputStream propsOut = new FileOutputStream(nFile)) {
                        props.store(propsOut, null);
                    }

                    // selectedInstance is set before setTerminalPropertyfile because
                    // languagepropsloadfile, which it calls, picks its folder from this field
                    // rather than from the argument.
                    selectedInstance = i;
                    // The terminal, language, event and interface properties are written here even
                    // when the checks above failed and setInxml was skipped.
                    setTerminalPropertyfile(tabbpane.objGeneral.Pinpad.getSelectedItem(), selectedInstance, tabbpane.objReceipt.jtfReceiptPort.getText());

                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Parse errors thrown from setInxml land here too, for example a non-numeric
                    // receipt width or log count, and the method returns before backing anything
                    // up.
                    JOptionPane.showMessageDialog(null, "Unable to save the configuration: " + e1, "", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // The backup runs only when the save block above completed, and it copies
                // instance.properties only after ConfigHash has been stored, so the backup pair
                // carries a matching hash. Index i in both arrays must name the same file.
                String sourceLocation[] = {"/properties/instance.properties", "/conf/YESEFTConfiguration.xml"};
                String destinationLocation[] = {"/properties/configBackup/instance.properties", "/properties/configBackup/YESEFTConfiguration.xml"};
                // mkdir creates only the last folder, so this relies on melviRoHome/properties
                // existing. copyFile then overwrites any earlier backup files with the same names.
                File backuplocation = new File(melviRoHome + "/properties/configBackup");
                if (!backuplocation.exists()) {
                    backuplocation.mkdir();
                }
                // The bound of 2 matches the two path arrays. A copy failure is printed, and the
                // other file is still copied.
                for (int i = 0; i < 2; i++) {
                    try {
                        copyFile(new File(melviRoHome + sourceLocation[i]), new File(melviRoHome + destinationLocation[i]));
                    } catch (IOException e1) {

                        e1.printStackTrace();
                    }
                }
                // The exit test adds hasValidationError, the upload-number flag and checkComPort
                // to the write test's flags. When any of them fails, the frame stays open with the
                // values on screen, although the properties files above have already been written.
                if (hasValidationError == false
                        && ValiduploadStordTxnNo == true
                        && xmlPrinterIPValid == true
                        && checkReceiptDirUnique == true
                        && checkReceiptPortUnique == true
                        && checkInterfacePortUnique == true
                        && checkInputDirUnique == true
                        && checkOutputDirUnique == true
                        && checkCardTimetiout == true
                        && checkComPort == true
                        && checkInterMsgPortUnique == true
                        && idleTimeout == true) {
                    // Ends the JVM with status 0; nothing after this call runs.
                    System.exit(0);

                }


            }
        });

        /*------------------------------
         * Apply to Save the Values
         * ---------------------------*/

        jbApply.addActionListener(new ActionListener() {

            // Apply runs the same checks and writes without exiting. It does not hash the XML into
            // instance.properties and makes no backup.
            public void actionPerformed(ActionEvent e) {

                doValidations();
                // The text is passed here untrimmed, but the validator trims it itself, so the
                // result matches the Ok path.
                XMLPrinterIPValidator(tabbpane.objReceipt.jtfXMLPrinterIP.getText());
                int j = instance.jcmbInstance.getSelectedIndex();
                int numberOfLogFiles = 20;
                try {
                    // A non-number shows a dialog and leaves 20, which then passes the range
                    // check. A number outside 20 to 999 only warns. Neither stops the save,
                    // because setInxml parses the field again on its own.
                    numberOfLogFiles = Integer.valueOf(tabbpane.objGeneral.txnNumberOfLogFiles.getText());
                } catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(null, "Please Enter Only Numbers in 'Number Of Log Files' field.");
                }

                if (numberOfLogFiles < 20 || numberOfLogFiles > 999) {
                    JOptionPane.showMessageDialog(null, "Please set NumberOfLogFiles from 20 to 999 .");
                }

                String msg1 = "", msg2 = "", msg3 = "";

                msg1 = tabbpane.objLooknFeel.jtpedidealmsg1.getText();
                msg2 = tabbpane.objLooknFeel.jtpedidealmsg2.getText();
                msg3 = tabbpane.objLooknFeel.jtpedidealmsg3.getText();
                // Same 16-character rule as Ok: an overlong message is cleared and saved empty.
                if (msg1.length() > 16) {
                    JOptionPane.showMessageDialog(null, "PED Idle Message1 length should not be more than 16 charecters");
                    tabbpane.objLooknFeel.jtpedidealmsg1.setText("");
                }
                if (msg2.length() > 16) {
                    JOptionPane.showMessageDialog(null, "PED Idle Message2 length should not be more than 16 charecters");
                    tabbpane.objLooknFeel.jtpedidealmsg2.setText("");
                }
                if (msg3.length() > 16) {
                    JOptionPane.showMessageDialog(null, "PED Idle Message3 length should not be more than 16 charecters");
                    tabbpane.objLooknFeel.jtpedidealmsg3.setText("");
                }

                // Apply's write test leaves out checkCardTimetiout and checkInterMsgPortUnique, so
                // Apply can write values that Ok would hold back.
                if (checkReceiptDirUnique == true
                        && checkReceiptPortUnique == true
                        && checkInterfacePortUnique == true
                        && checkInputDirUnique == true
                        && checkOutputDirUnique == true
                        && xmlPrinterIPValid == true
                        && idleTimeout == true) {
                    setInxml();
                }
                selectedInstance = j;
                // The terminal properties are written after the XML and regardless of the checks,
                // using the instance index just read from the combo.
                setTerminalPropertyfile(tabbpane.objGeneral.Pinpad.getSelectedItem(), selectedInstance, tabbpane.objReceipt.jtfReceiptPort.getText());

            }
        });

        // Reshapes the General and Receipt tabs for the chosen pinpad. It first resets the port
        // controls to the serial layout; then the IP-connected entries show the IP port field
        // instead, and the printer list is rebuilt from the installed print services.
        tabbpane.objGeneral.Pinpad.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                String select = (String) tabbpane.objGeneral.Pinpad.getSelectedItem();
                Object printer1 = tabbpane.objReceipt.jcmbPrinter.getSelectedItem();

                if (tabbpane.objReceipt.jcbprint.isSelected()) {

                    if (printer1 == "TM-T70-i-XML Printer" || printer1.equals("TM-T70-i-XML Printer")) {


                        tabbpane.objReceipt.jtfXMLPrinterIP.setEnabled(true);
                    }
                    tabbpane.objReceipt.jcmbPrinter.setEnabled(true);
                }

                // Default layout for serial pinpads: one COM port combo visible, the second port
                // and the IP port field hidden, and the extra printer box hidden and unticked, so
                // setInxml stores false for it.
                tabbpane.objGeneral.Jcmcomport.setVisible(true);
                tabbpane.objGeneral.Comport.setVisible(true);
                tabbpane.objGeneral.Jcmcomport1.setVisible(false);
                tabbpane.objGeneral.ComPort1.setVisible(false);
                tabbpane.objGeneral.Cardreader.setVisible(false);
                tabbpane.objGeneral.pinpadport.setVisible(false);
                tabbpane.objGeneral.txnpinpadport.setVisible(false);
                tabbpane.objReceipt.jcbVx670printer.setVisible(false);
                tabbpane.objReceipt.jcbVx670printer.setSelected(false);

                // For this entry the gratuity prompt is enabled, auto sensing is disabled, and the
                // receipt box is ticked and enabled. The printer list is rebuilt with the pinpad's
                // own printer first and the network XML printer second, followed by each installed
                // print service.
                if (select != null && (select.equals("iWL250-IP"))) {
                    tabbpane.objGeneral.ask.setEnabled(true);
                    tabbpane.objGeneral.pinpadport.setVisible(true);
                    tabbpane.objGeneral.txnpinpadport.setVisible(true);
                    tabbpane.objGeneral.Jcmcomport1.setVisible(false);
                    tabbpane.objGeneral.Comport.setVisible(false);
                    tabbpane.objGeneral.Jcmcomport.setVisible(false);
                    tabbpane.objGeneral.ComPort1.setVisible(false);
                    tabbpane.objGeneral.Cardreader.setVisible(false);
                    tabbpane.objGeneral.ssl.setVisible(false);
                    tabbpane.objGeneral.autoSensing.setEnabled(false);
                    tabbpane.objReceipt.jcbprint.setSelected(true);
                    tabbpane.objReceipt.jcbprint.setEnabled(true);

                    tabbpane.objReceipt.jcmbPrinter.removeAllItems();
                    // A service name longer than 30 characters switches the list font from 12 to
                    // 11 points. The preferred size of 300 by 20 pixels is set twice with the same
                    // value.
                    tabbpane.objReceipt.jcmbPrinter.setPreferredSize(new java.awt.Dimension(300, 20));
                    tabbpane.objReceipt.jcmbPrinter.setFont(new Font("Arial", Font.BOLD, 12));
                    tabbpane.objReceipt.jcmbPrinter.addItem("IWL250 Printer");
                    PrintService services[] = PrintServiceLookup.lookupPrintServices(null, null);
                    tabbpane.objReceipt.jcmbPrinter.setPreferredSize(new java.awt.Dimension(300, 20));
                    tabbpane.objReceipt.jcmbPrinter.addItem("TM-T70-i-XML Printer");
                    if (services.length == 0) {
                    } else {

                        for (int i = 0; i < services.length; i++) {
                            tabbpane.objReceipt.jcmbPrinter.addItem(services[i].getName());
                            if (services[i].getName().length() > 30) {
                                tabbpane.objReceipt.jcmbPrinter.setFont(new Font("Arial", Font.BOLD, 11));
                            }
                            // prsntsize records whether a service has been seen, and the first
                            // service seen removes the placeholder entry. After removeAllItems the
                            // placeholder is not in the list, so removeItem changes nothing here.
                            if (tabbpane.objReceipt.prsntsize == 0) {
                                tabbpane.objReceipt.prsntsize++;
                                tabbpane.objReceipt.jcmbPrinter.removeItem("no printer");

                            }
                        }
                    }
                    // Print flags are read for instance 0 and for the selected instance. The
                    // second setSelected wins, so the box shows the selected instance's flag. With
                    // no stored instances both flags stay false.
                    int length = config1.getInstanceConfigurationList().getInstanceConfigurationCount();
                    int w = instance.jcmbInstance.getSelectedIndex();
                    boolean printReceiptFlag = false;
                    boolean printReceiptFlag_Ins = false;
                    if (length != 0) {


                        printReceiptFlag = config1.getInstanceConfigurationList().
                                getInstanceConfiguration(0).getPrintReceiptFlag();



                        printReceiptFlag_Ins = config1.getInstanceConfigurationList().
                                getInstanceConfiguration(w).getPrintReceiptFlag();
                    }

                    tabbpane.objReceipt.jcbprint.setSelected(printReceiptFlag);
                    tabbpane.objReceipt.jcbprint.setSelected(printReceiptFlag_Ins);

                    // Instance 0's printer is selected first, and the selected instance's printer
                    // replaces it when that instance prints. A non-editable combo ignores
                    // setSelectedItem for a name not in its list, so a stored printer that is no
                    // longer installed leaves the current selection unchanged.
                    if (printReceiptFlag) {
                        tabbpane.objReceipt.jcmbPrinter.setSelectedItem(config1.getInstanceConfigurationList().
                                getInstanceConfiguration(0).getPrinter());

                    } else {
                        tabbpane.objReceipt.jcmbPrinter.setEnabled(false);
                    }
                    if (printReceiptFlag_Ins) {
                        tabbpane.objReceipt.jcmbPrinter.setSelectedItem(config1.getInstanceConfigurationList().
                                getInstanceConfiguration(w).getPrinter());

                    }


                } else {
                    try {
                        // Serial path: auto sensing is offered only when the OS name starts with
                        // Win, and it is unticked and disabled when the XML holds more than one
                        // instance.
                        if (OSInjectionValidation.getOsName() != null && OSInjectionValidation.getOsName().startsWith("Win")) {
                            tabbpane.objGeneral.autoSensing.setEnabled(true);
                        }
                        tabbpane.objReceipt.jcmbPrinter.removeAllItems();
                        int length = config1.getInstanceConfigurationList().getInstanceConfigurationCount();
                        int w = instance.jcmbInstance.getSelectedIndex();
                        if (length>1 ) {
                            tabbpane.objGeneral.autoSensing.setSelected(false);
                            tabbpane.objGeneral.autoSensing.setEnabled(false);
                        }
                        boolean printReceiptFlag = false;
                        boolean printReceiptFlag_Ins = false;
                        if (length != 0) {


                            printReceiptFlag = config1.getInstanceConfigurationList().
                                    getInstanceConfiguration(0).getPrintReceiptFlag();



                            printReceiptFlag_Ins = config1.getInstanceConfigurationList().
                                    getInstanceConfiguration(w).getPrintReceiptFlag();
                        }

                        tabbpane.objReceipt.jcbprint.setSelected(printReceiptFlag);
                        tabbpane.objReceipt.jcbprint.setSelected(printReceiptFlag_Ins);
                        tabbpane.objReceipt.jcbprint.setEnabled(true);

                        PrintService services[] = PrintServiceLookup.lookupPrintServices(null, null);

                        tabbpane.objReceipt.jcmbPrinter.setPreferredSize(new java.awt.Dimension(300, 20));
                        tabbpane.objReceipt.jcmbPrinter.addItem("TM-T70-i-XML Printer");
                        if (services.length == 0) {
                        } else {

                            for (int i = 0; i < services.length; i++) {
                                tabbpane.objReceipt.jcmbPrinter.addItem(services[i].getName());
                                if (services[i].getName().length() > 30) {
                                    tabbpane.objReceipt.jcmbPrinter.setFont(new Font("Arial", Font.BOLD, 11));
                                }
                                if (tabbpane.objReceipt.prsntsize == 0) {
                                    tabbpane.objReceipt.prsntsize++;
                                    tabbpane.objReceipt.jcmbPrinter.removeItem("no printer");

                                }
                            }
                        }



                        // The second call wins, so the printer combo ends up enabled exactly when
                        // the selected instance prints receipts.
                        tabbpane.objReceipt.jcmbPrinter.setEnabled(printReceiptFlag);
                        tabbpane.objReceipt.jcmbPrinter.setEnabled(printReceiptFlag_Ins);


                        if (printReceiptFlag) {
                            tabbpane.objReceipt.jcmbPrinter.setSelectedItem(config1.getInstanceConfigurationList().
                                    getInstanceConfiguration(0).getPrinter());

                        }
                        if (printReceiptFlag_Ins) {
                            tabbpane.objReceipt.jcmbPrinter.setSelectedItem(config1.getInstanceConfigurationList().
                                    getInstanceConfiguration(w).getPrinter());

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                // These two IP entries have just gone through the serial branch above, which
                // rebuilt the printer list. Here they also get the IP port field in place of the
                // COM port combos, and the SSL box is hidden.
                if (select != null && (select.equals("iPP350-UK-CTLS-IP") || select.equals("iPP350-IP"))) {
                    tabbpane.objGeneral.ask.setEnabled(true);
                    tabbpane.objGeneral.pinpadport.setVisible(true);
                    tabbpane.objGeneral.txnpinpadport.setVisible(true);
                    tabbpane.objGeneral.Jcmcomport1.setVisible(false);
                    tabbpane.objGeneral.Comport.setVisible(false);
                    tabbpane.objGeneral.Jcmcomport.setVisible(false);
                    tabbpane.objGeneral.ComPort1.setVisible(false);
                    tabbpane.objGeneral.Cardreader.setVisible(false);
                    tabbpane.objGeneral.ssl.setVisible(false);

                } else if (select != null && (select.equals("Verifone VX820-CTLS") || select.equals("Verifone P400"))) {
                    // For the two entries tested by this branch, the gratuity prompt is disabled
                    // and the pinpad sound box enabled.
                    tabbpane.objGeneral.ask.setEnabled(false);
                    tabbpane.objGeneral.pinpadSound.setEnabled(true);
                }

            }
        });


        // Ticking the print box enables the printer combo, and in the POS environment with one
        // specific pinpad entry it also shows the extra printer box. Unticking hides and clears
        // that box, so the flag saved by setInxml is false.
        tabbpane.objReceipt.jcbprint.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String jcbPrint = e.getActionCommand();
                if (tabbpane.objReceipt.jcbprint.isSelected()) {
                    tabbpane.objReceipt.jcmbPrinter.setEnabled(true);
                    // Both the environment and pinpad combos must have a selection here; the
                    // environment item is cast to String before the comparison.
                    if (((String) common.jcmbEnvir.getSelectedItem()).equals("POS")) {
                        if (tabbpane.objGeneral.Pinpad.getSelectedItem().equals("Verifone VX670")) {
                            tabbpane.objReceipt.jcbVx670printer.setVisible(true);
                            tabbpane.objReceipt.jcbVx670printer.setEnabled(true);
                        }
                    }

                } else {
                    tabbpane.objReceipt.jcmbPrinter.setEnabled(false);

                    tabbpane.objReceipt.jcbVx670printer.setVisible(false);
                    tabbpane.objReceipt.jcbVx670printer.setEnabled(false);
                    tabbpane.objReceipt.jcbVx670printer.setSelected(false);
                }



            }
        });


        /*******************************************************
         * Cancel Button-Exit Pressed Start
         * *****************************************************/
        jbCancel.addActionListener(new ActionListener() {

            // Exits at once, without checks and without saving. The window's close button does the
            // same through EXIT_ON_CLOSE.
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        /*******************************************************
         * Cancel Button-Exit Pressed End
         * *****************************************************/
        setDisplay();
        setVisible(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // pack runs after setDisplay has added the panels, so the frame is sized to them. The
        // frame is made visible before it is packed.
        pack();
        // c5 is not assigned anywhere in this class, so the reference is null and the frame is
        // centred on the screen.
        setLocationRelativeTo(c5);
        // Runs last, so the language and country combos already hold the stored values that
        // setDisplay put there. The button captions were set as fixed text earlier and do not
        // change.
        loadMessageBundle();

    }

    /**
     * Copies source to dest in 1024-byte chunks, truncating dest first. Open and read errors are
     * caught and printed inside, so a missing source leaves dest untouched and the method returns
     * normally; only the close calls can throw the declared IOException.
     */
    public void copyFile(File source, File dest)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, and the loop also stops on a zero-length read.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Runs the checks in a fixed order. Each one reads the XML again, compares it against the form
     * and sets its own flag, and each failure shows its own dialog, so one button press can raise
     * several dialogs in turn.
     */
    void doValidations() {
        checkReceiptDirUnique();
        checkIntraMsgTimeOut();
        checkReceiptPortUnique();
        checkInterfacePortUnique();
        checkInputDirUnique();
        checkOutputDirUnique();
        checkCardTimetiout();
        checkInterMsgPortUnique();

        checkIdleTimeout();
    }

    /**
     * Loads evt.properties through CProperties, adds an entry with key Configuration and value
     * XML, and saves to the same path. Any exception is printed and ignored.
     */
    public void writeToFile() {
        try {
            String nFile = null;

            nFile = melviRoHome + "/properties/" + "evt.properties";

            // Load properties from file, add a property, and save back into file
            CProperties someProperties = new CProperties();

            someProperties.load(nFile);

            CProperty prop1 = new CProperty();
            prop1.key = "Configuration";
            prop1.value = "XML";

            someProperties.add(prop1);

            someProperties.save(nFile);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Fills every tab from the first stored instance, or from the tab defaults when the XML holds
     * none, and then adds the three panels. Many local variables share names with fields, so most
     * values go straight into controls rather than into fields.
     */
    public void setDisplay(){
        // Black is the fallback colour when the stored number is negative or above 16777215,
        // because no branch below replaces this string.
        String hstr="000000";
        try{
            String xmlPath = melviRoHome+"/conf/YESEFTConfiguration.xml";
            // When the file cannot be read, the message is printed and config1 keeps its earlier
            // content, which on the first call is an empty configuration with a count of 0.
            FileReader fr= new FileReader(xmlPath);
            config1=YESEFTConfiguration.unmarshal(fr);
            fr.close();
        }
        catch(Exception ex){
            System.err.println("setDisplay(); creating new configuration...");
        }
        // This local Classpath is built with a backslash and hides the field of the same name; it
        // is what the common panel shows.
        String Classpath=melviRoHome+"\\yespay-cps.jar";
        String BaseDir1=melviRoHome;
        int length=config1.getInstanceConfigurationList().getInstanceConfigurationCount();
        
        // Shows the merchant and terminal ids of instance 0 on the instance panel before anything
        // else is filled.
        loadTerminalEmvCodes(0);
        
        Boolean PrintReciept,Vx670Printer,Sendtrans,enablePinByPass=false,disableCancel=false,debugMode=false,askGratuity=false,Extendpinmseg;
        boolean extenDebug=false;
        Boolean details=true,useAvs=false,alwaysTop=false,fullScreen=false,amtConfReq=false,askCashBack=false,creditOnly=false,merchantID=false;
        Boolean hostedEvt=false,sendReciept=false,isHostefEvtFlag1=false,ipcAsService1=false,ipcIntramessage=false, enableEvtScreenFlag1=true,pinpadSoundflag1=true,usaCreditDebitFlag=true,highResolution1=false,creditDebitVer=false,disableReceiptHeader=false,merchantReceiptFlag1=true;
        String backgroundColour,printer,Cimage="";
        // Defaults used when the XML has no instances: timeout 0, environment 1, referral mode 2,
        // delete after 30 minutes, AVS rule 0, upload limit 20, pinpad port 5000 and 20 log files.
        int Timeout=0,checkedCard=0,Port=0,recieptWidth=0,recieptPort=0,Envirindex=1,referralMode=2,deleteTrans=30,ruleIndex=0,uploadStoredTxn=20, PinPadPort=5000, NumberOfLogFiles=20 ;
        String inputDir=melviRoHome,outputDir=melviRoHome,recieptdir=melviRoHome,Cfont="Arial",top="200",left="270",LogoFile=melviRoHome+"/melviro_logo.jpg",language="en",country="GB",evtHost="127.0.0.1",xmlPrinterIp="";
        boolean autoUpgrade,Checkupgrad;
        String idleTime="10",msg1="",msg2="",msg3="";
        int size,evtPort=9000,interfaceMethod=0;
        // Intra message defaults: port 7000, message timeout 60, and 180 for each prompt except
        // referral, which is 600. setInxml uses 8000 instead when its port field is empty.
        int intraMessagePort1=7000, intraMessageTimeout1=60, acceptRejectTimeOut1=180, referralTimeOut1=600, cashbackTimeOut1=180, AVSDetailTimeOut1=180, AVSResponseTimeOut1=180, fallbackTimeOut1=180;
        int amountUnit=1,cashBackAndGratuity=1;
        
        if (USAflag) {
            country="GB";
        }
        
        String pinpadName = null;
        
        Properties props = new Properties();
        // terminal.properties for instance 0 is restored from terminalbcp.properties when it is
        // missing or has no keys, and then read for pinpad.name. Any failure is ignored and leaves
        // pinpadName null.
        String properfile = melviRoHome+"/properties/terminal.properties";
        try {
            boolean result = loadAndCheckFile(properfile);
            System.out.println("result :" + result);
            if (!result) {
                loadAndCopyBackupFile(melviRoHome +"/properties/terminalbcp.properties",properfile);
            }

            props.load(new FileInputStream(properfile));
            pinpadName = props.getProperty("pinpad.name");
        } catch (Exception e) {
        }
        
        // With stored instances, every value in this branch comes from instance 0. Other instances
        // are read only when the instance combo changes and getParitcularInstance runs.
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
            // The stored receipt port is also handed to the instance panel through xmlrecirptport.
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
            referralMode=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReferralMode();
            autoUpgrade=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAutoUpgrade();
            size=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getWindowsSize();
            Checkupgrad=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCheckUpgrade();
            
            // With isP2PE set, both upgrade options are forced on unless pinpad.name equals the
            // one name excluded here. A missing terminal file leaves pinpadName null, which counts
            // as not excluded.
            if(isP2PE && (pinpadName == null || !pinpadName.equals("Miura-CTLS"))){
                autoUpgrade = true;
                Checkupgrad = true;
            }
            
            Extendpinmseg=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getExtendedPinMessage();
            backgroundColour=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getBackGroundColor();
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

            isHostefEvtFlag1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIsHostedEvt();
            
            ipcAsService1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIPCAsService();
            
            ipcIntramessage=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIPCIntramessage();
            
            enableEvtScreenFlag1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEnableEvtScreen();
            
            pinpadSoundflag1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getpinpadSound();
            
            usaCreditDebitFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getUSACreditDebit();
            
            intraMessagePort1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMessagePort();
            
            intraMessageTimeout1=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOut();
            
            // The per-prompt timeouts come from the first entry of the instance's timeout list;
            // other entries are not read.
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
            
            // No stored instance: the values are parsed from the text the tab fields start with,
            // so those initial texts must be integers, or parseInt throws out of setDisplay and
            // the constructor. The instance panel receives the port, class path and receipt port
            // before instance.writeDefault is called.
            Timeout = Integer.parseInt(tabbpane.objGeneral.jtfCardInactivityTimeout.getText());
            checkedCard=Integer.parseInt(tabbpane.objGeneral.jtfCheckCardTimeout.getText());
            Port=Integer.parseInt(tabbpane.objInterfacing.jtfPort.getText());
            instance.xmlport1=Port;
            recieptWidth=Integer.parseInt(tabbpane.objReceipt.jtfReceiptWidth.getText());
            instance.classpath=Classpath;
            recieptPort = Integer.parseInt(tabbpane.objReceipt.jtfReceiptPort.getText().trim());
        
            instance.xmlrecirptport=recieptPort;
        
            instance.writeDefault();
        
            // Default background colour, kept in the same reversed-byte decimal form that the XML
            // uses and that the conversion below expects.
            backgroundColour="13421772";
            printer="CutePDF Writer";
            PrintReciept =false;
            Sendtrans =false;
            Vx670Printer =false;
            size=100;
            // Automatic upgrade defaults to on only with isP2PE; the startup check defaults to on
            // in every case.
            if (isP2PE) {
                autoUpgrade = true;
            } else {
                autoUpgrade = false;
            }
            Checkupgrad = true;
            Extendpinmseg =false;
            merchantReceiptFlag1 = true;
            // These assign fields, not the locals with similar names, so the locals keep their
            // initial values when they are applied to the controls below.
            isHostefEvtFlag = false;
            enableEvtScreenFlag = true;
            pinpadSoundflag = true;
            intraMessagePort1=Integer.parseInt(tabbpane.objHostedEvt.jtfInterMsgPort.getText() );
            xmlPrinterIp ="";
            hostedEvt = false;
            
            General.autoSensing.setEnabled(true);
            General.autoSensing.setSelected(true);
            
        }
        
        
        
        // getAutosensingStatus reads autoSensingComPort from instance 0's terminal.properties. A
        // file without the key gives null, which ticks and enables auto sensing. An unreadable
        // file instead returns the field's earlier value, an empty string at start, which skips
        // this branch. With more than one instance, the box is unticked and disabled.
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
        
        
        // Candaflag forces always-on-top on, whatever the XML says.
        if(Candaflag){
            alwaysTop=true;
        }
        // Maps stored codes to combo text; de with GE is the German pair. An unmatched pair stays
        // as codes, which are not combo items, so the combos keep their current selection.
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
        // Worked values: 255 is hex ff, takes the first branch and gives ff0000, pure red. 300 is
        // hex 12c, padded to 012c in the second branch, and gives 2c0100. 16711680 is hex ff0000
        // in the third branch and gives 0000ff, pure blue. A value below 16, such as 5, gives
        // 50000 without padding, which still parses to the same number as 050000.
        int matchColorAttr = Integer.parseInt(backgroundColour);
        String hexStr=Integer.toHexString(matchColorAttr);
        if(matchColorAttr >= 0 && matchColorAttr <= 255){
            int bal=Integer.parseInt(hexStr,16);

            if(bal==0)
            {
                hexStr = "00";
                tempHexa=hexStr;
            } else {
                tempHexa=hexStr;
            }
            hstr=tempHexa+"0000";
        } else if(matchColorAttr >= 256 & matchColorAttr <= 65280){
            
            while (hexStr.length() < 4) {
                hexStr = "0" + hexStr;
            }
            String greenval=hexStr.substring(0, 2);
            String redval=hexStr.substring(2, 4);
            
            hstr=redval+greenval+"00";
            
        } else if(matchColorAttr >= 65281 & matchColorAttr <= 16777215){
            
            while (hexStr.length() < 6) {
                hexStr = "0" + hexStr;
            }
            String blueval=hexStr.substring(0, 2);
            String greenval=hexStr.substring(2, 4);
            String redval=hexStr.substring(4, 6);
            hstr=redval+greenval+blueval;
            
            
        }
        // The hex text is parsed to an int and turned back into decimal text because Color.decode
        // reads plain decimal as well as 0x forms; 00ff00 becomes 65280 and then green.
        int matchCol = Integer.parseInt(hstr, 16);
        String maincol=String.valueOf(matchCol);
        Color col=Color.decode(maincol);
        tabbpane.objLooknFeel.jtfBackgroundColour.setBackground(col);
        
        common.jtfClasspath.setText(Classpath);
        common.jtfBasedir.setText(BaseDir1);
        tabbpane.objReceipt.jcbprint.setSelected(PrintReciept);
        common.jcbsend.setSelected(Sendtrans);
        // Stored environments are one-based, so environment 1 selects index 0. A stored 0 would
        // give index -1 and clear the selection.
        common.jcmbEnvir.setSelectedIndex(Envirindex-1);
        common.jcmbCountry.setSelectedItem (country);
        common.jcmbLanguage.setSelectedItem(language);
        
        tabbpane.objReceipt.jcmbPrinter.setSelectedItem(printer);
        tabbpane.objGeneral.enable.setSelected(enablePinByPass);
        tabbpane.objGeneral.disable.setSelected(disableCancel);
        tabbpane.objGeneral.debug.setSelected(debugMode);
        tabbpane.objGeneral.ask.setSelected(askGratuity);
        
        // getSelectedpinpad must run before getComport, because getComport calls equals on
        // Selectedpinpad, which starts null. When the item is in the pinpad list, setting it fires
        // the pinpad listener, which rebuilds the printer list and re-selects the stored printer
        // itself.
        getSelectedpinpad(0);
        General.Pinpad.setSelectedItem(Selectedpinpad);
        getComport(0);
        // getComport left the IP address, SSL, signature and auto sensing values in fields. The
        // address is copied only when it is non-blank, and the SSL box is ticked for any non-blank
        // value.
        if(valueipaddress!=null && !valueipaddress.trim().equals("")){
            tabbpane.objGeneral.txnipaddress.setText(valueipaddress);
        }
        if(sslvalue!=null && !sslvalue.trim().equals("")){
            tabbpane.objGeneral.ssl.setSelected(true);
        } else{
            tabbpane.objGeneral.ssl.setSelected(false);
        }
        // The signature box is ticked only for the text true, in any letter case; a missing key or
        // any other text leaves it unticked.
        if(acceptsignatureValue!=null && !acceptsignatureValue.trim().equals("") && acceptsignatureValue.equalsIgnoreCase("true"))
        {
            tabbpane.objGeneral.acceptsignature.setSelected(true);
        }
        else
        {
            tabbpane.objGeneral.acceptsignature.setSelected(false);
        }
        // A stored true ticks auto sensing only when there is a single instance. Any other value
        // leaves the box as the earlier steps set it.
        if(autoSensing!=null && !autoSensing.trim().equals("") && autoSensing.equalsIgnoreCase("true")){
            if(config1.getInstanceConfigurationList().getInstanceConfigurationCount() > 1){
                General.autoSensing.setSelected(false);
            }else{
                General.autoSensing.setSelected(true);
            }
        }
        // Hosted event mode disables the two upgrade boxes and enables the IPC service box. The
        // selections made here for the upgrade, screen and IPC boxes are replaced further down by
        // the stored values.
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
        
        // Hosted mode run as an IPC service also unticks and locks receipt printing and locks auto
        // sensing ticked. Neither of those two controls is changed again later in this method.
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
        
        if(!hostedEvt){
            LookNFeel.enablescreen.setEnabled(false);
            LookNFeel.enablescreen.setSelected(true);
        
            // Outside isP2PE and outside hosted mode, the upgrade boxes become editable.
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
        
        tabbpane.objGeneral.jtfCardInactivityTimeout.setText(Integer.toString(Timeout));
        tabbpane.objGeneral.jtfCheckCardTimeout.setText(Integer.toString(checkedCard));
        tabbpane.objInterfacing.jtfPort.setText(Integer.toString(Port));
        tabbpane.objInterfacing.jtfInput.setText(inputDir);
        tabbpane.objInterfacing.jtfOutput.setText(outputDir);
        // Interface method 0 means socket, which uses the port field. Any other value means file,
        // which uses the input and output folders; the unused fields are disabled.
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
        tabbpane.objReceipt.jtfReceiptWidth.setText(Integer.toString(recieptWidth));
        tabbpane.objReceipt.jtfReceiptPort.setText(Integer.toString(recieptPort));
        tabbpane.objReceipt.jcbSendReceipt.setSelected(sendReciept);
        tabbpane.objLooknFeel.full.setSelected(fullScreen);
        tabbpane.objLooknFeel.always.setSelected(alwaysTop);
        tabbpane.objLooknFeel.jtfTop.setText(top);
        tabbpane.objLooknFeel.jtfLeft.setText(left);
        tabbpane.objLooknFeel.jcmfont.setSelectedItem(Cfont);
        tabbpane.objLooknFeel.jtfLogoFile.setText(LogoFile);
        tabbpane.objLooknFeel.jtfWatermark.setText(Cimage);
        // The window size is selected by its text, so it must match a combo item exactly, for
        // example 100.
        tabbpane.objLooknFeel.jcmwindwSize.setSelectedItem(Integer.toString(size));
        tabbpane.objAVS.apply.setSelected(useAvs);
        
        tabbpane.objAVS.details.setSelected(details);
        LookNFeel.idletimetext.setText(idleTime);
        General.tempIdleTimeoutValue =idleTime;
        
        tabbpane.objLooknFeel.jtpedidealmsg1.setText(msg1);
        tabbpane.objLooknFeel.jtpedidealmsg2.setText(msg2);
        tabbpane.objLooknFeel.jtpedidealmsg3.setText(msg3);
        
        // Rule indexes 0 to 5 select the six AVS radio buttons; any other value leaves the group
        // as it was.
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
        // Referral modes 0, 1 and 2 select r1, r2 and r3; any other value changes nothing.
        if(referralMode==0){
            tabbpane.objGeneral.r1.setSelected(true);
        }  else if(referralMode==1){
            tabbpane.objGeneral.r2.setSelected(true);
        }  else if(referralMode==2){
            tabbpane.objGeneral.r3.setSelected(true);
        }
        
        tabbpane.objGeneral.txnpinpadport.setText(PinPadPort+"");
        // Only the enabled state of the upgrade checkboxes set above survives. Their selection is
        // always taken from autoUpgrade and Checkupgrad here.
        SoftwareUpgrade.Auto.setSelected(autoUpgrade);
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

        tabbpane.objHostedEvt.jtfInterMsgPort.setText( Integer.toString(intraMessagePort1) );
        
        
          
        tabbpane.objtimeout.jtfSignAccRejTimeout.setText( String.valueOf(acceptRejectTimeOut1) );
        tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText( String.valueOf(referralTimeOut1) );
        tabbpane.objtimeout.jtfCashbackPromTimeout.setText( String.valueOf(cashbackTimeOut1) );
        tabbpane.objtimeout.jtfCnpAvsTimeout.setText( String.valueOf(AVSDetailTimeOut1) );
        tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText( String.valueOf(AVSResponseTimeOut1) );
        tabbpane.objtimeout.jtfFallbackTime.setText( String.valueOf(fallbackTimeOut1) );
        
        // The unit combos are inverted against the stored value: stored 0 selects index 1, and
        // anything else selects index 0. setInxml stores 0 when the item reads Major, so the round
        // trip holds only when Major sits at index 1.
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
        tabbpane.objGeneral.txnNumberOfLogFiles.setText(NumberOfLogFiles+"");
        tabbpane.objGeneral.jtUploadStorTxnNo.setText(uploadStoredTxn+"");
        
        tabbpane.objReceipt.jtfXMLPrinterIP.setText(xmlPrinterIp);
        tabbpane.objLooknFeel.highResolution.setSelected(highResolution1);
        // The header box is enabled when the flag is set but is not disabled here, so an earlier
        // enabled state stays.
        if(disableReceiptHeader){ 
            tabbpane.objReceipt.jcbheader.setEnabled(true);
        }
        tabbpane.objReceipt.jcbheader.setSelected(disableReceiptHeader);
        
        // Adds the tabs at row 2, the common panel at row 0 and the instance panel at row 1, each
        // with the weights and insets that the constructor set on c.
        c.gridy=2;
        jc.add(tabbpane,c);
        
        c.gridx=0;
        c.gridy=0;
        jc.add(common,c);
        
        c.gridy=1;
        jc.add(instance,c);
        
        // First run: when the six checks pass, the form defaults are written to the XML as the
        // selected instance. With stored instances and isP2PE set, the form filled above is
        // written straight back, which stores the forced upgrade flags.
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

	/**
	 * Returns false when the file cannot be opened or read, or when it loads without any key, so a
	 * file holding only comments counts as empty. The file is never written here.
	 */
	public static boolean loadAndCheckFile(String path) {
		FileInputStream fis = null;
		boolean res = true;
		Properties props = new Properties();
		try {
			fis = new FileInputStream(path);
			props.load(fis);

			if (props.isEmpty()) {
				System.out.println("I am here..");
				res = false;
			}
			fis.close();
		} catch (IOException dfr) {
			res = false;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}

		return res;

	}

	/**
	 * A missing destination file is created from the source; if the source fails to open or load,
	 * or an existing destination fails to load, nothing is written and the error is swallowed.
	 */
	public static void loadAndCopyBackupFile(String sourcePath, String destPath) {
		FileInputStream sourceFile = null;
		FileInputStream DestFile = null;
		Properties source = new Properties();
		Properties dest = new Properties();
		try {
			sourceFile = new FileInputStream(sourcePath);
			source.load(sourceFile);
			// An existing destination is loaded only so that copyProperties can clear it, and none
			// of its old entries survive. A backup with two keys over a destination with five
			// leaves exactly the backup's two.
			if (new File(destPath).exists()) {
				DestFile = new FileInputStream(destPath);
				dest.load(DestFile);
			}
			copyProperties(source, dest, destPath);

			sourceFile.close();
			if (DestFile != null) {
				DestFile.close();
			}
		} catch (Exception e) {

		} finally {
			try {
				if (sourceFile != null)
					sourceFile.close();
				if (DestFile != null)
					DestFile.close();
			} catch (IOException e1) {

			}
		}
		source = null;
		dest = null;
	}

	/**
	 * Replaces the content of dest_prop with that of src_prop and stores it to path. The dest_prop
	 * object itself is changed, so the caller sees the copied entries afterwards. Write errors are
	 * printed and not rethrown.
	 */
	public static void copyProperties(Properties src_prop, Properties dest_prop, String path) {

		try {
			// propertyNames enumerates a separate table built from the keys, so removing keys
			// while walking it is allowed.
			Enumeration<?> propertyNames = dest_prop.propertyNames();

			while (propertyNames.hasMoreElements()) {
				Object key = propertyNames.nextElement();
				dest_prop.remove(key);

			}
			Enumeration<?> propertyNames1 = src_prop.propertyNames();

			while (propertyNames1.hasMoreElements()) {
				Object key = propertyNames1.nextElement();
				// A key that existed only in a defaults table would give null here, which put
				// rejects; the Properties objects used in this class are created without defaults.
				dest_prop.put(key, src_prop.get(key));
			}

			// Opening the stream truncates the file before store writes the new entries.
			try (FileOutputStream out = new FileOutputStream(path)) {
				dest_prop.store(out, null);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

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
        hstr0 = "000000";
        try {
            FileReader fr1 = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
            config1 = YESEFTConfiguration.unmarshal(fr1);
            fr1.close();
        } catch (Exception exeption) {
            System.err.println("Configuration XML file does not exist; creating new configuration...");
        }
        // This local hides the field selectedInstance, so switching instances does not change what
        // Runsoftwareupgrade and languagepropsloadfile read.
        int selectedInstance = instance.jcmbInstance.getSelectedIndex();
        config1.getInstanceConfigurationList().getInstanceConfigurationCount();
        // Class path and properties directory always come from instance 0, whatever instance is
        // selected.
        this.Classpath = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getClassPath();
        this.BaseDir = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPropertiesDir();
        this.printreciept = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPrintReceiptFlag();
        this.Vx670Printer = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getVx670printerFlag();
        this.sendtrans = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getTransactionResultMandatory();
        this.Envirindex = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getEnvironment();
        this.Printer = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPrinter();
        config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPinPadPort();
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
        this.language = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getLanguage();
        // Same five code pairs as setDisplay; an unmatched pair stays as codes and leaves the
        // combos unchanged.
        this.country = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getCountry();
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
        this.Timeout = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getTimeout() + "";

        // Display the enable pinbypass selection
        this.Enable = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPINByPass();

        // Display the disable cancel selection
        this.Disable = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getDisableCancel();

        // Display the Terminal mode
        this.Mode = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getDebug();
        this.extendedDebug = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getExtendedDebug();

        // Display the ask gratuity
        this.Ask = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAskGratuity();
        this.CheckedCard = (config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getCheckCardTimeout()) + "";
        this.txpinpadport = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPinPadPort() + "";

        // Display the Pinpad name and COM ports for that pinpad
        getSelectedpinpad(selectedInstance);
        // Same order rule as setDisplay: getSelectedpinpad has just set Selectedpinpad, which
        // getComport reads next. Selecting the pinpad fires the pinpad listener.
        tabbpane.objGeneral.Pinpad.setSelectedItem(Selectedpinpad);
        getComport(selectedInstance);

        if (valueipaddress != null && !valueipaddress.trim().equals("")) {
            tabbpane.objGeneral.txnipaddress.setText(valueipaddress);
        }

        if (sslvalue != null && !sslvalue.trim().equals("")) {
            tabbpane.objGeneral.ssl.setSelected(true);
        } else {
            tabbpane.objGeneral.ssl.setSelected(false);
        }

        if (acceptsignatureValue != null && !acceptsignatureValue.trim().equals("") && acceptsignatureValue.equalsIgnoreCase("true")) {
            tabbpane.objGeneral.acceptsignature.setSelected(true);
        } else {
            tabbpane.objGeneral.acceptsignature.setSelected(false);
        }
        // Unlike setDisplay, any value other than true unticks auto sensing here.
        if (autoSensing != null && !autoSensing.trim().equals("") && autoSensing.equalsIgnoreCase("true")) {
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
        tabbpane.objGeneral.jtfCardInactivityTimeout.setText(Timeout);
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
        tabbpane.objGeneral.jtfCheckCardTimeout.setText(CheckedCard);
        InterfaceMethod = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getInterfaceMethod();
        // Any non-zero stored method is treated as the file interface.
        if (InterfaceMethod != 0) {
            InterfaceMethod = 1;
        }
        this.Port = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPort() + "";
        this.InputDir = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getInputDir();
        this.OutputDir = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getOutputDir();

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
        this.Recieptdir = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getReceiptDir();
        this.RecieptWidth = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getReceiptWidth() + "";
        this.RecieptPort = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getReceiptPort() + "";
        this.SendReciept = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getSendReceipt();
        tabbpane.objReceipt.jtfReceiptDir.setText(Recieptdir);
        tabbpane.objReceipt.jtfReceiptPort.setText(RecieptPort);
        tabbpane.objReceipt.jtfReceiptWidth.setText(RecieptWidth);
        tabbpane.objReceipt.jcbSendReceipt.setSelected(SendReciept);
        xmlPrinterIP = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getXMLPrinterIP();
        tabbpane.objReceipt.jtfXMLPrinterIP.setText(xmlPrinterIP);
        // Event host, event port and delete-after minutes are taken from instance 0, whatever
        // instance is selected.
        this.EvtHost = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEVTHost();
        this.EvtPort = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEVTPort() + "";
        this.Deltrans = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDeleteTransAfterMin() + "";
        this.allowSplit12 = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAllowSplit();
        this.showConfirm12 = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getShowConfirmTxnScreen();

        // Display the AVS rules details
        this.Details = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAvsDetailsMandatory();
        this.UseAvs = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getUseAvsRules();
        this.RuleIndex = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAvsRuleIndex();
        tabbpane.objAVS.details.setSelected(Details);
        tabbpane.objAVS.apply.setSelected(UseAvs);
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
        this.FullScreen = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getFullScreen();
        this.AlwaysTop = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAlwaysOnTop();
        this.Top = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getTop();
        // This local Left hides the field of the same name; only the control receives the value.
        String Left = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getLeft();
        this.Cfont = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getFontName();
        this.LogoFile = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getLogoFile();
        this.Cimage = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getWatermark();
        this.windowSize = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getWindowsSize();
        this.backGround = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getBackGroundColor();
        this.msg1 = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPedmsg1();
        this.msg2 = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPedmsg2();
        this.msg3 = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPedmsg3();
        this.idleTime = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIdleTime();

        // The stored colour is in BGR order; swap it to RGB
        int bcolor0 = Integer.parseInt(backGround);
        String hcolor1 = Integer.toHexString(bcolor0);

        if ((bcolor0 >= 0) && (bcolor0 <= 255)) {

            int Decimal1 = Integer.parseInt(hcolor1, 16);
            if (Decimal1 == 0) {
                blueHex0 = "00";
            } else {
                blueHex0 = hcolor1;
            }
            hstr0 = blueHex0 + "0000";

        } else if ((bcolor0 >= 256) & (bcolor0 <= 65280)) {

            while (hcolor1.length() < 4) {
                hcolor1 = "0" + hcolor1;
            }
            greenHex0 = hcolor1.substring(0, 2);
            redHex1 = hcolor1.substring(2, 4);
            hstr0 = redHex1 + greenHex0 + "00";

        } else if ((bcolor0 >= 65281) && (bcolor0 <= 16777215)) {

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



        tabbpane.objLooknFeel.jtfBackgroundColour.setBackground(bcolor);

        String window = windowSize + "";
        tabbpane.objLooknFeel.full.setSelected(FullScreen);
        tabbpane.objLooknFeel.always.setSelected(AlwaysTop);
        tabbpane.objLooknFeel.jtfTop.setText(Top);
        tabbpane.objLooknFeel.jtfLeft.setText(Left);
        tabbpane.objLooknFeel.jcmfont.setSelectedItem(Cfont);
        tabbpane.objLooknFeel.jtfLogoFile.setText(LogoFile);
        tabbpane.objLooknFeel.jtfWatermark.setText(Cimage);
        tabbpane.objLooknFeel.idletimetext.setText(idleTime);
        General.tempIdleTimeoutValue = idleTime;
        tabbpane.objLooknFeel.jtpedidealmsg1.setText(msg1);
        tabbpane.objLooknFeel.jtpedidealmsg2.setText(msg2);
        tabbpane.objLooknFeel.jtpedidealmsg3.setText(msg3);
        tabbpane.objLooknFeel.jcmwindwSize.setSelectedItem(window);

        //Display the referral mode
        int Referralmode = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getReferralMode();
        Boolean Extendpinmseg = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getExtendedPinMessage();
        boolean Autoupgrad = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAutoUpgrade();
        boolean Checkupgrad = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getCheckUpgrade();
		// With isP2PE set, both upgrade boxes are ticked for every instance, without the pinpad
		// exception that setDisplay makes.
		if(isP2PE){
             Autoupgrad =true;
             Checkupgrad =true ;
            }
        isHostefEvtFlag = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIsHostedEvt();
        ipcAsService = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIPCAsService();
        pinpadSoundflag = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getpinpadSound();
        enableEvtScreenFlag = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getEnableEvtScreen();
        if (isHostefEvtFlag) {
            tabbpane.objHostedEvt.isHostedEvt.setSelected(true);
        } else {
            tabbpane.objHostedEvt.isHostedEvt.setSelected(false);
        }
        isIPCIntramessage = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIPCIntramessage();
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
        intraMessagePort = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMessagePort() + "";
        tabbpane.objHostedEvt.jtfInterMsgPort.setText(intraMessagePort);
        intraMessageTimeout = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMsgTimeOut() + "";
        // Each prompt timeout comes from the first entry of the instance's timeout list.
        acceptRejectTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMsgTimeOutList(0).getAcceptRejectTimeOut() + "";
        tabbpane.objtimeout.jtfSignAccRejTimeout.setText(acceptRejectTimeOut);
        referralTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMsgTimeOutList(0).getReferralTimeOut() + "";
        tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText(referralTimeOut);
        cashbackTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMsgTimeOutList(0).getCashbackTimeOut() + "";
        tabbpane.objtimeout.jtfCashbackPromTimeout.setText(cashbackTimeOut);
        AVSDetailTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMsgTimeOutList(0).getAVSDetailTimeOut() + "";
        tabbpane.objtimeout.jtfCnpAvsTimeout.setText(AVSDetailTimeOut);
        AVSResponseTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMsgTimeOutList(0).getAVSResponseTimeOut() + "";
        tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText(AVSResponseTimeOut);
        fallbackTimeOut = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getIntraMsgTimeOutList(0).getFallbackTimeOut() + "";
        tabbpane.objtimeout.jtfFallbackTime.setText(fallbackTimeOut);
        merchantReceiptFlag = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getPrintMerchantReceipt();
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
        }

            //Display the Canadian settings
            this.amtConfReq = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAmountConfirmRequired();
            this.askCashBack = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAskCashBack();
            this.creditOnly = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getCreditOnly();

            tabbpane.objCanadian.amtConfReq.setSelected(amtConfReq);
            tabbpane.objCanadian.cashBackAmtReq.setSelected(askCashBack);
            tabbpane.objCanadian.creditOnly.setSelected(creditOnly);

        // Replaces the per-instance send flag applied above with the static value, so the box
        // follows the last setDisplay or setInxml rather than this instance.
        common.jcbsend.setSelected(tranreultmandatory);

        amountUnit = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getAmountUnit();
        cashbackAndGratuity = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getCashbackAndGratuity();
        // Same inversion as setDisplay: stored 0 selects index 1, and any other value selects
        // index 0.
        if (amountUnit == 0) {
            amountUnit = 1;
        } else {
            amountUnit = 0;
        }
        tabbpane.objGeneral.jcAmountUnit.setSelectedIndex(amountUnit);

        if (cashbackAndGratuity == 0) {
            cashbackAndGratuity = 1;
        } else {
            cashbackAndGratuity = 0;
        }
        tabbpane.objGeneral.jcCashBackGratuity.setSelectedIndex(cashbackAndGratuity);
        uploadStordTxnNo = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getUploadStoredTxnNumber() + "";
        tabbpane.objGeneral.jtUploadStorTxnNo.setText(uploadStordTxnNo);
        highResolution = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getHighResolution();
        tabbpane.objLooknFeel.highResolution.setSelected(highResolution);
        NumberOfLogFiles = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getNumberOfLogFiles();
        tabbpane.objGeneral.txnNumberOfLogFiles.setText(NumberOfLogFiles + "");
        // The stored printer is re-selected only when this instance prints; otherwise the combo
        // keeps its current item.
        if (printreciept) {
            tabbpane.objReceipt.jcmbPrinter.setSelectedItem(Printer);
        }
        disableReceiptHeader = config1.getInstanceConfigurationList().getInstanceConfiguration(selectedInstance).getDisableReceiptHeader();
        if (disableReceiptHeader) {
            tabbpane.objReceipt.jcbheader.setEnabled(true);
        }
        tabbpane.objReceipt.jcbheader.setSelected(disableReceiptHeader);

        // Load the terminal EMV codes
        loadTerminalEmvCodes(selectedInstance);

        // Lay out the panels
        c.gridy = 2;

        // Container.add removes a component that already has a parent before adding it, so
        // re-adding the same panels moves them rather than duplicating them.
        jc.add(tabbpane, c);
        c.gridx = 0;
        c.gridy = 0;

        jc.add(common, c);

        c.gridy = 1;
        jc.add(instance, c);

    }

	/**
	 * Reads every control into myConfig and writes it as the selected instance. Text fields are
	 * parsed with Integer.parseInt, so a non-numeric card timeout, port, receipt width, pinpad
	 * port, log count or upload number throws out of this method before the write.
	 */
	public void setInxml() {

		/**
		 * Read configuration XML file if it exists.
		 */
		try {
			// The XML is read again so config1 matches the file. The write itself goes through the
			// writer, not through config1.
			FileReader reader = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
			config1 = YESEFTConfiguration.unmarshal(reader);
			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}

		// For General Tab Panel

		String ClassPath = common.jtfClasspath.getText();
		String baseDir = common.jtfBasedir.getText();

		// For Receipt Tab Panel

		Receipt objReceipt = tabbpane.objReceipt;
		// Receipt.jcbprint and tabbpane.objReceipt.jcbprint name the same static field, so both
		// spellings used in this class reach one control.
		Boolean varJcbprint = Receipt.jcbprint.isSelected();
		Boolean vx670Printer = tabbpane.objReceipt.jcbVx670printer.isSelected();
		if (vx670Printer)
			vx670Printer = true;
		else
			vx670Printer = false;
		if (varJcbprint)
			varJcbprint = true;
		else
			varJcbprint = false;

		Boolean varsend = common.jcbsend.isSelected();

		if (varsend) {
			varsend = true;
			tranreultmandatory = true;
		} else {
			varsend = false;
			tranreultmandatory = false;
		}

		// The environment is stored one-based, and environments 3, 4 and 5 mark the terminal as
		// UPT: combo index 2 gives environment 3 and true.
		int varEnvir = common.jcmbEnvir.getSelectedIndex();
		int environment = (varEnvir + 1);
		boolean uptTerminal;
		if (environment == 3 || environment == 4 || environment == 5) {
			uptTerminal = true;
		} else {
			uptTerminal = false;
		}
		Receipt objReceipt1 = tabbpane.objReceipt;
		Object varPrinter = Receipt.jcmbPrinter.getSelectedItem();
		selectedInstance = instance.jcmbInstance.getSelectedIndex();

		Boolean vareable = tabbpane.objGeneral.enable.isSelected();
		if (vareable) {
			vareable = true;
		} else
			vareable = false;

		Boolean vardisable = tabbpane.objGeneral.disable.isSelected();
		if (vardisable) {
			vardisable = true;
		} else
			vardisable = false;

		Boolean vardubeg = tabbpane.objGeneral.debug.isSelected();
		if (vardubeg)
			vardubeg = true;
		else
			vardubeg = false;

		Boolean varAsk = tabbpane.objGeneral.ask.isSelected();
		if (varAsk)
			varAsk = true;
		else
			varAsk = false;

		String varCardInactivityTimeout = tabbpane.objGeneral.jtfCardInactivityTimeout.getText();
		// setPinpadport holds the IP port text and is parsed further down, so it must be numeric
		// even for serial pinpads.
		setPinpadport = tabbpane.objGeneral.txnpinpadport.getText();
		String varCheckCardTimeout = tabbpane.objGeneral.jtfCheckCardTimeout.getText();
		Boolean varCombi = false;

		Object varcomport = tabbpane.objGeneral.Jcmcomport.getSelectedItem();
		// These fields carry the chosen ports to setTerminalPropertyfile, which runs after this in
		// Ok and Apply. When the write is skipped, they keep their earlier values, which are empty
		// at start.
		selectedComPort = (String) varcomport;

		Object varcomport1 = tabbpane.objGeneral.Jcmcomport1.getSelectedItem();
		selectedCardReaderComPort = (String) varcomport1;

		// For Interfacing Tab Panel
		String varPort = tabbpane.objInterfacing.jtfPort.getText();
		String varInput = tabbpane.objInterfacing.jtfInput.getText();
		String varOutput = tabbpane.objInterfacing.jtfOutput.getText();

		int interfaceMethod = 0;
		if (tabbpane.objInterfacing.jrbSocket.isSelected()) {
			interfaceMethod = 0;
		} else if (tabbpane.objInterfacing.jrbFile.isSelected()) {
			interfaceMethod = 1;
		}

		// for Receipt Tab Panel
		String varjtfReceiptDir = tabbpane.objReceipt.jtfReceiptDir.getText();
		String varjtfReceiptWidth = tabbpane.objReceipt.jtfReceiptWidth.getText();

		String Receiptport = tabbpane.objReceipt.jtfReceiptPort.getText();
		Boolean varSendReceipt = tabbpane.objReceipt.jcbSendReceipt.isSelected();
		if (varSendReceipt)
			varSendReceipt = true;
		else
			varSendReceipt = false;

		// For Look & Feel Tab Panel

		Boolean varFull = tabbpane.objLooknFeel.full.isSelected();
		if (varFull)
			varFull = true;
		else
			varFull = false;

		Boolean varAlways = tabbpane.objLooknFeel.always.isSelected();
		if (varAlways)
			varAlways = true;
		else
			varAlways = false;

		String varTop = tabbpane.objLooknFeel.jtfTop.getText();
		int rec = 1;
		String varLeft = tabbpane.objLooknFeel.jtfLeft.getText();

		// Background colour is stored as a decimal BGR value
		Color c = (tabbpane.objLooknFeel.jtfBackgroundColour.getBackground());
		// Red 255, green 0, blue 0 gives ff, 00 and 00, reversed to 0000ff and stored as 255,
		// which setDisplay turns back into ff0000. Each part is padded to two digits so the byte
		// positions stay fixed.
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();
		String hRed = Integer.toHexString(red);
		String hgreen = Integer.toHexString(green);
		String hBlue = Integer.toHexString(blue);
		if (hRed.length() == 1) {
			hRed = "0" + hRed;
		}
		if (hgreen.length() == 1) {
			hgreen = "0" + hgreen;
		}
		if (hBlue.length() == 1) {
			hBlue = "0" + hBlue;
		}

		String newColor = hBlue + hgreen + hRed;
		int finalstr = Integer.parseInt(newColor, 16);
		String finalstring = "" + finalstr;

		Object varJcmfont = tabbpane.objLooknFeel.jcmfont.getSelectedItem();
		String varLogoFile = tabbpane.objLooknFeel.jtfLogoFile.getText();

		String varWatermark = tabbpane.objLooknFeel.jtfWatermark.getText();

		// For AVS Tab Panel
		Boolean varapply = tabbpane.objAVS.apply.isSelected();
		if (varapply)
			varapply = true;
		else
			varapply = false;
		Boolean vardetails = tabbpane.objAVS.details.isSelected();

		if (vardetails)
			vardetails = true;
		else
			vardetails = false;

		int avsRuleIndex = 0;
		if (tabbpane.objAVS.rb1.isSelected())
			avsRuleIndex = 0;
		else if (tabbpane.objAVS.rb2.isSelected())
			avsRuleIndex = 1;
		else if (tabbpane.objAVS.rb3.isSelected())
			avsRuleIndex = 2;
		else if (tabbpane.objAVS.rb4.isSelected())
			avsRuleIndex = 3;
		else if (tabbpane.objAVS.rb5.isSelected())
			avsRuleIndex = 4;
		else if (tabbpane.objAVS.rb6.isSelected())
			avsRuleIndex = 5;

		// For General Tab Panel

		Boolean MerchantID = tabbpane.objGeneral.displaymid.isSelected();
		if (MerchantID)
			MerchantID = true;
		else
			MerchantID = false;

		int Referralmode = 0;
		if (tabbpane.objGeneral.r1.isSelected())
			Referralmode = 0;
		else if (tabbpane.objGeneral.r2.isSelected())
			Referralmode = 1;
		else if (tabbpane.objGeneral.r3.isSelected()) {
			Referralmode = 2;
		}

		HostedEvt objHostedEvt = tabbpane.objHostedEvt;
		Boolean isHostedEvt = HostedEvt.isHostedEvt.isSelected();
		HostedEvt objHostedEvt1 = tabbpane.objHostedEvt;
		Boolean ipcAsService = HostedEvt.ipcAsAService.isSelected();
		Boolean isIPCIntramessage = tabbpane.objHostedEvt.ipcIntramessage.isSelected();

		LookNFeel objLooknFeel = tabbpane.objLooknFeel;
		Boolean enableEvtScreen = LookNFeel.enablescreen.isSelected();
		Boolean pinpadSound = tabbpane.objGeneral.pinpadSound.isSelected();
		Boolean usaCreditDebit = tabbpane.objGeneral.usaCreditDebit.isSelected();

		String varjtfInterMsgPort = tabbpane.objHostedEvt.jtfInterMsgPort.getText();

		String jtfSignAccRejtime = tabbpane.objtimeout.jtfSignAccRejTimeout.getText();
		String jtfvoiceAuthPromTime = tabbpane.objtimeout.jtfVoiceAuthPromTimeout.getText();
		String jtfCashbackPromtime = tabbpane.objtimeout.jtfCashbackPromTimeout.getText();
		String jtfavsDetailsTime = tabbpane.objtimeout.jtfCnpAvsTimeout.getText();
		String jtfavsResponseTime = tabbpane.objtimeout.jtfCnpAvsAccResTimeout.getText();
		String jtfFallbackTime = tabbpane.objtimeout.jtfFallbackTime.getText();

		Boolean merchantReceipt = tabbpane.objReceipt.merchantReceipt.isSelected();

		// PIN in the message

		Boolean extendPinMessage = tabbpane.objLooknFeel.Pinmseg.isSelected();

		// Software upgrade options

		SoftwareUpgrade objSoftwareUpgrade = tabbpane.objSoftwareUpgrade;
		boolean autoUpgrade = SoftwareUpgrade.Auto.isSelected();
		SoftwareUpgrade objSoftwareUpgrade1 = tabbpane.objSoftwareUpgrade;
		boolean Checkupgrad = SoftwareUpgrade.Stratup.isSelected();

		// window size option

		Object varjcmwindwSize = tabbpane.objLooknFeel.jcmwindwSize.getSelectedItem();
		// The selected window size must be an integer string, or parseInt throws.
		String winsize = varjcmwindwSize.toString();
		int windowSize = Integer.parseInt(winsize);

		boolean extenDebug = tabbpane.objGeneral.extendedDubeg.isSelected();

		// The receipt port text is also kept in the lastReceiptPort field after this call.
		lastReceiptPort = Receiptport;
		int instanceToUpdate = instance.jcmbInstance.getSelectedIndex();

		// Canadian configuration parameters
		Boolean amtConfReq = tabbpane.objCanadian.amtConfReq.isSelected();
		Boolean askCashBack = tabbpane.objCanadian.cashBackAmtReq.isSelected();
		Boolean creditOnly = tabbpane.objCanadian.creditOnly.isSelected();

		// For Common Tab

		String language = (String) common.jcmbLanguage.getSelectedItem();

		String country = (String) common.jcmbCountry.getSelectedItem();

		String amountUnit1 = (String) tabbpane.objGeneral.jcAmountUnit.getSelectedItem();
		Integer.valueOf(tabbpane.objGeneral.jcAmountUnit.getSelectedIndex()).intValue();
		int amountUnit;
		// Major maps to 0 and any other item to 1, for both unit combos.
		if (amountUnit1.equals("Major")) {
			amountUnit = 0;
		} else {
			amountUnit = 1;
		}
		String cashbackAndGratuityUnit1 = (String) tabbpane.objGeneral.jcCashBackGratuity.getSelectedItem();
		int cashbackAndGratuityUnit;
		if (cashbackAndGratuityUnit1.equals("Major")) {
			cashbackAndGratuityUnit = 0;
		} else {
			cashbackAndGratuityUnit = 1;
		}
		// Integer.valueOf throws on non-numeric text, which the Apply warning does not prevent.
		int logs = Integer.valueOf(tabbpane.objGeneral.txnNumberOfLogFiles.getText());
		String uploadStoredTransactionNumber = tabbpane.objGeneral.jtUploadStorTxnNo.getText();
		Boolean creditDebitVer = tabbpane.objGeneral.creditDebitVer.isSelected();
		Boolean highResolution = tabbpane.objLooknFeel.highResolution.isSelected();
		// Maps combo text back to codes, the reverse of setDisplay. An unmatched pair is stored as
		// the display text.
		if (language.equals("English") && country.equals("UK & ROI")) {
			language = "en";
			country = "GB";

		} else if (language.equals("French") && country.equals("France")) {
			language = "fr";
			country = "FR";

		} else if (language.equals("German") && country.equals("Germany")) {
			language = "de";
			country = "GE";

		} else if (language.equals("Dutch") && country.equals("Netherlands")) {
			language = "nl";
			country = "NL";
		} else if (language.equals("English") && country.equals("United States")) {
			language = "en";
			country = "US";
		}

		String varjtfXMLPrinterIP = tabbpane.objReceipt.jtfXMLPrinterIP.getText();

		String varpedmsg1 = tabbpane.objLooknFeel.jtpedidealmsg1.getText();
		String varpedmsg2 = tabbpane.objLooknFeel.jtpedidealmsg2.getText();
		String varpedmsg3 = tabbpane.objLooknFeel.jtpedidealmsg3.getText();

		LookNFeel objLooknFeel1 = tabbpane.objLooknFeel;
		String idleTime = LookNFeel.idletimetext.getText();

		myConfig.setVx670printerFlag(vx670Printer);

		myConfig.setClassPath(ClassPath);
		myConfig.setBaseDirectory(baseDir);
		myConfig.setEnvironment(environment);
		myConfig.setUPTTerminal(uptTerminal);

		myConfig.setTimeout(Integer.parseInt(varCardInactivityTimeout));
		myConfig.setCheckCardTimeout(Integer.parseInt(varCheckCardTimeout));
		myConfig.setSendReceipt(varSendReceipt);

		// The receipt port is parsed even when send-receipt is off. The port check validates the
		// text only when that box is ticked, so an empty port throws here.
		myConfig.setReceiptPort(Integer.parseInt(Receiptport));
		myConfig.setDebug(vardubeg);
		myConfig.setExtendedDebug(extenDebug);
		myConfig.setAmountConfirmRequired(amtConfReq);
		// Where a property is set twice, the later call wins: ask-gratuity ends with varAsk, and
		// credit-only ends with creditOnly.
		myConfig.setAskGratuity(askCashBack);
		myConfig.setCreditOnly(autoUpgrade);
		myConfig.setFullScreen(varFull);
		myConfig.setTransactionResultMandatory(varsend);
		myConfig.setAlwaysOnTop(varAlways);
		myConfig.setPINByPass(vareable);
		myConfig.setLogoFile(varLogoFile);
		myConfig.setCombiReader(varCombi);

		myConfig.setReferralMode(Referralmode);

		myConfig.setAskGratuity(varAsk);

		myConfig.setInterfaceMethod(interfaceMethod);

		myConfig.setPort(Integer.parseInt(varPort));

		myConfig.setReceiptDir(varjtfReceiptDir);
		RecieptWidth1 = Integer.parseInt(varjtfReceiptWidth);
		myConfig.setReceiptWidth(RecieptWidth1);
		myConfig.setWindowsSize(windowSize);
		myConfig.setBackGroundColor(finalstring);
		myConfig.setUseAvsRules(varapply);
		myConfig.setAvsDetailsMandatory(vardetails);
		myConfig.setAvsRuleIndex(avsRuleIndex);
		myConfig.setDisableCancel(vardisable);
		// Card-number hashing is always stored true, and the next receipt number is always set to
		// 1.
		myConfig.setCardNoHashValue(true);
		myConfig.setNextrecieptno(rec);
		myConfig.setPrintReceiptFlag(varJcbprint);
		myConfig.setPrinter((String) varPrinter);
		myConfig.setExtendPinMessage(extendPinMessage);
		myConfig.setPinPadPort(Integer.parseInt(setPinpadport));

		myConfig.setInputDir(varInput);
		myConfig.setOutputDir(varOutput);
		myConfig.setTop(varTop);
		myConfig.setLeft(varLeft);
		myConfig.setFontName((String) varJcmfont);

		myConfig.setWatermark(varWatermark);

		myConfig.setAutoUpgrade(autoUpgrade);
		myConfig.setCheckUpgrade(Checkupgrad);

		myConfig.setAmountConfirmRequired(amtConfReq);
		myConfig.setAskCashBack(askCashBack);
		myConfig.setCreditOnly(creditOnly);
		myConfig.setLanguage(language);
		myConfig.setCountry(country);

		myConfig.setMerchantID(MerchantID);
		myConfig.setPrintMerchantReceipt(merchantReceipt);
		myConfig.setXMLPrinterIP(varjtfXMLPrinterIP);
		myConfig.setIsHostedEvt(isHostedEvt);
		myConfig.setIPCAsService(ipcAsService);

		myConfig.setIPCIntramessage(isIPCIntramessage);

		myConfig.setEnableEvtScreen(enableEvtScreen);
		myConfig.setPedmsg1(varpedmsg1);
		myConfig.setPedmsg2(varpedmsg2);
		myConfig.setPedmsg3(varpedmsg3);
		myConfig.setIdleTime(idleTime);
		myConfig.setpinpadSound(pinpadSound);
		myConfig.setUSACreditDebit(usaCreditDebit);

		// Empty fields fall back to default values
		if (varjtfInterMsgPort.length() != 0)
			myConfig.setIntraMessagePort(Integer.parseInt(varjtfInterMsgPort));
		else
			myConfig.setIntraMessagePort(8000);

		// Non-empty text is parsed as it stands, so a space or a letter throws. Only an empty
		// field takes the default: 8000 for the port, and 180 for each prompt except referral,
		// which takes 600.
		if (jtfSignAccRejtime.length() != 0)
			myConfig.setAcceptRejectTimeOut(Integer.parseInt(jtfSignAccRejtime));
		else
			myConfig.setAcceptRejectTimeOut(180);

		if (jtfvoiceAuthPromTime.length() != 0)
			myConfig.setReferralTimeOut(Integer.parseInt(jtfvoiceAuthPromTime));
		else
			myConfig.setReferralTimeOut(600);

		if (jtfCashbackPromtime.length() != 0)
			myConfig.setCashbackTimeOut(Integer.parseInt(jtfCashbackPromtime));
		else
			myConfig.setCashbackTimeOut(180);

		if (jtfavsDetailsTime.length() != 0)
			myConfig.setAVSDetailTimeOut(Integer.parseInt(jtfavsDetailsTime));
		else
			myConfig.setAVSDetailTimeOut(180);

		if (jtfavsResponseTime.length() != 0)
			myConfig.setAVSResponseTimeOut(Integer.parseInt(jtfavsResponseTime));
		else
			myConfig.setAVSResponseTimeOut(180);

		if (jtfFallbackTime.length() != 0)
			myConfig.setFallbackTimeOut(Integer.parseInt(jtfFallbackTime));
		else
			myConfig.setFallbackTimeOut(180);

		myConfig.setAmountUnit(amountUnit);
		myConfig.setCashbackAndGratuity(cashbackAndGratuityUnit);
		myConfig.setNumberOfLogFiles(logs);
		// Upload limit: an empty field or a number outside 5 to 1500 shows a dialog, focuses the
		// field and skips the setter, but the write below still happens. 4 is refused and 1500
		// accepted; non-numeric text throws from parseInt.
		if (uploadStoredTransactionNumber.length() != 0) {

			if (Integer.parseInt(uploadStoredTransactionNumber) >= 5
					&& Integer.parseInt(uploadStoredTransactionNumber) <= 1500) {
				ValiduploadStordTxnNo = true;
				myConfig.setUploadStoredTxnNumber(Integer.parseInt(uploadStoredTransactionNumber));
			} else {
				JOptionPane.showMessageDialog(null, "Stored Transaction limit must be b/w 5 to 1500", "",
						JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objGeneral.jtUploadStorTxnNo.requestFocus();
				ValiduploadStordTxnNo = false;
			}
		} else {
			JOptionPane.showMessageDialog(null, "Stored Transaction limit must be b/w 5 to 1500", "",
					JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objGeneral.jtUploadStorTxnNo.requestFocus();
			ValiduploadStordTxnNo = false;
		}
		Boolean varJcbheader = tabbpane.objReceipt.jcbheader.isSelected();
		myConfig.setDisableReceiptHeader(varJcbheader);
		myConfig.setHighResolution(highResolution);
		myConfig.setCreditDebitVerification(creditDebitVer);
		// Hands the filled object and the combo index to the writer. instanceToUpdate and
		// selectedInstance hold the same index.
		writer.writeConfig(myConfig, instanceToUpdate);

	}

    /**
     * Shows the merchant and terminal ids from an instance's terminal.emv.properties on the
     * instance panel. The label is hidden when the file is missing or either value is missing or
     * blank.
     */
    public void loadTerminalEmvCodes(int instanceNumber)
    {
        String newinstance = null;
        Properties terminalEmvCodes = null;
        String terminalCodeFileName = null;
        FileInputStream fis = null;
        byte[] merchantbyte;
        byte[] terminalbyte;

        try
        {
            // Instance 3 gives INSTANCE_03 and instance 12 gives INSTANCE_12. Instance 0 uses the
            // root properties folder instead.
            if (instanceNumber < 10)
            {
                newinstance = "INSTANCE_" + "0" + instanceNumber;
            }
            else
            {
                newinstance = "INSTANCE_" + instanceNumber;
            }

            if (instanceNumber == 0)
            {
                terminalCodeFileName = melviRoHome + "/" + "properties"
                        + "/" + "terminal.emv.properties";
            }
            else
            {
                terminalCodeFileName = melviRoHome + "/" + newinstance
                        + "/" + "properties" + "/" + "terminal.emv.properties";
            }
            File file = new File(terminalCodeFileName);
            if (file.exists())
            {
                fis = new FileInputStream(file);
                terminalEmvCodes = new Properties();
                terminalEmvCodes.load(fis);
                instance.merchantID = terminalEmvCodes
                        .getProperty("terminal.tag.9F16.value");
                instance.terminalID = terminalEmvCodes
                        .getProperty("terminal.tag.9F1C.value");
                if (instance.merchantID == null
                        || instance.merchantID.trim().equals("")
                        || instance.terminalID == null
                        || (instance.terminalID.trim().equals("")))
                {
                    instance.jlbmerchantid.setVisible(false);
                }
                else
                {
                    // Hex.fromString gives the bytes for each stored value, and new String decodes
                    // them with the platform default charset.
                    merchantbyte = Hex.fromString(instance.merchantID);
                    terminalbyte = Hex.fromString(instance.terminalID);
                    instance.merchantID = new String(merchantbyte);
                    instance.terminalID = new String(terminalbyte);

                    // strip leading zeros from the merchant id
                    int len = 0;
                    // len counts leading '0' characters: 000123 gives 3 and then 123. An id made
                    // only of zeros gives a len equal to its length, so the id becomes empty.
                    char[] val = instance.merchantID.toCharArray();
                    for (len = 0; len < instance.merchantID.length(); len++)
                    {
                        if (val[len] != '0')
                        {
                            break;
                        }
                    }
                    instance.merchantID = (len == 0) ? instance.merchantID
                            : instance.merchantID.substring(len);

                    instance.jlbmerchantid.setVisible(true);
                    // The label is HTML, with non-breaking spaces separating the parts.
                    instance.jlbmerchantid.setText("<html>"+"MID :&nbsp " + instance.merchantID + "&nbsp TID :&nbsp "
                            + instance.terminalID+"</html>");

                }

            }
            else
            {
                instance.jlbmerchantid.setVisible(false);
            }

        }
        catch (Exception tmex)
        {
            tmex.printStackTrace();
        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Adds or removes twelve extra English message keys in language.properties. When value is
     * true, it sets en.301 to en.30C plus a currency entry; when false, it removes the twelve keys
     * but leaves the currency entry.
     */
    public void languagepropsloadfile(int instanceNumber, String newinstance,
            boolean value, String pinpadName)
    {
        String lanproperfile = null;

        Properties languageProps = new Properties();

        // The root-level file is used when selectedInstance is 0, and otherwise newinstance names the
        // subfolder.
        if (selectedInstance == 0)
        {
            lanproperfile = melviRoHome + "/" + "properties" + "/"
                    + "language.properties";
        }
        else
        {
            lanproperfile = melviRoHome + "/" + newinstance + "/" + "properties"
                    + "/" + "language.properties";
        }
        try
        {
            // A missing file throws before anything is written, and the IOException is swallowed.
            // A successful pass rewrites the whole file.
            try (FileInputStream langIn = new FileInputStream(lanproperfile))
            {
                languageProps.load(langIn);
            }
            if (value)
            {
                languageProps.setProperty("en.301", "NOT A WIC CARD");
                languageProps.setProperty("en.302", "WIC OUT OF STATE");
                languageProps.setProperty("en.303", "RETURN TO CLINIC");
                languageProps.setProperty("en.304", "INVALID PIN");
                languageProps.setProperty("en.305", "TOO MANY RETRIES");
                languageProps.setProperty("en.306", "UPDATE ABORTED");
                languageProps.setProperty("en.307", "ACCEPT CHANGES?");
                languageProps.setProperty("en.308", "ENTER OR CANCEL");
                languageProps.setProperty("en.309", "CHANGES ACCEPTED");
                languageProps.setProperty("en.30A", "UPDATING CARD");
                languageProps.setProperty("en.30B", "CANCELLED");
                languageProps.setProperty("en.30C", "CARD NOT UPDATED");
                languageProps.setProperty("en.currency.826", "\u00A3");
            }
            else
            {
                languageProps.remove("en.301");
                languageProps.remove("en.302");
                languageProps.remove("en.303");
                languageProps.remove("en.304");
                languageProps.remove("en.305");
                languageProps.remove("en.306");
                languageProps.remove("en.307");
                languageProps.remove("en.308");
                languageProps.remove("en.309");
                languageProps.remove("en.30A");
                languageProps.remove("en.30B");
                languageProps.remove("en.30C");

            }
            try (FileOutputStream langOut = new FileOutputStream(lanproperfile))
            {
                languageProps.store(langOut, null);
            }
        }
        catch (IOException ee)
        {
        }
    }

    /**
     * Rewrites an instance's properties files for the chosen pinpad. It loads five files, stores
     * the event and interface files, writes the printer file on Windows, and for the listed
     * pinpads rebuilds terminal.properties from scratch, updates language.properties and copies
     * the result to terminalbcp.properties.
     */
    public void setTerminalPropertyfile(Object pinpad, int instanceNumber,
            String pinpadPort)
    {
        Properties props;
        Properties evtprops;
        Properties languprops;
        Properties propsBc;
        Properties cpsinterfaceprop;
        String newinstance;
        String properfile;
        String properfileBC;
        String lanproperfile;
        String propertyDir = null;
        String autoSensing;
        String evtfile;
        String printerfile;
        String cpsinterfacefile;
        int i = 0;
        String pinpadName = null;
        pinpadName = (String) pinpad;
        hasValidationError = false;

        // One display name in the pinpad combo differs from the name the lists below test, so it
        // is mapped first.
        if(pinpadName.equals("Verifone Vx820"))
        {
        	pinpadName = "Verifone VX820-CTLS";
        }

        if (instanceNumber < 10)
        {
            newinstance = "INSTANCE_" + "0" + instanceNumber;
        }
        else
        {
            newinstance = "INSTANCE_" + instanceNumber;
        }

        props = new Properties();
        evtprops = new Properties();
        languprops = new Properties();
        propsBc = new Properties();
        cpsinterfaceprop = new Properties();

        // Instance 0 uses the root properties folder; any other instance uses its INSTANCE_nn
        // subfolder.
        if (instanceNumber == 0)
        {
            properfileBC = melviRoHome + "/" + "properties" + "/"
                    + "terminalbcp.properties";
            properfile = melviRoHome + "/" + "properties" + "/"
                    + "terminal.properties";
            lanproperfile = melviRoHome + "/" + "properties" + "/"
                    + "language.properties";
            propertyDir = melviRoHome + "/" + "properties";
            evtfile = melviRoHome + "/" + "properties" + "/"
                    + "evt.properties";
            printerfile = melviRoHome + "/" + "properties" + "/"
                    + "printer";
            cpsinterfacefile = melviRoHome + "/" + "properties" + "/"
                    + "melviro-cps-interface.properties";
        }

        else
        {
            properfileBC = melviRoHome + "/" + newinstance + "/" + "properties"
                    + "/" + "terminalbcp.properties";
            properfile = melviRoHome + "/" + newinstance + "/" + "properties"
                    + "/" + "terminal.properties";
            lanproperfile = melviRoHome + "/" + newinstance + "/"
                    + "properties" + "/" + "language.properties";
            propertyDir = melviRoHome + "/" + newinstance + "/" + "properties";
            evtfile = melviRoHome + "/" + newinstance + "/"
                    + "properties" + "/" + "evt.properties";
            printerfile = melviRoHome + "/" + newinstance + "/"
                    + "properties" + "/" + "printer";
            cpsinterfacefile = melviRoHome + "/" + newinstance + "/"
                    + "properties" + "/" + "melviro-cps-interface.properties";
        }
        try
        {
            // The five files load in this order, and the first failure stops the rest, leaving the
            // later Properties empty. The method still carries on, so a missing evt.properties
            // means the interface file is stored back empty.
            try (FileInputStream fin = new FileInputStream(properfile)) {
                props.load(fin);
            }
            try (FileInputStream fin = new FileInputStream(properfileBC)) {
                propsBc.load(fin);
            }
            try (FileInputStream fin = new FileInputStream(lanproperfile)) {
                languprops.load(fin);
            }
            try (FileInputStream fin = new FileInputStream(evtfile)) {
                evtprops.load(fin);
            }
            try (FileInputStream fin = new FileInputStream(cpsinterfacefile)) {
                cpsinterfaceprop.load(fin);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("Unable to load Terminal.properties file");

        }

        try
        {

            // Lowercase xml here, unlike the value that writeToFile adds.
            evtprops.setProperty("Configuration", "xml");

            final Boolean ipcAsService = HostedEvt.ipcAsAService
                    .isSelected();

            // RUN_AS_IPC_SERVICE mirrors the IPC service box as the text true or false.
            if (ipcAsService)
            {
                evtprops.setProperty("RUN_AS_IPC_SERVICE", "true");
            }
            else
            {
                evtprops.setProperty("RUN_AS_IPC_SERVICE", "false");
            }
            // Only on Windows are evt.properties and the printer file written, and getOsName must
            // return a value here. The printer file holds two lines: the printer name, then the
            // receipt directory.
            if(OSInjectionValidation.getOsName().startsWith("Win")){
            	 try (FileOutputStream evtOut = new FileOutputStream(evtfile)) {
            	     evtprops.store(evtOut, null);
            	 }

                final FileOutputStream fos = new FileOutputStream(printerfile);
                StringBuilder str = new StringBuilder();
                // A null printer selection is appended as the text null.
                str.append((String)Receipt.jcmbPrinter.getSelectedItem());
                str.append("\n");
                str.append(tabbpane.objReceipt.jtfReceiptDir.getText());
                final String printerInfo = str.toString();
                fos.write(printerInfo.getBytes());
                fos.close();
            }

            // Stored back with no change other than what Properties.store does to the format.
            try (FileOutputStream cpsOut = new FileOutputStream(cpsinterfacefile)) {
                cpsinterfaceprop.store(cpsOut, null);
            }

            // Write the values into properties file based on environment.

            autoSensing = General.autoSensing.isSelected() + "";

            // Kiosk forces the local autoSensing to true. A pinpad outside this list leaves
            // terminal.properties, language.properties and terminalbcp.properties unwritten.
            if (((String) common.jcmbEnvir.getSelectedItem()).equals("Kiosk"))
            {
                autoSensing = "true";
            }
            // props.clear drops every key that is not set below. Values that getComport reads,
            // such as smartCardReader.IP.address, preceedenumber and AccountSelection, are
            // therefore gone after a save.
            if (pinpadName.equals("iPP350-UK-CTLS")
                    || pinpadName.equals("iPP350-UK-CTLS-IP")
                    || pinpadName.equals("Miura")
                    || pinpadName.equals("Miura-CTLS")
                    || pinpadName.equals("Verifone VX820-CTLS")
                    || pinpadName.equals("iPP350")
                    || pinpadName.equals("iPP350-IP")
                    || pinpadName.equals("iWL250-IP")
                    || pinpadName.equals("Verifone P400"))
            {
                props.clear();

                props.setProperty("adjust.timezone", "true");
                props.setProperty("autoSensingComPort", autoSensing);
                props.setProperty("properties.directory", propertyDir);
                props.setProperty("logging.directory", "logs\\");
                props.setProperty("logging.extension", "txt");
                props.setProperty("logging.level", "1");

                // Each branch stores the pinpad.name value written to the file plus one reader
                // flag. Several combo entries store a different name, which getSelectedpinpad maps
                // back when the file is read.
                if (pinpadName.equals("iPP350-UK-CTLS")
                        || pinpadName.equals("iPP350"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-CTLS");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (pinpadName.equals("iWL250-IP"))
                {
                    props.setProperty("pinpad.name", "IWL250-UK-CTLS-IP");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (pinpadName.equals("iPP350-UK-IP"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-IP");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (pinpadName.equals("iPP350"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-CTLS");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (pinpadName.equals("iPP350-IP"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-CTLS-IP");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (pinpadName.equals("iPP350-UK-CTLS-IP"))
                    {
                        props.setProperty("pinpad.name", "iPP350-UK-CTLS-IP");
                        props.setProperty("CPXIngenicoCardReader", "true");
                    }
                if (pinpadName.equals("Miura"))
                {
                    props.setProperty("pinpad.name", "Miura-CTLS");
                    props.setProperty("MPIMiuraCardReader", "true");
                }
                if (pinpadName.equals("Miura-CTLS"))
                {
                    props.setProperty("pinpad.name", "Miura-CTLS");
                    props.setProperty("MPIMiuraCardReader", "true");
                }
                if(pinpadName.equals("Verifone VX820-CTLS"))
                {
                	 props.setProperty("pinpad.name","Verifone VX820-CTLS");
                	 props.setProperty("applicationSelection.timeout", "30000");
                     props.setProperty("CPXIngenicoCardReader", "true");
                }
                if(pinpadName.equals("Verifone P400"))
                {
                	 props.setProperty("pinpad.name","Verifone P400");
                	 props.setProperty("applicationSelection.timeout", "30000");
                     props.setProperty("CPXIngenicoCardReader", "true");
                }

                // Fixed keys written for every pinpad in the list. logging.level is set to 1 three
                // times and cardPaymentSystem.class twice, each time with the same value.
                props.setProperty("logging.class", "sts.logging.STSAuditLoggingSFNNoDir");
                props.setProperty("cardPaymentSystem.class", "yes.yeseft.cps.YESEPOSServerConnectorForElavon");
                props.setProperty("logging.level", "1");
                props.setProperty("pinVerification.class",
                        "sts.businesslogic.basicPinVerification");
                props.setProperty("pinProgress.class",
                    "yes.yeseft.services.YESeftPinProgress");
                props
                        .setProperty("pinVerification.class.timeout",
                                "30000");
                props.setProperty("smartCardReader.reporting", "yes");
                props.setProperty("smartCardReader.timeout", "1000");
                props
                        .setProperty("cardHolderDisplay.firstpage.prompt",
                                "CONFRM");

                props.setProperty("smartCardReader.XPIbaudrate", "9600");
                // The XPI reader class is stored for every listed pinpad except the two models
                // tested in this condition.
                if(!pinpadName.equals("Verifone VX820-CTLS") && !pinpadName.equals("Verifone P400"))
                {
                	 props.setProperty("smartCardReader.XPIclass",
                    "sts.drivers.cardholder.XPIInterFaceReader");
                }
                props.setProperty("ELAVON_FLAG", "True");
                props.setProperty("logging.level", "1");

                // IP pinpads are saved with an empty port. When selectedComPort is null the user is told
                // the port is disabled, smartCardReader.port is left out and the save continues.
                if (pinpadName.equals("iPP350-UK-CTLS-IP") || pinpadName.equals("iPP350-IP") || pinpadName.equals("iWL250-IP")|| pinpadName.equals("IWL250-UK-CTLS-IP")) {

                    // IP pinpads use no serial port
                    props.setProperty("smartCardReader.port", "");

                }
                else if (selectedComPort == null)
                {
                    JOptionPane.showMessageDialog(null, MessageResource.getMessage("Port_disabled","Communication Port is disabled"), "",JOptionPane.INFORMATION_MESSAGE);
                }
                else
                {
                    props.setProperty("smartCardReader.port", selectedComPort);
                }
                // The nine names here are the same as the outer condition, so inside this block
                // the stored timeout is 30000, replacing the 1000 set above.
                if (pinpadName.equals("iPP350-UK-CTLS")
                        || pinpadName.equals("iPP350-UK-CTLS-IP")
                        || pinpadName.equals("Miura")
                        || pinpadName.equals("Miura-CTLS")
                        || pinpadName.equals("Verifone VX820-CTLS")
                          || pinpadName.equals("iPP350")
                          || pinpadName.equals("iPP350-IP")
                          || pinpadName.equals("iWL250-IP")
                          || pinpadName.equals("Verifone P400")) {

                    props.setProperty("smartCardReader.timeout", "30000");
                }
                else
                {
                    props.setProperty("smartCardReader.timeout", "10000");
                }
                props
                    .setProperty(
                            "smartCardReader.MacGenInterFaceClass",
                            "yes.yeseft.server.plugins.impl.ElavonPaymentTechMACDataGen");
                props.setProperty("cardPaymentSystem.class", "yes.yeseft.cps.YESEPOSServerConnectorForElavon");
                props.setProperty("name", "terminal.properties");

                // The baud rate replaces the 9600 set earlier: seven names get 115200, and the two
                // models tested next get 57600.
                if (pinpadName.equals("iPP350-UK-CTLS")
                        || pinpadName.equals("iPP350-UK-CTLS-IP")
                        || pinpadName.equals("Miura")
                        || pinpadName.equals("Miura-CTLS")
                          || pinpadName.equals("iPP350")
                          || pinpadName.equals("iPP350-IP")
                          || pinpadName.equals("iWL250-IP")) {

                    props.setProperty("smartCardReader.XPIbaudrate", "115200");
                }
                else if(pinpadName.equals("Verifone VX820-CTLS")||pinpadName.equals("Verifone P400"))
                {
                	 props.setProperty("smartCardReader.XPIbaudrate", "57600");
                }
                else
                {
                    props.setProperty("smartCardReader.XPIbaudrate", "9600");
                }
                // Stored as the text true or false from the signature box.
                props.setProperty("acceptsignature.flag", tabbpane.objGeneral.acceptsignature.isSelected()+"");
                languprops.setProperty("en.01", "\\"
                        + "sf" + "\\" + "nl" + "AMOUNT #");
                // Order matters here. language.properties is first stored with en.01, then
                // reloaded from disk by languagepropsloadfile, which strips en.301 to en.30C and
                // stores it again. Swapping the two calls would let the store below write the
                // removed keys back. languagepropsloadfile picks its folder from selectedInstance,
                // not instanceNumber, so both calls touch the same file only when those two agree
                // about instance 0.
                try (FileOutputStream termOut = new FileOutputStream(properfile)) {
                    props.store(termOut, null);
                }
                try (FileOutputStream langOut = new FileOutputStream(lanproperfile)) {
                    languprops.store(langOut, null);
                }
                languagepropsloadfile(instanceNumber, newinstance,false,pinpadName);

                // terminalbcp.properties is replaced with the same entries, which
                // loadAndCopyBackupFile restores when terminal.properties is later found empty.
                YESEFTConfig.copyProperties(props, propsBc, properfileBC);

            } // Closing for if(environment.....)

        }// close try

        catch (IOException ae)
        {
            // Write failures are printed; files written before the failure keep their new content.
            ae.printStackTrace();
        }

    }

    /**
     * Works out which combo entry an instance's terminal.properties describes and leaves it in
     * Selectedpinpad. The driver class and the MAC generator class are split on dots and matched
     * segment by segment into Result, with the MAC match replacing the driver match. Only entries
     * the pinpad combo offers survive; anything else becomes No Card Reader.
     */
    public void getSelectedpinpad(int instanceNumber) {
    	final Properties pr = new Properties();
		FileInputStream fis = null;
		String contactlessType = "";
		String instanceName = "";
		// Instance 0 uses the base directory, the others INSTANCE_nn
		if(instanceNumber < 10){
			instanceName = "INSTANCE_0" + instanceNumber;
		}
		else{
			instanceName = "INSTANCE_" + instanceNumber;
		}
		try {
			if(instanceNumber == 0){
				// An empty or unreadable terminal.properties is restored from
				// terminalbcp.properties before reading. Any failure leaves pr empty, which ends
				// in No Card Reader.
				boolean isCanReadEnable = loadAndCheckFile(melviRoHome + "/properties/terminal.properties");
				if(!isCanReadEnable){
					loadAndCopyBackupFile(melviRoHome + "/properties/terminalbcp.properties",melviRoHome + "/properties/terminal.properties");
				}
				fis = new FileInputStream(melviRoHome + "/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
			else{
				boolean isCanReadEnable = loadAndCheckFile(melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				if(!isCanReadEnable){
					loadAndCopyBackupFile(melviRoHome + "/"+instanceName+"/properties/terminalbcp.properties",melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				}
				fis = new FileInputStream(melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
		}
		catch (IOException ie) {}
		finally {
			try {
				if(fis != null){
					fis.close();
				}
			} catch(Exception ex1) {}
			fis = null;
		}
                
                // In the Semi-Attended environment, the pinpad combo is rebuilt with four entries.
                // Adding the first item to the empty list selects it, which JComboBox reports as
                // an action, so the pinpad listener runs at this point.
                if(((String) common.jcmbEnvir.getSelectedItem()).equals("Semi-Attended")){
                    tabbpane.objGeneral.Pinpad.removeAllItems();
                    tabbpane.objGeneral.Pinpad.addItem("Verifone Vx820");
                    tabbpane.objGeneral.Pinpad.addItem("Verifone P400");
                    tabbpane.objGeneral.Pinpad.addItem("iPP350");
                    tabbpane.objGeneral.Pinpad.addItem("iPP350-IP");
                }
                
		String desc = pr.getProperty("smartCardReader.class");
		if ((desc != null) && (desc.length() > 0)) {
			// a.b.DriverName splits into three segments, and each is compared in turn. When
			// several segments match, the last one sets Result.
			StringTokenizer st = new StringTokenizer(desc, ".");
			int length = st.countTokens();
			String desArray[] = new String[length];
			int i = 0;
			while (st.hasMoreTokens()) {
				String str = st.nextToken();
				desArray[i] = str;
				i++;
			}
			for (int k = 0; k < desArray.length; k++) {
			   
				if (desArray[k].equals("VerifoneSC5000Driver")) {
					Result = "Verifone sc5000";
				}
				else if (desArray[k].equals("Verifone7816IPServerDriver")) {
					Result = "Verifone VX670";
				}
				else if (desArray[k].equals("Verifone7816IPClientDriver")) {
					Result = "Vx810-IP";
				}
				else if (desArray[k].equals("VerifoneVx7816Driver")) {
					Result = "Verifone VX810";
					contactlessType = pr.getProperty("Type");
				}
                                 else if (desArray[k].equals("DioneDriver")) {
                                    // This branch reads the XML again and checks the instance's
                                    // combined-reader flag first, then pinpad.name, then
                                    // DioneNoMagStripe.Flag, with a default entry last. Both
                                    // properties default to empty strings when absent.
                                    YESEFTConfiguration config1 = new YESEFTConfiguration();
                                    try {
				      	FileReader reader = new FileReader(this.melviRoHome + "/conf/YESEFTConfiguration.xml");
				      	config1 = YESEFTConfiguration.unmarshal(reader);
				      	reader.close();
				    } catch (Exception ex){
				    	System.err.println("Configuration XML file does not exist; creating new configuration...");
				    }			     
                                    Boolean Combinedreader =config1.getInstanceConfigurationList().getInstanceConfiguration(instanceNumber).getCombiReader();
                                    String strPinPad = pr.getProperty("pinpad.name");
                                    if (strPinPad == null)
                                        strPinPad="";
                                    
                                    String strDioneNoMagStripeFlag = pr.getProperty("DioneNoMagStripe.Flag");
                                    if (strDioneNoMagStripeFlag == null)
                                        strDioneNoMagStripeFlag="";
                                    
                                    if(Combinedreader.equals(true))
                                            Result = "Dione secura UPT";
                                    else if(strPinPad.equals("Dione secura"))
                                            Result = "Dione secura";
                                    else if(strPinPad.equals("Dione xtreme"))
                                            Result = "Dione xtreme";
                                    else if(strDioneNoMagStripeFlag.equals("Yes"))
                                            Result = "Dione secura UPT No MagStripe";
                                    else
					 Result = "Dione xplorer";
								
				}
				else if (desArray[k].equals("STSSerialSmartHybridPinPadReaderProtocol")) {
					Result = "Sagem";
				}
				else if (desArray[k].equals("TrintechDriver01")) {
					Result = "Trintech smart 5000";
				}
				else if (desArray[k].equals("IFPinPad7505")) {
					Result = "Ingenico 3300";
				}
				else if (desArray[k].equals("IFPinPad7505")) {
					Result = "Ingenico 3300";
				}
				else if (desArray[k].equals("IFPinPad7505Driver")) {
					Result = "Ingenico 3300";
				}
				 
								
			}
		}

                // Every pinpad flag variable below reads the same pinpad.name key. The MAC class
                // check runs after the driver check, so a match here replaces Result.
                String mesClass = pr.getProperty("smartCardReader.MacGenInterFaceClass");
                String flag_Vx700 = pr.getProperty("flag_Vx700");
                                String flagVx820 = pr.getProperty("pinpad.name");
                                String flagiPP350CTLS = pr.getProperty("pinpad.name");
                                String flagiPP250IPCTLS = pr.getProperty("pinpad.name");
                                String flagiPP350IP = pr.getProperty("pinpad.name");
                				String flagiPP350IPCTLS = pr.getProperty("pinpad.name");
                                String flagMiuraCTLS = pr.getProperty("pinpad.name");
                                String flagctls = pr.getProperty("Contactless");
                                String flagWORLDPAYUS = pr.getProperty("WORLDPAY_USA_DEBIT");
                                String flagVerifoneVx820CTLS = pr.getProperty("pinpad.name");
                                String flagVerifoneP400 = pr.getProperty("pinpad.name");
                                String SelectedCountry = (String) common.jcmbCountry.getSelectedItem();
		if ((mesClass != null) && (mesClass.length() > 0)) {
			StringTokenizer st = new StringTokenizer(mesClass, ".");
			int length = st.countTokens();
			String desArray[] = new String[length];
			int i = 0;
			while (st.hasMoreTokens()) {
				String str = st.nextToken();
				desArray[i] = str;
				i++;
			}
			for (int k = 0; k < desArray.length; k++) {
				
				// Within each MAC class the order is: the contactless flag set to true together
				// with the matching pinpad.name first, then the pinpad.name alone, then a fallback
				// entry.
				if (desArray[k].equals("PaymentTechMACDataGen"))
                {
                    if(flag_Vx700 != null && flag_Vx700.equals("Vx700 for Chase")){
                        Result = "Vx700 for Chase";	
                    }
                        else if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true")) {
                        Result = "Vx820-XPI-Chase-CTLS";
                    }                        
                        else if(flagVx820 != null && flagVx820.equals("VX820-XPI")) {
                        Result = "Vx820-XPI-Chase";
                    }
                    else{
                        Result = "Vx810 for Chase";
			}
		} else if (desArray[k].equals("FDMSMACDataGen")) {
                        if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
					{
                            Result = "Vx820-XPI-FDMS-CTLS";
                        }
                    else  if(flagVx820 != null && flagVx820.equals("VX820-XPI"))
                        {
							Result = "Vx820-XPI-FDMS";
                        }
                    else{
                            Result = "Vx810 for FDMS";
                    }
                    
				}else if (desArray[k].equals("MonerisMACDataGen")) {
                    if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
					{
                         Result = "Vx820-XPI-Moneris-CTLS";
                    }
                    else  if(flagVx820 != null && flagVx820.equals("VX820-XPI"))
                        {
							Result = "Vx820-XPI-Moneris";
                        }
                    else{
                    Result = "Vx810 for Moneris";
                    }
				} else if (desArray[k].equals("USDEBITPaymentTechMACDataGen")) {
                    
                    if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
					{
                            Result = "Vx820 for CHASE-US-CTLS";
                    } else if(flagVx820 != null && flagVx820.equals("VX820-XPI")){
                            Result = "Vx820 for CHASE-US";
                    }
                        else{
                            Result = "Vx810 for CHASE-US-DEBIT";
                    }
                    
				}else if (desArray[k].equals("FDMSUSDEBITPaymentTechMACDataGen")) {
                                    if(flagWORLDPAYUS != null && flagWORLDPAYUS.equalsIgnoreCase("true") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true")) {
                                        Result = "Vx820 for WORLDPAY-US-CTLS";
                                    } else if(flagWORLDPAYUS != null && flagWORLDPAYUS.equalsIgnoreCase("true")) {
                                        Result = "Vx820 for WORLDPAY-US";
                                    } else if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
                                    {
                                            Result = "Vx820 for FDMS-US-CTLS";
                                    } else if(flagVx820 != null && flagVx820.equals("VX820-XPI")){
                                            Result = "Vx820 for FDMS-US";
                                    } else {
                                            Result = "Vx810 for FDMS-US-DEBIT";
                                     }
				}					
				else if (desArray[k].equals("GPCMACDataGen")){
				    Result = "Vx810 for Global";
				} else if (desArray[k].equals("ElavonPaymentTechMACDataGen")){
                    // For this MAC class, pinpad.name is mapped back to a combo entry, reversing
                    // the mapping in setTerminalPropertyfile. A name that matches none of the
                    // branches gives the fallback entry.
                    if(flagiPP350CTLS != null && flagiPP350CTLS.equals("iPP350-UK-CTLS")){
				        Result = "iPP350";
                    } else if (flagiPP350CTLS != null && flagiPP350CTLS.equals("iPP350-UK-CTLS")){
                        Result = "iPP350-UK-CTLS";
                    }else if (flagiPP250IPCTLS != null && flagiPP250IPCTLS.equals("IWL250-UK-CTLS-IP")){
                    	 Result = "iWL250-IP";
                    } else if (flagiPP350IP != null && flagiPP350IP.equals("iPP350-UK-IP")){
    				    Result = "iPP350-UK-IP";
                    } else if (flagiPP350IP != null && flagiPP350IP.equals("iPP350-UK-CTLS-IP")){
    				    Result = "iPP350-IP";
                    } else if (flagiPP350IPCTLS != null && flagiPP350IPCTLS.equals("iPP350-UK-CTLS-IP")){
    				    Result = "iPP350-UK-CTLS-IP";
                    } else if (flagMiuraCTLS != null && flagMiuraCTLS.equals("Miura-CTLS")){
        			    Result = "Miura";
                    } else if (flagVerifoneVx820CTLS != null && flagVerifoneVx820CTLS.equals("Verifone VX820-CTLS")){
        			    Result = "Verifone VX820-CTLS";
                    } else if (flagVerifoneP400 != null && flagVerifoneP400.equals("Verifone P400")){
                            Result = "Verifone P400";
                    } else {
    				    Result = "Vx810 for Elavon";
                    }
                }
			}
		}

		// Only entries the pinpad combo can show are kept, and one stored name is turned back into
		// its combo spelling. Everything else, including the driver-class results above, becomes
		// No Card Reader.
		if(Result.equals("iPP350-UK-CTLS")){
			Selectedpinpad = Result;
		} else if(Result.equals("iWL250-IP")){
			Selectedpinpad = Result;
		} else if(Result.equals("iPP350-UK-CTLS-IP")){
			Selectedpinpad = Result;
		} else if(Result.equals("iPP350-IP")){
			Selectedpinpad = Result;
		} else if(Result.equals("iPP350")){
			Selectedpinpad = Result;
		} else if(Result.equals("Miura")){
			Selectedpinpad = Result;
		} else if(Result.equals("Miura-CTLS")){
			Selectedpinpad = Result;
		}else if(Result.equals("Verifone VX820-CTLS")){
			Selectedpinpad = "Verifone Vx820";
		}else if(Result.equals("Verifone VX820-CTLS")){
			Selectedpinpad = Result;
		}else if(Result.equals("Verifone P400")){
			Selectedpinpad = Result;
		}else {
			Selectedpinpad = "No Card Reader";
		}
		// Result is reset so the next call starts from the same default; its value is not carried
		// between calls.
		Result = "No Card Reader";
    }
    /**
     * Returns autoSensingComPort from instance 0's terminal.properties and stores it in the
     * autoSensing field. A file that exists without the key gives null. An unreadable file leaves
     * the field's previous value, which is then returned.
     */
    private String getAutosensingStatus() {
    	FileInputStream fis = null;
		Properties pr = new Properties();
		try {
			fis = new FileInputStream(this.melviRoHome + "/properties/terminal.properties");
	        pr.load(fis);
	        fis.close();
	        autoSensing = pr.getProperty("autoSensingComPort");
	        
	    } catch (IOException ie) {
	    } finally {
		    try {
			 if (fis != null) {
			      fis.close();
			 }
		    } catch (Exception ex) {
		    }
	    }
		return autoSensing;
	}
    /**
     * Reads an instance's terminal.properties into the IP, SSL, signature, account selection and
     * auto sensing fields, and splits the port into Selectedcomport1 and Selectedcomport2. It does
     * not restore from the backup, so callers run getSelectedpinpad first, which also sets the
     * Selectedpinpad this method needs to be non-null.
     */
    public void getComport(int instanceNumber) {
    	final Properties pr = new Properties();
		FileInputStream fis = null;	
		String instanceName = "";
		if(instanceNumber < 10){
			instanceName = "INSTANCE_0" + instanceNumber;
		}
		else{
			instanceName = "INSTANCE_" + instanceNumber;
		}
		try {
			if(instanceNumber == 0){
				// Same folder rule as the other readers: root properties for instance 0,
				// INSTANCE_nn otherwise. A read failure leaves every value below null.
				fis = new FileInputStream(melviRoHome + "/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
			else{
				fis = new FileInputStream(melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
		}
		catch (IOException ie) {}
		finally {
			try {
				if(fis != null){
					fis.close();
				}
			} catch(Exception ex1) {}
			fis = null;
		}
		
                PreceedeNumber = pr.getProperty("preceedenumber");
		String desc1 = pr.getProperty("smartCardReader.port");
                valueipaddress = pr.getProperty("smartCardReader.IP.address");
                sslvalue = pr.getProperty("smartCardReader.ssl.authenticate.client");
                acceptsignatureValue = pr.getProperty("acceptsignature.flag");
                accountSelection = pr.getProperty("AccountSelection");
                autoSensing = pr.getProperty("autoSensingComPort");
                // A non-empty IP port must be all digits, or parseInt throws out of this method.
                if(pr.getProperty("smartCardReader.IP.port") != null && !pr.getProperty("smartCardReader.IP.port").equals("")){
                instance.xpinpadport = Integer.parseInt(pr.getProperty("smartCardReader.IP.port"));
                }
                // Sagem readers use two comma-separated ports
                if (Selectedpinpad.equals("Sagem")) {
					// For this reader, the value must hold a comma: COM1,COM3 gives COM1 and COM3,
					// and a value without one makes ctr[1] throw. Otherwise the whole value,
					// possibly null, becomes the first port.
					String ctr[] = desc1.split(",");
					Selectedcomport1 = ctr[0];
					Selectedcomport2 = ctr[1];
				} else {
					Selectedcomport1 = desc1;
					Selectedcomport2 = "";
				}
        }
    
    /**
     * Rejects an empty receipt directory and one already stored for another instance. The form
     * text is trimmed and compared ignoring case with the stored values, so C:/Receipts in
     * instance 1 blocks c:/receipts for the default instance. The current instance's own entry is
     * skipped by position, so the combo index must match its place in the XML list.
     */
    public void checkReceiptDirUnique(){
    	YESEFTConfiguration configToCompare = new YESEFTConfiguration();
		try {
	      	FileReader reader = new FileReader(this.melviRoHome + "/conf/YESEFTConfiguration.xml");
	      	configToCompare = YESEFTConfiguration.unmarshal(reader);
	      	reader.close();
	    } catch (Exception ex){
	    	System.err.println("Configuration XML file does not exist; creating new configuration...");
	    }
		int instances = configToCompare.getInstanceConfigurationList().getInstanceConfigurationCount();
		int currentInstance = instance.jcmbInstance.getSelectedIndex();
		String tgtInstReceiptDir = tabbpane.objReceipt.jtfReceiptDir.getText().trim();
		
		if(tgtInstReceiptDir != null && tgtInstReceiptDir.equals("") ){
			checkReceiptDirUnique = false;
			JOptionPane.showMessageDialog(null, "Please provide Receipt directory", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		for(int i=0;i<instances;i++){
			if(currentInstance != i){
				String tgtInstReceiptDir2 = configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getReceiptDir();
				if(tgtInstReceiptDir.equalsIgnoreCase(tgtInstReceiptDir2)){
					checkReceiptDirUnique = false;
					JOptionPane.showMessageDialog(null,"Receipt directory for "+getInstanceName(currentInstance)+" is also used by "+getInstanceName(i)+". Please provide another value.", " ",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
		}
		// Set true only after the loop finds no clash; every early return leaves it false.
		checkReceiptDirUnique = true;
    }
	
	
	/**
     * This method will check various Timeout with appropriate values. 
     */
    public void checkIntraMsgTimeOut()
	{ 
    	
    	
//    	Validating Sign Accept/reject timeout value
    	
		String signAccRejTimeout = tabbpane.objtimeout.jtfSignAccRejTimeout.getText();
		// Each of the six fields is checked in turn, and every failure shows its own dialog. Each
		// field overwrites validIntraMsgTimeOuts, so the flag reflects only the fallback field
		// checked last: a bad first field followed by a good fallback leaves it true. A valid
		// value is also stored in myConfig at once.
		String voiceAuthPromTimeout=tabbpane.objtimeout.jtfVoiceAuthPromTimeout.getText();
		String cashbackPromTimeout=tabbpane.objtimeout.jtfCashbackPromTimeout.getText();
		String cnpAvsTimeout=tabbpane.objtimeout.jtfCnpAvsTimeout.getText();
		String cnpAvsAccResTimeout=tabbpane.objtimeout.jtfCnpAvsAccResTimeout.getText();
		String fallbackTime=tabbpane.objtimeout.jtfFallbackTime.getText();
		
		if (signAccRejTimeout.length() != 0) 
		{
			// Digits only, so a sign or a space fails. A digit string too large for an int passes
			// here but makes parseInt throw.
			if (!(signAccRejTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Accept/Reject signature timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfSignAccRejTimeout.setText("");
				tabbpane.objtimeout.jtfSignAccRejTimeout.requestFocus();
				validIntraMsgTimeOuts=false;
			}
			else if(!((Integer.parseInt(signAccRejTimeout)>=30)&&(Integer.parseInt(signAccRejTimeout)<=900))){
                // The accept/reject window is 30 to 900 inclusive, so 29 and 901 are refused and
                // the field is cleared.
                JOptionPane.showMessageDialog(null, "Accept/Reject signature timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfSignAccRejTimeout.setText("");
                tabbpane.objtimeout.jtfSignAccRejTimeout.requestFocus();
                validIntraMsgTimeOuts=false;
            }
             else
            {
            	validIntraMsgTimeOuts=true;
            	myConfig.setAcceptRejectTimeOut(Integer.parseInt(signAccRejTimeout));
            }
		}
		else
		{
			// An empty field is refused without being cleared, and focus returns to it.
			JOptionPane.showMessageDialog(null, "Accept/Reject signature timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfSignAccRejTimeout.requestFocus();
			validIntraMsgTimeOuts=false;
		}
		
//		Validating Vouce authorization prompt timeout value
		
		if (voiceAuthPromTimeout.length() != 0) 
		{
			if (!(voiceAuthPromTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Voice authrorization prompt timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText("");
				tabbpane.objtimeout.jtfVoiceAuthPromTimeout.requestFocus();
				validIntraMsgTimeOuts=false;
			}
			else if(!((Integer.parseInt(voiceAuthPromTimeout)>=30)&&(Integer.parseInt(voiceAuthPromTimeout)<=1800))){
                // The voice prompt allows up to 1800, twice the upper limit of the other five
                // fields.
                JOptionPane.showMessageDialog(null, "Voice authrorization prompt timeout must be b/w 30 to 1800", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText("");
                tabbpane.objtimeout.jtfVoiceAuthPromTimeout.requestFocus();
                validIntraMsgTimeOuts=false;
            }
             else
            {
            	validIntraMsgTimeOuts=true;
            	myConfig.setReferralTimeOut(Integer.parseInt(voiceAuthPromTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Voice authrorization prompt timeout must be b/w 30 to 1800", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfVoiceAuthPromTimeout.requestFocus();
			validIntraMsgTimeOuts=false;
		}
		
//		Validating Cashback prompt timeout value
		
		if (cashbackPromTimeout.length() != 0) 
		{
			if (!(cashbackPromTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Cashback Prompt timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfCashbackPromTimeout.setText("");
				tabbpane.objtimeout.jtfCashbackPromTimeout.requestFocus();
				validIntraMsgTimeOuts=false;
			}
			else if(!((Integer.parseInt(cashbackPromTimeout)>=30)&&(Integer.parseInt(cashbackPromTimeout)<=900))){
                JOptionPane.showMessageDialog(null, "Cashback Prompt timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfCashbackPromTimeout.setText("");
                tabbpane.objtimeout.jtfCashbackPromTimeout.requestFocus();
                validIntraMsgTimeOuts=false;
            }
             else
            {
            	validIntraMsgTimeOuts=true;
            	myConfig.setCashbackTimeOut(Integer.parseInt(cashbackPromTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Cashback Prompt timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfCashbackPromTimeout.requestFocus();
			validIntraMsgTimeOuts=false;
		}
		
//		Validating CNP AVS details timeout value
		
		if (cnpAvsTimeout.length() != 0) 
		{
			if (!(cnpAvsTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "CNP AVS details timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfCnpAvsTimeout.setText("");
				tabbpane.objtimeout.jtfCnpAvsTimeout.requestFocus();
				validIntraMsgTimeOuts=false;
			}
			else if(!((Integer.parseInt(cnpAvsTimeout)>=30)&&(Integer.parseInt(cnpAvsTimeout)<=900))){
                JOptionPane.showMessageDialog(null, "CNP AVS detials timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfCnpAvsTimeout.setText("");
                tabbpane.objtimeout.jtfCnpAvsTimeout.requestFocus();
                validIntraMsgTimeOuts=false;
            }
             else
            {
            	validIntraMsgTimeOuts=true;
            	myConfig.setAVSDetailTimeOut(Integer.parseInt(cnpAvsTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "CNP AVS details timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfCnpAvsTimeout.requestFocus();
			validIntraMsgTimeOuts=false;
		}
		
//		Validating CNP Accept AVS response timeout value
		
		if (cnpAvsAccResTimeout.length() != 0) 
		{
			if (!(cnpAvsAccResTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "CNP Accept AVS response timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText("");
				tabbpane.objtimeout.jtfCnpAvsAccResTimeout.requestFocus();
				validIntraMsgTimeOuts=false;
			}
			else if(!((Integer.parseInt(cnpAvsAccResTimeout)>=30)&&(Integer.parseInt(cnpAvsAccResTimeout)<=900))){
                JOptionPane.showMessageDialog(null, "CNP Accept AVS response timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText("");
                tabbpane.objtimeout.jtfCnpAvsAccResTimeout.requestFocus();
                validIntraMsgTimeOuts=false;
            }
             else
            {
            	validIntraMsgTimeOuts=true;
            	myConfig.setAVSResponseTimeOut(Integer.parseInt(cnpAvsAccResTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "CNP Accept AVS response timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfCnpAvsAccResTimeout.requestFocus();
			validIntraMsgTimeOuts=false;
		}
		
//		Validating  Fallback allowed timeout value
		
		if (fallbackTime.length() != 0) 
		{
			if (!(fallbackTime.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Fallback allowed timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfFallbackTime.setText("");
				tabbpane.objtimeout.jtfFallbackTime.requestFocus();
				validIntraMsgTimeOuts=false;
			}
			else if(!((Integer.parseInt(fallbackTime)>=30)&&(Integer.parseInt(fallbackTime)<=900))){
                JOptionPane.showMessageDialog(null, "Fallback allowed timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfFallbackTime.setText("");
                tabbpane.objtimeout.jtfFallbackTime.requestFocus();
                validIntraMsgTimeOuts=false;
            }
             else
            {
            	validIntraMsgTimeOuts=true;
            	myConfig.setFallbackTimeOut(Integer.parseInt(fallbackTime));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Fallback allowed timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfFallbackTime.requestFocus();
			validIntraMsgTimeOuts=false;
		}
		
		}
		
	/**
     * this method will check whether two receipt ports are same or not.
     */
	public void checkReceiptPortUnique()
	{
		YESEFTConfiguration configToCompare = new YESEFTConfiguration();
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			configToCompare = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		
		int port1 = 0;
		int port2 = 0;
		int totalInstance = configToCompare.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		// The port text is validated only when sending receipts is ticked. When it is not, port1
		// stays 0 and the loop's condition needs the box ticked, so the check passes.
		boolean sendreciept1 = tabbpane.objReceipt.jcbSendReceipt.isSelected();
		
		if(sendreciept1==true)
		{
			if(tabbpane.objReceipt.jtfReceiptPort.getText().trim().equals(""))
			{
				checkReceiptPortUnique=false;
				JOptionPane.showMessageDialog(null, "Please provide receipt port", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				try{
				port1 = Integer.parseInt(tabbpane.objReceipt.jtfReceiptPort.getText().trim());
				}catch(Exception e){
					checkReceiptPortUnique = false;
					JOptionPane.showMessageDialog(null, "Only numeric value expected", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
		}
		
		for( int i = 0; i < totalInstance; i++)
		{
			// Every other instance's stored port counts, whether or not that instance sends
			// receipts. 9100 typed for the default instance and stored for instance 2 fails with a
			// message naming Instance 2.
			port2 = configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getReceiptPort();
			configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getSendReceipt();
			
			if ((sendreciept1 == true) && (instanceToCompare != i) && (port1 == port2)) {
				checkReceiptPortUnique = false;
				JOptionPane.showMessageDialog(null, "Receipt port for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
				

			} 
		} 

		checkReceiptPortUnique = true;
	}
	
	/**
     * this method will check whether two interface ports are same or not.
     */
	public void checkInterfacePortUnique()
	{
		YESEFTConfiguration configToCompare = new YESEFTConfiguration();
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			configToCompare = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		
		int interfacePort1 = 0;
		int interfacePort2 = 0;
		int totalInstance = configToCompare.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		
		int interfaceMethod1;
		
		// Only socket mode needs a port; file mode skips straight to the pass.
		if(tabbpane.objInterfacing.jrbSocket.isSelected())
		{
			interfaceMethod1=0;
			
			if(tabbpane.objInterfacing.jtfPort.getText().trim().equals(""))
			{
				checkInterfacePortUnique=false;
				JOptionPane.showMessageDialog(null, "Please provide port", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				try
				{
				interfacePort1 = Integer.parseInt(tabbpane.objInterfacing.jtfPort.getText().trim());
				}
				catch(Exception e){
					checkInterfacePortUnique = false;
					JOptionPane.showMessageDialog(null, "Only numeric value expected", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
		}
		else
		{
			interfaceMethod1=1;
		}
		
		
		if(interfaceMethod1==0)
		{
		for( int i = 0; i < totalInstance; i++)
		{
			// Ports are compared only with instances also stored in socket mode, so an instance in
			// file mode with the same port number does not clash.
			int interfaceMethod2 = configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getInterfaceMethod();
			if(interfaceMethod1==interfaceMethod2)
			{
			interfacePort2 = configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getPort();
				
			if ((instanceToCompare != i) && (interfacePort1 == interfacePort2)) 
			{
				checkInterfacePortUnique = false;
				JOptionPane.showMessageDialog(null, "Interface port for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			} 
		} 
		}

		checkInterfacePortUnique = true;
	}
	
	
	/**
	 * This method Checks IpValidation 
	 */
	public void  IPValidator(String ipAddress)
	{
		
		if (ipAddress != null || !ipAddress.trim().equals("")) 
		{
			Pattern ipPattern = Pattern
					.compile(IP_ADDRESS_RE);
			// On a match, sets checkIpAddress and checkIpvalidator and clears hasValidationError.
			// On a mismatch, shows a dialog and sets hasValidationError, leaving the other two
			// flags as they were.
			Matcher ipMatcher = ipPattern.matcher(ipAddress.trim());
			if (ipMatcher.matches()) 
			{
				checkIpAddress = true;
				this.checkIpvalidator = true;
				this.hasValidationError=false;
			} 
			else 
			{
				JOptionPane.showMessageDialog(null, " Ip Address is NOT valid", "", JOptionPane.INFORMATION_MESSAGE);
				this.hasValidationError=true;
			}
		}
	}
	
	/**
	 * Sets xmlPrinterIPValid to true when the address is empty or valid,
	 * and to false when it is invalid.
	 */
	public void  XMLPrinterIPValidator(String ipAddress)
	{
		if (ipAddress != null && !ipAddress.trim().equals("")) 
		{
			Pattern XMLPrinterIPPattern = Pattern
					.compile(IP_ADDRESS_RE);
			Matcher XMLPrinterIPMatcher = XMLPrinterIPPattern.matcher(ipAddress.trim());
			if (XMLPrinterIPMatcher.matches()) 
			{
				this.xmlPrinterIPValid=true;
			} 
			else 
			{
				JOptionPane.showMessageDialog(null, "Invalid TM-T70-i-XML Printer IP Address", "", JOptionPane.INFORMATION_MESSAGE);
				this.xmlPrinterIPValid=false;
			}
		}
		else
		{
			this.xmlPrinterIPValid=true;
		}
	}
	
	/**
     * this method will check whether two Inputdir are same or not.
     */
	public void checkInputDirUnique()
	{
		YESEFTConfiguration configToCompare = new YESEFTConfiguration();
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			configToCompare = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		int totalInstance = configToCompare.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		// An empty input folder is refused only in file mode, but the clash test runs in both
		// modes, so a socket-mode instance whose input folder equals another instance's still
		// fails. The comparison ignores case and does not trim.
		boolean fileInterface=tabbpane.objInterfacing.jrbFile.isSelected();
		String inputDir1=tabbpane.objInterfacing.jtfInput.getText();
		
		if(fileInterface==true && inputDir1!=null &&inputDir1.equals(""))
		{
			checkInputDirUnique=false;
			JOptionPane.showMessageDialog(null, "Please provide Input directory", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		String inputDir2;
		
		for( int i = 0; i < totalInstance; i++)
		{
			inputDir2 = configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getInputDir();
			if ((i != instanceToCompare)
					&& (inputDir1.equalsIgnoreCase(inputDir2))) 
			{
				checkInputDirUnique = false;
				JOptionPane.showMessageDialog(null, "Input directory for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} 

		checkInputDirUnique = true;
	}
	
	/**
     * this method will check whether two outputdir are same or not.
     */
	public void checkOutputDirUnique()
	{
		YESEFTConfiguration configToCompare = new YESEFTConfiguration();
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			configToCompare = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		int totalInstance = configToCompare.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		boolean fileInterface=tabbpane.objInterfacing.jrbFile.isSelected();
		// Same rule as the input folder: the emptiness test applies only in file mode, while the
		// case-insensitive clash test runs in both modes.
		String outputDir1=tabbpane.objInterfacing.jtfOutput.getText();
		
		if(fileInterface==true && outputDir1!=null && outputDir1.equals(""))
		{
			checkOutputDirUnique=false;
			JOptionPane.showMessageDialog(null, "Please provide Output directory", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		String outputDir2;
		
		for( int i = 0; i < totalInstance; i++)
		{
			outputDir2 = configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getOutputDir();
			if ((i != instanceToCompare)
					&& (outputDir1.equalsIgnoreCase(outputDir2))) 
			{
				checkOutputDirUnique = false;
				JOptionPane.showMessageDialog(null, "Output directory for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} 

		checkOutputDirUnique = true;
	}
	
	
	
	/**
     * this method will check Look and Feel Idle Time Out  
     */
	void checkIdleTimeout() {	
		int timeOut = 0;
		// The trimmed text must be a whole number from 10 to 999. Only a pass copies it into
		// General.tempIdleTimeoutValue; 5, or text with letters, fails with the same dialog.
		String idleTimeText =LookNFeel.idletimetext.getText().trim();
		if(!idleTimeText.equalsIgnoreCase("") && idleTimeText != null) {
			try{
				timeOut = Integer.parseInt(LookNFeel.idletimetext.getText().trim());		
			if(timeOut >= 10 && timeOut <= 999 )
			{
				idleTimeout = true;
				General.tempIdleTimeoutValue = idleTimeText;
			}
			else
			{
				idleTimeout = false;
				JOptionPane.showMessageDialog(null,"Enter Correct Idle Timeout between 10 and 999,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		
			}catch(Exception e){
				idleTimeout=false;
				 JOptionPane.showMessageDialog(null,"Enter Correct Idle Timeout between 10 and 999,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		else{
			idleTimeout = false;
			 JOptionPane.showMessageDialog(null,"Enter Correct Idle Timeout between 10 and 999,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
		}		
	}
	
	/**
     * this method will check the Card Inactivity Timeout and the Check Card Timeout  
     */	
	void checkCardTimetiout() {
		{
			int cardInactivityTimeout=0;
			// Both fields must be non-empty after trimming. Card inactivity must be 10 to 60 and
			// check card 10 to 120, and the flag is set true only after both pass: 30 and 90 pass,
			// while 30 and 150 fail on the second.
			String cardInactivityTimeoutText = tabbpane.objGeneral.jtfCardInactivityTimeout.getText().trim();
			String checkCardTimeoutText = tabbpane.objGeneral.jtfCheckCardTimeout.getText().trim();
			int checkCardTimeout = 0;
			if(!cardInactivityTimeoutText.equalsIgnoreCase("") && cardInactivityTimeoutText != null) {
				if(!checkCardTimeoutText.equalsIgnoreCase("") && checkCardTimeoutText != null) {
				try{
					// The parse uses the untrimmed text, so " 30" passes the emptiness test but
					// throws here and is refused.
					cardInactivityTimeout = Integer.parseInt(tabbpane.objGeneral.jtfCardInactivityTimeout.getText());
						if(cardInactivityTimeout < 10 || cardInactivityTimeout > 60)
							{
								checkCardTimetiout = false;
								JOptionPane.showMessageDialog(null,"Enter Correct Card Inactivity Timeout between 10 to 60,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
								return;
							}
					}catch(Exception e){
						checkCardTimetiout = false;
						JOptionPane.showMessageDialog(null,"Enter Correct Card Inactivity Timeout between 10 to 60,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				try
				{
					checkCardTimeout = Integer.parseInt(tabbpane.objGeneral.jtfCheckCardTimeout.getText());	
					if(checkCardTimeout >= 10 && checkCardTimeout <= 120)
					{
						checkCardTimetiout = true;
					}
					else
					{
						checkCardTimetiout = false;
						JOptionPane.showMessageDialog(null,"Enter Correct Chcek Card Timeout between 10 to 120,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
				}catch(Exception e){
					checkCardTimetiout=false;
					 JOptionPane.showMessageDialog(null,"Enter Correct Chcek Card Timeout between 10 to 120,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
					return;
				}	
			}
			else{
				checkCardTimetiout = false;
				 JOptionPane.showMessageDialog(null,"Enter Correct Chcek Card Timeout between 10 to 120,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
			}
			}
			else{
				checkCardTimetiout = false;
				 JOptionPane.showMessageDialog(null,"Enter Correct Card Inactivity Timeout between 10 to 60,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
			}		
		}
	}
	
	
		
	//*****************************************************************************
	//FUNCTIOM: getInstanceName
	//PURPOSE: This function return the instance name according to the instance Id
	//****************************************************************************
	public String getInstanceName(int instanceNumber)
	{
		// 0 gives Default instance and 3 gives Instance 3; the clash messages use these names.
		String getInstanceName;
		
		if(instanceNumber==0)
		{
			getInstanceName="Default instance";
		}
		else
		{
			getInstanceName="Instance "+instanceNumber;
		}
		return getInstanceName;
		
	}
	//End of the getInstanceName() function ---
	
		
	//*********************************************************************
	//* Function Runsoftwareupgrade() to update the filelds for the
	//* each instance/port with new configration data
	//*********************************************************************
	@SuppressWarnings({"unchecked", "static-access"})
	public void Runsoftwareupgrade()
	{
		// Reads the XML and rewrites every instance. For the selected one, stored values are kept
		// except the class path, base directory, send-result flag, environment and the two upgrade
		// boxes, which come from the form.
		YESEFTConfiguration config = new YESEFTConfiguration();
		// This local hides the myConfig field, so the object that setInxml fills is not touched
		// here.
		Configuration myConfig = new Configuration();
		try
			{
				//making XML file reading object
				FileReader reader = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
				//calling static function unmarshal to read the XML file
				config=config.unmarshal(reader);
				//closing the XML data file
				reader.close();
			}
			catch(Exception ex)
			{
				//showing error if occurs 
				//in reading the data file
				System.err.println("Configuration XML file does not exist; creating new configuration...");
			}
		//storing the instance id in locsl variable
		int selectedId = selectedInstance;
		//******************************************************************************************
			//Getting the data for the controlles
		//******************************************************************************************			
		String classPath =common.jtfClasspath.getText();
		String baseDir = common.jtfBasedir.getText();
		Boolean transactionResultMandatory= common.jcbsend.isSelected();
			if (transactionResultMandatory == true ) {
	     		transactionResultMandatory=true;
			}
			else {
	     		transactionResultMandatory=false;
			} 
		int environmentIndex = common.jcmbEnvir.getSelectedIndex();
		environmentIndex=environmentIndex+1;
		//Getting the state of the auto upgrade controlle
		Boolean autoUpgrade = tabbpane.objSoftwareUpgrade.Auto.isSelected();
		//Getting the state of the startup upgrade controlle
		Boolean checkUpgrade = tabbpane.objSoftwareUpgrade.Stratup.isSelected();
		boolean uptTerminal;
		// Same UPT rule as setInxml: environments 3, 4 and 5.
		if ( environmentIndex == 3 || environmentIndex == 4 || environmentIndex == 5) {
			uptTerminal = true;
		}
		else {
			uptTerminal = false;
		}
		
		//******************************************************************************************
		//Getting the data for the variables(data members) that do not change with user interaction
		//******************************************************************************************
		Boolean printReceiptFlag =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPrintReceiptFlag();
		String printer =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPrinter();
		int instanceTimeout = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getTimeout();
		Boolean pinByPass =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPINByPass();
		Boolean disableCancel =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getDisableCancel();
		Boolean debug =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getDebug();
		Boolean askGratuity =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAskGratuity();
		int checkCardTimeoutValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getCheckCardTimeout();
		Boolean combiReader =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getCombiReader();
		int InterfaceMethod =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getInterfaceMethod();
		int portValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPort();
		String inputDir =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getInputDir();
		String outputDir =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getOutputDir();
		String receiptDir =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReceiptDir();
		int receiptWidthValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReceiptWidth();
		int pinPadPort =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPinPadPort();
		int receiptPortValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReceiptPort();
		Boolean sendReceipt =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getSendReceipt();
		Boolean avsDetailsMandatory =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAvsDetailsMandatory();
		Boolean useAvsRules =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getUseAvsRules();
		int avsRuleIndex =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAvsRuleIndex();
		//Appearence tab variable Data members
    	Boolean fullScreen =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getFullScreen();
    	Boolean alwaysOnTop =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAlwaysOnTop();
    	String top =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getTop();
    	String left =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getLeft();
    	String fontName =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getFontName();
    	String logoFile =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getLogoFile();
    	String watermark =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getWatermark();
    	int windowSize =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getWindowsSize();
    	String backgroundColor =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getBackGroundColor();
       	int referralMode =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReferralMode();
       	Boolean extendPinMessage =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getExtendedPinMessage();
       	//For PED messages
       	String msg1 = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPedmsg1();
       	String msg2 = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPedmsg2();
       	String msg3 = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPedmsg3();
       	String idleTime = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getIdleTime();
       	Boolean creditDebitVer=config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getCreditDebitVer();
       	Boolean merchantID=config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getMerchantID();
       
			// Every instance in the file is rewritten on each run. Only the one whose stored id
			// equals selectedInstance takes the form values; the rest are written back with their own
			// stored values.
			for (int i =0; i<config.getInstanceConfigurationList().getInstanceConfigurationCount(); i++)
  			{
				int instanceId = config.getInstanceConfigurationList().getInstanceConfiguration( i).getInstanceId();
				// Each instance's own event port and delete-after minutes are carried through
				// unchanged in both branches.
				EvtPort1 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getEVTPort();
				Deltrans1 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getDeleteTransAfterMin();
				
				//For setting updated value for only selected instance
				if(instanceId == selectedInstance){
					myConfig.setClassPath(classPath);
					myConfig.setBaseDir(baseDir);
					myConfig.setPrintReceiptFlag( printReceiptFlag);
					myConfig.setTransactionResultMandatory(transactionResultMandatory);
					myConfig.setPrinter( printer);
					myConfig.setEnvironment(environmentIndex);
					myConfig.setTimeout(instanceTimeout);
					myConfig.setPINByPass( pinByPass);
					myConfig.setDisableCancel( disableCancel);
					myConfig.setDebug(debug);
					myConfig.setAskGratuity(askGratuity);
					myConfig.setCombiReader(combiReader);
					myConfig.setCheckCardTimeout (checkCardTimeoutValue);
					myConfig.setPort (portValue);
					myConfig.setInputDir( inputDir);
					myConfig.setOutputDir(outputDir);
					myConfig.setInterfaceMethod(InterfaceMethod);
					myConfig.setReceiptDir(receiptDir);
					myConfig.setPinPadPort( pinPadPort);
					myConfig.setReceiptPort( receiptPortValue);
					myConfig.setReceiptWidth( receiptWidthValue);
					myConfig.setSendReceipt( sendReceipt);
					myConfig.setFullScreen( fullScreen);
					myConfig.setAlwaysOnTop( alwaysOnTop);
					myConfig.setTop( top);
					myConfig.setLeft( left);
					myConfig.setBackGroundColor( backgroundColor);
					myConfig.setFontName( fontName);
					myConfig.setLogoFile( logoFile);
					myConfig.setWatermark( watermark);
					myConfig.setAvsDetailsMandatory( avsDetailsMandatory);
					myConfig.setAvsRuleIndex( avsRuleIndex);		
					myConfig.setUseAvsRules( useAvsRules);		
					//************hosted EVT data member**********************
					myConfig.setEVTPort(EvtPort1);
					//*******************Advanced tab*****************
					myConfig.setDeleteTransAfterMin(Deltrans1);
					myConfig.setReferralMode(referralMode);
					myConfig.setExtendPinMessage( extendPinMessage);
					myConfig.setAutoUpgrade( autoUpgrade);
					myConfig.setCheckUpgrade(checkUpgrade);
					myConfig.setWindowsSize(windowSize);
					myConfig.setUPTTerminal(uptTerminal);
					myConfig.setMerchantID(merchantID);
					myConfig.setCreditDebitVerification(creditDebitVer);
					myConfig.setPedmsg1(msg1);
					myConfig.setPedmsg2(msg2);
					myConfig.setPedmsg3(msg3);
					myConfig.setIdleTime(idleTime);
					writer.writeConfig(myConfig, instanceId);
				}
				else{
					//For setting old configuration values for other instances
					
					Boolean currentPrintReceiptFlag =config.getInstanceConfigurationList().getInstanceConfiguration( i).getPrintReceiptFlag();
					String currentPrinter =config.getInstanceConfigurationList().getInstanceConfiguration( i).getPrinter();
					String currentTimeoutText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getTimeout();
					Boolean currentPinByPass =config.getInstanceConfigurationList().getInstanceConfiguration( i).getPINByPass();
					Boolean currentDisableCancel =config.getInstanceConfigurationList().getInstanceConfiguration( i).getDisableCancel();
					Boolean currentDebug =config.getInstanceConfigurationList().getInstanceConfiguration( i).getDebug();
					Boolean currentAskGratuity =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAskGratuity();
					String currentCheckCardTimeoutText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getCheckCardTimeout();
					Boolean currentCombiReader =config.getInstanceConfigurationList().getInstanceConfiguration( i).getCombiReader();
					int currentInterfaceMethod =config.getInstanceConfigurationList().getInstanceConfiguration( i).getInterfaceMethod();
					String currentPortText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getPort();
					String currentInputDir =config.getInstanceConfigurationList().getInstanceConfiguration( i).getInputDir();
					String currentOutputDir =config.getInstanceConfigurationList().getInstanceConfiguration( i).getOutputDir();
					String currentReceiptDir =config.getInstanceConfigurationList().getInstanceConfiguration( i).getReceiptDir();
					String currentReceiptWidthText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getReceiptWidth();
					String currentReceiptPortText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getReceiptPort();
					Boolean currentSendReceipt =config.getInstanceConfigurationList().getInstanceConfiguration( i).getSendReceipt();
					Boolean currentAvsDetailsMandatory =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAvsDetailsMandatory();
					Boolean currentUseAvsRules =config.getInstanceConfigurationList().getInstanceConfiguration( i).getUseAvsRules();
					int currentAvsRuleIndex =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAvsRuleIndex();
					//Appearence tab variable Data members
					Boolean currentFullScreen =config.getInstanceConfigurationList().getInstanceConfiguration( i).getFullScreen();
					Boolean currentAlwaysOnTop =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAlwaysOnTop();
					String currentTopText =config.getInstanceConfigurationList().getInstanceConfiguration( i).getTop();
					String currentLeftText =config.getInstanceConfigurationList().getInstanceConfiguration( i).getLeft();
					String currentFontName =config.getInstanceConfigurationList().getInstanceConfiguration( i).getFontName();
					String currentLogoFile =config.getInstanceConfigurationList().getInstanceConfiguration( i).getLogoFile();
					String currentWatermark =config.getInstanceConfigurationList().getInstanceConfiguration( i).getWatermark();
					String currentBackgroundColor =config.getInstanceConfigurationList().getInstanceConfiguration( i).getBackGroundColor();
		 			int currentReferralMode =config.getInstanceConfigurationList().getInstanceConfiguration( i).getReferralMode();
					Boolean currentExtendPinMessage =config.getInstanceConfigurationList().getInstanceConfiguration( i).getExtendedPinMessage();
					String currentPinPadPortText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getPinPadPort();
					//******************For GUI setting
					Boolean currentMerchantID=config.getInstanceConfigurationList().getInstanceConfiguration( i).getMerchantID();
					int currentWindowsSize =config.getInstanceConfigurationList().getInstanceConfiguration( i).getWindowsSize();
					Boolean currentCreditDebitVer=config.getInstanceConfigurationList().getInstanceConfiguration( i).getCreditDebitVer();
					
					//*****PedMessages
					String currentMsg1 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getPedmsg1();
			       	String currentMsg2 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getPedmsg2();
			       	String currentMsg3 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getPedmsg3();
			       	String currentIdleTime = config.getInstanceConfigurationList().getInstanceConfiguration( i).getIdleTime();
					
					
					// Class path, base directory, transaction-result flag, environment, upgrade
					// flags and the UPT flag come from the form, so they are the same for every
					// instance written.
					myConfig1.setClassPath(classPath);
					myConfig1.setBaseDir(baseDir);
					myConfig1.setPrintReceiptFlag( currentPrintReceiptFlag);
					myConfig1.setTransactionResultMandatory(transactionResultMandatory);
					myConfig1.setEnvironment(environmentIndex);
					//setting the previous values into the configuration
					myConfig1.setPrinter( currentPrinter);
					myConfig1.setEVTPort(EvtPort1);
					myConfig1.setDeleteTransAfterMin(Deltrans1);

					// Stored ints go through text and back, so each value is written unchanged.
					Timeout1 =Integer.parseInt(currentTimeoutText);
					myConfig1.setTimeout(Timeout1);
					myConfig1.setPINByPass( currentPinByPass);
					myConfig1.setDisableCancel( currentDisableCancel);
					myConfig1.setDebug(currentDebug);
					
			      //setting the prvious value of advanced tab variables
					myConfig1.setAskGratuity(currentAskGratuity);
					myConfig1.setCombiReader(currentCombiReader);
					
					CheckedCard1 = Integer.parseInt(currentCheckCardTimeoutText);
					myConfig1.setCheckCardTimeout (CheckedCard1);
					Port1 = Integer.parseInt(currentPortText);
					myConfig1.setPort (Port1);
					myConfig1.setInputDir( currentInputDir);
					myConfig1.setOutputDir(currentOutputDir);
					
					myConfig1.setInterfaceMethod(currentInterfaceMethod);
					
					myConfig1.setReceiptDir(currentReceiptDir);
					
					RecieptPort1 = Integer.parseInt(currentReceiptPortText);
					myConfig1.setReceiptPort( RecieptPort1);
					myConfig1.setPinPadPort(Integer.parseInt( currentPinPadPortText));
					//setting the previous receipt width
					RecieptWidth1 = Integer.parseInt(currentReceiptWidthText);
					myConfig1.setReceiptWidth( RecieptWidth1);
					myConfig1.setSendReceipt( currentSendReceipt);
					myConfig1.setFullScreen( currentFullScreen);
					myConfig1.setAlwaysOnTop( currentAlwaysOnTop);
					myConfig1.setTop( currentTopText);
					myConfig1.setLeft( currentLeftText);
					myConfig1.setBackGroundColor( currentBackgroundColor);					
					myConfig1.setFontName( currentFontName);
					myConfig1.setLogoFile( currentLogoFile);
					myConfig1.setWatermark( currentWatermark);
					myConfig1.setAvsDetailsMandatory( currentAvsDetailsMandatory);
					myConfig1.setAvsRuleIndex( currentAvsRuleIndex);
					myConfig1.setUseAvsRules( currentUseAvsRules);
					myConfig1.setReferralMode(currentReferralMode);					
					myConfig1.setExtendPinMessage( currentExtendPinMessage);					
					myConfig1.setAutoUpgrade( autoUpgrade);
					myConfig1.setCheckUpgrade(checkUpgrade);
					myConfig1.setWindowsSize(currentWindowsSize);
					myConfig1.setUPTTerminal(uptTerminal);
					myConfig1.setMerchantID(currentMerchantID);
					myConfig1.setCreditDebitVerification(currentCreditDebitVer);
					myConfig1.setPedmsg1(currentMsg1);
					myConfig1.setPedmsg2(currentMsg2);
					myConfig1.setPedmsg3(currentMsg3);
					myConfig1.setIdleTime(currentIdleTime);
					// Written at once, before the next pass sets myConfig1 again for the next
					// instance.
					writer.writeConfig(myConfig1, instanceId);
				}
				
				
			}
	}//end of the Runsoftwareupgrade() function -------------
	
	
	@SuppressWarnings({"unchecked", "static-access"})
	public void checkInterMsgPortUnique() {
		YESEFTConfiguration config = new YESEFTConfiguration();
		try {
			//making XML file reading object
			FileReader reader = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
			//calling static function unmarshal to read the XML file
			config=config.unmarshal(reader);
			//closing the XML data file
			reader.close();
		}
		catch(Exception ex) {
			//showing error if occurs 
			//in reading the data file
			ex.printStackTrace();
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		
		int interMsgPort=0;
		int instancePort=0;
		int totalInstance=0;
		
		totalInstance=config.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare=instance.jcmbInstance.getSelectedIndex();
		// Empty or non-numeric text fails first. Otherwise the port must differ from every other
		// instance's stored intra message port, whether or not that instance uses hosted mode.
		if(tabbpane.objHostedEvt.jtfInterMsgPort.getText().trim().equals("")){
			checkInterMsgPortUnique=false;
			JOptionPane.showMessageDialog(null, "Please provide Intra Message Port", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}else{
			try{
				interMsgPort =Integer.parseInt(tabbpane.objHostedEvt.jtfInterMsgPort.getText().trim());
			}catch(Exception e){
				e.printStackTrace();
				checkInterMsgPortUnique=false;
				JOptionPane.showMessageDialog(null, "Only numeric value expected", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
		}
			for(int i=0;i<totalInstance; i++) {
					instancePort=config.getInstanceConfigurationList().getInstanceConfiguration( i).getIntraMessagePort();
					
					if(instanceToCompare!=i && interMsgPort==instancePort){
						checkInterMsgPortUnique=false;
						JOptionPane.showMessageDialog(null, "Intra Message port for "+getInstanceName(instanceToCompare)+" is also used by "+getInstanceName(i)+". Please provide another value." , " ", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
			}
			checkInterMsgPortUnique=true;
				
	}


	protected static ImageIcon createImageIcon(String path)
     {
	 	// A relative path is resolved against the package of NoTitle, so images/emboss.jpg is
	 	// looked up as config/images/emboss.jpg on the class path. A missing resource gives null.
	 	java.net.URL imgURL = NoTitle.class.getResource(path);
	 		if (imgURL != null) {
	 		return new ImageIcon(imgURL);
	 	} else {
	 		return null;
    		}
	}
   //end of the createImageIcon
   //*****************************************************************************
	public static void main(String args[])
	{
		// All work happens in the constructor: reading files, building the form and showing the
		// frame. No arguments are read.
		new YESEFTConfig();
	}
	//End of the main function ---
		
	/**
	* class NoTitle
	* it crates Panel with the title, which is used in 
	* forming header and button section of the GUI
	*/
	class NoTitle
		extends JPanel
		implements ActionListener
	{
		//build the button objects and panel objects
		JButton jbOk, jbApply, jbCancel;
		JLabel picture=new JLabel();
		
		/**
		 * Builds a row with the picture, Ok, Apply and Cancel. Ok and Cancel send action commands
		 * to this panel's handler.
		 */
		public NoTitle() {
			//for Title logo and label 
			picture.setFont( picture.getFont().deriveFont( Font.ITALIC));
			picture.setHorizontalAlignment( SwingConstants.CENTER);
         	picture.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0));
         	// This lowered bevel replaces the empty border set on the line before.
         	picture.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED));
         	// Loaded from the class path, not from melviRoHome as the frame's own picture is. A
         	// missing resource gives a null icon and an empty label.
         	ImageIcon icon =createImageIcon("images/emboss.jpg");
         	picture.setIcon( icon);

			jbOk		= new JButton("Ok");
			jbOk.setMnemonic('O');
			jbOk.setActionCommand("ok");
			jbOk.addActionListener(this);
			jbApply		= new JButton("Apply");
			jbApply.setMnemonic('A');
			jbCancel	= new JButton("Cancel");
			jbCancel.setMnemonic('C');
			jbCancel.setActionCommand("cancel");
			jbCancel.addActionListener(this);
         
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
			panel.add(picture);
			// 305 pixels of space follow the picture, then 10 between each pair of buttons.
			panel.add(Box.createRigidArea(new Dimension(305,0)));
			panel.add(jbOk);
			panel.add(Box.createRigidArea(new Dimension(10, 0)));
			panel.add(jbApply);
			panel.add(Box.createRigidArea(new Dimension(10, 0)));
			panel.add(jbCancel);
			this.add(panel);
		}
		
		protected ImageIcon createImageIcon(String path)
		{
			java.net.URL imgURL = NoTitle.class.getResource(path);
			if (imgURL != null) {
				return new ImageIcon(imgURL);
			} else {
				return null;
			}
		}
   
   		@Override
   		public void actionPerformed(ActionEvent e)
  		{
	  		String chk = e.getActionCommand();
	  		// Both registered commands end the JVM without saving.
	  		if(chk.equals("cancel") || chk.equals("ok"))
	  		{
	  			System.exit(0);	
	  		}
	  		
	  		
		}

	}
	//*********************************************************************************************
	

}
