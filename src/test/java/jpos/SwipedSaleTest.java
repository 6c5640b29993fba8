package jpos;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Test;

import standin.PaymentServerStandIn;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * A swiped sale through YESEFT (opened on a copy of home/ as the upgrade tool opens it), YESEFTTransaction and
 * the Elavon connector, against the payment server stand-in (limit 5000) on a free loopback port.
 * EPOSTransactionClient reads its urls once per JVM: this test and EPOSTransactionClientTest need a JVM each.
 */
public class SwipedSaleTest {

	static final String TRACK2 = ";4111111111111111=29121011234500000000?";
	YESEFT yeseft;
	EVTTransactionManager manager;

	/** The caller's part: the request, amount, swiped entry mode (2) and reference; then the transaction. */
	int sale(String reference, long amount) throws Exception {
		TransactionRequest request = new TransactionRequest();
		request.setTxnType(TransactionRequest.ISO_GOODSnSERVICES);
		request.setAmount((int) amount);
		request.setTxnReference(reference);
		manager.request = request;
		set("9F02", amount);
		set("9F39", 2);
		yeseft.terminal.terminalData.put("DF08", new STSBerTlv("DF08", reference.length(), reference.getBytes()));
		yeseft.getYESEFTTransaction().open(yeseft.terminal);
		yeseft.getYESEFTTransaction().startTransaction(reference, TRACK2.getBytes());
		return result();
	}

	/** The attendant's answer (2 accept, 0 decline) to a sale awaiting it. */
	int attendant(String reference, int action) throws Exception {
		yeseft.terminal.terminalData.put("DF0B", new STSBerTlv("DF0B", 1, new byte[] { (byte) action }));
		yeseft.getYESEFTTransaction().continueTransaction(reference, TRACK2.getBytes());
		return result();
	}

	void set(String tag, long value) throws Exception {
		STSBerTlv tlv = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, tag);
		tlv.setReadWrite();
		tlv.setValue(value);
	}

	int result() {
		return STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "DF07").getValue()[0];
	}

	/** The manager of the client's start, on a context of the device service and the default configuration. */
	public static EVTTransactionManager manager(YESEFT yeseft) {
		YeseftContext context = new YeseftContext();
		context.setYeseft(yeseft);
		context.setConfig(new Configuration());
		return new EVTTransactionManager(context);
	}

	/** A copy of home/ at MELVIRO_HOME (set by an earlier test of this JVM, by the pom, or a temporary one), its payment server the stand-in. */
	public static String home(String url) throws Exception {
		String home = OSInjectionValidation.getYesPayhome();
		if (home == null) {
			home = System.getenv("MELVIRO_HOME") != null ? System.getenv("MELVIRO_HOME") : Files.createTempDirectory("home").toString();
			System.setProperty("MELVIRO_HOME", home);
		}
		Path src = new File("home").toPath();
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = new File(home, src.relativize(p).toString()).toPath();
				if (Files.isDirectory(p))
					Files.createDirectories(t);
				else
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		try (FileWriter out = new FileWriter(new File(home, "properties/epostransaction.properties"))) {
			out.write("namespace=urn:epostransaction\nurl=" + url + "\nstandbyUrl=" + url + "\n");
		}
		return home;
	}

	@Test
	public void saleUnderTheLimitApprovedOverItDeclinedCancelledOneReversed() throws Exception {
		PaymentServerStandIn standIn = new PaymentServerStandIn("urn:epostransaction", new Properties());
		standIn.setAmountLimit(5000);
		String url = "http://127.0.0.1:" + standIn.start(0) + "/rpc";
		try {
			String home = home(url);
			yeseft = new YESEFT();
			yeseft.open(home);
			yeseft.claim(5000);
			yeseft.setDeviceEnabled(true);
			manager = manager(yeseft);

			assertEquals(8, sale("REF-1", 1000)); // approved, awaiting the attendant
			assertEquals("000001", new String(STSEMVRegistry.getBerTlv(yeseft.terminal.issuerData, "89").getValue())); // the stand-in's first code
			assertEquals(1, attendant("REF-1", 2)); // accepted: approved online, captured
			assertEquals(4, sale("REF-2", 9000)); // declined online, captured
			assertEquals(8, sale("REF-3", 1000));
			assertEquals(5, attendant("REF-3", 0)); // the attendant cancels: reversed
			String reversal = "<EMVAuthorisationRequest><TransReferenceNumber>REF-3</TransReferenceNumber><DoReversal>True</DoReversal></EMVAuthorisationRequest>";
			assertEquals(5, new EPOSTransactionClient().reverseEPOSTransaction(reversal).getStatus()); // already reversed
			yeseft.close();
		} finally {
			standIn.stop();
		}
	}
}
