package pennies.api.impl.config;

import pennies.api.Band;
import pennies.api.impl.transaction.DonationPolicy;

/** A band starting at its lower limit (minor units) that gives the donation rule for its amounts. */
public abstract class AbstractBand implements Band {
    protected final long lowerLimit;

    protected AbstractBand(long lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public abstract DonationPolicy asPolicy();
}
