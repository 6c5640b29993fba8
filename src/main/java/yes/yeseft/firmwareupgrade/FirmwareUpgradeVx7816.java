/*
 * Prepares and runs a firmware upgrade of a pinpad's EOS, OS, CTLS and VIPA components.
 * isFirmwareUpgradeAvailable must run first and return true: on non-Windows hosts it opens
 * permissions on the firmware folder tree, then it creates the pinpad instance, checks the pack,
 * loads target versions and builds componentProcessors. doUpgrade reads the terminal's versions
 * and returns at once if all four match; otherwise upgradingProcess upgrades components in order,
 * an optional open-interface step follows, and the versions are read again to fill a
 * FirmwareUpgradeChecker. startUpgrade turns that checker into status messages. State is shared
 * through the static logger, the pinpad held by PinpadInterfaceObjFactory and the static
 * FirmwareUpgradeConst.backupPackage flag.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;
import MelviRo.drivers.common.DriverManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * check firmware is upgraded or not
 */
public class FirmwareUpgradeVx7816	{

	/**
	 * Set by isFirmwareUpgradeAvailable; used by the version comparisons and by startUpgrade for
	 * status text.
	 */
	private InitializingEVT startingForm;

	/**
	 * Built by isFirmwareUpgradeAvailable; every upgrade step uses only the element at index 0.
	 */
	private List<ComponentProcessor> componentProcessors;

	private String basedir;

	/**
	 * Static but reassigned by each constructor, so the static log method writes through whichever
	 * instance was built last, and it needs one built first; with a null basedir its name is
	 * "./logs".
	 */
	private static Logger logger ;

	private String firmwarePack;

	private PropertiesFileLoder loader;

	/**
	 * Target versions, image paths and "_Required" flags that the upgrade steps read.
	 */
	private	VerifoneUpgradedVersion verifoneUpgradedVersion;

	private VerifoneCurrentVersion verifoneCurrentVersion;

	/**
	 * Progress screen driven by showMessageOnScreen and stopProgressTracker.
	 */
	private FirmWareUpgradeProcessGUI fuprocessGUI = null;

	private DriverManager driverManager = null;

	private EVTTransactionManager evtManager = null;

	/**
	 * constructor
	 *
	 * @param  basedir
	 * 			  Base directory; the current directory is used when it is null.
	 */
	FirmwareUpgradeVx7816(EVTTransactionManager evtManager,String basedir, FirmWareUpgradeProcessGUI fuprocessGUI) {
		this.evtManager=evtManager;
		this.fuprocessGUI =  fuprocessGUI;
		this.basedir = basedir;
		if(this.basedir == null)
		{
			this.basedir = ".";
		}

		logger = Logger.getLogger(this.basedir+"/logs");
		verifoneUpgradedVersion = new VerifoneUpgradedVersion();
		verifoneCurrentVersion = new VerifoneCurrentVersion();
		// The loader gets the same two version objects that this class later reads.
		loader = new PropertiesFileLoder(verifoneUpgradedVersion,verifoneCurrentVersion);
	}

	/**
	 * Sets read/write/execute permission on every file and folder below the path.
	 * @param path
	 */
	private void directoryPermissionWalk(String path) {

	    File root = new File(path);

	    // The directory passed in is not changed by this walk, only its contents, so callers set
	    // the top folder separately.
	    File[] list = root.listFiles();

	    for (File f : list) {

	        if (f.isDirectory()) {
	            // Subdirectories are walked first, then the directory entry itself gets its
	            // permissions.
	            directoryPermissionWalk(f.getAbsolutePath());
	            log("Firmware Upgrade Folder Name : ", f.getAbsolutePath());
	            try {
		            // The boolean results of these calls are not checked; applyPermissions then
		            // sets the exact mode, and a failure only logs, so the walk goes on with the
		            // next entry.
		            f.setReadable(true);
		            f.setWritable(true);
		            f.setExecutable(true);
		            applyPermissions(f);
	            } catch (IOException e) {
	            	log("Firmware Upgrade Folder Name Exception : ", FirmwareUpgradeVx7816.getStackTrace(e));
				}
	        }
	        else {
	        	try {
	        		log("Firmware Upgrade File Name : ", f.getAbsoluteFile().getName());
		        	f.setReadable(true);
		            f.setWritable(true);
		            f.setExecutable(true);
		            applyPermissions(f);
	            } catch (IOException e) {
	            	log("Firmware Upgrade File Name Exception : ", FirmwareUpgradeVx7816.getStackTrace(e));
				}
	        }
	    }

	}

