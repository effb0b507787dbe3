/*
 * Fakes real-time multiplayer without any network. Opponent selection and waiting-room screens
 * become local dialog intents. Create, join and leave post a task to the main looper, so the room
 * listener is called later on the main thread rather than inside the call. Create and join report
 * status 7000 with a null room, leave reports 0 with the given id, and every send returns -1
 * without sending anything.
 */
package com.lantevik.googleservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeSocket;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomEntity;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.List;

public class RealTimeMultiplayerImpl implements RealTimeMultiplayer {

	private static RealTimeMultiplayerImpl instance;
	private Context context;
	/**
	 * Bound to the main looper at construction, so posted tasks run on the UI thread whatever
	 * thread calls create, join or leave.
	 */
	private Handler handler;

	public static synchronized RealTimeMultiplayerImpl getInstance() {
		if( instance == null ) {
			instance = new RealTimeMultiplayerImpl(LocalStorage.getContext());
		}
		return instance;
	}

	private RealTimeMultiplayerImpl(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
		String msg = "没有用户可以加入游戏";
		Bundle bundle = new Bundle();
		// A fresh RoomEntity is put under the "room" key; the room and minParticipantsToStart
		// arguments are ignored.
		bundle.putParcelable("room", new RoomEntity());
		return DialogIntentFactory.createDialogIntent(msg, true, 0, bundle);
	}

	@Override
	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		String msg = "没有用户可以加入游戏";
		return DialogIntentFactory.createDialogIntent(msg, true, 0, null);
	}

	@Override
	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
		String msg = "没有用户可以加入游戏";
		return DialogIntentFactory.createDialogIntent(msg, true, 0, null);
	}

	@Override
	public void create(GoogleApiClient client, final RoomConfig config) {
		// Posting rather than calling directly means onRoomCreated fires after create returns. The
		// config must carry a room update listener, since the task calls it without a null check.
		this.handler.post(new RoomCreatedTask(this, config));
	}

	@Override
	public void join(GoogleApiClient client,final RoomConfig config) {
		this.handler.post(new RoomJoinedTask(this, config));
	}

	@Override
	public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String id) {
		// The listener is passed explicitly because leave has no RoomConfig to read it from.
		this.handler.post(new RoomLeftTask(this, listener, id));
	}

	@Override
	public int sendReliableMessage(GoogleApiClient client, RealTimeMultiplayer.ReliableMessageSentCallback callback,
			byte[] messageData, String roomId, String recipientParticipantId) {

		// Returns -1 for every message, and the callback is never invoked.
		return -1;
	}

	@Override
	public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {

		return -1;
	}

	@Override
	public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, List recipientParticipantIds) {

		return -1;
	}

	@Override
	public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {

		return -1;
	}

	@Override
	public RealTimeSocket getSocketForParticipant(GoogleApiClient client, String roomId, String participantId) {
		// No socket exists, so callers always get null.
		return null;
	}

	@Override
	public void declineInvitation(GoogleApiClient client, String invitationId) {
		
	}

	@Override
	public void dismissInvitation(GoogleApiClient client, String invitationId) {
		
	}

}
