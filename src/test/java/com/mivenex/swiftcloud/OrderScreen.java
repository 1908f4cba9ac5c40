package com.mivenex.swiftcloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import service.ServiceStub;
import unnamed.AccountSettings;

/**
 * What the tests share: the service stand-in, a signed-in user, Order opened as the search
 * screen opens it, and the main looper run until the stand-in's replies are in.
 */
public class OrderScreen {
	public static int users;
	public final ServiceStub service = ServiceStub.start();
	public final SwiftCloudApplication.State app = SwiftCloudApplication.getInstance();
	public final String userId = "user" + (++users);
	public ActivityController<Order> controller;
	public Order order;

	public OrderScreen() {
		// Calls run on the looper's thread, so idling the looper waits for their replies.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app.setUserId(userId);
	}

	/** Settings as the full app's sign-in leaves them, from JSON keyed by field name. */
	public OrderScreen settings(String json) {
		app.settings = new Gson().fromJson(json, AccountSettings.class);
		return this;
	}

	public static Intent product(String sku, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), Order.class).putExtra("sku", sku).putExtra("pName", name)
				.putExtra("sID", "S1").putExtra("accRef", "ACC1").putExtra("stock", "120").putExtra("bPrice", "4.00")
				.putExtra("bUnit", "Each").putExtra("company", "Mivenex").putExtra("suppName", "Paper Co");
	}

	public OrderScreen open(Intent intent) {
		controller = Robolectric.buildActivity(Order.class, intent).setup();
		order = controller.get();
		settle();
		return this;
	}

	/** Opens the product and lets the start-up window pass. */
	public OrderScreen openReady(Intent intent) {
		open(intent);
		elapse(3000);
		return this;
	}

	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void elapse(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Types a quantity and waits out the delay before it is priced. */
	public OrderScreen type(String quantity) {
		order.quantityInput.setText(quantity);
		elapse(5000);
		return this;
	}

	public Intent nextStarted() {
		return shadowOf(order).getNextStartedActivity();
	}
}
