package MelviRo.Miura.FirmwareUpgrade;

/**
 * The state shared by the Miura OS and MPI upgrades. The backup flags tell whether the PED's OS
 * and MPI are at (or were brought to) the files' versions: miuraOSUpgrade and miuraMPIUpgrade set
 * them true when no upgrade is needed or it succeeded, false when it failed. localFirmwareUpgrade
 * takes the files from the patch location (properties/Miura_Upgrade) instead of the firmware
 * upgrade folder.
 */
public class miuraUpgrader
{
	public static boolean localFirmwareUpgrade = false;
	public boolean firmwareBackup_MPI = false;
	public boolean firmwareBackup_OS = false;
}
