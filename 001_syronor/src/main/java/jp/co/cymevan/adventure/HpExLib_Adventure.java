/*
 * Runs event scripts for an adventure game. setEventer loads an event archive and claims a free
 * slot, and each mainProc frame first moves the message window on, then runs every slot's commands
 * in slot order until one stops. Each slot has its own read position, call stack, wait timer and
 * wait flags. All operand reads go through readEvent, which uses the shared playingNumber, so the
 * ms_ handlers and gameOriEvent act only on the slot being run. Sub-events link a child slot to a
 * waiting parent through parentSlot and subRunning, and the screen-effect methods hold fade and
 * sepia state that the draw calls apply around the frame.
 */
package jp.co.cymevan.adventure;

import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_EventHeader;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Object;
import jp.co.cymevan.library.ytcustom.HpLib_SelectList;

/**
 * Event-script interpreter. An event file is a named archive (HpLib_GSystem.setResourceData2);
 * each entry is one event, named by its label. An entry is a label table (u16 count, u32 offset
 * of each label from the first command) and then the commands: a u16 opcode and its operands,
 * big-endian. Opcodes 0-27 are HpLib_EventHeader's and run here; 1000 and up go to
 * gameOriEvent. Up to slotMax events run side by side, one slot each. A handler returns false to
 * go on with the next command at once, true to stop the slot until the next frame; a command
 * that waits steps back over itself and returns true. The README gives each opcode's operands.
 */
public class HpExLib_Adventure implements HpLib_EventHeader {
	public HpLib_GSystem gSys;
	public HpLib_Audio gAp;
	public HpExLib_AdventureMessage gMes;
	public HpLib_SelectList[] sList;
	public HpExLib_Face[] exFace;

	protected int[] t;		// スクリプト変数
	protected int[] p;		// プレイヤー変数
	protected int[] ef;		// フラグ(ビット)

	/** Result register: choices, battle results; EV_CHECK_NUMBER branches on it. */
	public int jumpNumber;
	/** Characters a frame the message shows; 0 shows each page at once. */
	public int talkSpeed = 1;

	/**
	 * Set only by mainProc's loop; readEvent, ms_EV_JUMP and the other handlers find the current
	 * slot through it.
	 */
	protected int playingNumber;		// 実行中のスロット
	protected int[] readPosition;		// スロットごとの読み込み位置

	private int eventDevice;			// イベントファイルを読み込むリソース番号
	private String loadedFile;
	private byte[][] eventData;			// スロットごとのイベント(null = 空き)
	/**
	 * Offset of the first command, just past the label table; label offsets are counted from here.
	 */
	private int[] scriptStart;
	private String[] eventFile;
	/**
	 * Return positions saved by EV_CALL_BLOCK; callDepth is the number of entries in use.
	 */
	private int[][] callStack;
	private int[] callDepth;
	/**
	 * -1 when no EV_WAIT is counting, otherwise the frames left to wait.
	 */
	private int[] waitTimer;
	private boolean[] talking;			// メッセージの終了待ち
	private int[] parentSlot;			// サブイベントの呼び出し元
	private boolean[] subRunning;		// サブイベントの終了待ち

	/**
	 * Stays empty until setSystemColor fills it, so ms_EV_FAD needs that call first.
	 */
	private int[] systemColor = new int[0];
	private int dispMode;
	private float[] sepiaColor = { 1f, 1f, 1f };
	/**
	 * fadeTime counts down from fadeFrames, once per drawAfter call; their ratio is the cover's
	 * opacity.
	 */
	private int fadeTime;
	private int fadeFrames;
	private int fadeColor;

