/*
 * Shows LIST price options as spinners and keeps their chosen values through the parent
 * OptionsAdapter's valueOf and setValue. On each change it stores the options: it tells the
 * listener a price is loaded and which values are selected, then has the Order screen save the
 * list and refresh. When the parent's isComplete holds, it also has Order check for an existing
 * SKU. The activity passed in has to be an Order, since it is cast to one.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mivenex.biradirect.R;
import com.mivenex.swiftcloud.Order;

import java.util.ArrayList;

/**
 * Price options of type LIST: a Spinner per option, its label first and then its values; the
 * label chosen means no value. A preselected option starts on its default.
 */
public class ListOptionsAdapter extends OptionsAdapter {
	public String sku;
	public String supplierId;
	public OptionsListener listener;
	public boolean compulsory;

	public ListOptionsAdapter(Activity activity, ArrayList<PrePlusOption> options, boolean editable, String sku, String supplierId, OptionsListener listener, boolean compulsory) {
		super(activity, options, editable);
		this.sku = sku;
		this.supplierId = supplierId;
		this.listener = listener;
		this.compulsory = compulsory;
		for (PrePlusOption option : options) {
			// A preselected option with no value yet takes its default, unless the default equals
			// the label text, which stands for no value.
			if (option.isPreselected() && valueOf(option).isEmpty() && !TextUtils.equals(option.getDefaultValue(), option.getLabel())) {
				setValue(option, option.getDefaultValue());
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return listRow(options.get(position));
	}

	public View listRow(final PrePlusOption option) {
		final ArrayList<String> entries = new ArrayList<>();
		entries.add(option.getLabel());
		for (PrePlusValue value : option.getValues()) {
			entries.add(value.getValue());
		}
		Spinner spinner = new Spinner(activity);
		spinner.setAdapter(new ArrayAdapter<>(activity, R.layout.custom_row_spinner, entries));
		// indexOf gives -1 for a value that is not among the entries, so the spinner falls back to
		// the label at position 0.
		spinner.setSelection(Math.max(0, entries.indexOf(valueOf(option))));
		spinner.setEnabled(editable);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner's own first selection shows the value it already has, so only a
				// different entry is the user's pick.
				String value = position == 0 ? "" : entries.get(position);
				if (!value.equals(valueOf(option))) {
					setValue(option, value);
					onOptionChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return spinner;
	}

	@Override
	public void onOptionChanged() {
		storeOptions();
		if (super.isComplete()) {
			((Order) activity).checkForExistingSku();
		}
	}

	public void storeOptions() {
		listener.onPriceLoaded(true);
		listener.onOptionsSelected(selectedValues());
		((Order) activity).saveListAndRefresh(options, false);
	}

	/**
	 * An adapter whose options are not compulsory counts as complete even with nothing chosen.
	 * onOptionChanged calls the parent's rule directly instead.
	 */
	@Override
	public boolean isComplete() {
		return !compulsory || super.isComplete();
	}
}
