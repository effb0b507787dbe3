/*
 * Two refused billing paths. First, IabHelper is built with the public key from the manifest
 * meta-data and given a purchase result whose signature does not verify. The listener must then
 * see the error and no Purchase. Second, a uid from the billing server and a kept purchase backup
 * are stored in savePreData, and syronorBillingV3Act runs with an empty item id. The activity must
 * answer NOPURCHASE, the server must report no payment, and the backup must stay on the device.
 */
package syronor.hitpoint.valkyriasoul.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import standin.BillingServer;
import syronor.hitpoint.valkyriasoul.util.IabHelper;
import syronor.hitpoint.valkyriasoul.util.IabResult;
import syronor.hitpoint.valkyriasoul.util.Purchase;

// The store's answers to a purchase, and Update Points (syronorBillingV3Act with no item), which
// sends the purchase kept on the device to the billing server.
@RunWith(RobolectricTestRunner.class)
public class SyronorBillingV3ActTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Written only by the purchase listener; the assertNull there fails the test on a second
	 * callback.
	 */
	private IabResult result;
	private Purchase purchase;

	private static String get(String url) throws Exception {
		// Reads the whole response body as UTF-8; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void aPurchaseWhoseSignatureDoesNotVerifyAgainstTheKeyIsRefused() throws Exception {
		Activity act = Robolectric.setupActivity(Activity.class);
		IabHelper helper = new IabHelper(act, app.getPackageManager()
				.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("android.publickey"));
		// The same request code 1001 is passed to handleActivityResult below.
		helper.launchPurchaseFlow(act, "kemcoit00750002", 1001, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult r, Purchase p) {
				assertNull(result);
				result = r;
				purchase = p;
			}
		});
		// RESPONSE_CODE 0 carries purchase data for the requested item together with a signature
		// string that the key does not verify.
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk")
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"kemcoit00750002\",\"purchaseTime\":1765700000000}");
		// true means the helper took this result as its own.
		assertTrue(helper.handleActivityResult(1001, Activity.RESULT_OK, paid));
		shadowOf(Looper.getMainLooper()).idle(); // the store stand-in's own answer finds no listener
		assertEquals("BILLINGERROR_RESULT_ERROR", result.getAPI2ErrorMessage());
		assertNull(purchase);
	}

	@Test
	public void aKeptPurchaseThatTheStoreDoesNotHoldIsRefusedAndCreditsNothing() throws Exception {
		BillingServer.start();
		String uid = get("http://billing.vendor.example/app/item/getuuid.php?pname=p&dev=d");
		savePreData pref = new savePreData(app, app.getPackageName());
		pref.savUuid(uid);
		pref.savBackup("kemcoit00750002", "2026-12-14 10:00:00", "");

		Intent intent = new Intent(app, syronorBillingV3Act.class).putExtra("SYRONOR_ITEM_ID", "");
		Activity act = Robolectric.buildActivity(syronorBillingV3Act.class, intent).setup().get();
		// Up to 250 rounds of idling plus a 20 ms sleep, about five seconds, for the activity to
		// finish.
		for (int i = 0; i < 250 && !act.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("NOPURCHASE", shadowOf(act).getResultIntent().getStringExtra("RESPONS"));
		// The server answers 0 for this uid: nothing was credited.
		assertEquals("0", get("http://billing.vendor.example/app/item/paymentcheck.php?pname=p&u_id=" + uid));
		// resBackup still returns the item id, so the refused purchase stays kept on the device.
		assertEquals("kemcoit00750002", pref.resBackup());
	}
}
