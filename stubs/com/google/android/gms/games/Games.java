// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// the entry point. Its services are the local ones of com.lantevik.googleservices, so
// com.lantevik.googleservices.LocalStorage.init must run before this class is first used.
package com.google.android.gms.games;

import com.lantevik.googleservices.InvitationsImpl;
import com.lantevik.googleservices.LeaderboardsImpl;
import com.lantevik.googleservices.NotificationsImpl;
import com.lantevik.googleservices.PlayersImpl;
import com.lantevik.googleservices.RealTimeMultiplayerImpl;

public final class Games {

	/**
	 * Each field here is a local service created when the class loads, whereas the library's calls
	 * go to the games servers.
	 */
	public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards = LeaderboardsImpl.getInstance();
	public static final com.google.android.gms.games.Players Players = PlayersImpl.getInstance();
	public static final com.google.android.gms.games.multiplayer.Invitations Invitations = InvitationsImpl.getInstance();
	public static final com.google.android.gms.games.Notifications Notifications = NotificationsImpl.getInstance();
	public static final com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer RealTimeMultiplayer = RealTimeMultiplayerImpl.getInstance();
	public static final com.google.android.gms.games.achievement.Achievements Achievements = new com.google.android.gms.games.achievement.Achievements();

	private Games() {
	}
}
