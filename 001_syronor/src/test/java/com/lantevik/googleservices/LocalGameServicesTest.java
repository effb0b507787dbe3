/*
 * Robolectric tests of the local game services. Each test points LocalStorage at a fresh temporary
 * folder, and restart() clears a service's singleton so that the next getInstance() loads from
 * that folder again. The tests check three things: leaderboard bests survive a reload for both
 * score orders, the player comes from the bundle only once, and invitations and rooms answer with
 * fixed results.
 */
package com.lantevik.googleservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.lantevik.dataminer.orm.LeaderboardMetadataInternal;
import com.lantevik.dataminer.orm.PlayerInternal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalGameServicesTest {

	/**
	 * A new folder for every test, so no test sees another test's files.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Context context;
	private File dir;

	@Before
	public void init() throws Exception {
		context = RuntimeEnvironment.getApplication();
		dir = tmp.newFolder();
		// Runs before restart, so the cleared LeaderboardsImpl reads from this test's folder.
		LocalStorage.init(context, dir);
		restart(LeaderboardsImpl.class);
	}

	// The services are singletons: a restart drops the instance so the next getInstance() reads the files again.
	private static void restart(Class<?> service) throws Exception {
		// "instance" is a private static field, so it is opened by reflection and set to null with
		// a null target.
		Field f = service.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static long best(String board) {
		// Reads back the current player's kept score through the same call a game makes, waiting
		// for the result.
		return ((Leaderboards.LoadPlayerScoreResult) LeaderboardsImpl.getInstance()
				.loadCurrentPlayerLeaderboardScore(null, board, 2, 0).await()).getScore().getRawScore();
	}

	@Test
	public void worseScoreKeepsBetterInBothOrdersAndAllLoadsBackAfterRestart() throws Exception {
		// A lower-is-better board already in the store; the bundle's board (higher is better) is imported beside it.
		TypedDataStore boards = new TypedDataStore(context, dir, "ga_leaderboards.bin", LeaderboardMetadataInternal.class);
		LeaderboardMetadataInternal time = new LeaderboardMetadataInternal();
		time.setLeaderboardId("time");
		time.setScoreOrder(0);
		boards.add(time);
		// The store is written to disk before getInstance, so the instance loads "time" next to
		// the board it imports.
		boards.update();

		LeaderboardsImpl lb = LeaderboardsImpl.getInstance();
		// Each board gets its better score first and then a worse one: 100 then 50 on the
		// higher-is-better board, 50 then 100 on "time". The bests must stay at 100 and 50.
		lb.submitScore(null, "leaderboard_score", 100);
		lb.submitScore(null, "leaderboard_score", 50);
		lb.submitScore(null, "time", 50);
		lb.submitScore(null, "time", 100);
		assertEquals(100, best("leaderboard_score"));
		assertEquals(50, best("time"));

		// Dropping the instance forces a reload from the files, which shows the bests were written
		// to disk and not only held in memory.
		restart(LeaderboardsImpl.class);
		assertEquals(100, best("leaderboard_score"));
		assertEquals(50, best("time"));
		// 80 lies between the two bests, so it is worse on both boards and changes nothing.
		LeaderboardsImpl.getInstance().submitScore(null, "leaderboard_score", 80);
		LeaderboardsImpl.getInstance().submitScore(null, "time", 80);
		assertEquals(100, best("leaderboard_score"));
		assertEquals(50, best("time"));
		// 150 beats 100 on the higher-is-better board, and 20 beats 50 on "time", so both bests
		// move.
		LeaderboardsImpl.getInstance().submitScore(null, "leaderboard_score", 150);
		LeaderboardsImpl.getInstance().submitScore(null, "time", 20);
		assertEquals(150, best("leaderboard_score"));
		assertEquals(20, best("time"));
	}

	@Test
	public void playerIsImportedOnceFromTheBundle() {
		// The first PlayersImpl on an empty folder takes its player from the bundle.
		assertEquals("local_player", new PlayersImpl(context, dir).getCurrentPlayerId(null));

		TypedDataStore players = new TypedDataStore(context, dir, "ga_players.bin", PlayerInternal.class);
		((PlayerInternal) players.get(0)).setPlayerId("renamed");
		// Renames the first stored record and writes it straight back to the file store.
		players.update();
		// A second PlayersImpl reads "renamed", so the bundle's player is not imported again over
		// an existing store.
		assertEquals("renamed", new PlayersImpl(context, dir).getCurrentPlayerId(null));
	}

	@Test
	public void noInvitationsAndTheInboxDialogReturnsOk() throws Exception {
		// Cleared so that the invitations service is built against this test's folder.
		restart(InvitationsImpl.class);
		InvitationsImpl invitations = InvitationsImpl.getInstance();
		assertEquals(0, ((Invitations.LoadInvitationsResult) invitations.loadInvitations(null).await())
				.getInvitations().getCount());

		// setup() runs the activity's lifecycle, so the dialog it shows exists and can be fetched.
		Activity dialog = Robolectric.buildActivity(DialogActivity.class, invitations.getInvitationInboxIntent(null))
				.setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click queued, so the activity can finish before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
	}

	@Test
	public void roomsAreNeverMadeAndLeavingReportsSuccess() throws Exception {
		restart(RealTimeMultiplayerImpl.class);
		final List<String> calls = new ArrayList<String>();
		// Records each callback as text, so the order and the arguments are checked in one
		// comparison.
		RoomUpdateListener listener = new RoomUpdateListener() {
			public void onRoomCreated(int status, Room room) { calls.add("created " + status + " " + room); }
			public void onJoinedRoom(int status, Room room) { calls.add("joined " + status + " " + room); }
			public void onLeftRoom(int status, String id) { calls.add("left " + status + " " + id); }
		};
		RealTimeMultiplayerImpl rtm = RealTimeMultiplayerImpl.getInstance();
		rtm.create(null, new RoomConfig(listener));
		rtm.join(null, new RoomConfig(listener));
		rtm.leave(null, listener, "room1");
		// Runs whatever the calls posted to the main looper before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// create and join each report status 7000 with no room, and leave reports 0 with the given
		// id, in the order of the calls.
		assertEquals("[created 7000 null, joined 7000 null, left 0 room1]", calls.toString());
		// A message to the room is not sent, and -1 comes back.
		assertEquals(-1, rtm.sendReliableMessage(null, null, new byte[1], "room1", "p1"));
	}
}
