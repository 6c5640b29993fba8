package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.drivers.common.Hex;

/**
 * Stand-in for the Ingenico iPP350 PIN pad in IP mode (pin pad name ending "-IP"), which cannot be had here.
 * Like the PIN pad it is the TCP client: it connects to the client's pin pad port on loopback (the
 * instance's pin-pad-port setting, 5000 in home/) and answers each request as MelviRoEthernet expects:
 * a 2-byte length, then the payload, which begins with the status word. A request is a 2-byte length and
 * either the serial link frame (STX, DLE-stuffed length / control byte / APDU / LRC, ETX) or a bare APDU.
 * It answers the link set-up (00 02 FE FE), keeps the EMV configuration it is sent (INS 81: clears and
 * submits, 9000), gives its version (INS 00 P1 01), shows display texts on its output and accepts cancel and
 * screen saver commands (9000); other commands get 6D00 (not supported), a frame with a wrong LRC 6700.
 * Start: java -cp ... standin.IPP350StandIn [port] [version]   (it retries until the client listens and
 * connects again after the client has gone).
 */
public class IPP350StandIn {

	private final String version;
	/** The EMV configuration held, by P1 P2 of the submit command. */
	private final Map<String, List<String>> configuration = new LinkedHashMap<>();

	public IPP350StandIn(String version) {
		this.version = version;
	}

	/** The answer's payload to one request (its bytes after the length). */
	public byte[] answer(byte[] request) {
		byte[] apdu = request;
		if (request.length >= 2 && request[0] == 0x02 && request[request.length - 1] == 0x03) {
			byte[] frame = Hex.fromString(Ingenico350Util.removeDLECharacters(request));
			byte[] body = Hex.copy(frame, 1, frame.length - 2);
			int length = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
			if (length == 2 && (body[2] & 0xFF) == 0xFE && (body[3] & 0xFF) == 0xFE)
				return new byte[] { 0x00, 0x02, (byte) 0xFE, (byte) 0xFE };
			if (length != body.length - 2 || Hex.calculateLRC(Hex.copy(body, 2, body.length - 3)) != body[body.length - 1])
				return Hex.fromString("6700");
			apdu = new byte[body.length - 4];
			System.arraycopy(body, 3, apdu, 0, apdu.length);
		}
		if (apdu.length < 4 || (apdu[0] & 0xFF) != 0xFF)
			return Hex.fromString("6E00");
		int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		switch (ins) {
		case 0x81:
			emvConfiguration(p1, p2, apdu);
			return Hex.fromString("9000");
		case 0x00:
			if (p1 == 0x01)
				return Hex.append(Hex.fromString("9000"), version.getBytes(StandardCharsets.ISO_8859_1));
			return Hex.fromString("9000");
		case 0x05:
			System.out.println("Display: " + new String(apdu, Math.min(6, apdu.length), Math.max(0, apdu.length - 6), StandardCharsets.ISO_8859_1).trim());
			return Hex.fromString("9000");
		case 0x04:
		case 0x0B:
			return Hex.fromString("9000");
		default:
			return Hex.fromString("6D00");
		}
	}

	/** Clear commands (P1 01 AIDs, 04 keys, 23 RIDs) drop what was submitted; the others add their data. */
	private void emvConfiguration(int p1, int p2, byte[] apdu) {
		String clears = p1 == 0x01 ? "00" : p1 == 0x04 ? "02" : p1 == 0x23 ? "22" : null;
		if (clears != null) {
			configuration.keySet().removeIf(k -> k.startsWith(clears));
			System.out.println("EMV configuration: cleared " + clears);
			return;
		}
		String key = Hex.toString(new byte[] { (byte) p1, (byte) p2 });
		configuration.computeIfAbsent(key, k -> new ArrayList<>()).add(Hex.toString(apdu).substring(8));
		System.out.println("EMV configuration: " + key + " held (" + configuration.get(key).size() + ")");
	}

	/** Answers the requests of one connection until the client closes it. */
	void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		try {
			while (true) {
				byte[] request = new byte[in.readUnsignedShort()];
				in.readFully(request);
				byte[] reply = answer(request);
				out.write(Hex.append(new byte[] { (byte) (reply.length >> 8), (byte) reply.length }, reply));
				out.flush();
			}
		} catch (EOFException e) {
			System.out.println("Client closed the link");
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
		IPP350StandIn standIn = new IPP350StandIn(args.length > 1 ? args[1] : "STANDIN-0001");
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				System.out.println("iPP350 stand-in connected to 127.0.0.1:" + port);
				standIn.serve(socket);
			} catch (IOException e) {
				Thread.sleep(1000);
			}
		}
	}
}
