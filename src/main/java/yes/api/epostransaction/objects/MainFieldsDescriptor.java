package yes.api.epostransaction.objects;

/** Castor descriptor of MainFields: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class MainFieldsDescriptor extends yes.api.UpperCamelDescriptor {

	public MainFieldsDescriptor() throws Exception {
		super(MainFields.class);
	}
}
