package yes.api.eftdataset.objects;

/** Castor descriptor of File: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class FileDescriptor extends yes.api.UpperCamelDescriptor {

	public FileDescriptor() throws Exception {
		super(File.class);
	}
}
