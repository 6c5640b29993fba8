package yes.yeseft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.Ethernet.MelviRoEthernet;
import jpos.SwipedSaleTest;
import jpos.YESEFT;
import standin.IPP350StandIn;
import standin.PaymentServerStandIn;
import sts.common.STSBerTlv;
import yes.util.OSInjectionValidation;
import yes.yeseft.client.manualtrans.CSVHandler;
import yes.yeseft.server.plugins.impl.NullView;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.swingevt.EVTClassFactory;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.terminal.log.TerminalInitializerVerifone7816;

/**
 * Card transactions on an iPP350 in IP mode as the client's manager runs them (without its window): the
 * PIN pad (the iPP350 stand-in, holding one card) reads the card and runs its EMV kernel, YESEFTTransaction
 * authorises with the payment server stand-in (limit 5000) and the PIN pad completes with the host's answer.
 */
public class IPP350SaleTest {

	static PaymentServerStandIn payment;
	static YESEFT yeseft;
	static EVTTransactionManager manager;

	@BeforeClass
	public static void open() throws Exception {
		payment = new PaymentServerStandIn("urn:epostransaction", new Properties());
		payment.setAmountLimit(5000);
		yeseft = new YESEFT();
		manager = startIPP350(yeseft, SwipedSaleTest.home("http://127.0.0.1:" + payment.start(0) + "/rpc"));
	}

	/** The client's start for an iPP350-UK-CTLS-IP: the terminal log and its commands before the device service. */
	static EVTTransactionManager startIPP350(YESEFT yeseft, String home) throws Exception {
		EVTTransactionManager manager = SwipedSaleTest.manager(yeseft);
		manager.terminalInitializerVerifone7816 = new TerminalInitializerVerifone7816(home);
		manager.iPP350_CTLS = true;
		EVTTransactionManager.IPPRAM_IP = true;
		manager.terminalTxnCommandsiPP350 = new TerminalTxnProcessingCommands(yeseft);
		manager.IngenicoPinpadSerialNumber = "12345678"; // the stand-in's serial number, read at the start
		yeseft.open(home);
		yeseft.claim(5000);
		yeseft.setDeviceEnabled(true);
		return manager;
	}

	@AfterClass
	public static void close() throws Exception {
		yeseft.close();
		payment.stop();
	}

