// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the leaderboards service; the game's local implementation is com.lantevik.googleservices.LeaderboardsImpl.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Leaderboards {
	Intent getAllLeaderboardsIntent(GoogleApiClient client);
	Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);
	PendingResult loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload);
	PendingResult loadLeaderboardMetadata(GoogleApiClient client, String leaderboardId, boolean forceReload);
	/**
	 * Raw PendingResult here; the library types each, as in
	 * PendingResult<Leaderboards.LoadPlayerScoreResult> for this call.
	 */
	PendingResult loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection);
	PendingResult loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults);
	PendingResult loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload);
	PendingResult loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults);
	PendingResult loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload);
	PendingResult loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection);
	void submitScore(GoogleApiClient client, String leaderboardId, long score);
	void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag);
	PendingResult submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score);
	PendingResult submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score, String scoreTag);

	/** The result of a score submission. */
	interface SubmitScoreResult extends Result, Releasable {
		ScoreSubmissionData getScoreData();
	}

	/** The result of a metadata load. */
	interface LeaderboardMetadataResult extends Result, Releasable {
		LeaderboardBuffer getLeaderboards();
	}

	/** The result of a load of the current player's score. */
	interface LoadPlayerScoreResult extends Result {
		LeaderboardScore getScore();
	}

	/** The result of a load of scores. */
	interface LoadScoresResult extends Result, Releasable {
		Leaderboard getLeaderboard();
		LeaderboardScoreBuffer getScores();
	}
}
