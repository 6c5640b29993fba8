/*
 * Manages bitmap images and a screensaver file on a PIN pad (PED) through terminal commands,
 * keeping a local imageChecksum.properties file under instanceDir in step with what is on the
 * device. The deletedImages and addedImages lists are checked against listOfFiles, a device file
 * listing that is searched as encoded text after a fixed header. Images that are present are
 * removed, or replaced by a fresh block write. Each delete or successful write rewrites the
 * checksum file. createDataFileinPED reads that same file and counts its image entries, so the
 * count reflects whatever the other two methods wrote before it runs. All device paths share the
 * filepathname prefix.
 */
package yes.yeseft.server;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.swingevt.InitializingEVT;

public class MerchantImageDownloader {
	private String baseDir;
	private String instanceDir;
	private Logger logger;
	private String pinpadName;
	/**
	 * Prefix for every device path built here, e.g. "/HOST/WPCT05.BMP".
	 */
	private String filepathname = "/HOST";
	private TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
	private String languageCode;

	MerchantImageDownloader(TerminalTxnProcessingCommands terminalTxnCommandsiPP350, String pinpadName,
			String baseDir, Logger logger, String instanceDir, String languageCode) {
		this.logger = logger;
		this.pinpadName = pinpadName;
		this.baseDir = baseDir;
		this.instanceDir = instanceDir;
		this.languageCode = languageCode;
		this.terminalTxnCommandsiPP350 = terminalTxnCommandsiPP350;
	}

	/**
	 * Exceptions, including a listOfFiles too short for the fixed offsets, end the whole loop and
	 * are only logged.
	 */
	public void deleteDataFiles(List<String> deletedImages, String listOfFiles) {
		logger.error("Inside Delete File from PED...");
		try {
			if (listOfFiles != null && !listOfFiles.equals("")) {
				// Four characters at offsets 16 to 19 are read as a length field; when they equal
				// "0002" the listing is taken to hold nothing to delete.
				String totalFilelen = listOfFiles.substring(16, 20);
				logger.error("Total Filelength ." + totalFilelen);
				if (!totalFilelen.equals("0002")) {
					String fileNames = "";
					// Strips the 20-character header and the last six characters, leaving only the
					// encoded file names to search.
					fileNames = listOfFiles.substring(20, listOfFiles.length() - 6);
					for (String temp : deletedImages) {

						String fullImageName = temp;
						// Only the first six characters form the device name, so an entry starting
						// "WPCT01" targets "/HOST/WPCT01.BMP".
						temp = temp.substring(0, 6);
						String hexvalue = Hex.StringToHexString(temp);

						if (fileNames.contains(hexvalue)) {
							String imagefilepathname = filepathname +"/"+ temp + ".BMP";
							byte[] fileToRemove = Hex.fromString(Hex.StringToHexString(imagefilepathname));
							terminalTxnCommandsiPP350.deleteDataFiles(fileToRemove, imagefilepathname);
							// The checksum entry is dropped only after a device delete has been
							// issued, so the properties file does not list images removed from the
							// PED.
							updatePropertyFileAfterDelete(temp);
						} else {
							logger.error("File " + temp + ".BMP NOT Found in PED");
						}
					}

				} else {
					logger.error("Nothing to DEL..");
				}
			} else {
				logger.error("List of PED file is EMPTY :::: ");
			}
		} catch (Exception ex) {
			logger.error("Exception in deleteDataFiles." + FirmwareUpgradeVx7816.getStackTrace(ex));
		}
	}

