// Stand-in for the games sign-in helper (a sign-in service, not served by any registry): there is no
// account to sign in to, so sign-in succeeds locally and is reported to the listener; sign-out clears it.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean signedIn;

	/**
	 * Ignores both arguments; the library's helper keeps the activity and builds its client for
	 * the requested clientsToUse.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	// Connecting on start reports the sign-in state, as a real connection attempt would.
	public void onStart(Activity activity) {
		if( this.signedIn ) {
			this.listener.onSignInSucceeded();
		} else {
			this.listener.onSignInFailed();
		}
	}

	public void onStop() {
	}

	// No sign-in screen is ever started, so no result belongs to this helper.
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}

	public boolean isSignedIn() {
		return this.signedIn;
	}

	public GoogleApiClient getApiClient() {
		return this.client;
	}

	public void beginUserInitiatedSignIn() {
		this.signedIn = true;
		this.listener.onSignInSucceeded();
	}

	public void signOut() {
		this.signedIn = false;
	}
}
