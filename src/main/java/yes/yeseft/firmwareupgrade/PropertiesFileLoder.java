/*
 * Reads firmware-upgrade property files from a folder under the payment home directory and copies
 * their values into the VerifoneUpgradedVersion object given to the constructor. getFirmwarePath
 * reads only the FirmwareCheck key. getNewFirmwareLocation reads each component's path, required
 * flag and target version, plus open-interface settings when enabled. Missing keys become empty
 * strings, and any failure to open or load a file is logged and rethrown.
 */
package yes.yeseft.firmwareupgrade;

import static yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816.getStackTrace;
import static yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816.log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import yes.util.OSInjectionValidation;

/**
 * This class load new firmware file .
 *
 */
public class PropertiesFileLoder {

	/**
	 * Static, so all instances share it; each constructor call overwrites it with the home
	 * directory it resolves.
	 */
	private static String melviroHome = ".";

	/** The verifone upgraded version. */
	private VerifoneUpgradedVersion verifoneUpgradedVersion;

	/** The verifone current version. */
	private VerifoneCurrentVersion verifoneCurrentVersion;

	/**
	 * Instantiates a new properties file loder.
	 *
	 * @param verifoneUpgradedVersion
	 *            the verifone upgraded version
	 * @param verifoneCurrentVersion
	 *            the verifone current version
	 */
	public PropertiesFileLoder(VerifoneUpgradedVersion verifoneUpgradedVersion,
			VerifoneCurrentVersion verifoneCurrentVersion) {
		melviroHome = OSInjectionValidation.getYesPayhome();
		// Without a configured home, files are looked up relative to the working directory.
		if (melviroHome == null) {
			melviroHome = ".";
		}
		this.verifoneUpgradedVersion = verifoneUpgradedVersion;
		this.verifoneCurrentVersion = verifoneCurrentVersion;

	}

	/**
	 * Get Firmware keys location.
	 *
	 * @param keysLocPropsName
	 *            the firmware keys location properties name
	 * @throws Exception
	 *             the exception
	 */
	public void getFirmwarePath(String keysLocPropsName) throws Exception {
		log("Inside getFirmwareLocation ::", "");
		// The path is a plain concatenation of home, firmwareFolderName and the given file name;
		// no separator is inserted here.
		String firmwareLocNew = melviroHome + FirmwareUpgradeConst.firmwareFolderName + keysLocPropsName;
		Properties propInst = new Properties();
		FileInputStream fInst = null;
		try {
			log("getFirmwareLocation   ", firmwareLocNew);
			fInst = new FileInputStream(firmwareLocNew);
			propInst.load(fInst);
			// A missing key yields an empty string rather than null.
			verifoneUpgradedVersion.setFirmwareCheck(propInst.getProperty("FirmwareCheck", ""));
		} catch (Exception io) {
			log("Something is wrong in firmware upgrade properties file ", getStackTrace(io));
			// The caller sees the failure, and the finally block still closes the stream.
			throw io;
		} finally {
			firmwareLocNew = null;
			try {
				// fInst stays null when the file could not be opened, so close is skipped in that
				// case.
				if (fInst != null) {
					fInst.close();
					propInst = null;
				}
			} catch (Exception ex) {
				log("Exception while putValueIntoFile in finally", ex.getMessage());
			}
		}
	}

	/**
	 * Gets the new firmware location.
	 *
	 * @param newFirmwareKeysLocation
	 *            the new firmware keys location
	 * @param newFirmwareKeyLocPropsName
	 *            the new firmware key loc props name
	 * @throws Exception
	 *             the exception
	 */
	public void getNewFirmwareLocation(String newFirmwareKeysLocation, String newFirmwareKeyLocPropsName)

