package yes.api.eftdataset.objects;

/** Castor descriptor of ProdSalesControlFlags: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class ProdSalesControlFlagsDescriptor extends yes.api.UpperCamelDescriptor {

	public ProdSalesControlFlagsDescriptor() throws Exception {
		super(ProdSalesControlFlags.class);
	}
}
