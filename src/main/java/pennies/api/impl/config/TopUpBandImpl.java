package pennies.api.impl.config;

import pennies.api.impl.transaction.DonationPolicy;

/** A band that adds a fixed top-up amount to the payment. */
public class TopUpBandImpl extends AbstractBand {
    private final long topUpAmount;

    public TopUpBandImpl(long lowerLimit, long topUpAmount) {
        super(lowerLimit);
        this.topUpAmount = topUpAmount;
    }

    public DonationPolicy asPolicy() {
        return new DonationPolicy() {
        };
    }
}
