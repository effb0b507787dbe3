// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the listener told when a room is created, joined or left.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
	void onRoomCreated(int statusCode, Room room);
	void onJoinedRoom(int statusCode, Room room);
	void onLeftRoom(int statusCode, String roomId);
}
