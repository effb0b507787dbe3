// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a player read from the local store (or no one, before the store is read).
package com.google.android.gms.games;

import com.lantevik.dataminer.orm.PlayerInternal;

public class PlayerEntity implements Player {

	private final PlayerInternal player;

	public PlayerEntity() {
		this(null, new PlayerInternal());
	}

	// itemInfo names the store record the player comes from.
	public PlayerEntity(String itemInfo, PlayerInternal player) {
		this.player = player;
	}

	@Override
	public String getPlayerId() {
		return this.player.getPlayerId();
	}
}
