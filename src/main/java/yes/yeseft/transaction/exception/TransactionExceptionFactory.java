package yes.yeseft.transaction.exception;

/**
 * Builds the TransactionException for each chip transaction error code the Verifone and Miura handlers throw.
 */
public class TransactionExceptionFactory {

	public static TransactionException getTransactionException(int code) {
		switch (code) {
		case 1:
			return new TransactionException(code, "Card not supported, use fallback");
		case 2:
			return new TransactionException(code, "Invalid card");
		case 4:
			return new TransactionException(code, "Unexpected card response");
		case 5:
			return new TransactionException(code, "Card removed");
		default:
			return new TransactionException(code, "Transaction error " + code);
		}
	}
}
