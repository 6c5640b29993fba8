/*
 * Holds voucher text as a printLine String array, returned as stored rather than copied.
 */
package yes.api.epostransaction.objects;

public class VoucherDetails implements java.io.Serializable {

	private String[] _printLine;

	public VoucherDetails() {}

	public String[] getPrintLine() {
		return _printLine;
	}

	public void setPrintLine(String[] printLine) {
		this._printLine = printLine;
	}

}
