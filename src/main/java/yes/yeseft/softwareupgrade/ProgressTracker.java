/*
 * Holds one status code that callers set and the GUI's Tracker turns into a message, one case per
 * code. All thirteen codes are distinct, so they can serve as switch labels.
 */
package yes.yeseft.softwareupgrade;

public class ProgressTracker {

	public static final int INITIALIZING = 0x01;
	public static final int INITIALIZATION_FAILED = 0x03;
	
	public static final int DOWNLOADING = 0x05;
	public static final int DOWNLOAD_SUCCESSFULL = 0x28;
	public static final int SOFTWARE_DOWNLOADING = 0x1e;
	public static final int FIRMWARE_DOWNLOADING = 0x23;
	public static final int DOWNLOAD_FAILED = 0x0A;
	public static final int VERIFICATION_FAILED = 50;
	public static final int EXTRACTING = 0x0f;
	public static final int NOT_SUPPORTED = 0x2d;
	public static final int UPGRADE_FAILED = 0x14;
	public static final int UPGRADE_NOT_REQUIRED = 0x19;
	public static final int UPGRADE_OK = 0x64;
	
	/**
	 * Stays INITIALIZING until setStatus is called.
	 */
	protected int status = INITIALIZING;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
