package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.plugins.objects.Configuration;

/**
 * Reads the configuration of the default entry or of one instance.
 */
public interface ConfigurationReader {
    public Configuration readConfig();
    public Configuration readConfig(int instance);
}
