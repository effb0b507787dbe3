package jp.co.cymevan.adventure;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

/**
 * A talking character's face: eye and mouth images, the expression now shown, and per mouth
 * pattern the sequence of mouth images played while the character talks.
 */
public class HpExLib_Face {
	protected String eyeName;		// 目の画像名(番号を付けて読み込む)
	protected String mouthName;		// 口の画像名
	public HpLib_Image[] eyeImage;
	public HpLib_Image[] mouthImage;
	/** [mouth pattern][frame] = mouth image shown in that frame of talking */
	public int[][] mouthAnimeData;
	public int eye;
	public int mouth;

	public HpExLib_Face(String src1, String src2, int EN, int MN, int AN) {
		eyeName = src1;
		mouthName = src2;
		eyeImage = new HpLib_Image[EN];
		mouthImage = new HpLib_Image[MN];
		mouthAnimeData = new int[MN][AN];
	}

	/** Loads the images "name0", "name1", ... by resource name. */
	public void load(HpLib_GSystem rom) {
		for (int i = 0; i < eyeImage.length; i++) {
			eyeImage[i] = rom.createResIDImage(eyeName + i);
		}
		for (int i = 0; i < mouthImage.length; i++) {
			mouthImage[i] = rom.createResIDImage(mouthName + i);
		}
	}

	public void changeFace(int eye, int mouth) {
		this.eye = eye;
		this.mouth = mouth;
	}
}
