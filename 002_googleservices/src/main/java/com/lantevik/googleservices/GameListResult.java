/*
 * Wraps a ready GameBuffer as a games-load result whose status is always code 0, so getGames hands
 * back exactly the buffer given to the constructor.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesMetadata;

public class GameListResult implements GamesMetadata.LoadGamesResult {

	private Status status = new Status(0);
	private GameBuffer games;
	
	public GameListResult(GameBuffer buffer) {
		this.games = buffer;
	} 
	
	/**
	 * Does nothing, so releasing the result leaves the wrapped buffer as it was.
	 */
	@Override
	public void release() {
		
	}

	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public GameBuffer getGames() {
		return this.games;
	}

}
