/*
 * A quote as its list of product lines.
 */
package unnamed;

import java.util.ArrayList;

public class Quote {
	private ArrayList<QuoteProduct> products;

	public ArrayList<QuoteProduct> getProducts() {
		return products;
	}
}
