/*
 * Holds the service's reply about an existing SKU: a feature status, product name, SKU, stock, an
 * image path with its base URL, and a title and message, all strings.
 */
package unnamed;

public class ExistingSkuResult {
	private String featureStatus;
	private String productName;
	private String sku;
	private String stock;
	private String imagePath;
	private String imageBaseUrl;
	private String title;
	private String message;

	public String getFeatureStatus() {
		return featureStatus;
	}

	public String getProductName() {
		return productName;
	}

	public String getSku() {
		return sku;
	}

	public String getStock() {
		return stock;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageBaseUrl() {
		return imageBaseUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
