/*
 * Robolectric tests of the product-options picker, switched on by the productOptionsFlag setting.
 * Order lists the options in newProductFeatureList, tapping a row starts ProductOptionsList, and
 * the picked value comes back as an activity result. The choose helper plays that round trip by
 * hand through receiveResult. Choosing every option resolves a child SKU, which Order shows,
 * prices and can add.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreen.product;
import static com.mivenex.swiftcloud.OrderScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivenex.biradirect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductOptionsTest {

	static OrderScreen open() {
		// The settings JSON sets productOptionsFlag to Y, so Order shows picker rows for P500.
		return new OrderScreen().settings("{productOptionsFlag:'Y'}").openReady(product("P500", "Ring Binder"));
	}

	/** Taps an option's row; where the picker opens, taps the value in it and hands its answer back. */
	static boolean choose(OrderScreen screen, int row, String value) {
		ListView rows = screen.order.newProductFeatureList;
		rows.performItemClick(null, row, row);
		// A null next activity means Order did not open the picker for that row, so nothing is
		// chosen.
		Intent request = screen.nextStarted();
		if (request == null) {
			return false;
		}
		ProductOptionsList picker = Robolectric.buildActivity(ProductOptionsList.class, request).setup().get();
		// The picker's list is the first child of its content view, and the value is tapped at its
		// index in picker.values.
		ListView values = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		values.performItemClick(null, picker.values.indexOf(value), 0);
		// The picker's result code and intent are handed to Order as if the system delivered them,
		// then the looper is idled so Order applies them.
		shadowOf(screen.order).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
		return true;
	}

	static String selected(Order order, int option) {
		// Returns null for an option with no value chosen.
		return order.productOptions.get(option).getSelectedValue();
	}

	@Test
	public void choosingEveryOptionShowsAndPricesTheChildSku() {
		OrderScreen screen = open();
		Order order = screen.order;
		// P500 has two options. After White and A4, Order switches to the child SKU, renames the
		// product, shows a stock of 35 and prices it at £2.70.
		assertEquals(2, order.newProductFeatureList.getCount());
		choose(screen, 0, "White");
		choose(screen, 1, "A4");
		assertEquals("P500-WH-A4", order.sku);
		assertEquals("Ring Binder, White, A4", order.productNameView.getText().toString());
		assertEquals("Stock  35", order.stockView.getText().toString().replace('\u00a0', ' '));
		assertEquals("£2.70", order.value1View.getText().toString());
		assertTrue(order.addAnotherButton.isEnabled());
		order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		assertEquals("P500-WH-A4", screen.service.basket(screen.userId).get(0).get("sku").getAsString());
	}

	@Test
	public void pickerOpensUpToFirstUnchosenAndChoicesCascade() {
		OrderScreen screen = open();
		// Row 1 cannot be opened until row 0 has a value.
		assertFalse(choose(screen, 1, "A4"));
		assertTrue(choose(screen, 0, "Black"));
		assertTrue(choose(screen, 1, "A3"));
		assertEquals("P500-BK-A3", screen.order.sku);
		// Changing an earlier option clears the later one, and choosing No Selection clears the
		// option itself.
		assertTrue(choose(screen, 0, "White"));
		assertEquals("White", selected(screen.order, 0));
		assertNull(selected(screen.order, 1));
		assertTrue(choose(screen, 0, "No Selection"));
		assertNull(selected(screen.order, 0));
	}

	@Test
	public void addWithSomeOptionsUnchosenHighlightsThemAndSendsNothing() {
		OrderScreen screen = open();
		// Adding with row 1 unchosen highlights only that row and sends no basket line.
		choose(screen, 0, "Black");
		screen.order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		assertTrue(screen.order.productOptions.get(1).isHighlighted());
		assertFalse(screen.order.productOptions.get(0).isHighlighted());
		assertTrue(screen.service.basket(screen.userId).isEmpty());
	}
}
