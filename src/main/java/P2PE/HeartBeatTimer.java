/*
 * A TimerTask that builds one HeartBeatProcessor and runs a heartbeat pass each time the timer
 * fires.
 */
package P2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.DriverManager;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public class HeartBeatTimer extends TimerTask{
		  HeartBeatProcessor HBProcessor;
		  
		

		  public HeartBeatTimer(TerminalTxnProcessingCommands terminalTxnCommandsiPP350,
				  	DriverManager driverManager,HeartBeatAPIData HBData,Logger logger){
		   HBProcessor= new HeartBeatProcessor(terminalTxnCommandsiPP350,driverManager,HBData,logger);
		}
		 
		@Override
		public void run(){
			try{
				// The catch stops an exception from leaving run(), because that would end the
				// Timer thread and cancel every later heartbeat.
				HBProcessor.processingPEDCmnds();
			}catch(Exception ex){ex.printStackTrace();}		
		}

}
