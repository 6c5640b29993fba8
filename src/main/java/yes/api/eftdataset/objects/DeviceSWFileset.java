/*
 * A versioned set of device software files that forms the root of its own XML document. marshal
 * writes it through Castor's Marshaller and the static unmarshal builds one from a reader. Both
 * use DeviceSWFilesetDescriptor for the element names.
 */
package yes.api.eftdataset.objects;

public class DeviceSWFileset implements java.io.Serializable {

	private int _version;
	private DeviceSWFile[] _deviceSWFile;

	public DeviceSWFileset() {}

	public int getVersion() {
		return _version;
	}

	public void setVersion(int version) {
		this._version = version;
	}

	public DeviceSWFile[] getDeviceSWFile() {
		return _deviceSWFile;
	}

	public void setDeviceSWFile(DeviceSWFile[] deviceSWFile) {
		this._deviceSWFile = deviceSWFile;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * The cast holds because Castor is asked to build this class. Malformed or invalid XML raises
	 * MarshalException or ValidationException instead.
	 */
	public static DeviceSWFileset unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (DeviceSWFileset) org.exolab.castor.xml.Unmarshaller.unmarshal(DeviceSWFileset.class, reader);
	}
}
