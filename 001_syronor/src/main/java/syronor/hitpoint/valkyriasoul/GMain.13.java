package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView
	implements GMainHeader
{

    //--------------------グローバル変数--------------------
	//グラフィックス
    HpLib_Graphics g;
    
    public int langnum = 0;	// 言語
    
    //------------------------------------------------------------------------
    //	プライバシーポリシー表示
    //------------------------------------------------------------------------
	private void mainProc_Privacy_Draw()
	{
		int mx, my, mz, lineY;
		
		mx	= 115;		// 〜開始X座標
		my	= 80;		// 〜開始Y座標
		mz	= 30;		// 段落送り幅

		// ウィンドウ表示
		if(langnum == 0) {
			DrawScaleWindow(85, my, 790, 480, 2);
		}
		else {
			DrawScaleWindow(60, my, 840, 480, 2);
			// The English window is 50 wider and starts 25 further left, so the text origin moves
			// left by 20 as well.
			mx -= 20;
		}
		
		g.setColor(255, 255, 255);

		my += 40;

		setNormalFont();

		if(langnum == 0) {
			// google分析
			g.drawString(	"本アプリでは、アプリの利用状況を調査するため" + "Google Analyticsを",
									mx, my, 0);
			// Lines after the first are placed from mz in steps of 30. With mz = 30 this gives
			// 150, 180 and 210, below the first line at 80 + 40 = 120.
			lineY = mz + 120;
			g.drawString(	"利用して、お客様のプレイ情報を収集・解析する場合があります。",
									mx, lineY, 0);
			lineY = mz + 150;
			g.drawString(	"このプレイ情報には個人を特定できる情報は含まれておりません。",
									mx, lineY, 0);
			lineY = mz + 180;
		}
		else {
			// google analytics
			g.drawString(	"This application would like to use Google Analytics to obtain information",
									mx, my, 0);
			lineY = mz + 120;
			g.drawString(	"about your device, game play information, and game statistics.",
									mx, lineY, 0);
			lineY = mz + 150;
			g.drawString(	"The information obtained contains no personal information.",
									mx, lineY, 0);
			lineY = mz + 180;
		}

		// プライバシーポリシー
		lineY += 20;
		// The English heading adds the 20 back, so it lines up with the Japanese one at x = 115.
		g.drawString((langnum == 0 ? "■プライバシー・ポリシー " : "Privacy Policy: "), 
									(float)(mx + (langnum == 0 ? 0 : 20)), (float)lineY, 0);
		lineY = mz + 230;
		lineY += 10;

		// URL
		String URLstr = "http://www.publisher.example/app_pp/privacy.html";
		g.setColor(50, 50, 255);
		g.drawString(	URLstr,
								mx + 50, lineY, 0);
		lineY = mz + 270;
		// URLの下線
		g.drawLine(mx + 50, 296, 
						  mx + 50 + g.stringWidth(URLstr), 296);
		g.setColor(255, 255, 255);

		// 300 + 20 = 320, the same value as mz + 290.
		lineY += 20;
		// 送信許可の説明
		if(langnum == 0) {
			g.drawString(
							"プレイ情報の送信を許可する場合は「許可する」ボタンを押して ",
							mx, lineY, 0);
			lineY = mz + 320;
			g.drawString(
							"下さい。 ",
							mx, lineY, 0);

			lineY = mz + 350;
			g.drawString(
							"なお、プレイ情報の送信許可はゲームのオプション画面にて変更",
							mx, lineY, 0);
			lineY = mz + 380;
			g.drawString(
							"することができます。",
							mx, lineY, 0);
			lineY = mz + 410;
		}
		else {
			g.drawString(
							"Select \"Allow\" to allow game play information to be obtained ",
							mx, lineY, 0);
			lineY = mz + 320;
			g.drawString(
							"by Google Analytics. ",
							mx, lineY, 0);

			lineY = mz + 350;
			g.drawString(
							"You can change this option in the \"Options\" screen at any time.",
							mx, lineY, 0);
			lineY = mz + 380;
		}

	}	// mainProc_Privacy_Draw
    

}	//GMain
