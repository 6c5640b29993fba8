package pennies.api.impl.config;

import java.util.Date;

import pennies.api.PenniesResult;
import pennies.api.impl.transaction.DonationPolicy;
import pennies.api.impl.transaction.PenniesResultImpl;

/**
 * Rounds the payment up to the next multiple of the round-up limit, the difference being the
 * donation: with a limit of 100, 1234 pays 1300 and donates 66. An amount already a multiple
 * donates nothing.
 */
public class RoundUpBandImpl extends AbstractBand {
    private final long roundUpLimit;

    public RoundUpBandImpl(long lowerLimit, long roundUpLimit) {
        super(lowerLimit);
        this.roundUpLimit = roundUpLimit;
    }

    public DonationPolicy asPolicy() {
        return new DonationPolicy() {
            public PenniesResult getResult(long amount, Date time) {
                long rest = amount % roundUpLimit;
                long donation = rest == 0 ? 0 : roundUpLimit - rest;
                return new PenniesResultImpl(donation, amount + donation);
            }
        };
    }
}
