/*
 * Starts one TransactionManager for each INSTANCE_nn directory found under the configured base
 * directory, building each on its own thread that retries until construction succeeds. tmMap,
 * guarded by tmMapLock, is shared by those initializer threads and a monitor thread. Once a second
 * the monitor publishes every instance's status to EVTInstanceManager, reporting 0 while an
 * instance is still starting. A shutdown hook stops the monitor, waits for it to close every
 * manager, then clears the published status list.
 */
package yes.yeseft.server.hospitality;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTInstanceManager;
import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.objects.Configuration;

public class HospitalityServer
{
	protected HashMap tmMap = new HashMap();

	protected String melviroHome = null;
	
	// Guards every access to tmMap, which is shared by the initializer and monitor threads.
	protected final Object tmMapLock = new Object();
	
	protected CheckStatus checkStatus = null;
	
	protected Thread checkStatusThread = null;
	
	public static void main(String argv[]) throws Exception {
		new HospitalityServer().initialize();
	}

	private void initialize() {
		JVTClassFactory classFactory = new HospitalityClassFactory();

		// Falls back to the working directory when no home is found; this value locates the
		// EVTInstanceManager used by the monitor and the shutdown hook.
		melviroHome = OSInjectionValidation.getYesPayhome();
		
		//if yespayhome not found... use the current directory instead..
		if (melviroHome == null)
		{
			melviroHome = ".";
		}
		
		Configuration config = classFactory.getConfiguration();

		String basePropertiesDir = config.getBaseDirectory("");

		DecimalFormat df = new DecimalFormat("00");
		// Checks instances 1 to 98, formatted with two digits, so instance 5 looks for
		// INSTANCE_05.
		for (int instance = 1; instance < 99; instance++) {
			File configDir = new File(basePropertiesDir + "/INSTANCE_" + df.format(instance));

			// create transaction manager...
			// if its instance directory exists
			if (configDir.exists() && configDir.isDirectory())
			{
				System.out.println("Creating transaction manager instance:" + instance);
				TransactionManagerInitializer starter = new TransactionManagerInitializer();
				starter.setInstance(instance);
				// The null placeholder registers the instance before its manager exists, so the
				// monitor reports status 0 for it until the initializer replaces it.
				synchronized (tmMapLock) { tmMap.put(new Integer(instance), null); }
				Thread t = new Thread(starter);
				t.start();
				try
				{
					// Starting instances 1 s apart staggers their initialization.
					Thread.sleep(1000);
				}
				catch(InterruptedException ex)
				{
				
				}
			}
		}

		keepMonitoring();

		//	Add shutdown handler to handle shutdowns in a nicer manner.
		Thread shutThread = new Thread(new ShutdownHandler());
		// The hook is registered after keepMonitoring, so checkStatus and checkStatusThread are
		// already set when it runs.
		Runtime.getRuntime().addShutdownHook(shutThread);
	}

	protected void keepMonitoring()
	{
		checkStatus = new CheckStatus();
		checkStatusThread = new Thread(checkStatus);
		checkStatusThread.start();
		
	}
	
	public class CheckStatus implements Runnable
	{
		public volatile boolean keepRunning = true;
		
		public void run()
		{
			EVTInstanceManager instanceManager = EVTInstanceManager.getInstance(melviroHome);
			
			while (keepRunning )
			{
				try
				{
					Object[] instances;
					// Keys are copied under the lock and then sorted, Integers ordering
					// numerically, so statuses are pushed in instance order without holding the
					// lock during the loop.
					synchronized (tmMapLock) { instances = tmMap.keySet().toArray(); }
					java.util.Arrays.sort(instances);
					for (int i=0; i < instances.length; i++ )
					{
						Integer instanceId = (Integer)instances[i];
						TransactionManager tm;
						synchronized (tmMapLock) { tm = (TransactionManager)tmMap.get(instanceId); }
						if (tm != null)
						{
							instanceManager.setStatusForInstance(instanceId, tm.getStatus());
						}
						else
						{
							instanceManager.setStatusForInstance(instanceId, 0);
						}
					}
				}
				catch  (Exception ex)
				{
					// A failed pass waits an extra second on top of the regular pause below.
					ex.printStackTrace();
					try
					{
						Thread.sleep(1000);
					}catch(Exception ex2)
					{
						//ignore this
					}
				}
				try
				{
					Thread.sleep(1000);
				}catch(Exception ex)
				{
					//ignore this
				}
			}
			// stopped: close the transaction managers
			try
			{
				// Reached once keepRunning turns false; entries still holding the null placeholder
				// have no manager to close.
				Object[] instances;
				synchronized (tmMapLock) { instances = tmMap.keySet().toArray(); }
				java.util.Arrays.sort(instances);
				
				for (int i=0; i < instances.length; i++ )
				{
					Integer instanceId = (Integer)instances[i];
					TransactionManager tm;
					synchronized (tmMapLock) { tm = (TransactionManager)tmMap.get(instanceId); }
					if (tm != null)
					{
						tm.close();
					}

				}
			}
			catch  (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		public void setKeepRunning(boolean keepRunning)
		{
			this.keepRunning = keepRunning;
		}
	}

	//	***************************************************
	//	FOR SHUTDOWN HANDLING
	//	***************************************************
	public class ShutdownHandler implements Runnable
	{
		
		public void run()
		{
			System.out.println ("Inside Shutdown Handler");
			try
			{
				// Joining waits for the monitor to close all managers, so the status list is
				// cleared only after its last status update.
				checkStatus.keepRunning = false;
				checkStatusThread.join();
				EVTInstanceManager instanceManager = EVTInstanceManager.getInstance(melviroHome);
				instanceManager.clearEVTInstanceStatusList();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * A separate thread to initialize one transaction manager instance,
	 * retrying until it succeeds
	 */
	
	class TransactionManagerInitializer implements Runnable
	{
		int instance;
		/**
		 * instance must be set before the thread starts; each failed construction is logged and
		 * retried after 3 s with no limit on attempts.
		 */
		public void run() {
			boolean done = false;
			int trycount = 0;
			JVTClassFactory hospitalityClassFactory = new HospitalityClassFactory(instance);
			while (!done)
			{
				try
				{
					System.out.println("Try " + (trycount++) + " to start instance " + instance);
					TransactionManager txnManager = 
						new TransactionManager(hospitalityClassFactory);
					done = true;
					// The manager enters the map only after construction succeeds, replacing the
					// null placeholder so the monitor begins reporting its real status.
					synchronized (tmMapLock) { tmMap.put(new Integer(instance), txnManager); }
					System.out.println("Starting transaction manager instance " + instance + " for Merchant: " + txnManager.getYeseftContext().getYeseft().getMerchantID() + " Terminal: " + txnManager.getYeseftContext().getYeseft().getTerminalID());
					Thread.sleep(3000);
				}
				catch (Exception ex)
				{
					System.out.println("Unable to create instance " + instance + ". Reason " + ex);
					ex.printStackTrace();
					try
					{
						Thread.sleep(3000);
					}catch(Exception ex2)
					{
						//ignore this
					}
				}
			}
		}
		public int getInstance() {
			return instance;
		}
		public void setInstance(int instance) {
			this.instance = instance;
		}
		
	}
	
}
