package yes.api.eftdataset.objects;

/** Castor descriptor of EFTIssuerDataSet: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EFTIssuerDataSetDescriptor extends yes.api.UpperCamelDescriptor {

	public EFTIssuerDataSetDescriptor() throws Exception {
		super(EFTIssuerDataSet.class);
	}
}
