/*
 * Holds the PrePlus1 reply as Gson reads it: its options, settings and a message. compulsory is a
 * string, unlike the boolean autoSelect, so callers must compare its text.
 */
package unnamed;

import java.util.ArrayList;

public class PrePlusResult {
	private String status;
	private String compulsory;
	private String priceType;
	private String detail;
	private boolean autoSelect;
	private ArrayList<PrePlusOption> options;
	private String title;
	private String message;
	private String buttonText;

	public String getStatus() {
		return status;
	}

	public String getCompulsory() {
		return compulsory;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getDetail() {
		return detail;
	}

	public boolean isAutoSelect() {
		return autoSelect;
	}

	public ArrayList<PrePlusOption> getOptions() {
		return options;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getButtonText() {
		return buttonText;
	}
}
