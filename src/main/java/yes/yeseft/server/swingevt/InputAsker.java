/*
 * Modal, undecorated keypad dialog for entering a money amount: each digit, from an on-screen
 * button or the keyboard, enters at the hundredths place and pushes earlier digits left, so
 * pressing 1, 2, 3 shows 1.23. The digits live in two char buffers, eight integer places and two
 * decimal places, which swap, reverseSwap and the Clear action keep in step with finalText, the
 * string shown in the value field. OK or Enter copies the shown text into numberToReturn and sets
 * done true, Cancel sets done false, and all three then dispose the dialog. The static TOP, LEFT,
 * FULLSCREEN and lanCode are read by the constructor and by setInputAskerForNumberPosition, so
 * they must be set before those run.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.SynchronousIntraMsgTimer;

public class InputAsker extends javax.swing.JDialog implements KeyListener {

	private String value;
	private String inputAmount;
	private int callBanktop;
	private int callBankleft;
	private int intLAF;
	private String melviroHome = null;
	private UIManager.LookAndFeelInfo looks[];
	private String numberToReturn;
	/**
	 * True while the value field lacks focus; the focus listener sets it, and keyPressed ignores
	 * Enter while it is true.
	 */
	boolean flag = false;
	/**
	 * Static settings shared by every instance: FULLSCREEN, TOP and LEFT steer
	 * setInputAskerForNumberPosition, and lanCode is read inside initComponents, so it must hold
	 * its value before the constructor runs.
	 */
	public static boolean FULLSCREEN;
	public static int TOP;
	public static int LEFT;
	public static String lanCode;
	final char ZERO = '0';
	/**
	 * Text currently shown in the value field; the key handlers write it back, so the field cannot
	 * drift away from the digit buffers.
	 */
	String finalText = ".00";
	/**
	 * Eight integer digits, most significant first; first[0] being '0' means there is still room
	 * for another digit.
	 */
	char[] first = { '0', '0', '0', '0', '0', '0', '0', '0' };
	/**
	 * The two decimal digits, tenths then hundredths; a new digit always enters at second[1].
	 */
	char[] second = { '0', '0' };

	private Color FOREGROUND_COLOR = Color.BLACK;
	private Color BACKGROUND_COLOR = Color.WHITE;
	SynchronousIntraMsgTimer guiTimeOut;

	private int cbAmountTimeout;
	private javax.swing.JTextField ValueText;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel textLabel;

	/**
	 * True only after OK or Enter and false after Cancel; callers read it together with
	 * getNumberToReturn once the modal dialog returns.
	 */
	public boolean done;

	public boolean isStrValue;

	public String fieldName;

	public InputAsker(javax.swing.JDialog jd, String labelToset) {

		// Modal on the owner dialog, so showing it blocks the caller until a closing action calls
		// dispose.
		super(jd, true);

		// Colours are chosen before initComponents because it applies them to the value field:
		// white on light blue for system names starting with Win, black on a darker blue for other
		// systems, and white on that blue when the name is unknown.
		String osName = OSInjectionValidation.getOsName();
		if (osName != null && osName.length() > 0) {
			String osPrefix = osName.substring(0, 3);
			if (osPrefix.equals("Win")) {
				FOREGROUND_COLOR = new Color(255, 255, 255);
				BACKGROUND_COLOR = new Color(102, 102, 255);
			} else {
				BACKGROUND_COLOR = new Color(51, 102, 255);
				FOREGROUND_COLOR = new Color(0, 0, 0);
			}
		} else {
			FOREGROUND_COLOR = new Color(255, 255, 255);
			BACKGROUND_COLOR = new Color(51, 102, 255);
		}

		initComponents();

		// The caller's prompt goes in the label placed above the value field.
		textLabel.setText(labelToset);
	}

	/**
	 * Centres on screen in full-screen mode or while TOP and LEFT still hold the pair 200 and 270;
	 * any other pair is used as the dialog's top-left corner.
	 */
	public void setInputAskerForNumberPosition() {
		if (FULLSCREEN) {
			setLocationRelativeTo(null);
		} else {
			if (TOP == 200 && LEFT == 270) { // if default
				setLocationRelativeTo(null);
			} else {
				setLocation(LEFT, TOP);
			}
		}
	}

	/**
	 * Shifts the integer digits one place left and drops first[0]; swap calls it only when
	 * first[0] is '0', so no non-zero digit is lost.
	 */
	void swapFirst() {
		for (int i = 0; i < (first.length - 1); i++) {
			first[i] = first[i + 1];
		}
	}

	/**
	 * Appends one digit on the right: the tenths digit moves into the last integer place,
	 * hundredths moves to tenths, and newChar becomes hundredths. Example from 1.23, pressing 4:
	 * first ends in 12, second becomes 34, and the text is 12.34. Once all eight integer places
	 * hold digits, the new digit is ignored and the old text is shown again.
	 */
	public void swap(char newChar) {
		String firstPart = ("");
		String secondPart = ("");
		if (first[0] == '0') {
			swapFirst();
			first[first.length - 1] = second[0];
			second[0] = second[1];
			second[1] = newChar;
			secondPart = (Character.toString(second[0]) + Character
					.toString(second[1]));
			for (int i = 0; i < first.length; i++) {
				firstPart = (firstPart + Character.toString(first[i]));
			}
			// Strips leading zeros; for an all-zero integer buffer j reaches 8, the integer part
			// becomes empty and the text reads .00.
			int j = 0;
			while (j < firstPart.length() && firstPart.charAt(j) == '0') {
				j++;
			}
			firstPart = firstPart.substring(j);
			finalText = (firstPart + "." + secondPart);
			ValueText.setText(finalText);
		} else {
			// Buffer full because first[0] is non-zero, so the amount stays at most eight integer
			// digits, up to 99999999.99.
			ValueText.setText(finalText);
		}
	}

	/**
	 * Shifts the integer digits one place right, working from the top index down so no digit is
	 * overwritten before it is copied; first[0] itself is left unchanged.
	 */
	void reverseSwapFirst() {
		for (int i = first.length; i >= 2; i--) {
			first[i - 1] = first[i - 2];
		}
	}

	/**
	 * Removes the most recent digit, the reverse of swap: hundredths is dropped, tenths moves
	 * down, the last integer digit becomes tenths and a zero enters at the left. Example: 12.34
	 * becomes 1.23; at .00 the text stays .00, since only zeros move.
	 */
	void reverseSwap() {
		second[1] = second[0];
		second[0] = first[first.length - 1];
		reverseSwapFirst();
		// Needed because reverseSwapFirst leaves the old first[0] in both first[0] and first[1].
		first[0] = '0';
		String firstPart = ("");
		String secondPart = ("");
		secondPart = (Character.toString(second[0]) + Character.toString(second[1]));
		for (int i = 0; i < first.length; i++) {
			firstPart = (firstPart + Character.toString(first[i]));
		}
		int j = 0;
		while (j < firstPart.length() && firstPart.charAt(j) == '0') {
			j++;
		}
		firstPart = firstPart.substring(j);
		finalText = (firstPart + "." + secondPart);
		ValueText.setText(finalText);
	}

	/**
	 * Null until OK or Enter stores the shown text; Cancel does not change it.
	 */
	public String getNumberToReturn() {
		return numberToReturn;
	}

	public void setnumberToReturn(String inputAmount) {
		numberToReturn = inputAmount;
	}

	/**
	 * Recolours only the keypad panel; the value field keeps the colours chosen in the
	 * constructor.
	 */
	public void setColor(int red, int green, int blue) {
		jPanel1.setBackground(new java.awt.Color(red, green, blue));
	}

	/**
	 * Picks the installed look and feel at index (2 + 1) modulo their count, e.g. 3 of four
	 * installed or 1 of two, and re-applies the UI to this dialog's components. The choice goes
	 * into UIManager, so it applies beyond this dialog; a failure to load it is ignored and the
	 * current look stays.
	 */
	public void initLookAndFeel() {
		intLAF = 2;
		looks = UIManager.getInstalledLookAndFeels();
		intLAF = (intLAF + 1) % looks.length;
		try {
			UIManager.setLookAndFeel(looks[intLAF].getClassName());
			SwingUtilities.updateComponentTreeUI(this); // repaint all comps
		} catch (Exception ex) {
		}
	}

	private void initComponents() {
		// Base directory for the logo image paths; the working directory is used when it is unset.
		melviroHome = OSInjectionValidation.getYesPayhome();
		if (melviroHome == null) {
			melviroHome = ".";
		}

		// key size and left offset of the keypad grid
		int xAxis = 110;
		int yAxis = 60;
		int startAxis = 20;

		// Fonts go into the UIManager defaults before any component below is created, because
		// Swing components take those defaults when they install their UI.
		if (ShowEVTWindow.IS_HIGH_RESOLUTION) {
			xAxis = 225;
			yAxis = 120;
			startAxis = 125;

			UIManager.put("Label.font", new Font(ShowEVTWindow.FONT,
					Font.PLAIN, 25));
			UIManager.put("TextField.font", new Font(ShowEVTWindow.FONT,
					Font.PLAIN, 40));
			UIManager.put("Button.font", new Font(ShowEVTWindow.FONT,
					Font.BOLD, 50));
		} else {
			UIManager.put("Label.font", new Font("Microsoft Sans Serif",
					Font.PLAIN, 12));
			UIManager.put("TextField.font", new Font("Microsoft Sans Serif",
					Font.PLAIN, 23));
			UIManager.put("Button.font", new Font("Microsoft Sans Serif",
					Font.BOLD, 22));
		}

		jPanel1 = new JPanel();
		ValueText = new JTextField("");
		ValueText.setText(".00");
		ValueText.addKeyListener(this);
		JButton NumKey1 = new JButton();
		JButton NumKey2 = new JButton();
		JButton NumKey3 = new JButton();
		JButton NumKey4 = new JButton();
		JButton NumKey5 = new JButton();
		JButton NumKey6 = new JButton();
		JButton NumKey7 = new JButton();
		JButton NumKey8 = new JButton();
		JButton NumKey9 = new JButton();
		JButton NumKey0 = new JButton();
		JButton NumKey00 = new JButton();
		JButton btCancel = new JButton();
		JButton Clear = new JButton();
		JButton NumKeyEqual = new JButton();
		JButton btnBackSpace = new JButton();
		JButton NumKeyBlank = new JButton();

		// With this listener on the value field, the digit buttons, Clear and Backspace, the
		// keyboard drives the pad whichever of them has focus; Cancel, OK and the blank key get no
		// key listener.
		NumKey1.addKeyListener(this);
		NumKey2.addKeyListener(this);
		NumKey3.addKeyListener(this);
		NumKey4.addKeyListener(this);
		NumKey5.addKeyListener(this);
		NumKey6.addKeyListener(this);
		NumKey7.addKeyListener(this);
		NumKey8.addKeyListener(this);
		NumKey9.addKeyListener(this);
		NumKey0.addKeyListener(this);
		NumKey00.addKeyListener(this);
		Clear.addKeyListener(this);
		btnBackSpace.addKeyListener(this);

		javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
		textLabel = new javax.swing.JLabel();

		// The dialog is only hidden on close; the action handlers call dispose themselves.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		getContentPane().setLayout(
				new org.netbeans.lib.awtextra.AbsoluteLayout());

		jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(
				new java.awt.Color(51, 51, 51), null));
		jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		ValueText.setBackground(BACKGROUND_COLOR);
		ValueText.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ValueText.setSelectedTextColor(java.awt.Color.white);
		ValueText.setForeground(FOREGROUND_COLOR);
		ValueText.setBorder(javax.swing.BorderFactory
				.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
		// Focus tracking feeds flag, so Enter accepts the amount only while the value field has
		// focus.
		ValueText.addFocusListener(new java.awt.event.FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				flag = false;
			}

			@Override
			public void focusLost(FocusEvent e) {
				flag = true;
			}

		});

		textLabel.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		textLabel.setPreferredSize(new java.awt.Dimension(50, 35));

		NumKey1.setText("1");
		NumKey1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey1ActionPerformed(evt);
			}
		});

		NumKey2.setText("2");
		NumKey2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey2ActionPerformed(evt);
			}
		});

		NumKey3.setText("3");
		NumKey3.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey3ActionPerformed(evt);
			}
		});

		NumKey4.setText("4");
		NumKey4.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey4ActionPerformed(evt);
			}
		});

		NumKey5.setText("5");
		NumKey5.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey5ActionPerformed(evt);
			}
		});

		NumKey6.setText("6");
		NumKey6.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey6ActionPerformed(evt);
			}
		});

		NumKey7.setText("7");
		NumKey7.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey7ActionPerformed(evt);
			}
		});

		NumKey8.setText("8");
		NumKey8.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey8ActionPerformed(evt);
			}
		});

		NumKey9.setText("9");
		NumKey9.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey9ActionPerformed(evt);
			}
		});

		NumKey0.setText("0");
		NumKey0.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey0ActionPerformed(evt);
			}
		});

		NumKey00.setText("00");
		NumKey00.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKey00ActionPerformed(evt);
			}
		});

		btCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btCancelActionPerformed(evt);
			}
		});

		Clear.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ClearActionPerformed(evt);
			}
		});

		NumKeyEqual.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NumKeyEqualActionPerformed(evt);
			}
		});

		btnBackSpace.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				BackSpaceActionPerformed(evt);
			}
		});

		// The -- key fills the third place of the bottom row and does nothing when pressed.
		NumKeyBlank.setText("--");
		NumKeyBlank.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {

			}
		});

		NumKeyBlank.setText("--");
		NumKeyBlank.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {

			}
		});

		jLabel1.setBorder(javax.swing.BorderFactory
				.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

		textLabel.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		textLabel.setPreferredSize(new java.awt.Dimension(50, 35));

		ValueText.requestFocus();

		// Cancel, Clear, OK and Backspace get captions and mnemonics only when lanCode is
		// non-empty; otherwise these buttons show no text. The shared mnemonicSet keeps the four
		// letters distinct, with Backspace choosing first; with the default texts that gives B, C,
		// l for Clear since C is taken, and O.
		if (lanCode != null && !lanCode.equalsIgnoreCase("")) {

			UIManager.getLookAndFeelDefaults().put("Button.showMnemonics", true);

			HashSet<Character> mnemonicSet = new HashSet<Character>();

			String cancel = MessageResource.getMessage("cancel", "Cancel");
			String backspace = MessageResource.getMessage("backspace",
					"Backspace");
			String clear = MessageResource.getMessage("clear", "Clear");
			String ok = MessageResource.getMessage("ok", "OK");

			char bSpaceMnemonicChar = this.getMnemonicChar(mnemonicSet,
					backspace);

			// multi-word labels are rendered as HTML, so the mnemonic is underlined by hand
			if (backspace.contains(" ")) {
				int mIndex = backspace.indexOf(bSpaceMnemonicChar);
				backspace = "<html><center>"
						+ backspace.substring(0, mIndex) + "<u>"
						+ bSpaceMnemonicChar + "</u>"
						+ backspace.substring(mIndex + 1, backspace.length())
						+ "</center></html>";
			}

			btnBackSpace.setText(backspace);
			btCancel.setText(cancel);
			Clear.setText(clear);
			NumKeyEqual.setText(ok);

			btCancel.setMnemonic(this.getMnemonicChar(mnemonicSet, cancel));
			Clear.setMnemonic(this.getMnemonicChar(mnemonicSet, clear));
			NumKeyEqual.setMnemonic(this.getMnemonicChar(mnemonicSet, ok));
			btnBackSpace.setMnemonic(bSpaceMnemonicChar);
		}

		// Grid of four columns and four rows: column c starts at startAxis + c*xAxis and row n at
		// n*yAxis - yAxis/2. At normal resolution the columns sit at 20, 130, 240 and 350 and the
		// rows at 90, 150, 210 and 270, each key 110 by 60, with Cancel, Clear, Backspace and OK
		// in the fourth column.
		jPanel1.add(NumKey1, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis, (2 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKey2, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis + xAxis, (2 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKey3, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis + 2 * xAxis, (2 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(btCancel,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + 3
						* xAxis, (2 * yAxis) - (yAxis / 2), xAxis, yAxis));

		jPanel1.add(NumKey4, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis, (3 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKey5, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis + xAxis, (3 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKey6, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis + 2 * xAxis, (3 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(Clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis + 3 * xAxis, (3 * yAxis) - (yAxis / 2), xAxis, yAxis));

		jPanel1.add(NumKey7, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis, (4 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKey8, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis + xAxis, (4 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKey9, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis + 2 * xAxis, (4 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(btnBackSpace,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + 3
						* xAxis, (4 * yAxis) - (yAxis / 2), xAxis, yAxis));

		jPanel1.add(NumKey0, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				startAxis, (5 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKey00,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis
						+ xAxis, (5 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKeyBlank,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + 2
						* xAxis, (5 * yAxis) - (yAxis / 2), xAxis, yAxis));
		jPanel1.add(NumKeyEqual,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + 3
						* xAxis, (5 * yAxis) - (yAxis / 2), xAxis, yAxis));

		// Fixed placements for each mode; the panel is 1150 by 800 at high resolution and 480 by
		// 370 otherwise, enough for the value field, the key grid and the logo.
		if (ShowEVTWindow.IS_HIGH_RESOLUTION) {

			jLabel1.setIcon(new ImageIcon(melviroHome
					+ "/images/emboss_logo_small_hd.JPG"));

			jPanel1.add(textLabel,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 15, 125
							+ xAxis * 4, 40));
			jPanel1.add(ValueText,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 70,
							900, 80));
			btnBackSpace.setFont(new Font(ShowEVTWindow.FONT, Font.BOLD,
					35));
			jPanel1.add(jLabel1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(25,
							725, -1, -1));
			getContentPane().add(jPanel1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0,
							1150, 800));
		} else {
			// The logo goes just below the bottom key row: 35 + 5*60 = 335, while that row ends at
			// 330.
			jLabel1.setIcon(new ImageIcon(melviroHome + "/images/emboss_logo_small.JPG"));

			jPanel1.add(textLabel,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 10,
							xAxis * 4, 15));
			jPanel1.add(ValueText,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 35,
							440, 40));
			btnBackSpace.setFont(new Font(ShowEVTWindow.FONT, Font.BOLD,
					14));
			btCancel.setFont(new Font(ShowEVTWindow.FONT, Font.BOLD, 14));
			Clear.setFont(new Font(ShowEVTWindow.FONT, Font.BOLD, 14));
			jPanel1.add(jLabel1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(25,
							35 + yAxis * 5, -1, -1));
			getContentPane().add(jPanel1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0,
							480, 370));
		}

		// setUndecorated has to come before pack, because pack makes the dialog displayable and
		// Swing rejects decoration changes after that.
		setUndecorated(true);
		setAlwaysOnTop(true);
		// Not editable, so typed characters never enter the field directly; its text comes only
		// from finalText.
		ValueText.setEditable(false);
		ValueText.requestFocusInWindow();
		pack();
	}

	/**
	 * Returns the first ASCII letter in text whose upper-case form is not yet in mnemonicSet and
	 * records it there, so later buttons cannot reuse it; the returned char keeps its original
	 * case. The text must contain such a letter, otherwise the scan runs past the end and charAt
	 * throws StringIndexOutOfBoundsException.
	 */
	public char getMnemonicChar(HashSet<Character> mnemonicSet, String text) {
		int i = 0;
		char ch = text.charAt(i);
		// first letter not yet used as a mnemonic
		while (!(((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) && mnemonicSet
				.add(Character.toUpperCase(ch)))) {
			i++;
			ch = text.charAt(i);
		}

		return text.charAt(i);
	}

	private void BackSpaceActionPerformed(java.awt.event.ActionEvent evt) {
		reverseSwap();
	}

	private void NumKey1ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('1');
	}

	private void NumKey2ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('2');
	}

	private void NumKey3ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('3');
	}

	private void NumKey4ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('4');
	}

	private void NumKey5ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('5');
	}

	private void NumKey6ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('6');
	}

	private void NumKey7ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('7');
	}

	private void NumKey8ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('8');
	}

	private void NumKey9ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('9');
	}

	private void NumKey0ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('0');
	}

	/**
	 * Two separate shifts, each checked on its own, so when only one integer place is free just
	 * one zero enters.
	 */
	private void NumKey00ActionPerformed(java.awt.event.ActionEvent evt) {
		swap('0');
		swap('0');
	}

	/**
	 * Leaves numberToReturn as it was; callers recognise Cancel by done being false.
	 */
	private void btCancelActionPerformed(java.awt.event.ActionEvent evt) {
		done = false;
		dispose();
	}

	/**
	 * Resets both buffers to zeros and the text to .00, the same state a new dialog starts in.
	 */
	private void ClearActionPerformed(java.awt.event.ActionEvent evt) {
		finalText = ".00";
		second[0] = '0';
		second[1] = '0';
		for (int i = 0; i < first.length; i++) {
			first[i] = '0';
		}
		ValueText.setText(finalText);
	}

	/**
	 * Stores the shown text, e.g. 1.23 or .05 with no leading zero, then closes; the caller
	 * blocked on the modal dialog resumes after dispose.
	 */
	private void NumKeyEqualActionPerformed(java.awt.event.ActionEvent evt) {
		setnumberToReturn(returnValue());
		done = true;
		dispose();
	}

	public void setAmount(String inputAmount) {
		this.inputAmount = inputAmount;

	}

	/**
	 * Reads the value field rather than the buffers; the two agree because each change writes
	 * finalText into the field.
	 */
	public String returnValue() {
		String val;
		value = ValueText.getText();
		val = getValue();
		return val;
	}

	public String getValue() {
		return value;
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Space only refocuses the value field. Enter accepts the amount only while flag is false and
	 * then falls through to the last else, which rewrites finalText. Delete restores finalText,
	 * top-row and number-pad digits go to swap, and Backspace goes to reverseSwap.
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		int code = e.getKeyCode();
		if (code == KeyEvent.VK_SPACE) {
			ValueText.requestFocusInWindow();
			return;
		}
		if (code == KeyEvent.VK_ENTER) {
			if (flag) {
				return;
			}
			setnumberToReturn(returnValue());

			done = true;
			dispose();
		}
		if (code == KeyEvent.VK_DELETE) {
			ValueText.setText(finalText);
			return;
		}
		// getKeyChar yields the digit character for both the top row and the number pad, and swap
		// stores it unchanged.
		char newChar = e.getKeyChar();
		if (code == KeyEvent.VK_BACK_SPACE) {
			reverseSwap();
		} else if (((code >= KeyEvent.VK_0) && (code <= KeyEvent.VK_9))

				|| ((code >= KeyEvent.VK_NUMPAD0) && (code <= KeyEvent.VK_NUMPAD9))) {
			swap(newChar);

		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			// left arrow leaves the text unchanged
		} else {

			ValueText.setText(finalText);
		}

	}

	/**
	 * Puts finalText back after every key except the arrows, so only the digit buffers decide what
	 * is shown; Space again just refocuses the value field.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			ValueText.requestFocusInWindow();
			ValueText.setText(ValueText.getText());
			return;
		}

		if (e.getKeyCode() == KeyEvent.VK_LEFT
				|| e.getKeyCode() == KeyEvent.VK_RIGHT) {
			return;
		} else {

			ValueText.setText(finalText);
		}
	}

	public String getAmount() {
		return inputAmount;
	}

	/**
	 * The timeout is given in seconds and passed on in milliseconds, e.g. 30 becomes 30000; each
	 * call builds a new timer tied to this dialog.
	 */
	public void setSynchronousIntraMsgTimer(int cbAmountTimeout) {
		this.cbAmountTimeout = cbAmountTimeout;
		guiTimeOut = new SynchronousIntraMsgTimer(this);
		guiTimeOut
				.startSynchronousIntraMsgTimer(this.cbAmountTimeout * 1000);
	}

}
