package MelviRo.Ingenico.FirmwareUpgrade;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The progress window of a PIN pad firmware upgrade, over the client's window: a status text and a
 * running bar, shown by initialize() until stopRun(). keepRunning is true while the upgrade runs.
 */
public class FirmWareUpgradeProcessGUI {

	public boolean keepRunning = false;

	private final Component startingForm;
	private final JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
	private JDialog dialog = null;

	public FirmWareUpgradeProcessGUI(Component startingForm) {
		this.startingForm = startingForm;
	}

	public void initialize() {
		keepRunning = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (!keepRunning)
					return;
				dialog = new JDialog();
				dialog.setUndecorated(true);
				JProgressBar bar = new JProgressBar();
				bar.setIndeterminate(true);
				dialog.getContentPane().add(statusLabel, BorderLayout.CENTER);
				dialog.getContentPane().add(bar, BorderLayout.SOUTH);
				dialog.setSize(360, 90);
				dialog.setLocationRelativeTo(startingForm);
				dialog.setAlwaysOnTop(true);
				dialog.setVisible(true);
			}
		});
	}

	public void setStatusMsg(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(message);
			}
		});
	}

	public void stopRun() {
		keepRunning = false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (dialog != null)
					dialog.dispose();
				dialog = null;
			}
		});
	}
}
