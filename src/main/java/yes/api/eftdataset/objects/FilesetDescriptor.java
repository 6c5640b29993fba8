package yes.api.eftdataset.objects;

/** Castor descriptor of Fileset: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class FilesetDescriptor extends yes.api.UpperCamelDescriptor {

	public FilesetDescriptor() throws Exception {
		super(Fileset.class);
	}
}
