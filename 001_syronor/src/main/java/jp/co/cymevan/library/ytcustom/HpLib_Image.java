/*
 * Holds one drawable image as an ARGB_8888 Bitmap whose sides are padded to a power of two, built
 * from an existing Bitmap or from rendered text. width and height keep the true content size,
 * while texWidth and texHeight hold the padded size. release() recycles the bitmap and clears the
 * ID and buffer fields.
 */
package jp.co.cymevan.library.ytcustom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class HpLib_Image {

	//テクスチャIDなど
	public int texID;
	public int bmpID;
	public byte[] bmpBuffer;

	// 横幅
	public int width;
	// 縦幅
	public int height;

	public int texWidth;
	public int texHeight;

	public int listNumber;

	public String myName;

	public Bitmap bmp;

	public HpLib_Image() {
	}

	//Bitmapを作る
	public void createFromBmp( Bitmap defBitmap ) {

		width = defBitmap.getWidth();
		height = defBitmap.getHeight();

		// Padded sizes come from getTexSize, so a 100x40 source gives a 128x64 bitmap with the
		// picture in the top-left corner.
		texWidth = getTexSize(width);
		texHeight = getTexSize(height);

		//元ビットマップがあれば、まず開放
		if( bmp != null ) {
			bmp.recycle();
			bmp = null;
		}

		//パワーアップさせたビットマップを作る
		bmp = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
		Canvas cas = new Canvas(bmp);
		// Drawing at the origin puts all padding on the right and bottom edges.
		cas.drawBitmap(defBitmap, 0.0f, 0.0f, null);

	}

	//文字列からBitmapを作る
	public HpLib_Image(String setString,Paint pnt) {

		//サイズ取り
		width = (int) pnt.measureText(setString);
		height = (int)(pnt.descent() - pnt.ascent());

		texWidth = getTexSize(width);
		texHeight = getTexSize(height);

		//元ビットマップがあれば、まず開放
		if( bmp != null ) {
			bmp.recycle();
			bmp = null;
		}

		//パワーアップさせたビットマップを作る
		bmp = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
		Canvas cas = new Canvas(bmp);
		// Passing -ascent as the baseline y puts the top of the text line at row 0 of the bitmap.
		cas.drawText(
			setString,
			0,
			(int)-pnt.ascent(),
			pnt
		);

		// The "STR:" prefix marks images made from text.
		myName = "STR:"+ setString;

	}

	//イメージが持っている全ての情報を破棄
	public void release() {
		//ビットマップがあれば開放
		if( bmp != null ) {
			bmp.recycle();
			bmp = null;
		}
		// Zeroing the IDs along with the bitmap leaves the object looking unloaded.
		texID = 0;
		bmpID = 0;
		bmpBuffer = null;
	}

	// 横幅、縦幅が2のn乗になるようにする
	private int getTexSize(int size) {

		int i;
		// Doubles from 16 up to the first value not below size, capped at 2048: size 10 gives 16,
		// size 100 gives 16, 32, 64, 128, and size 5000 stops at 2048.
		for(i = 16;i < size;i <<= 1) {
			if(i >= 2048) break;
		}
		return i;

	}

}
