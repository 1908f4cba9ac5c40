/*
 * Robolectric tests of how Order prices a line and adds it to the basket. They cover repricing on
 * quantity, selling unit and promo code, the typing and start-up delays, the priceDisplay setting,
 * server errors, and what follows a successful add. Tests drive the screen through OrderScreen:
 * settle runs pending looper work and elapse advances the looper clock. Results are read from
 * Order's views, the ServiceStub basket and Robolectric shadows of dialogs, results and started
 * activities.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreen.product;
import static com.mivenex.swiftcloud.OrderScreen.settle;
import static com.mivenex.swiftcloud.OrderScreen.elapse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivenex.biradirect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.SellingUnit;
import unnamed.SellingUnitsAdapter;

@RunWith(RobolectricTestRunner.class)
public class PriceAndBasketTest {

	static String value1(Order order) {
		return order.value1View.getText().toString();
	}

	/**
	 * Reads the message of the latest alert, whichever earlier step showed it.
	 */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A unit the stand-in does not sell the product by. */
	static void offerUnknownUnit(Order order) {
		// Gson's fromJson(String) parses leniently, so the single-quoted, unquoted-key JSON yields
		// a SellingUnit with code KG.
		SellingUnit kilo = new Gson().fromJson("{code:'KG',name:'Kilo'}", SellingUnit.class);
		// Replacing the spinner adapter with a one-entry list makes KG the selected unit; the
		// settle lets Order react to the new selection.
		order.quantityUnitsSpinner.setAdapter(new SellingUnitsAdapter(order, R.layout.custom_row_spinner, new ArrayList<>(Arrays.asList(kilo))));
		settle();
	}

	@Test
	public void pricesQuantityUnitAndPromoCode() {
		// Twelve units in the first unit price at £3.80 each in value1View.
		Order order = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("12").order;
		assertEquals("£3.80", value1(order));
		// Changing the unit reprices after a plain settle, with no typing delay, giving £19.00.
		order.quantityUnitsSpinner.setSelection(1);
		settle();
		assertEquals("£19.00", value1(order));
		// A promo code waits through the same 5000 ms delay as the quantity. SAVE10 takes 19.00 to
		// 17.10 (19.00 × 0.9) and fills secondaryCodeInput with 10.
		order.skuPromoCodeInput.setText("SAVE10");
		elapse(5000);
		assertEquals("£17.10", value1(order));
		assertEquals("10", order.secondaryCodeInput.getText().toString());
		// Clearing the code empties secondaryCodeInput at once, without waiting.
		order.skuPromoCodeInput.setText("");
		assertEquals("", order.secondaryCodeInput.getText().toString());
	}

	@Test
	public void repricingWaitsForTheLastKeyAndTheStartupWindow() {
		// The screen is opened with open rather than openReady, so the start-up window is still
		// running.
		OrderScreen screen = new OrderScreen().open(product("P100", "A4 Copy Paper"));
		Order order = screen.order;
		// Moving focus off the quantity field within the first 2900 ms prices nothing; after 3000
		// ms the window has passed.
		order.quantityInput.requestFocus();
		order.skuPromoCodeInput.requestFocus();
		elapse(2900);
		assertEquals("", value1(order));
		elapse(100);
		// Each change restarts the 5000 ms wait. The 12 typed 3000 ms after 1 is priced only once
		// 5000 ms pass from that last change, and the earlier 1 is never priced.
		order.quantityInput.setText("1");
		elapse(3000);
		order.quantityInput.setText("12");
		elapse(4999);
		assertEquals("", value1(order));
		elapse(1);
		assertEquals("£3.80", value1(order));

		// The Done action prices at once: 60 units get the lower unit price of £3.60.
		order.quantityInput.setText("60");
		order.quantityInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("£3.60", value1(order));
		// Leaving the quantity field by moving focus also prices at once, and one unit gives
		// £4.00.
		order.quantityInput.requestFocus();
		order.quantityInput.setText("1");
		order.skuPromoCodeInput.requestFocus();
		settle();
		assertEquals("£4.00", value1(order));
	}

	@Test
	public void priceDisplaySettingShowsHidesOrStandsInForValues() {
		// With default settings the price block is visible, and one unit shows £4.80 (4.00 × 1.2)
		// in value3View.
		Order shown = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("1").order;
		assertEquals(View.VISIBLE, shown.priceLayout.getVisibility());
		assertEquals("£4.80", shown.value3View.getText().toString());
		// A priceDisplay of N hides the whole price layout.
		Order hidden = new OrderScreen().settings("{priceDisplay:'N'}").openReady(product("P100", "A4 Copy Paper")).type("1").order;
		assertEquals(View.GONE, hidden.priceLayout.getVisibility());
		// Any other priceDisplay text is shown in place of the price values.
		Order text = new OrderScreen().settings("{priceDisplay:'Call us'}").openReady(product("P100", "A4 Copy Paper")).type("1").order;
		assertEquals(View.VISIBLE, text.priceLayout.getVisibility());
		assertEquals("Call us", text.value1View.getText().toString());
		assertEquals("Call us", text.value3View.getText().toString());
	}

	@Test
	public void failedPriceDisablesAddingAndShowsServerMessage() {
		Order order = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("2").order;
		assertTrue(order.addAnotherButton.isEnabled());
		// Switching to a unit the ServiceStub does not sell and pressing Done makes pricing fail.
		// Adding is disabled, and the server's message appears in an alert.
		offerUnknownUnit(order);
		order.quantityInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertFalse(order.addAnotherButton.isEnabled());
		assertEquals("P100 is not sold by the unit \"KG\"", dialogMessage());
	}

	@Test
	public void addSendsLineThenGoesBackWithSku() {
		OrderScreen screen = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("12");
		Order order = screen.order;
		order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		// The stored line carries quantity, unit code and unit price as strings. The basket count
		// becomes 1, and a confirmation alert shows.
		JsonObject line = screen.service.basket(screen.userId).get(0);
		assertEquals("12", line.get("quantity").getAsString());
		assertEquals("EA", line.get("sellingUnit").getAsString());
		assertEquals("3.80", line.get("unitPrice").getAsString());
		assertEquals("1", screen.app.getBasketCount());
		assertEquals("Item added to basket", dialogMessage());
		// Adding also broadcasts the search action and finishes Order with RESULT_OK and the SKU
		// in the result intent.
		assertEquals("com.swiftcloud.search", shadowOf(order.getApplication()).getBroadcastIntents().get(0).getAction());
		assertTrue(order.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		assertEquals("P100", shadowOf(order).getResultIntent().getStringExtra("sku"));
	}

	@Test
	public void addReturnsToSearchThatOpensOrderForFoundProduct() {
		OrderScreen screen = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("1");
		// With returnToSearch set, adding starts SearchAndOffer and finishes Order.
		screen.app.setReturnToSearch(true);
		screen.order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		Intent next = screen.nextStarted();
		assertEquals(SearchAndOffer.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.order.isFinishing());
		// The search screen built from that intent lists 12 products, and 3 after typing MUG.
		// Tapping the first opens Order with the found product's sku, name, price and image
		// extras.
		SearchAndOffer search = Robolectric.buildActivity(SearchAndOffer.class, next).setup().get();
		settle();
		assertEquals(12, search.resultList.getCount());
		search.searchInput.setText("MUG");
		settle();
		assertEquals(3, search.resultList.getCount());
		search.resultList.performItemClick(null, 0, 0);
		Intent order = shadowOf(search).getNextStartedActivity();
		assertEquals(Order.class.getName(), order.getComponent().getClassName());
		assertEquals("P200", order.getStringExtra("sku"));
		assertEquals("Printed Mug", order.getStringExtra("pName"));
		assertEquals("£6.50", order.getStringExtra("bPrice"));
		assertEquals("http://localhost:8089/img/mug.png", order.getStringExtra("url"));
	}

	@Test
	public void failedAddShowsServerDialogAndStoresNothing() {
		OrderScreen screen = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("1");
		// With an unsold unit the add request fails: a dialog titled Basket appears, nothing is
		// stored and Order stays open.
		offerUnknownUnit(screen.order);
		screen.order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Basket", shadowOf(dialog).getTitle().toString());
		assertTrue(screen.service.basket(screen.userId).isEmpty());
		assertFalse(screen.order.isFinishing());
	}

	@Test
	public void basketBadgeShowsCountInItsColourAndOpensBasketLines() {
		OrderScreen screen = new OrderScreen().open(product("P100", "A4 Copy Paper"));
		Order order = screen.order;
		// The badge stays hidden until the count is above 0; a count of "0" still hides it.
		assertEquals(View.GONE, order.basketView.getVisibility());
		screen.app.setBasketCount("0");
		order.updateBasketBadge();
		assertEquals(View.GONE, order.basketView.getVisibility());
		screen.app.setBasketCount("3");
		screen.app.basketBadgeColor = "#00FF00";
		// Pausing and resuming refreshes the badge from the app state. It shows 3, and its
		// background colour is #00FF00 parsed to the opaque 0xFF00FF00.
		screen.controller.pause().resume();
		assertEquals(View.VISIBLE, order.basketView.getVisibility());
		assertEquals("3", order.basketView.getText().toString());
		assertEquals(0xFF00FF00, ((GradientDrawable) order.basketView.getBackground()).getColor().getDefaultColor());
		// Tapping the badge starts Basket, and a Basket built before any add lists no lines.
		order.findViewById(R.id.relBasketCount).performClick();
		Intent basket = screen.nextStarted();
		assertEquals(Basket.class.getName(), basket.getComponent().getClassName());
		ListView empty = Robolectric.buildActivity(Basket.class, basket).setup().get().lineList;
		settle();
		assertEquals(0, empty.getAdapter().getCount());
		// After adding 12 units, a new Basket from the same intent shows one line whose total is
		// 12 × 3.80 × 1.2 = 54.72.
		screen.type("12");
		order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		ListView lines = Robolectric.buildActivity(Basket.class, basket).setup().get().lineList;
		settle();
		assertEquals(1, lines.getCount());
		assertEquals("A4 Copy Paper\n12 EA at 3.80, total 54.72", lines.getItemAtPosition(0).toString());
	}
}
