/*
 * Reading takes two steps. First records splits a message on the separator, keeps the lines that
 * record accepts and stops at the first end record, returning null if none came; then parseRequest
 * or response maps each numeric key to a setter and ignores unknown keys. Writing runs the other
 * way through append, which drops null and empty values, and always ends with 99=0. Amounts travel
 * as decimal text in major units and are held as whole minor units.
 */
package yes.yeseft.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the point of sale's messages: "key=value" records separated by "\n" and ended
 * by a "99=" record with a value. Request keys (1 reference, 2 type, 3 amount in major units, ...)
 * differ from response keys (1 chip/stripe/keyed, 2 type, 3 result, ...), as in
 * evtinterface.InterfaceUtils. A message is complete only when its end record has come: the parse
 * methods return null until then.
 */
public class RequestResponseParser {
	public static final String RECORD_SEPARATOR = "\n";
	public static final int END = 99;

	/**
	 * A one-shot target, set by setTransacionReqObj. It is cleared only when a parse reaches its
	 * end record, so an incomplete message leaves it in place for the next call.
	 */
	private TransactionRequest request = null;

	/** The request the next complete parseRequest fills instead of a new one; later parses build their own. */
	public void setTransacionReqObj(TransactionRequest request) {
		this.request = request;
	}

	public TransactionRequest parseRequest(String message) throws ParseException {
		List<String[]> records = records(message);
		if (records == null)
			return null;
		TransactionRequest tr = request != null ? request : new TransactionRequest();
		request = null;
		// A bad number or date is rethrown as ParseException. By that point the request, a preset
		// one included, may already hold the values of the earlier records.
		try {
			for (String[] r : records) {
				// record guarantees digits here, but a key too long for an int still throws
				// NumberFormatException.
				int key = Integer.parseInt(r[0]);
				String v = r[1];
				switch (key) {
				case 1: tr.setTxnReference(v); break;
				case 2: tr.setTxnType(Integer.parseInt(v)); break;
				// Amounts arrive in major units with either a dot or a comma, so "12,34" becomes
				// 1234.
				case 3: tr.setAmount(minorUnits(v)); break;
				case 4: tr.setCashAmount(minorUnits(v)); break;
				case 5: tr.setCardNumber(v); break;
				case 6: tr.setExpiryDate(monthYear(v)); break;
				case 7: tr.setCvv(v); break;
				case 8: tr.setAddress(v); break;
				case 9: tr.setZip(v); break;
				case 10: tr.setStartDate(monthYear(v)); break;
				case 11: tr.setIssueNumber(v); break;
				// Only "1", or "true" in any case, counts as set; any other text means false
				// rather than an error.
				case 12: tr.setCnpIndicator(v.equals("1") || v.equalsIgnoreCase("true")); break;
				case 13: tr.setPgtr(v); break;
				case 15: tr.setSurchargeAmount(minorUnits(v)); break;
				case 19: tr.setWalletRefNo(v); break;
				case 20: tr.setCashTxnTenderAmount(minorUnits(v)); break;
				case 21: tr.getFuelDetails().setVehicleRegNo(v); break;
				case 22: tr.getFuelDetails().setMileage(Long.parseLong(v)); break;
				case 23: tr.getFuelDetails().setCompanyId(v); break;
				case 24: tr.setFuelTrans(v.equals("1") || v.equalsIgnoreCase("true")); break;
				case 25: tr.setRemoveFlag(v.equals("1") || v.equalsIgnoreCase("true")); break;
				case 30: tr.setAuthcode(v); break;
				case 72: tr.setDiscountCodeAndAmount(v); break;
				case 96: tr.setTxnList(v); break;
				case 97: tr.setTargetReference(v); break;
				case 103: tr.setTokenIndentifier(v); break;
				case 104: tr.setMerchantId(v); break;
				case 105: tr.setCurrencyCode(v); break;
				case 106: tr.setPaymentIdentifier(v); break;
				default:
					// Keys 31 to 40, 41 to 50 and 51 to 60 fill index 0 to 9 of the product codes,
					// values and quantities, so key 43 sets the value of product 2. Any other
					// unknown key is ignored.
					if (key >= 31 && key <= 40)
						tr.setProdCode(key - 31, v);
					else if (key >= 41 && key <= 50)
						tr.setProdValue(key - 41, minorUnits(v));
					else if (key >= 51 && key <= 60)
						tr.setProdQuantity(key - 51, Integer.parseInt(v));
				}
			}
		} catch (RuntimeException e) {
			throw new ParseException("Invalid request: " + e.getMessage());
		}
		return tr;
	}

