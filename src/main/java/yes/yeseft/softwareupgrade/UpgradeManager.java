/*
 * Runs one upgrade: the Downloader supplies files, then the Upgrader applies them, and its result
 * becomes the return value. The collaborators, tracker and path are set through setters. Of these
 * four fields, upgrade reads only the downloader and upgrader.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;

import org.apache.log4j.Logger;

public class UpgradeManager
{
	static Logger logger = UpgradeLogger.getLogger();

	protected Downloader downloader;
	protected Upgrader upgrader;
	ProgressTracker progressTracker;
	protected String applicationPath;

	public boolean upgrade()
	{
		logger.info("Inside upgrade method of Upgarde Manager");
		File[] downloadedFiles = null;
		boolean status = false;

		
		try
		{
			if (downloader != null) {
				downloadedFiles = downloader.download();
			}
		} catch (Exception e) {
			logger.info("Exception "+e);
		}
		try
		{
			// A missing downloader, a thrown exception or a null result all end here with false;
			// an empty array still goes to the upgrader.
			if (downloadedFiles == null) {
				return false;
			}
		} catch (Exception e) {
			logger.info("Exception  "+e);
		}
		
		try
		{
			if (upgrader != null) {
				status =upgrader.upgrade(downloadedFiles);
			}
		} catch (Exception e) {
			logger.info("Exception "+e);
		}
		// Also logged at error, so the result is still recorded when logging.level is 2 and info
		// lines are dropped.
		logger.error("status........"+status);
		logger.info("status........"+status);
		return status;
	}

	public Downloader getDownloader()
	{
		return downloader;
	}

	public void setDownloader(Downloader downloader)
	{
		this.downloader = downloader;
	}

	public Upgrader getUpgrader()
	{
		return upgrader;
	}

	public void setUpgrader(Upgrader upgrader)
	{
		this.upgrader = upgrader;
	}

	public ProgressTracker getProgressTracker()
	{
		return progressTracker;
	}

	public void setProgressTracker(ProgressTracker progressTracker)
	{
		this.progressTracker = progressTracker;
	}

	public String getApplicationPath()
	{
		return applicationPath;
	}

	public void setApplicationPath(String applicationPath)
	{
		this.applicationPath = applicationPath;
	}
}
