package com.mivenex.swiftcloud;

import android.app.Activity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceTask;

/**
 * The parent of the app's screens.
 */
public class BaseActivity extends Activity {

	/**
	 * Sends one call to the web service for the signed-in user. The reply comes back to this
	 * screen, which is then its ServiceListener.
	 */
	public void call(String module, String message) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", module));
		p.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		p.add(new BasicNameValuePair("p_msg", message));
		new ServiceTask(this, p, module).execute();
	}
}
