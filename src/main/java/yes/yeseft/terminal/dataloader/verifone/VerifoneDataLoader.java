/*
 * Pushes configuration, logo, stylesheet, HTML page, CAPK and language files onto a Verifone PIN
 * pad through a VerifoneDataLoaderCommand, then restarts and reconnects the device when a change
 * needs it. loadConfigurationData walks the ordered file list that addConfigurationFiles builds
 * once in the constructor. The logo's state is read from VerifoneImageDownloaderDAO flags. Five
 * files are patched in place by updateInConfiguration, and the rest are rewritten whole from
 * generated configuration data. The isRestartRequired field is set by these branches and read at
 * the end to decide on a restart. The firmware series, the first digit of the heartbeat firmware
 * version, limits the stylesheet, DCC page, CAPK and date/time steps to series 6 and above.
 */
package yes.yeseft.terminal.dataloader.verifone;

import P2PE.HeartBeatProcessor;

import MelviRo.drivers.common.DriverManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.xmlFileCreatorUtility.ClientConfigMetaDataXML;
import yes.xmlFileCreatorUtility.ClientConfigMetaDataXMLWriter;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.VerifoneImageDownloaderDAO;
import yes.yeseft.server.VerifoneImageValidation;
import yes.yeseft.server.dccvat.DCCVATManager;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.configdata.verifone.ConfigurationUpdate;
import yes.yeseft.terminal.configdata.verifone.VerifoneCAPK;
import yes.yeseft.terminal.dataloader.TerminalDataLoader;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;
import yes.yeseft.terminal.exception.TerminalConfigurationException;
import yes.yeseft.util.IPCConfigUpdater;

public class VerifoneDataLoader implements TerminalDataLoader {
	private String instanceDir;
	/**
	 * Performs every select, read, update, restart and reader-initialisation command sent to the
	 * PED from this loader.
	 */
	private VerifoneDataLoaderCommand loadCFGFiles = null;
	private ConfigurationUtilityMgr configUtil = null;
	private TerminalConfigurationData  configurationData = null;
	private TerminalConfigurationDataFactory configurationFactory  = null;
	/**
	 * Read once at construction. It adds CONTLEMV.CFG to the file list and enables CAPK injection
	 * and contactless reader initialisation.
	 */
	private boolean isContactLessTermainl = false;
	/**
	 * Fixed at construction, and processed in this order. vfLogo.png comes first, so the logo
	 * branch settles isRestartRequired before any other file can set it.
	 */
	private List<String> configFiles = null;
	/**
	 * loadConfigurationData does not reset this, so a value left by an earlier call carries into
	 * the next unless the logo branch overwrites it.
	 */
	private boolean isRestartRequired = false;
	private CommandRequest commandRequest = null;
	private ConfigurationUpdate configurationUpdate = null;
	private YESEFTLogging logger = null; 
	private Logger terminalLogger = null;
	private YESEFT yeseft;
	private DriverManager driverManager = null;

	private VerifoneImageValidation verifoneImageValidation = null;
	private VerifoneImageDownloaderDAO verifoneImageDownloaderDAO = null;
	private VerifoneCAPK verifoneCapk = null;
	/**
	 * Static and shared by all instances. After a successful language-file injection it is updated
	 * and written out as the meta XML file.
	 */
	public static ClientConfigMetaDataXML metaData;
	/**
	 * Must be true, together with a successful fileReaderAndInjector, before the meta file is
	 * written; it is cleared afterwards.
	 */
	public static boolean metaDataSuccessFlag;
	private static final String COMMON_PROPERTIES_DIR =  "/properties";
   private String firmwareVersion = null;

	/**
	 * Leading digit of the PED firmware version. A version starting with "6" gives 6, which turns
	 * on the series-6-and-above steps.
	 */
	int firmwareSeries = 0;
	/**
	 * The order of construction matters: isContactLessTermainl and verifoneImageValidation must
	 * both be set before addConfigurationFiles runs, because that method reads both.
	 */
	public VerifoneDataLoader(DriverManager driverManager,YESEFT yeseft) {
		this.yeseft = yeseft;
		this.instanceDir = yeseft.getConfigDir();
		configUtil = new ConfigurationUtilityMgr(yeseft);
		configurationFactory = new TerminalConfigurationDataFactory(); 
		loadCFGFiles = new VerifoneDataLoaderCommand(driverManager,yeseft);
		isContactLessTermainl = yeseft.isVerifoneContactLessPed();
		logger = yeseft.getLogging();
		// Image validation is given the EVT manager's current form, view and screen flags, so that
		// its messages can be shown to the user while files load.
		verifoneImageValidation  = new VerifoneImageValidation(logger, yeseft.getEVTManager().startingForm,yeseft.getEVTManager().transactionProgressData.HostedEVT,yeseft.getEVTManager().transactionProgressData.evtScreenEnable,yeseft.getEVTManager().view);
		this.driverManager = driverManager;
		verifoneImageDownloaderDAO = new VerifoneImageDownloaderDAO();
		// Builds the file list now, so changes to the country code or contactless setting after
		// construction do not affect it.
		configFiles = addConfigurationFiles();
		commandRequest = yeseft.getCommandRequest();
		configurationUpdate = new ConfigurationUpdate(yeseft);
		verifoneCapk = new VerifoneCAPK(configUtil);
		terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
		// The version is taken from HeartBeatProcessor's static field at construction. A null
		// value, or one whose first character is not a digit, makes the constructor throw.
		firmwareVersion = HeartBeatProcessor.PEDfirmwareVersion;
		firmwareSeries = Integer.parseInt(firmwareVersion.substring(0, 1));
	}

