/*
 * Runs the launch gate against a licence server that refuses. Robolectric builds and starts the
 * activity, and the test pumps the main looper until an alert that is not a ProgressDialog
 * appears. The test then checks the message text, that SyronorContainer is not authorized, that no
 * activity was started, and that the negative button finishes the gate.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.syronor.activation.R;
import jp.syronor.activation.SyronorContainer;
import standin.LicenceServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyronorAuthActivityTest {

	// The licence server refuses: the gate shows why, never starts GActivity, and Quit closes it.
	@Test
	public void theGateRefusesAndDoesNotStartTheGame() throws Exception {
		LicenceServerStandIn.start();
		SyronorAuthActivity gate = Robolectric.buildActivity(SyronorAuthActivity.class).setup().get();
		AlertDialog refusal = null;
		// Each round sleeps 20 ms and then idles the main looper, for up to ten seconds.
		// ProgressDialog extends AlertDialog, so it is skipped and only the answer's dialog
		// counts.
		for (long end = System.currentTimeMillis() + 10000; refusal == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			if (shown != null && !(shown instanceof ProgressDialog)) refusal = shown;
		}
		assertNotNull(refusal);
		// startsWith rather than equals, so text after the not-purchased string does not fail the
		// check.
		assertTrue(shadowOf(refusal).getMessage().toString().startsWith(gate.getString(R.string.ka_not_purchased)));
		assertFalse(SyronorContainer.getInstance().isAuthorized());
		assertNull(shadowOf(gate).getNextStartedActivity());
		refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the click's work on the main looper before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gate.isFinishing());
	}
}
