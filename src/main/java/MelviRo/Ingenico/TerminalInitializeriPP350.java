package MelviRo.Ingenico;

import MelviRo.Ingenico.Driver.IPCSerialPort;
import MelviRo.Ingenico.Driver.MelviRoSerialConnection;
import MelviRo.Ingenico.FirmwareUpgrade.PCDprocess;
import MelviRo.Ingenico.request.TerminalCommandConstants;
import MelviRo.Ingenico.request.TerminalConfigurationData;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.logging.GenericLogger;
import yes.yeseft.server.MessageResource;

/**
 * Sends the EMV configuration (AIDs, public keys, RIDs, DOLs) to the iPP350 over an already opened
 * serial port, one framed command at a time.
 */
public class TerminalInitializeriPP350 {

	private MelviRoSerialConnection serialConnection = null;
	private IPCSerialPort serialPort = null;
	private YESEFT yeseft;
	private String path;
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	/**
	 * Shared with SerialPortConnectionForiPP350.logger; see the check in the constructor.
	 */
	public static Logger logger;
	private int logLevel = 4;
	TerminalConfigurationData terminalConfigData;
	
	public TerminalInitializeriPP350(String instanceDir) throws Exception {
		//get YESPAYHOME from system properties otherwise set to current dir (.).		
		String melviroHome = OSInjectionValidation.getYesPayhome();
		if(melviroHome == null)
		{
			melviroHome = ".";
		}	

		path = instanceDir;
		
		// Get terminal instance properties file
		String commonPropFile = path + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		
		Properties regProp = new Properties();

		// Unlike SerialPortConnectionForiPP350.setLogger, a missing properties file throws here
		// and aborts construction.
		FileInputStream propStream = new FileInputStream(commonPropFile);
		try {
			regProp.load(propStream);
		} finally {
			propStream.close();
		}
		
		String levelStr = regProp.getProperty("terminalLogging.level");
		if(levelStr != null && levelStr.length() != 0)
			logLevel = Integer.parseInt(levelStr);

		String logDir = path+"/logs/";
		
		String fileName = "TerminalInitializer.log";

		if(SerialPortConnectionForiPP350.logger != null){
			logger = SerialPortConnectionForiPP350.logger;
		}
		else{
			logger = new GenericLogger().getLogger(logDir, fileName, logLevel);
		}
	}
	
	public TerminalInitializeriPP350(MelviRoSerialConnection serialConnection,IPCSerialPort serialPort, String instanceDir, TerminalConfigurationData terminalconfigdata) throws Exception {
		this(instanceDir);
		this.serialConnection = serialConnection;
		this.serialPort = serialPort;
		this.terminalConfigData = terminalconfigdata;
		
		// Setting the logger to the SerialPort
		serialPort.setLogger(logger);
	}
	
