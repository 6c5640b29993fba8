/*
 * Validates a newline-separated block of "key=value" records, where each key is an integer field
 * code. checkInput builds a fresh instance, walks the records in iterateInputFile and picks a
 * character-class check for each value by its key. Any failing check sets validationFailed. The
 * input passes only if no check failed and non-empty records for field 2 and field 99 were both
 * seen. The static residual text is shared by all calls, and the synchronized entry point runs
 * concurrent callers one at a time.
 */
package yes.yeseft.server.plugins.impl;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This class validation for each field
 *
 */
public final class CheckInput {

    private static final String RECORD_SEPARATOR = "\n";
    /**
     * Holds the last record read, prepended to the next parse. It is static, so it outlives a
     * single call.
     */
    private static String residual = "";
    /**
     * Field codes that choose the check in the switch. IN_ADDRESS and IN_REMOVE_FLAG have no case
     * of their own and fall to the default alphanumeric check.
     */
    private static final int IN_TXN_REF = 1;
    private static final int IN_TXN_TYPE = 2;
    private static final int IN_TXN_AMOUNT = 3;
    private static final int IN_TXN_CB_AMOUNT = 4;
    private static final int IN_PAN = 5;
    private static final int IN_CARD_EXP_DATE = 6;
    private static final int IN_ADDRESS = 8;
    private static final int IN_PGTR = 13;//Pay Guard Token Reference
    private static final int IN_SURCHARGE_AMOUNT = 15;
    private static final int IN_WALLET_REF_NO = 19;
    private static final int IN_CASH_TXN_TENDER_AMOUNT = 20;
    private static final int IN_REMOVE_FLAG = 25;
    private static final int IN_END = 99;
    /**
     * Per-instance flag; once true, the record loop stops and checkValidation returns false.
     */
    private boolean validationFailed = false;
    /**
     * Set only when a field 2 record with a non-empty value is checked.
     */
    private boolean txnType = false;
    /**
     * Set only when a field 99 record with a non-empty value is checked.
     */
    private boolean txnEnd = false;
    private static final int IN_DISCOUNT_CODE_AND_AMOUNT = 72;
    private static final int IN_AUTH_CODE = 30;
    private static final int IN_TOKEN_IDENTIFIER = 103;

    /**
     *Check for validate the input data of argument
     * @param input
     * @return
     */
    public static synchronized boolean checkInput(String input) {
        // Null or empty input fails before any parsing.
        if (input == null || input.equals("")) {
            return false;
        }
        // A new instance per call keeps the flags of one input from leaking into the next.
        CheckInput obj = new CheckInput();
        try {
            obj.resetFlag();
            obj.iterateInputFile(input);
        }
        catch (Exception e) {
            // Anything thrown out of the record walk counts as invalid input.
            return false;
        }
        // Reached only when iteration returns normally, so the next call parses just its own text.
        residual = "";
        return obj.checkValidation();
    }

    /**
     * Reset each flag to default
     */
    private void resetFlag() {
        validationFailed = false;
        txnType = false;
        txnEnd = false;
    }

