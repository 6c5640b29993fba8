package yes.yeseft.server.internet;

import java.util.ArrayList;

import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;

/**
 * Hands each request to the transaction manager of its merchant id (and currency and terminal id,
 * when the request gives them), on a thread of its own; the requests of one manager are queued
 * and run one after another. The response goes back to the request's ResponseHandler.
 */
public class RequestQueueHandler {

    private ArrayList managers = new ArrayList();

    public RequestQueueHandler() {
    }

    public synchronized void addTransactionManager(TransactionManager txnManager, String merchantId, int currencyCode, String terminalId) {
        managers.add(new Object[]{txnManager, merchantId, String.valueOf(currencyCode), terminalId});
    }

    /** The manager for the request, or null when no instance serves its merchant. */
    synchronized TransactionManager getTransactionManager(TransactionRequest request) {
        for (int i = 0; i < managers.size(); i++) {
            Object[] entry = (Object[]) managers.get(i);
            if (request.getMerchantId().equals(entry[1])
                    && (request.getCurrencyCode() == null || request.getCurrencyCode().equals("") || Integer.parseInt(request.getCurrencyCode()) == Integer.parseInt((String) entry[2]))
                    && (request.getTid() == null || request.getTid().equals("") || request.getTid().equals(entry[3])))
                return (TransactionManager) entry[0];
        }
        return null;
    }

    public void addRequest(final TransactionRequest request, final ResponseHandler responseHandler) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                TransactionResponse response;
                TransactionManager txnManager;
                try {
                    txnManager = getTransactionManager(request);
                } catch (NumberFormatException e) {
                    txnManager = null;
                }
                if (txnManager == null) {
                    System.out.println("No transaction manager for merchant " + request.getMerchantId() + " currency " + request.getCurrencyCode());
                    response = new TransactionResponse(TransactionResponse.STATUS_ERROR);
                    response.setTxnResult(27);
                } else {
                    try {
                        synchronized (txnManager) {
                            response = txnManager.handleTransactionRequest(request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = new TransactionResponse(TransactionResponse.STATUS_ERROR);
                    }
                }
                responseHandler.handleResponse(response);
            }
        });
        t.start();
    }
}
