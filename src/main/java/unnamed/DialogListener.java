/*
 * Callbacks a dialog uses to report a positive or negative button, with its message and method
 * strings, or its dismissal.
 */
package unnamed;

public interface DialogListener {
	void onPositiveClick(String message, String method);

	void onNegativeClick(String message, String method);

	void onDialogDismissed();
}
