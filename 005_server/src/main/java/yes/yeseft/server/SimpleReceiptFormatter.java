package yes.yeseft.server;

/**
 * The receipt formatter the receipt handlers use. The receipt layouts are those of
 * SimpleReceiptFormatterForUK, which already prints the debit, Canada reader and acquirer fields a
 * receipt carries; the acquirer entry points (Canada, Moneris, FDMS) print that layout, as no
 * layout of their own is in the code.
 */
public class SimpleReceiptFormatter extends SimpleReceiptFormatterForUK {

	public String formatCanadaReceipt(ReceiptDetails receipt, int type) throws Exception {
		return EVTformatReceipt(receipt, type);
	}

	public String formatEMVCanadaReceipt(ReceiptDetails receipt, int type) throws Exception {
		return EVTformatReceipt(receipt, type);
	}

	public String formatEMVMonerisReceipt(ReceiptDetails receipt, int type) throws Exception {
		return EVTformatReceipt(receipt, type);
	}

	public String formatMonerisCreditDebitReceipt(ReceiptDetails receipt, int type) throws Exception {
		return EVTformatReceipt(receipt, type);
	}

	public String EVTFdmsformatReceipt(ReceiptDetails receipt, int type) throws Exception {
		return EVTformatReceipt(receipt, type);
	}

	public String formatCanadaVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
		return formatVoidReceipt(receipt, type);
	}

	public String formatMonerisVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
		return formatVoidReceipt(receipt, type);
	}

	public String formatFdmsVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
		return formatVoidReceipt(receipt, type);
	}
}
