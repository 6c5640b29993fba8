package yes.yeseft.server.plugins.impl;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;
import config.InstanceConfiguration;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;

/**
 * Generates the receipt number of YES*EFT receipts using the YESEFT confiaration XML
 * file.
 * 
 * Generating the receipt number using the YESEFT configuration value. we get the value 
 * for the recipet number from the configuration value, increment the configuration value
 * and store it in the configuration XML file. 
 */
public class XMLReceiptNumberGenerator implements ReceiptNumberGenerator {
	/**
	 * Matches ConfigConstants.DEFAULT_INSTANCE_ID (0), so lookup selects the default instance entry.
	 */
	private static final int INSTANCE_DEFAULT = 0;
	protected int instance;
	protected XMLConfigurationReader confReader;
	protected XMLConfigurationWriter confWriter;
	protected Configuration config;
	protected InstanceConfigurationList instanceConfList;
	protected InstanceConfiguration instanceConf;
	
	/**
	 * Never read here; the number comes from the XML entry.
	 */
	protected long receiptNumber = 1;
	
	public XMLReceiptNumberGenerator() {
		super();
		
		this.instance = INSTANCE_DEFAULT;
		instanceConf = getInstanceConfig(instance);
		System.out.println("Using XML Receipt Generator ");
		
	}

	public XMLReceiptNumberGenerator(int instance) {
		super();
		this.instance = instance;
		instanceConf = getInstanceConfig(this.instance);
		System.out.println("Using XML Receipt Generator ");
		
	}
	
	/* (non-Javadoc)
	 * @see yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator#getNextReceiptNumber()
	 */
	@Override
	public long getNextReceiptNumber(){
		// If reading fails, value stays 0. The call then returns 0 and stores 1.
		long value = 0;
		try
		{
			value = instanceConf.getNextReceiptNumber();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Stored 41 returns 41 and writes 42. The sum is narrowed to int before it is stored.
		instanceConf.setNextReceiptNumber((int)(value + 1));
		
		// setConfiguration must have been called first. The entry is handed to Configuration
		// because writeConfig rebuilds the stored entry from Configuration's getters, not from
		// instanceConf.
		config.setInstanceConfig(instanceConf);
		confWriter.writeConfig(config,instance);
		System.out.println("Receipt Number from xml : "+value);
		System.out.println("Increamented Receipt Number  : "+instanceConf.getNextReceiptNumber());
		System.out.println("Instance   : "+instanceConf.getInstanceId());
		return value;
	}
	
	private InstanceConfiguration getInstanceConfig(int instance)
	{
		String path = OSInjectionValidation.getYesPayhome();
		System.out.println("Path: "+path);
		if(path == null || path.equals(""))
			path = ".";
		// Reader and writer each load the file separately; lookup uses the reader's copy.
		confReader = new XMLConfigurationReader(path+"/conf/YESEFTConfiguration.xml");
		confWriter = new XMLConfigurationWriter(path+"/conf/YESEFTConfiguration.xml");
		instanceConfList = confReader.config.getInstanceConfigurationList();
		// stops at the matching instance; otherwise the last entry is kept
		for (int i = 0; i < instanceConfList.getInstanceConfigurationCount(); i++) {
			instanceConf = instanceConfList.getInstanceConfiguration(i);
			if(instanceConf.getInstanceId() == instance)
				break;
	    }
		return instanceConf;
	}

	/** (non-Javadoc)
	 * @see yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator#setConfiguration(yes.yeseft.server.plugins.objects.Configuration)
	 */
	@Override
	public void setConfiguration(Configuration config) {
		this.config = config;
	}
	
}
