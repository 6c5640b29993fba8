package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;

/**
 * A RequestDispatcher that listens for nothing: the internet server hands the requests to the
 * transaction managers itself (RequestQueueHandler).
 */
public class NullRequestDispatcher implements RequestDispatcher {

    public void setTransactionHandler(TransactionRequestHandler transactionHandler) {}

    public void startListeningForRequest() {}

    public void stopListeningForRequest() {}

    public void setYeseftContext(YeseftContext yeseftContext) {}

    public void setFlag(boolean initializePOSService) {}
}
