package MelviRo.Ingenico;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import MelviRo.Ingenico.Driver.IPCSerialPort;
import MelviRo.Ingenico.request.TerminalCommandConstants;
import MelviRo.Ingenico.request.TerminalTxnProcessingData;
import MelviRo.drivers.Ethernet.MelviRoEthernet;
import jpos.YESEFT;
import yes.util.Hex;

/**
 * The commands of the Ingenico iPP350 / iWL250 PIN pad: its display, keypad, version and serial
 * number, its file system, and the transaction commands of its own EMV kernel (INS 81, built by
 * TerminalTxnProcessingData). Commands go out framed by Ingenico350Util; a reply's payload begins
 * with the status word (9000 done, FF00 cancelled) and a transaction reply carries BER-TLV data,
 * which the populate data table keeps (EMV tag to hex text, e.g. 95, 4F, 57, 9F27). On the IP link
 * the payload comes as sent (MelviRoEthernet rebuilds the frame round it); on the serial link its
 * bytes below 0x20 are DLE-stuffed.
 */
public class TerminalTxnProcessingCommands {

	/** The serial link to the PED. */
	public IPCSerialPort serialPort = null;

	/**
	 * Set from another thread while the PED waits for the cardholder (card, PIN): the waiting
	 * command is then cancelled on the PED, or its PIN entry bypassed.
	 */
	public volatile boolean cancelRequested = false;
	public volatile boolean pinBypassRequested = false;

	/** The status word of a command the PED gave up on a cancel. */
	public static final String CANCELLED = TerminalCommandConstants.Cancelled + "00";

	private Hashtable populateDataTable = new Hashtable();
	private Hashtable serviceCodeDataTable = new Hashtable();
	private TerminalTxnProcessingData txnData = null;

	public TerminalTxnProcessingCommands() {
	}

	/** The transaction commands take the terminal data of this device service. */
	public TerminalTxnProcessingCommands(YESEFT yeseft) {
		txnData = new TerminalTxnProcessingData(yeseft);
	}

	public Hashtable getPopulateDataTable() {
		return populateDataTable;
	}

	public Hashtable getServiceCodeDataTable() {
		return serviceCodeDataTable;
	}

