/*
 * Refreshes merchant images on an iPP350-family pinpad and records which pinpad last received
 * them. downLoadImageIntoPED drives the flow in a fixed order. checkSerialNO first compares the
 * serial stored in instance.properties with the connected pinpad's, and one ImageDownLoaderDAO
 * then carries the image lists through ImageValidation, GeneratePropertyFile and
 * MerchantImageDownloader. MerchantImageDownloader deletes and downloads files in the pinpad's
 * /HOST/ directory, and writePEDSerialNO finally stores the current serial. checkSerialNO and
 * writePEDSerialNO share the props, fInst and fos fields and the same instance.properties path
 * under instanceDir.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

public class ImageProcessImpl {
	EVTTransactionManager evtmanager;
	String baseDir;
	String instanceDir;
	 String PEDSerialNo = "";
	 String commonPropFile = "";
	 String COMMON_PROPERTIES_DIR = "/properties";
	 String COMMON_PROPERTIES_FILE = "/instance.properties";
	 Properties props = new Properties();
	FileInputStream fInst = null;
	FileOutputStream fos = null;
	Logger logger;
	ImageProcessImpl(EVTTransactionManager evtmanager,String baseDir, Logger log , String instanceDir  ){
		this.evtmanager = evtmanager;
		this.logger = log;
		this.baseDir = baseDir;
		this.instanceDir=instanceDir;
		}
	
	public void downLoadImageIntoPED(String pinpadName){
		ImageDownLoaderDAO imageDownloaderDAO=null;
		logger.error("Inside Screensaver... ");
		// Any name containing iPP350 matches, which already covers iPP350_CTLS; any other pinpad
		// only gets a log line and skips every step below.
		if (( pinpadName.contains("iPP350") || pinpadName.contains("iPP350_CTLS")) ) {
			imageDownloaderDAO=new ImageDownLoaderDAO();			
			// Runs before validation, so on a pinpad swap imageChecksum.properties is already
			// deleted when the image lists are built.
			checkSerialNO();
			
			boolean proceed = false;
			ImageValidation iv = new ImageValidation(logger);
			proceed = iv.validateImage(baseDir,imageDownloaderDAO);
			// When validation fails nothing is sent to the pinpad and the stored serial is left as
			// it was.
			if(proceed){
				GeneratePropertyFile gpf = new GeneratePropertyFile(logger,instanceDir);
				// The same DAO instance is handed to every later step, so the added, deleted and
				// validated lists read below all come from it.
				gpf.generateFile(baseDir,imageDownloaderDAO.getValidatedFinalImages(),imageDownloaderDAO);

				try{
					MerchantImageDownloader merchantImageDownloader=new MerchantImageDownloader(evtmanager.terminalTxnCommandsiPP350, pinpadName, baseDir,logger,instanceDir, evtmanager.getYeseftContext().getYeseft().getLanguageCode());
					byte[] DFSPath=Hex.fromString(Hex.StringToHexString("/HOST/"));					
					// The directory listing is taken once, before any delete or download, and that
					// one snapshot is passed to deleteDataFiles, every download attempt and
					// createDataFileinPED.
					String listOfFiles=evtmanager.terminalTxnCommandsiPP350.listDFSDirectory(DFSPath);
										
					if(!imageDownloaderDAO.getDeletedImages().isEmpty()){
					merchantImageDownloader.deleteDataFiles(imageDownloaderDAO.getDeletedImages(),listOfFiles);
					}else{
						logger.error("NO file found to DELETE :::: ");
					}
					if(!imageDownloaderDAO.getAddedImages().isEmpty()){						
					    // counter counts retries, not attempts: the first download below comes on
					    // top, so with the limit of 3 a failing pinpad sees up to four download
					    // tries.
					    int counter=1;
                        String setUPLinkresponse = "";
                        boolean cmdstatus=merchantImageDownloader.downloadImageFileinPED(imageDownloaderDAO.getAddedImages(),listOfFiles,imageDownloaderDAO, evtmanager.startingForm);
                        // Each pass waits 2 s, shows the retry count, waits 10 s and sets up the
                        // link again. Only a response containing 0002FEFE leads to another
                        // download; otherwise it waits 20 s more, so one pass can take about 32 s.
                        // counter rises on both paths and in the catch, so the loop ends after at
                        // most three passes.
                        while(!cmdstatus && counter <=3)
                         {                                                                  
                            try
                            {
                                evtmanager.startingForm.setStatus(MessageResource.getMessage("pleaseWait_T","Please Wait"));
                                evtmanager.terminalTxnCommandsiPP350.displayText( "", MessageResource.getMessage("waitingMsg1","PLEASE") +  " " , MessageResource.getMessage("waitingMsg2","WAIT") ,"");
                                Thread.sleep(2000); 
                                logger.error("Retry counter : " + counter); 
                                evtmanager.terminalTxnCommandsiPP350.serialPort.setEventgenerated(true);
                            	// For French the status is two texts joined by a line break in an
                            	// HTML label; other languages get one line with the counter
                            	// appended.
                            	if("fr".equals(evtmanager.getYeseftContext().getYeseft().getLanguageCode())){
                            		String Image_downloading_retry_counter = MessageResource.getMessage("Image_downloading_retry_counter","Téléchargement de l'image en cours,");
                            		String Image_downloading_retry_counter_PART = MessageResource.getMessage("Image_downloading_retry_counter_PART", "réessayer au comptoir :")+" "+counter;
                            		evtmanager.startingForm.setStatus("<html>"+Image_downloading_retry_counter+" <br>"+Image_downloading_retry_counter_PART+"</html>");
                        		}else{
                            		evtmanager.startingForm.setStatus(MessageResource.getMessage("Image_downloading_retry_counter","Image downloading retry counter :")+" "+counter);
                        		}
                                Thread.sleep(10000); 
                                setUPLinkresponse = evtmanager.terminalTxnCommandsiPP350.setUpLink();
                                logger.error(" setuplink response : " + setUPLinkresponse);
                                if(setUPLinkresponse == null || setUPLinkresponse.equals("") || !setUPLinkresponse.contains("0002FEFE")){
                                	String CHECK_PINPAD_CONNECTION=MessageResource.getMessage("CHECK_PINPAD_CONNECTION","Please check PINPAD Connection") ;
                                	String CHECK_PINPAD_CONNECTION_PART=MessageResource.getMessage("CHECK_PINPAD_CONNECTION_PART"," ") ;
                                	evtmanager.startingForm.setStatus("<html>"+CHECK_PINPAD_CONNECTION+" <br>"+CHECK_PINPAD_CONNECTION_PART+"</html>");
                                	logger.error("Please check PINPAD Connection");
                                 	Thread.sleep(20000);                                	
                                }else{
                                	Thread.sleep(1500); 
                                	cmdstatus=merchantImageDownloader.downloadImageFileinPED(imageDownloaderDAO.getAddedImages(),listOfFiles,imageDownloaderDAO, evtmanager.startingForm);                           	
                                }                             
                                counter++;
                            }catch(Exception e)
                            {
                                counter++;
                                logger.error(" Exception in setup link retry" + FirmwareUpgradeVx7816.getStackTrace(e));
                            }
                         }
                         // Giving up returns at once, so createDataFileinPED and writePEDSerialNO
                         // are skipped and the old serial stays in instance.properties. The status
                         // and serial timeout reset further down are not applied either.
                         // checkComportPort is set only when the last link response was missing or
                         // lacked 0002FEFE, which separates a link failure from a failed transfer.
                         if(!cmdstatus)
                         {
                            String Unable_to_Download_Image_on_PED=MessageResource.getMessage("Unable_to_Download_Image_on_PED","Unable to Download Image on PED") ;
                            String Unable_to_Download_Image_on_PED_PART=MessageResource.getMessage("Unable_to_Download_Image_on_PED_PART"," ") ;
                            evtmanager.startingForm.setStatus("<html>"+Unable_to_Download_Image_on_PED+" <br>"+Unable_to_Download_Image_on_PED_PART+"</html>");
                            logger.error("Unable to Download Image on PED");
                            logger.error(" setuplink response after 3 retries:: " + setUPLinkresponse);
                            if(setUPLinkresponse == null || setUPLinkresponse.equals("") || !setUPLinkresponse.contains("0002FEFE"))
                                evtmanager.checkComportPort = true;
                            Thread.sleep(2000); 
                            return;
                         }
					}else{
						logger.error("NO file found to ADD in PED :::: ");
					}					

					// The pinpad data file is rebuilt, and the connection rechecked, only when
					// something was added or deleted; a failure in the recheck is logged and the
					// flow goes on.
					if(!imageDownloaderDAO.getAddedImages().isEmpty() || !imageDownloaderDAO.getDeletedImages().isEmpty()){
						merchantImageDownloader.createDataFileinPED(listOfFiles,imageDownloaderDAO);
						try{
							evtmanager.startingForm.setStatus(MessageResource.getMessage("pleaseWait_T","Please Wait"));
							evtmanager.terminalTxnCommandsiPP350.displayText( "", MessageResource.getMessage("waitingMsg1","PLEASE") +  " " , MessageResource.getMessage("waitingMsg2","WAIT") ,"");
							evtmanager.checkPINPadConnection();							
						}catch(Exception ie){
							logger.error(" Exception in downLoadImageIntoPED"+FirmwareUpgradeVx7816.getStackTrace(ie));
						}
					}else{
						logger.error("NO file found to ADD/DELETE :::: ");
					}

					evtmanager.terminalTxnCommandsiPP350.displayText("", MessageResource.getMessage("waitingMsg1","PLEASE") + " " , MessageResource.getMessage("waitingMsg2","WAIT") , "");
					Thread.sleep(1000);
					
					// Reached only if nothing above threw, so the serial is recorded only after a
					// complete pass.
					writePEDSerialNO();

				}catch(Exception ex){
					logger.error(" Exception in downLoadImageIntoPED"+FirmwareUpgradeVx7816.getStackTrace(ex));
				}
				// Runs after success and after a caught exception alike, but not after the early
				// return for a failed download.
				evtmanager.startingForm.setStatus(MessageResource.getMessage("initialize","Initializing..."));
				evtmanager.terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
				logger.error("PED IS READY...");	
			}else{
				try {
					evtmanager.startingForm.setStatus(MessageResource.getMessage("Image_Failed_In_Validations","Image Failed In Validations..."));
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				logger.error("Images failed in VALIDATION :::: ");
			}
		}
		else{
			logger.error("Not IPP350 PED :::: ");			
		}
		imageDownloaderDAO=null;
	}
	
	/**
	 * Loads instanceDir/properties/instance.properties into the shared props. A missing
	 * PEDSerialNo key counts as a first registration, and an empty value only logs; neither case
	 * deletes anything. readTerminalCapabilities is called before the stored value is compared
	 * with evtmanager.IngenicoPinpadSerialNumber. Example: stored A1 with B2 connected deletes
	 * imageChecksum.properties after a 2 s status message, while stored B2 changes nothing. Any
	 * exception, including a missing file, is logged and ends the check.
	 */
	public void checkSerialNO(){		
		try{
			
			  String finalPath = instanceDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
          
         	fInst = new FileInputStream(finalPath);
         	props.load(fInst);
         
         if(props.containsKey("PEDSerialNo")){
         	PEDSerialNo = props.getProperty("PEDSerialNo");
         	evtmanager.terminalTxnCommandsiPP350.readTerminalCapabilities();
				if (!PEDSerialNo.equals("")) {

					if (evtmanager.IngenicoPinpadSerialNumber.equals(PEDSerialNo)) {
						logger.error("PED is already register.");
					} else {
						File file = new File(instanceDir + "/properties/imageChecksum.properties");
						if (file.exists()) {
							 	String Pinpad_change_Downloading_images=MessageResource.getMessage("Pinpad_change_Downloading_images","Pinpad change. Downloading images");
								String Pinpad_change_Downloading_images_PART=MessageResource.getMessage("Pinpad_change_Downloading_images_PART","");							  
								evtmanager.startingForm.setStatus("<html>"+Pinpad_change_Downloading_images+" <br>"+Pinpad_change_Downloading_images_PART+"</html>");
								Thread.sleep(2000);
							logger.error("Pinpad change");
							logger.error("Inside del checksum file");
							file.delete();
						}
					}
				}else{
					logger.error("PEDSerialNo .. Blank"+PEDSerialNo);
				}
			}else{
				logger.error("PED Register");
			}
			fInst.close();
		}catch(Exception ex){
			logger.error(" Exception in checkSerialNO"+FirmwareUpgradeVx7816.getStackTrace(ex));
		}
	}

/**
 * Loading the file again picks up any key changed since checkSerialNO, and then the whole file is
 * rewritten with PEDSerialNo set to the connected pinpad's serial. A null serial makes setProperty
 * throw before the output stream is opened, so the file is left untouched and the error is logged.
 */
private void writePEDSerialNO() {
	try{
		String finalPath = instanceDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
	
		fInst = new FileInputStream(finalPath);
	props.load(fInst);
						props.setProperty("PEDSerialNo", evtmanager.IngenicoPinpadSerialNumber);
						fos = new FileOutputStream(finalPath);
						props.store(fos, null);
						fos.flush();
						fos.close();
	}catch(Exception ex){
		logger.error(" Exception in writePEDSerialNO"+FirmwareUpgradeVx7816.getStackTrace(ex));
	}
}
}
