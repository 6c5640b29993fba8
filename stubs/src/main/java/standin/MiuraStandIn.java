package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import yes.util.Hex;

/**
 * Stand-in for the Miura PIN pad (its MPI firmware), which cannot be had here, on a serial port (a pty
 * path). Frames are 01 PCB LEN CLA INS P1 P2 [Lc data] LRC (LRC the XOR of the bytes before it), data in
 * an E0 template; it answers 01 PCB LEN [template] SW1 SW2 LRC, an unsolicited message with PCB 40. It
 * holds one card, chosen by its arguments, its files and its key status, and answers from what it is sent
 * and what it holds:
 * reset D0 00 (9F1E serial number, DF0D / DF7F type and version of the MPI, then of the OS; a hard reset
 * D0 00 01 installs an MPI or OS file streamed to it, by the version in its name), configuration D0 01,
 * device information D0 02, clock D0 10, card status D0 60 (the card status 48 as an unsolicited message:
 * 0300 a chip card in the slot, else 0000), keyboard D0 61, battery D0 62 (DFA209 charging, DFA20A level),
 * abort D0 FF (a transaction waiting for the card or the cardholder ends 9F41), display D2 01 / D2 04
 * (printed); start transaction DE D1 (84 AID, 50 label, 5A, 57, 5F24 of a chip card in the slot; 9F23
 * without one), continue DE D2 (the first: the cardholder's PIN, E6 C3 02 then DFA102 02 a moment later,
 * then the first cryptogram, E4 online request; the second, with the host's answer 8A: E3 approved when 8A
 * is "00", else E5), contactless start DE C1 (a contactless card: its E4 online request; a swiped card: 9F44
 * then the card status 0005 with its track 2 in 5F22; no card: it waits for the abort); files: select
 * 00 A4 (P1 01 to write; to read, 81 the size), read binary 00 B0, update binary 00 D6, stream binary 00 D7
 * (the raw bytes of DFA302's size follow, answered once all came); P2PE status EE E0 (DFAE01: 00 keys
 * needed, 04 keys installed), initialise EE E1 (makes the files the key injection reads), import EE E2
 * (installs the keys when the HSM files were written, else 9FE0). Every command it takes is printed.
 * Start: java -cp ... standin.MiuraStandIn DEVICE [card=chip|contactless|swipe|none] [pin=1234|none]
 *   [keys=needed|installed] [track2=PAN=YYMMSSS...] [serial=...] [mpi=1-52] [os=7-10]
 */
public class MiuraStandIn extends CardPinPadStandIn {

	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private String selected = null;
	private String mpi, os, keys;
	/** The amount of the transaction going on, the count of encipherings (the key serial number's counter), and the aborts' count. */
	private byte[] amount = new byte[6];
	private int encipherings = 0;
	private volatile int aborts = 0;
	private volatile boolean waiting = false;
	private OutputStream out;

	public MiuraStandIn(Map<String, String> args) {
		super(args);
		mpi = args.getOrDefault("mpi", "1-52");
		os = args.getOrDefault("os", "7-10");
		keys = args.getOrDefault("keys", "installed").equals("needed") ? "00" : "04";
	}

	/** Packed digits, padded with F: the track 2 equivalent data (57, the separator D) or the PAN (5A). */
	private static byte[] packed(String digits) {
		String d = digits.replace('=', 'D');
		return Hex.fromString(d.length() % 2 == 0 ? d : d + "F");
	}

