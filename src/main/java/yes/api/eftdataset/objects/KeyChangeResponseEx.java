/*
 * Carries the reply to a key change, which is only a FilesList of RemoteKeyFiles, and reads or
 * writes itself with Castor's Unmarshaller and Marshaller. getFilesList returns null when no files
 * list was set or read.
 */
package yes.api.eftdataset.objects;

public class KeyChangeResponseEx implements java.io.Serializable {

	private FilesList _filesList;

	public KeyChangeResponseEx() {}

	public FilesList getFilesList() {
		return _filesList;
	}

	public void setFilesList(FilesList filesList) {
		this._filesList = filesList;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public static KeyChangeResponseEx unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (KeyChangeResponseEx) org.exolab.castor.xml.Unmarshaller.unmarshal(KeyChangeResponseEx.class, reader);
	}
}
