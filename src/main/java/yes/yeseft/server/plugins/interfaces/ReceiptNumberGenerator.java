package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.plugins.objects.Configuration;

/**
 * Gives the number of the next receipt; the configuration must be set first.
 */
public interface ReceiptNumberGenerator {
	long getNextReceiptNumber();

	void setConfiguration(Configuration config);
}
