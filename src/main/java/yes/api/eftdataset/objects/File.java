/*
 * Describes one file of a Fileset by name, url, sign and size. The size is a long, so lengths
 * beyond the int range fit, and the bean has no marshal or unmarshal of its own.
 */
package yes.api.eftdataset.objects;

public class File implements java.io.Serializable {

	private String _name;
	private String _url;
	private String _sign;
	private long _size;

	public File() {}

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

	public String getSign() {
		return _sign;
	}

	public void setSign(String sign) {
		this._sign = sign;
	}

	public long getSize() {
		return _size;
	}

	public void setSize(long size) {
		this._size = size;
	}

}
