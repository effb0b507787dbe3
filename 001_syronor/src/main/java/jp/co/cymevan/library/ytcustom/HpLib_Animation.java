/*
 * Wraps one animated sprite: animation tables in aData are parsed from a resource buffer, and the
 * image sits in slot 0 of the base object. proc advances animeTimer once per call, and animeMath
 * decides what happens when the current action's loop ends. Drawing hands aData, animeNumber and
 * animeTimer to HpLib_AnimeData.DrawAnimeImage and records the drawn position. setLoadData must
 * run before load, since load reads the names and numbers it stores.
 */
package jp.co.cymevan.library.ytcustom;

import android.graphics.Rect;

public class HpLib_Animation extends HpLib_Object
{
	//	変数.----------------------------------
	
	private String			dataName ;
	/**
	 * dataNumber picks the entry in resourcePos that gives the animation data offset; imageNumber
	 * is passed to createResImage.
	 */
	private int				dataNumber ;
	private String			imageName ;
	private int				imageNumber ;
	
	
	public	HpLib_AnimeData		aData;								//	アニメーション情報
	
	// コンストラクタ								
	public HpLib_Animation(HpLib_GSystem _gSys )
	{
		super( _gSys ) ;
		dataName = "" ;
		dataNumber = 0 ;
		imageName = "" ;
		imageNumber = 0 ;
		aData = new HpLib_AnimeData();
		setImageNumber( 1 ) ;
	}

	public void release()
	{
		freeAnime();
		super.release() ;
	}
	
	
	//	メソッド.----------------------------------
	/**
	 *  画像セット 
	 *  スプライトのみ !!!			Android ###
	 *  @param			:画像データ
	 *  @return 			:
	 */
	public void SetImage(HpLib_Image _img)			//	画像セット
	{
		super.SetImage(_img, 0) ;
	}
	/**
	 *  アニメセット
	 *  @param		:アニメ番号
	 *  @param 		:ループならtrue
	 *  @param		:優先度
	 *  @return 				:エラーならfalse
	 */
	protected boolean setAnime( int setA, boolean loop, int pri)
	{
		//baseClass
		if (setA < aData.actionCounter && setA >= 0) return super.setAnime(setA, loop, pri) ;
		// Indices outside 0..actionCounter-1 are rejected without calling the base setAnime.
		return 	false ;
	}
	// 読み込み用 情報セット
	public void setLoadData( String _datName, int _datNum, String _imgName, int _imgNum )
	{
		dataName = _datName ;
		dataNumber = _datNum ;
		imageName = _imgName ;
		imageNumber = _imgNum ;
	}	
	public void load( HpLib_GSystem gSys, int aniDevNumber, int imgDevNumber )
	{
		// Each resource slot is loaded, read, then freed with resFree, so the data and offset must
		// be taken before the free.
		gSys.loadResourceData( aniDevNumber, dataName ) ;
		SetAnimeData( gSys.resourceData[aniDevNumber], gSys.resourcePos[aniDevNumber][dataNumber][0] ) ;
		gSys.resFree( aniDevNumber ) ;
		gSys.loadResourceData( imgDevNumber, imageName ) ;
		SetImage( gSys.createResImage( imgDevNumber, imageNumber ) ) ;
		gSys.resFree( imgDevNumber ) ;
	}
	/**
	 * Same animation load, but the image comes from createResIDImage by name, so no image slot is
	 * loaded or freed.
	 */
	public void load( HpLib_GSystem gSys, int aniDevNumber, String resFileName )
	{
		gSys.loadResourceData( aniDevNumber, dataName ) ;
		SetAnimeData( gSys.resourceData[aniDevNumber], gSys.resourcePos[aniDevNumber][dataNumber][0] ) ;
		gSys.resFree( aniDevNumber ) ;
		SetImage( gSys.createResIDImage( resFileName ) ) ;
	}
	public	HpLib_Image	getImage()
	{
		return super.getImage(0) ;
	}
	
	public int SetAnimeTime( int time )		//	アニメーションタイマーセット
	{
		// Wraps the time into the current action's loop length, e.g. loop 10 and time 23 gives 3.
		animeTimer = time % aData.animeLoop[animeNumber] ;
		return animeTimer;
	}
	// アニメーションデータ設定
	public boolean SetAnimeData( byte[] data, int offset )	
	{ 
		return SetAnimeData( data, offset, this ); 
	}

