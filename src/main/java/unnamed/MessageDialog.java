package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Shows a server message as soon as it is made. Its buttons and its dismissal go to the
 * activity's DialogListener, with the message and the method that asked for the dialog.
 */
public class MessageDialog extends AlertDialog {
	public MessageDialog(Activity activity, String title, final String message, String positive, String negative, final String method) {
		super(activity);
		final DialogListener listener = (DialogListener) activity;
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, positive, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onPositiveClick(message, method);
			}
		});
		if (!TextUtils.isEmpty(negative)) {
			setButton(BUTTON_NEGATIVE, negative, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onNegativeClick(message, method);
				}
			});
		}
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onDialogDismissed();
			}
		});
		show();
	}
}