	/** The PIN pad, holding the card the arguments give, on a new IP link of the client's commands. */
	static void pinPad(String... args) throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		IPP350StandIn standIn = new IPP350StandIn(IPP350StandIn.settings(args));
		Thread device = new Thread(() -> {
			for (int i = 0; i < 50; i++) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					standIn.serve(socket);
					return;
				} catch (Exception e) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
						return;
					}
				}
			}
		});
		device.setDaemon(true);
		device.start();
		MelviRoEthernet link = new MelviRoEthernet();
		link.setPinPadPort(port);
		link.Connect();
		manager.terminalTxnCommandsiPP350.serialPort = link;
	}

	static TransactionResponse request(String reference, int type, int amount) throws Exception {
		return request(manager, reference, type, amount);
	}

	/** A request of the point of sale to the manager (the other PIN pads' sale tests take it too). */
	static TransactionResponse request(EVTTransactionManager manager, String reference, int type, int amount) throws Exception {
		TransactionRequest request = new TransactionRequest();
		request.setTxnType(type);
		request.setAmount(amount);
		request.setTxnReference(reference);
		manager.isTransactionAborted = false;
		return manager.handleTransactionRequest(request);
	}

	/** What the attendant does the given ms later, while the transaction waits. */
	static void later(long millis, Runnable attendant) {
		new Thread(() -> {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
			attendant.run();
		}).start();
	}

	/** The attendant pressing PIN Bypass every period (ms) until the thread is interrupted. */
	static Thread pinBypass(EVTTransactionManager manager, long period) {
		Thread operator = new Thread(() -> {
			while (!Thread.interrupted()) {
				manager.pinBypassed = true;
				try {
					Thread.sleep(period);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		operator.start();
		return operator;
	}

	@Test
	public void chipSaleApprovedOnlineAndCompletedDeclinedOverTheLimit() throws Exception {
		pinPad("card=chip");
		TransactionResponse approved = request("CHIP-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		assertEquals(1, approved.getTxnResult());
		assertTrue(approved.getAuthCode().matches("[0-9]{6}")); // the stand-in's authorisation code
		assertEquals(5, approved.getPosEntryMode());
		assertEquals("40", manager.terminalTxnCommandsiPP350.getPopulateDataTable().get("9F27")); // the card's TC
		assertEquals(5, request("CHIP-2", TransactionRequest.ISO_GOODSnSERVICES, 9000).getTxnResult());
		assertEquals("00", manager.terminalTxnCommandsiPP350.getPopulateDataTable().get("9F27")); // the card's AAC
	}

	@Test
	public void swipedSaleApproved() throws Exception {
		pinPad("card=swipe");
		TransactionResponse response = request("SWIPE-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		assertEquals(1, response.getTxnResult());
		assertEquals(2, response.getPosEntryMode());
		assertEquals("07", manager.terminalTxnCommandsiPP350.getServiceCodeDataTable().get("1")); // service code 101
	}

	/** A swipe whose card allows cash back on a terminal that offers it (DF0A 02, not the Elavon one): the point of sale gives 5.00. */
	@Test
	public void swipedSaleGivesTheCashBackTheCardAllows() throws Exception {
		yeseft.terminal.terminalData.put("EVALAN_FLAG", Boolean.FALSE);
		yeseft.terminal.terminalData.put("DF0A", new STSBerTlv("DF0A", 1, new byte[] { 0x02 }));
		manager.transactionProgressData.HostedEVT = true;
		manager.view = new NullView() {
			public int askCashBackAmount(String question) {
				return 500;
			}

			public int getSignatureVerification() {
				return SIGNATURE_OK;
			}
		};
		try {
			pinPad("card=swipe");
			TransactionResponse response = request("SWIPE-CB", TransactionRequest.ISO_GOODSnSERVICES, 1000);
			assertEquals(1, response.getTxnResult());
			assertTrue(RequestResponseParser.prepareResponse(response).contains("\n38=15.00\n39=5.00\n"));
		} finally {
			manager.transactionProgressData.HostedEVT = false;
			yeseft.terminal.terminalData.put("EVALAN_FLAG", Boolean.TRUE);
			yeseft.terminal.terminalData.put("DF0A", new STSBerTlv("DF0A", 1, new byte[] { 0x00 }));
		}
	}

	/**
	 * A contactless sale approved; above the contactless CVM limit (DF8F03.WP, 30.00) the attendant checks the
	 * cardholder's signature: the point of sale (hosted, here a view that rejects it) declines it.
	 */
	@Test
	public void contactlessSaleApprovedItsSignatureCheckedAboveTheCvmLimit() throws Exception {
		pinPad("card=contactless");
		TransactionResponse response = request("CTLS-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		assertEquals(1, response.getTxnResult());
		assertEquals(7, response.getPosEntryMode());
		InitializingEVT.ENVIRONMENT = 1; // attended, as home's configuration
		manager.transactionProgressData.HostedEVT = true;
		manager.view = new NullView();
		try {
			pinPad("card=contactless");
			assertEquals(5, request("CTLS-2", TransactionRequest.ISO_GOODSnSERVICES, 4000).getTxnResult());
		} finally {
			manager.transactionProgressData.HostedEVT = false;
			InitializingEVT.ENVIRONMENT = 0;
		}
	}

	@Test
	public void pinBypassedChipSaleApprovedAndAWaitForACardCancelled() throws Exception {
		pinPad("card=chip", "pin=none");
		Thread operator = pinBypass(manager, 200);
		TransactionResponse bypassed = request("BYPASS-1", TransactionRequest.ISO_GOODSnSERVICES, 2000);
		operator.interrupt();
		assertEquals(1, bypassed.getTxnResult());
		assertEquals("1E0300", manager.terminalTxnCommandsiPP350.getPopulateDataTable().get("9F34")); // signature instead of the PIN

		pinPad("card=none");
		later(1500, () -> manager.isTransactionAborted = true);
		assertEquals(9, request("CANCEL-1", TransactionRequest.ISO_GOODSnSERVICES, 1000).getTxnResult());
	}

	@Test
	public void socketPointOfSaleAnsweredOnItsConnectionUntilTheDispatcherCloses() throws Exception {
		pinPad("card=chip");
		EVTRequestDispatcher dispatcher = socketDispatcher();
		int port = socketPort;
		Socket pos = connect(port);
		try {
			String approved = answer(pos, "1=SK-1\n2=0\n3=10.00\n99=0\n");
			assertTrue(approved, approved.startsWith("1=5\n2=0\n3=1\n4=") && approved.endsWith("98=SK-1\n99=0\n"));
			String declined = answer(pos, "1=SK-2\n2=0\n3=90.00\n99=0\n"); // on the same connection
			assertTrue(declined, declined.contains("\n3=5\n") && declined.endsWith("98=SK-2\n99=0\n"));
		} finally {
			pos.close();
			dispatcher.close();
		}
		Thread.sleep(200);
		try (Socket refused = new Socket("127.0.0.1", port)) {
			throw new AssertionError("the closed dispatcher still listens");
		} catch (ConnectException e) {
		}
	}

	/** YESpos' card batch: each record of an input-card-batch.csv sent to the client's socket, its answer a line of CardOutput-csv.csv. */
	@Test
	public void cardBatchAnsweredLineByLine() throws Exception {
		List<String> lines = cardBatch("B01,0,10.00,4111111111111111,1229\nB02,0,75.00,4111111111111111,1229\n");
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("B01,0,1,[0-9]{6}")); // approved, the authorisation code
		assertEquals("B02,0,4", lines.get(1)); // over the limit: declined online
	}

	/** A record with an empty last column (a trailing comma) is answered, and the records after it too; an empty amount is refused. */
	@Test
	public void cardBatchWithEmptyColumns() throws Exception {
		List<String> lines = cardBatch("B03,0,10.00,4111111111111111,1229,\nB04,0,,4111111111111111,1229\n");
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("B03,0,1,[0-9]{6}"));
		assertEquals("B04 Transaction can't be Processed because Amount is null", lines.get(1));
	}

	/** The lines of CardOutput-csv.csv once CSVHandler has sent each record of the batch to the socket dispatcher. */
	static List<String> cardBatch(String records) throws Exception {
		EVTRequestDispatcher dispatcher = socketDispatcher();
		String home = OSInjectionValidation.getYesPayhome();
		Path batch = Paths.get(home, "input-card-batch.csv");
		Files.write(batch, records.getBytes());
		connect(socketPort).close(); // the dispatcher listens
		try {
			CSVHandler.getInstance().readTransaction(batch.toString(), true);
		} finally {
			dispatcher.close();
		}
		return Files.readAllLines(Paths.get(home, "CardOutput-csv.csv"));
	}

	static int socketPort;

	/** The instance on the socket interface (0) at a free port (the configuration is read once): the class factory's dispatcher, its requests to the manager. */
	static EVTRequestDispatcher socketDispatcher() throws Exception {
		if (socketPort == 0) {
			try (ServerSocket free = new ServerSocket(0)) {
				socketPort = free.getLocalPort();
			}
			Path xml = Paths.get(OSInjectionValidation.getYesPayhome(), "conf/YESEFTConfiguration.xml");
			Files.write(xml, new String(Files.readAllBytes(xml)).replace("interface-method=\"1\"", "interface-method=\"0\"")
					.replaceAll(" port=\"\\d+\"", " port=\"" + socketPort + "\"").getBytes());
		}
		manager.isTransactionAborted = false; // as request() does: another test's cancel
		EVTRequestDispatcher dispatcher = new EVTClassFactory(null).getEVTRequestDispatcher();
		dispatcher.setTransactionHandler(manager);
		dispatcher.startListeningForRequest(null);
		return dispatcher;
	}

	/** A connection to the dispatcher's port, once its thread listens. */
	static Socket connect(int port) throws Exception {
		for (int i = 0;; i++, Thread.sleep(100))
			try {
				return new Socket("127.0.0.1", port);
			} catch (ConnectException e) {
				if (i > 50)
					throw e;
			}
	}

	static String answer(Socket pos, String request) throws Exception {
		pos.getOutputStream().write(request.getBytes());
		StringBuilder answer = new StringBuilder();
		byte[] buffer = new byte[4096];
		for (int n; !answer.toString().contains("99=0") && (n = pos.getInputStream().read(buffer)) > 0;)
			answer.append(new String(buffer, 0, n));
		return answer.toString();
	}
}
