/*
 * Event carrying an integer output ID fixed at construction; a null source throws
 * IllegalArgumentException.
 */
package MelviRo.events;

public class OutputCompleteEvent extends java.util.EventObject
{
	private final int outputID;

	public OutputCompleteEvent(Object source, int outputID)
	{
		super(source);
		this.outputID = outputID;
	}

	public int getOutputID()
	{
		return outputID;
	}
}
