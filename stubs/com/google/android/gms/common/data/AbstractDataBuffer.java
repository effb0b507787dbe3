// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a list of loaded records.
package com.google.android.gms.common.data;

import java.util.List;

/**
 * Has no release(), unlike the library's buffers.
 */
public abstract class AbstractDataBuffer {

	private final List items;

	protected AbstractDataBuffer(List items) {
		this.items = items;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object get(int index) {
		return this.items.get(index);
	}
}
