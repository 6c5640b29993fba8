package yes.api.eftdataset.objects;

/** Castor descriptor of RemoteKeyFiles: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class RemoteKeyFilesDescriptor extends yes.api.UpperCamelDescriptor {

	public RemoteKeyFilesDescriptor() throws Exception {
		super(RemoteKeyFiles.class);
	}
}
