// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the invitations service; the game's local implementation is com.lantevik.googleservices.InvitationsImpl.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Invitations {
	Intent getInvitationInboxIntent(GoogleApiClient client);
	void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener);
	void unregisterInvitationListener(GoogleApiClient client);
	/**
	 * Raw PendingResult here; the library's is PendingResult<Invitations.LoadInvitationsResult>.
	 */
	PendingResult loadInvitations(GoogleApiClient client);
	PendingResult loadInvitations(GoogleApiClient client, int sortOrder);

	/** The result of a load of invitations. */
	interface LoadInvitationsResult extends Result, Releasable {
		InvitationBuffer getInvitations();
	}
}
