package yes.yeseft.firmwareupgrade;

/**
 * The firmware versions a Verifone PED had before an upgrade (EOS, OS, CTLS, VIPA), and whether the OS
 * version check passed; the versions after it are in VerifoneUpgradedVersion.
 */
public class VerifoneCurrentVersion {

	private String eosPreviousVersion = "";
	private String osPreviousVersion = "";
	private String ctlsPreviousVersion = "";
	private String vipaPreviousVersion = "";
	private boolean osVersionChecker = false;

	public String getEosPreviousVersion() {
		return eosPreviousVersion;
	}

	public String getOsPreviousVersion() {
		return osPreviousVersion;
	}

	public String getCtlsPreviousVersion() {
		return ctlsPreviousVersion;
	}

	public String getVipaPreviousVersion() {
		return vipaPreviousVersion;
	}

	public void setOsVersionChecker(boolean osVersionChecker) {
		this.osVersionChecker = osVersionChecker;
	}
}
