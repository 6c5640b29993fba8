/*
 * Converts between line-based code=value text messages and the InputMessage and OutputMessage
 * structures, where each code is one of the integer constants below and a record whose code is 99
 * ends the message. parseInput and parseOutput walk the lines in order, hand each recognised
 * code's value to a setter, and return INPUT_OK only on reaching the end record.
 * prepareOutputMessage and prepareEVTOutputMessage write output-code messages of the kind
 * parseOutput reads, and both finish with 99=0. The two parsers share one mutable field,
 * residualInput, which each overwrites with the line it is reading. Input and output codes are
 * separate numbering spaces, so a message must be read with the table for its direction.
 */
package yes.yeseft.server.evtinterface;

import java.util.StringTokenizer;

import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.server.evtinterface.objects.OutputMessage;

public class InterfaceUtils {
	/**
	 * Codes that may appear left of the '=' in a message read by parseInput. Numbers without a
	 * case there, such as 14 to 20 or 26 to 30, parse as integers but are then ignored.
	 */
	public static final int IN_TXN_REF = 1;
	public static final int IN_TXN_TYPE = 2;
	public static final int IN_TXN_AMOUNT = 3;
	public static final int IN_TXN_CB_AMOUNT = 4;
	public static final int IN_PAN = 5;
	public static final int IN_CARD_EXP_DATE = 6;
	public static final int IN_CVV = 7;
	public static final int IN_ADDRESS = 8;
	public static final int IN_ZIP = 9;
	public static final int IN_START_DATE = 10;
	public static final int IN_ISSUE_NUMBER = 11;
	public static final int IN_CNP_INDICATOR = 12;
	public static final int IN_PGTR = 13;
	// auto cat
	public static final int IN_VEHICLE_REG_NO = 21;
	public static final int IN_MILEAGE = 22;
	public static final int IN_COMPANY_ID = 23;
	public static final int IN_FUEL_TRANS = 24;
	public static final int IN_REMOVE_FLAG = 25;

	/**
	 * Ten numbered slots each for product code, value and quantity. parseInput stores slot N at
	 * array index N-1, so IN_PROD_VALUE_3 (43) is written to index 2.
	 */
	public static final int IN_PROD_CODE_1 = 31;
	public static final int IN_PROD_CODE_2 = 32;
	public static final int IN_PROD_CODE_3 = 33;
	public static final int IN_PROD_CODE_4 = 34;
	public static final int IN_PROD_CODE_5 = 35;
	public static final int IN_PROD_CODE_6 = 36;
	public static final int IN_PROD_CODE_7 = 37;
	public static final int IN_PROD_CODE_8 = 38;
	public static final int IN_PROD_CODE_9 = 39;
	public static final int IN_PROD_CODE_10 = 40;
	public static final int IN_PROD_VALUE_1 = 41;
	public static final int IN_PROD_VALUE_2 = 42;
	public static final int IN_PROD_VALUE_3 = 43;
	public static final int IN_PROD_VALUE_4 = 44;
	public static final int IN_PROD_VALUE_5 = 45;
	public static final int IN_PROD_VALUE_6 = 46;
	public static final int IN_PROD_VALUE_7 = 47;
	public static final int IN_PROD_VALUE_8 = 48;
	public static final int IN_PROD_VALUE_9 = 49;
	public static final int IN_PROD_VALUE_10 = 50;
	public static final int IN_PROD_QTY_1 = 51;
	public static final int IN_PROD_QTY_2 = 52;
	public static final int IN_PROD_QTY_3 = 53;
	public static final int IN_PROD_QTY_4 = 54;
	public static final int IN_PROD_QTY_5 = 55;
	public static final int IN_PROD_QTY_6 = 56;
	public static final int IN_PROD_QTY_7 = 57;
	public static final int IN_PROD_QTY_8 = 58;
	public static final int IN_PROD_QTY_9 = 59;
	public static final int IN_PROD_QTY_10 = 60;
	/**
	 * Uses the same number as OUT_TARGET_REF, so the target reference has code 97 in both
	 * directions.
	 */
	public static final int IN_TARGET_REF = 97;
	/**
	 * A parser stops at the first line with this code and never looks at any later lines.
	 */
	public static final int IN_END = 99;

