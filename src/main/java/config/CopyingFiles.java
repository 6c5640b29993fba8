package config;

import java.io.File;

import yes.yeseft.server.InstanceFileGenerator;

/**
 * Builds a new instance folder (INSTANCE_nn) under the home through
 * yes.yeseft.server.InstanceFileGenerator: the empty transaction log in conf, copies of the home's
 * properties, datasets and logs folders.
 */
class CopyingFiles {

	public CopyingFiles(String newFolder) {
		String home = OSInjectionValidation.getYESEFTHomeFromEnv();
		// the home's logs folder, which the programs create when they first log, is copied too
		new File(home, "logs").mkdirs();
		new InstanceFileGenerator().createFiles(home, newFolder.substring("INSTANCE_".length()));
	}
}
