// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a socket to a room participant (the local service has none).
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeSocket {
}
