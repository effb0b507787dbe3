/*
 * Wraps a PlayerBuffer as a players-load result with status code 0; PlayersImpl returns it for
 * every lookup, usually around an empty list.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;

public class PlayersResult implements Players.LoadPlayersResult {

	private Status status = new Status(0);
	private PlayerBuffer players;
	
	public PlayersResult(PlayerBuffer buffer) {
		this.players = buffer;
	} 
	
	@Override
	public void release() {
		
	}

	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public PlayerBuffer getPlayers() {
		return this.players;
	}

}
