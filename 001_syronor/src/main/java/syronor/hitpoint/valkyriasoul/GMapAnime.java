/*
 * Loads a map animation, pulls wall coordinates out of the sprites drawn with the image named
 * "point", and draws every other sprite offset by a camera position. SetAnimeData must run first.
 * It sets pointNumber, wallPosData, wallPosCount and wallUpPosData, and the draw path uses
 * pointNumber to leave the marker sprites undrawn. Each action counts as one 799-pixel-wide map
 * segment, a width that getTotalWidth and the wall x offsets share.
 */
package syronor.hitpoint.valkyriasoul;

import android.graphics.Rect;

import jp.co.cymevan.adventure.HpExLib_Animation2;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GMapAnime extends HpExLib_Animation2 {
	private GMain gMain;

	public	int		pointNumber;		// ポイントモジュールのアニメID

	public	int		wallPosData[][];	// 地面壁の座標リスト
	public	int		wallUpPosData[][];	// 空中壁の座標リスト

	// 地面壁の数
	public	int		wallPosCount;	

	// コンストラクタ
	public GMapAnime( GMain p ) {
		super( p.gSys );
		gMain = p;
	}

	// アニメ用ファイルから読み込む
	@Override
	public boolean SetAnimeData( byte[] aImage,int aPos ) {
		boolean ret = super.SetAnimeData(aImage, aPos);
		int i,j,k;
		int temp[][][];
		int frameDrawCount[];

		// ポイントモジュールのアニメID取得
		pointNumber = -1;
		// If no image is named "point", pointNumber stays -1 and the method returns before the
		// wall arrays are rebuilt.
		for( i = 0;i < aData.imageNameCounter;i++ ) {
			if( aData.imageName[i].equals( "point" ) ) {
				pointNumber = i;
				break;
			}
		}

		if( pointNumber < 0 ) {
			return ret;
		}

		frameDrawCount = new int[aData.frameCounter];
		// Sizes assume at most 50 point sprites per frame. temp keeps each frame's sorted list so
		// that every action below can reuse it.
		wallPosData = new int[aData.actionCounter * 50][2];
		temp = new int[aData.frameCounter][50][2];

		// 使っているフレームから壁をリストアップする
		wallPosCount = 0;
		for( i = 0;i < aData.frameCounter;i++ ) {
			frameDrawCount[i] = 0;
			// frameData holds ten ints per frame, with the first sprite index at +0 and the sprite
			// count at +1. spriteData holds five ints per sprite: module +0, x +1, y +2, mirror
			// +3, image +4.
			for( j = aData.frameData[i * 10 + 0];j < 
				(aData.frameData[i * 10 + 0] + aData.frameData[i * 10 + 1]);j++ ){
				int maxPos = j * 5;
				int aniModuleID = aData.spriteData[maxPos + 4];

				// 描画対象かチェック
				if( aniModuleID != pointNumber ) {
					continue;
				}
				// Markers shift by (568, 320) into map space, and those whose shifted x reaches
				// 800 are dropped.
				if( aData.spriteData[maxPos + 1] + 568 >= 800 ) {
					continue;
				}

				temp[i][frameDrawCount[i]][0] = aData.spriteData[maxPos + 1] + 568;
				temp[i][frameDrawCount[i]][1] = aData.spriteData[maxPos + 2] + 320;
				frameDrawCount[i]++;
			}

			// ソート
			for( j = 0;j < frameDrawCount[i];j++ ) {
				for( k = j + 1;k < frameDrawCount[i];k++ ) {
					if( temp[i][j][0] > temp[i][k][0] ) {
						int tempI;
						tempI = temp[i][j][0];
						temp[i][j][0] = temp[i][k][0];
						temp[i][k][0] = tempI;
						tempI = temp[i][j][1];
						temp[i][j][1] = temp[i][k][1];
						temp[i][k][1] = tempI;
					}
				}
			}
		}

		for( i = 0;i < aData.actionCounter;i++ ) {

			// 使用フレーム
			int frameID = aData.sequenceData[aData.actionData[i * 6 + 0] + 0];

			for( j = 0;j < frameDrawCount[frameID] ;j++ ) {

				wallPosData[wallPosCount][0] = temp[frameID][j][0] + 799 * i;
				wallPosData[wallPosCount][1] = temp[frameID][j][1];
				// 直前と同じ座標は登録しない
				if( wallPosCount > 0 ) {
					// On a duplicate the count is not advanced, so the next point overwrites this
					// slot.
					if( wallPosData[wallPosCount][0] == wallPosData[wallPosCount - 1][0] &&
							wallPosData[wallPosCount][1] == wallPosData[wallPosCount - 1][1] ) {
						continue;
					}
				}
				wallPosCount++;
			}
		}


		// Air walls copy the ground walls 16 pixels higher, so the example above becomes (2266,
		// 284).
		wallUpPosData = new int[wallPosCount][2];
		for( i = 0;i < wallPosCount;i++ ) {
			wallUpPosData[i][0] = wallPosData[i][0];
			wallUpPosData[i][1] = wallPosData[i][1] - 16;
		}

		return ret;
	}

	// マップ全体の横幅を得る
	public int getTotalWidth() {
		return( aData.actionCounter * 799 );
	}

	// マップ用の描画
	public void DrawAnimetionMap(HpLib_Graphics g,int c_x,int c_y){
		if( (!disp) || hide ) return;
		// Clamping keeps the sequence index at or after the start of the current action.
		if( animeTimer < 0 ) animeTimer = 0;
		DrawAnimeImageMap(g, image, x, y, c_x, c_y,null, this);
	}

	private static void DrawAnimeImageMap( HpLib_Graphics g , HpLib_Image img[],float dx,float dy,
			int c_x,int c_y ,Rect imgRect , GMapAnime ani ) {
		int i;
		int frameID;

		// フレームからデータ参照(全画像と全アニメ対応版)

		// 使用フレーム
		frameID = ani.aData.sequenceData[ani.aData.actionData[ani.animeNumber * 6 + 0] + ani.animeTimer];
		// The frame is the animeTimer-th entry of the current action's sequence. moduleData holds
		// four ints per module, and index 2 and index 3 act as width and height in the mirror
		// offsets below.
		for(i = ani.aData.frameData[frameID * 10 + 0];i < ani.aData.frameData[frameID * 10 + 0] + ani.aData.frameData[frameID * 10 + 1] ;i++ ){
			int moduleID;
			int maxPos;

			maxPos = i * 5;

			// アニメモジュールID
			moduleID = ani.aData.spriteData[maxPos + 0] * 4;
			int mirrorData = ani.aData.spriteData[maxPos + 3];

			int aniModuleID = ani.aData.spriteData[maxPos + 4];
			// 描画対象かチェック
			if( aniModuleID == ani.pointNumber ) {
				continue;
			}

			// 画像ごとに描画
			if( mirrorData == 0 ) {
				g.drawRegion(img[aniModuleID],
						ani.aData.moduleData[aniModuleID][moduleID + 0],
						ani.aData.moduleData[aniModuleID][moduleID + 1],
						ani.aData.moduleData[aniModuleID][moduleID + 2],
						ani.aData.moduleData[aniModuleID][moduleID + 3],
						dx + ((int)ani.aData.spriteData[maxPos + 1]) - c_x,
						dy + ((int)ani.aData.spriteData[maxPos + 2]) - c_y,
						32);
			} else if( mirrorData == 1 ) {
				g.drawRegion(img[aniModuleID],
						ani.aData.moduleData[aniModuleID][moduleID + 0],
						ani.aData.moduleData[aniModuleID][moduleID + 1],
						ani.aData.moduleData[aniModuleID][moduleID + 2],
						ani.aData.moduleData[aniModuleID][moduleID + 3],
						dx + ((int)ani.aData.spriteData[maxPos + 1]) - ani.aData.moduleData[aniModuleID][moduleID + 2] - c_x,
						dy + ((int)ani.aData.spriteData[maxPos + 2]) - c_y,
						96);
			} else if( mirrorData == 2 ) {
				g.drawRegion(img[aniModuleID],
						ani.aData.moduleData[aniModuleID][moduleID + 0],
						ani.aData.moduleData[aniModuleID][moduleID + 1],
						ani.aData.moduleData[aniModuleID][moduleID + 2],
						ani.aData.moduleData[aniModuleID][moduleID + 3],
						dx + ((int)ani.aData.spriteData[maxPos + 1]) - c_x,
						dy + ((int)ani.aData.spriteData[maxPos + 2]) - ani.aData.moduleData[aniModuleID][moduleID + 3] - c_y,
						160);
			}
		}

		// Records the frame origin after the camera is subtracted, not any sprite's own position.
		ani.lastDrawX = (int) (dx - c_x);
		ani.lastDrawY = (int) (dy - c_y);
	}

}
