/*
 * Runs one status query per timer tick and reports back to BarcodeTimer. Each run increments a
 * counter, builds a query from either the data accessor or a cancel request, marshals it to XML,
 * sends it through EPOSTransactionClient and parses the reply. When the counter reaches the retry
 * count or the decision is 1 or 5, it stores the decision in BarcodeTimer.monitor and wakes the
 * waiting thread. A PGTR returned by the service is also saved in the terminal's ICC data.
 */
package yes.yeseft.transaction.utils;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.TimerTask;

import sts.businesslogic.STSEMVAPACSDataAccess1;
import sts.businesslogic.STSTerminal;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.epostransaction.objects.QueryTransactionRequest;
import yes.api.epostransaction.objects.QueryTransactionResponse;
import yes.api.parameters.request.CancelEPOSTransactionRequest;
import yes.api.parameters.request.QueryRequest;
import yes.api.parameters.response.QueryResponse;

/**
 * This class implements the TimerTask
 * This task is called repeatedly at a fixed rate till it hits the Authorization decision or the retry limit.
 * Then it sets the authCode of BarcodeTimer class and notifies the waiting timer.
 */
public class BarcodeTimerHelper extends TimerTask {
	
	private STSTerminal				terminal;
	private STSEMVAPACSDataAccess1	accessor;
	private int						numberOfRetries;
	private String					authRequest;
	private CancelEPOSTransactionRequest cancelRequest;
	/**
	 * Set by both cancel-request constructors; it makes processQueryRequest read the cancelRequest
	 * fields instead of the accessor.
	 */
	private boolean cancelFlag = false;
	

	/**
	 * Constructor of BarcodeTimerHelper class
	 * 
	 * @param accessor
	 * @param authRequest
	 * @param terminal
	 * @param numberOfRetries
	 */
	public BarcodeTimerHelper(STSEMVAPACSDataAccess1 accessor, String authRequest,
			STSTerminal terminal, int numberOfRetries) {

		this.accessor = accessor;
		this.numberOfRetries = numberOfRetries;
		this.authRequest = authRequest;
		this.terminal = terminal;
	}
	/**
	 * authRequest stays null, so processQueryRequest sets no request data.
	 */
	public BarcodeTimerHelper(CancelEPOSTransactionRequest cancelRequest, STSTerminal terminal,int numberOfRetries) {
		
		cancelFlag = true;
		this.numberOfRetries = numberOfRetries;
		this.cancelRequest = cancelRequest;
		this.terminal = terminal;
	}
	public BarcodeTimerHelper(CancelEPOSTransactionRequest cancelRequest, String authRequest, STSTerminal terminal,int numberOfRetries) {
		cancelFlag = true;
		this.numberOfRetries = numberOfRetries;
		this.authRequest = authRequest;
		this.cancelRequest = cancelRequest;
		this.terminal = terminal;
	}

	/**
	 * Counts runs of this task; it starts at 0, so the first run logs and sends attempt 1.
	 */
	private int counter = 0;

	/**
	 * Method run()
	 */
	@Override
	public void run() {
		terminal.logging.log(this, 0, 1, "Timer started: " + ++counter);
		int authDec = processQueryRequest();
		// Example: with numberOfRetries 10 and every reply giving 0, the tenth run hands back 0,
		// while a decision of 1 on the third run ends the wait then. With numberOfRetries 0 the
		// counter is already 1 on the first run and never matches, so only a 1 or 5 ends the wait.
		if (counter == numberOfRetries || authDec == 1 || authDec == 5) {
			// notify() must hold the same monitor BarcodeTimer waits on, and it reads the static
			// monitor at the moment of notifying.
			synchronized (BarcodeTimer.monitor) {
				BarcodeTimer.monitor.setAuthCode(authDec); //Setting the authCode of BarcodeTimer class
				BarcodeTimer.monitor.notify();
			}
		}
	}

