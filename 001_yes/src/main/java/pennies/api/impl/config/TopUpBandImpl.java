package pennies.api.impl.config;

import java.util.Date;

import pennies.api.PenniesResult;
import pennies.api.impl.transaction.DonationPolicy;
import pennies.api.impl.transaction.PenniesResultImpl;

/** Adds a fixed top-up amount to the payment as the donation. */
public class TopUpBandImpl extends AbstractBand {
    private final long topUpAmount;

    public TopUpBandImpl(long lowerLimit, long topUpAmount) {
        super(lowerLimit);
        this.topUpAmount = topUpAmount;
    }

    public DonationPolicy asPolicy() {
        return new DonationPolicy() {
            public PenniesResult getResult(long amount, Date time) {
                return new PenniesResultImpl(topUpAmount, amount + topUpAmount);
            }
        };
    }
}
