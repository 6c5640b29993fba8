/*
 * Event carrying an integer status code, fixed at construction and read through getStatus.
 */
package MelviRo.events;

public class STSEvent extends java.util.EventObject
{
	private final int status;

	public STSEvent(Object source, int status)
	{
		super(source);
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}
}
