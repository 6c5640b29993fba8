package pennies.api;

/** What the till asks of the donation feature: the donation for a payment amount (minor units) now. */
public interface PenniesPlugin {
    PenniesResult getResult(long amount);
}
