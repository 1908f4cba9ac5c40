/*
 * Shows a product's name, SKU, stock and base price from the extras it is started with, then asks
 * the service for DisplayTechSheet with the sku and sID extras. The reply is kept in techSheet and
 * its files fill the list. A tap joins the sheet's base URL and the file's name and opens the
 * result in ProductTechSheetViewer.
 */
package com.mivenex.swiftcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.RequestBuilder;
import unnamed.ServiceListener;
import unnamed.TechSheetFile;
import unnamed.TechSheetResult;

/**
 * Shows the product passed in and lists its tech sheets. A tap opens one in the viewer.
 */
public class ProductTechSheet extends BaseActivity implements ServiceListener, AdapterView.OnItemClickListener {
	public ListView sheetList;
	/**
	 * Set by each reply. Item taps read it, and the list only has rows to tap after a reply with
	 * status Ok has arrived.
	 */
	public TechSheetResult techSheet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView details = new TextView(this);
		details.setText(getIntent().getStringExtra("pName") + "\n" + getIntent().getStringExtra("sku") + "  " + getIntent().getStringExtra("stock")
				+ "\n" + getIntent().getStringExtra("bPrice") + " " + getIntent().getStringExtra("bUnit"));
		layout.addView(details);
		sheetList = new ListView(this);
		sheetList.setOnItemClickListener(this);
		layout.addView(sheetList);
		setContentView(layout);

		call("DisplayTechSheet", RequestBuilder.displayTechSheet(getIntent().getStringExtra("sku"), getIntent().getStringExtra("sID")));
	}

	@Override
	public void onServiceResult(String module, Object model, ArrayList<?> list) {
		techSheet = (TechSheetResult) model;
		// The list is filled only for a reply whose status is Ok, in any letter case; for any
		// other reply it stays empty.
		if (techSheet != null && techSheet.getStatus().equalsIgnoreCase("Ok")) {
			sheetList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, techSheet.getFiles()));
		}
	}

	@Override
	public void onServiceError(String module, Exception error) {
		AppUtils.log(module + ": " + error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TechSheetFile file = techSheet.getFiles().get(position);
		// The base URL and file name are concatenated as they are, with no separator added.
		startActivity(new Intent(this, ProductTechSheetViewer.class).putExtra("url", techSheet.getBaseUrl() + file.getFileName()));
	}
}
