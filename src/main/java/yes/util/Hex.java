package yes.util;

/*
 * Hex text and byte array helpers used throughout the client.
 * toString gives upper case, two characters a byte; fromString reads upper
 * or lower case and takes an odd-length text as if it had a leading 0.
 */
public class Hex {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toString(byte[] data)
	{
		if (data == null)
			return "";
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}

	public static byte[] fromString(String hex)
	{
		if (hex == null)
			return new byte[0];
		if (hex.length() % 2 != 0)
			hex = "0" + hex;
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new NumberFormatException("Not a hex text: " + hex);
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	public static byte[] copy(byte[] data, int offset, int length)
	{
		byte[] out = new byte[length];
		System.arraycopy(data, offset, out, 0, length);
		return out;
	}

	public static byte[] append(byte[] first, byte[] second)
	{
		byte[] out = new byte[first.length + second.length];
		System.arraycopy(first, 0, out, 0, first.length);
		System.arraycopy(second, 0, out, first.length, second.length);
		return out;
	}

	/* XOR of all the bytes */
	public static byte calculateLRC(byte[] data)
	{
		byte lrc = 0;
		for (byte b : data)
			lrc ^= b;
		return lrc;
	}

	/* hex text of character codes to the characters: "414243" -> "ABC" */
	public static String hexToString(String hex)
	{
		return new String(fromString(hex), java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public static String convertHexToString(String hex)
	{
		return hexToString(hex);
	}

	/* characters to the hex text of their codes: "ABC" -> "414243" */
	public static String StringToHex(String str)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
			sb.append(byteToString(str.charAt(i)).toLowerCase());
		return sb.toString();
	}

	public static String StringToHexString(String str)
	{
		return StringToHex(str).toUpperCase();
	}

	public static int hexToDecimal(String hex)
	{
		return Integer.parseInt(hex.trim(), 16);
	}

	/* two hex digits of the low byte */
	public static String byteToString(int b)
	{
		return "" + DIGITS[(b >> 4) & 0x0F] + DIGITS[b & 0x0F];
	}

	/* eight binary digits, most significant first */
	public static String byteToBinary(byte b)
	{
		String bits = Integer.toBinaryString(b & 0xFF);
		return "00000000".substring(bits.length()) + bits;
	}

	/* writes value big-endian into the four bytes of buf from offset */
	public static void intTobyteArray(byte[] buf, int offset, int value)
	{
		for (int i = 0; i < 4; i++)
			buf[offset + i] = (byte) (value >>> (24 - 8 * i));
	}

	/*
	 * Keeps the second character of each pair: the hex text of digit
	 * characters ("313233") becomes the digits ("123").
	 */
	public static String removeChar(String hex)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < hex.length(); i += 2)
			sb.append(hex.charAt(i));
		return sb.toString();
	}

	/*
	 * The index of byte b (two hex characters) in hex text, at a byte
	 * boundary only, or -1: "0302" finds 02 at 2, "3020" finds none.
	 */
	public static int indexOfByte(String hex, String b)
	{
		int i = hex.indexOf(b);
		while (i % 2 == 1)
			i = hex.indexOf(b, i + 1);
		return i;
	}
}
