package yes.yeseft.firmwareupgrade;

/** The outcome of a PIN pad firmware upgrade: upgraded, already at the version, or failed on an upgrade or downgrade. */
public class FirmwareUpgradeChecker {

	private boolean firmwareAlreadyUpgraded = false;
	private boolean firmwareUpgradeOrDownGradeIssue = false;
	private boolean firmwareUpgraded = false;

	public boolean isFirmwareAlreadyUpgraded() {
		return firmwareAlreadyUpgraded;
	}

	public void setFirmwareAlreadyUpgraded(boolean firmwareAlreadyUpgraded) {
		this.firmwareAlreadyUpgraded = firmwareAlreadyUpgraded;
	}

	public boolean isFirmwareUpgradeOrDownGradeIssue() {
		return firmwareUpgradeOrDownGradeIssue;
	}

	public void setFirmwareUpgradeOrDownGradeIssue(boolean firmwareUpgradeOrDownGradeIssue) {
		this.firmwareUpgradeOrDownGradeIssue = firmwareUpgradeOrDownGradeIssue;
	}

	public boolean isFirmwareUpgraded() {
		return firmwareUpgraded;
	}

	public void setFirmwareUpgraded(boolean firmwareUpgraded) {
		this.firmwareUpgraded = firmwareUpgraded;
	}
}
