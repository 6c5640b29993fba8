package yes.yeseft.terminal.command.verifone;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.YESEFT;

import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.util.Hex;
import yes.yeseft.terminal.command.CommandRequest;

/**
 * The Verifone PED's commands as VIPA frames: NAD 01, PCB 00 (01 on each frame of a chain but the last), LEN, then CLA INS P1 P2 and, when
 * there is data, Lc and the data (tags in an E0 template, or text), and the LRC (XOR of all the
 * bytes before it). Amounts, type, date and currency come from the terminal's EMV data, the host's
 * answer (8A, 91, 71, 72) from the issuer data.
 */
public class VerifoneRequestCommand implements CommandRequest {

	/** Card status D0 60: P1 bits for the notifications wanted (0 turns them all off). */
	private static final int ICC = 0x01;
	private static final int MSR = 0x02;
	private static final int KEYBOARD = 0x04;
	private static final int REMOVE_CARD = 0x08;
	/** Card status P2: report the current status at once. */
	private static final int REPORT = 0x01;

	/** The most data one frame carries. */
	private static final int MAX_BLOCK = 0xFE;
	/** The tags of the terminal data a transaction start sends. */
	private static final String[] START_TAGS = { "9F02", "9F03", "9C", "9A", "9F21", "5F2A" };
	/** PAN (5A), track 2 (57) or contactless track 2 (9F6B) in a hex reply: all but the first 6 and last 4 digits are masked. */
	private static final Pattern CARD_NUMBER = Pattern.compile("(57|9F6B)([0-9A-F]{2})([0-9]{6})([0-9]{3,9})([0-9]{4})(?=[DF]|$)|5A(0[7-9A])([0-9]{13,19})");

	private YESEFT yeseft = null;

