package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mivenex.swiftcloud.Order;

import java.util.ArrayList;

/**
 * Price options of mixed types: LIST options as spinners, the others as free text. A change
 * stores the options and reprices them for this SKU.
 */
public class MixedOptionsAdapter extends ListOptionsAdapter {

	public MixedOptionsAdapter(Activity activity, ArrayList<PrePlusOption> options, boolean editable, String sku, String supplierId, OptionsListener listener, boolean compulsory) {
		super(activity, options, editable, sku, supplierId, listener, compulsory);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrePlusOption option = options.get(position);
		return "LIST".equalsIgnoreCase(option.getType()) ? listRow(option) : textRow(option);
	}

	@Override
	public void onOptionChanged() {
		storeOptions();
		((Order) activity).calculatePriceFor(sku, true, "MIXED_OPTIONS");
	}
}
