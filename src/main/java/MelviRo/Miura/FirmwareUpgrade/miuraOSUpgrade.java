/*
 * Checks whether the Miura OS needs upgrading and, if so, streams the OS image and then the
 * matching OS configuration, reporting progress on the device and the host. miuraOSUpgrade() calls
 * the private isOSUpgradeRequired(). That method resets the device over the serial port, parses
 * type and version through OSTLVData into osType and osVersion, classifies the PED as test or
 * production and picks osFileName. The static testEnvironment set during that check also picks the
 * configuration file after a successful upgrade. The outcome is reported by setting
 * upgrader.firmwareBackup_OS.
 */
package MelviRo.Miura.FirmwareUpgrade;

import MelviRo.Miura.MiuraConstant;
import MelviRo.Miura.SerialPortConnectionForMuira;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;

public class miuraOSUpgrade 
{
	
	private Logger logger;
	private SerialPortConnectionForMuira serialPortMiura=null;
	private EVTTransactionManager evtTxnManager = null;
    /**
     * Built in the constructor from the same collaborators; its proceed field holds the streaming
     * result.
     */
    private upgradeFirmwareFiles upgradefirmware;
	private miuraUpgrader upgrader;
	private String osType;	
	private String osVersion;
	private String  osFileName=null; 
	/**
	 * Set true when the OS type contains "TEST". miuraMPIUpgrade reads it to pick its own file
	 * type, and it is cleared again when a production PED is detected.
	 */
	public static boolean testEnvironment=false;
	
	public miuraOSUpgrade(miuraUpgrader upgrader,SerialPortConnectionForMuira serialPortMiura,EVTTransactionManager evtTxnManager,Logger logger) 
	{
		this.serialPortMiura = serialPortMiura;
		this.evtTxnManager = evtTxnManager;
		this.logger = logger;
		this.upgrader = upgrader;
		upgradefirmware = new upgradeFirmwareFiles(upgrader,serialPortMiura, evtTxnManager,logger);
	}
	
	/**
	 * Every outcome, including an exception, ends as a value of upgrader.firmwareBackup_OS;
	 * nothing is returned or thrown.
	 */
	public void miuraOSUpgrade()
	{
			try{
			this.logger.error("Inside Miura os upgrade :");
		    if(isOSUpgradeRequired())
		    {
		    	evtTxnManager.StartProgressTrackerBar(MessageResource.getMessage("OSupgrading","Upgrading Miura OS"));
		    	serialPortMiura.displayWelcomeMsg("      UPGRADING \n      MIURA  OS ");
		    	if(evtTxnManager.transactionProgressData.HostedEVT || !evtTxnManager.transactionProgressData.evtScreenEnable)
		    		evtTxnManager.view.setInstruction("OSupgrading");
				upgradefirmware.upgradeMiuraFirmware(osFileName);
				// proceed takes the result of streaming the firmware folder after the chosen file
				// name was passed in, and it alone decides the branch below.
				upgradefirmware.proceed=upgradefirmware.callStreamBinary(miuraUpgradeConstants.FIRMWARE_FOLDER);	
				
				if(upgradefirmware.proceed)
				{
					this.logger.error("OS update success, Going to upgrade OS Configuration");
					// testEnvironment was set by isOSUpgradeRequired earlier in this same call, so
					// a test PED gets the test OS configuration and a production PED gets the
					// production one.
					if(testEnvironment)
						upgradefirmware.upgradeConfigurationFiles(miuraUpgradeConstants.TEST_OSCONFIGURATION_FILE);
					else
						upgradefirmware.upgradeConfigurationFiles(miuraUpgradeConstants.PRODUCTION_OSCONFIGURATION_FILE);
					this.logger.error("OS upgrade successful");
					upgrader.firmwareBackup_OS = true;
				}
				else if(!upgradefirmware.proceed)
				{
					evtTxnManager.stopProgressTrackerBar();
					Thread.sleep(300);
					serialPortMiura.displayWelcomeMsg("    OS UPGRADING \n     Failed ");
					evtTxnManager.startingForm.setStatus(MessageResource.getMessage("OSupradingFailed","OS Upgrading Failed"));
					 if(evtTxnManager.transactionProgressData.HostedEVT || !evtTxnManager.transactionProgressData.evtScreenEnable)
					    evtTxnManager.view.setInstruction("OSupradingFailed");
					// Holds the failure message on screen for two seconds.
					Thread.sleep(2000);
					this.logger.error("Upgrade Failed, Unable to Upgrade");	
					upgrader.firmwareBackup_OS = false;
				}
		    }
		    else
		    {
		    	// No upgrade needed counts as success; this also covers a missing reset reply,
		    	// missing tags and parse failures, since the check returns false for all of them.
		    	upgrader.firmwareBackup_OS = true;
		    	this.logger.error("OS Upgrade NOT required ");
		    }
		  }
		 catch(Exception e)
		  {
		  	// The failure UI runs in its own try, so an error while showing it is logged rather
		  	// than thrown; the original exception is logged afterwards.
		  	try
		  	{
		  	  evtTxnManager.stopProgressTrackerBar();
		  	  Thread.sleep(300);
		  	  serialPortMiura.displayWelcomeMsg("    OS UPGRADING \n     Failed ");
		  	  evtTxnManager.startingForm.setStatus(MessageResource.getMessage("OSupradingFailed","OS Upgrading Failed"));
		      if(evtTxnManager.transactionProgressData.HostedEVT || !evtTxnManager.transactionProgressData.evtScreenEnable)
		         evtTxnManager.view.setInstruction("OSupradingFailed");
		  	  this.logger.error("OS Upgrade Failed, Unable to Upgrade");
		  	  Thread.sleep(2000);		   
		      upgrader.firmwareBackup_OS = false;
		   }
		  	catch(Exception ee)
		  	{this.logger.error("Exception in MiuraOSUpgrade : "+FirmwareUpgradeVx7816.getStackTrace(ee));}
		 	this.logger.error("Exception in MiuraOSUpgrade : "+FirmwareUpgradeVx7816.getStackTrace(e));
		  }	
	}
	
