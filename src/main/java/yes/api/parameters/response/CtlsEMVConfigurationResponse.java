/*
 * Response bean with only the inherited status; the int constructor passes it to the base class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class CtlsEMVConfigurationResponse extends APIResponseParameter {

	public CtlsEMVConfigurationResponse() {}

	public CtlsEMVConfigurationResponse(int returnStatus) {
		super(returnStatus);
	}
}
