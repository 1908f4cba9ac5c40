/*
 * Each builder passes alternating keys and values to message. message keeps their order in a
 * LinkedHashMap and serializes it with Gson. Price requests also read the order session.
 * calculatePrice takes the session as an argument, while calculatePriceForSku and insertIntoBasket
 * fetch the application's session. The session's options become a nested label-to-value object.
 */
package unnamed;

import android.app.Activity;

import com.google.gson.GsonBuilder;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Builds the p_msg of each service call: a JSON object whose keys are the parameters' names.
 * Positions that the screen fills with "" or null are named after their place and sent as given.
 */
public class RequestBuilder {

	/**
	 * For example, sellingUnits("A1", "S2") returns {"sku":"A1","supplierId":"S2"}.
	 */
	public static String sellingUnits(String sku, String supplierId) {
		return message("sku", sku, "supplierId", supplierId);
	}

	/**
	 * With no arguments, message returns "{}".
	 */
	public static String overrideTypes() {
		return message();
	}

	public static String prePlus(String sku, String supplierId, String basketId) {
		return message("sku", sku, "supplierId", supplierId, "basketId", basketId);
	}

	public static String addToFavourites(String sku, String supplierId, String productName, String basePrice) {
		return message("sku", sku, "supplierId", supplierId, "productName", productName, "basePrice", basePrice);
	}

	public static String deleteFavourites(String sku, String supplierId) {
		return message("sku", sku, "supplierId", supplierId);
	}

	/**
	 * session must not be null. optionValues accepts null, but getSellerPrice and getOverrideType
	 * are called on the session directly.
	 */
	public static String calculatePrice(String sku, String accountRef, String quantity, String supplierId, String sellingUnit, String discountCode, String param7, String calcAlways, OrderSession session) {
		return message("sku", sku, "accountRef", accountRef, "quantity", quantity, "supplierId", supplierId, "sellingUnit", sellingUnit,
				"discountCode", discountCode, "param7", param7, "calcAlways", calcAlways, "options", optionValues(session),
				"sellerPrice", session.getSellerPrice(), "overrideType", session.getOverrideType());
	}

	/**
	 * As calculatePrice, with the session read from the application and the options' own SKU
	 * sent beside the line's.
	 */
	public static String calculatePriceForSku(String sku, String accountRef, String quantity, String supplierId, String sellingUnit, String discountCode, String param7, String calcAlways, String optionsSku) {
		// The application must already hold a session, or the two getter calls below throw
		// NullPointerException.
		OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
		return message("sku", sku, "accountRef", accountRef, "quantity", quantity, "supplierId", supplierId, "sellingUnit", sellingUnit,
				"discountCode", discountCode, "param7", param7, "calcAlways", calcAlways, "options", optionValues(session),
				"sellerPrice", session.getSellerPrice(), "overrideType", session.getOverrideType(), "optionsSku", optionsSku);
	}

	public static String defaultDelivery(String accountRef, String supplierId, String sku) {
		return message("accountRef", accountRef, "supplierId", supplierId, "sku", sku);
	}

	public static String priceBreaks(String sku, String accountRef, String supplierId) {
		return message("sku", sku, "accountRef", accountRef, "supplierId", supplierId);
	}

	public static String productDetails(String sku, String supplierId) {
		return message("sku", sku, "supplierId", supplierId);
	}

	public static String listBasket() {
		return message();
	}

	public static String searchProducts(String text) {
		return message("text", text);
	}

	public static String basketCount() {
		return message();
	}

	public static String cleanBasket() {
		return message();
	}

	public static String countProductOptions(String sku) {
		return message("sku", sku);
	}

	public static String displayTechSheet(String sku, String supplierId) {
		return message("sku", sku, "supplierId", supplierId);
	}

	/**
	 * The list is serialized as a JSON array, for example "extraOptions":["a","b"].
	 */
	public static String listExtra(String supplierId, String sku, ArrayList<String> extraOptions) {
		return message("supplierId", supplierId, "sku", sku, "extraOptions", extraOptions);
	}

