/*
 * Listener interface with one callback that receives an OutputCompleteEvent.
 */
package MelviRo.events;

public interface OutputCompleteListener extends java.util.EventListener
{
	void outputCompleteOccurred(OutputCompleteEvent event);
}
