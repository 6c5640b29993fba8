package jpos;

/**
 * Marker of the DCC and VAT eligibility requests.
 */
public interface DCCVateConstants {
}
