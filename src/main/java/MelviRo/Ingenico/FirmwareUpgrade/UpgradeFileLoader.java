package MelviRo.Ingenico.FirmwareUpgrade;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the files of a firmware package, baseDir/FirmwareUpgrade/<package>/: the download script
 * (DOWNLOAD.CAT) and, one at a time, the files it lists.
 */
public class UpgradeFileLoader {

	private String baseDir;
	private String firmwarePath = "";
	private byte[] dwnldScriptfileContent = new byte[0];
	private byte[] fileContent = new byte[0];

	public UpgradeFileLoader(String baseDir) {
		this.baseDir = baseDir;
	}

	/** The package folder's name under FirmwareUpgrade. */
	public void setFirmwarePath(String firmwarePath) {
		this.firmwarePath = firmwarePath;
	}

	public void loadDownloadFile(String name) throws IOException {
		dwnldScriptfileContent = read(name);
	}

	public void loadFile(String name) throws IOException {
		fileContent = read(name);
	}

	public byte[] getDwnldScriptfileContent() {
		return dwnldScriptfileContent;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	private byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(baseDir + PCDConstants.firmwareFolderName + "/" + firmwarePath, name).toPath());
	}
}
