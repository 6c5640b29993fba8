package yes.yeseft.server;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

/**
 * Checks the iPP350 screensaver images in <baseDir>/images/ScreensaverImages/Ingenico/: the files
 * named WPCTnn.BMP must be BMP images. Other files there are left out with a log line.
 */
public class ImageValidation {

	private String imagePath = "/images/ScreensaverImages/Ingenico/";
	private Logger logger;

	public ImageValidation(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Puts the full path of every screensaver image into the DAO's validated images, in name order;
	 * false when one of them is not a BMP image. A missing or empty folder validates with no images.
	 */
	public boolean validateImage(String baseDir, ImageDownLoaderDAO dao) {
		File[] files = new File(baseDir + imagePath).listFiles();
		if (files == null) {
			logger.error("Screensaver image folder not present: " + baseDir + imagePath);
			return true;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (!file.getName().matches("WPCT\\d\\d\\.BMP")) {
				logger.error("Not a screensaver image name: " + file.getName());
				continue;
			}
			if (!"bmp".equalsIgnoreCase(getFormatName(file))) {
				logger.error("Screensaver image is not a BMP: " + file.getName());
				return false;
			}
			dao.getValidatedFinalImages().add(file.getPath());
		}
		return true;
	}

	private String getFormatName(File file) {
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(file);
			try {
				Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
				return readers.hasNext() ? readers.next().getFormatName() : "";
			} finally {
				iis.close();
			}
		} catch (Exception e) {
			logger.error("Exception in getFormatName " + FirmwareUpgradeVx7816.getStackTrace(e));
			return "";
		}
	}
}
