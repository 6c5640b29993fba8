package yes.yeseft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fazecast.jSerialComm.SerialPort;

import MelviRo.drivers.SerialPort.VerifoneSerialDriverLinux;
import MelviRo.drivers.common.MelviRoSerialConnection;
import P2PE.HeartBeatProcessor;
import jpos.SwipedSaleTest;
import jpos.YESEFT;
import standin.PaymentServerStandIn;
import standin.VerifoneStandIn;
import sts.common.STSBerTlv;
import yes.util.Hex;
import yes.yeseft.server.plugins.impl.NullView;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.terminal.command.verifone.VerifoneRequestCommand;
import yes.yeseft.terminal.dataloader.verifone.VerifoneDataLoader;
import yes.yeseft.terminal.log.TerminalInitializerVerifone7816;
import yes.yeseft.terminal.responseparser.verifone.VerifoneCommandResponseParser;
import yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper;

/**
 * A Verifone VX820-CTLS as the client's manager runs it (without its window): the start reads the PIN pad's
 * terminal information and loads its configuration, and card transactions run through VerifoneTransactionWrapper
 * against the Verifone stand-in (one card, chosen by its arguments) on a socat pty pair and the payment server
 * stand-in (limit 5000).
 */
public class VerifoneSaleTest {

	static PaymentServerStandIn payment;
	static int port;
	static YESEFT yeseft;
	static EVTTransactionManager manager;
	static Process socat;
	static FileInputStream holder;
	static final Map<String, String> card = new LinkedHashMap<>();
	static File ped;
	static String home;

