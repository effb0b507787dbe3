/*
 * Sprite animation object driven by HpExLib_AnimeData2. setLoadData names the data file, the entry
 * index and the image file, and load then parses that entry and creates one image per name it
 * lists. Each proc call advances animeTimer through animeMath until the current action's length is
 * reached, then stops, falls back to defaultAnime or restarts. The DrawAnimetion overloads pass
 * the current action and timer to HpExLib_AnimeData2.DrawAnimeImage and record the last drawn
 * position.
 */
package jp.co.cymevan.adventure;

import android.graphics.Rect;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_Object;

public class HpExLib_Animation2 extends HpLib_Object {
	private String dataName = "";
	private int dataNumber = 0;
	private String imageFileName = "";
	public HpExLib_AnimeData2 aData = new HpExLib_AnimeData2();

	public HpExLib_Animation2( HpLib_GSystem gSys ) {
		super(gSys);
		
		// Starts with one image slot; SetAnimeData later sets the count to the parsed
		// imageNameCounter.
		setImageNumber(1);
	}
	@Override
	public void release() {
		super.release();
		freeAnime();
	}
	/*
	 * 画像ファイルの設定
	 */
	public void SetImage(HpLib_Image _img){
		super.SetImage(_img, 0);
	}
	/**
	 * Rejects action numbers outside 0..actionCounter-1 without calling the superclass, e.g. with
	 * 3 actions setA 3 returns false.
	 */
	@Override
	protected boolean setAnime(int setA,boolean loop,int pri) {
		/* アニメーションナンバーがアニメーション範囲外だった場合はfalseを返す*/
		return (setA >= aData.actionCounter || setA < 0) ? false : super.setAnime(setA, loop, pri);
	}
	/*
	 *  アニメーション処理
	 */
	@Override
	public void  proc() {
		if (active) {
			animeMath(this);
		}
	}
	/*
	 *  アニメーション処理
	 */
	public static void animeMath(HpExLib_Animation2 anm){
		// The timer is raised before the check, so an action whose animeLoop entry is 8 reaches
		// its end on the eighth call after a reset to 0.
		anm.animeTimer++;
		if (anm.aData.animeLoop[anm.animeNumber] <= anm.animeTimer) {
			if (anm.deadEnd) {
				anm.active = false;
				anm.disp = false;
			} else {
				// A non-zero action without autoLoop returns to defaultAnime with nowPri cleared
				// to -1; action 0, or any action with autoLoop, just restarts at timer 0.
				if (anm.animeNumber != 0 && anm.autoLoop == false) {
					anm.nowPri = -1;
					anm.setAnimeLoop(anm.defaultAnime);
				} else {
					anm.animeTimer = 0;
				}
			}
		}
	
	}
	public void setLoadData(String dataName, int dataNumber, String imageFileName) {
		this.dataName = dataName;
		this.dataNumber = dataNumber;
		this.imageFileName = imageFileName;
	}
	public void load(HpLib_GSystem gSys,int resDevNumber){
		load(gSys,resDevNumber,false);
	}

	public void load(HpLib_GSystem gSys,int resDevNumber,boolean isStorage){
		// The entry's start comes from resourcePos for dataNumber; the slot is freed before being
		// reused for the image file, and the image loop needs imageNameCounter from this parse.
		gSys.loadResourceData(resDevNumber, dataName);
		SetAnimeData(gSys.resourceData[resDevNumber], gSys.resourcePos[resDevNumber][dataNumber][0]);
		gSys.resFree(resDevNumber);
		gSys.loadResourceData2(resDevNumber, imageFileName,isStorage);
		for(int i=0;i<aData.imageNameCounter;i++){
			// Names are lowercased before lookup and stored by index in parse order.
			SetImage(gSys.createResIDImage(aData.imageName[i].toLowerCase()), i);
		}
		gSys.resFree(resDevNumber);
	}
	/*
	 * 画像の取得
	 */
	public HpLib_Image getImage(){
		return super.getImage(0);
	}
	/*
	 * アニメーションデータを設定する
	 */
	public boolean SetAnimeData(byte[] data,int offset) {
		return SetAnimeData(data,offset,this);
	}
	/*
	 * アニメーションデータを設定する(オブジェクト指定)
	 */
	private static boolean SetAnimeData(byte[] data,int offset,HpExLib_Animation2 ani) {
		// Old arrays are dropped first; the result is the parser's, which returns true on every
		// path it has.
		freeAnime( ani);
		boolean ret = HpExLib_AnimeData2.setAnimeDataFromBuffer(ani.aData, data, offset);
		ani.setImageNumber( ani.aData.imageNameCounter);
		return ret;
	}
	/*
	 * アニメーションデータの解放
	 */
	public void freeAnime(){
		freeAnime( this);
	}
	/*
	 * アニメーションデータの解放(オブジェクト指定)
	 */
	protected static void freeAnime(HpExLib_Animation2 ani) {
		ani.aData.release();
	}

	/*
	 * アニメーションの描画
	 */
	public void DrawAnimetion(HpLib_Graphics g, int offX,int offY) {
		// Negative timers are clamped because animeTimer indexes sequenceData when drawing.
		if (!disp || hide) {return;}
		if (animeTimer < 0) { animeTimer = 0; }
		DrawAnimetion(g, offX,offY,1.0f);
	}
	/**
	 * The scale overloads skip the disp, hide and timer checks done by the shorter forms.
	 */
	public void DrawAnimetion(HpLib_Graphics g, int offX,int offY,float scale) {
		 DrawAnimeImage(g,image, x, y, offX, offY,null,scale);
	}
	public void DrawAnimetion(HpLib_Graphics g,HpLib_Image[] img, int offX,int offY) {
		if (!disp || hide) {return;}
		if (animeTimer < 0) { animeTimer = 0; }
		DrawAnimetion(g, img, offX,offY,1.0f);
	}
	public void DrawAnimetion(HpLib_Graphics g,HpLib_Image[] img, int offX,int offY,float scale) {
		DrawAnimeImage(g, img, x, y, offX, offY,null,scale);
	}

	public void DrawAnimetion(HpLib_Graphics g, int dx,int dy, int offX,int offY) {
		if (!disp || hide) {return;}
		if (animeTimer < 0) { animeTimer = 0; }
		DrawAnimetion(g, dx, dy, offX, offY,1.0f);
	}
	public void DrawAnimetion(HpLib_Graphics g ,int dx,int dy, int offX,int offY,float scale) {
		DrawAnimeImage(g,image, dx, dy, offX, offY,null,scale);
	}

	/**
	 * lastDrawX and lastDrawY keep the truncated origin, e.g. dx 100.7 with offX 10 gives 90.
	 */
	private void DrawAnimeImage(HpLib_Graphics g,HpLib_Image[] img,float dx,float dy,int offX,int offY,Rect rect,float scale){
		HpExLib_AnimeData2.DrawAnimeImage(g, img, dx, dy, offX, offY, rect, aData, scale, animeNumber, animeTimer);
		lastDrawX = (int) (dx - offX);
		lastDrawY = (int) (dy - offY);
	}

}
