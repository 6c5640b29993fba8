package yes.yeseft.softwareupgrade.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import yes.util.Hex;
import yes.yeseft.softwareupgrade.OSInjectionValidation;

/**
 * DkDownloader's propertyReaderClass: the merchant id ("mid") and terminal id ("tid") of the home,
 * the terminal's 9F16 and 9F1C (hex) in properties/terminal.emv.properties.
 */
public class PropertyReader {

	public static String getValue(String key) throws IOException {
		String home = OSInjectionValidation.getYesPayhome();
		if (home == null || home.equals(""))
			home = OSInjectionValidation.getYESEFTHomeFromEnv();
		Properties emv = new Properties();
		try (FileInputStream in = new FileInputStream(home + "/properties/terminal.emv.properties")) {
			emv.load(in);
		}
		String tag = key.equals("mid") ? "9F16" : "9F1C";
		return Hex.convertHexToString(emv.getProperty("terminal.tag." + tag + ".value", "")).trim();
	}
}
