/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

public interface STSConstants
{
	/** ISO 8583 processing code of a purchase with cashback (9C value 09). */
	byte[] ISO_CASHBACK = { 0x09 };
}
