// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a result holding data that can be released.
package com.google.android.gms.common.api;

public interface Releasable {
	void release();
}
