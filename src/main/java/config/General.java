/*
 * Builds a Swing settings panel, laid out with GridBagLayout, for a payment pin pad: device model,
 * COM ports, timeouts, amount units, offline transaction limit and log file count. The COM port
 * list comes from CommPortIdentifierImpl, chosen by operating system name, and duplicates are
 * removed. Two combo box listeners keep the controls consistent. A port change sets the
 * auto-sensing box from the port prefix and from the instance count in YESEFTConfiguration.xml. A
 * pin pad change shows either the IP port field or the COM port fields and changes static controls
 * on the HostedEvt, LookNFeel, SoftwareUpgrade and Receipt panels, so those must exist before any
 * selection event fires.
 */
package config;

import yes.yeseft.server.plugins.objects.YESEFTConfiguration;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * The panel is also its own KeyListener and is attached to txnpinpadport and jtUploadStorTxnNo, so
 * those two fields accept only digits.
 */
class General extends JPanel implements KeyListener {
	JCheckBox enable;
	JCheckBox pinpadSound;
	JCheckBox disable;
	JCheckBox debug;
	JCheckBox ask;
	JCheckBox usaCreditDebit;
	JCheckBox extendedDubeg;
	JCheckBox combined;
	JCheckBox referral;
	JPanel labelcard;
	JPanel labelchkcard;
	JTextField jtfCardInactivityTimeout;
	JTextField jtfCheckCardTimeout;
	JTextField text3;
	JTextField text4;
	JLabel pinpad;
	/**
	 * Static, so it is shared by every General instance and reachable from the rest of the package
	 * without a panel reference.
	 */
	static JComboBox Pinpad;
	JLabel Comport;
	JComboBox Jcmcomport;
	JLabel ComPort1;
	JLabel Cardreader;
	JPanel CdReader;
	JComboBox Jcmcomport1;
	JLabel Referral;
	JPanel panel;
	ButtonGroup Radiobuttons;
	AbstractButton r1;
	AbstractButton r2;
	AbstractButton r3;
	JLabel pinpadport;
	JTextField txnpinpadport;
	JCheckBox acceptsignature;
	JCheckBox ssl;
	JLabel jlNumberOfLogFiles;
	JTextField txnNumberOfLogFiles;
	JTextField txnipaddress;
	String defaultipaddress;
	JLabel ipaddress;

	/**
	 * Static like Pinpad: building a second General replaces it, and later listener calls and
	 * checkForIPCAsService act on the newest box.
	 */
	static JCheckBox autoSensing;
	JCheckBox displaymid;
	JLabel jlAmountUnit;
	JComboBox jcAmountUnit;
	JLabel jlCashBackGratuity;
	JComboBox jcCashBackGratuity;
	JLabel uploadStorTxnNo;
	JTextField jtUploadStorTxnNo;
	JCheckBox creditDebitVer;
	
	/**
	 * These are matched with case-sensitive startsWith against the OS name. For example, "Linux"
	 * matches LINUX, while "Windows 10" matches none and gets the Windows port list.
	 */
	final static String LINUX = "Lin";
	final static String UNIX_NIX = "nix";
	final static String UNIX_NUX = "nux";
	final static String UNIX_AIX = "aix";

