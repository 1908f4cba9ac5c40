/*
 * Holds one option value. toString returns it as is, null included.
 */
package unnamed;

public class PrePlusValue {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
