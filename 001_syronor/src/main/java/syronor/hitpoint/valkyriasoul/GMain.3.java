package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

// ■メインクラス
public class GMain extends HpLib_OpenGLView implements GMainHeader{
	// ■定数
	private static final int[][] keyPosDefaultData;	//十字キー位置サイズデータ

	public boolean isAusp = false;	//Ausp版
	public boolean isAmazon = false;	//Amazon版
	public boolean isTeikoku = false;	//帝国版
	public boolean everyVKey = false;	//常時バーチャルキー表示
	public int langnum = 0;	//言語ナンバー

	//////
	public HpLib_Image[] sysAImage;	//システムアニメ用イメージ
	public HpLib_AnimeData[] sysAnime;	//システムアニメデータ
	//////
	
	/////////////
	//各種変数ポインタ
	/////////////
	GActivity act;
	HpLib_GSystem gSys;
	HpLib_Graphics g;
	HpLib_Audio gAp;
	public GButton gButton;	//ボタン処理
	GDataDownLoad gDataDownLoad;
	GMenu gMenu;
	public boolean isMenuReview;
  
	/////////////
	//進行上変数ポインタ
	/////////////
	GEvent gEvt;
	public GPlayer player;
	public GCharacter[] gchar;	//キャラクター
  
	/////////////
	//リソース参照用ポインタ
	/////////////
	public HpLib_Image[] exImage;
	public HpLib_Image[] sysImage;	//システムイメージ
	public HpLib_Image[] keyImage;	//キーイメージ
	public HpLib_Image[] softImage;	//ソフトラベルイメージ
	public String[] seFileName;	//SEファイル名
	public boolean[] seFileFastLoad;	//SEファイル名事前ロードフラグ
	
	/////////////
	//システム関連情報ポインタ
	/////////////
	private int[] exData = new int[20];
	public int quitApp;	//アプリ終了指定
	public int keyState;	//押下状態
	public int subProc;	//サブプロセス(プログラム中での内部進行プロセス)
	public int subTimer;	//サブタイマー(プログラム中でのタイマープロセス)
	public int[] sysSaveData;	//システムセーブデータ
	GMessage gMes;	//メッセージ処理
  
	/////////////
	//ダイアログ用変数ポインタ
	/////////////
	public int isDialog;
	public String[] dialogMoji;	//説明文
	public int dialogMRow;	//説明文行数
	private boolean[] dialogLight;	//ダイアログボタン点灯
  
	/////////////
	//キーパッド関連ポインタ
	/////////////
	public boolean activeKeyPad;	//キーパッド有効
	private int[][] keyPosData;	//キーパッド位置データ
	private boolean[] keyPadLight;	//キーパッドボタン点灯
	private int useKeyPad;	//キーパッド使用中インターバル
	private int arrowCenterX,arrowCenterY;	//十字キー中心座標
	private boolean arrowTouchNow;	//十字キータッチ中
	private int mesTouchTime;	//メッセージスキップ用クリックインターバル
	private int[] arrowkeyimg;	//キーイメージ指定
  
  /////////////
  //システム関連用
  /////////////
  private boolean isAdvDisp;	//広告表示
  private boolean isPushAdv;	//広告タッチ


	//***************************************************
	//***************ダイアログ関連**************
	//***************************************************

	private void globalProc_Dialog_Draw(){
		// A negative isDialog means no dialog is open; 0, 1 and 2 pick the layout.
		if(this.isDialog >= 0){
			//窓表示
			DrawScaleWindow(265,105,430,430,5);
			
			switch(isDialog){
			case 0:
				{
					//終了？
					g.setColor(255,255,255,255);
					g.setFont(32);
					g.drawString((langnum==0)?"アプリを終了しますか？":"Exit this application?",480,200,1);
					for(int i=0;i<2;i++){
						g.drawImage(sysImage[(this.dialogLight[i])?222:223],361,310+i*100,0);
						g.drawImage(sysImage[(i==0)?220:221],480,362+i*100,3);
					}
				}
				break;
			case 1:
				{
					//OK
					g.setColor(255,255,255,255);
					g.setFont(32);
					// Five entries are always read, so dialogMoji must hold at least five strings.
					for(int i=0;i<5;i++){
						g.drawString(this.dialogMoji[i],480,200+i*40,1);
					}
					
					DrawScaleButton(340,420,280,80,1,this.dialogLight[0]);
					g.setColor(255,255,255);
					g.setFont(32);
					g.drawString("OK",480,460,3);
				}
				break;
			case 2:
				{
					//YES NO
					g.setColor(255,255,255,255);
					g.setFont(32);
					for(int i=0;i<5;i++){
						// Each line above one shifts the text up by 20 pixels so the block stays
						// centred. For example, 3 rows start at y=160.
						g.drawString(this.dialogMoji[i],480,200+i*40+(-20)*(dialogMRow-1),1);
					}
					for(int i=0;i<2;i++){
						g.drawImage(sysImage[(this.dialogLight[i])?222:223],361,310+i*100,0);
						g.drawImage(sysImage[(i==0)?220:221],480,362+i*100,3);
					}
				}
				break;
			}
		}
	}
  
