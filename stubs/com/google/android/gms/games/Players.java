// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the players service; the game's local implementation is com.lantevik.googleservices.PlayersImpl.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Players {
	String getCurrentPlayerId(GoogleApiClient client);
	Player getCurrentPlayer(GoogleApiClient client);
	/**
	 * Results are raw PendingResult here; the library types them, as in
	 * PendingResult<Players.LoadPlayersResult>.
	 */
	PendingResult loadPlayer(GoogleApiClient client, String playerId);
	PendingResult loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload);
	PendingResult loadMoreInvitablePlayers(GoogleApiClient client, int pageSize);
	PendingResult loadRecentlyPlayedWithPlayers(GoogleApiClient client, int pageSize, boolean forceReload);
	PendingResult loadMoreRecentlyPlayedWithPlayers(GoogleApiClient client, int pageSize);
	Intent getPlayerSearchIntent(GoogleApiClient client);
	PendingResult loadConnectedPlayers(GoogleApiClient client, boolean forceReload);

	/** The result of a load of players. */
	interface LoadPlayersResult extends Result, Releasable {
		PlayerBuffer getPlayers();
	}
}
