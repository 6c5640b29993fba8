package pennies.api;

/** A donation band: the rule for payments from its lower limit up to the next band's. */
public interface Band {
}
