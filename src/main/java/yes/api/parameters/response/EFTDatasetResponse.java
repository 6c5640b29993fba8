/*
 * Response bean with only the inherited status, which the int constructor passes to the base
 * class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTDatasetResponse extends APIResponseParameter {

	public EFTDatasetResponse() {}

	public EFTDatasetResponse(int returnStatus) {
		super(returnStatus);
	}
}
