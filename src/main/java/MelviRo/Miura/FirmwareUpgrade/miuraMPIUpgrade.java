/*
 * Checks whether the Miura MPI firmware needs upgrading and, if so, runs the upgrade while showing
 * progress on the device and the host screen. miuraMPIUpgrade() calls isMPIUpgradeRequire(). That
 * method resets the device over the serial port, reads type and version through MPITLVData into
 * the MPIType and MPIVersion fields, and stores the chosen file name in MPIFileName. The upgrade
 * then streams that firmware and, on success, the configuration files through the shared
 * upgradeFirmwareFiles helper. The outcome goes back as firmwareBackup_MPI, and on success also
 * firmwareBackup_OS, set on the miuraUpgrader.
 */
package MelviRo.Miura.FirmwareUpgrade;

import MelviRo.Miura.SerialPortConnectionForMuira;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;

public class miuraMPIUpgrade 
{
	
	private Logger logger;
	private SerialPortConnectionForMuira serialPortMiura=null;
	private EVTTransactionManager evtTxnManager = null;
	private miuraUpgrader upgrader;
	private String MPIType;	
	private String MPIVersion;
	private String  MPIFileName=null; 
	/**
	 * Static, so every instance shares it; it is set when the OS check reported a test PED and
	 * cleared when a production PED is detected.
	 */
	public static boolean testMPIEnvironment=false;
	/**
	 * Set when a production PED is detected; nothing in this class sets it back to false.
	 */
	public static boolean productionMPIEnvironment=false;
	/**
	 * Helper built in the constructor from the same upgrader, serial port, transaction manager and
	 * logger; its proceed field carries the streaming result between calls.
	 */
	upgradeFirmwareFiles upgradefirmware;

	public miuraMPIUpgrade(miuraUpgrader upgrader,SerialPortConnectionForMuira serialPortMiura,EVTTransactionManager evtTxnManager,Logger logger) 
	{
		this.serialPortMiura = serialPortMiura;
		this.evtTxnManager = evtTxnManager;
		this.logger = logger;
		this.upgrader = upgrader;
		upgradefirmware = new upgradeFirmwareFiles(upgrader,serialPortMiura, evtTxnManager,logger);
	}
		
	
	/**
	 * Runs the check and, when needed, the upgrade; every outcome ends as a flag on upgrader
	 * rather than a return value or a thrown exception.
	 */
	public void miuraMPIUpgrade()
	{	
		try{
			this.logger.error("Inside miuraMPIUpgrade");
		   if(isMPIUpgradeRequire())
		   {
			   evtTxnManager.StartProgressTrackerBar(MessageResource.getMessage("MPIupgrading","Upgrading Miura MPI"));
			   serialPortMiura.displayWelcomeMsg("      UPGRADING \n      MIURA MPI ");
			   // The instruction text is set on the host view only for hosted EVT or when the EVT
			   // screen is disabled.
			   if(evtTxnManager.transactionProgressData.HostedEVT || !evtTxnManager.transactionProgressData.evtScreenEnable)
					evtTxnManager.view.setInstruction("MPIupgrading");
			   // The file name chosen by isMPIUpgradeRequire is handed over first, then the
			   // firmware folder is streamed; only the streaming result decides success or failure
			   // below.
			   upgradefirmware.upgradeMiuraFirmware(MPIFileName);
			   upgradefirmware.proceed=upgradefirmware.callStreamBinary(miuraUpgradeConstants.FIRMWARE_FOLDER);		
			   
			   if(upgradefirmware.proceed)
			   {
				   this.logger.error("MPI update success, Going to upgrade MPI Configuration");
				   upgradefirmware.upgradeConfigurationFiles(miuraUpgradeConstants.CONFIGURATION_FILE);
				   this.logger.error("MPI upgrade successful");
				   // A successful MPI upgrade also marks the OS backup flag as done.
				   upgrader.firmwareBackup_MPI = true;
				   upgrader.firmwareBackup_OS = true;
			   }
			   else if(!upgradefirmware.proceed)
			   {
				    evtTxnManager.stopProgressTrackerBar();
					Thread.sleep(300);
					serialPortMiura.displayWelcomeMsg("  MPI UPGRADING \n    Failed ");
					evtTxnManager.startingForm.setStatus(MessageResource.getMessage("MPIupradingFailed","MPI Upgrading Failed"));
					if(evtTxnManager.transactionProgressData.HostedEVT || !evtTxnManager.transactionProgressData.evtScreenEnable)
						evtTxnManager.view.setInstruction("MPIupradingFailed");
					// Keeps the failure message up for two seconds before returning.
					Thread.sleep(2000);
					this.logger.error("Upgrade Failed, Unable to Upgrade");	
					upgrader.firmwareBackup_MPI = false;
			   }
		   }
		   else
		   {
			   // No upgrade needed counts as success, and that includes every case where the check
			   // returned false, such as a missing reset reply or a failed parse.
			   upgrader.firmwareBackup_MPI = true;
			   this.logger.error("MPI Upgrade NOT require");
		   }
		  }
		 catch(Exception e)
		  {
		  	// Any exception from the check or the upgrade ends here; the failure UI runs in its
		  	// own try, so an error there is logged instead of thrown, and the original exception
		  	// is logged after it.
		  	try
		  	{
		  	  evtTxnManager.stopProgressTrackerBar();
		  	  Thread.sleep(300);
		  	  serialPortMiura.displayWelcomeMsg("  MPI UPGRADING \n    Failed ");
		      evtTxnManager.startingForm.setStatus(MessageResource.getMessage("MPIupradingFailed","MPI Upgrading Failed"));    	
		      if(evtTxnManager.transactionProgressData.HostedEVT || !evtTxnManager.transactionProgressData.evtScreenEnable)
		    	  evtTxnManager.view.setInstruction("MPIupradingFailed");
		  	  this.logger.error("MPI Upgrade Failed, Unable to Upgrade");
		  	  Thread.sleep(2000);		   
		      upgrader.firmwareBackup_MPI = false;
		   }
		  	catch(Exception ee)
		  	{this.logger.error("Exception in MiuraMPIUpgrade : "+FirmwareUpgradeVx7816.getStackTrace(ee));}
		 	 this.logger.error("Exception in MiuraMPIUpgrade : "+FirmwareUpgradeVx7816.getStackTrace(e));
		  }	
	}
	
