// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the result of a load call (a top-level class of this literal name).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Leaderboards$LoadScoresResult extends Result, Releasable {
	Leaderboard getLeaderboard();
	LeaderboardScoreBuffer getScores();
}
