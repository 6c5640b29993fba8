package yes.api.epostransaction.objects;

/** Castor descriptor of CommonFields: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class CommonFieldsDescriptor extends yes.api.UpperCamelDescriptor {

	public CommonFieldsDescriptor() throws Exception {
		super(CommonFields.class);
	}
}
