/*
 * Request bean carrying merchant, terminal and software version strings, each null until its
 * setter runs.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class EFTDatasetStatusRequest extends APIRequestParameter {

	private String merchantId;
	private String terminalId;
	/**
	 * A String here, unlike the int in TerminalSoftwareRequest, so a value such as "1.2a" is held
	 * as given with no numeric parsing.
	 */
	private String softwareVersion;

	public EFTDatasetStatusRequest() {}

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

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
}