	/**
	 * Returns the status of the last file handled: a later successful write can turn an earlier
	 * failure back to true. Any exception, such as an empty added list, returns the current value.
	 */
	public boolean downloadImageFileinPED(List<String> addedImages, String listOfFiles,
			ImageDownLoaderDAO imageDownLoaderDAO, InitializingEVT startingForm) {
		logger.error("Inside downloadImageFileinPED()...");
		boolean cmdStatus = false;
		int counter = 0;
		GeneratePropertyFile gpf = new GeneratePropertyFile(logger, instanceDir);
		String imagePathOnly = "";
		try {
			// Starts from the validated entries whose images are not being re-added, so entries
			// for replaced images appear again only once their download succeeds.
			Properties props = new Properties();
			// The directory prefix is taken from the first added image, up to "WPCT". Every
			// validated key is joined to this prefix before it is looked up in the added list.
			imagePathOnly = imageDownLoaderDAO.getAddedImages().get(0)
					.substring(0, imageDownLoaderDAO.getAddedImages().get(0).indexOf("WPCT")).toString();
			logger.error("Getting the image path: " + imagePathOnly);
			Iterator<Map.Entry<Object, Object>> itr = imageDownLoaderDAO.getValidateProp().entrySet().iterator();
			while (itr.hasNext()) {
				String imageName = itr.next().getKey().toString();
				if (!imageDownLoaderDAO.getAddedImages().contains(imagePathOnly + imageName)) {
					props.setProperty(imageName, imageDownLoaderDAO.getValidateProp().getProperty(imageName));
				}
			}
			for (String temp : addedImages) {
				String fullPath = temp;
				String fullName;
				String name;
				if (temp.contains("INSTANCE")) {
					// For ".../WPCT05.BMP", fullName becomes "WPCT05.BMP" and temp becomes
					// "WPCT05". Both branches give the same result.
					fullName = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP") + 4);
					name = Hex.StringToHexString(fullName);
					temp = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP"));
				} else {
					fullName = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP") + 4);
					name = Hex.StringToHexString(fullName);
					temp = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP"));
				}
				// An image already on the device is deleted first, so the write below creates it
				// fresh.
				if (listOfFiles.contains(name.toUpperCase())) {
					logger.error("File already present in PED.. perform del..");
					String imagefilepathname = filepathname +"/"+ temp + ".BMP";
					byte[] fileToRemove = Hex.fromString(Hex.StringToHexString(imagefilepathname));
					terminalTxnCommandsiPP350.deleteDataFiles(fileToRemove, imagefilepathname);
				}
				// Counted before the read, so a file that fails to read still uses up a number in
				// the "[n of total]" progress text.
				counter++;
				File file = new File(fullPath);
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				try {
					for (int readNum; (readNum = fis.read(buf)) != -1;) {
						bos.write(buf, 0, readNum);
					}
				} catch (IOException ex) {
					logger.error("Exception reading image file " + fullPath + "." + FirmwareUpgradeVx7816.getStackTrace(ex));
					cmdStatus = false;
					// A file that cannot be read is skipped and no write is attempted for it. The
					// result stays false unless a later file succeeds.
					continue;
				} finally {
					fis.close();
				}

				byte[] bytes = bos.toByteArray();
				String waitingMsgPlease = MessageResource.getMessage("waitingMsgPlease", "Please");
				String waitingMsg1Wait = MessageResource.getMessage("waitingMsgWait", "Wait");
				String downLoading = MessageResource.getMessage("DOWNLOADING", "Downloading");
				String images = MessageResource.getMessage("IMAGES", "Images");
				terminalTxnCommandsiPP350.displayText(waitingMsgPlease + " ", waitingMsg1Wait, downLoading,
						images);
				String image_File = MessageResource.getMessage("IMAGE_FILE", "Image file");
				String OF = MessageResource.getMessage("OF", "of");
				String IS_DOWNLOADING_ON_PED = MessageResource.getMessage("IS_DOWNLOADING_ON_PED",
						"is Downloading on PED");
				String IS_DOWNLOADING_ON_PED_PART = MessageResource.getMessage("IS_DOWNLOADING_ON_PED_PART", " ");
				String FirstStr = image_File + " [ " + counter + " " + OF + " " + addedImages.size() + " ] " + IS_DOWNLOADING_ON_PED;

				startingForm.setStatus("<html>" + FirstStr + "<br>" + IS_DOWNLOADING_ON_PED_PART + "</html>");
				// The file size is passed as hex text, e.g. 4096 bytes gives "1000".
				byte[] totalFileLength = Hex.fromString(Integer.toHexString((int) (file.length())));
				String imagefilepathname = filepathname +"/"+ temp + ".BMP";
				// "/HOST/WPCT05.BMP" is 16 characters, so the length field is "10".
				byte[] imageFilepathLength = Hex.fromString(Integer.toHexString(imagefilepathname.length()));
				byte[] pathorig = Hex.fromString(Hex.StringToHexString(imagefilepathname));
				terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
				cmdStatus = terminalTxnCommandsiPP350.writeImageFileBlocks(totalFileLength, bytes, imageFilepathLength,
						pathorig);
				// Data File Creation
				terminalTxnCommandsiPP350.addDataFiles();
				if (cmdStatus) {
					// The properties file is rewritten after each success, so the file on disk
					// reflects all successes so far even if a later image fails.
					props.setProperty(fullName, imageDownLoaderDAO.getValidateProp().getProperty(fullName));
					gpf.updatePropertiesFile(props);
				} else {
					logger.error("CMDStatus False.");
				}
			}
		} catch (Exception ex) {
			logger.error("Exception in downloadImageFileinPED." + FirmwareUpgradeVx7816.getStackTrace(ex));
		}

		return cmdStatus;
	}