	/**
	 * @param devOffset the event file goes into resource slot gSys.RESDEV_HPLIB_EVENT + devOffset
	 * @param slotMax events run at once
	 * @param t script variables; p player variables (may be null when no script uses them)
	 * @param ef flags, 32 a word
	 */
	public HpExLib_Adventure(HpLib_GSystem gSys, int devOffset, HpExLib_AdventureMessage mes, int slotMax,
			int[] t, int[] p, int[] ef, HpLib_SelectList[] sList, HpLib_Object[] exObject, HpExLib_Face[] exFace) {
		this.gSys = gSys;
		eventDevice = gSys.RESDEV_HPLIB_EVENT + devOffset;
		gMes = mes;
		gAp = mes.gAp;
		this.t = t;
		this.p = p;
		this.ef = ef;
		this.sList = sList;
		this.exFace = exFace;
		// Every per-slot array is sized slotMax, and slot numbers throughout index into these
		// arrays.
		readPosition = new int[slotMax];
		eventData = new byte[slotMax][];
		scriptStart = new int[slotMax];
		eventFile = new String[slotMax];
		// Calls can nest at most 16 EV_CALL_BLOCKs deep in each slot.
		callStack = new int[slotMax][16];
		callDepth = new int[slotMax];
		waitTimer = new int[slotMax];
		talking = new boolean[slotMax];
		parentSlot = new int[slotMax];
		subRunning = new boolean[slotMax];
	}

//--------------------------------------------------------------------------------------
//	イベントの登録
//--------------------------------------------------------------------------------------
	/** Starts the event named label of the event file in a free slot; it runs from the next mainProc. */
	public void setEventer(String file, String label) {
		// Picks the lowest slot with no event; the loop stops at the first one it finds.
		int slot = -1;
		for (int i = 0; i < eventData.length && slot < 0; i++) {
			if (eventData[i] == null) slot = i;
		}
		// The file must be loaded before startSlot, which takes the entry's buffer from the event
		// device.
		loadFile(file);
		// The label is looked up as an entry name in the loaded archive to get its number.
		startSlot(slot, file, gSys.getResouceDataNumber(eventDevice, label));
		// -1 marks a top-level event, so finishing it releases no parent; startSlot leaves this
		// field alone, so it must be set here.
		parentSlot[slot] = -1;
	}

	private void loadFile(String file) {
		// The event device holds one file at a time, and loading is skipped while the same file is
		// still there.
		if (file.equals(loadedFile)) return;
		// Cleared first so that a failed load doesn't leave the old name behind, which would make
		// the next call skip loading.
		loadedFile = null;
		if (!gSys.loadResourceData2(eventDevice, file)) throw new IllegalStateException("event file " + file + " not found");
		loadedFile = file;
	}

	private void startSlot(int slot, String file, int num) {
		byte[] data = gSys.getResourceDataBuffer(eventDevice, num);
		eventData[slot] = data;
		eventFile[slot] = file;
		// The label table is a u16 count followed by 4 bytes per label, so with 3 labels the
		// commands begin at 2 + 12 = 14.
		scriptStart[slot] = 2 + 4 * HpLib_GSystem.ConnectRead(data, 0, 2);
		readPosition[slot] = scriptStart[slot];
		callDepth[slot] = 0;
		// No wait is counting; talking and subRunning are cleared as well, so the slot runs on its
		// first frame.
		waitTimer[slot] = -1;
		talking[slot] = false;
		subRunning[slot] = false;
	}

	/** Starts entry number num of the running event's file in a free slot; returns the slot. */
	private int startNumberEvent(int num) {
		// Reloads the running slot's file in case setEventer has since put a different one into
		// the device.
		loadFile(eventFile[playingNumber]);
		for (int i = 0; i < eventData.length; i++) {
			if (eventData[i] == null) {
				startSlot(i, eventFile[playingNumber], num);
				// The caller sets a parent afterwards when the event is a sub-event.
				parentSlot[i] = -1;
				return i;
			}
		}
		throw new IllegalStateException("no free slot for event " + num);
	}

	public int getPlayingCount() {
		int count = 0;
		for (int i = 0; i < eventData.length; i++) {
			if (eventData[i] != null) count++;
		}
		return count;
	}

	public void deleteAllEventer() {
		for (int i = 0; i < eventData.length; i++) {
			eventData[i] = null;
		}
	}

	public void setJumpNumber(int num) {
		jumpNumber = num;
	}

//--------------------------------------------------------------------------------------
//	実行
//--------------------------------------------------------------------------------------
	public void mainProc() {
		mainProc(false);
	}

