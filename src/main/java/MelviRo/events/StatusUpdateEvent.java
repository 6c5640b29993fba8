/*
 * Event holding an integer status set once in the constructor; the final field cannot change
 * afterwards.
 */
package MelviRo.events;

public class StatusUpdateEvent extends java.util.EventObject
{
	private final int status;

	public StatusUpdateEvent(Object source, int status)
	{
		super(source);
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}
}
