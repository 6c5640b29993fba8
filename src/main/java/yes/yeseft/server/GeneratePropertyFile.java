package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

/**
 * Keeps instanceDir/properties/imageChecksum.properties, the images on the PED by name with their
 * SHA-256 checksums, and compares the validated images against it.
 */
public class GeneratePropertyFile {

	private Logger logger;
	private String instanceDir;

	public GeneratePropertyFile(Logger logger, String instanceDir) {
		this.logger = logger;
		this.instanceDir = instanceDir;
	}

	/**
	 * Puts each validated image's checksum into the DAO's validateProp. An image the checksum file
	 * lacks or holds with another checksum is to be added; a WPCT entry of the file with no
	 * validated image is to be deleted. The file itself is written as the PED changes.
	 */
	public void generateFile(String baseDir, List<String> validatedImages, ImageDownLoaderDAO dao) {
		try {
			Properties onPED = new Properties();
			File file = new File(instanceDir + "/properties/imageChecksum.properties");
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				onPED.load(fis);
				fis.close();
			}
			for (String path : validatedImages) {
				String name = new File(path).getName();
				String checksum = Hex.toString(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(path))));
				dao.getValidateProp().setProperty(name, checksum);
				if (!checksum.equals(onPED.getProperty(name))) {
					dao.getAddedImages().add(path);
				}
			}
			for (String name : onPED.stringPropertyNames()) {
				if (name.startsWith("WPCT") && !dao.getValidateProp().containsKey(name)) {
					dao.getDeletedImages().add(name);
				}
			}
			logger.error("Images to add: " + dao.getAddedImages() + ", to delete: " + dao.getDeletedImages());
		} catch (Exception e) {
			logger.error("Exception in generateFile " + FirmwareUpgradeVx7816.getStackTrace(e));
		}
	}

	/** Rewrites the checksum file with the given entries; it is read-only between writes. */
	public void updatePropertiesFile(Properties props) {
		try {
			File file = new File(instanceDir + "/properties/imageChecksum.properties");
			file.setWritable(true);
			FileOutputStream fos = new FileOutputStream(file);
			props.store(fos, "Image Checksum");
			fos.close();
			file.setWritable(false);
		} catch (Exception e) {
			logger.error("Exception in updatePropertiesFile " + FirmwareUpgradeVx7816.getStackTrace(e));
		}
	}
}
