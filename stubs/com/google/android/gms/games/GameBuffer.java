// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a list of games (no call fills one).
package com.google.android.gms.games;

/**
 * Holds no records here, unlike the library's buffer of games.
 */
public class GameBuffer {
}
