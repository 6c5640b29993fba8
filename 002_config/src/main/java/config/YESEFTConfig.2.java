package config;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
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
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.yeseft.server.MessageResource;

/**
 * Configuration window. Ok saves, backs up and exits when every check passes. Apply saves without
 * exiting. Cancel exits without saving.
 */
class YESEFTConfig extends JFrame {

    private String language_ = "en";
    private String country_ = "GB";

    JPanel c5;
    JPanel buttons;
    JButton jbOk;
    JButton jbApply;
    JButton jbCancel;
    JLabel picture;
    Common common = new Common();
    /**
     * Static, so one tab pane is shared by every frame. Each constructor call adds another set of
     * listeners to its components.
     */
    static TabbedPane tabbpane = new TabbedPane();
    Instance instance = new Instance();
    YESEFTConfiguration config1 = new YESEFTConfiguration();
    int getinstant123;
    Container jc;
    GridBagConstraints c = new GridBagConstraints();
    String melviRoHome = null;
    XMLConfigurationWriter writer;
    boolean checkReceiptDirUnique;
    boolean checkReceiptPortUnique;
    boolean checkInterfacePortUnique;
    boolean checkInputDirUnique;
    boolean checkOutputDirUnique;
    boolean checkCardTimetiout;
    boolean idleTimeout;
    boolean checkComPort = true;
    String osname = null;
    String command = null;
    String autoSensing = "";
    boolean checkInterMsgPortUnique;
    boolean hasXMLPrinterIPValidationError;
    boolean ValiduploadStordTxnNo = false;
    boolean hasValidationError;
    public static String VersionForCountry = "";
    public static boolean Candaflag = false;
    String msg1;
    String msg2;
    String msg3;
    public static boolean isP2PE = false;

