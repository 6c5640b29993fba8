/*
 * Unpacks a zip archive over a home directory, first copying any file or directory it would
 * overwrite into a backup directory, then runs an optional post-install script and reports
 * progress. upgrade drives the flow: it prepares the backup folder, or for firmware a
 * FirmwareUpgrade subfolder whose path temporarily replaces homeDir, then streams each entry
 * through processZipEntry, and restores homeDir in finally. Callers set homeDir and backupDir, and
 * optionally postInstallScript and progressTracker, before calling upgrade. processZipEntry reads
 * the shared homeDir field, so it sees the redirected firmware path during extraction.
 */
package yes.yeseft.softwareupgrade.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

import yes.yeseft.softwareupgrade.FileUtil;
import yes.yeseft.softwareupgrade.OSInjectionValidation;
import yes.yeseft.softwareupgrade.ProgressTracker;
import yes.yeseft.softwareupgrade.UpgradeLogger;
import yes.yeseft.softwareupgrade.Upgrader;

public class ZipUpgrader implements Upgrader{

	// set by URLDownloader when the download is PIN pad firmware
	public static boolean firmwareupgradeflag = false; 

	String homeDir;
	String backupDir;
	
	String postInstallScript;
	static Logger logger = UpgradeLogger.getLogger();
	ProgressTracker progressTracker;

	/**
	 * Returns true when the first file was extracted, or when an empty array means there is
	 * nothing to do. Null input or any exception gives false. Only infiles[0] is read.
	 */
	public boolean upgrade(File infiles[]) {
		boolean status=false;
		// Saved so the firmware branch's rewrite of homeDir is undone in finally, even after an
		// exception.
		String origHomeDir=homeDir;
		try{			
			logger.error("inside extracting zip file");
			if (infiles != null && infiles.length>0 ){
				 logger.error("Name of file :: "+infiles[0].getName());
				 if(!firmwareupgradeflag){
					 File backup=new File(backupDir);
					 setFilePermission(backup);
					 backup.mkdirs();		
					 // The backup folder is emptied on each non-firmware run, so it holds only
					 // what this run replaces.
					 FileUtil.emptyDirectory(backup);
				 }else{
					
					 File firmware=new File(homeDir+"/FirmwareUpgrade");
					 setFilePermission(firmware);
				    String nameOS="";
					nameOS = OSInjectionValidation.getOsName();
					// An empty name stands for Windows or an unknown OS, where no chmod is issued.
					if(nameOS==null || nameOS.length()<=0 || nameOS.contains("Win"))
						nameOS="";
					if(!nameOS.equals("")){
						OSInjectionValidation.checkRuntime("chmod 755 "+firmware);
					}
					 // firmware archives are extracted into their own subfolder
					 homeDir=homeDir+"/FirmwareUpgrade";
					 firmware.mkdirs();
					 setFilePermission(firmware);
				 }
				 
					
				setFilePermission(infiles[0]);
				setProgress(ProgressTracker.EXTRACTING);
				ZipInputStream zis = new ZipInputStream(new FileInputStream(infiles[0]));
				try{
				logger.error("path:: "+infiles[0].getPath());
				ZipEntry ze ;
				
				// Entries are handled in archive order. processZipEntry reads the current entry's
				// bytes from zis, so it must finish before the next getNextEntry.
				while((ze=zis.getNextEntry())!=null){		
					processZipEntry(ze, zis);
				}
				}finally{
				try{zis.close();}catch(Exception e){}
				}
				
				logger.error("After post install upgarde");
				// Firmware runs skip both the post-install script and the UPGRADE_OK status.
				if(!firmwareupgradeflag){
					runPostInstall();
					setProgress(ProgressTracker.UPGRADE_OK);
				}
				status=true;
			} else if(infiles!=null && infiles.length==0){
				setProgress(ProgressTracker.UPGRADE_NOT_REQUIRED);
				status=true;
			}
		} catch(Exception e){
			logger.error("Exception while upgrading",e);
		} finally {
			homeDir=origHomeDir;
		}
		
		logger.error("inside Upgrade and extracting zip file and return the status :: "+status);
		return status;
	}
	/**
	 * On a known non-Windows OS, sets Java read, write and execute flags and hands chmod 755 to
	 * checkRuntime; failures are logged, not thrown. On Windows or a blank name it does nothing.
	 */
	private void setFilePermission(File path) {
		
		String nameOS ="";
		nameOS = OSInjectionValidation.getOsName();
		if(nameOS==null || nameOS.length()<=0 || nameOS.contains("Win"))
			nameOS="";
		
		if(nameOS.equals("")){
			
		}else{
			logger.error("Inside setFilePermission ....");
			try{
				path.setReadable(true);
				path.setWritable(true);
				path.setExecutable(true);
				OSInjectionValidation.checkRuntime("chmod 755 " + path);
			}catch(IOException e){
				logger.error("setFilePermission IOException : "+getStackTrace(e));
			}catch(Exception ex){
				logger.error("setFilePermission Exception : "+getStackTrace(ex));
			}
		}
		
	}

