// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the games metadata service, of which only the result of a load of games is used.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface GamesMetadata {

	/** The result of a load of games. */
	interface LoadGamesResult extends Result, Releasable {
		GameBuffer getGames();
	}
}
