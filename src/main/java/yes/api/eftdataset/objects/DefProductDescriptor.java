package yes.api.eftdataset.objects;

/** Castor descriptor of DefProduct: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class DefProductDescriptor extends yes.api.UpperCamelDescriptor {

	public DefProductDescriptor() throws Exception {
		super(DefProduct.class);
	}
}
