package jp.co.cymevan.adventure;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

public class HpExLib_Scroller
{
	public int				cAreaX;				//	 エリア座標　開始ｘ
	public int				cAreaY;				//	 エリア座標　開始ｙ
	public int				cAreaW;				//	 エリア　幅
	public int				cAreaH;				//	 エリア　高さ
	public int				cAllAreaW;			//	 全スクロール範囲座標
	public int				cAllAreaH;			//	 全スクロール範囲座標
	public int				scrollVBarX;		//	 スクロールバー座標　始点ｘ
	public int				scrollVBarY;		//	 スクロールバー座標　始点ｙ
	public int				scrollVBarW;		//	 スクロールバー　幅
	public int				scrollVBarH;		//	 スクロールバー　高さ
	public int				scrollHBarX;		//	 スクロールバー座標　始点ｘ
	public int				scrollHBarY;		//	 スクロールバー座標　始点ｙ
	public int				scrollHBarW;		//	 スクロールバー　幅
	public int				scrollHBarH;		//	 スクロールバー　高さ
	public float			scrollX;			//	 スクロール座標
	public float			scrollY;			//	 スクロール座標
	public float			scrollVx;	
	public float			scrollVy;	
	private boolean			isApDrugX = false ;	//	 スクロール有効
	private boolean			isApDrugY = false ;	//	 スクロール有効
	public float			brake = 0.95f ;		//	 スクロール減速比
	private boolean			isScrollVBar;		//	 スクロールバー有効
	private boolean			isScrollHBar;		//	 スクロールバー有効
	public int				sliderX;			//	 つまみ の横座標の位置
	public int				sliderY;			//	 つまみ の縦座標の位置
	public int				sliderW;			//	 つまみ の横サイズ
	public int				sliderH;			//	 つまみ の縦サイズ
	public int				sliderHLength ;		//	 つまみのボタンが有効な長さ
	public int				sliderVLength ;		//	 つまみのボタンが有効な長さ
	public int				tsumamiAdd = 4 ;	//	 つまみのボタンが有効な幅(つまみの範囲を大きくすることで押しやすく)
	private int				isScrollVBarTimer ;	//	 スクロールバー押下時間
	private int				isScrollHBarTimer ;	//	 スクロールバー押下時間
	private boolean			isOutOfVBar ;		//	 スクロールバーがつまみの外
	private boolean			isOutOfHBar ;		//	 スクロールバーがつまみの外
	private int				sliderDefY ;		//	 スクロールバーつまみの原点
	private int				sliderDefX ;		//	 スクロールバーつまみの原点
	private int				drugOldX ;		//	 ひとつ前のスクロールの座標
	private int				drugOldY ;		//	 ひとつ前のスクロールの座標
	private HpLib_GSystem	gSys;					//	システム

	/**
	 * コンストラクタ
	 * @param 	_gSys		:システム
	 * @param 	cAreaX		:スクロールによる表示領域	左
	 * @param 	cAreaY		:スクロールによる表示領域	上
	 * @param 	cAreaW		:スクロールによる表示領域	幅
	 * @param 	cAreaH		:スクロールによる表示領域	高さ
	 * @param 	aAllW		:スクロールする全領域	幅
	 * @param 	aAllH		:スクロールする全領域	高さ
	 * @param 	brake		:スクロールの減速比 
	 */
	public HpExLib_Scroller(HpLib_GSystem _gSys, int cAreaX, int cAreaY, int cAreaW, int cAreaH, int aAllW, int aAllH, float brake )
	{
		this.gSys = _gSys ;
		this.setCanvas(cAreaX, cAreaY, cAreaW, cAreaH, aAllW, aAllH);
		scrollX = 0f ;
		scrollY = 0f ;
		this.brake = brake ;
		isScrollVBarTimer = 0 ;
		isScrollHBarTimer = 0 ;
		isOutOfVBar = false ;
		isOutOfHBar = false ;
	}
	
	/**
	 * 領域設定
	 * @param 	cAreaX	:スクロールによる表示領域	左
	 * @param 	cAreaY	:スクロールによる表示領域	上
	 * @param 	cAreaW	:スクロールによる表示領域	幅
	 * @param 	cAreaH	:スクロールによる表示領域	高さ
	 * @param 	aAllW	:スクロールする全領域	幅
	 * @param 	aAllH	:スクロールする全領域	高さ
	 * @return  なし
	 */
	public void setCanvas(int cAreaX, int cAreaY, int cAreaW, int cAreaH, int aAllW, int aAllH)
	{
		this.cAreaX = cAreaX ;
		this.cAreaY = cAreaY ;
		this.cAreaW = cAreaW ;
		this.cAreaH = cAreaH ;
		this.cAllAreaW = aAllW ;
		this.cAllAreaH = aAllH ;
	}
	
