/*
 * Runs each EPOSTransactionClient call against one PaymentServerStandIn started for the whole
 * class. startStandIn writes epostransaction.properties under the payment home with the primary
 * url on a port that has no listener and the standby url on the server's port, so every call also
 * exercises the switch to standby. The client is created only after that file is written. Helpers
 * marshal request beans or build the XML strings the client sends, and the tests check status
 * codes and decisions for known and unknown cards, references and repeated reversals. All tests
 * share the server state; the amount limit set in one test stays in force afterwards.
 */
package yes.api.client.epostransaction;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.PaymentServerStandIn;
import yes.api.epostransaction.objects.EMVGetCardTypeRequest;
import yes.api.epostransaction.objects.QueryTransactionRequest;
import yes.api.epostransaction.objects.QueryTransactionResponse;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.api.parameters.request.QueryRequest;
import yes.api.parameters.response.AuthoriseEPOSTransactionResponse;
import yes.api.parameters.response.BalanceEnquiryResponse;
import yes.api.parameters.response.GetCardTypeResponse;
import yes.api.parameters.response.QueryResponse;
import yes.util.OSInjectionValidation;

/** Each EPOSTransactionClient call against the payment server stand-in on a free loopback port, reached as the standby server. */
public class EPOSTransactionClientTest {

	static PaymentServerStandIn standIn;
	static EPOSTransactionClient client;

