package pennies.api.impl.transaction;

import java.util.SortedSet;

/** The product-off periods (no donation in them) over the policy that applies outside them. */
public class TimeBasedPolicy implements DonationPolicy {
    private final SortedSet productOffPeriods;
    private final DonationPolicy policy;

    public TimeBasedPolicy(SortedSet productOffPeriods, DonationPolicy policy) {
        this.productOffPeriods = productOffPeriods;
        this.policy = policy;
    }
}
