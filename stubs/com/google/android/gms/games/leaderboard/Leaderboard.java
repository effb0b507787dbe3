// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a leaderboard.
package com.google.android.gms.games.leaderboard;

public interface Leaderboard {
}
