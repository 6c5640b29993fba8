/*
 * Response bean with only the inherited status, which the int constructor passes to the base
 * class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class HotCardListResponse extends APIResponseParameter {

	public HotCardListResponse() {}

	public HotCardListResponse(int returnStatus) {
		super(returnStatus);
	}
}
