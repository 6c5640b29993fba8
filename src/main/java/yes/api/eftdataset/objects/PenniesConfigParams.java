package yes.api.eftdataset.objects;

/**
 * Pennies settings of the merchant dataset; nothing reads its elements yet.
 */
public class PenniesConfigParams implements java.io.Serializable {

	public PenniesConfigParams() {}
}
