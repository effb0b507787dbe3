/*
 * Carries a ready LeaderboardBuffer as a leaderboard metadata result with status code 0;
 * getLeaderboards returns the very buffer passed in.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeaderboardMetadataResult implements Leaderboards.LeaderboardMetadataResult {

	private Status status = new Status(0);
	private LeaderboardBuffer leaderboards;
	
	public LeaderboardMetadataResult(LeaderboardBuffer leaderboards) {
		this.leaderboards = leaderboards;
	}
	
	/**
	 * A no-op, so releasing the result leaves the buffer untouched.
	 */
	@Override
	public void release() {
		
	}

	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public LeaderboardBuffer getLeaderboards() {
		return this.leaderboards;
	}

}
