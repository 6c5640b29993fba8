/*
 * Mutable holder whose fields are all strings. Each setter stores its value as given, with no
 * parsing or checks, and each field stays null until its setter is called.
 */
package P2PE;

/**
 * The data of a P2PE heartbeat: the PED's name, serial number, firmware and type, the terminal ID,
 * the server URL and the heartbeat period (hours).
 */
public class HeartBeatAPIData {

	/**
	 * Kept as a string, so nothing here checks that the period in hours is numeric.
	 */
	private String HeartBeatTime;
	private String pinpadName;
	private String terminalID;
	/**
	 * Stored verbatim, with no URL parsing or validation in this class.
	 */
	private String URL_path;
	private String PinPadSerialno;
	private String firmwareVersion;
	private String DeviceTypeIdentifier;

	public void setHeartBeatTime(String HeartBeatTime) {
		this.HeartBeatTime = HeartBeatTime;
	}

	public String getpinpadName() {
		return pinpadName;
	}

	public void setpinpadName(String pinpadName) {
		this.pinpadName = pinpadName;
	}

	public String getterminalID() {
		return terminalID;
	}

	public void setterminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public String getURL_path() {
		return URL_path;
	}

	public void setURL_path(String URL_path) {
		this.URL_path = URL_path;
	}

	public String getPinPadSerialno() {
		return PinPadSerialno;
	}

	public void setPinPadSerialno(String PinPadSerialno) {
		this.PinPadSerialno = PinPadSerialno;
	}

	public String getfirmwareVersion() {
		return firmwareVersion;
	}

	public void setfirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getDeviceTypeIdentifier() {
		return DeviceTypeIdentifier;
	}

	public void setDeviceTypeIdentifier(String DeviceTypeIdentifier) {
		this.DeviceTypeIdentifier = DeviceTypeIdentifier;
	}
}
