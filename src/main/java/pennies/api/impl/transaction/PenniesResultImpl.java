/*
 * Immutable pair of a donation amount and a payment amount, both fixed in the constructor and
 * returned unchanged by the getters, with no check relating the two.
 */
package pennies.api.impl.transaction;

import pennies.api.PenniesResult;

public class PenniesResultImpl implements PenniesResult {
    private final long donationAmount;
    private final long paymentAmount;

    public PenniesResultImpl(long donationAmount, long paymentAmount) {
        this.donationAmount = donationAmount;
        this.paymentAmount = paymentAmount;
    }

    @Override
    public long getDonationAmount() {
        return donationAmount;
    }

    @Override
    public long getPaymentAmount() {
        return paymentAmount;
    }
}
