/*
 * A bean holding the default products as an array, which DefaultProductsDescriptor maps to XML
 * elements.
 */
package yes.api.eftdataset.objects;

public class DefaultProducts implements java.io.Serializable {

	private DefProduct[] _defProduct;

	public DefaultProducts() {}

	public DefProduct[] getDefProduct() {
		return _defProduct;
	}

	public void setDefProduct(DefProduct[] defProduct) {
		this._defProduct = defProduct;
	}


	/**
	 * Throws for an index outside the array, and also throws when no array has been set.
	 */
	public DefProduct getDefProduct(int index) {
		return _defProduct[index];
	}

	/**
	 * An unset array counts as zero products instead of failing.
	 */
	public int getDefProductCount() {
		return _defProduct == null ? 0 : _defProduct.length;
	}
}
