package syronor.hitpoint.valkyriasoul.inapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import standin.BillingServer;

// The store purchase (syronorBillingV3Act) against the store's and the billing server's stand-ins.
@RunWith(RobolectricTestRunner.class)
public class SyronorBillingV3ActTest {

	private static final Context APP = RuntimeEnvironment.getApplication();

	private static String buy(String item) throws InterruptedException {
		Intent intent = new Intent(APP, syronorBillingV3Act.class).putExtra("SYRONOR_ITEM_ID", item);
		Activity act = Robolectric.buildActivity(syronorBillingV3Act.class, intent).setup().get();
		for (int i = 0; i < 250 && !act.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		return shadowOf(act).getResultIntent().getStringExtra("RESPONS");
	}

	private static String paidPoints() throws Exception {
		String uid = new savePreData(APP, APP.getPackageName()).resUuid();
		try (InputStream in = new URL("http://billing.vendor.example/app/item/paymentcheck.php?pname=p&u_id=" + uid).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void priceListThenUnpaidFailsThenPaidIsRegistered() throws Exception {
		BillingServer.start();
		assertEquals("GET_ITEM_LIST:kemcoit00750003=¥1,000,", buy("GET_ITEM_LIST,kemcoit00750003,null"));
		assertEquals("BILLINGERROR_RESULT_USER_CANCELED", buy("kemcoit00750002"));
		assertEquals("0", paidPoints());
		InAppBillingService.setPaid(true);
		assertEquals("RESULT", buy("kemcoit00750002"));
		assertEquals("600", paidPoints());
	}
}
