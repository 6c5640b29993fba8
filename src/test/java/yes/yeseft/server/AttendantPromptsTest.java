package yes.yeseft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.SwipedSaleTest;
import jpos.YESEFT;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.PaymentServerStandIn;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.yeseft.server.plugins.impl.EVTReceiptHandler;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.swingevt.EVTView;

/**
 * The manager in hosted mode (the client's manager without window or PIN pad, on a copy of home/) with
 * EVTView's intra-message port, the EVT receipt handler and the payment server stand-in (limit 5000,
 * referral band 20.00-29.99): the point of sale's answers to the prompts steer the transactions, and each
 * leaves its receipts. EPOSTransactionClient reads its urls once per JVM.
 */
public class AttendantPromptsTest {

	static PaymentServerStandIn standIn;
	static YESEFT yeseft;
	static EVTTransactionManager manager;
	static EVTView view;
	static File receipts;
	static PointOfSale pos;
	static ExecutorService runner = Executors.newSingleThreadExecutor();

	/** The point of sale on the intra-message port: it keeps the prompts (2=40x ... 99=0) it is sent. */
	static class PointOfSale extends Thread {
		final Socket socket;
		final BlockingQueue<String> prompts = new LinkedBlockingQueue<String>();

		PointOfSale(int port) throws Exception {
			socket = new Socket("127.0.0.1", port);
			setDaemon(true);
			start();
		}

		public void run() {
			StringBuilder stream = new StringBuilder();
			byte[] buffer = new byte[4096];
			try (InputStream in = socket.getInputStream()) {
				for (int n; (n = in.read(buffer)) > 0;) {
					stream.append(new String(buffer, 0, n));
					for (int end; (end = stream.indexOf("99=0")) >= 0; stream.delete(0, end + 4))
						if (stream.toString().trim().startsWith("2=4"))
							prompts.add(stream.substring(0, end).trim());
				}
			} catch (Exception e) {
			}
		}

		/** Answers the next prompt, which must be of the type given, with the records given. */
		String answer(String type, String records) throws Exception {
			String prompt = prompts.poll(30, TimeUnit.SECONDS);
			assertTrue("prompt " + type + ": " + prompt, prompt != null && prompt.startsWith("2=" + type + "\n"));
			Thread.sleep(300);
			socket.getOutputStream().write((records.replace('|', '\n') + "\n99=0\n").getBytes());
			return prompt;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		standIn = new PaymentServerStandIn("urn:epostransaction", new Properties());
		standIn.setAmountLimit(5000);
		standIn.setReferralBand(2000, 2999);
		String home = SwipedSaleTest.home("http://127.0.0.1:" + standIn.start(0) + "/rpc");
		Path terminal = Paths.get(home, "properties/terminal.properties"); // the IP iPP350 of the client's README start
		Files.write(terminal, new String(Files.readAllBytes(terminal)).replaceAll("pinpad.name=.*", "pinpad.name=iPP350-UK-IP").getBytes());
		yeseft = new YESEFT();
		yeseft.open(home);
		yeseft.claim(5000);
		yeseft.setDeviceEnabled(true);
		Configuration config = new Configuration();
		config.setIPCIntramessage(true);
		config.setAcceptRejectTimeOut(30);
		config.setReferralTimeOut(30);
		config.setCashbackTimeOut(30);
		view = new EVTView();
		view.setlogger(Logger.getLogger(AttendantPromptsTest.class));
		YeseftContext context = new YeseftContext();
		context.setYeseft(yeseft);
		context.setConfig(config);
		context.setView(view);
		manager = new EVTTransactionManager(context);
		view.setYeseftContext(context);
		receipts = Files.createTempDirectory("receipts").toFile();
		EVTReceiptHandler handler = new EVTReceiptHandler(receipts.getPath(), false, false, home);
		handler.setYeseftContext(context);
		handler.setEVTRef(manager);
		manager.receiptHandler = handler;
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		view.openIntraMessagePort(port);
		for (int n = 0; pos == null; n++)
			try {
				pos = new PointOfSale(port);
			} catch (java.net.ConnectException e) {
				if (n > 50)
					throw e;
				Thread.sleep(100);
			}
		Thread.sleep(300);
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
		runner.shutdownNow();
	}

