package yes.yeseft.server;

/**
 * A request or response record could not be read.
 */
public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
