/*
 * Collects names and sizes for the Miura upgrade code: markers that select test or production
 * files, folder names and paths, and the file extension.
 */
package MelviRo.Miura.FirmwareUpgrade;

public class miuraUpgradeConstants
{

	public static int SLEEP_TIME = 120000;
	public static int CHUNK_SIZE = 1024*100;
	/**
	 * Marks the end of the version text cut from a file name, so "...-MPI-V4-2.tar" yields "4-2".
	 */
	public static String FILE_EXTENSTION = ".tar";
	public static String TEST_FILE_TYPE = "-TESTMPI-";
	public static String PRODUCTION_FILE_TYPE = "-MPI-";
	public static String CONFIGURATION_FILE = "CONF";
	public static String FIRMWARE_FOLDER = "Firmware";
	public static String CONFIGURATION_FOLDER = "Configuration";
	public static String FIRMWAREUPGRADE_FOLDER = "/FirmwareUpgrade";
	public static String TEST_OSFILE_TYPE = "-TESTOS-";
	public static String PRODUCTION_OSFILE_TYPE = "-OS-";
	public static String PRODUCTION_OSCONFIGURATION_FILE = "-OSUPDATE-";
	public static String TEST_OSCONFIGURATION_FILE = "-TESTOSUPDATE-";
	public static String PATCH_LOCATION = "/properties/Miura_Upgrade";
	public static String TESTOS_FOLDER_LOCATION = "/OS/Test/";
	public static String PRODOS_FOLDER_LOCATION = "/OS/Production/";
	public static String TESTMPI_FOLDER_LOCATION = "/FirmWare/Test/";
	public static String PRODMPI_FOLDER_LOCATION = "/FirmWare/Production/";
	public static String LOCAL_FIRMWARE_FOLDER = "FirmWare";
	public static String OS_FOLDER = "OS";
	
	
}
