/*
 * Lists product options as two-line rows. Text1 holds the name. Text2 holds the chosen value, or
 * "Select" when the value is null or empty. Highlighted rows get a tinted background.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.biradirect.R;

import java.util.ArrayList;

/**
 * A row per product option: its name and its selected value, or "Select"; highlighted rows are
 * marked.
 */
public class ProductOptionsAdapter extends BaseAdapter {
	public Activity activity;
	public ArrayList<ProductOption> options;

	public ProductOptionsAdapter(Activity activity, ArrayList<ProductOption> options) {
		this.activity = activity;
		this.options = options;
	}

	/**
	 * Takes the new list by reference. notifyDataSetChanged makes the attached list view redraw
	 * from it.
	 */
	public void updateOptions(ArrayList<ProductOption> options) {
		this.options = options;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row can be reused because both texts and the background are set again below.
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		ProductOption option = options.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(option.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(TextUtils.isEmpty(option.getSelectedValue()) ? "Select" : option.getSelectedValue());
		// The background is set in both cases. Otherwise a reused row could keep a previous row's
		// highlight. Activity.getColor(int) needs API level 23.
		row.setBackgroundColor(option.isHighlighted() ? activity.getColor(R.color.option_highlight) : Color.TRANSPARENT);
		return row;
	}
}
