package yes.api.eftdataset.objects;

/** Castor descriptor of EFTAcquirerDataSetList: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EFTAcquirerDataSetListDescriptor extends yes.api.UpperCamelDescriptor {

	public EFTAcquirerDataSetListDescriptor() throws Exception {
		super(EFTAcquirerDataSetList.class);
	}
}
