package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a message with an OK button as soon as it is made.
 */
public class InfoDialog extends AlertDialog {
	public InfoDialog(Activity activity, String message) {
		super(activity);
		setMessage(message);
		setButton(BUTTON_POSITIVE, "OK", (OnClickListener) null);
		show();
	}
}