			throws Exception {
		log("Setting new fimrware keys location ", "");

		String firmwareLoc = melviroHome + FirmwareUpgradeConst.firmwareFolderName + newFirmwareKeyLocPropsName;
		log("firmware Location", firmwareLoc);
		Properties propInst = new Properties();
		FileInputStream fInst = null;
		String sep = "/";
		try {

			fInst = new FileInputStream(firmwareLoc);
			propInst.load(fInst);
			// Each component gets a path, a required flag and a target version; all are stored as
			// raw strings with no parsing here.
			verifoneUpgradedVersion.setEos_Path(propInst.getProperty("Vx820_EOS", ""));
			log("Upgrade EOS Path :  ", verifoneUpgradedVersion.getEos_Path());
			verifoneUpgradedVersion.setOs_Path(propInst.getProperty("Vx820_OS", ""));
			log("Upgrade OS Path :  ", verifoneUpgradedVersion.getOs_Path());
			verifoneUpgradedVersion.setCtls_Path(propInst.getProperty("Vx820_CTLS", ""));
			log("Upgrade CTLS Path :  ", verifoneUpgradedVersion.getCtls_Path());
			verifoneUpgradedVersion.setVipa_Path(propInst.getProperty("Vx820_VIPA", ""));
			log("Upgrade VIPA Path :  ", verifoneUpgradedVersion.getVipa_Path());
			// The FirmwareCheck value becomes the folder name that doUpgrade appends, with a
			// trailing "/", to form each component file path.
			verifoneUpgradedVersion.setFirmwareFolderPath(
					propInst.getProperty("FirmwareCheck", ""));
			verifoneUpgradedVersion.setEos_Required(propInst.getProperty("EOSR", ""));
			log("Upgrade EOS Required :  ", verifoneUpgradedVersion.getEos_Required());
			verifoneUpgradedVersion.setOs_Required(propInst.getProperty("OSR", ""));
			log("Upgrade OS Required :  ", verifoneUpgradedVersion.getOs_Required());
			verifoneUpgradedVersion.setCtls_Required(propInst.getProperty("CTLSR", ""));
			log("Upgrade CTLS Required :  ", verifoneUpgradedVersion.getCtls_Required());
			verifoneUpgradedVersion.setVipa_Required(propInst.getProperty("VIPAR", ""));
			log("Upgrade VIPA Required :  ", verifoneUpgradedVersion.getVipa_Required());
			// compareVersionUpgrade later compares these target versions with the versions the
			// terminal reports using exact string equality, so case and spacing must match.
			verifoneUpgradedVersion.setEosVersion(propInst.getProperty("EOS_Version", ""));
			log("Upgrade EOS Version :  ", verifoneUpgradedVersion.getEosVersion());
			verifoneUpgradedVersion.setOsVersion(propInst.getProperty("OS_Version", ""));
			log("Upgrade OS Version :  ", verifoneUpgradedVersion.getOsVersion());
			verifoneUpgradedVersion.setCtlsVersion(propInst.getProperty("CTLS_Version", ""));
			log("Upgrade CTLS Version :  ", verifoneUpgradedVersion.getCtlsVersion());
			verifoneUpgradedVersion.setVipaVersion(propInst.getProperty("VIPA_Version", ""));
			log("Upgrade VIPA Version :  ", verifoneUpgradedVersion.getVipaVersion());

			// check for open interface related properties
			if ("True".equals(propInst.getProperty("OPEN_INTERFACE", ""))) {

				/** open interface related properties **/

				verifoneUpgradedVersion.setOpenInterface(propInst.getProperty("OPEN_INTERFACE", ""));
				// Reached only when OPEN_INTERFACE is exactly "True", case-sensitive; otherwise no
				// open-interface setter runs and those fields keep their earlier values.
				verifoneUpgradedVersion
						.setOpenInterfaceDownload(propInst.getProperty("OPEN_INTERFACE_DOWNLOAD", ""));
				verifoneUpgradedVersion
						.setOpenInterfaceMsgSuccess(propInst.getProperty("OPEN_INTERFACE_MSG_SUCCESS", ""));
				verifoneUpgradedVersion
						.setOpenInterfaceMsgfail(propInst.getProperty("OPEN_INTERFACE_MESSAGE_FAIL", ""));
				verifoneUpgradedVersion
						.setOpenInterfaceMsgRetry(propInst.getProperty("OPEN_INTERFACE_MESSAGE_RETRY", ""));
				verifoneUpgradedVersion.setOpenInterFaceName(propInst.getProperty("OPEN_INTERFACE_NAME", ""));
			}
		} catch (Exception io) {
			log("Something is wrong in new firmware upgrade properties file ", getStackTrace(io));
			throw io;
		} finally {
			firmwareLoc = null;
			try {
				// Close errors are ignored, so they hide neither the values already read nor an
				// exception already thrown.
				if (fInst != null) {
					fInst.close();
					propInst = null;
				}
			} catch (IOException e) {

			}
		}

	}
}
