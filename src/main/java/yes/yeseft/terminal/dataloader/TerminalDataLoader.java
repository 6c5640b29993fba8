package yes.yeseft.terminal.dataloader;

import yes.yeseft.terminal.exception.TerminalConfigurationException;

/**
 * Loads the EMV configuration files into a PED.
 */
public interface TerminalDataLoader {

	public boolean loadConfigurationData(boolean fileloadflag) throws TerminalConfigurationException, Exception;
}
