/*
 * Shows the user's basket as a plain list: on creation it sends a ListBasket call through
 * BaseActivity.call, and the reply's list fills the view through an ArrayAdapter. A failed call is
 * only logged, which leaves the list empty.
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
 * Lists the signed-in user's basket lines: product, quantity, unit and line total.
 */
public class Basket extends BaseActivity implements ServiceListener {
	public ListView lineList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lineList = new ListView(this);
		setContentView(lineList);
		call("ListBasket", RequestBuilder.listBasket());
	}

	@Override
	public void onServiceResult(String module, Object model, ArrayList<?> list) {
		// Each row shows its item's toString() text.
		lineList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list));
	}

	@Override
	public void onServiceError(String module, Exception error) {
		AppUtils.log(module + ": " + error);
	}
}
