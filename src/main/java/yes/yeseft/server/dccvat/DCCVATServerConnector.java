package yes.yeseft.server.dccvat;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.request.QueryRequest;
import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;

/**
 * Sends the DCC and VAT refund requests to the EPOS server through EPOSTransactionClient.
 * Each call returns null when the server gives no answer.
 */
public class DCCVATServerConnector {

	private EPOSTransactionClient client = new EPOSTransactionClient();

	/** True if the EPOS server answers a transaction query, the check YESEFT.serverConnectionCheck makes. */
	public boolean isConnected() {
		return client.queryEPOSEMVTransaction(new QueryRequest("")) != null;
	}

	public GetDCCandVATEligibilityResponse getDCCandVATEligibilityResponse(String request) {
		return client.getDCCandVATEligibility(request);
	}

	public GetDCCandVATEligibilityResponse getVATRefundVoucherResponse(String request) {
		return client.getVATRefundVoucher(request);
	}

	public GetDCCandVATConfirmationResponse getDCCandVATConfirmationResponse(String request) {
		return client.getDCCandVATConfirmation(request);
	}
}
