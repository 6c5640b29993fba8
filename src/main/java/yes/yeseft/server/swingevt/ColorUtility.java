package yes.yeseft.server.swingevt;

/**
 * Splits the colour setting (a decimal RGB value, as java.awt.Color.getRGB gives it) into its
 * red, green and blue parts.
 */
public class ColorUtility {

	public int[] getRGBColor(String color) {
		int rgb = Integer.parseInt(color.trim());
		return new int[] { (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF };
	}
}
