// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the pending result of a call.
package com.google.android.gms.common.api;

public interface PendingResult {
	Result await();
}