  /////////////////////////////////////////////////
  //    ロゴ後　アクティブ版キーパッドシステム
  /////////////////////////////////////////////////

	private void initKeyPadData(){
		for(int j=0;j<3;j++) for(int i=0;i<4;i++) keyPosData[j][i] = keyPosDefaultData[j][i];
		// The pad on the left moves left by orgX and the two buttons move right by it, keeping
		// them near the screen edges on wider displays.
		keyPosData[0][0] -= g.orgX;
		keyPosData[1][0] += g.orgX;
		keyPosData[2][0] += g.orgX;

		// 126 is half of the 252 pad size, so this gives the pad centre from its top-left corner.
		arrowCenterX = keyPosData[0][0]+126;
		arrowCenterY = keyPosData[0][1]+126;
	}
	
	// 十字キー処理
	private void globalProc_KeyPad(){
		int i,j;
		// The lights are cleared before any early return, so a hidden or disabled pad never keeps
		// a highlight from an earlier frame.
		for(i=0;i<6;i++) keyPadLight[i] = false;
		// everyVKey skips every visibility condition, so the pad is always processed.
		if(!everyVKey){
			if(!activeKeyPad) return;
			if(sysSaveData[16] == 0) return;
			if(gEvt.getPlayingCount() > 0) return;
		}
		
		int aSize = 252;
		// While the pad is held, the hit square grows from 252 to 272, so a finger drifting just
		// past the drawn edge keeps its direction.
		if(arrowTouchNow) aSize += 20;
		
		//ON,OFF
		if(gSys.checkPushRect(960-113+g.orgX,580,103,47)){
			act.sendTracker("valkyriasoul_option", "select_vpad", "vpad_on", 1L);
			// This toggles the pad on/off flag between 0 and 1.
			sysSaveData[13] ^= 1;
			// Turning the pad on or off cancels any pending tap-to-move target for the first
			// character.
			gchar[0].isGotoPos = false;
			gSys.disableTouch();
		}
		// The on/off button is checked before this return, so it keeps working while the pad is
		// off.
		if(!everyVKey && sysSaveData[13] == 0) return;

		//十字キー
		if(gSys.checkTouchRect(arrowCenterX-aSize/2,arrowCenterY-aSize/2,aSize,aSize) == true){
			i = gSys.ppEx[gSys.ctPP] - arrowCenterX;
			j = gSys.ppEy[gSys.ctPP] - arrowCenterY;
			// Direction test: a touch counts as horizontal only when |dx| exceeds 2/5 of |dy|, and
			// the line below applies the same test the other way. A diagonal touch such as dx=30,
			// dy=40 passes both tests and sets a horizontal and a vertical bit together.
			if(Math.abs(i) > Math.abs(j)*2/5){
				// Offsets within 12 pixels of the centre set no direction, so a resting thumb does
				// not move the player.
				if(i < -12){
					this.keyState |= 0x10000;
					keyPadLight[2] = true;
				}
				else if(i > 12){
					this.keyState |= 0x40000;
					keyPadLight[3] = true;
				}
			}
			if(Math.abs(j) > Math.abs(i)*2/5){
				if(j < -12){
					this.keyState |= 0x20000;
					keyPadLight[0] = true;
				}
				else if(j > 12){
					this.keyState |= 0x80000;
					keyPadLight[1] = true;
				}
			}
			arrowTouchNow = true;
			this.useKeyPad = 2;
		}
		else{
			arrowTouchNow = false;
		}

		//2個キー
		if(gSys.checkTouchRect(this.keyPosData[1][0],this.keyPosData[1][1],this.keyPosData[1][2],this.keyPosData[1][3]) == true){
			this.keyState |= 0x100000;
			keyPadLight[4] = true;
			this.useKeyPad = 2;
		}
		if(gSys.checkTouchRect(keyPosData[2][0],keyPosData[2][1],keyPosData[2][2],keyPosData[2][3]) == true){
			this.keyState |= 0x1000000;
			keyPadLight[5] = true;
			this.useKeyPad = 2;
		}
		// useKeyPad is set to 2 on any pad touch, so screen touches stay disabled for that frame
		// and the next one. This keeps a pad press from also acting as a tap on the game
		// underneath.
		if(useKeyPad > 0){
			gSys.disableTouch();
			useKeyPad--;
		}
	}

