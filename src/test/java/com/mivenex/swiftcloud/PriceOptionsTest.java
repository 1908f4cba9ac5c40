/*
 * Robolectric tests of the price options Order builds from the ServiceStub's reply for a product.
 * The three kinds tested are spinners that select an existing child SKU, mixed spinner and text
 * options, and text options with defaults. Each option is a row in productFeatureList; the helpers
 * pick a spinner entry or reach a row's text field, then idle the looper so Order can reprice.
 * Checks read value1View, the add button, Order's adapters and the selected SKU.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreen.product;
import static com.mivenex.swiftcloud.OrderScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.OptionsAdapter;
import unnamed.Quote;

@RunWith(RobolectricTestRunner.class)
public class PriceOptionsTest {

	/**
	 * Assumes the row itself is a Spinner; the settle lets Order reprice for the new entry.
	 */
	static void pick(Order order, int row, int entry) {
		((Spinner) order.productFeatureList.getChildAt(row)).setSelection(entry);
		settle();
	}

	/**
	 * Assumes the row is a ViewGroup whose second child is the EditText.
	 */
	static EditText text(Order order, int row) {
		return (EditText) ((ViewGroup) order.productFeatureList.getChildAt(row)).getChildAt(1);
	}

	static String value1(Order order) {
		return order.value1View.getText().toString();
	}

	@Test
	public void listOptionsPickAnExistingSkuAndRepriceIt() {
		// P200 opens on its first entries and is already priced and addable.
		Order order = new OrderScreen().openReady(product("P200", "Printed Mug")).order;
		assertEquals("Standard", ((Spinner) order.productFeatureList.getChildAt(0)).getSelectedItem());
		assertEquals("Colour", ((Spinner) order.productFeatureList.getChildAt(1)).getSelectedItem());
		assertEquals("£6.50", value1(order));
		assertTrue(order.addAnotherButton.isEnabled());
		// Choosing row 1's second entry switches to child SKU P200-RS. This renames the product
		// and changes its image while adding stays enabled.
		pick(order, 1, 1);
		assertEquals("Printed Mug, Red, Standard handle", order.productNameView.getText().toString());
		assertEquals("P200-RS", order.selectedSku);
		assertEquals("http://localhost:8089/img/mug-red.png", order.productUrl);
		assertTrue(order.addAnotherButton.isEnabled());
		// A combination with no matching SKU shows an alert and disables adding.
		pick(order, 0, 2);
		assertEquals("Large / Red is not available for P200", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(order.addAnotherButton.isEnabled());
	}

	@Test
	public void mixedOptionsRepriceOnEveryChange() {
		// P300 shows £25.00 before any choice but cannot be added yet. Entry 2 of row 0 raises the
		// price to £27.00 and enables adding, and typed text raises it to £30.00.
		Order order = new OrderScreen().openReady(product("P300", "Custom Banner")).order;
		assertEquals("£25.00", value1(order));
		assertFalse(order.addAnotherButton.isEnabled());
		pick(order, 0, 2);
		assertEquals("£27.00", value1(order));
		assertTrue(order.addAnotherButton.isEnabled());
		text(order, 1).setText("Hi");
		settle();
		assertEquals("£30.00", value1(order));
		// The typed text is stored as option 1's selected value in mixedAdapter.
		assertEquals("Hi", order.mixedAdapter.getOptions().get(1).getSelectedValue().getValue());
	}

	@Test
	public void otherOptionsStartOnDefaultsAndRepriceOnDone() {
		Order order = new OrderScreen().openReady(product("P400", "Cut Sheet")).order;
		// P400's first text field starts on its default of 100.
		assertEquals("100", text(order, 0).getText().toString());
		assertEquals("£1.70", value1(order));
		assertTrue(order.addAnotherButton.isEnabled());
		// Emptying one field and pressing Done on the other reprices at once, from £1.70 to £1.45,
		// and disables adding.
		text(order, 0).setText("");
		text(order, 1).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("£1.45", value1(order));
		assertFalse(order.addAnotherButton.isEnabled());
	}

	@Test
	public void noPriceTypeOrFailedReplyBuildsNoOptions() {
		// A product with no price type builds no options: priceOverrideActive stays false and
		// listAdapter is null.
		Order plain = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).order;
		assertFalse(plain.priceOverrideActive);
		assertNull(plain.listAdapter);
		// An unknown SKU gets an error reply, shown in an alert, and neither options adapter is
		// created.
		Order unknown = new OrderScreen().openReady(product("NOPE", "Unknown")).order;
		assertEquals("Unknown product NOPE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(unknown.optionsAdapter);
		assertNull(unknown.mixedAdapter);
	}

	@Test
	public void restoredOptionsResetToDefaultsAndNeedCompleteSelection() {
		OrderScreen cached = new OrderScreen();
		// A cached quote holding P200 makes Order restore it with option 0 on its default and
		// option 1 blank. Adding stays disabled until row 1 is picked.
		cached.app.setQuote(new Gson().fromJson("{products:[{sku:'P200',quantity:'2'}]}", Quote.class));
		Order restored = cached.openReady(product("P200", "Printed Mug")).order;
		assertEquals("Standard", OptionsAdapter.valueOf(restored.listAdapter.getOptions().get(0)));
		assertEquals("", OptionsAdapter.valueOf(restored.listAdapter.getOptions().get(1)));
		assertFalse(restored.addAnotherButton.isEnabled());
		pick(restored, 1, 1);
		assertTrue(restored.addAnotherButton.isEnabled());
	}
}
