// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a submitted score and whether it is the new best (a top-level class of this literal name).
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData$Result {

	public final long rawScore;
	public final String formattedScore;
	public final String scoreTag;
	public final boolean newBest;

	public ScoreSubmissionData$Result(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
		this.rawScore = rawScore;
		this.formattedScore = formattedScore;
		this.scoreTag = scoreTag;
		this.newBest = newBest;
	}
}
