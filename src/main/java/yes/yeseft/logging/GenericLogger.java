package yes.yeseft.logging;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import yes.yeseft.server.EVTTransactionManager;

public class GenericLogger
{

    /**
     * Returns null when logDir or fileName is null or empty. The logger is named by logDir, and
     * the first call attaches its appender; a later call for the same folder keeps that one.
     */
    private Logger initializeLogger(String logDir, String fileName, int logLevel)
    {
        Logger thisLogger = null;

        if (logDir != null && logDir.length() > 0 && fileName != null && fileName.length() > 0)
        {
            Logger rootLogger = Logger.getRootLogger();
            String appenderName = "GenericAppender" + logDir;

            PatternLayout layout = new PatternLayout("%d{dd-MMM-yyyy HH:mm:ss,SSS} [%t] %-5p %c %x - %m%n");

            RollingFileAppender appender = null;
            try
            {
                appender = new RollingFileAppender(layout, logDir + "/" + fileName);
            }
            catch (IOException e)
            {
            }

            // Rolls over at 1MB and keeps NumberOfLogFiles backups. For example, 5 backups allow
            // about 6 MB per log directory.
            if (appender != null)
            {
                appender.setMaxBackupIndex(EVTTransactionManager.NumberOfLogFiles);
                appender.setMaxFileSize("1MB");
                appender.setName(appenderName);
            }

            thisLogger = Logger.getLogger(logDir);

            if (appender == null)
            {
                // The log file could not be opened; the logger is returned without a new appender.
            }
            else if (thisLogger.getAppender(appenderName) == null)
                thisLogger.addAppender(appender);
            else
                appender.close();

            // 0 = off, 1 = error, 2 = info, 3 = debug, 4 = all
            switch (logLevel)
            {
                // The root logger is set as well, which changes the level for every logger that
                // inherits from it. A value outside 0 to 4 leaves both levels unchanged.
                case 0:
                    rootLogger.setLevel(Level.OFF);
                    thisLogger.setLevel(Level.OFF);
                    break;
                case 1:
                    rootLogger.setLevel(Level.ERROR);
                    thisLogger.setLevel(Level.ERROR);
                    break;
                case 2:
                    rootLogger.setLevel(Level.INFO);
                    thisLogger.setLevel(Level.INFO);
                    break;
                case 3:
                    rootLogger.setLevel(Level.DEBUG);
                    thisLogger.setLevel(Level.DEBUG);
                    break;
                case 4:
                    rootLogger.setLevel(Level.ALL);
                    thisLogger.setLevel(Level.ALL);
                    break;
            }
        }
        return thisLogger;
    }

    public Logger getLogger(String logDir, String fileName, int logLevel)
    {
        return initializeLogger(logDir, fileName, logLevel);
    }
}