	public boolean initialize(YESEFT yeseft) {
		
		this.yeseft = yeseft;
		
		// Rebuilt from yeseft on every call, overriding any configuration data passed to the
		// constructor.
		terminalConfigData = new TerminalConfigurationData(this.yeseft);
		
		// Base timeout. A bare 05/06 reply in writeCommandToPort raises it to 50000, and that
		// value stays for the remaining commands.
		serialPort.setTimeOut(5000);
		
		// Each clear runs before its submit, so the terminal keeps only the lists sent now. The
		// first failing command throws and skips every later step.
		try{
			 
			// Command to clear all AID List
			logger.error("Calling clearAIDList...");
			clearAIDList();
			
			// Command to Submit AID List
			logger.error("Calling submitAIDs...");
			submitAIDs();
			// Command to Submit contactless AID List
			if(yeseft.getEVTManager().iPP350_CTLS)
			{
				logger.error("Calling submitAIDsForContactLess...");
				submitAIDsForContactLess();
			}
			// Command to Clear Public Keys
			logger.error("Calling clearPublicKey...");
			clearPublicKey();
			
			// Command to Submit Public Keys
			logger.error("Calling submitPublicKeys...");
			submitPublicKeys();
			
			//clear RID data
			logger.error("Calling clearRID...");
			// RIDs are always cleared, but they are submitted again only when contactless is
			// enabled.
			clearRID();
			
			// Contactless only configuration
			if(yeseft.getEVTManager().iPP350_CTLS)
			{
				//submit RID Data
				logger.error("Calling submitRID...");
				submitRID();
				
				//contactless info configuration
				logger.error("Calling contactLessInfoIN...");
				contactLessInfoIN();
				
				//ContactLess Response DOL Data Configuration
				logger.error("Calling DOLDataConfiguration : ContactLessResponseDOL");
				DOLDataConfiguration(TerminalCommandConstants.ContactLessResponseDOL);
				
				//ContactLess Online DOL Data Configuration
				logger.error("Calling DOLDataConfiguration : ContactLessOnlineDOL");
				DOLDataConfiguration(TerminalCommandConstants.ContactLessOnlineDOL);
			}
			
			// Submit Amount DOL Data Configuration
			logger.error("Calling DOLDataConfiguration : AmountDOL");
			DOLDataConfiguration(TerminalCommandConstants.AmountDOL);
			
			// Submit Online DOL Data Configuration
			logger.error("Calling DOLDataConfiguration : OnlineDOL");
			DOLDataConfiguration(TerminalCommandConstants.OnlineDOL);
			
			// Submit Response DOL Data Configuration
			logger.error("Calling DOLDataConfiguration :ResponseDOL ");
			DOLDataConfiguration(TerminalCommandConstants.ResponseDOL);
		
			
			logger.error("--- End of Configuration Commands ---");
			return true;    
		}   
		catch(NullPointerException npe)
		{
			// A null reply from writeCommandToPort arrives here as a NullPointerException.
			logger.error("NullPointerException While Initializing Terminal" + PCDprocess.getStackTrace(npe));
			npe.printStackTrace();
		}
		catch(Exception e)
		{
			logger.error("Exception While Initializing Terminal" + PCDprocess.getStackTrace(e));
			e.printStackTrace();
		}
		// Commands already accepted before the failure remain applied on the terminal.
		return false;   
	}   
	
	/**
	 * Clears all AIDs from the terminal.
	 * 
	 * @throws Exception
	 */
	public void clearAIDList() throws Exception
	{
		logger.info("--- Command to Clear AID List ---");
		byte[] commandData = terminalConfigData.prepareClearAIDData();
		writeCommandToPort(commandData);
	}
	
	/**
	 * Submits the AID list to the terminal.
	 * 
	 * @throws Exception
	 */
	public void submitAIDs() throws Exception
	{
		logger.info("--- Command to Submit AID List ---");
		final byte[] commandData = terminalConfigData.prepareSubmitAIDData();
		writeCommandToPort(commandData);
	}
	
	/**
	 * Clears the public key data on the terminal.
	 * 
	 * @throws Exception
	 */
	public void clearPublicKey() throws Exception
	{
		logger.info("--- Command to Clear Public Keys ---");
		final byte[] commandData = terminalConfigData.prepareClearPublicKeyData();
		writeCommandToPort(commandData);
	}
	
	/**
	 * Submits the public keys, one command per prepared block.
	 *
	 * @throws Exception
	 *            If there is an exception to submit public keys.
	 */
	public void submitPublicKeys() throws Exception
	{
		logger.info("--- Command to Submit Public Keys ---");
		byte[] commandData = new byte[0];
		ArrayList<byte[]> totalData = new ArrayList<byte[]>();
		totalData = terminalConfigData.prepareSubmitPublicKeysData();
		
			
		// One framed command per prepared block, stopping at the first rejected one. An empty list
		// sends nothing.
		for (int i = 0; i < totalData.size(); i++) {
			commandData = totalData.get(i);

			writeCommandToPort(commandData);
		}
 
	}
	
	/**
	 * this method sends AmountDOL data, OnlineDOL Data, Response DOL data
	 * or Contact less DOL data Configuration, as selected by DOLoption
	 * 
	 * @throws Exception 
	 */
	public void DOLDataConfiguration(byte DOLoption) throws Exception
	{
		
		// An option outside 0–4 yields an empty payload, which is still framed and sent.
		byte[] commandData = DOLConfigurationOptions(DOLoption);
		writeCommandToPort(commandData);
		
	}
	 