	private void globalProc_KeyPad_Draw(){
		if(!everyVKey){
			if(!activeKeyPad) return;
			if(sysSaveData[16] == 0) return;
			if(gEvt.getPlayingCount() > 0) return;
		}
		//透明度表示
		if(sysSaveData[12] > 0) g.setAlpha((5-sysSaveData[12])*255/5);
	
		if(keyImage[(sysSaveData[13] == 1)?1:0] != null){
			g.drawImage(keyImage[(sysSaveData[13] == 1)?1:0],960-113+g.orgX,580,0);
			// This early return must reset alpha itself, because the reset at the end of the
			// method is skipped.
			if(!everyVKey && sysSaveData[13] == 0){
				g.setAlpha(255);
				return;
			}
		}
		else{
			// Without the on/off image, the keypad images are treated as not loaded, so nothing
			// else is drawn.
			return;
		}
		

		g.drawImage(keyImage[4],keyPosData[0][0],keyPosData[0][1],0);
		//ライト
		for(int i=0;i<4;i++){
			if(keyPadLight[i]){
				g.drawImage(keyImage[arrowkeyimg[i]],keyPosData[0][0],keyPosData[0][1],0);
			}
		}
		g.drawImage(keyImage[9],keyPosData[1][0],keyPosData[1][1],0);
		if(keyPadLight[4]){
			g.drawImage(keyImage[10],keyPosData[1][0],keyPosData[1][1],0);
		}
		g.drawImage(keyImage[11],keyPosData[2][0],keyPosData[2][1],0);
		if(keyPadLight[5]){
			g.drawImage(keyImage[12],keyPosData[2][0],keyPosData[2][1],0);
		}
		if(sysSaveData[12] > 0) g.setAlpha(255);
	}

  //***************************************************
  //*****************初起動時処理**************
  //***************************************************

	/**メイン(初起動)*/
	private void mainProc_FirstApp(){
		switch(this.subProc){
		case 0:
			//システム画像読み込み
			LoadSystemImage(0);
			this.subTimer = 0;
			this.subProc++;
			break;
		case 1:
			this.subTimer++;
			if(this.subTimer > 60){
				if(gSys.checkClick() || PUSH_START_ONE()){
					//次へ
					sysSaveData[19] = 2;
					saveSystemData();
				}
			}
			break;
		}
	}
	
	private void mainProc_FirstApp_Draw(){
		int i,posX=260;
		if(langnum != 0) posX = 240;
		i=160;
		DrawScaleWindow(210,i,540,320,2);
		
		g.setColor(255,255,255);
		i = 200;
		setNormalFont();
		g.drawString((langnum==0)?"※　はじめに　※":"* Before Use *",480,i,1);
		
		i += 40;
		if(langnum==0){
			g.drawString("このアプリには追加課金要素が含まれて",posX,i,0);
			g.drawString("おりますが、追加課金なしでも、本編を",posX,i+=30,0);
			g.drawString("最後までプレイすることができます。",posX,i+=30,0);
			g.drawString("追加課金では、便利なアイテム等をご利",posX,i+=50,0);
			g.drawString("用頂けます。",posX,i+=30,0);
		}else{
			g.drawString("This application offers in-game purchases.",posX,i,0);
			g.drawString("However, this game can be experienced in",posX,i+=30,0);
			g.drawString("its entirety without any additional purchases.",posX,i+=30,0);
			g.drawString("In-game purchases allow you to buy useful ",posX,i+=50,0);
			g.drawString("items, etc.",posX,i+=30,0);
		}
		
		if(this.subTimer > 59){
			DrawGoNext(688,440);
		}
	}
  
  //***************************************************
  //*****************共通イベント処理**************
  //***************************************************

