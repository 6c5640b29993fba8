package yes.api.eftdataset.objects;

/** Castor descriptor of DefaultProducts: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class DefaultProductsDescriptor extends yes.api.UpperCamelDescriptor {

	public DefaultProductsDescriptor() throws Exception {
		super(DefaultProducts.class);
	}
}
