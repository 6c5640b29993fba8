package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import MelviRo.drivers.common.Hex;

/**
 * Stand-in for the Verifone VX820 / VX820-CTLS / P400 PIN pad, which cannot be had here. It speaks the
 * serial frames the client's Verifone classes send and parse (01 PCB LEN data LRC, LRC the XOR of the bytes
 * before it, PCB 01 on each frame of a chain but the last) on a serial device (a pty path), and answers each
 * command with its data and the status word 9000. It holds one card, chosen by its arguments, and answers
 * from what it is sent and what it holds:
 * terminal information D0 00 00 01 (DF0D name, then its OS version, EOS version, 9F1C serial, 9F1E serial, the
 * release and its VIPA version); resets D0 00 (with the contactless reader's version; a reset takes the card out:
 * the next transaction gets it again; a restart installs the firmware files written before it); the files of the
 * configuration load and the firmware (select 00 A4, size C0, read 00 B0, update 00 D6, delete 00 AB: kept,
 * printed, and under the store folder when one is given), date and time DD 10, the contactless reader C0 00 /
 * C0 01; the card: card status and reader notifications D0 60 (tag 48: 0000 no card, 0300 chip inserted, 0005
 * swiped with the track in 5F22), the contactless reader's transaction C0 A0 / A1 / C0; once a reader waits and
 * the client has been quiet for a second the cardholder inserts, swipes or taps the card; a chip card's
 * transaction DE D1 (its application and data), DE D2 00 (the PIN, then the first cryptogram: the TVR, the
 * amount over the floor limit of its application or the PIN not entered, against the action codes of the
 * configuration loaded (ICCKEYS.KEY; none loaded: online): declined E5, online E4, else approved E3),
 * DE D2 01 (the second cryptogram from the host's answer 8A: approved E3, else declined E5; after an offline
 * decision that decision again), DE D5 (the PIN
 * bypassed: the cardholder signs, or its entry cancelled); a contactless card
 * gives its cryptogram at the tap (online, E4); keyed entry D2 14 (the card's number, expiry and security code 123)
 * and the address and zip code D2 F3 (10 HIGH ST, 12345); the DCC page D2 E0 (9000 at once, then the cardholder's
 * currency: 00000002 the card's with dcc=accept, else 00000001 the terminal's). Display texts are printed. A cancel
 * (byte 18) drops what waits.
 * Start: java -cp ... standin.VerifoneStandIn DEVICE [card=chip|contactless|swipe|none] [pin=1234|none]
 *   [track2=PAN=YYMMSSS...] [serial=12345678] [version=6.7.1.0] [eos=2.0.0.1] [os=30410600] [ctls=1.0.2.3]
 *   [dcc=accept|decline] [cashback=allow] [store=DIR]
 */
public class VerifoneStandIn extends CardPinPadStandIn {

	private final Map<String, ByteArrayOutputStream> files = new LinkedHashMap<>();
	private String selected = null;
	private OutputStream out;

	/** The card's state: the readers the client enabled, the contactless reader waiting, the card given, the PIN awaited. */
	private int readers = 0;
	private boolean contactless = false;
	private boolean cardGiven = false;
	private boolean pinAwaited = false;
	private boolean pinBypassed = false;
	/** The DCC page shown (D2 E0): the cardholder's currency choice awaited. */
	private boolean dccAwaited = false;
	private volatile long lastCommand = System.currentTimeMillis();
	private final Map<String, byte[]> transaction = new LinkedHashMap<>();
	/** The CVM results of the cardholder's verification (offline PIN, signature, or none: contactless) and the TVR. */
	private String cvm = "1F0000", tvr = "0000000000";
	/** The first cryptogram's answer when the card decided offline (E3, E5): the transaction's completion gets it again. */
	private byte[] decided = null;

	/** Its firmware components' versions (EOS, OS, CTLS, VIPA), and the files written since the last restart. */
	private final Map<String, String> versions = new LinkedHashMap<>();
	private final java.util.Set<String> written = new java.util.LinkedHashSet<>();

	public VerifoneStandIn(Map<String, String> args) {
		super(args);
		versions.put("EOS", args.getOrDefault("eos", "2.0.0.1"));
		versions.put("OS", args.getOrDefault("os", "30410600"));
		versions.put("CTLS", args.getOrDefault("ctls", "1.0.2.3"));
		versions.put("VIPA", args.getOrDefault("version", "6.7.1.0"));
	}

