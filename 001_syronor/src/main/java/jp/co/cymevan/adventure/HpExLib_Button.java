/*
 * Keeps up to 32 buttons in parallel arrays indexed by slot number, each tagged with the level
 * that was current when it was registered, so only buttons of the current level react to input.
 * Subclasses supply key polling through the PUSH_* methods and sound through soundIn. Each frame,
 * proc() clears the highlights, moves the cursor by key using the per-slot arrow table, then scans
 * touch rectangles, and returns the action of a button entered this frame or -1. Call setLevel
 * before setButton to choose the new button's level.
 */
package jp.co.cymevan.adventure;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

/*	ボタン管理クラス
	マルチレベル対応
 */

public abstract class HpExLib_Button {

	// 状況別サウンド再生用定数
	public final static int SE_ENTER = 0;
	public final static int SE_KEY = 1;

	/**
	 * Sizes every per-slot array, so each setter index must be in 0..31.
	 */
	protected final static int maxLength = 32;	// ボタン最大数

	protected String[]  bString;
	protected HpLib_Image[] baseImage, lightImage, labelImage;
	public int[] x, y, w, h;	// 座標
	protected int[] action, mojiSize, mojiColor;
	/**
	 * Three ints per slot: index 0 holds the event value from setButton, and setExData fills any
	 * index.
	 */
	protected int[][] exData;

	// カーソルの遷移先
	protected byte[] goDown, goUp, goLeft, goRight;

	public boolean[] isEnable;
	protected int[] bLevel;
	public boolean[] light, isLive, isHide;
	/**
	 * Frames since the slot was set or entered. setButton starts it at 7 and proc adds 1 before
	 * any entry, so it reaches 11 and passes enterButton's >10 test on the fourth proc call.
	 */
	public int[] enableTimer;
	public boolean[] isEnableSE, isNoKeyEntry;
	/**
	 * Touch rectangle, which differs from the drawn x and y only when setButton is called with
	 * rectCenter.
	 */
	public int[] cx, cy, cw, ch;
	/**
	 * Set by deleteAll() so the next setButton moves the cursor onto its slot.
	 */
	protected boolean cursorNoSat;
	public boolean[] rendaEnable;
	/**
	 * Consecutive proc frames in which the slot reported touch. It is reset to 0 when the slot
	 * reports no touch.
	 */
	public int[] touchTime;
	public boolean[] doubleTouch;
	protected int[] playSEList, playSEUser;
	public boolean thisMoveIsKey;

	/**
	 * Marks levels already drawn with draw(int) this frame, so draw() skips them.
	 */
	private boolean[] drawDoneLevel;

	protected HpLib_GSystem gSys;
	protected HpLib_Graphics g;
	protected int level;
	/**
	 * backCursor is the last slot reached by a key move, and a negative arrow target returns the
	 * cursor to it.
	 */
	public int cursor, goAction, backCursor, defaultColor, defaultSize;
	public boolean allDisanable, isNoKeyControl;
	private boolean touchedCursor;
	public int seListCount;

	// コンストラクタ
	public HpExLib_Button(HpLib_Graphics g_, HpLib_GSystem gS_) {
		bString = new String[maxLength];
		baseImage = new HpLib_Image[maxLength];
		lightImage = new HpLib_Image[maxLength];
		labelImage = new HpLib_Image[maxLength];
		x = new int[maxLength];
		y = new int[maxLength];
		w = new int[maxLength];
		h = new int[maxLength];
		action = new int[maxLength];
		mojiSize = new int[maxLength];
		mojiColor = new int[maxLength];
		exData = new int[maxLength][3];
		goDown = new byte[maxLength];
		goUp = new byte[maxLength];
		goLeft = new byte[maxLength];
		goRight = new byte[maxLength];
		isEnable = new boolean[maxLength];
		bLevel = new int[maxLength];
		light = new boolean[maxLength];
		isLive = new boolean[maxLength];
		isHide = new boolean[maxLength];
		enableTimer = new int[maxLength];
		isEnableSE = new boolean[maxLength];
		isNoKeyEntry = new boolean[maxLength];
		cx = new int[maxLength];
		cy = new int[maxLength];
		cw = new int[maxLength];
		ch = new int[maxLength];
		cursorNoSat = false;
		rendaEnable = new boolean[maxLength];
		touchTime = new int[maxLength];
		doubleTouch = new boolean[maxLength];
		playSEList = new int[16];
		playSEUser = new int[16];
		thisMoveIsKey = false;
		drawDoneLevel = new boolean[maxLength];

		g = g_;
		gSys = gS_;
		for(int i = 0; i < maxLength; i++) {
			isLive[i] = false;
			baseImage[i] = null;
		}
		goAction = -1;
		defaultColor = 0;
		defaultSize = 30;
		allDisanable = false;
		isNoKeyControl = false;
		touchedCursor = false;
		seListCount = 0;
	}

