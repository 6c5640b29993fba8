package yes.yeseft.server.plugins.impl;

import javax.swing.JOptionPane;

import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * The payment client's XML configuration reader: a file that cannot be read is reported to the
 * user (not in kiosk mode nor as a service) and ends the client.
 */
public class EVTXMLConfigurationReader extends XMLConfigurationReader {
	private static InitializingEVT initializingEVT;
	private static int ENTRY_MODE_KIOSK = 4;

	public EVTXMLConfigurationReader(String configFile, String runIPCAsService) {
		super(configFile);
		if (config == null) {
			if (InitializingEVT.ENVIRONMENT != ENTRY_MODE_KIOSK && !"true".equals(runIPCAsService)) {
				if (initializingEVT != null)
					initializingEVT.setAlwaysOnTop(false);
				JOptionPane.showMessageDialog(null, "Error in getting configuration...", "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
			}
			System.exit(0);
		}
	}

	public static void SetEVTObjcet(InitializingEVT evt) {
		initializingEVT = evt;
	}
}
