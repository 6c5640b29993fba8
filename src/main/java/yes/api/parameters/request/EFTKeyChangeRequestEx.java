/*
 * Request bean with one opaque requestData string, unlike the field-less EFTKeyChangeRequest; the
 * bean does not check the string.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class EFTKeyChangeRequestEx extends APIRequestParameter {

	private String requestData;

	public EFTKeyChangeRequestEx() {}

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}
}
