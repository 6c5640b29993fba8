/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.applicationlogic;

public class STSTransactionException extends Exception
{
	public STSTransactionException (String message)
	{
		super (message);
	}
}
