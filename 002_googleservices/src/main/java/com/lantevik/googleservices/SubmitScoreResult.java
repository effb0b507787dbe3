/*
 * Wraps ScoreSubmissionData as a score-submission result whose status is always code 0, so every
 * submission appears successful; getScoreData returns the constructor argument unchanged.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;

public class SubmitScoreResult implements Leaderboards.SubmitScoreResult {

	private Status status = new Status(0);
	private ScoreSubmissionData scoreData;
	
	public SubmitScoreResult(ScoreSubmissionData scoreData) {
		this.scoreData = scoreData;
	}
	
	/**
	 * Does nothing, so the score data stays reachable after release.
	 */
	@Override
	public void release() {
	}

	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public ScoreSubmissionData getScoreData() {
		return this.scoreData;
	}
}
