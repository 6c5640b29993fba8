package pennies.api.impl.transaction;

import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;

import pennies.api.PenniesResult;
import pennies.api.impl.config.ProductOffPeriodImpl;

/** No donation within any of the product-off periods; otherwise the wrapped policy decides. */
public class TimeBasedPolicy implements DonationPolicy {
    private final SortedSet productOffPeriods;
    private final DonationPolicy policy;

    public TimeBasedPolicy(SortedSet productOffPeriods, DonationPolicy policy) {
        this.productOffPeriods = productOffPeriods;
        this.policy = policy;
    }

    public PenniesResult getResult(long amount, Date time) {
        Iterator i = productOffPeriods.iterator();
        while (i.hasNext()) {
            if (((ProductOffPeriodImpl)i.next()).contains(time)) {
                return new PenniesResultImpl(0, amount);
            }
        }
        return policy.getResult(amount, time);
    }
}