	/**
	 * Nothing is actually thrown: every exception is caught below and logged.
	 */
	public void createDataFileinPED(String listOfFiles, ImageDownLoaderDAO imageDownLoaderDAO) throws Exception {
		logger.error("Inside Screensaver.INI...");
		int linenumber = 0;
		String noOfFiles = "";
		String validImages = "";
		File file = new File(instanceDir+"/properties/imageChecksum.properties"); 
		try {
			if (listOfFiles != null && !listOfFiles.equals("")) {
				String fileNames = listOfFiles.substring(16, 20);
				if (!fileNames.equals("0002")) {
					fileNames = listOfFiles.substring(20, listOfFiles.length() - 6);
					// Searches for a fixed 30-digit hex pattern in the name area. When it is
					// found, those 30 digits are decoded and, if they start with "SCREENSAVER",
					// the existing file is deleted before being recreated below.
					int fileIndex = fileNames.indexOf("53435245454E53415645522E494E49", 0);
					if (fileIndex != -1) {
						String screensaverFile = fileNames.substring(fileIndex, fileIndex + 30);
						screensaverFile = Hex.hexToString(screensaverFile);
						if (screensaverFile.startsWith("SCREENSAVER")) {
							String imagefilepathname = filepathname +"/"+ screensaverFile;
							byte[] imageFilepathLength = Hex.fromString(Integer.toHexString(imagefilepathname.length()));
							byte[] fileToRemove = Hex.fromString(Hex.StringToHexString(imagefilepathname));
							terminalTxnCommandsiPP350.deleteDataFiles(fileToRemove, imagefilepathname);
						}
					} else {
						logger.error("Screen saver file not found....");
					}
				} else {
					logger.error("Only configuration file found....");
				}
			} else {
				logger.error("No file found....");
			}
			if(file.exists()) {
				FileReader fr = new FileReader(file);
				LineNumberReader lnr = new LineNumberReader(fr);
				try {
					while((validImages = lnr.readLine()) != null)
					{	
						// Only lines starting with "WPCT" are counted, which skips the header
						// comments that Properties.store writes.
						if(validImages.startsWith("WPCT")) {
							linenumber++;
						}
					}
				} finally {
					lnr.close();
				}
				noOfFiles = String.valueOf(linenumber);
				// Pads to two digits, e.g. 7 becomes "07", while 123 stays "123".
				if(noOfFiles.length() == 1) {
					noOfFiles = "0"+noOfFiles;
				}
			}else {
				logger.error("ImageChecksum property File does not exists!");
			}
			logger.error("Total no of file.. "+noOfFiles);
			// Skipped when the checksum file is missing (empty count) or has no image entries
			// ("00").
			if (!noOfFiles.trim().equals("") && !noOfFiles.equals("00")) {

				logger.error("Screensaver.INI file created....");
				String pathName = filepathname + "/SCREENSAVER.INI";
				byte[] pathLength = Hex.fromString(Integer.toHexString(pathName.length()));
				byte[] filepathorig = Hex.fromString(Hex.StringToHexString(pathName));
				// With seven entries this gives
				// "COUNT=07;TYPE=BMP;NAME=WPCT;IDELAY=400;RDELAY=400".
				String data = "COUNT=" + noOfFiles + ";TYPE=BMP;NAME=WPCT;IDELAY=400;RDELAY=400";
				byte[] datalength = Hex.fromString(Integer.toHexString(data.length()));
				byte[] data12 = Hex.fromString(Hex.StringToHexString(data));
				terminalTxnCommandsiPP350.createDataFileinDFS(pathLength, filepathorig, datalength, data12);
			} else {
				logger.error("No file Validate and NO record Found in property file....");
			}
		} catch (Exception ee) {
			logger.error("Exception in createDataFileinPED." + FirmwareUpgradeVx7816.getStackTrace(ee));
		}
	}

	/**
	 * The key is temp plus ".BMP". The file is made writable for the rewrite and read-only again
	 * afterwards. Any failure is logged and otherwise ignored.
	 */
	private void updatePropertyFileAfterDelete(String temp) {
		try {
			logger.error("Inside updatePropertyFileAfterDelete");
			String fullImageName = temp+".BMP";
			File file = new File(instanceDir+"/properties/imageChecksum.properties"); 
			Properties propInst = new Properties();
			file.setWritable(true);
			FileInputStream fInst = new FileInputStream(file);
			try {
				propInst.load(fInst);
			} finally {
				fInst.close();
			}
			if(propInst.containsKey(fullImageName)) {
				propInst.remove(fullImageName);
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				propInst.store(fos,"Image Checksum");
				file.setWritable(false);
			} finally {
				fos.close();
			}
		}catch(Exception e) {
			logger.error("Exception in updatePropertyFileAfterDelete." + FirmwareUpgradeVx7816.getStackTrace(e));
		}
	}
}
