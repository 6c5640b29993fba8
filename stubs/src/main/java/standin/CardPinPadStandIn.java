package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in code, no part of the product: what the PIN pad stand-ins (iPP350, Miura, Verifone) share, their
 * name=value arguments and the one card they hold.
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

	protected String card() {
		return args.getOrDefault("card", "chip");
	}

	/** The card's track 2 (PAN=YYMMSSS...): the argument's, else a Visa chip card, a Mastercard contactless one or a Visa magstripe one. */
	protected String track2() {
		return args.getOrDefault("track2", card().equals("contactless") ? "5413330089010434=2912201123456"
				: card().equals("swipe") ? "4111111111111111=2912101123456" : "4761739001010010=2912201123456");
	}
}
