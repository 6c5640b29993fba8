package jpos;

/**
 * Constants of the YESEFT service: the EMV transaction types (tag 9C, BCD) and the days of each month.
 */
public interface YESEFTConst {

	public static final byte[] ISO_GOODSnSERVICES = {0x00};
	public static final byte[] ISO_CASHONLY = {0x01};
	public static final byte[] ISO_CASHBACK = {0x09};
	public static final byte[] ISO_REFUND = {0x20};

	/** February as in a common year. */
	public static final int[] LAST_DAY_OF_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
}
