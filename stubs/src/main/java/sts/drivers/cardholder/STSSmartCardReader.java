/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.drivers.cardholder;

public interface STSSmartCardReader
{
	/** Sends a command to the card reader and returns its reply, waiting at most timeout ms. */
	byte[] transportLayer (byte[] command, int timeout) throws Exception;

	/** The answer to reset the card in the reader gave when powered; null when there is no card. */
	byte[] getATR ();
}
