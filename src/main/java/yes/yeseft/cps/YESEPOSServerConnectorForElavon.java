package yes.yeseft.cps;

import java.io.StringReader;
import java.util.Hashtable;

import jpos.YESEFTConst;

import sts.businesslogic.STSBusinessLogic;
import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSEMVAPACSDataAccess1;
import sts.businesslogic.STSTerminal;
import sts.common.STSBerTlv;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.epostransaction.objects.QueryTransactionResponse;
import yes.api.parameters.APIResponseParameter;
import yes.api.parameters.response.AuthoriseEPOSTransactionResponse;
import yes.api.parameters.response.QueryResponse;
import yes.util.Hex;
import yes.yeseft.services.processUKTransaction;
import yes.yeseft.transaction.utils.BarcodeTimer;

/**
 * The card payment system (cardPaymentSystem.class in terminal.properties): it builds the authorisation,
 * capture and reversal requests with ConnectorUtilsForUK and sends them to the payment server through
 * EPOSTransactionClient. The host's answer goes into issuerData 89 (auth code) and 8A (auth response
 * code) through the accessor, and into iccData authCode, AUTHID and PGTR. A failed call gives decision 9 (acquirer not reachable).
 */
public class YESEPOSServerConnectorForElavon implements STSBusinessLogic, YESEFTConst {

	/** Set when the primary server failed; ServerAvailabilityCheckScheduler then checks it again. */
	public static boolean checkOnlineAvailability = false;

	private static final int APPL_TIMEOUT = 60000;
	/** A barcode payment's status query: every 2 s for 30 s at most (ms). */
	private static final int BARCODE_QUERY_PERIOD = 2000, BARCODE_QUERY_TIME = 30000;

	private STSTerminal terminal = null;
	private EPOSTransactionClient authClient = null;
	private int progressStatus = 0;

	public void setParent(STSTerminal terminal) {
		this.terminal = terminal;
	}

	public void open() throws STSBusinessLogicException {
		authClient = new EPOSTransactionClient();
	}

	public int getApplTimeout() {
		return APPL_TIMEOUT;
	}

	public void setProgressStatus(int progressStatus) {
		this.progressStatus = progressStatus;
	}

	/**
	 * Sends the authorisation and returns the host's decision (1 approved, 2 referral, 4 capture card,
	 * 5 declined, 9 no decision); a gift card balance enquiry (type 55) goes through GiftCardRequester.
	 */
	public int getApproval(Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout)
			throws STSBusinessLogicException {
		if (accessor(iccData, issuerData, terminalData).getTransactionType() == 55)
			return new GiftCardRequester(accessor(iccData, issuerData, terminalData), iccData, issuerData, terminalData, authClient,
					terminal, this).getApprovalForBalanceEnquiry();
		int authDecision = authorise(iccData, issuerData, terminalData, false);
		// a barcode payment the payer has not confirmed yet: its status is queried until the host decides
		if (yes.yeseft.server.EVTTransactionManager.barcode && authDecision != 1 && authDecision != 5) {
			try {
				STSEMVAPACSDataAccess1 accessor = accessor(iccData, issuerData, terminalData);
				authDecision = new BarcodeTimer().startBarCodeTimer(accessor, ConnectorUtilsForUK.createAuthorisationRequest(accessor, iccData,
						terminalData, false), terminal, BARCODE_QUERY_PERIOD, BARCODE_QUERY_TIME);
				// the status gives the decision alone: its response code, and no authorisation code (a barcode receipt prints none)
				accessor.setAuthRespCode(authDecision == 1 ? "00" : "05");
				accessor.setAuthCode("");
			} catch (Exception e) {
				throw new STSBusinessLogicException("barcode status query failed " + e);
			}
		}
		return authDecision;
	}

	/**
	 * A referral the attendant accepted with the bank's authorisation code (ICC data authCode): the
	 * transaction is captured with that code.
	 */
	public void doReferral(Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout)
			throws STSBusinessLogicException {
		String authCode = (String) iccData.get("authCode");
		if (authCode != null && authCode.length() > 0)
			accessor(iccData, issuerData, terminalData).setAuthCode(authCode);
		postTransaction(iccData, issuerData, terminalData, timeout);
	}

	/** Reverses the authorisation of the transaction (the request with DoReversal True). */
	public void doReversal(Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout)
			throws STSBusinessLogicException {
		try {
			setProgressStatus(3);
			String request = isXPI(terminalData)
					? ConnectorUtilsForUK.createXPIAuthorisationRequest(accessor(iccData, issuerData, terminalData), iccData, terminalData, true)
					: ConnectorUtilsForUK.createAuthorisationRequest(accessor(iccData, issuerData, terminalData), iccData, terminalData, true);
			AuthoriseEPOSTransactionResponse response = authClient.reverseEPOSTransaction(request);
			if (response == null)
				throw new STSBusinessLogicException("no reversal response");
			terminal.logging.log(this, 0, 1, "Reversal status : " + response.getStatus());
			if (response.getStatus() != 0)
				throw new STSBusinessLogicException("reversal status " + response.getStatus());
		} catch (STSBusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new STSBusinessLogicException("reversal failed " + e);
		}
	}

