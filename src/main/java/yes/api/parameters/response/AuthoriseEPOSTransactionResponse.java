package yes.api.parameters.response;

/** Answer to an authorisation: the same fields as the balance enquiry answer. */
public class AuthoriseEPOSTransactionResponse extends BalanceEnquiryResponse {

	public AuthoriseEPOSTransactionResponse() {}

	public AuthoriseEPOSTransactionResponse(int returnStatus) {
		super(returnStatus);
	}
}
