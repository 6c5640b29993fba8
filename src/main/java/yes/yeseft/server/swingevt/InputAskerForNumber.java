package yes.yeseft.server.swingevt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import yes.yeseft.server.MessageResource;

/**
 * Modal, borderless number pad for a digit string (card number, expiry date, CVV, issue number):
 * 0 to 9, Clear, Backspace, Cancel and OK. With the mask flag set the pad shows '*' for each
 * digit, and OK puts the digits in FrmKeyedCardDetails.maskValue under the pad's title. getNumberToReturn
 * gives the digits after OK ('*'s with the mask flag), "" after Cancel.
 */
public class InputAskerForNumber extends javax.swing.JDialog {

	public static boolean FULLSCREEN;
	public static int TOP;
	public static int LEFT;

	private StringBuilder digits = new StringBuilder();
	private String numberToReturn = "";
	private boolean activeMaskFlag = false;
	private String label;
	private UIManager.LookAndFeelInfo looks[];
	private int intLAF;
	private JTextField ValueText = new JTextField();
	private JPanel jPanel1 = new JPanel(new BorderLayout(5, 5));

	public InputAskerForNumber(javax.swing.JDialog jd, String labelToset) {
		super(jd, true);
		label = labelToset;
		JPanel keys = new JPanel(new GridLayout(4, 4, 4, 4));
		String[] names = { "1", "2", "3", MessageResource.getMessage("cancel", "Cancel"),
				"4", "5", "6", MessageResource.getMessage("clear", "Clear"),
				"7", "8", "9", MessageResource.getMessage("backspace", "Backspace"),
				"0", "", "", MessageResource.getMessage("ok", "OK") };
		for (int i = 0; i < names.length; i++) {
			JButton key = new JButton(names[i]);
			final int index = i;
			key.addActionListener(evt -> keyPressed(index, evt.getActionCommand()));
			key.setEnabled(!names[i].equals(""));
			keys.add(key);
		}
		ValueText.setEditable(false);
		ValueText.setHorizontalAlignment(JTextField.RIGHT);
		ValueText.setBackground(new Color(51, 102, 255));
		ValueText.setForeground(Color.WHITE);
		ValueText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Character.isDigit(e.getKeyChar()))
					InputAskerForNumber.this.keyPressed(0, String.valueOf(e.getKeyChar()));
				else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					InputAskerForNumber.this.keyPressed(11, "");
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					InputAskerForNumber.this.keyPressed(15, "");
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					InputAskerForNumber.this.keyPressed(3, "");
			}
		});
		jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
		jPanel1.add(new JLabel(labelToset), BorderLayout.NORTH);
		jPanel1.add(ValueText, BorderLayout.CENTER);
		jPanel1.add(keys, BorderLayout.SOUTH);
		getContentPane().add(jPanel1);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setUndecorated(true);
		setAlwaysOnTop(true);
		pack();
	}

	/** Index 3 Cancel, 7 Clear, 11 Backspace, 15 OK; the others are digits. */
	private void keyPressed(int index, String digit) {
		if (index == 3) {
			numberToReturn = "";
			dispose();
			return;
		} else if (index == 7) {
			digits.setLength(0);
		} else if (index == 11) {
			if (digits.length() > 0)
				digits.setLength(digits.length() - 1);
		} else if (index == 15) {
			numberToReturn = digits.toString();
			if (activeMaskFlag) {
				// the keyed card dialog keeps the real digits under the pad's title; its field gets the '*'s
				FrmKeyedCardDetails.maskValue.put(label, numberToReturn);
				numberToReturn = "*".repeat(numberToReturn.length());
			}
			dispose();
			return;
		} else {
			digits.append(digit);
		}
		ValueText.setText(activeMaskFlag ? "*".repeat(digits.length()) : digits.toString());
	}

	public void setActiveMaskFlag(boolean activeMaskFlag) {
		this.activeMaskFlag = activeMaskFlag;
	}

	public void setInputAskerForNumberPosition() {
		// 200/270 is the unset position, so the pad is centred instead.
		if (FULLSCREEN || (TOP == 200 && LEFT == 270))
			setLocationRelativeTo(null);
		else
			setLocation(LEFT, TOP);
	}

	/** Places the pad at left, top (centred for 270, 200) and shows it until OK or Cancel. */
	public void setFormLocation(int left, int top) {
		if (top == 200 && left == 270)
			setLocationRelativeTo(null);
		else
			setLocation(left, top);
		setVisible(true);
	}

	public void setColor(int red, int green, int blue) {
		jPanel1.setBackground(new Color(red, green, blue));
	}

	public void initLookAndFeel() {
		intLAF = 2;
		looks = UIManager.getInstalledLookAndFeels();
		intLAF = (intLAF + 1) % looks.length;
		try {
			UIManager.setLookAndFeel(looks[intLAF].getClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception ex) {
		}
	}

	public String getNumberToReturn() {
		return numberToReturn;
	}
}
