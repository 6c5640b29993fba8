package pennies.api.impl;

import java.util.Date;

import pennies.api.PenniesConfiguration;
import pennies.api.PenniesPlugin;
import pennies.api.PenniesResult;
import pennies.api.impl.config.PenniesConfigurationImpl;
import pennies.api.impl.transaction.DonationPolicy;
import pennies.api.impl.transaction.PenniesResultImpl;

/**
 * Makes the plugin for a configuration. The plugin applies the configuration's donation policy
 * (taken when the plugin is made) at the current time; before the effective date and time it
 * offers no donation.
 */
public class PenniesPluginFactory {
    private static final PenniesPluginFactory DEFAULT = new PenniesPluginFactory();

    public static PenniesPluginFactory getDefault() {
        return DEFAULT;
    }

    public PenniesPlugin createPenniesPlugin(PenniesConfiguration configuration) {
        final Date effective = configuration.getEffectiveDateTime();
        final DonationPolicy policy = ((PenniesConfigurationImpl)configuration).getDonationPolicy();
        return new PenniesPlugin() {
            public PenniesResult getResult(long amount) {
                Date now = new Date();
                if (effective != null && now.before(effective)) {
                    return new PenniesResultImpl(0, amount);
                }
                return policy.getResult(amount, now);
            }
        };
    }
}
