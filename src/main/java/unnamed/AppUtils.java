package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.biradirect.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class AppUtils {

	/**
	 * True when a user is signed in. Otherwise the user is told so and the screen is not set up.
	 */
	public static boolean isSessionValid(Activity activity) {
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserId())) {
			return true;
		}
		new InfoDialog(activity, activity.getString(R.string.session_expired));
		return false;
	}

	public static void log(String message) {
		Log.d("SwiftCloud", message);
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * A label whose id is a key gives that view its text, or an EditText its hint. An empty text
	 * keeps the view's default.
	 */
	public static void applyCustomLabels(HashMap<String, View> viewsById, ArrayList<CustomLabel> labels) {
		for (CustomLabel label : labels) {
			View view = viewsById.get(label.getId());
			if (TextUtils.isEmpty(label.getText()) || view == null) {
				continue;
			}
			if (view instanceof EditText) {
				((EditText) view).setHint(label.getText());
			} else if (view instanceof TextView) {
				((TextView) view).setText(label.getText());
			}
		}
	}
}
