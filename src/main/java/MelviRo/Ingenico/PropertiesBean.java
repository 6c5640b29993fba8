package MelviRo.Ingenico;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The PIN pad settings of an instance's properties/terminal.properties: the PIN entry and
 * application selection timeouts (ms, as text) and the PIN pad name.
 */
public class PropertiesBean {

	private String pinVerificationTimeout = null;
	private String applicationSeleTimeout = null;
	private String pinpadNameforFirmwareUpgrade = null;

	/** Reads the settings from configDir/properties/terminal.properties; a missing file leaves them null. */
	public void setAllProperties(String configDir) {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(configDir + "/properties/terminal.properties")) {
			props.load(in);
		} catch (IOException e) {
			return;
		}
		pinVerificationTimeout = props.getProperty("pinVerification.class.timeout");
		applicationSeleTimeout = props.getProperty("applicationSelection.timeout");
		pinpadNameforFirmwareUpgrade = props.getProperty("pinpad.name");
	}

	public String getPinVerificationTimeout() {
		return pinVerificationTimeout;
	}

	public String getApplicationSeleTimeout() {
		return applicationSeleTimeout;
	}

	public String getPinpadNameforFirmwareUpgrade() {
		return pinpadNameforFirmwareUpgrade;
	}
}
