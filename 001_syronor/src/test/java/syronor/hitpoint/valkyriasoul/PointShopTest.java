/*
 * Walks the menu's point shop from a new game in one test. Control passes back and forth between
 * the shop (menuProc 21) and the save screen (menuProc 18), and save writes through a chosen slot
 * before the shop continues. Activities started for a result run through GameHost.runActivities.
 * Points are checked both in sysSaveData[0] and in the first int of savedata_system.sav. tapUntil
 * and tapButtonUntil retry a bounded number of times, since a tap may land while the game is
 * ignoring input.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import standin.BillingServer;
import syronor.hitpoint.valkyriasoul.inapp.savePreData;

/**
 * The point shop of the menu (GMenu 21, GProductShop) from a new game: closed behind the failed
 * signature check; points bought through the store, which answers unpaid, and through the billing
 * server, where only this test's own call says that the player paid; an item bought with points.
 */
@RunWith(RobolectricTestRunner.class)
public class PointShopTest {

	private GameHost host;
	private GMain g;

	@After
	public void stopTheGame() throws InterruptedException {
		host.stop();
	}

	@Test
	public void shopBehindTheSignatureCheckSellsPointsOnlyWhenPaidAndItemsForPoints() throws Exception {
		BillingServer.start();
		host = GameHost.launch();
		g = host.g;
		assertTrue(host.newGame(120000));
		tapUntil(866, 71, () -> g.gameProc == 9 && g.gMenu.subProc == 1); // the field's Menu key

		// kmLib_CheckLicense failed at the global load: the shop button only says so
		assertTrue(g.appCrack);
		// With appCrack set, button 0 only raises a system message and the menu stays at menuProc
		// 0.
		tapButtonUntil(0, () -> g.systemMessageTimer > 0);
		assertEquals(0, g.gMenu.menuProc);
		g.appCrack = false; // this test's own call, past the check
		tapButtonUntil(0, () -> g.gMenu.menuProc == 21);
		tapUntil(480, 320, () -> g.gMenu.subProc == 2); // the first visit's notices

		// Buy Points, after a save: the store's price list, then the store answers unpaid
		tapButtonUntil(1, () -> g.gMenu.subProc == 30);
		save(0);
		assertTrue(host.runActivities(() -> g.gMenu.subProc == 35, 30000));
		tapUntilActivities(486, 294, () -> g.gMenu.subProc == 2); // the 600-point row
		// The store's unpaid answer reaches the player through retMessage, and the points stay at
		// 0.
		assertEquals("The purchase failed.%r(BILLINGERROR_RESULT_USER_CANCELED)", g.gPShop.retMessage);
		assertEquals(0, g.sysSaveData[0]);
		tapUntil(480, 320, () -> g.systemMessageTimer == 0);

		// paid on the billing server (this test's call): Update Points credits, saves and logs them
		Context app = host.act.getApplicationContext();
		// The payment is recorded under the id from savePreData.resUuid and the product code, for
		// the next Update Points to collect; "OK" means it was taken.
		assertEquals("OK", BillingServer.pay(new savePreData(app, app.getPackageName()).resUuid(), "kemcoit00750002"));
		tapButtonUntil(2, () -> g.gMenu.subProc == 50);
		save(1);
		assertTrue(host.runActivities(() -> g.gMenu.subProc == 2, 30000));
		// 600 points credited, both in memory and in the system save file.
		assertEquals(600, g.sysSaveData[0]);
		assertEquals(600, savedPoints());
		assertTrue(app.getSharedPreferences("billing", Context.MODE_PRIVATE).contains("DLDATA"));
		tapUntil(480, 320, () -> g.systemMessageTimer == 0);

		// Buy Items with Points: the potion pack (100 points) goes into the bag; Back from the
		// save that follows undoes it, the save keeps it
		int potions = g.pHaveItem[0];
		buyThePotionPack(potions);
		// Back on the save screen instead of saving returns to the shop: the bag is back to its
		// count, and sysSaveData[0] minus sysSaveData[1] is still 600.
		tapUntil(76, 570, () -> g.gMenu.menuProc == 21);
		assertTrue(host.run(() -> g.gMenu.subProc == 2, 10000));
		assertEquals(potions, g.pHaveItem[0]);
		assertEquals(600, g.sysSaveData[0] - g.sysSaveData[1]);
		buyThePotionPack(potions);
		save(2);
		assertTrue(host.run(() -> g.gMenu.subProc == 2, 10000));
		// Bought again and saved this time: 600 - 100 leaves 500, in memory and in the file.
		assertEquals(500, g.sysSaveData[0]);
		assertEquals(500, savedPoints());
	}

	/** Buy Items with Points: the potion pack (row 1), then done (row 0), on to the save screen. */
	private void buyThePotionPack(int potions) throws Exception {
		tapButtonUntil(0, () -> g.gMenu.subProc == 10);
		tapUntil(480, 320, () -> g.gMenu.subProc == 11);
		tapUntil(480, 289, () -> g.gMenu.subProc == 12);
		// The pack adds 5 potions to the bag as soon as it is bought.
		assertEquals(potions + 5, g.pHaveItem[0]);
		tapUntil(480, 320, () -> g.gMenu.subProc == 11);
		tapUntil(480, 211, () -> g.gMenu.subProc == 15);
		tapUntil(480, 320, () -> g.gMenu.menuProc == 18);
	}

	/** The shop's save prompt, then slot i of the save screen, then back to the shop. */
	private void save(int slot) throws Exception {
		tapUntil(480, 320, () -> g.gMenu.menuProc == 18);
		tapButtonUntil(slot, () -> g.systemMessageTimer > 0);
		tapUntil(480, 320, () -> g.systemMessageTimer == 0);
		tapUntil(76, 570, () -> g.gMenu.menuProc == 21); // the soft key Back
	}

	private int savedPoints() throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(host.act.getFilesDir(), "savedata_system.sav")))) {
			// readInt takes the file's first four bytes as a big-endian int, where the points are
			// expected.
			return in.readInt();
		}
	}

	private void tapUntil(int x, int y, BooleanSupplier done) throws Exception {
		// Up to 20 taps, each followed by up to 500 ms of waiting; the assertion after the loop
		// fails if done never held.
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			host.tap(x, y);
			host.run(done, 500);
		}
		assertTrue(done.getAsBoolean());
	}

	private void tapUntilActivities(int x, int y, BooleanSupplier done) throws Exception {
		// The row is tapped twice, and then any activity the game starts runs through
		// runActivities until done holds or 30 s pass.
		host.tap(x, y);
		host.tap(x, y);
		assertTrue(host.runActivities(done, 30000));
	}


	private void tapButtonUntil(int i, BooleanSupplier done) throws Exception {
		for (int n = 0; n < 10 && !done.getAsBoolean(); n++) {
			// Waits up to 5 s for the button to take input; tapButton may still return false, and
			// the loop tries again, at most 10 times.
			host.run(() -> g.gButton.isLive[i] && g.gButton.enableTimer[i] > 10, 5000);
			host.tapButton(i);
			host.run(done, 500);
		}
		assertTrue(done.getAsBoolean());
	}
}