	public VerifoneRequestCommand(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	@Override
	public byte[] prepareCardStatus() {
		return frame(0xD0, 0x60, ICC | MSR | KEYBOARD, REPORT, null);
	}

	@Override
	public byte[] prepareStartTransaction() {
		return frame(0xDE, 0xD1, 0x00, 0x00, template(terminalTags(START_TAGS)));
	}

	@Override
	public byte[] prepareContinueTransaction() {
		return frame(0xDE, 0xD2, 0x00, 0x00, template(terminalTags("9F02", "9F03")));
	}

	@Override
	public byte[] prepareContactLessStartTransaction() {
		return frame(0xC0, 0xA0, 0x00, 0x00, template(terminalTags(START_TAGS)));
	}

	@Override
	public byte[] prepareContactLessContinueTransaction() {
		return frame(0xC0, 0xA1, 0x00, 0x00, template(hostTags()));
	}

	@Override
	public byte[] prepareContactLessCancelTransaction() {
		return frame(0xC0, 0xC0, 0x00, 0x00, null);
	}

	@Override
	public byte[] prepareCompleteContinueTransaction() {
		return frame(0xDE, 0xD2, 0x01, 0x00, template(hostTags()));
	}

	/** The cash back amount (9F03) goes with the continue of the transaction. */
	@Override
	public byte[] prepareCashBack() {
		return prepareContinueTransaction();
	}

	@Override
	public byte[] prepareRemoveCard() {
		return frame(0xD0, 0x60, REMOVE_CARD, REPORT, null);
	}

	/** The EMV data of the card and terminal, all of it. */
	@Override
	public byte[] prepareGetData() {
		return frame(0xDE, 0x01, 0x00, 0x00, null);
	}

	/** P1 1 bypasses the PIN, 0 cancels its entry. */
	@Override
	public byte[] prepareVerifyPin(int bypass) {
		return frame(0xDE, 0xD5, bypass, 0x00, null);
	}

	@Override
	public byte[] prepareResetDeviceCommand(String reportStatus) {
		return frame(0xD0, 0x00, "HARDRESET".equals(reportStatus) ? 0x01 : 0x00, 0x00, null);
	}

	/** Keyed card entry: 1 asks for the security code as well, 2 only for number and expiry. */
	@Override
	public byte[] getKeyedCardDetails(int mode) {
		return frame(0xD2, 0x14, mode == 1 ? 0x01 : 0x00, 0x00, null);
	}

	@Override
	public byte[] getAddressDetails() {
		return frame(0xD2, 0xF3, 0x00, 0x00, template(tlv("DF8104", "Enter address".getBytes())));
	}

	@Override
	public byte[] getZIPDetails() {
		return frame(0xD2, 0xF3, 0x00, 0x00, template(tlv("DF8104", "Enter zip code".getBytes())));
	}

	/** Numeric entry of an amount, with the given prompt lines. */
	@Override
	public byte[] getAmountFromTerminal(String... args) {
		return frame(0xD2, 0xF1, 0x00, 0x00, template(tlv("DF8104", text(args))));
	}

	@Override
	public byte[] displayMessage(String custname, String amountstr) {
		return display(custname, amountstr);
	}

	@Override
	public byte[] displayMessage(String custname, String amount1Str, String amount2Str) {
		return display(custname, amount1Str, amount2Str);
	}

	/** The menu's items (DFA212 each) and title (DFA211); the reply gives the choice in DFA202. */
	@Override
	public byte[] displayMenu(String item1, String item2, String menuTitle) {
		return frame(0xD2, 0x03, 0x00, 0x00, template(tlv("DFA211", menuTitle.getBytes()), tlv("DFA212", item1.getBytes()), tlv("DFA212", item2.getBytes())));
	}

	/** Shows the amount and waits for Enter or Cancel. */
	@Override
	public byte[] displayConfirmationBox(String amount) {
		return frame(0xD2, 0x01, 0x01, 0x00, text(amount));
	}

	@Override
	public byte[] abortUserEntry() {
		return frame(0xD0, 0xFF, 0x00, 0x00, null);
	}

	@Override
	public byte[] prepareCloseContactlessReader() {
		return frame(0xC0, 0x02, 0x00, 0x00, null);
	}

	/** The device information, whose reply carries the serial number (9F1E). */
	@Override
	public byte[] prepareGetSerialNumberCommand() {
		return frame(0xD0, 0x00, 0x00, 0x01, null);
	}

	/** Opens the contactless reader again. */
	@Override
	public byte[] prepareResetReaderCommand() {
		return frame(0xC0, 0x01, 0x00, 0x00, null);
	}

	@Override
	public byte[] prepareGetTerminalConfigurationCommand() {
		return frame(0xDD, 0x20, 0x00, 0x00, null);
	}

	@Override
	public byte[] prepareDisableIccCardStatus() {
		return frame(0xD0, 0x60, MSR | KEYBOARD, 0x00, null);
	}

	@Override
	public byte[] prepareDisableMagReaderCommand() {
		return frame(0xD0, 0x60, ICC | KEYBOARD, 0x00, null);
	}

	/** Key notifications off: Enter, Cancel and Clear no longer reach the client. */
	@Override
	public byte[] disableEnterCancelClearBtn() {
		return frame(0xD0, 0x61, 0x00, 0x00, null);
	}

	@Override
	public byte[] prepareCommandToHandleRemoveCardEvent() {
		return frame(0xD0, 0x60, ICC | REMOVE_CARD, REPORT, null);
	}

	@Override
	public byte[] prepareEnablingMagReaderCommand() {
		return frame(0xD0, 0x60, ICC | MSR | KEYBOARD, 0x00, null);
	}

	@Override
	public byte[] prepareKeyBoardStatus() {
		return frame(0xD0, 0x61, 0x01, 0x00, null);
	}

	@Override
	public byte[] displayMessage(String string, String amountstr, String question, String answer) {
		return display(string, amountstr, question, answer);
	}

	@Override
	public byte[] displayMessage(String string, String amountstr, String question, String string2, String answer) {
		return display(string, amountstr, question, string2, answer);
	}

	@Override
	public byte[] displayMessage1(String string, String OPt_qus_1_status, String Opt_ans_1, String OPt_qus_2_status) {
		return display(string, OPt_qus_1_status, Opt_ans_1, OPt_qus_2_status);
	}

	@Override
	public byte[] prepareDisableMagReaderWithKeyBoard() {
		return frame(0xD0, 0x60, ICC, 0x00, null);
	}

	@Override
	public byte[] prepareDisableBothICCMagReader() {
		return frame(0xD0, 0x60, KEYBOARD, 0x00, null);
	}

	/** The reply (hex) with the card number in it masked, for the log. */
	@Override
	public byte[] getMaskedTrack2(String retCode) {
		Matcher matcher = CARD_NUMBER.matcher(retCode.toUpperCase());
		StringBuffer masked = new StringBuffer();
		while (matcher.find()) {
			if (matcher.group(6) == null) {
				matcher.appendReplacement(masked, matcher.group(1) + matcher.group(2) + matcher.group(3)
						+ "A".repeat(matcher.group(4).length()) + matcher.group(5));
				continue;
			}
			// the PAN's length comes from its length byte, the digits after it belong to the next tag
			String digits = matcher.group(7);
			int length = Math.min(digits.length(), Integer.parseInt(matcher.group(6), 16) * 2);
			matcher.appendReplacement(masked, "5A" + matcher.group(6) + digits.substring(0, 6)
					+ "A".repeat(length - 10) + digits.substring(length - 4));
		}
		matcher.appendTail(masked);
		return Hex.fromString(masked.toString());
	}

	/** Online PIN entry for the card in the reader; the timeout is in ms. */
	@Override
	public byte[] prepareOnlinePin(String timeout) {
		int seconds = Integer.parseInt(timeout.trim()) / 1000;
		return frame(0xDE, 0xD6, 0x00, 0x00, template(tlv("DFA20E", new byte[] { (byte) seconds })));
	}

	@Override
	public byte[] prepareDisableBothICCMagReaderWithKeyBoard() {
		return frame(0xD0, 0x60, 0x00, 0x00, null);
	}

	/** Display text D2 01: the lines, separated by line feeds. */
	private byte[] display(String... lines) {
		return frame(0xD2, 0x01, 0x00, 0x01, text(lines));
	}

	private static byte[] text(String... lines) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.length; i++)
			text.append(i == 0 ? "" : "\n").append(lines[i] == null ? "" : lines[i]);
		return text.toString().getBytes();
	}

	/** The terminal data tags that are there, as TLVs. */
	private byte[] terminalTags(String... tags) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String tag : tags) {
			STSBerTlv value = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, tag);
			if (value != null)
				out.writeBytes(tlv(tag, value.getValue()));
		}
		return out.toByteArray();
	}

	/** The host's answer for the card: response code 8A (text: TAG8A, else the 8A the authorisation left), authentication data 91 and scripts 71, 72 (hex). */
	private byte[] hostTags() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Object arc = yeseft.terminal.issuerData.get("TAG8A");
		// the card payment system's answer leaves the response code in 8A
		if (!(arc instanceof String) && yeseft.terminal.issuerData.get("8A") instanceof STSBerTlv)
			arc = new String(((STSBerTlv) yeseft.terminal.issuerData.get("8A")).getValue());
		if (arc instanceof String && !arc.equals(""))
			out.writeBytes(tlv("8A", ((String) arc).getBytes()));
		String[][] hexTags = { { "91", "TAG91" }, { "71", "TAG71" }, { "72", "TAG72" } };
		for (String[] tag : hexTags) {
			Object value = yeseft.terminal.issuerData.get(tag[1]);
			if (value instanceof String && !value.equals(""))
				out.writeBytes(tlv(tag[0], Hex.fromString((String) value)));
		}
		return out.toByteArray();
	}

	private static byte[] template(byte[]... tlvs) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] tlv : tlvs)
			content.writeBytes(tlv);
		return tlv("E0", content.toByteArray());
	}

	/** Tag, BER length (one byte below 128, else 81 and one byte), value. */
	private static byte[] tlv(String tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(Hex.fromString(tag));
		if (value.length > 0x7F)
			out.write(0x81);
		out.write(value.length);
		out.writeBytes(value);
		return out.toByteArray();
	}

	private static byte[] frame(int cla, int ins, int p1, int p2, byte[] data) {
		ByteArrayOutputStream apdu = new ByteArrayOutputStream();
		apdu.write(cla);
		apdu.write(ins);
		apdu.write(p1);
		apdu.write(p2);
		if (data != null && data.length > 0) {
			apdu.write(data.length);
			apdu.writeBytes(data);
		}
		// more than one LEN byte holds goes in chained frames, PCB 01 on each but the last, as the reply parser walks them
		byte[] bytes = apdu.toByteArray();
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		for (int offset = 0; offset < bytes.length; offset += MAX_BLOCK) {
			int length = Math.min(MAX_BLOCK, bytes.length - offset);
			byte[] frame = Hex.append(new byte[] { 0x01, (byte) (offset + length < bytes.length ? 0x01 : 0x00), (byte) length },
					Hex.copy(bytes, offset, length));
			frames.writeBytes(Hex.append(frame, new byte[] { Hex.calculateLRC(frame) }));
		}
		return frames.toByteArray();
	}
}