	/**
	 * Revokes the public key given by its RID and index.
	 */
	public void revokePublicKey(byte[] RID, byte[] index) throws Exception
	{
		// Not called by initialize(); callers send it on their own.
		byte[] commandData = terminalConfigData.prepareRevokePublicKey(RID, index);
		writeCommandToPort(commandData);
	}
	  //Submit Contact Less AIDs
	  public void submitAIDsForContactLess() throws Exception
	  {
		  logger.info("--- Command to Submit AID For ContactLess---");
		  byte[] commandData = new byte[0];
		  commandData = terminalConfigData.preparesubmitAIDsForContactLess();
		  writeCommandToPort(commandData);
	 
	  }
	  //Clear RID Data
	  public void clearRID() throws Exception
	  {
		  logger.info("--- Command to Clear RID List ---");
		  // Fixed payload that does not depend on terminal configuration data.
		  byte[] commandData = Hex.fromString("ff812300000000");
		  writeCommandToPort(commandData);
	  }
	  
	  public void submitRID() throws Exception
	  {
		  logger.info("--- Command to Submit RID List ---");
		  byte[] commandData = terminalConfigData.prepareSubmitRIDData();
		  writeCommandToPort(commandData);
	  }
	  
	  public void contactLessInfoIN() throws Exception 
	  {
		  logger.info("--- Command to contactLessInfoIN ---");
		  byte[] commandData = Hex.fromString("ff8124000004439c03e800");
		  writeCommandToPort(commandData);
	  }
	  
	//Submit Amount DOL Data	
	public void submitAmountDOLData()
	{
		
	}	
	
	//Submit Response DOL Data
	public void submitResponseDOLData()
	{
		
	}
		
	//Submit Online DOL Data
	public void submitOnlineDOLData()
	{
		
	}

	//Submit Contact Less Response DOL Data
	public void submitContactLessResponseDOLData()
	{
		
	}
	
	//Submit Contact Less Online DOL Data
	public void submitContactLessOnlineDOLData()
	{
		
	}
		
	
	/**
	 * Maps option to payload: 0 amount, 1 online, 2 response, 3 contactless response, 4
	 * contactless online. Any other value returns an empty array.
	 */
	public byte[] DOLConfigurationOptions(byte DOLOption) throws Exception
	{
		byte[] responseData = new byte[0];
		
		switch (DOLOption) {
		case 0:
			logger.info("--- Command to Submit Amount DOL Data Configuration ---");
			responseData = terminalConfigData.prepareAmountDOLData();
			break;
		case 1:
			logger.info("--- Command to Submit Online DOL Data Configuration ---");
			responseData = terminalConfigData.prepareOnlineDOLData();
			break;
		case 2:
			logger.info("--- Command to Submit Response DOL Data Configuration ---");
			responseData = terminalConfigData.prepareResponseDOLData();
			break;
		case 3:
			logger.info("--- Command to Submit ContactLess Response DOL Data Configuration ---");
			responseData = terminalConfigData.prepareContactLessResponseDOLData();
			break;
		case 4:
			logger.info("--- Command to Submit ContactLess Online DOL Data Configuration ---");
			responseData = terminalConfigData.prepareContactLessOnlineDOLData();
			break;
		}
		return responseData;
		
	}
	
	/********************************************************************
	 *  This method will send SetUp/Reset Link Command and acknowledge the response   
	 ********************************************************************/
	public void setUpLink() throws IOException
	{
		logger.info("--- Command to SetUP/Reset Link ---");
		byte[] response = new byte[0];

		byte[] setUPLink = new byte[] { 0x02,0x07,0x20,0x07,0x22,(byte)0xfe,(byte)0xfe,0x03 };

		// Uses 10000 here, where configuration commands use 2000.
		response = serialPort.physicalLayer(setUPLink, 10000, "non-interactive");
		
		String parsedResponse = Ingenico350Util.removeDLECharacters(response);
		logger.info("setup link response ::" +parsedResponse);
		// The acknowledgement is written regardless of the link response content.
		byte[] cmd = new byte[]{0x06};
		logger.info("Acknowledge write :: 06");
		serialPort.physicalLayerWriteOnly(cmd, 10000);
	}