	/**
	 * Gives the owner full access and everyone else read and execute access.
	 * @param f
	 */
	private static void applyPermissions(File f) throws IOException {
		// "rwxr-xr-x" is mode 0755; setPosixFilePermissions replaces the whole set rather than
		// adding to it.
		Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
	}

	/**
	 * Set Permission for Main Folder
	 * @param path
	 */
	private void setPermissionToMainFolder(File path){
		log("Inside setPermissionToMainFolder ....", "");

			// Unlike the walk, this also catches every other Exception, so a failure here never
			// stops the caller.
			try {
				path.setReadable(true);
				path.setWritable(true);
				path.setExecutable(true);

				applyPermissions(path);

			} catch (IOException e) {
				log("setPermissionToMainFolder IOException : ", FirmwareUpgradeVx7816.getStackTrace(e));
			} catch (Exception ex) {
				log("setPermissionToMainFolder Exception : ", FirmwareUpgradeVx7816.getStackTrace(ex));
			}

	}


	/**
	 * Checks for firmware
	 * @param pinpadName Provide pinpad name from property file
	 * @param startingForm startingForm Provide InitializingEVT object
	 * @return true when the firmware pack is found and the upgrade components are prepared, otherwise false
	 */
	public boolean isFirmwareUpgradeAvailable(String pinpadName,InitializingEVT startingForm,String firmwarePack,DriverManager driverManager) {

		try {
			String nameOS = OSInjectionValidation.getOsName();

			// Only a non-empty OS name without "Win" leads to the permission changes; a null or
			// empty name skips them.
			if(nameOS != null && nameOS.length() >0 && !nameOS.contains("Win")){
				String melviroHome = OSInjectionValidation.getYesPayhome();
			   	if(melviroHome ==null){
			   		melviroHome = ".";
			   	}

			   	File mainFolder = new File(melviroHome+FirmwareUpgradeConst.firmwareFolderName);

			    // The top folder is set first, since directoryPermissionWalk only touches what
			    // lies beneath it.
			    setPermissionToMainFolder(mainFolder);
			   	directoryPermissionWalk(melviroHome+FirmwareUpgradeConst.firmwareFolderName);
			}


			FirmwarePackChecker firmwarePackChecker = new FirmwarePackChecker();
			log("Inside isFirmwareUpgradeAvailable....", "");
			this.startingForm = startingForm;
			this.firmwarePack = firmwarePack;
			this.driverManager = driverManager;
			log("Check firmware upgrade is required or not", "");

			// Later steps reach the pinpad only through
			// PinpadInterfaceObjFactory.getPinpadInstance(), so the instance for pinpadName must
			// be created here before them.
			new PinpadInterfaceObjFactory(driverManager);
			PinpadInterfaceObjFactory.getNewPinpadInstance(pinpadName);


			log("Add all component in list ", "");


			/**
			 * Verify given path files are correct
			 */
			boolean path = firmwarePackChecker.checkFirmwarePath(this.firmwarePack,basedir);

			// A failed path check returns false without touching backupPackage, unlike the
			// exception path.
			if(!path){
				return false;
			}

			/**
			 * Verify required all the firmware files are in desired location
			 */

			if(path){

				// Order matters: the firmware path is loaded first, handed to the pinpad, then the
				// property file at that location is loaded and its files checked.
				loader.getFirmwarePath(FirmwareUpgradeConst.firmwareNewPropertyName);
				PinpadInterfaceObjFactory.getPinpadInstance().setNewFirmwarePath(verifoneUpgradedVersion.getFirmwareCheck());

				loader.getNewFirmwareLocation(PinpadInterfaceObjFactory.getPinpadInstance().getNewFirmwarePath(),FirmwareUpgradeConst.firmwareNewPropertyName);
				firmwarePackChecker.checkFirmwareFiles(verifoneUpgradedVersion,startingForm,PinpadInterfaceObjFactory.getPinpadInstance().getNewFirmwarePath());


				// The success path clears backupPackage; the failure paths below set it.
				FirmwareUpgradeConst.backupPackage = false;

				// doUpgrade takes componentProcessors.get(0), so this method must return true before doUpgrade is
				// called.
				componentProcessors = FirmwareUpgradeFactory.getUpgradeRequiredComponent(startingForm,this.fuprocessGUI,this.verifoneUpgradedVersion);

				return true;
			}
			else{
				FirmwareUpgradeConst.backupPackage = true;
				return false;
			}


		} catch (Exception ex) {
			// Any exception during preparation reports no upgrade available and sets
			// backupPackage.
			log("Exception in isFirmwareUpgradeAvailable ::  ", FirmwareUpgradeVx7816.getStackTrace(ex));
			FirmwareUpgradeConst.backupPackage = true;
			return false;
		}
	}

