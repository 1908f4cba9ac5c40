package unnamed;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The units a product is sold in, each shown by its name.
 */
public class SellingUnitsAdapter extends ArrayAdapter<SellingUnit> {
	public SellingUnitsAdapter(Activity activity, int resource, ArrayList<SellingUnit> units) {
		super(activity, resource, units);
	}
}
