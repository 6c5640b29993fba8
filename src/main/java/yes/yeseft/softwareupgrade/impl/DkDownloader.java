/*
 * Downloads terminal software files for one merchant and terminal by calling a dataset client
 * class loaded by name through reflection, and stores each listed file under downloadDir.
 * download() reads the merchant and terminal IDs through a property reader class, also loaded by
 * name. It asks the server whether an update is due, and only then requests the fileset, parses
 * its XML and fetches each file by URL. Each file's size and MD5 signature are checked with
 * URLDownloader.verifyFile before the file is kept. clientClass, propertyReaderClass and
 * downloadDir must be set before download() is called, and status codes go to the optional
 * ProgressTracker.
 */
package yes.yeseft.softwareupgrade.impl;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import yes.api.eftdataset.objects.Fileset;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.TerminalSoftwareRequest;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.api.parameters.response.TerminalSoftwareResponse;
import yes.yeseft.Version;
import yes.yeseft.softwareupgrade.Downloader;
import yes.yeseft.softwareupgrade.ProgressTracker;

/**
 * DkDownloader uses the DK to interface to the dataset server, downloads the
 * data files from the server and places them in a directory.
 *
 */
public class DkDownloader implements Downloader {

	// Input properties.
    // --

    // Directory where downloaded files are to be placed.
    private String downloadDir;

    // For external progress monitoring.
    ProgressTracker progressTracker;
    
    /**
     * Fully qualified client class name; the class needs an accessible no-argument constructor and
     * public getEFTDatasetStatus and getTerminalSoftware methods, each taking the matching request
     * type.
     */
    private String clientClass;	
    
    /**
     * Fully qualified name of a class with a static getValue(String) method; it is invoked with a
     * null target, so an instance method would fail.
     */
    private String propertyReaderClass;    

    Log logger = LogFactory.getLog(getClass()); 
    

    /**
     * Connect to the data server via the DK, download the data, and store the data
     * locally.
     */
    public File[] download() {
    	// Collects the verified local files in fileset order; they are copied into the returned
    	// array once every file has passed.
    	Vector v = new Vector();
        // Stays empty when the fileset lists no files, so success with nothing to fetch returns an
        // empty array rather than null, which signals failure.
        File[] retFiles = new File[0];
    	
    	try {
    		// getProperty wraps any reflection failure in a RuntimeException; the outer catch
    		// turns it into DOWNLOAD_FAILED and a null result.
    		String merchantId = getProperty("mid");
    		String terminalId = getProperty("tid");
    		
    		// Call the EFT Dataset client via reflection.
    		Class clientCls = Class.forName(this.clientClass);
    		// A new client instance is created on each download call.
    		Object clientObj = clientCls.newInstance();

    		// Firstly check the server status
    		EFTDatasetStatusRequest statusReq = new EFTDatasetStatusRequest();
    		statusReq.setMerchantId(merchantId);
    		statusReq.setTerminalId(terminalId);
    		statusReq.setSoftwareVersion(Version.getVersion());
    		Method getEFTDatasetStatusMethod = clientCls.getMethod("getEFTDatasetStatus", 
    				new Class[] {EFTDatasetStatusRequest.class});
    		EFTDatasetStatusResponse statusResp = (EFTDatasetStatusResponse)getEFTDatasetStatusMethod.invoke(
    				clientObj, new Object[] {statusReq});

    		// An update-not-required answer returns an empty array, not null, so callers can tell
    		// "nothing to do" from a failure.
    		if (!statusResp.getDoTerminalSoftwareUpdate()) {
    			setProgress(ProgressTracker.UPGRADE_NOT_REQUIRED);
    			return new File[0];
    		} else {
    			setProgress(ProgressTracker.DOWNLOADING);
    		}
    		
    		TerminalSoftwareRequest request = 
    			new TerminalSoftwareRequest(merchantId, terminalId, 
    					Integer.parseInt(Version.getVersion()));
    		Method getTerminalSoftwareMethod = clientCls.getMethod("getTerminalSoftware", 
    				new Class[] {TerminalSoftwareRequest.class});
    		TerminalSoftwareResponse response = (TerminalSoftwareResponse)
    				getTerminalSoftwareMethod.invoke(clientObj, new Object[] {request});
            // The fileset description arrives as an XML string and is unmarshalled into a Fileset
            // before its file list is read.
            StringReader fileSetInfoReader = new StringReader(response.getFilesetInfo());
            Fileset fileset = Fileset.unmarshal(fileSetInfoReader);
            yes.api.eftdataset.objects.File[] files = fileset.getFile();
            if(files != null) {
            	for(int i=0; i<files.length; i++)
            	{
            		logger.debug("Name: " + files[i].getName() 
                			+ " URL: " + files[i].getUrl() 
                			+ " Size: " + files[i].getSize() 
                			+ " Signature: " + files[i].getSign());
            		// The first file that fails to download aborts the whole run; files already
            		// written stay in downloadDir.
            		String downloadedFile = downloadFile(files[i]);
            		if(downloadedFile == null)
            		{
            			setProgress(ProgressTracker.DOWNLOAD_FAILED);
            			return null;
            		}
            		// A throwaway URLDownloader is used only for its size and MD5 check; its
            		// isVerified flag is not consulted here.
            		if(!new URLDownloader().verifyFile(downloadedFile, files[i].getSize(), files[i].getSign()))
            		{
            			setProgress(ProgressTracker.VERIFICATION_FAILED);
            			return null;
            		}
            		v.add(new java.io.File(downloadedFile));
            	}
            }
            if(v.size() > 0) {
            	retFiles = new File[v.size()]; 
            	for(int i=0; i<v.size(); i++) {
            		retFiles[i] = (File)v.get(i);
            	}
            }
            
    		cleanup();
    	} catch(Exception e) {
    		setProgress(ProgressTracker.DOWNLOAD_FAILED);
    		logger.error("Unable to download. " + e.getMessage(), e);
    		return null;
    	}
    	
    	return retFiles;
    }

