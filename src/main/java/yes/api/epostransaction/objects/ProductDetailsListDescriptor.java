package yes.api.epostransaction.objects;

/** Castor descriptor of ProductDetailsList: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class ProductDetailsListDescriptor extends yes.api.UpperCamelDescriptor {

	public ProductDetailsListDescriptor() throws Exception {
		super(ProductDetailsList.class);
	}
}
