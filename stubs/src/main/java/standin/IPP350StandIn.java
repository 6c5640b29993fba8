package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MelviRo.drivers.common.Hex;

/**
 * Stand-in for the Ingenico iPP350 / iWL250 PIN pad, which cannot be had here. In IP mode (pin pad name
 * ending "-IP") it is, like the PIN pad, the TCP client of the client's pin pad port and speaks a 2-byte
 * length then the payload; on a serial port (a pty path) it speaks the serial link frames (STX, DLE-stuffed
 * length / control byte / payload / LRC, ETX, after an ACK). It holds one card, chosen by its arguments,
 * and answers from what it is sent and what it holds:
 * link set-up; the EMV configuration (kept); version, serial number (9F1E), display (printed), keypad
 * (its keys= in turn, then Enter), screen saver; the transaction on its EMV kernel: start (the card if the start opens its
 * interface: swipe 02, chip 05, contactless 07, with its track 2 and EMV data; a contactless card runs its
 * kernel at once), transaction data (PIN, first cryptogram: online when the amount is over the floor limit),
 * PIN bypass, completion (second cryptogram from the host's answer 8A), stop; online PIN; the service code
 * checks of a swipe; cancel (the waiting command answers FF00); the file commands of the firmware and P2PE
 * loaders (CFS, INS 80 EC) and of the image download (DFS, INS 80 ED); the iWL250 printer (INS 0E).
 * Files it is sent and receipts it prints are printed, and kept under the store folder when one is given.
 * Start: java -cp ... standin.IPP350StandIn [port | serial device] [card=chip|contactless|swipe|none]
 *   [pin=1234|none] [track2=PAN=YYMMSSS...] [keys=CANCEL,ENTER...] [version=1606] [serial=12345678] [store=DIR]
 * (IP mode retries until the client listens and connects again after the client has gone).
 */
public class IPP350StandIn extends CardPinPadStandIn {

	private final String version;
	/** The EMV configuration held, by P1 P2 of the submit command. */
	private final Map<String, List<String>> configuration = new LinkedHashMap<>();
	/** The files of its code file system (12-character names) and of its data file system (paths). */
	private final Map<String, byte[]> cfs = new LinkedHashMap<>();
	private final Map<String, byte[]> dfs = new LinkedHashMap<>();
	private String cfsRequested = null;
	private long cfsRequestedSize = 0;
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private String dfsWritten = null;
	private byte fontSize = 0, fontFormat = 0;

	/** The card's state in the transaction: the card read, the command awaiting the cardholder, the terminal's data. */
	private boolean cardIn = false;
	private String pending = null;
	private byte[] pendingApdu = null;
	private final Hashtable terminal = new Hashtable();
	/** The keys the cardholder presses in turn on the keypad (ENTER, CANCEL), then Enter. */
	private final List<String> keys = new ArrayList<>();

	public IPP350StandIn(Map<String, String> args) {
		super(args);
		this.version = args.getOrDefault("version", "1606");
		cfs.put("IPP350SYSTEM", version.getBytes(StandardCharsets.ISO_8859_1));
		if (args.containsKey("keys"))
			keys.addAll(java.util.Arrays.asList(args.get("keys").toUpperCase().split(",")));
	}

