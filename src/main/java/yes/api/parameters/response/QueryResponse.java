/*
 * Response bean pairing the inherited status with an opaque responseData string. The string is
 * null until set, whichever constructor is used.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class QueryResponse extends APIResponseParameter {

	private String responseData;

	public QueryResponse() {}

	public QueryResponse(int returnStatus) {
		super(returnStatus);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