	/**メイン(イベント)*/
	private void mainProc_Event(){
		boolean tnextf;
		tnextf = false;
		gMes.setWaitCount(10);

		if(gSys.checkTouch()){
			mesTouchTime++;
		}else{
			mesTouchTime = 0;
		}
		// Holding a touch for more than 10 frames advances the text, just as a tap does.
		if(mesTouchTime > 10) tnextf = true;
		if(gSys.checkClick() || PUSH_START()){
			tnextf = true;
			gMes.setWaitCount(5);
		}
		gMes.setWaitCount(5);
		
		// With setting 0 the speed is 1, and with setting 1 it is 0.
		this.gEvt.talkSpeed = (1-sysSaveData[17]);
		this.gEvt.mainProc(tnextf);
		// Any value above 1 counts up toward 100 and then stops. A 102 button sets it to 100, and
		// a 103 cancel sets it to 15, which postpones the prompt.
		if(this.gEvt.isReviewDialog > 0){
			if(this.gEvt.isReviewDialog > 1){
				if(this.gEvt.isReviewDialog < 100) this.gEvt.isReviewDialog++;
			}else{
				switch(this.getButtonAction()){
				case 102:
					if(isMenuReview == true)act.sendTracker("valkyriasoul_review", "tap_reviewButton", "title_review_button", 1L);
					else act.sendTracker("valkyriasoul_review", "tap_reviewButton", "InGame_review_button", 1L);
					this.gEvt.isReviewDialog = 100;
					
					SetSystemMessage((langnum==0)?"セーブ完了後移動します":"After saving, move to website.",true);
					// Deleting the buttons stops the same choice from firing again on later
					// frames.
					gButton.deleteAll();
					break;
				case 103:
					//キャンセル
					//延期
					this.gEvt.isReviewDialog = 15;
					gButton.deleteAll();
					break;
				}
			}
		}
	}

	/**メイン(ダウンロード用)*/
	private void mainProc_DownLoad(){
		int cp;
		switch(this.subProc){
		case 0:
			//リソース読み込み
			LoadSystemImage(0);
			this.subProc++;
			break;
		case 1:
			//ダウンロードロード
			cp = gDataDownLoad.proc();
			// A negative result means the download is still running. 0 means finished and 1 means
			// quit.
			if(cp >= 0){
				switch(cp){
				case 0:
					this.subTimer = 0;
					this.subProc = 10;
					setScreenBlack(0,255,32);
					break;
				case 1:
					//終了
					this.subProc = 20;
					quitApp = 1;
					setScreenBlack(0,255,16);
					break;
				}
			}
			break;
		case 10:
			this.subTimer++;
			if(this.subTimer > 10){
				setNextMainProc(1);
				setScreenBlack(0,0,0);
			}
			break;
		}
	}
  
	/**メイン描画(ダウンロード用)*/
	private void mainDraw_DownLoad(){
		//ダウンロード描画
		if(gDataDownLoad != null){
			gDataDownLoad.draw();
		}
	}
  
  //***************************************************
  //*******************ロゴ表示処理***************************
  //***************************************************

	/**メイン(ロゴ)*/
	private void mainProc_DispLogo(){
		printf("mproc logo");
		// subProc counts frames. Each logo fades in up to 12 frames, is shown for 80 frames where
		// a tap jumps to the fade-out, and fades out for 12 frames. The first logo covers frames 0
		// to 103, the second 104 to 207, and at 208 the next main process starts.
		if(this.subProc == 0){
			if(gMenu.getOptions(1) == 1 && !isTeikoku) pushLogin();
			exData[0] = 1;
			setScreenBlack(0,0,21);
		}
		else if(this.subProc < 12){
			//フェード待ち
		}
		else if(this.subProc < 92){
			if(gSys.checkClick() || PUSH_START_ONE()){
				// 91 becomes 92 after the increment at the end, so a tap starts the fade-out on
				// the next frame.
				this.subProc = 91;
			}
		}
		else if(this.subProc== 92){
			setScreenBlack(0,255,21);
		}
		else if(this.subProc < 104){
			//フェード待ち
		}
		else if(this.subProc== 104){
			exData[0] = 2;
			setScreenBlack(0,0,21);
		}
		else if(this.subProc < 116){
			//フェード待ち
		}
		else if(this.subProc < 196){
			if(gSys.checkClick() || PUSH_START_ONE()){
				this.subProc = 195;
			}
		}
		else if(this.subProc== 196){
			setScreenBlack(0,255,21);
		}
		else if(this.subProc < 208){
			//フェード待ち
		}
		else if(this.subProc== 208){
			setNextMainProc(5);
			return;
		}
		this.subProc++;
	}
  
	/**メイン描画(ロゴ)*/
	private void mainProc_DispLogo_Draw(){
		g.setColor(255,255,255,255);
		g.fillAll();
		if(exData[0] > 0){
			//ロゴ描画
			g.drawImage(exImage[exData[0]-1],480,320,3);
		}
	}

  //***************************************************
  //*******************共通ロード処理***************************
  //***************************************************