	/**
	 * 縦スクロールバー設定
	 * @param	 barX	:座標
	 * @param	 barY	:座標
	 * @param	 barW	:幅
	 * @param	 barH	:高さ
	 * @return  なし
	 */
	public void setScrollVBar( int barX, int barY, int barW, int barH )
	{
		this.isScrollVBar = true ;
		this.scrollVBarX = barX ;
		this.scrollVBarY = barY ;
		this.scrollVBarW = barW ;
		this.scrollVBarH = barH ;
		// Thumb length is the visible share of the track: 200 visible of 800 total on a 100 px
		// track gives 25 px; cAllAreaH must be set and nonzero before this call.
		sliderH = (int)(this.cAreaH * this.scrollVBarH / this.cAllAreaH) ;
		sliderVLength = sliderH + tsumamiAdd*2 ;
		// The touch band is the thumb plus tsumamiAdd on each side, never under 64 px, so a tiny
		// thumb stays easy to grab.
		if ( sliderVLength < 64 ){ sliderVLength = 64 ; }
	}
	
	/**
	 * 横スクロールバー設定
	 * @param	 barX	:座標
	 * @param	 barY	:座標
	 * @param	 barW	:幅
	 * @param	 barH	:高さ
	 * @return  なし
	 */
	public void setScrollHBar( int barX, int barY, int barW, int barH )
	{
		this.isScrollHBar = true ;
		this.scrollHBarX = barX ;
		this.scrollHBarY = barY ;
		this.scrollHBarW = barW ;
		this.scrollHBarH = barH ;
		// Same ratio as the vertical bar: 300 visible of 900 total on a 150 px track gives a 50 px
		// thumb; cAllAreaW must be nonzero.
		sliderW = (int)(this.cAreaW * this.scrollHBarW / this.cAllAreaW) ;
		sliderHLength = sliderW + tsumamiAdd*2 ;
		if ( sliderHLength < 64 ){ sliderHLength = 64 ; }
	}
	
	/**
	 * 処理
	 * @return  なし
	 */
	public void proc()
	{
		// Only one input path runs per frame, in priority order: vertical bar, then horizontal
		// bar, then dragging the content area.
		if( barVProc() == false )
		{
			if ( barHProc() == false ) drugProc() ;
		}
	}
	
	/**
	 * バー縦処理
	 * @return  押されたかどうか
	 */
	private boolean barVProc()
	{
		boolean ret = false ;
		if ( isScrollVBar )
		{
			if( gSys.checkStartRect(scrollVBarX,scrollVBarY, scrollVBarW, scrollVBarH) )
			{
				// The thumb-or-track decision is made once, on the first frame of a press, and
				// held until release.
				if ( isScrollVBarTimer == 0 )
				{
					if( gSys.checkStartRect(scrollVBarX,scrollVBarY+sliderY-tsumamiAdd, scrollVBarW, sliderVLength) == false )
					{
						isOutOfVBar = true ;
					}
					else
					{
						sliderDefY = sliderY ;
					}
				}
				// A press on the track jumps one thumb length toward the finger at once, then
				// repeats only after about 0.3 seconds of holding.
				if ( isOutOfVBar && ( isScrollVBarTimer == 0 || isScrollVBarTimer > (0.3f*gSys.fps) ) )
				{
					if( gSys.ppEy[gSys.ctPP] > sliderY + sliderH/2 + scrollVBarY )
					{
						sliderY += sliderH ;
						// If the jump would overshoot the finger, the thumb centre is put under
						// the finger instead.
						if( gSys.ppEy[gSys.ctPP] < sliderY + sliderH/2 + scrollVBarY ) sliderY = gSys.ppEy[gSys.ctPP] - sliderH/2 - scrollVBarY ;
					}
					else if( gSys.ppEy[gSys.ctPP] < sliderY + sliderH/2 + scrollVBarY )
					{
						sliderY -= sliderH ;
						if( gSys.ppEy[gSys.ctPP] > sliderY + sliderH/2 + scrollVBarY ) sliderY = gSys.ppEy[gSys.ctPP] - sliderH/2 - scrollVBarY ;
					}
				}
				else if ( isOutOfVBar == false )
				{
					// Dragging the thumb moves it by the finger's offset from where the press
					// began, measured from the thumb position at press time.
					sliderY = sliderDefY + ( gSys.ppEy[gSys.ctPP] - gSys.ppSy[gSys.ctPP] ) ;
				}
				if( sliderY < 0 ){ sliderY = 0 ; }
				if( sliderY > (scrollVBarH-sliderH) ){ sliderY = scrollVBarH-sliderH ; }
				// Thumb position maps back to content: 25 px into a 100 px track with 800 total
				// gives scrollY 200.
				scrollY = cAllAreaH * sliderY / scrollVBarH ; 
				isScrollVBarTimer++ ;
				ret = true ; 
				// Inertia is cleared so the content does not keep sliding after the bar is let go.
				scrollVy = 0 ;
			}
			else
			{
				isScrollVBarTimer = 0 ;
				isOutOfVBar = false ;
			}
		}
		return ret ;
	}
	
