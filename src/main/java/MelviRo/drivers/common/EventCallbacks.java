/*
 * Declares the two callbacks an implementer receives: status-update events and output-complete
 * events.
 */
package MelviRo.drivers.common;

import MelviRo.events.OutputCompleteEvent;
import MelviRo.events.StatusUpdateEvent;

public interface EventCallbacks
{
	void fireStatusUpdateEvent(StatusUpdateEvent event);

	void fireOutputCompleteEvent(OutputCompleteEvent event);
}
