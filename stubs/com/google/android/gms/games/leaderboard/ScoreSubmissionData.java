// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// what a score submission did, for one leaderboard and player.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {

	public final String leaderboardId;
	public final String playerId;
	public final ScoreSubmissionData$Result result;

	public ScoreSubmissionData(String leaderboardId, String playerId, ScoreSubmissionData$Result result) {
		this.leaderboardId = leaderboardId;
		this.playerId = playerId;
		this.result = result;
	}
}
