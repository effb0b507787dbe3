// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the real-time rooms service; the game's local implementation is com.lantevik.googleservices.RealTimeMultiplayerImpl.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public interface RealTimeMultiplayer {
	Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart);
	Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers);
	Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch);
	void create(GoogleApiClient client, RoomConfig config);
	void join(GoogleApiClient client, RoomConfig config);
	void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId);
	/**
	 * The callback type has no onRealTimeMessageSent here, unlike the library's, so it can report
	 * nothing back.
	 */
	int sendReliableMessage(GoogleApiClient client, RealTimeMultiplayer.ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId);
	int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId);
	int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, List recipientParticipantIds);
	int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId);
	RealTimeSocket getSocketForParticipant(GoogleApiClient client, String roomId, String participantId);
	void declineInvitation(GoogleApiClient client, String invitationId);
	void dismissInvitation(GoogleApiClient client, String invitationId);

	/** The callback of a reliable message (the local service sends none). */
	interface ReliableMessageSentCallback {
	}
}
