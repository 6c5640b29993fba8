/*
 * Blocks the calling thread while a BarcodeTimerHelper task repeatedly queries the transaction
 * status on a java.util.Timer, then returns the decision that task stores. The static monitor is
 * the handoff point: each start method replaces it with a fresh instance and waits on it, and the
 * helper sets its authCode and notifies it from the timer thread. The three overloads differ only
 * in which helper constructor builds the task.
 */
package yes.yeseft.transaction.utils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import sts.businesslogic.STSEMVAPACSDataAccess1;
import sts.businesslogic.STSTerminal;

import yes.api.parameters.request.CancelEPOSTransactionRequest;

/**
 * BarcodeTimer class use to query the tranaction till the specified time limit. 
 */
public class BarcodeTimer {
 
	/**
	 * Shared with BarcodeTimerHelper, which writes the result into whichever instance is current
	 * when it notifies.
	 */
	protected static BarcodeTimer monitor;
	
	private int authCode;

	public int getAuthCode() {
		return authCode;
	}

	public void setAuthCode(int authCode) {
		this.authCode = authCode;
	}

	/**
	 * This fucntion repeats the query request until a response is received or the specified time limit is exceeded
	 * 
	 * @param accessor
	 * @param authRequest
	 * @param terminal
	 * @param timePeriodForAnAttempt
	 * @param totalWaitTimeForQuery
	 * @return int  the authorisation decision of the last query, 0 for error
	 * @throws InterruptedException
	 */
	public int startBarCodeTimer(STSEMVAPACSDataAccess1 accessor, String authRequest,
			STSTerminal terminal, float timePeriodForAnAttempt,
			float totalWaitTimeForQuery) throws InterruptedException {

		terminal.logging.log(this, 0, 1, "Timer started.");

		monitor = new BarcodeTimer();

		// The retry count is the wait budget divided by the period, rounded: 30000 and 3000 give
		// 10 queries, and 10000 and 3000 give round(3.33) = 3.
		int numberOfRetries = Math.round(totalWaitTimeForQuery / timePeriodForAnAttempt);

		// Timer periods are in milliseconds, so the float is truncated to whole milliseconds. A
		// period below one millisecond becomes 0, which scheduleAtFixedRate rejects with
		// IllegalArgumentException.
		long timePeriodForAnAttemptValue = (long) timePeriodForAnAttempt;

		Timer timer = new Timer();

		//Calling the helper class to make the query request
		TimerTask task = new BarcodeTimerHelper(accessor, authRequest, terminal, numberOfRetries);

		Date date = new Date();

		// The first query runs at once because the start date is now.
		timer.scheduleAtFixedRate(task, date, timePeriodForAnAttemptValue);
		
		terminal.logging.log(this, 0, 1, "Timer running");
		
		synchronized (monitor) {
			try {
				// wait releases the monitor lock so the helper's synchronized block can enter and
				// notify. The finally cancels and purges the timer whether the wait ends normally
				// or by interruption, so no further queries run.
				monitor.wait();
			} finally {
				timer.cancel();
				timer.purge();
			}
			return monitor.getAuthCode();
		}

	}
	public int startBarCodeTimer(CancelEPOSTransactionRequest cancelRequest, STSTerminal terminal,
			float timePeriodForAnAttempt, float totalWaitTimeForQuery) throws InterruptedException {

		terminal.logging.log(this, 0, 1, "Timer started.");

		monitor = new BarcodeTimer();

		int numberOfRetries = Math.round(totalWaitTimeForQuery / timePeriodForAnAttempt);

		long timePeriodForAnAttemptValue = (long) timePeriodForAnAttempt;

		Timer timer = new Timer();

		TimerTask task = new BarcodeTimerHelper(cancelRequest, terminal, numberOfRetries);

		Date date = new Date();

		timer.scheduleAtFixedRate(task, date, timePeriodForAnAttemptValue);

		terminal.logging.log(this, 0, 1, "Timer running");

		synchronized (monitor) {
			try {
				monitor.wait();
			} finally {
				timer.cancel();
				timer.purge();
			}
			return monitor.getAuthCode();
		}

	}
	public int startBarCodeTimer(CancelEPOSTransactionRequest cancelRequest, String authRequest, STSTerminal terminal,
			float timePeriodForAnAttempt, float totalWaitTimeForQuery) throws InterruptedException {

		terminal.logging.log(this, 0, 1, "Timer started.");

		monitor = new BarcodeTimer();

		int numberOfRetries = Math.round(totalWaitTimeForQuery / timePeriodForAnAttempt);

		long timePeriodForAnAttemptValue = (long) timePeriodForAnAttempt;

		Timer timer = new Timer();

		TimerTask task = new BarcodeTimerHelper(cancelRequest, authRequest, terminal, numberOfRetries);

		Date date = new Date();

		timer.scheduleAtFixedRate(task, date, timePeriodForAnAttemptValue);

		terminal.logging.log(this, 0, 1, "Timer running");

		synchronized (monitor) {
			try {
				monitor.wait();
			} finally {
				timer.cancel();
				timer.purge();
			}
			return monitor.getAuthCode();
		}

	}
}
