/*
 * Static helpers that write startup settings under a home directory: one records a process id
 * under key PID in properties/ipcprocessid.properties, and the other chooses an architecture
 * argument for JavaFinder.updateConfiguration on properties/wrapper.conf from environment
 * variables.
 */
package yes.yeseft.server;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import yes.yeseft.JavaFinder;

public class StorePIDImpl
{
	public static void storeIPCAsServicePIDIntoFile(String melviroHome, String PID) throws IOException
	{

		FileInputStream fis1 = null;
		FileOutputStream fout = null;

		try
		{
			/* Stores the configuration of the IPCService PID into the Properties file */
			String evtProps = melviroHome + "/properties/ipcprocessid.properties";
			// The properties file must already exist; FileNotFoundException is rethrown to the
			// caller.
			fis1 = new FileInputStream(evtProps);
			Properties prop = new Properties();
			prop.load(fis1);
			// The output stream is opened only after the load, because opening it truncates the
			// file; existing keys are kept and PID is added or replaced.
			fout = new FileOutputStream(evtProps);
			prop.setProperty("PID", PID);
			prop.store(fout, null);
		}
		catch(IOException ex)
		{
			throw ex;
		}
		finally
		{
			try
			{
				fis1.close();
				fout.close();
			}
			catch(Exception e1)
			{

			}
		}
	}

	public static void storeJavaPathIntoWrapperConfFile(String melviroHome)
	{
		try
		{
			/* Retrieve java_home path from the system */

			boolean isOS64 = false;
			// Getting OS architecture (32 bits or 64 bits)
			String arch = System.getenv("PROCESSOR_ARCHITECTURE");
			String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
			// 64-bit if either variable ends in "64", e.g. "AMD64". If PROCESSOR_ARCHITECTURE is
			// unset, the call throws and the empty catch ends the method with no update.
			isOS64 = arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64"));

			if(!isOS64)
				JavaFinder.updateConfiguration("properties/wrapper.conf", "64");
			else
			{
				String os = System.getProperty("os.name");
				if(os != null && os.length() > 0)
				{
					// Takes the first three characters, e.g. "Windows 10" gives "Win"; on a 64-bit
					// system that is not Windows, nothing is updated.
					String nameOS = os.substring(0, 3);
					if(nameOS.equals("Win"))
					{
						System.setProperty("MELVIRO_HOME", melviroHome);
						JavaFinder.updateConfiguration("properties/wrapper.conf", "32");
					}
				}
			}
		}
		catch(Exception e)
		{

		}
	}

}
