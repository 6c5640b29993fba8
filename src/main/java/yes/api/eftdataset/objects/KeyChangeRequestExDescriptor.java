package yes.api.eftdataset.objects;

/** Castor descriptor of KeyChangeRequestEx: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class KeyChangeRequestExDescriptor extends yes.api.UpperCamelDescriptor {

	public KeyChangeRequestExDescriptor() throws Exception {
		super(KeyChangeRequestEx.class);
	}
}
