/*
 * A plain Serializable holder of one leaderboard's metadata, filled through its setters, for
 * example by GMSLocalBundle.
 */
package com.lantevik.dataminer.orm;

import java.io.Serializable;

// A stored leaderboard record. Score order 1 means a higher score is better, 0 a lower one.
public class LeaderboardMetadataInternal implements Serializable {

	/**
	 * Fixed, so serialized records are matched by this value rather than by one computed from the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String leaderboardId;
	/**
	 * Reads 0 until it is set.
	 */
	private int scoreOrder;
	private String displayName;
	private String iconImageUrl;
	private String name;

	public String getLeaderboardId() {
		return this.leaderboardId;
	}

	public void setLeaderboardId(String leaderboardId) {
		this.leaderboardId = leaderboardId;
	}

	public int getScoreOrder() {
		return this.scoreOrder;
	}

	public void setScoreOrder(int scoreOrder) {
		this.scoreOrder = scoreOrder;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIconImageUrl() {
		return this.iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
