/*
 * Pairs a code with a name. toString returns the name, which array adapters display.
 */
package unnamed;

public class OverrideType {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
