// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a listener for invitations (the local service receives none).
package com.google.android.gms.games.multiplayer;

/**
 * Has no callbacks here, unlike the library's onInvitationReceived.
 */
public interface OnInvitationReceivedListener {
}
