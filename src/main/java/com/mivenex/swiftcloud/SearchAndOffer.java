/*
 * Runs a live product search: every change to the search box sends a SearchProducts call with the
 * whole text, and each reply replaces the result list. A tap on a result opens Order with that
 * product's name, SKU, stock, base price and unit, plus its image URL when it has one.
 */
package com.mivenex.swiftcloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivenex.biradirect.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ChildSkuResult;
import unnamed.RequestBuilder;
import unnamed.ServiceListener;

/**
 * Searches the products whose SKU or name holds the text typed (all of them for no text). A tap
 * opens Order for that product.
 */
public class SearchAndOffer extends BaseActivity implements ServiceListener, TextWatcher, AdapterView.OnItemClickListener {
	public EditText searchInput;
	public ListView resultList;
	public ArrayList<ChildSkuResult> results = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		searchInput = new EditText(this);
		searchInput.setSingleLine();
		searchInput.setHint(R.string.search_hint);
		searchInput.addTextChangedListener(this);
		layout.addView(searchInput);
		resultList = new ListView(this);
		resultList.setOnItemClickListener(this);
		layout.addView(resultList);
		setContentView(layout);
		// Runs the search once for the empty box, so the list is filled before anything is typed.
		afterTextChanged(searchInput.getText());
	}

	@Override
	public void afterTextChanged(Editable text) {
		// This is called after every edit, so each keystroke sends its own request carrying the
		// full current text.
		call("SearchProducts", RequestBuilder.searchProducts(text.toString()));
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onServiceResult(String module, Object model, ArrayList<?> list) {
		// The unchecked cast expects the reply to list ChildSkuResult items. results has to stay
		// the same list the adapter shows, because taps index into it by position.
		results = (ArrayList<ChildSkuResult>) list;
		resultList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, results));
	}

	@Override
	public void onServiceError(String module, Exception error) {
		AppUtils.log(module + ": " + error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChildSkuResult product = results.get(position);
		Intent intent = new Intent(this, Order.class).putExtra("pName", product.getProductName()).putExtra("sku", product.getSku()).putExtra("stock", product.getStock())
				.putExtra("bPrice", product.getBasePrice()).putExtra("bUnit", product.getBaseUnit());
		// Without an image URL the url extra is left out entirely rather than set to null.
		if (product.getImageUrl() != null) {
			intent.putExtra("url", product.getImageUrl());
		}
		startActivity(intent);
	}
}