	/** Captures (posts) the completed transaction. */
	public void postTransaction(Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout)
			throws STSBusinessLogicException {
		try {
			setProgressStatus(4);
			terminalData.put("PostTransactionDone", Boolean.FALSE);
			String request = isXPI(terminalData)
					? ConnectorUtilsForUK.createXPICaptureRequest(cardText(iccData), issuerData, terminalData)
					: ConnectorUtilsForUK.createCaptureRequest(iccData, issuerData, terminalData);
			APIResponseParameter response = authClient.captureEPOSTransaction(request);
			if (response == null)
				throw new STSBusinessLogicException("no capture response");
			terminal.logging.log(this, 0, 1, "Capture status : " + response.getStatus());
			if (response.getStatus() != 0)
				throw new STSBusinessLogicException("capture status " + response.getStatus());
			// an account payment's capture answers with the server's PGTR, as a query's answer does
			if (processUKTransaction.accPaymentCapture1 && response instanceof QueryResponse)
				iccData.put("PGTR", QueryTransactionResponse.unmarshal(new StringReader(((QueryResponse) response).getResponseData())).getPgtr());
			terminalData.put("PostTransactionDone", Boolean.TRUE);
		} catch (STSBusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new STSBusinessLogicException("capture failed " + e);
		}
	}

	/**
	 * The XPI card reader's capture reads the card's data as the PIN pad gives it, hex text; a transaction
	 * captured within startTransaction (an offline approval) holds the tags it loaded: these as text.
	 */
	private static Hashtable cardText(Hashtable iccData) {
		Hashtable card = new Hashtable(iccData);
		for (String tag : new String[] { "4F", "57", "5A", "5F24", "82", "84", "95", "9F06", "9F08", "9F09", "9F10", "9F26",
				"9F27", "9F34", "9F35", "9F36", "9F37", "DFAE57" })
			if (card.get(tag) instanceof STSBerTlv)
				card.put(tag, Hex.toString(((STSBerTlv) card.get(tag)).getValue()));
		return card;
	}

	/** The auth code of an offline approval: the transaction sequence number (9F41), six digits. */
	public byte[] getDummyAuthCode(Hashtable terminalData) {
		long sequence = 0;
		try {
			sequence = ((STSBerTlv) terminalData.get("9F41")).getValueAsLong();
		} catch (Exception e) {
			sequence = 0;
		}
		return String.format("%06d", sequence % 1000000).getBytes();
	}

	/** Once the payment server is idle again, the next call goes to the primary server first. */
	public void checkPrimaryConnection(EPOSTransactionClient client) {
		client.resetStandbyMode();
		checkOnlineAvailability = false;
	}

	private int authorise(Hashtable iccData, Hashtable issuerData, Hashtable terminalData, boolean isReversal)
			throws STSBusinessLogicException {
		int authDecision = 9;
		try {
			setProgressStatus(2);
			STSEMVAPACSDataAccess1 accessor = accessor(iccData, issuerData, terminalData);
			String request = isXPI(terminalData)
					? ConnectorUtilsForUK.createXPIAuthorisationRequest(accessor, iccData, terminalData, isReversal)
					: ConnectorUtilsForUK.createAuthorisationRequest(accessor, iccData, terminalData, isReversal);
			AuthoriseEPOSTransactionResponse response = authClient.authoriseEPOSTransaction(request);
			if (response == null || response.getStatus() != 0) {
				if (response == null) {
					checkOnlineAvailability = true;
					new Thread(new ServerAvailabilityCheckScheduler(authClient, this, terminal)).start();
				}
				terminal.logging.log(this, 0, 1, "Authorisation failed, status " + (response == null ? "none" : "" + response.getStatus()));
				return authDecision;
			}
			authDecision = response.getAuthorisationDecision();
			terminal.logging.log(this, 0, 1, "Received authDecision " + authDecision);
			iccData.put("PGTR", response.getAuthorisationId());
			iccData.put("AUTHID", Long.valueOf(response.getAuthorisationId()));
			String authRespCode = response.getAuthorisationResponseCode();
			if (authRespCode != null) {
				accessor.setAuthRespCode(authRespCode);
			}
			String authCode = response.getAuthorisationCode();
			if (authCode != null && authCode.length() > 0) {
				accessor.setAuthCode(authCode);
				iccData.put("authCode", authCode);
			}
		} catch (Exception e) {
			terminal.logging.log(this, 0, 1, "Authorisation exception : " + e);
			throw new STSBusinessLogicException("authorisation failed " + e);
		}
		return authDecision;
	}

	private STSEMVAPACSDataAccess1 accessor(Hashtable iccData, Hashtable issuerData, Hashtable terminalData) {
		return new STSEMVAPACSDataAccess1(iccData, issuerData, terminalData);
	}

	private boolean isXPI(Hashtable terminalData) {
		return terminalData.get("CanadaSmartCardReader") != null
				&& ((Boolean) terminalData.get("CanadaSmartCardReader")).booleanValue();
	}
}
