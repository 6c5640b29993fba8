package yes.yeseft.server.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Test;

import standin.PaymentServerStandIn;
import yes.yeseft.server.EVTInstanceManager;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.services.objects.YESEFTTransactionLog;

/**
 * X and Z reports (requests 36, 37) on the internet server, from the transaction log its manager keeps: after two
 * approved card-not-present sales (Visa, Mastercard), a declined one and a refund, the X report gives each scheme's
 * sale and refund counts and totals (the declined sale in none); the Z report the same, and then the batch is a new
 * one with zero totals.
 */
public class BatchReportTest {

	int port;
	Path home;

	String send(String request) throws Exception {
		return InternetServerTest.send(port, request + "|104=M1|105=GBP|99=0");
	}

	/** The report text ReportFormatter wrote last into the instance's terminal log. */
	String report() throws Exception {
		String log = new String(Files.readAllBytes(home.resolve("INSTANCE_01/logs/TerminalInitializer.log")));
		return log.substring(log.lastIndexOf("reportString::"));
	}

	/** A scheme's block of the report: its name and the four total lines. */
	static String scheme(String report, String scheme) {
		String[] lines = report.substring(report.indexOf("\n" + scheme + "\n") + 1).split("\n");
		return String.join("\n", java.util.Arrays.copyOf(lines, 5)).replaceAll(" +", " ");
	}

	@Test
	public void xReportGivesTheBatchTotalsPerSchemeZReportThenStartsANewBatch() throws Exception {
		PaymentServerStandIn standIn = new PaymentServerStandIn("urn:epostransaction", new Properties());
		standIn.setAmountLimit(5000);
		home = InternetServerTest.instanceHome(standIn, x -> x);
		try {
			InternetServer.main(new String[0]);
			String status = EVTInstanceManager.getInstance(home.toString()).getFileName();
			for (int n = 0; n < 60 && !new String(Files.readAllBytes(new File(status).toPath())).contains("status=\"1\""); n++)
				Thread.sleep(500);
			port = ConfigReaderFactory.getInstance().readConfig().getRequestPort(10000);
			String card = "|5=4111111111111111|6=1229|12=1", mastercard = "|5=5100000000000008|6=1229|12=1";
			assertTrue(send("1=S-1|2=0|3=10.00" + card).contains("\n3=1\n"));
			assertTrue(send("1=S-2|2=0|3=25.50" + mastercard).contains("\n3=1\n"));
			assertTrue(send("1=S-3|2=0|3=90.00" + card).contains("\n3=4\n"));
			assertTrue(send("1=S-4|2=20|3=4.00" + card).contains("\n3=2\n")); // the Elavon terminal approves a refund offline

			assertTrue(send("1=X-1|2=36").contains("\n3=1\n"));
			String xReport = report();
			assertTrue(xReport, xReport.startsWith("reportString::X-REPORT\nBATCH 1\n"));
			assertEquals("VISA\nTOTAL SALE AMOUNT 10.00\nTOTAL SALE COUNT 1\nTOTAL REFUND AMOUNT 4.00\nTOTAL REFUND COUNT 1", scheme(xReport, "VISA"));
			assertEquals("MASTERCARD\nTOTAL SALE AMOUNT 25.50\nTOTAL SALE COUNT 1\nTOTAL REFUND AMOUNT 0.00\nTOTAL REFUND COUNT 0", scheme(xReport, "MASTERCARD"));

			assertTrue(send("1=Z-1|2=37").contains("\n3=1\n"));
			String zReport = report();
			assertEquals(xReport.replace("X-REPORT", "Z-REPORT"), zReport.substring(0, xReport.length()));
			try (FileReader in = new FileReader(home.resolve("INSTANCE_01/conf/YESEFTTransactionLog.xml").toFile())) {
				YESEFTTransactionLog log = YESEFTTransactionLog.unmarshal(in);
				assertEquals(2, log.getBatchNo());
				assertEquals(0, log.getYESEFTTransactionCount() + log.getTotalDebits() + log.getTotalCredits() + log.getDeclinedNoTrans());
			}
			assertTrue(send("1=X-2|2=36").contains("\n3=1\n"));
			String next = report().replaceAll(" +", " ");
			assertTrue(next, next.startsWith("reportString::X-REPORT\nBATCH 2\n") && next.contains("SUMMARY\nTOTAL SALE AMOUNT 0.00\nTOTAL SALE COUNT 0\n"));
		} finally {
			standIn.stop();
		}
	}
}
