package yes.yeseft.server;

import org.apache.log4j.Logger;

/**
 * Waits until the manager is no longer busy, then counts idle polls before starting the slide
 * show. count is static, so every handler shares it, and run() resets it.
 */
public class ScreenSaverHandler implements Runnable {
	static int count = 0;
	startStopScreeenSaver sssc;
	ScreenSaverSchedular ss;
	EVTTransactionManager evtManager = null;
	private Logger logger;
	private int idelTime = 0;
	private int intrationCount = 0;

	@Override
	public void run() {
		count = 0;
		/**
		 * idelTime is in milliseconds and the idle loop polls every 200
		 * milliseconds, so intrationCount is the number of polls before the
		 * slide show starts.
		 */
		intrationCount = idelTime / 200;

		while (true) {
			if (!evtManager.BUSY)
				break;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}

		// If BUSY turns true during the countdown, the thread ends without starting the slide
		// show.
		while (!evtManager.BUSY) {
			if (count >= intrationCount) {
				sssc.startSlideShow();
				break;
			} else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				count++;
			}
		}
	}
	ScreenSaverHandler(EVTTransactionManager evtManager, ScreenSaverSchedular ss, startStopScreeenSaver sssc, Logger logger, int idelTime) {
		this.sssc = sssc;
		this.ss = ss;
		this.evtManager = evtManager;
		this.logger = logger;
		this.idelTime = idelTime;
	}
}
