/*
 * Collects one line of text in a modal dialog. The constructor builds a grid of character keys and
 * five command keys around a field that also takes typing, and every key press and the field's
 * Enter go through keyPressed, which either edits the field or stores the result and disposes the
 * dialog. A caller builds the keyboard, may call initLookAndFeel and a position method, then calls
 * setFormLocation, which blocks because the dialog is modal, and reads getStringToReturn once it
 * returns.
 */
package yes.yeseft.server.swingevt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import yes.yeseft.server.MessageResource;

/**
 * Modal, borderless on-screen keyboard for a line of text (address lines, zip code, PGTR):
 * digits, letters, space, Clear, Backspace, Cancel and OK. The field also takes typing.
 * getStringToReturn gives the text after OK, "" after Cancel.
 */
public class KeyBoard extends javax.swing.JDialog {

	/**
	 * These are static, so one setting covers every keyboard; only setKeyBoardPosition reads them,
	 * while setFormLocation takes its own coordinates.
	 */
	public static boolean FULLSCREEN;
	public static int TOP;
	public static int LEFT;

	public JPanel jPanel1 = new JPanel(new BorderLayout(5, 5));
	private JTextField ValueText = new JTextField(30);
	private String stringToReturn = "";
	private UIManager.LookAndFeelInfo looks[];
	private int intLAF;

	public KeyBoard(javax.swing.JDialog jd, String labelToset) {
		super(jd, true);
		// Four rows of ten give forty character keys; with the five command keys added below, the
		// zero-row, ten-column grid makes five rows, the last one half full.
		String[] rows = { "1234567890", "QWERTYUIOP", "ASDFGHJKL-", "ZXCVBNM,./" };
		JPanel keys = new JPanel(new GridLayout(0, 10, 3, 3));
		for (String row : rows)
			for (char c : row.toCharArray())
				keys.add(key(String.valueOf(c), String.valueOf(c)));
		// The label is localised but the command is a single space, so keyPressed appends it like
		// any other character.
		keys.add(key(MessageResource.getMessage("space", "Space"), " "));
		keys.add(key(MessageResource.getMessage("clear", "Clear"), "CLEAR"));
		keys.add(key(MessageResource.getMessage("backspace", "Backspace"), "BACKSPACE"));
		keys.add(key(MessageResource.getMessage("cancel", "Cancel"), "CANCEL"));
		keys.add(key(MessageResource.getMessage("ok", "OK"), "OK"));
		// Enter in the field acts as OK, so typed text is returned the same way as text built from
		// pressed keys.
		ValueText.addActionListener(evt -> keyPressed("OK"));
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

	private JButton key(String text, String command) {
		JButton key = new JButton(text);
		key.setActionCommand(command);
		key.addActionListener(evt -> keyPressed(evt.getActionCommand()));
		return key;
	}

	/**
	 * The command words never clash with character keys, whose commands are single characters.
	 * Each edit reads the field first, so typed and pressed input mix: typing "AB" and then
	 * pressing C gives "ABC".
	 */
	private void keyPressed(String command) {
		String text = ValueText.getText();
		if (command.equals("OK")) {
			stringToReturn = text;
			dispose();
		} else if (command.equals("CANCEL")) {
			stringToReturn = "";
			dispose();
		} else if (command.equals("CLEAR")) {
			ValueText.setText("");
		} else if (command.equals("BACKSPACE")) {
			if (text.length() > 0)
				ValueText.setText(text.substring(0, text.length() - 1));
		} else {
			ValueText.setText(text + command);
		}
	}

	public void setKeyBoardPosition() {
		// 200/270 is the unset position, so the keyboard is centred instead.
		if (FULLSCREEN || (TOP == 200 && LEFT == 270))
			setLocationRelativeTo(null);
		else
			setLocation(LEFT, TOP);
	}

	/** Places the keyboard at left, top (centred for 270, 200) and shows it until OK or Cancel. */
	public void setFormLocation(int left, int top) {
		if (top == 200 && left == 270)
			setLocationRelativeTo(null);
		else
			setLocation(left, top);
		setVisible(true);
	}

	public void initLookAndFeel() {
		// Picks the fourth installed look and feel, wrapping round the list: with three installed,
		// (2 + 1) % 3 selects the first. A failure to set it is ignored, and because the UIManager
		// setting is global it also applies to windows created afterwards.
		intLAF = 2;
		looks = UIManager.getInstalledLookAndFeels();
		intLAF = (intLAF + 1) % looks.length;
		try {
			UIManager.setLookAndFeel(looks[intLAF].getClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception ex) {
		}
	}

	public String getStringToReturn() {
		return stringToReturn;
	}
}
