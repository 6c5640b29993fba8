/*
 * Looks up the terminal application name as the TAP entry of
 * <home>/properties/TerminalApplicationName.properties, where home comes from
 * OSInjectionValidation.getYesPayhome() and defaults to the current directory when that returns
 * null.
 */
package jpos;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import yes.util.OSInjectionValidation;
import yes.yeseft.logging.YESEFTLogging;

public class TerminalApplicationName
{

    /**
     * Returns an empty string when the file is absent, has no TAP key or cannot be read, and logs
     * which of these happened. A TAP key with an empty value also yields an empty string, so the
     * return value alone cannot tell these cases apart.
     */
    public java.lang.String getTerminalApplicationName(YESEFTLogging logging)
    {
        logging.log (this, 0, 1, "inside getTerminalApplicationName..");
        String commonPropFile = OSInjectionValidation.getYesPayhome();
        if(commonPropFile == null) {
            commonPropFile =  ".";
        }
        String TAP = "";
        String COMMON_PROPERTIES_DIR = "/properties";
        String COMMON_PROPERTIES_FILE = "/TerminalApplicationName.properties";
        commonPropFile = commonPropFile+COMMON_PROPERTIES_DIR+COMMON_PROPERTIES_FILE;
        File fileObj  = new File(commonPropFile);
        Properties propInst = new Properties ();
        FileInputStream fInst = null;
        try
        {
            if(fileObj.exists())
            {
                fInst = new FileInputStream(commonPropFile);
                propInst.load(fInst);
                if(propInst.containsKey("TAP"))
                { 
                    TAP = propInst.getProperty("TAP");
                }
                else
                {
                    logging.log (this, 0, 1, "TAP NOT found in file");
                }
                fInst.close();
            }
            else
            {
                logging.log (this, 0, 1, "file TerminalSoftwareType.properties not EXISTS");
            }
        }
        catch(Exception io)
        {
            logging.log (this, 0, 1, "Exception in getTerminalApplicationName");       }
        finally
        {
            // The stream may already have been closed in the try block; closing it again here is
            // harmless, and any error from close is ignored.
            if(fInst != null)
            {
                try { fInst.close(); } catch(Exception e) { }
            }
        }
        logging.log (this, 0, 1, "TerminalApplicationName. "+ TAP);
        //Cleanup begins
        COMMON_PROPERTIES_DIR = null;
        COMMON_PROPERTIES_FILE = null;
        propInst = null;

        return TAP;
    }
}
