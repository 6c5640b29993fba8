/*
 * Modal dialog that collects keyed card details (number, expiry, CVV, start date, issue number,
 * address lines and zip). On Accept it validates them and builds a card data string, which the
 * caller reads through getCardDetails together with the static accepted flag. Callers must set the
 * public static flags first, because initComponents reads setEventLisDisable, txnType, giftCard
 * and LANGUAGE while it builds the form. They then call setDetailMethod, the position and timer
 * setters, and showWindow. While the operator types, the key and document listeners keep the real
 * digits in the shared static maskValue map and replace the visible text with asterisks.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import sts.businesslogic.STSEMVTerminal;

import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.SynchronousIntraMsgTimer;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.services.CardUtils;

public class FrmKeyedCardDetails extends JDialog {

	/**
	 * Shared by every instance. Ticking the AVS checkbox sets it and unticking clears it; while it
	 * is false, clicks on Address1, Address2 and Zipcode open no on-screen keyboard.
	 */
	private static boolean flagInitKeyboard;
	/**
	 * Gates the CVV keypad pop-up in CvvMouseClicked. It is set and cleared together with
	 * flagInitKeyboard by AVSDetailsFlagItemStateChanged.
	 */
	private static boolean flagInitKeypad;

	/**
	 * The caller reads this result once the dialog hides. Cancel sets it false. Accept sets it
	 * true after every check passes, then sets it false again under iPPCNP when the CVV was
	 * missing or had the wrong length for the issuer.
	 */
	public static boolean accepted = false;
	/**
	 * Together with giftCard, this hides the AVS checkbox and disables its fields in
	 * setDetailMethod. It also makes Accept skip every AVS branch, because each branch requires it
	 * to be false.
	 */
	public static boolean isRefund = false;
	/**
	 * In the non-iPPCNP path this makes Accept demand CVV and zip. Under iPPCNP it selects the
	 * mandatory branches; without useAVS the checkbox is forced on and hidden.
	 */
	public static boolean avsDetailsMandatory = false;
	/**
	 * When true, Accept in the non-iPPCNP mandatory branch skips the CVV and zip presence check
	 * and all CVV format checks. The special-character checks on the address fields still run.
	 */
	public static boolean XPIInterfaceCardReader = false;

	private String melviroHome;

	private UIManager.LookAndFeelInfo[] looks;
	private int intLAF;

	/**
	 * Set by Accept: character 31, the card number, character 31 and the expiry. The issue number
	 * and the start date follow when they were entered, each preceded by character 31.
	 */
	private String cardDataStr;
	/**
	 * Set through setColor and handed to each numeric pop-up. The keyboard pop-ups get it as their
	 * panel background, unless initLookAndFeel has marked noColor.
	 */
	private int red;
	private int green;
	private int blue;
	/**
	 * Holds colorNotSet after initLookAndFeel. Each pop-up then applies its own look and feel
	 * instead of the stored red, green and blue values.
	 */
	private String noColor = "";
	/**
	 * YYMM form of the expiry. Accept builds it by swapping the two halves of the four-digit MMYY
	 * entry.
	 */
	private String expDate;
	/**
	 * YYMM form of the start date. Accept sets it only when a start date was entered and passed
	 * its checks.
	 */
	private String startDate;
	private boolean alwaysOnTop;
	/**
	 * When true, setKeyedCardDetailFrmPosition centers the dialog. Every pop-up handler also
	 * copies this value into KeyBoard or InputAskerForNumber before opening.
	 */
	public static boolean FULLSCREEN = false;
	/**
	 * Read only while the form is built. The value fr selects a two-line HTML start date label;
	 * any non-empty value turns on the underlined first letter of the OK and Cancel captions.
	 */
	public static String LANGUAGE;
	public static boolean pemMode = false;
	/**
	 * Read only while the form is built. The value 20 leaves Address1, Address2 and Zipcode
	 * without listeners, and disabled and read-only.
	 */
	public static int txnType;
	/**
	 * Screen position used by setKeyedCardDetailFrmPosition and passed on to the pop-ups. The
	 * exact pair TOP 200 and LEFT 270 centers the dialog instead.
	 */
	public static int TOP;
	public static int LEFT;
	/**
	 * Fore ground color of the Jdialog use in the software
	 */
	public Color FOREGROUND_COLOR = Color.BLACK;
	/**
	 * Back Ground color of the Jdialog use in the software
	 */
	public Color BACKGROUND_COLOR = Color.WHITE;
	/**
	 * Fore ground color of the Jdialog use in the software
	 */
	public Color FOREGROUND_COLOR_1 = Color.BLACK;
	/**
	 * Back Ground color of the Jdialog use in the software
	 */
	public Color BACKGROUND_COLOR_1 = Color.WHITE;

	/**
	 * When true at construction, the card number, CVV and expiry fields get no listeners and are
	 * locked. Accept then reads the values given through setCardNumberString, setExpiryDateString
	 * and setCvvString instead of maskValue.
	 */
	public static boolean setEventLisDisable = false;

	/**
	 * Selects the iPPCNP handling. The operator may tick AVS when it is not mandatory. A missing
	 * or wrong-length CVV does not block Accept; it clears accepted after the dialog hides.
	 */
	public static boolean iPPCNP = false;
	/**
	 * whether an AVS rule is in use
	 */
	public static boolean useAVS;

	/**
	 * Used when useAVS is set. Rules 0, 3 and 5 enable all AVS fields, 1 the CVV and zip, 2 the
	 * CVV and address lines, and 4 only the CVV, in enableAVSByRule and in the matching checks in
	 * Accept.
	 */
	public static int avsRule;

	/**
	 * set when the AVS checkbox is selected by the user
	 */
	private boolean dynamicAvsSelected = false;

	/**
	 * Set during an iPPCNP Accept when the CVV field is blank. It makes the post-hide step show
	 * only the not-entered message, even when cvvInvalid is also set.
	 */
	private boolean cvvNotEntered = false;

	private STSEMVTerminal terminal;
	private JVTView view;

	/**
	 * Compared with the result of getIssuerCode on the iPPCNP path. A card with this issuer code
	 * needs a four-digit CVV; any other code, including an empty one, needs three digits.
	 */
	private String issuerCodeForAMEX = "012";
	/**
	 * Set during an iPPCNP Accept when the CVV length does not fit the card's issuer. It does not
	 * stop Accept; it clears accepted once the dialog is hidden.
	 */
	private boolean cvvInvalid = false;

	int parallel;
	// For mask
	private String cardNumberString;
	/**
	 * These strings are supplied from outside through their setters and are used in place of
	 * maskValue when setEventLisDisable is true. Accept calls trim on them, so they must be set
	 * before Accept in that mode.
	 */
	private String expiryDateString;
	private String CvvString;
	/**
	 * Created only by setSynchronousIntraMsgTimer. Accept and validateSpecialCharacter restart it
	 * when isAttemptAllowed is false, so that setter must run before either reaches those calls.
	 */
	SynchronousIntraMsgTimer guiTimeOut;
	/**
	 * Timeout in seconds. It is multiplied by 1000 each time the timer is started, so 30 starts it
	 * with 30000.
	 */
	private int cnpAvsDetailsTimeout;
	/**
	 * When true, prompts go to view.setInstruction instead of message boxes. The special-character
	 * checks on the address fields are skipped during Accept.
	 */
	public static boolean messagePort = false;
	/**
	 * Read while the form is built to lock StartDate and issueNumber. setDetailMethod also reads
	 * it to hide the AVS checkbox and fields.
	 */
	public static boolean giftCard = false;
	/**
	 * Real, unmasked text of the card number, expiry and CVV fields, keyed by their localized
	 * labels. It is static, so every instance shares it; resetVariable clears it and seeds the
	 * three keys with empty strings.
	 */
	public static final HashMap<String, String> maskValue = new HashMap<String, String>();
	/**
	 * Each localized label is both a maskValue key and the title passed to the numeric pop-up, so
	 * one string serves both roles.
	 */
	private static final String CARD_NUMBER = MessageResource.getMessage("cardNumber", "Card Number");
	private static final String EXPIRY_DATE = MessageResource.getMessage("expiryDate", "Expiry Date");
	private static final String CVV = MessageResource.getMessage("creditCardVerificationNo",
			"Credit Card Verification Number");

	/**
	 * Creates new form
	 * 
	 * @param jd
	 *            parent dialog
	 */
	public FrmKeyedCardDetails(JDialog jd, STSEMVTerminal terminal, JVTView view) {

		// Built modal over the parent dialog, so showWindow returns only after Accept or Cancel
		// hides the dialog.
		super(jd, true);
		// The first three letters of the OS name pick the colours. Win, or a null or empty name,
		// gives white text on blue with grey for the off fields. Any other name gives black text
		// on blue for the main fields.
		String osName = OSInjectionValidation.getOsName();
		if (osName != null) {
			if (osName.length() > 0) {
				String osPrefix = osName.substring(0, 3);
				if (osPrefix.equals("Win")) {
					FOREGROUND_COLOR = new Color(255, 255, 255);
					BACKGROUND_COLOR = new Color(51, 102, 255);
					FOREGROUND_COLOR_1 = FOREGROUND_COLOR;
					BACKGROUND_COLOR_1 = new Color(153, 153, 153);
				} else {
					BACKGROUND_COLOR = new Color(51, 102, 255);
					FOREGROUND_COLOR = new Color(0, 0, 0);
					FOREGROUND_COLOR_1 = new Color(255, 255, 255);
					BACKGROUND_COLOR_1 = new Color(153, 153, 153);
				}
			} else {
				FOREGROUND_COLOR = new Color(255, 255, 255);
				BACKGROUND_COLOR = new Color(51, 102, 255);
				FOREGROUND_COLOR_1 = FOREGROUND_COLOR;
				BACKGROUND_COLOR_1 = new Color(153, 153, 153);
			}
		} else {
			FOREGROUND_COLOR = new Color(255, 255, 255);
			BACKGROUND_COLOR = new Color(51, 102, 255);
			FOREGROUND_COLOR_1 = FOREGROUND_COLOR;
			BACKGROUND_COLOR_1 = new Color(153, 153, 153);

		}
		// The components are built before terminal and view are stored. Their listeners only read
		// these later, on user input.
		initComponents();
		this.terminal = terminal;
		this.view = view;

		// Clears entries left in the shared map by an earlier dialog and seeds the three keys with
		// empty strings. Later insert events therefore append characters instead of taking the
		// whole text, which they do only for a null entry.
		resetVariable();

	}

	/**
	 * for setting the Frame Position
	 */
	public void setKeyedCardDetailFrmPosition() {
		// In full screen the flag is copied to both pop-up classes and the dialog is centered.
		// Otherwise the pop-ups get the same TOP and LEFT, and the dialog is centered for the pair
		// 200 and 270 or placed at LEFT, TOP for any other pair.
		if (FULLSCREEN) {
			KeyBoard.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
			InputAskerForNumber.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
			parallel = 398;
			setLocationRelativeTo(null);
		} else if (TOP == 200 && LEFT == 270) {
			setLocationRelativeTo(null);
			KeyBoard.TOP = TOP;
			KeyBoard.LEFT = LEFT;
			InputAskerForNumber.TOP = TOP;
			InputAskerForNumber.LEFT = LEFT;
		} else {
			setLocation(LEFT, TOP);
			KeyBoard.TOP = TOP;
			KeyBoard.LEFT = LEFT;
			InputAskerForNumber.TOP = TOP;
			InputAskerForNumber.LEFT = LEFT;
		}
	}

	/**
	 * Only stores the colour. It takes effect when a pop-up opens and noColor has not been set.
	 */
	public void setColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * use for theme of the display
	 */
	public void initLookAndFeel() {
		// Picks the installed look at index (2 + 1) modulo the count: 4 installed looks give index
		// 3, and 3 looks give index 0. Errors while applying it are ignored.
		noColor = "colorNotSet";
		intLAF = 2;
		looks = UIManager.getInstalledLookAndFeels();
		intLAF = (intLAF + 1) % looks.length;

		try {
			UIManager.setLookAndFeel(looks[intLAF].getClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
		}

	}

	/**
	 * Enables or disables the AVS fields depending on the refund, gift card
	 * and AVS flags
	 */
	public void setDetailMethod() {
		// Refunds and gift cards take the else branch, which hides the AVS checkbox and disables
		// every AVS field.
		if ((!isRefund) && (!giftCard)) {

			if (iPPCNP) {
				// Under iPPCNP, mandatory AVS without a rule forces the checkbox on and hides it.
				// With a rule the fields follow enableAVSByRule. Otherwise the operator may tick the
				// box.
				if (avsDetailsMandatory && !useAVS) {

					// setSelected fires the checkbox item listener when the state changes, which
					// sets both pop-up flags and dynamicAvsSelected. The last step of this method
					// clears dynamicAvsSelected again.
					AVSDetailsFlag.setSelected(true);
					AVSDetailsFlag.setVisible(false);
					AVSDetailsFlag.setEnabled(false);
					enableAVS();

				} else if ((!avsDetailsMandatory && useAVS)
						|| (avsDetailsMandatory && useAVS)) {
					// With a rule in use the fields follow enableAVSByRule. That method hides and
					// disables the checkbox for rules 0 to 5.
					AVSDetailsFlag.setSelected(true);
					enableAVSByRule();
				}
				// when both avsDetailsMandatory and useAVS false
				else {
					// to show AVSDetailsFlag
					AVSDetailsFlag.setVisible(true);
					AVSDetailsFlag.setEnabled(true);

					// A CVV already present, for example one set from outside, is kept but locked.
					// An empty CVV field is only disabled.
					if (!Cvv.getText().equals("")) {
						Cvv.setBackground(BACKGROUND_COLOR);
						Cvv.setEnabled(false);
						Cvv.setEditable(false);
					} else {
						Cvv.setEnabled(false);
					}
					Address1.setEnabled(false);
					Address2.setEnabled(false);
					Zipcode.setEnabled(false);
				}
			} else {
				// Outside iPPCNP, ticking the box through setSelected reaches enableAVS through
				// the item listener, which also sets both pop-up flags.
				if (avsDetailsMandatory) {
					AVSDetailsFlag.setSelected(true);
				} else {
					AVSDetailsFlag.setEnabled(false);
					Cvv.setEnabled(false);
					Address1.setEnabled(false);
					Address2.setEnabled(false);
					Zipcode.setEnabled(false);
				}
			}
		} else {
			AVSDetailsFlag.setVisible(false);
			AVSDetailsFlag.setEnabled(false);
			Cvv.setEnabled(false);
			Address1.setEnabled(false);
			Address2.setEnabled(false);
			Zipcode.setEnabled(false);

			// Gift cards also lock the start date and issue number. initComponents has already
			// left them without listeners.
			if (giftCard) {
				StartDate.setEnabled(false);
				issueNumber.setEnabled(false);
			}
		}

		// The setSelected calls above fire the listener, which sets dynamicAvsSelected. Clearing
		// it here means only a later tick by the operator selects the dynamic AVS branch in
		// Accept.
		if (iPPCNP)
			dynamicAvsSelected = false;
	}

	/**
	 * use for keeping this dialog and its pop-ups always on top
	 * 
	 * @param alwaysOnTop
	 *            whether the windows stay on top
	 */
	public void setAlwaysOnTopFrm(boolean alwaysOnTop) {
		// Stored as well as applied, so each pop-up opened later gets the same on-top setting.
		this.alwaysOnTop = alwaysOnTop;
		setAlwaysOnTop(alwaysOnTop);
	}

	/**
	 * use for showing this dialog
	 */
	public void showWindow() {
		// Because the dialog is modal, this call blocks until Accept or Cancel hides it.
		setVisible(true);
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	@SuppressWarnings("unchecked")
	public void initComponents() {

		// The logo image paths below are built from this directory. A null value falls back to the
		// current directory.
		melviroHome = OSInjectionValidation.getYesPayhome();
		if (melviroHome == null)
			melviroHome = ".";

		// These UIManager entries are global defaults, so they apply to every component created
		// after this point, not only to this dialog.
		if (ShowEVTWindow.IS_HIGH_RESOLUTION) {

			UIManager.put("Label.font", new Font(ShowEVTWindow.FONT,
					Font.PLAIN, 32));
			UIManager.put("TextField.font", new Font(ShowEVTWindow.FONT,
					Font.PLAIN, 40));
			UIManager.put("Button.font", new Font(ShowEVTWindow.FONT,
					Font.BOLD, 50));
			UIManager.put("CheckBox.font", new Font(ShowEVTWindow.FONT,
					Font.PLAIN, 25));
		} else {

			UIManager.put("Label.font", new Font("Microsoft Sans Serif",
					Font.PLAIN, 11));
			UIManager.put("TextField.font", new Font("Microsoft Sans Serif",
					Font.PLAIN, 18));
			UIManager.put("Button.font", new Font("Microsoft Sans Serif",
					Font.PLAIN, 14));
			UIManager.put("CheckBox.font", new Font("Microsoft Sans Serif",
					Font.PLAIN, 10));

		}
		osName = OSInjectionValidation.getOsName();

		// Uses the same look selection as initLookAndFeel but does not set noColor. Pop-ups
		// therefore still receive the stored colour unless initLookAndFeel is called later.
		intLAF = 2;
		looks = UIManager.getInstalledLookAndFeels();
		intLAF = (intLAF + 1) % looks.length;

		try {
			UIManager.setLookAndFeel(looks[intLAF].getClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e1) {
		}

		jPanel1 = new JPanel();
		JLabel jLabel1 = new JLabel();
		AVSDetailsFlag = new JCheckBox();
		JLabel jLabel2 = new JLabel();
		cardNumber = new JTextField();
		JLabel jLabel3 = new JLabel();
		Cvv = new JTextField();
		JLabel jLabel4 = new JLabel();
		expiryDate = new JTextField();
		JLabel jLabel5 = new JLabel();
		Address1 = new JTextField();
		jLabel6 = new JLabel();
		StartDate = new JTextField("");
		JLabel jLabel7 = new JLabel();
		Address2 = new JTextField();
		jLabel8 = new JLabel();
		issueNumber = new JTextField("");
		JLabel jLabel9 = new JLabel();
		Zipcode = new JTextField();
		cmdAccept = new JButton();
		cmdDecline = new JButton();
		JLabel jLabel10 = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setUndecorated(true);
		jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(
				new Color(51, 51, 51), null));
		jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		jLabel1.setForeground(new Color(102, 102, 255));
		jLabel1.setText(MessageResource.getMessage("C/TOnTextBoxToPopupKeyboard",
				"Click/Touch on the textbox to popup a keyboard"));

		AVSDetailsFlag.setText(MessageResource.getMessage("AVS",
				"Address Verification Required (AVS)"));
		// Every change of the checkbox, by the operator or by setSelected, goes through
		// AVSDetailsFlagItemStateChanged.
		AVSDetailsFlag.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				AVSDetailsFlagItemStateChanged(evt);
			}
		});

		jLabel2.setText(MessageResource.getMessage("cardNumber", "Card Number"));

		cardNumber.setBackground(BACKGROUND_COLOR);
		cardNumber.setForeground((FOREGROUND_COLOR));
		cardNumber.setSelectedTextColor(Color.WHITE);
		cardNumber.setBorder(javax.swing.BorderFactory.createBevelBorder(1));
		// With listeners disabled, the field is locked and its value comes from
		// setCardNumberString.
		if (!setEventLisDisable) {

			cardNumber.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {

					// A click empties the real value before the pop-up opens, because the pop-up
					// supplies a complete new entry.
					maskValue.put(CARD_NUMBER, "");
					cardNumberMouseClicked(evt);
				}
			});

			cardNumber.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {
					// Focus order: card number, expiry, start date, issue number, then CVV if it
					// is enabled or Accept otherwise. From the CVV it continues to Address1,
					// Address2, Zipcode and Accept. Enter follows the same order.
					cardNumber.setNextFocusableComponent(expiryDate);
				}

			});

			cardNumber.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent kevt) {
					if ((kevt.getKeyCode() == KeyEvent.VK_ENTER)) {
						expiryDate.requestFocusInWindow();

					}
				}

				public void keyReleased(KeyEvent e) {
					// With Control held, key code 86 copies the whole visible text into the map as
					// the real value. Other keys go through the same digit filter as without
					// Control.
					if (e.isControlDown()) {
						if (e.getKeyCode() == 86) {
							maskValue.put(CARD_NUMBER, cardNumber.getText());
						} else {

							if (e.getKeyChar() == '0' || e.getKeyChar() == '1'
									|| e.getKeyChar() == '2'
									|| e.getKeyChar() == '3'
									|| e.getKeyChar() == '4'
									|| e.getKeyChar() == '5'
									|| e.getKeyChar() == '6'
									|| e.getKeyChar() == '7'
									|| e.getKeyChar() == '8'
									|| e.getKeyChar() == '9'
									|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE
									|| e.getKeyCode() == KeyEvent.VK_ENTER
									|| e.getKeyCode() == KeyEvent.VK_SHIFT
									|| e.getKeyCode() == KeyEvent.VK_ALT
									|| e.getKeyCode() == KeyEvent.VK_CONTROL) {
								checkEvent(cardNumber, CARD_NUMBER,
										e.getKeyCode());
							} else {
								JOptionPane.showMessageDialog(rootPane,
										"Invalid Input", "YESEFTInterface",
										JOptionPane.INFORMATION_MESSAGE);
								maskValue.put(CARD_NUMBER, "");
								cardNumber.setText("");
								cardNumber.requestFocus();
								return;
							}

						}

					} else {
						// Digits, Backspace, Enter, Shift, Alt and Control go to checkEvent for
						// masking. Any other key shows Invalid Input and clears both the field and
						// its real value.
						if (e.getKeyChar() == '0' || e.getKeyChar() == '1'
								|| e.getKeyChar() == '2' || e.getKeyChar() == '3'
								|| e.getKeyChar() == '4' || e.getKeyChar() == '5'
								|| e.getKeyChar() == '6' || e.getKeyChar() == '7'
								|| e.getKeyChar() == '8' || e.getKeyChar() == '9'
								|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE
								|| e.getKeyCode() == KeyEvent.VK_ENTER
								|| e.getKeyCode() == KeyEvent.VK_SHIFT
								|| e.getKeyCode() == KeyEvent.VK_ALT
								|| e.getKeyCode() == KeyEvent.VK_CONTROL) {
							checkEvent(cardNumber, CARD_NUMBER, e.getKeyCode());
						} else {
							JOptionPane.showMessageDialog(rootPane,
									"Invalid Input", "YESEFTInterface",
									JOptionPane.INFORMATION_MESSAGE);
							maskValue.put(CARD_NUMBER, "");
							cardNumber.setText("");
							cardNumber.requestFocus();
							return;
						}
					}

				}

			});
			// Each insertion appends the last character of the field text to the real value unless
			// it is an asterisk. Rewriting the field as asterisks therefore adds nothing.
			cardNumber.getDocument().addDocumentListener(
					new DocumentListener() {
						public void insertUpdate(DocumentEvent e) {
							setMaskedNumber(cardNumber.getText(), CARD_NUMBER,
									cardNumber, true);

						}

						// Removals are not tracked here. Backspace is handled in checkEvent, which
						// trims the real value.
						public void removeUpdate(DocumentEvent e) {
						}

						public void changedUpdate(DocumentEvent e) {
						}
					});
		} else {
			cardNumber.setEnabled(false);
			cardNumber.setEditable(false);
		}
		jLabel3.setText(MessageResource.getMessage("CVV", "CVV"));

		// The CVV starts grey. enableAVS and enableAVSByRule switch it to the main background.
		Cvv.setBackground(BACKGROUND_COLOR_1);
		Cvv.setSelectedTextColor(Color.WHITE);
		Cvv.setForeground((FOREGROUND_COLOR));
		Cvv.setBorder(BorderFactory.createBevelBorder(1));
		// With listeners disabled, the CVV is locked and its value comes from setCvvString.
		if (!setEventLisDisable) {
			Cvv.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					maskValue.put(CVV, "");
					CvvMouseClicked(evt);
				}
			});

			Cvv.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {

					Cvv.setNextFocusableComponent(Address1);

				}

			});
			Cvv.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent kevt) {
					if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
						Address1.requestFocusInWindow();
					}
				}

				public void keyReleased(KeyEvent e) {

					if (e.isControlDown()) {
						// Same copy rule and digit filter as the card number field, applied to the
						// CVV entry in the map.
						if (e.getKeyCode() == 86) {
							maskValue.put(CVV, Cvv.getText());
						} else {

							if (e.getKeyChar() == '0' || e.getKeyChar() == '1'
									|| e.getKeyChar() == '2'
									|| e.getKeyChar() == '3'
									|| e.getKeyChar() == '4'
									|| e.getKeyChar() == '5'
									|| e.getKeyChar() == '6'
									|| e.getKeyChar() == '7'
									|| e.getKeyChar() == '8'
									|| e.getKeyChar() == '9'
									|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE
									|| e.getKeyCode() == KeyEvent.VK_ENTER
									|| e.getKeyCode() == KeyEvent.VK_SHIFT
									|| e.getKeyCode() == KeyEvent.VK_ALT
									|| e.getKeyCode() == KeyEvent.VK_CONTROL) {
								checkEvent(Cvv, CVV, e.getKeyCode());
							} else {
								JOptionPane.showMessageDialog(rootPane,
										"Invalid Input", "YESEFTInterface",
										JOptionPane.INFORMATION_MESSAGE);
								maskValue.put(CVV, "");
								Cvv.setText("");
								Cvv.requestFocus();
								return;
							}
						}

					} else {

						if (e.getKeyChar() == '0' || e.getKeyChar() == '1'
								|| e.getKeyChar() == '2' || e.getKeyChar() == '3'
								|| e.getKeyChar() == '4' || e.getKeyChar() == '5'
								|| e.getKeyChar() == '6' || e.getKeyChar() == '7'
								|| e.getKeyChar() == '8' || e.getKeyChar() == '9'
								|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE
								|| e.getKeyCode() == KeyEvent.VK_ENTER
								|| e.getKeyCode() == KeyEvent.VK_SHIFT
								|| e.getKeyCode() == KeyEvent.VK_ALT
								|| e.getKeyCode() == KeyEvent.VK_CONTROL) {
							checkEvent(Cvv, CVV, e.getKeyCode());
						} else {
							JOptionPane.showMessageDialog(rootPane,
									"Invalid Input", "YESEFTInterface",
									JOptionPane.INFORMATION_MESSAGE);
							maskValue.put(CVV, "");
							Cvv.setText("");
							Cvv.requestFocus();
							return;
						}

					}

				}

			}

			);
			// Same append-unless-asterisk rule as the card number, kept under the CVV key.
			Cvv.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					setMaskedNumber(Cvv.getText(), CVV, Cvv, true);
				}

				public void removeUpdate(DocumentEvent e) {
				}

				public void changedUpdate(DocumentEvent e) {

				}
			});
		} else {
			Cvv.setEnabled(false);
			Cvv.setEditable(false);

		}

		jLabel4.setText(MessageResource.getMessage("expiryDate",
				"Expiry Date (MMYY):"));

		expiryDate.setBackground(BACKGROUND_COLOR);
		expiryDate.setForeground((FOREGROUND_COLOR));
		expiryDate.setSelectedTextColor(Color.WHITE);
		expiryDate.setBorder(BorderFactory.createBevelBorder(1));
		// With listeners disabled, the expiry is locked and Accept reads setExpiryDateString.
		if (!setEventLisDisable) {
			expiryDate.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					maskValue.put(EXPIRY_DATE, "");
					expiryDateMouseClicked(evt);
				}
			});

			expiryDate.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {
					expiryDate.setNextFocusableComponent(StartDate);
				}

			});

			expiryDate.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent kevt) {
					if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
						StartDate.requestFocusInWindow();
					}
				}

				public void keyReleased(KeyEvent e) {

					if (e.isControlDown()) {
						// Same copy rule as the card number field, applied to the expiry entry in
						// the map.
						if (e.getKeyCode() == 86) {
							maskValue.put(EXPIRY_DATE, expiryDate.getText());
						} else {

							if (e.getKeyChar() == '0' || e.getKeyChar() == '1'
									|| e.getKeyChar() == '2'
									|| e.getKeyChar() == '3'
									|| e.getKeyChar() == '4'
									|| e.getKeyChar() == '5'
									|| e.getKeyChar() == '6'
									|| e.getKeyChar() == '7'
									|| e.getKeyChar() == '8'
									|| e.getKeyChar() == '9'
									|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE
									|| e.getKeyCode() == KeyEvent.VK_ENTER
									|| e.getKeyCode() == KeyEvent.VK_SHIFT
									|| e.getKeyCode() == KeyEvent.VK_ALT
									|| e.getKeyCode() == KeyEvent.VK_CONTROL) {
								checkEvent(expiryDate, EXPIRY_DATE,
										e.getKeyCode());
							} else {
								JOptionPane.showMessageDialog(rootPane,
										"Invalid Input", "YESEFTInterface",
										JOptionPane.INFORMATION_MESSAGE);
								maskValue.put(EXPIRY_DATE, "");
								expiryDate.setText("");
								expiryDate.requestFocus();
								return;
							}
						}

					} else {

						if (e.getKeyChar() == '0' || e.getKeyChar() == '1'
								|| e.getKeyChar() == '2' || e.getKeyChar() == '3'
								|| e.getKeyChar() == '4' || e.getKeyChar() == '5'
								|| e.getKeyChar() == '6' || e.getKeyChar() == '7'
								|| e.getKeyChar() == '8' || e.getKeyChar() == '9'
								|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE
								|| e.getKeyCode() == KeyEvent.VK_ENTER
								|| e.getKeyCode() == KeyEvent.VK_SHIFT
								|| e.getKeyCode() == KeyEvent.VK_ALT
								|| e.getKeyCode() == KeyEvent.VK_CONTROL) {
							checkEvent(expiryDate, EXPIRY_DATE, e.getKeyCode());

						} else {
							JOptionPane.showMessageDialog(rootPane,
									"Invalid Input", "YESEFTInterface",
									JOptionPane.INFORMATION_MESSAGE);
							maskValue.put(EXPIRY_DATE, "");
							expiryDate.setText("");
							expiryDate.requestFocus();
							return;
						}

					}

				}

			}

			);
			// Same append-unless-asterisk rule, kept under the expiry key.
			expiryDate.getDocument().addDocumentListener(
					new DocumentListener() {
						public void insertUpdate(DocumentEvent e) {
							setMaskedNumber(expiryDate.getText(), EXPIRY_DATE,
									expiryDate, true);
						}

						public void removeUpdate(DocumentEvent e) {
						}

						public void changedUpdate(DocumentEvent e) {

						}
					});

		} else {
			expiryDate.setEnabled(false);
			expiryDate.setEditable(false);
		}

		jLabel5.setText(MessageResource.getMessage("address1", "Address1:"));

		Address1.setBackground(BACKGROUND_COLOR_1);
		Address1.setForeground((FOREGROUND_COLOR));
		Address1.setSelectedTextColor(Color.WHITE);
		Address1.setBorder(BorderFactory.createBevelBorder(1));
		// For transaction type 20 the address lines get no listeners and stay locked.
		if (!(txnType == 20)) {
			Address1.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					// Rules 1 and 4 open no keyboard for the address lines, matching the read-only
					// state that enableAVSByRule gives them.
					if (!((avsRule == 1) || (avsRule == 4))) {
						Address1MouseClicked(evt);
					}
				}
			});

			Address1.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {
					Address1.setNextFocusableComponent(Address2);
				}

			});

			Address1.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent kevt) {
					if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
						Address2.requestFocusInWindow();
					}
				}
			});

		} else {
			Address1.setEnabled(false);
			Address1.setEditable(false);
		}

		// Logs the language value before the start date label is chosen.
		System.out.println("LANGUAGE : " + LANGUAGE);
		// French uses a two-line HTML label. Every other value, including null, uses the single
		// MMYY label.
		if (LANGUAGE != null && LANGUAGE.equals("fr")) {
			jLabel6.setText("<html>"
					+ MessageResource.getMessage("R_startDate1", "Date de mise")
					+ " <br>"
					+ MessageResource.getMessage("R_startDate2",
							"en service:") + "</html>");
		} else {
			jLabel6.setText(MessageResource.getMessage("startDate",
					"Start Date (MMYY):"));
		}

		StartDate.setBackground(BACKGROUND_COLOR);
		StartDate.setForeground((FOREGROUND_COLOR));
		StartDate.setSelectedTextColor(Color.WHITE);
		StartDate.setBorder(BorderFactory.createBevelBorder(1));
		// Gift cards leave the start date without listeners, locked and grey.
		if (!giftCard) {
			StartDate.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					StartDateMouseClicked(evt);
				}
			});

			StartDate.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {
					StartDate.setNextFocusableComponent(issueNumber);
				}

			});

			StartDate.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent kevt) {
					if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
						issueNumber.requestFocusInWindow();
					}
				}
			});

		} else {
			StartDate.setEnabled(false);
			StartDate.setEditable(false);
			StartDate.setBackground(BACKGROUND_COLOR_1);
		}

		jLabel7.setText(MessageResource.getMessage("address2", "Address2:"));

		Address2.setBackground(BACKGROUND_COLOR_1);
		Address2.setForeground((FOREGROUND_COLOR));
		Address2.setSelectedTextColor(Color.WHITE);
		Address2.setBorder(BorderFactory.createBevelBorder(1));
		if (!(txnType == 20)) {
			Address2.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					if (!((avsRule == 1) || (avsRule == 4))) {
						Address2MouseClicked(evt);
					}
				}
			});

			Address2.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {
					Address2.setNextFocusableComponent(Zipcode);
				}

			});

			Address2.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent kevt) {
					if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
						Zipcode.requestFocusInWindow();
					}
				}
			});

		} else {
			Address2.setEnabled(false);
			Address2.setEditable(false);
		}

		jLabel8.setText(MessageResource.getMessage("issueNo", "Issue No:"));

		issueNumber.setBackground(BACKGROUND_COLOR);
		issueNumber.setForeground((FOREGROUND_COLOR));
		issueNumber.setSelectedTextColor(Color.WHITE);
		issueNumber.setBorder(BorderFactory.createBevelBorder(1));
		if (!giftCard) {
			issueNumber.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					issueNumberMouseClicked(evt);
				}
			});

			issueNumber.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {
					// The issue number's next focus depends on whether the CVV is enabled at the
					// moment focus arrives.
					if (Cvv.isEnabled()) {
						issueNumber.setNextFocusableComponent(Cvv);
					} else {
						issueNumber.setNextFocusableComponent(cmdAccept);
					}
				}

			});

			issueNumber.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent kevt) {
					if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
						if (Cvv.isEnabled()) {
							Cvv.requestFocusInWindow();
						} else {
							cmdAccept.requestFocusInWindow();
						}
					}
				}
			});

		} else {
			issueNumber.setEnabled(false);
			issueNumber.setEditable(false);
			issueNumber.setBackground(BACKGROUND_COLOR_1);
		}

		jLabel9.setText(MessageResource.getMessage("zipCode", "Zip Code"));

		Zipcode.setBackground(BACKGROUND_COLOR_1);
		Zipcode.setForeground((FOREGROUND_COLOR));
		Zipcode.setSelectedTextColor(Color.WHITE);
		Zipcode.setBorder(BorderFactory.createBevelBorder(1));
		if (!(txnType == 20)) {
			Zipcode.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					// Rules 4 and 2 open no keyboard for the zip code, since both leave Zipcode
					// locked.
					if (!((avsRule == 4) || (avsRule == 2))) {
						ZipcodeMouseClicked(evt);
					}
				}
			});

			Zipcode.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent fevt) {
					Zipcode.setNextFocusableComponent(cmdAccept);
				}

			});

			Zipcode.addKeyListener(new java.awt.event.KeyAdapter() {

				public void keyPressed(KeyEvent kevt) {
					if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
						cmdAccept.requestFocusInWindow();
					}
				}
			});

		} else {
			Zipcode.setEnabled(false);
			Zipcode.setEditable(false);
		}

		// The first letter of the OK caption becomes the mnemonic. When LANGUAGE is non-empty and
		// the caption is longer than one letter, that letter is shown bold and underlined in HTML:
		// OK gives mnemonic O and an underlined O followed by K.
		char firstok = ' ';
		String remainok = null;
		String okButtonText = MessageResource.getMessage("ok", "OK");
		firstok = okButtonText.charAt(0);
		remainok = okButtonText.substring(1, okButtonText.length());
		if (LANGUAGE != null && (!LANGUAGE.equals(""))) {
			if (!remainok.equals("")) {
				cmdAccept.setText("<html><b><u>" + firstok + "</u></b>"
						+ remainok + "</html>");
				cmdAccept.setMnemonic(firstok);
			}
		}
		// The OK mnemonic is set in every case, while the Cancel mnemonic below is set only when
		// LANGUAGE is non-empty.
		cmdAccept.setMnemonic(firstok);
		cmdAccept.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdAcceptActionPerformed(evt);
			}
		});

		char firstcancel = ' ';
		String remaincancel = null;
		String cancelButtonText = MessageResource.getMessage("cancel", "Cancel");
		firstcancel = cancelButtonText.charAt(0);
		remaincancel = cancelButtonText.substring(1, cancelButtonText.length());
		// Cancel gets its underlined first letter and mnemonic only when LANGUAGE is set and
		// non-empty.
		if (LANGUAGE != null) {

			if (!LANGUAGE.equals("")) {
				cmdDecline.setText("<html><b><u>" + firstcancel + "</u></b>"
						+ remaincancel + "</html>");
				cmdDecline.setMnemonic(firstcancel);
			}

		}
		cmdDecline.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdDeclineActionPerformed(evt);
			}
		});

		cardNumber.requestFocus();

		// The high-resolution layout places everything in fixed positions on a 1150 by 800 panel
		// and uses the HD logo.
		if (ShowEVTWindow.IS_HIGH_RESOLUTION) {

			jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					25, 30, -1, 60));

			jLabel1.setFont(new Font(ShowEVTWindow.FONT, Font.BOLD, 25));

			jPanel1.add(AVSDetailsFlag,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 70,
							450, 30));

			jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					25, 135, 250, 75));
			jPanel1.add(cardNumber,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 125,
							480, 80));

			jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					790, 135, 100, 75));
			jPanel1.add(Cvv, new org.netbeans.lib.awtextra.AbsoluteConstraints(890,
					125, 210, 80));

			jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					25, 255, -1, 75));
			jPanel1.add(expiryDate,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 240,
							150, 80));

			jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					550, 255, 250, 75));
			jPanel1.add(Address1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(725, 240,
							375, 80));

			jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					25, 365, 350, 75));
			jPanel1.add(StartDate,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 350,
							150, 80));

			jPanel1.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					550, 365, 250, 75));
			jPanel1.add(Address2,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(725, 350,
							375, 80));

			jPanel1.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					25, 475, 250, 75));
			jPanel1.add(issueNumber,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 460,
							100, 80));

			jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					550, 475, 250, 75));
			jPanel1.add(Zipcode,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(725, 460,
							375, 80));

			jLabel10.setIcon(new ImageIcon(melviroHome
					+ "/images/emboss_logo_small_hd.JPG"));
			jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					25, 725, -1, -1));

			jPanel1.add(cmdAccept, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					300, 625, 250, 80));

			jPanel1.add(cmdDecline, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					620, 625, 250, 80));

			jLabel10.setBorder(BorderFactory.createBevelBorder(1));
			getContentPane().add(jPanel1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0,
							1150, 800));
		} else {
			// The standard layout uses a 480 by 370 panel with smaller fixed positions.
			jLabel2.setPreferredSize(new java.awt.Dimension(50, 35));
			jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					10, 5, 350, 20));

			// The AVS checkbox and card number label are added only when an OS name is known. The
			// Win prefix uses a narrower checkbox than other systems.
			if (osName != null) {
				if (osName.length() > 0) {
					String osPrefix = osName.substring(0, 3);
					if ((osPrefix != null) && (osPrefix.equals("Win"))) {
						jPanel1.add(AVSDetailsFlag,
								new org.netbeans.lib.awtextra.AbsoluteConstraints(
										240, 35, 210, -1));
						jPanel1.add(jLabel2,
								new org.netbeans.lib.awtextra.AbsoluteConstraints(
										20, 70, 112, 28));
					} else {
						jPanel1.add(AVSDetailsFlag,
								new org.netbeans.lib.awtextra.AbsoluteConstraints(
										200, 35, 300, -1));
						jPanel1.add(jLabel2,
								new org.netbeans.lib.awtextra.AbsoluteConstraints(
										10, 70, 100, 28));
					}
				}
			}

			jPanel1.add(cardNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					125, 70, 175, 28));

			jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					320, 70, 30, 28));
			jPanel1.add(Cvv, new org.netbeans.lib.awtextra.AbsoluteConstraints(380,
					70, 70, 28));

			jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					20, 120, 112, 28));
			jPanel1.add(expiryDate,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 120,
							85, 28));

			jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					225, 120, 74, 28));
			jPanel1.add(Address1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 120,
							150, 28));

			jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					20, 165, 115, 28));
			jPanel1.add(StartDate,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 165,
							85, 28));

			jPanel1.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					225, 165, 74, 28));
			jPanel1.add(Address2,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 165,
							150, 28));

			jPanel1.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					20, 210, 64, 28));
			jPanel1.add(issueNumber,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 210,
							40, 28));

			jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					225, 210, 74, 28));
			jPanel1.add(Zipcode,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 210,
							150, 28));

			jLabel10.setIcon(new ImageIcon(melviroHome
					+ "/images/emboss_logo_small.JPG"));
			jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					25, 335, -1, -1));

			jPanel1.add(cmdAccept, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					180, 300, 112, 45));
			jPanel1.add(cmdDecline, new org.netbeans.lib.awtextra.AbsoluteConstraints(
					330, 300, 112, 45));

			getContentPane().add(jPanel1,
					new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0,
							480, 370));
		}

		// Undecorated and on-top are applied again after layout. pack then sizes the window to the
		// absolute layout's preferred size.
		setUndecorated(true);
		setAlwaysOnTop(true);
		cardNumber.requestFocusInWindow();
		pack();
	}

	/**
	 * use for setting the expiration date of the card
	 * 
	 * @param expDate
	 *            expiration date of the card
	 */
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	/**
	 * use for getting the expiration date of the card
	 * 
	 * @return expiration date of the card
	 */
	public String getExpDate() {
		return expDate;
	}

	/**
	 * use for setting the start date of the card
	 * 
	 * @param startDate
	 *            start date of the card
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * use for getting the start date of the card
	 * 
	 * @return start date of the card
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * Used in place of the typed card number when setEventLisDisable is true.
	 */
	public void setCardNumberString(String number) {
		cardNumberString = number;

	}

	public String getCardNumberString() {
		return cardNumberString;
	}

	/**
	 * Accept checks this value as MMYY and swaps it into getExpDate, but it copies this value as
	 * supplied into the card data string.
	 */
	public void setExpiryDateString(String date) {
		expiryDateString = date;

	}

	public String getExpiryDateString() {
		return expiryDateString;
	}

	/**
	 * Read by Accept only when setEventLisDisable is true.
	 */
	public void setCvvString(String cvv) {
		CvvString = cvv;

	}

	public String getCvvString() {
		return CvvString;
	}

	/**
	 * With flag true, records real text: a null entry takes the whole value, otherwise the last
	 * character is appended unless it is an asterisk. With flag false, the field is rewritten as
	 * one asterisk per character. Example: real value 41, the field shows two asterisks, and the
	 * user types 1. The field then holds two asterisks and 1, and the real value becomes 411.
	 * checkEvent then rewrites the field to three asterisks, whose last character adds nothing.
	 */
	private void setMaskedNumber(String value, String name, JTextField field,
			boolean flag) {
		if (flag) {
			// Called with flag true only from insert events, so the text holds at least one
			// character here.
			char lastChar = value.charAt(value.length() - 1);
			if (maskValue.get(name) == null) {
				maskValue.put(name, value);
			} else {
				if (!Character.toString(lastChar).equals("*")) {
					maskValue.put(name, maskValue.get(name) + lastChar);
				}

			}
		} else {
			String tempString = "";
			for (int i = 0; i < value.length(); i++) {
				tempString += "*";
			}
			field.setText(tempString);
		}
	}

	/**
	 * Empties the shared map and seeds the card number, expiry and CVV keys with empty strings.
	 * Other keys, such as values stored by pop-ups, are dropped.
	 */
	private void resetVariable() {
		maskValue.clear();
		maskValue.put(CARD_NUMBER, "");
		maskValue.put(EXPIRY_DATE, "");
		maskValue.put(CVV, "");

	}

	/**
	 * Backspace keeps the first len characters of the real value, where len is the visible length
	 * after the deletion: real value 4111 with three asterisks left becomes 411, and an empty
	 * field empties it. Other keys wait 100 ms and then mask the field unless it is empty.
	 */
	private void checkEvent(JTextField field, String keyName, int keyValue) {

		if (keyValue == KeyEvent.VK_BACK_SPACE) {

			int len = field.getText().length();

			if (len > 0)
				maskValue.put(keyName,
						maskValue.get(keyName).substring(0, len));
			else
				maskValue.put(keyName, "");
		} else {

			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}

			if (field.getText().length() != 0)
				setMaskedNumber(field.getText(), keyName, field, false);
		}

	}

	/**
	 * Use for getting value(event) when click on cmdAccept button
	 * 
	 * @param evt
	 *            event to occur for cmdAccept button
	 */
	private void cmdAcceptActionPerformed(java.awt.event.ActionEvent evt) {
		// Runs the checks in order and returns at the first failure, leaving the dialog open: card
		// number, expiry, non-iPPCNP mandatory AVS, iPPCNP AVS and start date. It then builds the
		// card data string, restores the real text in the fields, sets accepted and hides. An
		// exception is printed and ends the method.
		try {

			String cNumber = "";
			// The card number comes from the map for typed entry, or from setCardNumberString when
			// listeners are disabled. A missing map entry counts as empty.
			if (!setEventLisDisable) {
				cNumber = maskValue.get(CARD_NUMBER);

				if (cNumber == null)
					cNumber = "";
			} else {
				cNumber = getCardNumberString().trim();
			}

			// Needs 12 to 19 characters, then digits only. A 16-digit number passes; an 11-digit
			// one is rejected, and the field and its real value are cleared.
			if ((cNumber.length() < 12) || (cNumber.length() > 19)) {

				JOptionPane.showMessageDialog(
						this,
						MessageResource
								.getMessage("provideCardNumberBetweenDigits",
										"Please provide card number between 12 to 19 digits."),
						"YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
				maskValue.put(CARD_NUMBER, "");
				cardNumber.setText("");
				cardNumber.requestFocus();
				return;
			} else {

				for (int i = 0; i < cNumber.length(); i++) {

					char ch = cNumber.charAt(i);
					if ((ch == '0') || (ch == '1') || (ch == '2') || (ch == '3')
							|| (ch == '4') || (ch == '5') || (ch == '6')
							|| (ch == '7') || (ch == '8') || (ch == '9')) {
						// do nothing

					} else {

						JOptionPane
								.showMessageDialog(
										this,
										MessageResource
												.getMessage(
														"provideOnlyDigitsInCardNo",
														"Please provide only digits in card number."),
										"YESEFTInterface",
										JOptionPane.INFORMATION_MESSAGE);
						maskValue.put(CARD_NUMBER, "");
						cardNumber.setText("");
						cardNumber.requestFocus();
						return;

					}

				}

			}

			// With listeners disabled, the length test reads the visible expiry field; otherwise
			// it reads the real value in the map. Both require exactly four characters.
			if (expiryDate.getText().trim().length() != 4
					&& setEventLisDisable) {

				JOptionPane
						.showMessageDialog(
								this,
								MessageResource
										.getMessage(
												"provideMini4DigitsExpDate",
												"Please provide minimum 4 digits expiry date."),
								"YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (maskValue.get(EXPIRY_DATE).trim().length() != 4
					&& !setEventLisDisable) {

				JOptionPane
						.showMessageDialog(
								this,
								MessageResource
										.getMessage(
												"provideMini4DigitsExpDate",
												"Please provide minimum 4 digits expiry date."),
								"YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
				maskValue.put(EXPIRY_DATE, "");
				expiryDate.setText("");
				expiryDate.requestFocus();
				return;
			}

			String value = "";
			if (!setEventLisDisable) {
				value = maskValue.get(EXPIRY_DATE);
			} else {
				value = getExpiryDateString().trim();
			}

			// A space anywhere in the expiry is rejected before the digit loop, which rejects any
			// other non-digit.
			if (value.lastIndexOf(" ") != -1) {
				JOptionPane.showMessageDialog(
						this,
						MessageResource
								.getMessage(
										"NotProvideSpaceInExpDate",
										"Please do not provide any space in expiry date."),
						"YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
				maskValue.put(EXPIRY_DATE, "");
				expiryDate.setText("");
				expiryDate.requestFocus();
				return;
			}

			for (int i = 0; i < value.length(); i++) {

				char ch = value.charAt(i);
				if ((ch == '0') || (ch == '1') || (ch == '2') || (ch == '3')
						|| (ch == '4') || (ch == '5') || (ch == '6')
						|| (ch == '7') || (ch == '8') || (ch == '9'))
				// do nothing

				{
				} else {

					JOptionPane.showMessageDialog(this,
							MessageResource.getMessage(
									"giveOnlyDigitsInExpDate",
									"Please give only digits in expiry date"),
							"YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
					maskValue.put(EXPIRY_DATE, "");
					expiryDate.setText("");
					expiryDate.requestFocus();
					return;

				}

			}

			String value1 = "";
			if (!setEventLisDisable) {
				value1 = maskValue.get(EXPIRY_DATE);
			} else {
				value1 = getExpiryDateString().trim();
			}

			// Swaps MMYY into YYMM: 0926 gives part1 09 and part2 26, stored as 2609.
			String part1 = value1.substring(0, 2);
			String part2 = value1.substring(2, 4);

			String finalVal = part2 + part1;

			setExpDate(finalVal);

			// Outside iPPCNP, mandatory AVS blocks Accept until CVV and zip are both present,
			// unless XPIInterfaceCardReader is set. The message-port path only sends an
			// instruction. The message-box path also restarts the timer when isAttemptAllowed is
			// false.
			if (!isRefund && avsDetailsMandatory && !iPPCNP) {
				if (!XPIInterfaceCardReader) {
					if (Cvv.getText().trim().equals("")
							|| Zipcode.getText().trim().equals("")) {

						if (messagePort == true) {
							view.setInstruction("enterAddressVerificationDetails \n ClearInstruction");
							return;
						} else {
							JOptionPane
									.showMessageDialog(
											this,
											MessageResource
													.getMessage(
															"enterAddressVerificationDetails",
															"Please enter address verification details."),
											"YESEFTInterface",
											JOptionPane.INFORMATION_MESSAGE);
							if (guiTimeOut.isAttemptAllowed() == false) {
								guiTimeOut
										.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
							}
							return;
						}
					}
				}

				// The CVV is read from the map for typed entry, or from setCvvString when
				// listeners are disabled.
				String cvvVal = "";
				if (!setEventLisDisable) {
					cvvVal = maskValue.get(CVV);
				} else {
					cvvVal = getCvvString().trim();
				}

				if (!XPIInterfaceCardReader) {
					// The CVV must have 3 or 4 characters, contain no space and be all digits.
					// Each failure clears both the field and its real value.
					if (cvvVal.length() != 3 && cvvVal.length() != 4) {
						JOptionPane.showMessageDialog(this, MessageResource
								.getMessage("provideCVV3To4Digits",
										"Please provide CVV 3 to 4 digits."),
								"YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
						maskValue.put(CVV, "");
						Cvv.setText("");
						Cvv.requestFocus();
						return;
					} else {
						if (cvvVal.lastIndexOf(" ") != -1) {
							JOptionPane
									.showMessageDialog(
											this,
											MessageResource
													.getMessage(
															"notProvideAnySpaceInCVVDetail",
															"Please do not provide any space in CVV detail."),
											"YESEFTInterface",
											JOptionPane.INFORMATION_MESSAGE);
							maskValue.put(CVV, "");
							Cvv.setText("");
							Cvv.requestFocus();
							return;
						}

						for (int i = 0; i < cvvVal.length(); i++) {
							char ch = cvvVal.charAt(i);
							if ((ch == '0') || (ch == '1') || (ch == '2')
									|| (ch == '3') || (ch == '4') || (ch == '5')
									|| (ch == '6') || (ch == '7') || (ch == '8')
									|| (ch == '9')) {
								// do nothing
							} else {
								JOptionPane
										.showMessageDialog(
												this,
												MessageResource
														.getMessage(
																"enterOnlyDigitsInCVVDetail",
																"Please enter only digits in CVV detail."),
												"YESEFTInterface",
												JOptionPane.INFORMATION_MESSAGE);
								maskValue.put(CVV, "");
								Cvv.setText("");
								Cvv.requestFocus();
								return;
							}
						}
					}

				}
				// Validate special characters
				if (!messagePort) {
					// validateSpecialCharacter shows its own message and may restart the timer.
					// Here only the focus moves to the failing field.
					if (!validateSpecialCharacter(Address1.getText().trim())) {
						Address1.requestFocus();
						return;
					}
					if (!validateSpecialCharacter(Address2.getText().trim())) {
						Address2.requestFocus();
						return;
					}
					if (!validateSpecialCharacter(Zipcode.getText().trim())) {
						Zipcode.requestFocus();
						return;
					}

				}
			}

			// Dynamic AVS
			if (iPPCNP) {
				// Both CVV flags are reset on each attempt, so flags from an Accept rejected
				// earlier do not carry over.
				cvvNotEntered = false;
				cvvInvalid = false;

				// Dynamic AVS applies when AVS is not mandatory and no rule is in use, but the
				// operator ticked the box. At least one of CVV, zip, Address1 and Address2 must be
				// filled.
				if (!avsDetailsMandatory && !useAVS && dynamicAvsSelected) {

					if (Cvv.getText().trim().equals("")
							&& Zipcode.getText().trim().equals("")
							&& Address1.getText().trim().equals("")
							&& Address2.getText().trim().equals("")) {

						if (messagePort == true) {
							view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
							return;
						} else {
							JOptionPane
									.showMessageDialog(
											this,
											MessageResource
													.getMessage(
															"plsentraddressverificationdetails",
															"Please enter address verification details."),
											"YESEFTInterface",
											JOptionPane.INFORMATION_MESSAGE);
							if (guiTimeOut.isAttemptAllowed() == false) {
								guiTimeOut
										.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
							}
							return;
						}

					}

					// Validate special characters
					if (!messagePort) {
						// Address and zip text is checked for special characters even when only
						// the CVV was filled. Empty strings pass.
						if (!validateSpecialCharacter(Address1.getText().trim())) {
							Address1.requestFocus();
							return;
						}
						if (!validateSpecialCharacter(Address2.getText().trim())) {
							Address2.requestFocus();
							return;
						}
						if (!validateSpecialCharacter(Zipcode.getText().trim())) {
							Zipcode.requestFocus();
							return;
						}

					}

					// A typed CVV is checked against the card's issuer: the issuerCodeForAMEX code
					// needs four digits and any other code three. A three-digit CVV on that issuer
					// sets cvvInvalid, which does not block Accept but clears accepted after the
					// dialog hides.
					if (Cvv.getText() != null
							&& !(Cvv.getText().trim().equals(""))) {
						String issuercode = "";
						String cvvVal = "";
						if (!setEventLisDisable) {
							issuercode = getIssuerCode(maskValue.get(CARD_NUMBER)
									.trim());
							cvvVal = maskValue.get(CVV);
						} else {
							issuercode = getIssuerCode(getCardNumberString()
									.trim());
							cvvVal = getCvvString().trim();
						}
						if (issuercode.equals(issuerCodeForAMEX)) {
							if (cvvVal.length() != 4) {
								cvvInvalid = true;

							}
						} else {
							if (cvvVal.length() != 3) {
								cvvInvalid = true;

							}
						}
					}

				} else if (!isRefund && avsDetailsMandatory && !useAVS) {
					// Mandatory without a rule: a blank CVV is only recorded. The address still
					// blocks Accept if all three fields are blank, if Address1 is blank, or if the
					// zip is blank, each with its own prompt.
					if (Cvv.getText().trim().equals(""))
						cvvNotEntered = true;

					if (Zipcode.getText().trim().equals("")
							&& Address1.getText().trim().equals("")
							&& Address2.getText().trim().equals("")) {
						if (messagePort == true) {
							view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
							return;
						} else {
							JOptionPane
									.showMessageDialog(
											this,
											MessageResource
													.getMessage(
															"plsentraddressverificationdetails",
															"Please enter address verification details."),
											"YESEFTInterface",
											JOptionPane.INFORMATION_MESSAGE);
							if (guiTimeOut.isAttemptAllowed() == false) {
								guiTimeOut
										.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
							}
							return;
						}

					} else if (Address1.getText().trim().equals("")) {

						if (messagePort == true) {
							view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
							return;
						} else {
							JOptionPane
									.showMessageDialog(
											this,
											MessageResource
													.getMessage(
															"plsentraddressverificationdetails",
															"Please enter address verification details."),
											"YESEFTInterface",
											JOptionPane.INFORMATION_MESSAGE);
							if (guiTimeOut.isAttemptAllowed() == false) {
								guiTimeOut
										.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
							}
							return;
						}

					} else if (Zipcode.getText().trim().equals("")) {
						if (messagePort == true) {
							view.setInstruction("enterzipcodeverification \n ClearInstruction");
							return;
						} else {
							JOptionPane
									.showMessageDialog(
											this,
											MessageResource
													.getMessage(
															"enterzipcodeverification",
															"Please enter zip code verification details."),
											"YESEFTInterface",
											JOptionPane.INFORMATION_MESSAGE);
							if (guiTimeOut.isAttemptAllowed() == false) {
								guiTimeOut
										.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
							}
							return;
						}
					}
					// The length check also runs for a blank CVV, whose length 0 sets cvvInvalid.
					// The post-hide step then shows only the not-entered message.
					String issuercode = "";
					String cvvVal = "";
					if (!setEventLisDisable) {
						issuercode = getIssuerCode(maskValue.get(CARD_NUMBER).trim());
						cvvVal = maskValue.get(CVV);
					} else {
						issuercode = getIssuerCode(getCardNumberString().trim());
						cvvVal = getCvvString().trim();
					}
					if (issuercode.equals(issuerCodeForAMEX)) {
						if (cvvVal.length() != 4) {
							cvvInvalid = true;

						}
					} else {
						if (cvvVal.length() != 3) {
							cvvInvalid = true;

						}
					}

					// Validate special characters
					if (!messagePort) {
						if (!validateSpecialCharacter(Address1.getText().trim())) {
							Address1.requestFocus();
							return;
						}
						if (!validateSpecialCharacter(Address2.getText().trim())) {
							Address2.requestFocus();
							return;
						}
						if (!validateSpecialCharacter(Zipcode.getText().trim())) {
							Zipcode.requestFocus();
							return;
						}

					}

				} else if (!isRefund && avsDetailsMandatory && useAVS) {

					// Rules 0, 3 and 5 record a blank CVV, check the address, and then apply the
					// issuer length check below.
					if (avsRule == 0 || avsRule == 3 || avsRule == 5) {

						if (avsRule == 0 || avsRule == 5) {
							if (Cvv.getText().trim().equals(""))
								cvvNotEntered = true;

							// && binds tighter than ||, so rules 0 and 5 prompt when the zip is
							// blank or both address lines are blank. A filled zip, blank Address1
							// and filled Address2 passes.
							if (Zipcode.getText().trim().equals("")
									|| Address1.getText().trim().equals("")
									&& Address2.getText().trim().equals("")) {

								if (messagePort == true) {
									view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
									return;
								} else {
									JOptionPane
											.showMessageDialog(
													this,
													MessageResource
															.getMessage(
																	"plsentraddressverificationdetails",
																	"Please enter address verification details."),
													"YESEFTInterface",
													JOptionPane.INFORMATION_MESSAGE);
									if (guiTimeOut.isAttemptAllowed() == false) {
										guiTimeOut
												.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
									}
									return;
								}
							}

							if (!messagePort) {
								if (!validateSpecialCharacter(Address1
										.getText().trim())) {
									Address1.requestFocus();
									return;
								}
								if (!validateSpecialCharacter(Address2
										.getText().trim())) {
									Address2.requestFocus();
									return;
								}
								if (!validateSpecialCharacter(Zipcode.getText()
										.trim())) {
									Zipcode.requestFocus();
									return;
								}

							}

						} else {
							if (Cvv.getText().trim().equals(""))
								cvvNotEntered = true;

							// Rule 3 prompts only when the zip and both address lines are all
							// blank.
							if (Zipcode.getText().trim().equals("")
									&& Address1.getText().trim().equals("")
									&& Address2.getText().trim().equals("")) {

								if (messagePort == true) {
									view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
									return;
								} else {
									JOptionPane
											.showMessageDialog(
													this,
													MessageResource
															.getMessage(
																	"plsentraddressverificationdetails",
																	"Please enter address verification details."),
													"YESEFTInterface",
													JOptionPane.INFORMATION_MESSAGE);
									if (guiTimeOut.isAttemptAllowed() == false) {
										guiTimeOut
												.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
									}
									return;
								}
							}

							if (!messagePort) {
								if (!validateSpecialCharacter(Address1
										.getText().trim())) {
									Address1.requestFocus();
									return;
								}
								if (!validateSpecialCharacter(Address2
										.getText().trim())) {
									Address2.requestFocus();
									return;
								}
								if (!validateSpecialCharacter(Zipcode.getText()
										.trim())) {
									Zipcode.requestFocus();
									return;
								}

							}
						}
						String issuercode = "";
						String cvvVal = "";
						if (!setEventLisDisable) {
							issuercode = getIssuerCode(maskValue.get(CARD_NUMBER)
									.trim());
							cvvVal = maskValue.get(CVV);
						} else {
							issuercode = getIssuerCode(getCardNumberString()
									.trim());
							cvvVal = getCvvString().trim();
						}
						if (issuercode.equals(issuerCodeForAMEX)) {
							if (cvvVal.length() != 4) {
								cvvInvalid = true;

							}
						} else {
							if (cvvVal.length() != 3) {
								cvvInvalid = true;

							}
						}

					}
					// Rule 1 requires only the zip code. The address lines are read-only under
					// this rule, as set in enableAVSByRule.
					if (avsRule == 1) {

						// Rule 1 records a blank CVV and requires only the zip. A filled zip is
						// checked for special characters unless messagePort is set.
						if (Cvv.getText().trim().equals(""))
							cvvNotEntered = true;

						if (Zipcode.getText().trim().equals("")) {

							if (messagePort == true) {
								view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
								return;
							} else {
								JOptionPane
										.showMessageDialog(
												this,
												MessageResource
														.getMessage(
																"plsentraddressverificationdetails",
																"Please enter address verification details."),
												"YESEFTInterface",
												JOptionPane.INFORMATION_MESSAGE);
								if (guiTimeOut.isAttemptAllowed() == false) {
									guiTimeOut
											.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
								}
								return;
							}
						} else if (!messagePort) {
							if (!validateSpecialCharacter(Zipcode.getText()
									.trim())) {
								Zipcode.requestFocus();
								return;
							}

						}

					}

					// Rule 2 requires at least one address line. Both lines are checked for
					// special characters unless messagePort is set; the zip is not checked.
					if (avsRule == 2) {
						if (Cvv.getText().trim().equals(""))
							cvvNotEntered = true;

						if (Address1.getText().trim().equals("")
								&& Address2.getText().trim().equals("")) {

							if (messagePort == true) {
								view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
								return;
							} else {
								JOptionPane
										.showMessageDialog(
												this,
												MessageResource
														.getMessage(
																"plsentraddressverificationdetails",
																"Please enter address verification details."),
												"YESEFTInterface",
												JOptionPane.INFORMATION_MESSAGE);
								if (guiTimeOut.isAttemptAllowed() == false) {
									guiTimeOut
											.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
								}
								return;
							}
						} else {
							if (!messagePort) {
								if (!validateSpecialCharacter(Address1
										.getText().trim())) {
									Address1.requestFocus();
									return;
								}
								if (!validateSpecialCharacter(Address2
										.getText().trim())) {
									Address2.requestFocus();
									return;
								}

							}

						}
					}

					// Rule 4 needs no address data. It only records a blank CVV before the length
					// check below.
					if (avsRule == 4) {
						if (Cvv.getText().trim().equals("")) {
							cvvNotEntered = true;
						}
					}

					// Rules 1, 2 and 4, and any other rule value, get the issuer length check
					// here. Rules 0, 3 and 5 had it above.
					if (avsRule != 5 && avsRule != 0 && avsRule != 3) {
						String issuercode = "";
						String cvvVal = "";
						if (!setEventLisDisable) {
							issuercode = getIssuerCode(maskValue.get(CARD_NUMBER)
									.trim());
							cvvVal = maskValue.get(CVV);
						} else {
							issuercode = getIssuerCode(getCardNumberString()
									.trim());
							cvvVal = getCvvString().trim();
						}
						if (issuercode.equals(issuerCodeForAMEX)) {
							if (cvvVal.length() != 4) {
								cvvInvalid = true;

							}
						} else {
							if (cvvVal.length() != 3) {
								cvvInvalid = true;

							}
						}
					}
				} else if (!isRefund && !avsDetailsMandatory && useAVS) {

					// Optional AVS with a rule in use only checks the address and zip text for
					// special characters.
					if (!messagePort) {
						if (!validateSpecialCharacter(Address1.getText().trim())) {
							Address1.requestFocus();
							return;
						}
						if (!validateSpecialCharacter(Address2.getText().trim())) {
							Address2.requestFocus();
							return;
						}
						if (!validateSpecialCharacter(Zipcode.getText().trim())) {
							Zipcode.requestFocus();
							return;
						}

					}

				} else if (!isRefund && !avsDetailsMandatory && useAVS
						&& !messagePort) {
					if (!validateSpecialCharacter(Address1.getText().trim())) {
						Address1.requestFocus();
						return;
					}
					if (!validateSpecialCharacter(Address2.getText().trim())) {
						Address2.requestFocus();
						return;
					}
					if (!validateSpecialCharacter(Zipcode.getText().trim())) {
						Zipcode.requestFocus();
						return;
					}

				}
			}

			// An entered start date must be exactly four digits. It is stored as YYMM, so 0322
			// becomes 2203; a blank start date is skipped.
			if (!StartDate.getText().trim().equals("")
					&& StartDate.getText() != null) {

				String sDate = StartDate.getText().trim();
				if (sDate.length() != 4) {
					if (messagePort == true) {
						view.setInstruction("enterStartDateExactly4DigitsOrLeaveItBlank \n ClearInstruction");
						return;
					} else {
						JOptionPane
								.showMessageDialog(
										this,
										MessageResource
												.getMessage(
														"enterStartDateExactly4DigitsOrLeaveItBlank",
														"Please enter start date exactly 4 digits or leave it blank."),
										"YESEFTInterface",
										JOptionPane.INFORMATION_MESSAGE);

						return;
					}

				} else if (sDate.lastIndexOf(" ") != -1) {

					// Under messagePort a space only sends the instruction. The digit loop below
					// then rejects the space and returns.
					if (messagePort == false) {
						JOptionPane
								.showMessageDialog(
										this,
										MessageResource
												.getMessage(
														"enterStartDateExactly4DigitsOrLeaveItBlank",
														"Please enter start date exactly 4 digits or leave it blank."),
										"YESEFTInterface",
										JOptionPane.INFORMATION_MESSAGE);
						return;
					} else {
						view.setInstruction("enterStartDateExactly4DigitsOrLeaveItBlank \n ClearInstruction");

					}
				}
				for (int i = 0; i < sDate.length(); i++) {

					char ch = sDate.charAt(i);
					if ((ch == '0') || (ch == '1') || (ch == '2') || (ch == '3')
							|| (ch == '4') || (ch == '5') || (ch == '6')
							|| (ch == '7') || (ch == '8') || (ch == '9'))
					// do nothing

					{
					} else {

						if (messagePort == true) {
							view.setInstruction("giveOnlyDigitsInStartDate \n ClearInstruction");
							return;
						} else {
							JOptionPane
									.showMessageDialog(this,
											MessageResource.getMessage(
													"giveOnlyDigitsInStartDate",
													"Please give only digits in start date"),
													"YESEFTInterface",
													JOptionPane.INFORMATION_MESSAGE);
							return;
						}

					}

				}

				// Same MMYY to YYMM swap as the expiry.
				String part11 = sDate.substring(0, 2);
				String part21 = sDate.substring(2, 4);

				String finalVal1 = part21 + part11;

				setStartDate(finalVal1);
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyMM");

			String cardDetails_g = "";
			// The two modes differ in the expiry they copy: the map path uses the YYMM value from
			// getExpDate, the other path the expiry string as supplied. With number
			// 4111111111111111 and entry 0926, the map path gives character 31, the number,
			// character 31 and 2609.
			if (!setEventLisDisable) {
				cardDetails_g = (char) (31) + maskValue.get(CARD_NUMBER).trim()
						+ (char) (31) + getExpDate();
			} else {
				cardDetails_g = (char) (31) + getCardNumberString().trim()
						+ (char) (31) + getExpiryDateString().trim();
			}
			// The issue number is appended as shown in the field, without trimming.
			if (!issueNumber.getText().trim().equals("")) {
				cardDetails_g = cardDetails_g + (char) (31)
						+ issueNumber.getText();
			}
			if (!StartDate.getText().trim().equals("")) {
				cardDetails_g = cardDetails_g + (char) (31) + getStartDate();
			}

			setCardDetails(cardDetails_g);
			// The real values are written back into the public fields before the map is cleared.
			// resetVariable runs after these setText calls, whose insert events append to the map,
			// so the map ends up seeded empty.
			if (!setEventLisDisable) {
				cardNumber.setText(maskValue.get(CARD_NUMBER).trim());
				expiryDate.setText(maskValue.get(EXPIRY_DATE).trim());
				Cvv.setText(maskValue.get(CVV).trim());
				resetVariable();
			} else {
				cardNumber.setText(getCardNumberString().trim());
				expiryDate.setText(getExpiryDateString().trim());
				Cvv.setText(getCvvString().trim());

			}

			// accepted is set before hiding. Under iPPCNP the CVV flags may then turn it off again
			// and show one message, with not-entered taking precedence over invalid.
			accepted = true;
			setVisible(false);

			if (iPPCNP) {

				if (cvvNotEntered) {
					accepted = false;
					JOptionPane pane = new JOptionPane(MessageResource
							.getMessage("cvvnotenter", "CVV NOT Entered"),

							JOptionPane.INFORMATION_MESSAGE);
					javax.swing.JDialog details = pane
							.createDialog("YESEFTInterface");
					details.setAlwaysOnTop(true);
					details.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					details.setVisible(true);

				}

				if (cvvInvalid && !cvvNotEntered) {
					accepted = false;
					JOptionPane pane = new JOptionPane(MessageResource
							.getMessage("cvvinvalid", "CVV INVALID"),
							JOptionPane.INFORMATION_MESSAGE);
					javax.swing.JDialog details = pane
							.createDialog("YESEFTInterface");
					details.setAlwaysOnTop(true);
					details.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					details.setVisible(true);
				}
			}

		} catch (Exception e) {
			// Any exception, such as a missing timer or missing map entry, is only printed. The
			// dialog stays as it was at that point.
			e.printStackTrace();
		}

	}

	/**
	 * use for information based on the card details
	 * 
	 * @param cardData
	 *            information of the card (card number, expiration date and,
	 *            when given, issue number and start date)
	 */
	public void setCardDetails(String cardData) {
		// Set by Accept. The caller reads it through getCardDetails after the dialog hides.
		cardDataStr = cardData;
	}

	/**
	 * use for information based on the card details
	 * 
	 * @return information of the card (card number, expiration date and, when
	 *         given, issue number and start date)
	 */
	public String getCardDetails() {
		return cardDataStr;
	}

	/**
	 * Use for getting value(event) when click on cardNumber textbox
	 * 
	 * @param evt
	 *            event to occur for cardNumber textbox
	 */
	private void cardNumberMouseClicked(java.awt.event.MouseEvent evt) {
		// Opens the numeric pop-up titled with the card number label, with mask mode on while it
		// is shown. The pop-up is styled by look and feel or by the stored colour. Its returned
		// text is written into the field, which fires the insert listener.
		String cardNum = "";

		JDialog idg;
		idg = new JDialog();
		InputAskerForNumber.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
		InputAskerForNumber inp = new InputAskerForNumber(
				this, CARD_NUMBER);
		inp.setActiveMaskFlag(true);
		inp.setInputAskerForNumberPosition();

		// colorNotSet, set by initLookAndFeel, makes the pop-up use its own look and feel;
		// otherwise it gets the stored red, green and blue.
		if (noColor.equals("colorNotSet")) {
			inp.initLookAndFeel();
		} else {
			inp.setColor(red, green, blue);
		}

		inp.setAlwaysOnTop(this.alwaysOnTop);
		inp.setVisible(true);
		cardNum = inp.getNumberToReturn();
		int length = cardNum.length();
		cardNumber.setText(cardNum);
		inp.setActiveMaskFlag(false);

	}

	/**
	 * Use for getting value(event) when click on expiryDate textbox
	 * 
	 * @param evt
	 *            event to occur for expiryDate textbox
	 */
	private void expiryDateMouseClicked(java.awt.event.MouseEvent evt) {
		// Works like the card number pop-up, titled with the expiry label and with mask mode on.
		String expiryDt = "";

		InputAskerForNumber.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
		JDialog idg;
		idg = new JDialog();
		InputAskerForNumber inp = new InputAskerForNumber(
				this, EXPIRY_DATE);
		inp.setActiveMaskFlag(true);
		inp.setInputAskerForNumberPosition();

		if (noColor.equals("colorNotSet")) {
			inp.initLookAndFeel();
		} else {
			inp.setColor(red, green, blue);
		}

		inp.setAlwaysOnTop(this.alwaysOnTop);
		inp.setVisible(true);
		expiryDt = inp.getNumberToReturn();
		int length = expiryDt.length();
		expiryDate.setText(expiryDt);
		inp.setActiveMaskFlag(false);

	}

	/**
	 * Use for getting value(event) when click on StartDate textbox
	 * 
	 * @param evt
	 *            event to occur for StartDatetextbox
	 */
	private void StartDateMouseClicked(java.awt.event.MouseEvent evt) {
		// The start date pop-up runs without mask mode, and its result goes straight into the
		// field; start dates are not kept in maskValue.
		String startDt = "";

		JDialog idg;
		idg = new JDialog();
		InputAskerForNumber.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
		InputAskerForNumber inp = new InputAskerForNumber(
				this,
				MessageResource.getMessage("startDate",
						"Start Date"));
		inp.setInputAskerForNumberPosition();

		if (noColor.equals("colorNotSet")) {
			inp.initLookAndFeel();
		} else {
			inp.setColor(red, green, blue);
		}

		inp.setAlwaysOnTop(this.alwaysOnTop);
		inp.setVisible(true);
		startDt = inp.getNumberToReturn();
		StartDate.setText(startDt);

	}

	/**
	 * Use for getting value(event) when click on issueNumber textbox
	 * 
	 * @param evt
	 *            event to occur for issueNumber textbox
	 */
	private void issueNumberMouseClicked(java.awt.event.MouseEvent evt) {
		String issueNum = "";
		JDialog idg;
		idg = new JDialog();
		InputAskerForNumber.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
		InputAskerForNumber inp = new InputAskerForNumber(this,
				MessageResource
						.getMessage("issueNumber", "Issue Number"));
		inp.setInputAskerForNumberPosition();
		if (noColor.equals("colorNotSet")) {
			inp.initLookAndFeel();
		} else {
			inp.setColor(red, green, blue);
		}
		inp.setAlwaysOnTop(this.alwaysOnTop);
		inp.setVisible(true);
		issueNum = inp.getNumberToReturn();
		int length = issueNum.length();
		// Keeps at most two characters of the returned issue number: 123 becomes 12.
		if (length > 2) {
			issueNumber.setText(issueNum.substring(0, 2));
		} else {
			issueNumber.setText(issueNum);
		}

	}

	/**
	 * Use for getting value(event) when click on Cvv(Credit Card Verification
	 * Number) textbox
	 * 
	 * @param evt
	 *            event to occur for Cvv(Credit Card Verification Number)
	 *            textbox
	 */
	private void CvvMouseClicked(java.awt.event.MouseEvent evt) {
		// The keypad opens only while flagInitKeypad is set by ticking the AVS box. Otherwise a
		// click does nothing beyond the map reset done by the listener.
		if (flagInitKeypad) {

			JDialog idg;
			idg = new JDialog();
			InputAskerForNumber.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
			InputAskerForNumber inp = new InputAskerForNumber(this, CVV);
			inp.setActiveMaskFlag(true);
			inp.setInputAskerForNumberPosition();
			if (noColor.equals("colorNotSet")) {
				inp.initLookAndFeel();
			} else {
				inp.setColor(red, green, blue);
			}
			inp.setAlwaysOnTop(this.alwaysOnTop);
			inp.setVisible(true);
			Cvv.setText(inp.getNumberToReturn());
			inp.setActiveMaskFlag(false);

		}

	}

	/**
	 * use for color of the keyboard
	 * 
	 * @param kb
	 *            keyboard
	 */
	public void setKeyBoardColors(KeyBoard kb) {

		// Applies the stored colour as the keyboard panel background.
		kb.jPanel1.setBackground(new Color(red, green, blue));

	}

	/**
	 * Use for getting value(event) when click on Address1 textbox
	 * 
	 * @param evt
	 *            event to occur for Address1 textbox
	 */
	private void Address1MouseClicked(java.awt.event.MouseEvent evt) {
		// The keyboard opens only while flagInitKeyboard is set. Its returned text replaces
		// Address1.
		if (flagInitKeyboard) {

			JDialog idg;
			idg = new JDialog();
			KeyBoard.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
			KeyBoard kb = new KeyBoard(this,
					MessageResource.getMessage("addressLine1",
							"Address Line 1"));
			kb.setKeyBoardPosition();
			if (noColor.equals("colorNotSet")) {
				kb.initLookAndFeel();
			} else {
				setKeyBoardColors(kb);
			}

			kb.setAlwaysOnTop(alwaysOnTop);
			kb.setVisible(true);
			String addressline1 = kb.getStringToReturn();
			Address1.setText(addressline1);

		}

	}

	/**
	 * Use for getting value(event) when click on Address2 textbox
	 * 
	 * @param evt
	 *            event to occur for Address2 textbox
	 */
	private void Address2MouseClicked(java.awt.event.MouseEvent evt) {
		// Same gate and flow as Address1, filling Address2.
		if (flagInitKeyboard) {

			JDialog idg;
			idg = new JDialog();
			KeyBoard.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
			KeyBoard kb = new KeyBoard(this,
					MessageResource.getMessage("addressLine2",
							"Address Line 2"));
			kb.setKeyBoardPosition();
			if (noColor.equals("colorNotSet")) {
				kb.initLookAndFeel();
			} else {
				setKeyBoardColors(kb);
			}

			kb.setAlwaysOnTop(alwaysOnTop);
			kb.setVisible(true);
			String addressline2 = kb.getStringToReturn();
			Address2.setText(addressline2);
		}

	}

	/**
	 * Use for getting value(event) when click on Zipcode
	 * 
	 * @param evt
	 *            event to occur for Zipcode
	 */
	private void ZipcodeMouseClicked(java.awt.event.MouseEvent evt) {
		// Same gate and flow, filling Zipcode.
		if (flagInitKeyboard) {

			JDialog idg;
			idg = new JDialog();
			KeyBoard.FULLSCREEN = FrmKeyedCardDetails.FULLSCREEN;
			KeyBoard kb = new KeyBoard(this, MessageResource.getMessage(
					"zipcode", "Zip code"));
			kb.setKeyBoardPosition();
			if (noColor.equals("colorNotSet")) {
				kb.initLookAndFeel();
			} else {
				setKeyBoardColors(kb);
			}

			kb.setAlwaysOnTop(alwaysOnTop);
			kb.setVisible(true);
			String zipcode = kb.getStringToReturn();
			Zipcode.setText(zipcode);
		}
	}

	/**
	 * Use for getting value(event) when click on cmdDecline button
	 * 
	 * @param evt
	 *            event to occur for cmdDecline button
	 */
	private void cmdDeclineActionPerformed(java.awt.event.ActionEvent evt) {
		// Clears the result and the real values. The visible fields keep their masked text.
		accepted = false;
		setVisible(false);
		resetVariable();

	}

	/**
	 * Use for the selection and de-selection event occurs for AVSDetailsFlag.
	 * 
	 * @param evt
	 *            Event for the AVSDetailsFlag.
	 */

	private void AVSDetailsFlagItemStateChanged(java.awt.event.ItemEvent evt) {

		// Under iPPCNP a tick also marks dynamic AVS and, with a rule in use, applies
		// enableAVSByRule. Outside iPPCNP a tick always calls enableAVS. An untick clears both
		// pop-up flags and calls disableAVS in either case.
		if (iPPCNP) {

			// Ticking allows pop-up entry for the CVV and address fields. Under iPPCNP it also
			// marks dynamic AVS, and with a rule the fields follow enableAVSByRule. Unticking clears
			// and disables them.
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				flagInitKeypad = true;
				flagInitKeyboard = true;
				dynamicAvsSelected = true;

				if (useAVS) {

					enableAVSByRule();

				} else {

					enableAVS();
				}
			} else {
				flagInitKeypad = false;
				flagInitKeyboard = false;
				dynamicAvsSelected = false;
				disableAVS();
			}

		} else if (evt.getStateChange() == ItemEvent.SELECTED) {
			flagInitKeypad = true;
			flagInitKeyboard = true;
			enableAVS();
		} else {
			flagInitKeypad = false;
			flagInitKeyboard = false;
			disableAVS();
		}
	}

	/**
	 * Use for disabling or enabling various field.
	 * 
	 */
	public void enableAVS() {

		// Under iPPCNP with listeners disabled the CVV stays off. Address1, Address2 and Zipcode
		// are always turned on with the main background.
		Cvv.setBackground(BACKGROUND_COLOR);

		if (iPPCNP) {
			if (!setEventLisDisable)
				Cvv.setEnabled(true);
			else
				Cvv.setEnabled(false);
		} else {
			Cvv.setEnabled(true);
		}

		Address1.setBackground(BACKGROUND_COLOR);
		Address1.setEnabled(true);

		Address2.setBackground(BACKGROUND_COLOR);
		Address2.setEnabled(true);

		Zipcode.setBackground(BACKGROUND_COLOR);
		Zipcode.setEnabled(true);

	}

	/**
	 * Use for disabling or enabling various field.
	 * 
	 */
	public void enableAVSByRule() {

		// if avsRule is 0 then enable AVS
		if (avsRule == 0) {
			// Each rule from 0 to 5 hides and disables the checkbox. A value outside that range
			// changes nothing.
			AVSDetailsFlag.setVisible(false);
			AVSDetailsFlag.setEnabled(false);
			enableAVS();
		}
		// if avsRule is 1 then enable cvv and zipcode, sets address fields non
		// editable
		if (avsRule == 1) {
			// Rule 1 enables the address lines but leaves them read-only with their grey
			// background, so only the CVV and zip take input.
			AVSDetailsFlag.setVisible(false);
			AVSDetailsFlag.setEnabled(false);
			Cvv.setBackground(BACKGROUND_COLOR);
			Cvv.setEnabled(true);
			Address1.setEnabled(true);
			Address1.setEditable(false);
			Address2.setEnabled(true);
			Address2.setEditable(false);
			Zipcode.setBackground(BACKGROUND_COLOR);
			Zipcode.setEnabled(true);
		}
		// if avsRule is 2 enable cvv and address1,2 and disable zipcode
		if (avsRule == 2) {
			// Rule 2 enables the CVV and both address lines and locks the zip code.
			AVSDetailsFlag.setVisible(false);
			AVSDetailsFlag.setEnabled(false);
			Cvv.setBackground(BACKGROUND_COLOR);
			Cvv.setEnabled(true);

			Address1.setBackground(BACKGROUND_COLOR);
			Address1.setEnabled(true);

			Address2.setBackground(BACKGROUND_COLOR);
			Address2.setEnabled(true);

			Zipcode.setEnabled(false);
			Zipcode.setEditable(false);
		}

		// if avsRule is 3 then enable AVS
		if (avsRule == 3) {
			AVSDetailsFlag.setVisible(false);
			AVSDetailsFlag.setEnabled(false);
			enableAVS();
		}
		// if avsRule is 4 enable cvv, disable all address
		if (avsRule == 4) {
			// Rule 4 leaves only the CVV active. All address fields are locked and grey.
			AVSDetailsFlag.setVisible(false);
			AVSDetailsFlag.setEnabled(false);
			Cvv.setBackground(BACKGROUND_COLOR);
			Cvv.setEnabled(true);
			Address1.setEnabled(false);
			Address2.setEnabled(false);
			Zipcode.setEnabled(false);

			Address1.setBackground(BACKGROUND_COLOR_1);
			Address2.setBackground(BACKGROUND_COLOR_1);
			Zipcode.setBackground(BACKGROUND_COLOR_1);

			Address1.setEditable(false);
			Address2.setEditable(false);
			Zipcode.setEditable(false);

		}
		// if avsRule is 5 then enable AVS

		if (avsRule == 5) {
			AVSDetailsFlag.setVisible(false);
			AVSDetailsFlag.setEnabled(false);
			enableAVS();
		}

	}

	// Validate special characters

	public boolean validateSpecialCharacter(String param) {
		// Returns true for null or empty input. Otherwise it returns false if any listed character
		// appears and reports Invalid Input through view or a message box, restarting the timer
		// when isAttemptAllowed is false.
		boolean isValid = true;

		try {
			if (param != null && !param.equals("")) {
				// The class rejects characters such as comma, apostrophe, hash, slash and
				// parentheses, while hyphen, dot and space pass: 12 High St. is valid, but Flat #2
				// or A, B is not.
				Pattern specialChar = Pattern
						.compile("[!,':;+=?<>{}*\\|/~`#$%^&*()]");

				Matcher m = specialChar.matcher(param);
				if (!m.find()) {

					isValid = true;
				} else {

					isValid = false;
					if (messagePort == true) {
						view.setInstruction("invalidInput \n ClearInstruction");
					} else {

						JOptionPane.showMessageDialog(this, "Invalid Input",
								"YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
					}
					if (guiTimeOut.isAttemptAllowed() == false) {
						guiTimeOut
								.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
					}

				}
			}
		} catch (Exception ex) {
			// Any exception, including a missing timer, makes the input invalid without a message.
			isValid = false;
		}
		return isValid;

	}

	/**
	 * Use for disabling or enabling various field.
	 * 
	 */
	public void disableAVS() {
		// Under iPPCNP with listeners disabled, a CVV that was set from outside is kept and stays
		// enabled. Otherwise the CVV is cleared and greyed. The address fields and zip are always
		// cleared, greyed and disabled.
		if (iPPCNP) {
			if (!setEventLisDisable) {
				Cvv.setText("");
				Cvv.setBackground(BACKGROUND_COLOR_1);
				Cvv.setEnabled(false);
			} else {
				if (Cvv.getText().equals("")) {
					Cvv.setBackground(BACKGROUND_COLOR_1);
					Cvv.setEnabled(false);
				}
			}
		} else {
			Cvv.setText("");
			Cvv.setBackground(BACKGROUND_COLOR_1);
			Cvv.setEnabled(false);
		}

		Address1.setText("");
		Address1.setBackground(BACKGROUND_COLOR_1);
		Address1.setEnabled(false);

		Address2.setText("");
		Address2.setBackground(BACKGROUND_COLOR_1);
		Address2.setEnabled(false);

		Zipcode.setText("");
		Zipcode.setBackground(BACKGROUND_COLOR_1);
		Zipcode.setEnabled(false);

	}

	/**
	 * Looks up the ISSDS entry in the terminal data and finds the range matching the card number
	 * through CardUtils. It returns that range's code, or an empty string after printing any
	 * exception, which the CVV checks treat as a non-matching issuer.
	 */
	public String getIssuerCode(String cardNo) {
		String issuerCode = "";
		try {
			EFTIssuerDataSetList list = (EFTIssuerDataSetList) terminal.terminalData
					.get("ISSDS");
			EFTIssuerDataSet[] issuerDataset = list.getEFTIssuerDataSet();
			EFTIssuerDataSet rangeDetails = CardUtils.getRangeDetailsForPAN(
					cardNo, issuerDataset);
			issuerCode = rangeDetails.getCode();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return issuerCode;
	}

	/**
	 * The initializer runs before the constructor body. initComponents then overwrites the value
	 * with the real OS name, which may be null.
	 */
	public String osName = "Win";
	String nameOS = "os.name";

	public javax.swing.JButton cmdAccept;
	public javax.swing.JButton cmdDecline;

	/**
	 * Sets the AVS details timeout and starts the timer
	 * 
	 * @param cnpAvsDetailsTimeout
	 *            timeout value in seconds
	 */
	public void setSynchronousIntraMsgTimer(int cnpAvsDetailsTimeout) {
		// Stores the timeout in seconds and creates a new timer bound to this dialog, starting it
		// at once: 30 starts it with 30000. Accept and validateSpecialCharacter rely on this timer
		// existing.
		this.cnpAvsDetailsTimeout = cnpAvsDetailsTimeout;
		guiTimeOut = new SynchronousIntraMsgTimer(this);
		guiTimeOut
				.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);

	}

	private javax.swing.JCheckBox AVSDetailsFlag;
	public javax.swing.JTextField Address1;
	public javax.swing.JTextField Address2;


	public javax.swing.JTextField Cvv;
	public javax.swing.JTextField StartDate;
	public javax.swing.JTextField Zipcode;
	public javax.swing.JTextField cardNumber;

	public javax.swing.JTextField expiryDate;
	public javax.swing.JTextField issueNumber;
	public javax.swing.JLabel jLabel6;
	public javax.swing.JLabel jLabel8;
	public javax.swing.JPanel jPanel1;

}
