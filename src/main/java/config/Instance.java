/*
 * A Swing panel that lists the instances stored in YESEFTConfiguration.xml under the home
 * directory and adds new ones. The constructor reads the XML, puts one combo box label per stored
 * instance, and sets prsntsize, xmlport, pinpadport, xmlrecirptport and newInstance to the last
 * index. Each Add New click goes to actionPerformed, which raises those counters and names the new
 * folder and label in addtoComboBox. It then writes an instance entry built from instance 0 in
 * addinstancexml and points that folder's properties files at its own directory. The fields carry
 * state between these steps, so newFolder and the counters must be set before addinstancexml and
 * setpropertiesdir read them.
 */
package config;

import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * The panel is its own listener for the Add New button, and every action event it receives adds
 * one instance, whatever its command.
 */
class Instance extends JPanel implements ActionListener{
	Common c1;
	JLabel jlbInstance;
	JButton jbAddnew;
	
	JComboBox jcmbInstton,jcmbInstance;
	YESEFTConfiguration config1=new YESEFTConfiguration();
	Common common=new Common();
	Configuration myConfig1=new Configuration();	
	Configuration myConfig4=new Configuration();
	
	String newInstanceLabel=new String();
	/**
	 * Index at which addinstancexml writes the next instance; it starts at the last existing index
	 * and rises by one per add.
	 */
	int newInstance;

	String newFolder;

	/**
	 * Offset added to 10000 for the new instance's port and to 8000 for its intra-message port; it
	 * rises by one per add.
	 */
	int xmlport;
	/**
	 * Receipt port for the new instance, reset to 20000 plus prsntsize on each add.
	 */
	int xmlrecirptport;
	String RecieptDir1;
	int xmlrecirptport1;
	String InputDir1;
	String OutputDir1;
	int xmlport1;
	/**
	 * Highest instance number in use. The constructor sets it to the stored count minus one, and
	 * each click raises it before the folder and label names are derived from it.
	 */
	int prsntsize;
	/**
	 * Offset added to 5000 to give xpinpadport.
	 */
	int pinpadport;
	/**
	 * Pin pad port that gets written; it stays 5000 until addinstancexml recomputes it.
	 */
	int xpinpadport;
	/**
	 * Home directory; the XML path, the instance folders and the logo path are all built under it.
	 */
	String yesPayhome1=null;
	String ChangeValue="";
	/**
	 * Writes a Configuration into the XML file at a given instance index.
	 */
	XMLConfigurationWriter writer;
	String classpath;
	YESEFTConfig yeseftconfig3; 
	
	JLabel jlbmerchantid;
	String merchantID=null;
	String terminalID=null;
	int uploadStoredTxnNumber=0;
	

	public void setrefernceofyeseftconfig(YESEFTConfig yeseftconfig)
	{
		this.yeseftconfig3=yeseftconfig;
	}

	

