/*
 * Packs a message, a cancel flag, a result code and optional extras into an Intent for
 * DialogActivity. The intent is built on LocalStorage's context, so LocalStorage.init must have
 * run first.
 */
package com.lantevik.googleservices;

import android.content.Intent;
import android.os.Bundle;

// The screens of the local services are dialogs: an Intent for DialogActivity that shows msg
// and finishes with resultCode (and extras in the result data, when given).
public class DialogIntentFactory {

	public static Intent createDialogIntent(String msg, boolean cancelable, int resultCode, Bundle extras) {
		Intent intent = new Intent(LocalStorage.getContext(), DialogActivity.class);
		intent.putExtra(DialogActivity.EXTRA_MESSAGE, msg);
		intent.putExtra(DialogActivity.EXTRA_CANCELABLE, cancelable);
		intent.putExtra(DialogActivity.EXTRA_RESULT_CODE, resultCode);
		// With no extras the key is left out, and DialogActivity's result data stays empty.
		if( extras != null ) {
			intent.putExtra(DialogActivity.EXTRA_RESULT_EXTRAS, extras);
		}
		return intent;
	}

}