    /**
     *Check for validate the input data of argument
     * @return boolean - Returns false if any validation fails
     */
    private boolean checkValidation() {
        // Example: "2=1\n99=0" passes; "2=1" alone fails because txnEnd stays false;
        // "2=1\n5=a-b\n99=0" fails on the PAN check.
        if (!validationFailed) {
            if (txnType && txnEnd) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     *Iterate the each data
     * @param strParse - Receive data for validation
     */
    private void iterateInputFile(String strParse) {
        StringTokenizer tokens;
        // Remembers whether the input ended with a newline so residual can carry it.
        String lastChar = strParse.endsWith(RECORD_SEPARATOR) ? RECORD_SEPARATOR : "";
        // StringTokenizer treats runs of newlines as one separator, so blank lines yield no
        // records.
        tokens = new StringTokenizer(residual + strParse, RECORD_SEPARATOR);

        while (tokens.hasMoreElements()) {
            String strBuff = tokens.nextToken();
            residual = strBuff + lastChar;

            // Splitting on '=' makes the first token the key text.
            StringTokenizer tokensVal = new StringTokenizer(strBuff, "=");
            // Stops at the first failure; later records are never read.
            if (validationFailed) {
                return;
            }
            try {
                // One-character records, such as a stray "\r" or "5", are skipped.
                if (strBuff.trim().length() == 1) {
                    residual = "";
                    continue;
                }
                int key = 0;
                String value = "";
                try {
                    // A non-numeric key such as "AB=1" throws NumberFormatException and the record
                    // is skipped.
                    key = Integer.parseInt(tokensVal.nextToken().trim());
                    // A record with no '=', e.g. "12", becomes "12=", so its value is empty and it
                    // is skipped.
                    if (strBuff != null && (!strBuff.equals("")) && (!strBuff.contains("="))) {
                        strBuff = strBuff.concat("=");
                    }
                    // The value is everything after the first '=', trimmed, so "8=a=b" gives
                    // "a=b", which the default check rejects.
                    value = strBuff.substring(strBuff.indexOf("=") + 1).trim();
                } catch (NumberFormatException ne) {
                    residual = "";
                    continue;
                }
                // Empty values are skipped without a check, so an empty field 2 or 99 does not set
                // its flag.
                if (((strBuff.indexOf("=") + 1) == 0) || (value == null) || (value.trim().equals(""))) {
                    continue;
                }
                switch (key) {
                    case IN_PAN:
                        checkAlphaNumericString(value);
                        break;
                    case IN_CARD_EXP_DATE:
                        checkInteger(value);
                        break;
                    case IN_TXN_CB_AMOUNT:
                    case IN_TXN_AMOUNT:
                    case IN_CASH_TXN_TENDER_AMOUNT:
                    case IN_SURCHARGE_AMOUNT:
                        checkAmount(value);
                        break;
                    case IN_WALLET_REF_NO:
                        checkAlphaNumericString(value);
                        break;
                    case IN_AUTH_CODE:
                        checkAlphaNumericForAuthCode(value);
                        break;
                    case IN_PGTR:
                        checkAlphaNumericString(value);
                        break;
                    case IN_TXN_REF:
                        checkAlphaNumericSpecialCharcter(value);
                        break;
                    case IN_TXN_TYPE:
                        checkInteger(value);
                        txnType = true;
                        break;
                    case IN_END:
                        checkInteger(value);
                        txnEnd = true;
                        break;
                    case (IN_DISCOUNT_CODE_AND_AMOUNT):
                        checkAlphaNumericPipeComma(value);
                        break;
                    case (IN_TOKEN_IDENTIFIER):
                        // The token identifier must be exactly one character after trimming.
                        if (value != null && value.trim().length() == 1) {
                            validateTokenIdentifier(value);
                        } else {
                            validationFailed = true;
                        }
                        break;
                    // Fields 108 and 109 accept digits only.
                    case 108:
                        checkInteger(value);
                        break;
                    case 109:
                        checkInteger(value);
                        break;
                    // Any key without its own case must be letters and digits only.
                    default:
                        checkAlphaNumericString(value);
                }
            }
            catch (Exception ex) {
                // A runtime failure inside a check marks the whole input invalid.
                validationFailed = true;
            }
        }
    }

    /**
     *Check for Alphanumeric value
     * @param alphaNumerciData - Receive data for validation
     */
    private void checkAlphaNumericString(String alphaNumerciData) {
        // Matches when at least one character falls outside the set; an empty string does not
        // match and passes.
        Pattern pattern = Pattern.compile(".*[^0-9A-Za-z].*");
        if (pattern.matcher(alphaNumerciData).matches()) {
            validationFailed = true;
        }
    }

    /**
     *Check for instance of Integer value
     * @param intData - Receive data for validation
     */
    private void checkInteger(String intData) {
        // Digits only, e.g. "0125" passes and "12/25" fails.
        Pattern pattern = Pattern.compile(".*[^0-9].*");
        if (pattern.matcher(intData).matches()) {
            validationFailed = true;
        }
    }

    /**
     *Check for valid amount value
     * @param amtData - Receive data for validation
     */
    private void checkAmount(String amtData) {
        // Only the characters are checked, not the layout: "1,234.50" and "..," pass, "-5" fails.
        Pattern pattern = Pattern.compile(".*[^0-9.,].*");
        if (pattern.matcher(amtData).matches()) {
            validationFailed = true;
        }
    }
    
    /**
     *Check that the value keeps at least one alphanumeric, underscore or hyphen character
     * @param alnumSpecialChar - Receive data for validation
     */
    private void checkAlphaNumericSpecialCharcter(String alnumSpecialChar) {
         
        // Strips everything but letters, digits, underscore and hyphen, then passes if anything is
        // left: "#A$" passes, "#$%" fails.
        alnumSpecialChar = alnumSpecialChar.replaceAll("[^a-zA-Z0-9_-]", "");
        if (!(alnumSpecialChar.trim().length() > 0)) {
            validationFailed = true;
        }
    }

    /**
     * Check for Alphanumeric,comma,pipe value
     * @param alphaNumerciData - Receive data for validation
     */
    private void checkAlphaNumericPipeComma(String alphaNumerciData) {
        // Letters, digits, '|' and ',' only, e.g. "D1|150,D2|75" passes.
        Pattern pattern = Pattern.compile(".*[^a-zA-Z0-9|,].*");
        if (pattern.matcher(alphaNumerciData).matches()) {
            validationFailed = true;
        }

    }

    private void checkAlphaNumericForAuthCode(String authCode) {

        // Length must be 1 to 6: "AB1234" passes, "AB12345" fails before the pattern runs.
        if (authCode.length() <= 0 || authCode.length() > 6) {
            validationFailed = true;
        } else {
            Pattern pattern = Pattern.compile(".*[^0-9A-Za-z].*");
            if (pattern.matcher(authCode).matches()) {
                validationFailed = true;
            }
        }
    }

    /**
     * Accepts one of i, r or n in either case. The flag is assigned in both branches, and because
     * the loop returns once the flag is set, it is false on entry here.
     */
    private void validateTokenIdentifier(String tokenIden) {
        String regex = "[irnIRN]";
        Pattern pattern = Pattern.compile(regex);
        if (pattern.matcher(tokenIden.trim()).matches()) {
            validationFailed = false;
        } else {
            validationFailed = true;
        }

    }
}