	public Instance()
	{
		xpinpadport=5000;
		// When the environment gives no home, the fixed fallback below is used so that every later
		// path still resolves.
		yesPayhome1 = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(yesPayhome1==null) yesPayhome1="c:/YESEFT"; 
		writer = new XMLConfigurationWriter(yesPayhome1+"/conf/YESEFTConfiguration.xml");
		
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		jlbInstance = new JLabel("Select Instance     ");
		prsntsize = 0;
		
		jlbmerchantid=new JLabel();		
		
		// If the file is missing or unreadable, config1 keeps the empty YESEFTConfiguration
		// created at field initialisation, and only a stack trace and a message are printed.
		try
		{
			FileReader reader = new FileReader(yesPayhome1+"/conf/YESEFTConfiguration.xml");
			try {
				config1 = YESEFTConfiguration.unmarshal(reader);
			} finally {
				reader.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.err.println("Configuration XML file does not exist; Instance()");
		}
         
		int length=config1.getInstanceConfigurationList().getInstanceConfigurationCount(); 
		String[] instanceLabels = null;
		// With no stored instances the box shows a single Default entry and the counters stay 0,
		// so the first add makes IPC_01 at combo index 1.
		if (length==0) {
			instanceLabels = new String[1];
			instanceLabels [0]="Default";
		}
		else {
			instanceLabels = new String[length];
			// Labels follow list order, so combo index i matches XML instance index i, which
			// setSelectedIndex(newInstance) later relies on.
			instanceLabels [0]="Default";
			for (int i=0; i<config1.getInstanceConfigurationList().getInstanceConfigurationCount(); i++)
			{		
				int instanceId=config1.getInstanceConfigurationList().getInstanceConfiguration(i).getInstanceId();
				// Id 0 gives Default, id 7 gives IPC_07 and id 12 gives IPC_12, so single-digit
				// ids are zero-padded to two digits.
				if(instanceId==0)  
					instanceLabels[i]="Default";
				else if(instanceId <10) 
					instanceLabels[i]="IPC_0"+instanceId;
				else instanceLabels[i]="IPC_"+instanceId;
			}
			
			// Each counter becomes count minus one. For example, 3 stored instances give 2, so the
			// next add uses index 3 and port offset 3.
			prsntsize=config1.getInstanceConfigurationList().getInstanceConfigurationCount();
			xmlport=prsntsize;
			xmlport--;
			pinpadport=prsntsize;
			pinpadport--;
			xmlrecirptport=prsntsize;
			xmlrecirptport--;
			newInstance=prsntsize; 
			newInstance--;
			prsntsize--;		
		}

		jcmbInstance = new JComboBox (instanceLabels);
		jbAddnew=new JButton("Add New");
		jbAddnew.addActionListener(this);

		// The command is set, but actionPerformed does not check it.
		jbAddnew.setActionCommand("add");
		// One row from left to right: label, combo box and button, with the merchant id label at
		// column 4. All of them share the same insets and are anchored at line start.
		c.insets = new Insets(2,8,10,8);
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		this.add(jlbInstance, c);

		c.gridx = 1;
		this.add(jcmbInstance,c);

		c.gridx = 2;
		this.add(jbAddnew,c);

		c.gridx = 3;
		c.gridx = 4;
		this.add(jlbmerchantid,c);
		
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Instance"));	

	}
	/**
	 * Returns yesPayhome1 for every argument, including null or blank.
	 */
	public String ChangeSlesh(String chnage)
	{
		int count=0;
		String value=chnage;
		int checkcounter=0;

		if(value==null || value.trim().equals(""))
			return yesPayhome1;
		for(count=0;count<value.length();count++)
		{
			if(value.charAt(count)==','|| value.charAt(count)=='.')
				checkcounter++;
		}
		
		return yesPayhome1;
	}
		
	/**
	 * Derives newFolder and the label from prsntsize, which the caller must already have raised.
	 * For example, 3 gives INSTANCE_03 and IPC_03, and 12 gives INSTANCE_12 and IPC_12.
	 */
	public void addtoComboBox()
	{
		if(prsntsize < 10)
		{
		newFolder = "INSTANCE_0"+prsntsize;
		}
		else
		{
		newFolder="INSTANCE_"+prsntsize;
		}

		// CopyingFiles is constructed with the folder name before the label is added, and
		// addinstancexml and setpropertiesdir later use the same newFolder.
		new CopyingFiles(newFolder);

		if (prsntsize < 10)
		{
		newInstanceLabel = "IPC_0" + prsntsize;
		}
		else
		{
		newInstanceLabel = "IPC_"+prsntsize;
		}
		if(prsntsize < 100)
		{
		jcmbInstance.addItem(newInstanceLabel);
		}
	}

	/**
	 * For example, with 3 stored instances one click gives prsntsize 3, folder INSTANCE_03,
	 * newInstance 3, port 10003, receipt port 20003, pin pad port 5003 and intra-message port
	 * 8003.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		// The counter is raised before the limit check, so once it reaches 100 each further click
		// raises it again and only shows the message.
		prsntsize++;
		if(prsntsize < 100){
			addtoComboBox();
			newInstance++;
			xmlport++;
			// The receipt port is tied directly to prsntsize instead of being stepped by one like
			// the other counters.
			xmlrecirptport=20000+prsntsize;		
			pinpadport++;
			// The order matters: addinstancexml reads newFolder and the raised counters,
			// setpropertiesdir needs newFolder, and setSelectedIndex needs the item that
			// addtoComboBox just added.
			addinstancexml();
			setpropertiesdir(newFolder);
			jcmbInstance.setSelectedIndex(newInstance);
		} else {
			JOptionPane.showMessageDialog(null, "cannot add more new instances"); 
		}
	}

	
	/**
	 * Builds a Configuration from fixed defaults plus the fields xmlport1, InputDir1, OutputDir1,
	 * RecieptDir1, xmlrecirptport and xpinpadport. These hold what the last addinstancexml left,
	 * or null and zero before any add.
	 */
	void writeDefault() {
		Boolean aa=false;
		Boolean receiptSend=false;
		Boolean printerFlag=false;
		Boolean extendDebug=false;
		Boolean fullScreen=false;
		Boolean cardHashValueFlag=true;
		int environmentOn=1;
		int cardtimeoutNo=10;
		String top="200";
		String left="270";
		int nextReceiptNo=1;
		boolean pinByPass=false;
		int timeoutOn=30;
		int backGroundColour=13421772;
		String fontName="Arial";
		boolean uptTerminal=false;
		String printerName="HP LaserJet 6L";
		String evtHost="127.0.0.1";
		int evtPort=9000;
		int refMode=1;
		boolean extendedPinMsg=false;
		int windowSize=100;
		boolean pinpadSound=true;
		boolean avsDetailMandatory=true;
		boolean useAvsRuleFlag=false;
		int avsRuleIndex=0;
		boolean cancelDisableFlag=false;
		boolean usaCreditDebitFlag=false;
		boolean askGratuity=false;
		boolean combiReader=false;
		int dTxnAfter=30;
		boolean allowsplit=false;
		boolean amtConfFlag=false;
		boolean askCashBackFlag=false;
		boolean creditOnlyFlag=false;
		int amountUnit=1;
		int cashbackAndGratuity=1;
		String logoFile=yesPayhome1+"/melviro_logo.jpg";
		boolean ipcasservice=false;
		myConfig4=new Configuration();
				
		myConfig4.setClassPath(classpath);
		myConfig4.setBaseDirectory(yesPayhome1);
		myConfig4.setVx670printerFlag(printerFlag);
		myConfig4.setPrinter(printerName);
		myConfig4.setPrintReceiptFlag(receiptSend);
		myConfig4.setEnvironment(environmentOn);
		myConfig4.setExtendedDebug(extendDebug);
		myConfig4.setUSACreditDebit(usaCreditDebitFlag);
		myConfig4.setCardNoHashValue(cardHashValueFlag);
		myConfig4.setTimeout(timeoutOn);
		myConfig4.setPINByPass(pinByPass);
		myConfig4.setDisableCancel(cancelDisableFlag);
		myConfig4.setpinpadSound(pinpadSound);
		myConfig4.setDebug(aa);
		myConfig4.setAskGratuity(askGratuity);
		myConfig4.setCombiReader(combiReader);
		myConfig4.setCheckCardTimeout(cardtimeoutNo);
		myConfig4.setPort(xmlport1);
		myConfig4.setInputDir(InputDir1);
		myConfig4.setOutputDir(OutputDir1);
		myConfig4.setInterfaceMethod(0);
		myConfig4.setReceiptDir(RecieptDir1);	
		myConfig4.setReceiptPort(xmlrecirptport);
		myConfig4.setPinPadPort(xpinpadport);
		myConfig4.setReceiptWidth(36);
		myConfig4.setSendReceipt(receiptSend);
		myConfig4.setFullScreen(fullScreen);
		myConfig4.setAlwaysOnTop(aa);
		myConfig4.setTop(top);
		myConfig4.setLeft(left);
		myConfig4.setBackGroundColor(Integer.toString(backGroundColour));
		myConfig4.setFontName(fontName);
		myConfig4.setLogoFile(logoFile);
		myConfig4.setWatermark("");
		myConfig4.setAvsDetailsMandatory(avsDetailMandatory);
		myConfig4.setAvsRuleIndex(avsRuleIndex);
		myConfig4.setUseAvsRules(useAvsRuleFlag);
		myConfig4.setNextrecieptno(nextReceiptNo);
		myConfig4.setReferralMode(refMode);
		myConfig4.setExtendPinMessage(extendedPinMsg);
		myConfig4.setWindowsSize(windowSize);
		myConfig4.setUPTTerminal(uptTerminal);
		myConfig4.setEVTHost(evtHost);
		myConfig4.setEVTPort(evtPort);
		myConfig4.setDeleteTransAfterMin(dTxnAfter);
		myConfig4.setAllowSplit(allowsplit);
		myConfig4.setAutoUpgrade(false);
		// Overrides the false set just above whenever the P2PE flag is on.
		if(YESEFTConfig.isP2PE) myConfig4.setAutoUpgrade(true);//P2PE terminals always auto-upgrade
		myConfig4.setShowConfirmTxnScreen(false);
		myConfig4.setCheckUpgrade(true);
		
		myConfig4.setAmountConfirmRequired(amtConfFlag);
		myConfig4.setAskCashBack(askCashBackFlag);
		myConfig4.setCreditOnly(creditOnlyFlag);
		myConfig4.setMerchantID(false);
		myConfig4.setPrintMerchantReceipt(false);
		myConfig4.setAmountUnit(amountUnit);
		myConfig4.setCashbackAndGratuity(cashbackAndGratuity);
		myConfig4.setIsHostedEvt(false);
		myConfig4.setIPCAsService(ipcasservice);
		myConfig4.setIsHostedEvt(false);
		myConfig4.setEnableEvtScreen(true);
		myConfig4.setIntraMessagePort(8000);
		myConfig4.setAcceptRejectTimeOut(180);
		myConfig4.setReferralTimeOut(600);
		myConfig4.setCashbackTimeOut(180);
		myConfig4.setAVSDetailTimeOut(180);
		myConfig4.setAVSResponseTimeOut(180);
		myConfig4.setFallbackTimeOut(180);
		myConfig4.setHighResolution(false);
		myConfig4.setUploadStoredTxnNumber(20);
		myConfig4.setXMLPrinterIP("");
		myConfig4.setCreditDebitVerification(false);
		myConfig4.setNumberOfLogFiles(20);
		myConfig4.setDisableReceiptHeader(false);
				
		// Written at the index of the combo box's current selection, not at newInstance.
		writer.writeConfig(myConfig4, jcmbInstance.getSelectedIndex());
	}

	/**
	 * Re-reads the XML so the new entry copies instance 0 as it is now on disk, not as it was when
	 * the panel was built.
	 */
	public void addinstancexml() {
		try
		{
			FileReader reader = new FileReader(yesPayhome1+"/conf/YESEFTConfiguration.xml");
			try {
				config1 = YESEFTConfiguration.unmarshal(reader);
			} finally {
				reader.close();
			}
		}
		catch(Exception ex)
		{
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}

		// New instances copy their settings from the default instance (index 0)
		String logoFile=yesPayhome1+"/melviro_logo.jpg";
		// Every setting read here comes from instance 0, the default; the ports, folders, logo and
		// receipt numbering are then set for the new instance.
		Boolean printerFlag = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPrintReceiptFlag();	
		int environmentOn=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEnvironment();
		String printerName = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPrinter();	
		int timeoutOn=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getTimeout();
		Boolean pinByPass=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPINByPass();
		Boolean pinpadSound=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getpinpadSound();
		Boolean usaCreditDebitFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getUSACreditDebit();
		Boolean cancelDisableFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDisableCancel();
		Boolean debug=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDebug();
		Boolean askGratuity=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAskGratuity();
		int cardtimeoutNo=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCheckCardTimeout();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReferralWarning();
		Boolean combiReader=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCombiReader();
		// Port is 10000 plus the offset, for example 3 gives 10003.
		if (xmlport < 10) {
			xmlport1=10000+xmlport;
		}
		else {
			xmlport1=10000+xmlport;
		}
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getInputDir();
		// Input, output and receipt folders all point to the new folder, for example
		// c:/YESEFT/INSTANCE_03.
		InputDir1=yesPayhome1+"/"+newFolder;
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getOutputDir();
		OutputDir1=yesPayhome1+"/"+newFolder;
		int InterfaceMethod=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getInterfaceMethod();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReceiptDir();
		RecieptDir1=yesPayhome1+"/"+newFolder;
		int receiptWidth=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReceiptWidth();
		// The receipt port comes from actionPerformed, that is 20000 plus prsntsize.
		xmlrecirptport1=xmlrecirptport;
		Boolean receiptSend=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getSendReceipt();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDeleteTransAfterMin();
		Boolean avsDetailMandatory=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAvsDetailsMandatory();
		Boolean useAvsRuleFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getUseAvsRules();
		int avsRuleIndex=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAvsRuleIndex();
		Boolean fullScreen=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getFullScreen();
		Boolean alwaysOnTop=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAlwaysOnTop();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getTop();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getLeft();
		String backGroundColour=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getBackGroundColor();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getFontName();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getWatermark();
		int windowSize=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getWindowsSize();
		boolean uptTerminal = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getUPTTerminal();
		Boolean extendDebug=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getExtendedDebug();		
		int refMode=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReferralMode();
		Boolean cardHashValueFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCardNoHashValue();
		Boolean extendPinMessage=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getExtendedPinMessage();
		Boolean amtConfFlag =config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAmountConfirmRequired();
		Boolean askCashBackFlag =config1.getInstanceConfigurationList().getInstanceConfiguration(0).getAskCashBack();
		Boolean creditOnlyFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCreditOnly();
		String language=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getLanguage();
		String country=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCountry();
		Boolean merchantIdFlag=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getMerchantID();
		Boolean printMerchantReceipt=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getPrintMerchantReceipt();
		Boolean creditDebitVer=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getCreditDebitVer();
		Boolean isHostedEvt=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIsHostedEvt();
		config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIPCAsService();
		Boolean enableEvtScreen=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getEnableEvtScreen();
		int intraMsgPort=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMessagePort();
		int intraMsgTimeOut=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOut();
		// The individual timeouts come from the first entry of instance 0's intra-message timeout
		// list.
		int acceptRejectTimeOut=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getAcceptRejectTimeOut();
		int referralTimeOut=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getReferralTimeOut();
		int cashbackTimeOut=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getCashbackTimeOut();
		int AVSDetailTimeOut=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getAVSDetailTimeOut();
		int AVSResponseTimeOut=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getAVSResponseTimeOut();
		int fallbackTimeOut=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getIntraMsgTimeOutList(0).getFallbackTimeOut();
		String xmlPrinterIP=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getXMLPrinterIP();
		Boolean disableReceiptHeader=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getDisableReceiptHeader();
		// Replaces the port read from instance 0 with 8000 plus the offset, so instance 3 gets
		// 8003.
		if (xmlport < 10) {
			intraMsgPort=8000+xmlport;
		} 
		else {
			intraMsgPort=8000+xmlport;
		}
        
		// Pin pad port is 5000 plus the offset, for example 3 gives 5003.
		if (pinpadport < 10){
			xpinpadport=5000+pinpadport;
		}
		else {
			xpinpadport=5000+pinpadport;
		}
		//======WRITE XML====//    
		myConfig4=new Configuration();
		myConfig4.setEnvironment(environmentOn);
		myConfig4.setUPTTerminal(uptTerminal);
		myConfig4.setTimeout(timeoutOn);
		myConfig4.setCheckCardTimeout(cardtimeoutNo);
		myConfig4.setSendReceipt(receiptSend);
		myConfig4.setReceiptPort(xmlrecirptport1);
		myConfig4.setDebug(debug); 	
		myConfig4.setExtendedDebug(extendDebug); 
		myConfig4.setFullScreen(fullScreen);	
		myConfig4.setAlwaysOnTop(alwaysOnTop);
		myConfig4.setPINByPass(pinByPass);
		myConfig4.setLogoFile(logoFile);
		myConfig4.setCombiReader(combiReader);
		myConfig4.setReferralMode(refMode);
		myConfig4.setAskGratuity(askGratuity);
		myConfig4.setUSACreditDebit(usaCreditDebitFlag);
		myConfig4.setInterfaceMethod(InterfaceMethod);
		myConfig4.setPort(xmlport1);
		myConfig4.setReceiptDir(RecieptDir1);
		myConfig4.setReceiptWidth(receiptWidth);
		myConfig4.setWindowsSize(windowSize);
		myConfig4.setBackGroundColor(backGroundColour);
		myConfig4.setUseAvsRules(useAvsRuleFlag);
		myConfig4.setAvsDetailsMandatory(avsDetailMandatory);
		myConfig4.setAvsRuleIndex(avsRuleIndex);
		myConfig4.setDisableCancel(cancelDisableFlag);
		myConfig4.setCardNoHashValue(cardHashValueFlag);
		// Receipt numbering starts at 1 for the new instance instead of continuing from the
		// default.
		myConfig4.setNextrecieptno(1);
		myConfig4.setPrintReceiptFlag(printerFlag);
		myConfig4.setPrinter(printerName);
		myConfig4.setExtendPinMessage(extendPinMessage);
		myConfig4.setPinPadPort(xpinpadport);
		myConfig4.setInputDir(InputDir1);
		myConfig4.setOutputDir(OutputDir1);
		myConfig4.setAmountConfirmRequired(amtConfFlag);
		myConfig4.setAskCashBack(askCashBackFlag);
		myConfig4.setCreditOnly(creditOnlyFlag);
		myConfig4.setLanguage(language);
		myConfig4.setCountry(country);
		myConfig4.setMerchantID(merchantIdFlag);
		myConfig4.setPrintMerchantReceipt(printMerchantReceipt);
		myConfig4.setCreditDebitVerification(creditDebitVer);
		myConfig4.setIsHostedEvt(isHostedEvt);
		myConfig4.setEnableEvtScreen(enableEvtScreen);
		myConfig4.setIntraMessagePort(intraMsgPort);
		myConfig4.setIntraMessageTimeOut(intraMsgTimeOut);
		myConfig4.setAcceptRejectTimeOut(acceptRejectTimeOut);
		myConfig4.setReferralTimeOut(referralTimeOut);
		myConfig4.setCashbackTimeOut(cashbackTimeOut);
		myConfig4.setAVSDetailTimeOut(AVSDetailTimeOut);
		myConfig4.setAVSResponseTimeOut(AVSResponseTimeOut);
		myConfig4.setFallbackTimeOut(fallbackTimeOut);
		myConfig4.setXMLPrinterIP(xmlPrinterIP);
		myConfig4.setDisableReceiptHeader(disableReceiptHeader);
		myConfig4.setpinpadSound(pinpadSound);
		myConfig4.setUSACreditDebit(usaCreditDebitFlag);
		// P2PE terminals always get auto-upgrade enabled
		if(YESEFTConfig.isP2PE) myConfig4.setAutoUpgrade(true);

		// Stored at newInstance, which actionPerformed raised just before this call.
		writer.writeConfig(myConfig4, newInstance);
	}

	/**
	 * Points the properties.directory key of the folder's terminal.properties file at that
	 * folder's properties directory. It then mirrors the same key into the backup file.
	 */
	public void setpropertiesdir(String  folderName){

		java.util.Properties props = new java.util.Properties();
		// A missing or unreadable file leaves props empty and the exception is dropped, so the
		// write below still runs and creates the file with just this key.
		try {
			FileInputStream in = new FileInputStream(yesPayhome1+"/"+folderName+"/properties/terminal.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch(IOException e) {
		}
		try {
			String path = yesPayhome1+"/"+folderName+"/properties";
			props.setProperty("properties.directory", path);
			// store rewrites the whole file with every loaded key plus the updated one.
			FileOutputStream out = new FileOutputStream(yesPayhome1+"/"+folderName+"/properties/terminal.properties");
			try {
				props.store(out, null);
			} finally {
				out.close();
			}
			// The backup is only updated after the main write succeeds, because an IOException
			// above skips this call.
			setBackUpPropertiesDir(folderName, "properties.directory",path);
		} catch(IOException e) {
		}
	}

	/**
	 * Same read, update and write cycle as setpropertiesdir, but on terminalbcp.properties and
	 * with any key and value. Read failures start from an empty set and write failures are
	 * dropped.
	 */
	public void setBackUpPropertiesDir(String folderName, String key, String value){
    
		java.util.Properties props = new java.util.Properties();
		try {
			FileInputStream in = new FileInputStream(yesPayhome1+"/"+folderName+"/properties/terminalbcp.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch(IOException e) {
		}
		try {
			String path = yesPayhome1+"/"+folderName+"/properties";
			// Only this key changes, and any other keys loaded from the file are written back as
			// they were.
			props.setProperty(key, value);
			FileOutputStream out = new FileOutputStream(yesPayhome1+"/"+folderName+"/properties/terminalbcp.properties");
			try {
				props.store(out, null);
			} finally {
				out.close();
			}
		} catch(IOException e) {
		}
	}
}