	@BeforeClass
	public static void startStandIn() throws Exception {
		Properties cards = new Properties();
		// One known card with a balance of 2500 minor units, which the balance test reads back as
		// 25.00.
		cards.setProperty("6333330000000001", "2500");
		standIn = new PaymentServerStandIn("urn:epostransaction", cards);
		// Port 0 lets the server pick a free port.
		int port = standIn.start(0);
		// When no payment home is configured, a temporary directory becomes MELVIRO_HOME, so the
		// properties file always has somewhere to go.
		if (OSInjectionValidation.getYesPayhome() == null) {
			System.setProperty("MELVIRO_HOME", Files.createTempDirectory("epos").toString());
		}
		File props = new File(OSInjectionValidation.getYesPayhome(), "properties/epostransaction.properties");
		props.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(props)) {
			// the primary url has nothing listening: every call goes on to the standby url, where the stand-in is
			out.write("namespace=urn:epostransaction\nurl=http://127.0.0.1:" + closedPort() + "/rpc\nstandbyUrl=http://127.0.0.1:"
					+ port + "/rpc\n");
		}
		client = new EPOSTransactionClient();
	}

	/**
	 * Binds an ephemeral loopback port, reads its number and closes the socket when leaving the
	 * try, which yields a port number with nothing listening, so connections to it are refused.
	 */
	static int closedPort() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.stop();
	}

	/**
	 * Returns the status and card type joined by a colon, so a single assertion checks both.
	 */
	static String cardType(String pan) throws Exception {
		EMVGetCardTypeRequest card = new EMVGetCardTypeRequest();
		card.setMID("M1");
		card.setTID("T1");
		card.setPAN(pan);
		StringWriter xml = new StringWriter();
		card.marshal(xml);
		GetCardTypeRequest request = new GetCardTypeRequest();
		request.setRequestData(xml.toString());
		GetCardTypeResponse response = client.getCardTypeDetails(request);
		return response.getStatus() + ":" + response.getCardType();
	}

	/**
	 * Sends the current time along with the reference; the reference is what finds the earlier
	 * transaction, as the query test shows.
	 */
	static QueryResponse query(String reference) throws Exception {
		QueryTransactionRequest query = new QueryTransactionRequest();
		query.setTransactionReference(reference);
		query.setTimeInMilliSeconds(System.currentTimeMillis());
		StringWriter xml = new StringWriter();
		query.marshal(xml);
		return client.queryEPOSEMVTransaction(new QueryRequest(xml.toString()));
	}

	/**
	 * Builds the balance enquiry XML by hand with amount 0 and transaction type 23; the PAN
	 * decides which card the server looks up.
	 */
	static String balanceRequest(String reference, String pan) {
		return "<BalEnquiryRequest><TransReferenceNumber>" + reference + "</TransReferenceNumber><Amnt>0</Amnt><PAN>"
				+ pan + "</PAN><TransType>23</TransType><Version>1</Version></BalEnquiryRequest>";
	}

	@Test
	public void getCardTypeDetails() throws Exception {
		assertEquals("0:C", cardType("4111111111111111"));
		assertEquals("0:D", cardType("4508750015741019"));
	}

	@Test
	public void balanceEnquiry() throws Exception {
		BalanceEnquiryResponse known = client.balanceEnquiry(balanceRequest("B1", "6333330000000001"));
		assertEquals(0, known.getStatus());
		assertEquals(1, known.getAuthorisationDecision());
		// The authorisation code is pipe-separated, and its seventh field carries the balance,
		// here 2500 shown as 25.00.
		assertEquals("25.00", known.getAuthorisationCode().split("\\|")[6]);
		// An unknown PAN gets status 4.
		assertEquals(4, client.balanceEnquiry(balanceRequest("B2", "6333339999999999")).getStatus());
	}

	@Test
	public void queryEPOSEMVTransaction() throws Exception {
		// An unknown reference gives status 5.
		assertEquals(5, query("NOSUCHREF").getStatus());
		// The server records this enquiry, so the query for Q1 finds it and returns the same
		// authorisation id as Pgtr.
		BalanceEnquiryResponse sent = client.balanceEnquiry(balanceRequest("Q1", "6333330000000001"));
		QueryResponse found = query("Q1");
		assertEquals(0, found.getStatus());
		QueryTransactionResponse result = QueryTransactionResponse.unmarshal(new StringReader(found.getResponseData()));
		assertEquals(String.valueOf(sent.getAuthorisationId()), result.getPgtr());
		assertEquals("1", result.getAuthorisationDecision());
	}

	/**
	 * The reversal flag is written as True or False, the spelling the server documents use.
	 */
	static String authorisationRequest(String reference, long amount, boolean reversal) {
		return "<EMVAuthorisationRequest><TransReferenceNumber>" + reference + "</TransReferenceNumber><Amnt>" + amount
				+ "</Amnt><PAN>4111111111111111</PAN><DoReversal>" + (reversal ? "True" : "False")
				+ "</DoReversal></EMVAuthorisationRequest>";
	}

	@Test
	public void authoriseCaptureAndReverse() throws Exception {
		// The limit is inclusive: 5000 is approved and 5001 gets decision 5.
		standIn.setAmountLimit(5000);
		AuthoriseEPOSTransactionResponse approved = client.authoriseEPOSTransaction(authorisationRequest("A1", 5000, false));
		assertEquals(1, approved.getAuthorisationDecision());
		// The code is the authorisation id zero-padded to six digits; for example, id 1 gives
		// 000001.
		assertEquals(String.format("%06d", approved.getAuthorisationId()), approved.getAuthorisationCode());
		assertEquals(5, client.authoriseEPOSTransaction(authorisationRequest("A2", 5001, false)).getAuthorisationDecision());
		assertEquals(0, client.captureEPOSTransaction("<EMVCaptureRequest><TransReference>A1</TransReference></EMVCaptureRequest>").getStatus());
		// A2 was declined, yet its first reversal still succeeds with status 0.
		assertEquals(0, client.reverseEPOSTransaction(authorisationRequest("A2", 5001, true)).getStatus());
		// a reversed transaction cannot be reversed again; an unknown one is not found
		assertEquals(5, client.reverseEPOSTransaction(authorisationRequest("A2", 5001, true)).getStatus());
		// Capturing A9, a reference that was never authorised, gives status 5.
		assertEquals(5, client.captureEPOSTransaction("<EMVCaptureRequest><TransReference>A9</TransReference></EMVCaptureRequest>").getStatus());
	}
}