	public TransactionResponse parseResponse(String message) throws ParseException {
		List<String[]> records = records(message);
		return records == null ? null : response(records);
	}

	/** Responses one after another, each ended by its end record. */
	public TransactionResponse[] parseMultipleResponse(String message) throws ParseException {
		List<TransactionResponse> responses = new ArrayList<TransactionResponse>();
		List<String[]> current = new ArrayList<String[]>();
		// Each end record closes a group, so two end records in a row give a response with default
		// values. Records after the last end record are dropped.
		for (String line : message.split(RECORD_SEPARATOR)) {
			String[] r = record(line);
			if (r == null)
				continue;
			if (r[0].equals(String.valueOf(END))) {
				responses.add(response(current));
				current = new ArrayList<String[]>();
			} else
				current.add(r);
		}
		return responses.toArray(new TransactionResponse[responses.size()]);
	}

	private TransactionResponse response(List<String[]> records) throws ParseException {
		TransactionResponse response = new TransactionResponse();
		try {
			for (String[] r : records) {
				String v = r[1];
				switch (Integer.parseInt(r[0])) {
				case 1: response.setPosEntryMode(Integer.parseInt(v)); break;
				case 2: response.setTxnType(Integer.parseInt(v)); break;
				case 3: response.setTxnResult(Integer.parseInt(v)); break;
				case 4: response.setAuthCode(v); break;
				case 5: response.setApplPan(v); break;
				case 6: response.setApplLabel(v); break;
				case 7: response.setApplEffectiveDate(v); break;
				case 8: response.setTxnDate(v); break;
				case 9: response.setTxnTime(v); break;
				case 12: response.setMerchantId(v); break;
				case 13: response.setTid(v); break;
				case 35: response.setAdditionalResponseData(v); break;
				case 36: response.setReceiptNumber(Long.parseLong(v)); break;
				case 37: response.setExpiryDate(v); break;
				// Response amounts are decimal text in major units, rounded to minor units: "2.5"
				// becomes 250.
				case 38: response.setTotalAmount(Math.round(Double.parseDouble(v) * 100)); break;
				case 39: response.setCashAmount(Math.round(Double.parseDouble(v) * 100)); break;
				case 40: response.setGratuityAmount(Math.round(Double.parseDouble(v) * 100)); break;
				case 41: response.setCardType(Integer.parseInt(v)); break;
				case 46: response.setTrack2Data(v); break;
				case 95: response.setContinueTxnFlag(v.equals("1")); break;
				case 97: response.setTargetReference(v); break;
				case 98: response.setTxnReference(v); break;
				}
			}
		} catch (RuntimeException e) {
			throw new ParseException("Invalid response: " + e.getMessage());
		}
		return response;
	}

	public static String prepareResponse(TransactionResponse response) {
		StringBuffer out = new StringBuffer();
		// This key and cardType below are written only when 0 or more, so a negative value leaves
		// the key out.
		if (response.getPosEntryMode() >= 0)
			append(out, 1, response.getPosEntryMode());
		append(out, 2, response.getTxnType());
		append(out, 3, response.getTxnResult());
		append(out, 4, response.getAuthCode());
		append(out, 5, response.getApplPan());
		append(out, 6, response.getApplLabel());
		append(out, 7, response.getApplEffectiveDate());
		append(out, 8, response.getTxnDate());
		append(out, 9, response.getTxnTime());
		append(out, 12, response.getMerchantId());
		append(out, 13, response.getTid());
		append(out, 35, response.getAdditionalResponseData());
		// Receipt number, cash and tip are left out when zero. The total is always written, with 0
		// sent as "0.00".
		if (response.getReceiptNumber() != 0)
			append(out, 36, response.getReceiptNumber());
		append(out, 37, response.getExpiryDate());
		append(out, 38, majorUnits(response.getTotalAmount()));
		if (response.getCashAmount() != 0)
			append(out, 39, majorUnits(response.getCashAmount()));
		if (response.getGratuityAmount() != 0)
			append(out, 40, majorUnits(response.getGratuityAmount()));
		if (response.getCardType() >= 0)
			append(out, 41, response.getCardType());
		append(out, 46, response.getTrack2Data());
		if (response.getContinueTxnFlag())
			append(out, 95, 1);
		append(out, 97, response.getTargetReference());
		append(out, 98, response.getTxnReference());
		// The end record carries the value 0 because record rejects a key with an empty value, and
		// without it the message would never be complete.
		append(out, END, 0);
		return out.toString();
	}

