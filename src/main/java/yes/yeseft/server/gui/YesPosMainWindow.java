package yes.yeseft.server.gui;

import java.awt.Color;

/**
 * The YESpos main window's settings that its forms and the manual transaction handlers read:
 * the field colour, the instance in use and the response file of the file interface.
 */
public class YesPosMainWindow {

	public static Color colorBlue = new Color(14, 27, 161);
	/** The instance number ("EasyVTerminal" is 0, "EasyVTerminalNN" is NN; see ConfigUtils). */
	public static int instval = 0;
	/** The response file of the file interface, beside the request file C://YESEFT/input.txt CSVHandler writes. */
	public static String outputMessage1 = "C://YESEFT/output.txt";
}
