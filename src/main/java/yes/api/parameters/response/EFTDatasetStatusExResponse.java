/*
 * Response bean with only the inherited status; the int constructor passes it to the base class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTDatasetStatusExResponse extends APIResponseParameter {

	public EFTDatasetStatusExResponse() {}

	public EFTDatasetStatusExResponse(int returnStatus) {
		super(returnStatus);
	}
}
