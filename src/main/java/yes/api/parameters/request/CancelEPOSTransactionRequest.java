/*
 * Request bean with four string fields and only a no-argument constructor, so a caller builds it
 * empty and sets each field in turn. No setter checks its value, so a missing field stays null.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class CancelEPOSTransactionRequest extends APIRequestParameter {

	private String merchantId;
	private String terminalId;
	private String transactionReference;
	/**
	 * Kept exactly as the setter receives it; this bean applies no length, digit or masking rule.
	 */
	private String cardNumber;

	public CancelEPOSTransactionRequest() {}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTransactionReference() {
		return transactionReference;
	}

	public void setTransactionReference(String transactionReference) {
		this.transactionReference = transactionReference;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
}
