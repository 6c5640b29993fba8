package yes.api.epostransaction.objects;

/** Castor descriptor of DCCResponse: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class DCCResponseDescriptor extends yes.api.UpperCamelDescriptor {

	public DCCResponseDescriptor() throws Exception {
		super(DCCResponse.class);
	}
}
