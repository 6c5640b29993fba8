/*
 * Sets up a new instance folder from the shared base folder and reports success only when every
 * step passes. createFiles makes the folders, then copies the transaction log and the properties,
 * datasets and logs folders in that order. It stops with false at the first copy that throws, so
 * later folders are not created; copyDir and copyFile do the copying.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds INSTANCE_<id> under the base dir: an empty transaction log in conf, then copies of
 * properties, datasets and logs.
 */
public class InstanceFileGenerator {
	private static final String EMPTY_TRANS_FILE = "YESEFTTransactionLogEmpty.xml";
	private static final String TRANS_FILE = "YESEFTTransactionLog.xml";
		
	public boolean createFiles(String baseDirPath, String instanceId) {
		try {			
			File baseDir = new File(baseDirPath);
			if(!baseDir.exists()) {
				System.out.println("ERROR: Base dir does not exist: " + baseDirPath);
				return false;
			}
			
			String instanceDirPath = baseDirPath + "/INSTANCE_" + instanceId;
			System.out.println("Creating instance directory: " + instanceDirPath);

			File instanceDir = new File(instanceDirPath);
			// A failed mkdir is only printed. If the instance was built before, the transaction
			// log is overwritten, then copyDir throws for the existing properties folder and
			// createFiles returns false.
			if (!instanceDir.mkdir()) {
				System.out.println("Could not create instance dir: " + instanceDirPath );
			}
			
			String confDirPath = instanceDirPath + "/conf";
			File confDir = new File(confDirPath);
			if (!confDir.mkdir()) {
				System.out.println("Could not create conf dir: " + instanceDirPath );
			}
			
			// The empty template is copied under the live log name, so each new instance starts
			// with an empty transaction log.
			try {
				//// COPY ////
				copyFile(baseDirPath 			+ "/conf/" + EMPTY_TRANS_FILE,
						 confDirPath + "/" + TRANS_FILE);
			} catch (Exception ex) {
				System.out.println("ERROR: Could not copy transaction log file");
				return false;
			}
			
			try {
				//// COPY ////
				copyDir(baseDirPath 			+ "/properties",
						instanceDirPath + "/properties");
			} catch (Exception ex) {
				System.out.println("ERROR: Could not copy properties dir");
				return false;
			}
			
			try {
				//// COPY ////
				copyDir(baseDirPath 			+ "/datasets",
						instanceDirPath + "/datasets");
			} catch (Exception ex) {
				System.out.println("ERROR: Could not copy datasets dir");
				return false;
			}
			
			try {
				//// COPY ////
				copyDir(baseDirPath 			+ "/logs",
						instanceDirPath + "/logs");
			} catch (Exception ex) {
				System.out.println("ERROR: Could not copy log dir");
				ex.printStackTrace();
				return false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	private void copyFile(String sourceFile, String destinationFile) throws IOException {
		File inputFile = new File(sourceFile);
		File outputFile = new File(destinationFile);

		// Copies byte by byte, so binary files such as keystores stay as they are.
		FileInputStream in = new FileInputStream(inputFile);
		FileOutputStream out = new FileOutputStream(outputFile);
		int c;

		// read returns each byte as 0 to 255 and -1 only at end of file, so zero bytes are copied
		// too.
		while ((c = in.read()) != -1) {
			out.write(c);
		}

		in.close();
		out.close();		
	}
	
	/**
	 * Copies only the entries directly inside sourceDir and does not descend into subfolders. A
	 * missing source makes listFiles return null, and the resulting exception reaches createFiles,
	 * which returns false.
	 */
	private void copyDir(String sourceDir, String destinationDir) throws IOException {
		File inputDir = new File(sourceDir);
		File outputDir = new File(destinationDir);

		if (!outputDir.mkdir()) {
			System.out.println("Could not create output dir: " + destinationDir );
			throw new IOException("Could not create output dir: " + destinationDir );
		}
		
		File[] files = inputDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i].getName();
			System.out.println("Copying file: " + fileName );
			copyFile(sourceDir + "/" + fileName, destinationDir + "/" + fileName);
		}
	}
}
