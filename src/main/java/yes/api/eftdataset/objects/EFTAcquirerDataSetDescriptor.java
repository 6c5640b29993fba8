package yes.api.eftdataset.objects;

/** Castor descriptor of EFTAcquirerDataSet: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EFTAcquirerDataSetDescriptor extends yes.api.UpperCamelDescriptor {

	public EFTAcquirerDataSetDescriptor() throws Exception {
		super(EFTAcquirerDataSet.class);
	}
}
