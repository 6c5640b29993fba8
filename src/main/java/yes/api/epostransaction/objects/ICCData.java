package yes.api.epostransaction.objects;

/**
 * Chip card data of an authorisation or capture request; nothing sets its elements yet.
 */
public class ICCData implements java.io.Serializable {

	public ICCData() {}
}
