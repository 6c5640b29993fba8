package yes.yeseft.server.gui;

import javax.swing.JDialog;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InputAsker;

/**
 * The amount pad of the completion form: the EVT's amount keypad, shown by setFormLocation.
 */
public class InputAsker1 extends InputAsker {

	public InputAsker1(JDialog jd) {
		super(jd, MessageResource.getMessage("lblAmtForTransaction", "Amount"));
	}

	/** Places the pad at left, top (centred for 270, 200) and shows it until OK or Cancel. */
	public void setFormLocation(int left, int top) {
		if (top == 200 && left == 270)
			setLocationRelativeTo(null);
		else
			setLocation(left, top);
		setVisible(true);
	}

	/** The amount keyed ("12.05"), "" when cancelled. */
	@Override
	public String getAmount() {
		return done ? getNumberToReturn() : "";
	}
}
