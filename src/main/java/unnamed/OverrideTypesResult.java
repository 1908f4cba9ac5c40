/*
 * Wraps the override type list from the OverrideTypes reply.
 */
package unnamed;

import java.util.ArrayList;

public class OverrideTypesResult {
	private ArrayList<OverrideType> types;

	public ArrayList<OverrideType> getTypes() {
		return types;
	}
}