	public FirmwareUpgradeChecker doUpgrade()throws Exception{

		log("***** FirmwareUpgrade process started *****", "");
		// The caller reads the first flag set on this checker; at most one of the three flags is
		// set on each return path.
		FirmwareUpgradeChecker firmwareUpgradeChecker = new FirmwareUpgradeChecker();
		boolean result=false;
		List updatedList = null;
		try {

			/**
			 * get Terminal Info details from pinpad to check firmware versions
			 */

			PinpadInterfaceObjFactory.getPinpadInstance().getContactLessVersionInfo();
			updatedList = PinpadInterfaceObjFactory.getPinpadInstance().getTerminalInfoData();

			// With the last argument true, all four components must already match for the early
			// return; && stops at the first mismatch.
			if(CompareFirmwareVersion.compareVersionBeforeUpgrade("EOS", updatedList, verifoneUpgradedVersion, startingForm, true) &&
				CompareFirmwareVersion.compareVersionBeforeUpgrade("OS", updatedList, verifoneUpgradedVersion, startingForm, true) &&
				CompareFirmwareVersion.compareVersionBeforeUpgrade("CTLS", updatedList, verifoneUpgradedVersion, startingForm, true) &&
				CompareFirmwareVersion.compareVersionBeforeUpgrade("VIPA", updatedList, verifoneUpgradedVersion, startingForm, true)){
				firmwareUpgradeChecker.setFirmwareAlreadyUpgraded(true);
				return firmwareUpgradeChecker;
			}else{

				result= upgradingProcess(updatedList);


				try
				{
					// The open-interface step runs whatever the result was, and its exceptions are
					// logged, not rethrown, so it never changes the returned outcome.
					if(verifoneUpgradedVersion.getOpenInterface()!=null && verifoneUpgradedVersion.getOpenInterface().contains("True") && verifoneUpgradedVersion.getOpenInterfaceDownload()!= null)
					{
						fuprocessGUI.keepRunning = true;
						fuprocessGUI.initialize();
						log(verifoneUpgradedVersion.getOpenInterFaceName()," upgrade is required.");
						// The open-interface image is sent with the same first processor, a 120000
						// timeout and a 200000 response timeout; its fail and retry keys come from
						// the property values.
						ComponentProcessor cp = componentProcessors.get(0);
						showMessageOnScreen("OPEN_INTERFACE_NAME", "Upgrading "+verifoneUpgradedVersion.getOpenInterFaceName()+".");

						boolean openInterFacebool = upgradeProcess(cp,verifoneUpgradedVersion.getOpenInterfaceDownload(),verifoneUpgradedVersion.getOpenInterFaceName(), 120000,200000,verifoneUpgradedVersion.getOpenInterfaceMsgfail(),verifoneUpgradedVersion.getOpenInterfaceMsgRetry(),"");
						if(openInterFacebool )
						{

							showMessageOnScreen("OPEN_INTERFACE_MSG_SUCCESS", verifoneUpgradedVersion.getOpenInterFaceName()+" Upgraded.");
						}
						else{
							
							showMessageOnScreen("OPEN_INTERFACE_MESSAGE_FAIL", verifoneUpgradedVersion.getOpenInterFaceName()+" failed.");
						}

						stopProgressTracker();
					}
				}
				catch (Exception e) {
					stopProgressTracker();
					log("Exception in open interface upgrade ::  ", FirmwareUpgradeVx7816.getStackTrace(e));
				}



				// A failed component step reports an issue even if the open-interface step
				// succeeded.
				if(!result){
					stopProgressTracker();
					FirmwareUpgradeConst.backupPackage = true;
					firmwareUpgradeChecker.setFirmwareUpgradeOrDownGradeIssue(true);
					return firmwareUpgradeChecker;
				}else{

					/*
					 * After Upgrading check list again to compare upgraded version from pinpad, need to call below two function.
					 */
					updatedList.clear();
					PinpadInterfaceObjFactory.getPinpadInstance().getContactLessVersionInfo();
					updatedList = PinpadInterfaceObjFactory.getPinpadInstance().getTerminalInfoData();

					// Each compareVersionUpgrade call queries the pinpad again, and all four must
					// equal the target versions for success.
					if(compareVersionUpgrade("EOS" ) &&
						compareVersionUpgrade("OS") &&
						compareVersionUpgrade("CTLS") &&
						compareVersionUpgrade("VIPA")){
						FirmwareUpgradeConst.backupPackage = true;
						firmwareUpgradeChecker.setFirmwareUpgraded(true);
						return firmwareUpgradeChecker;
					}else{
						stopProgressTracker();
						FirmwareUpgradeConst.backupPackage = true;
						firmwareUpgradeChecker.setFirmwareUpgradeOrDownGradeIssue(true);
						return firmwareUpgradeChecker;
					}


				}

			}
		}catch(NullPointerException ex) {
			stopProgressTracker();
			FirmwareUpgradeConst.backupPackage = false;
			firmwareUpgradeChecker.setFirmwareUpgradeOrDownGradeIssue(true);
			log("NullPointerException in doUpgrade ::  ", FirmwareUpgradeVx7816.getStackTrace(ex));
			return firmwareUpgradeChecker;
		}
		catch (Exception ex) {
			stopProgressTracker();
			FirmwareUpgradeConst.backupPackage = true;
			firmwareUpgradeChecker.setFirmwareUpgradeOrDownGradeIssue(true);
			log("Exception in doUpgrade ::  ", FirmwareUpgradeVx7816.getStackTrace(ex));
			return firmwareUpgradeChecker;
		} finally {
			// Runs on every return, so an instance supports one doUpgrade run; nothing else in
			// this class rebuilds loader or the version objects.
			loader = null;
			componentProcessors = null;
			 basedir = null;
			firmwarePack = null;
			verifoneUpgradedVersion = null;
			verifoneCurrentVersion = null;
			updatedList = null;
		}
	}


