/*
 * Callbacks reporting whether a price loaded and which option values were selected.
 */
package unnamed;

import java.util.ArrayList;

public interface OptionsListener {
	void onPriceLoaded(boolean isPriceLoaded);

	void onOptionsSelected(ArrayList<String> selectedOptions);
}
