/*
 * A progress dialog the user cannot cancel, so the code that shows it has to dismiss it.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Activity activity) {
		super(activity);
		setCancelable(false);
	}
}
