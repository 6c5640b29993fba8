package yes.yeseft.server.plugins.impl;

import java.io.FileInputStream;
import java.util.Properties;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;

/**
 * A singleton factory class that uses appropriate ConfigurationReader.
 *
 *
 */
public class ConfigReaderFactory {

    private static ConfigurationReader configReader;
    public static String IPC_SINGLE_LOCK = "";

    /**
     * Gets the configuration reader singleton object
     * @return Returns the ConfigurationReader singleton
     */
    public static ConfigurationReader getInstance() {
        // A null result is not kept, so the next call tries to build the reader again.
        if (configReader == null) {
            System.out.println("Initializing config reader");
            configReader = getConfigReader();
        }


        return configReader;
    }

    /**
     * Creates the configuration reader named by the Configuration property
     * in evt.properties (XML or Registry), falling back to the registry reader.
     *
     * @return the configuration reader, or null if the properties could not be read
     */
    private static ConfigurationReader getConfigReader() {
        ConfigurationReader configReader = null;
        String path = OSInjectionValidation.getYesPayhome();
        System.out.println("Path: "+ path);
        // An unset home directory falls back to the current working directory.
        if (path == null || path.equals("")) {
            path = ".";
        }
        String propFile =  path + "/properties/evt.properties";
        try {
            //TODO A common place for getting properties?
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(propFile)) {
                props.load(in);
            }
            // If the Configuration property is missing, the registry reader is used.
            String configType = props.getProperty("Configuration", "Registry");

            if (configType != null) {
                // Trimmed and upper-cased, so " xml " selects the XML reader.
                configType = configType.trim().toUpperCase();

                if (configType.equals("XML")) {
                    System.out.println("Using XML configuration");
                    // Without XMLFile, the XML file is read from conf under the home directory.
                    String configFile = props.getProperty("XMLFile",
                            path + "/conf/YESEFTConfiguration.xml");
                    System.out.println("XML config file : " + configFile);
                    configReader = new XMLConfigurationReader(configFile);
                } else if (configType.equals("REGISTRY")) {
                    System.out.println("Using registry configuration");
                    configReader = new RegistryConfigurationReader();
                }

                // Any value other than XML or REGISTRY also ends up with the registry reader.
                if (configReader == null)
                {
                    System.out.println("Creating RegistryConfig by default ...");
                    configReader = new RegistryConfigurationReader();
                }
            }
        } catch (Exception ex) {
            // A missing properties file or a failing reader constructor leads to a null return.
            System.err.println("Error in getting cofiguration...");
            ex.printStackTrace();
        }

        return configReader;
    }
}
