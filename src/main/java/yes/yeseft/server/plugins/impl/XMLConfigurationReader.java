package yes.yeseft.server.plugins.impl;

import java.io.FileReader;

import config.InstanceConfiguration;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;

/**
 * Reads the configuration from the YESEFT configuration XML file: the default entry (id 0) holds
 * the shared settings, the instance's own entry the rest.
 *
 * @see XMLConfigurationWriter
 */
public class XMLConfigurationReader implements ConfigurationReader {

	protected String configFile;
	YESEFTConfiguration config;

	public XMLConfigurationReader(String configFile) {
		this.configFile = configFile;
		try {
			FileReader reader = new FileReader(configFile);
			try {
				config = YESEFTConfiguration.unmarshal(reader);
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
			System.err.println("Error in reading XML configuration file " + configFile);
			ex.printStackTrace();
		}
	}

	/**
	 * @see ConfigurationReader#readConfig()
	 */
	public Configuration readConfig() {
		return readConfig(ConfigConstants.DEFAULT_INSTANCE_ID);
	}

	/**
	 * @see ConfigurationReader#readConfig(int)
	 */
	public Configuration readConfig(int instance) {
		InstanceConfiguration instanceConfig = null;
		InstanceConfiguration defaultConfig = null;
		InstanceConfigurationList list = config.getInstanceConfigurationList();
		for (int i = 0; i < list.getInstanceConfigurationCount(); i++) {
			if (list.getInstanceConfiguration(i).getInstanceId() == instance)
				instanceConfig = list.getInstanceConfiguration(i);
			if (list.getInstanceConfiguration(i).getInstanceId() == ConfigConstants.DEFAULT_INSTANCE_ID)
				defaultConfig = list.getInstanceConfiguration(i);
		}
		if (defaultConfig == null)
			defaultConfig = new InstanceConfiguration();
		if (instanceConfig == null)
			instanceConfig = defaultConfig;
		// The instance's timeouts are the ones kept, so its entry is set last.
		Configuration configuration = new Configuration();
		configuration.setDefaultInstanceConfig(defaultConfig);
		configuration.setInstanceConfig(instanceConfig);
		return configuration;
	}
}
