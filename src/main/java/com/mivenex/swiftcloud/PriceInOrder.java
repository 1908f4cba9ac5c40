package com.mivenex.swiftcloud;

import android.os.Bundle;

/**
 * A screen of the full app that this part only opens: it shows what it is given.
 */
public class PriceInOrder extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(extrasText());
	}
}
