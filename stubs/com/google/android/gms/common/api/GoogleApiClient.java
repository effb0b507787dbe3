// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the client handle that the game passes to each call; the local services need nothing from it.
package com.google.android.gms.common.api;

/**
 * There is no connect() or isConnected() here, unlike the library.
 */
public class GoogleApiClient {
}
