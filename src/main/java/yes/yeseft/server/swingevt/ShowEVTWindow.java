/*
 * Lays out the transaction window once, in the constructor: two centred message labels sit above a
 * two-by-five grid of the ten public buttons, with a grey watermark at the foot. Callers set the
 * labels' text and attach button listeners through the public fields. Only the constructor reads
 * the static font, resolution and watermark settings, so they must be set before a window is built
 * to take effect. setEVTPosition and setColor then adjust a window that is already built.
 */
package yes.yeseft.server.swingevt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import yes.yeseft.server.MessageResource;

/**
 * The customer/operator transaction window: the user and additional message lines and the action
 * buttons whose listeners the transaction manager adds.
 */
public class ShowEVTWindow extends JFrame {

	/**
	 * High resolution raises the font size from 15 to 25 points, and the bold user message gets
	 * three points more, so 28 or 18.
	 */
	public static boolean IS_HIGH_RESOLUTION = false;
	public static String FONT = "Dialog";
	/** Text shown faintly at the foot of the window. */
	public static String WATERMARK = "";

	public JPanel jPanel4 = new JPanel(new BorderLayout());
	public JLabel userMessage = new JLabel(" ", SwingConstants.CENTER);
	public JLabel additionalMessage = new JLabel(" ", SwingConstants.CENTER);
	public JButton btCancel = new JButton(MessageResource.getMessage("btnCancel", "Cancel"));
	public JButton btManualEntry = new JButton(MessageResource.getMessage("btnManualEntry", "Manual Entry"));
	public JButton btAccept = new JButton(MessageResource.getMessage("btnAccept", "Accept"));
	public JButton btReject = new JButton(MessageResource.getMessage("btnReject", "Reject"));
	public JButton btCashBackNo = new JButton(MessageResource.getMessage("btnCashBackNo", "No"));
	public JButton btCashBackYes = new JButton(MessageResource.getMessage("btnCashBackYes", "Yes"));
	public JButton pinBypassButton = new JButton(MessageResource.getMessage("btnPinBypass", "PIN Bypass"));
	public JButton DuplicateReceipt = new JButton(MessageResource.getMessage("btnDuplicateReceipt", "Duplicate Receipt"));
	public JButton ContinueButton = new JButton(MessageResource.getMessage("btnContinue", "Continue"));
	public JButton btConfirm = new JButton(MessageResource.getMessage("btnConfirm", "Confirm"));

	public ShowEVTWindow() {
		setUndecorated(true);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		int size = IS_HIGH_RESOLUTION ? 25 : 15;
		userMessage.setFont(new Font(FONT, Font.BOLD, size + 3));
		additionalMessage.setFont(new Font(FONT, Font.PLAIN, size));
		JPanel messages = new JPanel(new GridLayout(2, 1));
		messages.add(userMessage);
		messages.add(additionalMessage);
		// Two rows of five hold exactly the ten buttons listed below.
		JPanel buttons = new JPanel(new GridLayout(2, 5, 4, 4));
		JButton[] all = { btCancel, btManualEntry, btAccept, btReject, btCashBackNo, btCashBackYes,
				pinBypassButton, DuplicateReceipt, ContinueButton, btConfirm };
		for (JButton b : all) {
			b.setFont(new Font(FONT, Font.PLAIN, size));
			buttons.add(b);
		}
		JLabel watermark = new JLabel(WATERMARK, SwingConstants.RIGHT);
		watermark.setForeground(Color.LIGHT_GRAY);
		jPanel4.add(messages, BorderLayout.CENTER);
		jPanel4.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(jPanel4, BorderLayout.CENTER);
		getContentPane().add(watermark, BorderLayout.SOUTH);
		pack();
	}

	/** Places the window in the bottom right corner of the screen. */
	public void setEVTPosition() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// This uses the packed size, so call it after construction. On a 1920×1080 screen a
		// 600×300 window goes to 1320, 740, leaving 40 pixels clear above the bottom edge.
		setLocation(screen.width - getWidth(), screen.height - getHeight() - 40);
	}

	public void setColor(int red, int green, int blue) {
		// Only the outer panel is coloured; the message and button panels inside it keep their own
		// backgrounds.
		jPanel4.setBackground(new Color(red, green, blue));
	}
}
