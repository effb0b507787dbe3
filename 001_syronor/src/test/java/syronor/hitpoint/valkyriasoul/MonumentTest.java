/*
 * Plays a new game to the forest's second map and works the monument from there. press, talk,
 * tapUntil and dismiss are shared with SaveLoadTest, and through taps events along until the field
 * is quiet. Each shop step is confirmed through a gMenu.subProc value, using the conditions at()
 * builds. Money and item counts are checked as differences from values read just before each step.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static syronor.hitpoint.valkyriasoul.SaveLoadTest.dismiss;
import static syronor.hitpoint.valkyriasoul.SaveLoadTest.press;
import static syronor.hitpoint.valkyriasoul.SaveLoadTest.talk;
import static syronor.hitpoint.valkyriasoul.SaveLoadTest.tapUntil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Rect;
import android.view.KeyEvent;

/**
 * The monument of the forest's second map, from a new game through the game's own controls: the
 * krona shop (each line's goods, buy with the counter, an item too dear refused, sell), the raven's quest reported
 * for its reward, and the trial battle that raises the team's cost and teaches a grace. The
 * battle's start effect blurs the field on canvases, which needs real graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonumentTest {
	// the game data's ids (tools/datagen/DataGen)
	static final int POTION = 0, SCENT = 1, BAND = 100, SEED = 200, RAVEN = 1002, MONUMENT = 1010, CHEST = 1050;

	private GameHost h;
	private GMain g;

	@After
	public void stop() throws Exception {
		h.stop();
	}

	/** Taps through the running event (messages, "Yes" to a question) until the field is quiet. */
	private void through() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		// quiet counts polls in a row with no event playing on the field; a busy poll resets it to
		// 0, so a short gap between two events doesn't end the loop.
		for (int quiet = 0; quiet < 5; quiet = g.gEvt.getPlayingCount() == 0 && g.gameProc == 5 ? quiet + 1 : 0) {
			assertTrue(System.currentTimeMillis() < end);
			// With a question up and no message drawing, (368, 341) answers "Yes"; otherwise a
			// running event gets a tap low on the screen to move its text on.
			if (g.selectQuestion != null && !g.gMes.isDraw) h.tap(368, 341);
			else if (g.gEvt.getPlayingCount() > 0) h.tap(480, 560);
			else h.frames(3);
		}
	}

	private BooleanSupplier at(int subProc) {
		return () -> g.gMenu.subProc == subProc;
	}

	private void tapRow(int row, BooleanSupplier done) throws Exception {
		Rect r = g.gMenu.itemList[0].getRectData(row);
		tapUntil(h, r.centerX(), r.centerY(), done);
	}

	/** Buys one of the first row of shop line i, which is the item, for its price. */
	private void buyOne(int line, int item, int price) throws Exception {
		int gold = g.player.gold;
		press(h, line, 72, () -> g.gMenu.itemList[0] != null);
		// The first row of the line must be the item, then the row opens the counter (31), and
		// confirming returns to the list (30).
		assertEquals(item, g.gMenu.itemList[0].getData(0, 0));
		tapRow(0, at(31));
		press(h, 4, 71, at(30));
		// Exactly 1 owned afterwards, so the item must not have been in the bag before.
		assertEquals(1, g.pHaveItem[item]);
		assertEquals(gold - price, g.player.gold);
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.run(at(29), 5000));
	}

	@Test
	public void shopQuestTrial() throws Exception {
		h = GameHost.launch();
		g = h.g;
		assertTrue(h.newGame(150000));
		through();
		// the raven gives a potion and the quest: two potions for the monument
		talk(h, RAVEN);
		through();
		assertTrue(g.gEvt.checkFlag(1550));
		// the route at the left edge leads to the second map, whose chest holds krona
		tapUntil(h, 30, 450, () -> g.player.map == 1);
		through();
		int gold = g.player.gold;
		talk(h, CHEST);
		through();
		assertEquals(gold + 100, g.player.gold);
		g.player.addGold(80 + 100); // the band's and the seed's prices, as battles would pay them
		int potions = g.pHaveItem[POTION], scents = g.pHaveItem[SCENT];

		// the monument's shop: its Equipment line sells the band, its Skill Seeds line the seed
		talk(h, MONUMENT);
		assertTrue(h.run(() -> g.gMenu.isActive && g.gMenu.menuProc == 33, 10000));
		press(h, 0, 65, at(21));
		press(h, 0, 69, at(29));
		buyOne(1, BAND, 80);
		buyOne(2, SEED, 100);
		// the Items line: four potions at 20 kr (the counter stops at what the krona pays)
		gold = g.player.gold;
		press(h, 0, 72, () -> g.gMenu.itemList[0] != null);
		tapRow(0, at(31));
		// Nine taps on the counter's up control; the counter stops where the krona runs out, so it
		// buys gold / 20 potions, e.g. 45 kr buys 2 and leaves 5.
		for (int i = 0; i < 9; i++) h.tap(580, 148);
		press(h, 4, 71, at(30));
		assertEquals(potions + gold / 20, g.pHaveItem[POTION]);
		assertEquals(gold % 20, g.player.gold);
		// the scent (50 kr) is too dear now: it can't be chosen
		h.tap(g.gMenu.itemList[0].getRectData(1).centerX(), g.gMenu.itemList[0].getRectData(1).centerY());
		h.tap(g.gMenu.itemList[0].getRectData(1).centerX(), g.gMenu.itemList[0].getRectData(1).centerY());
		assertEquals(30, g.gMenu.subProc);
		// sell one potion for half its price
		h.key(KeyEvent.KEYCODE_BACK);
		h.key(KeyEvent.KEYCODE_BACK);
		press(h, 1, 70, at(40));
		assertEquals(POTION, g.gMenu.itemList[0].getData(0, 0));
		tapRow(0, at(41));
		press(h, 4, 71, at(40));
		assertEquals(potions + gold / 20 - 1, g.pHaveItem[POTION]);
		// Selling one potion adds 10 kr, half its price of 20, to the change left after the buy.
		assertEquals(gold % 20 + 10, g.player.gold);
		h.key(KeyEvent.KEYCODE_BACK);
		h.key(KeyEvent.KEYCODE_BACK);

		// the quest's report gives its reward
		press(h, 2, 67, at(50));
		tapUntil(h, 400, 110, at(51));
		press(h, 0, 75, () -> g.systemMessageTimer > 0);
		dismiss(h);
		assertTrue(g.gEvt.checkFlag(1450));
		assertEquals(scents + 1, g.pHaveItem[SCENT]);
		h.key(KeyEvent.KEYCODE_BACK);

		// the trial: won, it raises the cost and teaches a grace, and is offered no more
		GPartyData.setFylgjur(g, 0, 0); // the soul takes its fylgja into the team, as the menu does
		g.player.regular[0] = 0;
		// Both are read before the battle, so the trial's effect is checked as a change.
		int maxCost = g.player.maxCost, grace = g.player.grace;
		press(h, 3, 68, at(71));
		press(h, 0, 77, () -> g.gameProc != 5);
		// the battle's results, then its three messages (cleared, the cost, the grace) are tapped through
		for (long end = System.currentTimeMillis() + 90000; g.gMenu.subProc != 1 && System.currentTimeMillis() < end;) {
			h.tap(480, 600);
		}
		assertTrue(g.gEvt.checkFlag(700));
		assertEquals(maxCost + 1, g.player.maxCost);
		// grace is a set of bits: the trial must set bit 1 (value 2) and keep the rest, e.g. 1
		// becomes 3.
		assertEquals(grace | 1 << 1, g.player.grace);
		// Button 3 no longer being live shows that the trial isn't offered again.
		assertFalse(g.gButton.isLive[3]);
	}
}
