package config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Builds a new instance folder under the home: conf, a copy of the home's properties folder and a
 * copy of its logs folder (files only), as yes.yeseft.server.InstanceFileGenerator does.
 */
class CopyingFiles {

	public CopyingFiles(String newFolder) {
		String home = OSInjectionValidation.getYESEFTHomeFromEnv();
		File instanceDir = new File(home, newFolder);
		new File(instanceDir, "conf").mkdirs();
		try {
			copyDir(new File(home, "properties"), new File(instanceDir, "properties"));
			copyDir(new File(home, "logs"), new File(instanceDir, "logs"));
		} catch (IOException e) {
			System.out.println("ERROR: Could not copy files to " + instanceDir + ": " + e);
		}
	}

	private void copyDir(File source, File target) throws IOException {
		target.mkdirs();
		File[] files = source.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile())
				Files.copy(files[i].toPath(), new File(target, files[i].getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
