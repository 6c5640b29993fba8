/*
 * Request bean holding one opaque requestData string. The one-argument constructor sets it in a
 * single step, and the setter can replace it later.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class PEDSoftwareRequest extends APIRequestParameter {

	private String requestData;

	public PEDSoftwareRequest() {}

	public PEDSoftwareRequest(String requestData) {
		this.requestData = requestData;
	}

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}
}
