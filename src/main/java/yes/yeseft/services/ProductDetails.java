package yes.yeseft.services;

/**
 * The product lines of a sale (code, value in minor units, quantity; one index is one line), sent with
 * the capture when terminalData "ProductDetailsFlag" is set.
 */
public class ProductDetails {
	private String[] productCodes;
	private long[] productValues;
	private int[] productQuantities;

	public ProductDetails(String[] productCodes, long[] productValues, int[] productQuantities) {
		this.productCodes = productCodes;
		this.productValues = productValues;
		this.productQuantities = productQuantities;
	}

	public String[] getProductCodes() {
		return productCodes;
	}

	public long[] getProductValues() {
		return productValues;
	}

	public int[] getProductQuantities() {
		return productQuantities;
	}

	public void reset() {
		for (int i = 0; i < productCodes.length; i++) {
			productCodes[i] = null;
			productValues[i] = 0;
			productQuantities[i] = 0;
		}
	}
}
