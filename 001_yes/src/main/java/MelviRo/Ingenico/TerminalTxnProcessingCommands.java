package MelviRo.Ingenico;

import java.io.IOException;
import java.util.Hashtable;

import MelviRo.Ingenico.Driver.IPCSerialPort;
import MelviRo.Ingenico.request.TerminalCommandConstants;
import yes.util.Hex;

/**
 * The transaction commands of the Ingenico iPP350 PIN pad: only the members its callers use so far.
 * The data tables hold what the PED last read (populate data: EMV tags such as 95; service code table:
 * entries "1".."6"). Commands go out framed by Ingenico350Util. The PED frames for the display, the online
 * PIN prompt and the serial number are not written yet, so these commands fail with an IOException, which
 * the callers catch and log.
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

	// members used by the MelviRo.Ingenico files (TerminalTxnProcessingData, ReceiptPrinterCommand,
	// PCDprocess, PrepareCFSCommands, HeartBeatProcessor)

	/**
	 * What the host answered for the transaction being completed: issuer scripts (71/72
	 * templates), issuer authentication data (91) and the authorisation response code (8A, as
	 * text, e.g. "00"). The iPP350 completion step that sets them is not written yet.
	 */
	private static byte[] issuerScript = null;
	private static byte[] issuerData = null;
	private static String authResponseCode = null;

	/** The PED's version as read by readVersion, e.g. "1606"; null until read. */
	private String ramVersion = null;

	public static byte[] getIssuerScript() {
		return issuerScript;
	}

	public static byte[] getIssuerData() {
		return issuerData;
	}

	public static String getAuthResponseCode() {
		return authResponseCode;
	}

	/** Characters to the hex text of their codes, lower case: "AB" gives "4142". */
	public static String StringToHex(String str) {
		return Hex.StringToHex(str);
	}

	/** Characters to the hex text of their codes, upper case. */
	public static String StringToHexString(String str) {
		return Hex.StringToHexString(str);
	}

	/**
	 * The issuer scripts (hex text of 71 / 72 templates) wrapped in DF0C for the EMV complete
	 * command. The templates are kept up to the first one whose length runs past the end of the
	 * data; none left gives "".
	 */
	public static String checkIssuerScriptMalformed(String script) {
		int i = 0;
		while (i + 4 <= script.length()) {
			int len = Integer.parseInt(script.substring(i + 2, i + 4), 16);
			int head = 4;
			if (len == 0x81 && i + 6 <= script.length()) {
				len = Integer.parseInt(script.substring(i + 4, i + 6), 16);
				head = 6;
			}
			if (i + head + 2 * len > script.length())
				break;
			i += head + 2 * len;
		}
		if (i == 0)
			return "";
		String scripts = script.substring(0, i);
		int len = i / 2;
		return TerminalCommandConstants.ISSUER_SCRIPT_WRAPPER + (len > 0x7F ? "81" : "") + Hex.byteToString(len) + scripts;
	}

	/**
	 * Waits up to timeout ms for a key on the PED (read keypad, single non-numeric key) and gives
	 * its code as hex text ("0D" Enter, "1B" Cancel), "" when no key came.
	 */
	public String displayTextWithWaitKey(int timeout) throws IOException {
		String data = sendCommand(new byte[] { TerminalCommandConstants.CLA[0], TerminalCommandConstants.readKeypadINS[0],
				TerminalCommandConstants.readKeypadP1[0], TerminalCommandConstants.readKeypad_Single_Non_numeric_Key_P2[0],
				TerminalCommandConstants.Le[0] }, timeout);
		return data == null || data.length() < 2 ? "" : data.substring(0, 2);
	}

	/**
	 * Reads the PED's version (reader command, read version); the text the PED gives is its RAM
	 * version, which the P2PE heartbeat reports as the firmware version.
	 */
	public String readVersion() throws IOException {
		String data = sendCommand(new byte[] { TerminalCommandConstants.CLA[0], TerminalCommandConstants.readerCommandINS[0],
				TerminalCommandConstants.readVersionP1[0], TerminalCommandConstants.readVersionP2[0],
				TerminalCommandConstants.Le[0] }, 5000);
		if (data == null)
			throw new IOException("No version from the iPP350");
		ramVersion = Hex.hexToString(data).trim();
		return ramVersion;
	}

	/** The PED's RAM version, read from the PED the first time; null when it cannot be read. */
	public String getRAMVersion() {
		if (ramVersion == null) {
			try {
				readVersion();
			} catch (IOException e) {
				return null;
			}
		}
		return ramVersion;
	}

	/** Reads the PED's serial number; the iPP350 frame for it is not written yet. */
	public String readTerminalCapabilities() throws IOException {
		throw new IOException("iPP350 terminal capabilities command not available");
	}

	/**
	 * Sends one APDU framed on the link, acknowledges the reply and gives the reply's data after
	 * the status word as hex text; null when nothing came back. A status other than 9000 throws.
	 */
	private String sendCommand(byte[] apdu, int timeout) throws IOException {
		if (serialPort == null)
			throw new IOException("iPP350 not connected");
		byte[] response = serialPort.physicalLayer(Hex.fromString(Ingenico350Util.createAPDUCommand(apdu)), timeout,
				"non-interactive");
		String parsed = Ingenico350Util.removeDLECharacters(response);
		if (parsed.equals("06") || parsed.equals("0606"))
			parsed = parsed + Ingenico350Util.removeDLECharacters(serialPort.physicalLayerAdvanced(timeout, "non-interactive", false, false));
		byte[] ack = Ingenico350Util.getAcknowledge(parsed);
		if (ack == null)
			return null;
		serialPort.physicalLayerWriteOnly(ack, 10000);
		if (!Ingenico350Util.checkCommandResponse(parsed))
			throw new IOException("iPP350 command failed: " + parsed);
		int start = parsed.indexOf("02");
		while (start % 2 != 0)
			start = parsed.indexOf("02", start + 1);
		return parsed.substring(start + 12, parsed.length() - 4);
	}

	/** Starts (P1 10) or stops (P1 11) the PED's slide show with the screen command; label names the step. */
	public void screenSaver(byte[] p1, String label) throws IOException {
		if (sendCommand(new byte[] { TerminalCommandConstants.CLA[0], TerminalCommandConstants.ScreenCommandINS[0], p1[0], 0x00,
				TerminalCommandConstants.Le[0] }, 1000) == null)
			throw new IOException(label + ": no answer from the iPP350");
	}

	// members used by yes.yeseft.server.plugins.impl.EVTFileRequestDispatcher

	/** The card has been taken out of the PED since the dispatcher last cleared this. */
	public boolean isCardRemove = false;

	// members used by yes.yeseft.server.ImageProcessImpl and MerchantImageDownloader

	/**
	 * Sets up (resets) the link with the PED and acknowledges; gives the reply as hex text, which
	 * holds "0002FEFE" when the link is up ("" when nothing came).
	 */
	public String setUpLink() throws IOException {
		if (serialPort == null)
			throw new IOException("iPP350 not connected");
		serialPort.setEventgenerated(true);
		byte[] setUPLink = { 0x02, 0x07, 0x20, 0x07, 0x22, (byte) 0xFE, (byte) 0xFE, 0x03 };
		String parsed = Ingenico350Util.removeDLECharacters(serialPort.physicalLayer(setUPLink, 10000, "non-interactive"));
		serialPort.physicalLayerWriteOnly(new byte[] { 0x06 }, 10000);
		Ingenico350Util.controlCharacter1 = true;
		return parsed;
	}

	/** Lists a directory of the PED's file system (path as bytes, e.g. "/HOST/"): the reply as hex text. */
	public String listDFSDirectory(byte[] path) throws IOException {
		return dfsCommand(TerminalCommandConstants.listOfDFSsubcommand, path);
	}

	/** Deletes a file (full path as bytes) from the PED's file system; name is the path as text, for the reply check. */
	public void deleteDataFiles(byte[] path, String name) throws IOException {
		if (!dfsOk(dfsCommand(TerminalCommandConstants.deleteDFSsubcommand, path)))
			throw new IOException("iPP350 could not delete " + name);
	}

	/**
	 * Writes a file to the PED's file system in blocks of chunckSize bytes, each carrying the path
	 * length, path and total length (4 bytes) before its data; true when the PED accepted every
	 * block. addDataFiles then adds the written file.
	 */
	public boolean writeImageFileBlocks(byte[] totalLength, byte[] data, byte[] pathLength, byte[] path) throws IOException {
		byte[] total = Ingenico350Util.prepandZeros(totalLength, 4);
		for (int start = 0; start < data.length; start += TerminalCommandConstants.chunckSize) {
			byte[] block = java.util.Arrays.copyOfRange(data, start, Math.min(data.length, start + TerminalCommandConstants.chunckSize));
			if (!dfsOk(dfsCommand(TerminalCommandConstants.WriteFileBlockDFS, pathLength, path, total, block)))
				return false;
		}
		return true;
	}

	/** Adds the file just written to the PED's file system. */
	public void addDataFiles() throws IOException {
		if (!dfsOk(dfsCommand(TerminalCommandConstants.addDFSsubcommand)))
			throw new IOException("iPP350 could not add the written file");
	}

	/** Writes a small data file (e.g. SCREENSAVER.INI) in one block and adds it. */
	public void createDataFileinDFS(byte[] pathLength, byte[] path, byte[] dataLength, byte[] data) throws IOException {
		if (!writeImageFileBlocks(dataLength, data, pathLength, path))
			throw new IOException("iPP350 could not write " + Hex.hexToString(Hex.toString(path)));
		addDataFiles();
	}

	/**
	 * Sends a file system command (CLA, INS 80, P1 ED, 2-byte length least significant byte
	 * first counting the subcommand, the subcommand, its data), acknowledges the reply and gives
	 * it as hex text.
	 */
	private String dfsCommand(byte[] subcommand, byte[]... parts) throws IOException {
		if (serialPort == null)
			throw new IOException("iPP350 not connected");
		byte[] data = Ingenico350Util.addRequestComponents(parts);
		byte[] length = Ingenico350Util.prepandZeros(Hex.fromString(Integer.toHexString(data.length + 1)), 2);
		byte[] apdu = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.DFS_INS,
				TerminalCommandConstants.addcmdindetifier, new byte[] { length[1], length[0] }, subcommand, data);
		String parsed = Ingenico350Util.removeDLECharacters(serialPort.physicalLayer(
				Hex.fromString(Ingenico350Util.createAPDUCommand(apdu)), 2000, "non-interactive"));
		byte[] ack = Ingenico350Util.getAcknowledge(parsed);
		if (ack != null)
			serialPort.physicalLayerWriteOnly(ack, 10000);
		return parsed;
	}

	/** The reply as the listing reads it (length at 16, then ACK/NAK and the return code) says ACK and code 00. */
	private static boolean dfsOk(String parsed) {
		return parsed.length() >= 24 && parsed.startsWith("0600", 20);
	}
}