	/**
	 * Output codes reuse numbers 1 to 47 with meanings that differ from the input table. For
	 * example, 1 is chip/stripe/keyed here but the transaction reference in input, while 2 is the
	 * transaction type in both.
	 */
	public static final int OUT_CHIP_STRIPE_KEYED = 1;
	public static final int OUT_TXN_TYPE = 2;
	public static final int OUT_TXN_RESULT = 3;
	public static final int OUT_AUTH_CODE = 4;
	public static final int OUT_APPL_PAN = 5;
	public static final int OUT_APPL_LABEL = 6;
	public static final int OUT_APPL_EFFECTIVE_DATE = 7;
	public static final int OUT_TXN_DATE = 8;
	public static final int OUT_TXN_TIME = 9;
	public static final int OUT_CARD_HOLDER_NAME = 10;
	public static final int OUT_CARD_HOLDER_NAME_EXT = 11;
	public static final int OUT_MID = 12;
	public static final int OUT_TID = 13;
	public static final int OUT_CARD_VERIFICATION_METHOD = 14;
	public static final int OUT_START_DATE = 15;
	public static final int OUT_TOTAL_DEBIT_NO_TRANS = 16;
	public static final int OUT_TOTAL_CREDIT_NO_TRANS = 17;
	public static final int OUT_TOTAL_DEBITS = 18;
	public static final int OUT_TOTAL_CREDITS = 19;
	public static final int OUT_RECON_STATUS = 20;
	public static final int OUT_TXN_SEQ_NO = 21;
	public static final int OUT_MERCHANT_ADDRESS = 22;
	public static final int OUT_MERCHANT_NAME = 23;
	public static final int OUT_SERVER_DATE_TIME = 24;
	public static final int OUT_BATCH_NUMBER = 25;
	public static final int OUT_REFERRAL_TELEPHONE1 = 26;
	public static final int OUT_REFERRAL_TELEPHONE2 = 27;
	public static final int OUT_PGTR = 28;
	public static final int OUT_APPL_ID = 29;
	public static final int OUT_APPL_PAN_SEQ_NUMBER = 30;
	public static final int OUT_TSI = 31;
	public static final int OUT_TVR = 32;
	public static final int OUT_RETAINTION_REMINDER = 33;
	public static final int OUT_DECLARATION = 34;
	public static final int OUT_ADDITIONAL_RESPONSE_DATA = 35;
	public static final int OUT_RECEIPT_NUMBER = 36;

	public static final int OUT_CARD_EXPIRY_DATE = 37;
	public static final int OUT_TOTAL_AMOUNT = 38;
	public static final int OUT_CASH_AMOUNT = 39;
	public static final int OUT_GRATUITY_AMOUNT = 40;

	// auto cat
	public static final int OUT_CARD_TYPE = 41;
	public static final int OUT_PRODS_ALLOWED = 42;
	public static final int OUT_VEH_REG_NO_REQD = 43;
	public static final int OUT_MILEAGE_REQD = 44;
	public static final int OUT_COMPANY_ID_REQD = 45;
	public static final int OUT_TRACK2_DATA = 46;
	public static final int OUT_FUEL_CARD_TYPE = 47;

	/**
	 * parseOutput reads code 95, and prepareEVTOutputMessage is the only shown writer of code 96.
	 */
	public static final int OUT_CONTINUE_TRANS = 95;
	public static final int OUT_TRANS_LIST = 96;

	public static final int OUT_TARGET_REF = 97;
	/**
	 * In output the transaction reference has code 98, whereas in input it has code 1.
	 */
	public static final int OUT_TXN_REF = 98;
	public static final int OUT_END = 99;

	/**
	 * StringTokenizer treats each character of this string as a delimiter and skips empty tokens,
	 * so blank lines and a trailing separator produce no records.
	 */
	public static final String RECORD_SEPARATOR = "\n";
	/**
	 * Return values of both parse methods; the INPUT_INCOMPLETE case also leaves residualInput
	 * set, as described on that field.
	 */
	public static final int INPUT_OK = 0;
	public static final int INPUT_INCOMPLETE = 1;

	/**
	 * Values for the card type in OutputMessage. prepareOutputMessage compares only against
	 * FUEL_CARD_TYPE, which decides whether the fuel-related lines are written.
	 */
	public static final int NON_FUEL_CARD_TYPE = 0;
	public static final int FUEL_CARD_TYPE = 1;
	public static final int NOT_SUPPORTED_CARD_TYPE = 2;