	/**
	 * Returns false when the EMV properties cannot be read, when a select or update fails, when
	 * generated data is null, when language injection fails, when reconnecting fails or when the
	 * contactless reader fails to initialise. Otherwise it returns true.
	 */
	@Override
	public boolean loadConfigurationData(boolean fileloadflag) throws TerminalConfigurationException,Exception{
		// GetEMVLoadTag returns true only on failure, so true here stops the whole load before any
		// file is touched.
		boolean EmvFlag = GetEMVLoadTag();
		if(EmvFlag) {
			logger.log(this,0, 1, "Conutry code is null ");
			return false;
		}
		// Stays 0 in this loop, so every whole-file update writes from the start of the PED file.
		int index = 0;
		boolean resultFlag = false;   
		Iterator<String> itr = configFiles.iterator();
		StringBuilder cfgBuilder = null;
		// Once set by CTDOL.CFG it stays true for the rest of the loop; only the CTDOL.CFG write
		// checks it.
		boolean isAmexCardCapPresent=false;
		while(itr.hasNext()) {
			
			String currentFile = itr.next();
			
			cfgBuilder = null;
			configurationData = null;
			// A fresh generator is taken for each file name; only the last else branch uses its
			// output.
			configurationData = configurationFactory.getConfigurationFileInstance(currentFile, configUtil);
			// Logo cases are tested in order: image not right, image not present, nothing added or
			// deleted (already current), then added or changed.
			if(currentFile.equals("vfLogo.png")) {
				if(verifoneImageDownloaderDAO.isImageNotRight()) {
					verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_FILE_UPDATION_FAILED_UI","Logo file is not correct.Updation failed."), "LOGO_FILE_UPDATION_FAILED");
					// A bad image never restarts the device; the user sees the failure for two
					// seconds.
					isRestartRequired = false;
					Thread.sleep(2000);
					logger.log(this,0, 1, "Logo file is not correct.Updation failed..");
				} else if(verifoneImageDownloaderDAO.isImageNotExist()) {
					logger.log(this,0, 1, "Logo file is not correct.Updation failed..");
					verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_FILE_NOT_PRESENT_UPDATION_FAILED_UI","Logo file is not present.Updation failed."), "LOGO_FILE_NOT_PRESENT_UPDATION_FAILED");
					Thread.sleep(2000);

					// If chekPropertyFile reports false for the instance directory, the logo on
					// the PED is removed.
					if(!verifoneImageValidation.chekPropertyFile(instanceDir)) {
						// Remove the logo image file from the PED
						resultFlag = loadCFGFiles.newSelectFile(currentFile);
						if(resultFlag) {
							resultFlag = loadCFGFiles.deleteFile(currentFile);
							if(!resultFlag) {
								logger.log(this,0, 1, "Logo : Issue with delete command.");
							}else {
								verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_FILE_DELETED_UI","Logo deleted . Please wait while restarting."), "LOGO_FILE_DELETED");
								logger.log(this,0, 1, "Logo : deleted successfully.");
								verifoneImageValidation.getPropertyFile(instanceDir);
								Thread.sleep(2000);
							}
							// A restart is requested once select succeeds, whether or not the
							// delete worked.
							isRestartRequired = true;
						}
						else {
							logger.log(this,0, 1, "Logo : Issue with select command.");
						}
						continue;
					} else {
						isRestartRequired = false;
					}
				} else if (!verifoneImageDownloaderDAO.isImageAdded() && !verifoneImageDownloaderDAO.isImageDeleted()) {
					logger.log(this,0, 1, "Logo file is already updated....");
					verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_ALREADY_UPDATED","Logo file is already updated..."), "LOGO_ALREADY_UPDATED");
					Thread.sleep(2000);
					isRestartRequired = false;
				} else if ((verifoneImageDownloaderDAO.isImageAdded() && verifoneImageDownloaderDAO.isImageDeleted()) || 
						(verifoneImageDownloaderDAO.isImageAdded() && !verifoneImageDownloaderDAO.isImageDeleted()) || 
						(verifoneImageDownloaderDAO.isImageNotExist())) {
					logger.log(this,0, 1, "Logo file is changed,Need to update..");

					// On series 6 and above the model's vipa.css stylesheet is pushed before the
					// logo. Failures there are logged only and do not stop the logo update.
					if(firmwareSeries >= 6) {
						//--for inject vipa.css file--
						 injectVipaCss(); 
					}


					verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_CHANGED_UI","Logo is changed,Need to update..."), "LOGO_CHANGED");
					Thread.sleep(1500);

					resultFlag = loadCFGFiles.newSelectFile(currentFile);
					if(resultFlag) {
						String melviroHome;
						// The logo is read from the MelviRo home, falling back to the working
						// directory when that is null.
						melviroHome = OSInjectionValidation.getYesPayhome();
						if(melviroHome == null) {
							melviroHome = ".";
						}
						resultFlag = loadCFGFiles.updateFile(currentFile, readFile(melviroHome+"/images/ScreensaverImages/Verifone/vfLogo.png"), index);
						if(!resultFlag) {
							logger.log(this,0, 1, "Logo file : Issue with Update command.");
							logger.log(this,0, 1, "Logo file : not updated ...");
							verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_UPDATION_FAILED_UI","Logo updation failed..."), "LOGO_UPDATION_FAILED");
							Thread.sleep(2000);
						} else {
							logger.log(this,0, 1, "Logo file : updated Successfully..");
							verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_UPDATED_UI","Logo downloaded.Please wait while restarting."), "LOGO_UPDATED");
						}
						Thread.sleep(2000);
					} else {
						logger.log(this,0, 1, "Logo file : Issue with select logo file command.");
						logger.log(this,0, 1, "Logo file : not updated ...");
						verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_UPDATION_FAILED","Logo updation failed..."), "LOGO_UPDATION_FAILED");
						Thread.sleep(2000);
					}
					// Validation properties are rewritten only after a successful upload, but a
					// restart is requested even when the upload fails.
					if(resultFlag) {
						logger.log(this,0, 1, "Logo file : Update CheckSum File.");
						verifoneImageValidation.updatePropertiesFile(verifoneImageDownloaderDAO.getValidateProp(), instanceDir);
					}
					isRestartRequired = true;
				}
			} 
			else if(currentFile.equals("CONTL_HINTS.CFG") || currentFile.equals("CARDAPP.CFG") || currentFile.equals("GUIAPP.CFG") || currentFile.equals("MAPP.CFG") || currentFile.equals("CICAPP.CFG")) {
				resultFlag = loadCFGFiles.selectFile(currentFile);

				if(!resultFlag) {
					logger.log(this,0, 1, "Fail to select file: "+currentFile);
					return resultFlag;
				}
				// The size returned here is the offset where missing keys are appended.
				int currentFileSize = loadCFGFiles.readFileContent(currentFile);
				updateInConfiguration(currentFile,currentFileSize);
				logger.log(this,0, 1, "Updating Verifone Terminal Configuration In : "+currentFile);
			} else {
				// With fileloadflag false these files are skipped entirely. A null from the
				// generator ends the load with false.
				if(fileloadflag) {
					cfgBuilder = configurationData.getConfigurationData();
					if(cfgBuilder == null) {
						return false;
					}
					if(cfgBuilder != null) {
						// A new contactless EMV file always forces a restart.
						if(currentFile.equals("CONTLEMV.CFG")) {
							isRestartRequired = true;
						}
						/** CTLS kernel parameter tag 9F70 injection **/		
						if(currentFile.equals("CTDOL.CFG")) {
							// CTDOL.CFG is first read back from the PED. The bytes go through
							// Hex.toString and Hex.hexToString to get searchable text, and the
							// file is not overwritten if it already contains "9F70".
							resultFlag = loadCFGFiles.selectFile(currentFile);
							if(!resultFlag) {
								logger.log(this,0, 1, "Fail to select file: "+currentFile);
								return resultFlag;
							}
							int fileSize = loadCFGFiles.readFileContent(currentFile);
							byte[] fileData = loadCFGFiles.readBinary(currentFile,fileSize);

							String data = Hex.hexToString(Hex.toString(fileData));
							if (data != null) {
								if (data.contains("9F70")) {
									logger.log(this,0, 1, "AMEX_CARD_INTERFACE_CAPABILITIES -tag 9F70 already present");
									isAmexCardCapPresent=true;
								}else {
									logger.log(this,0, 1, "Injecting AMEX_CARD_INTERFACE_CAPABILITIES-tag 9F70 into PED");
								}
							}
						}// tag end
						// Every other file is opened with newSelectFile. CTDOL.CFG was already
						// opened with selectFile for the read above.
						if(!(currentFile.equals("CTDOL.CFG"))) {
							resultFlag = loadCFGFiles.newSelectFile(currentFile);
							if(!resultFlag) {
								logger.log(this,0, 1, "Fail to select file: "+currentFile);
								return resultFlag;
							}
						}
						// The write is skipped only for CTDOL.CFG, and only when 9F70 was found.
						// Every other file is always written.
						if(!isAmexCardCapPresent || !(currentFile.equals("CTDOL.CFG"))) {
							resultFlag = loadCFGFiles.updateFile(currentFile, cfgBuilder.toString().getBytes(), index);
							if(!resultFlag) {
								logger.log(this,0, 1, "Fail to update file: "+currentFile);
								return resultFlag;
							}
							// Called only after the whole-file update succeeds.
							loadCFGFiles.prepareFile(currentFile,cfgBuilder);
						}
						logger.log(this,0, 1, "Updating Verifone Terminal Configuration In : "+currentFile);
					}
				}
			}
		}

		// DCCVATManager receives the series on every run, whatever the series is.
		DCCVATManager.setFirmwareSeries(firmwareSeries);
		if ( firmwareSeries >= 6) {
			injectDCCHTML();
		}
				

		// Exceptions while preparing or injecting CAPK files are printed and swallowed, so the
		// load goes on. A select or update that returns false still ends it with false.
		try {
			logger.log(this,0, 1, "firmwareVersion: "+firmwareVersion);
			firmwareSeries = Integer.parseInt(firmwareVersion.substring(0, 1));
			System.out.println("firmwareSeries "+firmwareSeries);

			if (isContactLessTermainl && firmwareSeries >= 6) {
				logger.log(this,0, 1, "Injecting CAPK files");
				// Maps each CAPK file name to its text content; each file is trimmed and written
				// whole from offset 0.
				HashMap<String, String> capkFileNameAndData = verifoneCapk.prepareCAPKData();

				Iterator<Map.Entry<String, String>> capkIterator = capkFileNameAndData.entrySet().iterator();
				while(capkIterator.hasNext()) {
					Map.Entry pair = (Map.Entry)capkIterator.next();
					String fileName = (String)pair.getKey();
					String fileData = (String)pair.getValue();

					index = 0;
					logger.log(this,0, 1, "Injecting CAPK File, Name: "+fileName);
					logger.log(this,0, 1, "Data : "+fileData);
					resultFlag = loadCFGFiles.newSelectFile(fileName);
					if(!resultFlag) {
						logger.log(this,0, 1, "Fail to select file: "+fileName);
						return resultFlag;
					}
					resultFlag = loadCFGFiles.updateFile(fileName, fileData.trim().getBytes(), index);
					if(!resultFlag) {
						logger.log(this,0, 1, "Fail to update file: "+fileName);
						return resultFlag;
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		// Language files are handled only when the downloaded response map holds entries.
		if(!yeseft.configurationFiles.responseHashMap.isEmpty())
		{
			logger.log(this,0, 1, "Going to inject language files ");
			boolean check_for_proper_File_Injection = fileReaderAndInjector();   // for other language support
			terminalLogger.error("fileReaderAndInjector() response  " + check_for_proper_File_Injection);
			// The meta XML at configDir/properties/ConfigurationFiles/MetaConfigFile.xml is
			// written only when injection succeeded and the flag was set. After that, both the
			// flag and IPCConfigUpdater.injectLanguageConfig are cleared.
			if(check_for_proper_File_Injection && metaDataSuccessFlag)
			{
				terminalLogger.error("New files got injected in pin-pad and Meta File got created");
				ClientConfigMetaDataXMLWriter clientConfigMetaDataXMLWriter = new ClientConfigMetaDataXMLWriter();

				// Reset and update the meta file after the new files were injected into the PIN pad
				metaData.setLastAttemptStatus("S");                  // to set "success (S)" status in meta file
				metaData.setConfigRetryAttempt(0);                   // setting file retry attempts to "0"
				metaData.setPedDetail(yeseft.verifonePedDetailsForXML());

				clientConfigMetaDataXMLWriter.writeXML(yeseft.configDir + COMMON_PROPERTIES_DIR + "/ConfigurationFiles"+ "/MetaConfigFile.xml", metaData);

				metaDataSuccessFlag = false;
				IPCConfigUpdater.injectLanguageConfig = false;

			}else if(!check_for_proper_File_Injection)
			{
				terminalLogger.error("No file injection took place");
				return check_for_proper_File_Injection;
			}
			else
			{
				// Injection succeeded but the flag was not set, so nothing is written and the load
				// continues.
				terminalLogger.error("No new files got downloaded for PINPAD and NO NEW META FILES got created");
			}
		}

		// If firmware is series 6 or above then only update date and time otherwise not.
		 if(firmwareSeries >= 6)
		 {
			 // A failed date/time update is only logged and does not change the result.
			 logger.log(this,0, 1, "Calling date and time method");
			 resultFlag = loadCFGFiles.dispalyDateTimeOnPED();
			 if(!resultFlag) {
				 logger.log(this,0, 1, "Time is not updated into PED due to failure of the any reason");
			 } 
		 }

		if(isRestartRequired) {
			logger.log(this,0, 1, "Restart Required");
			// The result decides below whether to reconnect. The 25-second sleep gives the device
			// time to reboot before the connection is touched.
			boolean result = loadCFGFiles.restartDevice();

			Thread.sleep(25000);

			logger.log(this,0, 1, "Calling checkPINPadConnection after Restart ");
			// for Linux

			try
			{
				String nameOS = "";
				nameOS = OSInjectionValidation.getOsName();
				logger.log(this,0, 1, "OS Name :  "+nameOS);

				// The connection is reopened on Linux, or when the restart command returned false.
				// writeExecuterException is set back to false after close and open complete, or
				// when either throws, in which case the load returns false.
				if((nameOS!=null && nameOS.length()>0 && nameOS.startsWith("Lin")) || !result)
				{
					logger.log(this,0, 1, "Either System is Linux or received null response of restart command ");
					Thread.sleep(5000);
					driverManager.writeExecuterException = true;
					logger.log(this,0, 1, "writeExecuterException : : : : : : :  : : : : : :  ::   "+ driverManager.writeExecuterException);
					logger.log(this,0, 1, "Calling close conection ");
					driverManager.closeConnection();
					Thread.sleep(300);

					logger.log(this,0, 1, "Again open conection ");
					driverManager.open();
					Thread.sleep(300);
					driverManager.writeExecuterException = false;

					// Marks an event as generated on the driver once the connection has been
					// reopened.
					driverManager.setEventgenerated(true);

				}
			}
			catch(Exception e)
			{
				logger.log(this,0, 1, "Reconnect after restart failed: "+e.getMessage());
				driverManager.writeExecuterException = false;
				return false;
			}

			// for linux end
		}

		logger.log(this,0, 1, "Exit checkPINPadConnection : "+isContactLessTermainl);

		// Contactless reader init runs last. Its failure, like a failed reconnect, is reported
		// after a restart.
		if(isContactLessTermainl) {
			logger.log(this,0, 1, "initilizing ContactLess Reader");
			resultFlag = loadCFGFiles.initilizeContactLessReader();
			logger.log(this,0, 1, "Return flag after initialize contactless reader: "+resultFlag);
			// A reader that fails to initialise makes the load return false, even after files were
			// written and the device restarted.
			if(!resultFlag) {
				return resultFlag;
			}
		}
		return true;
	}

	/**
	 * Builds the names in processing order. CONTLEMV.CFG is added only for contactless PEDs,
	 * CICAPP.CFG only for country "US", and CONTL_HINTS.CFG for any non-empty country other than
	 * "GB". So "US" gets both, "GB" neither, and a null or empty code neither.
	 */
	private List<String> addConfigurationFiles() {
		List<String> configFiles = new LinkedList<String>();	
		// validateImage receives the same DAO whose image flags the logo branch reads later. The
		// list below is built the same way whatever this check returns.
		boolean imagebool = verifoneImageValidation.validateImage(instanceDir, verifoneImageDownloaderDAO);
		if(verifoneImageValidation != null && imagebool || verifoneImageDownloaderDAO.isImageNotExist() || verifoneImageDownloaderDAO.isImageNotRight() ) {
		} 
		
		configFiles.add("vfLogo.png");
		
		configFiles.add("TRMDOL.CFG");
		configFiles.add("TCDOL.CFG");
		configFiles.add("ARQCDOL.CFG");
		configFiles.add("AACDOL.CFG");
		configFiles.add("CARDAPP.CFG");
		if(isContactLessTermainl) {
			configFiles.add("CONTLEMV.CFG");
		}
		configFiles.add("CTDOL.CFG");
		configFiles.add("ICCDATA.DAT");
		configFiles.add("ICCKEYS.KEY");
		configFiles.add("GUIAPP.CFG");
		configFiles.add("MAPP.CFG");
		
		// CICAPP.CFG is only loaded for US
		if(yeseft.getCountryCode()!=null && !yeseft.getCountryCode().equals("") && yeseft.getCountryCode().equals("US"))
		configFiles.add("CICAPP.CFG");
        
		if(yeseft.getCountryCode()!=null && !yeseft.getCountryCode().equals("") && !yeseft.getCountryCode().equals("GB"))
		{				
			configFiles.add("CONTL_HINTS.CFG");
		}
			

		return configFiles;
	}
	/**
	 * Patches each parameter from ConfigurationUpdate into the file already on the PED, in place,
	 * instead of rewriting the whole file. Any change, whether a value is replaced or a key is
	 * appended, sets isRestartRequired. A file that cannot be read whole is left as it is.
	 */
	private void updateInConfiguration(String fileName,int fileSize) {
		// The size comes from readFileContent in the caller. A null read leaves the file and
		// isRestartRequired untouched.
		byte[] terminlaFileContent = loadCFGFiles.readBinary(fileName,fileSize);
		if (terminlaFileContent == null) {
			logger.log(this,0, 1, "Fail to read file: "+fileName);
			return;
		}
		// Holds the key-to-value pairs ConfigurationUpdate wants in this file.
		HashMap<String,String> map = configurationUpdate.updatePrameters(fileName);
		StringBuilder fileContent = new StringBuilder(Hex.hexToString(Hex.toString(terminlaFileContent)));
		int addedAtEnd = 0;
		for (String key : map.keySet()) {
			int timeout = 0;
			String newElement;
			// Timeouts arrive in milliseconds and are stored in seconds by integer division. For
			// example, "30000" becomes PIN_TIMEOUT=30.
			if ((key.equals("PIN_TIMEOUT")) || key.equals("APPLICATION_SELECTION_TIMEOUT")) {
				timeout = Integer.parseInt(map.get(key))/1000;	
				newElement = key + '=' + String.valueOf(timeout);
			} else {
				newElement = key + '=' + map.get(key);
			}
			// Matching is by plain substring, so the first place the key text appears anywhere in
			// the file is taken as the entry.
			if (fileContent.toString().contains(key)) {
				// An entry already holding the exact new text is left alone and does not request a
				// restart.
				if (!fileContent.toString().contains(newElement)) {
					isRestartRequired = true;
					int index = fileContent.toString().indexOf(key);
					// The new value is written with the rest of the file behind it, so the lines
					// after it move when its length differs; a shorter value leaves the file's
					// last characters as line feeds.
					int valueStart = 1 + index + key.length(), valueEnd = valueStart;
					while (valueEnd < fileContent.length() && fileContent.charAt(valueEnd) != '\r' && fileContent.charAt(valueEnd) != '\n')
						valueEnd++;
					String value = timeout > 0 ? Integer.toString(timeout) : map.get(key);
					// Worked case: file "A=12\nB=3", key A, new value "7". valueStart is 2,
					// valueEnd is 4, and rest is "\nB=3" plus one "\n". So "7\nB=3\n" is written
					// at offset 2, and the file keeps its 8 characters.
					String rest = fileContent.substring(valueEnd) + "\n".repeat(Math.max(0, valueEnd - valueStart - value.length()));
					// Checks whether the key is directly preceded by '#'; the same offset and
					// bytes are then written either way.
					if (fileContent.toString().indexOf('#' + key) == index - 1) {
						// The write offset is the first character after "key=". For a key found at
						// position 10 with length 11, the offset is 1 + 10 + 11 = 22. The value's
						// bytes and the rest of the file are written from there.
						index = 1 + index + key.length();
						String uploadData;
						if (timeout > 0) {
							uploadData = Integer.toString(timeout);
						}
						else{
							uploadData = map.get(key);						
						}
						uploadData += rest;
						loadCFGFiles.updateFile(fileName, uploadData.getBytes(), index);
					} else {
						index = 1 + index + key.length();
						loadCFGFiles.updateFile(fileName, (value + rest).getBytes(), index);
					}
				}
			} else {
				isRestartRequired = true;
				// Missing keys are appended after the original end of the file, each preceded by a
				// line separator. Each one is placed after the keys appended before it: with
				// fileSize 200, "\nA=1" goes to offset 200 and the next key to offset 204.
				int offset = addedAtEnd;
				// CRLF is used if the file holds any CRLF, otherwise LF. With CRLF each appended
				// entry is one byte longer than in the LF example above.
				String lineSeparator = fileContent.indexOf("\r\n") >= 0 ? "\r\n" : "\n";
				String appendedElement = lineSeparator + newElement;
				loadCFGFiles.updateFile(fileName, appendedElement.getBytes(), fileSize + offset);
				addedAtEnd += appendedElement.length();
			}
		}
	}
	
	/**
	 * Computes a CRC-32 over the trimmed text's bytes in the platform default charset. Leading or
	 * trailing whitespace therefore does not change the result.
	 */
	private long CalculateCRC32( StringBuilder configBuilder ) {
		byte bytes[] = configBuilder.toString().trim().getBytes();
		Checksum checksum = new CRC32();
		checksum.reset();
		checksum.update(bytes, 0, bytes.length);
		return checksum.getValue();
	}	
	/**
	 * Resolved against the MelviRo home, or the working directory when that is null.
	 */
	private final String Terminal_EMV_FILE = "/properties/terminal.emv.properties";
	/**
	 * @Purpose :To Read EMV LoadTag file values and update it to Terminaldata
	 */
	private  boolean GetEMVLoadTag() throws Exception{
		// Returns true on any failure: a missing file, a missing 9F1A property, or a value shorter
		// than four characters. On success it returns false after storing the country code in
		// terminalData.
		String terminalCountryCode = null,terminalCapabilityCredit = null,terminalCapabilityDebit = null;
		boolean flag = false;
		Properties properties = new Properties();
		String melviroHome;
		melviroHome = OSInjectionValidation.getYesPayhome();
		if(melviroHome == null) {
			melviroHome = ".";
		}
		// A null MelviRo home falls back to the working directory.
		String ctlsPropFile = melviroHome + Terminal_EMV_FILE;
		FileInputStream fInst = null;
		try {
			fInst = new FileInputStream(ctlsPropFile);
			properties.load(fInst);
			terminalCountryCode = properties.getProperty("terminal.tag.9F1A.value");
			// Keeps characters 1 to 3, so a stored value of "0826" gives the code "826".
			terminalCountryCode = terminalCountryCode.substring(1,4);
			logger.log(this,0, 1, "Terminal Country Code ::" + terminalCountryCode);
			yeseft.terminal.terminalData.put("TerminalCountryCode", terminalCountryCode);
			
			// Credit and debit capability values are read only for country "US", and each is
			// stored only when non-empty.
			if(yeseft.getCountryCode()!=null && !yeseft.getCountryCode().equals("") && yeseft.getCountryCode().equals("US"))
			{
				terminalCapabilityCredit = properties.getProperty("terminal.tag.DF9F33.9F33.WP.C.value");
				if(!(terminalCapabilityCredit == null) && !terminalCapabilityCredit.equals("")) {
					logger.log(this,0, 1, "Terminal Capability For Credit ::" + terminalCapabilityCredit);
					yeseft.terminal.terminalData.put("TerminalCapabilityCredit", terminalCapabilityCredit);
				}
				terminalCapabilityDebit = properties.getProperty("terminal.tag.DF9F33.9F33.WP.D.value");
				if(!(terminalCapabilityDebit == null) && !terminalCapabilityDebit.equals("")) {
					logger.log(this,0, 1, "Terminal Capability For Debit ::" + terminalCapabilityDebit);
					yeseft.terminal.terminalData.put("TerminalCapabilityDebit", terminalCapabilityDebit);
				}
			}				
			
		} 
		catch (Exception e) {
			flag =  true;
		} finally {
			if (fInst != null) {
				try {
					fInst.close();
				} catch (IOException e) {
				}
			}
		}
		return flag;
	}
	/**
	 * @param inputFile file to read
	 * @return byte[] read from the file
	 */
	protected byte[] readFile(String inputFile) throws FileNotFoundException, IOException,Exception {
		// The buffer is sized from the file length cast to int. Because read may return fewer
		// bytes than requested, the loop continues until the buffer is full.
		File file = new File(inputFile);
		byte[] result = new byte[(int)file.length()];
		InputStream input = null;
		try {
			int totalBytesRead = 0;
			input = new BufferedInputStream(new FileInputStream(file));
			while(totalBytesRead < result.length){
				int bytesRemaining = result.length - totalBytesRead;
				int bytesRead = input.read(result, totalBytesRead, bytesRemaining); 
				if (bytesRead > 0){
					totalBytesRead = totalBytesRead + bytesRead;
				}
			}
			logger.log(this,0, 1, "Total Bytes Before :  "+totalBytesRead);
		}
		catch (FileNotFoundException fnex) {
			logger.log(this,0, 1, "File Not Found."+fnex.getMessage());
			throw fnex;
		}  catch (IOException ioex) {
			System.out.println("ex");
			logger.log(this,0, 1, "Exception in file reading"+ioex.getMessage());
			throw ioex;
		}
		catch(Exception ex) {
			logger.log(this,0, 1, "Exception in file reading"+ex.getMessage());
			throw ex;
		} finally {
			if (input!=null) {
				try {
					input.close();
				}
				catch (IOException ex) {
				}
			}
		}

		return result;

	}

	/**
	 * @Purpose : Injecting TILL ENG MESSAGE BUNDLE properties file
	 */
	public boolean fileReaderAndInjector() {
	
		// Handles up to three bundle entries in a fixed order. Each one goes to its own PED
		// target, written whole from offset 0. An entry that is present but null or empty returns
		// false at once and skips the entries after it. A non-empty map holding none of the three
		// keys returns true.
		terminalLogger.error("start fileReaderAndInjector()");
		String file_content = null;
		boolean file_got_injected = true;

		// Each file is selected before it is updated; a failed select or update returns false.
		if(!yeseft.configurationFiles.responseHashMap.isEmpty())
		{
			if(yeseft.configurationFiles.responseHashMap.containsKey("ContactlessHints-MessageBundle.properties"))
			{
				file_content = yeseft.configurationFiles.responseHashMap.get("ContactlessHints-MessageBundle.properties");

				if(file_content == null || file_content.equals(""))
				{
					return false;
				}

				file_got_injected = loadCFGFiles.newSelectFile("contl_hints.cfg");
				if(!file_got_injected)
				{
					terminalLogger.error("ContactlessHints-MessageBundle.properties didn't got updated bcz selection got failed");
					return file_got_injected;
				}
				terminalLogger.error("file name  :   ContactlessHints-MessageBundle.properties  \n with content :  \n"+file_content);
				file_got_injected = loadCFGFiles.updateFile("contl_hints.cfg", file_content.getBytes(), 0);
				if(!file_got_injected)
				{
					terminalLogger.error("ContactlessHints-MessageBundle.properties didn't got updated");
					return file_got_injected; 
				}
				file_content = null;
			}

			if(yeseft.configurationFiles.responseHashMap.containsKey("Cardapp-lang-MessageBundle.properties"))
			{
				file_content = yeseft.configurationFiles.responseHashMap.get("Cardapp-lang-MessageBundle.properties");

				if(file_content == null || file_content.equals(""))
				{
					return false;
				}
				file_got_injected = loadCFGFiles.newSelectFile("I:/15/WWW/CARDAPP/LANGS/ENG");
				if(!file_got_injected)
				{
					terminalLogger.error("Cardapp-lang-MessageBundle.properties didn't got updated bcz selection got failed");
					return file_got_injected;
				}
				terminalLogger.error("file name :   Cardapp-lang-MessageBundle.properties  \nwith content :  \n"+file_content);
				file_got_injected = loadCFGFiles.updateFile("I:/15/WWW/CARDAPP/LANGS/ENG", file_content.getBytes(), 0);
				if(!file_got_injected)
				{
					logger.log(this,0, 1, "Cardapp-lang-MessageBundle.properties didn't got updated");
					return file_got_injected;
				}
				file_content = null;
			}

			if(yeseft.configurationFiles.responseHashMap.containsKey("Mapp-lang-MessageBundle.properties"))
			{
				file_content = yeseft.configurationFiles.responseHashMap.get("Mapp-lang-MessageBundle.properties");

				if(file_content == null || file_content.equals(""))
				{
					return false;
				}
				file_got_injected = loadCFGFiles.newSelectFile("I:/15/WWW/MAPP/LANGS/ENG");
				if(!file_got_injected)
				{
					terminalLogger.error("Mapp-lang-MessageBundle.properties didn't got updated bcz selection got failed");
					return file_got_injected;
				}
				terminalLogger.error("file name :   Mapp-lang-MessageBundle.properties  \nwith content :  \n"+file_content);
				file_got_injected = loadCFGFiles.updateFile("I:/15/WWW/MAPP/LANGS/ENG", file_content.getBytes(), 0);
				if(!file_got_injected)
				{
					terminalLogger.error("Mapp-lang-MessageBundle.properties didn't got updated");
					return file_got_injected;
				}
				file_content = null;
			}
		}
		terminalLogger.error("Exit fileReaderAndInjector()");
		return file_got_injected;
	}
	
	/*
	 * Injects the vipa.css file matching the PIN pad model
	 */
	
	public void injectVipaCss() {
		
		// Errors are only logged through FirmwareUpgradeVx7816.getStackTrace, so a failure never
		// stops the caller.
		try {
			terminalLogger.error("Entering injectVipaCss");
			String pinPadName = yeseft.pinpadName;
			String VIPACSS = "";
			// Only the exact name "Verifone VX820-CTLS" or any name containing "P400" selects a
			// stylesheet. The file is read from configDir, whereas the logo is read from the
			// MelviRo home.
			if (pinPadName != null && !pinPadName.equals("") && pinPadName.equals("Verifone VX820-CTLS")) {
				terminalLogger.error("injectVipaCss for Verifone Vx820");
				VIPACSS = "/images/ScreensaverImages/Verifone/Vx820/vipa.css";
				
			} else if (pinPadName != null && !pinPadName.equals("") && pinPadName.contains("P400")) {
				terminalLogger.error("injectVipaCss for Verifone P400");
				VIPACSS = "/images/ScreensaverImages/Verifone/P400/vipa.css";
				
			}

			
			
			boolean Isfileinjected = true;
			FileInputStream fis = null;
			// Unlike the logo, the stylesheet is read from configDir. Any model other than the two
			// named ones leaves VIPACSS empty.
			String path = yeseft.configDir + VIPACSS;
			File inputFile = new File(path);
			
			if (inputFile.exists()) {
				long length = inputFile.length();
				byte[] inBuff = new byte[(int) length];
				
				try {
					fis = new FileInputStream(inputFile);
				} catch (FileNotFoundException e1) {
					FirmwareUpgradeVx7816.getStackTrace(e1);
				}

				try {
					// A single read call fills the buffer; the bytes are turned into a String and
					// back with the default charset before upload.
					fis.read(inBuff, 0, inBuff.length);
				} catch (IOException e) {
					FirmwareUpgradeVx7816.getStackTrace(e);
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				} // read file into byte[] array

				String str = new String(inBuff);
				
				// A failed select is only logged, and the update below is still attempted.
				Isfileinjected = loadCFGFiles.newSelectFile("I:/15/WWW/VIPA.CSS");
				if(!Isfileinjected)
				{
					terminalLogger.error("VIPA.CSS didn't got injected bcz selection got failed");
				}
				 
				Isfileinjected=loadCFGFiles.updateFile("I:/15/WWW/VIPA.CSS", str.getBytes(), 0);			
		
				if(!Isfileinjected)
				{
					terminalLogger.error("VIPA.CSS didn't get injected because updation get failed");
				}
			}			
			
		terminalLogger.error("Exit injectVipaCss");
		
		} catch (Exception e) {
			FirmwareUpgradeVx7816.getStackTrace(e);
		}

	}
	/*
	 * Method to touchscreen html injection
	 */
	public void injectDCCHTML() {
			// Sends the DCC HTML page to the PED only when getHTMLContent finds it. Select and
			// update failures are logged, and any exception is swallowed.
			try {
				terminalLogger.error("Method - INJECTDCCHTML- start");
				String fileName = "dcc_page.html";
				boolean Isfileinjected = true;
				boolean IsfileUpdated = true;
				byte[] fileBytes = getHTMLContent(fileName);
				if(fileBytes != null)
				{
					Isfileinjected = loadCFGFiles.newSelectFile("I:/15/WWW/MAPP/"+fileName.toUpperCase());
					if(!Isfileinjected)
					{
						terminalLogger.error("DCC_PAGE did not got injected bcz selection got failed");
					}				 				
					IsfileUpdated=loadCFGFiles.updateFile("I:/15/WWW/MAPP/", fileBytes, 0);			
					if(!IsfileUpdated)
					{
						terminalLogger.error("DCC_PAGE did not get injected because updation get failed");
					}
				}
				terminalLogger.error("Method - INJECTDCCHTML- end");
		} catch (Exception e) {
			terminalLogger.error("Exception in injectDCCHTML");
		}
	}

	
	/**
	 * The folder is chosen by PIN pad model as in injectVipaCss. It returns null when the file
	 * does not exist or cannot be read, and the caller then skips injection.
	 */
	private byte[] getHTMLContent(String fileName){
		terminalLogger.error("Method - GETHTMLCONTENT- start");
		byte[] data = null;
		try {
			String pinPadName = yeseft.pinpadName;
			String htmlLocation="";
			if (pinPadName != null && !pinPadName.equals("") && pinPadName.equals("Verifone VX820-CTLS")) {
				// Doubled slashes are used as separators here. java.io.File normalises them on
				// common platforms, so the path still resolves under configDir.
				htmlLocation = "//images//ScreensaverImages//Verifone//Vx820//";
				terminalLogger.error("inject HTML page for Verifone Vx820");
			} else if (pinPadName != null && !pinPadName.equals("") && pinPadName.contains("P400")) {
				htmlLocation = "//images//ScreensaverImages//Verifone//P400//";
				terminalLogger.error("inject HTML page for Verifone P400");
			}
			File file = new File(yeseft.configDir + htmlLocation + fileName);
			if(!file.exists())
				return null;
		    Path path = file.toPath();
			data = Files.readAllBytes(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		terminalLogger.error("Method - GETHTMLCONTENT- start");
		return data;
	}
	// dcc end

}