	/** Reads frames (a chain joined) and answers each command; a lone 18 is a cancel. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		this.out = out;
		Thread cardholder = new Thread(this::cardholder, "cardholder");
		cardholder.setDaemon(true);
		cardholder.start();
		ByteArrayOutputStream chain = new ByteArrayOutputStream();
		byte[] buffer = new byte[0];
		int b;
		while ((b = in.read()) >= 0) {
			buffer = Hex.append(buffer, new byte[] { (byte) b });
			if (buffer[0] == 0x18) {
				synchronized (this) {
					System.out.println("Cancel" + (pinAwaited ? ": PIN entry dropped" : ""));
					pinAwaited = false;
				}
			}
			// a frame starts with 01; bytes before it, and a frame whose LRC does not check, are dropped up to the next 01
			while (buffer.length > 0) {
				int len = buffer.length >= 3 ? buffer[2] & 0xFF : 0;
				if (buffer[0] == 0x01 && (buffer.length < 3 || buffer.length < len + 4))
					break;
				if (buffer[0] != 0x01 || (Hex.calculateLRC(Hex.copy(buffer, 0, len + 3)) & 0xFF) != (buffer[len + 3] & 0xFF)) {
					int next = 1;
					while (next < buffer.length && buffer[next] != 0x01)
						next++;
					buffer = Hex.copy(buffer, next, buffer.length - next);
					continue;
				}
				int pcb = buffer[1] & 0xFF;
				chain.write(buffer, 3, len);
				buffer = Hex.copy(buffer, len + 4, buffer.length - len - 4);
				if ((pcb & 0x01) != 0)
					continue;
				byte[] apdu = chain.toByteArray();
				chain.reset();
				synchronized (this) {
					byte[] answer = answer(apdu);
					if (answer != null) {
						send(answer);
						lastCommand = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/** The answer's data (its status word last) to one command; null for the commands the client only writes. */
	byte[] answer(byte[] apdu) throws IOException {
		int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		byte[] data = apdu.length > 5 ? Hex.copy(apdu, 5, Math.min(apdu[4] & 0xFF, apdu.length - 5)) : new byte[0];
		String command = Hex.toString(new byte[] { (byte) cla, (byte) ins });
		switch (command) {
		case "00A4":
			selected = new String(data, StandardCharsets.ISO_8859_1);
			files.computeIfAbsent(selected, k -> new ByteArrayOutputStream());
			return ok();
		case "00C0":
			return ok(tlv("62", tlv("80", Hex.fromString(String.format("%08X", file(new String(data, StandardCharsets.ISO_8859_1)).length)))));
		case "00B0": {
			byte[] content = file(selected);
			int offset = ((p1 & 0x7F) << 16) | (p2 << 8) | (data[0] & 0xFF), length = apdu[apdu.length - 1] & 0xFF;
			return ok(Hex.copy(content, Math.min(offset, content.length), Math.max(0, Math.min(length, content.length - offset))));
		}
		case "00D6":
			return update(((p1 & 0x7F) << 16) | (p2 << 8) | (data[0] & 0xFF), Hex.copy(data, 1, data.length - 1));
		case "00AB":
			files.remove(selected);
			System.out.println("File " + selected + " deleted");
			return ok();
		case "DD10":
			System.out.println("Date and time set: " + new String(data, StandardCharsets.ISO_8859_1));
			return ok();
		case "D000":
			if (p2 == 0x01)
				return ok(information());
			System.out.println(p1 == 0x01 ? "Restart" : "Reset: the card is taken out");
			if (p1 == 0x01)
				install();
			readers = 0;
			contactless = cardGiven = pinAwaited = false;
			transaction.clear();
			decided = null;
			// the contactless reader's version comes with the reset
			return ok(tlv("E0", tlv("DF11", ("VX-CTLS-" + versions.get("CTLS") + "           ").substring(0, 19).getBytes(StandardCharsets.ISO_8859_1))));
		case "D060":
			readers = p1;
			return (p2 & 0x01) == 0 ? ok() : ok(tlv("E0", tlv("48", Hex.fromString(cardGiven && card().equals("chip") ? "0300" : "0000"))));
		case "D061":
			return ok();
		case "D0FF":
			System.out.println("Abort");
			pinAwaited = false;
			return null;
		case "D214": {
			// keyed entry: the card's number and expiry (BCD) and its security code (text) when asked for (P1 01), else empty
			String[] track = track2().split("=");
			System.out.println("Card keyed: " + track[0]);
			byte[] keyed = Hex.append(tlv("DFDB01", Hex.fromString(track[0].length() % 2 != 0 ? track[0] + "F" : track[0])),
					tlv("DFDB03", Hex.fromString(track[1].substring(0, 4))));
			keyed = Hex.append(keyed, tlv("DFDB02", (p1 == 0x01 ? "123" : "").getBytes(StandardCharsets.ISO_8859_1)));
			return ok(tlv("E0", keyed));
		}
		case "D2F3": {
			// text entry: the address or the zip code the prompt (DF8104) asks for
			String prompt = new String(tlvs(data).getOrDefault("DF8104", new byte[0]), StandardCharsets.ISO_8859_1);
			String text = prompt.contains("zip") ? "12345" : "10 HIGH ST";
			System.out.println(prompt + ": " + text);
			return ok(tlv("E0", tlv("DF8301", text.getBytes(StandardCharsets.ISO_8859_1))));
		}
		case "DED5":
			// verify PIN: P1 01 the cardholder bypasses the PIN entry awaited (and signs), 00 cancels it
			if (pinAwaited) {
				pinAwaited = false;
				pinBypassed = p1 == 0x01;
				System.out.println(pinBypassed ? "PIN bypassed" : "PIN entry cancelled");
				return pinBypassed ? ok() : ok(tlv("E0", tlv("DFA20A", new byte[] { 0x02 })));
			}
			return null;
		case "D2E0":
			// the DCC page: shown at once, the cardholder's choice follows
			dccAwaited = true;
			System.out.println("DCC page: " + new String(data, StandardCharsets.ISO_8859_1).replaceAll("[^ -~]+", "|"));
			return ok();
		case "D201":
			System.out.println("Display: " + new String(data, StandardCharsets.ISO_8859_1).replace('\n', '|'));
			return ok();
		case "C000":
		case "C001":
		case "C002":
			return ok();
		case "C0A0":
			transaction.putAll(tlvs(data));
			contactless = true;
			System.out.println("Contactless reader waits: amount " + amount());
			return ok();
		case "C0C0":
			if (contactless)
				System.out.println("Contactless reader stopped");
			contactless = false;
			return ok();
		case "C0A1":
			return ok(secondCryptogram(tlvs(data)));
		case "DED1":
			transaction.putAll(tlvs(data));
			return chip() ? ok(tlv("E1", application())) : Hex.fromString("9F23");
		case "DED2":
			if (!chip())
				return Hex.fromString("9F23");
			if (p1 == 0x01)
				return ok(decided != null ? decided : secondCryptogram(tlvs(data)));
			transaction.putAll(tlvs(data));
			if (pin() == null)
				return ok(firstCryptogram(false));
			pinAwaited = true;
			System.out.println("Waiting for the PIN");
			return ok(tlv("E0", Hex.append(tlv("C3", new byte[] { 0x02 }), tlv("C5", new byte[] { 0x03 }))));
		default:
			return Hex.fromString("6D00");
		}
	}

