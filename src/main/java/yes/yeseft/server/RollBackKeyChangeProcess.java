/*
 * Restores files backed up under properties/Temp of a base directory to their working locations;
 * the set of files restored grows with a process indicator from 1 to 5. The indicator is stored as
 * the ProcessIndicator property in properties/evtkm.properties, written by writeProcessIndicator
 * and read back by readProcessIndicator. Every restore goes through copyFile, and
 * deleteTransactionLogFiles removes the two transaction log files from a given folder. Nothing in
 * the class enforces an order on these calls.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import sts.logging.STSLogging;

public class RollBackKeyChangeProcess {
	/**
	 * Used by rollbackKeyChangeProcess, copyFile and deleteTransactionLogFiles; the two indicator
	 * methods do not log.
	 */
	STSLogging logging = null;

	public RollBackKeyChangeProcess(STSLogging logging) {
		this.logging = logging;
	}

	// Restores the backed-up files from the Temp folder; the process indicator selects which files
	public void rollbackKeyChangeProcess(String baseDirPath,
			int processIndicator) throws Exception {
		// Any failure here, whether a copy error or an unknown indicator, is rethrown as a bare
		// Exception with no message and no cause.
		try {
			logging.log(this, 0, 1,
					"Enter in rollbackKeyChangeProcess");
			String destStr = null;
			String sourceStr = null;
			// Indicator 1 restores only the transaction log and, if its backup exists, the -tmp
			// log.
			if (processIndicator == 1) {
				logging.log(
						this,
						0,
						1,
						"Enter in rollbackKeyChangeProcess::processIndicator==1");
				// Check for Temp folder. If present copy the transaction logs.
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				// If properties/Temp is absent, nothing is copied and the method returns normally
				// for any indicator from 1 to 5.
				if (tempDir.exists()) {
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					// The main log backup is copied unconditionally, so if it is missing copyFile
					// throws; the -tmp log is copied only when its backup exists.
					copyFile(sourceStr, destStr);

					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}

				}
			} else if (processIndicator == 2) {
				// Indicator 2 restores the same files as indicator 1, plus the jce.BKSkeystore
				// backup.
				logging.log(
						this,
						0,
						1,
						"Enter in rollbackKeyChangeProcess::processIndicator==2");

				// Check for Temp folder. If present copy the transaction logs.
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {

					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);

					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}
					// copy the backup copy of KS
					sourceStr = baseDirPath + "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);

				}

			} else if (processIndicator == 3) {
				// Indicator 3 adds evtkm.properties; because that file holds ProcessIndicator,
				// restoring it also reverts the stored indicator to the value in the backup.
				logging.log(
						this,
						0,
						1,
						"Enter in rollbackKeyChangeProcess::processIndicator==3");

				// Check for Temp folder. If present copy the transaction logs.
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {

					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);

					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}

					// copy the backup copy of KS
					sourceStr = baseDirPath + "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);

					// copy the evtkm.properties file
					sourceStr = baseDirPath
							+ "/properties/Temp/evtkm.properties";
					destStr = baseDirPath + "/properties/evtkm.properties";
					copyFile(sourceStr, destStr);

				}
			} else if (processIndicator == 4) {
				// Indicator 4 adds the truststore to the files restored by indicator 3.
				logging.log(
						this,
						0,
						1,
						"Enter in rollbackKeyChangeProcess::processIndicator==4");

				// Check for Temp folder. If present copy the transaction logs.
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {

					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);

					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}

					// copy the backup copy of KS
					sourceStr = baseDirPath + "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);

					// copy the evtkm.properties file
					sourceStr = baseDirPath
							+ "/properties/Temp/evtkm.properties";
					destStr = baseDirPath + "/properties/evtkm.properties";
					copyFile(sourceStr, destStr);

					// copy the truststore file
					sourceStr = baseDirPath + "/properties/Temp/truststore";
					destStr = baseDirPath + "/properties/truststore";
					copyFile(sourceStr, destStr);

				}
			} else if (processIndicator == 5) {
				// Indicator 5 restores exactly the same file set as indicator 4.
				logging.log(
						this,
						0,
						1,
						"Enter in rollbackKeyChangeProcess::processIndicator==5");

				// Check for Temp folder. If present copy the transaction logs.
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {

					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);

					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}

					// copy the backup copy of KS
					sourceStr = baseDirPath + "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);

					// copy the evtkm.properties file
					sourceStr = baseDirPath
							+ "/properties/Temp/evtkm.properties";
					destStr = baseDirPath + "/properties/evtkm.properties";
					copyFile(sourceStr, destStr);

					// copy the truststore file
					sourceStr = baseDirPath + "/properties/Temp/truststore";
					destStr = baseDirPath + "/properties/truststore";
					copyFile(sourceStr, destStr);

				}
			} else {
				// Any other value, including the 0 and 99 that readProcessIndicator can return, is
				// rejected here.
				throw new Exception();
			}
		} catch (Exception e2) {
			throw new Exception();
		}
	}

	/**
	 * Overwrites the destination in 1 KB chunks. The source is opened first, so a missing source
	 * leaves the destination untouched. IO errors are logged and thrown.
	 */
	public void copyFile(String sourceFile, String destinationFile) throws IOException {
		// Copy file.
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destinationFile);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; each chunk writes only the
			// len bytes actually read.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException io) {
			logging.log(this, 0, 1,
					"Exception occrued in Copyfile");
			io.printStackTrace();
			throw io;
		} finally {
			// close the streams.
			try {
				// Close errors are swallowed so that an IOException from the copy is the one that
				// propagates.
				in.close();
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rewrites every property in evtkm.properties with ProcessIndicator set to state, so state 3
	 * stores "ProcessIndicator=3". The file is loaded before it is reopened for output, because
	 * opening the FileOutputStream truncates it. An IOException is rethrown after both streams are
	 * closed.
	 */
	public void writeProcessIndicator(String melviroHome, int state)
			throws IOException {
		FileInputStream fis1 = null;
		FileOutputStream fout = null;
		try {
			String evtProps = melviroHome + "/properties/evtkm.properties";
			fis1 = new FileInputStream(evtProps);
			Properties prop = new Properties();
			prop.load(fis1);
			fout = new FileOutputStream(evtProps);
			prop.setProperty("ProcessIndicator", String.valueOf(state));
			prop.store(fout, null);
			try {
				fis1.close();
				fout.close();
			} catch (IOException e) {
			}
		} catch (IOException ex) {
			try {
				if (fis1 != null)
					fis1.close();
				if (fout != null)
					fout.close();
			} catch (IOException e) {
			}
			throw ex;
		} finally {
			try {
				if (fis1 != null)
					fis1.close();
				if (fout != null)
					fout.close();
			} catch (Exception e) {

			}
		}
	}

	// Delete the old transaction log files
	public void deleteTransactionLogFiles(String path) {

		// The log text names the Temp folder, but the files are removed from whichever folder path
		// points to.
		logging.log(this, 0, 1,
				"Deleting Transaction log files from Temp folder.");

		File oFile = new File(path + "/YESEFTTransactionLog.xml");
		if (oFile.exists()) {
			// The result of delete is ignored, so a file that cannot be removed is skipped
			// silently.
			oFile.delete();
		}

		File oFile1 = new File(path + "/YESEFTTransactionLog-tmp.xml");
		if (oFile1.exists()) {
			oFile1.delete();
		}
	}

	/**
	 * Returns 99 when the ProcessIndicator key is missing and 0 when the file cannot be read. A
	 * non-numeric value throws NumberFormatException to the caller, because only IOException is
	 * caught.
	 */
	public int readProcessIndicator(String melviroHome) {
		FileInputStream fis = null;
		int indicator = 0;
		try {
			String evtProps = melviroHome + "/properties/evtkm.properties";
			Properties prop = new Properties();
			fis = new FileInputStream(evtProps);
			prop.load(fis);
			String processIndicator = prop
					.getProperty("ProcessIndicator", "99");
			indicator = Integer.parseInt(processIndicator);
		} catch (IOException io) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return indicator;
	}

}
