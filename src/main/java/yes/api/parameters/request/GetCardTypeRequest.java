/*
 * Request bean holding one opaque requestData string, null until set, which the bean does not
 * check.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class GetCardTypeRequest extends APIRequestParameter {

	private String requestData;

	public GetCardTypeRequest() {}

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}
}
