package pennies.api.impl.config;

import pennies.api.impl.transaction.DonationPolicy;

/** A band that rounds the payment up to a multiple of its round-up limit. */
public class RoundUpBandImpl extends AbstractBand {
    private final long roundUpLimit;

    public RoundUpBandImpl(long lowerLimit, long roundUpLimit) {
        super(lowerLimit);
        this.roundUpLimit = roundUpLimit;
    }

    public DonationPolicy asPolicy() {
        return new DonationPolicy() {
        };
    }
}
