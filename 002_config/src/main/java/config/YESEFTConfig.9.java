package config;

import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Swing frame whose check methods validate the values typed into the configuration tabs. No check
 * returns a result: each one records its outcome in one of the boolean fields below and shows an
 * information dialog whenever a value is rejected, so callers must run a check before reading its
 * flag.
 */
class YESEFTConfig extends JFrame {

	/**
	 * Static, so every frame of this class reads the same tab components.
	 */
	static TabbedPane tabbpane = new TabbedPane();
	
	Instance instance = new Instance();
	
	Configuration myConfig = new Configuration();
	
	/**
	 * Base directory for the configuration file; the uniqueness checks read melviRoHome +
	 * "/conf/YESEFTConfiguration.xml".
	 */
	String melviRoHome = null;
	boolean checkReceiptPortUnique;
	boolean checkInterfacePortUnique;
	boolean checkInputDirUnique;
	boolean checkOutputDirUnique;
	boolean checkCardTimetiout;
	boolean idleTimeout;
	boolean checkIpAddress;
	boolean checkIpvalidator = false;
	boolean hasXMLPrinterIPValidationError;
	boolean hasValidationError;
    /**
     * Set by checkIntraMsgTimeOut, and reassigned by each of the six timeout checks in turn.
     */
    boolean ValidnumberOfLogFiles = false;
	
	
	/**
     * This method will check various Timeout with appropriate values. 
     */
    public void checkIntraMsgTimeOut()
	{ 
    	
    	
//    	Validating Sign Accept/reject timeout value
    	
		String signAccRejTimeout = tabbpane.objtimeout.jtfSignAccRejTimeout.getText();
		String voiceAuthPromTimeout=tabbpane.objtimeout.jtfVoiceAuthPromTimeout.getText();
		String cashbackPromTimeout=tabbpane.objtimeout.jtfCashbackPromTimeout.getText();
		String cnpAvsTimeout=tabbpane.objtimeout.jtfCnpAvsTimeout.getText();
		String cnpAvsAccResTimeout=tabbpane.objtimeout.jtfCnpAvsAccResTimeout.getText();
		String fallbackTime=tabbpane.objtimeout.jtfFallbackTime.getText();
		
		// Each timeout follows the same sequence: an empty field shows the range message and takes
		// focus but is not cleared; a field that is not all digits, or is outside the inclusive
		// range, is cleared and focused; only an accepted value is written to myConfig.
		if (signAccRejTimeout.length() != 0) 
		{
			// The all-digits test comes first so that parseInt never sees a sign, letters or
			// spaces; for example, "-5" and "30s" are both rejected here.
			if (!(signAccRejTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Accept/Reject signature timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfSignAccRejTimeout.setText("");
				tabbpane.objtimeout.jtfSignAccRejTimeout.requestFocus();
				ValidnumberOfLogFiles=false;
			}
			else if(!((Integer.parseInt(signAccRejTimeout)>=30)&&(Integer.parseInt(signAccRejTimeout)<=900))){
                JOptionPane.showMessageDialog(null, "Accept/Reject signature timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfSignAccRejTimeout.setText("");
                tabbpane.objtimeout.jtfSignAccRejTimeout.requestFocus();
                ValidnumberOfLogFiles=false;
            }
             else
            {
            	ValidnumberOfLogFiles=true;
            	myConfig.setAcceptRejectTimeOut(Integer.parseInt(signAccRejTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Accept/Reject signature timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfSignAccRejTimeout.requestFocus();
			ValidnumberOfLogFiles=false;
		}
		
//		Validating Vouce authorization prompt timeout value
		
		if (voiceAuthPromTimeout.length() != 0) 
		{
			if (!(voiceAuthPromTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Voice authrorization prompt timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText("");
				tabbpane.objtimeout.jtfVoiceAuthPromTimeout.requestFocus();
				ValidnumberOfLogFiles=false;
			}
			else if(!((Integer.parseInt(voiceAuthPromTimeout)>=30)&&(Integer.parseInt(voiceAuthPromTimeout)<=1800))){
                JOptionPane.showMessageDialog(null, "Voice authrorization prompt timeout must be b/w 30 to 1800", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfVoiceAuthPromTimeout.setText("");
                tabbpane.objtimeout.jtfVoiceAuthPromTimeout.requestFocus();
                ValidnumberOfLogFiles=false;
            }
             else
            {
            	ValidnumberOfLogFiles=true;
            	myConfig.setReferralTimeOut(Integer.parseInt(voiceAuthPromTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Voice authrorization prompt timeout must be b/w 30 to 1800", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfVoiceAuthPromTimeout.requestFocus();
			ValidnumberOfLogFiles=false;
		}
		
//		Validating Cashback prompt timeout value
		
		if (cashbackPromTimeout.length() != 0) 
		{
			if (!(cashbackPromTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Cashback Prompt timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfCashbackPromTimeout.setText("");
				tabbpane.objtimeout.jtfCashbackPromTimeout.requestFocus();
				ValidnumberOfLogFiles=false;
			}
			else if(!((Integer.parseInt(cashbackPromTimeout)>=30)&&(Integer.parseInt(cashbackPromTimeout)<=900))){
                JOptionPane.showMessageDialog(null, "Cashback Prompt timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfCashbackPromTimeout.setText("");
                tabbpane.objtimeout.jtfCashbackPromTimeout.requestFocus();
                ValidnumberOfLogFiles=false;
            }
             else
            {
            	ValidnumberOfLogFiles=true;
            	myConfig.setCashbackTimeOut(Integer.parseInt(cashbackPromTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Cashback Prompt timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfCashbackPromTimeout.requestFocus();
			ValidnumberOfLogFiles=false;
		}
		
//		Validating CNP AVS details timeout value
		
		if (cnpAvsTimeout.length() != 0) 
		{
			if (!(cnpAvsTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "CNP AVS details timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfCnpAvsTimeout.setText("");
				tabbpane.objtimeout.jtfCnpAvsTimeout.requestFocus();
				ValidnumberOfLogFiles=false;
			}
			else if(!((Integer.parseInt(cnpAvsTimeout)>=30)&&(Integer.parseInt(cnpAvsTimeout)<=900))){
                JOptionPane.showMessageDialog(null, "CNP AVS detials timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfCnpAvsTimeout.setText("");
                tabbpane.objtimeout.jtfCnpAvsTimeout.requestFocus();
                ValidnumberOfLogFiles=false;
            }
             else
            {
            	ValidnumberOfLogFiles=true;
            	myConfig.setAVSDetailTimeOut(Integer.parseInt(cnpAvsTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "CNP AVS details timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfCnpAvsTimeout.requestFocus();
			ValidnumberOfLogFiles=false;
		}
		
//		Validating CNP Accept AVS response timeout value
		
		if (cnpAvsAccResTimeout.length() != 0) 
		{
			if (!(cnpAvsAccResTimeout.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "CNP Accept AVS response timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText("");
				tabbpane.objtimeout.jtfCnpAvsAccResTimeout.requestFocus();
				ValidnumberOfLogFiles=false;
			}
			else if(!((Integer.parseInt(cnpAvsAccResTimeout)>=30)&&(Integer.parseInt(cnpAvsAccResTimeout)<=900))){
                JOptionPane.showMessageDialog(null, "CNP Accept AVS response timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfCnpAvsAccResTimeout.setText("");
                tabbpane.objtimeout.jtfCnpAvsAccResTimeout.requestFocus();
                ValidnumberOfLogFiles=false;
            }
             else
            {
            	ValidnumberOfLogFiles=true;
            	myConfig.setAVSResponseTimeOut(Integer.parseInt(cnpAvsAccResTimeout));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "CNP Accept AVS response timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfCnpAvsAccResTimeout.requestFocus();
			ValidnumberOfLogFiles=false;
		}
		
//		Validating  Fallback allowed timeout value
		
		if (fallbackTime.length() != 0) 
		{
			if (!(fallbackTime.matches("\\d+" ))) 
			{
				JOptionPane.showMessageDialog(null, "Fallback allowed timeout must be Numeric", "", JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objtimeout.jtfFallbackTime.setText("");
				tabbpane.objtimeout.jtfFallbackTime.requestFocus();
				ValidnumberOfLogFiles=false;
			}
			else if(!((Integer.parseInt(fallbackTime)>=30)&&(Integer.parseInt(fallbackTime)<=900))){
                JOptionPane.showMessageDialog(null, "Fallback allowed timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
                tabbpane.objtimeout.jtfFallbackTime.setText("");
                tabbpane.objtimeout.jtfFallbackTime.requestFocus();
                ValidnumberOfLogFiles=false;
            }
             else
            {
            	ValidnumberOfLogFiles=true;
            	myConfig.setFallbackTimeOut(Integer.parseInt(fallbackTime));
            }
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Fallback allowed timeout must be b/w 30 to 900", "", JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objtimeout.jtfFallbackTime.requestFocus();
			ValidnumberOfLogFiles=false;
		}
		
		}
		
	/**
     * this method will check whether two receipt ports are same or not.
     */
	public void checkReceiptPortUnique()
	{
		YESEFTConfiguration config12 = new YESEFTConfiguration();
		// If the file cannot be opened or unmarshalled, the message is logged and the comparison
		// below runs against the freshly constructed, empty YESEFTConfiguration.
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			config12 = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		
		int port1 = 0;
		int port2 = 0;
		int totalInstance = config12.getInstanceConfigurationList().getInstanceConfigurationCount();
		// The selected combo index is taken as this instance's position in the stored instance
		// list, so the loop skips comparing the instance with itself.
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		boolean sendreciept1 = tabbpane.objReceipt.c1.isSelected();
		
		// When sending receipts is off, port1 stays 0 and no conflict is reported, because the
		// test inside the loop also requires sendreciept1.
		if(sendreciept1==true)
		{
			if(tabbpane.objReceipt.jtfReceiptPort.getText().trim().equals(""))
			{
				checkReceiptPortUnique=false;
				JOptionPane.showMessageDialog(null, "Please provide receipt port", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				try{
				port1 = Integer.parseInt(tabbpane.objReceipt.jtfReceiptPort.getText().trim());
				}catch(Exception e){
					checkReceiptPortUnique = false;
					JOptionPane.showMessageDialog(null, "Only numeric value expected", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
		}
		
		for( int i = 0; i < totalInstance; i++)
		{
			port2 = config12.getInstanceConfigurationList().getInstanceConfiguration(i).getReceiptPort();
			config12.getInstanceConfigurationList().getInstanceConfiguration(i).getSendReceipt();
			
			// A conflict is reported against the stored port of every other instance, regardless
			// of whether that instance sends receipts.
			if ((sendreciept1 == true) && (instanceToCompare != i) && (port1 == port2)) {
				checkReceiptPortUnique = false;
				JOptionPane.showMessageDialog(null, "Receipt port for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
				

			} 
		} 

		checkReceiptPortUnique = true;
	}
	
	/**
     * this method will check whether two interface ports are same or not.
     */
	public void checkInterfacePortUnique()
	{
		YESEFTConfiguration config12 = new YESEFTConfiguration();
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			config12 = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		
		int interfacePort1 = 0;
		int interfacePort2 = 0;
		int totalInstance = config12.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		
		int interfaceMethod1;
		
		// Method 0 stands for the socket interface selected here, and 1 stands for any other
		// choice. Only socket instances take part in the port comparison, so a non-socket
		// selection always ends with the flag set true.
		if(tabbpane.objInterfacing.jrbSocket.isSelected())
		{
			interfaceMethod1=0;
			
			if(tabbpane.objInterfacing.jtfPort.getText().trim().equals(""))
			{
				checkInterfacePortUnique=false;
				JOptionPane.showMessageDialog(null, "Please provide port", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				try
				{
				interfacePort1 = Integer.parseInt(tabbpane.objInterfacing.jtfPort.getText().trim());
				}
				catch(Exception e){
					checkInterfacePortUnique = false;
					JOptionPane.showMessageDialog(null, "Only numeric value expected", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
		}
		else
		{
			interfaceMethod1=1;
		}
		
		
		if(interfaceMethod1==0)
		{
		for( int i = 0; i < totalInstance; i++)
		{
			int interfaceMethod2 = config12.getInstanceConfigurationList().getInstanceConfiguration(i).getInterfaceMethod();
			// Only stored instances whose interface method is also 0 are compared, so a port used
			// by a non-socket instance is not counted as a clash.
			if(interfaceMethod1==interfaceMethod2)
			{
			interfacePort2 = config12.getInstanceConfigurationList().getInstanceConfiguration(i).getPort();
				
			if ((instanceToCompare != i) && (interfacePort1 == interfacePort2)) 
			{
				checkInterfacePortUnique = false;
				JOptionPane.showMessageDialog(null, "Interface port for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			} 
		} 
		}

		checkInterfacePortUnique = true;
	}
	
	
	/**
	 * This method Checks IpValidation 
	 */
	public void  IPValidator(String ipAddress)
	{
		
		// When the address matches, checkIpAddress, checkIpvalidator and hasValidationError are
		// all updated. A mismatch sets only hasValidationError; the other two keep their earlier
		// values.
		if (ipAddress != null || !ipAddress.trim().equals("")) 
		{
			Pattern ipPattern = Pattern
					.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
			Matcher ipMatcher = ipPattern.matcher(ipAddress.trim());
			if (ipMatcher.matches()) 
			{
				checkIpAddress = true;
				this.checkIpvalidator = true;
				this.hasValidationError=false;
			} 
			else 
			{
				JOptionPane.showMessageDialog(null, " Ip Address is NOT valid", "", JOptionPane.INFORMATION_MESSAGE);
				this.hasValidationError=true;
			}
		}
	}
	
	/**
	 * Sets hasXMLPrinterIPValidationError to true when the address is empty or valid,
	 * and to false when it is invalid.
	 */
	public void  XMLPrinterIPValidator(String ipAddress)
	{
		// An empty or null address is accepted here, which makes the printer IP optional.
		if (ipAddress != null && !ipAddress.trim().equals("")) 
		{
			Pattern XMLPrinterIPPattern = Pattern
					.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
			Matcher XMLPrinterIPMatcher = XMLPrinterIPPattern.matcher(ipAddress.trim());
			if (XMLPrinterIPMatcher.matches()) 
			{
				this.hasXMLPrinterIPValidationError=true;
			} 
			else 
			{
				JOptionPane.showMessageDialog(null, "Invalid TM-T70-i-XML Printer IP Address", "", JOptionPane.INFORMATION_MESSAGE);
				this.hasXMLPrinterIPValidationError=false;
			}
		}
		else
		{
			this.hasXMLPrinterIPValidationError=true;
		}
	}
	
	/**
     * this method will check whether two Inputdir are same or not.
     */
	public void checkInputDirUnique()
	{
		YESEFTConfiguration config12 = new YESEFTConfiguration();
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			config12 = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		int totalInstance = config12.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		// The empty-directory prompt appears only for the file interface. For other interfaces the
		// comparison below still runs with whatever text the field holds.
		boolean fileInterface=tabbpane.objInterfacing.jrbFile.isSelected();
		String inputDir1=tabbpane.objInterfacing.jtfInput.getText();
		
		if(fileInterface==true && inputDir1!=null &&inputDir1.equals(""))
		{
			checkInputDirUnique=false;
			JOptionPane.showMessageDialog(null, "Please provide Input directory", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		String inputDir2;
		
		for( int i = 0; i < totalInstance; i++)
		{
			inputDir2 = config12.getInstanceConfigurationList().getInstanceConfiguration(i).getInputDir();
			// Directories are compared without regard to case, so "C:\In" and "c:\in" count as the
			// same directory.
			if ((i != instanceToCompare)
					&& (inputDir1.equalsIgnoreCase(inputDir2))) 
			{
				checkInputDirUnique = false;
				JOptionPane.showMessageDialog(null, "Input directory for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} 

		checkInputDirUnique = true;
	}
	
	/**
     * this method will check whether two outputdir are same or not.
     */
	public void checkOutputDirUnique()
	{
		YESEFTConfiguration config12 = new YESEFTConfiguration();
		try {
			FileReader reader = new FileReader(melviRoHome + "/conf/" + "YESEFTConfiguration.xml");

			config12 = YESEFTConfiguration.unmarshal(reader);

			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}
		int totalInstance = config12.getInstanceConfigurationList().getInstanceConfigurationCount();
		int instanceToCompare = instance.jcmbInstance.getSelectedIndex();
		boolean fileInterface=tabbpane.objInterfacing.jrbFile.isSelected();
		String outputDir1=tabbpane.objInterfacing.jtfOutput.getText();
		
		if(fileInterface==true && outputDir1!=null && outputDir1.equals(""))
		{
			checkOutputDirUnique=false;
			JOptionPane.showMessageDialog(null, "Please provide Output directory", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		String outputDir2;
		
		for( int i = 0; i < totalInstance; i++)
		{
			// The same rules as checkInputDirUnique apply, this time to the output directory.
			outputDir2 = config12.getInstanceConfigurationList().getInstanceConfiguration(i).getOutputDir();
			if ((i != instanceToCompare)
					&& (outputDir1.equalsIgnoreCase(outputDir2))) 
			{
				checkOutputDirUnique = false;
				JOptionPane.showMessageDialog(null, "Output directory for "
						+ getInstanceName(instanceToCompare) + " is also used by "
						+ getInstanceName(i) + ". Please provide another value.", " ",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} 

		checkOutputDirUnique = true;
	}
	
	
	
	/**
     * this method will check Look and Feel Idle Time Out  
     */
	void checkIdleTimeout() {	
		int timeOut = 0;
		// The value comes from the static LookNFeel field rather than from tabbpane.
		String cardTimeout =LookNFeel.idletimetext.getText().trim();
		if(!cardTimeout.equalsIgnoreCase("") && cardTimeout != null) {
			try{
				// A value that is not numeric throws here and is reported by the catch below with
				// the same range message.
				timeOut = Integer.parseInt(LookNFeel.idletimetext.getText().trim());		
			// Inclusive range of 10 to 999. Only an accepted value is copied, as trimmed text,
			// into General.tempIdleTimeoutValue.
			if(timeOut >= 10 && timeOut <= 999 )
			{
				idleTimeout = true;
				General.tempIdleTimeoutValue = cardTimeout;
			}
			else
			{
				idleTimeout = false;
				JOptionPane.showMessageDialog(null,"Enter Correct Idle Timeout between 10 and 999,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		
			}catch(Exception e){
				idleTimeout=false;
				 JOptionPane.showMessageDialog(null,"Enter Correct Idle Timeout between 10 and 999,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		else{
			idleTimeout = false;
			 JOptionPane.showMessageDialog(null,"Enter Correct Idle Timeout between 10 and 999,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
		}		
	}
	
	/**
     * this method will check the Card Inactivity Timeout and the Check Card Timeout  
     */	
	void checkCardTimetiout() {
		{
			int cardTimeout3=0;
			String cardTimeout2 = tabbpane.objGeneral.text1.getText().trim();
			String checkCardTimeout1 = tabbpane.objGeneral.text2.getText().trim();
			int checkCardTimeout = 0;
			// Both fields must be non-empty before either one is parsed. An empty card inactivity
			// field reports that field first, and an empty check card field reports its own
			// message.
			if(!cardTimeout2.equalsIgnoreCase("") && cardTimeout2 != null) {
				if(!checkCardTimeout1.equalsIgnoreCase("") && checkCardTimeout1 != null) {
				try{
					cardTimeout3 = Integer.parseInt(tabbpane.objGeneral.text1.getText());
						// The card inactivity timeout must lie between 10 and 60 inclusive. The
						// check card timeout is examined only after this one passes.
						if(cardTimeout3 < 10 || cardTimeout3 > 60)
							{
								checkCardTimetiout = false;
								JOptionPane.showMessageDialog(null,"Enter Correct Card Inactivity Timeout between 10 to 60,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
								return;
							}
					}catch(Exception e){
						checkCardTimetiout = false;
						JOptionPane.showMessageDialog(null,"Enter Correct Card Inactivity Timeout between 10 to 60,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				try
				{
					checkCardTimeout = Integer.parseInt(tabbpane.objGeneral.text2.getText());	
					// Inclusive range of 10 to 120. The flag becomes true only when both timeouts
					// have passed.
					if(checkCardTimeout >= 10 && checkCardTimeout <= 120)
					{
						checkCardTimetiout = true;
					}
					else
					{
						checkCardTimetiout = false;
						JOptionPane.showMessageDialog(null,"Enter Correct Chcek Card Timeout between 10 to 120,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
				}catch(Exception e){
					checkCardTimetiout=false;
					 JOptionPane.showMessageDialog(null,"Enter Correct Chcek Card Timeout between 10 to 120,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
					return;
				}	
			}
			else{
				checkCardTimetiout = false;
				 JOptionPane.showMessageDialog(null,"Enter Correct Chcek Card Timeout between 10 to 120,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
			}
			}
			else{
				checkCardTimetiout = false;
				 JOptionPane.showMessageDialog(null,"Enter Correct Card Inactivity Timeout between 10 to 60,Then Press Ok", " ",JOptionPane.INFORMATION_MESSAGE);
			}		
		}
	}
	
}