	/**
	 * Shows four lines on the PED display (display command, code table ISO 8859-1): the code
	 * table index, then each line as its length and text.
	 */
	public void displayText(String line1, String line2, String line3, String line4) throws IOException {
		byte[] data = TerminalCommandConstants.indexForEMVL2CharSet;
		for (String line : new String[] { line1, line2, line3, line4 }) {
			byte[] text = (line == null ? "" : line).getBytes(StandardCharsets.ISO_8859_1);
			data = Ingenico350Util.addRequestComponents(data, new byte[] { (byte) text.length }, text);
		}
		sendCommand(Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.displayCommandINS,
				TerminalCommandConstants.displayP1, TerminalCommandConstants.displayUsingCodeTabelP2, new byte[] { (byte) data.length },
				data, TerminalCommandConstants.Le), 5000);
	}

	/**
	 * Asks the cardholder on the PED for the PIN to be checked online (keypad control, online PIN,
	 * key locator 1): true when it was entered, and the PIN block (DFED6C) and key serial number
	 * (DFED03) are then in the populate data table; false when the cardholder cancelled.
	 */
	public boolean askForOnlinePINEntry() throws IOException {
		String payload = waitForAnswer(Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.Keypad_INS,
				TerminalCommandConstants.Keypad_P1, TerminalCommandConstants.KeypadControlINSForOnlinePINEntry_P2,
				TerminalCommandConstants.Keypad_length, TerminalCommandConstants.OnlinePINBlockKeyLocator_1, TerminalCommandConstants.Keypad_le),
				60000, false);
		return status(payload).equals(TerminalCommandConstants.SuccessfulResponse) && populateDataTable.get("DFED6C") != null;
	}

	// members used by the MelviRo.Ingenico files (TerminalTxnProcessingData, ReceiptPrinterCommand,
	// PCDprocess, PrepareCFSCommands, HeartBeatProcessor)

	/**
	 * What the host answered for the transaction being completed: issuer scripts (71/72
	 * templates), issuer authentication data (91) and the authorisation response code (8A, as
	 * text, e.g. "00"); completeTransaction sets them for the completion command.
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
		String payload = waitForAnswer(new byte[] { TerminalCommandConstants.CLA[0], TerminalCommandConstants.readKeypadINS[0],
				TerminalCommandConstants.readKeypadP1[0], TerminalCommandConstants.readKeypad_Single_Non_numeric_Key_P2[0],
				TerminalCommandConstants.Le[0] }, timeout, false);
		return !status(payload).equals(TerminalCommandConstants.SuccessfulResponse) || payload.length() < 6 ? "" : payload.substring(4, 6);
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
		P2PE.HeartBeatProcessor.PEDfirmwareVersion = ramVersion;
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

	/**
	 * Reads the PED's serial number: reader command P1 02 (read terminal capabilities, FF 00 02 00
	 * 00, a frame chosen here), answered with the IFD serial number (9F1E) among its data.
	 */
	public String readTerminalCapabilities() throws IOException {
		Hashtable data = tlvs(sendCommand(new byte[] { TerminalCommandConstants.CLA[0], TerminalCommandConstants.readerCommandINS[0], 0x02,
				0x00, TerminalCommandConstants.Le[0] }, 5000));
		if (data.get("9F1E") == null)
			throw new IOException("No serial number from the iPP350");
		P2PE.HeartBeatProcessor.PEDSerialno = Hex.hexToString((String) data.get("9F1E")).trim();
		return P2PE.HeartBeatProcessor.PEDSerialno;
	}

	// the transaction on the PED's EMV kernel

	/**
	 * Starts the transaction (amount, type and the terminal data that TerminalTxnProcessingData
	 * takes): the contactless start when the PED reads contactless cards too, else the contact
	 * start. The PED answers when a card is read, with its entry mode (9F39: 02 swiped, 05 chip, 07
	 * contactless) and the card's data, which replace the populate data table; the status word is
	 * returned (FF00 after a cancel, "" when no card came within timeout).
	 */
	public String startTransaction(boolean contactless, int timeout) throws Exception {
		populateDataTable.clear();
		serviceCodeDataTable.clear();
		isCardRemove = false;
		return status(waitForAnswer(contactless ? txnData.prepareStartContactLessTxnData() : txnData.prepareStartTxnData(), timeout, false));
	}

	/**
	 * Sends the card's transaction data (amounts, floor limit, action codes, online PIN key): the
	 * PED verifies the cardholder and the card gives its first cryptogram (9F27: 80 online, 40
	 * approved, 00 declined). A PIN bypass asked for meanwhile is sent while the PIN is awaited.
	 */
	public String sendTransactionData(int timeout) throws Exception {
		return status(waitForAnswer(txnData.prepareEMVTxnData(), timeout, true));
	}

	/**
	 * Gives the card the host's answer (online result, 01 when the host was reached): the card's
	 * final cryptogram (9F27) comes back.
	 */
	public String completeTransaction(String result, String responseCode, byte[] authenticationData, byte[] scripts) throws IOException {
		authResponseCode = responseCode;
		issuerData = authenticationData;
		issuerScript = scripts;
		return status(waitForAnswer(txnData.prepareEMVCompleteTxnData(result), 30000, false));
	}

	/** Ends the transaction on the PED, which answers once the card is taken out. */
	public void stopTransaction(int timeout) throws Exception {
		if (status(waitForAnswer(txnData.prepareStopTxnData(), timeout, false)).equals(TerminalCommandConstants.SuccessfulResponse))
			isCardRemove = true;
	}

	/**
	 * Checks the swiped card's service code on the PED (card commands, check service code): six
	 * checks, each a bitmap of the values allowed for each of the three digits; the PED answers a
	 * byte a check whose bits 04, 02, 01 tell that the first, second, third digit passed. The
	 * answers go into the service code table as "1".."6" (e.g. "07" all three digits passed).
	 */
	public void checkServiceCode() throws IOException {
		byte[] data = Ingenico350Util.addRequestComponents(TerminalCommandConstants.NumberOfChecks, TerminalCommandConstants.checkBitMap1,
				TerminalCommandConstants.checkBitMap2, TerminalCommandConstants.checkBitMap3, TerminalCommandConstants.checkBitMap4,
				TerminalCommandConstants.checkBitMap5, TerminalCommandConstants.checkBitMap6);
		String answer = sendCommand(Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.cardPHYCmdsINS,
				TerminalCommandConstants.checkServiceCodeP1, TerminalCommandConstants.checkServiceCodeP2, new byte[] { (byte) data.length },
				data, TerminalCommandConstants.Le), 5000);
		for (int i = 0; answer != null && 2 * i + 2 <= answer.length() && i < 6; i++)
			serviceCodeDataTable.put(String.valueOf(i + 1), answer.substring(2 * i, 2 * i + 2));
	}

	/**
	 * Sends one APDU framed on the link, acknowledges the reply and gives the reply's data after
	 * the status word as hex text; null when nothing came back. A status other than 9000 throws.
	 */
	private String sendCommand(byte[] apdu, int timeout) throws IOException {
		if (serialPort == null)
			throw new IOException("iPP350 not connected");
		String parsed = unframe(serialPort.physicalLayer(Hex.fromString(Ingenico350Util.createAPDUCommand(apdu)), timeout, "non-interactive"));
		if (parsed.equals("06") || parsed.equals("0606"))
			parsed = parsed + unframe(serialPort.physicalLayerAdvanced(timeout, "non-interactive", false, false));
		String payload = payload(parsed);
		if (payload == null)
			return null;
		if (!Ingenico350Util.checkCommandResponse(parsed))
			throw new IOException("iPP350 command failed: " + parsed);
		return payload.substring(4);
	}

	/**
	 * Sends a command the PED answers only once the cardholder acts, and reads its answer in
	 * slices of a second for up to timeout ms; a cancel (or, when bypass is true, a PIN bypass)
	 * asked for meanwhile goes to the PED, which then answers the waiting command. The answer's
	 * data goes into the populate data table; its payload is returned, "" when none came.
	 */
	private String waitForAnswer(byte[] apdu, int timeout, boolean bypass) throws IOException {
		if (serialPort == null)
			throw new IOException("iPP350 not connected");
		cancelRequested = pinBypassRequested = false;
		serialPort.setTimeOut(1000);
		String parsed = unframe(serialPort.physicalLayer(Hex.fromString(Ingenico350Util.createAPDUCommand(apdu)), 1, "non-interactive"));
		boolean cancelSent = false, bypassSent = false;
		long end = System.currentTimeMillis() + timeout;
		while (!complete(parsed) && System.currentTimeMillis() < end) {
			if (cancelRequested && !cancelSent) {
				serialPort.cancelFunction();
				cancelSent = true;
			} else if (bypass && pinBypassRequested && !bypassSent) {
				serialPort.physicalLayerWriteOnly(Hex.fromString(Ingenico350Util.createAPDUCommand(txnData.prepareEMVPINByPass())), 10000);
				bypassSent = true;
			}
			parsed = parsed + unframe(serialPort.physicalLayerAdvanced(1, "non-interactive", false, false));
			if (!complete(parsed) && !(serialPort instanceof MelviRoEthernet))
				parsed = parsed + Ingenico350Util.removeDLECharacters(Hex.fromString(serialPort.getData()));
		}
		String payload = payload(parsed);
		if (payload == null)
			return "";
		populateDataTable.putAll(tlvs(payload.substring(4)));
		return payload;
	}

	/** The received bytes as hex text: as they came on the IP link, with the DLE pairs undone on the serial link. */
	private String unframe(byte[] response) {
		if (serialPort instanceof MelviRoEthernet)
			return Hex.toString(response);
		return Ingenico350Util.removeDLECharacters(response);
	}

	/** The reply holds a whole frame (ends with ETX after its length). */
	private static boolean complete(String parsed) {
		byte[] ack = Ingenico350Util.getAcknowledge(parsed);
		return ack != null && ack[0] == 0x06;
	}

	/**
	 * Acknowledges the reply's frame on the link and gives its payload (status word and data) as
	 * hex text; null when the reply holds no frame.
	 */
	private String payload(String parsed) throws IOException {
		byte[] ack = Ingenico350Util.getAcknowledge(parsed);
		if (ack == null)
			return null;
		serialPort.physicalLayerWriteOnly(ack, 10000);
		if (ack[0] != 0x06)
			throw new IOException("iPP350 reply cut short: " + parsed);
		int start = parsed.indexOf("02");
		while (start % 2 != 0)
			start = parsed.indexOf("02", start + 1);
		return parsed.substring(start + 8, parsed.length() - 4);
	}

	/** The status word of a payload, "" for none. */
	private static String status(String payload) {
		return payload == null || payload.length() < 4 ? "" : payload.substring(0, 4);
	}

	/**
	 * BER-TLV data (hex text) as a table of tag to value, both hex text in upper case; parsing
	 * stops at data that runs past the end.
	 */
	public static Hashtable tlvs(String hex) {
		Hashtable table = new Hashtable();
		byte[] data = Hex.fromString(hex);
		int i = 0;
		while (i < data.length) {
			int tagStart = i;
			if ((data[i++] & 0x1F) == 0x1F)
				while (i < data.length && (data[i++] & 0x80) == 0x80)
					;
			int tagEnd = i;
			if (i >= data.length)
				break;
			int len = data[i++] & 0xFF;
			if (len > 0x80) {
				int count = len & 0x7F;
				len = 0;
				for (int n = 0; n < count && i < data.length; n++)
					len = (len << 8) | (data[i++] & 0xFF);
			}
			if (i + len > data.length)
				break;
			table.put(Hex.toString(Hex.copy(data, tagStart, tagEnd - tagStart)), Hex.toString(Hex.copy(data, i, len)));
			i += len;
		}
		return table;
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
		String parsed = unframe(serialPort.physicalLayer(Hex.fromString(Ingenico350Util.createAPDUCommand(apdu)), 2000, "non-interactive"));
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
