package yes.api.eftdataset.objects;

/** Castor descriptor of ProdSelection: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class ProdSelectionDescriptor extends yes.api.UpperCamelDescriptor {

	public ProdSelectionDescriptor() throws Exception {
		super(ProdSelection.class);
	}
}
