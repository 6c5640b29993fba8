package yes.yeseft.server.gui;

/**
 * Splits a message into its words for the forms' labels, which join fixed positions: the array
 * has 20 entries, those past the last word are "".
 */
public class MessageBreak {

	public static String[] getString(String message) {
		String[] tokens = new String[20];
		java.util.Arrays.fill(tokens, "");
		String[] words = message.trim().split("\\s+");
		for (int i = 0; i < words.length && i < tokens.length; i++)
			tokens[i] = words[i];
		return tokens;
	}
}
