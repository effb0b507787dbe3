/*
 * A Serializable score holder whose fields are set one by one; only leaderboardId and rawScore can
 * be read back from it.
 */
package com.lantevik.dataminer.orm;

import java.io.Serializable;

// A stored score record: the player's best score on one leaderboard.
public class LeaderboardScoreInternal implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Text forms kept next to the numeric rank and rawScore; each is set on its own and nothing
	 * keeps the two in step.
	 */
	private String displayRank;
	private String displayScore;
	private String leaderboardId;
	private String name;
	/**
	 * The long fields read 0 until set.
	 */
	private long rank;
	private long rawScore;
	private String scoreTag;
	private long timestampMillis;

	public void setDisplayRank(String displayRank) {
		this.displayRank = displayRank;
	}

	public void setDisplayScore(String displayScore) {
		this.displayScore = displayScore;
	}

	public String getLeaderboardId() {
		return this.leaderboardId;
	}

	public void setLeaderboardId(String leaderboardId) {
		this.leaderboardId = leaderboardId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getRawScore() {
		return this.rawScore;
	}

	public void setRawScore(long rawScore) {
		this.rawScore = rawScore;
	}

	public void setScoreTag(String scoreTag) {
		this.scoreTag = scoreTag;
	}

	public void setTimestampMillis(long timestampMillis) {
		this.timestampMillis = timestampMillis;
	}

}
