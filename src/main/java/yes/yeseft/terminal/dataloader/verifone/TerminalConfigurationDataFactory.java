/*
 * Maps a configuration file name to the Verifone object that builds that file's contents during a
 * download. The name must match one of ten fixed names exactly, including case; any other name
 * returns null, and a null name throws NullPointerException. Only the ICC data, ICC keys and
 * contactless EMV builders receive the ConfigurationUtilityMgr, so only they can read terminal
 * applications, keys or tags through it; every other type is created without arguments.
 */
package yes.yeseft.terminal.dataloader.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.configdata.verifone.VerifoneAACDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneARQCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneCRQCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneCTCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneCTDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneContlEMVData;
import yes.yeseft.terminal.configdata.verifone.VerifoneICCData;
import yes.yeseft.terminal.configdata.verifone.VerifoneICCKeys;
import yes.yeseft.terminal.configdata.verifone.VerifoneTCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneTRMDOL;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

/**
 * This Class contain the Factory Methods for Configuration files while
 * Downloading.
 * 
 */
public class TerminalConfigurationDataFactory {

	/**
	 * This Method return the Verifone Specific Classes instances
	 * 
	 * @param fileName
	 * @param configUtil
	 * @return
	 */
	public TerminalConfigurationData getConfigurationFileInstance(
			String fileName, ConfigurationUtilityMgr configUtil) {
		// Stays null when no listed name matches, so callers must check for null before using the
		// result.
		TerminalConfigurationData configurationData = null;
		if (fileName.equals("TRMDOL.CFG")) {
			configurationData = new VerifoneTRMDOL();
		} else if (fileName.equals("TCDOL.CFG")) {
			configurationData = new VerifoneTCDOL();
		} else if (fileName.equals("ARQCDOL.CFG")) {
			configurationData = new VerifoneARQCDOL();
		} else if (fileName.equals("AACDOL.CFG")) {
			configurationData = new VerifoneAACDOL();
		} else if (fileName.equals("ICCDATA.DAT")) {
			// Each call builds a new instance, so no state carries over between downloads of the
			// same file.
			configurationData = new VerifoneICCData(configUtil);
		} else if (fileName.equals("ICCKEYS.KEY")) {
			configurationData = new VerifoneICCKeys(configUtil);
		} else if (fileName.equals("CRQCDOL.CFG")) {
			configurationData = new VerifoneCRQCDOL();
		} else if (fileName.equals("CTCDOL.CFG")) {
			configurationData = new VerifoneCTCDOL();
		} else if (fileName.equals("CONTLEMV.CFG")) {
			configurationData = new VerifoneContlEMVData(configUtil);
		} else if (fileName.equals("CTDOL.CFG")) {
			configurationData = new VerifoneCTDOL();
		}
		return configurationData;
	}
}
