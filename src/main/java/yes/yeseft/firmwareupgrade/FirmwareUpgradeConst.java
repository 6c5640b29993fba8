package yes.yeseft.firmwareupgrade;

/**
 * Names of the PIN pad firmware package: the folder under the home (with its separators, as paths are
 * built home + folder + name), the properties file that describes the new firmware, and the folder the
 * package is moved to once upgraded. backupPackage tells whether the package is to be moved.
 */
public class FirmwareUpgradeConst {

	public static boolean backupPackage = false;
	public static String firmwareFolderName = "/FirmwareUpgrade/";
	public static String firmwareNewPropertyName = "firmware.properties";
	public static String backupPackageName = "FirmwareUpgradeBackup";
}
