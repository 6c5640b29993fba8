package pennies.api;

/** What the till gets from the donation feature for a configuration. */
public interface PenniesPlugin {
}