	/**
	 * Holds the last line a parser examined, and is cleared only when the end record is reached.
	 * After INPUT_INCOMPLETE it keeps the final line of that message. If a parse throws, it keeps
	 * the line that caused the exception. Both parse methods write it, so it reflects whichever
	 * call ran last on this instance.
	 */
	private String residualInput = "";


	/**
	 * @param message The received name=value lines
	 * @param outputData The structure to fill
	 * @return int INPUT_OK if the end marker was found, otherwise INPUT_INCOMPLETE
	 */
	public int parseOutput(String message, OutputMessage outputData) {

		// Splitting on the separator with returnDelims false yields only the non-empty lines, in
		// message order.
		StringTokenizer inputLines =
			new StringTokenizer(message, RECORD_SEPARATOR, false);

		int lineCount = 0;
		// The count is taken once, before any token is consumed. The loop therefore runs exactly
		// once per line and never calls nextToken past the end.
		lineCount = inputLines.countTokens();
		int lineCounter = 0;
		String currLine = null;

		while (lineCounter < lineCount) {
			currLine = inputLines.nextToken();
			// Consecutive '=' characters collapse and leading or trailing ones are dropped. "3=5"
			// gives two tokens, "3=" gives one, and "3=a=b" gives three.
			StringTokenizer nameValue = new StringTokenizer(currLine, "=", false);

			// Assigned before any parsing, so that the line is already recorded if parseInt below
			// throws.
			residualInput = currLine;
			// Lines that do not split into exactly two tokens are skipped silently. These include
			// a value that is empty or itself contains '='.
			if (nameValue.countTokens() == 2) {
				// A non-numeric code makes parseInt throw NumberFormatException. That exception is
				// unchecked and leaves this method, even though the signature declares nothing.
				int name = Integer.parseInt(nameValue.nextToken());
				String value = nameValue.nextToken();

				switch (name) {

				// Returns immediately, so fields on any lines after the end marker are never
				// applied to outputData.
				case OUT_END:
					residualInput = "";
					return INPUT_OK;

				// Only these five output codes are read back. Every other code, for example 4 for
				// the authorisation code, is parsed and then ignored.
				case OUT_TXN_TYPE:
					outputData.setTransactionType(Integer.parseInt(value));
					break;

				case OUT_TXN_RESULT:
					outputData.setTransactionResult(Integer.parseInt(value));
					break;

				case OUT_CONTINUE_TRANS:
					outputData.setContinueTrans(Integer.parseInt(value));
					break;

				case OUT_TARGET_REF:
					outputData.setTargetRef(value);
					break;

				case OUT_TXN_REF:
					outputData.setTxnReference(value);
					break;
				}
			}
			lineCounter++;
		}

		// Reached when the lines run out without an end record, including for an empty message.
		// Fields already set on outputData stay set.
		return INPUT_INCOMPLETE;
	}

	/**
	 * @param transList The transaction list
	 * @return String The output message
	 */
	public String prepareEVTOutputMessage(String transList) {

		// Always builds exactly three records, for example "2=911\n96=<list>\n99=0\n".
		StringBuffer outputMessage = new StringBuffer();

		// Writes the fixed value 911 under the transaction-type code, whatever the list holds.
		outputMessage.
		append(OUT_TXN_TYPE).
		append("=").
		append(911).
		append(RECORD_SEPARATOR);

		// The list is inserted verbatim. Any newline inside it becomes a separate record to a
		// reader that splits on RECORD_SEPARATOR.
		outputMessage.
		append(OUT_TRANS_LIST).
		append("=").
		append(transList).
		append(RECORD_SEPARATOR);

		// Closes the message so that a reader such as parseOutput returns INPUT_OK.
		outputMessage.
		append(OUT_END).
		append("=").
		append("0").
		append(RECORD_SEPARATOR);

		return outputMessage.toString();
	}

