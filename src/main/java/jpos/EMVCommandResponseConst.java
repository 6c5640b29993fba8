/*
 * Collects shared constants for handling EMV command responses: two-character status and result
 * codes, four-character status words, CVM and cryptogram codes, issuer and card-type names,
 * fallback flags and device port path prefixes. Several names share one value, such as "01" for
 * APPROVED_GO_ONLINE and INVALID_COMMAND, or "00" for UNKNOWN_CVM, SUCCESSFULL_RESPONSE and
 * CRYPTO_INFO_DATA_AAC, so a code has meaning only alongside the response it is compared against.
 */
package jpos;

public class EMVCommandResponseConst {

    public static final String APPROVED_GO_ONLINE =  "01";
    public static final String OFFLINE_APPROVED =  "Y1";
    public static final String OFFLINE_DECLINED =  "Z1";
    public static final String OFFLINE_APPROVED_NOT_GO_ONLINE =  "Y3";
    public static final String OFFLINE_DECLINED_NOT_GO_ONLINE =  "Z3";
    public static final String CVM_CP_PIN =  "32";
    public static final String CVM_CP_SIGNATURE =  "31";
    public static final String CVM_NOCVM =  "38";
    public static final String UNKNOWN_CVM =  "00";
    public static final String SUCCESSFULL_RESPONSE =  "00";
    public static final String SUCCESSFULL_RESPONSE_INGENICO =  "9000";
    public static final String SUCCESSFULL_RESP =  "9000";
    public static final String CHIP_ERROR =  "22";
    public static final String CARD_SWIPED =  "21";
    public static final String SWIPE_FALLBACK =  "08";
    public static final String INVALID_COMMAND =  "01";
    public static final String INVALID_DATA_FORMAT =  "02";
    public static final String RES_MORE_PACK =  "03";
    public static final String PRE_STEP_MISSING =  "04";
    public static final String INVALID_CONFI =  "05";
    public static final String TIMED_OUT =  "06";
    public static final String TIMER_ERROR =  "07";
    public static final String COMM_ERROR =  "09";
    public static final String CHIP_READ_FALIURE =  "10";
    public static final String CARD_REMOVED =  "23";
    public static final String CARD_BLOCKED =  "24";
    public static final String CARD_NOT_SUPPORTED =  "25";
    public static final String CANDIDATE_LIST_EMPTY =  "42";
    public static final String TRACKDATA = "S20";
    public static final String CONFIRMAMOUNT = "S11";
    public static final String HOST_DECISION = "0";
    public static final String CRYPTO_INFO_DATA_TC =  "40";
    public static final String CRYPTO_INFO_DATA_AAC =  "00";
    public static final String RESPONSE_CODE_99 =  "99";
    /**
     * Holds the same values as CARD_BLOCKED and CHIP_ERROR, so a comparison by value cannot tell
     * these names apart.
     */
    public static final String RESPONSE_CODE_24 =  "24";
    public static final String RESPONSE_CODE_22 =  "22";
    public static final String RESPONSE_CODE_91 =  "91";
    public static final String ISSUER_VISA =   "Visa";
    public static final String ISSUER_MASTERCARD =   "MasterCard";
    public static final String FALLBACK_ALLOWED =   "0100";
    public static final String FALLBACK_NOTALLOWED =   "0000";
    public static final String VISA_DEBIT =   "VISA DEBIT";
    public static final String IO2_SUCCESSFULL_RESPONSE =  "0";
    public static final String IO2_UNSUCCESSFULL_RESPONSE = "2";
    public static final String IO2_TIMEOUT_RESPONSE =  "06";
	public static final String EMV_Complt_CardRemoved_Res = "8E84";
	/**
	 * Static but not final, unlike the constants around it, so any class can change it at runtime
	 * and every later reader sees the new value.
	 */
	public static int WRITE_EXECUTOR_TIMEOUT = 2;
    public static final int ICC_EVENT = 15;
    /**
     * SERIAL_PORT, ACM_PORT and INVALID_PORT carry the "/dev/" prefix, while USB_PORT and ACM_PATH
     * are bare name fragments that can also occur inside a full path such as /dev/ttyACM0.
     */
    public static final String SERIAL_PORT="/dev/ttyS";
    public static final String ACM_PORT="/dev/ttyACM";
    public static final String USB_PORT="ttyUSB";
    public static final String INVALID_PORT = "/dev/lp";
    public static final String ACM_PATH = "ttyACM";

}
