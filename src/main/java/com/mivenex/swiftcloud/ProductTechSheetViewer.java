package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the tech sheet at the "url" extra.
 */
public class ProductTechSheetViewer extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
