package yes.yeseft.server.hospitality;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Test;

import standin.PaymentServerStandIn;
import standin.VX670StandIn;
import yes.yeseft.server.evtinterface.EVTInterfaceServer;
import yes.yeseft.server.internet.InternetServerTest;

/**
 * The EVT interface server and the hospitality server as their mains start them, on a copy of home/ with one
 * instance (INSTANCE_01) whose PIN pad is a Verifone VX670 on its IP server driver, the VX670 stand-in and the
 * payment server stand-in: the point of sale queues a bill (with the card it is paid with, card not present), on
 * the PIN pad "Get Txn List" lists it, it is chosen and confirmed, and the approval reaches the point of sale.
 */
public class HospitalityPayAtTableTest {

	static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	static Socket connect(int port) throws Exception {
		for (int i = 0;; i++, Thread.sleep(500))
			try {
				return new Socket("127.0.0.1", port);
			} catch (java.io.IOException e) {
				if (i > 60)
					throw e;
			}
	}

	@Test
	public void billListedOnThePinPadIsPaidAndTheApprovalReachesThePos() throws Exception {
		PaymentServerStandIn payment = new PaymentServerStandIn("urn:epostransaction", new Properties());
		int pos = freePort(), evt = freePort(), pinPad = freePort();
		Path home = InternetServerTest.instanceHome(payment, x -> x.replaceAll(" port=\"\\d+\"", " port=\"" + pos + "\"")
				.replaceAll("EVTPort=\"\\d+\"", "EVTPort=\"" + evt + "\"").replace("show-confirm-txn-screen=\"false\"", "show-confirm-txn-screen=\"true\"")
				.replace("interface-method=\"1\"", "interface-method=\"0\""));
		Path terminal = home.resolve("INSTANCE_01/properties/terminal.properties");
		Files.write(terminal, (new String(Files.readAllBytes(terminal)).replaceAll("pinpad.name=.*", "pinpad.name=Verifone VX670")
				+ "smartCardReader.class=sts.drivers.cardholder.Verifone7816IPServerDriver\nsmartCardReader.IP.port=" + pinPad + "\n").getBytes());
		try {
			EVTInterfaceServer.main(new String[0]);
			HospitalityServer.main(new String[0]);
			try (Socket till = connect(pos)) {
				till.getOutputStream().write("1=R2\n2=0\n3=30.00\n5=4111111111111111\n6=1229\n12=1\n97=T9\n99=0".getBytes());
				// on the PIN pad: Get Txn List, the first bill, Enter to go on with it; no duplicate of either receipt
				VX670StandIn vx670 = new VX670StandIn(new String[] { "2", "1", "ENTER", "CANCEL", "CANCEL" }, new BufferedReader(new StringReader("")));
				new Thread(() -> {
					try (Socket socket = connect(pinPad)) {
						vx670.serve(socket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}).start();
				till.setSoTimeout(90000);
				InputStream in = till.getInputStream();
				StringBuilder answer = new StringBuilder();
				byte[] buffer = new byte[4096];
				for (int n; !answer.toString().contains("99=0") && (n = in.read(buffer)) > 0;)
					answer.append(new String(buffer, 0, n));
				String a = answer.toString();
				assertTrue(a, a.contains("\n3=1\n") && a.contains("38=30.00\n") && a.contains("97=T9\n") && a.contains("98=R2\n"));
			}
		} finally {
			payment.stop();
		}
	}
}
