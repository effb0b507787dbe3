// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the callback of a reliable message (a top-level class of this literal name; the local service sends none).
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMultiplayer$ReliableMessageSentCallback {
}