	/**
	 * Returns true only when the file found for this PED's type has a higher version than the
	 * device; exceptions from parsing, including those OSTLVData declares, are caught and give
	 * false.
	 */
	private boolean isOSUpgradeRequired() 
	{
		this.logger.error("Inside isOSUpgradeRequired");
		boolean result = false;
		try
		{	
			 String resetResponse = "";
			 String[] availableOS = null;
			 String[] currentOS=null;
			 // The reset reply is a hex string carrying the DF0D and DF7F tags; a null or empty
			 // reply means no upgrade.
			 resetResponse = serialPortMiura.reset("\0");		
			 this.logger.error("Reset Response : "+resetResponse);
			 if(resetResponse != null && !resetResponse.equals("")) 
			 {
				 OSTLVData(resetResponse);
				 (this.logger).error("Curent OS Type :: "+getOsType());
				 (this.logger).error("Current OS VerNumber :: "+getOsVersion());
				 
				
				 // The PED counts as test only when the trimmed type is non-empty and contains the
				 // test marker; any other type with both values present counts as production.
				 if(getOsType() != null && getOsVersion()!= null && getOsType().trim().length()>0 && getOsType().trim().contains(MiuraConstant.MIURA_OS_TEST_MODE))
				 {
					 this.logger.error("Test PED");
					 testEnvironment = true;
					 osFileName = upgradefirmware.getFileName(miuraUpgradeConstants.TEST_OSFILE_TYPE,miuraUpgradeConstants.FIRMWARE_FOLDER);
				 }
				 else if(getOsType()!= null && getOsVersion()!= null)
				 {
					 this.logger.error("Production PED");
					 testEnvironment = false;
					 osFileName = upgradefirmware.getFileName(miuraUpgradeConstants.PRODUCTION_OSFILE_TYPE,miuraUpgradeConstants.FIRMWARE_FOLDER);
				 }
				 else
				 {
					 // Either tag was missing, so both values are null and osFileName keeps its
					 // previous value; testEnvironment is also left unchanged.
					 return result;
				 }
				
				 
				 this.logger.error("os File Name : "+osFileName);
				 if(osFileName != null && !osFileName.equals(""))
				 {
					 int currentOSversion,availableOSversion;
					 int currentOSminor = 0, availableOSminor = 0;
					 
					 // "2-05" is compared by 2, then by 05, and anything after a second dash is ignored.
					 if(getOsVersion().contains("-"))
					 {
						  currentOS = getOsVersion().split("-");
						 currentOSversion = Integer.parseInt(currentOS[0]);
						 currentOSminor = Integer.parseInt(currentOS[1]);
					 }
					 else
					 {
						 currentOSversion = Integer.parseInt(getOsVersion());
					 }
					 
					 // The version text sits between the first "V" in the file name and ".tar",
					 // e.g. "...-OS-V2-07.tar" yields "2-07", compared as 2 then 7.
					 String osFileVersion = osFileName.substring(osFileName.indexOf("V")+1,osFileName.indexOf(miuraUpgradeConstants.FILE_EXTENSTION));
					 osFileVersion = osFileVersion.trim();
					 this.logger.error("Available OS version : "+osFileVersion);
					 
					 if(osFileVersion.contains("-"))
					 {
						 availableOS = osFileVersion.split("-");
						 availableOSversion = Integer.parseInt(availableOS[0]);
						 availableOSminor = Integer.parseInt(availableOS[1]);
					 }
					 else
					 {
						 availableOSversion = Integer.parseInt(osFileVersion);
					 }

					 // Worked example: device "2-05" against file "2-07" gives equal first parts
					 // and 5 < 7, so upgrade; device "3" against "2-07" gives false; a missing
					 // second part counts as 0.
					 if(currentOSversion < availableOSversion || (currentOSversion == availableOSversion && currentOSminor < availableOSminor))
					 {	 
						 this.logger.error("Available OS Version is Higher than current version, Upgrade Required");
						 result = true;
					 }
					 else
					 {
						 this.logger.error("Current OS Version is Higher or equal than available version, Upgrade Not Required");
						 result = false;
					 }	 
				 }
				 else
				 {
					 this.logger.error("Proper File Not Found for OS Upgrade");
					 result = false;
				 }
			 }
			 else
			 {
				  this.logger.error("Reset response is null");	
				  result = false;
			 }
				
		}
		 catch(Exception e)
			{
				 this.logger.error(" Exception in isOSUpgradeRequired : "+FirmwareUpgradeVx7816.getStackTrace(e));
				 result = false;
			}
		return result;
	}
	
