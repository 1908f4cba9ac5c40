/*
 * Holds the order line's state as plain strings, with no checks or conversion. Screens write it
 * through setters, and request building reads it through getters. Many fields have only a setter.
 * Nine fields, from companyId to paymentId, have only a getter, and nothing in this class assigns
 * them. Several getters are named after insertIntoBasket's parameters rather than after the field
 * they return.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The line being ordered. Where the full app sets a value under one name and reads it under
 * another (delivery details, selling unit, unit price), both names share one field.
 */
public class OrderSession {
	private String basketId;
	private String accountRef;
	private String supplierId;
	private String sku;
	private String productName;
	private String campaignId;
	private String supplierName;
	/**
	 * Sent as sellerPrice by RequestBuilder's calculatePrice and calculatePriceForSku.
	 */
	private String sellerPrice;
	/**
	 * When this comes from OptionsAdapter.getSession, it is the adapter's own list.
	 * RequestBuilder.optionValues turns it into label-to-value pairs for requests.
	 */
	private ArrayList<PrePlusOption> options;
	private boolean prePlusEnabled;
	private String prePlusDetail;
	/**
	 * Sent as overrideType in price calculation requests.
	 */
	private String overrideType;
	private String quantity;
	/**
	 * setSellingUnit, getSellingUnitCode and getSellingUnitName all use this field. After
	 * setSellingUnit("BOX"), both getters return "BOX".
	 */
	private String sellingUnit;
	/**
	 * Written by setUnitPrice and read back only through getBasePrice.
	 */
	private String unitPrice;
	/**
	 * priceTotal, netPrice and taxAmount have setters but no getters in this class.
	 */
	private String priceTotal;
	private String netPrice;
	private String taxAmount;
	private String discountCode;
	private String discountPercent;
	private String lineComment;
	private String deliveryName;
	/**
	 * getFirstName and getLastName return these two delivery fields. Their names match
	 * insertIntoBasket's firstName and lastName parameters.
	 */
	private String deliveryFirstName;
	private String deliveryLastName;
	private String deliveryEmail;
	private String deliveryPhone;
	private String deliveryCode;
	/**
	 * The two address lines are read through getAddress1 and getAddress2.
	 */
	private String deliveryAddress1;
	private String deliveryAddress2;
	/**
	 * The town is read through getAddress3, not through a getter named for the town.
	 */
	private String deliveryTown;
	private String deliveryCounty;
	/**
	 * Read through getCountry. County and postcode have only setters.
	 */
	private String deliveryCountry;
	private String deliveryPostcode;
	private String deliveryMethod;
	/**
	 * Read through getDeliveryInfo, which matches insertIntoBasket's deliveryInfo parameter.
	 */
	private String deliveryInstructions;
	/**
	 * Read through getNotes, which matches insertIntoBasket's notes parameter.
	 */
	private String deliveryNotes;
	private String deliveryDate;
	/**
	 * Read through getDaysTillDispatch.
	 */
	private String dispatchDays;
	/**
	 * Read through getLeadTimeOverride, which matches insertIntoBasket's parameter of that name.
	 */
	private String leadTime;
	private String orderReference;
	private String orderNotes;
	private String freightCharge;
	/**
	 * This field and the eight after it are assigned nowhere in this class. Only their getters
	 * read them.
	 */
	private String companyId;
	private String cubeBasedFreight;
	private String deliveryOverride;
	private String rebateOverride;
	private String username;
	private String clientId;
	private String clientSecret;
	private String buyingGroup;
	private String paymentId;

	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public void setSellerPrice(String sellerPrice) {
		this.sellerPrice = sellerPrice;
	}

	public String getSellerPrice() {
		return sellerPrice;
	}

	public void setOptions(ArrayList<PrePlusOption> options) {
		this.options = options;
	}

	public ArrayList<PrePlusOption> getOptions() {
		return options;
	}

	public void setPrePlusEnabled(boolean prePlusEnabled) {
		this.prePlusEnabled = prePlusEnabled;
	}

	public void setPrePlusDetail(String prePlusDetail) {
		this.prePlusDetail = prePlusDetail;
	}

