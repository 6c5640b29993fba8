/*
 * Response bean pairing the inherited status with an opaque responseData string. The string stays
 * null when only the status constructor is used.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class PEDSoftwareResponse extends APIResponseParameter {

	private String responseData;

	public PEDSoftwareResponse() {}

	public PEDSoftwareResponse(int returnStatus) {
		super(returnStatus);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
