package unnamed;

import android.app.Activity;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Run on its own thread: asks the service to drop the user's basket lines whose quantity is not
 * above zero.
 */
public class CartCleaner implements Runnable {
	public Activity activity;

	public CartCleaner(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "CleanBasket"));
		p.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.cleanBasket()));
		try {
			ServiceTask.post(activity, p);
		} catch (IOException e) {
			AppUtils.log("CleanBasket failed: " + e);
		}
	}
}
