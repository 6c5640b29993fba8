/*
 * Builds the ICCDATA.DAT text as one TAG=value line per listed tag, in list order, from the values
 * the ConfigurationUtilityMgr returns; a tag with a null or empty value is left out.
 */
package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

/**
 * ICCDATA.DAT, the terminal-level EMV data: TAG=value per line for each tag the terminal data holds.
 */
public class VerifoneICCData implements TerminalConfigurationData {

	private static final String[] TAGS = {"9F1A", "9F35", "9F33", "9F40", "9F1E", "9F15", "9F16", "9F1C", "5F2A", "5F36"};

	private ConfigurationUtilityMgr configUtil = null;

	public VerifoneICCData(ConfigurationUtilityMgr configUtil) {
		this.configUtil = configUtil;
	}

	@Override
	public StringBuilder getConfigurationData() {
		StringBuilder iccData = new StringBuilder();
		try {
			for (String tag : TAGS) {
				String value = configUtil.getTagValue(tag);
				if (value != null && !value.equals(""))
					iccData.append(tag + "=" + value + "\n");
			}
		} catch (Exception e) {
			System.out.println("Exception in ICC data" + e.getMessage());
			// If any lookup throws, the whole text is dropped and null is returned, not a partial
			// file, so callers must check for null.
			iccData = null;
		}
		return iccData;
	}
}
