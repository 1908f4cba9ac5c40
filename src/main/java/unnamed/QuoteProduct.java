/*
 * ServiceTask maps ListBasket to this type and parses each element of the reply's JSON array into
 * one instance. Because this class extends DefaultDelivery, Gson fills the inherited fields from
 * the same JSON object. All values stay as strings, prices and quantities included.
 */
package unnamed;

/**
 * A product line of a saved quote, with the delivery it was quoted for.
 */
public class QuoteProduct extends DefaultDelivery {
	private String accountRef;
	private String campaignId;
	private String deliveryMethod;
	private String basketId;
	private String priceTotal;
	private String productName;
	private String quantity;
	private String sellingUnit;
	private String sku;
	private String supplierId;
	private String unitPrice;
	private String orderReference;
	private String orderNotes;
	private String discountCode;
	private String discountPercent;
	private String freightCharge;
	private String deliveryDate;
	private String leadTime;
	private String dispatchDays;

	public String getAccountRef() {
		return accountRef;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}

	public String getBasketId() {
		return basketId;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public String getProductName() {
		return productName;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getSellingUnit() {
		return sellingUnit;
	}

	public String getSku() {
		return sku;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public String getOrderNotes() {
		return orderNotes;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getFreightCharge() {
		return freightCharge;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getLeadTime() {
		return leadTime;
	}

	public String getDispatchDays() {
		return dispatchDays;
	}

	@Override
	public String toString() {
		// Builds a two-line summary. For example, name "Bolts", quantity "10", unit "BOX", unit
		// price "2.50" and total "25.00" give "Bolts", then "10 BOX at 2.50, total 25.00". Null
		// fields print as "null".
		return productName + "\n" + quantity + " " + sellingUnit + " at " + unitPrice + ", total " + priceTotal;
	}
}