	/**
	 * Sets both fields from the reset reply, or both to null when either tag is absent; a
	 * malformed length or a reply too short for the stated length throws.
	 */
	public void OSTLVData(String responseData) throws Exception
	{
		this.logger.error("inside OSTLV data");
		// DF0D carries the OS type, DF7F the OS version (tag, 1-byte hex length, hex data)
		if (responseData.contains("DF0D") && responseData.contains("DF7F"))
		{
			// Cutting at the last DF0D puts that tag at index 0, and DF7F is then searched only in
			// the text after it.
			String resetResponse = responseData.substring(responseData.lastIndexOf("DF0D"));
				String taglen = resetResponse.substring(resetResponse.indexOf("DF0D")+4, resetResponse.indexOf("DF0D")+6);
				// The one-byte length counts bytes, so it is doubled to get hex characters: "04"
				// takes the next eight characters.
				String tagdata = resetResponse.substring(resetResponse.indexOf("DF0D")+6, resetResponse.indexOf("DF0D")+6+(Integer.parseInt(taglen, 16)*2));
				
					setOsType(Hex.hexToString(tagdata));	
					
						taglen = resetResponse.substring(resetResponse.indexOf("DF7F")+4, resetResponse.indexOf("DF7F")+6);
						tagdata = resetResponse.substring(resetResponse.indexOf("DF7F")+6, resetResponse.indexOf("DF7F")+6+(Integer.parseInt(taglen, 16)*2));
				
							setOsVersion(Hex.hexToString(tagdata));
			
		}
		else 
			{
				setOsType(null);
				setOsVersion(null);
			}
	}
	
	/**
	 * Null until OSTLVData has parsed a reply holding both tags.
	 */
	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	
	
}
