/*
 * Builds archives and a talk-string table byte by byte with DataOutputStream (big-endian ints and
 * shorts) and loads them into HpLib_GSystem and TalkStrings. The tests check that entries come
 * back by index, by name and by language. They also check that an unterminated string reads as
 * null and that the libraries' string ids resolve.
 */
package jp.co.cymevan.library.ytcustom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import syronor.hitpoint.valkyriasoul.TalkStrings;

/** The engine's archive readers and the talk-string table, on bytes built here. */
@RunWith(RobolectricTestRunner.class)
public class HpLib_GSystemResourceTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void archiveEntriesComeBackByIndexAndName() throws IOException {
		HpLib_GSystem gSys = new HpLib_GSystem(c, 30f);
		byte[][] entries = { "first".getBytes(), "second!".getBytes() };

		ByteArrayOutputStream a = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(a);
		// The layout is an int 12, equal to the two entries' sizes added (5 + 7), then a short
		// count of 2, then one (offset, length) pair per entry, with offsets counted from the
		// start of the data, then the data itself.
		out.writeInt(12);
		out.writeShort(2);
		out.writeInt(0); out.writeInt(5);
		out.writeInt(5); out.writeInt(7);
		out.write(entries[0]); out.write(entries[1]);
		gSys.setResourceData(1, a.toByteArray());
		assertArrayEquals(entries[1], gSys.getResourceDataBuffer(1, 1));
		// Index 2 is one past the two entries, so no entry comes back.
		assertNull("an index past the table gives no entry", gSys.getResourceDataBuffer(1, 2));

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		out = new DataOutputStream(b);
		// The named form puts the names first: a short count, then each name as a length byte and
		// its ASCII bytes, then the same body as the first archive.
		out.writeShort(2);
		out.writeByte(3); out.writeBytes("ONE");
		out.writeByte(3); out.writeBytes("TWO");
		out.writeInt(12);
		out.writeInt(0); out.writeInt(5);
		out.writeInt(5); out.writeInt(7);
		out.write(entries[0]); out.write(entries[1]);
		gSys.setResourceData2(2, b.toByteArray());
		// A name maps to its place in the table, so "TWO" gives 1; an unknown name gives -1.
		assertEquals(1, gSys.getResouceDataNumber(2, "TWO"));
		assertEquals(-1, gSys.getResouceDataNumber(2, "THREE"));
		assertArrayEquals(entries[0], gSys.getResourceDataBuffer(2, gSys.getResouceDataNumber(2, "ONE")));
	}

	@Test
	public void talkStringsGiveEachLanguageLine() throws IOException {
		byte[] text = "konnichiwa\nhello\nsayonara\nbye\n".getBytes("SJIS");
		ByteArrayOutputStream a = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(a);
		// The table holds a byte that setData returns (7), a short count of two entries, each
		// entry's start offset in the text, and then the text. 17 is the length of
		// "konnichiwa\nhello\n" (10 + 1 + 5 + 1), where the second entry begins.
		out.writeByte(7);
		out.writeShort(2);
		out.writeInt(0);
		out.writeInt(17);
		out.write(text);
		TalkStrings t = new TalkStrings();
		assertEquals(7, t.setData(a.toByteArray()));
		// Language 0 reads the second line of an entry and language 1 the first, so entry 0 gives
		// "hello" and "konnichiwa".
		assertEquals("hello", t.getString(0, 0));
		assertEquals("konnichiwa", t.getString(0, 1));
		assertEquals("bye", t.getString(1, 0));
		assertEquals("sayonara", t.getString(1, 1));
	}

	@Test
	public void unterminatedStringReadsAsNull() throws IOException {
		// With no newline after offset 0 the string has no end, so null comes back.
		assertNull(HpLib_GSystem.ConnectReadStringRt("no newline".getBytes("SJIS"), 0));
	}

	@Test
	public void pinnedLibraryStringIdsResolve() {
		// Ids from the libraries' R classes must resolve to these texts in the app's resources.
		assertEquals("Licence check failed", c.getString(jp.syronor.activation.R.string.ka_failed));
		assertEquals("FAQ", c.getString(jp.syronor.sendmail.R.string.sm_button_faq));
	}
}
