package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

/**
 * CRQCDOL.CFG, the data of a contactless transaction sent online (ARQC): the tags the PED returns, one per line, with no newline after the last.
 */
public class VerifoneCRQCDOL implements TerminalConfigurationData {

	private static final String[] TAGS = {"9F02", "9F03", "9F26", "82", "9F36", "9F27", "9F10", "9F37", "95", "9A", "9C", "5F2A", "9F1A", "9F33", "9F34", "9F35", "84", "9F09", "9F1E", "5A", "5F34", "5F24", "57", "50", "4F", "9F06", "9F39", "9F41", "9B", "9F6E", "9F7C", "9F5D"};

	@Override
	public StringBuilder getConfigurationData() {
		return new StringBuilder(String.join("\n", TAGS));
	}
}
