/*
 * Shows one product's details. On creation it asks the service for ProductDetails with the sku and
 * id extras. The reply's model fills a text block and, when the model has an image URL, the image
 * view through the shared image loader. Failed calls are only logged.
 */
package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ChildSkuResult;
import unnamed.ImageFetcher;
import unnamed.RequestBuilder;
import unnamed.ServiceListener;

/**
 * Shows the product that the service holds for the SKU and supplier given: its image, name, SKU,
 * stock, base price and unit, and description.
 */
public class ProductDetails extends BaseActivity implements ServiceListener {
	public ImageView productImage;
	public TextView detailsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		productImage = new ImageView(this);
		layout.addView(productImage);
		detailsView = new TextView(this);
		layout.addView(detailsView);
		setContentView(layout);
		call("ProductDetails", RequestBuilder.productDetails(getIntent().getStringExtra("sku"), getIntent().getStringExtra("id")));
	}

	@Override
	public void onServiceResult(String module, Object model, ArrayList<?> list) {
		// The cast is unchecked, so the reply for this module has to carry a ChildSkuResult as its
		// model.
		ChildSkuResult product = (ChildSkuResult) model;
		detailsView.setText(product.getProductName() + "\n" + product.getSku() + "  " + product.getStock() + "\n" + product.getBasePrice() + " " + product.getBaseUnit()
				+ "\n\n" + product.getDescription());
		if (product.getImageUrl() != null) {
			// The image options and listener come from the shared app state rather than being
			// built per screen.
			ImageFetcher.getInstance().displayImage(product.getImageUrl(), productImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageListener());
		}
	}

	@Override
	public void onServiceError(String module, Exception error) {
		AppUtils.log(module + ": " + error);
	}
}
