package pennies.api.impl.transaction;

import java.util.Date;

import pennies.api.PenniesResult;

/**
 * Applies the policy of the band an amount falls in: the one with the highest lower limit not
 * above the amount. The lower limits are in ascending order, entry n belonging to policies[n]. An
 * amount below every lower limit gets no donation.
 */
public class BandedPolicy implements DonationPolicy {
    private final long[] lowerLimits;
    private final DonationPolicy[] policies;

    public BandedPolicy(long[] lowerLimits, DonationPolicy[] policies) {
        this.lowerLimits = lowerLimits;
        this.policies = policies;
    }

    public PenniesResult getResult(long amount, Date time) {
        for (int i = lowerLimits.length - 1; i >= 0; i--) {
            if (amount >= lowerLimits[i]) {
                return policies[i].getResult(amount, time);
            }
        }
        return new PenniesResultImpl(0, amount);
    }
}
