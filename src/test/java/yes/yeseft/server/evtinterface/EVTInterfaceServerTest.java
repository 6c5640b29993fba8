package yes.yeseft.server.evtinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList;

/**
 * The EVT interface server as its main starts it, on a home of its own: file interface to the point
 * of sale, the PIN pad side on a free loopback port. A bill is queued by the POS, paid from the PIN
 * pad in two parts (the first one "continue later"), and the approvals reach the POS.
 */
public class EVTInterfaceServerTest {

	File home, in, out;
	int port;
	static File shared; // one home for the class's tests: the home is read once in a JVM

	static File shared() throws Exception {
		if (shared == null)
			shared = Files.createTempDirectory("evtinterface").toFile();
		return shared;
	}

	String pinPad(String message) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write(message.getBytes());
			s.shutdownOutput();
			return new String(s.getInputStream().readAllBytes());
		}
	}

	/** What the PIN pad side gets for a request, once the answer contains expected (the POS file is polled). */
	String await(String message, String expected) throws Exception {
		String answer = "";
		for (int i = 0; i < 50 && !answer.contains(expected); i++, Thread.sleep(100))
			answer = pinPad(message);
		return answer;
	}

	@Test
	public void billQueuedByThePosIsPaidInTwoPartsFromThePinPad() throws Exception {
		home = shared();
		in = new File(home, "in");
		out = new File(home, "out");
		new File(home, "properties").mkdirs();
		new File(home, "conf").mkdirs();
		in.mkdirs();
		out.mkdirs();
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Files.write(Paths.get(home + "/properties/evt.properties"), "Configuration=XML\n".getBytes());
		String config = new String(Files.readAllBytes(Paths.get("home/conf/YESEFTConfiguration.xml")))
				.replaceAll("interface-method=\"\\d+\"", "interface-method=\"1\"").replaceAll("EVTPort=\"\\d+\"", "EVTPort=\"" + port + "\"")
				.replace("<input-dir>home</input-dir>", "<input-dir>" + in + "</input-dir>")
				.replace("<output-dir>home</output-dir>", "<output-dir>" + out + "</output-dir>");
		Files.write(Paths.get(home + "/conf/YESEFTConfiguration.xml"), config.getBytes());
		try (FileWriter queue = new FileWriter(home + "/conf/EVTInterfaceTransaction.xml")) {
			new EVTInterfaceTransactionList().marshal(queue);
		}
		System.setProperty("MELVIRO_HOME", home.getPath());
		EVTInterfaceServer.main(new String[0]);

		Files.write(Paths.get(in + "/request.tmp"), "1=R1\n2=0\n3=12.50\n97=T5\n99=0\n".getBytes());
		new File(in, "request.tmp").renameTo(new File(in, "Input7.txt"));

		assertEquals("1=R1\n2=0\n3=12.50\n97=T5\n99=0\n\n", await("2=900\n97=T5\n99=0\n", "97=T5"));
		pinPad("1=2\n2=0\n3=1\n38=5.00\n95=1\n97=T5\n98=R1\n99=0\n");
		assertEquals("2=911\n96=T5;750|\n99=0\n\n", pinPad("2=901\n99=0\n"));
		assertTrue(pinPad("2=900\n97=T5\n99=0\n").contains("3=7.50\n"));
		pinPad("1=2\n2=0\n3=1\n38=7.50\n97=T5\n98=R1\n99=0\n");

		File response = new File(out, "Output7.txt");
		String pos = "";
		for (int i = 0; i < 50 && !pos.endsWith("99=0\n"); i++, Thread.sleep(100))
			pos = response.exists() ? new String(Files.readAllBytes(response.toPath())) : "";
		assertTrue(pos, pos.contains("38=5.00\n") && pos.contains("38=7.50\n") && pos.endsWith("98=R1\n99=0\n"));
	}

	/** Two tills on the socket interface: one writes its bill in two parts, then polls; the answer is its own. */
	@Test
	public void billWrittenInTwoPartsIsQueuedWholeAndThePollAnsweredToItsTill() throws Exception {
		File queue = shared();
		new File(queue, "conf").mkdirs();
		try (FileWriter list = new FileWriter(queue + "/conf/EVTInterfaceTransaction.xml")) {
			new EVTInterfaceTransactionList().marshal(list);
		}
		System.setProperty("MELVIRO_HOME", queue.getPath());
		StorageHandler storage = new StorageHandler();
		int pos;
		try (ServerSocket free = new ServerSocket(0)) {
			pos = free.getLocalPort();
		}
		new Thread(new SocketInterface(storage, pos)).start();
		try (Socket till1 = new Socket("127.0.0.1", pos); Socket till2 = new Socket("127.0.0.1", pos)) {
			till1.getOutputStream().write("1=R1\n2=0\n3=12".getBytes());
			Thread.sleep(300);
			till1.getOutputStream().write(".50\n97=T5\n99=0\n".getBytes());
			for (int i = 0; i < 50 && storage.getTransactionList().getEVTInterfaceTransactionCount() == 0; i++)
				Thread.sleep(100);
			assertEquals(1250, storage.getTransactionList().getEVTInterfaceTransaction(0).getTransAmount());
			Thread.sleep(200);
			till1.getOutputStream().write("2=40\n97=T5\n99=0\n".getBytes());
			till1.setSoTimeout(5000);
			byte[] answer = new byte[4096];
			int n = till1.getInputStream().read(answer);
			assertTrue(n > 0 && new String(answer, 0, n).contains("3=44\n"));
		}
	}
}
