package MelviRo.Ingenico.P2Pfileloader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import yes.util.OSInjectionValidation;

/**
 * The P2PE configuration file that CFSCommands loads into the PIN pad's CFS under the name
 * P2PCommandConstants.reqFileDwnldFileName, read from properties/ under the home
 * (MELVIRO_HOME, else the current directory).
 */
public class FileLoader {

	/** The file's bytes; empty when the file is absent or unreadable. */
	public static byte[] getFileContent() {
		String home = OSInjectionValidation.getYesPayhome();
		if (home == null)
			home = ".";
		try {
			return Files.readAllBytes(new File(home + "/properties/" + P2PCommandConstants.reqFileDwnldFileName).toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
