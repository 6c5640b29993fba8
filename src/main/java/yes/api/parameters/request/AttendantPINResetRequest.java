/*
 * Request bean carrying a merchant and a terminal identifier as plain strings. No value is
 * checked, so null or empty identifiers pass through unchanged.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class AttendantPINResetRequest extends APIRequestParameter {

	private String merchantId;
	private String terminalId;

	public AttendantPINResetRequest() {}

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
}