	/**
	 * バー横処理
	 * @return  押されたかどうか
	 */
	private boolean barHProc()
	{
		boolean ret = false ;
		if ( isScrollHBar )
		{
			if( gSys.checkStartRect(scrollHBarX,scrollHBarY, scrollHBarW, scrollHBarH) )
			{
				if ( isScrollHBarTimer == 0 )
				{
					// The touch band here is offset from sliderX along the first coordinate and
					// uses sliderHLength as its width.
					if( gSys.checkStartRect(scrollHBarX+sliderX-tsumamiAdd, scrollHBarY, sliderHLength, scrollHBarH) == false )
					{
						isOutOfHBar = true ;
					}
					else
					{
						sliderDefX = sliderX ;
					}
				}
				if ( isOutOfHBar && ( isScrollHBarTimer == 0 || isScrollHBarTimer > (0.3f*gSys.fps) ) )
				{
					if( gSys.ppEx[gSys.ctPP] > sliderX + sliderW/2 + scrollHBarX )
					{
						sliderX += sliderW ;
						if( gSys.ppEx[gSys.ctPP] < sliderX + sliderW/2 + scrollHBarX ) sliderX = gSys.ppEx[gSys.ctPP] - sliderW/2 - scrollHBarX ;
					}
					else if( gSys.ppEx[gSys.ctPP] < sliderX + sliderW/2 + scrollHBarX )
					{
						sliderX -= sliderW ;
						if( gSys.ppEx[gSys.ctPP] > sliderX + sliderW/2 + scrollHBarX ) sliderX = gSys.ppEx[gSys.ctPP] - sliderW/2 - scrollHBarX ;
					}
				}
				else if ( isOutOfHBar == false )
				{
					sliderX = sliderDefX + ( gSys.ppEx[gSys.ctPP] - gSys.ppSx[gSys.ctPP] ) ;
				}
				if( sliderX < 0 ){ sliderX = 0 ; }
				if( sliderX > (scrollHBarW-sliderW) ){ sliderX = scrollHBarW-sliderW ; }
				scrollX = cAllAreaW * sliderX / scrollHBarW ; 
				isScrollHBarTimer++ ;
				ret = true ; 
				scrollVx = 0 ;
			}
			else
			{
				isScrollHBarTimer = 0 ;
				isOutOfHBar = false ;
			}
		}
		return ret ;
	}
	
	/**
	 * 画面ドラッグ処理
	 */
	private void drugProc()
	{
		if( gSys.checkStartRect(cAreaX, cAreaY, cAreaW, cAreaH) )
		{
			if( cAreaW < cAllAreaW ) 
			{
				// Moves of 14 px or less from the press point count as a tap and do not start a
				// drag.
				if ( ( isApDrugX == false) && ( Math.abs( gSys.ppSx[gSys.ctPP] - gSys.ppEx[gSys.ctPP] ) <= 14 ) ){ scrollVx = 0f ; }
				else
				{
					// On the first frame of a drag the previous finger position is taken from the
					// system so the first delta is not lost.
					if ( isApDrugX == false) drugOldX = gSys.ppOldX[gSys.ctPP] ;
					isApDrugX = true ;
					// Velocity is the finger movement since the last frame; it is subtracted from
					// the scroll, so the content follows the finger.
					scrollVx = gSys.ppEx[gSys.ctPP] - drugOldX ;
					drugOldX = gSys.ppEx[gSys.ctPP] ;
				}
			}
			if( cAreaH < cAllAreaH ) 
			{ 
				if ( ( isApDrugY == false) && ( Math.abs( gSys.ppSy[gSys.ctPP] - gSys.ppEy[gSys.ctPP] ) <= 14 ) ){ scrollVy = 0f ; }
				else
				{
					if ( isApDrugY == false) drugOldY = gSys.ppOldY[gSys.ctPP] ;
					isApDrugY = true ;
					scrollVy = gSys.ppEy[gSys.ctPP] - drugOldY ;
					drugOldY = gSys.ppEy[gSys.ctPP] ;
				}
			}
		}
		else
		{
			isApDrugX = false ;
			isApDrugY = false ;
		}
		
		if( scrollVx!= 0f )
		{
			scrollX -= scrollVx ;
			// After release the velocity decays by brake each frame, giving a fling that slows
			// down.
			scrollVx *= brake ;
		}
		if ( scrollX < 0f ){ scrollX = 0f ; }
		// Scroll is kept within 0 to total minus visible; if the content is smaller than the area
		// the upper clamp is negative and wins.
		if ( scrollX > cAllAreaW-cAreaW ){ scrollX = cAllAreaW-cAreaW ; }
		if( scrollVy!= 0f )
		{
			scrollY -= scrollVy ;
			scrollVy *= brake ;
		}
		if ( scrollY < 0f ){ scrollY = 0f ; }
		if ( scrollY > cAllAreaH-cAreaH ){ scrollY = cAllAreaH-cAreaH ; }
		// Thumb positions are recomputed from the scroll so the bars follow drags and flings.
		sliderX = (int)(scrollHBarW * scrollX / cAllAreaW );
		sliderY = (int)(scrollVBarH * scrollY / cAllAreaH );
	}
}
