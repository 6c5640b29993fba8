/*
 * Starts and stops the PIN pad's slide-show screen saver by sending a one-byte screen-saver
 * command over the terminal's serial link. Static flags record whether a show was started and
 * whether a start is in progress, so stopSlideShow sends its command only after a start succeeded.
 */
package yes.yeseft.server;

import org.apache.log4j.Logger;

public class startStopScreeenSaver
{
	EVTTransactionManager evtManager;
	public static boolean start = false; 
	public static boolean IN_MIDDILE_OF_START_SLIDE_SHOW = false;
	private  Logger logger;
	
	startStopScreeenSaver(EVTTransactionManager evtManager,Logger logger)
	{
		this.evtManager = evtManager;
		this.logger = logger;
	}
	
	public void startSlideShow(){

		try{
			logger.error("Inside startSlideShow");
			byte ScreenP12[] = {0x10};

			// A start is tried only while no transaction is marked busy, and every exit path
			// clears the in-progress flag.
			if(!EVTTransactionManager.BUSY){
				IN_MIDDILE_OF_START_SLIDE_SHOW = true;
				String response = this.evtManager.checkPINPadConnection();
				logger.error("Check Pinped Command Response in Slide Show : "+response);
				// A null response or the counter-reached reply skips the command and leaves start
				// false.
				if(response != null && !response.equals("CHECK_COUNTER_REACHED")){
					this.evtManager.checkComportPort = false;
					Thread.sleep(50);
					evtManager.terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);	
					evtManager.terminalTxnCommandsiPP350.screenSaver(ScreenP12,"Start SlideShow");
					Thread.sleep(50);
					IN_MIDDILE_OF_START_SLIDE_SHOW = false;
					start = true;
				}
				else{
					IN_MIDDILE_OF_START_SLIDE_SHOW = false;
				}
			}
			else{
				IN_MIDDILE_OF_START_SLIDE_SHOW = false;
			}

		}catch(Exception ex){
			logger.error("in startSlideShow exception");
			this.evtManager.hideEVTWindow();
			IN_MIDDILE_OF_START_SLIDE_SHOW = false;
			this.evtManager.checkComportPort = false;
			ex.printStackTrace();
		}

	}
	
	public void stopSlideShow(){

		try{
			logger.error("Inside stopSlideShow");
			// Without a recorded start, no stop command is sent.
			if(start){
				logger.error("Stopping slide show using command..");
				byte ScreenP2[] = {0x11};
				evtManager.terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
				evtManager.terminalTxnCommandsiPP350.screenSaver(ScreenP2,"Stop SlideShow");
				start = false;
				IN_MIDDILE_OF_START_SLIDE_SHOW = false;

			}


		}catch(Exception ex){
			IN_MIDDILE_OF_START_SLIDE_SHOW = false;
			ex.printStackTrace();
		}
		
	} 	

}
