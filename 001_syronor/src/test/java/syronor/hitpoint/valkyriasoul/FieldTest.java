/*
 * Plays the field from a new game, in one test, with touches and key events sent to a GameHost.
 * walkTo turns map points into screen taps by subtracting the camera and the g.g offsets, then
 * waits until the hero stops. tapThrough taps each event through, answering the yes/no list with
 * the given choice. Targets such as the wall line, the rock, the raven and the route are read from
 * the loaded map data, and results are checked on the player's flags, bag, area and map. Each step
 * depends on where the step before left the hero.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;

/**
 * The field through the game's own controls, in one run from a new game: the first map's start
 * event, walking by touch and key pad against the wall and a rock, talking to the raven ("No",
 * then "Yes"), the route to the forest's second map, leaving the area from the menu, and the
 * world map's way to the town. Places are read from the game's loaded data.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {

	private GameHost h;
	private GMain g;

	@After
	public void stop() throws Exception {
		h.stop();
	}

	private void log(String s) {
		// Prints the game and hero state after each step, which helps find the step where a run
		// went wrong.
		System.out.println("@@ " + s + " main=" + g.mainProc + " game=" + g.gameProc + " ev=" + g.gEvt.getPlayingCount()
				+ " area=" + g.player.area + "/" + g.player.map + " hero=" + (int) g.gchar[0].x + "," + (int) g.gchar[0].y);
	}

	/**
	 * Taps the running event through (its messages, and the yes/no list with the given answer)
	 * until the field is quiet again; true if a message showed.
	 */
	private boolean tapThrough(boolean yes) throws Exception {
		boolean shown = false;
		// Stops after 80 rounds, or once 5 rounds in a row see no event playing on the field. A
		// single quiet frame between two parts of one event does not end it.
		for (int i = 0, quiet = 0; i < 80 && quiet < 5; i++) {
			shown |= g.gMes.isDraw;
			quiet = g.gEvt.getPlayingCount() == 0 && g.gameProc == 5 ? quiet + 1 : 0;
			// The prompt is answered only after its message is gone. A tap while the message is
			// still drawn would go to the message instead.
			if (g.selectQuestion != null && !g.gMes.isDraw) {
				h.tap(yes ? 368 : 594, 341);
			} else if (g.gMes.isDraw) {
				h.tap(480, 560);
			} else {
				h.frames(3);
			}
		}
		log("event");
		return shown;
	}

	/** A touch on the field at map point (x, y); then the hero walks until he stops. */
	private void walkTo(float x, float y) throws Exception {
		// The map x less the camera and offset gives the screen x. The y needs only the offset,
		// since the camera moves sideways alone.
		h.tap((int) x - g.dCameraX - g.g.orgX, (int) y - g.g.orgY);
		h.run(() -> !g.gchar[0].isGotoPos, 8000);
		h.frames(2);
		log("walk " + (int) x + "," + (int) y);
	}

	@Test
	public void newGameDungeonLeaveAreaWorldMap() throws Exception {
		h = GameHost.launch();
		g = h.g;
		assertTrue(h.newGame(150000));
		// new game: the start event's message shows; tapped through, the event ends with the
		// first soul in the party and the start flag swapped for the game's flag
		assertTrue(h.run(() -> g.gMes.isDraw, 10000));
		assertTrue(tapThrough(true));
		assertEquals(22, g.player.area);
		assertEquals(1, g.player.partyNumber);
		assertFalse(g.gEvt.checkFlag(1));
		assertTrue(g.gEvt.checkFlag(2));

		// a touch beyond the wall line: the hero stops at the wall
		int wallY = g.mapAnime[0].wallPosData[0][1];
		walkTo(300, wallY - 200);
		// The tap aims 200 above the wall line, but the hero stops within 60 below it.
		assertTrue(g.gchar[0].y > wallY && g.gchar[0].y < wallY + 60);
		float x = g.gchar[0].x;
		h.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(g.gchar[0].x > x);
		// a rock stops him on his way along its row
		GCharacter rock = g.mObject[0];
		// He first reaches the rock's row 300 to its left. The next touch aims 150 past it, and he
		// must stop more than 40 short of its x.
		walkTo(rock.x - 300, rock.y - 30);
		walkTo(rock.x + 150, rock.y - 30);
		assertTrue(g.gchar[0].x < rock.x - 40);

		// the raven: its message, then "No" gives nothing
		int potions = g.pHaveItem[0];
		GCharacter raven = g.gchar[g.getGCharID(1002)];
		walkTo(raven.x, raven.y - 40);
		assertTrue(tapThrough(false));
		assertEquals(potions, g.pHaveItem[0]);
		// Flag 1550 stays off after "No", so "No" gave neither the potion nor the quest.
		assertFalse(g.gEvt.checkFlag(1550));
		// "Yes" puts a potion in the bag and orders the quest (flag 1550)
		walkTo(raven.x, raven.y - 40);
		assertTrue(tapThrough(true));
		assertEquals(potions + 1, g.pHaveItem[0]);
		assertTrue(g.gEvt.checkFlag(1550));

		// the route leads to the forest's second map
		short[] route = g.routeData[22][0][0];
		// The target x is route[2] plus route[1] times 799. For example, route[1] = 2 and route[2]
		// = 50 aim at 1648. It is tried up to 8 times while the hero is still on map 0.
		for (int i = 0; i < 8 && g.player.map == 0; i++) walkTo(route[2] + route[1] * 799, route[3]);
		assertTrue(h.run(() -> g.gameProc == 5 && g.gEvt.getPlayingCount() == 0 && g.player.map == 1, 15000));
		assertEquals(22, g.player.area);

		// leave the area from the menu: "No" stays in the menu, "Yes" goes to the world map
		for (int i = 0; i < 20 && g.gameProc == 5; i++) h.tap(11 + 790 + g.g.orgX + 65, 6 + 65);
		assertTrue(h.run(() -> g.gameProc == 9, 5000));
		h.frames(15);
		assertTrue(h.tapButton(9));
		assertTrue(h.run(() -> g.isDialog == 2, 3000));
		// The dialog's lower choice (y 460) is "No", and the menu stays open at gameProc 9. The
		// upper one (y 360) is "Yes".
		h.tap(480, 460);
		h.frames(10);
		assertEquals(9, g.gameProc);
		assertTrue(h.tapButton(9));
		assertTrue(h.run(() -> g.isDialog == 2, 3000));
		h.tap(480, 360);
		assertTrue(h.run(() -> g.gameProc == 2, 10000));
		log("world map");
		assertEquals(1, g.player.world);

		// the world map: the key pad moves along to the town, start enters it
		h.frames(20);
		h.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(h.run(() -> g.gameProc == 5 && g.gEvt.getPlayingCount() == 0, 15000));
		log("town");
		assertEquals(23, g.player.area);
		// A character with id 1011 has been loaded, so the town's people are on the map.
		assertTrue(g.getGCharID(1011) > 0);
	}
}
