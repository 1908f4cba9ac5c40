/*
 * Opens Order once, using values from JVM system properties, and prints its visible state instead
 * of asserting anything. It builds the intent with OrderScreen.product, overrides the stock extra,
 * opens the screen past its start-up window, then types the quantity and waits out the pricing
 * delay. Finally it prints the name, SKU, stock, selling units, prices, the add button's state and
 * any dialog still showing.
 */
package com.mivenex.swiftcloud;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start for a person: mvn -q test -Dtest=OrderLaunch -Dsku=P100 -Dquantity=12 [-Dname=... -Dstock=...]
 * Opens Order for that product, signed in, with the service stand-in running; types the quantity
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderLaunch {

	@Test
	public void launch() {
		OrderScreen screen = new OrderScreen();
		// Each property has a default: sku P100, a name equal to the sku, an empty stock and a
		// quantity of 1. An empty stock replaces the 120 that product() puts in.
		String sku = System.getProperty("sku", "P100");
		Intent intent = OrderScreen.product(sku, System.getProperty("name", sku)).putExtra("stock", System.getProperty("stock", ""));
		Order order = screen.openReady(intent).type(System.getProperty("quantity", "1")).order;
		StringBuilder units = new StringBuilder();
		// Joins every selling unit's text with commas, so two units print as "A, B".
		for (int i = 0; i < order.quantityUnitsSpinner.getCount(); i++) {
			units.append(i > 0 ? ", " : "").append(order.quantityUnitsSpinner.getItemAtPosition(i));
		}
		System.out.println("Product:  " + order.productNameView.getText());
		System.out.println(order.skuView.getText() + "\n" + order.stockView.getText());
		System.out.println("Units:    " + units + " (chosen: " + order.quantityUnitsSpinner.getSelectedItem() + ")");
		System.out.println("Quantity: " + order.quantityInput.getText() + "   base price: " + order.basePriceView.getText());
		System.out.println(order.label1View.getText() + ": " + order.value1View.getText());
		System.out.println(order.label2View.getText() + ": " + order.value2View.getText());
		System.out.println(order.label3View.getText() + ": " + order.value3View.getText());
		System.out.println("Add to basket: " + (order.addAnotherButton.isEnabled() ? "enabled" : "disabled"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing is printed; the latest dialog can be null when none
		// was shown.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:   " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}
	}
}