	/**
	 * Every exception is swallowed, so this can be called from catch blocks; each call adds a 400
	 * ms pause.
	 */
	public void stopProgressTracker(){
		try {
			fuprocessGUI.setStatusMsg("");
			fuprocessGUI.stopRun();
			Thread.sleep(400);

		}catch(InterruptedException e){
		}
		catch (Exception ex) {
		}

	}


	/**
	 * Components run in the order EOS, OS, CTLS, VIPA. A step runs only when the pre-check (last
	 * argument false) reports a mismatch and its "_Required" value contains "True". eosFlag
	 * carries the result: if EOS fails, the flag is false and the later three are skipped, so
	 * false is returned. A mismatched component that is not required is skipped and the flag stays
	 * true.
	 */
	private boolean upgradingProcess(List updatedList) throws Exception{
		boolean eosFlag = true;
		/**
		 * use to upgrade or downgrade verifone firmware
		 */
		if(!CompareFirmwareVersion.compareVersionBeforeUpgrade("EOS", updatedList, verifoneUpgradedVersion, startingForm,false)){

			if(verifoneUpgradedVersion.getEos_Required() != null && verifoneUpgradedVersion.getEos_Required().contains("True")){
				// Only this first step sets a status message before initialize; the later steps
				// set keepRunning to true instead.
				fuprocessGUI.setStatusMsg("Process Start..");
				fuprocessGUI.initialize();
				log("EOS Upgrade is required", "");

				/**
				 * Get Component obj
				 */

				ComponentProcessor cp = componentProcessors.get(0);
				showMessageOnScreen("UpgradeEOS", "Upgrading EOS.");
				// The arguments are the image path, the component name, a 120000 timeout, a 200000
				// response timeout and the fail, retry and upgrade message keys.
				boolean eosbool = upgradeProcess(cp,verifoneUpgradedVersion.getEos_Path(), "EOS", 120000,200000,"EOS_F","RetryEOS","UpgradeEOS");
				if(eosbool ){
					eosFlag = true;
					showMessageOnScreen("EOS_SU", "EOS Upgraded.");

				}
				else{
					showMessageOnScreen("EOS_F", "EOS failed..");
					eosFlag = false;

				}
				stopProgressTracker();
			}
		}

		if(eosFlag && !CompareFirmwareVersion.compareVersionBeforeUpgrade("OS", updatedList, verifoneUpgradedVersion, startingForm,false)){
			if(verifoneUpgradedVersion.getOs_Required() != null && verifoneUpgradedVersion.getOs_Required().contains("True")){
				fuprocessGUI.keepRunning = true;
				fuprocessGUI.initialize();
				log("OS Upgrade is required", "");

				ComponentProcessor cp = componentProcessors.get(0);

				showMessageOnScreen("UpgradeOS", "Upgrading OS.");


				boolean osbool = upgradeProcess(cp,verifoneUpgradedVersion.getOs_Path(), "OS", 120000,200000,"OS_F","RetryOS","UpgradeOS");

				if(osbool )
				{
					eosFlag = true;

					showMessageOnScreen("OS_SU", "OS Upgraded.");

				}
				else{
					showMessageOnScreen("OS_F", "OS failed..");
					eosFlag = false;
				}
				stopProgressTracker();
			}
		}
		if(eosFlag && !CompareFirmwareVersion.compareVersionBeforeUpgrade("CTLS", updatedList, verifoneUpgradedVersion, startingForm,false)){
			if(verifoneUpgradedVersion.getCtls_Required() != null && verifoneUpgradedVersion.getCtls_Required().contains("True")){

				// The CTLS step reads contactless info again right before its upgrade.
				PinpadInterfaceObjFactory.getPinpadInstance().getContactLessVersionInfo();
				fuprocessGUI.keepRunning = true;
				fuprocessGUI.initialize();
				log("CTLS Upgrade is required", "");

				ComponentProcessor cp = componentProcessors.get(0);
				showMessageOnScreen("UpgradeCTLS", "Upgrading CTLS.");
				boolean osbool = upgradeProcess(cp,verifoneUpgradedVersion.getCtls_Path(), "CTLS", 120000,200000,"CTLS_F","RetryCTLS","UpgradeCTLS");

				if(osbool){
					eosFlag = true;
					showMessageOnScreen("CTLS_SU", "CTLS Upgraded.");

				}
				else{
					eosFlag = false;
					showMessageOnScreen("CTLS_F", "CTLS failed.");

				}
				stopProgressTracker();

			}
		}

		if(eosFlag && !CompareFirmwareVersion.compareVersionBeforeUpgrade("VIPA", updatedList, verifoneUpgradedVersion, startingForm, false)){
			if(verifoneUpgradedVersion.getVipa_Required() != null && verifoneUpgradedVersion.getVipa_Required().contains("True")){
				fuprocessGUI.keepRunning = true;
				fuprocessGUI.initialize();
				log("VIPA Upgrade is required", "");

				ComponentProcessor cp = componentProcessors.get(0);
				showMessageOnScreen("UpgradeVIPA", "Upgrading VIPA.");

				// VIPA gets a 500000 response timeout against 200000 for the other components.
				boolean osbool = upgradeProcess(cp,verifoneUpgradedVersion.getVipa_Path(), "VIPA", 120000,500000,"VIPA_F ","RetryVIPA","UpgradeVIPA");
				if(osbool ){
					eosFlag = true;
					showMessageOnScreen("VIPA_SU", "VIPA Upgraded.");
		
				}
				else{
					showMessageOnScreen("VIPA_F ", "VIPA failed.");
					eosFlag = false;
					
				}
				stopProgressTracker();
			}
		}

		return eosFlag;
	}

