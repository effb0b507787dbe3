/*
 * Two title-screen tests on a GameHost. The first goes through the first launch's consent to the
 * title, then tries the inquiry mail and both quit paths. The second signs out from the title,
 * earns an achievement while signed out, and sees it unlocked after the next launch signs in. The
 * first test reads the system save file straight from the files directory as big-endian 4-byte
 * ints. The second reads the unlocked achievements from the message extra of the intent
 * getAchievementsIntent returns.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import com.google.android.gms.games.Games;

/** The game's start to the title and the title's own controls, played as a person does. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	private GameHost host;

	@After
	public void stopTheGame() throws Exception {
		host.stop();
	}

	// Start → notice → logos → privacy consent (Allow) → title; the inquiry mail; Back and the quit soft key.
	@Test
	public void firstLaunchStoresTheConsentThenTheTitleMailsAndQuits() throws Exception {
		host = GameHost.launch();
		GMain g = host.g;
		assertTrue(host.toTitleMenu(120000));
		// ByteBuffer reads big-endian by default, so each getInt takes four bytes at the given
		// byte offset.
		ByteBuffer save = ByteBuffer.wrap(Files.readAllBytes(new File(host.act.getFilesDir(), "savedata_system.sav").toPath()));
		// Int 19 sits at byte 19 * 4 = 76.
		assertEquals(3, save.getInt(19 * 4)); // the privacy screen was shown and closed
		// Only bit 0 of int 11 is tested, so other bits stored in that int don't affect the check.
		assertEquals(1, save.getInt(11 * 4) & 1); // option 0: the consent given

		tapAt(6); // the inquiry button: the mail names the player
		host.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
		mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One frame lets the mail intent be started before getNextStartedActivity reads it.
		host.frames(1);
		assertTrue(shadowOf(host.act).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(host.act.syronorUID));

		host.frames(15); // the title's cool-down after an action; then Back asks to quit, Back again answers No
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, g.isDialog);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(-1, g.isDialog);
		host.frames(15);
		// The tap lands at x = 807 + 11 + 65 = 883, y = 6 + 65 = 71.
		host.tap(807 + 11 + 65, 6 + 65); // the quit soft key, then Yes
		assertEquals(0, g.isDialog);
		// (480, 360) answers Yes, and the activity must start finishing within five seconds.
		host.tap(480, 360);
		assertTrue(host.run(() -> host.act.isFinishing(), 5000));
	}

	// Sign out from the title; an achievement earned meanwhile is kept and unlocked at the next sign-in; the view.
	@Test
	public void achievementsUnlockOnlyWhileSignedInAndTheTitleSignsInAndOut() throws Exception {
		host = GameHost.launch();
		GMain g = host.g;
		assertTrue(host.toTitleMenu(120000));
		assertTrue(host.act.mHelper.isSignedIn()); // the option is on after a first launch
		// Button 9 signs out; afterwards button 10, which opens the achievements view further
		// down, is not live.
		tapAt(9);
		host.frames(3);
		assertFalse(host.act.mHelper.isSignedIn());
		assertFalse(g.gButton.isLive[10]);
		assertTrue(host.newGame(60000)); // its start event sets flag 320
		// Taps until flag 320 is set or a minute passes; bit 0 of sysSaveData[10] then holds the
		// earned achievement while unlocked() still lacks it.
		for (long end = System.currentTimeMillis() + 60000; !g.gEvt.checkFlag(320) && System.currentTimeMillis() < end;) {
			host.tap(480, 320);
		}
		assertEquals(1, g.sysSaveData[10] & 1);
		assertFalse(unlocked().contains("achievement_00"));

		host.stop(); // the next launch signs in again
		host = GameHost.launchAlone();
		assertTrue(host.toTitleMenu(120000));
		assertTrue(host.act.mHelper.isSignedIn());
		// The next launch signs in by itself and unlocks what was kept.
		assertTrue(unlocked().contains("achievement_00"));
		tapAt(10);
		assertTrue(shadowOf(host.act).getNextStartedActivity().getStringExtra("message").contains("achievement_00"));
		// After button 9 signs out, button 8 must sign back in.
		tapAt(9);
		tapAt(8);
		assertTrue(host.act.mHelper.isSignedIn());
	}

	private static String unlocked() {
		// Called with null; the message extra lists the unlocked ids, which contains() searches.
		return Games.Achievements.getAchievementsIntent(null).getStringExtra("message");
	}

	/** Taps button i of the title (its sign-in buttons are set afresh every frame, so tapButton won't take them). */
	private void tapAt(int i) throws InterruptedException {
		GButton b = host.g.gButton;
		// Taps the middle of the button's rectangle: x = cx + cw / 2 and y = cy + ch / 2, using
		// integer division.
		host.tap(b.cx[i] + b.cw[i] / 2, b.cy[i] + b.ch[i] / 2);
	}
}
