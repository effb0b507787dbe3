/*
 * Holds one LeaderboardScore as a player-score result with status code 0; getScore returns the
 * score given to the constructor, which may be null.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class PlayerScoreResult implements Leaderboards.LoadPlayerScoreResult {

	private Status status = new Status(0);
	private LeaderboardScore score;
	
	public PlayerScoreResult(LeaderboardScore score) {
		this.score = score;
	}
	
	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public LeaderboardScore getScore() {
		return this.score;
	}

}
