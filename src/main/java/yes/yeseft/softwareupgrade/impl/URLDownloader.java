/*
 * Downloads terminal software or device firmware from the dataset server into downloadDir,
 * checking each file's MD5 signature and size. download() opens and claims a YESEFT device to read
 * the merchant and terminal IDs and the attached device's firmware version and name, then requests
 * the terminal software fileset. From the device name, the fileset version and
 * UpgradeUtilStartupGUI.configUpgrade it chooses one of three paths: fetch a firmware fileset,
 * report NOT_SUPPORTED, or fetch the software files. cleanup() releases the device in a finally
 * block. The isVerified flag, shared between verifyFile and download, lets a failed check be told
 * apart from a failed transfer.
 */
package yes.yeseft.softwareupgrade.impl;

import java.io.File;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.Vector;

import jpos.JposException;
import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.eftdataset.objects.DeviceSWFile;
import yes.api.eftdataset.objects.DeviceSWFileset;
import yes.api.eftdataset.objects.Fileset;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.PEDSoftwareRequest;
import yes.api.parameters.request.TerminalSoftwareRequest;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.api.parameters.response.PEDSoftwareResponse;
import yes.api.parameters.response.TerminalSoftwareResponse;
import yes.util.Hex;
import yes.yeseft.softwareupgrade.Downloader;
import yes.yeseft.softwareupgrade.OSInjectionValidation;
import yes.yeseft.softwareupgrade.ProgressTracker;
import yes.yeseft.softwareupgrade.UpgradeLogger;
import yes.yeseft.softwareupgrade.UpgradeUtilStartupGUI;

/**
 * URLDownloader uses the EFT dataset client to interface to the dataset server,
 * downloads the data files from the server and places them in a directory.
 *
 */
public class URLDownloader implements Downloader {
	

    // Input properties.
    // --

    // YESEFT handle to download files through URL.
    private YESEFT yeseft;

    // Directory where downloaded files are to be placed.
    private String downloadDir;

    // For external progress monitoring.
    ProgressTracker progressTracker;

    /**
     * Only the constructor sets this true; verifyFile sets it false on any failed check, and
     * download reads it to choose between VERIFICATION_FAILED and DOWNLOAD_FAILED.
     */
    boolean isVerified;

    static Logger logger = UpgradeLogger.getLogger();

    public URLDownloader() {
        isVerified = true;
    }

