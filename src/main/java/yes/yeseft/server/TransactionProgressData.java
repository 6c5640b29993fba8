package yes.yeseft.server;

/**
 * Where the transaction in progress stands, as the manager, the drivers and the transaction code
 * read and set it: the EVT screen or the hosted (intra message) mode, the card wait, and the
 * fallback and check-card states.
 */
public class TransactionProgressData {

	/** The client is driven by intra messages from the point of sale. */
	public boolean HostedEVT = false;
	public boolean evtScreenEnable = true;
	public boolean iccFallback_g = false;
	public boolean transDone_g = false;
	public boolean lastTransactionCheckCard_g = false;
	public boolean hideCancelButton_g = false;
	public boolean askGratuity_g = false;
	public boolean WaitForCardRead_g = false;
	public boolean SendReceipt_g = false;
	/** Seconds the client waits for an answer. */
	public int responseTimeout = 60;
	/** The receipt of the transaction in progress, filled in as it goes. */
	private ReceiptDetails receipt = new ReceiptDetails();

	public ReceiptDetails getReceipt() {
		return receipt;
	}

	public void setReceipt(ReceiptDetails receipt) {
		this.receipt = receipt;
	}
}
