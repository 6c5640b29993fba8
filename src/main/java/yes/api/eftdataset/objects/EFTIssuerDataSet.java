/*
 * Describes one issuer range: its code and name, the IIN bounds and size, card type, acquirer, the
 * issLen/issIndex and stDtLen/stDtIndex pairs, the CVM, a cash ceiling limit, several check flags
 * and a nested EFTCommonDataSet. It is a plain bean with one getter and setter per field and no
 * marshal or unmarshal of its own, and EFTIssuerDataSetList carries an array of them.
 */
package yes.api.eftdataset.objects;

public class EFTIssuerDataSet implements java.io.Serializable {

	private String _code;
	private String _name;
	/**
	 * The IIN bounds are kept as Strings, so leading zeros survive, and nothing here compares them
	 * numerically or checks that IINStart does not exceed IINEnd.
	 */
	private String _IINStart;
	private String _IINEnd;
	private String _cardType;
	private int _IINSize;
	private int _acquirer;
	/**
	 * issLen and issIndex, like stDtLen and stDtIndex, are stored as given, and the class does not
	 * check that they are non-negative or fit inside any card data.
	 */
	private int _issLen;
	private int _issIndex;
	private int _stDtLen;
	private int _stDtIndex;
	/**
	 * Each check flag is independent of its value. With chkPANLen false, PANLen is still kept, and
	 * with chkStDate false, the start date length and index are still kept, so readers must test
	 * the flag first.
	 */
	private boolean _chkStDate;
	private String _CVM;
	/**
	 * This is a long with no unit conversion, and a new object holds 0 until it is set.
	 */
	private long _cashCeilingLimit;
	private boolean _chkExpDate;
	private boolean _chkPANLen;
	private int _PANLen;
	private boolean _luhn;
	private boolean _chkServCode;
	private EFTCommonDataSet _EFTCommonDataSet;

	public EFTIssuerDataSet() {}

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		this._code = code;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getIINStart() {
		return _IINStart;
	}

	public void setIINStart(String IINStart) {
		this._IINStart = IINStart;
	}

	public String getIINEnd() {
		return _IINEnd;
	}

	public void setIINEnd(String IINEnd) {
		this._IINEnd = IINEnd;
	}

	public String getCardType() {
		return _cardType;
	}

	public void setCardType(String cardType) {
		this._cardType = cardType;
	}

	public int getIINSize() {
		return _IINSize;
	}

	public void setIINSize(int IINSize) {
		this._IINSize = IINSize;
	}

	public int getAcquirer() {
		return _acquirer;
	}

	public void setAcquirer(int acquirer) {
		this._acquirer = acquirer;
	}

	public int getIssLen() {
		return _issLen;
	}

	public void setIssLen(int issLen) {
		this._issLen = issLen;
	}

	public int getIssIndex() {
		return _issIndex;
	}

	public void setIssIndex(int issIndex) {
		this._issIndex = issIndex;
	}

	public int getStDtLen() {
		return _stDtLen;
	}

	public void setStDtLen(int stDtLen) {
		this._stDtLen = stDtLen;
	}

	public int getStDtIndex() {
		return _stDtIndex;
	}

	public void setStDtIndex(int stDtIndex) {
		this._stDtIndex = stDtIndex;
	}

	public boolean getChkStDate() {
		return _chkStDate;
	}

	public void setChkStDate(boolean chkStDate) {
		this._chkStDate = chkStDate;
	}

	public String getCVM() {
		return _CVM;
	}

	public void setCVM(String CVM) {
		this._CVM = CVM;
	}

	public long getCashCeilingLimit() {
		return _cashCeilingLimit;
	}

	public void setCashCeilingLimit(long cashCeilingLimit) {
		this._cashCeilingLimit = cashCeilingLimit;
	}

	public boolean getChkExpDate() {
		return _chkExpDate;
	}

	public void setChkExpDate(boolean chkExpDate) {
		this._chkExpDate = chkExpDate;
	}

	public boolean getChkPANLen() {
		return _chkPANLen;
	}

	public void setChkPANLen(boolean chkPANLen) {
		this._chkPANLen = chkPANLen;
	}

	public int getPANLen() {
		return _PANLen;
	}

	public void setPANLen(int PANLen) {
		this._PANLen = PANLen;
	}

	public boolean getLuhn() {
		return _luhn;
	}

	public void setLuhn(boolean luhn) {
		this._luhn = luhn;
	}

	public boolean getChkServCode() {
		return _chkServCode;
	}

	public void setChkServCode(boolean chkServCode) {
		this._chkServCode = chkServCode;
	}

	public EFTCommonDataSet getEFTCommonDataSet() {
		return _EFTCommonDataSet;
	}

	public void setEFTCommonDataSet(EFTCommonDataSet EFTCommonDataSet) {
		this._EFTCommonDataSet = EFTCommonDataSet;
	}

}
