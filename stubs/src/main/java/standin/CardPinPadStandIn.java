package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import yes.util.Hex;

/**
 * Stand-in code, no part of the product: what the PIN pad stand-ins (iPP350, Miura, Verifone) share, their
 * name=value arguments, the one card they hold (its application chosen from its PAN, its cryptograms and their
 * counter, the first one decided by terminal action analysis) and the BER-TLV data of their commands and answers.
 */
public abstract class CardPinPadStandIn {

	protected final Map<String, String> args;
	/** The card's application transaction counter. */
	protected int atc = 0;

	protected CardPinPadStandIn(Map<String, String> args) {
		this.args = args;
	}

	/** The name=value arguments by name; the last one without a name (the device or the port) under "". */
	public static Map<String, String> settings(String... argv) {
		Map<String, String> args = new LinkedHashMap<>();
		for (String arg : argv) {
			int equals = arg.indexOf('=');
			args.put(equals < 0 ? "" : arg.substring(0, equals), arg.substring(equals + 1));
		}
		return args;
	}

	/** The TLVs of the data (in an E0 template or not), by tag. */
	public static Map<String, byte[]> tlvs(byte[] data) {
		Map<String, byte[]> tags = new LinkedHashMap<>();
		int i = 0;
		while (i < data.length) {
			int start = i;
			if ((data[i++] & 0x1F) == 0x1F)
				while ((data[i++] & 0x80) != 0)
					;
			String tag = Hex.toString(Hex.copy(data, start, i - start));
			int length = data[i++] & 0xFF;
			if (length == 0x81)
				length = data[i++] & 0xFF;
			else if (length == 0x82)
				length = ((data[i++] & 0xFF) << 8) | (data[i++] & 0xFF);
			if (tag.equals("E0"))
				continue;
			tags.put(tag, Hex.copy(data, i, length));
			i += length;
		}
		return tags;
	}

	/** Tag, BER length (one byte below 128, else 81 and one byte), value. */
	public static byte[] tlv(String tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(Hex.fromString(tag));
		if (value.length > 0x7F)
			out.write(0x81);
		out.write(value.length);
		out.writeBytes(value);
		return out.toByteArray();
	}

	protected String card() {
		return args.getOrDefault("card", "chip");
	}

	/** The card's track 2 (PAN=YYMMSSS...): the argument's, else a Visa chip card, a Mastercard contactless one or a Visa magstripe one. */
	protected String track2() {
		return args.getOrDefault("track2", card().equals("contactless") ? "5413330089010434=2912201123456"
				: card().equals("swipe") ? "4111111111111111=2912101123456" : "4761739001010010=2912201123456");
	}

	protected String pan() {
		return track2().split("=")[0];
	}

	/** The card's application: Mastercard for a PAN beginning 5, else Visa. */
	protected byte[] aid() {
		return Hex.fromString(pan().startsWith("5") ? "A0000000041010" : "A0000000031010");
	}

	protected byte[] label() {
		return (pan().startsWith("5") ? "MASTERCARD" : "VISA").getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The TVR the card's first cryptogram is decided on: the PIN pad present but no PIN entered (byte 3, 08),
	 * the amount over the floor limit (byte 4, 80).
	 */
	protected static String tvr(boolean pinEntered, long amount, long floorLimit) {
		return "00000" + (pinEntered ? "0" : "8") + (amount > floorLimit ? "8" : "0") + "000";
	}

	/** Terminal action analysis: declined (AAC, 00) when the TVR has a bit of the denial code, else online (ARQC, 80) when one of the online code, else approved (TC, 40). */
	protected static int cryptogramType(String tvr, String denial, String online) {
		long bits = Long.parseLong(tvr, 16);
		return (bits & Long.parseLong(denial, 16)) != 0 ? 0x00 : (bits & Long.parseLong(online, 16)) != 0 ? 0x80 : 0x40;
	}

	/**
	 * An application cryptogram (CID given): 9F26 over the card's track 2, the amount and its counter, with
	 * the counter, TVR, CVM results, unpredictable number, issuer application data and the tags given.
	 */
	protected byte[] generateAC(int cid, String tvr, String cvm, long amount, byte[]... tags) throws IOException {
		atc++;
		String unpredictable = String.format("%08X", (int) (System.nanoTime() & 0x7FFFFFFF));
		byte[] cryptogram;
		try {
			cryptogram = Hex.copy(MessageDigest.getInstance("SHA-1").digest((track2() + "|" + amount + "|" + atc + "|" + unpredictable + "|" + cid)
					.getBytes(StandardCharsets.ISO_8859_1)), 0, 8);
		} catch (Exception e) {
			throw new IOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(tlv("9F27", new byte[] { (byte) cid }));
		out.writeBytes(tlv("9F26", cryptogram));
		out.writeBytes(tlv("9F36", Hex.fromString(String.format("%04X", atc))));
		out.writeBytes(tlv("95", Hex.fromString(tvr)));
		out.writeBytes(tlv("9F34", Hex.fromString(cvm)));
		out.writeBytes(tlv("9F37", Hex.fromString(unpredictable)));
		out.writeBytes(tlv("9F10", Hex.fromString("06010A03A00000")));
		for (byte[] tag : tags)
			out.writeBytes(tag);
		return out.toByteArray();
	}
}
