/*
 * Response bean with only the inherited status; the int constructor passes it to the base class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EMVConfigurationResponse extends APIResponseParameter {

	public EMVConfigurationResponse() {}

	public EMVConfigurationResponse(int returnStatus) {
		super(returnStatus);
	}
}