    // function to call YESEFT cleanup
    private void cleanup() {
        // Each release step has its own try, so a failure in one does not skip the rest. Setting
        // yeseft to null makes later calls, from the finally block or from finalize, do nothing.
        if(yeseft != null){

        try{
            yeseft.setDeviceEnabled(false);
        }catch(JposException e){
            logger.error("Unable to disable device. " + e.getMessage(), e);
        }
        try{
            yeseft.release();
        }catch(JposException e){
            logger.error("Unable to release device. " + e.getMessage(), e);
        }
        try{
            yeseft.close();
        }catch(JposException e){
            logger.error("Unable to close device. " + e.getMessage(), e);
        }
        yeseft = null;

        }
    }
    /**
     * Connect to the data server via the EFT dataset client, download the data,
     * and store the data locally.
     */
    public File[] download() {
        Vector v = new Vector();
        String Fversion ="";
        String PEDName = "";
        String versionandPED  ="";
        // Left null unless at least one file was collected, so the NOT_SUPPORTED path, or a
        // fileset with no files, returns null even without an error, whereas UPGRADE_NOT_REQUIRED
        // returns an empty array.
        File[] retFiles = null;
        try {
                yeseft = new YESEFT();
                String melviroHome = OSInjectionValidation.getYesPayhome();
                if(melviroHome == null || melviroHome.equals("")) {
                    melviroHome = "."; // Default, Not recommended.
                }
                yeseft.open(melviroHome);
                // Under the JavaPOS claim contract this waits up to 5000 ms for exclusive access;
                // a timeout throws JposException and leads to INITIALIZATION_FAILED.
                yeseft.claim(5000);
                yeseft.setDeviceEnabled(true);
                
                EFTDatasetClient client = new EFTDatasetClient(); 
                // The device data is expected as "version/name", so "12/DeviceA" gives Fversion
                // "12" and PEDName "DeviceA". A non-empty value with no "/" makes parts[1] throw,
                // which ends in DOWNLOAD_FAILED. When the value is empty, both names stay "".
                versionandPED = yeseft.getUpgradeData(downloadDir);
                if(versionandPED != null && !versionandPED.equals("")){
                    String[] parts = versionandPED.split("/");
                     Fversion = parts[0]; // Version
                     PEDName = parts[1]; // PEDName
                }
                
                
                // Only when configUpgrade is set is the server asked first whether an update is
                // due. Both firmware-related branches below require the flag to be clear, so with
                // it set only the software branch can run.
                if(UpgradeUtilStartupGUI.configUpgrade){
                    
                    logger.error("inside configUpgrade");
            // Check the server status before requesting the software
            EFTDatasetStatusRequest statusReq = new EFTDatasetStatusRequest();
            statusReq.setMerchantId(yeseft.getMerchantID());
            statusReq.setTerminalId(yeseft.getTerminalID());
            statusReq.setSoftwareVersion(YESEFT.getVersionNo());
            EFTDatasetStatusResponse statusResp = client.getEFTDatasetStatus(statusReq);
            if(!statusResp.getDoTerminalSoftwareUpdate()) {
                setProgress(ProgressTracker.UPGRADE_NOT_REQUIRED);
                return new File[0];
            }
                }
            logger.error("Send Software Upgrade request");
            // Request the terminal software fileset
             String merchantID = yeseft.getMerchantID();
             String terminalID = yeseft.getTerminalID();
             // The terminal software fileset is always requested; its version decides below
             // whether the device path is considered.
             TerminalSoftwareRequest request = new TerminalSoftwareRequest(merchantID, terminalID, Integer.parseInt(YESEFT.getVersionNo()));
            TerminalSoftwareResponse response = client.getTerminalSoftware(request);
            StringReader fileSetInfoReader = new StringReader(response.getFilesetInfo());
            Fileset fileset = Fileset.unmarshal(fileSetInfoReader);
            yes.api.eftdataset.objects.File[] files = fileset.getFile();
                // The device branches run only when this fileset version equals the running YESEFT
                // version, that is, when the terminal software is already current.
                int version = fileset.getVersion();

            // Firmware path: PEDName matches one of five listed names (four by substring, one
            // exactly) and configUpgrade is clear.
            if( !PEDName.equals("") && (PEDName.contains("iPP350") || PEDName.contains("Verifone VX820") || PEDName.equals("Verifone P400") || PEDName.contains("IWL250-UK") || PEDName.contains("Miura-CTLS") )  
            		&& version == Integer.parseInt(YESEFT.getVersionNo()) && !UpgradeUtilStartupGUI.configUpgrade) {
           
               DeviceSWFile[] SWfiles = null;
                
               logger.error("Inside Firmware Upgrade :::");
               
               String merchantID1 = yeseft.getMerchantID();
             String terminalID1 = yeseft.getTerminalID();
             
             // Fversion must parse as an int here; because PEDName is non-empty on this path,
             // Fversion came from getUpgradeData.
             String PEDData = createPEDReqest(merchantID1, terminalID1, Integer.parseInt(YESEFT.getVersionNo()),Integer.parseInt(Fversion));
             PEDSoftwareRequest PEDrequest = new PEDSoftwareRequest(PEDData);
            
               PEDSoftwareResponse PEDresponse = client.getPEDSoftware(PEDrequest);
               
                // A missing or empty response counts as a download failure, and the method returns
                // null.
                if( PEDresponse == null || PEDresponse.getResponseData() ==null || PEDresponse.getResponseData().equals("")){
                    logger.error(" Null response from server ::: "+(PEDresponse == null ? null : PEDresponse.getResponseData()));
                    setProgress(ProgressTracker.DOWNLOAD_FAILED);
                    return null;
                    
                    
                }
                StringReader SWfileSetInfoReader = new StringReader(PEDresponse.getResponseData());
                DeviceSWFileset DeviceSWFiles = DeviceSWFileset.unmarshal(SWfileSetInfoReader);
                SWfiles = DeviceSWFiles.getDeviceSWFile();            
            
               // Firmware is fetched only when the server's firmware version differs from the
               // device's; if they are equal, the method returns an empty array as
               // UPGRADE_NOT_REQUIRED. The static ZipUpgrader flag is set before any file is
               // fetched and stays set if a later file fails.
               if( DeviceSWFiles.getVersion() != Integer.parseInt(Fversion)){
                setProgress(ProgressTracker.FIRMWARE_DOWNLOADING);
                ZipUpgrader.firmwareupgradeflag = true;
            
                   if(SWfiles != null) {
                      for(int i=0; i<SWfiles.length; i++) {
                         logger.error("Name: " + SWfiles[i].getName()
                        + " URL: " + SWfiles[i].getUrl()
                        + " Size: " + SWfiles[i].getSize()
                        + " Checksum: " + SWfiles[i].getChecksum());

                     String downloadedFile = downloadSWFile(SWfiles[i]);

                           // Because of the short circuit, verifyFile is skipped when the download
                           // returns null, so isVerified stays true and the status becomes
                           // DOWNLOAD_FAILED.
                           if (downloadedFile != null && verifyFile(downloadedFile,
                                     SWfiles[i].getSize(), SWfiles[i].getChecksum()) ) {
                              v.add(new java.io.File(downloadedFile));
                           // DOWNLOAD_SUCCESSFULL is reported after each verified file, not once
                           // at the end.
                           setProgress(ProgressTracker.DOWNLOAD_SUCCESSFULL);
                              } else {
                                    if(!isVerified) {
                                       setProgress(ProgressTracker.VERIFICATION_FAILED);
                                       return null;
                                    } else {
                                       setProgress(ProgressTracker.DOWNLOAD_FAILED);
                                       return null;
                                    }
                              }
                         }
                      }
                   
                       }else{
                            setProgress(ProgressTracker.UPGRADE_NOT_REQUIRED);
                            return new File[0];
                       }

            }else if( !PEDName.equals("") && (!PEDName.contains("iPP350") && !PEDName.contains("Verifone VX820") && !PEDName.equals("Verifone P400") && !PEDName.contains("IWL250-UK") && !PEDName.contains("Miura-CTLS") ) 
                      && version == Integer.parseInt(YESEFT.getVersionNo()) && !UpgradeUtilStartupGUI.configUpgrade ){

                logger.error(" Inside Unsupported PED");
                // Fversion is replaced with a fixed value before this request is built; the
                // server's response is not used, and this path only reports NOT_SUPPORTED.
                Fversion = "902"; // Hardcoded value for Check
                   
                   String merchantID1 = yeseft.getMerchantID();
                   String terminalID1 = yeseft.getTerminalID();
                   
                   String PEDData = createPEDReqest(merchantID1, terminalID1, Integer.parseInt(YESEFT.getVersionNo()),Integer.parseInt(Fversion));
                   PEDSoftwareRequest PEDrequest = new PEDSoftwareRequest(PEDData);
                      
                   client.getPEDSoftware(PEDrequest);
                 setProgress(ProgressTracker.NOT_SUPPORTED);
                
                
          }else{

            // Reached when configUpgrade is set, PEDName is empty, or the fileset version differs
            // from the running version.
            if(files != null) {
                setProgress(ProgressTracker.SOFTWARE_DOWNLOADING);
                  for(int i=0; i<files.length; i++) {
                     logger.debug("Name: " + files[i].getName()
                    + " URL: " + files[i].getUrl()
                    + " Size: " + files[i].getSize()
                    + " Signature: " + files[i].getSign());

                     String downloadedFile = downloadFile(files[i]);

                     if (downloadedFile != null && verifyFile(downloadedFile,
                              files[i].getSize(), files[i].getSign()) ) {
                         v.add(new java.io.File(downloadedFile));
                         setProgress(ProgressTracker.DOWNLOAD_SUCCESSFULL);
                         } else {
                            if(!isVerified) {
                                setProgress(ProgressTracker.VERIFICATION_FAILED);
                                return null;
                            } else {
                                setProgress(ProgressTracker.DOWNLOAD_FAILED);
                                return null;
                            }
                         }
                }
            }
          }
            if(v.size() > 0) {
                retFiles = new File[v.size()];
                for(int i=0; i<v.size(); i++) {
                    retFiles[i] = (File)v.get(i);
                }
            }
        // After this call yeseft is null, so the cleanup in finally does nothing on the success
        // path.
        cleanup();
    } catch(JposException jpe){
    	setProgress(ProgressTracker.INITIALIZATION_FAILED);
       	logger.error("Failed to Initialize. " + jpe.getMessage(), jpe);
       	return null;
    } catch(Exception e) {
        setProgress(ProgressTracker.DOWNLOAD_FAILED);
        logger.error("Unable to download. " + e.getMessage(), e);
        return null;
    	} finally {
    	    cleanup();
    	}
    	return retFiles;
    }

