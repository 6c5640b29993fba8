/*
 * A bean for one device software file: its name, the url it is fetched from, a checksum and its
 * size. DeviceSWFileDescriptor maps it to UpperCamel elements.
 */
package yes.api.eftdataset.objects;

public class DeviceSWFile implements java.io.Serializable {

	private String _name;
	private String _url;
	private String _checksum;
	/**
	 * A primitive long, so it reads 0 until set.
	 */
	private long _size;

	public DeviceSWFile() {}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		this._url = url;
	}

	public String getChecksum() {
		return _checksum;
	}

	public void setChecksum(String checksum) {
		this._checksum = checksum;
	}

	public long getSize() {
		return _size;
	}

	public void setSize(long size) {
		this._size = size;
	}

}
