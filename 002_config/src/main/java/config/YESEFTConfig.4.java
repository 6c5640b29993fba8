package config;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import javax.swing.JFrame;

class YESEFTConfig extends JFrame {

	/**
	 * Returns false when the file cannot be read or holds no properties.
	 */
	public static boolean loadAndCheckFile(String path) {
		FileInputStream fis = null;
		boolean res = true;
		Properties props = new Properties();
		try {
			fis = new FileInputStream(path);
			props.load(fis);

			if (props.isEmpty()) {
				System.out.println("I am here..");
				res = false;
			}
			fis.close();
		} catch (IOException dfr) {
			res = false;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}

		return res;

	}

	/**
	 * The destination file must already exist and parse, since it is opened before copying; if
	 * either file fails to open or load, nothing is written and the error is swallowed.
	 */
	public static void loadAndCopyBackupFile(String sourcePath, String destPath) {
		FileInputStream sourceFile = null;
		FileInputStream DestFile = null;
		Properties source = new Properties();
		Properties dest = new Properties();
		try {
			sourceFile = new FileInputStream(sourcePath);
			DestFile = new FileInputStream(destPath);

			source.load(sourceFile);
			dest.load(DestFile);
			copyProperties(source, dest, destPath);

			sourceFile.close();
			DestFile.close();
		} catch (Exception e) {

		} finally {
			try {
				if (sourceFile != null)
					sourceFile.close();
				if (DestFile != null)
					DestFile.close();
			} catch (IOException e1) {

			}
		}
		source = null;
		dest = null;
	}

	public static void copyProperties(Properties src_prop, Properties dest_prop, String path) {

		try {
			// Clearing every existing key first makes the destination end up holding exactly the
			// source entries, with no leftovers.
			Enumeration<?> propertyNames = dest_prop.propertyNames();

			while (propertyNames.hasMoreElements()) {
				Object key = propertyNames.nextElement();
				dest_prop.remove(key);

			}
			Enumeration<?> propertyNames1 = src_prop.propertyNames();

			while (propertyNames1.hasMoreElements()) {
				Object key = propertyNames1.nextElement();
				dest_prop.put(key, src_prop.get(key));
			}

			try (FileOutputStream out = new FileOutputStream(path)) {
				dest_prop.store(out, null);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
