// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a real-time room.
package com.google.android.gms.games.multiplayer.realtime;

/**
 * Declares no methods; the library's Room has getRoomId and others.
 */
public interface Room {
}
