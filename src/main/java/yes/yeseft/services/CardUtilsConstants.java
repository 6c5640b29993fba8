/*
 * Constants for card track data: framing bytes for magnetic-stripe track text, integer result
 * codes for service-code and validity checks, and the track sentinels as hex-digit strings.
 */
package yes.yeseft.services;

public class CardUtilsConstants {
	public static final byte START_SENTINEL = ';';
	public static final byte SENTINEL = '=';
	public static final byte END_SENTINEL = '?';
	public static final byte UNIT_SEPARATOR = 0x1F;

	public static final String PAN_SEPERATOR = "D";
	public static final String CHIP_TRACK2_START_SENTINEL = ";";
	/**
	 * Service-code outcomes use 0 to 2, and GET_PIN_BLOCK continues that numbering at 3.
	 */
	public static final int SERVICE_CODE_ACCEPT = 0;
	public static final int SERVICE_CODE_ONLINE = 1;
	public static final int SERVICE_CODE_REJECT = 2;
	public static final int GET_PIN_BLOCK = 3;
	public static final int VALIDITY_CHECK_SUCCESS = 0;
	public static final int VALIDITY_CHECK_FAILURE = 1;
	public static final int VALID_FOR_ONLINE_ONLY = 2;
	public static final int VALID_FOR_DEBIT_ONLINE_ONLY = 3;

	public static final String APPEND_DATA = "3D30303030";
	public static final String END_SEN = "3F";

	/**
	 * "3D" and "3B" are the ASCII hex forms of the '=' and ';' bytes above.
	 */
	public static final String SEPERATOR = "3D";
	public static final String START_SEN = "3B";

}