	// [型]ボタンセット ///////////////////////////////
	public void setButton(
			int setter, HpLib_Image baseImage, HpLib_Image lightImage, HpLib_Image labelImage, String LMozi,
			int x_, int y_, int w_, int h_, int action_, int event_ )
	{
		setButton(setter, baseImage, lightImage, labelImage, LMozi,
				x_, y_, w_, h_, false, action_, event_);
	}


	// [メソッド]ボタンセット ///////////////////////////////
	public void setButton(
			int setter, HpLib_Image baseImage, HpLib_Image lightImage, HpLib_Image labelImage, String LMozi,
			int x_, int y_, int w_, int h_, boolean rectCenter, int action_, int event_ )
	{
		// 管理テーブルへ登録
		this.baseImage[setter] = baseImage;
		this.lightImage[setter] = lightImage;
		this.labelImage[setter] = labelImage;
		bString[setter] = LMozi;
		x[setter] = x_;
		y[setter] = y_;
		// A negative size takes the base image's size, so baseImage must not be null in that case.
		if(w_ < 0) w_ = baseImage.width;
		if(h_ < 0) h_ = baseImage.height;
		w[setter] = w_;
		h[setter] = h_;
		if(rectCenter) {
			// For example, x_=100, w_=80 and an image width of 60 give cx = 100 - 10 = 90, which
			// centres the touch rectangle on the image.
			cx[setter] = x_ - (w_ - baseImage.width) / 2;
			cy[setter] = y_ - (h_ - baseImage.height) / 2;
		}else {
			cx[setter] = x_;
			cy[setter] = y_;
		}
		cw[setter] = w_;
		ch[setter] = h_;
		action[setter] = action_;
		exData[setter][0] = event_;
		setMoji(setter, defaultColor, defaultSize);
		if(cursorNoSat) {
			cursor = setter;
			cursorNoSat = false;
		}
		isEnable[setter] = true;
		bLevel[setter] = level;
		light[setter] = false;
		isLive[setter] = true;
		// A button with no base image is hidden but stays live and touchable.
		isHide[setter] = baseImage == null;
		enableTimer[setter] = 7;
		// Registering any button turns key control back on.
		isNoKeyControl = false;
		isEnableSE[setter] = true;
		doubleTouch[setter] = false;
		rendaEnable[setter] = false;
		isNoKeyEntry[setter] = false;
	}

	// [メソッド]文字色設定 ///////////////////////////////
	public void setMoji(int setter, int color, int size) {
		mojiColor[setter] = color;
		mojiSize[setter] = size;
	}

	// [メソッド]上下左右の移動先設定 ////////////////////////////////
	public void setArrow(int setter, int goD, int goU, int goL, int goR) {
		// A target equal to the slot leaves the cursor in place. A negative target other than -2
		// makes proc restore backCursor. A target of -2 matches proc's "no key" value, so that key
		// does nothing.
		goDown[setter] = (byte) goD;
		goUp[setter] = (byte) goU;
		goLeft[setter] = (byte) goL;
		goRight[setter] = (byte) goR;
	}
	public void setArrow(int setter) {
		// All four directions point to the slot itself, so keys never move the cursor off it.
		setArrow(setter, setter, setter, setter, setter);
	}
	public void setArrowLeft(int setter, int goL) {
		goLeft[setter] = (byte) goL;
	}
	public void setArrowRight(int setter, int goR) {
		goRight[setter] = (byte) goR;
	}
	public void setArrowUp(int setter, int goU) {
		goUp[setter] = (byte) goU;
	}
	public void setArrowDown(int setter, int goD) {
		goDown[setter] = (byte) goD;
	}

	// [メソッド]レベル変更 ////////////////////////////////
	public void setLevel(int level_) {
		level = level_;
	}

	// [型]ゲッター ////////////////////////////////
	public int getLevel() {
		return level;
	}

	// [メソッド]有効化・無効化 ////////////////////////////////
	public void setEnable(int setter) {
		isEnable[setter] = true;
	}
	public void setDisable(int setter) {
		isEnable[setter] = false;
	}
	public boolean checkEnable(int setter) {
		return isEnable[setter];
	}

	// [メソッド]拡張データセット ///////////////////////////
	public void setExData(int cnum, int exnum, int val) {
		exData[cnum][exnum] = val;
	}

	// [メソッド]選択中のボタンの拡張データ取得 ///////////////////////////
	public int getExData(int exnum) {
		return getExData(exnum, cursor);
	}

	public int getExData(int exnum, int cnum) {
		// A negative slot, such as an unset cursor, yields -1 instead of indexing the table.
		return cnum < 0 ? -1 : exData[cnum][exnum];
	}

	// [メソッド]ボタン削除 ///////////////////////////////
	public void delete(int setter) {
		isLive[setter] = false;
		baseImage[setter] = null;
	}