	public General() {
		// The autosensing listener captures osName, so it is read once here and not again on each
		// event.
		String osName = OSInjectionValidation.getOsName();
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		enable = new JCheckBox("Enable Pin Bypass", false);
		enable.setVisible(false);
		pinpadSound = new JCheckBox("Enable KeyPad Sound", true);
		disable = new JCheckBox("Disable Cancel", false);
		debug = new JCheckBox("Debug Mode", false);
		ask = new JCheckBox("Ask Gratuity", false);
		usaCreditDebit = new JCheckBox("USA Debit as Credit", false);
		ssl = new JCheckBox("SSL", true);
		extendedDubeg = new JCheckBox("Extended Debug", false);
		acceptsignature = new JCheckBox("Auto Accept Signature", false);
		autoSensing = new JCheckBox("AutoSensing COM Port", false);

		pinpad = new JLabel("Pin Pad");

		String pinpad1[] = { "iWL250-IP", "iPP350-IP", "Miura" };
		Pinpad = new JComboBox(pinpad1);
		labelcard = new JPanel();
		labelcard.setLayout(new GridLayout(2, 1));
		JLabel label1 = new JLabel("Card Inactivity Timeout");
		JLabel label2 = new JLabel("(In Seconds)");

		Comport = new JLabel("Comport");
		creditDebitVer= new JCheckBox("Online Credit/debit",false); 
		
		
		String[] portNames = null;
		CommPortIdentifierImpl commPortIdenTifier = new CommPortIdentifierImpl();
		// A null OS name falls to the Windows branch. portNames must not be null, because the loop
		// below reads its length.
		if (osName != null &&  (
				osName.startsWith(LINUX)
				|| osName.startsWith(UNIX_NIX) || osName.startsWith(UNIX_NUX) || osName
				.startsWith(UNIX_AIX))) {
			portNames = commPortIdenTifier.getIdentifierLinux();
		} else {
			portNames = commPortIdenTifier.getIdentifierWindowsComm();
		}
		// remove duplicate port names
		Set portNameSet = new HashSet();
		for (int i = 0; i < portNames.length; i++) portNameSet.add(portNames[i]);
		Iterator it = portNameSet.iterator();
		// HashSet iteration order is unspecified, so the combo shows ports in hash order, not
		// enumeration order. For example, {COM3, COM1, COM3} gives two entries in either order.
		String[] uniquePortNames = new String[portNameSet.size()];int i = 0;
		while (it.hasNext()) {
			uniquePortNames[i] = (String) it.next();
			i++;
		}

		// Jcmcomport1 is built from the same array, but each JComboBox gets its own model, so
		// their selections are independent.
		Jcmcomport = new JComboBox(uniquePortNames);
		Jcmcomport.setVisible(true);


		labelcard.add(label1);
		labelcard.add(label2);

		// The default check card timeout is 10 seconds. The card inactivity timeout below defaults
		// to 30.
		jtfCheckCardTimeout =new JTextField("10",9);
		JLabel lable5 = new JLabel("Checkcard Time");
		JLabel lable4 =new JLabel("out(In Seconds)");
		JPanel Checkcard=new JPanel();
		Checkcard.setLayout(new GridLayout(2,1));
		Checkcard.add(lable5);
		Checkcard.add(lable4);
		JPanel Checkcard1=new JPanel();
		Checkcard1.setLayout(new GridLayout(1,2,9,2));
		Checkcard1.add(Checkcard);
		Checkcard1.add(jtfCheckCardTimeout);

		CdReader=new JPanel();
		CdReader.setLayout(new GridLayout(2,1));
		ComPort1=new JLabel ("Com Port");
		ComPort1.setVisible(false);
		ComPort1.setEnabled(false);
		Cardreader=new JLabel ("[Card Reader]");
		Cardreader.setVisible(false);
		Cardreader.setEnabled(false);
		Jcmcomport1 = new JComboBox(uniquePortNames);
		CdReader.add(ComPort1);
		CdReader.add(Cardreader);

		jtfCardInactivityTimeout=new JTextField("30",13);
		text3 = new JTextField(9);
		text4 = new JTextField(9);
		JPanel p1 = new JPanel();
		p1.setLayout(new GridLayout(4, 1, 0, 12));
		p1.add(disable);
		p1.add(debug);
		p1.add(pinpadSound);
		p1.add(enable);

		// The auth code radio buttons and displaymid live here, inside main, and both containers
		// are hidden.
		panel = new JPanel(new GridLayout(0, 1));
		panel.setVisible(false);
		new GridBagConstraints();
		Radiobuttons = new ButtonGroup();

		Referral = new JLabel("<html>Referral<br>Mode<br></html>");
		Referral.setVisible(false);

		displaymid=new JCheckBox("Display Merchant ID");
		displaymid.setVisible(false);

		Radiobuttons = new ButtonGroup();
		r1 = new JRadioButton("Allow blank AuthCode");
		panel.add(r1);
		Radiobuttons.add(r1);
		r1.setVisible(false);
		r2 = new JRadioButton("Warning on no AuthCode");
		panel.add(r2);
		Radiobuttons.add(r2);
		// r2 is preselected so the button group starts with a selection.
		r2.setSelected(true);
		r2.setVisible(false);
		r3 = new JRadioButton("Disallow on no AuthCode");
		panel.add(r3);
		Radiobuttons.add(r3);
		r3.setVisible(false);
		panel.add(displaymid);

		pinpadport = new JLabel("PinPadPort");
		pinpadport.setVisible(false);
		ipaddress=new JLabel("<html>Pin Pad<br>(IP-Address)<br></html>");	
		ipaddress.setVisible(false);
		
		txnpinpadport = new JTextField("5000", 9); //5000 is the default port
		txnpinpadport.setSize(9,9);
		txnpinpadport.setVisible(false);
		// Only digits reach this field, through keyTyped.
		txnpinpadport.addKeyListener(this);

		txnipaddress=new JTextField(defaultipaddress,7);
		txnipaddress.setVisible(false);
		JPanel pinPadPortPanel = new JPanel();
		pinPadPortPanel.setSize(30,20);
		pinPadPortPanel.setLayout(new GridLayout(1,2,9,2));
		pinPadPortPanel.add(pinpadport);
		pinPadPortPanel.add(txnpinpadport);

		JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());
		main.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		main.add(Referral, c2);
		c2.gridx = 1;
		c2.gridy = 0;
		main.add(panel, c2);
		main.setVisible(false);
		
