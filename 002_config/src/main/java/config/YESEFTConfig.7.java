package config;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import yes.yeseft.server.MessageResource;

/**
 * Swing frame that edits per-instance configuration. Instance 0 uses melviRoHome/properties, and
 * any other instance uses melviRoHome/INSTANCE_nn/properties.
 */
class YESEFTConfig extends JFrame
{
    Common common = new Common();

    static TabbedPane tabbpane = new TabbedPane();

    Instance instance = new Instance();

    /**
     * Chooses between the root and per-instance folder in languagepropsloadfile.
     */
    int getinstant123;

    /**
     * A null port means the communication port is disabled.
     */
    String port12 = "";

    String melviRoHome = null;

    String autoSensing = "";

    Boolean ipcAsService = false;

    boolean hasValidationError;

    /**
     * Shows the merchant and terminal IDs from terminal.emv.properties for one instance, or hides
     * the label when they are unavailable.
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
            // Instance numbers are zero-padded to two digits, for example 7 gives INSTANCE_07 and
            // 12 gives INSTANCE_12.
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
            // A missing file hides the label instead of failing.
            if (file.exists())
            {
                fis = new FileInputStream(file);
                terminalEmvCodes = new Properties();
                terminalEmvCodes.load(fis);
                instance.merchantID = terminalEmvCodes
                        .getProperty("terminal.tag.9F16.value");
                instance.terminalID = terminalEmvCodes
                        .getProperty("terminal.tag.9F1C.value");
                // The label is shown only when both IDs are present and non-blank.
                if (instance.merchantID == null
                        || instance.merchantID.trim().equals("")
                        || instance.terminalID == null
                        || (instance.terminalID.trim().equals("")))
                {
                    instance.jlbmerchantid.setVisible(false);
                }
                else
                {
                    // The tag values are hex text. They are decoded to bytes and then to a String
                    // in the platform default charset.
                    merchantbyte = Hex.fromString(instance.merchantID);
                    terminalbyte = Hex.fromString(instance.terminalID);
                    instance.merchantID = new String(merchantbyte);
                    instance.terminalID = new String(terminalbyte);

                    // strip leading zeros from the merchant id
                    int len = 0;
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
     * Adds the en.301 to en.30C card prompts and the en.currency.826 symbol to language.properties
     * when value is true, and removes the prompts when it is false. The currency key is left in
     * place when value is false. A failed load writes nothing. Either way, store rewrites the
     * whole file, and any comments in it are dropped.
     */
    public void languagepropsloadfile(int instanceNumber, String newinstance,
            boolean value, String selctedpinpaddxpi)
    {
        String lanproperfile = null;

        Properties languageProps = new Properties();

        // The root-level file is used when getinstant123 is 0, and otherwise newinstance names the
        // subfolder.
        if (getinstant123 == 0)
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
            languageProps.load(new FileInputStream(lanproperfile));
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
            languageProps.store(new FileOutputStream(lanproperfile), null);
        }
        catch (IOException ee)
        {
        }
    }

    /**
     * Writes the terminal, language, event, printer and CPS interface settings for the selected
     * pinpad into the files of one instance.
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
        String selctedpinpaddxpi = null;
        selctedpinpaddxpi = (String) pinpad;
        // Reset at the start of every save.
        hasValidationError = false;

        // The lowercase "Vx820" label becomes "Verifone VX820-CTLS" before any comparison, so it
        // matches the pinpad lists below. The pinpad must be a non-null String, or the cast or
        // equals throws before any file is touched.
        if(selctedpinpaddxpi.equals("Verifone Vx820"))
        {
        	selctedpinpaddxpi = "Verifone VX820-CTLS";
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
            // All five loads share one try. The first failure leaves that set and every later one
            // empty, and the writes below still go ahead with whatever was loaded.
            props.load(new FileInputStream(properfile));
            propsBc.load(new FileInputStream(properfileBC));
            languprops.load(new FileInputStream(lanproperfile));
            evtprops.load(new FileInputStream(evtfile));
            cpsinterfaceprop.load(new FileInputStream(cpsinterfacefile));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("Unable to load Terminal.properties file");

        }

        try
        {

            evtprops.setProperty("Configuration", "xml");

            // This local shadows the ipcAsService field, and the field is not updated here.
            final Boolean ipcAsService = HostedEvt.ipcAsAService
                    .isSelected();

            if (ipcAsService)
            {
                evtprops.setProperty("RUN_AS_IPC_SERVICE", "true");
            }
            else
            {
                evtprops.setProperty("RUN_AS_IPC_SERVICE", "false");
            }
            // evt.properties and the printer file are written only when the OS name starts with
            // "Win". The CPS interface file below is rewritten on every OS.
            if(OSInjectionValidation.getOsName().startsWith("Win")){
            	 evtprops.store(new FileOutputStream(evtfile), null);

                // The printer file is two lines: the selected printer, a newline, then the receipt
                // directory with no trailing newline.
                final FileOutputStream fos = new FileOutputStream(printerfile);
                StringBuilder str = new StringBuilder();
                str.append((String)Receipt.jcmbPrinter.getSelectedItem());
                str.append("\n");
                str.append(tabbpane.objReceipt.jtfReceiptDir.getText());
                final String printerInfo = str.toString();
                fos.write(printerInfo.getBytes());
                fos.close();
            }

            cpsinterfaceprop.store(new FileOutputStream(cpsinterfacefile), null);

            // Write the values into properties file based on environment.

            autoSensing = General.autoSensing.isSelected() + "";

            // Kiosk only forces the local autoSensing to true. Because of the else-if, a Kiosk
            // environment, or a pinpad outside this list, leaves terminal.properties,
            // language.properties and terminalbcp.properties unwritten.
            if (((String) common.jcmbEnvir.getSelectedItem()).equals("Kiosk"))
            {
                autoSensing = "true";
            }
            else if (selctedpinpaddxpi.equals("iPP350-UK-CTLS")
                    || selctedpinpaddxpi.equals("iPP350-UK-CTLS-IP")
                    || selctedpinpaddxpi.equals("Miura")
                    || selctedpinpaddxpi.equals("Miura-CTLS")
                    || selctedpinpaddxpi.equals("Verifone VX820-CTLS")
                    || selctedpinpaddxpi.equals("iPP350")
                    || selctedpinpaddxpi.equals("iPP350-IP")
                    || selctedpinpaddxpi.equals("iWL250-IP")
                    || selctedpinpaddxpi.equals("Verifone P400"))
            {
                // Clearing drops every key loaded from terminal.properties, so the file is rebuilt
                // from scratch. Any key not set below is absent after the save.
                props.clear();

                props.setProperty("adjust.timezone", "true");
                props.setProperty("autoSensingComPort", autoSensing);
                props.setProperty("properties.directory", propertyDir);
                props.setProperty("logging.directory", "logs\\");
                props.setProperty("logging.extension", "txt");
                props.setProperty("logging.level", "1");

                // When more than one branch could apply, the later setProperty wins. iPP350 maps
                // to the name iPP350-UK-CTLS, and Miura maps to Miura-CTLS.
                if (selctedpinpaddxpi.equals("iPP350-UK-CTLS")
                        || selctedpinpaddxpi.equals("iPP350"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-CTLS");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (selctedpinpaddxpi.equals("iWL250-IP"))
                {
                    props.setProperty("pinpad.name", "IWL250-UK-CTLS-IP");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (selctedpinpaddxpi.equals("iPP350-UK-IP"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-IP");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (selctedpinpaddxpi.equals("iPP350"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-CTLS");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (selctedpinpaddxpi.equals("iPP350-IP"))
                {
                    props.setProperty("pinpad.name", "iPP350-UK-CTLS-IP");
                    props.setProperty("CPXIngenicoCardReader", "true");
                }
                if (selctedpinpaddxpi.equals("iPP350-UK-CTLS-IP"))
                    {
                        props.setProperty("pinpad.name", "iPP350-UK-CTLS-IP");
                        props.setProperty("CPXIngenicoCardReader", "true");
                    }
                if (selctedpinpaddxpi.equals("Miura"))
                {
                    props.setProperty("pinpad.name", "Miura-CTLS");
                    props.setProperty("MPIMiuraCardReader", "true");
                }
                if (selctedpinpaddxpi.equals("Miura-CTLS"))
                {
                    props.setProperty("pinpad.name", "Miura-CTLS");
                    props.setProperty("MPIMiuraCardReader", "true");
                }
                if(selctedpinpaddxpi.equals("Verifone VX820-CTLS"))
                {
                	 props.setProperty("pinpad.name","Verifone VX820-CTLS");
                	 props.setProperty("applicationSelection.timeout", "30000");
                     props.setProperty("CPXIngenicoCardReader", "true");
                }
                if(selctedpinpaddxpi.equals("Verifone P400"))
                {
                	 props.setProperty("pinpad.name","Verifone P400");
                	 props.setProperty("applicationSelection.timeout", "30000");
                     props.setProperty("CPXIngenicoCardReader", "true");
                }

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
                // smartCardReader.timeout is replaced below. Every pinpad that reaches this block
                // is in the list checked there, so the saved value is 30000.
                props.setProperty("smartCardReader.timeout", "1000");
                props
                        .setProperty("cardHolderDisplay.firstpage.prompt",
                                "CONFRM");

                // The baud rate is overwritten further down, where the last setProperty wins.
                // Ingenico and Miura pinpads get 115200, VX820 and P400 get 57600.
                props.setProperty("smartCardReader.XPIbaudrate", "9600");
                // VX820 and P400 never get smartCardReader.XPIclass. Since props was cleared, that
                // key is simply missing for them.
                if(!selctedpinpaddxpi.equals("Verifone VX820-CTLS") && !selctedpinpaddxpi.equals("Verifone P400"))
                {
                	 props.setProperty("smartCardReader.XPIclass",
                    "sts.drivers.cardholder.XPIInterFaceReader");
                }
                props.setProperty("ELAVON_FLAG", "True");
                props.setProperty("logging.level", "1");

                // IP pinpads are saved with an empty port. When port12 is null the user is told
                // the port is disabled, smartCardReader.port is left out and the save continues.
                if (selctedpinpaddxpi.equals("iPP350-UK-CTLS-IP") || selctedpinpaddxpi.equals("iPP350-IP") || selctedpinpaddxpi.equals("iWL250-IP")|| selctedpinpaddxpi.equals("IWL250-UK-CTLS-IP")) {

                    // IP pinpads use no serial port
                    props.setProperty("smartCardReader.port", "");

                }
                else if (port12 == null)
                {
                    JOptionPane.showMessageDialog(null, MessageResource.getMessage("Port_disabled","Communication Port is disabled"), "",JOptionPane.INFORMATION_MESSAGE);
                }
                else
                {
                    props.setProperty("smartCardReader.port", port12);
                }
                if (selctedpinpaddxpi.equals("iPP350-UK-CTLS")
                        || selctedpinpaddxpi.equals("iPP350-UK-CTLS-IP")
                        || selctedpinpaddxpi.equals("Miura")
                        || selctedpinpaddxpi.equals("Miura-CTLS")
                        || selctedpinpaddxpi.equals("Verifone VX820-CTLS")
                          || selctedpinpaddxpi.equals("iPP350")
                          || selctedpinpaddxpi.equals("iPP350-IP")
                          || selctedpinpaddxpi.equals("iWL250-IP")
                          || selctedpinpaddxpi.equals("Verifone P400")) {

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

                if (selctedpinpaddxpi.equals("iPP350-UK-CTLS")
                        || selctedpinpaddxpi.equals("iPP350-UK-CTLS-IP")
                        || selctedpinpaddxpi.equals("Miura")
                        || selctedpinpaddxpi.equals("Miura-CTLS")
                          || selctedpinpaddxpi.equals("iPP350")
                          || selctedpinpaddxpi.equals("iPP350-IP")
                          || selctedpinpaddxpi.equals("iWL250-IP")) {

                    props.setProperty("smartCardReader.XPIbaudrate", "115200");
                }
                else if(selctedpinpaddxpi.equals("Verifone VX820-CTLS")||selctedpinpaddxpi.equals("Verifone P400"))
                {
                	 props.setProperty("smartCardReader.XPIbaudrate", "57600");
                }
                else
                {
                    props.setProperty("smartCardReader.XPIbaudrate", "9600");
                }
                props.setProperty("acceptsignature.flag", tabbpane.objGeneral.acceptsignature.isSelected()+"");
                // In Java source "\\" is one backslash, so the stored value is \sf\nlAMOUNT #.
                // Properties.store doubles each backslash in the file.
                languprops.setProperty("en.01", "\\"
                        + "sf" + "\\" + "nl" + "AMOUNT #");
                // Order matters here. language.properties is first stored with en.01, then
                // reloaded from disk by languagepropsloadfile, which strips en.301 to en.30C and
                // stores it again. Swapping the two calls would let the store below write the
                // removed keys back. languagepropsloadfile picks its folder from getinstant123,
                // not instanceNumber, so both calls touch the same file only when those two agree
                // about instance 0.
                props.store(new FileOutputStream(properfile), null);
                languprops.store(new FileOutputStream(lanproperfile), null);
                languagepropsloadfile(instanceNumber, newinstance,false,selctedpinpaddxpi);

                // Runs after terminal.properties is saved, passing the rebuilt set and the backup
                // file path.
                YESEFTConfig.copyProperties(props, propsBc, properfileBC);

            } // Closing for if(environment.....)

        }// close try

        catch (IOException ae)
        {
            ae.printStackTrace();
        }

    }

}
