/*
 * Doubly linked list node pairing an integer id with one image.
 */
package jp.co.cymevan.library.ytcustom;

public class HpLib_ImageList {

	//ID情報
	public int id;

	//本体
	HpLib_Image image;

	//前後のリスト
	HpLib_ImageList prev;
	HpLib_ImageList next;

}
