package config;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Swing frame that reads each instance's terminal.properties and YESEFTConfiguration.xml under
 * melviRoHome. melviRoHome starts as null, so it must be set before any method here builds a path.
 */
class YESEFTConfig extends JFrame  {

    Common common = new Common();
    /**
     * Static, so every YESEFTConfig shares the same tab pane and its General and Receipt panels.
     */
    static TabbedPane tabbpane = new TabbedPane();
    Instance instance = new Instance();
    YESEFTConfiguration config1 = new YESEFTConfiguration();
    String Result = "No Card Reader";
    String Selectedpinpad;
    String Selectedcomport1 = "";
    String Selectedcomport2 = "";
    String melviRoHome = null;
    boolean checkReceiptDirUnique;
    String acceptsignatureValue = "";
    String sslvalue = "";
    String valueipaddress = "";
    String PreceedeNumber;
    String accountSelection = "";
    String autoSensing = "";

    /**
     * Works out which pin pad the instance's terminal.properties describes and leaves it in
     * Selectedpinpad. Result is used as scratch and reset on exit.
     */
    public void getSelectedpinpad(int instanceNumber) {
    	final Properties pr = new Properties();
		FileInputStream fis = null;
		String contactlessType = "";
		String instanceName = "";
		// Instance 0 uses the base directory, the others INSTANCE_nn
		if(instanceNumber < 10){
			// Pads to two digits, e.g. 5 gives INSTANCE_05 and 12 gives INSTANCE_12.
			instanceName = "INSTANCE_0" + instanceNumber;
		}
		else{
			instanceName = "INSTANCE_" + instanceNumber;
		}
		try {
			if(instanceNumber == 0){
				// If the file cannot be read, the backup copy is restored over it before it is
				// loaded.
				boolean isCanReadEnable = loadAndCheckFile(melviRoHome + "/properties/terminal.properties");
				if(!isCanReadEnable){
					loadAndCopyBackupFile(melviRoHome + "/properties/terminalbcp.properties",melviRoHome + "/properties/terminal.properties");
				}
				fis = new FileInputStream(melviRoHome + "/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
			else{
				boolean isCanReadEnable = loadAndCheckFile(melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				if(!isCanReadEnable){
					loadAndCopyBackupFile(melviRoHome + "/"+instanceName+"/properties/terminalbcp.properties",melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				}
				fis = new FileInputStream(melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
		}
		catch (IOException ie) {}
		finally {
			try {
				if(fis != null){
					fis.close();
				}
			} catch(Exception ex1) {}
			fis = null;
		}
                
                // Semi-Attended restricts the Pinpad list to these four models, replacing whatever
                // it held.
                if(((String) common.jcmbEnvir.getSelectedItem()).equals("Semi-Attended")){
                    tabbpane.objGeneral.Pinpad.removeAllItems();
                    tabbpane.objGeneral.Pinpad.addItem("Verifone Vx820");
                    tabbpane.objGeneral.Pinpad.addItem("Verifone P400");
                    tabbpane.objGeneral.Pinpad.addItem("iPP350");
                    tabbpane.objGeneral.Pinpad.addItem("iPP350-IP");
                }
                
		String desc = (String) pr.getProperty("smartCardReader.class");
		if ((desc != null) && (desc.length() > 0)) {
			// Every dot-separated segment of the class name is compared, and a later matching
			// segment overrides an earlier one.
			StringTokenizer st = new StringTokenizer(desc, ".");
			int length = st.countTokens();
			String desArray[] = new String[length];
			int i = 0;
			while (st.hasMoreTokens()) {
				String str = st.nextToken();
				desArray[i] = str;
				i++;
			}
			for (int k = 0; k < desArray.length; k++) {
			   
				if (desArray[k].equals("VerifoneSC5000Driver")) {
					Result = "Verifone sc5000";
				}
				else if (desArray[k].equals("Verifone7816IPServerDriver")) {
					Result = "Verifone VX670";
				}
				else if (desArray[k].equals("Verifone7816IPClientDriver")) {
					Result = "Vx810-IP";
				}
				else if (desArray[k].equals("VerifoneVx7816Driver")) {
					Result = "Verifone VX810";
					contactlessType = pr.getProperty("Type");
				}
                                 else if (desArray[k].equals("DioneDriver")) {
                                    YESEFTConfiguration config1 = new YESEFTConfiguration();
                                    try {
				      	FileReader reader = new FileReader(this.melviRoHome + "/conf/YESEFTConfiguration.xml");
				      	config1 = YESEFTConfiguration.unmarshal(reader);
				      	reader.close();
				    } catch (Exception ex){
				    	System.err.println("Configuration XML file does not exist; creating new configuration...");
				    }			     
                                    Boolean Combinedreader =config1.getInstanceConfigurationList().getInstanceConfiguration(instanceNumber).getCombiReader();
                                    String strPinPad = pr.getProperty("pinpad.name");
                                    if (strPinPad == null)
                                        strPinPad="";
                                    
                                    String strDioneNoMagStripeFlag = pr.getProperty("DioneNoMagStripe.Flag");
                                    if (strDioneNoMagStripeFlag == null)
                                        strDioneNoMagStripeFlag="";
                                    
                                    // Checked in this order: the combined-reader setting in the
                                    // XML wins over pinpad.name, which wins over the no-magstripe
                                    // flag.
                                    if(Combinedreader.equals(true))
                                            Result = "Dione secura UPT";
                                    else if(strPinPad.equals("Dione secura"))
                                            Result = "Dione secura";
                                    else if(strPinPad.equals("Dione xtreme"))
                                            Result = "Dione xtreme";
                                    else if(strDioneNoMagStripeFlag.equals("Yes"))
                                            Result = "Dione secura UPT No MagStripe";
                                    else
					 Result = "Dione xplorer";
								
				}
				else if (desArray[k].equals("STSSerialSmartHybridPinPadReaderProtocol")) {
					Result = "Sagem";
				}
				else if (desArray[k].equals("TrintechDriver01")) {
					Result = "Trintech smart 5000";
				}
				else if (desArray[k].equals("IFPinPad7505")) {
					Result = "Ingenico 3300";
				}
				else if (desArray[k].equals("IFPinPad7505")) {
					Result = "Ingenico 3300";
				}
				else if (desArray[k].equals("IFPinPad7505Driver")) {
					Result = "Ingenico 3300";
				}
				 
								
			}
		}

                // This second pass runs after the driver pass, so a match on the MAC generator
                // class overrides the Result set from smartCardReader.class.
                String mesClass = (String) pr.getProperty("smartCardReader.MacGenInterFaceClass");
                String flag_Vx700 = (String) pr.getProperty("flag_Vx700");
                                // All of these read the same pinpad.name value; they differ only
                                // in the model string each is compared with.
                                String flagVx820 = (String) pr.getProperty("pinpad.name");
                                String flagiPP350CTLS = (String) pr.getProperty("pinpad.name");
                                String flagiPP250IPCTLS = (String) pr.getProperty("pinpad.name");
                                String flagiPP350IP = (String) pr.getProperty("pinpad.name");
                				String flagiPP350IPCTLS = (String) pr.getProperty("pinpad.name");
                                String flagMiuraCTLS = (String) pr.getProperty("pinpad.name");
                                String flagctls = (String) pr.getProperty("Contactless");
                                String flagWORLDPAYUS = (String) pr.getProperty("WORLDPAY_USA_DEBIT");
                                String flagVerifoneVx820CTLS = (String) pr.getProperty("pinpad.name");
                                String flagVerifoneP400 = (String) pr.getProperty("pinpad.name");
                                String SelectedCountry = (String) common.jcmbCountry.getSelectedItem();
		if ((mesClass != null) && (mesClass.length() > 0)) {
			StringTokenizer st = new StringTokenizer(mesClass, ".");
			int length = st.countTokens();
			String desArray[] = new String[length];
			int i = 0;
			while (st.hasMoreTokens()) {
				String str = st.nextToken();
				desArray[i] = str;
				i++;
			}
			for (int k = 0; k < desArray.length; k++) {
				
				if (desArray[k].equals("PaymentTechMACDataGen"))
                {
                    if(flag_Vx700 != null && flag_Vx700.equals("Vx700 for Chase")){
                        Result = "Vx700 for Chase";	
                    }
                        else if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true")) {
                        Result = "Vx820-XPI-Chase-CTLS";
                    }                        
                        else if(flagVx820 != null && flagVx820.equals("VX820-XPI")) {
                        Result = "Vx820-XPI-Chase";
                    }
                    else{
                        Result = "Vx810 for Chase";
			}
		} else if (desArray[k].equals("FDMSMACDataGen")) {
                        if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
					{
                            Result = "Vx820-XPI-FDMS-CTLS";
                        }
                    else  if(flagVx820 != null && flagVx820.equals("VX820-XPI"))
                        {
							Result = "Vx820-XPI-FDMS";
                        }
                    else{
                            Result = "Vx810 for FDMS";
                    }
                    
				}else if (desArray[k].equals("MonerisMACDataGen")) {
                    if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
					{
                         Result = "Vx820-XPI-Moneris-CTLS";
                    }
                    else  if(flagVx820 != null && flagVx820.equals("VX820-XPI"))
                        {
							Result = "Vx820-XPI-Moneris";
                        }
                    else{
                    Result = "Vx810 for Moneris";
                    }
				} else if (desArray[k].equals("USDEBITPaymentTechMACDataGen")) {
                    
                    if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
					{
                            Result = "Vx820 for CHASE-US-CTLS";
                    } else if(flagVx820 != null && flagVx820.equals("VX820-XPI")){
                            Result = "Vx820 for CHASE-US";
                    }
                        else{
                            Result = "Vx810 for CHASE-US-DEBIT";
                    }
                    
				}else if (desArray[k].equals("FDMSUSDEBITPaymentTechMACDataGen")) {
                                    // The WORLDPAY_USA_DEBIT flag is tested before pinpad.name, so
                                    // it decides the result even for a VX820-XPI.
                                    if(flagWORLDPAYUS != null && flagWORLDPAYUS.equalsIgnoreCase("true") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true")) {
                                        Result = "Vx820 for WORLDPAY-US-CTLS";
                                    } else if(flagWORLDPAYUS != null && flagWORLDPAYUS.equalsIgnoreCase("true")) {
                                        Result = "Vx820 for WORLDPAY-US";
                                    } else if(flagVx820 != null && flagVx820.equals("VX820-XPI") && flagctls != null && !flagctls.equals("") && flagctls.equalsIgnoreCase("true"))
                                    {
                                            Result = "Vx820 for FDMS-US-CTLS";
                                    } else if(flagVx820 != null && flagVx820.equals("VX820-XPI")){
                                            Result = "Vx820 for FDMS-US";
                                    } else {
                                            Result = "Vx810 for FDMS-US-DEBIT";
                                     }
				}					
				else if (desArray[k].equals("GPCMACDataGen")){
				    Result = "Vx810 for Global";
				} else if (desArray[k].equals("ElavonPaymentTechMACDataGen")){
                    // In this chain the first matching condition wins, so the order of the tests
                    // decides the result.
                    if(flagiPP350CTLS != null && flagiPP350CTLS.equals("iPP350-UK-CTLS")){
				        Result = "iPP350";
                    } else if (flagiPP350CTLS != null && flagiPP350CTLS.equals("iPP350-UK-CTLS")){
                        Result = "iPP350-UK-CTLS";
                    }else if (flagiPP250IPCTLS != null && flagiPP250IPCTLS.equals("IWL250-UK-CTLS-IP")){
                    	 Result = "iWL250-IP";
                    } else if (flagiPP350IP != null && flagiPP350IP.equals("iPP350-UK-IP")){
    				    Result = "iPP350-UK-IP";
                    } else if (flagiPP350IP != null && flagiPP350IP.equals("iPP350-UK-CTLS-IP")){
    				    Result = "iPP350-IP";
                    } else if (flagiPP350IPCTLS != null && flagiPP350IPCTLS.equals("iPP350-UK-CTLS-IP")){
    				    Result = "iPP350-UK-CTLS-IP";
                    } else if (flagMiuraCTLS != null && flagMiuraCTLS.equals("Miura-CTLS")){
        			    Result = "Miura";
                    } else if (flagVerifoneVx820CTLS != null && flagVerifoneVx820CTLS.equals("Verifone VX820-CTLS")){
        			    Result = "Verifone VX820-CTLS";
                    } else if (flagVerifoneP400 != null && flagVerifoneP400.equals("Verifone P400")){
                            Result = "Verifone P400";
                    } else {
    				    Result = "Vx810 for Elavon";
                    }
                }
			}
		}

		// Only the names listed here reach Selectedpinpad; any other detected Result, even one set
		// above, falls through to "No Card Reader".
		if(Result.equals("iPP350-UK-CTLS")){
			Selectedpinpad = Result;
		} else if(Result.equals("iWL250-IP")){
			Selectedpinpad = Result;
		} else if(Result.equals("iPP350-UK-CTLS-IP")){
			Selectedpinpad = Result;
		} else if(Result.equals("iPP350-IP")){
			Selectedpinpad = Result;
		} else if(Result.equals("iPP350")){
			Selectedpinpad = Result;
		} else if(Result.equals("Miura")){
			Selectedpinpad = Result;
		} else if(Result.equals("Miura-CTLS")){
			Selectedpinpad = Result;
		}else if(Result.equals("Verifone VX820-CTLS")){
			// Maps to the combo entry name "Verifone Vx820" rather than the detected name, so it
			// matches an item the Pinpad list offers.
			Selectedpinpad = "Verifone Vx820";
		}else if(Result.equals("Verifone VX820-CTLS")){
			Selectedpinpad = Result;
		}else if(Result.equals("Verifone P400")){
			Selectedpinpad = Result;
		}else {
			Selectedpinpad = "No Card Reader";
		}
		// Reset so that the next call starts from "No Card Reader" again; without this, a reader
		// found for one instance would carry over to an instance whose properties name none.
		Result = "No Card Reader";
    }
    /**
     * Always reads the base terminal.properties, whatever instance is selected. After a read
     * failure it returns the autoSensing value left from an earlier call; if the key is absent it
     * returns null.
     */
    private String getAutosensingStatus() {
    	FileInputStream fis = null;
		Properties pr = new Properties();
		try {
			fis = new FileInputStream(this.melviRoHome + "/properties/terminal.properties");
	        pr.load(fis);
	        fis.close();
	        autoSensing = pr.getProperty("autoSensingComPort");
	        
	    } catch (IOException ie) {
	    } finally {
		    try {
			 if (fis != null) {
			      fis.close();
			 }
		    } catch (Exception ex) {
		    }
	    }
		return autoSensing;
	}
    /**
     * Copies port, IP, SSL, signature, account-selection and auto-sensing settings for the
     * instance into fields. Keys that are absent leave those fields null.
     */
    public void getComport(int instanceNumber) {
    	final Properties pr = new Properties();
		FileInputStream fis = null;	
		String instanceName = "";
		if(instanceNumber < 10){
			instanceName = "INSTANCE_0" + instanceNumber;
		}
		else{
			instanceName = "INSTANCE_" + instanceNumber;
		}
		try {
			if(instanceNumber == 0){
				fis = new FileInputStream(melviRoHome + "/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
			else{
				fis = new FileInputStream(melviRoHome + "/"+instanceName+"/properties/terminal.properties");
				pr.load(fis);
				fis.close();
			}
		}
		catch (IOException ie) {}
		finally {
			try {
				if(fis != null){
					fis.close();
				}
			} catch(Exception ex1) {}
			fis = null;
		}
		
                PreceedeNumber = pr.getProperty("preceedenumber");
		String desc1 = (String)pr.getProperty("smartCardReader.port");
                valueipaddress = pr.getProperty("smartCardReader.IP.address");
                sslvalue = pr.getProperty("smartCardReader.ssl.authenticate.client");
                acceptsignatureValue = pr.getProperty("acceptsignature.flag");
                accountSelection = pr.getProperty("AccountSelection");
                autoSensing = pr.getProperty("autoSensingComPort");
                // The IP port is set only when it is present and non-empty; otherwise
                // instance.xpinpadport keeps its earlier value.
                if(pr.getProperty("smartCardReader.IP.port") != null && !pr.getProperty("smartCardReader.IP.port").equals("")){
                instance.xpinpadport = Integer.parseInt(pr.getProperty("smartCardReader.IP.port"));
                }
                // Sagem readers use two comma-separated ports
                if (Selectedpinpad.equals("Sagem")) {
					// "COM1,COM2" gives COM1 as port 1 and COM2 as port 2.
					String ctr[] = desc1.split(",");
					Selectedcomport1 = ctr[0];
					Selectedcomport2 = ctr[1];
				} else {
					Selectedcomport1 = desc1;
					Selectedcomport2 = "";
				}
        }
    
    /**
     * Sets checkReceiptDirUnique to false when the receipt directory is blank or already used by
     * another instance, and to true otherwise.
     */
    public void checkReceiptDirUnique(){
    	YESEFTConfiguration configToCompare = new YESEFTConfiguration();
		try {
	      	FileReader reader = new FileReader(this.melviRoHome + "/conf/YESEFTConfiguration.xml");
	      	configToCompare = YESEFTConfiguration.unmarshal(reader);
	      	reader.close();
	    } catch (Exception ex){
	    	System.err.println("Configuration XML file does not exist; creating new configuration...");
	    }
		// Comparison is made against the instances saved in the XML file, not against unsaved
		// edits in the form.
		int instances = configToCompare.getInstanceConfigurationList().getInstanceConfigurationCount();
		int currentInstance = instance.jcmbInstance.getSelectedIndex();
		String tgtInstReceiptDir = tabbpane.objReceipt.jtfReceiptDir.getText().trim();
		
		if(tgtInstReceiptDir != null && tgtInstReceiptDir.equals("") ){
			checkReceiptDirUnique = false;
			JOptionPane.showMessageDialog(null, "Please provide Receipt directory", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		for(int i=0;i<instances;i++){
			// Relies on the combo index matching the position of the instance in the configuration
			// list, so the current instance is skipped.
			if(currentInstance != i){
				String tgtInstReceiptDir2 = configToCompare.getInstanceConfigurationList().getInstanceConfiguration(i).getReceiptDir();
				// Case is ignored, so "C:\Receipts" and "c:\receipts" count as the same directory.
				if(tgtInstReceiptDir.equalsIgnoreCase(tgtInstReceiptDir2)){
					checkReceiptDirUnique = false;
					JOptionPane.showMessageDialog(null,"Receipt directory for "+getInstanceName(currentInstance)+" is also used by "+getInstanceName(i)+". Please provide another value.", " ",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
		}
		checkReceiptDirUnique = true;
    }
              
}
