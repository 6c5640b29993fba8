package yes.yeseft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileWriter;
import java.security.Permission;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.P2PENotificationStandIn;
import yes.yeseft.server.swingevt.EVTView;

/**
 * The P2PE heartbeat, the P2PE check, the PIN pad swap and a barcode payment's status queries as the client's
 * manager runs them (without its window, the point of sale told through the view), on the iPP350 stand-in in IP
 * mode and the payment server stand-in (limit 5000) of IPP350SaleTest.
 */
public class P2PETest {

	static EVTTransactionManager manager;
	static EVTView view = new EVTView();

	@BeforeClass
	public static void open() throws Exception {
		IPP350SaleTest.open();
		manager = IPP350SaleTest.manager;
		manager.instanceDir = System.getProperty("MELVIRO_HOME");
		view.setlogger(Logger.getLogger(P2PETest.class));
		manager.view = view;
		manager.transactionProgressData.evtScreenEnable = false;
	}

	@AfterClass
	public static void close() throws Exception {
		IPP350SaleTest.close();
	}

	@Test
	public void heartBeatSendsThePinPadsSerialNumberAndFirmwareVersion() throws Exception {
		P2PENotificationStandIn service = new P2PENotificationStandIn("/p2pe", null);
		try (FileWriter out = new FileWriter(manager.instanceDir + "/properties/P2PEconfig.properties")) {
			out.write("HeartBeatTime=1\nP2PE_URL=http://127.0.0.1:" + service.start(0) + "/p2pe\n");
		}
		IPP350SaleTest.pinPad("serial=SN1", "version=1607");
		manager.startHeartBeat("iPP350-UK-CTLS-IP");
		for (int i = 0; i < 50 && service.getNotifications().isEmpty(); i++)
			Thread.sleep(100);
		service.stop();
		assertEquals(Arrays.asList("IPP350 SN1 {\"messageTypeIdentifier\":\"HEARTBEAT\",\"paymentCaptureDeviceIdentifier\":\"0T1\","
				+ "\"deviceFirmwareVersionIdentifier\":\"1607\"}"), service.getNotifications());
	}

	@Test
	public void p2peMerchantNeedsAPinPadThatGaveItsSerialNumber() throws Exception {
		jpos.YESEFT yeseft = IPP350SaleTest.yeseft;
		yeseft.getEFTMerchantDataset().setP2PEFlag(false);
		manager.checkP2PE(""); // not a P2PE merchant: goes on without one
		assertFalse(manager.p2pedao.isP2PE_Flag());
		yeseft.getEFTMerchantDataset().setP2PEFlag(true);
		manager.checkP2PE("SN1");
		assertTrue(manager.p2pedao.isP2PE_Flag());
		System.setProperty("wrapper.working.dir", manager.instanceDir); // a service: no one at a screen
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission permission) {
			}
		});
		try {
			manager.checkP2PE("");
			fail("a P2PE client without a SRED PIN pad ends");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
			System.clearProperty("wrapper.working.dir");
			yeseft.getEFTMerchantDataset().setP2PEFlag(false);
		}
	}

	@Test
	public void anotherPinPadThanTheOneOfTheStartIsSeenAsSwapped() throws Exception {
		IPP350SaleTest.pinPad("serial=12345678");
		manager.checkPinPadSerialNumber();
		assertNull(view.getInstruction());
		IPP350SaleTest.pinPad("serial=SN2");
		manager.checkPinPadSerialNumber(); // said for 5 s; without the client's window and dispatcher no restart follows
		assertEquals("PINPAD_CHANGED", view.getInstruction());
		view.setInstruction(null);
	}

	@Test
	public void barcodePaymentsStatusIsQueriedUntilTheServerDecides() throws Exception {
		IPP350SaleTest.pinPad("card=none");
		assertEquals(8, barcodeSale("BC-1", 1000)); // awaiting the payer twice, then approved (the signature check no one is asked here)
		assertEquals(4, barcodeSale("BC-2", 9000)); // then declined over the stand-in's limit
	}

	static int barcodeSale(String reference, int amount) throws Exception {
		TransactionRequest request = new TransactionRequest();
		request.setTxnType(TransactionRequest.ISO_GOODSnSERVICES);
		request.setAmount(amount);
		request.setTxnReference(reference);
		request.setCardNumber("281234567890123456");
		request.setExpiryDate(new java.text.SimpleDateFormat("MMyy").parse("1229"));
		request.setPaymentIdentifier("029");
		return manager.handleTransactionRequest(request).getTxnResult();
	}
}