	boolean retryFlag = true;

	private boolean upgradeProcess(ComponentProcessor cp,String zipPath,
		String name, int timeOut,int responseTimeOut,
		String failKey,String retryKey,String upgradeKey) throws Exception{

		// this.driverManager is set by isFirmwareUpgradeAvailable, so that method must have run
		// before any upgrade step.
		return cp.doUpgrade(zipPath, name, timeOut,responseTimeOut,failKey,retryKey, this.driverManager,upgradeKey,this.evtManager);
	}

	public void startUpgrade() throws Exception{
		log("Calling do upgrade", "");

		FirmwareUpgradeChecker checker=null;
		// Flags are tested in the order already upgraded, upgrade issue, upgraded; if none is set
		// the final else shows a generic issue message.
		checker = doUpgrade();

		if(checker.isFirmwareAlreadyUpgraded()){
			log("Firmware already upgraded..", "");
			startingForm.setStatus(MessageResource.getMessage("upgrade_A","Firmware already upgraded.."));
		}
		else if(checker.isFirmwareUpgradeOrDownGradeIssue()){
			log("isFirmwareUpgradeOrDownGradeIssue : Issue with Firware,Please call world pay support.", "");
			startingForm.setStatus(MessageResource.getMessage("upgrade_Issue","Issue with Firware upgrade."));
			// The two issue messages each stay on screen for 1 second.
			Thread.sleep(1000);
			startingForm.setStatus(MessageResource.getMessage("upgrade_Issue1","Please call worldpay Support for manual upgrade."));
			Thread.sleep(1000);
		}
		else if(checker.isFirmwareUpgraded()){
			log(" ***** Firmware Files loaded Successfully, Firmware Upgrade Done *****", "");
			startingForm.setStatus(MessageResource.getMessage("upgrade_S","Upgrade successful"));
			
			// Only a verified upgrade deletes the checksum file.
			removeImageChecksumFile();
		}
		else
		{
			log("Issue with Firware,Please call world pay support.", "");
			startingForm.setStatus(MessageResource.getMessage("upgrade_Issue","Issue with Firware,Please call world pay support."));
		}
		checker = null;
	}