	/**
	 * Returns true only when the file found for this PED carries a higher version than the device
	 * reports; any exception, including a NumberFormatException from a non-numeric version, is
	 * caught and yields false.
	 */
	public boolean isMPIUpgradeRequire()
	{
		this.logger.error("Inside isMPIUpgradeRequire");
		boolean result = false;
		try
		{	
			 String resetResponse = "";
			 String[] availableMPI = null;
			 String[] currentMPI;
			 // Resets the device and takes its reply as a hex string that MPITLVData searches for
			 // tags; a null or empty reply means no upgrade.
			 resetResponse = serialPortMiura.reset("\0");	
			 this.logger.error("resetResponse for MPI : "+resetResponse);
			 if(resetResponse != null && !resetResponse.equals("")) 
			 {
				 MPITLVData(resetResponse);
				 (this.logger).error("Current MPI Type :: "+getMPIType());
				 (this.logger).error("Current MPI VerNumber :: "+getMPIVersion());
				 
				 // Test or production comes from miuraOSUpgrade.testEnvironment, so the OS check
				 // has to run first. testMPIEnvironment is cleared again for a production PED.
				 if(getMPIType()!= null && getMPIVersion()!= null && miuraOSUpgrade.testEnvironment)
				 {
					 this.logger.error("TEST PED");
					 testMPIEnvironment = true;
					 MPIFileName = upgradefirmware.getFileName(miuraUpgradeConstants.TEST_FILE_TYPE,miuraUpgradeConstants.FIRMWARE_FOLDER);
				 }
				 else if(getMPIType()!= null && getMPIVersion()!= null)
				 {
					 this.logger.error("Production PED");
					 productionMPIEnvironment = true;
					 testMPIEnvironment = false;
					 MPIFileName = upgradefirmware.getFileName(miuraUpgradeConstants.PRODUCTION_FILE_TYPE,miuraUpgradeConstants.FIRMWARE_FOLDER);
				 }
				 else
				 {
					 // Reached when either tag was missing, so MPITLVData left both values null;
					 // MPIFileName keeps whatever it held before.
					 return result;
				 }
				 
				
				 this.logger.error("MPI File Name : "+MPIFileName);
				 if(MPIFileName != null && !MPIFileName.equals(""))
				 {
					 int currentMPIVersion,availableMPIVerion;
					 int currentMPIMinor = 0, availableMPIMinor = 0;
					 
					 // Dashed versions are compared by the first part, then by the second part.
					 // Only the first two parts count, so "1-2-3" counts as 1-2.
					 if(getMPIVersion().contains("-"))
					 {
						 currentMPI = getMPIVersion().split("-");
						 currentMPIVersion = Integer.parseInt(currentMPI[0]);
						 currentMPIMinor = Integer.parseInt(currentMPI[1]);
					 }
					 else
					 {
						 currentMPIVersion = Integer.parseInt(getMPIVersion());
					 }
					 
					 // The available version is the text after the first "V" in the file name up
					 // to the extension, e.g. "...-MPI-V4-2.tar" gives "4-2".
					 String MPIFileVersion = MPIFileName.substring(MPIFileName.indexOf("V")+1,MPIFileName.indexOf(miuraUpgradeConstants.FILE_EXTENSTION));
					 MPIFileVersion = MPIFileVersion.trim();
					 this.logger.error("Available MPI Version : "+MPIFileVersion);
					 if(MPIFileVersion.contains("-"))
					 {
						 availableMPI = MPIFileVersion.split("-");
						 availableMPIVerion = Integer.parseInt(availableMPI[0]);
						 availableMPIMinor = Integer.parseInt(availableMPI[1]);
					 }
					 else
					 {
						 availableMPIVerion = Integer.parseInt(MPIFileVersion);
					 }
					
					 // Worked example: device "4-1" against file "4-2" gives 4 == 4 and 1 < 2, so
					 // true; device "5" against file "4-9" gives false because the first parts
					 // decide; a missing second part counts as 0.
					 if(currentMPIVersion < availableMPIVerion || (currentMPIVersion == availableMPIVerion && currentMPIMinor < availableMPIMinor))
					 {	 
						 this.logger.error("Available MPI Version is Higher than current Version, Upgrade Required");
						 result = true;
						 
					 }
					 else
					 {
						 this.logger.error("Current MPI Version is Higher or equal than Available version, Upgrade Not Required");
						 result = false;
					 }	 
				 }
				 else
				 {
					 this.logger.error("Proper File Not Found for MPI Upgrade");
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
				this.logger.error("Exception in isMPIUpgradeRequire : "+FirmwareUpgradeVx7816.getStackTrace(e));
				result = false;
			}
		return result;
		
	}
	
	
	/**
	 * Fills MPIType and MPIVersion from the reset reply; when either tag is absent both are set to
	 * null, which makes the caller return false.
	 */
	public void MPITLVData(String responseData)
	{
		this.logger.error("inside MPITLVData data");
		// DF0D carries the MPI type, DF7F the MPI version (tag, 1-byte hex length, hex data)
		if (responseData.contains("DF0D") && responseData.contains("DF7F"))
		 {
			// Splitting on DF0D and putting the tag back in front keeps only the text from the
			// first DF0D up to any later DF0D, so the DF7F search below runs inside that segment.
			String[] resetResponseData = responseData.split("DF0D");
			String resetResponse = "DF0D"+resetResponseData[1];
			this.logger.error("reset response in MPITLVData : "+resetResponse);
			String taglen = resetResponse.substring(resetResponse.indexOf("DF0D")+4, resetResponse.indexOf("DF0D")+6);
			// The length byte counts bytes, so it is doubled to get hex characters: a length of
			// "05" takes the ten characters after it.
			String tagdata = resetResponse.substring(resetResponse.indexOf("DF0D")+6, resetResponse.indexOf("DF0D")+6+(Integer.parseInt(taglen, 16)*2));
			setMPIType(Hex.hexToString(tagdata));	
			
			// DF7F has the same layout: two hex length characters after the four-character tag,
			// then the data.
			taglen = resetResponse.substring(resetResponse.indexOf("DF7F")+4, resetResponse.indexOf("DF7F")+6);
			tagdata = resetResponse.substring(resetResponse.indexOf("DF7F")+6, resetResponse.indexOf("DF7F")+6+(Integer.parseInt(taglen, 16)*2));
			setMPIVersion(Hex.hexToString(tagdata));
		 }
		else
		 {	
			setMPIType(null);
			setMPIVersion(null);
		 }	
	}

	/**
	 * Null until MPITLVData has parsed a reply containing both tags.
	 */
	public String getMPIType() {
		return MPIType;
	}

	public void setMPIType(String mPIType) {
		MPIType = mPIType;
	}

	public String getMPIVersion() {
		return MPIVersion;
	}

	public void setMPIVersion(String mPIVersion) {
		MPIVersion = mPIVersion;
	}


	
}