	public void resetLink() throws IOException
	{
		// Sends exactly the same frame as setUpLink.
		setUpLink();
	}
	
	
	/**
	 * This method will send the requested command to the port and will get response back 
	 * from the port.  
	 * 
	 * @param commandData - the data to be transmitted to the port.
	 * 
	 * @throws IOException
	 * 
	 * @throws Exception
	 */
	public void writeCommandToPort(byte[] commandData) throws IOException,Exception
	{
		// Frames commandData, sends it, completes a split reply, acknowledges it and checks the
		// result. It throws Exception on a rejected reply and NullPointerException on a null one.
		String command = "";
		byte[] cmdByte = new byte[0];
		byte[] acknowledgement = new byte[0];
		byte[] response = new byte[0];

		logger.info("Command with out DLE Character:: " +Ingenico350Util.AddedSpace(Hex.toString(commandData)));

		/**
		 * Build Command to be send to port
		 */
		command = Ingenico350Util.createAPDUCommand(commandData);
		// createAPDUCommand returns hex text, which must be converted back to bytes before
		// writing.
		cmdByte = Hex.fromString(command);
		logger.info("Command bytes to write on port:: " +Ingenico350Util.AddedSpace(Hex.toString(cmdByte)));

		/**
		 * Get response from port for the command sent
		 */
			response = serialPort.physicalLayer(cmdByte, 2000,"non-interactive");

			/**
			 * Handle the response received
			 */
			if(response != null && response.length != 0)
			{
				String responseparsed = Ingenico350Util.removeDLECharacters(response);
				logger.info("Received Response:: " + Ingenico350Util.AddedSpace(responseparsed));
				
				/**
				 * On a bare 05/06 response, read further data (display text)
				 * and append it to the response.
				 */
				if(responseparsed.equals("05") || responseparsed.equals("06") || responseparsed.equals("0505") || responseparsed.equals("0606"))
				{
					// Short timeout for the follow-up read, so a reply with no extra data does not
					// stall.
					serialPort.setTimeOut(2000);
					String responseParsed1 = readDataFromPortForDisplayText();
					logger.info("Additional response :"+Ingenico350Util.AddedSpace(responseParsed1));
					responseparsed = responseparsed + responseParsed1;
					// Left at 50000 afterwards; later commands inherit it.
					serialPort.setTimeOut(50000);
				}
				// If this returns null, nothing is written, the success check is skipped and the
				// method returns normally.
				acknowledgement = Ingenico350Util.getAcknowledge(responseparsed);
				
				if(acknowledgement != null && !acknowledgement.equals(""))
				{
					logger.info("Acknowledgement to write::" +Ingenico350Util.AddedSpace(Hex.toString(acknowledgement)));
					serialPort.physicalLayerWriteOnly(acknowledgement, 10000);

					/**
					 * Check if the command response is success or not
					 */
					if(!Ingenico350Util.checkCommandResponse(responseparsed))
					{
						logger.info("Command Response - Unsuccessful");
						throw new Exception("Received Response is not valid");
					}
					logger.info("Command Response - Successful");
						
				}

			}
			else 
			{
				logger.info("Null Response Received from command");
				throw new NullPointerException(MessageResource.getMessage("Receive_resp_null", "Received Response is null"));
			}
	}
	
	public String readDataFromPortForDisplayText() throws IOException
	{
		// Reads without sending anything first; only data already pending from the terminal is
		// returned.
		byte[] response = serialPort.physicalLayerAdvanced(1000, "non-interactive",false, false);
		return Ingenico350Util.removeDLECharacters(response);
	}
	
	/**
	 * Sends the user interface configuration to the terminal.
	 */
	public void configureUserInterface() throws Exception
	{
		logger.info("--- Command to Configure User Interface ---");
		final byte[] commandData = terminalConfigData.prepareConfigureUserInterface();
		writeCommandToPort(commandData);
	}
	
	/*
	 * Sends the application selection flag configuration to the terminal.
	 */
	public void ConfigAppSelectionFlag() throws Exception{
		logger.info("--- Command to Configure Application selection flag ---");
		
		final byte[] commandData = terminalConfigData.prepareApplicationSelectionFlag();
		writeCommandToPort(commandData);
	}

}
