package yes.api.eftdataset.objects;

/** Castor descriptor of DeviceSWFile: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class DeviceSWFileDescriptor extends yes.api.UpperCamelDescriptor {

	public DeviceSWFileDescriptor() throws Exception {
		super(DeviceSWFile.class);
	}
}
