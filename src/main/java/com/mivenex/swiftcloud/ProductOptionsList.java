/*
 * Lets the user pick one value of a product option. The option arrives as a Serializable extra and
 * its values are listed under a leading No Selection entry. A tap writes the chosen text into the
 * option and returns the option to the caller.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.ProductOption;

/**
 * Offers "No Selection" and the values of the option passed as "title". A tap returns the
 * option, its selected value set, as "selected_option".
 */
public class ProductOptionsList extends BaseActivity implements AdapterView.OnItemClickListener {
	public ProductOption option;
	public ArrayList<String> values = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		option = (ProductOption) getIntent().getSerializableExtra("title");
		values.add("No Selection");
		values.addAll(option.getValues());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, values));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 stores the text No Selection itself as the selected value, not an empty
		// string.
		option.setSelectedValue(values.get(position));
		setResult(Activity.RESULT_OK, new Intent().putExtra("selected_option", option));
		finish();
	}
}