	/** One frame: the message goes on (tapped = the player tapped), then every slot runs. */
	public void mainProc(boolean tapped) {
		// The message moves on before the slots run, so a slot waiting on talking sees the window
		// close in the same frame as the tap.
		gMes.procMessage(tapped, talkSpeed);
		// A slot started at a higher index during this loop runs in the same frame; one started at
		// a lower index first runs next frame.
		for (playingNumber = 0; playingNumber < eventData.length; playingNumber++) {
			int pn = playingNumber;
			// Commands run back to back until a handler returns true, a wait flag holds, or the
			// slot ends.
			while (eventData[pn] != null) {
				if (talking[pn]) {
					if (gMes.isDraw) break;
					talking[pn] = false;
				}
				// A parent stopped by EV_START_SUB_EVENT stays here until its child's ms_EV_FINISH
				// clears the flag.
				if (subRunning[pn]) break;
				// Running off the end of the data counts as EV_FINISH.
				if (readPosition[pn] >= eventData[pn].length) {
					ms_EV_FINISH();
					break;
				}
				int code = readEvent(2);
				boolean stop = (code >= 1000) ? gameOriEvent(code) : baseEvent(code);
				if (stop) break;
			}
		}
	}

	private boolean baseEvent(int code) {
		int num, index, value;
		switch (code) {
		case EV_NULL:
			return false;
		case EV_FINISH:
			return ms_EV_FINISH();
		case EV_JUMP:
			// EV_JUMP and EV_CALL_BLOCK take a label number, not a byte offset.
			return ms_EV_JUMP(readEvent(2), 0);
		case EV_CALL_BLOCK:
			return ms_EV_JUMP(readEvent(2), 1);
		case EV_BACK_BLOCK:
			// Pops the position EV_CALL_BLOCK saved, which lies just past the call's operand.
			readPosition[playingNumber] = callStack[playingNumber][--callDepth[playingNumber]];
			return false;
		case EV_CHECK_NUMBER:
			num = readEvent(2);
			index = readEvent(4);	// 下限
			value = readEvent(4);	// 上限
			// Both bounds are inclusive: with 1 and 3, a jumpNumber of 2 jumps and 4 falls
			// through.
			if (index <= jumpNumber && jumpNumber <= value) ms_EV_JUMP(num, 0);
			return false;
		case EV_START_EVENT:
			// The new slot runs on its own; this slot goes on without waiting for it.
			startNumberEvent(readEvent(2));
			return false;
		case EV_CHANGE_EVENT:
			num = readEvent(2);
			loadFile(eventFile[playingNumber]);
			// Replaces this slot's event in place; parentSlot is kept, so a sub-event that changes
			// its event still releases its parent when it finishes.
			startSlot(playingNumber, eventFile[playingNumber], num);
			return false;
		case EV_START_SUB_EVENT:
			num = startNumberEvent(readEvent(2));
			parentSlot[num] = playingNumber;
			// Returning true stops this slot at once; the child may still run later in this frame
			// if its slot is higher.
			subRunning[playingNumber] = true;
			return true;
		case EV_WAIT:
			num = readEvent(2);
			// The first pass loads the count; on later passes the operand is read again but
			// ignored.
			if (waitTimer[playingNumber] < 0) waitTimer[playingNumber] = num;
			if (waitTimer[playingNumber] > 0) {
				waitTimer[playingNumber]--;
				// Steps back over the opcode and operand (2 + 2 bytes) so the same EV_WAIT runs
				// again next frame; a wait of 3 holds three frames and goes on in the fourth.
				readPosition[playingNumber] -= 4;
				return true;
			}
			// Reset so that the next EV_WAIT loads its own count.
			waitTimer[playingNumber] = -1;
			return false;
		case EV_EF_ON:
			return ms_EV_EF_ON(readEvent(2));
		case EV_EF_OFF:
			return ms_EV_EF_OFF(readEvent(2));
		case EV_SET_INT:
			index = readEvent(2);
			t[index] = readEvent(4);
			return false;
		case EV_SET_PLAYER:
			return ms_EV_SET_PLAYER();
		case EV_CHECK_INT:
		case EV_CHECK_PLAYER:
			num = readEvent(2);
			index = readEvent(2);
			value = readEvent(4);
			// EV_CHECK_INT compares a script variable, EV_CHECK_PLAYER a player variable; on
			// equality it jumps to label num.
			if (((code == EV_CHECK_INT) ? t : p)[index] == value) ms_EV_JUMP(num, 0);
			return false;
		case EV_SET_PTOI:
		case EV_SET_ITOP:
		case EV_SET_ITOI:
		case EV_SET_PTOP:
			// Operands are the destination index, the source index, then a signed 16-bit addend.
			index = readEvent(2);
			num = readEvent(2);
			// The cast sign-extends, so 0xFFFF adds -1.
			value = (short)readEvent(2);
			// PTOI and PTOP read from p, the others from t; PTOI and ITOI write to t, the others
			// to p. EV_SET_PTOI with addend 5 sets t[index] = p[num] + 5.
			value += ((code == EV_SET_PTOI || code == EV_SET_PTOP) ? p : t)[num];
			((code == EV_SET_PTOI || code == EV_SET_ITOI) ? t : p)[index] = value;
			return false;
		case EV_ADD_INT:
		case EV_ADD_PLAYER:
			index = readEvent(2);
			((code == EV_ADD_INT) ? t : p)[index] += (short)readEvent(2);
			return false;
		case EV_TALK:
			return ms_EV_TALK();
		case EV_SELECT:
		{
			HpLib_SelectList list = sList[readEvent(2)];
			// The list is driven and polled every frame; a result below 0 means nothing has been
			// picked yet.
			list.proc(gSys);
			num = list.checkTouchSelect(gSys);
			if (num < 0) {
				// Steps back over the opcode and list number to poll again next frame.
				readPosition[playingNumber] -= 4;
				return true;
			}
			// Column 0 of the picked row becomes the result that a following EV_CHECK_NUMBER
			// branches on.
			jumpNumber = list.getData(num, 0);
			list.endProc();
			return false;
		}
		case EV_ACTIVE_LIST:
			sList[readEvent(2)].startProc();
			return false;
		case EV_DELETE_LIST:
			num = readEvent(2);
			// A list already deleted is skipped, so deleting it twice does nothing.
			if (sList[num] != null) {
				sList[num].endProc();
				sList[num].release();
				sList[num] = null;
			}
			return false;
		case EV_ON_LIST:
		case EV_OFF_LIST:
			num = readEvent(2);
			sList[num].setActiveFlag(readEvent(2), code == EV_ON_LIST);
			return false;
		}
		throw new IllegalStateException("unknown opcode " + code);
	}

//--------------------------------------------------------------------------------------
//	読み込み
//--------------------------------------------------------------------------------------
	/** Reads n bytes big-endian from the running slot (1 and 2 unsigned, 4 signed) and moves past them. */
	public int readEvent(int n) {
		int pos = readPosition[playingNumber];
		readPosition[playingNumber] = pos + n;
		return HpLib_GSystem.ConnectRead(eventData[playingNumber], pos, n);
	}

