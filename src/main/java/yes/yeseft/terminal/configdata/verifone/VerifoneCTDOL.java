/*
 * Supplies terminal configuration data made of one record, the tag "9F70" followed by the newline
 * separator, built in a new StringBuilder on each call.
 */
package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

public class VerifoneCTDOL implements TerminalConfigurationData {

	private final String RECORD_SEPRATOR= "\n";
	
	private StringBuilder prepareTemplateData() {
		StringBuilder templateData = new StringBuilder();
		templateData.append( "9F70"+ RECORD_SEPRATOR);
		return templateData;
	}
	
	@Override
	public StringBuilder getConfigurationData() {
		return prepareTemplateData();
	}

}
