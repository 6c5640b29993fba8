/*
 * Carries one card scheme's counts and totals as a bean with a no-argument constructor and one
 * getter and setter per field, the form Castor-style marshalling reads and writes.
 */
package yes.yeseft.services.objects;

/**
 * Castor-style XML bean: one card scheme's credit and debit counts and totals (minor units) in a batch report.
 */
public class Report implements java.io.Serializable {
	/**
	 * This is null until set; the four int fields start at 0.
	 */
	private java.lang.String _cardScheme;
	private int _creditCount;
	/**
	 * An int total holds at most 2147483647 minor units.
	 */
	private int _creditTotals;
	private int _debitCount;
	private int _debitTotals;

	public Report() {
		super();
	}

	public java.lang.String getCardScheme() {
		return this._cardScheme;
	}

	public void setCardScheme(java.lang.String cardScheme) {
		this._cardScheme = cardScheme;
	}

	public int getCreditCount() {
		return this._creditCount;
	}

	public void setCreditCount(int creditCount) {
		this._creditCount = creditCount;
	}

	public int getCreditTotals() {
		return this._creditTotals;
	}

	public void setCreditTotals(int creditTotals) {
		this._creditTotals = creditTotals;
	}

	public int getDebitCount() {
		return this._debitCount;
	}

	public void setDebitCount(int debitCount) {
		this._debitCount = debitCount;
	}

	public int getDebitTotals() {
		return this._debitTotals;
	}

	public void setDebitTotals(int debitTotals) {
		this._debitTotals = debitTotals;
	}
}
