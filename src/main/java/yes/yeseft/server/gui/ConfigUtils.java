/*
 * Decides whether settings come from the XML configuration or the registry, and reads string
 * settings through xmlConfig. getConfigurationType resolves the home directory into the static
 * melviroHome_g, points xmlConfig.confFile_g at conf/YESEFTConfiguration.xml and then scans
 * properties/evt.properties. getConfigurationTypeFromFile builds its path from that static, so it
 * depends on getConfigurationType having run first.
 */
package yes.yeseft.server.gui;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import yes.util.OSInjectionValidation;

public class ConfigUtils {
    
    xmlConfig tempxmlConfigObj;
    public final int CONF_REGISTRY = 0;
    public final int CONF_XML = 1;
    public static String melviroHome_g = "";
    /**
     * This is the field that GetStringSetting reads; this class never assigns it, so it keeps its
     * default of 0, which equals CONF_REGISTRY.
     */
    int confType_g;
    
    /**
     * getConfigurationType
     * @return 1 for CONF_XML and 0 for CONF_REGISTRY
     */
    
    public int getConfigurationType() {
        int configType;
        melviroHome_g = OSInjectionValidation.getYESEFTHomeFromEnv();
        File dir = new File(melviroHome_g);
        // An empty home, or a path that cannot be listed as a directory, selects CONF_REGISTRY
        // without reading any file.
        if (!melviroHome_g.equals("") && dir.listFiles() != null) {
            xmlConfig.confFile_g = melviroHome_g + "/conf/YESEFTConfiguration.xml";
            configType = getConfigurationTypeFromFile();
        } else configType = CONF_REGISTRY;
        
        return configType;
    }
    
    public int getConfigurationTypeFromFile() {
        // This local hides the field of the same name and starts as CONF_XML, so a missing file or
        // a file with no matching line also yields CONF_XML.
        int confType_g = CONF_XML;
        FileInputStream fileStream = null;
        String evtPropertiesFile = melviroHome_g + "/properties/evt.properties";
        
        File file = new File(evtPropertiesFile);
        
        if (!file.exists()) return confType_g;
        
        try {
            fileStream = new FileInputStream(evtPropertiesFile);
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fileStream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;

            while ((strLine = br.readLine()) != null) {
                // Blank lines and lines starting with # are skipped; a line must split into
                // exactly two parts on "=", so "a=b=c" and "a=" are ignored.
                if (strLine.length() > 0 && strLine.charAt(0) != '#') {
                    String[] nameval = strLine.split("=");
                    
                    if (nameval.length == 2) {
                        String name = nameval[0];
                        String value = nameval[1];
                        // Both the name and the value are compared case-insensitively, so
                        // "configuration=xml" also matches.
                        if (name.equalsIgnoreCase("CONFIGURATION")
                                && value.equalsIgnoreCase("XML")) {
                            confType_g = CONF_XML;
                            return confType_g;
                        }
                    }
                }
            }
            in.close();
        } catch (FileNotFoundException ex) {
            System.err.println("Error: " + ex.getMessage());
        } catch (IOException ex) {
            System.err.println("Error: " + ex.getMessage());
        } catch(NullPointerException ex) {
            ex.printStackTrace();
        } finally {
            // The finally block closes the file stream on every path, including the early return
            // inside the loop.
            try {
                if (fileStream != null) fileStream.close();
            } catch (Exception ex) {
            }
        }
        return confType_g;
    }
    
    public String GetStringSetting(boolean loadok, String sAppName, String sSection, String sKey, String sDefault ) {
        String setting  = null;
        tempxmlConfigObj=new xmlConfig();
        // Returns null unless the confType_g field equals CONF_XML; the instance number comes from
        // YesPosMainWindow.instval.
        if (confType_g == CONF_XML) {
            int instanceNumber = YesPosMainWindow.instval;
            setting = tempxmlConfigObj.getSettingFromXmlConfig(loadok, sKey, instanceNumber, sDefault);
        }
        return setting;
    }
    
    
    public int getInstanceNumberForString(String instanceName) {
        int instanceNumber = 0;
        // "EasyVTerminal" maps to 0; any other name is parsed from its last two characters, so
        // "Term07" gives 7, a name shorter than two characters throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        if(instanceName.equals("EasyVTerminal"))
            instanceNumber = 0;
        else {
            int len = instanceName.length();
            String instanceStr = instanceName.substring(len-2, len);
            instanceNumber = Integer.parseInt(instanceStr);
        }
        return instanceNumber;
    }
}
