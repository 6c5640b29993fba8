/*
 * Builds a fixed list of tag identifiers, one per line, in a set order. The list does not depend
 * on any configuration, and the last entry has no separator after it.
 */
package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

/**
 * The Class VerifoneTRMDOL.
 *
 */
public class VerifoneTRMDOL implements TerminalConfigurationData {

	/** The Constant RECORD_SEPRATOR. */
	private final  String RECORD_SEPRATOR = "\n";

	/* (non-Javadoc)
	 * @see yes.yeseft.terminal.configdata.TerminalConfigurationData#getConfigurationData()
	 */
	@Override
	public StringBuilder getConfigurationData() {
		return prepareTemplateData();
	}

	/**
	 * Prepare template data.
	 *
	 * @return the string builder
	 */
	private StringBuilder prepareTemplateData() {
		
		StringBuilder data = new StringBuilder();
		
		// Every entry except the last is followed by RECORD_SEPRATOR, and the output order is the
		// order of these appends, so moving or inserting a tag changes the position of each tag
		// after it.
		data.append("50").append(RECORD_SEPRATOR);
		data.append("57").append(RECORD_SEPRATOR);
		data.append("5A").append(RECORD_SEPRATOR);
		data.append("5F24").append(RECORD_SEPRATOR);
		data.append("5F25").append(RECORD_SEPRATOR);
		data.append("5F28").append(RECORD_SEPRATOR);
		data.append("5F30").append(RECORD_SEPRATOR);
		data.append("5F34").append(RECORD_SEPRATOR);
		data.append("9F06").append(RECORD_SEPRATOR);
		data.append("9F07").append(RECORD_SEPRATOR);
		data.append("9F08").append(RECORD_SEPRATOR);
		data.append("9F09").append(RECORD_SEPRATOR);
		data.append("9F11").append(RECORD_SEPRATOR);
		data.append("9F12").append(RECORD_SEPRATOR);
		data.append("C1").append(RECORD_SEPRATOR);
		data.append("95").append(RECORD_SEPRATOR);
		data.append("82").append(RECORD_SEPRATOR);
		data.append("9F53").append(RECORD_SEPRATOR);
		data.append("4F").append(RECORD_SEPRATOR);
		data.append("84").append(RECORD_SEPRATOR);
		data.append("FF7F").append(RECORD_SEPRATOR);
		data.append("FF7E").append(RECORD_SEPRATOR);
		// Appended without a separator, so the text ends with this tag instead of a trailing
		// newline.
		data.append("9F39");
	
		return data;
	}

}
