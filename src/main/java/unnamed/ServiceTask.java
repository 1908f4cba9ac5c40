/*
 * Each task carries one module name, the form pairs and a listener. By default the listener is the
 * activity, which must then implement ServiceListener. doInBackground returns either the reply
 * body or the IOException. onPostExecute, on the UI thread, rethrows that exception or parses the
 * body. Network and parse failures both reach onServiceError, and only success reaches
 * onServiceResult, with either a model or a list. The module picks the Gson type from TYPES,
 * except modules starting with ListExtra, which parse as strings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mivenex.biradirect.R;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Posts one call to the web service at the service_url setting, off the UI thread, and hands the
 * reply back on it: a JSON array as a list of the module's type, an object as its model.
 */
public class ServiceTask extends AsyncTask<Void, Void, Object> {
	/**
	 * Maps a module name to its reply class. Keys are compared exactly, case included. Several
	 * modules share ServiceResponse or ChildSkuResult.
	 */
	public static final HashMap<String, Class<?>> TYPES = new HashMap<>();

	static {
		TYPES.put("ListSellingUnits", SellingUnit.class);
		TYPES.put("GetDefaultDelivery", DefaultDelivery.class);
		TYPES.put("CalculatePrice", PriceDetails.class);
		TYPES.put("InsertIntoBasket", ServiceResponse.class);
		TYPES.put("GetBasketCount", ServiceResponse.class);
		TYPES.put("AddToFavourites", ServiceResponse.class);
		TYPES.put("DeleteFavourites", ServiceResponse.class);
		TYPES.put("CleanBasket", ServiceResponse.class);
		TYPES.put("DisplayTechSheet", TechSheetResult.class);
		TYPES.put("OverrideTypes", OverrideTypesResult.class);
		TYPES.put("CountProductOptions1", ProductOptionsResult.class);
		TYPES.put("FetchChildSKu", ChildSkuResult.class);
		TYPES.put("PrePlus1", PrePlusResult.class);
		TYPES.put("CheckForExistingSku", ExistingSkuResult.class);
		TYPES.put("PriceBreaks", PriceBreak.class);
		TYPES.put("ProductDetails", ChildSkuResult.class);
		TYPES.put("ListBasket", QuoteProduct.class);
		TYPES.put("SearchProducts", ChildSkuResult.class);
	}

	public Activity activity;
	public List<NameValuePair> params;
	public String module;
	public ServiceListener listener;

	public ServiceTask(Activity activity, List<NameValuePair> params, String module) {
		// Throws ClassCastException if the activity does not implement ServiceListener.
		this(activity, params, module, (ServiceListener) activity);
	}

	public ServiceTask(Activity activity, List<NameValuePair> params, String module, ServiceListener listener) {
		this.activity = activity;
		this.params = params;
		this.module = module;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Void... unused) {
		try {
			// The activity serves as the Context for reading the service URL.
			return post(activity, params);
		} catch (IOException e) {
			// doInBackground cannot throw a checked exception, so the exception is returned as the
			// result and rethrown in onPostExecute.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object reply) {
		Object model = null;
		ArrayList<Object> list = null;
		try {
			if (reply instanceof Exception) {
				// Rethrowing sends network failures through the same catch as parse failures.
				throw (Exception) reply;
			}
			// ListExtra modules share a prefix, so they are matched before the TYPES lookup. Each
			// element of their reply becomes a String.
			Class<?> type = module.startsWith("ListExtra") ? String.class : TYPES.get(module);
			JsonElement json = JsonParser.parseString((String) reply);
			// For example, [{"code":"BX","name":"Box"}] for ListSellingUnits gives a list of one
			// SellingUnit, and model stays null.
			if (json.isJsonArray()) {
				list = new ArrayList<>();
				for (JsonElement item : json.getAsJsonArray()) {
					list.add(new Gson().fromJson(item, type));
				}
			} else {
				model = new Gson().fromJson(json, type);
			}
		} catch (Exception e) {
			AppUtils.log(module + " failed: " + e);
			listener.onServiceError(module, e);
			// Returning here stops onServiceResult from also being called after an error.
			return;
		}
		listener.onServiceResult(module, model, list);
	}

	/**
	 * Sends the pairs form-urlencoded (UTF-8) and returns the reply's body.
	 */
	public static String post(Context context, List<NameValuePair> params) throws IOException {
		// Pairs are joined with "&". For example, ("a", "x y") and ("b", null) give "a=x+y&b=",
		// since URLEncoder turns spaces into "+" and a null value is sent as empty.
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		// The URL is read from the service_url string resource on every call.
		HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.service_url)).openConnection();
		try {
			// Enabling output makes HttpURLConnection send a POST once the output stream is used.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, including other 2xx codes, becomes an IOException, and
			// the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
				// The body is always decoded as UTF-8, whatever charset the reply declares.
				return body.toString("UTF-8");
			}
		} finally {
			// Runs on success and failure alike, so the connection is released either way.
			connection.disconnect();
		}
	}
}