	private boolean chip() {
		return cardGiven && card().equals("chip");
	}

	/** The terminal information: name (five characters), serial number, and the release with its firmware version. */
	private byte[] information() {
		String serial = args.getOrDefault("serial", "12345678");
		ByteArrayOutputStream info = new ByteArrayOutputStream();
		info.writeBytes(tlv("DF0D", "VX820".getBytes(StandardCharsets.ISO_8859_1)));
		info.writeBytes(tlv("DF10", (versions.get("OS") + "        ").substring(0, 8).getBytes(StandardCharsets.ISO_8859_1)));
		info.writeBytes(tlv("DF12", ("VXCE    " + versions.get("EOS") + "        ").substring(0, 16).getBytes(StandardCharsets.ISO_8859_1)));
		info.writeBytes(tlv("9F1C", (serial + "        ").substring(0, 8).getBytes(StandardCharsets.ISO_8859_1)));
		info.writeBytes(tlv("9F1E", (serial + "         ").substring(0, 9).getBytes(StandardCharsets.ISO_8859_1)));
		info.writeBytes(tlv("DF0F", "RELEASE".getBytes(StandardCharsets.ISO_8859_1)));
		info.writeBytes(tlv("DF0E", (versions.get("VIPA") + "       ").substring(0, 7).getBytes(StandardCharsets.ISO_8859_1)));
		System.out.println("Terminal information asked");
		return tlv("E0", info.toByteArray());
	}

	private byte[] file(String name) {
		ByteArrayOutputStream content = files.get(name);
		return content == null ? new byte[0] : content.toByteArray();
	}

