// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a leaderboard read from the local store, with the player's score on it (or none).
package com.google.android.gms.games.leaderboard;

import com.lantevik.dataminer.orm.LeaderboardMetadataInternal;

public class LeaderboardEntity implements Leaderboard {

	private final LeaderboardScoreEntity score;
	private final LeaderboardMetadataInternal metadata;

	public LeaderboardEntity() {
		this(null, new LeaderboardMetadataInternal());
	}

	public LeaderboardEntity(LeaderboardScoreEntity score, LeaderboardMetadataInternal metadata) {
		this.score = score;
		this.metadata = metadata;
	}
}
