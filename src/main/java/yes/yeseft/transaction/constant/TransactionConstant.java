/*
 * Holds the fixed values that transaction code compares against or looks up: hex-string card and
 * reader tags, short status and response codes, configuration file names, text keys for settings
 * and result maps, integer step and card-event codes, and single-byte template identifiers. No
 * code runs here. Every member is a compile-time constant, so each use site copies the value into
 * its own class file, and a change here only takes effect once those classes are recompiled.
 * Several values are shared by more than one name, so code that gets a bare value must already
 * know which role it plays.
 */
package yes.yeseft.transaction.constant;

/**
 * Fields in an interface are implicitly public, static and final, so the modifiers on each line
 * add nothing. Any class that implements the interface can use the names without qualifying them.
 */
public interface TransactionConstant {
	
	
	
	/**
	 * Tags are upper-case hexadecimal text of whole bytes, and String.equals is case-sensitive, so
	 * a tag built from raw bytes must be rendered in upper case: "9f0d" does not match "9F0D".
	 */
	public static final String CARD_STATUS_INFORMATION = "48";
	public static final String TRACK_2_DATA = "5F22";
	public static final String ENCRYPTED_TRACK_2_DATA = "DFDB06";
	public static final String KEYBOARD_STATUS = "DFA205";
	public static final String ATR_IN_RESPONSE = "63";
	public static final String APPLICATION_LABEL = "50";
	public static final String TRACK2_EQUIVALENT_DATA = "57";
	public static final String APPLICATION_PRIMARY_ACCOUNT_NUMBER = "5A";
	public static final String APPLICATION_EXPIRATION_DATE = "5F24";
	public static final String APPLICATION_CVV = "DFDB02";
	public static final String APPLICATION_ADDRESS_ZIP = "DF8301";
	/**
	 * The card-not-present PAN and expiry use their own tags rather than 5A and 5F24, so a lookup
	 * under the chip tags does not find keyed data, and the reverse also holds.
	 */
	public static final String CNP_APPLICATION_PRIMARY_ACCOUNT_NUMBER = "DFDB01";
	public static final String CNP_APPLICATION_EXPIRATION_DATE = "DFDB03";
	public static final String APPLICATION_EFFECTEIVE_DATA = "5F25";
	public static final String ISSUER_COUNTRY_CODE = "5F28";
	public static final String SERVICE_CODE = "5F30";
	public static final String PAN_SEQUENCE_NUMBER = "5F34";
	public static final String APPLICATION_IDENTIFIER = "9F06";
	public static final String APPLICATION_USEGE_CONTROL = "9F07";
	public static final String APPLICATION_VERSION_NUMBER_ICC = "9F08";
	public static final String APPLICATION_VERSION_NUMBER_TERMINAL = "9F09";
	public static final String ISSUER_CODE_TABLE_INDEX = "9F11";
	public static final String APPLICATION_PREFFERED_NAME = "9F12";
	public static final String CASH_BACK_INDICATOR = "C1";
	public static final String TREMINAL_VERIFICATION_RESULTS = "95";
	public static final String APPLICATION_INTERCHANGE_PROFILE = "82";
	public static final String TRANSACTION_CATEGORY_CODE = "9F53";
	public static final String APPLICATION_IDENTIFIER_E6 = "4F";
	public static final String POS_ENTRY_MODE = "9F39";
	public static final String CASHBACK_NOT_ALLOWED = "9F42";
	public static final String AUTHORISATION_RESPONSE_CODE = "8A";
	public static final String TRANSACTION_STATUS_INFORMATION = "9B";
	public static final String TRANSACTION_TYPE = "9C";
	public static final String ISSUER_ACTION_CODE_DEFAULT = "9F0D";
	public static final String ISSUER_ACTION_CODE_DENIAL = "9F0E";
	public static final String ISSUER_ACTION_CODE_ONLINE = "9F0F";
	public static final String ISSUER_APPLICATION_DATA = "9F10";
	public static final String APPLICATION_CRYPTOGRAM = "9F26";
	public static final String CRYPTOGRAM_INFORMATION_DATA = "9F27";
	public static final String TERMINAL_CAPABILITIES = "9F33";
	public static final String CARDHOLDER_VERIFICATION_METHOD_RESULTS = "9F34";
	public static final String TERMINAL_TYPE = "9F35";
	public static final String APPLICATION_TRANSACTION_COUNTER = "9F36";
	public static final String UNPREDICTABLE_NUMBER = "9F37";
	public static final String TERMINAL_FLOOR_LIMIT = "9F1B";
	public static final String DFDF28 = "DFDF28";
	public static final String DFDF29 = "DFDF29";
	public static final String DFDF2A = "DFDF2A";
	/**
	 * This value also appears under OUT_COME_PARAMETER_SET and TAG_DF8129, so all three names find
	 * the same entry.
	 */
	public static final String DF8129 = "DF8129";
	public static final String OUT_COME_PARAMETER_SET = "DF8129";
	public static final String PIN_RESULT_DFA20A = "DFA20A";
	public static final String TRANSACTION_STATUS = "C3";
	public static final String TRANSACTION_STATUS_MESSAGE = "C4";
	public static final String TPIN_RETRIES_COUNT = "C5";
	/**
	 * These are bare upper-case file names with no directory part. On a case-sensitive file system
	 * they match only files named exactly this way.
	 */
	public static final String CFG_ARQCDOL = "ARQCDOL.CFG";
	public static final String CFG_TRMDOL = "TRMDOL.CFG";
	public static final String CFG_TCDOL = "TCDOL.CFG";
	public static final String CFG_AACDOL = "AACDOL.CFG";
	public static final String CFG_ICCKEYS = "ICCKEYS.KEY";
	public static final String CFG_ICCDATA = "ICCDATA.DAT";
	public static final String CFG_CARDAPP = "CARDAPP.CFG";
	public static final String CFG_GUIAPP = "GUIAPP.CFG";
	public static final String CFG_CRQCDOL = "CRQCDOL.CFG";
	public static final String CFG_CTCDOL = "CTCDOL.CFG";
	public static final String CFG_CTDOL = "CTDOL.CFG";
	public static final String CFG_CONTLEMV = "CONTLEMV.CFG";
	public static final String CFG_MAPP = "MAPP.CFG";
	public static final String CFG_CICAPP = "CICAPP.CFG";
	public static final String CFG_CONTL_HINTS = "CONTL_HINTS.CFG";
	public static final String TAG_DF8129 = "DF8129";
	public static final String TAG_9F53 = "9F53";
	public static final String TAG_FF81 = "FF81";
	public static final String TAG_DF81 = "DF81";
	public static final String CONTACTLESS_DISPLAY_HINT_INDEX = "DFC03B";
	public static final String TAG_DFDF30 = "DFDF30";
	public static final String TAG_DFDF6F = "DFDF6F";
	public static final String TAG_9F6E = "9F6E";
	public static final String TRANSACTION_TIME = "9F21";
	public static final String TRANSACTION_DATE = "9A";
	public static final String AMOUNT_AUTHORISED = "9F02";
	public static final String AMOUT_OTHER = "9F03";
	public static final String DEDICATED_FILE_NAME = "84";
	public static final String INTERFACE_DEVICE_SERIAL_NUMBER = "9F1E";
	public static final String TREMINAL_COUNTRY_CODE = "9F1A";
	public static final String TRANSACTION_CURRENCY_CODE = "5F2A";
	public static final String TERMINAL_RISK_MANAGEMENT_DATA = "9F1D";
	public static final String TAG_5F21 = "5F21";
	public static final String TAG_9F6D = "9F6D";
	public static final String TAG_56 = "56";
	public static final String TAG_9F6B = "9F6B";
	public static final String TAG_DF8115 = "DF8115";
	public static final String TRACK1_DISCRETIONARY_DATA = "9F1F";
	public static final String TRACK2_DISCRETIONARY_DATA = "9F20";
	public static final String CTQ = "9F6C";
	/**
	 * Several response and error codes reuse tag-shaped text. RESPONSE_CODE_9F35 equals
	 * TERMINAL_TYPE and ERROR_CONSUMER_CVM, and BAD_CARD equals ERROR_BAD_CARD. A received "9F35"
	 * therefore cannot be told apart by value alone.
	 */
	public static final String RESPONSE_CODE_9F28 = "9F28";
	public static final String RESPONSE_CODE_9F35 = "9F35";
	/**
	 * 9000 is the ISO/IEC 7816-4 status word for normal completion. RESPONSECODE_9000 below holds
	 * the same string.
	 */
	public static final String RESPONSE_CODE_9000 = "9000";
	public static final String BAD_CARD = "9F25";
	public static final String CANDIDATE_FILE_ERROR = "9F29";
	public static final String INVALID_CARD = "9F2D";
	public static final String KEYHASH_FAILURE = "9F40";
	public static final String RESPONSE_CODE_9F41 = "9F41";
	public static final String RESPONSE_CODE_NO_CARD = "9F23";
	public static final String RESPONSE_NO_CARD_IN_SLOT = "9F23";
	public static final String CANCEL_BUTTON_PRESSED = "9F41";
	/**
	 * These are plain-word map keys, not hex tags, so they never collide with a tag lookup.
	 */
	public static final String RESPONSE_STATUS = "RESPONSETAG";
	public static final String RESPONSE_ERROR_CODE = "ERRORCODE";
	public static final String CASH_BACK_ALLOWED = "01";
	/**
	 * 00, 40 and 80 match the EMV cryptogram information data types for decline, offline approval
	 * and online request. The two other go-online values are separate strings, so a check for
	 * going online has to test all three.
	 */
	public static final String GO_ONLINE = "80";
	public static final String GO_ONLINE_1 = "82";
	public static final String GO_ONLINE_2 = "90";
	public static final String APPROVED_OFFLINE = "40";
	public static final String DECLINED_OFFLINE = "00";
	/**
	 * Each card status is four characters, and the name shows only part of it. For example,
	 * CARD_STATUS_03 matches "0300" but not "03" or "0003".
	 */
	public static final String CARD_STATUS_00 = "0000";
	public static final String CARD_STATUS_03 = "0300";
	public static final String CARD_STATUS_05 = "0005";
	public static final String CARD_STATUS_01 = "0100";
	/**
	 * The string entry modes keep two digits, but the int forms further down do not.
	 * String.valueOf(POS_ENTRY_MODE_EMV_CTLS) yields "7", which does not equal "07". Converting
	 * needs padding such as String.format("%02d", 7).
	 */
	public static final String POS_ENTRY_MODE_STRIP = "91";
	public static final String POS_ENTRY_MODE_CHIP = "07";
	public static final String TRANSACTION_STATUS_RESPONSE_03 = "03";
	public static final String TRANSACTION_STATUS_RESPONSE_02 = "02";
	public static final String TRANSACTION_STATUS_RESPONSE_01 = "01";
	public static final String TRANS_RESULT = "DF07";
	public static final String RESPONSECODE_9000 = "9000";
	public static final String RESPONSECODE_9FFF = "9FFF";
	public static final String RESPONSE_TEMPLATE = "RESPONSETEMPLATE";
	public static final String ONLINE_FLAG = "ONLINEFLAG";
	/**
	 * Same value as APPLICATION_ADDRESS_ZIP, so both names read and write one entry.
	 */
	public static final String CNP_ADDRESS = "DF8301";
	public static final String CASH_BACK_AMOUNT_TAG = "DFA208";
	public static final String PINPAD_VERIFONE = "Verifone VX820";
	public static final String VERIFONE_PAD = "VERIFONE";
	public static final String COUNTRY_CODE_GERMANY = "GE";
	public static final String COUNTRY_CODE_NETHERLANDS = "NL";
	public static final String COUNTRY_CODE_US = "US";
	public static final String CTLS_POS = "CTLS_POS";
	public static final String VERIFONE_CTLS_PAD = "VERIFONE CTLS";
	public static final String PINPAD_NAME = "PINPAD_NAME";
	/**
	 * These reuse the values of TERMINAL_CAPABILITIES and CARDHOLDER_VERIFICATION_METHOD_RESULTS,
	 * so a result carrying "9F33" matches both meanings.
	 */
	public static final String CTLS_FALL_FORWARD_TAG_3 = "9F33";
	public static final String CTLS_FALL_FORWARD_TAG_4 = "9F34";
	public static final String ERROR_CONSUMER_CVM = "9F35";
	public static final String ERROR_BAD_CARD = "9F25";
	public static final String ERROR_UNSUPPORTED_CARD = "9F28";
	public static final String ERROR_COLLISION = "9F31";
	/**
	 * "02" is also the value of TRANSACTION_STATUS_RESPONSE_02, CARD_WHITELISTED and
	 * SELECTED_DEBIT. The meaning comes from which field it was read from.
	 */
	public static final String TIMEOUT_OCCURRED = "02";
	public static final String TIMEOUT_TAG = "DF30";
	/**
	 * These keys carry a TAG prefix. A lookup by the raw tag, such as "91", will not find an entry
	 * stored under "TAG91".
	 */
	public static final String ISSUER_AUTHENTICATION_DATA = "TAG91";
	public static final String AUTH_RESPONSE_CODE = "TAG8A";
	public static final String ISSUER_SCRIPT_TEMPLATE_2 = "TAG72";
	public static final String ISSUER_SCRIPT_TEMPLATE_1 = "TAG71";
	public static final String OPERATION_PENDING = "FA";
	public static final String AUTHORISATION_CODE = "AuthorisationCode";
	public static final String AUTHORISATION_DECESION = "AuthorisationDecision";
	public static final String AVSRULESCHECK = "AVSRulesCheck";
	public static final String SOFT_RESET = "SOFTRESET";
	public static final String HARD_RESET = "HARDRESET";
	public static final String PIN_TIMEOUT = "PIN_TIMEOUT";
	public static final String APPLICATION_SELECTION_TIMEOUT = "APPLICATION_SELECTION_TIMEOUT";
	public static final String KEYBOARD_STATUS_CANCEL_BUTTON_PRESSED = "1B";
	/**
	 * The encryption-data and key-serial-number pair at DFAE02 and DFAE03 further down use
	 * different tags. Code reading one set does not see the other.
	 */
	public static final String CHDENCRYPTIONDATA = "DFDF10";
	public static final String CHDKSN = "DFDF11";
	public static final String INITIALIZATIONVECTOR = "DFDF12";
	public static final String TAG_DFDF05 = "DFDF05";
	public static final String P2P_TEMPLATE_TAGS = "FF7F";
	public static final String PAN_TEMPLATE_TAGS = "FF7E";
	public static final String MIURA_CHDENCRYPTIONDATA = "DFAE02";
	public static final String MIURA_CHDKSN = "DFAE03";
	/**
	 * The timeout keys and their values are text. The values must go through Integer.parseInt
	 * before any arithmetic, and a non-numeric override there would throw NumberFormatException.
	 */
	public static final String TIME_OUT_NUMERIC = "TIMEOUT_NUMERIC_ENTRY";
	public static final String TIME_OUT_ALPHA_NUMERIC = "TIMEOUT_ALPHANUMERIC_ENTRY";
	public static final String US_DEBIT_FEATURE = "UsDebitFeature";
	public static final String US_DEBIT_FEATURE_VALUE = "1";
	public static final String NUMERIC_TIME_OUT = "180";
	public static final String ALPHA_NUMERIC_TIME_OUT = "120";
	/**
	 * Under BER-TLV, a length byte of 0x81 means the real length is in the next byte. This allows
	 * lengths from 128 to 255, for example 81 C8 for 200.
	 */
	public static final String LENGTH_INDICATOR = "81";
	/**
	 * Same value as APPLICATION_LABEL, so either name finds the label.
	 */
	public static final String APPL_LABEL = "50";
	public static final String AVAILABLE_OFFLINE_SPENDING_AMOUNT = "9F5D";
	public static final String ENCRYPTION_STATUS = "DFDB0F";
	public static final String CARD_WHITELISTED = "02";
	public static final String VFLOGO = "vfLogo.png";
	public static final String PIN_STATUS = "DFA102";
	public static final String STATUS = "DFA101";
	/**
	 * This differs from TRACK_2_DATA and TRACK2_EQUIVALENT_DATA, so the three track-two names each
	 * find a different entry and cannot stand in for each other.
	 */
	public static final String TRACK2_DATA = "DFAE22";
	public static final String TRACK2_DATA_REFUND = "DFAE57";
	public static final String TAG_DFDF20 = "DFDF20";
	
