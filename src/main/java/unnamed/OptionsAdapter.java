/*
 * Shows price options as text rows. As the user types in a row's EditText, the text is written
 * into that option's selected value, and then onOptionChanged is called. Here onOptionChanged does
 * nothing, and subclasses override it. The Done key is handled by the activity. The query methods
 * read the same list through valueOf, so an option with no selection counts as "".
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Price options with free values: a row per option, its label and an EditText whose edits set
 * the option's selected value. Done in a row goes to the activity, which reprices.
 */
public class OptionsAdapter extends BaseAdapter {
	/**
	 * This is the list passed in, not a copy, so typing changes the caller's PrePlusOption
	 * objects.
	 */
	public Activity activity;
	public ArrayList<PrePlusOption> options;
	/**
	 * Passed to setEnabled on each input. When false, values are shown but cannot be edited.
	 */
	public boolean editable;

	public OptionsAdapter(Activity activity, ArrayList<PrePlusOption> options, boolean editable) {
		this.activity = activity;
		this.options = options;
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row is new: each holds listeners for its own option, so none is reused for another.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(options.get(position));
	}

	public View textRow(final PrePlusOption option) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(activity);
		label.setText(option.getLabel());
		row.addView(label);
		EditText input = new EditText(activity);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setEnabled(editable);
		// The text is set before the TextWatcher is added, so filling in the saved value does not
		// trigger afterTextChanged or onOptionChanged.
		input.setText(valueOf(option));
		// The activity must implement TextView.OnEditorActionListener, or this cast throws
		// ClassCastException while the row is built.
		input.setOnEditorActionListener((TextView.OnEditorActionListener) activity);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every keystroke. It creates the selected value if it is null, then
				// overwrites its text.
				setValue(option, s.toString());
				onOptionChanged();
			}
		});
		row.addView(input);
		return row;
	}

	/**
	 * Called after the user changes an option. Here the value is only kept until Done.
	 */
	public void onOptionChanged() {
	}

	/**
	 * Returns "" when either the selection or its value is null, so callers never see null.
	 */
	public static String valueOf(PrePlusOption option) {
		return option.getSelectedValue() != null && option.getSelectedValue().getValue() != null ? option.getSelectedValue().getValue() : "";
	}

	/**
	 * Creates the PrePlusValue on first use, so the option ends up with a non-null selection.
	 */
	public static void setValue(PrePlusOption option, String value) {
		if (option.getSelectedValue() == null) {
			option.setSelectedValue(new PrePlusValue());
		}
		option.getSelectedValue().setValue(value);
	}

	/**
	 * Gives one entry per option, in list order, with "" where nothing is set.
	 */
	public ArrayList<String> selectedValues() {
		ArrayList<String> values = new ArrayList<>();
		for (PrePlusOption option : options) {
			values.add(valueOf(option));
		}
		return values;
	}

	/**
	 * Builds a new session whose only field is this same options list. Every other field stays
	 * null.
	 */
	public OrderSession getSession() {
		OrderSession session = new OrderSession();
		session.setOptions(options);
		return session;
	}

	public ArrayList<PrePlusOption> getOptions() {
		return options;
	}

	/**
	 * True if any value is non-empty. For example, ["", "5"] joins to "5", which gives true.
	 */
	public boolean hasSelection() {
		return !TextUtils.join("", selectedValues()).isEmpty();
	}

	/**
	 * True when no value is "". An empty options list also gives true.
	 */
	public boolean isComplete() {
		return !selectedValues().contains("");
	}

	/**
	 * Returns false at the first option with a null or empty default. An empty list gives true.
	 */
	public boolean hasDefaults() {
		for (PrePlusOption option : options) {
			if (TextUtils.isEmpty(option.getDefaultValue())) {
				return false;
			}
		}
		return true;
	}
}
