/*
 * Builds the hospitality plugin's collaborators for one configuration instance. Instance 0 selects
 * the default configuration, and any other value selects that instance's configuration, stamped
 * with its id. The dispatcher and the receipt number generator both read configuration through
 * getConfiguration, so the instance fixed at construction decides their environment and base
 * directory. The view and the receipt handler are created new on each call, whatever the instance.
 */
package yes.yeseft.server.hospitality;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

public class HospitalityClassFactory implements JVTClassFactory {
	private static final int INSTANCE_DEFAULT = 0;
	/**
	 * Fixed at construction; 0 means the default configuration and anything else names a numbered
	 * configuration instance.
	 */
	private int instance;

	public HospitalityClassFactory(){
		this.instance = INSTANCE_DEFAULT;
	}
	public HospitalityClassFactory(int instance){
		this.instance = instance;
	}
	
	public Configuration getConfiguration() {
		if(instance == INSTANCE_DEFAULT){
			System.out.println("Returning default conf");			
			return ConfigReaderFactory.getInstance().readConfig();
		}
		else{
			System.out.println("Returning conf for instance:" + instance);
			Configuration conf = ConfigReaderFactory.getInstance().readConfig(instance);
			DecimalFormat df = new DecimalFormat("00");
			// Only the per-instance configuration gets its id set here; the default path returns
			// the configuration as read.
			conf.setInstanceId(instance);
			return conf;
		}
	}

	public RequestDispatcher getRequestDispatcher() {
		// A second factory with the same instance reads the same configuration that
		// this.getConfiguration() would.
		JVTClassFactory classFactory = new HospitalityClassFactory(instance);
		Configuration config = classFactory.getConfiguration();
		int enviroment = config.getEnvironment(ConfigConstants.DEFAULT_ENVIRONMENT);
		// environment 6 runs against a terminal
		if(enviroment == ConfigConstants.STANDALONE_ENVIRONMENT)
			return new TerminalRequestDispatcher(instance);
		else
			return new HospitalityRequestDispatcher();	
	}

	public JVTView getView() {
		return new HospitalityView();
	}
	
	public ReceiptNumberGenerator getReceiptNumberGenerator(){
		HospitalityReceiptNumberGenerator receiptNumberGenerator;
		if(instance == INSTANCE_DEFAULT)
			receiptNumberGenerator = new HospitalityReceiptNumberGenerator();
		else
			receiptNumberGenerator = new HospitalityReceiptNumberGenerator(instance);
		
		// The configuration is read again on every call to take the base directory, with "/"
		// passed to getBaseDirectory.
		receiptNumberGenerator.setBaseDirectory(getConfiguration().getBaseDirectory("/"));
		return receiptNumberGenerator;		
	}
	
	public ReceiptHandler getReceiptHandler(){
		return new HospitalityReceiptPrinter();
	}

}
