/*
 * Holds a talking character's face: the current eye and mouth numbers, set together by changeFace,
 * and a table of mouth images by pattern and frame.
 */
package jp.co.cymevan.adventure;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

/**
 * A talking character's face: the expression now shown, and per mouth pattern the sequence of
 * mouth images played while the character talks.
 */
public class HpExLib_Face {
	/** [mouth pattern][frame] = mouth image shown in that frame of talking */
	public int[][] mouthAnimeData;
	public int eye;
	public int mouth;

	public HpExLib_Face(String src1, String src2, int EN, int MN, int AN) {
		// Sized MN patterns by AN frames, with every entry 0 until it is filled.
		mouthAnimeData = new int[MN][AN];
	}

	/** Loads the face's images; the game's face loads its own. */
	public void load(HpLib_GSystem rom) {
	}

	public void changeFace(int eye, int mouth) {
		this.eye = eye;
		this.mouth = mouth;
	}
}
