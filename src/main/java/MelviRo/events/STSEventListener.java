/*
 * Listener interface with one callback, eventOccurred, that receives an STSEvent.
 */
package MelviRo.events;

public interface STSEventListener extends java.util.EventListener
{
	void eventOccurred(STSEvent event);
}
