package config;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileReader;
import java.net.URL;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

class YESEFTConfig
	extends JFrame
{
	//***********************************************************************
	//* Creates a Common object, which contains all the interfaces objects for 
	//* basic settings like baseDirectory, classPath, Currency etc.
	//***********************************************************************
	
	Common common = new Common();
	
	//***********************************************************************
	//* Creates a TabbedPane object, which contains the object of tab panes used 
	//* in config like hosted, Advanced etc.
	//***********************************************************************
	static TabbedPane tabbpane = new TabbedPane();
	//***********************************************************************
	//* Creates an Instance object, which contains the interfaces object for instance
	//* related configurations.
	//***********************************************************************
	Instance instance = new Instance();
	//* configuration xml file related variable declaration
	Configuration myConfig1 = new Configuration();
	//*****************hosted evt variavble declaration********
	int EvtPort1;
	//*****************hosted evt variavble declaration end********
	//******************for Advanced ****************************
	int Deltrans1;
	int RecieptWidth1;
	int RecieptPort1;
	int Port1;
	int CheckedCard1;
	int Timeout1; 
	//****************for advanced*******************************
	int getinstant123; //For getting SelectedInstance ID in instance panel
	String melviRoHome = null;
	/**
	 * Must be assigned before Runsoftwareupgrade is called, since every instance is written
	 * through it.
	 */
	XMLConfigurationWriter writer;
	/**
	 * Defaults to true until Runsoftwareupgrade reads a stored value from another instance.
	 */
	Boolean merchantID = true;
	
	//*****************for only one instance port**********
	boolean checkInterMsgPortUnique;
	
	
		
	//*****************************************************************************
	//FUNCTIOM: getInstanceName
	//PURPOSE: This function return the instance name according to the instance Id
	//****************************************************************************
	public String getInstanceName(int instanceNumber)
	{
		String getInstanceName;
		
		// Id 0 is named "Default instance"; any other id n gives "Instance n", e.g. 3 gives
		// "Instance 3".
		if(instanceNumber==0)
		{
			getInstanceName="Default instance";
		}
		else
		{
			getInstanceName="Instance "+instanceNumber;
		}
		return getInstanceName;
		
	}
	//End of the getInstanceName() function ---
	
		
	//*********************************************************************
	//* Function Runsoftwareupgrade() to update the filelds for the
	//* each instance/port with new configration data
	//*********************************************************************
	@SuppressWarnings({"unchecked", "static-access"})
	public void Runsoftwareupgrade()
	{
		// If reading the file fails, config keeps this newly built object and the rest of the
		// method works on it.
		YESEFTConfiguration config = new YESEFTConfiguration();
		Configuration myConfig = new Configuration();
		try
			{
				//making XML file reading object
				FileReader reader = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
				//calling static function unmarshal to read the XML file
				config=config.unmarshal(reader);
				//closing the XML data file
				reader.close();
			}
			catch(Exception ex)
			{
				//showing error if occurs 
				//in reading the data file
				System.err.println("Configuration XML file does not exist; creating new configuration...");
			}
		//storing the instance id in locsl variable
		int selectedId = getinstant123;
		//******************************************************************************************
			//Getting the data for the controlles
		//******************************************************************************************			
		String classPath =common.jtfClasspath.getText();
		String baseDir = common.jtfBasedir.getText();
		// isSelected returns a primitive, so this boxed flag is never null.
		Boolean transactionResultMandatory= common.jcbsend.isSelected();
			if (transactionResultMandatory == true ) {
	     		transactionResultMandatory=true;
			}
			else {
	     		transactionResultMandatory=false;
			} 
		int environmentIndex = common.jcmbEnvir.getSelectedIndex();
		// The combo index is 0-based and the stored environment is 1-based, e.g. selected index 2
		// is stored as 3.
		environmentIndex=environmentIndex+1;
		//Getting the state of the auto upgrade controlle
		Boolean autoUpgrade = tabbpane.objSoftwareUpgrade.Auto.isSelected();
		//Getting the state of the startup upgrade controlle
		Boolean checkUpgrade = tabbpane.objSoftwareUpgrade.Stratup.isSelected();
		boolean uptTerminal;
		// The stored values 3, 4 and 5 are combo positions 2, 3 and 4; any other environment
		// clears the UPT terminal flag.
		if ( environmentIndex == 3 || environmentIndex == 4 || environmentIndex == 5) {
			uptTerminal = true;
		}
		else {
			uptTerminal = false;
		}
		
		//******************************************************************************************
		//Getting the data for the variables(data members) that do not change with user interaction
		//******************************************************************************************
		Boolean printReceiptFlag =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPrintReceiptFlag();
		String printer =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPrinter();
		int instanceTimeout = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getTimeout();
		Boolean pinByPass =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPINByPass();
		Boolean disableCancel =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getDisableCancel();
		Boolean debug =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getDebug();
		Boolean askGratuity =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAskGratuity();
		int checkCardTimeoutValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getCheckCardTimeout();
		Boolean combiReader =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getCombiReader();
		int InterfaceMethod =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getInterfaceMethod();
		int portValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPort();
		String inputDir =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getInputDir();
		String outputDir =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getOutputDir();
		String receiptDir =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReceiptDir();
		int receiptWidthValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReceiptWidth();
		int pinPadPort =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPinPadPort();
		int receiptPortValue =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReceiptPort();
		Boolean sendReceipt =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getSendReceipt();
		Boolean avsDetailsMandatory =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAvsDetailsMandatory();
		Boolean useAvsRules =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getUseAvsRules();
		int avsRuleIndex =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAvsRuleIndex();
		//Appearence tab variable Data members
    	Boolean fullScreen =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getFullScreen();
    	Boolean alwaysOnTop =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getAlwaysOnTop();
    	String top =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getTop();
    	String left =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getLeft();
    	String fontName =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getFontName();
    	String logoFile =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getLogoFile();
    	String watermark =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getWatermark();
    	int windowSize =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getWindowsSize();
    	String backgroundColor =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getBackGroundColor();
       	int referralMode =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getReferralMode();
       	Boolean extendPinMessage =config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getExtendedPinMessage();
       	//For PED messages
       	String msg1 = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPedmsg1();
       	String msg2 = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPedmsg2();
       	String msg3 = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getPedmsg3();
       	String idleTime = config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getIdleTime();
       	Boolean creditDebitVer=config.getInstanceConfigurationList().getInstanceConfiguration( selectedId).getCreditDebitVer();
       
			// Every instance in the file is rewritten on each run. Only the one whose stored id
			// equals getinstant123 takes the form values; the rest are written back with their own
			// stored values.
			for (int i =0; i<config.getInstanceConfigurationList().getInstanceConfigurationCount(); i++)
  			{
				int instanceId = config.getInstanceConfigurationList().getInstanceConfiguration( i).getInstanceId();
				
				//For setting updated value for only selected instance
				if(instanceId == getinstant123){
					myConfig.setClassPath(classPath);
					myConfig.setBaseDir(baseDir);
					myConfig.setPrintReceiptFlag( printReceiptFlag);
					myConfig.setTransactionResultMandatory(transactionResultMandatory);
					myConfig.setPrinter( printer);
					myConfig.setEnvironment(environmentIndex);
					myConfig.setTimeout(instanceTimeout);
					myConfig.setPINByPass( pinByPass);
					myConfig.setDisableCancel( disableCancel);
					myConfig.setDebug(debug);
					myConfig.setAskGratuity(askGratuity);
					myConfig.setCombiReader(combiReader);
					myConfig.setCheckCardTimeout (checkCardTimeoutValue);
					myConfig.setPort (portValue);
					myConfig.setInputDir( inputDir);
					myConfig.setOutputDir(outputDir);
					myConfig.setInterfaceMethod(InterfaceMethod);
					myConfig.setReceiptDir(receiptDir);
					myConfig.setPinPadPort( pinPadPort);
					myConfig.setReceiptPort( receiptPortValue);
					myConfig.setReceiptWidth( receiptWidthValue);
					myConfig.setSendReceipt( sendReceipt);
					myConfig.setFullScreen( fullScreen);
					myConfig.setAlwaysOnTop( alwaysOnTop);
					myConfig.setTop( top);
					myConfig.setLeft( left);
					myConfig.setBackGroundColor( backgroundColor);
					myConfig.setFontName( fontName);
					myConfig.setLogoFile( logoFile);
					myConfig.setWatermark( watermark);
					myConfig.setAvsDetailsMandatory( avsDetailsMandatory);
					myConfig.setAvsRuleIndex( avsRuleIndex);		
					myConfig.setUseAvsRules( useAvsRules);		
					//************hosted EVT data member**********************
					myConfig.setEVTPort(EvtPort1);
					//*******************Advanced tab*****************
					myConfig.setDeleteTransAfterMin(Deltrans1);
					myConfig.setReferralMode(referralMode);
					myConfig.setExtendPinMessage( extendPinMessage);
					myConfig.setAutoUpgrade( autoUpgrade);
					myConfig.setCheckUpgrade(checkUpgrade);
					myConfig.setWindowsSize(windowSize);
					myConfig.setUPTTerminal(uptTerminal);
					myConfig.setMerchantID(merchantID);
					myConfig.setCreditDebitVerification(creditDebitVer);
					myConfig.setPedmsg1(msg1);
					myConfig.setPedmsg2(msg2);
					myConfig.setPedmsg3(msg3);
					myConfig.setIdleTime(idleTime);
					// writer must be assigned before this runs; each instance is written
					// separately under its own id.
					writer.writeConfig(myConfig, instanceId);
				}
				else{
					//For setting old configuration values for other instances
					
					Boolean currentPrintReceiptFlag =config.getInstanceConfigurationList().getInstanceConfiguration( i).getPrintReceiptFlag();
					String currentPrinter =config.getInstanceConfigurationList().getInstanceConfiguration( i).getPrinter();
					// Numbers are turned into text here and parsed back below, which returns the
					// same value, e.g. 30 becomes "30" and then 30 again.
					String currentTimeoutText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getTimeout();
					pinByPass =config.getInstanceConfigurationList().getInstanceConfiguration( i).getPINByPass();
					disableCancel =config.getInstanceConfigurationList().getInstanceConfiguration( i).getDisableCancel();
					debug =config.getInstanceConfigurationList().getInstanceConfiguration( i).getDebug();
					askGratuity =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAskGratuity();
					String currentCheckCardTimeoutText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getCheckCardTimeout();
					combiReader =config.getInstanceConfigurationList().getInstanceConfiguration( i).getCombiReader();
					InterfaceMethod =config.getInstanceConfigurationList().getInstanceConfiguration( i).getInterfaceMethod();
					String currentPortText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getPort();
					inputDir =config.getInstanceConfigurationList().getInstanceConfiguration( i).getInputDir();
					outputDir =config.getInstanceConfigurationList().getInstanceConfiguration( i).getOutputDir();
					receiptDir =config.getInstanceConfigurationList().getInstanceConfiguration( i).getReceiptDir();
					String currentReceiptWidthText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getReceiptWidth();
					String currentReceiptPortText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getReceiptPort();
					sendReceipt =config.getInstanceConfigurationList().getInstanceConfiguration( i).getSendReceipt();
					avsDetailsMandatory =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAvsDetailsMandatory();
					useAvsRules =config.getInstanceConfigurationList().getInstanceConfiguration( i).getUseAvsRules();
					avsRuleIndex =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAvsRuleIndex();
					//Appearence tab variable Data members
					fullScreen =config.getInstanceConfigurationList().getInstanceConfiguration( i).getFullScreen();
					alwaysOnTop =config.getInstanceConfigurationList().getInstanceConfiguration( i).getAlwaysOnTop();
					String currentTopText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getTop();
					String currentLeftText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getLeft();
					fontName =config.getInstanceConfigurationList().getInstanceConfiguration( i).getFontName();
					logoFile =config.getInstanceConfigurationList().getInstanceConfiguration( i).getLogoFile();
					watermark =config.getInstanceConfigurationList().getInstanceConfiguration( i).getWatermark();
					String currentBackgroundColor =config.getInstanceConfigurationList().getInstanceConfiguration( i).getBackGroundColor();
		 			int currentReferralMode =config.getInstanceConfigurationList().getInstanceConfiguration( i).getReferralMode();
					Boolean currentExtendPinMessage =config.getInstanceConfigurationList().getInstanceConfiguration( i).getExtendedPinMessage();
					String currentPinPadPortText =""+config.getInstanceConfigurationList().getInstanceConfiguration( i).getPinPadPort();
					//******************For GUI setting
					merchantID=config.getInstanceConfigurationList().getInstanceConfiguration( i).getMerchantID();
					int currentWindowsSize =config.getInstanceConfigurationList().getInstanceConfiguration( i).getWindowsSize();
					creditDebitVer=config.getInstanceConfigurationList().getInstanceConfiguration( i).getCreditDebitVer();
					
					//*****PedMessages
					msg1 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getPedmsg1();
			       	msg2 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getPedmsg2();
			       	msg3 = config.getInstanceConfigurationList().getInstanceConfiguration( i).getPedmsg3();
			       	idleTime = config.getInstanceConfigurationList().getInstanceConfiguration( i).getIdleTime();
					
					
					// Class path, base directory, transaction-result flag, environment, EVT port,
					// delete minutes, upgrade flags and the UPT flag come from the form or fields,
					// so they are the same for every instance written.
					myConfig1.setClassPath(classPath);
					myConfig1.setBaseDir(baseDir);
					myConfig1.setPrintReceiptFlag( currentPrintReceiptFlag);
					myConfig1.setTransactionResultMandatory(transactionResultMandatory);
					myConfig1.setEnvironment(environmentIndex);
					//setting the previous values into the configuration
					myConfig1.setPrinter( currentPrinter);
					myConfig1.setEVTPort(EvtPort1);
					myConfig1.setDeleteTransAfterMin(Deltrans1);

					// Timeout1 and the other numeric fields set in this branch keep the values of
					// the last non-selected instance after the loop.
					Timeout1 =Integer.parseInt(currentTimeoutText);
					myConfig1.setTimeout(Timeout1);
					myConfig1.setPINByPass( pinByPass);
					myConfig1.setDisableCancel( disableCancel);
					myConfig1.setDebug(debug);
					
			      //setting the prvious value of advanced tab variables
					myConfig1.setAskGratuity(askGratuity);
					myConfig1.setCombiReader(combiReader);
					
					CheckedCard1 = Integer.parseInt(currentCheckCardTimeoutText);
					myConfig1.setCheckCardTimeout (CheckedCard1);
					Port1 = Integer.parseInt(currentPortText);
					myConfig1.setPort (Port1);
					myConfig1.setInputDir( inputDir);
					myConfig1.setOutputDir(outputDir);
					
					myConfig1.setInterfaceMethod(InterfaceMethod);
					
					myConfig1.setReceiptDir(receiptDir);
					
					RecieptPort1 = Integer.parseInt(currentReceiptPortText);
					myConfig1.setReceiptPort( RecieptPort1);
					myConfig1.setPinPadPort(Integer.parseInt( currentPinPadPortText));
					//setting the previous receipt width
					RecieptWidth1 = Integer.parseInt(currentReceiptWidthText);
					myConfig1.setReceiptWidth( RecieptWidth1);
					myConfig1.setSendReceipt( sendReceipt);
					myConfig1.setFullScreen( fullScreen);
					myConfig1.setAlwaysOnTop( alwaysOnTop);
					myConfig1.setTop( top);
					myConfig1.setLeft( left);
					myConfig1.setBackGroundColor( currentBackgroundColor);					
					myConfig1.setFontName( fontName);
					myConfig1.setLogoFile( logoFile);
					myConfig1.setWatermark( watermark);
					myConfig1.setAvsDetailsMandatory( avsDetailsMandatory);		
					myConfig1.setAvsRuleIndex( avsRuleIndex);			
					myConfig1.setUseAvsRules( useAvsRules);		
					myConfig1.setReferralMode(currentReferralMode);					
					myConfig1.setExtendPinMessage( currentExtendPinMessage);					
					myConfig1.setAutoUpgrade( autoUpgrade);
					myConfig1.setCheckUpgrade(checkUpgrade);
					myConfig1.setWindowsSize(currentWindowsSize);
					myConfig1.setUPTTerminal(uptTerminal);
					myConfig1.setMerchantID(merchantID);
					myConfig1.setCreditDebitVerification(creditDebitVer);
					myConfig1.setPedmsg1(msg1);
					myConfig1.setPedmsg2(msg2);
					myConfig1.setPedmsg3(msg3);
					myConfig1.setIdleTime(idleTime);
					// myConfig1 is a field reused for every non-selected instance, so each setter
					// call here overwrites the previous instance's value before the write.
					writer.writeConfig(myConfig1, instanceId);
				}
				
				
			}
	}//end of the Runsoftwareupgrade() function -------------
	
	
	@SuppressWarnings({"unchecked", "static-access"})
	public void checkInterMsgPortUnique() {
		YESEFTConfiguration config = new YESEFTConfiguration();
		try {
			//making XML file reading object
			FileReader reader = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
			//calling static function unmarshal to read the XML file
			config=config.unmarshal(reader);
			//closing the XML data file
			reader.close();
		}
		catch(Exception ex) {
			//showing error if occurs 
			//in reading the data file
			ex.printStackTrace();
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		
		int interMsgPort=0;
		int instancePort=0;
		int totalInstance=0;
		
		// The instance count comes from the file, so instances only on screen are not compared.
		totalInstance=config.getInstanceConfigurationList().getInstanceConfigurationCount();
		// The combo index is compared with list positions, so the combo order must match the order
		// of instances in the file.
		int instanceToCompare=instance.jcmbInstance.getSelectedIndex();
		// An empty or blank field fails the check at once and shows a dialog, without reading any
		// instance ports.
		if(tabbpane.objHostedEvt.jtfInterMsgPort.getText().trim().equals("")){
			checkInterMsgPortUnique=false;
			JOptionPane.showMessageDialog(null, "Please provide Intra Message Port", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}else{
			// Surrounding spaces are trimmed first. A leading sign is accepted, so a value like -1
			// passes parsing.
			try{
				interMsgPort =Integer.parseInt(tabbpane.objHostedEvt.jtfInterMsgPort.getText().trim());
			}catch(Exception e){
				e.printStackTrace();
				checkInterMsgPortUnique=false;
				JOptionPane.showMessageDialog(null, "Only numeric value expected", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
		}
			for(int i=0;i<totalInstance; i++) {
					instancePort=config.getInstanceConfigurationList().getInstanceConfiguration( i).getIntraMessagePort();
					
					// The selected instance is skipped so that its own stored port does not count
					// as a clash. The first clash found reports both instance names and ends the
					// check.
					if(instanceToCompare!=i && interMsgPort==instancePort){
						checkInterMsgPortUnique=false;
						JOptionPane.showMessageDialog(null, "Intra Message port for "+getInstanceName(instanceToCompare)+" is also used by "+getInstanceName(i)+". Please provide another value." , " ", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
			}
			// Reached only when no other instance has the same intra message port.
			checkInterMsgPortUnique=true;
				
	}


	protected static ImageIcon createImageIcon(String path)
     {
	 	// The path has no leading slash, so it resolves against the package of NoTitle, e.g.
	 	// "images/emboss.jpg" becomes config/images/emboss.jpg on the class path.
	 	java.net.URL imgURL = NoTitle.class.getResource(path);
	 		if (imgURL != null) {
	 		return new ImageIcon(imgURL);
	 	} else {
	 		// A missing resource gives null rather than an exception, so callers must accept a
	 		// null icon.
	 		return null;
    		}
	}
   //end of the createImageIcon
   //*****************************************************************************
	public static void main(String args[])
	{
		// Building the frame creates its Common, Instance and Configuration fields; tabbpane is
		// static, so all frames share one set of tabs.
		new YESEFTConfig();
	}
	//End of the main function ---
		
	/**
	* class NoTitle
	* it crates Panel with the title, which is used in 
	* forming header and button section of the GUI
	*/
	class NoTitle
		extends JPanel
		implements ActionListener
	{
		//build the button objects and panel objects
		JButton jbOk, jbApply, jbCancel;
		JLabel picture=new JLabel();
		
		public NoTitle() {
			//for Title logo and label 
			picture.setFont( picture.getFont().deriveFont( Font.ITALIC));
			picture.setHorizontalAlignment( SwingConstants.CENTER);
         	picture.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0));
         	picture.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED));
         	// When the image is not found, icon is null and the label shows no picture.
         	ImageIcon icon =createImageIcon("images/emboss.jpg");
         	picture.setIcon( icon);

			jbOk		= new JButton("Ok");
			jbOk.setMnemonic('O');
			jbOk.setActionCommand("ok");
			jbOk.addActionListener(this);
			jbApply		= new JButton("Apply");
			jbApply.setMnemonic('A');
			jbCancel	= new JButton("Cancel");
			jbCancel.setMnemonic('C');
			jbCancel.setActionCommand("cancel");
			jbCancel.addActionListener(this);
         
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
			panel.add(picture);
			// The fixed 305-pixel gap pushes the buttons to the right of the logo; the 10-pixel
			// gaps below space the buttons.
			panel.add(Box.createRigidArea(new Dimension(305,0)));
			panel.add(jbOk);
			panel.add(Box.createRigidArea(new Dimension(10, 0)));
			panel.add(jbApply);
			panel.add(Box.createRigidArea(new Dimension(10, 0)));
			panel.add(jbCancel);
			this.add(panel);
		}
		
		protected ImageIcon createImageIcon(String path)
		{
			// Same lookup as the outer static method, resolved against the package of NoTitle.
			java.net.URL imgURL = NoTitle.class.getResource(path);
			if (imgURL != null) {
				return new ImageIcon(imgURL);
			} else {
				return null;
			}
		}
   
   		@Override
   		public void actionPerformed(ActionEvent e)
  		{
	  		// Both "ok" and "cancel" end the whole Java process at once; nothing is saved from
	  		// this handler.
	  		String chk = e.getActionCommand();
	  		if(chk.equals("cancel") || chk.equals("ok"))
	  		{
	  			// Ends the Java process with status 0, closing every window of the application.
	  			System.exit(0);	
	  		}
	  		
	  		
		}

	}
	//*********************************************************************************************
	
}
