/*
 * One product of ProdSalesControlFlags, keeping an int value and track2Pos with a product code and
 * name as Strings; the ints default to 0 and the Strings to null when never set.
 */
package yes.api.eftdataset.objects;

public class Product implements java.io.Serializable {

	private int _value;
	private int _track2Pos;
	private String _prodCode;
	private String _prodName;

	public Product() {}

	public int getValue() {
		return _value;
	}

	public void setValue(int value) {
		this._value = value;
	}

	public int getTrack2Pos() {
		return _track2Pos;
	}

	public void setTrack2Pos(int track2Pos) {
		this._track2Pos = track2Pos;
	}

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
