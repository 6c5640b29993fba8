/*
 * Reads terminal configuration held by a YESEFT instance and supplies conversion helpers for
 * building configuration files. The instance methods read yeseft.terminal's application list, key
 * table and tag data, so the YESEFT given to the constructor must be non-null and hold a loaded
 * terminal before they are called. getRIDMap and getApplicationIdMap both walk the same
 * application list, mapping a hex AID prefix or the full hex AID to the application name. The
 * static helpers convert between hex text and bytes or write text to a file, and share no state
 * with the instance.
 */
package yes.yeseft.terminal.dataloader.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jpos.YESEFT;

import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;

import yes.util.Hex;

public class ConfigurationUtilityMgr {

	private HashMap ridMap = new HashMap();
	private YESEFT yeseft = null;

	/**
	 * @param yeseft
	 */
	public ConfigurationUtilityMgr(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	public YESEFT getYeseft() {
		return yeseft;
	}

	public HashMap getRIDMap() {

		// Stays null when the application list is missing or empty, so callers must handle a null
		// map as well as an empty one.
		HashMap ridMap = null;
		try {
			Vector applicationList = yeseft.terminal.applicationList;

			if (applicationList != null && applicationList.size() > 0) {
				ridMap = new HashMap();
				int count = applicationList.size();

				// Adding into RID array
				for (int i = 0; i < count; i++) {
					STSAid aid = (STSAid) applicationList.get(i);
					if (aid != null) {

						byte[] aidByte = aid.getAid();

						if (aidByte != null && aidByte.length > 0) {

							// The RID is taken as the first 10 characters of the AID's hex string;
							// an AID whose hex string is shorter makes substring throw, and the
							// catch then returns the map built so far.
							String applicationId = Hex.toString(aidByte);
							// Rid always would be 10 characters/digits
							String rid = applicationId.substring(0, 10);
							// Several AIDs often share one RID, and only the first application's
							// name is kept for each RID.
							if (!ridMap.containsKey(rid))
								ridMap.put(rid, aid.getName());

						}

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ridMap;
	}

	public Hashtable getTerminalKeys() {
		return yeseft.terminal.terminalKeys;
	}

	public HashMap getApplicationIdMap() throws Exception {

		// Null for a missing or empty list, as in getRIDMap, but here an exception is printed and
		// rethrown instead of being swallowed.
		HashMap aidMap = null;
		try {
			Vector applicationList = yeseft.terminal.applicationList;
			if (applicationList != null && applicationList.size() > 0) {
				aidMap = new HashMap();
				int count = applicationList.size();

				// Adding into AID map
				for (int i = 0; i < count; i++) {
					STSAid aid = (STSAid) applicationList.get(i);
					if (aid != null) {

						byte[] aidByte = aid.getAid();

						if (aidByte != null && aidByte.length > 0) {

							String applicationId = Hex.toString(aidByte);
							// Keys are full hex AIDs, so a repeated AID keeps the name of the
							// later application.
							aidMap.put(applicationId, aid.getName());

						}

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return aidMap;
	}

	public String getTagValue(String tag) throws Exception {
		String value = null;

		Hashtable terminalData = yeseft.terminal.terminalData;
		// The tag is looked up in the terminal's TLV data; null comes back both when the tag is
		// absent and when its value is empty.
		STSBerTlv tlv = STSEMVRegistry.getBerTlv(terminalData, tag);
		if (tlv != null) {

			byte[] valueByte = tlv.getValue();

			if (valueByte != null && valueByte.length > 0) {
				value = Hex.toString(valueByte);
			}

		}

		return value;

	}

	// This method should return the String from a Hex digit.
	public String HexToString(String hexData) {
		StringBuilder sb = new StringBuilder();
		StringBuilder temp = new StringBuilder();
		// Reads two hex digits at a time, so "4142" gives "AB"; a trailing odd digit is ignored,
		// and a non-hex pair makes parseInt throw NumberFormatException.
		for (int i = 0; i < hexData.length() - 1; i += 2) {
			String output = hexData.substring(i, (i + 2));
			int decimal = Integer.parseInt(output, 16);
			sb.append((char) decimal);
			temp.append(decimal);
		}
		return sb.toString();
	}

	// This method returns the String to hex String
	public String StringToHex(String stringData) {
		String TemphexString = "", hexString;
		for (int x = 0; x < stringData.length(); x++) {
			int value = (int) stringData.charAt(x);
			// Each character becomes at least two lowercase hex digits, so "AB" gives "4142"; a
			// character above 0xFF gives more than two digits and breaks the two-digit pairing
			// that HexToString expects.
			hexString = String.format("%02x", value);
			TemphexString = TemphexString + hexString;
		}
		return TemphexString;
	}

	public byte[] appendByteArray(byte[] arraySource1, byte[] arraySource2) {
		byte[] returnArray = new byte[arraySource1.length + arraySource2.length];
		System.arraycopy(arraySource1, 0, returnArray, 0, arraySource1.length);
		System.arraycopy(arraySource2, 0, returnArray, arraySource1.length,
				arraySource2.length);
		return returnArray;
	}

	public static void prepareFile(String prepreFile, StringBuilder prepareData) {
		FileOutputStream fop = null;
		try {
			// The path is fixed to the D: drive root, and opening the stream replaces any existing
			// file of that name.
			File file = new File("D:/" + prepreFile);
			fop = new FileOutputStream(file);

			if (!file.exists()) {
				file.createNewFile();
			}


			// Encoded with the platform's default charset.
			byte[] contentInBytes = prepareData.toString().getBytes();

			fop.write(contentInBytes);
			fop.flush();
			fop.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] fromString(String hexString) {

		int length = hexString.length();

		byte[] hexData = new byte[(length + 1) / 2];

		int strCounter = 0;
		int hexDataCounter = 0;

		// An odd-length string makes its first digit a byte of its own, so "1e0" gives {0x01,
		// 0xE0} and "1e00" gives {0x1E, 0x00}.
		if (length % 2 == 1) {
			// first half byte
			hexData[hexDataCounter++] = (byte) fromDigit(hexString
					.charAt(strCounter++));
		}

		while (strCounter < length) {
			hexData[hexDataCounter++] = (byte) (fromDigit(hexString
					.charAt(strCounter++)) << 4 | fromDigit(hexString
					.charAt(strCounter++)));
		}
		return hexData;
	}

	public static int fromDigit(char digit) {
		if (digit >= '0' && digit <= '9') {
			return digit - '0';
		}
		if (digit >= 'A' && digit <= 'F') {
			return digit - 'A' + 10;
		}
		if (digit >= 'a' && digit <= 'f') {
			return digit - 'a' + 10;
		}
		// Only 0-9, A-F and a-f are accepted.
		throw new IllegalArgumentException(
				"Hex.fromDigit : Not a valid Hex character - " + digit);
	}

	public String getTerminalActionCodeValue(
			String terminalActionCodeDefault,
			String terminalActionCodeDenial,
			String terminalActionCodeOnline) {

		StringBuilder result = new StringBuilder();
		try {
			// The three codes are joined in the order default, denial, online; a null argument is
			// appended as the text "null".
			result.append(terminalActionCodeDefault)
					.append(terminalActionCodeDenial)
					.append(terminalActionCodeOnline);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return result.toString();
		}
	}
}
