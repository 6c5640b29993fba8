/*
 * Wraps the array of EFTIssuerDataSet entries so the whole set can be written with marshal or read
 * with unmarshal through Castor.
 */
package yes.api.eftdataset.objects;

public class EFTIssuerDataSetList implements java.io.Serializable {

	private EFTIssuerDataSet[] _EFTIssuerDataSet;

	public EFTIssuerDataSetList() {}

	/**
	 * Returns the stored array itself, not a copy, so changing its elements changes this list; it
	 * is null until set.
	 */
	public EFTIssuerDataSet[] getEFTIssuerDataSet() {
		return _EFTIssuerDataSet;
	}

	public void setEFTIssuerDataSet(EFTIssuerDataSet[] EFTIssuerDataSet) {
		this._EFTIssuerDataSet = EFTIssuerDataSet;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public static EFTIssuerDataSetList unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (EFTIssuerDataSetList) org.exolab.castor.xml.Unmarshaller.unmarshal(EFTIssuerDataSetList.class, reader);
	}
}