	public static final String TRANSACTION_REFERENCE = "transactionReference";
	public static final String CARD_STATUS_07 = "0007";
	/**
	 * "00" is shared with PIN_VERIFICATION_FAILED and DECLINED_OFFLINE.
	 */
	public static final String PIN_RETRY_COUNT_ZERO = "00";
	public static final String REFUND_COMPLETED = "51";
	
	/**
	 * The four PIN outcomes are two-character codes from 00 to 03. Any other value matches none of
	 * them.
	 */
	public static final String PIN_VERIFICATION_FAILED = "00";
	public static final String PIN_VERIFICATION_SUCCESS = "01";
	public static final String PIN_VERIFICATION_CANCELLED = "02";
	public static final String PIN_VERIFICATION_SKIPPED = "03";
	/**
	 * Under EMV a full AID begins with its five-byte RID, written as ten hex characters. A
	 * startsWith test against these values therefore matches every application under that RID,
	 * while equals matches only the bare RID.
	 */
	public static final String AID_JCB = "A000000065";
	public static final String CVM_SIGNATURE_LIMIT = "DF8F03.WP" ;
	
	/**
	 * These are dotted property keys that contain tag text inside a longer name, so a search by
	 * the plain tag does not find them.
	 */
	public static final String SALE_START_DATE = "terminal.tag.DF8F05.9F1B.WP.startDate";
	public static final String SALE_END_DATE =  "terminal.tag.DF8F05.9F1B.WP.endDate";
	