	/** The payload answering one request (its bytes after the length or inside the link frame); null when the request waits for the cardholder. */
	public byte[] answer(byte[] apdu) throws IOException {
		if (apdu.length < 4 || (apdu[0] & 0xFF) != 0xFF)
			return Hex.fromString("6E00");
		int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		switch (ins) {
		case 0x81:
			if (p1 >= 0x10 && p1 <= 0x16)
				return transaction(p1, p2, apdu);
			emvConfiguration(p1, p2, apdu);
			return ok();
		case 0x00:
			if (p1 == 0x01)
				return ok(version.getBytes(StandardCharsets.ISO_8859_1));
			if (p1 == 0x02)
				return ok(tlv("9F1E", args.getOrDefault("serial", "12345678").getBytes(StandardCharsets.ISO_8859_1)));
			return ok();
		case 0x05:
			System.out.println("Display: " + lines(apdu, 6));
			return ok();
		case 0x09:
			String key = keys.isEmpty() ? "ENTER" : keys.remove(0);
			System.out.println("Keypad: " + key);
			return ok(new byte[] { (byte) (key.equals("CANCEL") ? 0x1B : 0x0D) });
		case 0x08:
			return waitFor("online PIN", apdu, pin() != null);
		case 0x01:
			return serviceCodeChecks(apdu);
		case 0x04:
			System.out.println("Screen saver " + (p1 == 0x10 ? "started" : "stopped"));
			return ok();
		case 0x0B:
			return cancel();
		case 0x80:
			return p1 == 0xEC ? cfsCommand(apdu) : dfsCommand(apdu);
		case 0x0E:
			return printer(p1, apdu);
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

	/** The transaction commands of its EMV kernel (INS 81, P1 10 start, 13 data, 14 PIN bypass, 15 completion, 16 stop). */
	private byte[] transaction(int p1, int p2, byte[] apdu) throws IOException {
		Hashtable sent = data(apdu);
		terminal.putAll(sent);
		switch (p1) {
		case 0x10:
			cardIn = false;
			terminal.clear();
			terminal.putAll(sent);
			String kind = card();
			boolean contactless = p2 == 0x00 || p2 == 0x10 || p2 == 0x04 || p2 == 0x14;
			boolean contact = p2 == 0x02 || p2 == 0x04 || p2 == 0x14 || p2 == 0x06 || p2 == 0x03;
			boolean opened = kind.equals("contactless") ? contactless && amount() <= number("DF65", Long.MAX_VALUE)
					: kind.equals("chip") ? contact && p2 != 0x03 : kind.equals("swipe") ? contact && p2 != 0x06 : false;
			System.out.println("Start " + Hex.toString(new byte[] { (byte) p2 }) + ": amount " + amount() + " type " + terminal.get("9C")
					+ (opened ? ", " + kind + " card read" : ", waiting for a card"));
			if (!opened)
				return waitFor("card", apdu, false);
			cardIn = true;
			return ok(cardRead(kind));
		case 0x13:
			if (!cardIn || !card().equals("chip"))
				return Hex.fromString("6985");
			return waitFor("PIN", apdu, pin() != null);
		case 0x14:
			if ("PIN".equals(pending)) {
				pending = null;
				System.out.println("PIN bypassed");
				return firstCryptogram(false);
			}
			return ok();
		case 0x15: {
			String arc = sent.get("8A") == null ? "" : Hex.hexToString((String) sent.get("8A"));
			boolean approved = arc.equals("00") && "01".equals(sent.get("DF39"));
			byte[] answer = generateAC(approved ? 0x40 : 0x00, terminal.get("95") == null ? "0000000000" : (String) terminal.get("95"));
			System.out.println("Completion: host answer " + arc + (sent.get("91") != null ? " with issuer data" : "") + ", card "
					+ (approved ? "approved (TC)" : "declined (AAC)"));
			return ok(answer);
		}
		default:
			if (sent.get("DF73") != null)
				System.out.println("Display: " + Hex.hexToString((String) sent.get("DF73")));
			System.out.println("Stop: card removed");
			cardIn = false;
			return ok();
		}
	}

	/** The card's data as the start gives it; a contactless card gives its kernel's outcome too. */
	private byte[] cardRead(String kind) throws IOException {
		String[] track = track2().split("=");
		String t2 = track[0] + "D" + track[1];
		if (t2.length() % 2 != 0)
			t2 = t2 + "F";
		if (kind.equals("swipe"))
			return Hex.append(tlv("9F39", Hex.fromString("02")), tlv("57", Hex.fromString(t2)));
		String pan = track[0].length() % 2 != 0 ? track[0] + "F" : track[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tlv("9F39", Hex.fromString(kind.equals("chip") ? "05" : "07")));
		out.write(tlv("4F", aid()));
		out.write(tlv("50", label()));
		out.write(tlv("5A", Hex.fromString(pan)));
		out.write(tlv("5F24", Hex.fromString(track[1].substring(0, 4) + "31")));
		out.write(tlv("57", Hex.fromString(t2)));
		out.write(tlv("5F34", Hex.fromString("01")));
		if (kind.equals("contactless")) {
			terminal.put("9F34", "1F0000");
			out.write(generateAC(0x80, "0000008000"));
		}
		return out.toByteArray();
	}

	/**
	 * The first cryptogram after the cardholder verification (offline PIN entered, or bypassed: the
	 * cardholder signs): online (ARQC) when the amount is over the floor limit sent, else approved (TC).
	 */
	private byte[] firstCryptogram(boolean pinEntered) throws IOException {
		terminal.put("9F34", pinEntered ? "440302" : "1E0300");
		boolean online = amount() > number("9F1B", 0);
		String tvr = tvr(pinEntered, amount(), number("9F1B", 0));
		System.out.println("Transaction data: amount " + amount() + ", " + (pinEntered ? "PIN entered" : "PIN bypassed") + ", "
				+ (online ? "online (ARQC)" : "approved (TC)"));
		return ok(generateAC(online ? 0x80 : 0x40, tvr));
	}

	/** The card's cryptogram (CID given) on the terminal's data: its TVR kept, with the CVM results and the script results 9B. */
	private byte[] generateAC(int cid, String tvr) throws IOException {
		terminal.put("95", tvr);
		return generateAC(cid, tvr, (String) terminal.get("9F34"), amount(), tlv("9B", Hex.fromString("E800")));
	}

	/**
	 * A command that waits for the cardholder: answered at once when the cardholder acts at once (a
	 * PIN, when the stand-in has one), else held until a cancel (or a PIN bypass).
	 */
	private byte[] waitFor(String what, byte[] apdu, boolean now) throws IOException {
		if (now)
			return what.equals("PIN") ? firstCryptogram(true) : onlinePIN();
		System.out.println("Waiting for the " + what);
		pending = what;
		pendingApdu = apdu;
		return null;
	}

	/** A cancel: the waiting command answers FF00 (cancelled); nothing waiting, no answer. */
	private byte[] cancel() {
		if (pending == null)
			return null;
		System.out.println("Cancelled: " + pending);
		pending = null;
		return Hex.fromString("FF00");
	}

	/** The online PIN: its ISO 9564 format 0 block (PIN with the PAN) and a key serial number counting up. */
	private byte[] onlinePIN() throws IOException {
		String pin = pin();
		String pan = track2().split("=")[0];
		byte[] block = Hex.fromString(("0" + pin.length() + pin + "FFFFFFFFFFFFFFFF").substring(0, 16));
		byte[] account = Hex.fromString("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i < 8; i++)
			block[i] ^= account[i];
		System.out.println("Online PIN entered");
		return ok(Hex.append(tlv("DFED6C", block), tlv("DFED03", Hex.fromString(String.format("FFFF9876543210E%05X", ++atc)))));
	}

	private String pin() {
		String pin = args.getOrDefault("pin", "1234");
		return pin.equals("none") ? null : pin;
	}

	/**
	 * The service code checks of the swiped card: each 6-byte word gives the values allowed for each
	 * digit (bit n: value n); the answer byte a check has bit 04 / 02 / 01 set when the first / second /
	 * third digit is allowed.
	 */
	private byte[] serviceCodeChecks(byte[] apdu) {
		if (!cardIn || (apdu[2] & 0xFF) != 0x03)
			return Hex.fromString("6985");
		String serviceCode = track2().split("=")[1].substring(4, 7);
		int count = apdu[5] & 0xFF;
		byte[] answer = new byte[count];
		for (int c = 0; c < count; c++)
			for (int d = 0; d < 3; d++) {
				int bitmap = ((apdu[6 + 6 * c + 2 * d] & 0xFF) << 8) | (apdu[7 + 6 * c + 2 * d] & 0xFF);
				if ((bitmap >> (serviceCode.charAt(d) - '0') & 1) == 1)
					answer[c] |= 4 >> d;
			}
		System.out.println("Service code " + serviceCode + " checks: " + Hex.toString(answer));
		return ok(answer);
	}

	/**
	 * Its code file system (the firmware and P2PE loaders): open / close session, request a file
	 * (12-character name, size least significant byte first), write blocks, add, delete, list,
	 * defragment. Answer: 2-byte length, ACK, the return code (00 done, 02 last block, FE exists, F9 no
	 * file, FA not requested, F8 not complete), then the data.
	 */
	private byte[] cfsCommand(byte[] apdu) throws IOException {
		int command = apdu[5] & 0xFF;
		byte[] data = Hex.copy(apdu, 6, apdu.length - 6);
		String name = data.length >= 12 ? new String(data, 0, 12, StandardCharsets.ISO_8859_1) : null;
		switch (command) {
		case 0x03:
			if (cfs.containsKey(name))
				return cfsAnswer(0xFE);
			cfsRequested = name;
			cfsRequestedSize = (data[12] & 0xFF) | (data[13] & 0xFF) << 8 | (data[14] & 0xFF) << 16 | (long) (data[15] & 0xFF) << 24;
			written.reset();
			return cfsAnswer(0x00);
		case 0x04:
			if (cfsRequested == null)
				return cfsAnswer(0xFA);
			written.write(data);
			return cfsAnswer(0x00);
		case 0x06:
			if (cfsRequested == null || written.size() != cfsRequestedSize)
				return cfsAnswer(0xF8);
			cfs.put(cfsRequested, written.toByteArray());
			System.out.println("File added: " + cfsRequested + " (" + written.size() + " bytes)");
			store("cfs/" + cfsRequested.trim(), written.toByteArray());
			cfsRequested = null;
			return cfsAnswer(0x00);
		case 0x05:
			System.out.println("File deleted: " + name);
			return cfsAnswer(cfs.remove(name) == null ? 0xF9 : 0x00);
		case 0x0B:
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			list.write(new byte[12]);
			for (Map.Entry<String, byte[]> file : cfs.entrySet()) {
				list.write(file.getKey().getBytes(StandardCharsets.ISO_8859_1));
				int size = file.getValue().length;
				list.write(new byte[] { (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24), 0, 0, 0, 0 });
			}
			return cfsAnswer(0x02, list.toByteArray());
		case 0x0C:
			System.out.println("Code file system defragmented: " + cfs.keySet());
			return cfsAnswer(0x00);
		default:
			return cfsAnswer(0x00);
		}
	}

	private static byte[] cfsAnswer(int code, byte[]... data) {
		int length = 2 + (data.length > 0 ? data[0].length : 0);
		byte[] answer = { (byte) (length >> 8), (byte) length, 0x06, (byte) code };
		return data.length > 0 ? Hex.append(answer, data[0]) : answer;
	}

	/**
	 * Its data file system (the image download): list a directory, write blocks (path length, path,
	 * total length, data), add the file written, delete. Answer: the status word, the subcommand's P1
	 * (ED), a 2-byte length, ACK, the return code, then a listing's names each ended by 00.
	 */
	private byte[] dfsCommand(byte[] apdu) throws IOException {
		int command = apdu[5] & 0xFF;
		byte[] data = Hex.copy(apdu, 6, apdu.length - 6);
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		int code = 0x00;
		switch (command) {
		case 0x0B:
			String directory = new String(data, StandardCharsets.ISO_8859_1);
			for (String path : dfs.keySet())
				if (path.startsWith(directory)) {
					names.write(path.substring(directory.length()).getBytes(StandardCharsets.ISO_8859_1));
					names.write(0);
				}
			break;
		case 0x05:
			int pathLength = data[0] & 0xFF;
			String path = new String(data, 1, pathLength, StandardCharsets.ISO_8859_1);
			if (!path.equals(dfsWritten))
				written.reset();
			dfsWritten = path;
			written.write(data, 1 + pathLength + 4, data.length - 1 - pathLength - 4);
			break;
		case 0x06:
			if (dfsWritten != null) {
				dfs.put(dfsWritten, written.toByteArray());
				System.out.println("File added: " + dfsWritten + " (" + written.size() + " bytes)");
				store("dfs" + dfsWritten, written.toByteArray());
				dfsWritten = null;
			}
			break;
		case 0x09:
			String removed = new String(data, StandardCharsets.ISO_8859_1);
			code = dfs.remove(removed) == null ? 0xF9 : 0x00;
			System.out.println("File deleted: " + removed);
			break;
		default:
			code = 0xDE;
		}
		int length = 2 + names.size();
		return Hex.append(new byte[] { (byte) 0x90, 0x00, (byte) 0xED, (byte) (length >> 8), (byte) length, 0x06, (byte) code },
				names.toByteArray());
	}

	/**
	 * The iWL250's printer: status (9000 with paper, then its font and format), justification, font,
	 * format, print (the text's lines, ended by CR), paper feed.
	 */
	private byte[] printer(int p1, byte[] apdu) throws IOException {
		switch (p1) {
		case 0x00:
			return new byte[] { (byte) 0x90, 0x00, fontSize, fontFormat };
		case 0x02:
			fontSize = apdu[3];
			return ok();
		case 0x03:
			fontFormat = apdu[3];
			return ok();
		case 0x10:
			String text = new String(apdu, 5, apdu[4] & 0xFF, StandardCharsets.ISO_8859_1).replace('\r', '\n');
			System.out.print("Printer:\n" + text);
			store("printer.txt", text.getBytes(StandardCharsets.ISO_8859_1));
			return ok();
		default:
			return ok();
		}
	}

	/** Keeps a file received under the store folder (appended for the printer's paper), when one is given. */
	private void store(String name, byte[] content) throws IOException {
		if (args.get("store") == null)
			return;
		File file = new File(args.get("store"), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file, name.equals("printer.txt"))) {
			out.write(content);
		}
	}

	/** The BER-TLV data of a transaction command (after its 2-byte length) as a table of tag to value (hex text). */
	private static Hashtable data(byte[] apdu) {
		if (apdu.length < 7)
			return new Hashtable();
		int length = ((apdu[4] & 0xFF) << 8) | (apdu[5] & 0xFF);
		Hashtable data = new Hashtable();
		for (Map.Entry<String, byte[]> tag : tlvs(Hex.copy(apdu, 6, Math.min(length, apdu.length - 6))).entrySet())
			data.put(tag.getKey(), Hex.toString(tag.getValue()));
		return data;
	}

	/** The amount sent (81 binary, else 9F02 BCD), in minor units. */
	private long amount() {
		if (terminal.get("81") != null)
			return Long.parseLong((String) terminal.get("81"), 16);
		return terminal.get("9F02") == null ? 0 : Long.parseLong((String) terminal.get("9F02"));
	}

	/** A binary amount of the terminal data, or the default when it was not sent. */
	private long number(String tag, long otherwise) {
		String value = (String) terminal.get(tag);
		return value == null || value.isEmpty() ? otherwise : Long.parseLong(value, 16);
	}

	/** The display lines (code table index, then each line as length and text), joined by " / ". */
	private static String lines(byte[] apdu, int start) {
		StringBuilder text = new StringBuilder();
		for (int i = start; i < apdu.length - 1;) {
			int length = apdu[i++] & 0xFF;
			if (i + length > apdu.length)
				break;
			String line = new String(apdu, i, length, StandardCharsets.ISO_8859_1).trim();
			if (!line.isEmpty())
				text.append(text.length() > 0 ? " / " : "").append(line);
			i += length;
		}
		return text.toString();
	}

	private static byte[] ok(byte[]... data) {
		byte[] out = Hex.fromString("9000");
		for (byte[] d : data)
			out = Hex.append(out, d);
		return out;
	}

	/**
	 * The APDU inside a request: a bare APDU, or the link frame's (unstuffed, its length and LRC
	 * checked). Null for the link set-up; a bad frame gives the APDU FF 67.
	 */
	static byte[] apdu(byte[] request) {
		if (request.length < 2 || request[0] != 0x02 || request[request.length - 1] != 0x03)
			return request;
		byte[] frame = unstuffed(request);
		byte[] body = Hex.copy(frame, 1, frame.length - 2);
		int length = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
		if (length == 2 && (body[2] & 0xFF) == 0xFE && (body[3] & 0xFF) == 0xFE)
			return null;
		if (length != body.length - 2 || Hex.calculateLRC(Hex.copy(body, 2, body.length - 3)) != body[body.length - 1])
			return new byte[] { (byte) 0xFF, 0x67 };
		return Hex.copy(body, 3, body.length - 4);
	}

	/** The answer to one request, the link set-up's included; null when none goes back now. */
	byte[] request(byte[] request) throws IOException {
		byte[] apdu = apdu(request);
		if (apdu == null)
			return new byte[] { 0x00, 0x02, (byte) 0xFE, (byte) 0xFE };
		if (apdu.length == 2)
			return Hex.fromString("6700");
		boolean cancel = apdu.length >= 2 && (apdu[1] & 0xFF) == 0x0B;
		boolean bypass = apdu.length >= 3 && (apdu[1] & 0xFF) == 0x81 && (apdu[2] & 0xFF) == 0x14;
		if (pending != null && !cancel && !bypass)
			pending = null;
		return answer(apdu);
	}

	/** IP mode: answers the requests of one connection until the client closes it. */
	public void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		try {
			while (true) {
				byte[] request = new byte[in.readUnsignedShort()];
				in.readFully(request);
				byte[] reply = request(request);
				if (reply != null) {
					out.write(Hex.append(new byte[] { (byte) (reply.length >> 8), (byte) reply.length }, reply));
					out.flush();
				}
			}
		} catch (EOFException e) {
			System.out.println("Client closed the link");
		}
	}

	/** Serial mode: reads the frames (skipping the host's ACK / NAK bytes) and answers each with ACK and its frame. */
	void serveSerial(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			if (frame.size() == 0 && b != 0x02)
				continue;
			frame.write(b);
			if (b != 0x03)
				continue;
			byte[] request = frame.toByteArray();
			frame.reset();
			byte[] reply = request(request);
			if (reply == null)
				continue;
			byte[] body = unstuffed(request);
			boolean linkSetUp = reply.length == 4 && (reply[2] & 0xFF) == 0xFE;
			byte control = body.length > 3 ? body[3] : (byte) 0xFA;
			out.write(linkSetUp ? Hex.fromString("02072007 22FEFE03".replace(" ", "")) : serialFrame(control, reply));
			out.flush();
		}
	}