    /**
     * Works as downloadSWFile does, but for a terminal software file entry; the returned path is
     * downloadDir + "/" + name, and any failure returns null.
     */
    public String downloadFile(yes.api.eftdataset.objects.File file) {
        java.io.InputStream is = null;
        java.io.FileOutputStream fos = null;
        try {
            java.io.File inFile = resolveDownloadFile(file.getName());
            java.net.URLConnection urlConnection
                = new java.net.URL(file.getUrl()).openConnection();
            is = new java.io.BufferedInputStream(
            urlConnection.getInputStream());
            String downloadedFile = downloadDir + "/" + file.getName();
            fos = new java.io.FileOutputStream(inFile);
            byte [] buff = new byte[8192];
            int readBytes;
            while((readBytes = is.read(buff)) > 0) {
            fos.write(buff, 0, readBytes);
            }
            fos.close();
            is.close();
            return downloadedFile;
        } catch(Exception e) {
            logger.error("Unable to download file from URL" + e);
            return null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * Streams a firmware file's URL into downloadDir after the name has been checked to stay
     * inside it; returns the joined path, or null on any error.
     */
    public String downloadSWFile(DeviceSWFile file) {
        java.io.InputStream is = null;
        java.io.FileOutputStream fos = null;
        try {
            java.io.File inFile = resolveDownloadFile(file.getName());
            java.net.URLConnection urlConnection
                = new java.net.URL(file.getUrl()).openConnection();
            is = new java.io.BufferedInputStream(
            urlConnection.getInputStream());
            String downloadedFile = downloadDir + "/" + file.getName();
            fos = new java.io.FileOutputStream(inFile);
            byte [] buff = new byte[8192];
            int readBytes;
            while((readBytes = is.read(buff)) > 0) {
            fos.write(buff, 0, readBytes);
            }
            fos.close();
            is.close();
            return downloadedFile;
        } catch(Exception e) {
            logger.error("Unable to download file from URL" + e);
            return null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * With downloadDir "/data/dl", the name "../x" resolves canonically to "/data/x", which lacks
     * the prefix "/data/dl/", so an IOException is thrown. The added separator stops "/data/dl2"
     * from matching "/data/dl".
     */
    private java.io.File resolveDownloadFile(String name) throws java.io.IOException {
        java.io.File base = new java.io.File(downloadDir + "/").getCanonicalFile();
        java.io.File target = new java.io.File(downloadDir + "/" + name);
        String basePath = base.getPath();
        if(!basePath.endsWith(java.io.File.separator)) {
            basePath += java.io.File.separator;
        }
        if(!target.getCanonicalPath().startsWith(basePath)) {
            throw new java.io.IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     *
     * Verifies the MD5 signature and the size of a downloaded file.
     */

    protected boolean verifyFile(String fileName, long fileSize, String signature) {
        // Hashes the whole file with MD5, compares the hex digest with the expected signature
        // ignoring case, then compares the file length with fileSize. Any mismatch or exception
        // returns false and clears isVerified.
        java.io.InputStream is = null;
        try {
            java.io.File inFile = new java.io.File(fileName);
            is = new java.io.BufferedInputStream(
                new java.io.FileInputStream(inFile));
            MessageDigest md = MessageDigest.getInstance("MD5");
            if(md == null) {
                logger.error("Unable to get file signature.");
                isVerified = false;
                return false;
            }
            byte [] buff = new byte[8192];
            int readBytes;
            while((readBytes = is.read(buff)) > 0) {
                 md.update(buff, 0, readBytes);
            }
            byte [] digest = md.digest();
            String fileSignature = Hex.toString(digest);

            // A null signature throws here; the catch treats that as a failed verification.
            if(!signature.toLowerCase().equals(fileSignature.toLowerCase())) {
                logger.error("File signature incorrect.");
                isVerified = false;
                return false;
            }

            if(inFile.length() != fileSize) {
                logger.error("File size incorrect.");
                isVerified = false;
                return false;
            }

            // Success is logged at error level, like several progress messages in download.
            logger.error("File verification successful.");
            return true;
        } catch(Exception e) {
            logger.error("Error in file verification." + e);
            isVerified = false;
            return false;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Close errors are logged, not thrown, so they cannot hide the result or exception of the
     * calling method.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if(c != null) {
            try {
                c.close();
            } catch(java.io.IOException e) {
                logger.error("Unable to close stream." + e);
            }
        }
    }

    /**
     *
     * Releases the YESEFT device when the object is finalized.
     *
     */
    public void finalize(){
        // cleanup() is a no-op once yeseft is null, so this is harmless after a completed
        // download.
        cleanup();
    }
    private void setProgress(int status) {
        if(progressTracker != null) {
            progressTracker.setStatus(status);
        }
    }

    public String getDownloadDir() {
		return downloadDir;
	}


	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}


	public ProgressTracker getProgressTracker() {
        return progressTracker;
    }


    public void setProgressTracker(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }
    
    
    
    
    /**
     * Builds the PED request XML by string concatenation, placing PEDVersion in DeviceSWVersion
     * and SwVersion in PaymentClientSWVersion. For example, ("M1", "T1", 5, 7) yields
     * ...<MerchantId>M1</MerchantId><TerminalId>T1</TerminalId><DeviceSWVersion>7</DeviceSWVersion><PaymentClientSWVersion>5</PaymentClientSWVersion>...
     */
    public String createPEDReqest(String Mid, String Tid, int SwVersion, int PEDVersion)
    {
                
        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<PEDSoftwareRequest>");
            xmlString.append("<MerchantId>").append(Mid).append("</MerchantId>");
            xmlString.append("<TerminalId>").append(Tid).append("</TerminalId>");            
        
        xmlString.append("<DeviceSWVersion>").append(PEDVersion).append("</DeviceSWVersion>");
        xmlString.append("<PaymentClientSWVersion>").append(SwVersion).append("</PaymentClientSWVersion>");                             
        
        xmlString.append("</PEDSoftwareRequest>");
        
        return xmlString.toString();
    }
}
