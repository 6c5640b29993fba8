package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.YeseftContext;

/**
 * Writes or prints the receipt of a transaction (0 customer, 1 merchant copy) or of a void.
 */
public interface ReceiptHandler {
	void handleReceipt(ReceiptDetails receiptDetails, int receiptType) throws Exception;

	void handleVoidReceipt(ReceiptDetails receiptDetails, int receiptType) throws Exception;

	void setYeseftContext(YeseftContext yeseftContext);
}
