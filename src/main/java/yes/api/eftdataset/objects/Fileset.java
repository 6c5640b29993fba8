/*
 * Pairs a version number with an array of File entries, and can be written with marshal or read
 * back with unmarshal through Castor's static Marshaller and Unmarshaller.
 */
package yes.api.eftdataset.objects;

public class Fileset implements java.io.Serializable {

	private int _version;
	private File[] _file;

	public Fileset() {}

	public int getVersion() {
		return _version;
	}

	public void setVersion(int version) {
		this._version = version;
	}

	/**
	 * The array is returned as stored, not copied, and is null until set.
	 */
	public File[] getFile() {
		return _file;
	}

	public void setFile(File[] file) {
		this._file = file;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public static Fileset unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (Fileset) org.exolab.castor.xml.Unmarshaller.unmarshal(Fileset.class, reader);
	}
}
