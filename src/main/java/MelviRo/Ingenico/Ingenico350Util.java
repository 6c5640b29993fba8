package MelviRo.Ingenico;

import java.io.ByteArrayOutputStream;

import MelviRo.drivers.common.Hex;

/**
 * The link layer of the iPP350 / iWL250 and the byte helpers the command builders share.
 *
 * A frame on the wire is STX (02), then the stuffed body, then ETX (03). The body is a 2-byte
 * length (control byte + APDU + LRC), the control byte (FA / FB, alternating from command to
 * command; the link set-up uses FE), the APDU and the LRC (XOR of control byte and APDU). In the
 * body every byte below 0x20 is sent as DLE (07) followed by the byte + 0x20, so no STX, ETX or
 * DLE is seen inside a frame: the set-up frame 02 00 02 FE FE 03 goes out as
 * 02 07 20 07 22 FE FE 03. A reply comes after the PIN pad's ACK (06) or NAK (15), and
 * removeDLECharacters gives it as hex text, e.g. 06 02 LLLL FA payload LRC 03; the payload
 * begins with the status word (9000 when the command succeeded).
 */
public class Ingenico350Util {

	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final byte DLE = 0x07;
	private static final byte ACK = 0x06;
	private static final byte NAK = 0x15;

	/** True: the next command goes out with control byte FA, else FB; set again after each link set-up. */
	public static boolean controlCharacter1 = true;

	/** The parts one after another; a null part is left out. */
	public static byte[] addRequestComponents(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			if (part != null)
				out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	/** A length given in one or two bytes as the two-byte (big-endian) length field. */
	public static byte[] calculateLength1(byte[] len) {
		return prepandZeros(len, 2);
	}

	/** Left-pads with 00 to size bytes (longer values keep their last size bytes). */
	public static byte[] prepandZeros(byte[] value, int size) {
		byte[] out = new byte[size];
		int n = Math.min(value.length, size);
		System.arraycopy(value, value.length - n, out, size - n, n);
		return out;
	}

	/** The bytes in reverse order (contactless limits go to the reader least significant byte first). */
	public static byte[] convertLimitInlittleendianFormat(byte[] value) {
		byte[] out = new byte[value.length];
		for (int i = 0; i < value.length; i++)
			out[i] = value[value.length - 1 - i];
		return out;
	}

	/** The wire frame of the APDU, as hex text; the control byte alternates FA / FB. */
	public static String createAPDUCommand(byte[] apdu) {
		byte control = controlCharacter1 ? (byte) 0xFA : (byte) 0xFB;
		controlCharacter1 = !controlCharacter1;
		byte[] data = addRequestComponents(new byte[] { control }, apdu);
		byte[] body = addRequestComponents(calculateLength1(Hex.fromString(Integer.toHexString(data.length + 1))),
				data, new byte[] { Hex.calculateLRC(data) });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(STX);
		for (byte b : body) {
			if ((b & 0xFF) < 0x20) {
				out.write(DLE);
				out.write(b + 0x20);
			} else {
				out.write(b);
			}
		}
		out.write(ETX);
		return Hex.toString(out.toByteArray());
	}

	/** The received bytes as hex text with each DLE pair turned back into its byte; "" for none. */
	public static String removeDLECharacters(byte[] response) {
		if (response == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < response.length; i++) {
			if (response[i] == DLE && i + 1 < response.length)
				out.write(response[++i] - 0x20);
			else
				out.write(response[i]);
		}
		return Hex.toString(out.toByteArray());
	}

	/**
	 * What to answer a reply: ACK (06) when it holds a whole frame (STX, length, body, ETX), NAK
	 * (15) when the frame is cut short or too long, null when there is no frame to answer (a bare
	 * ACK / NAK of the PIN pad).
	 */
	public static byte[] getAcknowledge(String parsedResponse) {
		int start = frameStart(parsedResponse);
		if (start < 0)
			return null;
		String frame = parsedResponse.substring(start);
		if (frame.length() >= 6) {
			int length = Integer.parseInt(frame.substring(2, 6), 16);
			if (frame.length() == 6 + 2 * length + 2 && frame.endsWith("03"))
				return new byte[] { ACK };
		}
		return new byte[] { NAK };
	}

	/** True when the payload of the reply's frame begins with the status word 9000. */
	public static boolean checkCommandResponse(String parsedResponse) {
		int start = frameStart(parsedResponse);
		return start >= 0 && parsedResponse.startsWith("9000", start + 8);
	}

	/** Hex text with a space between the bytes, for the logs. */
	public static String AddedSpace(String hex) {
		if (hex == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2) {
			if (i > 0)
				sb.append(' ');
			sb.append(hex, i, Math.min(i + 2, hex.length()));
		}
		return sb.toString();
	}

	/** Hex text of character codes to the characters: "414243" gives "ABC". */
	public static String convertHexToString(String hex) {
		return Hex.hexToString(hex);
	}

	/** Where the frame starts in the reply's hex text, after the PIN pad's ACK / NAK bytes; -1 when none. */
	private static int frameStart(String parsedResponse) {
		if (parsedResponse == null)
			return -1;
		int i = 0;
		while (i + 2 <= parsedResponse.length()) {
			String b = parsedResponse.substring(i, i + 2);
			if (b.equals("02"))
				return i;
			if (!b.equals("06") && !b.equals("05") && !b.equals("15"))
				return -1;
			i += 2;
		}
		return -1;
	}
}
