/*
 * A mutable holder that the transaction code fills in field by field and that is then read back to
 * build the reply. Every String field starts as "" rather than null, so a reader can compare or
 * concatenate them without a null check. TransactionManager.handleTransactionRequest copies the
 * request's target reference into it after the inherited handling returns. clearContents puts
 * every field back to its starting value, so one object can serve request after request.
 */
package yes.yeseft.server;

/**
 * The answer to a point of sale request: the request's status (STATUS_OK, STATUS_ERROR, or 90/91
 * when the request only hid or showed the window) and what the transaction gave. Amounts are in
 * minor units; posEntryMode is -1 until a card is read.
 */
public class TransactionResponse {
	/**
	 * Equal to the int default, so a response built with the no-argument constructor already reads
	 * as OK.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;

	/**
	 * Any int is accepted, including the 90 and 91 window codes; nothing here checks the value.
	 */
	private int status;
	private String txnReference = "";
	/**
	 * Overwritten by TransactionManager with the request's own target reference once the
	 * transaction returns, so any value set earlier is replaced.
	 */
	private String targetReference = "";
	private int txnType;
	private int txnResult;
	private int posEntryMode = -1;
	private String authCode = "";
	private String applPan = "";
	private String applLabel = "";
	private String applEffectiveDate = "";
	private String expiryDate = "";
	private String txnDate = "";
	private String txnTime = "";
	private String merchantId = "";
	private String tid = "";
	/**
	 * Receipt number and amounts are long and start at 0; in minor units a total of 12.05 is held
	 * as 1205.
	 */
	private long receiptNumber;
	private long totalAmount;
	private long cashAmount;
	private long gratuityAmount;
	/**
	 * Starts at -1 like posEntryMode, and clearContents restores -1 rather than 0.
	 */
	private int cardType = -1;
	/**
	 * False on a new response and after clearContents.
	 */
	private boolean continueTxnFlag;
	/** Key 35: what a query answers beside its result (the PIN pad's version or serial number, a gift card's balance). */
	private String additionalResponseData = "";
	/** Key 46: the track 2 of a checked card. */
	private String track2Data = "";

	public String getAdditionalResponseData() {
		return additionalResponseData;
	}

	public void setAdditionalResponseData(String additionalResponseData) {
		this.additionalResponseData = additionalResponseData;
	}

	public String getTrack2Data() {
		return track2Data;
	}

	public void setTrack2Data(String track2Data) {
		this.track2Data = track2Data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTxnReference() {
		return txnReference;
	}

	public void setTxnReference(String txnReference) {
		this.txnReference = txnReference;
	}

	public String getTargetReference() {
		return targetReference;
	}

	public void setTargetReference(String targetReference) {
		this.targetReference = targetReference;
	}

	public int getTxnType() {
		return txnType;
	}

	public void setTxnType(int txnType) {
		this.txnType = txnType;
	}

	public int getTxnResult() {
		return txnResult;
	}

	public void setTxnResult(int txnResult) {
		this.txnResult = txnResult;
	}

	public int getPosEntryMode() {
		return posEntryMode;
	}

	public void setPosEntryMode(int posEntryMode) {
		this.posEntryMode = posEntryMode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getApplPan() {
		return applPan;
	}

	public void setApplPan(String applPan) {
		this.applPan = applPan;
	}

	public String getApplLabel() {
		return applLabel;
	}

	public void setApplLabel(String applLabel) {
		this.applLabel = applLabel;
	}

	public String getApplEffectiveDate() {
		return applEffectiveDate;
	}

	public void setApplEffectiveDate(String applEffectiveDate) {
		this.applEffectiveDate = applEffectiveDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getTxnDate() {
		return txnDate;
	}

	public void setTxnDate(String txnDate) {
		this.txnDate = txnDate;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public long getReceiptNumber() {
		return receiptNumber;
	}

	public void setReceiptNumber(long receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public long getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(long cashAmount) {
		this.cashAmount = cashAmount;
	}

	public long getGratuityAmount() {
		return gratuityAmount;
	}

	public void setGratuityAmount(long gratuityAmount) {
		this.gratuityAmount = gratuityAmount;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public boolean getContinueTxnFlag() {
		return continueTxnFlag;
	}

	public void setContinueTxnFlag(boolean continueTxnFlag) {
		this.continueTxnFlag = continueTxnFlag;
	}

	/**
	 * Leaves status at 0, which is STATUS_OK.
	 */
	public TransactionResponse() {
	}

	public TransactionResponse(int status) {
		this.status = status;
	}

	/** Empties the response for the next request. */
	public void clearContents() {
		status = STATUS_OK;
		// The chained assignment empties all thirteen String fields, the two keyed ones included;
		// a String field added to the class must be added here too, or its value carries over into
		// the next request.
		txnReference = targetReference = authCode = applPan = applLabel = applEffectiveDate = expiryDate = txnDate = txnTime = merchantId = tid = additionalResponseData = track2Data = "";
		txnType = txnResult = 0;
		// Goes back to -1, not 0, to match the field initialisers, so a cleared response looks the
		// same as a new one.
		posEntryMode = cardType = -1;
		// The int literal 0 is widened to long through the chained assignment.
		receiptNumber = totalAmount = cashAmount = gratuityAmount = 0;
		continueTxnFlag = false;
	}
}
