package com.mivenex.swiftcloud;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.biradirect.R;

import java.util.ArrayList;

import unnamed.ServiceListener;

/**
 * Takes a ListExtraN reply: the choices of the next level, shown as a new row of the extras
 * area, or none when the chain is complete and the line is priced.
 */
public class ListExtraListener implements ServiceListener {
	public Order order;
	public boolean isSinglePriceOption;
	public LayoutInflater inflater;
	public ArrayList<String> passOldExtraOptions;
	public ArrayList<String> options;

	public ListExtraListener(Order order, boolean isSinglePriceOption, LayoutInflater inflater, ArrayList<String> passOldExtraOptions, ArrayList<String> options) {
		this.order = order;
		this.isSinglePriceOption = isSinglePriceOption;
		this.inflater = inflater;
		this.passOldExtraOptions = passOldExtraOptions;
		this.options = options;
	}

	@Override
	public void onServiceResult(String module, Object model, ArrayList<?> list) {
		order.dismissProgress();
		if (list == null || list.isEmpty()) {
			order.listExtraLoaded = true;
			order.calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, module);
			return;
		}
		int level = passOldExtraOptions == null ? 0 : passOldExtraOptions.size();
		final View row = inflater.inflate(R.layout.row_list_extra, order.listExtraParent, false);
		((TextView) row.findViewById(R.id.txtExtraLabel)).setText(order.getString(R.string.extra_label, level + 1));
		final ArrayList<String> choices = new ArrayList<>();
		choices.add("Select");
		for (Object choice : list) {
			choices.add((String) choice);
		}
		Spinner spinner = (Spinner) row.findViewById(R.id.spnExtra);
		spinner.setAdapter(new ArrayAdapter<>(order, R.layout.custom_row_spinner, choices));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0 && !choices.get(position).equals(row.getTag())) {
					choose(row, choices.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		order.listExtraParent.addView(row);
		// Options passed by the caller choose this level's entry at once, when it is offered.
		// Chosen before the spinner shows it, so that the spinner's own report of it is ignored.
		if (isSinglePriceOption && options != null && options.size() > level && choices.indexOf(options.get(level)) > 0) {
			choose(row, options.get(level));
			spinner.setSelection(choices.indexOf(options.get(level)));
		}
	}

	/**
	 * Drops the rows below this one and asks for the next level after the choices so far.
	 */
	public void choose(View row, String choice) {
		row.setTag(choice);
		int index = order.listExtraParent.indexOfChild(row);
		order.listExtraParent.removeViews(index + 1, order.listExtraParent.getChildCount() - index - 1);
		order.extraOptions = new ArrayList<>();
		if (passOldExtraOptions != null) {
			order.extraOptions.addAll(passOldExtraOptions);
		}
		order.extraOptions.add(choice);
		order.fetchListExtra(order.extraOptions, options, isSinglePriceOption);
	}

	@Override
	public void onServiceError(String module, Exception error) {
		order.dismissProgress();
	}
}
