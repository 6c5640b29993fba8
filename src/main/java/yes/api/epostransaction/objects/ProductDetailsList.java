package yes.api.epostransaction.objects;

/**
 * Product lines of a capture request; nothing sets its elements yet.
 */
public class ProductDetailsList implements java.io.Serializable {

	public ProductDetailsList() {}
}
