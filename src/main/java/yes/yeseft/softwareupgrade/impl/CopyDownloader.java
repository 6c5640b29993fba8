package yes.yeseft.softwareupgrade.impl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import yes.yeseft.softwareupgrade.Downloader;
import yes.yeseft.softwareupgrade.ProgressTracker;
import yes.yeseft.softwareupgrade.UpgradeLogger;

/**
 * CopyDownloader copies the given file from a source directory to a
 * destination directory.
 *
 */
public class CopyDownloader implements Downloader {

	// Input properties.
    // --

    // Full directory path from where the file has to be copied.
    String fromDir;
    
    // Full directory path to which the file has to be copied.
    String toDir;
    
    // Name of the file that needs to be copied.
    String fileName;

    // For external progress monitoring.
    ProgressTracker progressTracker;

    // Logger.
    static Logger logger = UpgradeLogger.getLogger();
    

    /**
     * Copy the file from given source directory to destination directory.
     */
    public File[] download() {
    	try {
    		File fromDir = new File(this.fromDir);
    		File toDir = new File(this.toDir);
    		File fromFile = new File(fromDir, fileName);
    		File toFile = new File(toDir, fileName);
    		InputStream is = new BufferedInputStream(new FileInputStream(fromFile));
    		try {
    			OutputStream os = new BufferedOutputStream(new FileOutputStream(toFile));
    			try {
    				byte [] buff = new byte[8192];
    				int i;
    				while((i = is.read(buff)) != -1) {
    					os.write(buff, 0, i);
    				}
    			} finally {
    				os.close();
    			}
    		} finally {
    			is.close();
    		}
    		File []retVal = new File[1];
    		retVal[0] = toFile;
    		return retVal;
    	} catch(Exception e) {
    		logger.error("Exception in download", e);
    		return null;
    	}
    }

    /**
     * Get the source directory from where files are to be copied.
     * @return from directory.
     */
    public String getFromDir() {
		return fromDir;
	}

    /**
     * Set the source directory from where files are to be copied.
     * @param fromDir
     */
	public void setFromDir(String fromDir) {
		this.fromDir = fromDir;
	}

	/**
	 * Get the destination directory to where files are to be copied.
	 * @return
	 */
	public String getToDir() {
		return toDir;
	}

	/**
	 * Set the destination directory to where files are to be copied.
	 * @param toDir
	 */
	public void setToDir(String toDir) {
		this.toDir = toDir;
	}

	/**
	 * Get the name of the file that needs to be copied.
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Set the name of the file that needs to be copied.
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	public ProgressTracker getProgressTracker() {
        return progressTracker;
    }


    public void setProgressTracker(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }
}
