package pennies.api.impl.transaction;

import java.util.Date;

import pennies.api.PenniesResult;

/** A rule giving the donation for a payment amount (minor units) made at a given time. */
public interface DonationPolicy {
    PenniesResult getResult(long amount, Date time);
}
