package yes.api.eftdataset.objects;

/** Castor descriptor of EFTIssuerDataSetList: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EFTIssuerDataSetListDescriptor extends yes.api.UpperCamelDescriptor {

	public EFTIssuerDataSetListDescriptor() throws Exception {
		super(EFTIssuerDataSetList.class);
	}
}
