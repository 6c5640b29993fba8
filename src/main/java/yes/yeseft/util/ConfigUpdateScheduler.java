/*
 * Runs the daily configuration check: it waits until the terminal is idle, checks that the EPOS
 * server answers, and then asks IPCConfigUpdater to download and reload configuration. When the
 * server does not answer and a retry interval is set, it starts a second scheduled task that
 * repeats the connection check every interval minutes. That task stops itself after a success or
 * after the retry limit. Both tasks share the static EVTTransactionManager.BUSY flag with the rest
 * of the terminal, and the retry task sets it while it holds the terminal.
 */
package yes.yeseft.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;

class ConfigUpdateScheduler implements Runnable {
	Logger logger = null;
	IPCConfigUpdater configUpdater = null;
	/**
	 * Counts attempts across runs of the retry task: starting at 1, the first failed retry makes
	 * it 2 and the second makes it 3, which ends the first retry round, while later rounds restart
	 * from 0 and end after three failures.
	 */
	int retryCounter = 1;
	ScheduledExecutorService service = null;
	EPOSTransactionClient client = new EPOSTransactionClient();
	ScheduledExecutorService availabilityCheckservice = null;

	public ConfigUpdateScheduler(IPCConfigUpdater configUpdater, Logger logger) {
		this.logger = logger;
		this.configUpdater = configUpdater;
	}

	// Set False
	public void resetParam() {
		EVTTransactionManager.BUSY = false;
	}

	@Override
	public void run() {
		try {
			Thread.currentThread().setName("APICallTimeScheduler");
			boolean isServerLive = false;
			while (true) {
				// Wait until IPC is idle and no upload transaction is in progress
				int daemonStatus = configUpdater.yeseft.getUploadingTxnDaemonStatus();
				logger.error("IPC busy status: " + EVTTransactionManager.BUSY);
				// Polls once a second with no limit, so the check is put off for as long as the
				// terminal stays busy or the daemon reports status 2.
				if (!EVTTransactionManager.BUSY && daemonStatus != 2) {
					break;
				} else {
					Thread.sleep(1000L);// 1 Sec
				}
			}
			logger.error("Going for connection check..");
			client.resetStandbyMode();
			isServerLive = configUpdater.yeseft.serverConnectionCheck(client);
			if (isServerLive) {
				logger.error("EPOS Server Live");
				logger.error("IPC busy status: " + EVTTransactionManager.BUSY);
				// Idleness is checked again after the connection check, since a transaction may
				// have started while it ran.
				while (true) {
					int daemonStatus = configUpdater.yeseft.getUploadingTxnDaemonStatus();

					if (!EVTTransactionManager.BUSY && daemonStatus != 2) {
						break;
					} else {
						Thread.sleep(1000L);// 1 Sec
					}

				}
				logger.error("Going to Check for available updates.....");
				configUpdater.updateAndReloadConfiguration();
			} else {
				logger.error("EPOS Server seems to be down.");
				int timeInterval = configUpdater.getAPICallTimeInterval();
				// The interval is 0 when it is missing or not a number, and 0 turns retries off
				// until the next daily run.
				if (timeInterval > 0) {
					logger.error("Scheduling a new scheduler for re-attempt");
					ServerAvailabilityCheckScheduler serverAvailabilityCheckScheduler = new ServerAvailabilityCheckScheduler();
					availabilityCheckservice = Executors.newSingleThreadScheduledExecutor();
					logger.error("API CallTime Interval " + timeInterval);
					availabilityCheckservice.scheduleWithFixedDelay(serverAvailabilityCheckScheduler,
							timeInterval, timeInterval, TimeUnit.MINUTES);
				} else {
					logger.error("Valid time Interval is not available");
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			logger.error("Exception during Check for available updates "
					+ FirmwareUpgradeVx7816.getStackTrace(exc));
		}

	}

	class ServerAvailabilityCheckScheduler implements Runnable {

		@Override
		public void run() {
			try {
				boolean isServerLive = false;
				Thread.currentThread().setName("IntervalConnectivityCheckScheduler");
				while (true) {
					// Wait until IPC is idle and no upload transaction is in progress, then claim it
					int daemonStatus = configUpdater.yeseft.getUploadingTxnDaemonStatus();
					// Only the first idle poll takes BUSY, and resetParam gives it back on the
					// success, failure and exception paths alike.
					if (!EVTTransactionManager.BUSY && daemonStatus != 2) {
						EVTTransactionManager.BUSY = true;
						break;
					}
					Thread.sleep(1000L);
				}
				logger.error("Checking for server availability..");
				client.resetStandbyMode();
				isServerLive = configUpdater.yeseft.serverConnectionCheck(client);
				retryCounter++;
				logger.error("isServerLive- " + isServerLive);
				logger.error("Total Count- " + retryCounter);
				if (isServerLive) {
					logger.error("server is available now, so Going to Check for available updates..");
					retryCounter = 0;
					configUpdater.updateAndReloadConfiguration();
					resetParam();
					availabilityCheckservice.shutdown();
				} else {
					resetParam();
					if (retryCounter >= 3) {
						logger.error("Retry Counter limit reached ..!");
						retryCounter = 0;
						availabilityCheckservice.shutdown();
					}
				}

			} catch (Exception exc) {
				exc.printStackTrace();
				logger.error("Exception in ServerAvailabilityCheckScheduler's RUN API "
						+ FirmwareUpgradeVx7816.getStackTrace(exc));
				resetParam();
			}
		}
	}

}
