/*
 * Request bean that adds no fields to APIRequestParameter; its type alone tells it apart.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class EFTDatasetStatusExRequest extends APIRequestParameter {

	public EFTDatasetStatusExRequest() {}
}
