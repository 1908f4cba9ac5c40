package unnamed;

public class QuoteProduct {
	private String accountRef;
	private String deliveryName;
	private String deliveryFirstName;
	private String deliveryLastName;
	private String deliveryEmail;
	private String deliveryPhone;
	private String campaignId;
	private String deliveryTown;
	private String deliveryCounty;
	private String deliveryAddress1;
	private String deliveryAddress2;
	private String deliveryCountry;
	private String deliveryPostcode;
	private String deliveryMethod;
	private String basketId;
	private String priceTotal;
	private String deliveryInstructions;
	private String deliveryCode;
	private String productName;
	private String quantity;
	private String sellingUnit;
	private String sku;
	private String supplierId;
	private String supplierName;
	private String unitPrice;
	private String orderReference;
	private String orderNotes;
	private String discountCode;
	private String discountPercent;
	private String freightCharge;
	private String deliveryDate;
	private String leadTime;
	private String dispatchDays;
	private String deliveryNotes;

	public String getAccountRef() {
		return accountRef;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getDeliveryFirstName() {
		return deliveryFirstName;
	}

	public String getDeliveryLastName() {
		return deliveryLastName;
	}

	public String getDeliveryEmail() {
		return deliveryEmail;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public String getDeliveryTown() {
		return deliveryTown;
	}

	public String getDeliveryCounty() {
		return deliveryCounty;
	}

	public String getDeliveryAddress1() {
		return deliveryAddress1;
	}

	public String getDeliveryAddress2() {
		return deliveryAddress2;
	}

	public String getDeliveryCountry() {
		return deliveryCountry;
	}

	public String getDeliveryPostcode() {
		return deliveryPostcode;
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

	public String getDeliveryInstructions() {
		return deliveryInstructions;
	}

	public String getDeliveryCode() {
		return deliveryCode;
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

	public String getSupplierName() {
		return supplierName;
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

	public String getDeliveryNotes() {
		return deliveryNotes;
	}
}
