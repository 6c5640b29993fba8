package yes.yeseft.server.internet;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import org.junit.Test;

import standin.PaymentServerStandIn;
import yes.yeseft.server.EVTInstanceManager;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;

/**
 * The internet server on a copy of home/ with one instance (INSTANCE_01: home/'s terminal and datasets) and the
 * payment server stand-in (limit 5000): it listens on the configured port and hands a card-not-present sale to the
 * instance's transaction manager; a request for a merchant no instance serves is answered 27, one in an unknown
 * currency 40.
 */
public class InternetServerTest {

	static String send(int port, String request) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.getOutputStream().write(request.replace('|', '\n').getBytes());
			return new String(socket.getInputStream().readAllBytes());
		}
	}

	/**
	 * A copy of home/ in a temporary folder at MELVIRO_HOME, its payment server the stand-in, with an instance 1 as
	 * instance 0 (its properties, datasets and configuration entry, the configuration changed as the caller asks).
	 */
	public static Path instanceHome(PaymentServerStandIn standIn, UnaryOperator<String> configuration) throws Exception {
		String url = "http://127.0.0.1:" + standIn.start(0) + "/rpc";
		Path home = Files.createTempDirectory("home");
		copy(new File("home").toPath(), home);
		try (FileWriter out = new FileWriter(home.resolve("properties/epostransaction.properties").toFile())) {
			out.write("namespace=urn:epostransaction\nurl=" + url + "\nstandbyUrl=" + url + "\n");
		}
		copy(home.resolve("properties"), home.resolve("INSTANCE_01/properties"));
		copy(home.resolve("datasets"), home.resolve("INSTANCE_01/datasets"));
		Path xml = home.resolve("conf/YESEFTConfiguration.xml"); // instance 1's entry: a copy of instance 0's
		String x = configuration.apply(new String(Files.readAllBytes(xml)).replace("<properties-dir>home<", "<properties-dir>" + home + "<"));
		int i = x.indexOf("<instance-configuration "), j = x.indexOf("</instance-configuration-list>");
		Files.write(xml, (x.substring(0, j) + x.substring(i, j).replace("instance-id=\"0\"", "instance-id=\"1\"") + x.substring(j)).getBytes());
		System.setProperty("MELVIRO_HOME", home.toString());
		return home;
	}

	static void copy(Path src, Path to) throws Exception {
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator)
				if (Files.isDirectory(p))
					Files.createDirectories(to.resolve(src.relativize(p).toString()));
				else
					Files.copy(p, to.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void saleHandedToTheInstanceOfItsMerchant() throws Exception {
		PaymentServerStandIn standIn = new PaymentServerStandIn("urn:epostransaction", new Properties());
		standIn.setAmountLimit(5000);
		Path home = instanceHome(standIn, x -> x);
		try {
			InternetServer.main(new String[0]);
			String status = EVTInstanceManager.getInstance(home.toString()).getFileName();
			for (int n = 0; n < 60 && !new String(Files.readAllBytes(new File(status).toPath())).contains("status=\"1\""); n++)
				Thread.sleep(500);
			int port = ConfigReaderFactory.getInstance().readConfig().getRequestPort(10000);
			String approved = send(port, "1=WEB-1|2=0|3=10.00|5=4111111111111111|6=1229|12=1|104=M1|105=GBP|99=0");
			assertTrue(approved, approved.contains("\n3=1\n") && approved.contains("12=M1"));
			String noInstance = send(port, "1=WEB-2|2=0|3=10.00|5=4111111111111111|6=1229|12=1|104=M2|105=GBP|99=0");
			assertTrue(noInstance, noInstance.contains("3=27\n"));
			String noCurrency = send(port, "1=WEB-3|2=0|3=10.00|5=4111111111111111|6=1229|12=1|104=M1|105=XXX|99=0");
			assertTrue(noCurrency, noCurrency.contains("3=40\n"));
		} finally {
			standIn.stop();
		}
	}
}
