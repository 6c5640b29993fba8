/*
 * Listener interface whose single method receives a StatusUpdateEvent.
 */
package MelviRo.events;

public interface StatusUpdateListener extends java.util.EventListener
{
	void statusUpdateOccurred(StatusUpdateEvent event);
}
