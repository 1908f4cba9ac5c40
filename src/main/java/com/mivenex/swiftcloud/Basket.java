package com.mivenex.swiftcloud;

import android.os.Bundle;

/**
 * The basket screen of the full app, which this part only opens: it shows the basket count.
 */
public class Basket extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(extrasText() + "\nbasketCount: " + SwiftCloudApplication.getInstance().getBasketCount());
	}
}
