package pennies.api.impl.transaction;

/** The bands' policies by lower limit, in ascending order: entry n belongs to policies[n]. */
public class BandedPolicy implements DonationPolicy {
    private final long[] lowerLimits;
    private final DonationPolicy[] policies;

    public BandedPolicy(long[] lowerLimits, DonationPolicy[] policies) {
        this.lowerLimits = lowerLimits;
        this.policies = policies;
    }
}
