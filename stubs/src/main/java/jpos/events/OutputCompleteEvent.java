/* Replacement for the JavaPOS class jpos.events.OutputCompleteEvent (JavaPOS is not on Maven Central): only the members the project calls. */
package jpos.events;

/** The end of an asynchronous output of a device. */
public class OutputCompleteEvent extends java.util.EventObject {
	public OutputCompleteEvent(Object source, int outputID) {
		super(source);
	}

}
