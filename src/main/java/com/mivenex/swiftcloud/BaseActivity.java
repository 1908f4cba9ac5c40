package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The parent of the app's screens.
 */
public class BaseActivity extends Activity {

	/**
	 * Shows the text given, for the plain screens of the full app that this part only opens.
	 */
	public void showText(String text) {
		TextView view = new TextView(this);
		view.setPadding(24, 24, 24, 24);
		view.setText(text);
		setContentView(view);
	}

	public String extrasText() {
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append('\n').append(key).append(": ").append(extras.get(key));
			}
		}
		return text.toString();
	}
}
