/*
 * A Serializable holder of one player's id, filled from the bundle's players list.
 */
package com.lantevik.dataminer.orm;

import java.io.Serializable;

// A stored player record.
public class PlayerInternal implements Serializable {

	private static final long serialVersionUID = 1L;

	private String playerId;

	public String getPlayerId() {
		return this.playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

}
