/*
 * Builds the game's whole data set in one run and writes each file into one output folder,
 * counting them in written. buildContent fills three shared static maps: tables (the ENTRY_*
 * Scripts that become evt00_data), eventFiles (named scripts per evt file) and talk (the English
 * and Japanese lines that t() hands out references for). talkStrings, evt00Data and eventScripts
 * turn those maps into files. images and sounds make their files directly, using the png, anime,
 * swfCharacter and mapAnime writers. Every binary value goes through Buf, big-endian, and archive
 * and namedArchive wrap lists or named maps of such records.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The game's data generator: a build tool, not part of the app. It writes the plainest working
 * data set into the folder given as its argument (the app's res/drawable-nodpi): talk strings
 * (ev_str_*), the event files (evt00_data with the data tables ENTRY_00 .. ENTRY_22, evt01_system
 * and the map scripts), placeholder images, image and animation archives, and the sound effects,
 * each in the format that the game's own readers take (see README, "Game data").
 */
public class DataGen {

	/**
	 * Output folder, set once by main before any write(); every file name is resolved against it.
	 */
	static File outDir;

	public static void main(String[] args) throws IOException {
		// Without an argument the data goes into the app module's drawable-nodpi folder, relative
		// to the working directory; mkdirs creates it when it is missing.
		outDir = new File(args.length > 0 ? args[0] : "001_syronor/src/main/res/drawable-nodpi");
		outDir.mkdirs();
		// Set before images() first draws with AWT, so the PNGs render without a display.
		System.setProperty("java.awt.headless", "true");
		// talkStrings must stay ahead of evt00Data and eventScripts: it runs buildContent, which
		// fills the talk, tables and eventFiles maps that those two write out afterwards.
		talkStrings();
		images();
		sounds();
		evt00Data();
		eventScripts();
		System.out.println("DataGen: wrote " + written + " files to " + outDir);
	}

	//--------------------------------------------------------------------------------------
	//	Byte writers (all big-endian, as HpLib_GSystem.ConnectRead reads them)
	//--------------------------------------------------------------------------------------

	static class Buf {
		/**
		 * Every writer appends to o and returns this so calls chain; Script overrides them only to
		 * narrow the return type.
		 */
		ByteArrayOutputStream o = new ByteArrayOutputStream();

		/**
		 * Only the low 8 bits are kept, so u16 and s32 take negative values as two's complement:
		 * u16(-568) writes FD C8.
		 */
		Buf u8(int v) { o.write(v & 0xFF); return this; }
		/**
		 * High byte first: u16(0x1234) writes 12 34; bits above 16 are dropped by the masking in
		 * u8.
		 */
		Buf u16(int v) { u8(v >> 8); return u8(v); }
		/**
		 * High half then low half, four bytes in all: s32(1000) writes 00 00 03 E8.
		 */
		Buf s32(int v) { u16(v >> 16); return u16(v); }
		Buf bytes(byte[] b) { o.write(b, 0, b.length); return this; }
		/** An event string: u16 byte length, then the UTF-8 bytes; "" is a bare 0. */
		Buf str(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			u16(b.length);
			return bytes(b);
		}
		int size() { return o.size(); }
		byte[] toBytes() { return o.toByteArray(); }
	}

	/** Archive as HpLib_GSystem.setResourceData reads it: u32 size | u16 n | n x {u32 off, u32 len} | data. */
	static byte[] archive(List<byte[]> entries) {
		// Entries go out in list order, so an entry's list index is the index the reader asks for;
		// offsets count from the start of the data block, after the table. Example: entries of 3
		// and 5 bytes give total 8, count 2, rows {0, 3} and {3, 5}, then the 8 data bytes.
		Buf b = new Buf();
		int total = 0;
		for (byte[] e : entries) total += e.length;
		b.s32(total).u16(entries.size());
		int off = 0;
		for (byte[] e : entries) {
			b.s32(off).s32(e.length);
			off += e.length;
		}
		for (byte[] e : entries) b.bytes(e);
		return b.toBytes();
	}

