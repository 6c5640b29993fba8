/*
 * A bean for one acquirer's settings: a code, floor, cash and ceiling limits, a terminal sequence
 * number and a merchant id. EFTAcquirerDataSetDescriptor maps it to UpperCamel elements such as
 * FloorLimit and MerchantId.
 */
package yes.api.eftdataset.objects;

public class EFTAcquirerDataSet implements java.io.Serializable {

	private String _code;
	/**
	 * The limits are primitive longs and read 0 when never set.
	 */
	private long _floorLimit;
	private long _cashCL;
	private long _ceilingLimit;
	/**
	 * The terminal sequence number and the merchant id are strings, so any leading zeros are kept.
	 */
	private String _termSeqNo;
	private String _merchantId;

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

	public long getCashCL() {
		return _cashCL;
	}

	public void setCashCL(long cashCL) {
		this._cashCL = cashCL;
	}

	public long getCeilingLimit() {
		return _ceilingLimit;
	}

	public void setCeilingLimit(long ceilingLimit) {
		this._ceilingLimit = ceilingLimit;
	}

	public String getTermSeqNo() {
		return _termSeqNo;
	}

	public void setTermSeqNo(String termSeqNo) {
		this._termSeqNo = termSeqNo;
	}

	public String getMerchantId() {
		return _merchantId;
	}

	public void setMerchantId(String merchantId) {
		this._merchantId = merchantId;
	}

}