	/**
	 * Card-event codes overlap with the contactless codes further down. CARD_IN_ATR and
	 * CTLS_EMV_CARD_TAPPED are both 300, and CARD_OUT_MSR and CTLS_MSD_CARD_TAPPED are both 5. One
	 * switch cannot list both names as separate case labels, because Java rejects duplicate case
	 * constants.
	 */
	public static final int NO_CARD_IN_STOL = 0;
	public static final int CARD_IN_ATR = 300;
	public static final int CARD_OUT_MSR = 5;
	public static final int CARD_OUT_MSR_1 = 7;
	public static final int CARD_OUT_MSR_2 = 15; 
	public static final int CARD_IN = 100;
	public static final int SWIPE_FALLBACK = 1;
	public static final int REMOVE_CARD = 1;
	/**
	 * The steps run from 1 to 10 with 99 as the end marker. START_TRANSACTION and ASK_DCC_VAT are
	 * both 11, and PIN_ENTER_REQUIRED equals HOST_CONTINUE_COMPLETED at 10. Only one name per
	 * value can be a case label in the same switch.
	 */
	public static final int INIT_TRANSACTION = 1;
	public static final int APPLICATION_SELECTION = 2;
	public static final int APPLICATION_SELECTED = 3;
	public static final int ASK_CASH_BACK = 4;
	public static final int CASH_BACK_COMPLETED = 5;
	public static final int CONTINUE_TRANSACTION = 6;
	public static final int PIN_ENTRY_REQUIRED = 7;
	public static final int PIN_ENTRY_COMPLETED = 8;
	public static final int HOST_CONTINUE = 9;
	public static final int HOST_CONTINUE_COMPLETED = 10;
	public static final int END_TRANSACTION = 99;
	public static final int ASK_CVV = 1;
	public static final int NO_CVV = 2;
	public static final int CTLS_FALL_FORWARD = 9;
	public static final int POS_ENTRY_MODE_STRIPE = 2;
	public static final int POS_ENTRY_MODE_EMV_CTLS = 7;
	public static final int POS_ENTRY_MODE_MSD_CTLS = 91;
	public static final int MAX_PIN_TRY_LIMIT = 3;
	public static final int CTLS_EMV_CARD_TAPPED = 300;
	public static final int CTLS_MSD_CARD_TAPPED = 5;
	public static final int START_TRANSACTION = 11;
	/**
	 * The product is folded to 360000 at compile time, well within the int range.
	 */
	public static final int VERIFONE_DRIVER_CARD_DATA_ENTRY_TIMEOUT = 6 * 60 * 1000;
	public static final int POS_ENTRY_MODE_EMV_TAP = 7;
	public static final int POS_ENTRY_MODE_MSD_TAP = 91;
	public static final int ASK_DCC_VAT = 11;
	public static final int WAITING_DCCVAT = 12;
	public static final int CVM_SIGNATURE_CARD = 1;
	public static final int CVM_CTLS_SIGNATURE = 2;
	public static final int ICC_FALLBACK = 3;
	public static final int CHIP_CARD_FAILURE = 4;
	/**
	 * START_APP_SELECT and APPLICATION_SELECTION_REQUIRED are both 20, so they are the same value.
	 */
	public static final int START_APP_SELECT= 20;
	public static final int APPLICATION_SELECTION_REQUIRED = 20;
	public static final int APPLICATION_SELECTION_COMPLETE = 21;
	public static final int PIN_ENTER_COMPLETE = 13;
	public static final int PIN_ENTER_REQUIRED = 10;
	/**
	 * 0xE0 is 224, above the byte range, so the cast stores -32. A byte read from an array
	 * compares equal, but an int from InputStream.read() (0 to 255) only matches after masking the
	 * constant with 0xFF.
	 */
	public static final byte TEMPLATE_E0 = (byte) 0xE0;
    public static final byte TEMPLATE_E2 = (byte) 0xE2;
    public static final byte TEMPLATE_E3 = (byte) 0xE3;
    public static final byte TEMPLATE_E4 = (byte) 0xE4;
    public static final byte TEMPLATE_E5 = (byte) 0xE5;
    public static final byte TEMPLATE_E6 = (byte) 0xE6;
    public static final byte TEMPLATE_E1 = (byte) 0xE1;
    public static final byte TEMPLATE_E7 = (byte) 0xE7;
    public static final byte TEMPLATE_E9 = (byte) 0xE9;
	public static final String CARD_WHITELISTED_IPP350 = "00";
	/**
	 * This is the text form of TEMPLATE_E3. Integer.toHexString(TEMPLATE_E3) yields "ffffffe3"
	 * because of sign extension, so turning the byte into this string needs (b & 0xFF) and
	 * upper-casing.
	 */
	public static final String TRANSACTION_APPROVED_TEMPLATE = "E3";
	public static final int VIPA_VERSION_6 = 6;
	public static final String AID_VISA = "A000000003";
	public static final String AID_US_VISA_DEBIT = "A000000098";	
	public static final byte CTQ_Signature = 4;
	/**
	 * Same value as APPLICATION_TRANSACTION_COUNTER, so a received "9F36" fits either meaning.
	 */
	public static final String ERROR_CTLS_CARD_LEFT = "9F36";
	public static final String TRACK1_DATA = "0003";
	public static final String TRACK3_DATA = "0009";
	/**
	 * This is the ISO 4217 numeric code padded to four digits, the two-byte BCD form used by
	 * TRANSACTION_CURRENCY_CODE.
	 */
	public static final String JPY_CURRENCY_CODE = "0392";
	public static final String JPY_CURRENCY_NAME = "JPY";
	
