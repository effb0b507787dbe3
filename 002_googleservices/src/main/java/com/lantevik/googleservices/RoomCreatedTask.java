/*
 * Runnable posted by RealTimeMultiplayerImpl.create; it reports the outcome to the room update
 * listener held by the config.
 */
package com.lantevik.googleservices;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

class RoomCreatedTask implements Runnable {

	final RealTimeMultiplayerImpl owner;
	final RoomConfig config;
	
	RoomCreatedTask( RealTimeMultiplayerImpl impl, RoomConfig config ) {
		this.owner = impl;
		this.config = config;
	}
	
	// Reports status 7000 with no room.
	@Override
	public void run() {
		// getRoomUpdateListener must not return null, or run throws on the main thread.
		this.config.getRoomUpdateListener().onRoomCreated(7000, null);
	}

}
