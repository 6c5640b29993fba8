/*
 * Checks three key files under melviroHome/properties (evtkm.properties, truststore and
 * jce.BKSkeystore) against SHA-256 hashes kept in keyChangeChecksum.properties.
 * calculateFileChecksum records current hashes through updatePropertiesFile, and
 * compareChecksumFromFile checks the files against them. When the main copies fail but the
 * properties/Temp copies match, copyFiles(true) writes the Temp copies back. copyFiles(false)
 * fills Temp from the main folder, so Temp must hold good copies before a check can repair
 * anything.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.SecurityUtils;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

public class KeyChangeIntegrityChecker {
	private  String melviroHome ="";
	private Logger logger;
	public RollBackKeyChangeProcess rollbackObj;
	public static final  String checkSumFile="/properties/keyChangeChecksum.properties";
	
	
	KeyChangeIntegrityChecker(Logger logger, String melviroHome,RollBackKeyChangeProcess rollbackObj){
		this.logger=logger;
		this.melviroHome = melviroHome;
		this.rollbackObj=rollbackObj;
	}
	
	public void calculateFileChecksum(){
		logger.error("Calculating Checksum for KeyChange Files.");
		String fileName = "";
		String path = melviroHome+checkSumFile;
		Properties properties=new Properties();
		File file = new File(path);
		SecurityUtils securityUtilsObj = new SecurityUtils();
		// Only refreshes an existing checksum file; when it is absent this just logs and writes
		// nothing.
		if(!file.exists()){
			logger.error("keyChange Checksum file not present.");
		}else{		
			for(int count=0; count < 3; count++){					
				if(count == 0)
					fileName = "evtkm.properties";
				else if (count == 1)
					fileName = "truststore";
				else if (count == 2)
					fileName = "jce.BKSkeystore";
				properties.setProperty(fileName, SecurityUtils.getHashForFile(melviroHome+"/properties/"+fileName,"SHA-256"));
			}
			// The new Properties holds only the three hashes, so any other key in the old file is
			// lost when it is rewritten.
			updatePropertiesFile(properties);  		
		}
	}
	
	/**
	 * tempFlag false checks the main folder and true checks Temp, both against the same stored
	 * hashes. Trace: if only truststore differs in the main folder, the counter ends at 2 with
	 * truststore listed, and the method calls itself with true. It returns true if all three Temp
	 * files match, after copying them back, and false otherwise. A call with true never recurses,
	 * so the depth is at most two.
	 */
	public boolean compareChecksumFromFile(boolean tempFlag){
		String fileName = "";
		String path = "";
		if(tempFlag == false)
			path = melviroHome + "/properties";
		else
			path = melviroHome + "/properties/Temp";
			
		SecurityUtils securityUtilsObj = new  SecurityUtils();
		int validatedFileCounter = 0;
		List<String> corruptedFiles = new ArrayList<String>();
		File file = new File(melviroHome+checkSumFile);
		if(file.exists()){
			 FileInputStream fis = null;
			try{
			     fis = new FileInputStream(file);
			     Properties properties = new Properties();
			     properties.load(fis);
				 for(int count=0; count < 3; count++){
					 fileName = "";
						if(count == 0)
							fileName = "evtkm.properties";
						else if (count == 1)
							fileName = "truststore";
						else if (count == 2)
							fileName = "jce.BKSkeystore";
						
						// A name missing from the checksum file gives null here, the call throws,
						// and the catch returns false.
						if(properties.getProperty(fileName).equals(SecurityUtils.getHashForFile(path+"/"+fileName,"SHA-256"))){
							validatedFileCounter = validatedFileCounter+1;
						}else{
							logger.error(fileName+" is corrupted.");
							corruptedFiles.add(fileName);
						}
						
				 }
				 // If some of the keychange files are corrupted
				  if(validatedFileCounter != 3 && corruptedFiles.size() != 0 && tempFlag == false) {
					logger.error("The following files are corrupted: "+corruptedFiles);
					validatedFileCounter = 0;
					corruptedFiles.clear();
					logger.error("Some Keychange Files are corrupted. Replacing them with Temp directory files.");
					return (compareChecksumFromFile(true) == true ? true : false);
				  }
				  
				// Will be called when validation has been done from temp directory files and it was done successfully . Now its time to replace them
				  else if (validatedFileCounter == 3 && corruptedFiles.size() == 0 && tempFlag == true) {
					copyFiles(true);
					logger.error("File replacement and validation successful.");
					return true;
				  }
				// files in the main directory are fine
				  else if (validatedFileCounter == 3 && corruptedFiles.size() == 0 && tempFlag == false) {
					logger.error("File Validation successful.");
					return true;
				  }
				  
				 else{
					 logger.error("Unknown problem occured. Unable to validate keychange files.");
					 return false;
				 	  }
			} catch (Exception e) {
				logger.error("Exception occured while validating keychange files: "+FirmwareUpgradeVx7816.getStackTrace(e));
				return false;
			}finally {
		        //Close the fileinputStream object
				try {
					if(fis != null)
						fis.close();
				} catch (IOException ex) {
					logger.error("Exception in Closing fileInputStream in compareChecksumFromFile: "+FirmwareUpgradeVx7816.getStackTrace(ex));
				}
		    }
		}else{
			logger.error("KeyChange Checksum Properties file not found.");
		}
		return false;
	}
	
	/**
	 * true copies Temp back into properties, false copies properties into Temp. Errors are logged
	 * and rethrown, so a failed copy inside compareChecksumFromFile becomes its false result.
	 */
	public void copyFiles(boolean reverseCopyFlag) throws IOException
	{
		try{
			logger.error("Copying Keychange Files.");
			String sourceStr = "";
			String destStr = "";
			String fileName = "";
			for(int count=0; count < 3; count++){
				// Both paths are reset on every pass because the lines below append the file name
				// to them; without the reset the second name would be added after the first.
				if(reverseCopyFlag)
				{
					sourceStr = melviroHome + "/properties/Temp/";
					destStr = melviroHome + "/properties/";
				}
				else{					
					destStr = melviroHome + "/properties/Temp/";
					sourceStr = melviroHome + "/properties/";
				}
				fileName = "";
				if(count == 0)
					fileName = "evtkm.properties";
				else if (count == 1)
					fileName = "truststore";
				else if (count == 2)
					fileName = "jce.BKSkeystore";
				
				File inputFile = new File(sourceStr);
				// Only the source folder's existence is tested, not the file's.
				if(inputFile.exists()){
					sourceStr = sourceStr + fileName;
					destStr = destStr + fileName;
					rollbackObj.copyFile(sourceStr, destStr);
				}else{
					logger.error(fileName+" not present in source location.");
				}
			}
		}catch(Exception e){
			logger.error("Exception in copying keychange files: "+FirmwareUpgradeVx7816.getStackTrace(e));
			throw e;
		}
	}
	
	public void updatePropertiesFile(Properties properties){
		logger.error("Inside update keychange checksum file.");
		FileOutputStream fileOut = null;
		try{					
			logger.error("Updating Properties File");					
		File file = new File(melviroHome + "/properties/keyChangeChecksum.properties");
		// The file is made writable before it is opened, and store writes keyChangeChecksum as its
		// header comment; the path matches checkSumFile.
		file.setWritable(true);
		fileOut = new FileOutputStream(file);
		properties.store(fileOut, "keyChangeChecksum");					
		}catch(Exception e){
			logger.error("Exception in updating property file keyChangeChecksum." +FirmwareUpgradeVx7816.getStackTrace(e));
		}finally {
	        //Close the fileOutputStream object
			try {
				if(fileOut != null){
					fileOut.flush();
					fileOut.close();
				}
			} catch (IOException e) {
				logger.error("Exception in Closing fileOutputStream in update keychange checksum file: "+FirmwareUpgradeVx7816.getStackTrace(e));
			}
	    }
	}
}
