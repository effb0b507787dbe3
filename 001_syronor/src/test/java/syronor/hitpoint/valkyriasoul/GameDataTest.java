/*
 * Reads the shipped resources through the game's own readers and checks their shape. Talk files
 * must decode both lines of every entry, and the two event files must resolve the labels listed.
 * Image archives must hold the expected number of decodable PNGs. Animations must keep their
 * actions inside their sequences and name drawables that exist. One HpLib_GSystem, built on the
 * Robolectric application context, serves every test, so each check reads resourceNumber or looks
 * up labels right after its own load, before the next load replaces what was read.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.BitmapFactory;
import jp.co.cymevan.adventure.HpExLib_AnimeData2;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

/** The shipped game data (res/drawable-nodpi) read through the game's own readers. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	private final Context c = RuntimeEnvironment.getApplication();
	private final HpLib_GSystem gSys = new HpLib_GSystem(c, 30f);

	@Test
	public void everyTalkFileGivesBothLinesOfEachEntry() {
		// Each suffix must also be the number setData returns: "ev_str_" plus "10" has to decode
		// to 10, so a file renamed or swapped with another fails here.
		String[] files = {"00", "01", "10", "11", "12", "13", "14", "15", "16", "17", "20", "21", "22", "23", "24",
				"30", "31", "32", "33", "34", "35", "36", "37", "38"};
		for (String f : files) {
			TalkStrings t = new TalkStrings();
			assertEquals(Integer.parseInt(f), t.setData(gSys.getLoadResourceBuffer("ev_str_" + f)));
			for (int i = 0; i < t.strPos.length; i++) {
				assertNotNull(f + ":" + i, t.getString(i, 0));
				assertNotNull(f + ":" + i, t.getString(i, 1));
			}
		}
	}

	@Test
	public void eventFilesHoldTheLabelsTheGameStarts() {
		// The first element of each row is the event file, and the rest are labels in it; a label
		// passes only when getResouceDataNumber gives a number of 0 or more.
		String[][] labels = {
			{"evt00_data", "ENTRY_00_INIT", "ENTRY_01_SOUL_STATUS", "ENTRY_02_FYLGJUR_STATUS", "ENTRY_03_ITEM",
				"ENTRY_05_SKILL", "ENTRY_06_TREASURE", "ENTRY_07_SHOP", "ENTRY_09_MISSION", "ENTRY_10_QUEST",
				"ENTRY_11_AREA_INFO", "ENTRY_12_AREA_ROUTE", "ENTRY_13_EFFECT", "ENTRY_15_ENCOUNT", "ENTRY_16_TACTICS",
				"ENTRY_17_CLASSUP", "ENTRY_18_MAPOBJECT", "ENTRY_19_NPCDATA", "ENTRY_20_TOURNAMENT", "ENTRY_21_HELP",
				"ENTRY_22_ENEMY_SYMBOL"},
			{"evt01_system", "DUNGEON_START", "DUNGEON_CHANGE_MAP", "BATTLE_ENCOUNT", "TAKARA_BOX", "MENU_REVIEW",
				"MENU_REVIEW_NEXT"},
		};
		for (String[] file : labels) {
			assertTrue(file[0], gSys.loadResourceData2(1, file[0]));
			for (int i = 1; i < file.length; i++) {
				assertTrue(file[i], gSys.getResouceDataNumber(1, file[i]) >= 0);
			}
		}
	}

	@Test
	public void imageArchivesHoldTheEntriesTheGameCreates() {
		String[] names = {"img_title", "img_keypad", "img_softlabel", "img_softlabel_en", "img_sys_anime"};
		// counts runs parallel to names by index: img_title must hold exactly 33 entries,
		// img_keypad 13 and so on, so an extra or missing entry fails on the count before any
		// decoding.
		int[] counts = {33, 13, 17, 17, 16};
		for (int n = 0; n < names.length; n++) {
			assertTrue(names[n], gSys.loadResourceData(0, names[n]));
			assertEquals(names[n], counts[n], gSys.resourceNumber[0]);
			for (int i = 0; i < counts[n]; i++) {
				byte[] png = gSys.getResourceDataBuffer(0, i);
				// BitmapFactory.decodeByteArray returns null for bytes it can't decode, so a
				// non-null bitmap shows that the entry is a readable image.
				assertNotNull(names[n] + ":" + i, BitmapFactory.decodeByteArray(png, 0, png.length));
			}
		}
	}

	@Test
	public void animationsParseAndStayInsideTheirSequences() {
		for (String name : new String[] {"anm_sys_anime", "anm_effect", "anm_object", "anm_a_object", "anm_bmap"}) {
			assertTrue(name, gSys.loadResourceData(0, name));
			for (int i = 0; i < gSys.resourceNumber[0]; i++) {
				HpLib_AnimeData a = new HpLib_AnimeData();
				HpLib_AnimeData.setAnimeDataFromBuffer(a, gSys.getResourceDataBuffer(0, i), 0);
				for (int k = 0; k < a.actionCounter; k++) {
					// Six ints of actionData belong to each action; the first plus that action's
					// loop length must not pass sequenceCounter, e.g. 10 + 4 passes with 14
					// sequences and fails with 13.
					assertTrue(name + ":" + i, a.actionData[k * 6] + a.animeLoop[k] <= a.sequenceCounter);
				}
			}
		}
		assertTrue(gSys.loadResourceData(0, "anm_map"));
		for (int i = 0; i < gSys.resourceNumber[0]; i++) {
			HpExLib_AnimeData2 m = new HpExLib_AnimeData2();
			HpExLib_AnimeData2.setAnimeDataFromBuffer(m, gSys.getResourceDataBuffer(0, i), 0);
			for (String img : m.imageName) {
				// getIdentifier returns 0 when no resource of that name and type exists, so every
				// image named by the map animation must match a packaged drawable.
				assertNotEquals(img, 0, c.getResources().getIdentifier(img, "drawable", c.getPackageName()));
			}
		}
		for (String fyl : new String[] {"hero", "raven", "villager", "slime", "wolf", "goblin", "sinka"}) {
			HpLib_SwfAnimeData s = new HpLib_SwfAnimeData(gSys);
			s.SetAnimeData(gSys.getLoadResourceBuffer("san_" + fyl), 0);
			// Each of the seven san_ files must give exactly 16 animeLoop entries once parsed from
			// offset 0.
			assertEquals(fyl, 16, s.animeLoop.length);
			// The matching apng_ file holds a drawable name read from offset 0, which is checked
			// the same way as the map animation's images.
			String img = HpLib_GSystem.ConnectReadString(gSys.getLoadResourceBuffer("apng_" + fyl), 0);
			assertNotEquals(img, 0, c.getResources().getIdentifier(img, "drawable", c.getPackageName()));
		}
	}
}
