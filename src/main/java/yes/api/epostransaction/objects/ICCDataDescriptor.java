package yes.api.epostransaction.objects;

/** Castor descriptor of ICCData: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class ICCDataDescriptor extends yes.api.UpperCamelDescriptor {

	public ICCDataDescriptor() throws Exception {
		super(ICCData.class);
	}
}
