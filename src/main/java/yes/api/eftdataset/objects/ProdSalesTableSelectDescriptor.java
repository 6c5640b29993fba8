package yes.api.eftdataset.objects;

/** Castor descriptor of ProdSalesTableSelect: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class ProdSalesTableSelectDescriptor extends yes.api.UpperCamelDescriptor {

	public ProdSalesTableSelectDescriptor() throws Exception {
		super(ProdSalesTableSelect.class);
	}
}
