// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a list of loaded records.
package com.google.android.gms.games;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlayerBuffer extends AbstractDataBuffer {

	public PlayerBuffer(List items) {
		super(items);
	}
}
