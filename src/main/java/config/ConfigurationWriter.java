/*
 * Declares how a Configuration is written, either by default or for one numbered instance.
 */
package config;

import yes.yeseft.server.plugins.objects.Configuration;

public interface ConfigurationWriter {
    public void writeConfig(Configuration config);
    public void writeConfig(Configuration config, int instanceID);
}
