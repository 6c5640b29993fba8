/*
 * Drives a gift card balance enquiry end to end. A PaymentServerStandIn holding one card's balance
 * is started on a free port, and YESEFT is opened on a home whose server url points at it.
 * enquiry() then builds a GiftCardRequester over the opened terminal's ICC, issuer and terminal
 * tables and returns its result.
 */
package jpos;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

import standin.PaymentServerStandIn;
import sts.businesslogic.STSEMVAPACSDataAccess1;
import sts.businesslogic.STSEMVTerminal;
import sts.common.STSBerTlv;
import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.yeseft.cps.GiftCardRequester;
import yes.yeseft.cps.YESEPOSServerConnectorForElavon;

/**
 * A gift card balance enquiry through GiftCardRequester on the terminal YESEFT opens, against the payment
 * server stand-in holding one card's balance: the known card is approved with its balance, an unknown one declined.
 */
public class GiftCardBalanceTest {

	/**
	 * Writes the PAN under tag 5A and the reference under DF08 into the shared tables before each
	 * request, so the second call overwrites the first card's data; the test checks the returned
	 * result and the BALANCE entry left in iccData.
	 */
	int enquiry(STSEMVTerminal t, String reference, String pan) throws Exception {
		t.iccData.put("5A", pan);
		t.terminalData.put("DF08", new STSBerTlv("DF08", reference.length(), reference.getBytes()));
		return new GiftCardRequester(new STSEMVAPACSDataAccess1(t.iccData, t.issuerData, t.terminalData), t.iccData,
				t.issuerData, t.terminalData, new EPOSTransactionClient(), t, new YESEPOSServerConnectorForElavon())
				.getApprovalForBalanceEnquiry();
	}

	@Test
	public void knownCardApprovedWithItsBalanceUnknownDeclined() throws Exception {
		Properties cards = new Properties();
		// The balance is held in minor units: 2550 is reported back as 25.50.
		cards.setProperty("6280000000000001", "2550");
		PaymentServerStandIn standIn = new PaymentServerStandIn("urn:epostransaction", cards);
		// Port 0 lets the server choose a free port, and start returns the one it bound.
		String url = "http://127.0.0.1:" + standIn.start(0) + "/rpc";
		try {
			YESEFT yeseft = new YESEFT();
			yeseft.open(SwipedSaleTest.home(url));
			STSEMVTerminal t = yeseft.terminal;
			t.terminalData.put("ppsGiftCard", Boolean.TRUE);
			assertEquals(1, enquiry(t, "GC-1", "6280000000000001"));
			assertEquals("25.50", t.iccData.get("BALANCE"));
			// An unknown PAN gives result 5 and leaves BALANCE as NA.
			assertEquals(5, enquiry(t, "GC-2", "6280000000000002"));
			assertEquals("NA", t.iccData.get("BALANCE"));
			yeseft.close();
		} finally {
			// stop runs in finally, so the listening port is released even when an assertion
			// fails.
			standIn.stop();
		}
	}
}
