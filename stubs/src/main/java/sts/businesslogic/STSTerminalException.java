/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

public class STSTerminalException extends Exception
{
	public STSTerminalException (String message)
	{
		super (message);
	}
}
