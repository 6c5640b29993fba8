package yes.api.eftdataset.objects;

public class EFTAcquirerDataSet implements java.io.Serializable {

	private String _code;
	private long _floorLimit;

	public EFTAcquirerDataSet() {}

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		this._code = code;
	}

	public long getFloorLimit() {
		return _floorLimit;
	}

	public void setFloorLimit(long floorLimit) {
		this._floorLimit = floorLimit;
	}

}
