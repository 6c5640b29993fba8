/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

public class STSEvent extends java.util.EventObject
{
	private final int status;

	public STSEvent (Object source, int status)
	{
		super (source);
		this.status = status;
	}

	public int getStatus ()
	{
		return status;
	}
}
