/*
 * Runs a paged typewriter text window. setMessage resets the state, procMessage is called once a
 * frame to reveal more text and handle taps, and drawMessage redraws the revealed part of the
 * current page. Both walk the same string with readElement, which turns each character or % escape
 * into a code and moves checkCount past it; procMessage moves shownEnd and pageStart forward,
 * while drawMessage only reads between them. Subclasses add escapes through checkCustomScript,
 * read their arguments with getNextMozi, getNextInt and getNextString, and use nowAnalyze to tell
 * a redraw from the first read.
 */
package jp.co.cymevan.library.ytcustom;

/**
 * Typewriter message window: shows a title and a text a few characters a frame, page by page, and
 * waits for a tap where the text says so and at its end.
 * Escapes in the text: %r new line, %c new page, %w wait for a tap, %s a space, %h the rest of the
 * line in colour 2, %is: ... %ie a span in colour 3, %S the rest of the page at once, %F the
 * message closes at its end without a tap. Any other escape goes to checkCustomScript; one that it
 * doesn't take is shown as it is. English text (language other than 0) is wrapped and paged with
 * HpLib_GSystem.setEnglishScripte.
 */
public class HpLib_Message {
	// 表示要素の種類(0以上は表示する文字)
	private static final int ESC_NONE		= -1;
	private static final int ESC_LINE		= -2;
	private static final int ESC_PAGE		= -3;
	private static final int ESC_WAIT		= -4;
	private static final int ESC_HIGHLIGHT	= -5;
	private static final int ESC_SPAN_START	= -6;
	private static final int ESC_SPAN_END	= -7;
	private static final int ESC_AT_ONCE	= -8;
	private static final int ESC_NO_TAP		= -9;

	public HpLib_Graphics g;
	public int defaultColor;		// 通常の文字色(色テーブルの番号)
	public int fontSize = 24;
	public boolean isDraw;			// ウィンドウ表示中
	public String title = "";		// 主語(空白なら出さない)
	public int posX, posY, center;	// 文字の左上と、画面の中心X

	protected String checkingMozi = "";	// 読んでいるエスケープ文字
	protected int checkCount;			// 読んでいる文字の位置
	protected boolean nowAnalyze;		// 表示済みの文字を読み直している間は効果を出さない

	private int lineMax;
	private int lineSize;
	private int[] colorTable = new int[32];
	private int langage;

	private String message = "";
	private int pageStart;		// 今のページの先頭
	private int shownEnd;		// ここまで表示した
	private boolean waiting;	// タップ待ち
	private boolean atOnce;		// ページの残りを一度に出す
	private boolean noTap;		// 最後のタップを待たずに閉じる
	private int waitCount = 5;	// 待ちに入ってからタップを受け付けないフレーム数
	/**
	 * Frames left during which taps are ignored; set at each wait and by resume.
	 */
	private int tapWait;

	public HpLib_Message(HpLib_Graphics g, int max, int x, int y, int center, int lineSize) {
		this.g = g;
		lineMax = max;
		this.lineSize = lineSize;
		setPosition(x, y, center);
		// All colours default to opaque black; drawMessage uses 2 for %h and 3 for %is spans.
		for (int i = 0; i < colorTable.length; i++) {
			colorTable[i] = 0xFF000000;
		}
		colorTable[1] = 0xFFFFFFFF;
		colorTable[2] = 0xFFFF0000;
		colorTable[3] = 0xFF0000FF;
	}

	public void setPosition(int x, int y, int center) {
		posX = x;
		posY = y;
		this.center = center;
	}

	public void setColor(int num, int argb) {
		colorTable[num] = argb;
	}

	public void setLangage(int lnum) {
		langage = lnum;
	}

	public void setWaitCount(int count) {
		waitCount = count;
	}

	/** After the app comes back, the tap that brought it back doesn't go on with the text. */
	public void resume() {
		tapWait = waitCount;
	}