    public YESEFTConfig() {


        FileInputStream fstream = null;
        try {
            // Falls back to c:/YESEFT when the home location isn't set in the environment.
            melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();

            if (melviRoHome == null) {
                melviRoHome = "c:/YESEFT";
            }

            File file = new File(melviRoHome + "/version.txt");
            // if file doesnt exists, then create it
            if (!file.exists()) {
                file.createNewFile();
            }

            // isP2PE is set before the version is read, so on this path the non-4-length title
            // branch always shows three parts.
            isP2PE = true;
            new Version();
            fstream = new FileInputStream(melviRoHome + "/version.txt");
            String strLine;
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            // the last line of version.txt is the version
            while ((strLine = br.readLine()) != null) {

                VersionForCountry = strLine;
            }
            in.close();
        } catch (IOException ex) {
            // This fallback runs only on an IOException. A missing version.txt is created empty
            // above, so it yields an empty version, not this one.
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

        // This edits the look-and-feel's shared focus input map, so ENTER then presses every
        // button that uses it, not just those in this frame.
        Object pressedAction = im.get(KeyStroke.getKeyStroke("pressed SPACE"));
        Object releasedAction = im.get(KeyStroke.getKeyStroke("released SPACE"));

        im.put(KeyStroke.getKeyStroke("pressed ENTER"), pressedAction);
        im.put(KeyStroke.getKeyStroke("released ENTER"), releasedAction);


        writer = new XMLConfigurationWriter(melviRoHome + "/conf/YESEFTConfiguration.xml");



        try {
            String str1 = VersionForCountry;

            // A 4-character version is shown with four dotted parts, so "1234" becomes 1.2.3.4.
            // Any other length shows only the first three characters, so "12345" becomes 1.2.3.
            // Fewer than three characters makes substring throw, and the catch shows 3.0.0.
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
        picture.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        OSInjectionValidation.getYESEFTHomeFromEnv();
        ImageIcon icon = new ImageIcon(melviRoHome + "/images/emboss.jpg");


        picture.setIcon(icon);
        jbOk = new JButton("Ok");
        jbOk.setMnemonic(KeyEvent.VK_O);
        jbApply = new JButton("Apply");
        jbApply.setMnemonic(KeyEvent.VK_A);
        jbCancel = new JButton("Cancel");
        jbCancel.setMnemonic(KeyEvent.VK_C);

        GridBagConstraints c1 = new GridBagConstraints();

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

                String saveChangeMsg1 = MessageResource.getMessage("saveChangeMsg1", "Save Changes before the");
                String saveChangeMsg2 = MessageResource.getMessage("saveChangeMsg2", "application");
                String saveChangeMsg3 = MessageResource.getMessage("saveChangeMsg3", "to run software");
                String saveChangeMsg4 = MessageResource.getMessage("saveChangeMsg4", "updates?");
                String yes1 = MessageResource.getMessage("yes", "Yes");
                String no = MessageResource.getMessage("no", "No");
                String cancel = MessageResource.getMessage("cancel", "Cancel");
                // Each mnemonic is the character code of the first letter of the localized label,
                // stored as a string. "Yes" gives 'Y', which is "89". An empty label makes charAt
                // throw.
                char chyes = yes1.charAt(0);
                char chno = no.charAt(0);
                char chcancel = cancel.charAt(0);
                String asciiValueyes = String.valueOf((int) chyes);
                String asciiValueno = String.valueOf((int) chno);
                String asciiValuecancel = String.valueOf((int) chcancel);
                JLabel optionLabel = new JLabel("<HTML><FONT COLOR = Blue>" + saveChangeMsg1 + "</FONT><FONT COLOR = RED> <B>" + saveChangeMsg2 + "</B></FONT> <FONT COLOR = Blue>" + saveChangeMsg3 + "<BR>" + saveChangeMsg4 + "</FONT></HTML>");
                // UIManager.put is global, so these labels and mnemonics stay in force for every
                // later option pane in the process.
                UIManager.put("OptionPane.yesButtonText", yes1);
                UIManager.put("OptionPane.noButtonText", no);
                UIManager.put("OptionPane.cancelButtonText", cancel);
                UIManager.put("OptionPane.yesButtonMnemonic", asciiValueyes);
                UIManager.put("OptionPane.noButtonMnemonic", asciiValueno);
                UIManager.put("OptionPane.cancelButtonMnemonic", asciiValuecancel);

                int confirm = JOptionPane.showConfirmDialog(null, optionLabel,
                        "JVTConfig", JOptionPane.YES_NO_CANCEL_OPTION);
                // 0 is YES_OPTION and 1 is NO_OPTION. Cancel (2) and closing the dialog (-1) do
                // nothing.
                switch (confirm) {

                    case 0:
                        String yesPayhome = "";
                        yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
                        if (yesPayhome == null) {
                            yesPayhome = "c:/YESEFT";
                        }
                        Runsoftwareupgrade();
                        osname = OSInjectionValidation.getOsName();
                        if (osname != null && osname.length() > 0) {
                            // The OS name needs at least three characters here. Windows paths are
                            // quoted and joined with ';', while other systems use ':' without
                            // quotes.
                            String nameOS2 = osname.substring(0, 3);
                            if (nameOS2.equals("Win")) {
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

                        try {
                            // A launch failure is only logged and is never shown to the user.
                            OSInjectionValidation.checkRuntime(command);
                        } catch (Exception ex) {
                            Logger.getLogger(YESEFTConfig.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        break;

                    case 1:
                        // No skips Runsoftwareupgrade and opens the upgrade UI inside this
                        // process.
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
                getParitcularInstance();
            }
        });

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

                    doValidations();
                    XMLPrinterIPValidator(tabbpane.objReceipt.jtfXMLPrinterIP.getText().trim());
                    i = instance.jcmbInstance.getSelectedIndex();

                    String msg1 = "", msg2 = "", msg3 = "";

                    msg1 = tabbpane.objLooknFeel.jtpedidealmsg1.getText();
                    msg2 = tabbpane.objLooknFeel.jtpedidealmsg2.getText();
                    msg3 = tabbpane.objLooknFeel.jtpedidealmsg3.getText();
                    // An over-long idle message is cleared after the warning and does not block
                    // the save. A 17-character text becomes empty and is then checked against the
                    // flags like any other value.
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
                    // hasXMLPrinterIPValidationError included. If any check fails, nothing is
                    // written, but the hash and terminal file steps below still run.
                    if (checkReceiptDirUnique == true
                            && checkReceiptPortUnique == true
                            && checkInterfacePortUnique == true
                            && checkInputDirUnique == true
                            && checkOutputDirUnique == true
                            && checkCardTimetiout == true
                            && checkInterMsgPortUnique == true
                            && hasXMLPrinterIPValidationError == true
                            && idleTimeout == true) {
                        setInxml();
                    }
                    // The hash is taken after setInxml so it matches the XML just written; when
                    // the flags block the write, it hashes the file already on disk. Candaflag
                    // picks the salted SHA1 form instead of the plain one.
                    String content = null;
                    if (Candaflag) {
                        content = SecurityUtils.getSaultedHashForFile(yesPayhome + "/conf/YESEFTConfiguration.xml", "SHA1");
                    } else {
                        content = SecurityUtils.getHashForFile(yesPayhome + "/conf/YESEFTConfiguration.xml", "SHA1");
                    }
                    String nFile = null;

                    nFile = melviRoHome + "/properties/" + "instance.properties";

                    props.load(new FileInputStream(nFile));

                    props.setProperty("ConfigHash", content);
                    props.store(new FileOutputStream(nFile), null);

                    setTerminalPropertyfile(tabbpane.objGeneral.Pinpad.getSelectedItem(), getinstant123, tabbpane.objReceipt.jtfReceiptPort.getText());

                } catch (Exception e1) {
                }

                // The backup runs even when the save block above failed silently, and it copies
                // instance.properties only after ConfigHash has been stored, so the backup pair
                // carries a matching hash. Index i in both arrays must name the same file.
                String sourceLocation[] = {"/properties/instance.properties", "/conf/YESEFTConfiguration.xml"};
                String destinationLocation[] = {"/properties/configBackup/instance.properties", "/properties/configBackup/YESEFTConfiguration.xml"};
                File backuplocation = new File(melviRoHome + "/properties/configBackup");
                // mkdir creates only the last directory, so the properties directory must already
                // exist.
                if (!backuplocation.exists()) {
                    backuplocation.mkdir();
                }
                for (int i = 0; i < 2; i++) {
                    try {
                        copyFile(new File(melviRoHome + sourceLocation[i]), new File(melviRoHome + destinationLocation[i]));
                    } catch (IOException e1) {

                        e1.printStackTrace();
                    }
                }
                // The window closes only when every flag passes, including hasValidationError
                // being false and ValiduploadStordTxnNo and checkComPort being true. Otherwise it
                // stays open so the user can correct the fields.
                if (hasValidationError == false
                        && ValiduploadStordTxnNo == true
                        && hasXMLPrinterIPValidationError == true
                        && checkReceiptDirUnique == true
                        && checkReceiptPortUnique == true
                        && checkInterfacePortUnique == true
                        && checkInputDirUnique == true
                        && checkOutputDirUnique == true
                        && checkCardTimetiout == true
                        && checkComPort == true
                        && checkInterMsgPortUnique == true
                        && idleTimeout == true) {
                    System.exit(0);

                }


            }
        });

        /*------------------------------
         * Apply to Save the Values
         * ---------------------------*/

        jbApply.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                doValidations();
                XMLPrinterIPValidator(tabbpane.objReceipt.jtfXMLPrinterIP.getText());
                int j = instance.jcmbInstance.getSelectedIndex();
                // 20 is the value used when the field isn't numeric. So "abc" shows only the
                // numbers message, and "1000" shows the 20 to 999 range message. Neither case
                // stops the save below.
                int dtintCommuPort = 20;
                try {
                    dtintCommuPort = Integer.valueOf(tabbpane.objGeneral.txnNumberOfLogFiles.getText());
                } catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(null, "Please Enter Only Numbers in 'Number Of Log Files' field.");
                }

