package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GMenu implements GMenuHeader
{
	private GMain gMain ;
	private HpLib_Graphics g ;

	private GSelectList		shopList ;
	public	int				subProc;

	private String[]		ptShopName ;
	private int[]			ptShopPoint ;
	private int				oldFylgjurNumber;

	public void DrawShop() {
		int i, j ;
		// bg
		for ( j = 0 ; j < ( g.screenHeight + g.orgX * 2 + 127 ) / 128 ; j ++ ) {
			for( i = 0 ; i < ( g.screenWidth  + g.orgY * 2 + 127 ) / 128 ; i ++ ) {
				g.drawImage( gMain.sysImage[205], i * 128 - g.orgX, j * 128 - g.orgY, 32 ) ;
			}
		}
		g.setImageScale( 1.2109375F );
		// L & R
		g.drawImage( gMain.sysImage[69], -g.orgX - 100, 640, 24 ) ;
		g.drawImage( gMain.sysImage[68], g.screenWidth - g.orgX, 200, 20 ) ;
		// U & D
		for( i = 79-g.orgX ; i < g.screenWidth-g.orgX-79 ; i += 69 ) {
			g.drawImage( gMain.sysImage[148], i, -g.orgY, 0 ) ;
			g.drawImage( gMain.sysImage[148], i, 640 + g.orgY, 136 ) ;
		}
		for( i = 0 ; i < g.screenHeight ; i += 69 ) {
			g.drawImage( gMain.sysImage[149], -g.orgX, i, 0 ) ;
			g.drawImage( gMain.sysImage[149], g.screenWidth - g.orgX, i, 68 ) ;
		} 
		// 4つ角
		g.drawImage( gMain.sysImage[147], -g.orgX, -g.orgY, 0 ) ;
		g.drawImage( gMain.sysImage[147], -g.orgX, 640 + g.orgY, 136 ) ;
		g.drawImage( gMain.sysImage[147], g.screenWidth - g.orgX, -g.orgY, 68 ) ;
		g.drawImage( gMain.sysImage[147], g.screenWidth - g.orgX, 640 + g.orgY, 204 ) ;
		// リスト
		if( shopList != null ) {
			shopList.draw() ;
			if( subProc < 30 ) {
				int iNum = shopList.getDataOfCursor( 0 ) ;
				// Data 1000 marks the "purchase complete" row. It has no bShopName entry, so an
				// empty info string is shown instead.
				if( iNum < 1000 ) DrawInfo( gMain.bShopName[iNum][1], 350, 499, false, false ) ;
				else DrawInfo( "", 350, 499, false, false ) ;
			}
		}
		// ptInfo
		g.drawImage( gMain.sysImage[249], g.screenWidth - g.orgX - 60, 57, 4 ) ;
		gMain.setNormalFont();
		// The balance is shown with a "VSP" suffix. For example, 500 - 200 is drawn as "300VSP".
		g.drawString( new StringBuilder(String.valueOf( gMain.sysSaveData[0] - gMain.sysSaveData[1])).append("VSP").toString(), g.screenWidth - g.orgX - 60 - 34, 78, 4 ) ;
		// oldCoinInfo
		g.drawImage( gMain.sysImage[145], 480, 34, 1 ) ;
		// custom
		if( subProc >= 70 && subProc < 80 ) {
			int x=240, y=160 ;
			int w=480, h=430 ;
			gMain.DrawScaleWindow( x, y, w, h, 2 ) ;
			gMain.setNormalFont();
			String[] mmStr = new String[16];
			// subProc 70 to 79 selects systemInfo 160 to 169.
			gMain.setRMessage( gMain.systemInfo[subProc - 70 + 160], mmStr );
			for( i=0 ; i<mmStr.length ; i++ ) {
				g.drawString( mmStr[i], 270, 190+30*i, 0 ) ;
			}
			gMain.DrawGoNext( 660, 560 );
		}
		//通信表示
		if( gMain.gPShop != null ) {
			if( gMain.act.isWebView ) {
				// Clear the flag before showing the web view, so it opens only once per request.
				gMain.act.isWebView = false ;
				gMain.act.showWebview() ;
			}
			gMain.gPShop.drawProgress() ;
		}
	}

	private void createPointShop()  {
		// ポイントVSP特殊商品陳列！！
		if( shopList != null ) {
			// Release the previous list before a new one takes its place.
			shopList.release() ;
			shopList = null ;
		}
		shopList = new GSelectList( gMain, g ) ;
		// Reserve one extra row past the point items for the legal notice.
		shopList.setInit( ptShopName.length+1, 1, 1 ) ;
		shopList.setPosition( 320, 180 ) ;
		shopList.setSize( 332, 72 ) ;
		shopList.setRowColumn( ptShopName.length+1, 1 ) ;
		shopList.setStyle( 7 ) ;
		shopList.setSpace( 6, 6 ) ;
		shopList.setPinchWidth( 60 ) ;
		shopList.setDrawStyle( 0 ) ;

		for( int i=0 ; i<ptShopName.length ; i++ ) {
			int id = shopList.entryItem( -1, ptShopName[i] ) ;
			//  data[0] = ptポイント
//			data[1] = 未使用
//			data[2] = 未使用
			shopList.setData( id, 0, ptShopPoint[i] ) ;
			// A point item is disabled when sysSaveData[0], sysSaveData[1] and its points together
			// would exceed 13000.
			if( gMain.sysSaveData[0] + gMain.sysSaveData[1] + ptShopPoint[i] > 13000 ){
				shopList.setActiveFlag( id, false ) ;
			}
		}
		if( gMain.langnum == 0 ) {
			int id = shopList.entryItem( -1, gMain.langnum == 0 ? "特定商取引法に基づく表記" : "Legal Information" ) ;
			// Data -1 marks the legal-notice row rather than a point amount.
			shopList.setData( id, 0, -1 ) ;
		}
		shopList.keySelect = true ;
		shopList.startProc() ;
	}
	private void createBShopList( int subX, int subY ) {
		if( shopList != null ) {
			shopList.release() ;
			shopList = null ;
		}
		shopList = new GSelectList( gMain, g ) ;
		shopList.setInit( gMain.bShopItemNumber+1, 1, 2 ) ;
		shopList.setPosition( subX, subY ) ;
		shopList.setSize( 480, 72 ) ;
		shopList.setRowColumn( 4, 1 ) ;
		shopList.setStyle( 8 ) ;
		shopList.setSpace( 6, 6 ) ;
		shopList.setPinchWidth( 60 ) ;
		shopList.setDrawStyle( 0 ) ;
		int id ;
		id = shopList.entryItem( -1, gMain.langnum == 0 ? "買い物終了" : "Purchase complete." ) ;
		shopList.setData( id, 0, 1000 ) ;
		//  data[0] = ショップリスト番号
//		data[1] = 価格
		for( int i=0 ; i<gMain.bShopItemNumber ; i++ ) {
			id = shopList.entryItem( -1, gMain.bShopName[i][0] ) ;
			shopList.setData( id, 0, i ) ;
			shopList.setData( id, 1, gMain.bShopData[i][1] ) ;
		}
		checkBShopList();
		shopList.keySelect = true ;
		shopList.startProc() ;
	}
	private void checkBShopList() {
		// Start at 1 to skip the "purchase complete" row, which is entered first and has no
		// bShopData entry.
		for( int i=1 ; i<shopList.getItemNumber() ; i++ ) {
			// The balance is sysSaveData[0] minus sysSaveData[1], and any row priced above it is
			// greyed out. For example, 500 - 200 leaves 300, so a row priced 350 is disabled.
			if( gMain.sysSaveData[0] - gMain.sysSaveData[1] < gMain.bShopData[shopList.getData( i, 0 )][1] ) shopList.setActiveFlag( i, false ) ;
			int existance = gMain.bShopData[shopList.getData( i, 0 )][2] ;
			int val       = gMain.bShopData[shopList.getData( i, 0 )][3] ;
			if( existance < 100 ) {
				// If existance is below 100, it is passed to updateItemCount. The row is disabled
				// when that count plus val would go past 99.
				if( gMain.updateItemCount( existance ) + val > 99 ) {
					shopList.setActiveFlag( i, false );
				}
			}
			else if( existance == 100 ){
				// When existance is 100, the row is disabled once oldFylgjurNumber reaches 250.
				if( oldFylgjurNumber == 250 ) {
					shopList.setActiveFlag( i, false );
				}
			}
			else if( existance == 101 ){
				// When existance is 101, the row is disabled if adding 10000 gold would go past
				// 99999999.
				if( gMain.player.gold + 10000 > 99999999 ) {
					shopList.setActiveFlag( i, false );
				}
			}
		}
	}

}
