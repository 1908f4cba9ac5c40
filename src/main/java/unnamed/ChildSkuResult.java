/*
 * Holds one product row from the service: SKU, name, base price and unit, stock, description and
 * image URL, all strings read through getters.
 */
package unnamed;

public class ChildSkuResult {
	private String sku;
	private String productName;
	private String basePrice;
	private String baseUnit;
	private String stock;
	private String description;
	private String imageUrl;

	public String getSku() {
		return sku;
	}

	public String getProductName() {
		return productName;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getStock() {
		return stock;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		// Gives the two-line text that ArrayAdapter rows show: the name, then the SKU, price and
		// unit.
		return productName + "\n" + sku + "  " + basePrice + " " + baseUnit;
	}
}
