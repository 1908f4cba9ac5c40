package unnamed;

import java.util.ArrayList;

/**
 * The signed-in account's flags, price and account settings and custom labels, filled by the
 * full app's sign-in. The defaults open the screen with every flag off.
 */
public class AccountSettings {
	private String productOptionsFlag;
	private String skuLabel = "SKU";
	private String customLabelsFlag;
	private String sellingUnitsFlag;
	private String imageTitle;
	private String hideStockFlag;
	private String priceDisplay = "Y";
	private String overridePriceFlag;
	private ArrayList<CustomLabel> labels;

	public String getProductOptionsFlag() {
		return productOptionsFlag;
	}

	public String getSkuLabel() {
		return skuLabel;
	}

	public String getCustomLabelsFlag() {
		return customLabelsFlag;
	}

	public String getSellingUnitsFlag() {
		return sellingUnitsFlag;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public String getHideStockFlag() {
		return hideStockFlag;
	}

	public String getPriceDisplay() {
		return priceDisplay;
	}

	public String getOverridePriceFlag() {
		return overridePriceFlag;
	}

	public ArrayList<CustomLabel> getLabels() {
		return labels;
	}
}
