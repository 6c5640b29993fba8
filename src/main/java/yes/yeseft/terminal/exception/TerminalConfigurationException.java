package yes.yeseft.terminal.exception;

/**
 * The configuration of a PED could not be loaded.
 */
public class TerminalConfigurationException extends Exception {

	public TerminalConfigurationException(String message) {
		super(message);
	}
}
