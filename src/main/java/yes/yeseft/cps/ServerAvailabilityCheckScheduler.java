/*
 * Runs as a background task that waits until the transaction manager is idle and the connector's
 * online check flag is set. It then performs one primary connection check through the EPOS client
 * and ends. Exceptions and errors are printed and logged, and they end the task too.
 */
package yes.yeseft.cps;

import sts.businesslogic.STSTerminal;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.yeseft.server.EVTTransactionManager;

/**
 * This class is responsible for call scheduler to check server availability
 */
public class ServerAvailabilityCheckScheduler implements Runnable {
	private STSTerminal terminal;
	EPOSTransactionClient authClient;
	YESEPOSServerConnectorForElavon yesposconnector;

	public ServerAvailabilityCheckScheduler(EPOSTransactionClient authClient,
			YESEPOSServerConnectorForElavon yesposconnector,
			STSTerminal terminal) {

		this.terminal = terminal;
		this.authClient = authClient;
		this.yesposconnector = yesposconnector;
	}

	@Override
	public void run() {

		try {
			// Loops until a check has run; the 500 ms sleep applies only while BUSY is set, so an
			// idle terminal with the flag off re-checks without pausing.
			while (true) {
				if (!EVTTransactionManager.BUSY) {
					if (YESEPOSServerConnectorForElavon.checkOnlineAvailability) {
						// The thread is renamed only when a check actually runs.
						Thread.currentThread().setName(
								"ServerAvailabilityCheckThread");
						terminal.logging.log(this,0,1,
								"Inside ServerAvailabilityCheckScheduler, Checking For Emboss Connectivity..");
						
						yesposconnector.checkPrimaryConnection(authClient);
						terminal.logging.log(this,0,1,
								"Inside ServerAvailabilityCheckScheduler's run API completed");
						
						// Returning ends the task after a single check.
						return;
					}
				} else {
					Thread.sleep(500);
				}
			}
		} catch (Exception serverAvailabilityCheckSchedulerException) {
			
			serverAvailabilityCheckSchedulerException.printStackTrace();
			terminal.logging.log(this,0,1,
					"Exception in ServerAvailabilityCheckScheduler's run API "
							+ serverAvailabilityCheckSchedulerException);
			
		} catch (Throwable tw) {
			
			tw.printStackTrace();
			terminal.logging.log(this,0,1,
					"Error in ServerAvailabilityCheckScheduler's run API "
							+ tw);
		}

	}
}
