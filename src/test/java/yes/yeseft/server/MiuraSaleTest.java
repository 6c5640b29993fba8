package yes.yeseft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.Miura.FirmwareUpgrade.miuraUpgradeConstants;
import MelviRo.Miura.Transaction.MiuraTransactionHandler;
import jpos.SwipedSaleTest;
import jpos.YESEFT;
import standin.MiuraStandIn;
import standin.PaymentServerStandIn;
import yes.yeseft.terminal.log.TerminalInitializerVerifone7816;

/**
 * A Miura-CTLS PIN pad as the client's manager starts and uses it (without its window): the Miura stand-in on
 * a socat pty pair, the payment server stand-in (limit 5000). The start resets it, loads the MPI upgrade and
 * the EMV configuration of the home and starts the key injection its key status asks for; contactless sales
 * and refunds run through MiuraTransactionHandler; Cancel aborts the PIN pad's wait for a card.
 */
public class MiuraSaleTest {

	static PaymentServerStandIn payment;
	static YESEFT yeseft;
	static EVTTransactionManager manager;
	static String home;
	static Process link;

	@BeforeClass
	public static void open() throws Exception {
		Assume.assumeTrue("socat is needed for the PIN pad's serial port", new File("/usr/bin/socat").exists());
		payment = new PaymentServerStandIn("urn:epostransaction", new Properties());
		payment.setAmountLimit(5000);
		home = SwipedSaleTest.home("http://127.0.0.1:" + payment.start(0) + "/rpc");
		// a Miura-CTLS; its commands carry the terminal id in BCD: a numeric one
		Files.write(new File(home, "properties/terminal.properties").toPath(),
				Files.readString(new File(home, "properties/terminal.properties").toPath()).replaceAll("pinpad.name=.*", "pinpad.name=Miura-CTLS").getBytes());
		Files.write(new File(home, "properties/terminal.emv.properties").toPath(), Files.readString(new File(home, "properties/terminal.emv.properties").toPath())
				.replaceAll("9F1C.value=.*", "9F1C.value=3132333435363738").getBytes());
		yeseft = new YESEFT();
		manager = SwipedSaleTest.manager(yeseft);
		// the client's start for a Miura-CTLS: the terminal log before the device service
		manager.terminalInitializerVerifone7816 = new TerminalInitializerVerifone7816(home);
		EVTTransactionManager.Miura = true;
		manager.Miura_CTLS = true;
		manager.instanceDir = home;
		yeseft.open(home);
		yeseft.claim(5000);
		yeseft.setDeviceEnabled(true);
		manager.spcMiura = new SerialPortConnectionForMuira(manager, home);
		manager.spcMiura.portName = pinPad("card=contactless");
		manager.spcMiura.open(home);
		manager.mtxnHandler = new MiuraTransactionHandler(manager, yeseft, home, manager.spcMiura);
	}