	/** Writes the data at the offset of the selected file (the file grows as needed) and keeps it under the store folder. */
	private byte[] update(int offset, byte[] data) throws IOException {
		byte[] content = file(selected);
		byte[] updated = new byte[Math.max(content.length, offset + data.length)];
		System.arraycopy(content, 0, updated, 0, content.length);
		System.arraycopy(data, 0, updated, offset, data.length);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.writeBytes(updated);
		files.put(selected, file);
		written.add(selected);
		System.out.println("File " + selected + ": " + data.length + " bytes at " + offset + ", " + updated.length + " in all");
		if (args.get("store") != null) {
			File stored = new File(args.get("store"), selected.replaceAll("[^A-Za-z0-9._-]", "_"));
			stored.getParentFile().mkdirs();
			try (FileOutputStream f = new FileOutputStream(stored)) {
				f.write(updated);
			}
		}
		return ok();
	}

	/** At a restart, a firmware file written since the last one installs its component (EOS, OS, CTLS or VIPA in its name) at the version its name gives. */
	private void install() {
		java.util.regex.Pattern firmware = java.util.regex.Pattern.compile("(?i).*?(EOS|OS|CTLS|VIPA)[^0-9]*([0-9]+(\\.[0-9]+)+).*");
		for (String name : written) {
			java.util.regex.Matcher m = firmware.matcher(name);
			if (m.matches()) {
				versions.put(m.group(1).toUpperCase(), m.group(2));
				System.out.println("Firmware " + m.group(1).toUpperCase() + " " + m.group(2) + " installed from " + name);
			}
		}
		written.clear();
	}

	/** The cardholder: inserts, swipes or taps the card once a reader waits and the client has been quiet for a second; enters the PIN asked for. */
	private void cardholder() {
		while (true) {
			try {
				Thread.sleep(100);
				synchronized (this) {
					if (System.currentTimeMillis() - lastCommand < 1000)
						continue;
					if (pinBypassed) {
						pinBypassed = false;
						send(ok(firstCryptogram(false)));
					} else if (dccAwaited) {
						// the button the cardholder presses: 00000002 the card's currency (dcc=accept), 00000001 the terminal's
						dccAwaited = false;
						boolean accept = args.getOrDefault("dcc", "decline").equals("accept");
						System.out.println("DCC " + (accept ? "accepted" : "declined"));
						send(ok(tlv("E0", tlv("DFA205", new byte[] { 0, 0, 0, (byte) (accept ? 2 : 1) }))));
					} else if (pinAwaited) {
						pinAwaited = false;
						System.out.println("PIN entered");
						send(ok(firstCryptogram(true)));
					} else if (!cardGiven && !card().equals("none")) {
						String kind = card();
						if (kind.equals("contactless") && contactless) {
							cardGiven = true;
							contactless = false;
							System.out.println("Contactless card tapped");
							cvm = "1F0000";
							tvr = "0000000000";
							send(ok(tlv("E4", Hex.append(application(), generateAC(0x80)))));
						} else if (kind.equals("chip") && (contactless || (readers & 0x01) != 0)) {
							cardGiven = true;
							System.out.println("Chip card inserted");
							send(ok(tlv("E0", tlv("48", Hex.fromString("0300")))));
						} else if (kind.equals("swipe") && (contactless || (readers & 0x02) != 0)) {
							cardGiven = true;
							System.out.println("Card swiped");
							send(ok(tlv("E0", Hex.append(tlv("48", Hex.fromString("0005")), tlv("5F22", track2().getBytes(StandardCharsets.ISO_8859_1))))));
						}
					}
				}
			} catch (Exception e) {
				System.out.println("Cardholder: " + e);
			}
		}
	}

	/** The card's application and data: AID, label, PAN, expiry, track 2 equivalent data, sequence number, cash back (C1 01 with cashback=allow). */
	private byte[] application() {
		String[] track = track2().split("=");
		String t2 = track[0] + "D" + track[1];
		String pan = track[0].length() % 2 != 0 ? track[0] + "F" : track[0];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.writeBytes(tlv("9F39", Hex.fromString(card().equals("contactless") ? "07" : "05")));
		data.writeBytes(tlv("84", aid()));
		data.writeBytes(tlv("9F06", aid()));
		data.writeBytes(tlv("50", label()));
		data.writeBytes(tlv("5A", Hex.fromString(pan)));
		data.writeBytes(tlv("5F24", Hex.fromString(track[1].substring(0, 4) + "31")));
		data.writeBytes(tlv("57", Hex.fromString(t2.length() % 2 != 0 ? t2 + "F" : t2)));
		data.writeBytes(tlv("5F34", new byte[] { 0x01 }));
		data.writeBytes(tlv("82", Hex.fromString("1980")));
		data.writeBytes(tlv("C1", new byte[] { (byte) (args.getOrDefault("cashback", "").equals("allow") ? 0x01 : 0x00) }));
		return data.toByteArray();
	}

