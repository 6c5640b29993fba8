package yes.api.eftdataset.objects;

/** Castor descriptor of DeviceSWFileset: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class DeviceSWFilesetDescriptor extends yes.api.UpperCamelDescriptor {

	public DeviceSWFilesetDescriptor() throws Exception {
		super(DeviceSWFileset.class);
	}
}
