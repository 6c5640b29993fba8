/*
 * Reminds the user that the PIN pad is not connected. Once scheduled, it checks the public
 * isMiuraConnected flag every five seconds and posts a connection instruction to the view until
 * the timer is cancelled.
 */
package yes.yeseft.server;

import java.util.Timer;
import java.util.TimerTask;

public class MiuraTimerTask extends TimerTask {
	
	Timer time;
	EVTTransactionManager evtManager;
	public boolean isMiuraConnected;
	
	public MiuraTimerTask(EVTTransactionManager evtManager)
	{
		this.evtManager=evtManager;
	}
	public void enableMiuraMessageTimer() {
		try {
			time = new Timer();
			System.out.println("Start Schedular");
			// First check runs after five seconds, then every five seconds. A TimerTask can be
			// scheduled only once.
			time.schedule(this, 5000, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Exceptions are swallowed, since one escaping run would end the Timer thread and stop
		// later checks.
		try {
			if(!isMiuraConnected && (evtManager.transactionProgressData.HostedEVT || !evtManager.transactionProgressData.evtScreenEnable )) {
			evtManager.view.setInstruction(
						   "PED_Connectivity_Msg_1 \n PED_Connectivity_Msg_2 \n Attempting_connection");
			}
		} catch (Exception e) {
		}
	}
	
	public void cancelTimerTask() {
		if(time!=null) {
	    time.cancel();
	    System.out.println("Timer Cancel Successfully");
		}
	}
}
