/*
 * Starts the launcher SyronorAuthActivity against LicenceServerStandIn, waits for its dialog and
 * prints what it said and whether it started GActivity. It then launches GActivity through a fresh
 * GameHost and plays to the title menu. Only reaching the title is asserted; the launcher's part
 * is only reported.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import standin.LicenceServerStandIn;

/**
 * The start run of the README (not a test: `mvn test` leaves it out). Starts the launcher, whose
 * licence check the licence-server stand-in refuses, then GActivity behind the gate as the host
 * starts it, and prints which screen the game reached.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		LicenceServerStandIn.start();
		SyronorAuthActivity gate = Robolectric.buildActivity(SyronorAuthActivity.class).setup().get();
		AlertDialog shown = null;
		// Polls for up to 10 s, idling the looper each time; ProgressDialog is a subclass of
		// AlertDialog, so a progress dialog is skipped to wait for the real answer.
		for (long end = System.currentTimeMillis() + 10000; shown == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			shown = ShadowAlertDialog.getLatestAlertDialog();
			if (shown instanceof ProgressDialog) shown = null;
		}
		System.out.println("START launcher SyronorAuthActivity: "
				+ (shown == null ? "no answer from the licence server" : "refused, dialog: " + shadowOf(shown).getMessage()));
		System.out.println("START GActivity started by the launcher: " + (shadowOf(gate).getNextStartedActivity() != null));

		GameHost host = GameHost.launch();
		boolean title = host.toTitle(120000);
		System.out.println("START GActivity behind the gate reached mainProc " + host.g.mainProc
				+ (title ? ": the title menu" : ": not the title menu"));
		// stop runs before the assert, so the game's thread ends even when the title was not
		// reached.
		host.stop();
		assertTrue(title);
	}
}
