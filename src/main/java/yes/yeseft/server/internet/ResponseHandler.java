package yes.yeseft.server.internet;

import yes.yeseft.server.TransactionResponse;

/**
 * Is given the response to a request it queued with RequestQueueHandler.addRequest.
 */
public interface ResponseHandler {
    public void handleResponse(TransactionResponse response);
}
