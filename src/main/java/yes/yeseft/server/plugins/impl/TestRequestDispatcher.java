/*
 * On start, sends one fixed test transaction (type 0, amount 100, reference "Test1") to the
 * configured handler on a new thread and prints the response status or the failure message. No
 * socket or input is involved, and stopping does nothing.
 */
package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.TransactionProcessingException;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;

public class TestRequestDispatcher implements RequestDispatcher {
    
    TransactionRequestHandler txnHandler = null;
    
    private YeseftContext yeseftContext;
    
    private boolean keepListening = false;
    
    public void setTransactionHandler(TransactionRequestHandler txnHandler)
    {
        this.txnHandler = txnHandler;
    }
    
    public void startListeningForRequest()
    {
        // The handler must be set before this call, because the new thread calls it directly.
        Thread requestProcessor = new Thread(new RequestProcesserThread());
        requestProcessor.start();
    }
    
    public void stopListeningForRequest()
    {
         
    }
    public void setYeseftContext(YeseftContext yeseftContext)
    {
        this.yeseftContext = yeseftContext;
    }
    
    class RequestProcesserThread implements Runnable {
        
        public void run()
        {
        
                TransactionRequest request = new TransactionRequest();
                request.setTxnType(0);
                request.setAmount(100);
                request.setTxnReference("Test1");
                
                try {
                    System.out.println("Sending Request");
                    TransactionResponse response = txnHandler.handleTransactionRequest(request);
                    System.out.println("Received Response:" + response.getStatus());
                } catch (TransactionProcessingException tpe) {
                    System.out.println("Request processing failed:" + tpe.getMessage());
                    tpe.printStackTrace();
                }

        }
    }

    /**
     * Intentionally empty for this dispatcher.
     */
    public void setFlag(boolean f) {
    }
}
