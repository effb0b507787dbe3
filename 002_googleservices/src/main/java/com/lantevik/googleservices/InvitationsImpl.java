/*
 * Stands in for the invitations API without any server. The inbox intent opens a local message
 * dialog, listener registration and removal are ignored, and every load completes at once with an
 * empty invitation buffer. One shared instance is created lazily from LocalStorage's context.
 */
package com.lantevik.googleservices;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;

public class InvitationsImpl implements Invitations {

	private static InvitationsImpl instance;
	private Context context;
	
	/**
	 * Synchronized so concurrent first calls create only one instance; the context is read from
	 * LocalStorage on that first call only.
	 */
	public static synchronized InvitationsImpl getInstance() {
		if( instance == null ) {
			instance = new InvitationsImpl(LocalStorage.getContext());
		}
		return instance;
	}
	
	private InvitationsImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public Intent getInvitationInboxIntent(GoogleApiClient client) {
		// The inbox is replaced by a dialog intent from DialogIntentFactory carrying a fixed
		// message and no extra bundle.
		String msg = "没有未读邀请";
		return DialogIntentFactory.createDialogIntent(msg, true, -1, null);
	}

	@Override
	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		
	}

	@Override
	public void unregisterInvitationListener(GoogleApiClient client) {
		
	}

	@Override
	public PendingResult loadInvitations(GoogleApiClient client) {
		// Returns an already completed result, so callers get an empty buffer with status 0
		// without waiting; the sort-order overload below behaves the same and ignores sortOrder.
		return new CompletedPendingResult(new InvitationListResult(new InvitationBuffer(new ArrayList())));
	}

	@Override
	public PendingResult loadInvitations(GoogleApiClient client, int sortOrder) {
		return new CompletedPendingResult(new InvitationListResult(new InvitationBuffer(new ArrayList())));
	}
	
}
