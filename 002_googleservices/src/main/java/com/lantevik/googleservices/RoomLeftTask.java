/*
 * Runnable posted by RealTimeMultiplayerImpl.leave; it reports to the given listener that the room
 * was left, with status 0.
 */
package com.lantevik.googleservices;

import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

class RoomLeftTask implements Runnable {

	final RealTimeMultiplayerImpl owner;
	final RoomUpdateListener listener;
	final String roomId;
	
	RoomLeftTask( RealTimeMultiplayerImpl impl, RoomUpdateListener l, String id ) {
		this.owner = impl;
		this.listener = l; 
		this.roomId = id;
	}
	
	@Override
	public void run() {
		// The id is echoed back unchanged, even if no such room was ever created.
		this.listener.onLeftRoom(0, this.roomId);
	}

}