	public static String checkForExistingSku(ArrayList<String> selectedOptions, String sku, String supplierId, String overrideDetail, String sellingUnit) {
		return message("selectedOptions", selectedOptions, "sku", sku, "supplierId", supplierId, "overrideDetail", overrideDetail, "sellingUnit", sellingUnit);
	}

	/**
	 * Each option name becomes a key, in list order. A repeated name keeps its first position but
	 * takes the last value. For example, Colour=Red with Size unset gives
	 * "options":{"Colour":"Red","Size":null}.
	 */
	public static String fetchChildSku(String sku, ArrayList<ProductOption> productOptions) {
		LinkedHashMap<String, String> selected = new LinkedHashMap<>();
		for (ProductOption option : productOptions) {
			selected.put(option.getName(), option.getSelectedValue());
		}
		return message("sku", sku, "options", selected);
	}

	public static String insertIntoBasket(Activity activity, boolean param2, String basketId, String quantity, String sellingUnit, String param6, String accountRef,
			String companyId, String supplierId, String lastName, String firstName, String notes, String address1, String address2, String address3,
			String country, String daysTillDispatch, String leadTimeOverride, String sku, String productName, String param21, String campaignId,
			String supplierName, String param24, String deliveryInfo, String promoCode, String param27, String promoPercent, String param29,
			String cubeBasedFreight, String freightCharge, String deliveryOverride, String rebateOverride, String contactName, String username,
			String clientId, String clientSecret, String buyingGroup, String paymentId, String sellerPrice, ArrayList<String> extraOptions, String param42) {
		// param2 is sent as a JSON true or false, not as a string. A null session is accepted
		// here, because optionValues checks for it.
		return message("param2", param2, "basketId", basketId, "quantity", quantity, "sellingUnit", sellingUnit, "param6", param6, "accountRef", accountRef,
				"companyId", companyId, "supplierId", supplierId, "lastName", lastName, "firstName", firstName, "notes", notes, "address1", address1,
				"address2", address2, "address3", address3, "country", country, "daysTillDispatch", daysTillDispatch, "leadTimeOverride", leadTimeOverride,
				"sku", sku, "productName", productName, "param21", param21, "campaignId", campaignId, "supplierName", supplierName, "param24", param24,
				"deliveryInfo", deliveryInfo, "promoCode", promoCode, "param27", param27, "promoPercent", promoPercent, "param29", param29,
				"cubeBasedFreight", cubeBasedFreight, "freightCharge", freightCharge, "deliveryOverride", deliveryOverride, "rebateOverride", rebateOverride,
				"contactName", contactName, "username", username, "clientId", clientId, "clientSecret", clientSecret, "buyingGroup", buyingGroup,
				"paymentId", paymentId, "sellerPrice", sellerPrice, "extraOptions", extraOptions, "param42", param42,
				"options", optionValues(SwiftCloudApplication.getInstance().getOrderSession()));
	}

	/**
	 * The session's price options, label to selected value, in their order.
	 */
	public static LinkedHashMap<String, String> optionValues(OrderSession session) {
		LinkedHashMap<String, String> values = new LinkedHashMap<>();
		if (session != null && session.getOptions() != null) {
			for (PrePlusOption option : session.getOptions()) {
				// An option with no selection is sent as JSON null, not the "" that
				// OptionsAdapter.valueOf gives. A duplicate label keeps its first position but
				// takes the last value.
				values.put(option.getLabel(), option.getSelectedValue() != null ? option.getSelectedValue().getValue() : null);
			}
		}
		return values;
	}

	/**
	 * Arguments must come in key-value pairs. An odd count throws ArrayIndexOutOfBoundsException
	 * at pairs[i + 1], and a key that is not a String throws ClassCastException. For example,
	 * message("a", 1, "b", null) gives {"a":1,"b":null}.
	 */
	public static String message(Object... pairs) {
		LinkedHashMap<String, Object> message = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			message.put((String) pairs[i], pairs[i + 1]);
		}
		// serializeNulls keeps null values as JSON null. Without it, Gson would drop those keys
		// from the output.
		return new GsonBuilder().serializeNulls().create().toJson(message);
	}
}