	/** Reads a u16 length and that many bytes of text; length 0 gives "". */
	public String readEventString() {
		int length = readEvent(2);
		int pos = readPosition[playingNumber];
		readPosition[playingNumber] = pos + length;
		// Decodes the bytes with the platform's default charset.
		return new String(eventData[playingNumber], pos, length);
	}

//--------------------------------------------------------------------------------------
//	命令
//--------------------------------------------------------------------------------------
	/** Goes to label num of the running event; call != 0 keeps the place for EV_BACK_BLOCK. */
	public boolean ms_EV_JUMP(int num, int call) {
		byte[] data = eventData[playingNumber];
		if (call != 0) {
			// Saves the position after the operand, so EV_BACK_BLOCK resumes at the next command.
			callStack[playingNumber][callDepth[playingNumber]++] = readPosition[playingNumber];
		}
		// Label num's offset sits at 2 + 4 * num, after the u16 count, and counts from
		// scriptStart; label 1 is read from bytes 6 to 9.
		readPosition[playingNumber] = scriptStart[playingNumber] + HpLib_GSystem.ConnectRead(data, 2 + 4 * num, 4);
		return false;
	}

	/** Ends the running event; a parent waiting on it as a sub-event goes on. */
	public boolean ms_EV_FINISH() {
		// A null entry frees the slot for setEventer and startNumberEvent.
		eventData[playingNumber] = null;
		if (parentSlot[playingNumber] >= 0) subRunning[parentSlot[playingNumber]] = false;
		return true;
	}

	/**
	 * Flag n lives in bit n & 31 of ef[n >> 5], so flag 37 is bit 5 of ef[1].
	 */
	public boolean checkFlag(int num) {
		return (ef[num >> 5] & (1 << (num & 31))) != 0;
	}

