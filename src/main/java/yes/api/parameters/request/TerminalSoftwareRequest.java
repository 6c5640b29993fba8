/*
 * Request bean naming a merchant, a terminal and a numeric software version. The three-argument
 * constructor fills all of them in one step. Built with the no-argument constructor, the strings
 * stay null and the version reads 0.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class TerminalSoftwareRequest extends APIRequestParameter {

	private String merchantId;
	private String terminalId;
	/**
	 * An int, so a caller holding the version as text, as EFTDatasetStatusRequest keeps it, must
	 * parse it first.
	 */
	private int softwareVersion;

	public TerminalSoftwareRequest() {}

	public TerminalSoftwareRequest(String merchantId, String terminalId, int softwareVersion) {
		this.merchantId = merchantId;
		this.terminalId = terminalId;
		this.softwareVersion = softwareVersion;
	}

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

	public int getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(int softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
}
