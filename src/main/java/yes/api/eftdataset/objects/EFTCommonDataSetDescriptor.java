package yes.api.eftdataset.objects;

/** Castor descriptor of EFTCommonDataSet: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EFTCommonDataSetDescriptor extends yes.api.UpperCamelDescriptor {

	public EFTCommonDataSetDescriptor() throws Exception {
		super(EFTCommonDataSet.class);
	}
}
