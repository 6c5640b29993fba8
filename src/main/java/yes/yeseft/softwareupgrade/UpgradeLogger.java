/*
 * Builds, once, a log4j logger that writes to logs/upgrade.log under the application home. Its
 * level comes from logging.level in properties/terminal.properties. getLogger creates the single
 * instance on the first call and returns the same logger afterwards.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class UpgradeLogger 
{
	 private int logLevel=1;
	 Logger thisLogger;
	 String logDir="";
	 static  UpgradeLogger upgradeLog=null;

	private UpgradeLogger(String yespayhome)
	{
		if (logDir != null) {
			logDir=yespayhome+"/logs";
		}

		try
		{
			
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(new File(yespayhome+"/properties/terminal.properties"))) {
				prop.load(in);
			}
			String property =prop.getProperty("logging.level","1");
			// A missing file or a non-numeric value throws before this assignment, which leaves
			// logLevel at 1, so the logger runs at INFO.
			logLevel=new Integer(property) ;
			System.out.println("Setting logging lavel :- "+logLevel);
		}
		catch(Exception ex)
		{
			System.out.println("exception while loading terminal.properties "+ex);
		}
		PatternLayout layout = new PatternLayout("%d{dd-MMM-yyyy HH:mm:ss,SSS} [%t] %p %c - %m%n");
		RollingFileAppender appender = null;
		
		try {
			System.out.println("logDir :: "+logDir);
			appender = new RollingFileAppender(layout,logDir+"/upgrade.log");
		} catch (Exception ioe) {
			System.out.println("Exception "+ioe);
		}
		if (appender != null) {
			// Keeps up to ten rolled-over files besides the current one.
			appender.setMaxBackupIndex(10); //log file size limit to 1 mb
			appender.setMaxFileSize("1MB");
		}
		
		// The logger is named after the log directory path, e.g. "./logs" when the home falls back
		// to ".".
		thisLogger = Logger.getLogger(logDir);
		if (appender != null) {
			thisLogger.addAppender(appender);
		}
		
		// Maps 0 to OFF, 1 to INFO, 2 to ERROR, 3 to DEBUG and 4 to ALL; any other value sets no
		// level, so log4j takes it from the parent logger.
		switch(logLevel)
		{
			case 0:
				thisLogger.setLevel(Level.OFF);
				break;
			case 1:
				thisLogger.setLevel(Level.INFO);
				break;
			case 2:
				thisLogger.setLevel(Level.ERROR);
				break;
			case 3:
				thisLogger.setLevel(Level.DEBUG);
				break;
			case 4:
				thisLogger.setLevel(Level.ALL);
				break;
		}
	}

	/**
	 * Uses "." as home when MELVIRO_HOME is missing or fails its path check.
	 */
	public static Logger getLogger() {
		if (upgradeLog == null) {
			String yespayhome = OSInjectionValidation.getYesPayhome();
			if(yespayhome == null)
			{
				yespayhome = ".";
			}
			upgradeLog = new UpgradeLogger(yespayhome);
		}
		return upgradeLog.thisLogger;
	}
}
