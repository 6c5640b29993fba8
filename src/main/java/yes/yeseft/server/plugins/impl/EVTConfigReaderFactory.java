/*
 * Lazily creates and caches one ConfigurationReader for the process, using
 * properties/evt.properties under a home directory taken from the environment. The version number
 * decides first: 220 and above always get the XML reader, and older versions choose XML or
 * registry by the Configuration property, with registry as the fallback. A failed load leaves the
 * cache empty, so a later getInstance tries again, except that version 221 ends the process.
 */
package yes.yeseft.server.plugins.impl;

import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import yes.util.OSInjectionValidation;
import yes.yeseft.Version;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.swingevt.InitializingEVT;

public class EVTConfigReaderFactory
{
    /**
     * Filled by the first successful getConfigReader call; it stays null after a failure.
     */
    private static ConfigurationReader configReader = null;
    /**
     * Set only through getInstance(InitializingEVT); it is read when building the XML reader and
     * in the 221 error path, and stays null if only getInstance() was used.
     */
    private static InitializingEVT initializingEVT;
    private static int ENTRY_MODE_KIOSK=4;

    public static ConfigurationReader getInstance()
    {
        if (configReader == null)
            configReader = getConfigReader();
        
        return configReader;
    }
    
    public static ConfigurationReader getInstance(InitializingEVT evt)
    {
        // The handle is stored even when a reader is already cached, but only a newly built reader
        // receives it.
        initializingEVT = evt;
        if (configReader == null)
            configReader = getConfigReader();
        
        return configReader;
    }

    private static ConfigurationReader getConfigReader()
    {
        ConfigurationReader configReader = null;
        String path = OSInjectionValidation.getYESEFTHomeFromEnv();
        // A missing or empty home setting falls back to the working directory ".".
        if (path == null || path.equals(""))
            path = ".";
        // Declared outside the try so the catch can read it; if the file failed to load, it is
        // still "false".
        String runIPCAsService="false";
        String propFile = path + "/properties/evt.properties";
        try
        {
            Properties props = new Properties();
            try (FileInputStream propIn = new FileInputStream(propFile))
            {
                props.load(propIn);
            }
            String configType = props.getProperty("Configuration", "Registry");
            runIPCAsService=props.getProperty("RUN_AS_IPC_SERVICE","false");
           
            if(configType!=null){

                int verInt=Integer.parseInt(Version.version);
                configType=configType.trim().toUpperCase();
                // From 220 on, the Configuration property is ignored, so version "221" builds the
                // XML reader from XMLFile. A non-numeric version throws into the catch below.
                if(verInt>=220)
                {
                    String configFile = props.getProperty("XMLFile", path + "/conf/YESEFTConfiguration.xml");
                    EVTXMLConfigurationReader.SetEVTObjcet(initializingEVT);
                    configReader = new EVTXMLConfigurationReader(configFile,runIPCAsService);
                }
                else if (configType.equals("XML")){
                    System.out.println("Using XML configuration");
                    String configFile = props.getProperty("XMLFile", path + "/conf/YESEFTConfiguration.xml");
                    System.out.println("XML config file : " + configFile);
                    configReader = new EVTXMLConfigurationReader(configFile,runIPCAsService);
                }
                else if (configType.equals("REGISTRY")){
                    System.out.println("Using registry configuration");
                    configReader = new RegistryConfigurationReader();
                }
                
                // Any other Configuration value, such as "INI", falls through to the registry
                // reader.
                if(configReader==null)
                {
                    System.out.println("Creating RegistryConfig by default ...");
                    configReader = new RegistryConfigurationReader();
                }
            }
        }
        catch (Exception ex){
            // Version 221 exits with status 0 even in kiosk mode. Outside kiosk it first drops
            // always-on-top and, unless running as an IPC service, shows a dialog. Other versions
            // print the trace and return null.
            if(Version.version.equals("221")){
                   if(InitializingEVT.ENVIRONMENT!=ENTRY_MODE_KIOSK){
                       initializingEVT.setAlwaysOnTop(false);
                       if(runIPCAsService!=null && !runIPCAsService.equals("true"))
                        JOptionPane.showMessageDialog(null, "Error in getting configuration...", "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                    }
                    System.exit(0);
            }
            else
                ex.printStackTrace();
        }
        return configReader;
    }
}
