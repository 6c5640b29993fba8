package yes.yeseft.transaction.exception;

/**
 * A chip transaction that cannot go on; made by TransactionExceptionFactory with the message the
 * caller passes on in a JposException.
 */
public class TransactionException extends Exception {
	private int errorCode;
	private String errorMsg;

	public TransactionException(int errorCode, String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
