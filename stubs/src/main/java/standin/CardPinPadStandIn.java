package standin;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import yes.util.Hex;

/**
 * Stand-in code, no part of the product: what the PIN pad stand-ins (iPP350, Miura, Verifone) share, their
 * name=value arguments, the one card they hold and the BER-TLV data of their commands and answers.
 */
public abstract class CardPinPadStandIn {

	protected final Map<String, String> args;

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
}
