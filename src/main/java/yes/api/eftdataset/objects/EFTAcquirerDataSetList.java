/*
 * The root document that lists acquirer data sets. marshal and the static unmarshal convert it to
 * and from XML with Castor, taking element names from the descriptor classes.
 */
package yes.api.eftdataset.objects;

public class EFTAcquirerDataSetList implements java.io.Serializable {

	private EFTAcquirerDataSet[] _EFTAcquirerDataSet;

	public EFTAcquirerDataSetList() {}

	/**
	 * Returns the stored array itself, which is null until one is set.
	 */
	public EFTAcquirerDataSet[] getEFTAcquirerDataSet() {
		return _EFTAcquirerDataSet;
	}

	public void setEFTAcquirerDataSet(EFTAcquirerDataSet[] EFTAcquirerDataSet) {
		this._EFTAcquirerDataSet = EFTAcquirerDataSet;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Fails with MarshalException or ValidationException on unreadable or invalid XML.
	 */
	public static EFTAcquirerDataSetList unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (EFTAcquirerDataSetList) org.exolab.castor.xml.Unmarshaller.unmarshal(EFTAcquirerDataSetList.class, reader);
	}
}
