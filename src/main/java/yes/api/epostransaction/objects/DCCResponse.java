/*
 * Holds a DCC result as received: the amount and its exponent as separate ints, an eligibility
 * serial, and the exchange rate, mark-up and post disclaimer as Strings.
 */
package yes.api.epostransaction.objects;

public class DCCResponse implements java.io.Serializable {

	/**
	 * No scaling or rounding happens here; combining DCCAmount with DCCExponent, and parsing the
	 * rate or mark-up, is left to the code that reads them.
	 */
	private int _DCCAmount;
	private int _DCCExponent;
	private int _dccEligibilitySerial;
	private String _postDisclaimer;
	private String _exchangeRate;
	private String _markUp;

	public DCCResponse() {}

	public int getDCCAmount() {
		return _DCCAmount;
	}

	public void setDCCAmount(int DCCAmount) {
		this._DCCAmount = DCCAmount;
	}

	public int getDCCExponent() {
		return _DCCExponent;
	}

	public void setDCCExponent(int DCCExponent) {
		this._DCCExponent = DCCExponent;
	}

	public int getDccEligibilitySerial() {
		return _dccEligibilitySerial;
	}

	public void setDccEligibilitySerial(int dccEligibilitySerial) {
		this._dccEligibilitySerial = dccEligibilitySerial;
	}

	public String getPostDisclaimer() {
		return _postDisclaimer;
	}

	public void setPostDisclaimer(String postDisclaimer) {
		this._postDisclaimer = postDisclaimer;
	}

	public String getExchangeRate() {
		return _exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this._exchangeRate = exchangeRate;
	}

	public String getMarkUp() {
		return _markUp;
	}

	public void setMarkUp(String markUp) {
		this._markUp = markUp;
	}

}
