package yes.api.epostransaction.objects;

/**
 * Fuel card data of an authorisation or capture request; nothing sets its elements yet.
 */
public class FuelCardData implements java.io.Serializable {

	public FuelCardData() {}
}
