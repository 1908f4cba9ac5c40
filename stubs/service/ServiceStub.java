// Stand-in for the company web service that the order screen calls: every reply is computed
// from catalog.json and this stub's own in-memory state (baskets and favourites per user).
package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class ServiceStub {
	private static final int PORT = 8089;
	private static final String[] PRICE_KEYS = {"status", "returnStatus", "title", "message", "basePrice", "baseUnit",
			"discount", "priceBreaksFlag", "favouriteFlag", "techSheetCount", "unitPrice", "priceTotal", "netPrice",
			"taxAmount", "label1", "label2", "label3", "value1", "value2", "value3"};
	private static ServiceStub running;

	private final JsonObject catalog;
	private final Map<String, List<JsonObject>> baskets = new HashMap<>();
	private final Map<String, Set<String>> favourites = new HashMap<>();

	private ServiceStub(JsonObject catalog) {
		this.catalog = catalog;
	}

	public static synchronized ServiceStub start() {
		if (running != null) {
			return running;
		}
		try {
			ServiceStub stub = new ServiceStub(loadCatalog());
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			server.createContext("/service", stub::handle);
			server.createContext("/img/", ServiceStub::image);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
			running = stub;
			return stub;
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot start the service stub on port " + PORT, e);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("Service stub listening on http://localhost:" + PORT + "/service");
	}

	public synchronized List<JsonObject> basket(String userId) {
		List<JsonObject> copy = new ArrayList<>();
		for (JsonObject line : baskets.getOrDefault(userId, List.of())) {
			copy.add(line.deepCopy());
		}
		return copy;
	}

	public synchronized Set<String> favourites(String userId) {
		return new LinkedHashSet<>(favourites.getOrDefault(userId, Set.of()));
	}

	private static JsonObject loadCatalog() throws IOException {
		try (InputStream in = ServiceStub.class.getResourceAsStream("/service/catalog.json")) {
			if (in == null) {
				throw new IOException("/service/catalog.json is not on the classpath");
			}
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JsonElement reply;
		try {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String msgText = form.getOrDefault("p_msg", "");
			JsonObject msg = msgText.isBlank() ? new JsonObject() : JsonParser.parseString(msgText).getAsJsonObject();
			reply = answer(form.getOrDefault("p_module", ""), form.getOrDefault("p_usr_id", ""), msg);
		} catch (ServiceError e) {
			status = e.status;
			reply = error(e.getMessage());
		} catch (RuntimeException e) {
			status = 400;
			reply = error("Bad request: " + e.getMessage());
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void image(HttpExchange exchange) throws IOException {
		try (InputStream in = ServiceStub.class.getResourceAsStream("/service" + exchange.getRequestURI().getPath());
				OutputStream out = exchange.getResponseBody()) {
			if (in == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = in.readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, body.length);
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] nameAndValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
					nameAndValue.length < 2 ? "" : URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	private static JsonObject error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("error", message);
		return error;
	}

	private static class ServiceError extends RuntimeException {
		final int status;

		ServiceError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private synchronized JsonElement answer(String module, String userId, JsonObject msg) {
		return switch (module) {
			case "ListSellingUnits" -> sellingUnits(msg);
			case "GetDefaultDelivery" -> defaultDelivery(msg);
			case "CalculatePrice" -> single(price(userId, msg, "discountCode"));
			case "InsertIntoBasket" -> insertIntoBasket(userId, msg);
			case "GetBasketCount" -> basketCount(userId);
			case "AddToFavourites" -> addToFavourites(userId, msg);
			case "DeleteFavourites" -> deleteFavourites(userId, msg);
			case "DisplayTechSheet" -> techSheets(msg);
			case "OverrideTypes" -> overrideTypes();
			case "CountProductOptions1" -> productOptions(msg);
			case "FetchChildSKu" -> childProduct(msg);
			case "PrePlus1" -> priceOptions(msg);
			case "CheckForExistingSku" -> existingVariant(msg);
			case "CleanBasket" -> cleanBasket(userId);
			case "PriceBreaks" -> priceBreaks(msg);
			case "ProductDetails" -> productDetails(msg);
			case "ListBasket" -> basketLines(userId);
			case "SearchProducts" -> search(msg);
			default -> extrasOrUnknown(module, msg);
		};
	}

	// ---- Modules ----

	private JsonArray sellingUnits(JsonObject msg) {
		return picks(array(product(text(msg, "sku")), "units"), "code", "name");
	}

	private JsonArray defaultDelivery(JsonObject msg) {
		JsonObject account = object(object(catalog, "accounts"), text(msg, "accountRef"));
		JsonArray reply = new JsonArray();
		if (account.has("delivery")) {
			reply.add(account.get("delivery").deepCopy());
		}
		return reply;
	}

	private JsonObject price(String userId, JsonObject msg, String promoKey) {
		String sku = text(msg, "sku");
		JsonObject product = product(sku);
		JsonObject reply = new JsonObject();
		for (String key : PRICE_KEYS) {
			reply.addProperty(key, "");
		}
		reply.addProperty("priceBreaksFlag", product != null && array(product, "breaks").size() > 0 ? "Y" : "N");
		reply.addProperty("favouriteFlag", favourites.getOrDefault(userId, Set.of()).contains(sku) ? "Y" : "N");
		reply.addProperty("techSheetCount", String.valueOf(product == null ? 0 : array(product, "techSheets").size()));

		String unitCode = text(msg, "sellingUnit");
		JsonObject unit = product == null ? null : unit(product, unitCode);
		BigDecimal quantity = number(text(msg, "quantity"));
		String problem = product == null ? "Unknown product " + sku
				: unit == null ? sku + " is not sold by the unit \"" + unitCode + "\""
				: quantity == null ? "Quantity \"" + text(msg, "quantity") + "\" is not a number" : null;
		if (problem != null) {
			reply.addProperty("status", "Fail");
			reply.addProperty("returnStatus", "Fail");
			reply.addProperty("title", "Price");
			reply.addProperty("message", problem);
			return reply;
		}

		BigDecimal base = product.get("basePrice").getAsBigDecimal().multiply(unit.get("factor").getAsBigDecimal());
		BigDecimal unitPrice = base.multiply(percentLeft(bestBreak(product, quantity)));
		unitPrice = unitPrice.add(surcharges(product, object(msg, "options")));
		BigDecimal promo = promoPercent(text(msg, promoKey));
		if (promo != null) {
			unitPrice = unitPrice.multiply(percentLeft(promo));
		}
		unitPrice = round(override(unitPrice, number(text(msg, "sellerPrice")), text(msg, "overrideType")));
		BigDecimal net = round(unitPrice.multiply(quantity));
		BigDecimal tax = round(net.multiply(catalog.get("taxRate").getAsBigDecimal()));
		BigDecimal total = net.add(tax);

		reply.addProperty("status", "Ok");
		reply.addProperty("returnStatus", "Ok");
		reply.addProperty("basePrice", money(base));
		reply.addProperty("baseUnit", text(unit, "name"));
		reply.addProperty("discount", promo == null ? "" : promo.stripTrailingZeros().toPlainString());
		reply.addProperty("unitPrice", unitPrice.toPlainString());
		reply.addProperty("netPrice", net.toPlainString());
		reply.addProperty("taxAmount", tax.toPlainString());
		reply.addProperty("priceTotal", total.toPlainString());
		reply.addProperty("label1", "Unit price");
		reply.addProperty("label2", "Net");
		reply.addProperty("label3", "Total inc. tax");
		reply.addProperty("value1", money(unitPrice));
		reply.addProperty("value2", money(net));
		reply.addProperty("value3", money(total));
		return reply;
	}

	private JsonObject insertIntoBasket(String userId, JsonObject msg) {
		JsonObject priced = price(userId, msg, "promoCode");
		if (!"Ok".equals(text(priced, "status"))) {
			return withButtons(notice("Fail", "Basket", text(priced, "message")));
		}
		String productName = nameOf(msg);
		JsonObject line = new JsonObject();
		line.addProperty("sku", text(msg, "sku"));
		line.addProperty("productName", productName);
		line.addProperty("quantity", text(msg, "quantity"));
		line.addProperty("sellingUnit", text(msg, "sellingUnit"));
		line.addProperty("unitPrice", text(priced, "unitPrice"));
		line.addProperty("priceTotal", text(priced, "priceTotal"));
		line.add("extraOptions", msg.has("extraOptions") ? msg.get("extraOptions").deepCopy() : JsonNull.INSTANCE);
		line.add("options", object(msg, "options").deepCopy());
		baskets.computeIfAbsent(userId, id -> new ArrayList<>()).add(line);

		return notice("OK", "Basket", productName + " added");
	}

	private JsonObject basketCount(String userId) {
		JsonObject reply = status("Ok");
		reply.addProperty("basketCount", String.valueOf(baskets.getOrDefault(userId, List.of()).size()));
		return reply;
	}

	private JsonObject addToFavourites(String userId, JsonObject msg) {
		favourites.computeIfAbsent(userId, id -> new LinkedHashSet<>()).add(text(msg, "sku"));
		return withButtons(notice("Ok", "Favourites", nameOf(msg) + " added to your favourites"));
	}

	private JsonObject deleteFavourites(String userId, JsonObject msg) {
		favourites.getOrDefault(userId, new LinkedHashSet<>()).remove(text(msg, "sku"));
		return notice("Ok", "Favourites", nameOf(msg) + " removed from your favourites");
	}

	private JsonObject techSheets(JsonObject msg) {
		String sku = text(msg, "sku");
		JsonArray sheets = array(product(sku), "techSheets");
		if (sheets.size() == 0) {
			return notice("Fail", "Tech sheets", "No tech sheets for " + sku);
		}
		JsonArray files = new JsonArray();
		sheets.forEach(sheet -> files.add(entry("fileName", sheet)));
		JsonObject reply = status("Ok");
		reply.addProperty("baseUrl", text(catalog, "techSheetBaseUrl"));
		reply.add("files", files);
		return reply;
	}

	private JsonObject overrideTypes() {
		return entry("types", picks(array(catalog, "overrideTypes"), "code", "name"));
	}

	private JsonObject productOptions(JsonObject msg) {
		return entry("options", array(product(text(msg, "sku")), "options"));
	}

	private JsonObject childProduct(JsonObject msg) {
		String sku = text(msg, "sku");
		JsonObject chosen = object(msg, "options");
		for (JsonElement element : array(catalog, "products")) {
			JsonObject child = element.getAsJsonObject();
			if (!sku.equals(text(child, "parent"))) {
				continue;
			}
			boolean matches = true;
			for (Map.Entry<String, JsonElement> value : object(child, "values").entrySet()) {
				matches &= text(value.getValue()).equals(text(chosen, value.getKey()));
			}
			if (matches) {
				return summary(child);
			}
		}
		throw new ServiceError(404, "No child product of " + sku + " for " + chosen);
	}

	private JsonObject priceOptions(JsonObject msg) {
		String sku = text(msg, "sku");
		JsonObject product = product(sku);
		if (product == null) {
			JsonObject reply = notice("Fail", "Options", "Unknown product " + sku);
			reply.addProperty("compulsory", "N");
			reply.addProperty("priceType", "");
			reply.addProperty("buttonText", "OK");
			return reply;
		}
		JsonObject prePlus = object(product, "prePlus");
		JsonArray options = new JsonArray();
		for (JsonElement element : array(prePlus, "options")) {
			JsonObject option = pick(element.getAsJsonObject(), "label", "type", "defaultValue");
			JsonArray values = new JsonArray();
			array(element.getAsJsonObject(), "values").forEach(value -> values.add(entry("value", value)));
			option.add("values", values);
			options.add(option);
		}
		JsonObject reply = status("Ok");
		reply.addProperty("compulsory", prePlus.has("compulsory") ? text(prePlus, "compulsory") : "N");
		reply.addProperty("priceType", text(prePlus, "priceType"));
		reply.addProperty("detail", text(prePlus, "detail"));
		reply.addProperty("autoSelect", prePlus.has("autoSelect") && prePlus.get("autoSelect").getAsBoolean());
		reply.add("options", options);
		return reply;
	}

	private JsonObject existingVariant(JsonObject msg) {
		String sku = text(msg, "sku");
		List<String> selected = texts(array(msg, "selectedOptions"));
		for (JsonElement element : array(product(sku), "variants")) {
			JsonObject variant = element.getAsJsonObject();
			if (texts(array(variant, "values")).equals(selected)) {
				JsonObject reply = pick(variant, "productName", "sku", "stock", "imagePath");
				reply.addProperty("featureStatus", "FeatureExist");
				reply.addProperty("imageBaseUrl", text(catalog, "imageBaseUrl"));
				return reply;
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("featureStatus", "FeatureNotExist");
		reply.addProperty("title", "Not available");
		reply.addProperty("message", String.join(" / ", selected) + " is not available for " + sku);
		return reply;
	}

	private JsonElement extrasOrUnknown(String module, JsonObject msg) {
		String level = module.startsWith("ListExtra") ? module.substring("ListExtra".length()) : "";
		if (!level.matches("[1-9][0-9]{0,2}")) {
			throw new ServiceError(400, "Unknown module " + module);
		}
		return extras(Integer.parseInt(level), msg);
	}

	// The extras tree nests objects (choice -> next level) and ends in arrays (the last level's choices).
	private JsonArray extras(int level, JsonObject msg) {
		JsonArray choices = new JsonArray();
		List<String> path = texts(array(msg, "extraOptions"));
		JsonObject product = product(text(msg, "sku"));
		JsonElement node = product == null || path.size() < level - 1 ? null : product.get("extras");
		for (int i = 0; i < level - 1 && node != null; i++) {
			node = node.isJsonObject() ? node.getAsJsonObject().get(path.get(i)) : null;
		}
		if (node != null && node.isJsonObject()) {
			node.getAsJsonObject().keySet().forEach(choices::add);
		} else if (node != null && node.isJsonArray()) {
			choices.addAll(node.getAsJsonArray().deepCopy());
		}
		return choices;
	}

	private JsonObject cleanBasket(String userId) {
		baskets.getOrDefault(userId, new ArrayList<>()).removeIf(line -> {
			BigDecimal quantity = number(text(line, "quantity"));
			return quantity == null || quantity.signum() <= 0;
		});
		return status("Ok");
	}

	// From 1 the base price, then a row a break; none for a product without breaks.
	private JsonArray priceBreaks(JsonObject msg) {
		JsonObject product = product(text(msg, "sku"));
		List<JsonObject> breaks = new ArrayList<>();
		array(product, "breaks").forEach(element -> breaks.add(element.getAsJsonObject()));
		if (!breaks.isEmpty()) {
			breaks.add(JsonParser.parseString("{\"minQty\": 1, \"percentOff\": 0}").getAsJsonObject());
		}
		breaks.sort(Comparator.comparing(priceBreak -> priceBreak.get("minQty").getAsBigDecimal()));
		JsonArray rows = new JsonArray();
		for (JsonObject priceBreak : breaks) {
			BigDecimal unitPrice = product.get("basePrice").getAsBigDecimal().multiply(percentLeft(priceBreak.get("percentOff").getAsBigDecimal()));
			JsonObject row = new JsonObject();
			row.addProperty("quantity", text(priceBreak, "minQty"));
			row.addProperty("unitPrice", money(unitPrice));
			rows.add(row);
		}
		return rows;
	}

	private JsonObject productDetails(JsonObject msg) {
		String sku = text(msg, "sku");
		JsonObject product = product(sku);
		if (product == null) {
			throw new ServiceError(404, "Unknown product " + sku);
		}
		return summary(product);
	}

	private JsonArray basketLines(String userId) {
		JsonArray lines = new JsonArray();
		basket(userId).forEach(lines::add);
		return lines;
	}

	private JsonArray search(JsonObject msg) {
		String wanted = text(msg, "text").trim().toLowerCase(Locale.ROOT);
		JsonArray found = new JsonArray();
		for (JsonElement element : array(catalog, "products")) {
			JsonObject product = element.getAsJsonObject();
			if ((text(product, "sku") + "\n" + text(product, "name")).toLowerCase(Locale.ROOT).contains(wanted)) {
				found.add(summary(product));
			}
		}
		return found;
	}

	// A product as a child, the details and the search give it, priced by its first unit.
	private JsonObject summary(JsonObject product) {
		JsonObject reply = pick(product, "sku", "stock", "description");
		reply.addProperty("productName", text(product, "name"));
		reply.addProperty("basePrice", money(product.get("basePrice").getAsBigDecimal()));
		reply.addProperty("baseUnit", text(array(product, "units").get(0).getAsJsonObject(), "name"));
		if (product.has("image")) {
			reply.addProperty("imageUrl", text(catalog, "imageBaseUrl") + text(product, "image"));
		}
		return reply;
	}

	// ---- Pricing helpers ----

	private static BigDecimal bestBreak(JsonObject product, BigDecimal quantity) {
		BigDecimal bestMin = null;
		BigDecimal percent = BigDecimal.ZERO;
		for (JsonElement element : array(product, "breaks")) {
			BigDecimal min = element.getAsJsonObject().get("minQty").getAsBigDecimal();
			if (min.compareTo(quantity) <= 0 && (bestMin == null || min.compareTo(bestMin) > 0)) {
				bestMin = min;
				percent = element.getAsJsonObject().get("percentOff").getAsBigDecimal();
			}
		}
		return percent;
	}

	// Per price option: the chosen value's own surcharge, else "*" for any other non-empty value.
	private static BigDecimal surcharges(JsonObject product, JsonObject chosen) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement element : array(object(product, "prePlus"), "options")) {
			JsonObject option = element.getAsJsonObject();
			String value = text(chosen, text(option, "label"));
			JsonObject amounts = object(option, "surcharges");
			if (value.isEmpty()) {
				continue;
			}
			if (amounts.has(value)) {
				sum = sum.add(amounts.get(value).getAsBigDecimal());
			} else if (amounts.has("*")) {
				sum = sum.add(amounts.get("*").getAsBigDecimal());
			}
		}
		return sum;
	}

	private BigDecimal promoPercent(String code) {
		for (Map.Entry<String, JsonElement> promo : object(catalog, "promoCodes").entrySet()) {
			if (!code.isBlank() && promo.getKey().equalsIgnoreCase(code.trim())) {
				return promo.getValue().getAsBigDecimal();
			}
		}
		return null;
	}

	private BigDecimal override(BigDecimal unitPrice, BigDecimal sellerPrice, String overrideType) {
		if (sellerPrice == null) {
			return unitPrice;
		}
		for (JsonElement element : array(catalog, "overrideTypes")) {
			JsonObject type = element.getAsJsonObject();
			if (text(type, "code").equalsIgnoreCase(overrideType)) {
				String mode = text(type, "mode");
				if (mode.equals("REPLACE")) {
					return sellerPrice;
				}
				if (mode.equals("MARKDOWN")) {
					return unitPrice.multiply(percentLeft(sellerPrice));
				}
			}
		}
		return unitPrice;
	}

	private static BigDecimal percentLeft(BigDecimal percentOff) {
		return BigDecimal.ONE.subtract(percentOff.movePointLeft(2));
	}

	private static BigDecimal round(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP);
	}

	private String money(BigDecimal amount) {
		return text(catalog, "currency") + round(amount).toPlainString();
	}

	private static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---- Catalog and JSON helpers ----

	private JsonObject product(String sku) {
		for (JsonElement product : array(catalog, "products")) {
			if (text(product.getAsJsonObject(), "sku").equals(sku)) {
				return product.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject unit(JsonObject product, String code) {
		for (JsonElement unit : array(product, "units")) {
			if (text(unit.getAsJsonObject(), "code").equals(code)) {
				return unit.getAsJsonObject();
			}
		}
		return null;
	}

	private String nameOf(JsonObject msg) {
		String name = text(msg, "productName");
		return name.isEmpty() ? text(msg, "sku") : name;
	}

	private static JsonArray single(JsonObject object) {
		JsonArray array = new JsonArray();
		array.add(object);
		return array;
	}

	private static JsonObject status(String status) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		return reply;
	}

	private static JsonObject notice(String status, String title, String message) {
		JsonObject reply = status(status);
		reply.addProperty("title", title);
		reply.addProperty("message", message);
		return reply;
	}

	private static JsonObject withButtons(JsonObject reply) {
		reply.addProperty("positiveButton", "OK");
		reply.addProperty("negativeButton", "");
		return reply;
	}

	private static JsonObject entry(String key, JsonElement value) {
		JsonObject object = new JsonObject();
		object.add(key, value.deepCopy());
		return object;
	}

	private static JsonArray picks(JsonArray sources, String... keys) {
		JsonArray copies = new JsonArray();
		sources.forEach(source -> copies.add(pick(source.getAsJsonObject(), keys)));
		return copies;
	}

	private static JsonObject pick(JsonObject source, String... keys) {
		JsonObject copy = new JsonObject();
		for (String key : keys) {
			copy.addProperty(key, text(source, key));
		}
		return copy;
	}

	private static String text(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return "";
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	private static String text(JsonObject object, String key) {
		return object == null ? "" : text(object.get(key));
	}

	private static List<String> texts(JsonArray array) {
		List<String> texts = new ArrayList<>();
		array.forEach(element -> texts.add(text(element)));
		return texts;
	}

	private static JsonArray array(JsonObject object, String key) {
		JsonElement element = object == null ? null : object.get(key);
		return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
	}

	private static JsonObject object(JsonObject object, String key) {
		JsonElement element = object == null ? null : object.get(key);
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
	}
}
