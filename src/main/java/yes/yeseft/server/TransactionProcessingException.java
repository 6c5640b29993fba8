package yes.yeseft.server;

/**
 * A transaction request could not be processed.
 */
public class TransactionProcessingException extends Exception {

	public TransactionProcessingException(String message) {
		super(message);
	}

	public TransactionProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
