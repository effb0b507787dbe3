/*
 * Pairs a Leaderboard with its LeaderboardScoreBuffer as a loaded-scores result whose status is
 * always code 0. Both getters return the constructor's arguments unchanged, including null if null
 * was passed.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeaderboardScoresResult
		implements Leaderboards.LoadScoresResult {

	private Status status = new Status(0);
	private Leaderboard leaderboard;
	private LeaderboardScoreBuffer scores;

	public LeaderboardScoresResult(Leaderboard leaderboard,
			LeaderboardScoreBuffer scores) {
		this.leaderboard = leaderboard;
		this.scores = scores;
	}

	/**
	 * Does nothing, so neither the leaderboard nor the score buffer is released through this
	 * result.
	 */
	@Override
	public void release() {

	}

	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public Leaderboard getLeaderboard() {
		return this.leaderboard;
	}

	@Override
	public LeaderboardScoreBuffer getScores() {
		return this.scores;
	}

}
