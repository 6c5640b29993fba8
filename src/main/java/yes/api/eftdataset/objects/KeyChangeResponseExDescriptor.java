package yes.api.eftdataset.objects;

/** Castor descriptor of KeyChangeResponseEx: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class KeyChangeResponseExDescriptor extends yes.api.UpperCamelDescriptor {

	public KeyChangeResponseExDescriptor() throws Exception {
		super(KeyChangeResponseEx.class);
	}
}