		jlAmountUnit=new JLabel("<html>Amount<br>Unit(In Resp.)<br></html>");	
		String []amountUnit = {"Minor" ,"Major"};
		jcAmountUnit = new JComboBox (amountUnit);
		jcAmountUnit.setVisible(true);

		jlCashBackGratuity = new JLabel("<html>CashBack &<br>Gratuity(In Resp.)<br></html>");
		String []CashBackGratuity = {"Minor" , "Major"};
		jcCashBackGratuity=new JComboBox (CashBackGratuity);
		jcCashBackGratuity.setVisible(true);
		
		// The 5 to 1500 range is only label text. keyTyped restricts which characters can be
		// typed, not the resulting value.
		uploadStorTxnNo = new JLabel("<html>Offline Stored<br>Transaction Limit <br> [5-1500] <br></html>");
		uploadStorTxnNo.setEnabled(false);
		uploadStorTxnNo.setBackground(Color.red);
		jtUploadStorTxnNo=new JTextField("",5);
		jtUploadStorTxnNo.setVisible(true);
		jtUploadStorTxnNo.addKeyListener(this);
		
		jlNumberOfLogFiles=new JLabel("<html>Number Of <br>LogFiles[20-999]</html>");
		txnNumberOfLogFiles=new JTextField("20",3);
		
