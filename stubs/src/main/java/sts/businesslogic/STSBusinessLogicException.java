/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

public class STSBusinessLogicException extends Exception
{
	public STSBusinessLogicException (String message)
	{
		super (message);
	}
}
