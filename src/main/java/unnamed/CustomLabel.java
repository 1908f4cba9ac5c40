/*
 * Pairs a view id key with the text that AppUtils.applyCustomLabels puts on that view.
 */
package unnamed;

public class CustomLabel {
	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