	/** The request of the point of sale, run as the dispatcher runs it (the prompts are answered meanwhile). */
	static Future<TransactionResponse> run(String reference, int type, int amount, String card) {
		TransactionRequest request = new TransactionRequest();
		request.setTxnReference(reference);
		request.setTxnType(type);
		request.setAmount(amount);
		if (card != null) {
			request.setCardNumber(card);
			request.setExpiryDate(new java.util.GregorianCalendar(2029, java.util.Calendar.DECEMBER, 1).getTime());
		}
		return runner.submit((Callable<TransactionResponse>) () -> manager.handleTransactionRequest(request));
	}

	/** A swiped card, as the PIN pad's card read leaves it. */
	static void swipe(String track2) throws Exception {
		manager.cardData = track2.getBytes();
		STSBerTlv entryMode = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "9F39");
		entryMode.setReadWrite();
		entryMode.setValue(2);
		yeseft.setChipStripeOrKeyed(2);
	}

	static String receipt(String name) throws Exception {
		return new String(Files.readAllBytes(new File(receipts, name).toPath()));
	}

	@Test
	public void keyedSalesSignatureCheckedOnThePortLeaveTheirReceipts() throws Exception {
		Future<TransactionResponse> sale = run("S1", TransactionRequest.ISO_GOODSnSERVICES, 1000, "4111111111111111");
		assertTrue(pos.answer("401", "2=401|3=0").contains("AUTH CODE"));
		TransactionResponse approved = sale.get(60, TimeUnit.SECONDS);
		assertEquals(1, approved.getTxnResult());
		for (String copy : new String[] { "MainReceipt.txt", "CustomerReceipt.txt" }) {
			String text = receipt(copy);
			assertTrue(text, text.contains("XXXX XXXX XXXX 1111") && !text.contains("4111111111111111"));
			assertTrue(text, text.contains("GBP10.00") && text.contains("AUTH CODE: " + approved.getAuthCode()));
		}
		assertTrue(receipt("MainReceipt.txt").startsWith("MERCHANT RECEIPT"));

		sale = run("S2", TransactionRequest.ISO_GOODSnSERVICES, 1000, "4111111111111111");
		pos.answer("401", "2=401|3=1"); // signature not ok: the approval is reversed
		assertEquals(5, sale.get(60, TimeUnit.SECONDS).getTxnResult());
		assertTrue(receipt("CustomerReceipt.txt").contains("**TRANSACTION VOID**"));

		TransactionResponse declined = run("S3", TransactionRequest.ISO_GOODSnSERVICES, 9000, "4111111111111111").get(60, TimeUnit.SECONDS);
		assertFalse(declined.getTxnResult() == 1);
		assertTrue(receipt("MainReceipt.txt").contains("NOT AUTHORISED"));
		String merchantCopy = receipt("MainReceipt.txt");

		assertEquals(1, run("D1", TransactionRequest.DUPLICATE_MERCHANT_RECEIPT, 0, null).get(60, TimeUnit.SECONDS).getTxnResult());
		assertTrue(receipt("MainReceipt.txt").trim().startsWith("DUPLICATE COPY"));
		assertTrue(receipt("MainReceipt.txt").endsWith(merchantCopy));
	}

	@Test
	public void referralAnsweredWithAnAuthorisationCodeIsApprovedWithIt() throws Exception {
		swipe(";4111111111111111=29121011234500000000?");
		Future<TransactionResponse> refused = run("R0", TransactionRequest.ISO_GOODSnSERVICES, 2500, null);
		pos.answer("400", "2=400|3=1"); // the bank's code not given: declined
		assertEquals(5, refused.get(60, TimeUnit.SECONDS).getTxnResult());
		swipe(";4111111111111111=29121011234500000000?");
		Future<TransactionResponse> sale = run("R1", TransactionRequest.ISO_GOODSnSERVICES, 2500, null);
		assertTrue(pos.answer("400", "2=400|3=0|4=AB1234XY").contains("12="));
		TransactionResponse response = sale.get(60, TimeUnit.SECONDS);
		assertEquals(3, response.getTxnResult()); // approved manually, captured with the code
		assertEquals("AB1234", response.getAuthCode());
		assertTrue(receipt("CustomerReceipt.txt").contains("AUTH CODE: AB1234"));
	}

