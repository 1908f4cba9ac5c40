/*
 * Holds a generic reply: status, dialog text with button labels, and the basket count as a string.
 */
package unnamed;

public class ServiceResponse {
	private String status;
	private String title;
	private String message;
	private String positiveButton;
	private String negativeButton;
	private String basketCount;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getPositiveButton() {
		return positiveButton;
	}

	public String getNegativeButton() {
		return negativeButton;
	}

	public String getBasketCount() {
		return basketCount;
	}
}
