package unnamed;

/**
 * A price break: the unit price from a quantity on.
 */
public class PriceBreak {
	private String quantity;
	private String unitPrice;

	@Override
	public String toString() {
		return "From " + quantity + ": " + unitPrice;
	}
}
