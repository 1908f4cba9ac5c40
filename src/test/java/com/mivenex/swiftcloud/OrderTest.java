/*
 * Robolectric tests of Order's start-up. They cover loading a product's details and selling units
 * and pricing a typed quantity, refusing to set up when no user is signed in, and removing
 * zero-quantity basket lines when the screen opens. Each test builds its own OrderScreen, which
 * starts the ServiceStub and signs in a fresh user id.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import org.apache.http.message.BasicNameValuePair;

import java.util.Arrays;

import unnamed.SellingUnit;
import unnamed.ServiceTask;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Test
	public void opensProductLoadsUnitsAndPricesTypedQuantity() {
		OrderScreen screen = new OrderScreen().openReady(OrderScreen.product("P100", "A4 Copy Paper"));
		Order order = screen.order;
		assertEquals("A4 Copy Paper", order.productNameView.getText().toString());
		// The labels separate their parts with non-breaking spaces, so those are swapped for plain
		// spaces before comparing.
		assertEquals("SKU  P100", order.skuView.getText().toString().replace('\u00a0', ' '));
		assertEquals("Stock  120", order.stockView.getText().toString().replace('\u00a0', ' '));
		assertEquals(2, order.quantityUnitsSpinner.getCount());
		assertEquals("Each", ((SellingUnit) order.quantityUnitsSpinner.getSelectedItem()).getName());
		// Adding stays disabled until a quantity has been priced.
		assertFalse(order.addAnotherButton.isEnabled());

		// Three units give £12.00 in value2View, and a successful price enables adding.
		screen.type("3");
		assertEquals("£12.00", order.value2View.getText().toString());
		assertTrue(order.addAnotherButton.isEnabled());
	}

	@Test
	public void sessionCheckStaysInForce() {
		OrderScreen screen = new OrderScreen();
		// With the user id cleared, Order stops before building its views, so quantityInput stays
		// null and a sign-in alert shows.
		screen.app.setUserId(null);
		ActivityController<Order> controller = Robolectric.buildActivity(Order.class, OrderScreen.product("P100", "A4 Copy Paper")).setup();
		Order order = controller.get();
		assertNull(order.quantityInput);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please sign in to order", shadowOf(dialog).getMessage().toString());
		// The screen that was never set up can still be touched, left and closed.
		order.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		controller.pause().stop().destroy();
	}

	@Test
	public void openingDropsBasketLinesWithoutQuantity() throws Exception {
		OrderScreen screen = new OrderScreen();
		// Puts a line with quantity 0 straight into this user's ServiceStub basket through
		// ServiceTask.post, before the screen exists.
		ServiceTask.post(screen.app.application, Arrays.asList(new BasicNameValuePair("p_module", "InsertIntoBasket"),
				new BasicNameValuePair("p_usr_id", screen.userId), new BasicNameValuePair("p_msg", "{\"sku\":\"P100\",\"quantity\":\"0\",\"sellingUnit\":\"EA\"}")));
		assertEquals(1, screen.service.basket(screen.userId).size());
		screen.open(OrderScreen.product("P100", "A4 Copy Paper"));
		// The removal is awaited by polling for up to about two seconds (100 × 20 ms) rather than
		// by idling the looper.
		for (int i = 0; i < 100 && !screen.service.basket(screen.userId).isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(screen.service.basket(screen.userId).isEmpty());
	}
}
