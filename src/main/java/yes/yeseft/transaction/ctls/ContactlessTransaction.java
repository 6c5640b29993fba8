package yes.yeseft.transaction.ctls;

/**
 * Steps of a contactless transaction on a card terminal (the contactless counterpart of EMVTransaction).
 */
public interface ContactlessTransaction {

	public void initTransaction();

	public void startTransaction();

	public void continueTransaction();

	public void completeContinueTransaction();

	public void stopTransaction();

	public int getTransactionState();

	public void setTransactionState(int currentTxnStatus);

	public void closeContactlessReader();
}
