/*
 * Buys points through BillingMain_syronor against a billing server started inside the test. A user
 * id is first fetched over HTTP, and the billing object's two callbacks are overridden to record
 * the points and any error code. A first start_Billing for an unpaid item opens the store page and
 * gives no points. After the server records the payment, the same call delivers the item's points
 * through item_Get.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import standin.BillingServer;

// Buying points on the own site (BillingMain_syronor) against the billing server's stand-in.
@RunWith(RobolectricTestRunner.class)
public class BillingMainSyronorTest {

	/**
	 * -1 means item_Get has not been called yet. Both fields are written from the callbacks.
	 */
	private int points = -1;
	private String error;

	/**
	 * Idles the main looper at most 250 times with 20 ms sleeps, about 5 seconds, so that work
	 * posted by background threads runs. It returns without failing, and the assertions after it
	 * fail if done never became true.
	 */
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void unpaidOpensTheStorePageAndPaidPointsArriveOnce() throws Exception {
		BillingServer.start();
		Activity act = Robolectric.setupActivity(Activity.class);
		String uid;
		try (InputStream in = new URL("http://billing.vendor.example/app/item/getuuid.php?pname=p&dev=d").openStream()) {
			uid = new String(in.readAllBytes(), "UTF-8");
		}
		BillingMain_syronor billing = new BillingMain_syronor(act, "", uid) {
			@Override
			public void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem) {
				points = point;
			}

			@Override
			public void biillingError(String err_code) {
				error = err_code;
			}
		};
		billing.start_Billing("kemcoit00750002");
		idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("store.php?item_code=kemcoit00750002"));
		// While the item is unpaid, the callback has not run, so points is still -1.
		assertEquals(-1, points);

		BillingServer.pay(uid, "kemcoit00750002");
		billing.start_Billing("kemcoit00750002");
		idleUntil(() -> points != -1);
		// 600 is the number of points the server gives for this item code, and no error was
		// reported.
		assertEquals(600, points);
		assertNull(error);
	}
}
