package yes.api.eftdataset.objects;

/** Castor descriptor of EFTMerchantDataSet: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EFTMerchantDataSetDescriptor extends yes.api.UpperCamelDescriptor {

	public EFTMerchantDataSetDescriptor() throws Exception {
		super(EFTMerchantDataSet.class);
	}
}
