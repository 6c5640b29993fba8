package pennies.api.impl.transaction;

/** A rule giving the donation for a payment amount. */
public interface DonationPolicy {
}
