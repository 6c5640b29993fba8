/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

public class STSBerTlvException extends RuntimeException
{
	public STSBerTlvException (String message)
	{
		super (message);
	}
}
