/* Replacement for the JavaPOS class jpos.events.StatusUpdateEvent (JavaPOS is not on Maven Central): only the members the project calls. */
package jpos.events;

/** A change of a device's status. */
public class StatusUpdateEvent extends java.util.EventObject {
	public StatusUpdateEvent(Object source, int status) {
		super(source);
	}

}
