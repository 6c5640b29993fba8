package yes.api.eftdataset.objects;

/** Castor descriptor of PenniesConfigParams: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class PenniesConfigParamsDescriptor extends yes.api.UpperCamelDescriptor {

	public PenniesConfigParamsDescriptor() throws Exception {
		super(PenniesConfigParams.class);
	}
}
