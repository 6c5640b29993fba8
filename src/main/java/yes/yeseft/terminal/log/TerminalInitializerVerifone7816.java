/*
 * Reads an integer logging level from the instance directory's terminal properties file and builds
 * a log4j Logger that writes TerminalInitializer.log in that directory's logs folder, all within
 * the constructor. Once built, the logger is reachable through the public field or the getter, and
 * the setter can replace it.
 */
package yes.yeseft.terminal.log;

import java.io.FileInputStream;
import java.util.Properties;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.logging.GenericLogger;

public class TerminalInitializerVerifone7816 {

    private YESEFT             yeseft;
    private String             path;

    private static final String COMMON_PROPERTIES_DIR = "/properties";
    private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
    public Logger logger;
    /**
     * Level 1 is kept when the property is absent or empty.
     */
    private int logLevel = 1;

    /**
     * Reads the logging level from the instance's terminal properties and creates the logger.
     * @param instanceDir
     * @throws Exception
     */
    public TerminalInitializerVerifone7816(String instanceDir) throws Exception {

        String melviroHome = OSInjectionValidation.getYesPayhome();
        if (melviroHome == null) {
            melviroHome = ".";
        }
        path = instanceDir;

        // For example, instanceDir "/opt/inst" gives "/opt/inst/properties/terminal.properties"; a
        // missing file makes FileInputStream throw, so construction fails.
        String commonPropFile = path+COMMON_PROPERTIES_DIR+COMMON_PROPERTIES_FILE;
        Properties regProp = new Properties();
        FileInputStream propIn = new FileInputStream(commonPropFile);
        try {
            regProp.load( propIn );
        } finally {
            // Closing in finally releases the file handle even when load throws.
            propIn.close();
        }

        String levelStr = regProp.getProperty( "logging.level" );
        if (levelStr != null && levelStr.length() != 0) {
            // A non-numeric value throws NumberFormatException out of the constructor.
            logLevel = Integer.parseInt( levelStr );
        }

        // The log folder is taken relative to the instance directory, not the current directory.
        String logDir = path + "/logs/";
        String fileName = "TerminalInitializer.log";

        logger = new GenericLogger().getLogger( logDir, fileName, logLevel);

    }


    /**
     * @return the logger
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * @param logger the logger to set
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

}