	/**
	 * Builds concatenated messages, each with its own end record, in the form
	 * parseMultipleResponse reads back.
	 */
	public static String prepareResponse(TransactionResponse[] responses) {
		StringBuffer out = new StringBuffer();
		for (TransactionResponse response : responses)
			out.append(prepareResponse(response));
		return out.toString();
	}

	/** The request as the point of sale sends it; parseRequest reads it back. */
	public static String prepareRequest(TransactionRequest request) {
		// Writes only keys 1 to 9, 12, 13, 96 and 97. The other fields parseRequest knows, such as
		// the product slots, are not sent.
		StringBuffer out = new StringBuffer();
		append(out, 1, request.getTxnReference());
		append(out, 2, request.getTxnType());
		append(out, 3, majorUnits(request.getAmount()));
		if (request.getCashAmount() != 0)
			append(out, 4, majorUnits(request.getCashAmount()));
		append(out, 5, request.getCardNumber());
		if (request.getExpiryDate() != null)
			append(out, 6, new SimpleDateFormat("MMyy").format(request.getExpiryDate()));
		append(out, 7, request.getCvv());
		append(out, 8, request.getAddress());
		append(out, 9, request.getZip());
		// Written only when true; a false flag sends no key.
		if (request.getCnpIndicator())
			append(out, 12, 1);
		append(out, 13, request.getPgtr());
		append(out, 96, request.getTxnList());
		append(out, 97, request.getTargetReference());
		append(out, END, 0);
		return out.toString();
	}

	/* an empty or unset value is left out */
	private static void append(StringBuffer out, int key, Object value) {
		// String.valueOf turns numbers into text, so a zero int is kept while an empty string is
		// dropped.
		if (value != null && !String.valueOf(value).equals(""))
			out.append(key).append('=').append(value).append(RECORD_SEPARATOR);
	}

	/* the records before the end record, or null when the end record has not come */
	private static List<String[]> records(String message) {
		List<String[]> records = new ArrayList<String[]>();
		for (String line : message.split(RECORD_SEPARATOR)) {
			String[] r = record(line);
			if (r == null)
				continue;
			// Stops at the first end record, so anything after it in the same message is ignored
			// here.
			if (r[0].equals(String.valueOf(END)))
				return records;
			records.add(r);
		}
		return null;
	}

	/* "key=value" with a numeric key and a value; anything else (blank lines, NULs) is skipped */
	private static String[] record(String line) {
		// NULs are removed and whitespace trimmed first. The split is on the first "=", so "8=a=b"
		// keeps "a=b" as its value, while "=5", "3=" and "x=1" are rejected.
		line = line.replace("\0", "").trim();
		int eq = line.indexOf('=');
		if (eq <= 0 || eq == line.length() - 1 || !line.substring(0, eq).matches("\\d+"))
			return null;
		return new String[] { line.substring(0, eq), line.substring(eq + 1) };
	}

	private static int minorUnits(String amount) {
		// Rounding rather than truncating keeps binary fractions right: 0.29 times 100 is
		// 28.999999999999996 as a double and rounds to 29. The result is then cast to int.
		return (int) Math.round(Double.parseDouble(amount.replace(',', '.')) * 100);
	}

	private static String majorUnits(long minor) {
		// The sign is written on its own because minor / 100 loses it below one unit: -5 gives
		// "-0.05", -1205 gives "-12.05" and 7 gives "0.07".
		return String.format("%s%d.%02d", minor < 0 ? "-" : "", Math.abs(minor / 100), Math.abs(minor % 100));
	}

	private static Date monthYear(String mmyy) {
		try {
			// A new SimpleDateFormat is made on each call, because instances keep parse state and
			// must not be shared between threads. It is lenient by default, so an out-of-range
			// month rolls over instead of failing.
			return new SimpleDateFormat("MMyy").parse(mmyy);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException("date " + mmyy);
		}
	}
}