	public void deleteAll() {
		// Clears levels 0..level and then resets cursor and level to 0. Buttons on levels above
		// the current one stay live.
		for(int i = 0; i < level + 1; i++) deleteAll(i);
		cursor = 0;
		cursorNoSat = true;
		level = 0;
	}
	// [メソッド]ボタン一括削除 ///////////////////////////////
	public void deleteAll(int delLevel) {
		for(int i = 0; i < maxLength; i++)
			if(delLevel == bLevel[i])
				delete(i);
	}

	// [メソッド]処理 ///////////////////////////////
	public int proc() {
		seListCount = 0;
		goAction = -1;
		// When everything is disabled, highlights and timers are left as they were in the previous
		// frame.
		if(allDisanable) return goAction;

		int i;
		for(i = 0; i < maxLength; i++) {
			light[i] = false;
			enableTimer[i]++;
		}

		// カーソル処理
		int oldCursor = cursor, nCursor = -2;
		thisMoveIsKey = false;

		if(!isNoKeyControl) {
			if(PUSH_DOWN())
				nCursor = goDown[cursor];
			else if(PUSH_UP())
				nCursor = goUp[cursor];
			else if(PUSH_RIGHT())
				nCursor = goRight[cursor];
			else if(PUSH_LEFT())
				nCursor = goLeft[cursor];

			// A key move counts only while the cursor's own slot is live and on the current level.
			if(nCursor != -2 && bLevel[cursor] == level && isLive[cursor]) {
				if(nCursor >= 0) {
					if(nCursor != cursor) {
						thisMoveIsKey = true;
						backCursor = cursor = nCursor;
					}
				}else
					cursor = backCursor;
				gSys.disableTouch();
			}

			if(PUSH_START() && !isNoKeyEntry[cursor]) {
				enterButton(cursor);
				gSys.disableTouch();
			}
		}
		
		boolean noTouch = true;
		for(i = 0; i < maxLength; i++) {
			if(!isLive[i] || level != bLevel[i]) continue;

			// The switch below treats 1 as held, which selects the button, and 2 as a tap, which
			// also enters it. Any other value leaves the slot untouched.
			int ret = gSys.checkTouchTapRect(cx[i], cy[i], cw[i], ch[i]);

			// 連打許可の場合はTAPを返すコール周期を変える
			if(rendaEnable[i] && touchTime[i] > 15 && (touchTime[i] & 1) == 0)
				ret = 2;

			// With rendaEnable, a hold past 15 frames forces a tap on each even touchTime, but
			// enterButton's timer limits how often it fires. It first enters at touchTime 16, when
			// enableTimer resets to 0, and next at 28, when the timer reads 12, so a held button
			// repeats every 12 frames.
			if(ret == 0)
				touchTime[i] = 0;

			switch( ret ) {
			case 1:
				break;
			case 2:	// タップで決定
				// touchedCursor blocks taps from entering a button until a frame with no touch at
				// all clears it.
				if(!touchedCursor) {
					enterButton(i);
					gSys.disableTouch();
				}
				break;
			default:
				continue;
			}

			// On a doubleTouch slot, the touch that moves the cursor onto it only selects it. The
			// slot can be entered after the finger leaves and taps again.
			if(cursor != i && doubleTouch[i])
				touchedCursor = true;
			touchTime[i]++;
			// The touched slot becomes the cursor even if it is disabled.
			cursor = i;
			noTouch = false;
		}

		if(noTouch) touchedCursor = false;

		// SE処理
		if(cursor != oldCursor)
			soundIn(SE_KEY, action[cursor]);

		// Only the cursor's slot is highlighted after each proc.
		light[cursor] = true;
		return goAction;
	}

	public void enterButton(int bnum) {
		// A negative slot, a dead, disabled or other-level slot, or one entered within the last 10
		// frames, is ignored.
		if(bnum >= 0 && isLive[bnum] && isEnable[bnum] && level == bLevel[bnum] && enableTimer[bnum] > 10) {
			enableTimer[bnum] = 0;
			if(isEnableSE[bnum]) soundIn(SE_ENTER, action[bnum]);
			goAction = action[bnum];
		}
	}

	// [メソッド]描画 ///////////////////////////////
	public void draw() {
		int i;
		// Draws each level from 0 to the current one unless draw(int) already handled it this
		// frame, then clears every flag for the next frame.
		for(i = 0; i < level + 1; i++) {
			if(drawDoneLevel[i]) continue;
			draw(i);
		}

		for(i = 0; i < drawDoneLevel.length; i++)
			drawDoneLevel[i] = false;
	}
	public void draw(int drawLevel) {
		// The base version only records the level as drawn.
		drawDoneLevel[drawLevel] = true;
	}

	/**
	 * These hooks report this frame's key presses. soundIn receives SE_ENTER or SE_KEY together
	 * with the slot's action number.
	 */
	public abstract boolean PUSH_DOWN();
	public abstract boolean PUSH_LEFT();
	public abstract boolean PUSH_RIGHT();
	public abstract boolean PUSH_UP();
	public abstract boolean PUSH_START();
	public abstract void soundIn(int seType, int actionNo);
}
