/*
 * Holds a supplier's default delivery details as plain strings. These cover the supplier name and
 * a contact name held whole and as first and last parts. They also cover email, phone, a code, two
 * address lines, town, county, country, postcode, instructions and notes. The fields are only read
 * here, through one getter each, and nothing in the class sets them.
 */
package unnamed;

public class DefaultDelivery {
	private String supplierName;
	private String deliveryName;
	private String deliveryFirstName;
	private String deliveryLastName;
	private String deliveryEmail;
	private String deliveryPhone;
	private String deliveryCode;
	private String deliveryTown;
	private String deliveryCounty;
	private String deliveryInstructions;
	private String deliveryAddress1;
	private String deliveryAddress2;
	private String deliveryCountry;
	private String deliveryPostcode;
	private String deliveryNotes;

	public String getSupplierName() {
		return supplierName;
	}

	/**
	 * deliveryName is kept beside the first and last names; nothing here joins or splits them.
	 */
	public String getDeliveryName() {
		return deliveryName;
	}

	public String getDeliveryFirstName() {
		return deliveryFirstName;
	}

	public String getDeliveryLastName() {
		return deliveryLastName;
	}

	public String getDeliveryEmail() {
		return deliveryEmail;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}

	public String getDeliveryTown() {
		return deliveryTown;
	}

	public String getDeliveryCounty() {
		return deliveryCounty;
	}

	public String getDeliveryInstructions() {
		return deliveryInstructions;
	}

	public String getDeliveryAddress1() {
		return deliveryAddress1;
	}

	public String getDeliveryAddress2() {
		return deliveryAddress2;
	}

	public String getDeliveryCountry() {
		return deliveryCountry;
	}

	public String getDeliveryPostcode() {
		return deliveryPostcode;
	}

	public String getDeliveryNotes() {
		return deliveryNotes;
	}
}