	/** A frame with its stuffing undone: 07 and the byte plus 20 stand for a byte below 20. */
	static byte[] unstuffed(byte[] frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < frame.length; i++)
			out.write(frame[i] == 0x07 && i + 1 < frame.length ? frame[++i] - 0x20 : frame[i]);
		return out.toByteArray();
	}

	/** ACK, then the frame of a payload: STX, the stuffed length / control byte / payload / LRC, ETX. */
	static byte[] serialFrame(byte control, byte[] payload) {
		byte[] data = Hex.append(new byte[] { control }, payload);
		int length = data.length + 1;
		byte[] body = Hex.append(Hex.append(new byte[] { (byte) (length >> 8), (byte) length }, data), new byte[] { Hex.calculateLRC(data) });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x06);
		out.write(0x02);
		for (byte c : body) {
			if ((c & 0xFF) < 0x20) {
				out.write(0x07);
				out.write(c + 0x20);
			} else
				out.write(c);
		}
		out.write(0x03);
		return out.toByteArray();
	}

	public static void main(String[] argv) throws Exception {
		Map<String, String> args = settings(argv);
		String link = args.getOrDefault("", "5000");
		IPP350StandIn standIn = new IPP350StandIn(args);
		System.out.println("iPP350 stand-in, card " + standIn.card() + " (" + standIn.track2() + "), version " + standIn.version);
		if (!link.matches("[0-9]+")) {
			try (InputStream in = new FileInputStream(link); OutputStream out = new FileOutputStream(link)) {
				System.out.println("iPP350 stand-in on the serial port " + link);
				standIn.serveSerial(in, out);
			}
			return;
		}
		int port = Integer.parseInt(link);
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
