package yes.api.epostransaction.objects;

/** Castor descriptor of EMVGetCardTypeRequest: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EMVGetCardTypeRequestDescriptor extends yes.api.UpperCamelDescriptor {

	public EMVGetCardTypeRequestDescriptor() throws Exception {
		super(EMVGetCardTypeRequest.class);
	}
}