	/**
	 * Make the Query request for QueryService.
	 * 
	 * @return the authorisation decision, 0 if none is available
	 */
	public int processQueryRequest() {
		java.io.Writer xmlString = new java.io.StringWriter();
		terminal.logging.log(this, 0, 1, "In process query request.");
		QueryTransactionRequest queryTransactionRequest = new QueryTransactionRequest();
		try {
			// Both branches fill the same fields; only the source of merchant, terminal, reference
			// and PAN differs, and the cancel branch sends request data only when authRequest is
			// set.
			if(!cancelFlag){
				queryTransactionRequest.setMerchantId(accessor.getMerchantID());
				queryTransactionRequest.setMerchantReferenceNumber(accessor.getTransactionReference());
				queryTransactionRequest.setRequestData(authRequest);
				queryTransactionRequest.setSendAttempt(String.valueOf(counter));
				queryTransactionRequest.setTerminalId(accessor.getTerminalID());
				queryTransactionRequest.setTimeInMilliSeconds(System.currentTimeMillis());
				queryTransactionRequest.setPAN(accessor.getApplPAN());
				// An AUTHID in the ICC data becomes the transaction reference unless it is absent
				// or the string "0"; otherwise the accessor's reference is used.
				if(terminal.iccData != null && terminal.iccData.get("AUTHID") != null && !terminal.iccData.get("AUTHID").toString().equalsIgnoreCase("0"))
					queryTransactionRequest.setTransactionReference(terminal.iccData.get("AUTHID").toString());
				else
					queryTransactionRequest.setTransactionReference(accessor.getTransactionReference());
			}else{
				queryTransactionRequest.setMerchantId(cancelRequest.getMerchantId());
				queryTransactionRequest.setMerchantReferenceNumber(cancelRequest.getTransactionReference());
				if(authRequest != null){
					queryTransactionRequest.setRequestData(authRequest);
				}
				queryTransactionRequest.setSendAttempt(String.valueOf(counter));
				queryTransactionRequest.setTerminalId(cancelRequest.getTerminalId());
				queryTransactionRequest.setTimeInMilliSeconds(System.currentTimeMillis());
				queryTransactionRequest.setPAN(cancelRequest.getCardNumber());
				if(terminal.iccData != null && terminal.iccData.get("AUTHID") != null && !terminal.iccData.get("AUTHID").toString().equalsIgnoreCase("0"))
					queryTransactionRequest.setTransactionReference(terminal.iccData.get("AUTHID").toString());
				else
					queryTransactionRequest.setTransactionReference(cancelRequest.getTransactionReference()); 
			}
			queryTransactionRequest.marshal(xmlString);
			String queryRequestString = xmlString.toString();
			QueryRequest queryRequest = new QueryRequest(queryRequestString);
			EPOSTransactionClient client = new EPOSTransactionClient();

			QueryResponse queryResponse = client.queryEPOSEMVTransaction(queryRequest);
			// Any status other than 0, or a null response, yields 0, which run treats like any
			// decision other than 1 or 5.
			if (queryResponse != null) {
				switch (queryResponse.getStatus()) {
					case 0:
							StringReader reader = new StringReader(queryResponse.getResponseData());
							QueryTransactionResponse queryTransactionResponse = QueryTransactionResponse.unmarshal(reader);
							// The ICC data table is created if absent, so the PGTR from the reply
							// can be kept for later steps.
							if(terminal.iccData == null)
								terminal.iccData = new Hashtable<>();
							if(queryTransactionResponse.getPgtr() != null)
								terminal.iccData.put("PGTR", queryTransactionResponse.getPgtr());
							if(queryTransactionResponse.getAuthorisationDecision() != null){ 
								terminal.logging.log(this, 0, 1, "Query Response Auth Decision: " + queryTransactionResponse.getAuthorisationDecision());
								// A non-numeric decision throws NumberFormatException here and the
								// catch returns 0; a status-0 reply without a decision breaks out
								// to the final return 0.
								return Integer.parseInt(queryTransactionResponse.getAuthorisationDecision());
							}
						break;
					default:
						return 0;

				}
			} else
				return 0;
		} catch (Exception exception) {
			terminal.logging.log(this, 0, 1, "In Catch of processQueryRequest: " + exception.getMessage());
			return 0;
		}
		return 0;
	}

}
