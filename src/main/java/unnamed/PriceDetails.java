/*
 * Holds the CalculatePrice reply as Gson reads it. Every field is a string, including numbers,
 * flags and counts, so callers must parse them. Gson matches fields to the reply's JSON keys by
 * name. A renamed field is left null, with no error.
 */
package unnamed;

public class PriceDetails {
	private String status;
	private String title;
	private String message;
	private String basePrice;
	private String baseUnit;
	private String discount;
	private String priceBreaksFlag;
	private String favouriteFlag;
	private String techSheetCount;
	private String unitPrice;
	private String priceTotal;
	private String netPrice;
	private String taxAmount;
	/**
	 * Three fixed label and value slots, paired by their number.
	 */
	private String label1;
	private String label2;
	private String label3;
	private String value1;
	private String value2;
	private String value3;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPriceBreaksFlag() {
		return priceBreaksFlag;
	}

	public String getFavouriteFlag() {
		return favouriteFlag;
	}

	public String getTechSheetCount() {
		return techSheetCount;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public String getNetPrice() {
		return netPrice;
	}

	public String getTaxAmount() {
		return taxAmount;
	}

	public String getLabel1() {
		return label1;
	}

	public String getLabel2() {
		return label2;
	}

	public String getLabel3() {
		return label3;
	}

	public String getValue1() {
		return value1;
	}

	public String getValue2() {
		return value2;
	}

	public String getValue3() {
		return value3;
	}
}
