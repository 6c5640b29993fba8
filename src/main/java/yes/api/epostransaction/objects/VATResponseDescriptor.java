package yes.api.epostransaction.objects;

/** Castor descriptor of VATResponse: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class VATResponseDescriptor extends yes.api.UpperCamelDescriptor {

	public VATResponseDescriptor() throws Exception {
		super(VATResponse.class);
	}
}
