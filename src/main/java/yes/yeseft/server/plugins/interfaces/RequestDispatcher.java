package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.YeseftContext;

/**
 * The {@link RequestDispatcher} will listen for request and dispatch them to {@link TransactionRequestHandler}.
 *
 */
public interface RequestDispatcher {
	/**
	 * Will be called by the YesEFT server to specify the transaction request
	 * handler.
	 * 
	 * @param transactionHandler
	 */
	public void setTransactionHandler(TransactionRequestHandler transactionHandler);
	
	/**
	 * Requests are handed to the handler given through setTransactionHandler, so it should be set
	 * before listening starts.
	 */
	public void startListeningForRequest();
	
	public void stopListeningForRequest();

	/**
	 * Sets the {@link YeseftContext} object used during the request and response.
	 * 
	 * @param yeseftContext
	 */
    public void setYeseftContext(YeseftContext yeseftContext);

    public void setFlag(boolean initializePOSService);
}
