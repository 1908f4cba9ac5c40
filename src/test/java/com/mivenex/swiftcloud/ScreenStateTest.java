/*
 * Robolectric tests for what the Order screen keeps and shows around its inputs: a saved quote
 * pre-filling the inputs and the session, custom labels from settings, closing by back, swipe or
 * broadcast, and saving inputs to the session on pause. Each test opens Order through the
 * OrderScreen helper with a product intent. It then reads the screen's views and fields, or the
 * application's OrderSession.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreen.product;
import static com.mivenex.swiftcloud.OrderScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.mivenex.biradirect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.OrderSession;
import unnamed.Quote;
import unnamed.SellingUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {

	/**
	 * Replaces non-breaking spaces with plain ones, so label prefixes can be compared with
	 * ordinary two-space strings. A null argument throws NullPointerException.
	 */
	static String text(CharSequence text) {
		return text.toString().replace('\u00a0', ' ');
	}

	/**
	 * Sends down, move and up events at y 400 over 80 ms of event time, with the move at the
	 * midpoint. A fromX greater than toX gives a left swipe, for example 500 to 50.
	 */
	static void swipe(Order order, float fromX, float toX) {
		long start = SystemClock.uptimeMillis();
		order.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		order.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		order.dispatchTouchEvent(MotionEvent.obtain(start, start + 80, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	/**
	 * Reads index 0 of the application's recorded broadcasts, so it returns the first broadcast
	 * sent in the test. It throws IndexOutOfBoundsException if none was sent.
	 */
	static String lastBroadcast(Order order) {
		return shadowOf(order.getApplication()).getBroadcastIntents().get(0).getAction();
	}

	@Test
	public void savedQuoteFillsSessionAndInputsAndIsPriced() {
		OrderScreen screen = new OrderScreen();
		// The quote is set on the app before open, so it is already there when the screen starts.
		// Its deliveryTown and deliveryFirstName are expected in the session as address3 and the
		// first name.
		screen.app.setQuote(new Gson().fromJson("{products:[{sku:'P100',quantity:'5',sellingUnit:'Box of 5',discountCode:'SAVE10',"
				+ "discountPercent:'10',deliveryTown:'York',deliveryFirstName:'Ann'}]}", Quote.class));
		Order order = screen.open(product("P100", "A4 Copy Paper")).order;
		assertEquals("5", order.quantityInput.getText().toString());
		assertEquals("SAVE10", order.skuPromoCodeInput.getText().toString());
		assertEquals("Box of 5", ((SellingUnit) order.quantityUnitsSpinner.getSelectedItem()).getName());
		assertEquals("£18.00", order.value1View.getText().toString());
		assertEquals("York", screen.app.getOrderSession().getAddress3());
		assertEquals("Ann", screen.app.getOrderSession().getFirstName());
	}

	@Test
	public void customLabelsReplaceViewsPrefixesAndMessages() {
		// Labels are matched by id. Id 506 with empty text is expected to blank the image title.
		// Of the two 1046 entries, the first one, "Choose all", is the one expected.
		Order order = new OrderScreen().settings("{customLabelsFlag:'Y',labels:[{id:'664',text:'Find'},{id:'503',text:'Item'},"
				+ "{id:'504',text:'On hand'},{id:'667',text:'How many'},{id:'665',text:'Buy'},{id:'506',text:''},{id:'1044',text:'In your basket'},"
				+ "{id:'1046',text:'Choose all'},{id:'1046',text:''}]}").open(product("P100", "A4 Copy Paper")).order;
		assertEquals("Find", order.browseView.getText().toString());
		// The SKU and stock views keep their value after the custom prefix and two spaces.
		assertEquals("Item  P100", text(order.skuView.getText()));
		assertEquals("On hand  120", text(order.stockView.getText()));
		assertEquals("How many", order.quantityInput.getHint().toString());
		assertEquals("Buy", order.addAnotherButton.getText().toString());
		assertEquals("", order.imageTitleView.getText().toString());
		assertEquals("In your basket", order.basketAddedMessage);
		assertEquals("Choose all", order.selectItemsMessage);
	}

	@Test
	public void backAndSwipeCloseTheScreenAndTellTheOthers() {
		Order back = new OrderScreen().open(product("P100", "A4 Copy Paper")).order;
		// Back is expected to finish the activity and send the com.swiftcloud.order broadcast.
		back.findViewById(R.id.relBackButton).performClick();
		assertTrue(back.isFinishing());
		assertEquals("com.swiftcloud.order", lastBroadcast(back));

		OrderScreen swiped = new OrderScreen().openReady(product("P100", "A4 Copy Paper"));
		// Before type("1"), neither swipe direction closes the screen. After it, a left swipe
		// still does not, and only the right swipe from 50 to 500 finishes it.
		swipe(swiped.order, 500, 50);
		swipe(swiped.order, 50, 500);
		assertFalse(swiped.order.isFinishing());
		swiped.type("1");
		swipe(swiped.order, 500, 50);
		assertFalse(swiped.order.isFinishing());
		swipe(swiped.order, 50, 500);
		assertTrue(swiped.order.isFinishing());
	}

	@Test
	public void anyCloseActionClosesEveryOpenOrder() {
		// A fresh pair of screens is opened for each action. A broadcast sent from the first
		// screen must finish both of them.
		for (String action : new String[] {"com.swiftcloud.menu", "com.swiftcloud.search", "com.swiftcloud.order"}) {
			Order first = new OrderScreen().open(product("P100", "A4 Copy Paper")).order;
			Order second = new OrderScreen().open(product("P200", "Printed Mug")).order;
			first.sendBroadcast(new Intent(action));
			settle();
			assertTrue(first.isFinishing());
			assertTrue(second.isFinishing());
		}
	}

	@Test
	public void pauseKeepsInputsInTheSession() {
		OrderScreen screen = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("7");
		// The padded code is expected trimmed in the session, and spinner position 1 is expected
		// to give the selling unit code BOX.
		screen.order.skuPromoCodeInput.setText(" SAVE25 ");
		screen.order.quantityUnitsSpinner.setSelection(1);
		// Moving the activity to paused is the only trigger here, so the session values below must
		// be written on pause.
		screen.controller.pause();
		OrderSession session = screen.app.getOrderSession();
		assertEquals("7", session.getQuantity());
		assertEquals("SAVE25", session.getDiscountCode());
		assertEquals("BOX", session.getSellingUnitCode());
	}
}