                if (dtintCommuPort < 20 || dtintCommuPort > 999) {
                    JOptionPane.showMessageDialog(null, "Please set NumberOfLogFiles from 20 to 999 .");
                }

                String msg1 = "", msg2 = "", msg3 = "";

                msg1 = tabbpane.objLooknFeel.jtpedidealmsg1.getText();
                msg2 = tabbpane.objLooknFeel.jtpedidealmsg2.getText();
                msg3 = tabbpane.objLooknFeel.jtpedidealmsg3.getText();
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

                // Apply tests fewer flags than Ok and leaves out the card timeout and
                // inter-message port checks. It never stores a hash, makes a backup or exits.
                if (checkReceiptDirUnique == true
                        && checkReceiptPortUnique == true
                        && checkInterfacePortUnique == true
                        && checkInputDirUnique == true
                        && checkOutputDirUnique == true
                        && hasXMLPrinterIPValidationError == true
                        && idleTimeout == true) {
                    setInxml();
                }
                setTerminalPropertyfile(tabbpane.objGeneral.Pinpad.getSelectedItem(), getinstant123, tabbpane.objReceipt.jtfReceiptPort.getText());

            }
        });

        tabbpane.objGeneral.Pinpad.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                Object item = tabbpane.objGeneral.Pinpad.getSelectedItem();
                String select = (String) item;
                Object printer1 = tabbpane.objReceipt.jcmbPrinter.getSelectedItem();

                if (tabbpane.objReceipt.jcbprint.isSelected()) {

                    if (printer1 == "TM-T70-i-XML Printer" || printer1.equals("TM-T70-i-XML Printer")) {


                        tabbpane.objReceipt.jtfXMLPrinterIP.setEnabled(true);
                    }
                    tabbpane.objReceipt.jcmbPrinter.setEnabled(true);
                }

                // Every model first resets to the COM-port layout. The branches below then
                // override it for the IP models.
                tabbpane.objGeneral.Jcmcomport.setVisible(true);
                tabbpane.objGeneral.Comport.setVisible(true);
                tabbpane.objGeneral.Jcmcomport1.setVisible(false);
                tabbpane.objGeneral.ComPort1.setVisible(false);
                tabbpane.objGeneral.Cardreader.setVisible(false);
                tabbpane.objGeneral.pinpadport.setVisible(false);
                tabbpane.objGeneral.txnpinpadport.setVisible(false);
                tabbpane.objReceipt.jcbVx670printer.setVisible(false);
                tabbpane.objReceipt.jcbVx670printer.setSelected(false);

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

                    // The printer list is rebuilt with the two fixed entries first, then each
                    // system print service.
                    tabbpane.objReceipt.jcmbPrinter.removeAllItems();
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
                            // Any service name longer than 30 characters shrinks the whole combo
                            // font from 12 to 11.
                            if (services[i].getName().length() > 30) {
                                tabbpane.objReceipt.jcmbPrinter.setFont(new Font("Arial", Font.BOLD, 11));
                            }
                            // prsntsize goes from 0 to 1 on the first printer added, so the "no
                            // printer" placeholder is removed only once.
                            if (tabbpane.objReceipt.prsntsize == 0) {
                                tabbpane.objReceipt.prsntsize++;
                                tabbpane.objReceipt.jcmbPrinter.removeItem("no printer");

                            }
                        }
                    }
                    int length = config1.getInstanceConfigurationList().getInstanceConfigurationCount();
                    int w = instance.jcmbInstance.getSelectedIndex();
                    boolean printReceiptFlag = false;
                    boolean printReceiptFlag_Ins = false;
                    // w must be a valid index while at least one instance exists. With no
                    // instances, both flags stay false.
                    if (length != 0) {


                        printReceiptFlag = config1.getInstanceConfigurationList().
                                getInstanceConfiguration(0).getPrintReceiptFlag();



                        printReceiptFlag_Ins = config1.getInstanceConfigurationList().
                                getInstanceConfiguration(w).getPrintReceiptFlag();
                    }

                    // The second call wins, so the checkbox shows the selected instance's flag,
                    // not instance 0's.
                    tabbpane.objReceipt.jcbprint.setSelected(printReceiptFlag);
                    tabbpane.objReceipt.jcbprint.setSelected(printReceiptFlag_Ins);

                    if (printReceiptFlag) {
                        tabbpane.objReceipt.jcmbPrinter.setSelectedItem(config1.getInstanceConfigurationList().
                                getInstanceConfiguration(0).getPrinter());

                    } else {
                        tabbpane.objReceipt.jcmbPrinter.setEnabled(false);
                    }
                    // When both flags are true, the selected instance's printer is applied last
                    // and wins.
                    if (printReceiptFlag_Ins) {
                        tabbpane.objReceipt.jcmbPrinter.setSelectedItem(config1.getInstanceConfigurationList().
                                getInstanceConfiguration(w).getPrinter());

                    }


                } else {
                    try {
                        // Auto-sensing is offered only on Windows, and is turned off and cleared
                        // once more than one instance is configured.
                        if (OSInjectionValidation.getOsName().startsWith("Win")) {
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



                        // The second call wins, so the printer combo follows the selected
                        // instance's flag.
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


                // The IP-connected iPP350 models hide all COM-port controls. This runs after the
                // printer list was built in the non-IWL250 branch.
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
                    tabbpane.objGeneral.ask.setEnabled(false);
                    tabbpane.objGeneral.pinpadSound.setEnabled(true);
                }

            }
        });


        tabbpane.objReceipt.jcbprint.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String jcbPrint = e.getActionCommand();
                // The printer combo is usable only while receipt printing is ticked. The VX670
                // printer option appears only in the POS environment with a Verifone VX670 pinpad.
                if (tabbpane.objReceipt.jcbprint.isSelected()) {
                    tabbpane.objReceipt.jcmbPrinter.setEnabled(true);
                    if (((String) common.jcmbEnvir.getSelectedItem()).equals("POS")) {
                        if (tabbpane.objGeneral.Pinpad.getSelectedItem().equals("Verifone VX670")) {
                            tabbpane.objReceipt.jcbVx670printer.setVisible(true);
                            tabbpane.objReceipt.jcbVx670printer.setEnabled(true);
                        }
                    }

                } else {
                    // Unticking also clears the VX670 option, so a hidden choice can't stay
                    // selected.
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

            public void actionPerformed(ActionEvent e) {
                // Exits at once without writing any settings.
                System.exit(0);
            }
        });
        /*******************************************************
         * Cancel Button-Exit Pressed End
         * *****************************************************/
        setDisplay();
        setVisible(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(c5);
        loadMessageBundle();

    }

    /**
     * Copies in 1024-byte chunks and overwrites dest. Open and copy errors are printed and
     * swallowed, so only a failure while closing reaches the caller as an IOException.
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
     * Each check refreshes fields that would otherwise keep their previous results, so the Ok and
     * Apply handlers must call this before testing the flags.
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
     * Loads evt.properties, adds Configuration=XML and saves it back to the same file. Failures
     * are only printed.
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
}
