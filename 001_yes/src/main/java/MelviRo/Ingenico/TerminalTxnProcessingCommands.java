package MelviRo.Ingenico;

import java.io.IOException;
import java.util.Hashtable;

import MelviRo.Ingenico.Driver.IPCSerialPort;

/**
 * The transaction commands of the Ingenico iPP350 PIN pad: only the members YESEFTTransaction calls so far.
 * The data tables hold what the PED last read (populate data: EMV tags such as 95; service code table:
 * entries "1".."6"). The PED frames for the display and the online PIN prompt are not written yet, so these
 * commands fail with an IOException, which the callers catch and log.
 */
public class TerminalTxnProcessingCommands {

	/** The serial link to the PED. */
	public IPCSerialPort serialPort = null;

	private Hashtable populateDataTable = new Hashtable();
	private Hashtable serviceCodeDataTable = new Hashtable();

	public Hashtable getPopulateDataTable() {
		return populateDataTable;
	}

	public Hashtable getServiceCodeDataTable() {
		return serviceCodeDataTable;
	}

	/** Shows four lines on the PED display. */
	public void displayText(String line1, String line2, String line3, String line4) throws IOException {
		throw new IOException("iPP350 display command not available");
	}

	/** Asks the cardholder on the PED whether to enter the PIN online. */
	public boolean askForOnlinePINEntry() throws IOException {
		throw new IOException("iPP350 online PIN prompt not available");
	}

	// members used by yes.yeseft.server.plugins.impl.EVTFileRequestDispatcher (helper B)

	/** The card has been taken out of the PED since the dispatcher last cleared this. */
	public boolean isCardRemove = false;
}
