/*
 * Response bean with only the inherited status. Its int constructor passes that status to the base
 * class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class GetDCCandVATConfirmationResponse extends APIResponseParameter {

	public GetDCCandVATConfirmationResponse() {}

	public GetDCCandVATConfirmationResponse(int returnStatus) {
		super(returnStatus);
	}
}
