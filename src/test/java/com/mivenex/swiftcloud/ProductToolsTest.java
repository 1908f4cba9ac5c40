/*
 * Robolectric tests for the tools around the product on the Order screen: the favourite toggle,
 * tech sheets, price breaks, the product logo and the seller price override. Each test opens Order
 * through the OrderScreen helper with a product intent, usually calls type("1"), and presses image
 * buttons through tap. It then checks the intents Order started, the latest alert dialog, or what
 * the service holds for screen.userId. Robolectric only records started activities, so tests build
 * the target activity themselves from the captured intent, or hand a result back with
 * receiveResult.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreen.product;
import static com.mivenex.swiftcloud.OrderScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;

import com.mivenex.biradirect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ImageFetcher;

@RunWith(RobolectricTestRunner.class)
public class ProductToolsTest {

	/**
	 * Clicks the view with this id and then calls settle, so the assertions that follow run only
	 * after settle returns. An id missing from the activity's layout makes findViewById return
	 * null and performClick throw NullPointerException.
	 */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	@Test
	public void favouriteFollowsPriceAndTaps() {
		// The favourite icon keeps its state in its tag as "unfav" or "fav". Each tap is expected
		// to flip both the tag and the service's stored favourites for screen.userId.
		OrderScreen screen = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("1");
		Order order = screen.order;
		assertEquals(View.VISIBLE, order.favouriteView.getVisibility());
		assertEquals("unfav", order.favouriteView.getTag());
		tap(order, R.id.imgFavourite);
		assertEquals("fav", order.favouriteView.getTag());
		// The expected text is the product name followed by the phrase the service returns when a
		// favourite is added.
		assertEquals("A4 Copy Paper added to your favourites", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(screen.service.favourites(screen.userId).contains("P100"));
		tap(order, R.id.imgFavourite);
		assertEquals("unfav", order.favouriteView.getTag());
		assertTrue(screen.service.favourites(screen.userId).isEmpty());
		// After the done action on the quantity input, the tag must stay "unfav", in line with the
		// favourites list that was just emptied.
		order.quantityInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("unfav", order.favouriteView.getTag());
	}

	@Test
	public void oneTechSheetOpensViewerSeveralOpenTheList() {
		// Three products cover three cases. P100 has one sheet, so the tap opens the viewer
		// straight away with that sheet's URL. P200 has several, so the tap opens
		// ProductTechSheet. P500 has none, so its icon is not clickable.
		OrderScreen one = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("1");
		tap(one.order, R.id.imgTechSheet);
		assertEquals("http://localhost:8089/sheets/paper-a4.pdf", one.nextStarted().getStringExtra("url"));

		OrderScreen several = new OrderScreen().openReady(product("P200", "Printed Mug")).type("1");
		assertTrue(several.order.techSheetView.isClickable());
		tap(several.order, R.id.imgTechSheet);
		Intent list = several.nextStarted();
		assertEquals(ProductTechSheet.class.getName(), list.getComponent().getClassName());
		// The recorded intent is not launched by Robolectric, so the test builds ProductTechSheet
		// from it and calls settle before reading sheetList.
		ProductTechSheet sheets = Robolectric.buildActivity(ProductTechSheet.class, list).setup().get();
		settle();
		ListView files = sheets.sheetList;
		assertEquals(3, files.getCount());
		// Position 1 is the second of the three sheets, and its URL is expected in the intent that
		// ProductTechSheet starts next.
		files.performItemClick(null, 1, 1);
		assertEquals("http://localhost:8089/sheets/mug-print-guide.pdf", shadowOf(sheets).getNextStartedActivity().getStringExtra("url"));

		OrderScreen none = new OrderScreen().openReady(product("P500", "Ring Binder")).type("1");
		assertFalse(none.order.techSheetView.isClickable());
	}

	@Test
	public void priceBreaksFollowFlagAndListBreaks() {
		// P100 has breaks, so the icon is enabled and the PriceInOrder intent carries sku,
		// accountRef and suppID. P500 has none, so its icon is disabled.
		OrderScreen with = new OrderScreen().openReady(product("P100", "A4 Copy Paper")).type("1");
		assertTrue(with.order.priceBreaksView.isEnabled());
		tap(with.order, R.id.imgPriceAndQuantityBreaks);
		Intent breaks = with.nextStarted();
		assertEquals(PriceInOrder.class.getName(), breaks.getComponent().getClassName());
		assertEquals("P100", breaks.getStringExtra("sku"));
		assertEquals("ACC1", breaks.getStringExtra("accountRef"));
		assertEquals("S1", breaks.getStringExtra("suppID"));
		ListView rows = Robolectric.buildActivity(PriceInOrder.class, breaks).setup().get().breakList;
		settle();
		// P100 gives three rows. Row 0 is From 1 at £4.00, and row 2 is From 50 at £3.60, which is
		// £4.00 less 10 percent.
		assertEquals(3, rows.getCount());
		assertEquals("From 1: £4.00", rows.getItemAtPosition(0).toString());
		assertEquals("From 50: £3.60", rows.getItemAtPosition(2).toString());
		// putExtra changes the same breaks intent in place, replacing sku with P500. A product
		// without breaks is expected to give an adapter with zero rows.
		ListView none = Robolectric.buildActivity(PriceInOrder.class, breaks.putExtra("sku", "P500")).setup().get().breakList;
		settle();
		assertEquals(0, none.getAdapter().getCount());
		OrderScreen without = new OrderScreen().openReady(product("P500", "Ring Binder")).type("1");
		assertFalse(without.order.priceBreaksView.isEnabled());
	}

	@Test
	public void logoOpensDetailsOfProductOnlyWithImage() {
		// The "url" extra on the product intent holds the image address. With it, a logo tap
		// starts ProductDetails with name, sku and id. The plain screen below has no such extra
		// and starts nothing.
		OrderScreen screen = new OrderScreen().open(product("P100", "A4 Copy Paper").putExtra("url", "http://localhost:8089/img/p100.png"));
		tap(screen.order, R.id.imgProductLogo);
		Intent details = screen.nextStarted();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("A4 Copy Paper", details.getStringExtra("name"));
		assertEquals("P100", details.getStringExtra("sku"));
		assertEquals("S1", details.getStringExtra("id"));
		ProductDetails shown = Robolectric.buildActivity(ProductDetails.class, details).setup().get();
		settle();
		// The expected text is the name, then a line with the sku and the stock separated by two
		// spaces, then the price with "Each", then a blank line and the description.
		assertEquals("A4 Copy Paper\nP100  120\n£4.00 Each\n\n80 gsm white paper, 500 sheets a ream.", shown.detailsView.getText().toString());
		// Only the start of the loading URI is compared, so anything ImageFetcher appends after
		// the image address does not fail the check.
		assertTrue(ImageFetcher.getInstance().getLoadingUriForView(shown.productImage).startsWith("http://localhost:8089/img/p100.png"));
		OrderScreen plain = new OrderScreen().open(product("P100", "A4 Copy Paper"));
		tap(plain.order, R.id.imgProductLogo);
		// nextStarted gives null here because the tap started no activity.
		assertNull(plain.nextStarted());
	}

	@Test
	public void sellerPriceFromCalculatorOverridesPrice() {
		// The settings turn on overridePriceFlag, which is expected to show the override layout
		// with "Replace price" as the spinner's selected choice.
		OrderScreen screen = new OrderScreen().settings("{overridePriceFlag:'Y'}").openReady(product("P100", "A4 Copy Paper")).type("2");
		Order order = screen.order;
		assertEquals(View.VISIBLE, order.overridePriceLayout.getVisibility());
		assertEquals("Replace price", order.pricePercentageSpinner.getSelectedItem().toString());
		tap(order, R.id.ibtnSellerPriceCalc);
		Intent request = screen.nextStarted();
		Calculator calculator = Robolectric.buildActivity(Calculator.class, request).setup().get();
		ViewGroup keys = (ViewGroup) calculator.display.getParent();
		// Each key is pressed by matching its label against the buttons among the touchables of
		// the display's parent. A label that matches no button is skipped silently, and every
		// button with that label is clicked. "12+0.5=" gives 12.5, and OK returns it.
		for (String key : new String[] {"1", "2", "+", "0", ".", "5", "=", "OK"}) {
			for (View button : keys.getTouchables()) {
				if (((Button) button).getText().toString().equals(key)) {
					button.performClick();
				}
			}
		}
		// Robolectric does not pass the calculator's result back to Order, so the test delivers it
		// by hand using the calculator's result code and intent.
		shadowOf(order).receiveResult(request, shadowOf(calculator).getResultCode(), shadowOf(calculator).getResultIntent());
		assertEquals("12.5", order.sellerPriceInput.getText().toString());
		assertEquals("12.5", screen.app.getOrderSession().getSellerPrice());
		order.sellerPriceInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		// With "Replace price" selected, the unit value shows the seller price of 12.5 with the
		// currency sign and two decimals.
		assertEquals("£12.50", order.value1View.getText().toString());
		// Spinner position 1 is expected to switch the session's override type to MKDN. After 10
		// is confirmed, the unit value becomes £3.60, which is £4.00 less 10 percent.
		order.pricePercentageSpinner.setSelection(1);
		order.sellerPriceInput.setText("10");
		settle();
		assertEquals("MKDN", screen.app.getOrderSession().getOverrideType());
		order.sellerPriceInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("£3.60", order.value1View.getText().toString());

		// The promo code button is tapped once before SAVE10 is typed and once after. Once the
		// four taps are done, all three inputs must be empty.
		tap(order, R.id.ibtnSellerPrice);
		tap(order, R.id.ibtnSKUPromoCode);
		order.skuPromoCodeInput.setText("SAVE10");
		tap(order, R.id.ibtnSKUPromoCode);
		tap(order, R.id.ibtnQuantity);
		assertEquals("", order.sellerPriceInput.getText().toString());
		assertEquals("", order.skuPromoCodeInput.getText().toString());
		assertEquals("", order.quantityInput.getText().toString());
	}

	@Test
	public void overridePricePassedInFillsSellerPrice() {
		// An "overrideprice" extra on the product intent is expected to fill both the seller price
		// input and the session's seller price with the same text.
		OrderScreen screen = new OrderScreen().settings("{overridePriceFlag:'Y'}").open(product("P100", "A4 Copy Paper").putExtra("overrideprice", "3.25"));
		assertEquals("3.25", screen.order.sellerPriceInput.getText().toString());
		assertEquals("3.25", screen.app.getOrderSession().getSellerPrice());
	}
}
