package jp.co.cymevan.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_SelectList;

/**
 * A script built here, in the README's event file layout, run through the interpreter. GEvent
 * can't be built while GMain doesn't compile, so a small subclass stands for it: it takes code 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class HpExLib_AdventureTest {

	private byte[] file;
	private int picked = -1;
	private int gameCode = -1;
	private int gameJumpNumber = -1;

	private final HpLib_GSystem gSys = new HpLib_GSystem(RuntimeEnvironment.getApplication(), 30f) {
		@Override
		public byte[] getLoadResourceBuffer(String fileName, boolean isStorage) {
			return fileName.equals("evt_test") ? file : null;
		}
	};
	private final HpExLib_AdventureMessage mes = new HpExLib_AdventureMessage(null, null, 3, 240, 482, 480, 40);
	private final HpLib_SelectList[] sList = { new HpLib_SelectList(2, 1, 1) {
		@Override public int checkTouchSelect(HpLib_GSystem g) { return isActive ? picked : -1; }
		@Override public void drawButtonUnder(int x, int y, int w, int h) {}
		@Override public void drawButton(String[] n, int[] px, int[] pf, int x, int y, int w, int h, boolean c) {}
		@Override public void drawButtonUpper(int x, int y, int w, int h) {}
		@Override public void drawListUnder(int x, int y, int w, int h) {}
		@Override public void drawList(String[] n, int[] px, int[] pf, int x, int y, int w, int h, boolean c) {}
		@Override public void drawListUpper(int x, int y, int w, int h) {}
	} };
	private final int[] ef = new int[50];
	private final HpExLib_Adventure evt = new HpExLib_Adventure(gSys, 0, mes, 5, new int[10], null, ef, sList, null, null) {
		@Override
		public boolean gameOriEvent(int code) {
			gameCode = code;
			gameJumpNumber = jumpNumber;
			readEvent(2);
			return false;
		}
	};

	private static void text(DataOutputStream out, String s) throws IOException {
		out.writeShort(s.getBytes().length);
		out.write(s.getBytes());
	}

	/** A named archive (setResourceData2) of the given entries. */
	private static byte[] archive(String[] names, byte[][] entries) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(names.length);
		int size = 0;
		for (int i = 0; i < names.length; i++) {
			out.writeByte(names[i].length());
			out.writeBytes(names[i]);
			size += entries[i].length;
		}
		out.writeInt(size);
		for (int i = 0, off = 0; i < names.length; off += entries[i].length, i++) {
			out.writeInt(off);
			out.writeInt(entries[i].length);
		}
		for (byte[] e : entries) out.write(e);
		return b.toByteArray();
	}

	private void frames(int n, boolean tapped) {
		for (int i = 0; i < n; i++) evt.mainProc(tapped);
	}

	@Test
	public void scriptTalksSelectsSetsAFlagJumpsAndHandsOnGameCodes() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(1);				// one label: "yes"
		out.writeInt(44);
		out.writeShort(22);				// 0: talk
		text(out, "Hero");
		text(out, "Hello%wthere");
		out.writeShort(24); out.writeShort(0);	// 22: show list 0
		out.writeShort(23); out.writeShort(0);	// 26: select in list 0
		out.writeShort(5); out.writeShort(0); out.writeInt(1); out.writeInt(1);	// 30: jumpNumber 1 → "yes"
		out.writeShort(1);				// finish
		out.writeShort(10); out.writeShort(1234);	// 44, "yes": flag 1234 on
		out.writeShort(1000); out.writeShort(7);	// the game's code
		out.writeShort(1);
		file = archive(new String[] { "MAIN" }, new byte[][] { b.toByteArray() });
		sList[0].entryItem(-1, "No");
		sList[0].setData(0, 0, 0);
		sList[0].entryItem(-1, "Yes");
		sList[0].setData(1, 0, 1);
		evt.talkSpeed = 0;
		mes.setWaitCount(0);

		evt.setEventer("evt_test", "MAIN");
		frames(2, false);
		assertEquals("Hero", mes.title);
		assertTrue("the text stops at %w", mes.isMessageWaiting());
		frames(3, false);
		assertTrue("no tap, no going on", mes.isMessageWaiting());
		frames(1, true);
		frames(1, false);
		assertTrue("the rest of the text waits for its closing tap", mes.isMessageWaiting());
		assertFalse(sList[0].isActive);
		frames(1, true);
		assertFalse(mes.isDraw);
		assertTrue("the list is up", sList[0].isActive);
		frames(3, false);
		assertEquals(1, evt.getPlayingCount());
		assertEquals(-1, gameCode);

		picked = 1;
		frames(1, false);
		assertTrue(evt.checkFlag(1234));
		assertFalse(evt.checkFlag(1235));
		assertEquals(1 << (1234 & 31), ef[1234 >> 5]);
		assertEquals(1000, gameCode);
		assertEquals(1, gameJumpNumber);
		assertEquals(0, evt.getPlayingCount());
	}

	@Test
	public void aJumpToALabelTheEventHasNotIsRefused() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(1);
		out.writeInt(0);
		out.writeShort(2); out.writeShort(3);	// jump to label 3 of 1
		file = archive(new String[] { "BAD" }, new byte[][] { b.toByteArray() });
		evt.setEventer("evt_test", "BAD");
		try {
			evt.mainProc();
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("evt_test:BAD") && e.getMessage().contains("no label 3"));
		}
	}
}
