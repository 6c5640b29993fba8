package yes.api.epostransaction.objects;

/** Castor descriptor of DCCandVATEligibilityResponse: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class DCCandVATEligibilityResponseDescriptor extends yes.api.UpperCamelDescriptor {

	public DCCandVATEligibilityResponseDescriptor() throws Exception {
		super(DCCandVATEligibilityResponse.class);
	}
}