	private static boolean SetAnimeData( byte[] data, int offset, HpLib_Animation ani )	
	{
		// Old tables are released before the buffer is parsed into aData.
		freeAnime( ani );
		return HpLib_AnimeData.setAnimeDataFromBuffer( ani.aData, data, offset );
	}
	public void	freeAnime( ){ freeAnime(this); } 
	public static void	freeAnime( HpLib_Animation ani )			//	アニメデータ解放
	{
		ani.aData.release();
	}
	public Rect  GetFlameRect( int col )		//	現在の画像 描画サイズ座標の取得
	{
		Rect rc ;
		if ( animeNumber < 0 || animeTimer < 0) return null ;
		rc = new Rect();
		// Action entries are 6 ints wide and the first holds a start index into sequenceData;
		// adding animeTimer picks this tick's frame. Frame records are 10 ints, and col picks a
		// 4-int box from offset 2, e.g. frameID 3, col 1 reads frameData[36..39].
		int	frameID = aData.sequenceData[ aData.actionData[animeNumber*6] + animeTimer] ;
		// A zero first or second box value means no box, so null is returned.
		if( aData.frameData[frameID*10 + 2 + col*4] == 0 || aData.frameData[frameID*10+3 + col*4] == 0 )
		{
			return null ;
		}
		rc.left		= (int)( aData.frameData[frameID*10+2 + col*4] * animeScale ) ;
		rc.top		= (int)( aData.frameData[frameID*10+3 + col*4]* animeScale ) ;
		rc.right	= (int)( aData.frameData[frameID*10+4 + col*4]* animeScale ) ;
		rc.bottom	= (int)( aData.frameData[frameID*10+5 + col*4]* animeScale ) ;
		return rc ;
	}
	public void proc()
	{
		super.proc();
		animeMath( this ) ;
	} 
	public static void animeMath( HpLib_Animation anm )
	{
		anm.animeTimer ++ ;
		int	animeEnd =  anm.aData.animeLoop[anm.animeNumber] ;
		if ( animeEnd <= anm.animeTimer )
		{
			// deadEnd objects stop and vanish instead of looping.
			if ( anm.deadEnd ) 
			{
				anm.active = false ;
				anm.disp = false ;
			}
			else
			{	
				// Action 0 always restarts; other actions restart only with autoLoop, otherwise
				// nowPri is set to -1 and defaultAnime starts.
				if ( anm.animeNumber != 0 ) 
				{
					if ( anm.autoLoop == false )
					{
						anm.nowPri = -1 ;
						anm.setAnimeLoop( anm.defaultAnime ) ;
					}
					else
					{
						anm.animeTimer = 0 ;
					}
				}
				else
				{
					anm.animeTimer = 0 ;
				}
			}
		}
	}
	
	public void DrawAnimetion(HpLib_Graphics g, int offX, int offY)	//	アニメの描画
	{
		// Only the unscaled overloads skip hidden objects and clamp a negative timer to 0; the
		// scaled ones do neither.
		if (!disp || hide) return;
		if ( animeTimer < 0 ) animeTimer = 0 ;
		DrawAnimetion(g, offX, offY, 1f );
	}
	//	画像の拡大縮小描画.
	public void DrawAnimetion(HpLib_Graphics g, int offX, int offY, float scale)	//	アニメの描画
	{
		//	描画.
		DrawAnimeImage(g, image[0], x, y, offX, offY, null, scale);
	}
	public void DrawAnimetion(HpLib_Graphics g, HpLib_Image img, int offX, int offY)	//	アニメの描画
	{
		if (!disp || hide) return;
		if ( animeTimer < 0 ) animeTimer = 0 ;
		DrawAnimetion(g, img, offX, offY, 1f );
	}
	//	画像の拡大縮小描画.
	public void DrawAnimetion(HpLib_Graphics g, HpLib_Image img,  int offX, int offY, float scale)	//	アニメの描画
	{
		//	描画.
		DrawAnimeImage(g, img, x, y, offX, offY, null, scale);
	}
	public void DrawAnimetion(HpLib_Graphics g, int dx, int dy,int offX, int offY)	//	アニメの描画
	{
		if (!disp || hide) return;
		if ( animeTimer < 0 ) animeTimer = 0 ;
		DrawAnimetion(g, dx, dy, offX, offY, 1f );
	}
	//	画像の拡大縮小描画.
	public void DrawAnimetion(HpLib_Graphics g, int dx, int dy,int offX, int offY, float scale)	//	アニメの描画
	{
		// Draws at dx, dy rather than the object's x, y.
		DrawAnimeImage(g, image[0], dx, dy ,offX, offY, null, scale);
	}
	//	アニメ画像の描画.
	private void DrawAnimeImage(HpLib_Graphics g, HpLib_Image img, float dx, float dy, int offX, int offY, Rect rect, float scale)
	{
		HpLib_AnimeData.DrawAnimeImage(g, img, dx, dy, offX, offY, rect, aData, scale, animeNumber, animeTimer);
		// Records the draw point minus the offset, e.g. dx 100 and offX 30 give 70.
		lastDrawX = (int)(dx - offX) ;
		lastDrawY = (int)(dy - offY) ;
	}
}