	/**
	 * @param outputData The output parameters and structures
	 * @return String The output message
	 */
	public String prepareOutputMessage(OutputMessage outputData) {

		// Fields are written in the fixed order of the checks below, not in code order. The
		// message starts with 7 and 29, for example. Order has no effect on parseOutput, except
		// that the end record must come last.
		StringBuffer outputMessage = new StringBuffer();

		// Each text field is written only when it is non-null and not blank after trimming. The
		// value itself is appended untrimmed, so "  A1 " is written with its spaces.
		if (outputData.getApplEffectiveDate() != null &&
				!outputData.getApplEffectiveDate().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_APPL_EFFECTIVE_DATE).
				append("=").
				append(outputData.getApplEffectiveDate()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getApplId() != null &&
				!outputData.getApplId().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_APPL_ID).
				append("=").
				append(outputData.getApplId()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getApplLabel() != null &&
				!outputData.getApplLabel().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_APPL_LABEL).
				append("=").
				append(outputData.getApplLabel()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getApplPan() != null &&
				!outputData.getApplPan().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_APPL_PAN).
				append("=").
				append(outputData.getApplPan()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getAuthorizationCode() != null &&
				!outputData.getAuthorizationCode().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_AUTH_CODE).
				append("=").
				append(outputData.getAuthorizationCode()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getCardHolderName() != null &&
				!outputData.getCardHolderName().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_CARD_HOLDER_NAME).
				append("=").
				append(outputData.getCardHolderName()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getCardHolderNameExtended() != null &&
				!outputData.getCardHolderNameExtended().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_CARD_HOLDER_NAME_EXT).
				append("=").
				append(outputData.getCardHolderNameExtended()).
				append(RECORD_SEPARATOR);
		}

		// Here and for the transaction result and sequence number, zero means absent, so a real
		// value of 0 is never written.
		if (outputData.getCardVerificationMethod() != 0) {

			outputMessage =
				outputMessage.
				append(OUT_CARD_VERIFICATION_METHOD).
				append("=").
				append(outputData.getCardVerificationMethod()).
				append(RECORD_SEPARATOR);
		}

