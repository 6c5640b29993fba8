/*
 * Gives out one shared factory through getDefault, and createPenniesPlugin returns a new plugin
 * object on every call.
 */
package pennies.api.impl;

import pennies.api.PenniesConfiguration;
import pennies.api.PenniesPlugin;

/** Makes the plugin for a configuration. */
public class PenniesPluginFactory {
    private static final PenniesPluginFactory DEFAULT = new PenniesPluginFactory();

    public static PenniesPluginFactory getDefault() {
        return DEFAULT;
    }

    public PenniesPlugin createPenniesPlugin(PenniesConfiguration configuration) {
        return new PenniesPlugin() {
        };
    }
}