	/** The client's serial driver on the pty (which the port list of the driver's own open does not list). */
	static class PtyDriver extends VerifoneSerialDriverLinux {
		@Override
		public synchronized void open() throws IOException {
			serialPort = SerialPort.getCommPort(connection.getPortName());
			serialPort.openPort();
			serialPort.setComPortParameters(connection.getBaudRate(), 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			portOut = serialPort.getOutputStream();
			portIn = serialPort.getInputStream();
			serialPort.addDataListener(this);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeTrue(new File("/usr/bin/socat").exists());
		payment = new PaymentServerStandIn("urn:epostransaction", new Properties());
		payment.setAmountLimit(5000);
		port = payment.start(0);
		home = SwipedSaleTest.home("http://127.0.0.1:" + port + "/rpc");
		Properties terminal = new Properties();
		try (FileInputStream in = new FileInputStream(home + "/properties/terminal.properties")) {
			terminal.load(in);
		}
		terminal.setProperty("pinpad.name", "Verifone VX820-CTLS");
		try (FileOutputStream out = new FileOutputStream(home + "/properties/terminal.properties")) {
			terminal.store(out, null);
		}
		// the Visa application's floor limit (5.00), loaded into the PIN pad with the configuration
		Files.write(Paths.get(home, "properties/terminal.emv.properties"), "terminal.tag.9F1B.V.value=000001F4\n".getBytes(), StandardOpenOption.APPEND);
		File dir = Files.createTempDirectory("pty").toFile();
		ped = new File(dir, "ped");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/p0", "pty,raw,echo=0,link=" + dir + "/p1").start();
		for (int i = 0; i < 50 && !new File(dir, "p1").exists(); i++)
			Thread.sleep(100);
		String client = new File(dir, "p0").getCanonicalPath(), device = new File(dir, "p1").getCanonicalPath();
		// the pty stays open while the client closes and opens the port at the PIN pad's restart
		holder = new FileInputStream(client);
		card.put("card", "chip");
		card.put("store", ped.getPath());
		VerifoneStandIn standIn = new VerifoneStandIn(card);
		Thread pinPad = new Thread(() -> {
			try (FileInputStream in = new FileInputStream(device); FileOutputStream out = new FileOutputStream(device)) {
				standIn.serve(new java.io.BufferedInputStream(in), out);
			} catch (IOException e) {
			}
		});
		pinPad.setDaemon(true);
		pinPad.start();

		yeseft = new YESEFT();
		YeseftContext context = new YeseftContext();
		context.setYeseft(yeseft);
		context.setConfig(new Configuration());
		context.setView(new NullView());
		manager = new EVTTransactionManager(context);
		// no screen: the start's messages go to the view
		manager.transactionProgressData.evtScreenEnable = false;
		// the client's start for a Verifone PIN pad: the link first, the terminal log, the device service, the
		// terminal information, the configuration load
		EVTTransactionManager.IPPRAM_IP = false;
		manager.driverManager = new PtyDriver();
		manager.driverManager.setEvtTransactionManagerObject(manager);
		manager.driverManager.setConnection(new MelviRoSerialConnection(client, 115200));
		manager.driverManager.open();
		manager.terminalInitializerVerifone7816 = new TerminalInitializerVerifone7816(home);
		yeseft.open(home);
		yeseft.claim(5000);
		yeseft.setDeviceEnabled(true);
		VerifoneTransactionWrapper.getTerminalInfoData(manager.driverManager);
		manager.initializingVerifone(home, new VerifoneDataLoader(manager.driverManager, yeseft));
	}

	@AfterClass
	public static void stop() throws Exception {
		if (socat == null)
			return;
		manager.driverManager.closeConnection();
		yeseft.close();
		payment.stop();
		holder.close();
		socat.destroy();
	}

	static TransactionResponse request(String reference, int type, int amount) throws Exception {
		try {
			return IPP350SaleTest.request(manager, reference, type, amount);
		} finally {
			manager.resetRequestData(); // as the point of sale's dispatcher does once it answered
		}
	}

	@Test
	public void startReadsTheTerminalInformationAndLoadsTheConfiguration() throws Exception {
		assertEquals("6.7.1.0", HeartBeatProcessor.PEDfirmwareVersion);
		assertEquals("12345678", EVTTransactionManager.VerifonePinpadSerialNumber);
		for (String file : new String[] { "TRMDOL.CFG", "CARDAPP.CFG", "CONTLEMV.CFG", "ICCKEYS.KEY", "MAPP.CFG" })
			assertTrue(file, new File(ped, file).length() > 0);
		assertTrue(new String(Files.readAllBytes(new File(ped, "CARDAPP.CFG").toPath())).contains("PIN_TIMEOUT=30"));
		// the keys the PED's file lacked are appended each on a line of its own
		List<String> cardApp = Files.readAllLines(new File(ped, "CARDAPP.CFG").toPath());
		assertTrue(cardApp.toString(), cardApp.contains("PIN_TIMEOUT=30") && cardApp.contains("APPLICATION_SELECTION_TIMEOUT=30"));
		// a changed value of another length is written over the PED's, the line after it kept whole
		Path terminal = Paths.get(home, "properties/terminal.properties");
		String before = new String(Files.readAllBytes(terminal));
		Files.write(terminal, before.replace("pinVerification.class.timeout=30000", "pinVerification.class.timeout=120000").getBytes());
		try {
			manager.initializingVerifone(home, new VerifoneDataLoader(manager.driverManager, yeseft));
		} finally {
			Files.write(terminal, before.getBytes());
		}
		cardApp = Files.readAllLines(new File(ped, "CARDAPP.CFG").toPath());
		assertTrue(cardApp.toString(), cardApp.contains("PIN_TIMEOUT=120") && cardApp.contains("APPLICATION_SELECTION_TIMEOUT=30"));
		// each contactless group carries its own dataset's data: the Visa group the Visa TTQ and transaction limit
		String contactless = new String(Files.readAllBytes(new File(ped, "CONTLEMV.CFG").toPath()));
		assertTrue(contactless, contactless.contains("Name =VISA CONTACTLESS\n9F66=36004000\nTranLimit=10000\n"));
	}

	@Test
	public void chipSaleApprovedOnlineDeclinedOverTheLimitRefundedSignedPinBypassedAndOfferedDCC() throws Exception {
		card.put("card", "chip");
		TransactionResponse approved = request("VCHIP-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		assertEquals(1, approved.getTxnResult());
		assertTrue(approved.getAuthCode().matches("[0-9]{6}")); // the stand-in's authorisation code
		assertEquals(5, approved.getPosEntryMode());
		assertEquals("E3", yeseft.terminal.iccData.get("RESPONSETEMPLATE")); // the card's TC on the host's answer
		assertEquals(4, request("VCHIP-2", TransactionRequest.ISO_GOODSnSERVICES, 9000).getTxnResult());
		assertEquals("E5", yeseft.terminal.iccData.get("RESPONSETEMPLATE"));
		// under the floor limit the card approves offline (TC in E3): approved offline and captured
		assertEquals(2, request("VFLOOR-1", TransactionRequest.ISO_GOODSnSERVICES, 300).getTxnResult());
		assertEquals("E3", yeseft.terminal.iccData.get("RESPONSETEMPLATE"));
		assertEquals(1, request("VREFUND-1", TransactionRequest.ISO_REFUND, 1000).getTxnResult());
		// a card that asks no PIN: the cardholder signs, and without a screen the signature stands accepted
		card.put("pin", "none");
		TransactionResponse signed = request("VSIGN-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		card.remove("pin");
		assertEquals(1, signed.getTxnResult());
		assertEquals("1E0300", yeseft.terminal.iccData.get("9F34"));
		// PIN Bypass while the PIN pad waits for the PIN: the cardholder signs instead
		Thread operator = IPP350SaleTest.pinBypass(manager, 100);
		TransactionResponse bypassed = request("VBYPASS-1", TransactionRequest.ISO_GOODSnSERVICES, 2000);
		operator.interrupt();
		assertEquals(1, bypassed.getTxnResult());
		assertEquals("1E0300", yeseft.terminal.iccData.get("9F34"));
		// DCC on (last: the wrapper keeps its DCC state): the payment server stand-in's rate table offers USD for the
		// card, the cardholder answers on the DCC page
		Properties rates = new Properties();
		rates.load(new java.io.FileReader(new File("home/properties/standin-dcc.properties")));
		payment.setDccRates(rates);
		yeseft.getEFTMerchantDataset().setDCCFlag(true);
		try {
			card.put("dcc", "accept");
			assertEquals(1, request("VDCC-1", TransactionRequest.ISO_GOODSnSERVICES, 1000).getTxnResult());
			assertEquals("GBP 10.00 = USD 12.70", manager.offerStr);
			assertTrue(manager.isDccOfferAccepted()); // authorised and captured in USD
			assertEquals("0840", yeseft.terminal.iccData.get("5F2A"));
			card.put("dcc", "decline");
			assertEquals(1, request("VDCC-2", TransactionRequest.ISO_GOODSnSERVICES, 1000).getTxnResult());
			assertFalse(manager.isDccOfferAccepted());
		} finally {
			yeseft.getEFTMerchantDataset().setDCCFlag(false);
			card.remove("dcc");
		}
	}

	/** A chip card that allows cash back (its C1 01) on a terminal that offers it (DF0A 02): the point of sale gives 5.00. */
	@Test
	public void chipSaleGivesTheCashBackTheCardAllows() throws Exception {
		card.put("card", "chip");
		card.put("cashback", "allow");
		yeseft.terminal.terminalData.put("DF0A", new STSBerTlv("DF0A", 1, new byte[] { 0x02 }));
		manager.transactionProgressData.HostedEVT = true;
		manager.view = new NullView() {
			public int askCashBackAmount(String question) {
				return 500;
			}
		};
		try {
			TransactionResponse response = request("VCB-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
			assertEquals(1, response.getTxnResult());
			assertTrue(RequestResponseParser.prepareResponse(response).contains("\n38=15.00\n39=5.00\n"));
		} finally {
			manager.transactionProgressData.HostedEVT = false;
			yeseft.terminal.terminalData.put("DF0A", new STSBerTlv("DF0A", 1, new byte[] { 0x00 }));
			card.remove("cashback");
		}
	}

	/**
	 * The payment server out of reach: the terminal decides a chip sale in the issuer's place (home's stand-in action
	 * codes): approved offline up to its stand-in floor limit (25.00), the card's TC on its answer 00; declined above it.
	 */
	@Test
	public void chipSaleDecidedByTheTerminalWhenThePaymentServerIsOutOfReach() throws Exception {
		card.put("card", "chip");
		payment.stop();
		try {
			TransactionResponse approved = request("VSTANDIN-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
			assertEquals(2, approved.getTxnResult());
			assertEquals("E3", yeseft.terminal.iccData.get("RESPONSETEMPLATE"));
			assertEquals(5, request("VSTANDIN-2", TransactionRequest.ISO_GOODSnSERVICES, 9000).getTxnResult());
			assertEquals("E5", yeseft.terminal.iccData.get("RESPONSETEMPLATE"));
		} finally {
			payment.start(port);
		}
	}

	/**
	 * Above the contactless CVM limit (DF8F03.WP, 30.00) the attendant checks the cardholder's signature: the point of
	 * sale (hosted, here a view that rejects it) declines it; below the limit the sale is approved without the check.
	 */
	@Test
	public void contactlessSaleAboveTheCvmLimitAsksTheSignature() throws Exception {
		card.put("card", "contactless");
		InitializingEVT.ENVIRONMENT = 1; // attended, as home's configuration
		manager.transactionProgressData.HostedEVT = true;
		try {
			assertEquals(5, request("VCVM-1", TransactionRequest.ISO_GOODSnSERVICES, 4000).getTxnResult());
			assertEquals(1, request("VCVM-2", TransactionRequest.ISO_GOODSnSERVICES, 1000).getTxnResult());
		} finally {
			manager.transactionProgressData.HostedEVT = false;
			InitializingEVT.ENVIRONMENT = 0;
		}
	}

	@Test
	public void contactlessAndSwipedSalesAuthorised() throws Exception {
		card.put("card", "contactless");
		TransactionResponse contactless = request("VCTLS-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		assertEquals(1, contactless.getTxnResult());
		assertEquals(7, contactless.getPosEntryMode());
		card.put("card", "swipe");
		TransactionResponse swiped = request("VSWIPE-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		// approved, the signature to be checked: without a screen or a hosted point of sale no one is asked
		assertEquals(8, swiped.getTxnResult());
		assertEquals(2, swiped.getPosEntryMode());
		assertTrue(swiped.getAuthCode().matches("[0-9]{6}"));
	}

	@Test
	public void cardKeyedOnThePinPad() throws Exception {
		card.put("card", "none");
		IPP350SaleTest.later(1500, () -> manager.btManualEntryActionPerformed(null));
		TransactionRequest request = new TransactionRequest();
		request.setTxnType(TransactionRequest.ISO_GOODSnSERVICES);
		request.setAmount(1500);
		request.setTxnReference("VCNP-1");
		request.setCnpIndicator(true);
		manager.isTransactionAborted = false;
		TransactionResponse keyed = manager.handleTransactionRequest(request);
		manager.resetRequestData();
		// approved, the AVS details (security code, address, zip code keyed on the PIN pad) to be confirmed
		assertEquals(18, keyed.getTxnResult());
		assertEquals(0x51, keyed.getPosEntryMode());
		assertTrue(String.valueOf(yeseft.terminal.iccData.get("AVSDetails")).startsWith("123"));
	}

	@Test
	public void aWaitForACardCancelled() throws Exception {
		card.put("card", "none");
		IPP350SaleTest.later(1500, () -> manager.btCancelActionPerformed(null));
		long start = System.currentTimeMillis();
		assertEquals(9, request("VCANCEL-1", TransactionRequest.ISO_GOODSnSERVICES, 1000).getTxnResult());
		assertTrue(System.currentTimeMillis() - start < 10000); // not the card inactivity timeout
	}

	/**
	 * The rules the transactions rest on: the contactless reader only within its limit (DF8405, 100.00); online PIN
	 * for a TVR with its bit, not without; a command longer than a frame in chained frames, a chained reply joined.
	 */
	@Test
	public void contactlessLimitOnlinePinAndChainedFrames() throws Exception {
		assertTrue(yeseft.getWrapper().isAmountValidForCTLSTransaction(10000));
		assertFalse(yeseft.getWrapper().isAmountValidForCTLSTransaction(10001));
		yeseft.terminal.iccData.clear();
		yeseft.terminal.iccData.put("95", "0000040000");
		assertTrue(yeseft.getWrapper().checkCardOnlineSupported());
		yeseft.terminal.iccData.put("95", "0000000000");
		assertFalse(yeseft.getWrapper().checkCardOnlineSupported());

		byte[] display = new VerifoneRequestCommand(yeseft).displayMessage("x".repeat(300), "");
		assertEquals(0x01, display[1]); // the first frame of the chain
		assertEquals(0xFE, display[2] & 0xFF);
		int second = 3 + 0xFE + 1;
		assertEquals(0x00, display[second + 1]);
		assertEquals(0, Hex.calculateLRC(Hex.copy(display, second, display.length - second)));
		assertTrue(manager.driverManager instanceof VerifoneSerialDriverLinux
				&& ((VerifoneSerialDriverLinux) manager.driverManager).isNotify(display, display.length));

		byte[] first = frame(0x01, Hex.fromString("E00848020300"));
		byte[] last = frame(0x00, Hex.fromString("5F220141" + "9000"));
		yeseft.terminal.iccData.clear();
		new VerifoneCommandResponseParser(yeseft).parseResponse(Hex.append(first, last));
		assertEquals("0300", yeseft.terminal.iccData.get("48"));
		assertEquals("9000", yeseft.terminal.iccData.get("RESPONSETAG"));
	}

	static byte[] frame(int pcb, byte[] data) {
		byte[] frame = Hex.append(new byte[] { 0x01, (byte) pcb, (byte) data.length }, data);
		return Hex.append(frame, new byte[] { Hex.calculateLRC(frame) });
	}
}
