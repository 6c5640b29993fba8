/*
 * Builds a Configuration whose default part comes from the base registry key and whose instance
 * part comes from a numbered subkey, or from the default part for the default instance id. readKey
 * fills each part by reflection, matching each public one-argument setter of InstanceConfiguration
 * to a registry value named as the setter without its set prefix.
 */
package yes.yeseft.server.plugins.impl;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

import ca.beq.util.win32.registry.RegistryKey;
import config.InstanceConfiguration;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * Reads the configuration from the Windows registry: the default entry's values lie at
 * REGISTRY_KEY, an instance's at REGISTRY_KEY\INSTANCE_nn, one value per setting, named as the
 * setting (BaseDirectory, Environment, ...).
 */
public class RegistryConfigurationReader implements ConfigurationReader {
	public static final String REGISTRY_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\YESEFT";

	public Configuration readConfig() {
		return readConfig(ConfigConstants.DEFAULT_INSTANCE_ID);
	}

	public Configuration readConfig(int instance) {
		Configuration configuration = new Configuration();
		configuration.setDefaultInstanceConfig(readKey(new RegistryKey(REGISTRY_KEY)));
		// Instance 7 reads subkey INSTANCE_07 and instance 123 reads INSTANCE_123, as the 00
		// pattern only pads to at least two digits.
		if (instance != ConfigConstants.DEFAULT_INSTANCE_ID)
			configuration.setInstanceConfig(readKey(new RegistryKey(REGISTRY_KEY + "\\INSTANCE_" + new DecimalFormat("00").format(instance))));
		else
			configuration.setInstanceConfig(configuration.getDefaultInstanceConfig());
		return configuration;
	}

	/* each setting whose value the key holds, by its setter */
	private InstanceConfiguration readKey(RegistryKey key) {
		InstanceConfiguration instanceConfig = new InstanceConfiguration();
		for (Method setter : InstanceConfiguration.class.getMethods()) {
			if (!setter.getName().startsWith("set") || setter.getParameterTypes().length != 1)
				continue;
			// A setter named setPort looks up the value Port; a missing value leaves that field at
			// its InstanceConfiguration default.
			String value = key.getValue(setter.getName().substring(3));
			if (value == null)
				continue;
			Class<?> type = setter.getParameterTypes()[0];
			// Parameter types other than String, int, long and boolean are skipped; a boolean is
			// true for true in any case or for 1; a value that fails to parse is printed and only
			// that setting is left unset.
			try {
				if (type == String.class)
					setter.invoke(instanceConfig, value);
				else if (type == int.class)
					setter.invoke(instanceConfig, Integer.parseInt(value.trim()));
				else if (type == long.class)
					setter.invoke(instanceConfig, Long.parseLong(value.trim()));
				else if (type == boolean.class)
					setter.invoke(instanceConfig, Boolean.valueOf(value.trim()).booleanValue() || value.trim().equals("1"));
			} catch (Exception e) {
				System.err.println("Registry value " + setter.getName().substring(3) + ": " + e);
			}
		}
		return instanceConfig;
	}
}
