/*
 * Builds an AlertDialog from the starting intent's extras and turns its dismissal into the
 * activity's result. A caller using startActivityForResult therefore gets the code and extras
 * chosen when the intent was made.
 */
package com.lantevik.googleservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

// Shows the message of a DialogIntentFactory intent; closing it returns the intent's result code.
public class DialogActivity extends Activity {

	/**
	 * Keys written by DialogIntentFactory and read back here.
	 */
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_CANCELABLE = "cancelable";
	static final String EXTRA_RESULT_CODE = "resultCode";
	static final String EXTRA_RESULT_EXTRAS = "resultExtras";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(intent.getStringExtra(EXTRA_MESSAGE))
				.setCancelable(intent.getBooleanExtra(EXTRA_CANCELABLE, true))
				.setPositiveButton(android.R.string.ok, null)
				.create();
		// OK has no listener of its own: its click dismisses the dialog, and Back does the same
		// when the dialog is cancelable, so every close goes through this listener.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				Intent data = new Intent();
				Bundle extras = intent.getBundleExtra(EXTRA_RESULT_EXTRAS);
				if( extras != null ) {
					data.putExtras(extras);
				}
				// RESULT_CANCELED is used when the intent carries no code.
				setResult(intent.getIntExtra(EXTRA_RESULT_CODE, RESULT_CANCELED), data);
				// Finishing here returns the result; without it the activity would stay open after
				// the dialog is gone.
				finish();
			}
		});
		dialog.show();
	}

}