	/**メイン(共通ロード処理)*/
	private void mainProc_GlobalLoad(){
		printf("mproc_global_load "+subProc);
		switch(this.subProc){
		case 0:
			// If the player is not signed in, the login option is reset to 0 and saved.
			if(isTeikoku == false) if(!act.mHelper.isSignedIn()){
				gMenu.changeOptions(1, 0);
				saveSystemData();
			}
			if(!isAmazon){
				checkLicense();
			}
			
			this.gEvt.loadIDTalkData(3);
			this.player = new GPlayer(this);
			
			//音量セット
			gAp.setBGMVolume(sysSaveData[8]*20);
			gAp.setSEVolume(sysSaveData[15]*20);

			gSys.loadResourceData(3,"anm_effect");
			gSys.loadResourceData(4,"img_effect");

			this.gEvt.setEventer("evt00_data","ENTRY_01_SOUL_STATUS");
			this.gEvt.setEventer("evt00_data","ENTRY_02_FYLGJUR_STATUS");
			this.gEvt.setEventer("evt00_data","ENTRY_03_ITEM");
			this.gEvt.setEventer("evt00_data","ENTRY_13_EFFECT");
			this.gEvt.setEventer("evt00_data","ENTRY_11_AREA_INFO");
			this.subProc++;
			break;
		case 1:
			// This waits until the status and item events started above have finished before
			// loading images.
			if(this.gEvt.getPlayingCount() <= 0){
				//キーパッド
				LoadSystemImage(0);
				gSys.loadResourceData(0,"img_keypad");
				for(int i=0;i<13;i++){
					keyImage[i] = gSys.createResImage(0,i);
				}
				gSys.resFree(0);
				this.subProc++;
			}
			break;
		case 2:
			gSys.loadResourceData(0,(langnum==0)?"img_softlabel":"img_softlabel_en");
			for(int i=0;i<17;i++){
				softImage[i] = gSys.createResImage(0,i);
			}
			gSys.resFree(0);
			this.subProc++;
			break;
		case 3:
			for(int i=0;i<this.seFileName.length;i++){
				if(this.seFileName[i] != null){
					if(this.seFileFastLoad[i]){
						gAp.loadSE(this.seFileName[i],i);
					}
				}
			}
			this.gEvt.setEventer("evt00_data","ENTRY_05_SKILL");
			this.subProc++;
			break;
		case 4:
			if(this.gEvt.getPlayingCount() <= 0){
				this.subProc = 10;
			}
			break;
		case 5:
			subProc_Adv();
			if(!this.isAdvDisp){
				this.subProc = 6;
				this.setNextMainProc(6);
			}
			break;
		case 10:
			//システムアニメイメージ
			printf("sysanime image");
			gSys.loadResourceData(0,"img_sys_anime");
			this.sysAImage[0] = gSys.createResImage(0,0);
			gSys.resFree(0);

			//システムアニメデータ
			printf("sysanime image");
			gSys.loadResourceData(0,"anm_sys_anime");
			this.sysAnime[0] = new HpLib_AnimeData();
			HpLib_AnimeData.setAnimeDataFromBuffer(this.sysAnime[0],gSys.getResourceDataBuffer(0,0),0);
			gSys.resFree(0);
			
			// The launch counter counts up to 10 but wraps from 7 back to 4. It therefore stays in
			// 4..6, and the ad branch runs whenever it lands on 4.
			if(sysSaveData[19] < 10){
				sysSaveData[19]++;
				if(sysSaveData[19] == 7) sysSaveData[19] = 4;
				saveSystemData();
			}
			// The ad and privacy screens are skipped on the Ausp and Amazon builds.
			if(sysSaveData[19] == 4 && !this.isAusp && !this.isAmazon){
				//広告表示
				setScreenBlack(0,0,0);
				this.isPushAdv = false;
				LoadSystemImage(7);
				this.isAdvDisp = true;
				this.subProc = 5;
			}
			else if(sysSaveData[19] == 3 && !this.isAusp && !this.isAmazon){
				//プライバシー表示
				setScreenBlack(0,0,0);
				subProc = 20;
				// The value is set to 2 here, and once the privacy screen closes it becomes 3.
				sysSaveData[19] = 2;
				saveSystemData();
				break;
			}
			else{
				setNextMainProc(6);
				break;
			}
			break;
		case 20:
			// The privacy screen runs while this returns true; when it returns false the next
			// process starts.
			if(!mainProc_Privacy_Proc()){
				setNextMainProc(6);
				sysSaveData[19] = 3;
				saveSystemData();
			}
			break;
		}
	}
}