	@Test
	public void chipCardSwipedGoesOnAsAFallbackWhenThePointOfSaleAllowsIt() throws Exception {
		swipe(";4111111111111111=29122011234500000000?"); // service code 201: a chip card
		Future<TransactionResponse> sale = run("F1", TransactionRequest.ISO_GOODSnSERVICES, 1200, null);
		pos.answer("402", "2=402|3=0");
		pos.answer("401", "2=401|3=0");
		assertEquals(1, sale.get(60, TimeUnit.SECONDS).getTxnResult());
	}

	@Test
	public void cashTenderIsRecordedOnThePaymentServerAndItsReceiptGivesTheChange() throws Exception {
		TransactionRequest request = new TransactionRequest();
		request.setTxnReference("CASH1");
		request.setAmount(3000);
		request.setCashTxnTenderAmount(5000);
		TransactionResponse cash = manager.handleTransactionRequest(request);
		assertEquals(1, cash.getTxnResult());
		assertEquals(21, cash.getPosEntryMode());
		String text = receipt("CustomerReceipt.txt").replaceAll(" +", " ");
		assertTrue(text, text.contains("CASH TENDER GBP50.00") && text.contains("CHANGE GBP20.00"));
		TransactionRequest status = new TransactionRequest(); // the payment server holds it as approved
		status.setTxnReference("CASH2");
		status.setTxnType(TransactionRequest.CHECK_STATUS);
		status.setTargetReference("CASH1");
		assertEquals(1, manager.handleTransactionRequest(status).getTxnResult());
	}

	@Test
	public void gratuityAskedOfThePointOfSaleIsAuthorisedAnsweredAndPrinted() throws Exception {
		Configuration config = manager.getConfiguration();
		config.setAskGratuity(true);
		try {
			Future<TransactionResponse> sale = run("G1", TransactionRequest.ISO_GOODSnSERVICES, 1000, "4111111111111111");
			assertTrue(pos.answer("405", "2=405|3=0|5=2.00").contains("GRATUITY"));
			pos.answer("401", "2=401|3=0");
			TransactionResponse response = sale.get(60, TimeUnit.SECONDS);
			assertEquals(1, response.getTxnResult());
			assertTrue(RequestResponseParser.prepareResponse(response).contains("\n38=12.00\n40=2.00\n")); // authorised with the tip
			String text = receipt("CustomerReceipt.txt");
			assertTrue(text, text.contains("GBP10.00") && text.contains("GBP2.00") && text.contains("GBP12.00"));
		} finally {
			config.setAskGratuity(false);
		}
	}

	/** A terminal that offers cash back on a swiped sale (DF0A 02), not the Elavon one: the card's offer (12) taken, then declined. */
	@Test
	public void cashBackTheCardAllowsTakenOrDeclinedByThePointOfSale() throws Exception {
		yeseft.terminal.terminalData.put("EVALAN_FLAG", Boolean.FALSE);
		yeseft.terminal.terminalData.put("DF0A", new STSBerTlv("DF0A", 1, new byte[] { 0x02 }));
		try {
			swipe(";4111111111111111=29121011234500000000?"); // service code 101: cash back allowed
			Future<TransactionResponse> sale = run("CB1", TransactionRequest.ISO_GOODSnSERVICES, 1000, null);
			pos.answer("405", "2=405|3=0|5=5.00");
			pos.answer("401", "2=401|3=0");
			TransactionResponse cashBack = sale.get(60, TimeUnit.SECONDS);
			assertEquals(1, cashBack.getTxnResult());
			assertTrue(RequestResponseParser.prepareResponse(cashBack).contains("\n38=15.00\n39=5.00\n"));
			swipe(";4111111111111111=29121011234500000000?");
			sale = run("CB2", TransactionRequest.ISO_GOODSnSERVICES, 1000, null);
			pos.answer("405", "2=405|3=1"); // no cash back
			pos.answer("401", "2=401|3=0");
			TransactionResponse alone = sale.get(60, TimeUnit.SECONDS);
			assertEquals(1, alone.getTxnResult());
			assertEquals(0, alone.getCashAmount());
		} finally {
			yeseft.terminal.terminalData.put("EVALAN_FLAG", Boolean.TRUE);
			yeseft.terminal.terminalData.put("DF0A", new STSBerTlv("DF0A", 1, new byte[] { 0x00 }));
		}
	}