	/** Opens the window with a new text; width is the line width English text is wrapped to. */
	public void setMessage(String title, String mes, int width) {
		this.title = (title == null) ? "" : title;
		if (mes == null) mes = "";
		if (langage != 0) {
			// The font size is set before wrapping, because the wrap measures the text with g.
			g.setFont(fontSize);
			mes = HpLib_GSystem.setEnglishScripte(mes, width, lineMax, g);
		}
		message = mes;
		pageStart = 0;
		shownEnd = 0;
		waiting = false;
		atOnce = false;
		noTap = false;
		// Taps aren't swallowed at the start of a new text.
		tapWait = 0;
		isDraw = true;
	}

	public void killMessage() {
		isDraw = false;
		waiting = false;
		message = "";
	}

	/** True while the window waits for a tap (at a %w or at the end of the text). */
	public boolean isMessageWaiting() {
		return isDraw && waiting;
	}

	/**
	 * One frame: shows speed more characters (0 = the whole page), or the rest of the page on a
	 * tap; while waiting, a tap goes on, and at the end of the text closes the window.
	 */
	public void procMessage(boolean tapped, int speed) {
		if (!isDraw) return;
		if (tapWait > 0) {
			tapWait--;
			// Taps in the frames right after a wait starts are ignored, so one tap doesn't both
			// show the page and pass the wait.
			tapped = false;
		}
		if (waiting) {
			if (!tapped) return;
			waiting = false;
			// A tap at the end of the text closes the window; otherwise revealing goes on from the
			// next frame.
			if (shownEnd >= message.length()) {
				isDraw = false;
			}
			return;
		}
		// A tap or speed 0 reveals without limit, up to the next %w or the end of the text.
		int count = (tapped || speed <= 0) ? Integer.MAX_VALUE : speed;
		nowAnalyze = false;
		// Reading restarts where the last frame stopped.
		checkCount = shownEnd;
		while (count > 0) {
			if (checkCount >= message.length()) {
				if (noTap) {
					isDraw = false;
				} else {
					startWait();
				}
				break;
			}
			int e = readElement();
			// shownEnd also moves past escapes, so drawMessage re-reads them.
			shownEnd = checkCount;
			if (e == ESC_WAIT) {
				startWait();
				break;
			} else if (e == ESC_PAGE) {
				// %c starts the next page at the element after it, and drawMessage begins there
				// from now on.
				pageStart = shownEnd;
				atOnce = false;
			} else if (e == ESC_AT_ONCE) {
				atOnce = true;
			} else if (e == ESC_NO_TAP) {
				noTap = true;
			} else if (e >= 0 && !atOnce) {
				count--;
			}
		}
	}

	private void startWait() {
		waiting = true;
		tapWait = waitCount;
	}

	/** Draws the shown part of the page, line by line, in the text's colours. */
	public void drawMessage() {
		if (!isDraw) return;
		g.setFont(fontSize);
		nowAnalyze = true;
		// Redraws from the page start on every call; nowAnalyze tells checkCustomScript that this
		// is a re-read.
		checkCount = pageStart;
		int line = 0;
		int x = 0;
		boolean highlight = false;
		boolean span = false;
		StringBuilder run = new StringBuilder();
		while (checkCount < shownEnd) {
			int e = readElement();
			// The colour in force before this element's effect, used when an escape flushes the
			// run that came before it.
			int color = highlight ? 2 : (span ? 3 : defaultColor);
			if (e >= 0) {
				run.append((char)e);
				continue;
			}
			// These change nothing on screen, so the run isn't broken.
			if (e == ESC_NONE || e == ESC_WAIT || e == ESC_AT_ONCE || e == ESC_NO_TAP) continue;
			x += drawRun(run, color, x, line);
			if (e == ESC_LINE) {
				line++;
				x = 0;
				// %h lasts only to the end of its line.
				highlight = false;
			} else if (e == ESC_HIGHLIGHT) {
				highlight = true;
			} else if (e == ESC_SPAN_START) {
				span = true;
			} else if (e == ESC_SPAN_END) {
				span = false;
			}
		}
		// Flushes the last run.
		drawRun(run, highlight ? 2 : (span ? 3 : defaultColor), x, line);
		nowAnalyze = false;
	}