	/**
	 * Returns the full trace as text for logging, or an empty string if writing it fails.
	 */
	private String getStackTrace(final Throwable aThrowable) {
		try{
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			aThrowable.printStackTrace(printWriter);
			return result.toString();
		}catch(Exception e){
			return "";
		}
	}

	private void processZipEntry(ZipEntry ze,ZipInputStream zis) throws IOException {
		logger.error("Getname::::"+ze.getName());
		// ignore entries that would resolve outside the home directory
		File home=new File(homeDir).getCanonicalFile();
		File target=new File(homeDir+"/"+ze.getName()).getCanonicalFile();
		if(!target.toPath().startsWith(home.toPath())){
			logger.error("Skipping entry outside home dir: "+ze.getName());
			return;
		}
		if(ze.isDirectory()){
			
			String nameOS="";
			nameOS = OSInjectionValidation.getOsName();
			if(nameOS==null || nameOS.length()<=0 || nameOS.contains("Win"))
				nameOS="";
			
			File dir=new File(homeDir+"/"+ze.getName());
			setFilePermission(dir);
			// An existing directory is not recreated; a matching folder is made under backupDir
			// instead.
			if(!dir.exists()){
				dir.mkdirs();
				if(!nameOS.equals(""))
				   OSInjectionValidation.checkRuntime("chmod 755 "+dir);
			}else{
				logger.error("Backup Dir::1::::"+backupDir+"/"+ze.getName());
				File backupdir=new File(backupDir+"/"+ze.getName());
				setFilePermission(backupdir);
				backupdir.mkdirs();
				if(!nameOS.equals("")){
					File dir1=new File(backupDir);
					setFilePermission(dir1);
					OSInjectionValidation.checkRuntime("chmod 755 "+dir1);
					OSInjectionValidation.checkRuntime("chmod 755 "+backupdir);
				}
			}
		}else{

			File file=new File(homeDir+"/"+ze.getName());
			setFilePermission(file);
			
			if(!file.exists()){
				// Parent folders are made first, since an archive may list a file before its
				// directory entry.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}else{
				// An existing file is copied to backupDir under the same relative name before it
				// is overwritten.
				logger.error("Backup Dir::2::::"+backupDir+"/"+ze.getName());
				File backupfile=new File(backupDir+"/"+ze.getName());
				setFilePermission(backupfile);
				FileUtil.copyFile(file,backupfile);
			}
			// Copies the current entry's bytes from the stream into the target, whether the target
			// is new or existing.
			FileUtil.copyFile(zis, file);
		}
	}
	/**
	 * With no script set, only the one-second pause runs. On Windows the script path itself is
	 * passed as the command; elsewhere it is given chmod 755 and then run with sh.
	 */
	protected void runPostInstall() throws IOException, InterruptedException {
			try {
				logger.error("postInstallScript::"+postInstallScript);
			    if((postInstallScript!=null)&&( !postInstallScript.equals(""))) {
			    	String nameOS="";
					nameOS = OSInjectionValidation.getOsName();
					logger.error("nameOS::"+nameOS);
					if(nameOS!=null && nameOS.length()>0 && nameOS.contains("Win")){
						logger.error("*******Run window PostInstallScript*******");
						OSInjectionValidation.checkRuntime(postInstallScript);
					}else{
						logger.error("*******Run Linux PostInstallScript*******");
						OSInjectionValidation.checkRuntime("chmod 755 "+postInstallScript);
						OSInjectionValidation.checkRuntime("sh "+postInstallScript);
						logger.error("*******After Run PostInstallScript*******");
					}
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				throw e;
			}
		}

	public String getHomeDir() {
		return homeDir;
	}
	
	public void setHomeDir(String homeDir) {
		this.homeDir = homeDir;
	}
	
	public String getBackupDir() {
		return backupDir;
	}
	public void setBackupDir(String backupDir) {
		this.backupDir = backupDir;
	}
	public ProgressTracker getProgressTracker() {
		return progressTracker;
	}
	public void setProgressTracker(ProgressTracker progressTracker) {
		this.progressTracker = progressTracker;
	}
	/**
	 * Updates are dropped when no tracker has been set.
	 */
	private void setProgress(int status) {
		if(progressTracker!=null){
			progressTracker.setStatus(status);
		}
	}
	
	public String getPostInstallScript() {
		return postInstallScript;
	}

	public void setPostInstallScript(String postInstallScript) {
		this.postInstallScript = postInstallScript;
	}
}
