package yes.yeseft.server;

import java.util.concurrent.ScheduledExecutorService;

import org.apache.log4j.Logger;

public class ScreenSaverSchedular {
	EVTTransactionManager evtManager;
	ScheduledExecutorService time;
	int slideShowidleTime = 0;
	startStopScreeenSaver sssc;
	ScreenSaverHandler ssh;
	private Logger logger;
	private int idelTime = 0;

	public ScreenSaverSchedular(EVTTransactionManager evtManager, startStopScreeenSaver sssc, Logger logger, int idelTime) {
		time = null;
		this.evtManager = evtManager;
		this.sssc = sssc;
		this.logger = logger;
		this.idelTime = idelTime;

		// The incoming idle time is in seconds, clamped to at least 10 and then converted to
		// milliseconds: 5 becomes 10000 and 30 becomes 30000. The idelTime field keeps the
		// unclamped value, and only the handler gets the converted one.
		if (idelTime < 10) {
			idelTime = 10;
		}

		idelTime = idelTime * 1000;
		ssh = new ScreenSaverHandler(evtManager, this, sssc, logger, idelTime);
	}

	/*
	 * Starts the thread that waits for the idle time and then starts the
	 * slide show
	 */
	public void enableScreenSaverSchedular(String idleTime) {
		try {
			Thread t1 = new Thread(ssh);
			t1.setName("ScreenSaverThread_" + t1.getId());
			t1.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disableScreenSaverSchedular() {
		try {
			sssc.stopSlideShow();
			/*
			 * if START_SLIDE_SHOW_SLIDES executing in middiel then we have
			 * wait 500ms to stopSlideShow()
			 */
			if (startStopScreeenSaver.IN_MIDDILE_OF_START_SLIDE_SHOW || startStopScreeenSaver.start) {
				Thread.sleep(500);
				sssc.stopSlideShow();
			}

		} catch (Exception e) {
			e.printStackTrace();
			sssc.stopSlideShow();

			/*
			 * if START_SLIDE_SHOW_SLIDES executing in middiel then we have
			 * wait 500ms to stopSlideShow()
			 */
			if (startStopScreeenSaver.IN_MIDDILE_OF_START_SLIDE_SHOW || startStopScreeenSaver.start) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				sssc.stopSlideShow();

			}
		}
	}

}
