/*
 * Request bean holding one opaque requestData string. The bean neither parses nor checks it, and
 * it is null until set.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class BalanceEnquiryRequest extends APIRequestParameter {

	private String requestData;

	public BalanceEnquiryRequest() {}

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}
}
