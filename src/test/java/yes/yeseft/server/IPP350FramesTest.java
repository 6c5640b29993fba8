package yes.yeseft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;

import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.Ethernet.MelviRoEthernet;
import yes.util.Hex;

/**
 * The iPP350 commands' frames and the parsing of the PIN pad's replies, on the IP link with a peer that
 * records the APDUs and gives the replies queued for it (none: the command waits).
 */
public class IPP350FramesTest {

	TerminalTxnProcessingCommands commands = new TerminalTxnProcessingCommands(null);
	List<String> sent = new ArrayList<>();
	LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();

	@Before
	public void link() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Thread peer = new Thread(() -> {
			try {
				Thread.sleep(200);
				Socket socket = new Socket("127.0.0.1", port);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				while (true) {
					byte[] request = new byte[in.readUnsignedShort()];
					in.readFully(request);
					// the link frame: STX, length, control byte, APDU, LRC, ETX
					String frame = Ingenico350Util.removeDLECharacters(request);
					sent.add(frame.substring(8, frame.length() - 4));
					String reply = replies.poll();
					if (reply != null) {
						byte[] payload = Hex.fromString(reply);
						out.write(new byte[] { (byte) (payload.length >> 8), (byte) payload.length });
						out.write(payload);
					}
				}
			} catch (Exception e) {
			}
		});
		peer.setDaemon(true);
		peer.start();
		MelviRoEthernet link = new MelviRoEthernet();
		link.setPinPadPort(port);
		link.Connect();
		commands.serialPort = link;
	}

	@Test
	public void displayTextSerialNumberAndServiceCodeChecks() throws Exception {
		replies.add("9000");
		commands.displayText("A", "BC", "", null);
		// display, code table ISO 8859-1: its index, then each line's length and text
		assertEquals("FF05000108010141024243000000", sent.get(0));

		replies.add("90009F1E08534E303030303432");
		assertEquals("SN000042", commands.readTerminalCapabilities());
		assertEquals("FF00020000", sent.get(1));
		assertEquals("SN000042", P2PE.HeartBeatProcessor.PEDSerialno);

		replies.add("9000070606000000");
		commands.checkServiceCode();
		assertTrue(sent.get(2).startsWith("FF010300250600460025004200470017"));
		assertEquals("07", commands.getServiceCodeDataTable().get("1"));
		assertEquals("06", commands.getServiceCodeDataTable().get("3"));
		assertEquals(6, commands.getServiceCodeDataTable().size());
	}

	@Test
	public void completionCarriesTheHostAnswerAndACancelEndsAWait() throws Exception {
		replies.add("90009F2701409F260811223344556677889F360200029F34031E0300");
		assertEquals("9000", commands.completeTransaction("01", "00", Hex.fromString("0102030405060708"), null));
		Hashtable card = commands.getPopulateDataTable();
		assertEquals("40", card.get("9F27"));
		assertEquals("1E0300", card.get("9F34"));
		String completion = sent.get(0);
		assertTrue(completion.startsWith("FF811500"));
		assertTrue(completion.contains("8A023030")); // the response code as text
		assertTrue(completion.contains("91080102030405060708")); // the issuer authentication data
		assertTrue(completion.contains("DF390101")); // online, completed

		// no answer comes until the cancel, which the waiting command answers
		IPP350SaleTest.later(1500, () -> {
			replies.add("FF00");
			commands.cancelRequested = true;
		});
		assertEquals(TerminalTxnProcessingCommands.CANCELLED, commands.completeTransaction("01", "05", null, null));
		assertEquals("FF0B000000", sent.get(2));
	}

	@Test(timeout = 30000)
	public void aDirectoryListingLongerThanTheLinkBufferComesBack() throws Exception {
		// the PIN pad's image folder with 200 files: a listing of more than 2048 bytes
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 200; i++)
			names.append(Hex.toString(String.format("WPCT%03d.BMP", i).getBytes())).append("00");
		replies.add("9000ED00000600" + names);
		String listing = commands.listDFSDirectory("/HOST/".getBytes());
		assertTrue(listing.contains(Hex.toString("WPCT000.BMP".getBytes())));
	}

	@Test
	public void receiptLinesEndedByCrLfPrintAsText() throws Exception {
		MelviRo.Ingenico.TerminalInitializeriPP350.logger = org.apache.log4j.Logger.getLogger("printer");
		MelviRo.Ingenico.ReceiptPrinterCommand printer = new MelviRo.Ingenico.ReceiptPrinterCommand(System.getProperty("java.io.tmpdir"));
		printer.setIPObject((MelviRoEthernet) commands.serialPort);
		// the printer status, the print and the paper feed
		replies.addAll(List.of("9000", "9000", "9000"));
		printer.printData("SALE\r\n\r\nAUTH CODE: 1\r\n");
		// the print command's length (18) and lines, each ended by CR (the peer cuts what a link frame has around an APDU)
		assertEquals("1253414C450D4155544820434F44453A2031", sent.get(1));
	}

	@Test
	public void aLongReceiptPrintsItsLastLine() throws Exception {
		MelviRo.Ingenico.TerminalInitializeriPP350.logger = org.apache.log4j.Logger.getLogger("printer");
		MelviRo.Ingenico.ReceiptPrinterCommand printer = new MelviRo.Ingenico.ReceiptPrinterCommand(System.getProperty("java.io.tmpdir"));
		printer.setIPObject((MelviRoEthernet) commands.serialPort);
		StringBuilder receipt = new StringBuilder();
		for (int i = 1; i <= 9; i++)
			receipt.append("ITEM ").append(i).append("                    1.00\n");
		receipt.append("THANK YOU");
		// the printer status, two print commands (over 245 characters) and the paper feed
		replies.addAll(List.of("9000", "9000", "9000", "9000"));
		printer.printData(receipt.toString());
		assertTrue(sent.get(2), sent.get(2).contains(Hex.toString("THANK YOU".getBytes())));
	}
}
