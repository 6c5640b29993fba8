/*
 * Groups a fuel card's int card type with three nested parts: a product table selection, product
 * control flags and default products. marshal writes the whole tree to a Writer through Castor's
 * static Marshaller, and unmarshal reads one back from a Reader and casts the result, so this
 * class can be exchanged as a document of its own.
 */
package yes.api.eftdataset.objects;

public class EFTFuelCardDataSet implements java.io.Serializable {

	private int _cardType;
	private ProdSalesTableSelect _prodSalesTableSelect;
	private ProdSalesControlFlags _prodSalesControlFlags;
	private DefaultProducts _defaultProducts;

	public EFTFuelCardDataSet() {}

	public int getCardType() {
		return _cardType;
	}

	public void setCardType(int cardType) {
		this._cardType = cardType;
	}

	public ProdSalesTableSelect getProdSalesTableSelect() {
		return _prodSalesTableSelect;
	}

	public void setProdSalesTableSelect(ProdSalesTableSelect prodSalesTableSelect) {
		this._prodSalesTableSelect = prodSalesTableSelect;
	}

	public ProdSalesControlFlags getProdSalesControlFlags() {
		return _prodSalesControlFlags;
	}

	public void setProdSalesControlFlags(ProdSalesControlFlags prodSalesControlFlags) {
		this._prodSalesControlFlags = prodSalesControlFlags;
	}

	public DefaultProducts getDefaultProducts() {
		return _defaultProducts;
	}

	public void setDefaultProducts(DefaultProducts defaultProducts) {
		this._defaultProducts = defaultProducts;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Castor's MarshalException and ValidationException pass straight to the caller, and a nested
	 * part whose element is missing stays null.
	 */
	public static EFTFuelCardDataSet unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (EFTFuelCardDataSet) org.exolab.castor.xml.Unmarshaller.unmarshal(EFTFuelCardDataSet.class, reader);
	}
}
