/*
 * Draws the adventure message window with its speech bubble, title and continue marker, and fades
 * a character face in and out beside it. setFukidashiPos keeps the bubble inside the window.
 * setFaceImage picks the next face from an NPC id, and each procFace call steps the fade-out,
 * image swap and fade-in. DrawFace then paints the face at faceAlpha. The text position is worked
 * out on the first draw after each language change.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.adventure.HpExLib_AdventureMessage;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GMessage extends HpExLib_AdventureMessage {
	private GMain gMain;

	// 会話に関する変数
	public	int talkingNpcID;

	private static final int drawX     = 57;		// 描画用X座標
	private static final int drawY     = 420;	// 描画用Y座標

	/**
	 * Indexes into gMain.sysImage, chosen by fukidashiAngle, which is 0 or 1.
	 */
	private static int[] fukidashiImage = { 62,63 };

	private	int		fukidashiW     = 50;	// 吹き出しの幅(左右に少しずれる)
	public	int		fukidashiPos;			// 吹き出しの座標(-1のときは出さない)
	private int		fukidashiAngle = 0;		// 吹き出しの向き

	// フェースグラフィック
	private	int		nowDispFace;
	private	int		nextDispFace;
	private	int		faceAlpha;
	private	int		deleteFaceCount;
	private	HpLib_Image faceImage[] = new HpLib_Image[3];
	private	int[][]	drawFacePos = new int[][] { {0,-156},{0,0},{-412,0} };
	private	static final int drawW = 846;	// メッセージの表示可能領域
	private	int		faceSpeed;

	
	private boolean resetPosition;	// 翻訳で縦位置を設定する際に使う
	
	
	// コンストラクタ
	GMessage( GMain gm ) {
		super( gm.g , gm.gAp , 3 , 240 , 482 , 480 , 40  );
		gMain = gm;

		// 色設定
		defaultColor = 0;

		// 表情のフェード速度
		faceSpeed = 128;

		// フォントサイズ
		fontSize = 30;

		// 吹き出しの座標(-1のときは出さない)
		fukidashiPos = -1;

		nowDispFace = -1;
		nextDispFace = -1;
		faceAlpha = 0;
		deleteFaceCount = 2;
		resetPosition = false;

		// Javaはargb
		for(int i = 0;i < gMain.color.length;i++) {
			// The OR forces full opacity, so 0x123456 becomes 0xFF123456.
			setColor(i, 0xFF000000 | gMain.color[i]);
		}
	}
	
	
	
	// 言語の設定
	@Override
	public void setLangage( int lnum ) {
		// Clearing the flag makes drawMessage recompute the text position for the new language on
		// its next call.
		resetPosition = false;	// 翻訳で縦位置を設定する際に使う
		super.setLangage(lnum);
	}
	
	
	
	
	// 戻り値が「表示中の文字列を全て表示したか」になる。
	@Override
	public boolean checkCustomScript(boolean go_next) {
		return super.checkCustomScript(go_next);
	}

	// 文章の表示
	@Override
	public void drawMessage(){
		if(isDraw){

			// 言語に合わせて表示位置を設定
			if( !resetPosition ) {
				resetPosition = true;
				if( gMain.langnum == 0 ) {
					// Language 0 starts text at x 240, and other languages start at x 147.
					setPosition(drawX + 183, g.orgY + drawY + 62, 480 );
				} else {
					setPosition(drawX + 90, g.orgY + drawY + 62, 480 );
				}
			}
			
			// メッセージウィンドウを表示
			DrawMessageWindow();

			// メッセージ
			super.drawMessage();

			// タイトル(主語)が空白でない場合はタイトル表示
			if(!title.equals("")){
				// 文字色
				g.setColor( 35, 10, 146 , 255 );
				g.setFont( 30 );
				g.drawString(title,261.0F, g.orgY + drawY + 20,0);
			}

			if(isMessageWaiting()){
			// メッセージ送り待ち  ([ﾀｯﾁ]マークなどを表示する)

				if( gMain.langnum == 0 ) {
					gMain.DrawGoNext(823, g.orgY + drawY + 162);
				} else {
					gMain.DrawGoNext(847, g.orgY + drawY + 162);
				}
			}
		}
	}

	// メッセージウィンドウの表示
	private void DrawMessageWindow() {
		int i;
		// Eight 82-pixel middle tiles span x 157 to 813. The end caps drawn after them, at 57 and
		// 803, cover the tiles' ends.
		for(i = 0;i < 8;i++){
			g.drawRegion(gMain.sysImage[61],
					100,0,
					82,212,
					157 + 82 * i,g.orgY + drawY + 0,
					0);
		}

		g.drawRegion(gMain.sysImage[61],
				0,0,
				101,212,
				drawX,g.orgY + drawY + 0,
				0);
		g.drawRegion(gMain.sysImage[61],
				204,0,
				100,212,
				803,g.orgY + drawY + 0,
				0);

		// 吹き出しを表示
		if(fukidashiPos >= 0){
			g.drawImage(gMain.sysImage[fukidashiImage[fukidashiAngle]],
					fukidashiPos,g.orgY + drawY - 48,1);
		}
	}

	// 吹き出し座標をリセットする
	public void resetFukidashi(int charID) {
		if (charID < 0) {
			fukidashiPos = -1;
		} else {
			// The character's screen x, measured from the window's left edge.
			fukidashiPos = (int) gMain.gchar[charID].x - gMain.dCameraX - drawX;

			// fukidashiPosの数値を調整する(吹き出しの端がウィンドウからはみ出ないように)
			fukidashiPos = setFukidashiPos(fukidashiPos);
		}
	}

	// 吹き出しの座標を調整して格納する
	public int setFukidashiPos(int setPos) {
		fukidashiPos = setPos;

		// 吹き出しの向きを調整
		if (fukidashiPos < 120) {
			fukidashiAngle = 1;
		} else if (fukidashiPos > 726) {
			fukidashiAngle = 0;
		} else if (fukidashiPos < 846) {
			fukidashiAngle = 0;
		} else {
			fukidashiAngle = 1;
		}

		// X座標を調整
		if (fukidashiAngle == 0) {	// 左吹き出しの時
			fukidashiPos -= fukidashiW;
		} else {	// 右吹き出しの時
			fukidashiPos += fukidashiW;
		}
		if (fukidashiPos < 110) {
			if (fukidashiAngle == 0) {	// 左吹き出しの時だけオフセットを反転
				fukidashiAngle = 1;
				fukidashiPos += fukidashiW * 2;
			}
			if (fukidashiPos < 110) {
				fukidashiPos = 110;
			}
		}
		if (fukidashiPos > 793) {
			if (fukidashiAngle == 1) {	// 右吹き出しの時だけオフセットを反転
				fukidashiAngle = 0;
				fukidashiPos -= fukidashiW * 2;
			}
			if (fukidashiPos > 793) {
				fukidashiPos = 793;
			}
		}
		return( fukidashiPos );
	}

	// NPCIDから、表情をセットする
	public void setFaceImage( int npcID ) {
		if( npcID < 0 ) {
			nextDispFace = -1;
			return;
		}
		// The face group is the first row of faceNpcID that contains npcID, skipping null rows.
		// When nothing matches, the face is hidden.
		for( int i = 0;i < gMain.faceNpcID.length;i++ ) {
			if( gMain.faceNpcID[i] == null ) {continue;};
			for( int j = 0;j < gMain.faceNpcID[i].length;j++ ) {
				if( npcID == gMain.faceNpcID[i][j] ) {
					nextDispFace = i;
					return;
				}
			}
		}
		nextDispFace = -1;
	}

	// 表情の処理
	public void procFace() {
		// ウィンドウが閉じたら消すためのカウントを減らす
		if( !isDraw ) {
			if( deleteFaceCount == 0 ){
				faceAlpha -= faceSpeed;
				if( faceAlpha <= 0 ) {
					faceAlpha = 0;
					for( int i = 0;i < 3;i++ ) {
						gMain.gSys.freeImage(faceImage[i]);
						faceImage[i] = null;
					}
					nowDispFace = -1;
					nextDispFace = -1;
					return;
				}
				return;
			} else if( faceAlpha > 0 && deleteFaceCount > 0 ){
				deleteFaceCount--;
			}
		} else {
			deleteFaceCount = 2;
		}

		// A new face waits for the old one to reach zero alpha, then loads its images named as the
		// face name plus an index: three for "face_reginn" and two for any other.
		if( nextDispFace != nowDispFace ) {
			if( faceAlpha > 0 ) {
				faceAlpha -= faceSpeed;
				if( faceAlpha < 0 ) faceAlpha = 0;
			}
			if( faceAlpha == 0 ) {
				nowDispFace = nextDispFace;
				if( faceImage != null ) {
					for( int i = 0;i < 3;i++ ) {
						gMain.gSys.freeImage(faceImage[i]);
						faceImage[i] = null;
					}
				}
				if( nowDispFace >= 0 ) {
					if( gMain.faceImageName[nextDispFace].equals("face_reginn") ) {
						for( int i = 0;i < 3;i++ ) {
							faceImage[i] = gMain.gSys.createResIDImage(gMain.faceImageName[nextDispFace] +i );
						}
					} else {
						for( int i = 0;i < 2;i++ ) {
							faceImage[i] = gMain.gSys.createResIDImage(gMain.faceImageName[nextDispFace] + i);
						}
					}

				}
			}
		}

		// Fade-in clamps at 255, stepping 0, 128, 255.
		if( nowDispFace >= 0 && nowDispFace == nextDispFace ){
			if( faceAlpha < 255 ) {
				faceAlpha += faceSpeed;
				if( faceAlpha > 255 ) faceAlpha = 255;
			}
		}
	}

	public void DrawFace() {
		if( nowDispFace < 0 || faceAlpha == 0 ) return;
		// Offsets are taken from the screen's bottom-right corner minus orgX and orgY. The
		// previous alpha is restored so that later drawing is unaffected.
		int beforeAlpha = g.setAlpha( faceAlpha );
		for( int i = 0;i < 3;i++ ) {
			if( faceImage[i] != null ) {
				g.drawImage( faceImage[i], g.screenWidth - g.orgX + drawFacePos[i][0], g.screenHeight - g.orgY + drawFacePos[i][1],12);	
			}
		}
		g.setAlpha( beforeAlpha );
	}
}
