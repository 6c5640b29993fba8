package yes.yeseft.terminal.configdata;

/**
 * The content of one configuration file loaded into a PED.
 */
public interface TerminalConfigurationData {

	public StringBuilder getConfigurationData();
}
