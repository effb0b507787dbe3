/*
 * Plays one game from the title through options, saves and an autosave using taps, keys and frame
 * steps on a GameHost, then stops it and launches again to check what the save files kept. The
 * static helpers take the host as a parameter. Each one repeats an input or lets frames pass until
 * a condition holds, and fails by assertion once its time limit runs out. The fields h and g are
 * replaced on the relaunch. The lambdas from menuAt and field read g each time they are asked, so
 * they always see the newest GMain.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;

/**
 * Options, save and load through the game's own controls, over two launches: the title's options
 * (volume and transparency sliders, text speed, key pad, language) kept in the system save; a save
 * to an empty slot, the save point's save with the overwrite prompt; the autosave after an event; after a relaunch, the empty
 * slot that loads nothing, "Continue", the menu's Save/Load (no review button while the signature
 * check fails) and a slot loaded back.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

	private GameHost h;
	private GMain g;

	@After
	public void stop() throws Exception {
		h.stop();
	}

	/** Taps button i (once it is live with the given action and takes touches) until done. */
	static void press(GameHost h, int i, int action, BooleanSupplier done) throws Exception {
		// done is checked before every attempt, so a tap that already finished the job is not
		// repeated. When the button is not live, carries another action, or tapButton refuses it,
		// one frame passes and the loop tries again.
		GButton b = h.g.gButton;
		// A wall-clock limit of 20 seconds; the message names button and action, so a timeout
		// shows which press stalled.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("button " + i + " action " + action, System.currentTimeMillis() < end);
			if (!(b.isLive[i] && b.getAction(i) == action && h.tapButton(i))) {
				h.frames(1);
			}
		}
	}

	/** Taps (x, y) until done. */
	static void tapUntil(GameHost h, int x, int y, BooleanSupplier done) throws Exception {
		// Three frames pass after each tap before done is asked again; if done already holds at
		// the start, no tap is made.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); h.frames(3)) {
			assertTrue("tap " + x + "," + y, System.currentTimeMillis() < end);
			h.tap(x, y);
		}
	}

	/** Walks to person npc of this map, which starts its event. */
	static void talk(GameHost h, int npc) throws Exception {
		// getGCharID turns the person number into an index into gchar. The tap's x is the map x
		// minus dCameraX, while the map y is used unchanged.
		GCharacter c = h.g.gchar[h.g.getGCharID(npc)];
		// Up to five taps, each given five seconds for an event to start (getPlayingCount above
		// zero); the retries cover taps that did not start one.
		for (int i = 0; i < 5; i++) {
			h.tap((int) c.x - h.g.dCameraX, (int) c.y);
			if (h.run(() -> h.g.gEvt.getPlayingCount() > 0, 5000)) return;
		}
		throw new AssertionError("no event from " + npc);
	}

	/** Waits for the system message, then taps it away. */
	static void dismiss(GameHost h) throws Exception {
		// The second wait proves that the tap at the screen's middle closed the message, because
		// the timer is back at zero.
		assertTrue(h.run(() -> h.g.systemMessageTimer > 0, 8000));
		h.frames(6);
		h.tap(480, 320);
		assertTrue(h.run(() -> h.g.systemMessageTimer == 0, 5000));
	}

	/**
	 * Holds only once the menu is active at that menuProc and its subProc has moved past zero.
	 */
	private BooleanSupplier menuAt(int menuProc) {
		return () -> g.gMenu.isActive && g.gMenu.menuProc == menuProc && g.gMenu.subProc > 0;
	}

	private boolean field() throws Exception {
		// Waits up to 30 seconds for mainProc 11, gameProc 5 and no playing event, which this test
		// takes as free walking on the field.
		return h.run(() -> g.mainProc == 11 && g.gameProc == 5 && g.gEvt.getPlayingCount() == 0, 30000);
	}

	@Test
	public void optionsSaveOverwriteContinueLoad() throws Exception {
		h = GameHost.launch();
		g = h.g;
		assertTrue(h.toTitle(150000));
		// Kept so the relaunch can check that the language switch was saved.
		int lang = g.langnum;
		// options from the title: BGM 4 -> 3, key transparency 2 -> 3, text speed fast
		press(h, 2, 21, menuAt(20));
		h.frames(5);
		h.tap(735, 170);
		h.tap(735, 330);
		h.tap(577, 490);
		// the next page: the key pad on
		press(h, 5, 105, () -> g.gButton.getExData(0, 0) == 10);
		h.tap(577, 170);
		// The tap writes sysSaveData[16] at once; the same value is checked again after the
		// relaunch.
		assertEquals(1, g.sysSaveData[16]);
		// the language switch reloads the texts and closes the options
		press(h, 10, 111, () -> g.langnum != lang);
		assertTrue(h.run(() -> !g.gMenu.isActive, 20000));

		// a new game; its start event ends in the autosave ("Continue")
		press(h, 0, 19, () -> g.mainProc != 8);
		// While a message is drawn, a tap near the bottom advances it; otherwise two frames pass.
		// The loop ends when sysSaveData[5] becomes 1 or after a minute, and field() below fails
		// if the autosave never came.
		for (long end = System.currentTimeMillis() + 60000; g.sysSaveData[5] != 1 && System.currentTimeMillis() < end;) {
			if (g.gMes.isDraw) h.tap(480, 560); else h.frames(2);
		}
		assertTrue(field());
		// the field's Save key: slot 1 is empty and written at once
		tapUntil(h, 676, 71, menuAt(18));
		press(h, 0, 18, () -> g.systemMessageTimer > 0);
		dismiss(h);
		// Writing slot 1 sets sysSaveData[2] to 1 and clears sysSaveData[5], which the start
		// event's autosave had set.
		assertEquals(1, g.sysSaveData[2]);
		assertEquals(0, g.sysSaveData[5]);
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(field());
		// the key pad shows; its switch turns it off for walking by touch
		tapUntil(h, 898, 603, () -> g.sysSaveData[13] == 0);
		// the save point's event opens the save menu: saving to slot 1 again asks first
		talk(h, 1003);
		assertTrue(h.run(menuAt(18), 5000));
		// Slot 1 now holds data, so saving opens a dialog (isDialog 2) instead of writing, and the
		// tap at (480, 360) answers it.
		press(h, 0, 18, () -> g.isDialog == 2);
		h.tap(480, 360);
		dismiss(h);
		// Taken right after this save as the values a later load of slot 1 must restore;
		// slotSaveData[0][7] confirms the slot holds this gold.
		int gold = g.player.gold;
		// Cloned, so later changes to the party don't change the expected copy.
		int[] regular = g.player.regular.clone();
		int potions = g.pHaveItem[0];
		assertEquals(gold, g.slotSaveData[0][7]);
		assertEquals(2, g.gMenu.isEventSave);
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(field());
		// the chest's event gives a potion, then the autosave follows
		talk(h, 1050);
		tapUntil(h, 480, 320, () -> g.gEvt.getPlayingCount() == 0);
		// The potion arrives after the slot 1 save, so only the autosave holds it. Continue and
		// the slot load are told apart by that one item.
		assertTrue(h.run(() -> g.sysSaveData[5] == 1, 10000));
		assertEquals(potions + 1, g.pHaveItem[0]);
		// Ends the first launch here so that launchAlone starts again from the files it left.
		h.stop();

		// relaunch: the options are still there
		h = GameHost.launchAlone();
		g = h.g;
		assertTrue(h.toTitleMenu(150000));
		// The values left by the option taps on the first launch, read back after the relaunch.
		assertEquals(3, g.sysSaveData[8]);
		assertEquals(3, g.sysSaveData[12]);
		assertEquals(1, g.sysSaveData[17]);
		assertEquals(1, g.sysSaveData[16]);
		// The switch toggled the language number between two values, so XOR with 1 gives the
		// expected one.
		assertEquals(lang ^ 1, g.langnum);
		// the title's Load: slot 2 is empty and loads nothing
		press(h, 1, 20, menuAt(19));
		press(h, 1, 18, () -> g.gButton.cursor == 1);
		h.frames(10);
		// Ten frames later there is still no dialog (-1) and mainProc is still 8, so the empty
		// slot neither asked nor loaded.
		assertEquals(-1, g.isDialog);
		assertEquals(8, g.mainProc);
		h.key(KeyEvent.KEYCODE_BACK);
		// Continue: the autosave with the potion
		press(h, 3, 22, () -> g.mainProc != 8);
		assertTrue(field());
		assertEquals(potions + 1, g.pHaveItem[0]);

		// the menu's Save/Load: no "Write Review" while the signature check fails
		tapUntil(h, 866, 71, menuAt(0));
		press(h, 8, 12, menuAt(17));
		// appCrack is true in this run, and with it button 2 is not live.
		assertTrue(g.appCrack);
		assertFalse(g.gButton.isLive[2]);
		// Load slot 1 after its prompt: the saved krona and party, and no potion
		press(h, 1, 14, menuAt(19));
		press(h, 0, 18, () -> g.isDialog == 2);
		h.tap(480, 360);
		dismiss(h);
		assertTrue(field());
		// Slot 1 brings back the overwrite's values: one potion fewer than the autosave had, plus
		// the saved gold and party.
		assertEquals(potions, g.pHaveItem[0]);
		assertEquals(gold, g.player.gold);
		assertArrayEquals(regular, g.player.regular);
	}
}
