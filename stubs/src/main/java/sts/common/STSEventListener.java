/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

public interface STSEventListener extends java.util.EventListener
{
	void eventOccurred (STSEvent event);
}