	//refund response codes
	public static final String NORMAL_TRANSACTION_DECLINED = "05";
	/**
	 * These sit next to the "00" and "01" PIN codes but are separate values. "05" and "06" match
	 * no other constant here.
	 */
	public static final String EXPIRED_TRANSACTION_DECLINED = "06";
	public static final String AMEX_CARD_INTERFACE_CAPABILITIES = "9F70";
	public static final String  OPTION_SELECTION = "DFA202";
	public static final String MENU_CANCEL_BUTTON_PRESSED = "9F43";
	public static final String SELECTED_DEBIT = "02";
	public static final String SELECTED_CREDIT = "01";
	
	/**
	 * This is the same ten-character value as AID_VISA.
	 */
	public static final String RID_VISA = "A000000003";
	
	/**
	 * The string twin of TEMPLATE_E4. The same sign-extension rule applies when producing it from
	 * the byte.
	 */
	public static final String STR_TEMPLATE_E4 ="E4"; 
	public static final String  TYPE_DEBIT  = "D";
	public static final String KEYED_CARD_ENTRY_IN_PROGRESS = "C019";
	
	/**
	 * Each Luhn result code has a message constant with the same suffix below. The codes are
	 * contiguous, from 0 to 2.
	 */
	public static final int PAN_LUHN_CHECK_NOT_REQUIRED= 0;
	public static final int PAN_LUHN_CHECK_VALID = 1;
	public static final int PAN_LUHN_CHECK_ERROR = 2;
	
	public static final String PAN_LUHN_CHECK_NOT_REQUIRED_MSG = "PAN LUHN CHECK NOT REQUIRED";
	public static final String PAN_LUHN_CHECK_VALID_MSG = "PAN LUHN CHECK VALID";
	public static final String PAN_LUHN_CHECK_ERROR_MSG = "PAN LUHN CHECK ERROR";
	
	/**
	 * Expiry results use the same 0 to 2 scheme as the Luhn codes, so the two int sets share
	 * values and cannot be told apart without context.
	 */
	public static final int EXP_DATE_CHECK_NOT_REQUIRED= 0;
	public static final int EXP_DATE_CHECK_VALID = 1;
	public static final int EXP_DATE_CHECK_ERROR = 2;
	
	public static final String EXP_DATE_CHECK_NOT_REQUIRED_MSG = "EXP DATE CHECK NOT REQUIRED";
	public static final String EXP_DATE_CHECK_VALID_MSG = "EXP DATE CHECK VALID";
	public static final String EXP_DATE_CHECK_ERROR_MSG = "EXP DATE CHECK ERROR";
		}