	/** Named archive as HpLib_GSystem.setResourceData2 reads it. */
	static byte[] namedArchive(Map<String, byte[]> entries) {
		// Layout: u16 n | n x {u8 name length, ASCII name} | u32 total | n x {u32 off, u32 len} |
		// data. The three loops walk the map separately, and the LinkedHashMap's fixed insertion
		// order is what ties name i to offset row i and data block i. The name length is one byte,
		// so names must stay under 256 characters.
		Buf b = new Buf();
		b.u16(entries.size());
		int total = 0;
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			byte[] n = e.getKey().getBytes(StandardCharsets.US_ASCII);
			b.u8(n.length).bytes(n);
			total += e.getValue().length;
		}
		b.s32(total);
		int off = 0;
		for (byte[] e : entries.values()) {
			b.s32(off).s32(e.length);
			off += e.length;
		}
		for (byte[] e : entries.values()) b.bytes(e);
		return b.toBytes();
	}

	/**
	 * Files written so far, printed by main at the end; only write() raises it.
	 */
	static int written;

	static void write(String name, byte[] data) throws IOException {
		// Overwrites any file of the same name; the try closes the stream even when writing
		// throws, and the count rises only after a complete write.
		try (FileOutputStream f = new FileOutputStream(new File(outDir, name))) {
			f.write(data);
		}
		written++;
	}

	//--------------------------------------------------------------------------------------
	//	Talk strings: ev_str_NN (TalkStrings): u8 id | u16 n | n x u32 offset | text, each entry
	//	two Shift-JIS lines ending 0x0A, the English line (language 1) first, then the Japanese
	//	line (language 0). Scripts and tables refer to entry m of file NN as "T_IDNN_m".
	//--------------------------------------------------------------------------------------

	static final Charset SJIS = Charset.forName("SJIS");
	/**
	 * Only these file ids get an ev_str file, so every t() call must use one of them; lines added
	 * under any other id are never written.
	 */
	static final int[] TALK_FILES = {0, 1, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22, 23, 24, 30, 31, 32, 33, 34, 35, 36, 37, 38};
	/**
	 * Lines per talk file id, filled by t() while buildContent runs; a line's list position is its
	 * entry number.
	 */
	static final Map<Integer, List<String[]>> talk = new LinkedHashMap<>();

	/** Adds an English and a Japanese line to talk file fileId and returns its "T_ID" reference. */
	static String t(int fileId, String en, String ja) {
		// The entry number is the list size after the add, minus one: the first line of file 10 is
		// "T_ID10_000", the next "T_ID10_001". References therefore follow call order, and since
		// strings and references are made in the same run, reordering the builders keeps them
		// matched.
		List<String[]> l = talk.computeIfAbsent(fileId, k -> new ArrayList<>());
		l.add(new String[] {en, ja});
		return String.format("T_ID%02d_%03d", fileId, l.size() - 1);
	}

	static void talkStrings() throws IOException {
		// The texts are registered while the tables and scripts are built; make those first.
		buildContent();
		// computeIfAbsent gives an id that no builder used an empty list, and the placeholder line
		// then gives it one entry, so no file is written with a count of 0.
		for (int id : TALK_FILES) {
			List<String[]> l = talk.computeIfAbsent(id, k -> new ArrayList<>());
			if (l.isEmpty()) l.add(new String[] {"...", "\u2026"});
			Buf text = new Buf();
			int[] pos = new int[l.size()];
			for (int i = 0; i < l.size(); i++) {
				// Offsets are relative to the start of the text block, not the file: entry 0 is
				// always at 0, and each later offset adds both previous lines' Shift-JIS bytes
				// plus their two 0x0A bytes.
				pos[i] = text.size();
				text.bytes(l.get(i)[0].getBytes(SJIS)).u8(0x0A).bytes(l.get(i)[1].getBytes(SJIS)).u8(0x0A);
			}
			// Header u8 id, u16 count, then one u32 offset per entry, then the text; the u16 count
			// caps a file at 65535 entries.
			Buf b = new Buf().u8(id).u16(l.size());
			for (int p : pos) b.s32(p);
			b.bytes(text.toBytes());
			write(String.format("ev_str_%02d", id), b.toBytes());
		}
	}

	//--------------------------------------------------------------------------------------
	//	Placeholder art: one solid shape each, with a word on it
	//--------------------------------------------------------------------------------------

	static final Color BLUE = new Color(40, 80, 200), LIT = new Color(255, 200, 40), DARK = new Color(30, 30, 60),
			GREEN = new Color(40, 160, 70), RED = new Color(200, 50, 50), GREY = new Color(110, 110, 120),
			BROWN = new Color(120, 80, 40), PURPLE = new Color(130, 60, 170), WHITE = Color.WHITE, SKY = new Color(90, 150, 220);

	/** A PNG of w x h: a filled rounded rectangle in colour c with the word centred in a readable colour. */
	static byte[] png(int w, int h, Color c, String word) throws IOException {
		// TYPE_INT_ARGB leaves the area outside the rounded corners transparent, and a colour with
		// alpha 0 (the extra face layers) gives a wholly transparent image.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(c);
		// The corner arc is a fifth of the shorter side: 110 x 110 gives 22, 24 x 24 gives 4.
		int r = Math.min(w, h) / 5;
		g.fillRoundRect(0, 0, w, h, r, r);
		// No word is drawn for null or empty words, or on images under 8 px in either side.
		if (word != null && !word.isEmpty() && w >= 8 && h >= 8) {
			// A weighted brightness picks the text colour: WHITE scores 2550 and LIT 2005, so both
			// get black text; SKY scores 1390 and BLUE 800, so both get white.
			boolean light = c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1400;
			g.setColor(light ? Color.BLACK : Color.WHITE);
			// Start size is three fifths of the height, kept within 8..28: h 48 gives 28, h 40
			// gives 24, h 24 gives 14. The loop then shrinks one point at a time until the word
			// fits in w - 4; at 8 it stops, however wide the word still is.
			int size = Math.max(8, Math.min(h * 3 / 5, 28));
			Font f = new Font(Font.SANS_SERIF, Font.BOLD, size);
			FontMetrics fm = g.getFontMetrics(f);
			while (fm.stringWidth(word) > w - 4 && size > 8) {
				f = new Font(Font.SANS_SERIF, Font.BOLD, --size);
				fm = g.getFontMetrics(f);
			}
			g.setFont(f);
			// Centred horizontally by the measured width and vertically by line height; the ascent
			// is added because drawString places the baseline.
			g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
		}
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Encoded in memory so the same bytes can go to a file through image() or into an archive
		// entry.
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	/**
	 * Writes png() as NAME.png; archive builders call png() directly and give no file name.
	 */
	static void image(String name, int w, int h, Color c, String word) throws IOException {
		write(name + ".png", png(w, h, c, word));
	}

	//--------------------------------------------------------------------------------------
	//	Sprite animation record as HpLib_AnimeData.setAnimeDataFromBuffer reads it: one module
	//	(the whole image), one frame of one sprite at (ox, oy), `actions` actions that each show
	//	that frame for `len` ticks (the action's loop length).
	//--------------------------------------------------------------------------------------

	static byte[] anime(int w, int h, int ox, int oy, int actions, int len) {
		// The module writes x, y, w and h as one byte each, then counts those over 255 and adds a
		// {0, index, high byte} triple for each. Example: anime(960, 640, ...) writes 0 0 192 128,
		// then 2, then {0, 2, 3} and {0, 3, 2}.
		Buf b = new Buf();
		int[] module = {0, 0, w, h};
		b.u8(1);
		for (int v : module) b.u8(v);
		int high = 0;
		for (int v : module) if (v > 255) high++;
		b.u8(high);
		for (int k = 0; k < 4; k++) if (module[k] > 255) b.u8(0).u8(k).u8(module[k] >> 8);
		// frame 0: sprites 0..0, a hit rectangle (col 0) around the sprite, no second rectangle
		b.u8(1).u16(0).u8(1).u16(ox).u16(oy).u16(ox + w).u16(oy + h).u16(0).u16(0).u16(0).u16(0);
		// One sprite of module 0 at (ox, oy); offsets go out as u16, so -24 becomes FF E8.
		b.u16(1).u8(0).u16(ox).u16(oy).u8(0);
		b.u8(actions);
		// Each action is u16 0, u8 len and two zero bytes; len is a single byte, so loop lengths
		// above 255 would wrap.
		for (int a = 0; a < actions; a++) b.u16(0).u8(len).u8(0).u8(0);
		b.u16(len).u8(0).u8(len);
		return b.toBytes();
	}

	/**
	 * A character animation as HpLib_SwfAnimeData reads it (san_NAME), with its image list
	 * (apng_NAME: the drawable names, each a u16 length and the bytes): one bitmap object, one
	 * placement that stands it on its feet at the origin, and `actions` actions of `len` frames.
	 */
	static void swfCharacter(String name, int w, int h, Color c, String word, int actions, int len) throws IOException {
		// Writes three files that must agree: san_NAME with the animation, apng_NAME holding one
		// string that names the drawable chr_NAME, and chr_NAME.png itself. The placement offsets
		// are (-w)/2*20 and -h*20 twentieths: hero (60 x 110) gets -600 and -2200, that is half
		// its width left and its full height up; the division truncates, so an odd width loses
		// half a pixel.
		Buf b = new Buf();
		b.u16(2);
		b.u8(0).u8(0);
		b.u8(1).u16(0).u16(0).u16(0).u16(0).u16(1);
		// positions are twentieths; scale and skew are floats divided by 20 when drawn
		b.u16(0).u16(-w / 2 * 20).u16(-h * 20).s32(Float.floatToIntBits(20f)).s32(Float.floatToIntBits(20f)).s32(0).s32(0);
		b.u8(actions);
		// actions + 1 boundaries, 0, len, 2 len ... actions * len: with 16 actions of 8 frames
		// that is 0, 8, 16 ... 128.
		for (int a = 0; a <= actions; a++) b.u16(a * len);
		b.u16(actions * len).u16(1);
		// One layer record per frame, 128 for 16 x 8, all identical, so every action shows the
		// same still picture.
		for (int f = 0; f < actions * len; f++) {
			// layer: depth, object 1, position (400, 600) drawn at the origin, scale 1, no skew
			b.s32(1).u16(1).u16(8000).u16(12000).s32(Float.floatToIntBits(1f)).s32(Float.floatToIntBits(1f)).s32(0).s32(0);
		}
		write("san_" + name, b.toBytes());
		// The drawable name is chr_NAME, the same name the image() call below writes.
		write("apng_" + name, new Buf().str("chr_" + name).toBytes());
		image("chr_" + name, w, h, c, word);
	}

	/**
	 * A dungeon map as HpExLib_AnimeData2 reads it (GMapAnime): one action per 799-wide page, each
	 * showing its page image; sprites of the image named "point" are the wall line (GMapAnime),
	 * here one straight line at y = wallY across the map.
	 */
	static byte[] mapAnime(String[] pageImages, int wallY) {
		// Names, modules, frames and sprites must stay in step: page i uses name i, module i,
		// frame i and sprites 3i..3i+2, and the extra name and module at index pages are the 4 x 4
		// point. Two pages give 3 names, 3 modules, 2 frames, 6 sprites and 2 actions.
		int pages = pageImages.length;
		Buf b = new Buf();
		b.u8(pages + 1);
		for (String n : pageImages) b.u8(n.length()).bytes(n.getBytes(StandardCharsets.US_ASCII));
		b.u8(5).bytes("point".getBytes(StandardCharsets.US_ASCII));
		b.u8(pages + 1);
		// Each page module is the whole 800 x 640 page image.
		for (int i = 0; i < pages; i++) b.u8(1).u16(0).u16(0).u16(800).u16(640);
		// The last module is the whole 4 x 4 point image, which images() writes in red.
		b.u8(1).u16(0).u16(0).u16(4).u16(4);
		b.u8(pages);
		for (int i = 0; i < pages; i++) {
			// Frame i starts at sprite i * 3 and holds 3 sprites, followed by eight zero bytes.
			b.u16(i * 3).u8(3);
			for (int k = 0; k < 8; k++) b.u8(0);
		}
		b.u16(pages * 3);
		for (int i = 0; i < pages; i++) {
			// sprite offsets are from the page's draw point (568, 320)
			b.u8(0).u16(-568).u16(-320).u8(0).u8(i);
			// Two point sprites mark the wall's ends at x 0 and 798 of the page, both at wallY:
			// with wallY 330 their y offset is 330 - 320 = 10.
			b.u8(0).u16(0 - 568).u16(wallY - 320).u8(0).u8(pages);
			b.u8(0).u16(798 - 568).u16(wallY - 320).u8(0).u8(pages);
		}
		b.u8(pages);
		for (int i = 0; i < pages; i++) b.u16(i).u8(1).u8(0).u8(0);
		b.u16(pages);
		for (int i = 0; i < pages; i++) b.u8(i).u8(1);
		return b.toBytes();
	}

	//--------------------------------------------------------------------------------------
	//	Images and animations
	//--------------------------------------------------------------------------------------

	/** GMainHeader's sysimg_* names, by image index 0..256. */
	static final String[] SYSIMG = {
		"area_name_window", "bad_konran", "bad_okubyou", "bad_poison", "bad_seal", "bad_sleep", "bad_zyakutai",
		"battle_critical", "battle_damage0", "battle_exp", "battle_firugya", "battle_gold", "battle_iconwind2_off",
		"battle_iconwind2_on", "battle_iconwind_off", "battle_iconwind_on", "battle_icon_change", "battle_icon_escape",
		"battle_icon_item", "battle_icon_kousan", "battle_icon_sakusen", "battle_icon_skill", "battle_icon_taiki",
		"battle_icon_taikikaizyo", "battle_icon_target", "battle_icon_targetkaizyo", "battle_icon_toziru",
		"battle_l_skillicon1_on", "battle_l_skillicon2_on", "battle_l_skillicon3_on", "battle_miss", "battle_select",
		"battle_skillicon1_off", "battle_skillicon1_on", "battle_skillicon2_off", "battle_skillicon2_on",
		"battle_skillicon3_off", "battle_skillicon3_on", "battle_skillicon_waku", "battle_softkey_off",
		"battle_softkey_on", "battle_softkey_on_1", "battle_softkey_on_2", "battle_s_number_0", "battle_s_number_1",
		"battle_target_1", "battle_target_2", "battle_target_3", "battle_target_m", "battle_target_s", "battle_wind_0",
		"battle_wind_1", "battle_wind_2", "battle_wind_3", "check24_none", "check24_red", "classup_shadow", "close",
		"debug_button_off", "debug_button_on", "dialog", "event_window_0", "event_window_1", "event_window_2",
		"facebook_j_off", "facebook_j_on", "games_controller_green", "google_plus", "image_huginn", "image_reginn",
		"ipad_bottom_center", "ipad_bottom_left", "ipad_cursor", "ipad_top_center", "ipad_top_left", "ipad_top_right",
		"ipad_under", "map_gradation", "map_mokuteki_off", "map_mokuteki_on", "map_quest_off", "map_quest_on",
		"map_wind0", "menu_cancel_off", "menu_cancel_on", "menu_checkmark", "menu_firugyaicon_m_00",
		"menu_firugyaicon_m_00_1", "menu_firugyaicon_m_01", "menu_firugyaicon_m_01_1", "menu_firugyaicon_m_02",
		"menu_firugyaicon_m_02_1", "menu_firugyaicon_m_03", "menu_firugyaicon_m_03_1", "menu_firugyaicon_m_04",
		"menu_firugyaicon_m_04_1", "menu_firugyaicon_s_00", "menu_firugyaicon_s_01", "menu_firugyaicon_s_02",
		"menu_firugyaicon_s_03", "menu_firugyaicon_s_04", "menu_firugya_bar_0", "menu_firugya_icomwind_0",
		"menu_firugya_icomwind_1", "menu_gureisu_attack", "menu_gureisu_a_00", "menu_gureisu_b_00",
		"menu_gureisu_earth", "menu_gureisu_fire", "menu_gureisu_ice", "menu_gureisu_rijene", "menu_gureisu_up0",
		"menu_gureisu_up1", "menu_gureisu_up2", "menu_gureisu_up3", "menu_gureisu_wind", "menu_icomwind_0",
		"menu_icomwind_1", "menu_icom_00", "menu_icom_01", "menu_icom_02", "menu_icom_03", "menu_icom_firugya",
		"menu_icom_item", "menu_icom_option", "menu_icom_reginreiv", "menu_icom_save", "menu_icom_soul",
		"menu_icom_tabinomitisirube", "menu_icom_team", "menu_icon_konran", "menu_icon_kyojaju", "menu_icon_obie",
		"menu_icon_poizun", "menu_icon_sleep", "menu_keyicom_key", "menu_keyicom_soul", "menu_namewindow_1",
		"menu_sakusen_0", "menu_sakusen_1", "menu_sakusen_2", "menu_sakusen_3", "menu_sakusen_4", "menu_shop_0",
		"menu_shop_1", "menu_shop_2", "menu_shop_3", "menu_shop_4", "menu_shop_5", "menu_shop_6", "menu_sorticon_0",
		"menu_sorticon_1", "menu_sorticon_10", "menu_sorticon_11", "menu_sorticon_12", "menu_sorticon_13",
		"menu_sorticon_2", "menu_sorticon_3", "menu_sorticon_4", "menu_sorticon_5", "menu_sorticon_6",
		"menu_sorticon_7", "menu_sorticon_8", "menu_sorticon_9", "menu_status_dark", "menu_status_earth",
		"menu_status_fire", "menu_status_holly", "menu_status_ice", "menu_status_wind", "menu_windowb_0",
		"menu_windowb_1", "menu_window_0", "monument_icomwind_0", "monument_icomwind_1", "monument_icom_koukan",
		"monument_icom_koyou", "monument_icom_quest", "monument_icom_warp", "powerup_ammo", "powerup_kado",
		"powerup_magic_circle", "powerup_target", "powerup_waku", "signout", "state_atk", "state_barrier",
		"state_counter", "state_def", "state_down", "state_eva", "state_mag", "state_prov", "state_regene",
		"state_spd", "state_tough", "state_up", "sys_down_10_off", "sys_down_10_on", "sys_down_off", "sys_down_on",
		"sys_etc_bar_base", "sys_etc_bar_color", "sys_icon_hane", "sys_kabegami", "sys_kabegami_shop",
		"sys_menu1font_03", "sys_menu1font_04", "sys_menu1font_05", "sys_menu1font_06", "sys_menu1font_10",
		"sys_menu1font_11", "sys_menu1font_12", "sys_menu1font_13", "sys_menu1font_15", "sys_menu1font_16",
		"sys_menu1font_17", "sys_menu1font_18", "sys_menu1_window_0", "sys_menu1_window_1", "sys_menu2font_00",
		"sys_menu2font_01", "sys_menu2_window_0", "sys_menu2_window_1", "sys_option_0", "sys_option_1",
		"sys_option_2", "sys_option_3", "sys_option_4", "sys_option_soundbar_00", "sys_option_soundbar_02",
		"sys_option_window_2", "sys_option_window_3", "sys_option_window_4", "sys_option_window_5",
		"sys_save_clear", "sys_scroll1", "sys_scroll2", "sys_upbutton", "sys_up_10_off", "sys_up_10_on",
		"sys_up_off", "sys_up_on", "sys_waku_1", "sys_waku_2_off", "sys_waku_2_on", "sys_window_0", "sys_window_1",
		"sys_window_2", "sys_window_4", "target_cursor", "touch_effect_0", "touch_effect_1", "touch_effect_2",
		"vsp_bg", "vsp_full", "vsp_on",
	};

	/**
	 * A system image: sized for where the game puts it (nine-slice windows of GMain.lineWindowSize,
	 * button bases, the icons and labels on them), the word is its name less the group prefix, and
	 * a button's lit state is coloured apart from its normal one.
	 */
	static void sysImage(String name) throws IOException {
		// Starts from a 64 x 64 BLUE default. Only the first matching branch below runs, so a
		// narrower pattern must come before a broader prefix: sys_window_[012] is tested before
		// sys_window_4, and the exact window names before any startsWith rule.
		int w = 64, h = 64;
		Color c = BLUE;
		// The word drops one group prefix and a final _on or _off, then turns underscores into
		// spaces: menu_icom_save becomes "icom save", which the icom rule below cuts to "save".
		String word = name.replaceAll("^(battle|menu|sys|monument|powerup|map|state|bad)_", "")
				.replaceAll("_(on|off)$", "").replace('_', ' ');
		// These window and panel images get no word, so only their colour shows.
		if (name.matches("sys_window_[012]|menu_window_0|menu_windowb_[01]|event_window_[012]|map_wind0|battle_wind_[0-3]|dialog")) {
			w = 128; h = 128; c = DARK; word = null;
		} else if (name.equals("sys_window_4")) { w = 128; h = 80; c = DARK; word = null; }
		else if (name.matches("sys_option_window_[2-5]")) { w = 224; h = 80; c = name.matches(".*_[24]") ? LIT : BLUE; word = null; }
		else if (name.matches("sys_menu1_window_[01]")) { w = 150; h = 64; c = name.endsWith("0") ? LIT : BLUE; word = null; }
		else if (name.matches("sys_menu2_window_[01]")) { w = 240; h = 80; c = name.endsWith("0") ? LIT : BLUE; word = null; }
		else if (name.matches("menu_icomwind_[01]")) { w = 124; h = 134; c = name.endsWith("0") ? LIT : BLUE; word = null; }
		else if (name.matches("menu_firugya_icomwind_[01]")) { w = 150; h = 150; c = name.endsWith("0") ? LIT : BLUE; word = null; }
		else if (name.matches("monument_icomwind_[01]")) { w = 200; h = 200; c = name.endsWith("0") ? LIT : BLUE; word = null; }
		else if (name.matches("battle_iconwind2_(on|off)")) { w = 120; h = 100; word = null; }
		else if (name.matches("battle_iconwind_(on|off)")) { w = 150; h = 100; word = null; }
		else if (name.startsWith("sys_menu1font") || name.startsWith("sys_menu2font")) { w = 130; h = 40; c = WHITE; }
		else if (name.startsWith("battle_icon_")) { w = 100; h = 50; c = SKY; }
		else if (name.startsWith("menu_icom_") || name.startsWith("menu_sakusen_")) { w = 100; h = 100; c = SKY; }
		else if (name.startsWith("monument_icom_")) { w = 160; h = 160; c = SKY; }
		else if (name.startsWith("menu_shop_")) { w = 140; h = 60; c = SKY; }
		else if (name.startsWith("sys_kabegami")) { w = 960; h = 640; c = new Color(20, 30, 50); word = null; }
		else if (name.equals("area_name_window")) { w = 400; h = 80; c = DARK; word = null; }
		else if (name.startsWith("battle_softkey") || name.startsWith("vsp_")) { w = 92; h = 92; }
		else if (name.startsWith("state_") || name.startsWith("bad_") || name.startsWith("menu_icon_")
				|| name.startsWith("menu_status_") || name.startsWith("check24")) { w = 24; h = 24; c = PURPLE; }
		else if (name.startsWith("touch_effect")) { w = 48; h = 48; c = WHITE; }
		else if (name.equals("signout") || name.equals("google_plus")) { w = 140; h = 80; }
		// These overrides run after every branch, so a lit or off button ends LIT or GREY whatever
		// colour its branch chose: battle_iconwind2_off is 120 x 100 and GREY. Names ending _on_1
		// or _on_2 keep "on 1" or "on 2" in their word, since only a final _on or _off is
		// stripped.
		if (name.endsWith("_on") || name.endsWith("_on_1") || name.endsWith("_on_2")) c = LIT;
		if (name.endsWith("_off")) c = GREY;
		if (word != null && word.startsWith("icom ")) word = word.substring(5);
		// These fixed words replace whatever the prefix rules produced.
		if (name.equals("close") || name.startsWith("menu_cancel")) word = "Close";
		if (name.contains("escape")) word = "Flee";
		if (name.equals("signout")) word = "Sign out";
		if (name.equals("google_plus")) word = "Sign in";
		image("sysimg_" + name, w, h, c, word);
	}

	static void images() throws IOException {
		// logos and the fill textures (GMain app init)
		image("logo", 480, 160, BLUE, "Logo");
		image("hplogo", 480, 160, GREEN, "Studio");
		image("fill_white_32", 32, 32, WHITE, null);
		image("fill_white_128", 128, 128, WHITE, null);
		for (String n : SYSIMG) sysImage(n);
		image("tutorial_yubi", 64, 64, LIT, "Tap");

		// img_title: GMainHeader titleimg_* 0..32
		List<byte[]> title = new ArrayList<>();
		// img_title entries are read by index (titleimg_* 0..32), so the 33 png calls below must
		// keep their order: adding or removing one moves every later index.
		title.add(png(110, 110, BLUE, "Mail"));
		title.add(png(110, 110, BLUE, "News"));
		title.add(png(110, 110, BLUE, "Sign in"));
		title.add(png(130, 130, GREY, null));
		title.add(png(130, 130, LIT, null));
		// Nine background tiles, entries 5..13, each a darker blue than the last.
		Color[] bg = {SKY, new Color(80, 140, 210), new Color(70, 130, 200), new Color(60, 120, 190), new Color(50, 110, 180),
				new Color(40, 100, 170), new Color(30, 90, 160), new Color(25, 80, 150), new Color(20, 70, 140)};
		for (Color c : bg) title.add(png(512, 512, c, null));
		title.add(png(100, 64, BROWN, null));
		title.add(png(96, 640, BROWN, null));
		title.add(png(390, 30, DARK, "Placeholder art"));
		title.add(png(48, 48, LIT, ">"));
		title.add(png(664, 200, PURPLE, "Valkyria Soul"));
		// Each menu word gives two entries, BLUE then LIT, at the width in its second column
		// (Continue is 315 px); they fill entries 19..28.
		String[][] menu = {{"Continue", "315"}, {"Load game", "341"}, {"New game", "314"}, {"Options", "237"}, {"Touch to start", "315"}};
		for (String[] m : menu) {
			title.add(png(Integer.parseInt(m[1]), 48, BLUE, m[0]));
			title.add(png(Integer.parseInt(m[1]), 48, LIT, m[0]));
		}
		title.add(png(110, 110, BLUE, "Mail"));
		title.add(png(664, 200, PURPLE, "Valkyria Soul"));
		title.add(png(315, 48, BLUE, "Continue"));
		title.add(png(315, 48, LIT, "Continue"));
		write("img_title", archive(title));

		// img_keypad: keyimg_* 0..12
		List<byte[]> key = new ArrayList<>();
		// img_keypad holds 13 entries, keyimg 0..12 by position; most come in GREY then LIT pairs.
		key.add(png(100, 100, GREY, "A"));
		key.add(png(100, 100, LIT, "A"));
		key.add(png(64, 64, GREY, null));
		key.add(png(64, 64, LIT, null));
		key.add(png(240, 240, GREY, "Pad"));
		for (String d : new String[] {"Down", "Left", "Right", "Up"}) key.add(png(80, 80, LIT, d));
		key.add(png(120, 120, GREY, "Pad"));
		key.add(png(120, 120, LIT, "Pad"));
		key.add(png(120, 120, GREY, "OK"));
		key.add(png(120, 120, LIT, "OK"));
		write("img_keypad", archive(key));

		// img_softlabel(_en): softimg_* 0..16, the labels of the soft keys (ids as GMain sets them)
		String[] soft = {"Quit", "Close", "Back", "Next", "Yes", "No", "Save", "Menu", "Save", "Load", "Skip", "Help", "Sort", "Info", "OK"};
		// Both language files get the same images: 15 labels at entries 0..14 and two 152 x 142
		// bases at 15 and 16. The soft array's order fixes which id shows which word, so "Save"
		// sits at both 6 and 8.
		for (String n : new String[] {"img_softlabel", "img_softlabel_en"}) {
			List<byte[]> s = new ArrayList<>();
			for (String w : soft) s.add(png(110, 40, WHITE, w));
			s.add(png(152, 142, GREY, null));
			s.add(png(152, 142, LIT, null));
			write(n, archive(s));
		}

		// img_sys_anime (sysaniimg_* 0..15) and anm_sys_anime (sysanixml_* 0..17)
		String[] sai = {"ball", "sweat", "!", "?", "note", "...", "down", "dungeon", "here", "town", "up", "point", "tap", "step", "step", "step"};
		// img_sys_anime holds the 16 sai images by position and anm_sys_anime 18 identical 48 x 48
		// records of two 12-tick actions. ENTRY_00_INIT's sysAnime rows point into both, so their
		// image column must stay below 16 and their record column below 18.
		List<byte[]> sa = new ArrayList<>();
		for (String w : sai) sa.add(png(48, 48, w.equals("tap") ? WHITE : LIT, w));
		write("img_sys_anime", archive(sa));
		List<byte[]> sx = new ArrayList<>();
		for (int i = 0; i < 18; i++) sx.add(anime(48, 48, -24, -24, 2, 12));
		write("anm_sys_anime", archive(sx));

		// battle effects: anm_effect (HpLib_AnimeData records, ENTRY_13's anime index) and their images
		write("anm_effect", archive(List.of(anime(96, 96, -48, -72, 1, 10), anime(96, 96, -48, -72, 1, 10))));
		// img_effect has one image for the two anm_effect records; ef_hit and ef_heal are also
		// written as separate PNGs, the names ENTRY_13_EFFECT gives.
		write("img_effect", archive(List.of(png(96, 96, LIT, "Hit"))));
		image("ef_hit", 96, 96, LIT, "Hit");
		image("ef_heal", 96, 96, GREEN, "Heal");

		// characters: the hero, the raven, a villager (table 19's swf looks) and the fylgjur (table 2)
		swfCharacter("hero", 60, 110, RED, "Hero", 16, 8);
		// Every character has 16 actions of 8 frames. Table 19 names hero, raven and villager;
		// table 2 names slime, wolf and goblin, and its seedling row reuses slime.
		swfCharacter("raven", 50, 50, DARK, "Raven", 16, 8);
		swfCharacter("villager", 60, 110, BROWN, "Villager", 16, 8);
		swfCharacter("slime", 80, 60, GREEN, "Slime", 16, 8);
		swfCharacter("wolf", 100, 80, GREY, "Wolf", 16, 8);
		swfCharacter("goblin", 70, 100, new Color(150, 120, 30), "Goblin", 16, 8);
		swfCharacter("sinka", 120, 120, LIT, "Class up", 16, 8);

		// dungeon maps: anm_map holds one record per map (table 11's layer 0 anime index)
		List<byte[]> maps = new ArrayList<>();
		// Record order in anm_map is the anime index that dungeon() writes in areas(): 0 forest
		// map 0 (two pages), 1 forest map 1, 2 the town; every wall is at y 330.
		maps.add(mapAnime(new String[] {"map_forest_0_0", "map_forest_0_1"}, 330));
		maps.add(mapAnime(new String[] {"map_forest_1_0"}, 330));
		maps.add(mapAnime(new String[] {"map_town_0_0"}, 330));
		write("anm_map", archive(maps));
		image("map_forest_0_0", 800, 640, new Color(40, 110, 50), "Quiet Forest 1-1");
		image("map_forest_0_1", 800, 640, new Color(50, 120, 60), "Quiet Forest 1-2");
		image("map_forest_1_0", 800, 640, new Color(30, 90, 60), "Quiet Forest 2");
		image("map_town_0_0", 800, 640, new Color(130, 110, 90), "Old Town");
		// The 4 x 4 image that every map record's wall sprites use.
		image("point", 4, 4, RED, null);

		// map objects (anm_object, table 18) and png characters (anm_a_object, table 19: chest, enemy symbol)
		write("anm_object", archive(List.of(anime(80, 60, -40, -60, 4, 8))));
		image("obj_rock", 80, 60, GREY, "Rock");
		// Record 0 is sized for the 60 x 50 chest, monument and save images, record 1 for the 70 x
		// 70 enemy, matching the record byte that table 19's png rows give.
		write("anm_a_object", archive(List.of(anime(60, 50, -30, -50, 4, 8), anime(70, 70, -35, -70, 4, 8))));
		image("obj_chest", 60, 50, BROWN, "Chest");
		image("obj_monument", 60, 50, PURPLE, "Monument");
		image("obj_save", 60, 50, SKY, "Save");
		image("obj_enemy", 70, 70, RED, "Enemy");

		// battle backgrounds: anm_bmap (table 15's bgData) and the images table 15 names
		write("anm_bmap", archive(List.of(anime(960, 640, -480, -320, 1, 1))));
		// A single 8 x 8 placeholder; table 15 names battle_bg_forest and battle_bg_town, written
		// below.
		write("img_battle_bg", archive(List.of(png(8, 8, DARK, null))));
		image("battle_bg_forest", 960, 640, new Color(30, 70, 40), "Battle: forest");
		image("battle_bg_town", 960, 640, new Color(90, 80, 70), "Battle: town");

		// world map 1 (areas 20..29; GMain.loadWorldMap): six 512 tiles
		for (String w : new String[] {"chijou", "tenjou", "chika"})
			for (int i = 0; i < 6; i++) image("map_" + w + "_" + i, 512, 512, new Color(60, 100 + 20 * i, 160), i == 0 ? "World map" : null);

		// faces of the talk window (GMessage: face name + layer)
		for (int i = 0; i < 3; i++) image("face_reginn" + i, 200, 300, i == 0 ? PURPLE : new Color(0, 0, 0, 0), i == 0 ? "Reginn" : null);
		// Only layer 0 carries colour and a name; the other layers are wholly transparent.
		// face_reginn and face_huginn are the base names ENTRY_00_INIT's face rows store, and the
		// layer digit follows them.
		for (int i = 0; i < 2; i++) image("face_huginn" + i, 200, 300, i == 0 ? GREY : new Color(0, 0, 0, 0), i == 0 ? "Huginn" : null);
	}

	//--------------------------------------------------------------------------------------
	//	Sounds: the sound list (ENTRY_00) names drawables that SoundPool loads: short WAVs
	//--------------------------------------------------------------------------------------

	static final int[] SE_IDS = {0, 1, 2, 3, 4, 5, 6, 7, 21};

	/**
	 * Each SE_IDS id becomes se_NN, the name ENTRY_00_INIT lists for it: 800 unsigned 8-bit mono
	 * samples at 8000 Hz, a tenth of a second.
	 */
	static void sounds() throws IOException {
		for (int id : SE_IDS) {
			int rate = 8000, n = 800;
			Buf d = new Buf();
			for (int i = 0; i < n; i++) {
				// The pitch rises 60 Hz per id, so se_00 is 440 Hz and se_21 1700 Hz; (n - i) / n
				// fades it linearly to silence, and 128 plus or minus 60 keeps every sample within
				// 68..188.
				double v = Math.sin(i * 2 * Math.PI * (440 + 60 * id) / rate) * (n - i) / n;
				d.u8((int) (128 + 60 * v));
			}
			byte[] pcm = d.toBytes();
			Buf w = new Buf();
			// A 44-byte RIFF header, little-endian through le32 unlike the rest of Buf: RIFF size
			// 36 + data, a 16-byte fmt chunk (format 1, one channel, the sample rate, a byte rate
			// equal to it since each sample is one byte, block align 1, 8 bits), then the data
			// chunk.
			w.bytes("RIFF".getBytes()).bytes(le32(36 + pcm.length)).bytes("WAVEfmt ".getBytes()).bytes(le32(16))
					.bytes(new byte[] {1, 0, 1, 0}).bytes(le32(rate)).bytes(le32(rate)).bytes(new byte[] {1, 0, 8, 0})
					.bytes("data".getBytes()).bytes(le32(pcm.length)).bytes(pcm);
			write(String.format("se_%02d", id), w.toBytes());
		}
	}

	static byte[] le32(int v) {
		// Low byte first: le32(8000) gives 40 1F 00 00.
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	//--------------------------------------------------------------------------------------
	//	Event scripts (README, "Event file layout"): an entry is u16 k | k x u32 label offset |
	//	commands; a command is u16 opcode | operands.
	//--------------------------------------------------------------------------------------

	static class Script extends Buf {
		/**
		 * Label offsets by label index, -1 until mark() places them; commands name a label by its
		 * index, and entry() turns this list into the offset table.
		 */
		List<Integer> labels = new ArrayList<>();

		/**
		 * The overrides only narrow the return type, so chains such as op(...).u8(...).op(...)
		 * keep Script's methods.
		 */
		@Override Script u8(int v) { super.u8(v); return this; }
		@Override Script u16(int v) { super.u16(v); return this; }
		@Override Script s32(int v) { super.s32(v); return this; }
		@Override Script str(String v) { super.str(v); return this; }

		/** A new label, placed later with mark(). */
		int label() { labels.add(-1); return labels.size() - 1; }
		/**
		 * Records the offset of the next command within this script's own bytes, without the
		 * header that entry() adds in front.
		 */
		Script mark(int label) { labels.set(label, size()); return this; }
		Script op(int code) { u16(code); return this; }

		/**
		 * Example: TAKARA_BOX writes op 1048 (2 bytes), a label byte (1), op 1050 (2) and finish
		 * (2) before its mark, so label 0 sits at 7 and the entry starts 00 01 00 00 00 07. A
		 * label still at -1 throws here instead of writing -1.
		 */
		byte[] entry() {
			Buf b = new Buf().u16(labels.size());
			for (int l : labels) {
				if (l < 0) throw new IllegalStateException("label not placed");
				b.s32(l);
			}
			return b.bytes(toBytes()).toBytes();
		}

		// base opcodes (HpLib_EventHeader)
		Script finish() { return op(1); }
		/**
		 * The operand is the label's index, not its offset; the entry's header holds the offset
		 * for each index.
		 */
		Script jump(int label) { op(2); u16(label); return this; }
		/**
		 * Two u16 words and two s32 bounds; RAVEN_TALK and KNIGHT_BATTLE pass 1 and 1, branching
		 * on the value 1 alone.
		 */
		Script ifNumber(int label, int min, int max) { op(5); u16(label); s32(min); s32(max); return this; }
		Script waitFrames(int n) { op(9); u16(n); return this; }
		Script flagOn(int f) { op(10); u16(f); return this; }
		Script flagOff(int f) { op(11); u16(f); return this; }
		/** EV_TALK as GEvent reads it: u16 speaker npc id, then title and text. */
		Script talk(int speaker, String title, String text) { op(22); u16(speaker); str(title); str(text); return this; }

		// the game's opcodes (GEventHeader, read by GEvent.gameOriEvent)
		Script entryData(int table) { op(1000); u16(table); return this; }
		Script gameProc(int proc) { op(1003); u16(proc); return this; }
		Script blackScreen(int kind, int target, int frames) { op(1037); u8(kind); u16(target); u16(frames); return this; }
		Script dungeonBgm() { return op(1036); }
		Script yesNo(int cursor, String question) { op(1039); u8(cursor); str(question); op(1040); return this; }
		Script getItem(int item, int n) { op(1041); u16(item); u8(n); return this; }
		Script addParty(int soul) { op(1046); u8(soul); return this; }
		Script getFylgjur(int id, int level) { op(1047); u16(id); u8(level); return this; }
		Script changeArea(int area, int map, int page, int x, int y, int angle) {
			op(1015); u8(area); u8(map); u8(page); u16(x); u16(y); u8(angle); return this;
		}
	}

	/**
	 * Table name to finished entry bytes, filled at the end of buildContent and written as
	 * evt00_data.
	 */
	static final Map<String, byte[]> evt00 = new LinkedHashMap<>();
	/**
	 * Event file name to its named scripts; eventFile() makes each file's map on first use, and
	 * eventScripts writes one named archive per file.
	 */
	static final Map<String, Map<String, byte[]>> eventFiles = new LinkedHashMap<>();

	static void evt00Data() throws IOException {
		write("evt00_data", namedArchive(evt00));
	}

	static void eventScripts() throws IOException {
		for (Map.Entry<String, Map<String, byte[]>> e : eventFiles.entrySet()) write(e.getKey(), namedArchive(e.getValue()));
	}

	/** A data table entry: opcode 1000 with the table number, the table's data, then the end of the event. */
	static Script table(String name, int id) {
		// Tables use no labels, so every table entry starts 00 00, then 03 E8 and the table id:
		// ENTRY_03_ITEM begins 00 00 03 E8 00 03. The closing finish is added later by
		// buildContent, so the builders only append data.
		Script s = new Script();
		s.entryData(id);
		tables.put(name, s);
		return s;
	}

	/**
	 * Insertion order is the call order in buildContent, which is also the order of names in
	 * evt00_data.
	 */
	static final Map<String, Script> tables = new LinkedHashMap<>();

	//--------------------------------------------------------------------------------------
	//	The content
	//--------------------------------------------------------------------------------------

	static void buildContent() throws IOException {
		// Lists inside the tables end with sentinels: u8 ids with 0xFF, u16 ids with 0xFFFF and
		// string lists with an empty string, so ids must stay below those values.
		entry00Init();
		systemEvents();
		forestEvents();
		souls();
		fylgjur();
		items();
		skills();
		treasure();
		shop();
		story();
		quests();
		areas();
		routes();
		effects();
		encounters();
		tactics();
		classUp();
		mapObjects();
		npcs();
		tournaments();
		help();
		enemySymbols();
		// Runs after every builder, so each table gets exactly one finish at its end and becomes
		// bytes only once its data is complete.
		for (Map.Entry<String, Script> e : tables.entrySet()) {
			e.getValue().finish();
			evt00.put(e.getKey(), e.getValue().entry());
		}
	}

	static Map<String, byte[]> eventFile(String name) {
		return eventFiles.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/** evt01_system: the scripts the game starts by name. */
	static void systemEvents() {
		// These scripts are started by name, so the keys must stay as the game and table 11
		// (WORLD_ENTER) use them.
		Map<String, byte[]> f = eventFile("evt01_system");
		// every entry into a dungeon map: fade in, the map's music
		f.put("DUNGEON_START", new Script().blackScreen(0, 0, 16).dungeonBgm().finish().entry());
		// a route was touched (GMain.checkRouteHit set the new position): reload the dungeon
		f.put("DUNGEON_CHANGE_MAP", new Script().waitFrames(10).gameProc(3).finish().entry());
		// a world-map point was chosen (player position set from table 11)
		f.put("WORLD_ENTER", new Script().waitFrames(10).gameProc(3).finish().entry());
		// an enemy symbol was touched, or a trial, cup or event battle was set up
		Script b = new Script();
		// KNIGHT_BATTLE writes this same sequence inline, followed by a branch.
		b.op(1058).waitFrames(30).gameProc(6).waitFrames(1).op(1045).finish();
		f.put("BATTLE_ENCOUNT", b.entry());
		// a treasure chest (GEvent 1048: jump when already opened, else show what was found)
		Script c = new Script();
		int opened = c.label();
		// opened is marked after the first finish, so the jump skips op 1050 and lands on a second
		// finish.
		c.op(1048).u8(opened).op(1050).finish().mark(opened).finish();
		f.put("TAKARA_BOX", c.entry());
		// the review prompt of the menu (GEvent 1059; either answer ends it, the menu saves first,
		// then MENU_REVIEW_NEXT opens the store page)
		Script r = new Script();
		int go = r.label();
		// go is marked right after the first finish, so both ways out of op 1059 end the script.
		r.op(1059).u8(go).finish().mark(go).finish();
		f.put("MENU_REVIEW", r.entry());
		f.put("MENU_REVIEW_NEXT", new Script().op(1061).finish().entry());
	}

	/** evt10_forest: the people of the first maps. */
	static void forestEvents() {
		// Table 19's npc rows name evt10_forest and these keys, and each talk's speaker equals the
		// npc id of its row: 1002 raven, 1011 villager, 1012 knight, 1013 cup host, 1014 hall
		// keeper.
		Map<String, byte[]> f = eventFile("evt10_forest");
		// Made first, so they take entries 000 and 001 of talk file 10.
		String raven = t(10, "Raven", "\u30ab\u30e9\u30b9");
		String voice = t(10, "Voice", "\u58f0");
		// start event of a new game: the first soul and fylgja join, then the map is entered again
		// (the screen is still black from loading and takes no touch: fade it in first)
		Script s = new Script();
		s.blackScreen(0, 0, 16).waitFrames(16);
		// Speaker -2 goes out as FF FE; no npc row has that id.
		s.talk(-2, voice, t(10, "Wake up, chosen one. Your fylgja waits for you.", "\u76ee\u899a\u3081\u306a\u3055\u3044\u3001\u9078\u3070\u308c\u3057\u8005\u3088\u3002"));
		// Adds soul 0 and a level-5 slime; the op 1014 after them takes no operands.
		s.addParty(SOUL_HERO).getFylgjur(FYL_SLIME, 5).op(1014);
		// flag 320: play has begun (GEvent unlocks the first achievement)
		s.flagOff(F_NEW).flagOn(F_ALWAYS).flagOn(320);
		s.changeArea(AREA_FOREST, 0, 0, 250, 450, 0).finish();
		f.put("FOREST_START", s.entry());
		// the raven talks, asks yes/no and gives an item
		Script r = new Script();
		// Both labels are reserved before any jump to them, and each is marked once below, as
		// entry() requires.
		int no = r.label(), end = r.label();
		r.talk(1002, raven, t(10, "Caw! The forest is full of fylgjur.", "\u30ab\u30fc\uff01\u68ee\u306b\u306f\u30d5\u30a3\u30eb\u30ae\u30e3\u304c\u305f\u304f\u3055\u3093\u3044\u308b\u305e\u3002"));
		// The value 1 branches to no, whose line is the refusal; any other value falls through to
		// the potion.
		r.yesNo(0, t(10, "Take a potion?", "\u50b7\u85ac\u3092\u3082\u3089\u3046\uff1f")).ifNumber(no, 1, 1);
		// ... and hands out quest 0 (flag 1550 + quest id marks it ordered, GQuest.isOrder)
		r.getItem(ITEM_POTION, 1).flagOn(1550).talk(1002, raven, t(10, "Here you are. Bring two to the monument.", "\u305d\u3089\u3002\u0032\u3064\u77f3\u7891\u3078\u5c4a\u3051\u3066\u304f\u308c\u3002")).jump(end);
		r.mark(no).talk(1002, raven, t(10, "Suit yourself.", "\u597d\u304d\u306b\u3057\u308d\u3002"));
		// after this first talk skills may be set (GMenu refuses while flag 320 is set)
		r.mark(end).op(1014).flagOff(320).finish();
		f.put("RAVEN_TALK", r.entry());
		// the monument (GEvent 1038: monument data 0 = trial 0, kind 0 = shop, warp, quest and trial)
		f.put("MONUMENT", new Script().op(1038).u8(0).u8(0).finish().entry());
		// an event battle that may be lost (GEvent 1044), then the battle as BATTLE_ENCOUNT runs it
		String knight = t(10, "Knight", "\u9a0e\u58eb");
		Script k = new Script();
		// kNo takes the refused fight, kLost the value 1 after the battle, and kEnd is shared by
		// all three paths.
		int kNo = k.label(), kLost = k.label(), kEnd = k.label();
		k.talk(1012, knight, t(10, "Care for a bout?", "\u624b\u5408\u308f\u305b\u3057\u306a\u3044\u304b\uff1f"));
		k.yesNo(0, t(10, "Fight the knight?", "\u9a0e\u58eb\u3068\u6226\u3046\uff1f")).ifNumber(kNo, 1, 1);
		// Operand bytes of op 1044, then three groups of u16 and three bytes, of which only the
		// first is filled (the wolf with 30, as in table 15's wolf group), then the bgm name.
		k.op(1044).u8(0).u8(1).u8(0).u8(0).u8(1);
		k.u16(FYL_WOLF).u8(30).u8(0).u8(0).u16(0).u8(0).u8(0).u8(0).u16(0).u8(0).u8(0).u8(0).str("bgm13");
		k.op(1058).waitFrames(30).gameProc(6).waitFrames(1).op(1045).ifNumber(kLost, 1, 1);
		k.talk(1012, knight, t(10, "Well fought!", "\u898b\u4e8b\u3060\uff01")).jump(kEnd);
		k.mark(kLost).talk(1012, knight, t(10, "Train and come back.", "\u9cf4\u3048\u3066\u51fa\u76f4\u305b\u3002")).jump(kEnd);
		k.mark(kNo).talk(1012, knight, t(10, "Another time, then.", "\u307e\u305f\u4eca\u5ea6\u3060\u3002"));
		k.mark(kEnd).finish();
		f.put("KNIGHT_BATTLE", k.entry());
		// the cup host (GEvent 1043: cup block 0, then the labels for won, lost, cancelled)
		String host = t(10, "Cup host", "\u5927\u4f1a\u4fc2");
		Script c = new Script();
		// Op 1043 takes the cup block and the label indices 0, 1 and 2 as single bytes.
		int cWon = c.label(), cLost = c.label(), cEnd = c.label();
		c.talk(1013, host, t(10, "Welcome to the cups!", "\u5927\u4f1a\u3078\u3088\u3046\u3053\u305d\uff01"));
		c.op(1043).u8(0).u8(cWon).u8(cLost).u8(cEnd);
		// Only the won path runs op 1060 before its line.
		c.mark(cWon).op(1060).talk(1013, host, t(10, "You are the champion!", "\u512a\u52dd\u304a\u3081\u3067\u3068\u3046\uff01")).jump(cEnd);
		c.mark(cLost).talk(1013, host, t(10, "Out in this round.", "\u6557\u9000\u3067\u3059\u3002"));
		c.mark(cEnd).finish();
		f.put("CUP", c.entry());
		// the hall of online battle (GEvent 1057 runs GDuel until it closes)
		Script d = new Script();
		d.talk(1014, t(10, "Hall keeper", "\u95d8\u6280\u5834\u306e\u756a\u4eba"), t(10, "The hall of battle is open.", "\u95d8\u6280\u5834\u3078\u3088\u3046\u3053\u305d\u3002"));
		d.op(1057).finish();
		f.put("DUEL_HALL", d.entry());
		Script v = new Script();
		v.talk(1011, t(10, "Villager", "\u6751\u4eba"), t(10, "Welcome to the old town.", "\u53e4\u3044\u753a\u3078\u3088\u3046\u3053\u305d\u3002")).op(1014).finish();
		f.put("TOWN_TALK", v.entry());
		// the save point: heals the team (GEvent 1051), then the save menu (1052: jump when saved;
		// it leaves the screen black), then the field fades in
		Script p = new Script();
		// saved is marked right after its own operand, so the jump and the fall-through both reach
		// the fade.
		int saved = p.label();
		p.op(1051).op(1052).u8(saved).mark(saved).blackScreen(0, 0, 16).finish();
		f.put("SAVE_POINT", p.entry());
	}

	/** ENTRY_00_INIT (GEvent table 0): exp table, status points, system animations, sounds, image sets, names, faces, error and achievement codes. */
	static void entry00Init() {
		Script s = table("ENTRY_00_INIT", 0);
		// 98 levels (1..98) of 8 values, lv * lv * (10 + 2j): level 2 column 0 is 40, level 98
		// column 7 is 98 * 98 * 24 = 230496.
		for (int lv = 1; lv < 99; lv++) for (int j = 0; j < 8; j++) s.s32(lv * lv * (10 + j * 2));
		for (int i = 0; i < 32; i++) s.u16(100).u16(60);
		// sysAnimeData: id -> {image of img_sys_anime, record of anm_sys_anime}
		int[][] sysAnime = {{0, 0, 0}, {1, 1, 1}, {2, 2, 2}, {3, 3, 3}, {4, 3, 4}, {5, 4, 5}, {6, 5, 6}, {7, 5, 7},
				{8, 6, 8}, {9, 7, 9}, {10, 8, 10}, {11, 9, 11}, {12, 12, 15}, {13, 11, 13}, {14, 11, 14}, {15, 13, 16},
				{16, 14, 16}, {17, 15, 17}, {18, 10, 12}, {19, 0, 0}, {20, 13, 16}, {21, 14, 16}, {22, 15, 17}};
		for (int[] a : sysAnime) s.u8(a[0]).u16(a[1]).u16(a[2]);
		s.u8(0xFF);
		// Lists each SE_IDS id with the se_NN name that sounds() writes, so both loops must keep
		// using the same array.
		for (int id : SE_IDS) s.u8(id).str(String.format("se_%02d", id)).u8(1);
		s.u8(0xFF);
		// system image sets: set 0 (loaded first and never freed) holds every image; the others are empty
		s.u16(0).u16(SYSIMG.length);
		// Image index i is SYSIMG's position i, the same list sysImage writes sysimg_ files for.
		for (int i = 0; i < SYSIMG.length; i++) s.u16(i).str(SYSIMG[i]);
		s.u16(0xFFFF);
		// Sets 1..12 each hold their id, a zero count and 0xFFFF; the 0xFFFF after the loop closes
		// the list of sets.
		for (int set = 1; set < 13; set++) s.u16(set).u16(0).u16(0xFFFF);
		s.u16(0xFFFF);
		for (String n : new String[] {"Alvis", "Brynja", "Eir", "Gunnar", "Hild", "Sigrun"}) s.str(n);
		s.str("");
		// faces: id, image name, npc ids that show it
		s.u8(0).str("face_reginn").u8(1).u16(1000);
		// Npc 1002 is the raven of RAVEN_TALK, so its lines show face_huginn, whose layers 0 and 1
		// images() writes.
		s.u8(1).str("face_huginn").u8(2).u16(1001).u16(1002);
		s.u8(0xFF);
		// error codes the point shop looks up: OOO an empty answer, XXX any other code (shown in place of <errorCode>)
		s.str("OOO").str(t(0, "Could not connect.", "\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"));
		// These are the first t(0, ...) calls of the run, so OOO's text is T_ID00_000 and XXX's
		// T_ID00_001; each row is {code, text reference}.
		s.str("XXX").str(t(0, "The purchase failed.%r(<errorCode>)", "\u8cfc\u5165\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002%r(<errorCode>)"));
		s.str("");
		// Fifteen rows, ids 0..14, named achievement_00 .. achievement_14.
		for (int i = 0; i < 15; i++) s.u8(i).str(String.format("achievement_%02d", i));
		s.u8(0xFF);
	}

	// ids used across the tables
	static final int SOUL_HERO = 0, SOUL_MAGE = 1;
	static final int FYL_SLIME = 0, FYL_WOLF = 1, FYL_GOBLIN = 2, FYL_SEED = 3;
	/**
	 * Item ids need not be contiguous; ENTRY_05_SKILL has rows 250 and 254 for the battle use of
	 * items 0 and 4.
	 */
	static final int ITEM_POTION = 0, ITEM_SCENT = 1, ITEM_DEW = 4, ITEM_LIFESTONE = 9, ITEM_BAND = 100, ITEM_SEED = 200;
	/**
	 * Skill ids double as effect numbers through id % 256 in skill().
	 */
	static final int SK_ATTACK = 0, SK_FIRE = 1, SK_HEAL = 2, SK_REST = 3, SK_CLAW = 4, SK_HEALALL = 5;
	/** The skill of an item that heals the whole team (GMenu: an effect-1 item of this power heals all; GBattle: the whole party). */
	static final int SK_DEW = 259;
	/** Flag 1 is set by a new game (GMain.initPlayerStartData); the first map's start event clears it and sets flag 2. */
	static final int F_NEW = 1;
	/** Flag 2 stays set once the game has begun: the "always" flag of the map rows. */
	static final int F_ALWAYS = 2;

	/** ENTRY_01_SOUL_STATUS (table 1): souls, then the battle think types. */
	static void souls() {
		// Each soul row: u8 id, name, six u16 stats, three u16 skills, a second string and six u8
		// values; 0xFF ends the souls.
		Script s = table("ENTRY_01_SOUL_STATUS", 1);
		s.u8(SOUL_HERO).str(t(1, "Brynhild", "\u30d6\u30ea\u30e5\u30f3\u30d2\u30eb\u30c9"));
		for (int v : new int[] {110, 100, 110, 100, 90, 100}) s.u16(v);
		s.u16(SK_ATTACK).u16(SK_FIRE).u16(SK_HEAL);
		s.str(t(1, "Brave", "\u52c7\u6562"));
		for (int v : new int[] {3, 2, 3, 2, 2, 3}) s.u8(v);
		s.u8(SOUL_MAGE).str(t(1, "Eir", "\u30a8\u30a4\u30eb"));
		for (int v : new int[] {90, 120, 80, 90, 130, 100}) s.u16(v);
		s.u16(SK_ATTACK).u16(SK_HEAL).u16(SK_HEALALL);
		s.str(t(1, "Careful", "\u6148\u611b"));
		for (int v : new int[] {2, 3, 1, 2, 3, 2}) s.u8(v);
		s.u8(0xFF);
		// think types: eight weights stored +100 (100 = neutral)
		for (int i = 0; i < 12; i++) {
			s.u8(i);
			// Weight 7 is stored as 110 (+10), the others as 100, so every think type leans
			// slightly on the eighth weight.
			for (int j = 0; j < 8; j++) s.u16(j == 7 ? 110 : 100);
		}
		s.u8(0xFF);
	}

	/** One fylgja row of table 2: base stats are per mille of the level curve (minBase 20 .. maxBase 500). */
	static void fylgja(Script s, int id, String name, int hp, int atk, int cost, int[] skills, int learn, String anim) {
		// The two bytes 1 and 99 come before minBase 20 and maxBase 500.
		s.u16(id).str(name).u8(1).u8(99).u16(20).u16(500);
		// the seedling is slow (agility 200 per mille)
		s.u16(hp).u16(1000).u16(atk).u16(900).u16(900).u16(id == FYL_SEED ? 200 : 900 + id * 50).u8(5).u8(10);
		// exp (a level-1 slime, an eighth of it, lifts a level-5 fylgja to level 6), gold, exp table
		s.u16(cost).s32(800 + id * 100).s32(20 + id * 10).u8(id % 8);
		for (int i = 0; i < 7; i++) s.u8(0);
		// main element 1..6 (GMenu draws its icon from it), no second element
		s.u8(id % 5 + 1).u8(0);
		s.u16(0).u16(0).u8(id % 4).u8(id % 5);
		// Two {item, u8} rows, the potion with 100 and the skill seed with 10, closed by 0xFFFF
		// and a zero byte.
		s.u16(ITEM_POTION).u8(100).u16(ITEM_SEED).u8(10).u16(0xFFFF).u8(0);
		s.u8(1);
		// Writes as many skills as the array holds; every caller passes three.
		for (int sk : skills) s.u16(sk);
		s.u8(0xFF).u8(0xFF);
		s.u16(learn);
		// The first string is empty; the animation name goes in twice and must be one swfCharacter
		// wrote (san_slime, san_wolf, san_goblin).
		s.str("").str(anim).str(anim);
		s.u8(5).u8(5).u8(5).u16(100).u16(100);
	}

	/** ENTRY_02_FYLGJUR_STATUS (table 2): the fylgjur (monsters). */
	static void fylgjur() {
		Script s = table("ENTRY_02_FYLGJUR_STATUS", 2);
		// Worked rows: slime has agility 900, exp 800, gold 20, exp table 0 and element 1; wolf
		// 950, 900, 30, 1 and 2; goblin 1000, 1000, 40, 2 and 3.
		fylgja(s, FYL_SLIME, t(1, "Slime", "\u30b9\u30e9\u30a4\u30e0"), 900, 800, 1, new int[] {SK_ATTACK, SK_CLAW, SK_REST}, SK_REST, "slime");
		fylgja(s, FYL_WOLF, t(1, "Wolf", "\u30a6\u30eb\u30d5"), 1200, 1200, 2, new int[] {SK_ATTACK, SK_CLAW, SK_FIRE}, SK_CLAW, "wolf");
		fylgja(s, FYL_GOBLIN, t(1, "Goblin", "\u30b4\u30d6\u30ea\u30f3"), 1000, 900, 1, new int[] {SK_ATTACK, SK_CLAW, SK_REST}, SK_ATTACK, "goblin");
		// The seedling reuses the slime animation and gets agility 200 through fylgja()'s FYL_SEED
		// check.
		fylgja(s, FYL_SEED, t(1, "Seedling", "\u82bd"), 3000, 500, 1, new int[] {SK_ATTACK, SK_REST, SK_ATTACK}, SK_REST, "slime");
		s.u16(0xFFFF);
	}

	/** ENTRY_03_ITEM (table 3). */
	static void items() {
		Script s = table("ENTRY_03_ITEM", 3);
		// Each row: id, name, kind, effect, power, the info text twice, price; rows go out in call
		// order, not id order (0, 1, 200, 100, 4, 9).
		item(s, ITEM_POTION, t(1, "Potion", "\u50b7\u85ac"), 1, 1, SK_HEAL, t(1, "Restores HP of one fylgja.", "\u30d5\u30a3\u30eb\u30ae\u30e3\u0031\u4f53\u306eHP\u3092\u56de\u5fa9\u3059\u308b\u3002"), 20);
		item(s, ITEM_SCENT, t(1, "Sweet Scent", "\u7518\u3044\u9999\u6c34"), 2, 4, 600, t(1, "Keeps enemies away for a while.", "\u3057\u3070\u3089\u304f\u6575\u304c\u51fa\u306a\u3044\u3002"), 50);
		item(s, ITEM_SEED, t(1, "Skill Seed", "\u6280\u306e\u7a2e"), 2, 24, SK_HEALALL, t(1, "A soul learns Heal All.", "\u30bd\u30a6\u30eb\u304c\u30d2\u30fc\u30eb\u30aa\u30fc\u30eb\u3092\u899a\u3048\u308b\u3002"), 100);
		item(s, ITEM_BAND, t(1, "Fire Band", "\u708e\u306e\u8155\u8f2a"), 4, 13, 20, t(1, "Resists fire.", "\u708e\u306b\u5f37\u304f\u306a\u308b\u3002"), 80);
		// The power is SK_DEW (259), the id of the skill row that heals every ally.
		item(s, ITEM_DEW, t(1, "Healing Dew", "\u7652\u3057\u306e\u9732"), 1, 1, SK_DEW, t(1, "Restores HP of every fylgja.", "\u5168\u30d5\u30a3\u30eb\u30ae\u30e3\u306eHP\u3092\u56de\u5fa9\u3059\u308b\u3002"), 150);
		item(s, ITEM_LIFESTONE, t(1, "Lifestone", "\u751f\u547d\u77f3"), 0, 0, 0, t(1, "Revives the team after a defeat.", "\u5168\u6ec5\u6642\u306b\u30c1\u30fc\u30e0\u3092\u56de\u5fa9\u3059\u308b\u3002"), 300);
		s.u16(0xFFFF);
	}

	static void item(Script s, int id, String name, int kind, int effect, int power, String info, int price) {
		s.u16(id).str(name).u8(kind).u8(effect).u16(power).str(info).str(info).u16(price);
	}

	/** ENTRY_05_SKILL (table 5); each skill shows the effect script of its own number (ENTRY_13). */
	static void skills() {
		Script s = table("ENTRY_05_SKILL", 5);
		// sp: cost (never 0: GBattle divides by it); target 0 enemy, 1 ally, 2 self; range 0 one, 1 all;
		// action 0 damage, 4 heals power % of max HP
		skill(s, SK_ATTACK, t(1, "Attack", "\u653b\u6483"), 10, 0, 0, 0, false, 100, t(1, "A plain hit on one enemy.", "\u6575\u0031\u4f53\u3092\u653b\u6483\u3059\u308b\u3002"));
		// Rows are written for skills 0..5, 259 and the item skills 250 and 254; id % 256 gives
		// each an effect number within ENTRY_13's 0..255.
		skill(s, SK_FIRE, t(1, "Fire", "\u30d5\u30a1\u30a4\u30a2"), 20, 0, 0, 0, true, 150, t(1, "Burns one enemy.", "\u6575\u0031\u4f53\u3092\u71c3\u3084\u3059\u3002"));
		skill(s, SK_HEAL, t(1, "Heal", "\u30d2\u30fc\u30eb"), 20, 1, 0, 4, true, 40, t(1, "Restores HP of one ally.", "\u5473\u65b9\u0031\u4f53\u306eHP\u3092\u56de\u5fa9\u3002"));
		skill(s, SK_REST, t(1, "Rest", "\u4f11\u606f"), 5, 2, 0, 4, false, 15, t(1, "Restores a little of own HP.", "\u81ea\u5206\u306eHP\u3092\u5c11\u3057\u56de\u5fa9\u3002"));
		skill(s, SK_CLAW, t(1, "Claw", "\u3072\u3063\u304b\u304d"), 15, 0, 0, 0, false, 130, t(1, "A sharp hit on one enemy.", "\u6575\u0031\u4f53\u3092\u5f15\u3063\u63bb\u304f\u3002"));
		skill(s, SK_DEW, t(1, "Healing Dew", "\u7652\u3057\u306e\u9732"), 0, 1, 1, 4, false, 100, t(1, "Restores HP of all allies.", "\u5473\u65b9\u5168\u4f53\u306eHP\u3092\u56de\u5fa9\u3002"));
		skill(s, SK_HEALALL, t(1, "Heal All", "\u30d2\u30fc\u30eb\u30aa\u30fc\u30eb"), 40, 1, 1, 4, true, 30, t(1, "Restores HP of all allies.", "\u5473\u65b9\u5168\u4f53\u306eHP\u3092\u56de\u5fa9\u3002"));
		// an item used in battle acts as skill 250 + its id (GBattle)
		skill(s, 250 + ITEM_POTION, t(1, "Potion", "\u50b7\u85ac"), 0, 1, 0, 4, false, 40, t(1, "Restores HP of one fylgja.", "\u30d5\u30a3\u30eb\u30ae\u30e3\u0031\u4f53\u306eHP\u3092\u56de\u5fa9\u3059\u308b\u3002"));
		skill(s, 250 + ITEM_DEW, t(1, "Healing Dew", "\u7652\u3057\u306e\u9732"), 0, 1, 1, 4, false, 100, t(1, "Restores HP of every fylgja.", "\u5168\u30d5\u30a3\u30eb\u30ae\u30e3\u306eHP\u3092\u56de\u5fa9\u3059\u308b\u3002"));
		s.u16(0xFFFF);
	}

	static void skill(Script s, int id, String name, int sp, int target, int range, int action, boolean magic, int power, String info) {
		// sp goes in as u16; target, range, action and the magic flag as single bytes. id % 256 is
		// the effect number, so skill 259 plays effect 3, which ENTRY_13 gives the ef_hit
		// animation.
		s.u16(id).str(name).u8(0).u16(sp).u8(0).u16(id % 256).u8(0).u8(target).u8(range).u8(action).u8(magic ? 1 : 0).u8(95);
		// power, random extra, element, status (bit 0: none, added with chance acc_status 0), ...
		s.u16(power).u16(0).u8(0).s32(0).u8(0).u16(0).u16(0).u16(0xFFFF).u16(0).u8(0).u8(0).u8(10);
		s.str(info);
	}

	/** ENTRY_06_TREASURE (table 6): one chest on the first map. */
	static void treasure() {
		Script s = table("ENTRY_06_TREASURE", 6);
		s.u16(0).u8(0).u16(ITEM_POTION).u8(22).u8(0).u8(0).u16(700).u16(370).u8(0).u8(0);
		s.u16(1).u8(1).u16(100).u8(22).u8(1).u8(0).u16(400).u16(450).u8(0).u8(1);
		s.u16(0xFFFF);
	}

	/** ENTRY_07_SHOP (table 7): krona shop rows {item, flag that shows it}, then the point-shop rows. */
	static void shop() {
		Script s = table("ENTRY_07_SHOP", 7);
		// Each row is {item, flag}; F_ALWAYS shows all four from the moment FOREST_START sets flag
		// 2.
		for (int it : new int[] {ITEM_POTION, ITEM_SCENT, ITEM_BAND, ITEM_SEED}) s.u16(it).u16(F_ALWAYS);
		s.u16(0xFFFF);
		// Point-shop row: id, name, a u16, description, then {item, count} pairs ended by 0xFFFF;
		// pack 0 holds five potions, pack 1 one lifestone, and the last 0xFFFF ends the point
		// shop.
		s.u16(0).str(t(1, "Potion Pack", "\u50b7\u85ac\u30bb\u30c3\u30c8")).u16(100).str(t(1, "Five potions.", "\u50b7\u85ac\u0035\u500b\u3002"));
		s.u16(ITEM_POTION).u16(5).u16(0xFFFF);
		s.u16(1).str(t(1, "Lifestone", "\u751f\u547d\u77f3")).u16(300).str(t(1, "One lifestone.", "\u751f\u547d\u77f3\u0031\u500b\u3002"));
		s.u16(ITEM_LIFESTONE).u16(1).u16(0xFFFF);
		s.u16(0xFFFF);
	}

	/** ENTRY_09_MISSION (table 9): story summaries. */
	static void story() {
		Script s = table("ENTRY_09_MISSION", 9);
		// chapters count from 1 (GMenu's story page skips entry 0)
		s.u8(1).u16(F_ALWAYS).str(t(1, "Awakening", "\u76ee\u899a\u3081"));
		// Three summary lines follow the title; 0xFF ends the chapters.
		s.str(t(1, "You wake in a quiet forest.", "\u9759\u304b\u306a\u68ee\u3067\u76ee\u899a\u3081\u305f\u3002"));
		s.str(t(1, "A raven waits nearby.", "\u8fd1\u304f\u3067\u30ab\u30e9\u30b9\u304c\u5f85\u3063\u3066\u3044\u308b\u3002"));
		s.str(t(1, "Find the way out.", "\u51fa\u53e3\u3092\u63a2\u305d\u3046\u3002"));
		s.u8(0xFF);
	}

	/** ENTRY_10_QUEST (table 10): one item quest. */
	static void quests() {
		Script s = table("ENTRY_10_QUEST", 10);
		// Quest 0 is the one that flag 1550 orders in RAVEN_TALK; the pair u16(ITEM_POTION).u16(2)
		// matches the two potions its text and the raven ask for.
		s.u16(0).str(t(1, "Potions for the Raven", "\u30ab\u30e9\u30b9\u3078\u306e\u50b7\u85ac")).u16(1).u16(ITEM_POTION).u16(2);
		s.str(t(1, "Bring two potions to the monument.", "\u50b7\u85ac\u3092\u0032\u3064\u77f3\u7891\u3078\u5c4a\u3051\u308b\u3002")).u16(ITEM_SCENT);
		s.str(t(1, "Forest", "\u68ee"));
		s.u16(0xFFFF);
	}

	/**
	 * Area ids are written as u8 and fall in world 1's 20..29; they also key tables 12, 18, 19 and
	 * 22, and table 15 as area * 100 + map.
	 */
	static final int AREA_FOREST = 22, AREA_TOWN = 23;

	/** ENTRY_11_AREA_INFO (table 11): area names, world-map points, the dungeon maps. */
	static void areas() {
		Script s = table("ENTRY_11_AREA_INFO", 11);
		s.u8(AREA_FOREST).str(t(1, "Quiet Forest", "\u9759\u5bc2\u306e\u68ee"));
		s.u8(AREA_TOWN).str(t(1, "Old Town", "\u53e4\u3044\u753a"));
		s.u8(0xFF);
		// world 0 and 2 are empty; world 1 (areas 20..29) has the forest and the town
		s.u16(0xFFFF);
		// World point: index, name, map position (300, 300), a u16, the flag that shows it and the
		// evt01_system script to start; the next line gives the arrival area, map, page and
		// position (150, 450).
		s.u16(0).str(t(1, "Quiet Forest", "\u9759\u5bc2\u306e\u68ee")).u16(300).u16(300).u16(1).u16(F_ALWAYS).str("WORLD_ENTER");
		s.u8(AREA_FOREST).u16(0).u16(0).u16(150).u16(450);
		s.u16(1).str(t(1, "Old Town", "\u53e4\u3044\u753a")).u16(600).u16(250).u16(0).u16(F_ALWAYS).str("WORLD_ENTER");
		s.u8(AREA_TOWN).u16(0).u16(0).u16(150).u16(450);
		// Closes world 1; the 0xFFFF after it is world 2, empty.
		s.u16(0xFFFF);
		s.u16(0xFFFF);
		// dungeon maps: area, map, far image, image file, data file, layer 0 and 1 anime, parallax,
		// battle background, walk effect, bgm, escape, overlay colour
		dungeon(s, AREA_FOREST, 0, 0, "bgm02");
		dungeon(s, AREA_FOREST, 1, 1, "bgm02");
		dungeon(s, AREA_TOWN, 0, 2, "bgm03");
		s.u16(0xFFFF);
	}

	/**
	 * anime is the record number within anm_map, the archive named here; layer 1 gets 0xFFFF, the
	 * far-image name is empty and the parallax is 100.
	 */
	static void dungeon(Script s, int area, int map, int anime, String bgm) {
		s.u16(area).u16(map).str("").str("img_map").str("anm_map");
		s.u16(anime).u16(0xFFFF).u16(100).u8(0).u8(0).str(bgm).u8(0).u8(0).u8(0).u8(0).u8(0);
	}

	/**
	 * ENTRY_12_AREA_ROUTE (table 12): the way between the forest's two maps, the first map's left
	 * edge (away from its enemy symbol) to the second map's right edge.
	 */
	static void routes() {
		Script s = table("ENTRY_12_AREA_ROUTE", 12);
		s.u16(AREA_FOREST).u16(2);
		// Each route: index, flag, a byte, the pairs (x, 450) and (30, 120), the target area, map
		// and page, the arrival point, a byte and 0xFFFF. Each arrival x lies 90 px inward from
		// the other map's route x (680 against 770, 120 against 30).
		s.u16(0).u16(F_ALWAYS).u8(0).u16(30).u16(450).u16(30).u16(120).u8(AREA_FOREST).u8(1).u8(0).u16(680).u16(450).u8(1).u16(0xFFFF);
		s.u16(1).u16(F_ALWAYS).u8(0).u16(770).u16(450).u16(30).u16(120).u8(AREA_FOREST).u8(0).u8(0).u16(120).u16(450).u8(0).u16(0xFFFF);
		s.u16(0xFFFF);
		// The first 0xFFFF closes the forest's routes, this one the route list.
		s.u16(0xFFFF);
	}

	/** ENTRY_13_EFFECT (table 13): effect animations, then one short script for every effect number. */
	static void effects() {
		Script s = table("ENTRY_13_EFFECT", 13);
		// Animation rows {id, image name, anm_effect record}: 0 ef_hit, 1 ef_heal; the scripts
		// below pick by that id.
		s.u16(0).str("ef_hit").u16(0);
		s.u16(1).str("ef_heal").u16(1);
		s.u16(0xFFFF);
		// One script per effect number 0..255, so every skill's id % 256 finds one; only effects 2
		// and 5 (Heal, Heal All) use animation 1, all others 0.
		for (int ef = 0; ef < 256; ef++) {
			s.u16(ef).u16(4).u16(0).u16(ef == SK_HEAL || ef == SK_HEALALL ? 1 : 0).u16(2).u16(1001).u16(0xFFFF);
		}
		s.u16(0xFFFF);
	}

	/** ENTRY_15_ENCOUNT (table 15): battle backgrounds, then the random encounters of each map. */
	static void encounters() {
		Script s = table("ENTRY_15_ENCOUNT", 15);
		// Background rows {u8 id, u16, image name}: 0 forest, 1 town; 0xFF ends them.
		s.u8(0).u16(0).str("battle_bg_forest");
		s.u8(1).u16(0).str("battle_bg_town");
		s.u8(0xFF);
		// Map keys are area * 100 + map, so forest maps 0 and 1 are 2200 and 2201, and both get
		// the same groups.
		for (int key : new int[] {AREA_FOREST * 100, AREA_FOREST * 100 + 1}) {
			s.u16(key).u8(5).u16(F_ALWAYS);
			// weight, flag, background, then three {fylgja, level, capture chance %}
			s.u16(10).u16(F_ALWAYS).u16(0).u16(FYL_SLIME).u8(1).u8(100).u16(0xFFFF).u8(0).u8(0).u16(0xFFFF).u8(0).u8(0);
			// Groups are numbered by position: 0 slime, 1 goblin with slime, 2 seedling, 3 wolf;
			// table 22's symbols name 0, 2 and 3.
			s.u16(5).u16(F_ALWAYS).u16(0).u16(FYL_GOBLIN).u8(1).u8(40).u16(FYL_SLIME).u8(1).u8(50).u16(0xFFFF).u8(0).u8(0);
			// weight 0: met only at enemy symbols (table 22): a slow seedling, a strong wolf
			s.u16(0).u16(F_ALWAYS).u16(0).u16(FYL_SEED).u8(1).u8(0).u16(0xFFFF).u8(0).u8(0).u16(0xFFFF).u8(0).u8(0);
			s.u16(0).u16(F_ALWAYS).u16(0).u16(FYL_WOLF).u8(30).u8(0).u16(0xFFFF).u8(0).u8(0).u16(0xFFFF).u8(0).u8(0);
		}
		s.u16(0xFFFF);
	}

	/** ENTRY_16_TACTICS (table 16): tactics, then graces. */
	static void tactics() {
		Script s = table("ENTRY_16_TACTICS", 16);
		String[][] tac = {{"Balanced", "\u30d0\u30e9\u30f3\u30b9"}, {"All-out", "\u5168\u529b"}, {"Careful", "\u6148\u91cd"},
				{"Heal first", "\u56de\u5fa9\u512a\u5148"}, {"Magic", "\u9b54\u6cd5"}, {"Guard", "\u9632\u5fa1"}, {"Online", "\u5bfe\u6226"}};
		for (int i = 0; i < tac.length; i++) {
			s.u8(i).str(t(1, tac[i][0], tac[i][1])).str(t(1, "The team fights: " + tac[i][0] + ".", "\u4f5c\u6226\uff1a" + tac[i][1]));
			// percents: finish-off, damage, rush, cure, low-HP line, buff, debuff, random
			int[] p = {100, 100, 20, 100, 50, 100, 100, 10};
			// The index map {0, 1, 2, 3, 5, 6} skips the low-HP line: All-out (i 1) raises damage
			// to 150, Heal first (i 3) cure to 150 and Guard (i 5) debuff to 150, while Online (i
			// 6) keeps the base row.
			if (i < 6) p[new int[] {0, 1, 2, 3, 5, 6}[i]] += 50;
			for (int v : p) s.u16(v);
		}
		s.u8(0xFF);
		// graces: power per level in percent (attack graces raise, guard graces lower the damage), icon (a system image)
		for (int i = 0; i < 15; i++) {
			// Graces 0..4 rise from 120 by 10 (120, 130, 140), 5..9 fall from 80 by 10 (80, 70,
			// 60), 10..14 rise from 110 (110, 120, 130); the icon is system image 104 + i % 12, so
			// graces 12..14 reuse 104..106.
			int base = i < 5 ? 120 : i < 10 ? 80 : 110, step = i >= 5 && i < 10 ? -10 : 10;
			s.u8(i).str(t(1, "Grace " + (i + 1), "\u52a0\u8b77" + (i + 1))).u16(base).u16(base + step).u16(base + 2 * step);
			s.str(t(1, "A blessing of the gods.", "\u795e\u3005\u306e\u52a0\u8b77\u3002")).u16(104 + i % 12).u16(0xFFFF);
		}
		s.u8(0xFF);
	}

	/** ENTRY_17_CLASSUP (table 17): the slime becomes a wolf, with a goblin (a fylgja kind) as material. */
	static void classUp() {
		Script s = table("ENTRY_17_CLASSUP", 17);
		s.u16(FYL_SLIME).u16(FYL_WOLF).u16(FYL_GOBLIN).u16(0xFFFF).u16(0xFFFF);
		s.u16(0xFFFF);
	}

	/** ENTRY_18_MAPOBJECT (table 18): object images, then a rock on the first map. */
	static void mapObjects() {
		Script s = table("ENTRY_18_MAPOBJECT", 18);
		s.u8(0).str("obj_rock").u16(0).u8(0).u8(0);
		s.u8(0xFF);
		// the forest's map count (2) sizes its rows: the game looks up each map it loads
		s.u16(AREA_FOREST).u16(2).u16(0).u16(0).u8(0).u16(650).u16(620).u16(F_ALWAYS).u16(0xFFFF);
		s.u16(0xFFFF);
		s.u16(0xFFFF);
	}

	/** ENTRY_19_NPCDATA (table 19): character looks (swf, then png ones), then the people of each map. */
	static void npcs() {
		Script s = table("ENTRY_19_NPCDATA", 19);
		// aid < 100: swf animations san_<name>/apng_<name>
		String[] swf = {"hero", "raven", "villager"};
		// aid is the position in swf: 0 hero, 1 raven, 2 villager, read as san_NAME and apng_NAME.
		for (int i = 0; i < swf.length; i++) s.u16(i).str(swf[i]).u8(0).u16(30).u16(6).u16(120).u8(0);
		s.u16(0xFFFF);
		// aid >= 100: an entry of anm_a_object and its image
		s.u16(108).u8(0).str("obj_chest").u8(0).u16(30).u16(0).u16(60).u8(0);
		// The byte after aid is the anm_a_object record: 0 for the 60 x 50 chest, monument and
		// save, 1 for the 70 x 70 enemy looks 121..126.
		s.u16(110).u8(0).str("obj_monument").u8(0).u16(40).u16(0).u16(100).u8(0);
		s.u16(111).u8(0).str("obj_save").u8(0).u16(40).u16(0).u16(100).u8(0);
		for (int aid = 121; aid <= 126; aid++) s.u16(aid).u8(1).str("obj_enemy").u8(0).u16(30).u16(4).u16(80).u8(0);
		s.u16(0xFFFF);
		// People per map: area, map count, then for each map its index, its npc rows and 0xFFFF,
		// and one more 0xFFFF after the area; the forest lists maps 0 and 1, the town only map 0.
		s.u16(AREA_FOREST).u16(2);
		s.u16(0);
		// the start event: npc id >= 1100 runs once its flag is set (GMain.checkStartupEvent)
		npc(s, 1100, -1, 0, 0, 0, 0, F_NEW, 0, "evt10_forest", "FOREST_START");
		npc(s, 1002, 1, 0, 480, 420, 1, F_ALWAYS, 1, "evt10_forest", "RAVEN_TALK");
		npc(s, 1003, 111, 0, 150, 560, 0, F_ALWAYS, 1, "evt10_forest", "SAVE_POINT");
		s.u16(0xFFFF);
		s.u16(1);
		npc(s, 1010, 110, 0, 500, 420, 0, F_ALWAYS, 1, "evt10_forest", "MONUMENT");
		s.u16(0xFFFF);
		s.u16(0xFFFF);
		s.u16(AREA_TOWN).u16(1);
		s.u16(0);
		// All four town people use look 2, the villager animation; only their ids, places and
		// event keys differ.
		npc(s, 1011, 2, 0, 250, 420, 1, F_ALWAYS, 1, "evt10_forest", "TOWN_TALK");
		npc(s, 1012, 2, 0, 450, 420, 1, F_ALWAYS, 1, "evt10_forest", "KNIGHT_BATTLE");
		npc(s, 1013, 2, 0, 650, 420, 1, F_ALWAYS, 1, "evt10_forest", "CUP");
		npc(s, 1014, 2, 0, 100, 500, 0, F_ALWAYS, 1, "evt10_forest", "DUEL_HALL");
		s.u16(0xFFFF);
		s.u16(0xFFFF);
		s.u16(0xFFFF);
	}

	/**
	 * aid is written as u16, so the start event's -1 goes out as FF FF; file and event name a
	 * script in eventFiles.
	 */
	static void npc(Script s, int npcId, int aid, int page, int x, int y, int angle, int flag, int activeType, String file, String event) {
		s.u16(npcId).u16(aid).u8(page).u16(x).u16(y).u16(angle).u16(flag).u16(activeType).str(file).str(event);
	}

	/** ENTRY_20_TOURNAMENT (table 20): eight cups (fee, prize; fee and prize once won; three rounds of three {level, fylgja, think}), then the trials. */
	static void tournaments() {
		Script s = table("ENTRY_20_TOURNAMENT", 20);
		for (int i = 0; i < 8; i++) {
			// Cup i costs 100 * (i + 1) with a lifestone as prize, and once won 50 * (i + 1) with
			// a potion: the eighth cup costs 800, then 400.
			s.str(t(1, "Cup " + (i + 1), "\u676f" + (i + 1))).u16(100 * (i + 1)).u16(ITEM_LIFESTONE).u16(50 * (i + 1)).u16(ITEM_POTION);
			for (int round = 0; round < 3; round++) {
				// the first cup is for beginners: one level-1 slime a round
				s.u8(i == 0 ? 1 : 2 + i + round).u16(round == 2 && i > 0 ? FYL_WOLF : FYL_SLIME).u8(0);
				s.u8(round > 0 && i > 0 ? 2 + i : 0).u16(FYL_GOBLIN).u8(0);
				s.u8(0).u16(0).u8(0);
			}
		}
		// trial 0 (monument 0): reward +1 cost and grace 1; one goblin of level 1 (the first map's team wins it)
		s.u8(0).u8(1).u8(1);
		s.u8(1).u16(FYL_GOBLIN).u8(0);
		s.u8(0).u16(0).u8(0);
		s.u8(0).u16(0).u8(0);
		// 0xFF ends the trials after trial 0, the one that MONUMENT's op 1038 operand 0 names.
		s.u8(0xFF);
	}

	/** ENTRY_21_HELP (table 21): help pages, then the system info texts. */
	static void help() {
		Script s = table("ENTRY_21_HELP", 21);
		// Pages 0 and 1 each end with 0xFFFF and another 0xFFFF closes the pages; page 0's two
		// entries have a u16 10 between them.
		s.u16(0).str(t(1, "Moving", "\u79fb\u52d5"));
		s.u16(0).str(t(1, "Touch the ground to walk there.", "\u5730\u9762\u306b\u89e6\u308c\u308b\u3068\u305d\u3053\u3078\u6b69\u304f\u3002")).u16(60).u16(60);
		s.u16(10);
		s.u16(0).str(t(1, "Touch a person to talk.", "\u4eba\u306b\u89e6\u308c\u308b\u3068\u8a71\u3059\u3002")).u16(60).u16(60);
		s.u16(0xFFFF);
		s.u16(1).str(t(1, "Battle", "\u6226\u95d8"));
		s.u16(0).str(t(1, "Pick a skill and a target for each fylgja.", "\u5404\u30d5\u30a3\u30eb\u30ae\u30e3\u306e\u6280\u3068\u76ee\u6a19\u3092\u9078\u3076\u3002")).u16(60).u16(60);
		s.u16(0xFFFF);
		s.u16(0xFFFF);
		// Info texts for ids 0..255, plain English written directly rather than through t().
		for (int i = 0; i < 256; i++) s.u16(i).str("Info " + i + ".");
		s.u16(0xFFFF);
	}

	/** ENTRY_22_ENEMY_SYMBOL (table 22): an enemy symbol on the first map. */
	static void enemySymbols() {
		Script s = table("ENTRY_22_ENEMY_SYMBOL", 22);
		// Forest with map count 2; only map 0 lists symbols, then 0xFFFF closes that map, the area
		// and the list.
		s.u16(AREA_FOREST).u16(2);
		s.u16(0);
		// page, x, y, angle, look, encounter group
		s.u16(1).u16(300).u16(480).u8(1).u8(0).u8(0).u16(F_ALWAYS);
		// Groups 0, 2 and 3 are table 15's slime, seedling and wolf rows; page 1 is
		// map_forest_0_1, the second page of anm_map record 0.
		s.u16(1).u16(300).u16(580).u8(1).u8(0).u8(2).u16(F_ALWAYS);
		s.u16(1).u16(600).u16(580).u8(1).u8(0).u8(3).u16(F_ALWAYS);
		s.u16(0xFFFF);
		s.u16(0xFFFF);
		s.u16(0xFFFF);
	}
}
