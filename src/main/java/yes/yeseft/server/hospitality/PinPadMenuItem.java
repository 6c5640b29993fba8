package yes.yeseft.server.hospitality;

/**
 * An entry of a menu shown on the PIN pad: its text; the root menu has none.
 */
public class PinPadMenuItem {
	private String text;

	public PinPadMenuItem() {
	}

	public PinPadMenuItem(String text) {
		this.text = text;
	}
}
