/*
 * Abstract base for pinpad implementations: subclasses supply the device operations, such as
 * reset, file access, version queries and component upgrade, and this class holds the state they
 * share. That state is the YESEFT handle used to show messages and plain strings for firmware
 * paths and versions, each with a setter and getter. Two file helpers serve subclasses: checkFile
 * confirms that files exist, and readFile loads one file whole into a byte array.
 */
package yes.yeseft.firmwareupgrade;

import static yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816.log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jpos.YESEFT;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.terminal.responseparser.verifone.ConfigurationResponseParser;

/**
 * :Pinpad Interface! This interface should be implemented by all pinpad classes
 * which are called according to pinpad type.
 * 
 */
public abstract class PinpadInterface
{
	/**
	 * doUpgrade calls this once after every listed component file has been sent, passing its
	 * timeOut, responseTimeOut and true; a false result counts as a failed attempt.
	 */
	protected abstract boolean hardResetToPinpad(int startTimeout, int runTime, boolean hardResetPinpad) throws Exception;

	protected abstract boolean selectPinpadFile(String namePadName) throws Exception;

	protected abstract boolean sendFileDataToPinpad(String name,  String versionString) throws Exception;

	protected abstract void CallSoftDetails() throws Exception;

	protected abstract void getContactLessVersionInfo() throws Exception;

	protected abstract void deletePinpadFile(String fileName) throws Exception;

	/**
	 * compareVersionUpgrade reads entries 1 to 4 of this list as the EOS, OS, CTLS and VIPA
	 * versions, so a shorter list makes its check fail.
	 */
	protected abstract List getTerminalInfoData() throws Exception;

	protected abstract String getPinpadFirmwareVersionsInfo() throws Exception;

	/**
	 * Receives the full file path and type from one "file,type" pair; a false result stops the
	 * remaining pairs of that attempt.
	 */
	protected abstract boolean upgrade(String name, String componentType, int timeout) throws Exception;

	protected abstract void downGradeDelete(String verifoneDownGradeList, VerifoneUpgradedVersion verifoneUpgradedVersion);

	public abstract void closeAndOpen(EVTTransactionManager evtTransactionManager);

	public abstract boolean newSelectFile(String namePadName);

	public abstract boolean updateFile(String fileName, byte[] fileData, int fileOffset);

	public abstract byte[] readBinary(String fileName, int dataLength);

	public abstract int readFileContent(String fileName, ConfigurationResponseParser configurationResponseParser);

	/**
	 * displayMessage calls this directly, so setYESEFT must run before any message is shown.
	 */
	private YESEFT yeseft;

	private String firmver;

	private String firmvernewpath;

	private String firmveroldpath;

	private String eosver;

	private String osver;

	private String ctlsver;

	protected void setYESEFT(YESEFT yeseft)
	{
		this.yeseft = yeseft;
	}

	protected YESEFT getYESEFT()
	{
		log("get yeseft :: ", yeseft);
		return yeseft;
	}

	protected void setNewFirmwarePath(String firmwarePathNew)
	{
		this.firmvernewpath = firmwarePathNew;
	}

	protected String getNewFirmwarePath()
	{
		return this.firmvernewpath;
	}

	protected void setOldFirmwarePath(String firmwarePathOld)
	{
		this.firmveroldpath = firmwarePathOld;
	}

	protected String getOldFirmwarePath()
	{
		return this.firmveroldpath;
	}

	protected void setFirmwareVersion(String firmwareVer)
	{
		this.firmver = firmwareVer;
	}

	protected String getFirmwareVersion()
	{
		return this.firmver;
	}

	protected void setEosVersion(String eosverNew)
	{
		this.eosver = eosverNew;
	}

	protected String getEosVersion()
	{
		return this.eosver;
	}

	protected void setOsVersion(String osverNew)
	{
		this.osver = osverNew;
	}

	protected String getOsVersion()
	{
		return this.osver;
	}

	protected void setCtlsVersion(String ctlsverNew)
	{
		this.ctlsver = ctlsverNew;
	}

	protected String getCtlsVersion()
	{
		return this.ctlsver;
	}

	protected void displayMessage(String msg)
	{
		log("message.", msg);
		yeseft.displayMessage(msg);
	}

	/**
	 * Returns false at the first missing path and leaves later paths unchecked; with no arguments
	 * it returns true.
	 */
	protected boolean checkFile(String... files)
	{
		log("Checking File path :: ", "");
		for (String filePath : files)
		{
			log("Inside Checking File path :: ", filePath);
			File f = new File(filePath);
			// Change permission for file
			FirmwarePackChecker.setFilePermission(f);
			if (!f.exists())
			{
				log("Component required File is not exist", "");
				return false;
			}
		}
		return true;

	}

	protected byte[] readFile(String file) throws FileNotFoundException, IOException, Exception
	{
		File f = new File(file);
		FirmwarePackChecker.setFilePermission(f);
		// The buffer is sized from the file length at this moment, and the loop stops once it is
		// full.
		byte[] byteArray = new byte[(int) f.length()];
		InputStream is = null;
		try
		{
			int offset = 0;
			is = new BufferedInputStream(new FileInputStream(f));
			while (offset < byteArray.length)
			{
				int bytesRemaining = byteArray.length - offset;
				// One read may return fewer bytes than asked, so offset advances by what arrived:
				// for a 10-byte file, a read of 8 leaves 2 for the next pass.
				int bytesRead = is.read(byteArray, offset, bytesRemaining);
				if (bytesRead > 0)
				{
					offset = offset + bytesRead;

				}
				else if (bytesRead < 0)
				{
					// A stream that ends early, say after 60 of an expected 100 bytes, is reported
					// with that count.
					throw new IOException("Unexpected end of file after " + offset + " bytes");
				}
			}
			log("Total Bytes Before :  ", offset);
		}
		catch (FileNotFoundException fnex)
		{
			log("File Not Found.", fnex.getMessage());
			throw fnex;
		}
		catch (IOException ioex)
		{
			System.out.println("ex");
			log("Exception in file reading", ioex.getMessage());
			throw ioex;
		}
		catch (Exception ex)
		{
			log("Exception in file reading", ex.getMessage());
			throw ex;
		}
		finally
		{
			// Close errors are ignored, so they replace neither the returned data nor an exception
			// already thrown.
			if (is != null)
				try
				{
					is.close();
				}
				catch (IOException e)
				{

				}
		}
		return byteArray;
	}
}
