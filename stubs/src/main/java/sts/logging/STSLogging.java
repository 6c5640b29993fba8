/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.logging;

public interface STSLogging
{
	/** Logs a message from source; id is the caller's message number, level its detail level. */
	void log (Object source, int id, int level, String message);
}
