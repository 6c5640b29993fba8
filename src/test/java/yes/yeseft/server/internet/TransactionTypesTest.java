package yes.yeseft.server.internet;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import org.junit.Test;

import standin.PaymentServerStandIn;
import yes.yeseft.server.EVTInstanceManager;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;

/**
 * The transaction types through the internet server (two instances: M1/T1 and M2/T2) and the payment server
 * stand-in (limit 5000, one gift card of 25.00): each request is answered with its own result.
 */
public class TransactionTypesTest {

	int port;

	String send(String reference, String fields) throws Exception {
		return InternetServerTest.send(port, "1=" + reference + "|" + fields + "|105=GBP|99=0");
	}

	boolean listening() {
		try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	static void assertHas(String answer, String... records) {
		for (String record : records)
			assertTrue(answer + " lacks " + record, ("\n" + answer).contains("\n" + record + "\n"));
	}

	@Test
	public void eachTypeAnsweredWithItsOwnResult() throws Exception {
		Properties cards = new Properties();
		cards.setProperty("6333330000000001", "2500");
		PaymentServerStandIn standIn = new PaymentServerStandIn("urn:epostransaction", cards);
		standIn.setAmountLimit(5000);
		Path home = InternetServerTest.instanceHome(standIn, x -> x);
		Files.write(home.resolve("INSTANCE_01/properties/terminal.properties"), "\naccountPayment.issuers=001\n".getBytes(), StandardOpenOption.APPEND);
		// instance 2: a copy of instance 1 with M2, T2
		InternetServerTest.copy(home.resolve("INSTANCE_01"), home.resolve("INSTANCE_02"));
		Path emv = home.resolve("INSTANCE_02/properties/terminal.emv.properties");
		Files.write(emv, new String(Files.readAllBytes(emv)).replace("9F16.value=4D31", "9F16.value=4D32").replace("9F1C.value=5431", "9F1C.value=5432").getBytes());
		Path xml = home.resolve("conf/YESEFTConfiguration.xml");
		String x = new String(Files.readAllBytes(xml));
		int i = x.lastIndexOf("<instance-configuration "), j = x.indexOf("</instance-configuration-list>");
		Files.write(xml, (x.substring(0, j) + x.substring(i, j).replace("instance-id=\"1\"", "instance-id=\"2\"") + x.substring(j)).getBytes());
		try {
			InternetServer.main(new String[0]);
			String status = EVTInstanceManager.getInstance(home.toString()).getFileName();
			for (int n = 0; n < 60 && new String(Files.readAllBytes(new File(status).toPath())).split("status=\"1\"").length < 3; n++)
				Thread.sleep(500);
			port = ConfigReaderFactory.getInstance().readConfig().getRequestPort(10000);
			for (int n = 0; n < 60 && !listening(); n++)
				Thread.sleep(500);
			String card = "5=4111111111111111|6=1229|12=1|104=M1";

			// two instances, each its own sale
			assertHas(send("A1", "2=0|3=10.00|" + card), "3=1", "12=M1", "13=T1");
			assertHas(send("B1", "2=0|3=11.00|5=4111111111111111|6=1229|12=1|104=M2"), "3=1", "12=M2", "13=T2");
			// pre-auth, its status, its completion by reference; a completion of nothing is not captured
			assertHas(send("P1", "2=1|3=20.00|" + card), "3=1");
			assertHas(send("P2", "2=34|97=P1|104=M1"), "3=1", "97=P1");
			assertHas(send("P3", "2=2|3=15.00|97=P1|104=M1"), "3=1");
			assertHas(send("P4", "2=33|3=15.00|97=NONE|104=M1"), "3=5");
			// cancel reverses once; a status check of nothing has no result of the last request
			assertHas(send("C1", "2=3|97=A1|104=M1"), "3=1");
			assertHas(send("C2", "2=3|97=A1|104=M1"), "3=26");
			assertHas(send("C3", "2=34|97=NONE|104=M1"), "3=0");
			// cash back answers its cash amount, and is cleared for the next sale
			assertHas(send("K1", "2=9|3=10.00|4=5.00|" + card), "3=1", "39=5.00");
			assertTrue(!send("K2", "2=0|3=10.00|" + card).contains("39="));
			// over the limit declined; account verification without an amount; check card answers the card
			assertHas(send("D1", "2=0|3=90.00|" + card), "3=4");
			assertHas(send("V1", "2=58|" + card), "3=1");
			assertHas(send("H1", "2=30|" + card), "5=4111111111111111", "37=2912");
			assertHas(send("O1", "2=25|104=M1"), "3=1", "35=0"); // no offline approval stored
			// gift card: balance, sale, balance again; a credit card is not a gift card
			String gift = "5=6333330000000001|6=1229|12=1|104=M1";
			assertHas(send("G1", "2=55|" + gift), "3=1", "35=25.00");
			assertHas(send("G2", "2=51|3=10.00|" + gift), "3=1");
			assertHas(send("G3", "2=55|" + gift), "35=15.00");
			assertTrue(!send("G4", "2=51|3=10.00|" + card).contains("\n3=1\n"));
			// account payment: captured, its PGTR acknowledged by a second capture; an issuer not listed (002) takes none
			assertHas(send("AP1", "2=18|3=12.00|" + card), "3=2");
			assertHas(send("AP2", "2=18|3=12.00|5=5111111111111118|6=1229|12=1|104=M1"), "3=9");
			standIn.stop();
			assertHas(send("AP3", "2=18|3=12.00|" + card), "3=5"); // no answer to the capture
		} finally {
			standIn.stop();
		}
	}
}
