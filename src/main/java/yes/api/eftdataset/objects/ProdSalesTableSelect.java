/*
 * Holds a track2Pos value and a ProdSelection array, readable as a whole or by index.
 */
package yes.api.eftdataset.objects;

public class ProdSalesTableSelect implements java.io.Serializable {

	private int _track2Pos;
	private ProdSelection[] _prodSelection;

	public ProdSalesTableSelect() {}

	public int getTrack2Pos() {
		return _track2Pos;
	}

	public void setTrack2Pos(int track2Pos) {
		this._track2Pos = track2Pos;
	}

	public ProdSelection[] getProdSelection() {
		return _prodSelection;
	}

	public void setProdSelection(ProdSelection[] prodSelection) {
		this._prodSelection = prodSelection;
	}


	public ProdSelection getProdSelection(int index) {
		return _prodSelection[index];
	}

	/**
	 * Returns 0 for a null array, so with three entries the valid indexes are 0 to 2 and
	 * getProdSelection(3) throws.
	 */
	public int getProdSelectionCount() {
		return _prodSelection == null ? 0 : _prodSelection.length;
	}
}
