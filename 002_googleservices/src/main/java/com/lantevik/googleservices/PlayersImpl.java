/*
 * Supplies the current player from a local file instead of a server. Construction opens the
 * ga_players.bin store, copies the first player from LocalStorage's bundle into it once if an
 * import is still pending, then builds the static currentPlayer from the store's first entry.
 * Every query answers from that one player: id lookups match only it, and invitable, recent and
 * connected lists are always empty, each wrapped in an already completed result.
 */
package com.lantevik.googleservices;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantevik.dataminer.orm.GMSLocalBundle;
import com.lantevik.dataminer.orm.PlayerInternal;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.Players;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayersImpl implements Players {

	private static PlayersImpl instance;
	private Context context;
	/**
	 * Static and shared by all instances; it starts as an empty PlayerEntity and is replaced only
	 * when the store holds at least one player, so until then callers see a blank entity.
	 */
	public static Player currentPlayer = new PlayerEntity();
	private List players = new ArrayList();

	public static synchronized PlayersImpl getInstance() {
		if( instance == null ) {
			instance = new PlayersImpl(LocalStorage.getContext(), LocalStorage.getDataDir());
		}
		return instance;
	}

	/**
	 * Public, so constructing it directly also overwrites the static currentPlayer whenever the
	 * store is non-empty.
	 */
	public PlayersImpl(Context context, File dataDir) {
		this.context = context;
		TypedDataStore playerStore = new TypedDataStore(context, dataDir, "ga_players.bin", PlayerInternal.class);

		if( LocalStorage.needsImport("ga_players.bin") ) {
			GMSLocalBundle local = LocalStorage.getLocalBundle();
			PlayerInternal[] extra = local.getPlayers();

			// A null or empty array leaves the existing store as it is; otherwise the store is
			// cleared and only the first player is kept, so a bundle with three players stores
			// just extra[0].
			if( extra != null && extra.length > 0 ) {
				playerStore.removeAll();
				playerStore.add(extra[0]);
				playerStore.update();
			}

			// Marked whether or not a player was copied, so an empty bundle still counts as
			// imported.
			LocalStorage.markImported("ga_players.bin");
		}

		if( playerStore.getCount() > 0 ) {
			// Built from index 0's item info and stored record, so only the first stored player is
			// ever used.
			currentPlayer = new PlayerEntity(playerStore.getItemInfo(0), (PlayerInternal) playerStore.get(0));
		}

		this.players.add(currentPlayer);
	}

	@Override
	public String getCurrentPlayerId(GoogleApiClient client) {
		return currentPlayer.getPlayerId();
	}

	@Override
	public Player getCurrentPlayer(GoogleApiClient client) {
		return currentPlayer;
	}

	@Override
	public PendingResult loadPlayer(GoogleApiClient client, String id) {
		List list = new ArrayList();
		// TextUtils.equals treats two nulls as equal. For example, id "p1" with a current id of
		// "p1" yields a one-player buffer, and any other id yields an empty buffer, both with
		// status 0.
		if( TextUtils.equals(id, currentPlayer.getPlayerId()) ) {
			list.add(currentPlayer);
		}
		return new CompletedPendingResult(new PlayersResult(new PlayerBuffer(list)));
	}

	@Override
	public PendingResult loadInvitablePlayers(GoogleApiClient client, int count, boolean forceReload) {
		// Always empty because no other players exist locally; count and forceReload are ignored,
		// as in the other list loads below.
		ArrayList list = new ArrayList();
		return new CompletedPendingResult(new PlayersResult(new PlayerBuffer(list)));
	}

	@Override
	public PendingResult loadMoreInvitablePlayers(GoogleApiClient client, int count) {
		ArrayList list = new ArrayList();
		return new CompletedPendingResult(new PlayersResult(new PlayerBuffer(list)));
	}

	@Override
	public PendingResult loadRecentlyPlayedWithPlayers(GoogleApiClient client, int count,
			boolean forceReload) {
		ArrayList list = new ArrayList();
		return new CompletedPendingResult(new PlayersResult(new PlayerBuffer(list)));
	}

	@Override
	public PendingResult loadMoreRecentlyPlayedWithPlayers(GoogleApiClient client, int count) {
		ArrayList list = new ArrayList();
		return new CompletedPendingResult(new PlayersResult(new PlayerBuffer(list)));
	}

	@Override
	public Intent getPlayerSearchIntent(GoogleApiClient client) {
		// Player search is answered with a dialog intent carrying a fixed message.
		String msg = "不支持搜寻玩家";
		return DialogIntentFactory.createDialogIntent(msg, true, 0, null);
	}

	@Override
	public PendingResult loadConnectedPlayers(GoogleApiClient client, boolean forceReload) {
		ArrayList list = new ArrayList();
		return new CompletedPendingResult(new PlayersResult(new PlayerBuffer(list)));
	}

}
