package yes.api.epostransaction.objects;

/** Castor descriptor of EMVAuthorisationRequest: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EMVAuthorisationRequestDescriptor extends yes.api.UpperCamelDescriptor {

	public EMVAuthorisationRequestDescriptor() throws Exception {
		super(EMVAuthorisationRequest.class);
	}
}
