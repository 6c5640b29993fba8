package yes.util;

/* Base64 text to bytes (the standard alphabet). */
public class Base64 {

	public static byte[] decode(String text)
	{
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
