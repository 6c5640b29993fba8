/*
 * Checks which PIN pad is selected and, by its name, hands the firmware upgrade to either a
 * PCDprocess or a FirmwareUpgradeVx7816 run with a progress window. After that, if the static
 * FirmwareUpgradeConst.backupPackage flag is true, it moves the firmware folder into a backup
 * folder. The constructor sets up the per-instance logger that every later method writes to, so it
 * must finish before checkForFirmwareUpgrade is called. The backup is done by
 * backUpFirmwarePackage, which relies on the recursive static helpers deleteFile and copyFolder.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;
import MelviRo.Ingenico.FirmwareUpgrade.PCDConstants;
import MelviRo.Ingenico.FirmwareUpgrade.PCDprocess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;

public class FirmwareUpgrade {

        String baseDir;
        YESEFT yeseft;
        int instanceId;
        public Logger logger;
        private String path;

        /**
         * Instance 0 works directly in baseDir, while any other instance gets its own subfolder;
         * for example, instanceId 3 gives baseDir/INSTANCE_03, and 123 gives INSTANCE_123. Logs
         * are kept under that path in /logs.
         */
        public FirmwareUpgrade(YESEFT yeseft,String Basedir, int instanceId) throws IOException {
            this.baseDir = Basedir;
            this.yeseft = yeseft;
            this.instanceId = instanceId;
            System.out.println("basedir:"+ this.baseDir);
            DecimalFormat df = new DecimalFormat("00");

            if(instanceId==0){
            	this.path = baseDir;
			}else{
				this.path = baseDir + "/" + "INSTANCE_"+ df.format(instanceId);
			}

            String logDir = this.path + "/logs";
            yeseft.getlogger(Basedir, logDir);
            // The logger is named by the same log directory string that was passed to getlogger,
            // so both refer to that instance's log location.
            logger = Logger.getLogger(this.path + "/logs");
        }

        public void checkForFirmwareUpgrade() throws Exception {
            String PinpadName = yeseft.getSelectedPinpad();
            FirmwareUpgradeVx7816 firmwareUpgrade = null;
            logger.error("Inside checkForFirmwareUpgrade, selected PIN-pad :"+PinpadName);
            // The flag is cleared before each check, so a backup runs only if it is set to true
            // again during this check's upgrade.
            FirmwareUpgradeConst.backupPackage = false;

            // A null or empty name, or one that matches neither group of prefixes, skips both
            // branches, and the flag stays false, so nothing is backed up either.
            if(PinpadName !=null && !PinpadName.equals("") && (PinpadName.startsWith("iPP350") || PinpadName.startsWith("IWL250"))) {
                PCDprocess pcdProcess = new PCDprocess(yeseft.getEVTManager().terminalTxnCommandsiPP350.serialPort,this.baseDir,this.instanceId,yeseft.getEVTManager().terminalTxnCommandsiPP350);
				pcdProcess.setEVTREF(yeseft.getEVTManager());
                pcdProcess.checkFirmwareUpgradeRequired(yeseft.getEVTManager().startingForm);

            }

            else if(PinpadName !=null && !PinpadName.equals("") && (PinpadName.startsWith("Verifone VX820") || PinpadName.equals("Verifone P400"))){

                logger.error("Inside Vx820-7816 Pinpad Processing");
                FirmWareUpgradeProcessGUI fuprocessGUI=null;
                try{
                    fuprocessGUI = new FirmWareUpgradeProcessGUI(yeseft.getEVTManager().startingForm);
                    firmwareUpgrade = new FirmwareUpgradeVx7816(yeseft.getEVTManager(),this.baseDir,fuprocessGUI);
                    System.out.println("Inside requiredFirmwareUpgrade---");

                    // The upgrade starts only when a matching package is reported as available;
                    // otherwise the method just logs and returns normally.
                    if(firmwareUpgrade.isFirmwareUpgradeAvailable(PinpadName,yeseft.getEVTManager().startingForm,FirmwareUpgradeConst.firmwareFolderName,yeseft.getDriverManager())) {
                        logger.error("Firmware Upgarde Start ");
                        firmwareUpgrade.startUpgrade();
                        firmwareUpgrade.stopProgressTracker();
                    } else {
                        logger.error("Firmware is not correct");
                    }
                }catch (Exception ex){
                    // A failure clears the shared flag and rethrows, so the backup step at the end
                    // of this method is never reached.
                    FirmwareUpgradeConst.backupPackage = false;
                    if (firmwareUpgrade != null) {
                        firmwareUpgrade.stopProgressTracker();
                    }
                    logger.error("Exception : Upgrade process failed"+ex);
                    // Rethrow so the caller stops when the upgrade fails
                    throw ex;
                }finally{
                    // This runs on both success and failure, so the progress tracker is stopped
                    // even if startUpgrade throws.
                    if (firmwareUpgrade != null) {
                        firmwareUpgrade.stopProgressTracker();
                    }
                    firmwareUpgrade=null;
                    fuprocessGUI = null;
                }

            }
            if(FirmwareUpgradeConst.backupPackage == true)  {
                logger.error("calling backUpFirmwarePackage");
                backUpFirmwarePackage();
            }

        }

        /*Call this function once upgrade succeeds

        1. Take back up of the downloaded firmware package
        2. Original package is deleted

        */

        public void backUpFirmwarePackage(){
            try{
                // The backup path adds a "/" separator, but the source path joins baseDir and the
                // folder name directly, so that name must carry its own leading separator.
                String backuppath = baseDir + "/" +FirmwareUpgradeConst.backupPackageName;
                System.out.println("baseDir ::  "+baseDir);
                System.out.println("PCDConstants.firmwareFolderName ::  "+PCDConstants.firmwareFolderName);
                File currentlocation = new File(baseDir +PCDConstants.firmwareFolderName);
                File backup = new File(backuppath);

				// Set permissions on non-Windows systems
				String nameOS = OSInjectionValidation.getOsName();
				 // On any OS name that does not contain "Win", chmod 755 is applied to the backup
				 // path.
				 if (nameOS != null && nameOS.length() > 0 && !nameOS.contains("Win")) {
					OSInjectionValidation.checkRuntime("chmod 755 "+backup);
				}

                // If a backup already exists, it is deleted, the new folder is copied in, and the
                // source is then removed. Without an existing backup, a single rename moves the
                // folder.
                if(backup.exists()) {
                    try {
                        //First delete the backup and copy the new version
                        deleteFile(backup);
                        copyFolder(currentlocation,backup);
                        deleteFile(currentlocation);
                    } catch (IOException e) {
                        logger.error("Exception while copying FirmwarePackage"+e);
                    }
                } else {
                    currentlocation.renameTo(backup);
                }
            }catch (Exception ee){
                logger.error("Exception while backUp FirmwarePackage");

            }
        }

        /**
         * Deletes depth-first, removing children before their directory, because File.delete does
         * not remove a non-empty directory.
         */
        public static void deleteFile(File element) {
            if (element.isDirectory()) {
                for (File sub : element.listFiles()) {
                    deleteFile(sub);
                }
            }
            element.delete();
        }

        /**
         * Recurses through directories, creating any missing destination folders with mkdirs, and
         * copies plain files byte for byte.
         */
        public static void copyFolder(File src, File dest) throws IOException{
			String nameOS = OSInjectionValidation.getOsName();
            if(src.isDirectory()){
                //if directory not exists, create it
                if(!dest.exists()){
                   dest.mkdirs();
                   if (nameOS != null && nameOS.length() > 0 && !nameOS.contains("Win")) {
				   OSInjectionValidation.checkRuntime("chmod 755 "+dest);
				   }
                }
                //list all the directory contents
                String files[] = src.list();
                for (String file : files) {
                    //construct the src and dest file structure
                    File srcFile = new File(src, file);
                    File destFile = new File(dest, file);
                    //recursive copy
                    copyFolder(srcFile,destFile);
                }

            }else{
                //if file, then copy it
                //Use bytes stream to support all file types
                InputStream in = new FileInputStream(src);
                try {
                    OutputStream out = new FileOutputStream(dest);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        //copy the file content in bytes
                        while ((length = in.read(buffer)) > 0){
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        // The nested finally blocks close the output first and then the input,
                        // even when a read or write throws.
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        }
}
