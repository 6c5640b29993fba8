package yes.yeseft.services.objects;

/**
 * Castor-style XML bean: a batch report, its FCR, its date (DDMMYYYY) and one Report per card scheme (null when none).
 */
public class BatchReport implements java.io.Serializable {
	private java.lang.String _FCR;
	private java.lang.String _reportDate;
	private Report[] _report;

	public BatchReport() {
		super();
	}

	public java.lang.String getFCR() {
		return this._FCR;
	}

	public void setFCR(java.lang.String FCR) {
		this._FCR = FCR;
	}

	public java.lang.String getReportDate() {
		return this._reportDate;
	}

	public void setReportDate(java.lang.String reportDate) {
		this._reportDate = reportDate;
	}

	public Report[] getReport() {
		return this._report;
	}

	public void setReport(Report[] report) {
		this._report = report;
	}
}
