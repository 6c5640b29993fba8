/*
 * Holds the Product array, with access to the whole array or to one entry by index.
 */
package yes.api.eftdataset.objects;

public class ProdSalesControlFlags implements java.io.Serializable {

	private Product[] _product;

	public ProdSalesControlFlags() {}

	public Product[] getProduct() {
		return _product;
	}

	public void setProduct(Product[] product) {
		this._product = product;
	}


	/**
	 * Check getProductCount first, because a null array or an index outside 0 to count minus 1
	 * throws.
	 */
	public Product getProduct(int index) {
		return _product[index];
	}

	public int getProductCount() {
		return _product == null ? 0 : _product.length;
	}
}
