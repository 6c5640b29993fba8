package yes.api.eftdataset.objects;

/** Castor descriptor of EFTFuelCardDataSet: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EFTFuelCardDataSetDescriptor extends yes.api.UpperCamelDescriptor {

	public EFTFuelCardDataSetDescriptor() throws Exception {
		super(EFTFuelCardDataSet.class);
	}
}