	public void setOverrideType(String overrideType) {
		this.overrideType = overrideType;
	}

	public String getOverrideType() {
		return overrideType;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setSellingUnit(String sellingUnit) {
		this.sellingUnit = sellingUnit;
	}

	/**
	 * Returns the same string as getSellingUnitName.
	 */
	public String getSellingUnitCode() {
		return sellingUnit;
	}

	public String getSellingUnitName() {
		return sellingUnit;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * Returns the unit price set by setUnitPrice. No separate base price field exists.
	 */
	public String getBasePrice() {
		return unitPrice;
	}

	public void setPriceTotal(String priceTotal) {
		this.priceTotal = priceTotal;
	}

	public void setNetPrice(String netPrice) {
		this.netPrice = netPrice;
	}

	public void setTaxAmount(String taxAmount) {
		this.taxAmount = taxAmount;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountPercent(String discountPercent) {
		this.discountPercent = discountPercent;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public void setLineComment(String lineComment) {
		this.lineComment = lineComment;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public void setDeliveryFirstName(String deliveryFirstName) {
		this.deliveryFirstName = deliveryFirstName;
	}

	public String getFirstName() {
		return deliveryFirstName;
	}

	public void setDeliveryLastName(String deliveryLastName) {
		this.deliveryLastName = deliveryLastName;
	}

	public String getLastName() {
		return deliveryLastName;
	}

	public void setDeliveryEmail(String deliveryEmail) {
		this.deliveryEmail = deliveryEmail;
	}

	public void setDeliveryPhone(String deliveryPhone) {
		this.deliveryPhone = deliveryPhone;
	}

	public void setDeliveryCode(String deliveryCode) {
		this.deliveryCode = deliveryCode;
	}

	public void setDeliveryAddress1(String deliveryAddress1) {
		this.deliveryAddress1 = deliveryAddress1;
	}

	public String getAddress1() {
		return deliveryAddress1;
	}

	public void setDeliveryAddress2(String deliveryAddress2) {
		this.deliveryAddress2 = deliveryAddress2;
	}

	public String getAddress2() {
		return deliveryAddress2;
	}

	public void setDeliveryTown(String deliveryTown) {
		this.deliveryTown = deliveryTown;
	}

	/**
	 * Returns the delivery town.
	 */
	public String getAddress3() {
		return deliveryTown;
	}

	public void setDeliveryCounty(String deliveryCounty) {
		this.deliveryCounty = deliveryCounty;
	}

	public void setDeliveryCountry(String deliveryCountry) {
		this.deliveryCountry = deliveryCountry;
	}

	public String getCountry() {
		return deliveryCountry;
	}

	public void setDeliveryPostcode(String deliveryPostcode) {
		this.deliveryPostcode = deliveryPostcode;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public void setDeliveryInstructions(String deliveryInstructions) {
		this.deliveryInstructions = deliveryInstructions;
	}

	public String getDeliveryInfo() {
		return deliveryInstructions;
	}

	public void setDeliveryNotes(String deliveryNotes) {
		this.deliveryNotes = deliveryNotes;
	}

	public String getNotes() {
		return deliveryNotes;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDispatchDays(String dispatchDays) {
		this.dispatchDays = dispatchDays;
	}

	public String getDaysTillDispatch() {
		return dispatchDays;
	}

	public void setLeadTime(String leadTime) {
		this.leadTime = leadTime;
	}

	public String getLeadTimeOverride() {
		return leadTime;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public void setOrderNotes(String orderNotes) {
		this.orderNotes = orderNotes;
	}

	public void setFreightCharge(String freightCharge) {
		this.freightCharge = freightCharge;
	}

	public String getFreightCharge() {
		return freightCharge;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCubeBasedFreight() {
		return cubeBasedFreight;
	}

	public String getDeliveryOverride() {
		return deliveryOverride;
	}

	public String getRebateOverride() {
		return rebateOverride;
	}

	public String getUsername() {
		return username;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getBuyingGroup() {
		return buyingGroup;
	}

	public String getPaymentId() {
		return paymentId;
	}
}
