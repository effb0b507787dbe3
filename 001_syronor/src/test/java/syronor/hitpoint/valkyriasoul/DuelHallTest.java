/*
 * Plays the online hall of battle from a new game, using a duel server started inside the test and
 * reached over plain HTTP. Every wait polls GameHost frames with a time limit, and the hall's
 * buttons are pressed through press(), which waits until they are live. System messages are
 * checked word for word by closeMessage(), which reads GMain's private systemMessageMoji. The
 * server() helper acts as a second user, so teams, rates and refusals can be set up and read back.
 * The second half relaunches the game to reach a new day's tickets, and the player's uid kept from
 * the first launch is used again.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import standin.DuelServerStandIn;

// The online hall of battle, from a new game to the hall keeper in town: a team registered under a
// typed name, a free battle and versus by ID against another user of the duel server stand-in; at
// the next launch the time server's day gives tickets and a ranked match uses one and rates the
// team; the refusals (no ticket, no opponent, an id the server doesn't know). Real graphics: the
// battle's opening blur draws a bitmap into itself each frame.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DuelHallTest {

	private GameHost h;
	private GMain g;

	@After
	public void stop() throws InterruptedException {
		if (h != null) {
			h.stop();
		}
	}

	@Test
	public void registerAndBattleOnline() throws Exception {
		h = GameHost.launch();
		g = h.g;
		DuelServerStandIn.clear();
		toHall();
		// no uid yet: one is asked for, then the team screen offers a name
		assertTrue(h.run(() -> g.online_uid != null && live(1), 10000));
		String uid = g.online_uid;
		assertTrue(h.tapButton(0));
		Intent typing = shadowOf(h.act).getNextStartedActivityForResult().intent;
		assertEquals(InputEditText.class.getName(), typing.getComponent().getClassName());
		shadowOf(h.act).receiveResult(typing, Activity.RESULT_OK, new Intent().putExtra("GETSTRING", "Iron Elk"));
		closeMessage("Your team name has been changed.");
		assertTrue(h.run(() -> live(1), 5000));
		assertTrue(h.tapButton(1));
		assertTrue(h.run(() -> live(3), 10000));
		// The user list answers "rate,name,team". A newly registered team has rate 1000 and the
		// name typed above.
		assertEquals("1000,Iron Elk," + g.online_teamData, server("get_userlist.php?type=3&uid=" + other() + "&s_uid=" + uid));
		String team = g.online_teamData;
		// no ticket on the first day; no other team on the server yet
		assertTrue(press(0));
		closeMessage("You don't have any Valhalla Tickets!");
		assertTrue(press(1));
		closeMessage("Failed to obtain opponent information.");

		// a team whose plain key lost its last two bits no longer matches its scrambled copy: refused
		String broken = team.substring(0, 121) + (team.endsWith("a") ? "q" : "a");
		// The server answers "0" even though the game later refuses this team. The refusal shows
		// only when the opponent is fetched.
		assertEquals("0", server("update_userdata.php?uid=" + other() + "&pass=" + broken + "&name=Loki&rate=1100"));
		assertTrue(press(1));
		assertTrue(press(0));
		closeMessage("Failed to obtain opponent information.");

		// another user puts a team on the server: a free battle against it, then versus by its ID
		assertEquals("0", server("update_userdata.php?uid=" + other() + "&pass=" + team + "&name=Loki&rate=1100"));
		assertTrue(press(1));
		assertTrue(press(0));
		assertTrue(press(0));
		battle();
		assertTrue(h.run(() -> live(3), 10000));
		// A free battle leaves the rate at 1000 whatever its result.
		assertEquals(1000, g.online_rate);

		assertTrue(press(2));
		assertTrue(press(0));
		typing = shadowOf(h.act).getNextStartedActivityForResult().intent;
		// Versus by ID takes the 7-character xid that the hall shows, not the uid.
		shadowOf(h.act).receiveResult(typing, Activity.RESULT_OK, new Intent().putExtra("GETSTRING", xid(other())));
		assertTrue(press(1));
		assertTrue(press(0));
		assertEquals("Loki", g.gDuel.match_name[0]);
		battle();
		closeMessage("Match History: 1 Battles/" + g.online_victoryCount + " Won");
		assertEquals(1, g.online_battleCount);
		assertTrue(h.run(() -> live(3), 10000));
		h.stop();

		// the next launch: the time server's day gives the first tickets at the title
		h = GameHost.launchAlone();
		g = h.g;
		assertTrue(h.toTitleMenu(60000));
		// sysSaveData[9] holds the tickets: 3 are given on the new day, and a ranked match takes
		// one.
		assertEquals(3, g.sysSaveData[9]);
		toHall();
		assertTrue(press(0));
		assertTrue(press(0));
		assertEquals(2, g.sysSaveData[9]);
		boolean won = battle();
		// The rate moves by (opponent's rate minus own rate, plus 400 on a win or minus 400 on a
		// loss) divided by 25. Worked through: a win gives 1000 + (100 + 400) / 25 = 1020, and a
		// loss gives 1000 + (100 - 400) / 25 = 988.
		int rate = won ? 1000 + (1100 - 1000 + 400) / 25 : 1000 + (1100 - 1000 - 400) / 25;
		closeMessage("RP (Rank Points) 1000 \u2192 " + rate);
		assertEquals(rate, g.online_rate);
		assertEquals(rate + ",Iron Elk," + team, server("get_userlist.php?type=3&uid=" + other() + "&s_uid=" + uid));

		// the server forgot the player: a new id is asked for
		DuelServerStandIn.clear();
		assertTrue(press(0));
		closeMessage("User ID error. Please obtain User ID again.");
		assertTrue(h.run(() -> g.online_uid != null && live(1), 10000));
		assertNotEquals(uid, g.online_uid);
		assertEquals(2, g.sysSaveData[9]);
	}

	/** Lets the battle play itself, tapping through its messages; true if the player won. */
	private boolean battle() throws InterruptedException {
		// A duel runs as an event battle, so isEventBattle marks it from start to end. It is
		// tapped until a system message closes it, within 120 seconds.
		assertTrue(h.run(() -> g.gBattle.isEventBattle, 10000));
		assertTrue(h.run(() -> {
			if (g.gBattle.isEventBattle) {
				tapNow(480, 320);
			}
			return g.systemMessageTimer > 0;
		}, 120000));
		// Only the win message starts "Congratulations!". A loss's message is closed by its own
		// text.
		boolean won = message().startsWith("Congratulations!");
		closeMessage(won ? "Congratulations! You've won!" : message());
		return won;
	}

	/** The 7-character ID the hall shows for a user id. */
	private String xid(String uid) throws ReflectiveOperationException {
		// Calls GDuel's private uidToXid by reflection, so the test types exactly what the hall
		// derives.
		java.lang.reflect.Method m = GDuel.class.getDeclaredMethod("uidToXid", String.class);
		m.setAccessible(true);
		return (String) m.invoke(g.gDuel, uid);
	}

	private String otherUid;

	/** A second user of the server, by the protocol. */
	private String other() throws Exception {
		if (otherUid == null) {
			// Fetched once per test instance and reused, so the same second user owns every team
			// put on the server.
			otherUid = server("get_userid.php?");
		}
		return otherUid;
	}

	private static String server(String call) throws Exception {
		// Every call is a POST to the content path, and the reply body is returned as UTF-8 text.
		HttpURLConnection c = (HttpURLConnection) new URL("http://duel-server.example/app/content/AD00750000/" + call).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Presses button i (the top's buttons take a first touch to select them). */
	private boolean press(int i) throws InterruptedException {
		assertTrue(h.run(() -> live(i), 10000));
		if (g.gButton.doubleTouch[i] && g.gButton.cursor != i) {
			h.tapButton(i);
		}
		return h.tapButton(i);
	}

	private boolean live(int button) {
		// A button counts as pressable once it is live and its enableTimer has passed 10.
		return g.gButton.isLive[button] && g.gButton.enableTimer[button] > 10;
	}

	/** The system message on screen, its rows joined by spaces. */
	private String message() {
		try {
			java.lang.reflect.Field f = GMain.class.getDeclaredField("systemMessageMoji");
			f.setAccessible(true);
			// The rows are joined with spaces and trimmed, so a wrapped message compares as one
			// line.
			return String.join(" ", (String[]) f.get(g)).trim();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void closeMessage(String text) throws InterruptedException {
		assertTrue(h.run(() -> g.systemMessageTimer > 0, 10000));
		assertEquals(text, message());
		h.frames(6);
		// (the screen may still be fading in, which drops touches; the next message may follow)
		assertTrue(h.run(() -> {
			// The wait ends when the timer reaches 0 or the text changes. A following message with
			// other text counts as this one closed.
			if (g.systemMessageTimer == 0 || !text.equals(message())) {
				return true;
			}
			tapNow(480, 320);
			return false;
		}, 5000));
	}

	/** New game, then out of the forest by the menu, over the world map to the town's hall keeper. */
	private void toHall() throws InterruptedException {
		assertTrue(h.newGame(120000));
		assertTrue(h.run(() -> {
			if (g.gMes.isDraw) {
				tapNow(480, 320);
			}
			return g.player.partyNumber > 0 && g.gEvt.getPlayingCount() == 0;
		}, 30000));
		h.frames(10);
		assertTrue(h.run(() -> g.gameProc == 5 && g.gEvt.getPlayingCount() == 0, 30000));
		// the soul takes its fylgja into the team, as the menu does (MenuTest plays the menu)
		GPartyData.setFylgjur(g, 0, 0);
		g.player.regular[0] = 0;
		// out of the forest by the menu
		assertTrue(h.run(() -> {
			if (g.gameProc == 5) {
				// 866, 71 is where the menu button is tapped, until the menu shows with button 9
				// ("Leave area") live.
				tapNow(866, 71);
			}
			return g.gMenu.isActive && live(9);
		}, 30000));
		h.tapButton(9);
		h.frames(10);
		h.tap(480, 360);
		assertTrue(h.run(() -> g.gameProc == 2, 10000));
		h.frames(10);
		// Two taps at 600, 250 move to the town on the world map and enter it, and the town is
		// area 23.
		h.tap(600, 250);
		h.tap(600, 250);
		assertTrue(h.run(() -> g.player.area == 23 && g.gameProc == 5, 20000));
		h.frames(20);
		// The hall keeper's map point (100, 480) is turned into a screen point through the camera
		// and the g.g offsets.
		h.tap(100 - g.dCameraX - g.g.orgX, 480 - g.g.orgY);
		assertTrue(h.run(() -> g.gMes.isDraw, 10000));
		// Talks through the keeper's messages until gDuel exists. Its result is not checked; the
		// callers' later waits fail instead.
		h.run(() -> {
			tapNow(480, 320);
			return g.gDuel != null;
		}, 10000);
	}

	private void tapNow(int x, int y) {
		try {
			h.tap(x, y);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
