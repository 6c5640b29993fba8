package pennies.api;

/** The outcome for one payment: the donation and the payment amount including it, in minor units. */
public interface PenniesResult {
    long getDonationAmount();

    long getPaymentAmount();
}
