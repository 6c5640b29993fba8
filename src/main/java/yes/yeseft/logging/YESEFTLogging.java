package yes.yeseft.logging;

import org.apache.log4j.Logger;

import sts.logging.STSLogging;

/**
 * The terminal log: STSLogging calls written to a log4j logger (by default the one named after
 * this class), each line headed by the class of its source.
 */
public class YESEFTLogging implements STSLogging
{
	private final Logger logger;

	public YESEFTLogging()
	{
		this(Logger.getLogger(YESEFTLogging.class));
	}

	public YESEFTLogging(Logger logger)
	{
		this.logger = logger;
	}

	public void log(Object source, int id, int level, String message)
	{
		String from = source == null ? "" : source.getClass().getSimpleName() + ": ";
		logger.info(from + message);
	}
}