	public boolean ms_EV_EF_ON(int num) {
		ef[num >> 5] |= 1 << (num & 31);
		return false;
	}

	public boolean ms_EV_EF_OFF(int num) {
		ef[num >> 5] &= ~(1 << (num & 31));
		return false;
	}

	public boolean ms_EV_SET_PLAYER() {
		int index = readEvent(2);
		p[index] = readEvent(4);
		return false;
	}

	/** Reads the title and the text, shows them and waits until the message is read. */
	public boolean ms_EV_TALK() {
		String s1 = readEventString();
		String s2 = readEventString();
		entryMessage(s1, s2);
		// talking keeps mainProc from running this slot's next command until the window's isDraw
		// turns false.
		talking[playingNumber] = true;
		return true;
	}

	/** Opens the message window; the text is wrapped to the width around the window's centre. */
	public void entryMessage(String s1, String s2) {
		// The width is twice the distance from the text's left edge to the centre, so with center
		// 240 and posX 40, English text wraps at 400.
		gMes.setMessage(s1, s2, (gMes.center - gMes.posX) * 2);
	}

	/** The game's own opcodes (1000 and up); it reads their operands. */
	public boolean gameOriEvent(int nowEvent) {
		// Without an override, any opcode from 1000 up ends the run with this exception.
		throw new IllegalStateException("unknown opcode " + nowEvent);
	}

	public boolean ms_EV_VIBRATION(int fcount) {
		// Converts frames to milliseconds: 30 frames at 30 fps vibrate for 1000 ms.
		gAp.vibration((int)(fcount * 1000 / gSys.fps));
		return false;
	}

	public boolean ms_EV_PLAY_BGM(String bgmName, int volmaxtime) {
		gAp.playBGMFadIn(bgmName, volmaxtime);
		return false;
	}

//--------------------------------------------------------------------------------------
//	画面効果
//--------------------------------------------------------------------------------------
	/** Colours ms_EV_FAD can use (0xRRGGBB). */
	public void setSystemColor(int num, int[] color) {
		systemColor = new int[num];
		// Copies the first num colours, so later changes to the caller's array don't alter the
		// fades.
		System.arraycopy(color, 0, systemColor, 0, num);
	}

	/** The screen is covered with system colour colorNumber, which fades away over frames. */
	public boolean ms_EV_FAD(int frames, int colorNumber) {
		fadeFrames = frames;
		// fadeTime counts down in drawAfter, while fadeFrames stays as the divisor for the
		// opacity.
		fadeTime = frames;
		fadeColor = systemColor[colorNumber];
		return false;
	}

	/** 0 = normal, 1 = everything drawn through the sepia colour. */
	public boolean ms_EV_DISP_MODE(int mode) {
		dispMode = mode;
		return false;
	}

	public void changeSepiaColor(float r, float g, float b) {
		sepiaColor[0] = r;
		sepiaColor[1] = g;
		sepiaColor[2] = b;
	}

	public void resetSepiaColor() {
		changeSepiaColor(1f, 1f, 1f);
	}

	/** Before the frame is drawn. */
	public void drawBefore() {
		// The filter stays on for everything drawn until drawAfter resets it.
		if (dispMode == 1) gMes.g.colorFilter(sepiaColor[0], sepiaColor[1], sepiaColor[2]);
	}

	/** The event's own drawing: the select lists. */
	public void mainDraw() {
		for (int i = 0; i < sList.length; i++) {
			// Deleted lists are null and are skipped.
			if (sList[i] != null) sList[i].draw();
		}
	}

	/** After the frame is drawn: the fade on top. */
	public void drawAfter() {
		HpLib_Graphics g = gMes.g;
		// The filter is reset before the fade so that the cover colour isn't tinted.
		if (dispMode == 1) g.colorFilter(1f, 1f, 1f);
		if (fadeTime > 0) {
			// The alpha falls in steps: with 10 frames it goes 255, 229, 204 and so on down to 25,
			// and the cover is gone once fadeTime reaches 0.
			g.setColor((0xFF * fadeTime / fadeFrames) << 24 | fadeColor);
			g.fillAll();
			fadeTime--;
		}
	}
}
