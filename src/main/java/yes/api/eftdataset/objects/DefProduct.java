/*
 * A serializable bean for one default product, a code and a name, which Castor maps to UpperCamel
 * elements through DefProductDescriptor.
 */
package yes.api.eftdataset.objects;

public class DefProduct implements java.io.Serializable {

	private String _prodCode;
	private String _prodName;

	public DefProduct() {}

	public String getProdCode() {
		return _prodCode;
	}

	public void setProdCode(String prodCode) {
		this._prodCode = prodCode;
	}

	public String getProdName() {
		return _prodName;
	}

	public void setProdName(String prodName) {
		this._prodName = prodName;
	}

}