	/** The response timer runs out while the sale waits for the signature check: the request is still answered, with its amount. */
	@Test
	public void responseTimerRunningOutMidSaleStillAnswersTheRequest() throws Exception {
		Future<TransactionResponse> sale = run("T1", TransactionRequest.ISO_GOODSnSERVICES, 1000, "4111111111111111");
		String prompt = pos.prompts.poll(30, TimeUnit.SECONDS);
		assertTrue("prompt 401: " + prompt, prompt != null && prompt.startsWith("2=401\n"));
		javax.swing.SwingUtilities.invokeAndWait(() -> manager.transactionTimeOut()); // as the response timer fires it
		Thread.sleep(300);
		pos.socket.getOutputStream().write("2=401\n3=0\n99=0\n".getBytes());
		try {
			assertEquals(1000, sale.get(60, TimeUnit.SECONDS).getTotalAmount());
		} finally {
			manager.resetFlags(); // as the point of sale's dispatcher does once it answered
		}
	}

	/** A keyed sale with the cash back the point of sale gives, its signature rejected: the void receipt shows the cash back once. */
	@Test
	public void cashBackSaleVoidedAtTheSignatureShowsItsCashBackOnce() throws Exception {
		Configuration config = manager.getConfiguration();
		config.setAskCashBack(true);
		try {
			Future<TransactionResponse> sale = run("CB3", TransactionRequest.ISO_GOODSnSERVICES, 1000, "4111111111111111");
			pos.answer("405", "2=405|3=0|5=5.00");
			pos.answer("401", "2=401|3=1"); // signature not ok: the approval is reversed
			assertEquals(5, sale.get(60, TimeUnit.SECONDS).getTxnResult());
			String text = receipt("CustomerReceipt.txt");
			assertTrue(text, text.contains("**TRANSACTION VOID**"));
			assertEquals(text, 1, text.split("CASH ?BACK", -1).length - 1);
		} finally {
			config.setAskCashBack(false);
		}
	}

	/** The reply rules: it echoes the prompt's type, answers 3=0 and holds every record the prompt needs. */
	@Test
	public void replyAcceptsOnlyWithItsTypeResultZeroAndItsRecords() throws Exception {
		String[][] signature = { { "2=402|3=0", "1" }, { "2=401|3=1", "1" }, { "2=401|99=0", "1" }, { "2=401|3=0", "0" } };
		for (String[] reply : signature) {
			Future<Integer> answer = runner.submit(() -> view.getSignatureVerification());
			pos.answer("401", reply[0]);
			assertEquals(reply[0], Integer.parseInt(reply[1]), answer.get(60, TimeUnit.SECONDS).intValue());
		}
		Future<Integer> referral = runner.submit(() -> view.callBank());
		pos.answer("400", "2=400|3=0"); // no authorisation code record
		assertEquals(JVTView.REFERRAL_APPROVE, referral.get(60, TimeUnit.SECONDS).intValue());
		Future<Integer> cash = runner.submit(() -> view.askCashBackAmount("AM:"));
		pos.answer("405", "2=405|3=0|5=12.50");
		assertEquals(1250, cash.get(60, TimeUnit.SECONDS).intValue());
	}
}
