/*
 * Shows a product's price breaks: on creation it sends a PriceBreaks call built from the sku,
 * accountRef and suppID extras. The reply's list is shown one row per item, by toString; a failed
 * call is only logged.
 */
package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.RequestBuilder;
import unnamed.ServiceListener;

/**
 * Lists the product's price and quantity breaks for the account: from each quantity, the unit price.
 */
public class PriceInOrder extends BaseActivity implements ServiceListener {
	public ListView breakList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		breakList = new ListView(this);
		setContentView(breakList);
		// An extra that is missing from the intent reaches the request builder as null.
		call("PriceBreaks", RequestBuilder.priceBreaks(getIntent().getStringExtra("sku"), getIntent().getStringExtra("accountRef"), getIntent().getStringExtra("suppID")));
	}

	@Override
	public void onServiceResult(String module, Object model, ArrayList<?> list) {
		breakList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list));
	}

	@Override
	public void onServiceError(String module, Exception error) {
		AppUtils.log(module + ": " + error);
	}
}
