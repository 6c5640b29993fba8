/*
 * Plain holder with eight string fields and paired accessors. No constructor logic or checks
 * exist, so each field starts null and holds whatever text its setter receives, including empty
 * strings.
 */
package yes.yeseft.client.manualtrans.objects;

/**
 * One record of a manual (card) batch file: the transaction and the card as read from the csv.
 */
public class ManualTransRequest {

	private String transRef;
	private String transType;
	private String amount;
	/**
	 * The accessors are getPAN and setPAN, so JavaBeans introspection names the property "PAN",
	 * not "pAN". Any name-based mapping must use that spelling.
	 */
	private String pAN;
	private String expiryDate;
	private String startDate;
	private String issueNumber;
	/**
	 * The only field not shared with CardTokenRequest's card details. It is null when the record
	 * carries no value for it.
	 */
	private String tokenRef;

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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPAN() {
		return pAN;
	}

	public void setPAN(String pAN) {
		this.pAN = pAN;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	public String getTokenRef() {
		return tokenRef;
	}

	public void setTokenRef(String tokenRef) {
		this.tokenRef = tokenRef;
	}
}