		// A port change acts only on Linux and Unix-like names; elsewhere it does nothing. With
		// IPC as a service selected, checkForIPCAsService decides. For "ttyACM0" with at most one
		// instance, auto-sensing is forced on and locked; with more instances it is forced off and
		// locked. "ttyS" ports unlock the box for the user only with a single instance. Any other
		// port name leaves the box as it was.
		ActionListener autosensing = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				String select = (String) Jcmcomport.getSelectedItem();
				if (osName != null && (
						osName.startsWith(LINUX)
						|| osName.startsWith(UNIX_NIX) || osName.startsWith(UNIX_NUX) || osName
						.startsWith(UNIX_AIX))) {

					if (HostedEvt.ipcAsAService.isSelected()){
						checkForIPCAsService();
					} else if (select != null && select.startsWith("ttyACM")){
						// This rereads the configuration file on every port selection.
						if (getInstanceCount() <= 1) {
							autoSensing.setEnabled(false);
							autoSensing.setSelected(true);
						}else{
							autoSensing.setEnabled(false);
							autoSensing.setSelected(false);
						}
					} else if (select != null && select.startsWith("ttyS")) {
						if (getInstanceCount() <= 1){
							autoSensing.setEnabled(true);
						}else {
							autoSensing.setEnabled(false);
							autoSensing.setSelected(false);
						}
					}
				}
			}
		};
		Jcmcomport.addActionListener(autosensing);
		

		// Choosing a model re-enables ask first. Only the Verifone branch disables it again.
		Pinpad.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				String select = (String) Pinpad.getSelectedItem();
				ask.setEnabled(true);

				// The IP models show the pin pad port field and hide the COM port and IP address
				// fields. Under P2PE, both SoftwareUpgrade boxes are forced on and locked.
				if(select != null && "iWL250-IP".equals(select))	{
					if(YESEFTConfig.isP2PE){
						SoftwareUpgrade.Auto.setEnabled(false);
						SoftwareUpgrade.Stratup.setEnabled(false);

						SoftwareUpgrade.Stratup.setSelected(true);
						SoftwareUpgrade.Auto.setSelected(true); 

					}

					ssl.setVisible(false);
					pinpadport.setVisible(true);
					txnpinpadport.setVisible(true);
					Jcmcomport1.setVisible(false);
					Comport.setVisible(false);
					Jcmcomport.setVisible(false);
					ComPort1.setVisible(false);
					Cardreader.setVisible(false);
					txnipaddress.setVisible(false);
					ipaddress.setVisible(false);

					pinpadSound.setVisible(true);
					pinpadSound.setEnabled(true);
					pinpadSound.setSelected(true);
					LookNFeel.idletimetext.setEnabled(true);
					// This restores the saved idle timeout, which starts as an empty string.
					LookNFeel.idletimetext.setText(tempIdleTimeoutValue);

				}else if(select != null && "iPP350-IP".equals(select))	{
					if(YESEFTConfig.isP2PE){
						SoftwareUpgrade.Auto.setEnabled(false);
						SoftwareUpgrade.Stratup.setEnabled(false);

						SoftwareUpgrade.Stratup.setSelected(true);
						SoftwareUpgrade.Auto.setSelected(true); 

					}

					ssl.setVisible(false);
					pinpadport.setVisible(true);
					txnpinpadport.setVisible(true);
					Jcmcomport1.setVisible(false);
					Comport.setVisible(false);
					Jcmcomport.setVisible(false);
					ComPort1.setVisible(false);
					Cardreader.setVisible(false);
					txnipaddress.setVisible(false);
					ipaddress.setVisible(false);

					pinpadSound.setVisible(true);
					pinpadSound.setEnabled(true);
					pinpadSound.setSelected(true);
					LookNFeel.idletimetext.setEnabled(true);
					LookNFeel.idletimetext.setText(tempIdleTimeoutValue);
					// This branch matches the iWL250-IP one except for this printer call.
					disablePrinterForLinux();

				}

				else if(select != null && "iPP350".equals(select)){
					checkForIPCAsService();
					if(YESEFTConfig.isP2PE){
						SoftwareUpgrade.Auto.setEnabled(false);
						SoftwareUpgrade.Stratup.setEnabled(false);

						SoftwareUpgrade.Stratup.setSelected(true);
						SoftwareUpgrade.Auto.setSelected(true); 

					}

					pinpadSound.setVisible(true);
					pinpadSound.setEnabled(true);
					pinpadSound.setSelected(true);
					LookNFeel.idletimetext.setEnabled(true);
					LookNFeel.idletimetext.setText(tempIdleTimeoutValue);
					disablePrinterForLinux();

				}

				else if(select != null && "Verifone Vx820".equals(select) || "Verifone P400".equals(select)){
					checkForIPCAsService();
					if(YESEFTConfig.isP2PE){
						SoftwareUpgrade.Auto.setEnabled(false);
						SoftwareUpgrade.Stratup.setEnabled(false);

						SoftwareUpgrade.Stratup.setSelected(true);
						SoftwareUpgrade.Auto.setSelected(true); 

					}
					ssl.setVisible(false);
					Jcmcomport.setVisible(true);
					Comport.setVisible(true);
					ipaddress.setVisible(false);
					txnipaddress.setVisible(false);
					Jcmcomport1.setVisible(false);
					ComPort1.setVisible(false);
					Cardreader.setVisible(false);
					pinpadport.setVisible(false);
					txnpinpadport.setVisible(false);

					pinpadSound.setEnabled(true);
					ask.setEnabled(false);
					ask.setSelected(false);
					pinpadSound.setSelected(true);
					// Verifone models fix the idle timeout at 10 and lock the field.
					LookNFeel.idletimetext.setEnabled(false);
					LookNFeel.idletimetext.setText("10");
					disablePrinterForLinux();

				}else if(select != null && "Miura".contains(select)){
					checkForIPCAsService();
					pinpadSound.setEnabled(false);
					pinpadSound.setSelected(false);
					if(YESEFTConfig.isP2PE){
						SoftwareUpgrade.Auto.setEnabled(true);
						SoftwareUpgrade.Stratup.setEnabled(true);
						SoftwareUpgrade.Auto.setSelected(false);
					}
					disablePrinterForLinux();
				}else{

					ssl.setVisible(false);
					Jcmcomport.setVisible(true);
					Comport.setVisible(true);
					ipaddress.setVisible(false);
					txnipaddress.setVisible(false);
					Jcmcomport1.setVisible(false);
					ComPort1.setVisible(false);
					Cardreader.setVisible(false);
					pinpadport.setVisible(false);
					txnpinpadport.setVisible(false);
					pinpadSound.setEnabled(false);
					pinpadSound.setSelected(false);
					LookNFeel.idletimetext.setEnabled(false);
					LookNFeel.idletimetext.setText("10");
				}

			}

		});

		// One constraints object is reused for every add. GridBagLayout copies the constraints
		// when a component is added, so later changes, including insets.set on the same Insets
		// object, do not move components already placed.
		c.anchor=GridBagConstraints.LINE_START;
		c.insets = new Insets(2, 10, 2, 10);
		c.ipady=10;
		c.gridx=0;
		c.gridy=0;
		add(pinpad,c);
		
		c.gridx=0;
		c.gridy=1;
		add(labelcard,c);
		
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx=1;
		c.gridy=0;
		add(Pinpad,c);

		c.gridx=3;
		c.gridy=2;
		add(ask,c) ;
		
		c.insets.set(2, 2, 2, 2);
		c.gridx=2;
		c.gridy=0;
		add(acceptsignature,c);
		
		c.insets.set(2, 10, 2, 10);
		add(Jcmcomport1,c);
		
		c.insets.set(2, 10, 2, 10);
		c.gridx=2;
		c.gridy=0;
		add(creditDebitVer,c);
		
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx=4;
		c.gridy=0;
		add(jlAmountUnit,c);
		
		c.gridx=5;
		c.gridy=0;
		add(jcAmountUnit,c);
		
		c.gridx=4;
		c.gridy=1;
		add(jlCashBackGratuity,c);
		
		c.gridx=5;
		c.gridy=1;
		add(jcCashBackGratuity,c);
		
		c.gridx=4;
		c.gridy=2;
		c.insets = new Insets(2, 10, 2, 10);
		add(uploadStorTxnNo,c);
		
		c.gridx=5;
		c.gridy=2;
		c.insets = new Insets(2, 10, 2, 0);
		add(jtUploadStorTxnNo,c);
		
		c.gridx=4;
		c.gridy=4;
		c.insets.set(-50, 10, 2, 10);
		add(jlNumberOfLogFiles,c);
		
		c.gridx=5;
		c.gridy=4;
		c.insets.set(-50, 10, 2, 10);
		add(txnNumberOfLogFiles,c);
		
		c.gridx=2;
		c.gridy=1;
		add(ipaddress,c);
		
		c.gridx=3;
		c.gridy=1;
		// Negative insets pull a component left or up into the neighbouring cell, so the IP field
		// sits beside its label at cell (2,1).
		c.insets.set(-4, -90, -4, 5);
		add(txnipaddress,c);
		
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx=2;
		c.gridy=1;
		add(Comport,c);
		
		c.gridx=3;
		c.gridy=1;
		c.insets.set(-4, -100, -4, 5);
		add(Jcmcomport,c);
		
		c.gridx=1;
		c.gridy=1;
		c.insets.set(2, 10, 2, 10);
		add(jtfCardInactivityTimeout,c);
		
		c.gridx=1;
		c.gridy=2;
		add(extendedDubeg,c);
		
		c.gridx=2;
		c.gridy=2;
		add(autoSensing,c);
		
		c.gridx=5;
		c.gridy=2;
		add(ssl,c);
		
		c.insets.set(20, -50, 2, 10);
		c.gridx=2;
		c.gridy=4;
		c.insets.set(-10, 10, -10, 15);
		add(usaCreditDebit,c);
		
		c.insets.set(2, 10, 2, 10);
		c.gridx=1;
		c.gridy=3;
		add(main,c);
		
		// gridwidth 2 and gridheight 3 are never reset. Checkcard, jtfCheckCardTimeout and
		// pinPadPortPanel, added below, also span 2 by 3 cells.
		c.gridx=0;
		c.gridy=2;
		c.gridwidth =2;
		c.gridheight=3;
		c.insets = new Insets(2, 5, 13, 10);
		add(p1,c);
		
		c.gridx=2;
		c.gridy=2;
		c.insets.set(-10, 10, 2, 10);
		add(Checkcard,c);

		c.gridx=3;
		c.gridy=2;
		c.insets.set(-10, -52, 2, 10);
		add(jtfCheckCardTimeout,c);

		c.gridx=3;
		c.gridy=1;
		// The port panel shares cell (3,1) with Jcmcomport and txnipaddress and is shifted by
		// large negative insets. Only one of them is visible for any pin pad choice.
		c.insets.set(-70, -160, -4, 5);
		add(pinPadPortPanel,c);
	}

	// only digits may be typed
	public void keyTyped(final KeyEvent e) {
		char k=e.getKeyChar();
		char c = e.getKeyChar();
		// Any non-digit typed character is consumed, so it never reaches the field, and a beep
		// signals the rejection.
		if (!(c >= '0' && c <= '9')){
			getToolkit().beep();
			e.consume();
		}
	}

	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}

	/**
	 * Reads the YESEFT home from the environment, falling back to c:/YESEFT, unmarshals
	 * conf/YESEFTConfiguration.xml, and returns the number of instance configurations. If reading
	 * fails, the stack trace is printed and the count is taken from the default-constructed
	 * configuration.
	 */
	private int getInstanceCount(){
		String yesPayhome = null;
		yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(yesPayhome == null){
			yesPayhome = "c:/YESEFT";
		}
		YESEFTConfiguration ipcConfig = null;
		FileReader reader = null;
		try {
			ipcConfig = new YESEFTConfiguration();
			reader = new FileReader(yesPayhome+"/conf/YESEFTConfiguration.xml");
			ipcConfig = YESEFTConfiguration.unmarshal(reader);
			reader.close();
		} catch(Exception ex){
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception closeEx) {
				}
			}
		}
		return ipcConfig.getInstanceConfigurationList().getInstanceConfigurationCount();
	}
	
	/**
	 * Branches on the hosted and IPC-as-service flags. With both set, the screen and printing are
	 * turned off and locked, and auto-sensing is forced on. With only hosted set, the screen box
	 * is unlocked and cleared. With neither set, the screen is forced on and locked. With only
	 * service set, everything is unlocked and cleared. Only the first and last branches touch
	 * printing and auto-sensing.
	 */
	private void checkForIPCAsService() {
		if(HostedEvt.ipcAsAService.isSelected() && HostedEvt.isHostedEvt.isSelected()){
			
			LookNFeel.enablescreen.setEnabled(false);
			LookNFeel.enablescreen.setSelected(false);
			
			Receipt.jcbprint.setEnabled(false);
			Receipt.jcbprint.setSelected(false);
			
			autoSensing.setEnabled(false);
			autoSensing.setSelected(true);
			
		} else if(HostedEvt.isHostedEvt.isSelected() && !HostedEvt.ipcAsAService.isSelected()){
			
			LookNFeel.enablescreen.setEnabled(true);
			LookNFeel.enablescreen.setSelected(false);
		} else if(!HostedEvt.isHostedEvt.isSelected() && !HostedEvt.ipcAsAService.isSelected()){
			
			LookNFeel.enablescreen.setEnabled(false);
			LookNFeel.enablescreen.setSelected(true);
		} else {
			
			LookNFeel.enablescreen.setEnabled(true);
			LookNFeel.enablescreen.setSelected(false);
			
			Receipt.jcbprint.setEnabled(true);
			Receipt.jcbprint.setSelected(false);
			
			autoSensing.setEnabled(true);
			autoSensing.setSelected(false);
		}
	}
	
	/**
	 * Only names starting with "Lin" match, not the other Unix prefixes. Nothing here re-enables
	 * the printer controls once they are turned off.
	 */
	private void disablePrinterForLinux() {
		String osName = OSInjectionValidation.getOsName();
		 if (osName != null && osName.startsWith(LINUX)) {
			 Receipt.jcbprint.setSelected(false);
			 Receipt.jcbprint.setEnabled(false);
			 Receipt.jcmbPrinter.setEnabled(false);
	         }
	}

	/**
	 * Static and shared. It starts empty, so the IP pin pad branches clear the idle time field
	 * until something stores a value here.
	 */
	static String tempIdleTimeoutValue = "";
}