	@AfterClass
	public static void close() throws Exception {
		if (link == null)
			return;
		link.destroy();
		yeseft.close();
		payment.stop();
		for (String file : new String[] { "terminal.properties", "terminal.emv.properties" })
			Files.copy(new File("home/properties", file).toPath(), new File(home, "properties/" + file).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The PIN pad (the stand-in, holding what the arguments give) on a new pty pair: the client's end. */
	static String pinPad(String... args) throws Exception {
		if (link != null)
			link.destroy();
		Path dir = Files.createTempDirectory("miura");
		link = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/p0", "pty,raw,echo=0,link=" + dir + "/p1").start();
		for (int i = 0; i < 50 && !new File(dir + "/p1").exists(); i++)
			Thread.sleep(100);
		MiuraStandIn standIn = new MiuraStandIn(MiuraStandIn.settings(args));
		String device = dir + "/p1";
		Thread t = new Thread(() -> {
			try (FileInputStream in = new FileInputStream(device); FileOutputStream out = new FileOutputStream(device)) {
				standIn.serve(in, out);
			} catch (Exception e) {
				// the link ended
			}
		});
		t.setDaemon(true);
		t.start();
		return dir + "/p0";
	}

	static TransactionResponse request(String reference, int type, int amount) throws Exception {
		return IPP350SaleTest.request(manager, reference, type, amount);
	}

	/** The client's Miura start on a PIN pad holding a contactless card and the given arguments, with the MPI 1-60 files in the home's FirmwareUpgrade, removed afterwards. */
	static void startWithTheMPIFile(String pinPadArgument) throws Exception {
		File firmware = new File(System.getenv("MELVIRO_HOME"), "FirmwareUpgrade");
		new File(firmware, "Firmware").mkdirs();
		new File(firmware, "Configuration").mkdirs();
		Files.write(new File(firmware, "Firmware/M000-MPI-V1-60.tar").toPath(), new byte[4000]);
		Files.write(new File(firmware, "Configuration/M000-MPI-CONF-V1-60.tar").toPath(), new byte[1000]);
		miuraUpgradeConstants.SLEEP_TIME = 0;
		manager.spcMiura.closeConnection();
		manager.spcMiura.portName = pinPad("card=contactless", pinPadArgument);
		manager.spcMiura.makeNewObject();
		manager.spcMiura.open(home);
		try {
			manager.startMiura(yeseft);
		} finally {
			for (String file : new String[] { "Firmware/M000-MPI-V1-60.tar", "Configuration/M000-MPI-CONF-V1-60.tar", "Firmware", "Configuration", "" })
				new File(firmware, file).delete();
		}
	}

	@Test
	public void startResetsUpgradesConfiguresAndStartsTheKeyInjection() throws Exception {
		startWithTheMPIFile("keys=needed");
		assertEquals("12345678", manager.spcMiura.getMiuraSerialNo());
		// the MPI file was streamed: the PIN pad took it at the reset after the configuration
		manager.spcMiura.reset("\0");
		assertEquals("1-60", manager.spcMiura.getMiuraMPIVersion());
		assertTrue(manager.spcMiura.selectFile1("emv.cfg", "\0").contains("9000"));
		// the key injection read the PIN pad's files, then stopped at the key change service (its client's strings are blank)
		assertTrue(manager.spcMiura.selectFile1("terminal.crt", "\0").contains("9000"));
		assertTrue(SerialPortConnectionForMuira.rkiprocessError);
	}

	@Test
	public void startKeepsAnMPINewerThanTheFile() throws Exception {
		startWithTheMPIFile("mpi=2-5");
		// the PIN pad's MPI 2-5 is newer than the file's 1-60: it is not loaded
		manager.spcMiura.reset("\0");
		assertEquals("2-5", manager.spcMiura.getMiuraMPIVersion());
	}

	@Test
	public void contactlessSaleApprovedOverTheLimitDeclinedRefundApprovedOffline() throws Exception {
		manager.spcMiura.portName = pinPad("card=contactless");
		TransactionResponse approved = request("CTLS-1", TransactionRequest.ISO_GOODSnSERVICES, 1000);
		assertEquals(1, approved.getTxnResult());
		assertTrue(approved.getAuthCode().matches("[0-9]{6}")); // the stand-in's authorisation code
		assertEquals(7, approved.getPosEntryMode());
		assertEquals(5, request("CTLS-2", TransactionRequest.ISO_GOODSnSERVICES, 9000).getTxnResult());
		// the Elavon terminal approves a refund offline and captures it
		assertEquals(2, request("CTLS-3", TransactionRequest.ISO_REFUND, 1000).getTxnResult());
	}

	@Test
	public void cancelAbortsTheWaitForACard() throws Exception {
		manager.spcMiura.portName = pinPad("card=none");
		IPP350SaleTest.later(2000, () -> manager.isTransactionAborted = true);
		TransactionRequest request = new TransactionRequest();
		request.setTxnType(TransactionRequest.ISO_GOODSnSERVICES);
		request.setAmount(1000);
		request.setTxnReference("CANCEL-1");
		assertEquals(9, manager.handleTransactionRequest(request).getTxnResult());
	}
}
