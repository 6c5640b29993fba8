package yes.yeseft.server.gui;

import yes.yeseft.server.MessageResource;

/**
 * Display texts a site may set in place of the forms' own (the secondary message bundle).
 */
public class Globals {

	/** The text for the key, "NO_VALUE" when none is set. */
	public String getDisPlayValue(String key) {
		return MessageResource.getSecondryMessage(key, "NO_VALUE");
	}
}
