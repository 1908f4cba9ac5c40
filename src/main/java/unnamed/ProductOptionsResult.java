/*
 * Wraps the option list of the CountProductOptions1 reply.
 */
package unnamed;

import java.util.ArrayList;

public class ProductOptionsResult {
	private ArrayList<ProductOption> options;

	public ArrayList<ProductOption> getOptions() {
		return options;
	}
}
