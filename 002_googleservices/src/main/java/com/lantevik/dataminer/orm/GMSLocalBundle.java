/*
 * Parses the bundle's JSON once in the constructor into arrays of records, which the getters
 * return as they are. leaderboardId, scoreOrder and playerId are required; the other fields are
 * optional. Any JSONException, whether from text that is not JSON or from a missing required key,
 * becomes an IllegalArgumentException, so no partly filled object is returned.
 */
package com.lantevik.dataminer.orm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The data the local game services start with, read from the bundle's JSON text:
// {"leaderboards": [{"leaderboardId", "name", "displayName", "iconImageUrl", "scoreOrder"}],
//  "players": [{"playerId"}]}. A missing list reads as null.
public class GMSLocalBundle {

	private LeaderboardMetadataInternal[] leaderboards;
	private PlayerInternal[] players;

	public GMSLocalBundle(String json) {
		try {
			JSONObject root = new JSONObject(json);
			JSONArray boards = root.optJSONArray("leaderboards");
			// A missing list leaves the field null rather than an empty array, so callers must
			// check for null.
			if( boards != null ) {
				this.leaderboards = new LeaderboardMetadataInternal[boards.length()];
				for( int i = 0; i < boards.length(); i++ ) {
					JSONObject o = boards.getJSONObject(i);
					LeaderboardMetadataInternal board = new LeaderboardMetadataInternal();
					board.setLeaderboardId(o.getString("leaderboardId"));
					board.setName(o.optString("name"));
					board.setDisplayName(o.optString("displayName"));
					board.setIconImageUrl(o.optString("iconImageUrl"));
					board.setScoreOrder(o.getInt("scoreOrder"));
					this.leaderboards[i] = board;
				}
			}
			JSONArray list = root.optJSONArray("players");
			if( list != null ) {
				this.players = new PlayerInternal[list.length()];
				for( int i = 0; i < list.length(); i++ ) {
					PlayerInternal player = new PlayerInternal();
					player.setPlayerId(list.getJSONObject(i).getString("playerId"));
					this.players[i] = player;
				}
			}
		} catch( JSONException e ) {
			// The cause is kept, so the failing key or position stays visible.
			throw new IllegalArgumentException("bad local bundle", e);
		}
	}

	public LeaderboardMetadataInternal[] getLeaderboards() {
		// The array itself is returned, so a change made by the caller shows in later calls.
		return this.leaderboards;
	}

	public PlayerInternal[] getPlayers() {
		return this.players;
	}

}
