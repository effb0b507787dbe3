// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// what a score submission did, for one leaderboard and player.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {

	public final String leaderboardId;
	public final String playerId;
	/**
	 * One result here; the library keeps one per time span, read with getScoreResult(timeSpan).
	 */
	public final ScoreSubmissionData.Result result;

	public ScoreSubmissionData(String leaderboardId, String playerId, ScoreSubmissionData.Result result) {
		this.leaderboardId = leaderboardId;
		this.playerId = playerId;
		this.result = result;
	}

	/** A submitted score and whether it is the new best. */
	public static class Result {

		public final long rawScore;
		public final String formattedScore;
		public final String scoreTag;
		public final boolean newBest;

		public Result(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
			this.rawScore = rawScore;
			this.formattedScore = formattedScore;
			this.scoreTag = scoreTag;
			this.newBest = newBest;
		}
	}
}
