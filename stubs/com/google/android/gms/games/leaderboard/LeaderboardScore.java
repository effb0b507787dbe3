// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a score on a leaderboard.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
	long getRawScore();
}
