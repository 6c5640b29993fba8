/*
 * Runs one heartbeat pass. It waits until no transaction is busy, then reads the pinpad serial and
 * firmware through the Ingenico commands or the Verifone wrapper, chosen by the pinpad name. The
 * values go into the shared HBData, and a notification is sent through serverConnector only when
 * both are non-empty. Serial and firmware live in public static fields; on the Verifone paths this
 * class never assigns them and uses whatever they hold after getTerminalInfoData returns. Every
 * pass ends with resetHBVariables, whether it succeeds or fails.
 */
package P2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.DriverManager;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper;

public class HeartBeatProcessor {
	/**
	 * Static and shared by all instances. They are cleared to "" after each pass.
	 */
	public static String PEDSerialno;
	public static String PEDfirmwareVersion;
	TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
	DriverManager driverManager;
	HeartBeatAPIData HBData;
	public Logger logger;
	public static String HardwareIndentifier;


	//Constructor
	HeartBeatProcessor(TerminalTxnProcessingCommands terminalTxnCommandsiPP350 ,DriverManager driverManager,HeartBeatAPIData HBData,Logger logger){
		this.terminalTxnCommandsiPP350 = terminalTxnCommandsiPP350;
		this.driverManager = driverManager;
		this.HBData = HBData;
		this.logger = logger;	
	}

	public void processingPEDCmnds(){

		try{		
			logger.error("Inside processingPEDCmnd:::");
			String pinpadName = HBData.getpinpadName();
			// Blocks before any device command is sent, so the heartbeat does not overlap a
			// transaction.
			transactionStatus();
			// Checks in order: substring "iPP350-UK", substring "IWL250-UK", substring "Verifone
			// VX820", then an exact "Verifone P400". A name matching none of these leaves the
			// fields at their reset values, so no heartbeat is sent.
			if(pinpadName!=null && !pinpadName.equals("") && pinpadName.contains("iPP350-UK")){
				logger.error("Inside IPP350");
				// The terminal capabilities reply is stored as the serial number.
				PEDSerialno = terminalTxnCommandsiPP350.readTerminalCapabilities();
				PEDfirmwareVersion = terminalTxnCommandsiPP350.readVersion();
				HBData.setDeviceTypeIdentifier("IPP350");
			}
			else if(pinpadName!=null && !pinpadName.equals("") && pinpadName.contains("IWL250-UK")){
				logger.error("Inside IWL250");
				PEDSerialno = terminalTxnCommandsiPP350.readTerminalCapabilities();
				PEDfirmwareVersion = terminalTxnCommandsiPP350.readVersion();
				HBData.setDeviceTypeIdentifier("IWL250");
			}						
			else if(pinpadName!=null && !pinpadName.equals("") && pinpadName.contains("Verifone VX820")){	
				logger.error("Inside 7816");
				// The return value is ignored; serial and firmware are read from the static fields
				// as they stand after this call.
				VerifoneTransactionWrapper.getTerminalInfoData(driverManager);
				HBData.setDeviceTypeIdentifier("VX820");
				if(PEDfirmwareVersion!= null && PEDfirmwareVersion.contains("."))
				{
				// Dots are removed, e.g. "1.2.3" becomes "123".
				PEDfirmwareVersion = PEDfirmwareVersion.replace(".", "");
				}
			}			
			else if(pinpadName!=null && !pinpadName.equals("") && pinpadName.equals("Verifone P400")){	
				logger.error("Inside Verifone P400");
				VerifoneTransactionWrapper.getTerminalInfoData(driverManager);
				HBData.setDeviceTypeIdentifier("P400");
				if(PEDfirmwareVersion!= null && PEDfirmwareVersion.contains("."))
				{
					PEDfirmwareVersion = PEDfirmwareVersion.replace(".", "");
				}
			}
			
			
			HBData.setPinPadSerialno(PEDSerialno);
			HBData.setfirmwareVersion(PEDfirmwareVersion);
			if(PEDSerialno != null && PEDfirmwareVersion != null && !PEDSerialno.equals("") && !PEDfirmwareVersion.equals("")) {

					
				serverConnector ServConn = new serverConnector(HBData, logger);
				ServConn.notificationAPI();				
			}
			else{
				System.out.println("PinPad Serial no Blank..... PED is not Present");
				logger.error("inside blank pinpadserial no");
				logger.error("NO HeartBeat ..PED is Not Present");
			}		
			// The catch below resets as well, so stale values never carry over to the next timer
			// tick.
			resetHBVariables();

		}catch(Exception e){
			resetHBVariables();
			logger.error("HeartBeat server seems to be down..");			
			logger.error("P2PE : Exception : " + e.getMessage());
			logger.error("P2PE : Exception cause: " + e.getCause());
		}

	}//processingPEDCmnd

	
	
	public void transactionStatus() throws InterruptedException{
		logger.error("Inside checking Transaction Status for HB:: ");
		// Polls every 500 ms. The loop sets waitForTXN itself and never clears it, so once the
		// loop is entered it ends only if other code clears both flags.
		while(EVTTransactionManager.BUSY || HeartBeatConfiguration.waitForTXN)
		{
			HeartBeatConfiguration.waitForTXN  = true;
			Thread.sleep(500L);
		}
	}
	
	public void resetHBVariables(){
		logger.error("Inside Reset HB Variables .::::");
		// Set on every pass, after a success and after an exception.
		EVTTransactionManager.RESUME_TXN = 2;
		PEDSerialno = "";
		PEDfirmwareVersion = "";
		HardwareIndentifier = null;
	}

}
