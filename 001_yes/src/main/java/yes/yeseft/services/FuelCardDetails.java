package yes.yeseft.services;

/**
 * The fuel card data of a transaction, kept in iccData "FuelDetails".
 */
public class FuelCardDetails {
}
