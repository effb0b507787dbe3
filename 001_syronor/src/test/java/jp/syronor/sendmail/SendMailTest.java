/*
 * Checks the three buttons of the dialog that SendMail.otoiawase opens. Each press opens a fresh
 * dialog on one Robolectric activity, clicks one button, and reads back the activity that the
 * click started. The mail must carry both ids passed in, the neutral button must open the page
 * held in R.string.sm_faq_url, and cancel must close the dialog without starting anything.
 */
package jp.syronor.sendmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/** The inquiry dialog's three buttons: a mail naming the game and the player, the FAQ page, cancel. */
@RunWith(RobolectricTestRunner.class)
public class SendMailTest {

	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Opens a new dialog on every call, so each button is clicked on a dialog of its own. The main
	 * looper is idled afterwards so that any work the click handler posted has run before the
	 * caller checks started activities.
	 */
	private AlertDialog press(int button) {
		SendMail.otoiawase(act, "GAME7", "PLAYER42");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void inquiryMailsGameAndPlayerIdFaqOpensPageCancelCloses() {
		press(DialogInterface.BUTTON_POSITIVE);
		// getNextStartedActivity consumes the intent, so the FAQ check below sees only the neutral
		// button's intent and not this mail.
		Intent mail = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Game ID: GAME7") && text.contains("Player ID: PLAYER42"));

		press(DialogInterface.BUTTON_NEUTRAL);
		Intent faq = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		assertEquals(act.getString(R.string.sm_faq_url), faq.getDataString());

		AlertDialog d = press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		// Null here means the cancel button started nothing after the two intents above were
		// taken.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
