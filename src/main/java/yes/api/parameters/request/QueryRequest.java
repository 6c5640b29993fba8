/*
 * Request bean holding one opaque requestData string. It can be given to the constructor or set
 * later; it is null otherwise.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class QueryRequest extends APIRequestParameter {

	private String requestData;

	public QueryRequest() {}

	public QueryRequest(String requestData) {
		this.requestData = requestData;
	}

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}
}
