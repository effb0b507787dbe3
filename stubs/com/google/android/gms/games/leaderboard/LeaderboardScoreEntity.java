// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a score over its live record in the local store (field i).
package com.google.android.gms.games.leaderboard;

import com.lantevik.dataminer.orm.LeaderboardScoreInternal;

public class LeaderboardScoreEntity implements LeaderboardScore {

	public final LeaderboardScoreInternal i;

	public LeaderboardScoreEntity(LeaderboardScoreInternal i) {
		this.i = i;
	}

	@Override
	public long getRawScore() {
		return this.i.getRawScore();
	}
}
