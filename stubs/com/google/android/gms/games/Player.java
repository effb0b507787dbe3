// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a player.
package com.google.android.gms.games;

public interface Player {
	String getPlayerId();
}
