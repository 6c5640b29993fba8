/*
 * One entry of a ProdSalesTableSelect: an int value and a selectionRequired flag, which is false
 * in a new object until set.
 */
package yes.api.eftdataset.objects;

public class ProdSelection implements java.io.Serializable {

	private int _value;
	private boolean _selectionRequired;

	public ProdSelection() {}

	public int getValue() {
		return _value;
	}

	public void setValue(int value) {
		this._value = value;
	}

	public boolean getSelectionRequired() {
		return _selectionRequired;
	}

	public void setSelectionRequired(boolean selectionRequired) {
		this._selectionRequired = selectionRequired;
	}

}
