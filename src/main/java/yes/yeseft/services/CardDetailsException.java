package yes.yeseft.services;

/**
 * A card that cannot be used for the transaction. The factory code is the number the card checks throw
 * with (CardDetailsExceptionFactory); the error code is 34000 plus that number.
 */
public class CardDetailsException extends Exception {
	private int factoryErrorCode;
	private String errorMsg;
	private String errorReason;

	public CardDetailsException(int factoryErrorCode, String errorMsg, String errorReason) {
		super(errorMsg + " : " + errorReason);
		this.factoryErrorCode = factoryErrorCode;
		this.errorMsg = errorMsg;
		this.errorReason = errorReason;
	}

	public int getFactoryErrorCode() {
		return factoryErrorCode;
	}

	public int getErrorCode() {
		return 34000 + factoryErrorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getErrorReason() {
		return errorReason;
	}
}
