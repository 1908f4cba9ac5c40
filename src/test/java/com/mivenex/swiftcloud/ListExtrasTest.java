/*
 * Robolectric tests for the chained extra-option spinners on Order. Each level is a row in
 * listExtraParent holding a spnExtra spinner, and choosing a value at one level makes Order add
 * the next level until the chain is complete. The helpers find a level's spinner, pick an entry by
 * its text and idle the main looper so that replies from the ServiceStub arrive. Options can also
 * arrive through the intent's "options" list, which Order applies level by level.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreen.product;
import static com.mivenex.swiftcloud.OrderScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivenex.biradirect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListExtrasTest {

	static Spinner level(Order order, int level) {
		return (Spinner) order.listExtraParent.getChildAt(level).findViewById(R.id.spnExtra);
	}

	/**
	 * Selects every entry whose text equals choice, so the last match wins if several do; an
	 * unknown choice changes nothing. The settle then lets Order react, for example by fetching
	 * and adding the next level.
	 */
	static void choose(Order order, int level, String choice) {
		Spinner spinner = level(order, level);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(choice)) {
				spinner.setSelection(i);
			}
		}
		settle();
	}

	/**
	 * Sends the values as the "options" string-list extra, which Order uses to pre-choose levels
	 * in order.
	 */
	static OrderScreen openWithOptions(String... options) {
		return new OrderScreen().openReady(product("P600", "Business Cards").putStringArrayListExtra("options", new ArrayList<>(Arrays.asList(options))));
	}

	@Test
	public void chosenLevelsAskTheNextUntilTheChainIsComplete() {
		Order order = new OrderScreen().openReady(product("P600", "Business Cards").putExtra("countextra", "1")).order;
		assertEquals(2, order.listExtraParent.getChildCount());
		assertEquals(3, level(order, 1).getCount());
		choose(order, 1, "Matt");
		choose(order, 2, "Square");
		choose(order, 3, "Round");
		// Three choices produce a fourth level, labelled by its number.
		assertEquals("Option 4", ((TextView) order.listExtraParent.getChildAt(4).findViewById(R.id.txtExtraLabel)).getText().toString());
		assertEquals(2, level(order, 4).getCount());
		choose(order, 4, "250");
		// Choosing the last level completes the chain. listExtraLoaded turns true, extraOptions
		// holds the four picks in level order, and value1View shows the resulting price.
		assertTrue(order.listExtraLoaded);
		assertEquals(Arrays.asList("Matt", "Square", "Round", "250"), order.extraOptions);
		assertEquals("£0.08", order.value1View.getText().toString());

		// Changing an earlier level discards every later choice. The chain shrinks back to three
		// rows, level 2 is rebuilt for the Gloss branch, and extraOptions keeps only Gloss.
		choose(order, 1, "Gloss");
		assertEquals(3, order.listExtraParent.getChildCount());
		assertEquals("Standard", level(order, 2).getItemAtPosition(1));
		assertEquals(Arrays.asList("Gloss"), order.extraOptions);
	}

	@Test
	public void passedOptionsAreChosenLevelByLevelAndSentWithTheLine() {
		// Four passed options are applied one level at a time, ending with "500" selected on level
		// 4. Adding then sends them as the line's extraOptions JSON array, in the same order.
		OrderScreen screen = openWithOptions("Gloss", "Standard", "Square", "500");
		Order order = screen.order;
		assertTrue(order.callListExtra);
		assertTrue(order.listExtraLoaded);
		assertEquals("500", level(order, 4).getSelectedItem());
		order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		JsonObject line = screen.service.basket(screen.userId).get(0);
		assertEquals("[\"Gloss\",\"Standard\",\"Square\",\"500\"]", line.get("extraOptions").toString());
	}

	@Test
	public void addingNeedsMoreThanThreeEntries() {
		// With only three options the chain stays incomplete and Oval does not end up in
		// extraOptions. Adding is refused with an alert, and the basket stays empty.
		OrderScreen screen = openWithOptions("Matt", "Square", "Oval");
		assertEquals(Arrays.asList("Matt", "Square"), screen.order.extraOptions);
		screen.order.findViewById(R.id.btnAddAnother).performClick();
		settle();
		assertEquals("Please select all items", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(screen.service.basket(screen.userId).isEmpty());
	}
}
