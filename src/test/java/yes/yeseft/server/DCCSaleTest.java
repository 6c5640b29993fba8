package yes.yeseft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jpos.SwipedSaleTest;
import jpos.YESEFT;
import standin.PaymentServerStandIn;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;
import yes.yeseft.server.dccvat.DCCVATManager;
import yes.yeseft.server.dccvat.DCCVateEligibilityRequest;
import yes.yeseft.server.dccvat.DccAndVateResponseParser;
import yes.yeseft.server.plugins.impl.EVTReceiptHandler;

/**
 * DCC and the VAT refund on the client's manager (without its window) with DCCFlag and VATFlag on in the
 * merchant dataset: the payment server stand-in offers DCC from home's rate table (EUR for 400000-419999 at
 * 1.15), the cardholder answers the offer on the iPP350 stand-in's keypad, and the confirmation goes out
 * after the answer as the point of sale's dispatcher sends it. What the stand-in prints shows what it was sent (a
 * fuel card's details too).
 */
public class DCCSaleTest {

	static PaymentServerStandIn payment;
	static YESEFT yeseft;
	static EVTTransactionManager manager;
	static String home;
	static File receipts;
	/**
	 * Gets every byte written to System.out once open() has replaced it, and is never reset, so
	 * awaitPrinted searches all output since the class started; a line printed by an earlier sale
	 * also satisfies a later search.
	 */
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeClass
	public static void open() throws Exception {
		// The original stream is kept so that output still reaches the console while it is also
		// copied into printed.
		PrintStream out = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() { // what the stand-ins print, kept
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
		payment = new PaymentServerStandIn("urn:epostransaction", new Properties());
		home = SwipedSaleTest.home("http://127.0.0.1:" + payment.start(0) + "/rpc");
		Properties rates = new Properties();
		// The offers asserted below, such as EUR at 1.15 and USD, come from the rate table in the
		// home copy.
		rates.load(new java.io.FileReader(new File(home, "properties/standin-dcc.properties")));
		payment.setDccRates(rates);
		Path merchant = new File(home, "datasets/merchant.xml").toPath();
		// A plain text replacement: it changes the flags only where the file holds exactly
		// "<VATFlag>false" and "<DCCFlag>false". This is done before startIPP350 is given the
		// home.
		Files.write(merchant, new String(Files.readAllBytes(merchant)).replace("<VATFlag>false", "<VATFlag>true")
				.replace("<DCCFlag>false", "<DCCFlag>true").getBytes());
		yeseft = new YESEFT();
		manager = IPP350SaleTest.startIPP350(yeseft, home);
		// sale() and the tests call dccvatm directly, so it must be set before any test runs.
		manager.dccvatm = new DCCVATManager(yeseft);
		receipts = Files.createTempDirectory("receipts").toFile();
		EVTReceiptHandler handler = new EVTReceiptHandler(receipts.getPath(), false, false, home);
		handler.setYeseftContext(manager.getYeseftContext());
		handler.setEVTRef(manager);
		// Receipts go to a temporary directory, and the handler is linked to the manager and to
		// its context in both directions.
		manager.receiptHandler = handler;
	}

	@AfterClass
	public static void close() throws Exception {
		yeseft.close();
		payment.stop();
	}

	/** A sale of 10.00 (keyed when a card number is given), then its confirmation as the dispatcher sends it. */
	static TransactionResponse sale(String reference, String card) throws Exception {
		TransactionRequest request = new TransactionRequest();
		request.setTxnType(TransactionRequest.ISO_GOODSnSERVICES);
		request.setAmount(1000);
		request.setTxnReference(reference);
		if (card != null) {
			request.setCardNumber(card);
			request.setExpiryDate(new java.util.GregorianCalendar(2029, java.util.Calendar.DECEMBER, 1).getTime());
		}
		// Cleared before each request, so an abort left by an earlier sale (the red key in DCC-2)
		// does not carry into this one.
		manager.isTransactionAborted = false;
		TransactionResponse response = manager.handleTransactionRequest(request);
		// Only when the manager reports a Fintrax request still in progress is the confirmation
		// sent, after the answer, as the dispatcher sends it; otherwise the response comes back
		// untouched.
		if (manager.isFintraxRequestProcessing())
			manager.dccvatm.getDCCandVATConfirmationResponse(response, false);
		return response;
	}

	static void awaitPrinted(String text) throws Exception {
		// Polls up to 50 times at 100 ms, about five seconds, then asserts once more so that a
		// failure reports the missing text.
		for (int i = 0; i < 50 && !printed.toString().contains(text); i++)
			Thread.sleep(100);
		assertTrue(text, printed.toString().contains(text));
	}

	@Test
	public void keyedSaleOfferedDCCAcceptedInEuroDeclinedInPoundsNoOfferOutsideTheRanges() throws Exception {
		// pinPad steers this class's manager. With no card, the sale is keyed, and the queued keys
		// answer the two offers in turn: ENTER accepts DCC-1 and CANCEL declines DCC-2.
		IPP350SaleTest.manager = manager;
		IPP350SaleTest.pinPad("card=none", "keys=ENTER,CANCEL");
		sale("DCC-1", "4111111111111111");
		// The expiry of 1 December 2029 is sent as MMyy, which gives 1229.
		assertEquals("4111111111111111 1229", manager.cardNoForFintrax + " " + manager.expiryDateForFintrax); // expiry MMyy
		// 10.00 GBP at the rate 1.15 gives 11.50 EUR.
		assertEquals("GBP 10.00 = EUR 11.50", manager.offerStr);
		assertTrue(manager.isDccOfferAccepted());
		int serial = manager.getDCCEligibilitySerial();
		// An accepted offer is authorised in the card's currency: 1150 minor units in currency
		// 978, carrying the DCC serial.
		awaitPrinted("authorise DCC-1 type 0 amount 1150 currency 978 DCC serial " + serial + ": decision 1");
		awaitPrinted("serial " + serial + " (DCC EUR 1150): DCC accepted");

		sale("DCC-2", "4111111111111111"); // the cardholder presses the red key
		assertFalse(manager.isDccOfferAccepted());
		// Once declined, the sale is authorised in pounds (1000, currency 826), and the
		// confirmation still names the EUR 1150 offer as declined.
		awaitPrinted("authorise DCC-2 type 0 amount 1000 currency 826: decision 1");
		awaitPrinted("serial " + manager.getDCCEligibilitySerial() + " (DCC EUR 1150): DCC declined");

		// Without this reset, the DCC-2 offer text would remain and the empty check below could
		// not show that no offer was made.
		manager.offerStr = "";
		sale("DCC-3", "5100000000000008");
		assertEquals("", manager.offerStr);
		// With no DCC offer for this card (510000 is outside 400000-419999), the confirmation
		// carries the VAT serial instead.
		serial = manager.getVatEligibilitySerial();
		awaitPrinted("PAN 5100000000000008 amount 1000: no DCC VAT serial " + serial);
		awaitPrinted("authorise DCC-3 type 0 amount 1000 currency 826: decision 1");
		awaitPrinted("serial " + serial + " (VAT 1000): DCC declined");
	}

	@Test
	public void chipSaleOnTheIPP350PaidInDollarsLeavesTheVATRefundVoucher() throws Exception {
		IPP350SaleTest.manager = manager;
		IPP350SaleTest.pinPad("card=chip");
		TransactionResponse approved = sale("DCC-4", null);
		assertEquals(1, approved.getTxnResult());
		assertEquals("GBP 10.00 = USD 12.70", manager.offerStr);
		// 10.00 GBP becomes 12.70 USD, which is authorised as 1270 in currency 840.
		awaitPrinted("authorise DCC-4 type 0 amount 1270 currency 840");
		String voucher = new String(Files.readAllBytes(new File(home, "VATRefundVoucher.txt").toPath()));
		assertEquals("TAX FREE SHOPPING\nVAT REFUND VOUCHER\nVOUCHER NO: " + manager.getVatEligibilitySerial() + "\nINVOICE NO: "
				+ approved.getReceiptNumber() + "\nGROSS AMOUNT: GBP 10.00\nCUSTOMER SIGNATURE\n", voucher);
	}

	@Test
	public void vatRefundVoucherAloneWrittenOnceAnswered() throws Exception {
		// Deleting the voucher first means the check below can only pass on a voucher written by
		// this test.
		new File(home, "VATRefundVoucher.txt").delete();
		STSBerTlv date = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "9A");
		date.setReadWrite();
		// With the terminal's 9A value set to zero bytes, the two date checks below show that both
		// requests still carry today's date in MsgDateTime.
		date.setValue(new byte[3]); // no card transaction since the start
		TransactionResponse voucher = IPP350SaleTest.request(manager, "VAT-1", 8, 2500);
		assertEquals(1, voucher.getTxnResult());
		String today = new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date()); // the request's date
		assertTrue(DCCVateEligibilityRequest.prepareDCCVateEligibilityRequest(yeseft, manager).contains("<MsgDateTime>" + today + " "));
		assertTrue(DCCVateEligibilityRequest.prepareConfirmationRequest(voucher, manager).contains("<MsgDateTime>" + today + " "));
		// This request does not go through sale(), so the confirmation is sent here by hand.
		manager.dccvatm.getDCCandVATConfirmationResponse(voucher, false); // as the dispatcher does once it answered
		int serial = manager.getVatEligibilitySerial();
		awaitPrinted("getDCCandVATEligibility PAN  amount 2500: no DCC VAT serial " + serial);
		assertTrue(new String(Files.readAllBytes(new File(home, "VATRefundVoucher.txt").toPath())).contains("VOUCHER NO: " + serial
				+ "\nINVOICE NO: " + manager.receiptno + "\nGROSS AMOUNT: GBP 25.00\n"));
		awaitPrinted("serial " + serial + " (VAT 2500): DCC declined");
	}

	@Test
	public void fuelCardSaleSendsItsDetailsWithTheAuthorisation() throws Exception {
		TransactionRequest request = new RequestResponseParser().parseRequest(
				"1=FUEL-1\n2=0\n3=10.00\n5=5100000000000008\n6=1229\n24=1\n21=AB12CDE\n22=12000\n23=7\n99=0\n");
		// This request bypasses sale(), so the abort flag is cleared here too.
		manager.isTransactionAborted = false;
		manager.handleTransactionRequest(request);
		awaitPrinted("authorise FUEL-1 type 0 amount 1000 currency 826 fuel AB12CDE mileage 12000 company 7: decision 1");
	}

	/**
	 * Wraps the given fragments in an eligibility answer and returns whether the parser makes a
	 * DCC offer from it. The parser also writes the amount, the rate and the serial into the
	 * terminal data and the manager, as checked below.
	 */
	static boolean offered(String mainFields, String dccResponse) {
		GetDCCandVATEligibilityResponse answer = new GetDCCandVATEligibilityResponse(0);
		answer.setResponseData("<DCCandVATEligibilityResponse><MainFields>" + mainFields + "</MainFields>" + dccResponse + "</DCCandVATEligibilityResponse>");
		return DccAndVateResponseParser.parseDccEligibilityResponse(answer, yeseft);
	}

	/** What in the answer makes a DCC offer and a VAT voucher, and the confirmation of an accepted offer. */
	@Test
	public void answerRulesForTheOfferTheVoucherAndTheConfirmation() throws Exception {
		// A baseline answer that is eligible; each assertion after the first changes a single
		// field so that the offer is refused.
		String main = "<LookupCurrencyCode>978</LookupCurrencyCode><LookupCurrencyName>EUR</LookupCurrencyName><DCCEligibilityCode>0</DCCEligibilityCode>";
		String dcc = "<DCCResponse><DCCAmount>1150</DCCAmount><DCCExponent>2</DCCExponent><DccEligibilitySerial>7</DccEligibilitySerial>"
				+ "<ExchangeRate>1.15</ExchangeRate><MarkUp>3.0</MarkUp></DCCResponse>";
		assertTrue(offered(main, dcc));
		assertEquals(Long.valueOf(1150), yeseft.terminal.terminalData.get("dccAmount"));
		assertEquals(Double.valueOf(1.15), yeseft.terminal.terminalData.get("EXCHANGE_RATE"));
		assertEquals(7, manager.getDCCEligibilitySerial());
		assertFalse(offered(main.replace(">978<", ">0<"), dcc)); // no card currency
		assertFalse(offered(main.replace("Code>0<", "Code>1<"), dcc)); // not eligible
		assertFalse(offered(main, dcc.replace("Serial>7<", "Serial>0<"))); // no serial
		assertFalse(offered(main, "")); // no DCC response

		GetDCCandVATEligibilityResponse vat = new GetDCCandVATEligibilityResponse(0);
		vat.setResponseData("<DCCandVATEligibilityResponse><MainFields><VATEligibilityCode>0</VATEligibilityCode></MainFields><VATResponse>"
				+ "<VatEligibilitySerial>8</VatEligibilitySerial><VoucherDetails><PrintLine>A</PrintLine><PrintLine></PrintLine>"
				+ "<PrintLine>B</PrintLine></VoucherDetails></VATResponse></DCCandVATEligibilityResponse>");
		assertTrue(DccAndVateResponseParser.parseVatEligibilityResponse(vat, yeseft));
		// The voucher's print lines are joined with newlines and empty ones are skipped: A, empty,
		// B gives "A\nB\n".
		assertEquals("A\nB\n", manager.isFintraxResponseProcessing()); // empty lines dropped
		vat.setResponseData(vat.getResponseData().replace("Serial>8<", "Serial>0<"));
		assertFalse(DccAndVateResponseParser.parseVatEligibilityResponse(vat, yeseft));

		// The confirmation reads dccOfferAccepted from the terminal data: accepted is sent as
		// DccAccepted 0 and declined as 1. The serials 8 and 7 come from the parses above, so this
		// part depends on the order of the steps in this test.
		yeseft.terminal.terminalData.put("dccOfferAccepted", Boolean.TRUE);
		String confirmation = DCCVateEligibilityRequest.prepareConfirmationRequest(new TransactionResponse(), manager);
		assertTrue(confirmation, confirmation.contains("<VatEligibilitySerial>8</VatEligibilitySerial><DccEligibilitySerial>7</DccEligibilitySerial>"
				+ "<DccAccepted>0</DccAccepted>"));
		yeseft.terminal.terminalData.put("dccOfferAccepted", Boolean.FALSE);
		assertTrue(DCCVateEligibilityRequest.prepareConfirmationRequest(new TransactionResponse(), manager).contains("<DccAccepted>1</DccAccepted>"));
	}
}
