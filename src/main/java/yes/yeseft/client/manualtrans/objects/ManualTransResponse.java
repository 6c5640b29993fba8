/*
 * Plain holder with seven string fields and paired accessors. None is checked or formatted here,
 * so date and time keep whatever text the setter receives, and unset fields stay null.
 */
package yes.yeseft.client.manualtrans.objects;

/**
 * The answer to one batch record, written to the output csv.
 */
public class ManualTransResponse {

	private String transRef;
	private String transType;
	private String transResult;
	private String authCode;
	private String pgtr;
	/**
	 * Date and time are separate strings; no pattern or time zone is applied by this class.
	 */
	private String transDate;
	private String transTime;

	public String getTransRef() {
		return transRef;
	}

	public void setTransRef(String transRef) {
		this.transRef = transRef;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getTransResult() {
		return transResult;
	}

	public void setTransResult(String transResult) {
		this.transResult = transResult;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getPgtr() {
		return pgtr;
	}

	public void setPgtr(String pgtr) {
		this.pgtr = pgtr;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}
}
