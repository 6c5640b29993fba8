package yes.yeseft.transaction.emv;

import java.io.IOException;

/**
 * Steps of a contact EMV transaction on a card terminal, plus reader and terminal utilities.
 */
public interface EMVTransaction {

	/**
	 * This method is used to initialize the EMV Transaction.
	 */
	
	public void initTransaction();
	
	/**
	 * This method is used to start the EMV Transaction.
	 */
	public void startTransaction();
	
	/**
	 * This method is used to continue the EMV Transaction.
	 */
	public void continueTransaction();
	
	/**
	 * This method is used to complete the Continue Transaction in EMV Transaction.
	 */
	public void completeContinueTransaction();
	
	/**
	 * This method is used to stop the Current  EMV Transaction.
	 */
	public void stopTransaction();
	
	/**
	 * This method is used to getTransactionState. 
	 */
	public int getTransactionState();
	
	/**
	 * This method is used to set transaction state. 
	 */
	public void setTransactionState(int currentTxnStatus);
	
	/**
	 * This method is used to get serial number.
	 */
	public String getSerialNumber() throws IOException;
	
	/**
	 * This method is used to reset reader.
	 */
	public void resetReader();
	
	/**
	 * Returns the terminal configuration reply as hex text, or null when none is read.
	 */
	public String  getTerminalConfiguration();
	
	public void abortUserEntryOrTransaction();
	
	public void disableIccReader();
	
	/**
	 * The Verifone implementation parses pinTimeout with Integer.parseInt as milliseconds, so it
	 * must be decimal digits.
	 */
	public void onlinePinTransaction(String pinTimeout);
	
	public void creditDebitOption();


}