    /**
     * Streams the file's URL into downloadDir after resolveDownloadFile has confirmed the name
     * stays inside it. The returned path is built as downloadDir + "/" + name, so downloadDir
     * "/data/dl" and name "a.bin" give "/data/dl/a.bin", not the canonical form. Returns null on
     * any failure.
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
            // InputStream.read returns 0 only for an empty buffer, so with an 8192-byte buffer
            // this loop ends at end of stream (-1).
            while((readBytes = is.read(buff)) > 0) {
            	fos.write(buff, 0, readBytes);
            }
            // Closing here flushes the file before success is reported; the finally block closes
            // both streams again and ignores any error.
            fos.close();
            is.close();
            return downloadedFile;
        } catch(Exception e) {
            logger.error("Unable to download file from URL" + e);
            return null;
        } finally {
            if(fos != null) {
                try { fos.close(); } catch(java.io.IOException ex) { }
            }
            if(is != null) {
                try { is.close(); } catch(java.io.IOException ex) { }
            }
        }
    }
       
    /**
     *
     * Calls cleanup when the object is finalized.
     *
     */
    public void finalize(){
    	cleanup();
    }

    // Clean up local variables.
    private void cleanup() {
    }

    /**
     * Rejects a name whose canonical path escapes downloadDir. With downloadDir "/data/dl", the
     * name "../x" resolves to "/data/x", which does not start with "/data/dl/", so an IOException
     * is thrown. Appending the separator keeps "/data/dl2/x" from matching the prefix "/data/dl".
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
     * The tracker is optional; with none set, status updates are dropped.
     */
    private void setProgress(int status) {
        if(progressTracker != null) {
            progressTracker.setStatus(status);
        }
    }
    
    /**
     * Every failure path throws, so the returned value is whatever getValue returned, which may be
     * null.
     */
    private String getProperty(String key) {
    	String value = "";
    	try {
    		Class propCls = Class.forName(this.propertyReaderClass);
    		Method getValueMethod = propCls.getMethod("getValue",
    				new Class[] {String.class});
    		value = (String)getValueMethod.invoke(null, new Object[] {key});
    	} catch(Exception e) {
    		logger.error("Error in getProperty." + e);
    		throw new RuntimeException("Error in getProperty.", e);
    	}
    	return value;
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


	public String getClientClass() {
		return clientClass;
	}


	public void setClientClass(String clientClass) {
		this.clientClass = clientClass;
	}


	public String getPropertyReaderClass() {
		return propertyReaderClass;
	}


	public void setPropertyReaderClass(String propertyReaderClass) {
		this.propertyReaderClass = propertyReaderClass;
	}
}
