// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the settings of a room to create or join: the listener told of its state.
package com.google.android.gms.games.multiplayer.realtime;

public class RoomConfig {

	private final RoomUpdateListener roomUpdateListener;

	public RoomConfig(RoomUpdateListener roomUpdateListener) {
		this.roomUpdateListener = roomUpdateListener;
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return this.roomUpdateListener;
	}
}