	private int drawRun(StringBuilder run, int color, int x, int line) {
		if (run.length() == 0) return 0;
		String s = run.toString();
		run.setLength(0);
		g.setColor(colorTable[color]);
		g.drawString(s, posX + x, posY + line * lineSize, 0);
		// Returns the width so that the next run on the line starts right after this one.
		return g.stringWidth(s);
	}

	/**
	 * Reads the element at checkCount and moves past it: a character to show (0 or more) or one
	 * of the ESC_ codes.
	 */
	private int readElement() {
		char ch = message.charAt(checkCount);
		// A '%' at the very end has no letter after it and is shown as it is.
		if (ch != '%' || checkCount + 1 >= message.length()) {
			checkCount++;
			return ch;
		}
		int start = checkCount;
		int ret = ESC_NONE;
		// Moves checkCount onto the letter; the final increment moves past it.
		checkingMozi = getNextMozi(true);
		if (checkingMozi.equals("r")) {
			ret = ESC_LINE;
		} else if (checkingMozi.equals("c")) {
			ret = ESC_PAGE;
		} else if (checkingMozi.equals("w")) {
			ret = ESC_WAIT;
		} else if (checkingMozi.equals("s")) {
			ret = ' ';
		} else if (checkingMozi.equals("h")) {
			ret = ESC_HIGHLIGHT;
		} else if (checkingMozi.equals("S")) {
			ret = ESC_AT_ONCE;
		} else if (checkingMozi.equals("F")) {
			ret = ESC_NO_TAP;
		} else if (checkingMozi.equals("i") && (getNextMozi(false).equals("s") || getNextMozi(false).equals("e"))) {
			if (getNextMozi(true).equals("s")) {
				checkCount++;	// "%is:" のコロン
				ret = ESC_SPAN_START;
			} else {
				ret = ESC_SPAN_END;
			}
		} else if (checkCustomScript(true)) {
			// Not an escape: the '%' is shown as it is.
			checkCount = start + 1;
			return '%';
		}
		// An escape taken by checkCustomScript keeps ret at ESC_NONE, which procMessage doesn't
		// count and drawMessage doesn't draw.
		checkCount++;
		return ret;
	}

	/**
	 * Hook for escapes the window doesn't know; checkingMozi holds the letter after '%' and
	 * checkCount points at it. Returns false when it took the escape, leaving checkCount on its
	 * last character; true when it didn't.
	 */
	public boolean checkCustomScript(boolean goNext) {
		return true;
	}

	/** The character after checkCount (moving to it when goNext is set); "" past the end. */
	public String getNextMozi(boolean goNext) {
		int pos = checkCount + 1;
		if (goNext) checkCount = pos;
		return (pos < message.length()) ? message.substring(pos, pos + 1) : "";
	}

	/**
	 * Reads the whole number after checkCount, skipping one ':' or ',' before it, and leaves
	 * checkCount on its last digit ("%fc:1:2:3").
	 */
	public int getNextInt() {
		int i = checkCount + 1;
		if (i < message.length() && (message.charAt(i) == ':' || message.charAt(i) == ',')) i++;
		int start = i;
		// One leading minus sign is allowed.
		if (i < message.length() && message.charAt(i) == '-') i++;
		while (i < message.length() && Character.isDigit(message.charAt(i))) i++;
		// Leaves checkCount on the last digit, or on the separator when no digit follows, where a
		// parse of nothing gives 0; from 'c' in "%fc:12:3" this returns 12, and the next call
		// returns 3.
		checkCount = i - 1;
		try {
			return Integer.parseInt(message.substring(start, i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Reads the text after checkCount up to the next ':' and leaves checkCount on that ':' ("%pb:bgm01:"). */
	public String getNextString() {
		int start = checkCount + 1;
		int end = message.indexOf(':', start);
		// With no ':' left, the rest of the text is taken and checkCount ends past it.
		if (end < 0) end = message.length();
		checkCount = end;
		return message.substring(start, end);
	}
}
