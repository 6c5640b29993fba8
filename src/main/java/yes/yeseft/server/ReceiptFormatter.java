package yes.yeseft.server;

/**
 * Formats the text of a receipt: copy type 0 customer, 1 merchant, 2 duplicate.
 */
public interface ReceiptFormatter {
	void setReceipt(ReceiptDetails receipt);

	String formatReceipt(int type);

	String formatReceipt(ReceiptDetails receipt, int type);
}
