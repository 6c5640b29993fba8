/*
 * One named entry of a FilesList: a fileName with its fileValue, both held as plain Strings and
 * passed through without decoding.
 */
package yes.api.eftdataset.objects;

public class RemoteKeyFiles implements java.io.Serializable {

	private String _fileName;
	private String _fileValue;

	public RemoteKeyFiles() {}

	public String getFileName() {
		return _fileName;
	}

	public void setFileName(String fileName) {
		this._fileName = fileName;
	}

	public String getFileValue() {
		return _fileValue;
	}

	public void setFileValue(String fileValue) {
		this._fileValue = fileValue;
	}

}
