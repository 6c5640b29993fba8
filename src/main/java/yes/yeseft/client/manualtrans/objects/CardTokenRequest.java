/*
 * Plain holder with six string fields and paired accessors. There is no constructor logic,
 * validation or parsing, so every field starts null and keeps exactly the text its setter gets.
 */
package yes.yeseft.client.manualtrans.objects;

/**
 * One record of a token batch file: the transaction and the card token as read from the csv.
 */
public class CardTokenRequest {

	private String transRef;
	private String transType;
	/**
	 * Held as text; no numeric conversion, sign or decimal check happens here, so "12.50" and
	 * "abc" are both stored.
	 */
	private String amount;
	private String tokenNo;
	/**
	 * Start date and issue number are free text as well, with no format imposed by this class.
	 */
	private String startDate;
	private String issueNumber;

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

	public String getTokenNo() {
		return tokenNo;
	}

	public void setTokenNo(String tokenNo) {
		this.tokenNo = tokenNo;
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
}
