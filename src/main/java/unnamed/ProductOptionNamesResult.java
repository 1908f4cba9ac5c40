/*
 * Wraps a list of option names returned by a service.
 */
package unnamed;

import java.util.ArrayList;

public class ProductOptionNamesResult {
	private ArrayList<String> names;

	public ArrayList<String> getNames() {
		return names;
	}
}
