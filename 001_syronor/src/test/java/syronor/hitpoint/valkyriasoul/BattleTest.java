/*
 * Drives whole battles by tapping the game's screen and buttons on a GameHost that runs the game's
 * frames. Every wait is a polling loop through wait(), which fails the test after 60 seconds. Its
 * predicates often tap as they poll, because the game drops touches while a screen is fading or a
 * button is not yet enabled. State is read straight from GMain's fields, and private battle and
 * message fields are read by reflection. Each test needs newGame() first, since it sets h and g.
 * The field helpers walkTo and touchSymbol need gameProc 5. The battle helpers tapFighter, button
 * and phase need a running gBattle.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Rect;
import android.view.KeyEvent;
import jp.co.cymevan.library.ytcustom.HpLib_Message;

/**
 * Battles from a new game, through the game's own controls: enemy symbols in the forest (a win
 * with commands, tactics and an item; a flight; a defeat with its retry and the way to the
 * title), and in the old town the knight's event battle and the cup host's tournament. The
 * battle's start effect blurs the field on canvases, which needs real graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {
	// the game data's ids (tools/datagen/DataGen)
	static final int POTION = 0, SEED = 200, LIFESTONE = 9, FYL_SEED = 3;

	/**
	 * Set by newGame() and stopped after every test. The null check in stop() covers a test that
	 * failed before launching.
	 */
	GameHost h;
	GMain g;

	@After
	public void stop() throws Exception {
		if (h != null) h.stop();
	}

	/**
	 * Fails the test when done is still false after 60000 ms of game time run by the host.
	 */
	void wait(BooleanSupplier done) throws Exception {
		assertTrue(h.run(done, 60000));
	}

	/**
	 * Lets a tap happen inside a BooleanSupplier, which cannot throw the checked
	 * InterruptedException.
	 */
	void tapNow(int x, int y) {
		try {
			h.tap(x, y);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new game up to its quiet field; the soul takes its fylgja into the team, as the menu does. */
	void newGame() throws Exception {
		h = GameHost.launch();
		g = h.g;
		// the title's menu ignores taps for its first frames: "New game" is tapped until it starts
		assertTrue(h.toTitleMenu(150000));
		wait(() -> {
			// mainProc 8 is the title menu, and button 0 is tapped 20 pixels inside its top-left
			// corner. The predicate goes on until the field (mainProc 11, gameProc 5) is reached.
			if (g.mainProc == 8) tapNow(g.gButton.cx[0] + 20, g.gButton.cy[0] + 20);
			return g.mainProc == 11 && g.gameProc == 5;
		});
		wait(() -> {
			// Taps the centre while a message is drawn, until the opening event has put a member
			// in the party and no event is playing.
			if (g.gMes.isDraw) tapNow(480, 320);
			return g.player.partyNumber > 0 && g.gEvt.getPlayingCount() == 0;
		});
		// the event ends by entering the map again
		h.frames(10);
		wait(() -> g.gameProc == 5 && g.gEvt.getPlayingCount() == 0);
		// Sets the fylgja as the menu would, so the battles below have the soul and its fylgja in
		// the team.
		GPartyData.setFylgjur(g, 0, 0);
		g.player.regular[0] = 0;
	}

	/** Walks toward map point (x, y) until the hero stops or a battle begins. */
	void walkTo(int x, int y) throws Exception {
		// Stops after 10 taps, on leaving the field (a battle began), or once the Manhattan
		// distance to the target is 80 or less. Each tap's x is turned into screen space and
		// clamped to 60..900, so a far target is reached in steps. For example, x 1099 with the
		// camera at 0 taps at 900, the camera follows, and the next tap aims nearer. The y is
		// passed unchanged.
		for (int i = 0; i < 10 && g.gameProc == 5 && Math.abs(g.gchar[0].x - x) + Math.abs(g.gchar[0].y - y) > 80; i++) {
			h.tap(Math.min(900, Math.max(60, x - g.dCameraX)), y);
			// Its result is not checked: a walk that stops short simply leads to the next tap.
			h.run(() -> !g.gchar[0].isGotoPos || g.gameProc != 5, 5000);
		}
	}

	/** Walks into the enemy symbol at map point (x, y); its battle runs up to the fighters' commands. */
	void touchSymbol(int x, int y) throws Exception {
		// Reaches a point 100 left of the symbol first, so the last step meets it from the side
		// along its row.
		walkTo(x - 100, y);
		walkTo(x, y);
		// Phase 3 is the command phase, which is where the callers start giving orders.
		wait(() -> g.gameProc == 7 && phase() == 3);
	}

	void tapFighter(int i) {
		GFighter f = g.gBattle.fighter[i];
		// Taps 40 pixels above the fighter's position, which is taken to be its feet.
		tapNow(f.x, f.y - 40);
	}

	void button(int i) throws Exception {
		// Taps only when the button is live and its enableTimer has passed 10. An earlier touch
		// can be dropped.
		wait(() -> g.gButton.isLive[i] && g.gButton.enableTimer[i] > 10);
		// A doubleTouch button whose cursor is elsewhere takes one tap to select it and a second
		// to press it.
		if (g.gButton.doubleTouch[i] && g.gButton.cursor != i) h.tapButton(i);
		h.tapButton(i);
	}

	/** A private int of the battle, e.g. its phase: 2 summon, 3 commands, 4 won, 5 lost. */
	int battle(String field) {
		try {
			// Reflection is used because the field is private to GBattle. A missing field becomes
			// an IllegalStateException, so the test fails loudly.
			java.lang.reflect.Field f = GBattle.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.getInt(g.gBattle);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	int phase() {
		return battle("battlePhase");
	}

	/** Taps "Yes" or "No" of the yes/no prompt (once the screen before it is tapped away) until it is taken. */
	void answer(boolean yes) throws Exception {
		wait(() -> {
			// Taps near the top to dismiss whatever screen comes before the prompt, until
			// selectQuestion appears.
			if (g.selectQuestion == null) tapNow(480, 100);
			return g.selectQuestion != null;
		});
		h.frames(10);
		wait(() -> {
			// 368 and 594 at y 341 are where the Yes and No choices are tapped. A refusal shows a
			// system message while the prompt stays, so that also ends the wait.
			tapNow(yes ? 368 : 594, 341);
			return g.selectQuestion == null || g.systemMessageTimer > 0;
		});
	}

	int symbols() {
		int n = 0;
		// Counts the characters that run the "enemyEncounter" event, which are the enemy symbols
		// still on the map.
		for (GCharacter c : g.gchar) if (c != null && c.eventFileName.equals("enemyEncounter")) n++;
		return n;
	}

	@Test
	public void symbolBattles() throws Exception {
		newGame();
		// These starting values are taken before any battle so that the later assertions compare
		// against them.
		int exp = g.myFylgjur[0].exp, level = g.myFylgjur[0].level, potions = g.pHaveItem[POTION], symbols = symbols();
		GFighter[] f = g.gBattle.fighter;

		// the slime's symbol: a battle. The team acts on commands alone (tactics 4, as Reginleiv's menu
		// sets them): else the fylgja's first blow is under way before its commands open, and a
		// critical one fells the 45-HP slime before the commands below are given.
		g.player.setTactics = 4;
		touchSymbol(1099, 480);
		// Fighters 0 and 6 are the team's (the fylgja and Reginleiv), and fighter 3 is the first
		// enemy. monID 0 is asserted to be the slime.
		assertEquals(0, f[3].monID);
		// the fylgja holds, takes a skill (Heal, on itself), then goes on
		tapFighter(0);
		button(2);
		assertTrue(f[0].isWait);
		tapFighter(0);
		button(5);
		tapFighter(0);
		// setSkill 2 is the skill that button 5's list gave, once the fylgja has been tapped as
		// its target.
		wait(() -> f[0].setSkill == 2);
		tapFighter(0);
		button(2);
		assertFalse(f[0].isWait);
		// the fylgja's target
		tapFighter(0);
		button(0);
		tapFighter(3);
		assertEquals(3, f[0].target);
		// Reginleiv's tactics: the second is taken
		tapFighter(6);
		button(0);
		button(2);
		assertEquals(2, g.player.setTactics);
		// Reginleiv's item: a potion for the fylgja
		button(1);
		wait(() -> g.gMenu.itemList[0] != null);
		h.frames(5);
		Rect r = g.gMenu.itemList[0].getRectData(0);
		h.tap(r.centerX(), r.centerY());
		// A second tap is made if the first one was dropped and the item list is still open.
		if (g.gMenu.itemList[0] != null) h.tap(r.centerX(), r.centerY());
		tapFighter(0);
		assertEquals(potions - 1, g.pHaveItem[POTION]);
		// won: the results are tapped through
		wait(() -> {
			tapNow(480, 320);
			return g.gameProc == 5;
		});
		// The gold and the level come from a fixed new game and one slime, so they are exact. The
		// won slime joins as a second fylgja of kind 0, the same monID as the enemy above.
		assertEquals(16, g.player.gold);
		assertTrue(g.myFylgjur[0].exp > exp);
		assertEquals(level + 1, g.myFylgjur[0].level);
		assertEquals(2, g.player.haveFylgjurNumber);
		assertEquals(0, g.myFylgjur[1].kind);
		// One potion was used in the battle, so the potions plus the seeds are back at the start
		// count. The win must have given back exactly one of the two items.
		assertEquals(potions, g.pHaveItem[POTION] + g.pHaveItem[SEED]);
		// A symbol that was beaten or fled from no longer counts, so each battle takes one symbol
		// off the map.
		assertEquals(symbols - 1, symbols());

		// the seedling's symbol: Reginleiv flees
		touchSymbol(1099, 580);
		tapFighter(6);
		// Button 3 is flight. Gold and fylgjur do not change, but the symbol is still removed.
		button(3);
		wait(() -> g.gameProc == 5);
		assertEquals(16, g.player.gold);
		assertEquals(2, g.player.haveFylgjurNumber);
		assertEquals(symbols - 2, symbols());

		// the wolf's symbol: a defeat; a retry without a Lifestone is refused
		touchSymbol(1399, 580);
		// Phase 5 is defeat, which the wolf reaches without any commands given.
		wait(() -> phase() == 5);
		answer(true);
		wait(() -> g.systemMessageTimer > 0);
		// The prompt is still open under the system message, which is the refusal of a retry
		// without a Lifestone.
		assertTrue(g.selectQuestion != null);
		h.frames(5);
		h.tap(480, 100);
		wait(() -> g.systemMessageTimer == 0);
		// with one (as the point shop sells them) the team is healed, picked again on the team
		// screen, and fights again
		GItem.getItem(g, LIFESTONE, 1);
		answer(true);
		// menuProc 5 with subProc 1 is the team screen the retry opens. The team's HP is already
		// refilled there.
		wait(() -> g.gMenu.isActive && g.gMenu.menuProc == 5 && g.gMenu.subProc == 1);
		assertEquals(0, g.pHaveItem[LIFESTONE]);
		assertEquals(g.partyData[0].mhp, g.partyData[0].hp);
		button(0);
		button(5);
		h.frames(6);
		// BACK leaves the team screen, and the battle restarts at its command phase with the
		// regular slot unchanged.
		h.key(KeyEvent.KEYCODE_BACK);
		wait(() -> phase() == 3);
		assertEquals(0, g.player.regular[0]);
		// defeated again, "No" goes back to the title
		wait(() -> phase() == 5);
		answer(false);
		// Any of the three mainProc values is accepted as the way back to the title.
		wait(() -> g.mainProc == 8 || g.mainProc == 6 || g.mainProc == 7);
	}

	/** Taps the running event's messages and prompts ("Yes") until the event waits on something else. */
	void tapThrough(BooleanSupplier until) throws Exception {
		// Per frame the taps go in this order: a prompt gets "Yes", a message or system message
		// gets a tap low on the screen, and a battle gets a tap at the top. hear() records the
		// text before any tap can close it.
		wait(() -> {
			hear();
			if (g.selectQuestion != null) tapNow(368, 341);
			else if (g.gMes.isDraw || g.systemMessageTimer > 0) tapNow(480, 560);
			else if (g.gameProc == 7) tapNow(480, 100);
			return until.getAsBoolean();
		});
	}

	/** The texts the message window showed, each once, in order. */
	final List<String> said = new ArrayList<>();

	/**
	 * Reads HpLib_Message's private field message. A text is added only while it is drawn and when
	 * it differs from the last entry, so a message held over many frames is listed once. The same
	 * text shown twice in a row is also listed once.
	 */
	void hear() {
		try {
			Field f = HpLib_Message.class.getDeclaredField("message");
			f.setAccessible(true);
			String text = (String) f.get(g.gMes);
			if (g.gMes.isDraw && (said.isEmpty() || !said.get(said.size() - 1).equals(text))) said.add(text);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Touches the person npcId; the hero walks there and talks. */
	void talkTo(int npcId) throws Exception {
		GCharacter c = g.gchar[g.getGCharID(npcId)];
		wait(() -> {
			// Taps the person's screen point, 40 pixels above its map position less the camera x,
			// until an event starts playing. A walk that starts no event is tapped again.
			if (g.gEvt.getPlayingCount() == 0) tapNow((int) c.x - g.dCameraX, (int) c.y - 40);
			return g.gEvt.getPlayingCount() > 0;
		});
	}

	/** Picks cup 1 from the cup host's list, and "Yes" to its fee. */
	void cup1() throws Exception {
		h.frames(10);
		wait(() -> {
			// 300, 210 is tapped as cup 1's row of the list, until the fee prompt opens.
			if (g.selectQuestion == null) tapNow(300, 210);
			return g.selectQuestion != null;
		});
		answer(true);
	}

	@Test
	public void eventBattleAndCup() throws Exception {
		newGame();
		// to the old town: the menu's "Leave area", then the world map's way east
		wait(() -> {
			// Taps the menu button from the top-right corner, offset by g.g.orgX, until gameProc 9
			// (the menu) is reached. Button 9 is "Leave area" and the dialog's upper choice at y
			// 360 confirms it.
			if (g.gameProc == 5) tapNow(11 + 790 + g.g.orgX + 65, 6 + 65);
			return g.gameProc == 9;
		});
		button(9);
		wait(() -> g.isDialog == 2);
		h.tap(480, 360);
		wait(() -> g.gameProc == 2);
		h.frames(20);
		// On the world map (gameProc 2), right moves to the next place and centre enters it. Area
		// 23 is the old town.
		h.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		wait(() -> g.gameProc == 5 && g.gEvt.getPlayingCount() == 0 && g.player.area == 23);
		// The battle count is recorded here so that the knight's battle and the cup's three
		// battles can be counted from it.
		int battles = g.player.battleCount;

		// the knight's event battle, which may be lost: Reginleiv cannot flee from it. Her open commands
		// stop new actions but not a blow under way, and his first can land in the battle's first
		// frames: it fells the level-5 slime, and the fallen team closes them. A level-25 seedling
		// outlasts two of his blows and still loses.
		GPartyData.setFylgjur(g, 0, GMyFylgjur.getNewFylgjur(g, FYL_SEED, 25) - 1);
		said.clear();
		talkTo(1012);
		tapThrough(() -> g.gameProc == 7 && phase() == 3);
		assertTrue(g.gBattle.isEventBattle);
		wait(() -> {
			// Reginleiv is tapped until her command buttons show. If the battle ends first, the
			// assertion below reports the phase it reached.
			if (phase() == 3 && !g.gButton.isLive[3]) tapFighter(6);
			return g.gButton.isLive[3] || phase() != 3;
		});
		assertTrue("the battle ended before her commands showed: phase " + phase(), g.gButton.isLive[3]);
		// Button 3 is flight, shown but disabled because this is an event battle.
		assertFalse(g.gButton.isEnable[3]);
		h.key(KeyEvent.KEYCODE_BACK);
		// lost: no retry, the knight's words for a loss, the team left with 1 HP
		wait(() -> phase() == 5);
		tapThrough(() -> g.gameProc == 5 && g.gEvt.getPlayingCount() == 0);
		// jumpNumber 1 is the event's branch for a loss. The messages heard confirm the knight's
		// words for a loss and the absence of the ones for a win.
		assertEquals(1, g.gEvt.jumpNumber);
		assertTrue(said.toString(), said.get(said.size() - 1).contains("Train and come back."));
		assertFalse(said.toString(), said.toString().contains("Well fought!"));
		assertEquals(11, g.mainProc);
		// A loss in this event leaves the team on the field with 1 HP instead of sending the
		// player to the title.
		assertEquals(1, g.partyData[0].hp);

		// the cup host: cup 1 costs 100 kr, refused with none
		talkTo(1013);
		tapThrough(() -> g.gTournament != null && !g.gMes.isDraw);
		cup1();
		// The fee is refused with a system message, and no cup battle has started.
		wait(() -> g.systemMessageTimer > 0);
		assertEquals(battles + 1, g.player.battleCount); // the knight's only
		h.frames(5);
		h.tap(480, 100);
		// with the krona (as battles give them) the fee is taken; three battles with the team healed
		// before each, all won; the prize is a Lifestone
		g.player.addGold(150);
		cup1();
		// Worked through: the new game's gold, which is 0 here, plus 150 less the fee of 100 gives
		// 50.
		assertEquals(50, g.player.gold);
		// With the count three past the start and a battle running, a later cup battle is under
		// way. Its full HP shows the team was healed between the cup battles.
		wait(() -> g.player.battleCount == battles + 3 && g.gameProc == 7);
		assertEquals(g.partyData[0].mhp, g.partyData[0].hp);
		tapThrough(() -> g.gTournament == null && g.gEvt.getPlayingCount() == 0 && g.gameProc == 5);
		// Four battles in all: the knight's and the cup's three. The gold stays at 50, so the
		// prize is the Lifestone alone, and flag 1300 marks the cup as done.
		assertEquals(battles + 4, g.player.battleCount);
		assertEquals(1, g.pHaveItem[LIFESTONE]);
		assertTrue(g.gEvt.checkFlag(1300));
		assertEquals(50, g.player.gold);
	}
}