	/**
	 * compare current firmware version with downloaded version
	 * @param componentName (EOS,OS,CTLS,VIPA)
	 * @return true (if firmware version from pinpad is same to firmware version downloaded as per property file
	 * 		   false (if firmware version is not matched)
	 */
	public boolean compareVersionUpgrade(String componentName){

		 List updatedList = null;
		try{

			log("Inside compareVersionUpgrade method", "");
			PinpadInterfaceObjFactory.getPinpadInstance().getContactLessVersionInfo();
			updatedList = PinpadInterfaceObjFactory.getPinpadInstance().getTerminalInfoData();


			if(componentName.equals("EOS")){
				log("Check EOS version with upgraded version, EOS version is ", (String) updatedList.get(1));
				if(verifoneUpgradedVersion.getEosVersion().equals((String) updatedList.get(1))){
					logger.error("EOS upgraded Successful");
					return true;
				}
			}
			if(componentName.equals("OS")){
				log("Check OS version with upgraded version, OS version is ", (String) updatedList.get(2));
				if(verifoneUpgradedVersion.getOsVersion().equals((String) updatedList.get(2))){
					logger.error("OS upgraded Successful");
					return true;
				}
			}

			if(componentName.equals("CTLS")){
				log("Check CTLS version with upgraded version, CTLS version is ", (String) updatedList.get(3));
				if(verifoneUpgradedVersion.getCtlsVersion().equals((String) updatedList.get(3))){
					logger.error("CTLS upgraded Successful");
					return true;
				}
			}
			if(componentName.equals("VIPA")){
				log("Check VIPA version with upgraded version, VIPA version is ", (String) updatedList.get(4));
				if(verifoneUpgradedVersion.getVipaVersion().equals((String) updatedList.get(4))){
					logger.error("VIPA upgraded Successful");
					return true;
				}
			}

		}catch(Exception ex){
			log("Exception in compareVersionUpgrade ::  ", FirmwareUpgradeVx7816.getStackTrace(ex));
			return false;
		}

		return false;
	}


	/**
	 * Shows the message on the progress screen and waits so it can be read.
	 * @param key
	 * @param msg
	 */
	private void showMessageOnScreen(String key, String msg) {
		fuprocessGUI.setStatusMsg(MessageResource.getMessage(key, msg));
		try {
			// Each message blocks the caller for 3 seconds, so an upgrade step with its start and
			// result messages adds at least 6 seconds.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void log(String printMessage,Object message){
		// Always logs at error level with the two parts joined, e.g. log("A: ", "b") writes "A:
		// b".
		logger.error(printMessage+message);
	}

	/**
	 * Returns the text printStackTrace would print, or "" if building it throws.
	 */
	public static String getStackTrace(final Throwable aThrowable) {
		try{
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
		}
		catch (Exception e) {
			return "";
		}

	}


	  /**
	   * Deletes home + "/properties/imageChecksum.properties", with home falling back to "."; on
	   * non-Windows hosts permissions are opened first, and any exception is printed to standard
	   * output, not rethrown.
	   */
	  private void removeImageChecksumFile(){
	   	 try{

	   		 String melviroHome = OSInjectionValidation.getYesPayhome();
		   		 if(melviroHome ==null )
		   			melviroHome = ".";



	   		 String imageChecksumFilePath = melviroHome + "/properties/imageChecksum.properties";
	   		 	File imageChecksumFile = new File(imageChecksumFilePath);

	   		 	if(imageChecksumFile.exists()){
					String nameOS = OSInjectionValidation.getOsName();

					if(nameOS != null && nameOS.length() >0 && !nameOS.contains("Win")){
					    setPermissionToMainFolder(imageChecksumFile);
					}

	   		 			imageChecksumFile.delete();
	   		 	}

	   	 }catch(Exception exc){
	   		 System.out.println("Exception during removeImageChecksumFile "+exc);
	   		 exc.printStackTrace();
	   	 }
	   }


}
