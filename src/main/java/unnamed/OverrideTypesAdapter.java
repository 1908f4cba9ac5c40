package unnamed;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The ways a seller price can override the price, each shown by its name.
 */
public class OverrideTypesAdapter extends ArrayAdapter<OverrideType> {
	public OverrideTypesAdapter(Activity activity, int resource, ArrayList<OverrideType> types) {
		super(activity, resource, types);
	}
}
