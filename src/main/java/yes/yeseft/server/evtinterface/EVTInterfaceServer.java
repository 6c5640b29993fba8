/*
 * Wires up and starts the service. One StorageHandler is shared by the point-of-sale channel,
 * chosen from configuration as file or socket, and by the EVT request handler. Each of the two
 * runs on its own thread. A daemon timer then purges stale transactions once a minute. Everything
 * happens in the constructor; main only constructs.
 */
package yes.yeseft.server.evtinterface;

import java.util.Timer;
import java.util.TimerTask;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;

public class EVTInterfaceServer {
	
	private CommInterface eposInterface;
	private Timer timer;
	private StorageHandler storageHandler;
	private Configuration config;
	
	
	public EVTInterfaceServer()
	{
		initialize();
	}

	public static void main(String argv[]) {
		new EVTInterfaceServer();
	}

	private void initialize() {
		
		storageHandler = new StorageHandler();
		ConfigurationReader configReader = ConfigReaderFactory.getInstance();
		config = configReader.readConfig();
		
		// 1 = file interface, 0 = socket interface
		int interfaceType = config.getInterfacingMethod(1);
		System.out.println("Interfacing method is: " + interfaceType);
		
		if(interfaceType == 1)
		{
			System.out.println("Initializing file interface for EPOS");
			String melviroHome = OSInjectionValidation.getYesPayhome();
			
			// With no home directory set, the current directory is used as the base for the input
			// and output directories.
			if(melviroHome == null)
				melviroHome = ".";
			
			String inputDir = config.getInputDir(melviroHome);
			String outputDir = config.getOutputDir(melviroHome);
			
			System.out.println("Input dir: " + inputDir + ", Output dir: " + outputDir);
			eposInterface = new FileInterface(storageHandler, inputDir, outputDir);
		}
		else if(interfaceType == 0)
		{
			
			System.out.println("Initializing socket interface for EPOS");
			int port = config.getRequestPort(10000);
			System.out.println("Request port: " + port);
			eposInterface = new SocketInterface(storageHandler, port);
		}
		
		EVTRequestHandler evtHandler = new EVTRequestHandler(config.getEVTPort(9999), eposInterface);

		new Thread(eposInterface).start();
		new Thread(evtHandler).start();

		// A daemon timer does not keep the JVM alive; the two worker threads started above are
		// what keep the process running.
		timer = new Timer(true);
		int timeout = config.getDeleteTransAfterMin(60);
		
		System.out.println("Deletion timeout : " + timeout + " min");
		// First run right away (delay 0), then every 1*60*1000 = 60000 ms, that is once a minute;
		// timeout is in minutes.
		timer.schedule(new DeletionTask(timeout), 0, 1*60*1000);

	}
	
	
	/**
	 * Uses the enclosing server's storageHandler, so it purges the same records that both channels
	 * work on.
	 */
	class DeletionTask extends TimerTask
	{
		int timeout;
		
		public DeletionTask(int timeout) {
			this.timeout = timeout;
		}
		
		@Override
		public void run() {
			storageHandler.deleteStaleTransaction(timeout);
		}
		
	}
	
}
