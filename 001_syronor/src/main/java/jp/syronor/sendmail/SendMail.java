/*
 * Shows a three-button dialog: the inquiry button opens a mail addressed to support, with the game
 * id in the subject and the game id, user id and version in the body; the FAQ button opens the
 * sm_faq_url page; cancel closes the dialog.
 */
package jp.syronor.sendmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The publisher's inquiry dialog: a mail naming the game and the player's id, or the FAQ page. */
public class SendMail {

	private static final String MAIL_TO = "support@syronor.example";

	/** Shows the dialog on the UI thread; callable from the game's own thread. */
	public static void otoiawase(final Activity act, final String gameID, final String uid) {
		// Dialogs have to be built on the UI thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(act)
					.setTitle(R.string.sm_dialog_title)
					.setMessage(R.string.sm_dialog_body)
					.setPositiveButton(R.string.sm_button_inquiry, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_SENDTO with a mailto: URI offers only apps that handle mail.
							Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MAIL_TO));
							mail.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.sm_dialog_title) + " " + gameID);
							mail.putExtra(Intent.EXTRA_TEXT,
									act.getString(R.string.sm_mail_body, gameID, uid, act.getString(R.string.sm_version)));
							act.startActivity(mail);
						}
					})
					.setNeutralButton(R.string.sm_button_faq, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(act.getString(R.string.sm_faq_url))));
						}
					})
					.setNegativeButton(R.string.sm_button_cancel, null)
					.show();
			}
		});
	}
}
