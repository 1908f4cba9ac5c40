/*
 * One price option read from the PrePlus1 reply. It has a label, a type, a default, its possible
 * values and the chosen value. MixedOptionsAdapter shows a type of "LIST", in any case, as a
 * spinner. Only the selected value and the preselected flag can change after reading.
 */
package unnamed;

import java.util.ArrayList;

public class PrePlusOption {
	private String label;
	private String type;
	private String defaultValue;
	private ArrayList<PrePlusValue> values;
	/**
	 * Stays null until a selection is made. OptionsAdapter.setValue creates it when needed.
	 */
	private PrePlusValue selectedValue;
	private boolean preselected;

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public ArrayList<PrePlusValue> getValues() {
		return values;
	}

	public PrePlusValue getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(PrePlusValue selectedValue) {
		this.selectedValue = selectedValue;
	}

	public boolean isPreselected() {
		return preselected;
	}

	public void setPreselected(boolean preselected) {
		this.preselected = preselected;
	}
}
