/*
 * Each test builds a new game through GameHost, and newGameMenu's Runnable sets up the player's
 * state directly with the game's own helpers. GMenu is then opened and worked only with taps and
 * keys, with sub and top waiting for the expected menuProc/subProc pair between steps. h and g are
 * shared, set by newGameMenu and stopped in @After. Every wait asserts with the game, menu and
 * message state, so a stuck step shows where it stopped. Lists and fields that GMenu offers no
 * other way are read by name through reflection.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Rect;
import android.view.KeyEvent;
import jp.co.cymevan.library.ytcustom.HpLib_SelectList;

/**
 * The field menu (GMenu) of a new game, opened with the field's menu soft key: team, souls,
 * fylgjur, Reginleiv, items and journal, each worked with taps as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	// the game data's ids (tools/datagen/DataGen)
	static final int MAGE = 1, WOLF = 1, GOBLIN = 2, SCENT = 1, SEED = 200, BAND = 100, DEW = 4, CLAW = 4, HEAL_ALL = 5;

	GameHost h;
	GMain g;

	@After
	public void stop() throws Exception {
		// h stays null when the launch fails, and the guard keeps that failure from being hidden
		// behind a NullPointerException.
		if (h != null) h.stop();
	}

	/** A new game up to its field, the start event played, then the menu opened from its soft key. */
	void newGameMenu(Runnable given) throws Exception {
		h = GameHost.launch();
		g = h.g;
		assertTrue(h.newGame(120000));
		// Taps away the start event's messages until the party exists, the field runs and no event
		// is playing.
		wait(() -> {
			if (g.gMes.isDraw) tapNow(480, 320);
			return g.player.partyNumber > 0 && g.gameProc == 5 && g.gEvt.getPlayingCount() == 0;
		});
		h.frames(30);
		// given runs on the test thread while the game's thread keeps running, and changes the
		// state directly.
		given.run();
		wait(() -> {
			// (866, 71) is the field's menu soft key; it is tapped only while gameProc is 5, so no
			// tap lands in the menu once it opens.
			if (g.gameProc == 5) tapNow(866, 71);
			return g.gMenu.isActive;
		});
		top();
	}

	void top() throws Exception {
		// menuProc 0 with subProc 1 is the top menu ready for input.
		wait(() -> g.gMenu.isActive && g.gMenu.menuProc == 0 && g.gMenu.subProc == 1);
	}

	void wait(BooleanSupplier done) throws Exception {
		assertTrue("game " + g.gameProc + " menu " + g.gMenu.menuProc + "/" + g.gMenu.subProc + " message " + g.systemMessageTimer,
				h.run(done, 30000));
	}

	void tapNow(int x, int y) {
		try {
			h.tap(x, y);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps button i once it takes input (twice where the first tap only moves the cursor). */
	void btn(int i) throws Exception {
		GButton b = g.gButton;
		// Also waits until nextMenuProc equals menuProc, so no tap goes to a screen that is about
		// to be replaced.
		wait(() -> b.isLive[i] && b.isEnable[i] && b.enableTimer[i] > 10 && g.gMenu.nextMenuProc == g.gMenu.menuProc);
		// For a doubleTouch button the first tap only moves the cursor there; when the cursor is
		// already on i, one tap is enough.
		if (b.doubleTouch[i] && b.cursor != i) h.tapButton(i);
		h.tapButton(i);
	}

	/** Taps row i of a list (twice where the first tap only moves the cursor). */
	void pick(HpLib_SelectList l, int i) throws Exception {
		h.frames(3);
		Rect r = l.getRectData(i);
		// A row the cursor is not on needs one tap to move the cursor there, and 10 frames, before
		// the tap that picks it.
		if (l.getCursorPos() != i) {
			h.tap(r.centerX(), r.centerY());
			h.frames(10);
		}
		h.tap(r.centerX(), r.centerY());
	}

	/**
	 * Moves the cursor of the fylgjur list to row i with the key pad (the list scrolls along; back
	 * first brings the focus from a sort button to the list), then taps it.
	 */
	void scrollPick(HpLib_SelectList l, int i) throws Exception {
		// Button cursor 6 is taken as the list; from anywhere else, back returns the focus to it
		// before the key pad moves.
		if (g.gButton.cursor != 6) back();
		// At most 20 presses, each one toward row i; the loop ends early once the cursor reaches
		// it.
		for (int n = 0; n < 20 && l.getCursorPos() != i; n++) h.key(l.getCursorPos() < i ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		pick(l, i);
	}

	/** The row whose data column 0 is v. */
	static int row(HpLib_SelectList l, int v) {
		// A missing value throws instead of returning -1, so a test that expects an item fails at
		// the lookup.
		for (int i = 0; i < l.getItemNumber(); i++) if (l.getData(i, 0) == v) return i;
		throw new AssertionError("no row " + v);
	}

	/** The back key, once the screen's fade-in (which drops input) is over. */
	void back() throws Exception {
		h.frames(6);
		h.key(KeyEvent.KEYCODE_BACK);
	}

	/** Taps a waiting system message away. */
	void okMessage() throws Exception {
		// Waits for the message to show before tapping, so the tap isn't spent early, and waits
		// again until it is gone.
		wait(() -> g.systemMessageTimer > 0);
		h.frames(5);
		h.tap(480, 320);
		wait(() -> g.systemMessageTimer == 0);
	}

	void sub(int proc, int sub) throws Exception {
		wait(() -> g.gMenu.menuProc == proc && g.gMenu.subProc == sub);
	}

	@SuppressWarnings("unchecked")
	<T> T menu(String field) throws Exception {
		// The unchecked cast to T fails only where the caller uses the value as a different type.
		java.lang.reflect.Field f = GMenu.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(g.gMenu);
	}

	@Test
	public void teamSoulsAndFylgjur() throws Exception {
		// a second soul joins, fylgjur are caught (level-15 goblins), a band found and the raven met
		// (skills may be set), as the game's events do
		newGameMenu(() -> {
			g.gEvt.ms_EV_EF_OFF(320);
			GPartyData.addParty(g, MAGE);
			// Two wolves at level 3 and three goblins at level 15; the kind 0 caught next at 99 is
			// the one the level sort must put first.
			for (int kind : new int[] {WOLF, WOLF, GOBLIN, GOBLIN, GOBLIN}) GMyFylgjur.getNewFylgjur(g, kind, kind == GOBLIN ? 15 : 3);
			GMyFylgjur.getNewFylgjur(g, 0, 99);
			GItem.getItem(g, BAND, 1);
		});
		// souls: each soul takes a wolf
		btn(3);
		// Soul 0 uses button 5 and soul 1 button 6; picking list row soul + 1 must set that soul's
		// fylgjurID to soul + 1.
		for (int soul = 0; soul < 2; soul++) {
			sub(6, 1);
			btn(5 + soul);
			btn(3);
			sub(6, 10);
			pick(this.<GSelectList>menu("fylList"), soul + 1);
			sub(6, 2);
			assertEquals(soul + 1, g.soulData[soul].fylgjurID);
			back();
		}
		// leaving with nobody in the team is refused, and the team screen opens
		sub(6, 1);
		back();
		okMessage();
		sub(5, 1);
		// team: no fighter is refused
		back();
		okMessage();
		assertEquals(5, g.gMenu.menuProc);
		// both wolves cost 4, over the limit of 3: refused
		btn(0);
		btn(5);
		btn(1);
		btn(6);
		sub(5, 1);
		assertEquals(4, g.player.nowCost);
		back();
		okMessage();
		assertEquals(5, g.gMenu.menuProc);
		// picking the member in a slot again empties it; then the team is accepted
		btn(1);
		btn(6);
		sub(5, 1);
		// With the second wolf taken out of its slot, the cost falls from 4 to 2, within the
		// limit.
		assertEquals(2, g.player.nowCost);
		back();
		top();
		// Slot 0 holds member 0, and -1 marks the emptied slot.
		assertEquals(0, g.player.regular[0]);
		assertEquals(-1, g.player.regular[1]);

		// souls: set a skill and equip the band
		btn(3);
		sub(6, 1);
		btn(5);
		btn(0);
		sub(6, 20);
		pick(g.gMenu.itemList[0], row(g.gMenu.itemList[0], CLAW));
		sub(6, 2);
		assertEquals(CLAW, g.soulData[0].setSkill[0]);
		btn(4);
		sub(6, 30);
		pick(g.gMenu.itemList[0], row(g.gMenu.itemList[0], BAND));
		sub(6, 2);
		assertEquals(BAND, g.soulData[0].equipItem[0]);
		// Equipping moves the band out of the bag, so its count falls from 1 to 0.
		assertEquals(0, g.pHaveItem[BAND]);
		back();
		sub(6, 1);
		back();
		top();

		// fylgjur: sort by level (highest first), filter to goblins, lock one
		btn(2);
		sub(22, 1);
		btn(8);
		btn(3);
		h.frames(5);
		GSelectList list = menu("fylList");
		assertEquals(99, g.myFylgjur[list.getData(0, 0)].level);
		btn(7);
		btn(3);
		h.frames(5);
		list = menu("fylList");
		assertEquals(3, list.getItemNumber());
		for (int i = 0; i < 3; i++) assertEquals(GOBLIN, g.myFylgjur[list.getData(i, 0)].kind);
		// The first goblin's index is kept to check below that a locked fylgja never shows up as
		// fodder.
		int locked = list.getData(0, 0);
		pick(list, 0);
		sub(22, 2);
		btn(14);
		h.frames(3);
		assertTrue(g.myFylgjur[locked].isLock);
		back();
		sub(22, 1);
		btn(7);
		btn(3);
		h.frames(5);
		// enhance the first slime (level 5): the locked goblin is no fodder; the other's 2400 exp end
		// exactly on level 17, and the fodder is used up all the same
		list = menu("fylList");
		scrollPick(list, row(list, 0));
		sub(22, 2);
		// The exp and the number of fylgjur are taken before enhancing, so that each gain or loss
		// is checked as a difference.
		int exp = g.myFylgjur[0].exp, have = g.player.haveFylgjurNumber;
		btn(12);
		sub(22, 10);
		list = menu("fylList");
		int fodder = -1;
		for (int i = 0; i < list.getItemNumber(); i++) {
			assertFalse(list.getData(i, 0) == locked);
			if (g.myFylgjur[list.getData(i, 0)].kind == GOBLIN) fodder = i;
		}
		scrollPick(list, fodder);
		btn(11);
		sub(22, 11);
		btn(25);
		wait(() -> g.gMenu.subProc == 2 && g.player.haveFylgjurNumber == have - 1);
		assertEquals(exp + 2400, g.myFylgjur[0].exp);
		assertEquals(17, g.myFylgjur[0].level);
		// class-up: the slime of level 99 becomes a wolf, a goblin its material
		back();
		sub(22, 1);
		list = menu("fylList");
		int slime = list.getData(0, 0);
		scrollPick(list, 0);
		sub(22, 2);
		btn(13);
		sub(22, 20);
		pick(menu("classupList"), 0);
		sub(22, 21);
		btn(15);
		sub(22, 22);
		pick(menu("fylList"), 0);
		sub(22, 21);
		btn(25);
		// have - 2: both the enhancement's fodder and the class-up's material are gone.
		wait(() -> g.gMenu.subProc == 2 && g.player.haveFylgjurNumber == have - 2);
		assertEquals(WOLF, g.myFylgjur[slime - 1].kind);
		assertEquals(1, g.myFylgjur[slime - 1].level);
	}

	@Test
	public void reginleivItemsAndJournal() throws Exception {
		// the hero has its fylgja and was hurt in a battle; items found, a grace won, the raven's quest taken
		newGameMenu(() -> {
			GPartyData.setFylgjur(g, 0, 0);
			GPartyData.setHp(g, g.partyData[0], 1);
			for (int item : new int[] {SCENT, SEED, DEW}) GItem.getItem(g, item, 1);
			g.player.addGrace(1);
			g.gEvt.ms_EV_EF_ON(1550);
		});
		// Reginleiv: choose tactics, then grace; both are kept
		btn(4);
		sub(2, 1);
		btn(0);
		sub(3, 1);
		btn(2);
		sub(2, 1);
		btn(1);
		sub(4, 1);
		btn(1);
		sub(2, 1);
		back();
		top();
		// Tactics button 2 and grace button 1, chosen above, are what the player keeps.
		assertEquals(2, g.player.setTactics);
		assertEquals(1, g.player.setGrace);

		// items: move the potions behind the dew
		btn(5);
		sub(10, 1);
		GSelectList items = g.gMenu.itemList[0];
		pick(items, row(items, 0));
		sub(10, 2);
		btn(11);
		sub(10, 4);
		pick(items, row(items, DEW));
		sub(10, 3);
		// After the move, the row right after the dew must hold item 0, the potions.
		assertEquals(0, items.getData(row(items, DEW) + 1, 0));
		back();
		sub(10, 1);
		// a potion heals the hero
		pick(items, row(items, 0));
		btn(10);
		sub(10, 5);
		btn(5);
		// The wait ends once one potion is spent, leaving 4.
		wait(() -> g.pHaveItem[0] == 4);
		// HP strictly between 1 and its maximum shows the potion healed only part of the way,
		// which sets it apart from the dew's full heal below.
		assertTrue(g.partyData[0].hp > 1 && g.partyData[0].hp < g.partyData[0].mhp);
		back();
		sub(10, 1);
		// the dew heals every fylgja
		pick(items, row(items, DEW));
		btn(10);
		okMessage();
		assertEquals(g.partyData[0].mhp, g.partyData[0].hp);
		assertEquals(0, g.pHaveItem[DEW]);
		// the scent keeps enemies away
		pick(items, row(items, SCENT));
		btn(10);
		okMessage();
		assertEquals(600, g.player.noEncountCount);
		// the seed teaches the hero a skill
		pick(items, row(items, SEED));
		btn(10);
		sub(10, 5);
		btn(5);
		okMessage();
		assertTrue(GSoulData.checkSkill(g.soulData[0], g, HEAL_ALL));
		assertEquals(0, g.pHaveItem[SEED]);
		sub(10, 1);
		back();
		back();
		top();

		// journal: the story, the quest taken and its details, a help page turned
		btn(6);
		sub(12, 1);
		btn(2);
		sub(13, 1);
		h.frames(5);
		// The story screen must leave the game's thread running.
		assertTrue(g.thread.isAlive());
		btn(3);
		sub(14, 1);
		GSelectList quests = menu("questList");
		assertEquals(1, quests.getItemNumber());
		pick(quests, 0);
		sub(14, 2);
		// The only quest taken has id 0.
		assertEquals(0, (int) menu("selectQuestID"));
		btn(4);
		sub(15, 1);
		pick(menu("helpList"), 0);
		sub(15, 2);
		h.tap(600, 300);
		// Each tap at (600, 300) turns the page: the first goes to page 1, and the second wraps
		// back to 0.
		assertEquals(1, (int) menu("helpPage"));
		h.tap(600, 300);
		assertEquals(0, (int) menu("helpPage"));
	}
}
