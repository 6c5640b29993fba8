package yes.api.eftdataset.objects;

/** Castor descriptor of FilesList: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class FilesListDescriptor extends yes.api.UpperCamelDescriptor {

	public FilesListDescriptor() throws Exception {
		super(FilesList.class);
	}
}