	/**
	 * The first cryptogram, the PIN verified offline or the cardholder signing: the terminal action analysis of
	 * the TVR (the amount over the floor limit, the PIN not entered) with the action codes loaded for the card's
	 * application (ICCKEYS.KEY: 9FTAC default, denial, online; none: online), E5 declined, E4 online, E3 approved.
	 */
	private byte[] firstCryptogram(boolean pinEntered) throws IOException {
		String floor = loaded("[Floor]"), tacs = loaded("9FTAC=");
		tvr = tvr(pinEntered, amount(), floor == null ? 0 : Long.parseLong(floor, 16));
		int cid = cryptogramType(tvr, tacs == null ? "0000000000" : tacs.substring(10, 20), tacs == null ? "FFFFFFFFFF" : tacs.substring(20, 30));
		System.out.println("First cryptogram: amount " + amount() + ", TVR " + tvr + ", "
				+ (cid == 0x80 ? "online (ARQC)" : cid == 0x40 ? "approved (TC)" : "declined (AAC)"));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (pinEntered)
			data.writeBytes(tlv("DFA20A", new byte[] { 0x01 }));
		cvm = pinEntered ? "410302" : "1E0300";
		data.writeBytes(generateAC(cid));
		byte[] answer = tlv(cid == 0x80 ? "E4" : cid == 0x40 ? "E3" : "E5", data.toByteArray());
		decided = cid == 0x80 ? null : answer;
		return answer;
	}

	/**
	 * A value of the configuration loaded for the card's application, in ICCKEYS.KEY: the line after the
	 * name (e.g. [Floor]) in the block of its AID, or after the name (e.g. 9FTAC=) in the block of its RID.
	 */
	private String loaded(String name) {
		String[] lines = new String(file("ICCKEYS.KEY"), StandardCharsets.ISO_8859_1).split("\r?\n");
		String section = null;
		for (int i = 0; i < lines.length - 1; i++) {
			if (lines[i].equals("[RID]") || lines[i].equals("[AID]"))
				section = lines[i + 1].split("-")[0];
			else if (section != null && Hex.toString(aid()).startsWith(section) && lines[i].startsWith(name))
				return name.endsWith("=") ? lines[i].substring(name.length()) : lines[i + 1];
		}
		return null;
	}

	/** The second cryptogram from the host's answer (8A): approved (TC, E3) when it is 00, else declined (AAC, E5). */
	private byte[] secondCryptogram(Map<String, byte[]> host) throws IOException {
		String arc = host.get("8A") == null ? "" : new String(host.get("8A"), StandardCharsets.ISO_8859_1);
		boolean approved = arc.equals("00");
		System.out.println("Second cryptogram: host answer '" + arc + "', " + (approved ? "approved (TC)" : "declined (AAC)"));
		return tlv(approved ? "E3" : "E5", generateAC(approved ? 0x40 : 0x00));
	}

	/** An application cryptogram (CID given) with the TVR and CVM results of the transaction and its amount. */
	private byte[] generateAC(int cid) throws IOException {
		byte[] amount = transaction.get("9F02");
		return generateAC(cid, tvr, cvm, amount(), amount == null ? new byte[0] : tlv("9F02", amount));
	}

	private long amount() {
		byte[] amount = transaction.get("9F02");
		return amount == null ? 0 : Long.parseLong(Hex.toString(amount));
	}

	private static byte[] ok(byte[]... data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] d : data)
			out.writeBytes(d);
		out.writeBytes(Hex.fromString("9000"));
		return out.toByteArray();
	}

	private String pin() {
		String pin = args.getOrDefault("pin", "1234");
		return pin.equals("none") ? null : pin;
	}

	/** Sends the answer in frames of at most 254 bytes of data, all but the last with PCB 01. */
	private synchronized void send(byte[] data) throws IOException {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += 254) {
			int length = Math.min(254, data.length - offset);
			byte[] frame = Hex.append(new byte[] { 0x01, (byte) (offset + length < data.length ? 0x01 : 0x00), (byte) length },
					Hex.copy(data, offset, length));
			frames.writeBytes(Hex.append(frame, new byte[] { Hex.calculateLRC(frame) }));
		}
		out.write(frames.toByteArray());
		out.flush();
	}

	public static void main(String[] argv) throws Exception {
		Map<String, String> args = settings(argv);
		String device = args.get("");
		VerifoneStandIn standIn = new VerifoneStandIn(args);
		System.out.println("Verifone stand-in on " + device + ", card " + standIn.card() + " (" + standIn.track2() + ")");
		try (InputStream in = new java.io.BufferedInputStream(new FileInputStream(device)); OutputStream out = new FileOutputStream(device)) {
			standIn.serve(in, out);
		}
	}
}
