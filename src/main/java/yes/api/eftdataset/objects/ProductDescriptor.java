package yes.api.eftdataset.objects;

/** Castor descriptor of Product: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class ProductDescriptor extends yes.api.UpperCamelDescriptor {

	public ProductDescriptor() throws Exception {
		super(Product.class);
	}
}
