package yes.yeseft.server;

import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * Time limit of a dialog that the operator must answer (amount pad, keyed card details): when
 * the time runs out the dialog is closed unanswered. A dialog that shows an error to the
 * operator restarts the timer if it has run out meanwhile.
 */
public class SynchronousIntraMsgTimer {

	private JDialog dialog;
	private Timer timer;
	/** True while the time given to the operator has not run out. */
	private volatile boolean attemptAllowed = false;

	public SynchronousIntraMsgTimer(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Starts (or starts again) the time limit.
	 * @param timeout	milliseconds
	 */
	public synchronized void startSynchronousIntraMsgTimer(int timeout) {
		if (timer != null)
			timer.stop();
		attemptAllowed = true;
		timer = new Timer(timeout, e -> {
			attemptAllowed = false;
			dialog.dispose();
		});
		timer.setRepeats(false);
		timer.start();
	}

	public boolean isAttemptAllowed() {
		return attemptAllowed;
	}
}
