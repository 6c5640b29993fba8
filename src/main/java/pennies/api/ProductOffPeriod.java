package pennies.api;

/** A daily time span in which no donation is offered. */
public interface ProductOffPeriod {
}