	/** Reads frames from the host and answers each until the link ends. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		this.out = out;
		while (true) {
			int nad = in.read();
			if (nad < 0)
				return;
			if (nad != 0x01)
				continue;
			in.read();
			byte[] body = readFully(in, in.read());
			in.read();
			answer(in, body);
		}
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		for (int n = 0; n < length;) {
			int r = in.read(data, n, length - n);
			if (r < 0)
				throw new EOFException();
			n += r;
		}
		return data;
	}

	private void answer(InputStream in, byte[] body) throws IOException {
		int cla = body[0] & 0xFF, ins = body[1] & 0xFF, p1 = body[2] & 0xFF;
		byte[] data = body.length > 5 ? Hex.copy(body, 5, body.length - 5) : new byte[0];
		Map<String, byte[]> tags = tlvs(data.length > 0 && (data[0] & 0xFF) == 0xE0 ? data : new byte[0]);
		String command = String.format("%02X %02X", cla, ins);
		switch (command) {
		case "D0 00":
			if (p1 == 0x01)
				restart();
			System.out.println(p1 == 0 ? "reset: serial " + serial() + ", MPI " + mpi + ", OS " + os : "hard reset");
			send(0x00, p1 == 0 ? deviceData() : ok());
			break;
		case "D0 01":
		case "D0 10":
		case "D0 61":
			System.out.println(command.equals("D0 01") ? "configuration" : command.equals("D0 10") ? "clock" : p1 == 1 ? "keyboard on" : "keyboard off");
			send(0x00, ok());
			break;
		case "D0 02":
			System.out.println("device information");
			send(0x00, deviceData());
			break;
		case "D0 60":
			if (p1 == 0x0B) {
				String status = card().equals("chip") ? "0300" : "0000";
				System.out.println("card status on: " + status);
				send(0x40, reply(0xE1, tlv("48", Hex.fromString(status))));
			} else
				System.out.println("card status off");
			send(0x00, ok());
			break;
		case "D0 62":
			System.out.println("battery");
			send(0x00, reply(0xE1, tlv("DFA209", new byte[] { 1 }), tlv("DFA20A", new byte[] { 100 })));
			break;
		case "D0 FF":
			System.out.println("abort");
			aborts++;
			send(0x00, waiting ? status(0x9F41) : ok());
			waiting = false;
			break;
		case "D2 01":
		case "D2 04":
			System.out.println("display: " + new String(data, StandardCharsets.ISO_8859_1).replace('\n', '|'));
			send(0x00, ok());
			break;
		case "DE D1":
			amount = tags.getOrDefault("9F02", amount);
			System.out.println("start transaction " + Hex.toString(amount) + ", type " + Hex.toString(tags.get("9C")));
			if (!card().equals("chip"))
				send(0x00, status(0x9F23));
			else
				send(0x00, reply(0xE1, tlv("84", aid()), tlv("50", label()), tlv("5A", packed(pan())), tlv("57", packed(track2())),
						tlv("5F24", expiry()), tlv("5F34", new byte[] { 1 }), enciphered()));
			break;
		case "DE D2":
			if (tags.containsKey("8A")) {
				String arc = new String(tags.get("8A"), StandardCharsets.ISO_8859_1);
				System.out.println("continue transaction, host answer " + arc);
				send(0x00, arc.equals("00") ? cryptogram(0xE3, 0x40) : cryptogram(0xE5, 0x00));
			} else if (!args.getOrDefault("pin", "1234").equals("none")) {
				System.out.println("continue transaction: PIN entry");
				send(0x00, reply(0xE6, tlv("C3", new byte[] { 2 })));
				later(reply(0xE1, tlv("DFA102", new byte[] { 2 })), cryptogram(0xE4, 0x80));
			} else {
				System.out.println("continue transaction");
				send(0x00, cryptogram(0xE4, 0x80));
			}
			break;
		case "DE C1":
			amount = tags.getOrDefault("9F02", amount);
			System.out.println("contactless start " + Hex.toString(amount));
			if (card().equals("contactless"))
				send(0x00, cryptogram(0xE4, 0x80));
			else if (card().equals("swipe")) {
				send(0x00, status(0x9F44));
				later(reply(0xE1, tlv("48", Hex.fromString("0005")), tlv("5F22", packed(track2())), enciphered()));
			} else
				waiting = true;
			break;
		case "00 A4":
			selected = new String(data, StandardCharsets.ISO_8859_1);
			if (p1 == 0x01) {
				files.put(selected, new byte[0]);
				System.out.println("select file to write: " + selected);
				send(0x00, ok());
			} else if (files.containsKey(selected)) {
				System.out.println("select file to read: " + selected);
				send(0x00, concat(tlv("81", Hex.fromString(String.format("%06X", files.get(selected).length))), ok()));
			} else
				send(0x00, status(0x6A82));
			break;
		case "00 B0": {
			byte[] file = files.getOrDefault(selected, new byte[0]);
			int offset = Math.min(((body[3] & 0xFF) << 8) | (data.length > 0 ? data[0] & 0xFF : 0), file.length);
			System.out.println("read binary " + selected + " at " + offset);
			send(0x00, concat(Hex.copy(file, offset, Math.min(252, file.length - offset)), ok()));
			break;
		}
		case "00 D6":
			store(files.getOrDefault(selected, new byte[0]).length, data);
			send(0x00, ok());
			break;
		case "00 D7": {
			int offset = Integer.parseInt(Hex.toString(tags.get("DFA301")), 16);
			byte[] content = readFully(in, Integer.parseInt(Hex.toString(tags.get("DFA302")), 16));
			store(offset, content);
			System.out.println("stream binary " + selected + ": " + content.length + " bytes at " + offset);
			send(0x00, ok());
			break;
		}
		case "EE E0":
			System.out.println("P2PE status: " + keys);
			send(0x00, reply(0xE1, tlv("DFAE01", Hex.fromString(keys))));
			break;
		case "EE E1":
			System.out.println("P2PE initialise");
			files.put("suggested-iksn.txt", ("FFFF" + serial() + "E00000").getBytes(StandardCharsets.ISO_8859_1));
			for (String name : new String[] { "prod-sign.crt", "terminal.crt", "temp-keyload.crt" })
				files.put(name, ("certificate " + name + " of " + serial()).getBytes(StandardCharsets.ISO_8859_1));
			send(0x00, ok());
			break;
		case "EE E2":
			boolean hsm = files.containsKey("HSM.crt");
			System.out.println("P2PE import: " + (hsm ? "keys installed" : "HSM files missing"));
			if (hsm)
				keys = "04";
			send(0x00, hsm ? ok() : status(0x9FE0));
			break;
		default:
			System.out.println("command " + Hex.toString(body) + ": not supported");
			send(0x00, status(0x6D00));
		}
	}

	/** A hard reset installs the MPI or OS file streamed before it: its version is the one in its name (...-V1-60.tar). */
	private void restart() {
		for (String name : files.keySet()) {
			if (name.endsWith(".tar") && name.contains("-V") && !name.contains("CONF")) {
				String version = name.substring(name.lastIndexOf("-V") + 2, name.length() - 4);
				if (name.contains("-MPI-"))
					mpi = version;
				else if (name.contains("-OS-"))
					os = version;
			}
		}
	}

