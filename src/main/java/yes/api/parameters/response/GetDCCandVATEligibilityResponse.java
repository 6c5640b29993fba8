/*
 * Response bean pairing the inherited status with an opaque responseData string. Building it from
 * a status alone leaves the string null until the setter runs.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class GetDCCandVATEligibilityResponse extends APIResponseParameter {

	private String responseData;

	public GetDCCandVATEligibilityResponse() {}

	public GetDCCandVATEligibilityResponse(int returnStatus) {
		super(returnStatus);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
