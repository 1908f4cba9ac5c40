/*
 * A product option: its name, the allowed values, the chosen value and a highlight flag that
 * ProductOptionsAdapter paints. RequestBuilder.fetchChildSku sends name and chosen value as a
 * pair.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductOption implements Serializable {
	private String name;
	private ArrayList<String> values;
	private String selectedValue;
	private boolean highlighted;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getValues() {
		return values;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