	private void store(int offset, byte[] content) {
		byte[] file = files.getOrDefault(selected, new byte[0]);
		byte[] grown = new byte[Math.max(file.length, offset + content.length)];
		System.arraycopy(file, 0, grown, 0, file.length);
		System.arraycopy(content, 0, grown, offset, content.length);
		files.put(selected, grown);
	}

	private String serial() {
		return args.getOrDefault("serial", "12345678");
	}

	private byte[] deviceData() {
		return reply(0xE1, tlv("9F1E", serial().getBytes(StandardCharsets.ISO_8859_1)),
				tlv("DF0D", "M000-MPI".getBytes(StandardCharsets.ISO_8859_1)), tlv("DF7F", mpi.getBytes(StandardCharsets.ISO_8859_1)),
				tlv("DF0D", "M000-OS".getBytes(StandardCharsets.ISO_8859_1)), tlv("DF7F", os.getBytes(StandardCharsets.ISO_8859_1)));
	}

	private byte[] expiry() {
		String t = track2();
		return Hex.fromString(t.substring(t.indexOf('=') + 1, t.indexOf('=') + 5) + "31");
	}

	/**
	 * The card's cryptogram in the template given (E4 online request, E3 approved, E5 declined): 9F26 from the
	 * PAN, amount and counter, 9F27 its type, 9F36 the counter, 95; the online request also carries the card's
	 * data: 9F34 the cardholder verification (PIN when it has one, else signature; none for a contactless
	 * card), amount, PAN, track 2, expiry, AID, label, its enciphered data, DF30 the contactless EMV mode.
	 */
	private byte[] cryptogram(int template, int cid) throws IOException {
		atc++;
		byte[] ac;
		try {
			ac = Hex.copy(MessageDigest.getInstance("SHA-1").digest((pan() + Hex.toString(amount) + atc + cid).getBytes(StandardCharsets.ISO_8859_1)), 0, 8);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		boolean contactless = card().equals("contactless");
		String cvm = contactless ? "3F0000" : args.getOrDefault("pin", "1234").equals("none") ? "1E0300" : "410302";
		byte[] generated = concat(tlv("9F26", ac), tlv("9F27", new byte[] { (byte) cid }), tlv("9F36", new byte[] { 0, (byte) atc }), tlv("95", new byte[5]));
		if (template != 0xE4)
			return reply(template, generated);
		return reply(template, generated, tlv("9F34", Hex.fromString(cvm)), tlv("9F02", amount), tlv("5A", packed(pan())),
				tlv("57", packed(track2())), tlv("5F24", expiry()), tlv(contactless ? "9F06" : "84", aid()), tlv("50", label()),
				contactless ? tlv("DF30", new byte[] { 0, 1 }) : new byte[0], enciphered());
	}

	/**
	 * The card's track 2 enciphered for the host (DFAE02) under a key of its key serial number (DFAE03: FFFF,
	 * the serial number's digest, E0 and a counter), as a keystream of SHA-1 digests.
	 */
	private byte[] enciphered() throws IOException {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] ksn = concat(Hex.fromString("FFFF"), Hex.copy(sha.digest(serial().getBytes(StandardCharsets.ISO_8859_1)), 0, 4),
					Hex.fromString(String.format("E0%06X", ++encipherings)));
			byte[] track = packed(track2()), data = new byte[(track.length + 7) / 8 * 8];
			System.arraycopy(track, 0, data, 0, track.length);
			for (int i = 0; i < data.length; i += 20) {
				byte[] key = sha.digest(concat(ksn, new byte[] { (byte) i }));
				for (int j = i; j < Math.min(i + 20, data.length); j++)
					data[j] ^= key[j - i];
			}
			return concat(tlv("DFAE02", data), tlv("DFAE03", ksn));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** Messages that come a moment after the answer, one after the other (the cardholder at the keypad, a card swiped), unless an abort came first. */
	private void later(byte[]... messages) {
		int abortsThen = aborts;
		waiting = true;
		Thread t = new Thread(() -> {
			try {
				for (byte[] message : messages) {
					Thread.sleep(700);
					if (aborts != abortsThen)
						return;
					send(0x40, message);
				}
				waiting = false;
			} catch (Exception e) {
				System.out.println("message not sent: " + e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static byte[] reply(int template, byte[]... tags) {
		byte[] content = concat(tags);
		return concat(tlv(String.format("%02X", template), content), ok());
	}

	private static byte[] ok() {
		return status(0x9000);
	}

	private static byte[] status(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	private synchronized void send(int pcb, byte[] data) throws IOException {
		byte[] frame = concat(new byte[] { 0x01, (byte) pcb, (byte) data.length }, data, new byte[1]);
		for (int i = 0; i < frame.length - 1; i++)
			frame[frame.length - 1] ^= frame[i];
		out.write(frame);
		out.flush();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] part : parts)
			all.write(part, 0, part.length);
		return all.toByteArray();
	}

	public static void main(String[] argv) throws Exception {
		Map<String, String> args = settings(argv);
		String device = args.get("");
		MiuraStandIn standIn = new MiuraStandIn(args);
		System.out.println("Miura stand-in on " + device + ", card " + standIn.card() + " (" + standIn.track2() + "), keys " + standIn.keys);
		try (InputStream in = new FileInputStream(device); OutputStream out = new FileOutputStream(device)) {
			standIn.serve(in, out);
		}
	}
}
