package yes.yeseft.softwareupgrade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the upgrader: empty the backup directory and copy files into place.
 */
public class FileUtil {

	/**
	 * Deletes everything inside the directory, keeping the directory itself.
	 */
	public static void emptyDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				emptyDirectory(files[i]);
			}
			files[i].delete();
		}
	}

	/**
	 * Copies a file, creating the parent directories of the destination.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream is = new BufferedInputStream(new FileInputStream(src));
		try {
			copyFile(is, dst);
		} finally {
			is.close();
		}
	}

	/**
	 * Writes the stream to the file up to its end; the stream is left open (a zip entry).
	 */
	public static void copyFile(InputStream is, File dst) throws IOException {
		File parent = dst.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream os = new BufferedOutputStream(new FileOutputStream(dst));
		try {
			byte[] buff = new byte[8192];
			int i;
			while ((i = is.read(buff)) != -1) {
				os.write(buff, 0, i);
			}
		} finally {
			os.close();
		}
	}
}