		// Here and for the transaction type and card type, -1 means absent. A transaction type of
		// 0 is therefore written as "2=0", but a transaction result of 0 is not.
		if (outputData.getChipStripeOrKeyed() != -1) {

			outputMessage =
				outputMessage.
				append(OUT_CHIP_STRIPE_KEYED).
				append("=").
				append(outputData.getChipStripeOrKeyed()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getMerchantAddress() != null &&
				!outputData.getMerchantAddress().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_MERCHANT_ADDRESS).
				append("=").
				append(outputData.getMerchantAddress()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getMerchantId() != null &&
				!outputData.getMerchantId().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_MID).
				append("=").
				append(outputData.getMerchantId()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getMerchantName() != null &&
				!outputData.getMerchantName().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_MERCHANT_NAME).
				append("=").
				append(outputData.getMerchantName()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getPgtr() != null &&
				!outputData.getPgtr().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_PGTR).
				append("=").
				append(outputData.getPgtr()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getReferralTelephone1() != null &&
				!outputData.getReferralTelephone1().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_REFERRAL_TELEPHONE1).
				append("=").
				append(outputData.getReferralTelephone1()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getReferralTelephone2() != null &&
				!outputData.getReferralTelephone2().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_REFERRAL_TELEPHONE2).
				append("=").
				append(outputData.getReferralTelephone2()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getStartDate() != null &&
				!outputData.getStartDate().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_START_DATE).
				append("=").
				append(outputData.getStartDate()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTerminalId() != null &&
				!outputData.getTerminalId().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_TID).
				append("=").
				append(outputData.getTerminalId()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTransactionDate() != null &&
				!outputData.getTransactionDate().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_TXN_DATE).
				append("=").
				append(outputData.getTransactionDate()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTransactionResult() != 0) {

			outputMessage =
				outputMessage.
				append(OUT_TXN_RESULT).
				append("=").
				append(outputData.getTransactionResult()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTransactionSeqNo() != 0) {

			outputMessage =
				outputMessage.
				append(OUT_TXN_SEQ_NO).
				append("=").
				append(outputData.getTransactionSeqNo()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTransactionTime() != null &&
				!outputData.getTransactionTime().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_TXN_TIME).
				append("=").
				append(outputData.getTransactionTime()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTransactionType() != -1) {

			outputMessage =
				outputMessage.
				append(OUT_TXN_TYPE).
				append("=").
				append(outputData.getTransactionType()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getCustomerDeclaration() != null &&
				!outputData.getCustomerDeclaration().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_DECLARATION).
				append("=").
				append(outputData.getCustomerDeclaration()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getRetaintionReminder() != null &&
				!outputData.getRetaintionReminder().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_RETAINTION_REMINDER).
				append("=").
				append(outputData.getRetaintionReminder()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getAdditionalResponseData() != null &&
				!outputData.getAdditionalResponseData().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_ADDITIONAL_RESPONSE_DATA).
				append("=").
				append(outputData.getAdditionalResponseData()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getReceiptNumber() != null &&
				!outputData.getReceiptNumber().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_RECEIPT_NUMBER).
				append("=").
				append(outputData.getReceiptNumber()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getExpiryDate() != null &&
				!outputData.getExpiryDate().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_CARD_EXPIRY_DATE).
				append("=").
				append(outputData.getExpiryDate()).
				append(RECORD_SEPARATOR);
		}

		// The three amounts are omitted when zero and are otherwise written as stored, with no
		// scaling.
		if (outputData.getTotalAmount() != 0l) {

			outputMessage =
				outputMessage.
				append(OUT_TOTAL_AMOUNT).
				append("=").
				append(outputData.getTotalAmount()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getCashAmount() != 0l) {

			outputMessage =
				outputMessage.
				append(OUT_CASH_AMOUNT).
				append("=").
				append(outputData.getCashAmount()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getGratuityAmount() != 0l) {

			outputMessage =
				outputMessage.
				append(OUT_GRATUITY_AMOUNT).
				append("=").
				append(outputData.getGratuityAmount()).
				append(RECORD_SEPARATOR);
		}

		// Card type is written for any value except -1, including NON_FUEL_CARD_TYPE (0) and
		// NOT_SUPPORTED_CARD_TYPE (2).
		if (outputData.getCardType() != -1) {
			outputMessage =
				outputMessage.
				append(OUT_CARD_TYPE).
				append("=").
				append(outputData.getCardType()).
				append(RECORD_SEPARATOR);
		}

		// The fuel block is written only for card type 1. Inside it, only the allowed-products
		// field is checked for blank.
		if (outputData.getCardType() == FUEL_CARD_TYPE) {
			if (outputData.getProdsAllowed() != null &&
					!outputData.getProdsAllowed().trim().equals("")) {

				outputMessage =
					outputMessage.
					append(OUT_PRODS_ALLOWED).
					append("=").
					append(outputData.getProdsAllowed()).
					append(RECORD_SEPARATOR);

			}

			// The four lines from here on are written unconditionally whenever the fuel block
			// runs, whatever their values.
			outputMessage =
				outputMessage.
				append(OUT_VEH_REG_NO_REQD).
				append("=").
				append(outputData.getVehicleRegNoReqd()).
				append(RECORD_SEPARATOR);

			outputMessage =
				outputMessage.
				append(OUT_MILEAGE_REQD).
				append("=").
				append(outputData.getMileageReqd()).
				append(RECORD_SEPARATOR);

			outputMessage =
				outputMessage.
				append(OUT_COMPANY_ID_REQD).
				append("=").
				append(outputData.getCompanyIDReqd()).
				append(RECORD_SEPARATOR);

			outputMessage =
				outputMessage.
				append(OUT_FUEL_CARD_TYPE).
				append("=").
				append(outputData.getFuelCardType()).
				append(RECORD_SEPARATOR);
		}

		// Track 2 data is written for every card type, not only for fuel cards.
		if (outputData.getTrack2Data() != null &&
				!outputData.getTrack2Data().trim().equals("")) {
			outputMessage =
				outputMessage.
				append(OUT_TRACK2_DATA).
				append("=").
				append(outputData.getTrack2Data()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getApplPANSeqNumber() != null &&
				!outputData.getApplPANSeqNumber().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_APPL_PAN_SEQ_NUMBER).
				append("=").
				append(outputData.getApplPANSeqNumber()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTsi() != null &&
				!outputData.getTsi().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_TSI).
				append("=").
				append(outputData.getTsi()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTvr() != null &&
				!outputData.getTvr().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_TVR).
				append("=").
				append(outputData.getTvr()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTargetRef() != null &&
				!outputData.getTargetRef().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_TARGET_REF).
				append("=").
				append(outputData.getTargetRef()).
				append(RECORD_SEPARATOR);
		}

		if (outputData.getTxnReference() != null &&
				!outputData.getTxnReference().trim().equals("")) {

			outputMessage =
				outputMessage.
				append(OUT_TXN_REF).
				append("=").
				append(outputData.getTxnReference()).
				append(RECORD_SEPARATOR);
		}

		// The end record is appended last and unconditionally, so even an OutputMessage with every
		// field absent yields "99=0\n".
		outputMessage =
			outputMessage.
			append(OUT_END).
			append("=").
			append("0").
			append(RECORD_SEPARATOR);

		return outputMessage.toString();
	}

	/**
	 * @param message The received name=value lines
	 * @param inputData The structure to fill
	 * @return int INPUT_OK if the end marker was found, otherwise INPUT_INCOMPLETE
	 */
	public int parseInput(String message, InputMessage inputData) throws Exception {

		// Line splitting, the two-token rule, the residualInput handling and the end-marker return
		// all work exactly as in parseOutput.
		StringTokenizer inputLines =
			new StringTokenizer(message, RECORD_SEPARATOR, false);

		int lineCount = 0;
		lineCount = inputLines.countTokens();
		int lineCounter = 0;
		String currLine = null;

		while (lineCounter < lineCount) {
			currLine = inputLines.nextToken();
			StringTokenizer nameValue = new StringTokenizer(currLine, "=", false);

			// Recorded before parsing, so that the offending line is left here when a value
			// conversion below throws.
			residualInput = currLine;
			if (nameValue.countTokens() == 2) {
				int name = Integer.parseInt(nameValue.nextToken());
				String value = nameValue.nextToken();

				// Any code without a case falls through the switch and is ignored. A duplicated
				// code is applied again, and the last occurrence wins.
				switch (name) {

				case IN_END:
					residualInput = "";
					return INPUT_OK;

				case IN_TXN_REF:
					inputData.setTxnReference(value);
					break;

				case IN_TXN_TYPE:
					inputData.setTxnType(Integer.parseInt(value));
					break;

				case IN_TXN_AMOUNT: {
					// amount arrives in major units, stored in minor units
					System.out.println("amount received in request: " + value);
					// The exception from a malformed or out-of-range amount propagates through the
					// method's throws clause, and inputData keeps whatever was set from earlier
					// lines.
					long minorAmount = parseMinorUnits(value);
					System.out.println("setting in input data: " + minorAmount);

					inputData.setTxnAmount(minorAmount);
					break;
				}

				// Unlike the transaction amount, the cash amount is not scaled. "250" is stored as
				// 250, and "2.50" makes Long.parseLong throw.
				case IN_TXN_CB_AMOUNT:
					inputData.setCashAmount(parseNonNegativeLong(value));
					break;

				case IN_PAN:
					inputData.setCardNumber(value);
					break;

				case IN_CARD_EXP_DATE:
					inputData.setExpiryDate(value);
					break;

				case IN_CVV:
					inputData.setCvv(value);
					break;

				case IN_ADDRESS:
					inputData.setAddress(value);
					break;

				case IN_ZIP:
					inputData.setZip(value);
					break;

				case IN_START_DATE:
					inputData.setStartDate(value);
					break;

				case IN_ISSUE_NUMBER:
					inputData.setIssueNumber(value);
					break;

				// Boolean.parseBoolean returns true only for "true" in any letter case. Any other
				// text, such as "1" or "yes", becomes false and does not throw.
				case IN_CNP_INDICATOR:
					inputData.setCNPIndicator(Boolean.parseBoolean(value));
					break;

				case IN_PGTR:
					inputData.setPgtr(value);
					break;

				case IN_VEHICLE_REG_NO:
					inputData.setVehicleRegNo(value);
					break;

				// The mileage must be an integer. A decimal or other text throws
				// NumberFormatException, and negative values are accepted.
				case IN_MILEAGE:
					inputData.setMileage(Long.parseLong(value));
					break;

				case IN_COMPANY_ID:
					inputData.setCompanyID(Boolean.parseBoolean(value));
					break;

				case IN_FUEL_TRANS:
					inputData.setFuelTrans(Boolean.parseBoolean(value));
					break;

				case IN_REMOVE_FLAG:
					inputData.setRemoveFlag(Boolean.parseBoolean(value));
					break;

				// Each product code, value and quantity must be an integer; slot N of each group
				// is stored at index N-1.
				case IN_PROD_CODE_1:
					inputData.setProdCode(0, Long.parseLong(value));
					break;
				case IN_PROD_CODE_2:
					inputData.setProdCode(1, Long.parseLong(value));
					break;
				case IN_PROD_CODE_3:
					inputData.setProdCode(2, Long.parseLong(value));
					break;
				case IN_PROD_CODE_4:
					inputData.setProdCode(3, Long.parseLong(value));
					break;
				case IN_PROD_CODE_5:
					inputData.setProdCode(4, Long.parseLong(value));
					break;
				case IN_PROD_CODE_6:
					inputData.setProdCode(5, Long.parseLong(value));
					break;
				case IN_PROD_CODE_7:
					inputData.setProdCode(6, Long.parseLong(value));
					break;
				case IN_PROD_CODE_8:
					inputData.setProdCode(7, Long.parseLong(value));
					break;
				case IN_PROD_CODE_9:
					inputData.setProdCode(8, Long.parseLong(value));
					break;
				case IN_PROD_CODE_10:
					inputData.setProdCode(9, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_1:
					inputData.setProdValue(0, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_2:
					inputData.setProdValue(1, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_3:
					inputData.setProdValue(2, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_4:
					inputData.setProdValue(3, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_5:
					inputData.setProdValue(4, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_6:
					inputData.setProdValue(5, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_7:
					inputData.setProdValue(6, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_8:
					inputData.setProdValue(7, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_9:
					inputData.setProdValue(8, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_10:
					inputData.setProdValue(9, Long.parseLong(value));
					break;
				case IN_PROD_QTY_1:
					inputData.setProdQuantity(0, Long.parseLong(value));
					break;
				case IN_PROD_QTY_2:
					inputData.setProdQuantity(1, Long.parseLong(value));
					break;
				case IN_PROD_QTY_3:
					inputData.setProdQuantity(2, Long.parseLong(value));
					break;
				case IN_PROD_QTY_4:
					inputData.setProdQuantity(3, Long.parseLong(value));
					break;
				case IN_PROD_QTY_5:
					inputData.setProdQuantity(4, Long.parseLong(value));
					break;
				case IN_PROD_QTY_6:
					inputData.setProdQuantity(5, Long.parseLong(value));
					break;
				case IN_PROD_QTY_7:
					inputData.setProdQuantity(6, Long.parseLong(value));
					break;
				case IN_PROD_QTY_8:
					inputData.setProdQuantity(7, Long.parseLong(value));
					break;
				case IN_PROD_QTY_9:
					inputData.setProdQuantity(8, Long.parseLong(value));
					break;
				case IN_PROD_QTY_10:
					inputData.setProdQuantity(9, Long.parseLong(value));
					break;

				case IN_TARGET_REF:
					inputData.setTargetRef(value);
					break;
				}
			}
			lineCounter++;
		}

		// Returned when the end marker never appears. Lines read before that point have already
		// changed inputData.
		return INPUT_INCOMPLETE;
	}

	/**
	 * Converts a decimal amount in major units to minor units by multiplying by 100 and rounding.
	 * Double.parseDouble accepts surrounding whitespace and forms such as "1e2".
	 */
	private static long parseMinorUnits(String value) {
		double amount = Double.parseDouble(value);
		// NaN, infinite and negative inputs are rejected, as is any amount whose product would
		// reach Long.MAX_VALUE, where Math.round would saturate. The text "NaN" parses
		// successfully, so only this check stops it.
		if (Double.isNaN(amount) || Double.isInfinite(amount) || amount < 0
				|| amount * 100 >= Long.MAX_VALUE) {
			throw new NumberFormatException("Invalid amount: " + value);
		}
		// Rounding corrects binary error and drops sub-minor fractions. For example, "12.5" gives
		// 1250, and "1.234" gives a product near 123.4, which becomes 123.
		return Math.round(amount * 100);
	}

	/**
	 * Parses a whole number and rejects negatives, while zero is accepted. Non-numeric text or
	 * values outside the long range throw from Long.parseLong.
	 */
	private static long parseNonNegativeLong(String value) {
		long amount = Long.parseLong(value);
		if (amount < 0) {
			throw new NumberFormatException("Invalid amount: " + value);
		}
		return amount;
	}
}
