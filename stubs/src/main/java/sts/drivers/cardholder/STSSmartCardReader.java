/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.drivers.cardholder;

import java.util.Properties;

public interface STSSmartCardReader
{
	/** Opens the reader on the terminal's parameters (terminal.properties). */
	void open (Properties parameters) throws Exception;

	void close ();

	/** Sends a command to the card reader and returns its reply, waiting at most timeout ms. */
	byte[] transportLayer (byte[] command, int timeout) throws Exception;

	/** The answer to reset the card in the reader gave when powered; null when there is no card. */
	byte[] getATR ();
}
