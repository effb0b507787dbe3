// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the notifications service; the game's local implementation is com.lantevik.googleservices.NotificationsImpl.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Notifications {
	void clearAll(GoogleApiClient client);
	void clear(GoogleApiClient client, int notificationTypes);
}
