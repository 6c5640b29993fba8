package yes.yeseft.server.evtinterface;

/**
 * The point of sale side of the EVT interface server (a file or a socket interface): it runs in
 * its own thread, queues the requests it receives in the storage handler, and sends the responses
 * back under the request's message id.
 */
public interface CommInterface extends Runnable {

	public StorageHandler getStorageHandler();

	public void sendResponse(String data, String messageId);
}
