/*
 * Response bean pairing the inherited status with a cardType string. The string stays null until
 * set, even when the status constructor is used.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class GetCardTypeResponse extends APIResponseParameter {

	private String cardType;

	public GetCardTypeResponse() {}

	public GetCardTypeResponse(int returnStatus) {
		super(returnStatus);
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
