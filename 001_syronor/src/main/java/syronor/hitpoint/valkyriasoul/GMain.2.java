package syronor.hitpoint.valkyriasoul;

import android.graphics.Bitmap;
import java.util.Locale;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader{
	
	/////////////////////////
	//各種データクラス呼び出し//
	/////////////////////////
	private static int titleEnglishChange[][];
	HpLib_Graphics g;
	HpLib_Audio gAp;
	HpLib_GSystem gSys;
	public GBattle gBattle;
	public GButton gButton;
	GDataDownLoad gDataDownLoad;
	public GDispPriority gDisp;
	public GDuel gDuel;
	public GEffect gEffect;
	GEvent gEvt;
	GMenu gMenu;
	GMessage gMes;
	GSysAnime gSysAnime;
	GTournament gTournament;
	
	/////////////////////////
	//  進行管理  ///
	/////////////////////////
	public int buttonActions;
	public int ciNumber;
	public int dialogCursor;
	private boolean doneAppInit;
	private long flipOldTime;
	private long flipTime;
	public int gameProc;
	public int gameTimer;
	public int isDialog;
	public boolean isLoading;
	public int keyOldState;
	public int keyState;
	public int mainProc;
	public int nextGameProc;
	public int nextMainProc;
	public long playTime;						//プレイ時間（ミリ秒）
	private int pressDownCount;
	private int pressLeftCount;
	private int pressRightCount;
	private int pressStartCount;
	private int pressUpCount;
	public int quitApp;
	public int subProc;
	
	public Bitmap cBitmap[] = new Bitmap[2];
	
 	/////////////////////////
	///  システム確認用  ///
	////////////////////////	
	public boolean isAusp = false;
	public boolean isAmazon = false;
	public boolean isTestServer = false;
	public boolean debugDispArea = false;
	public int langnum = 0;			//言語指定番号
	
	// << アニメーションデータ >>///////////////////////////////////////////////////////////
	public HpLib_Image sysAImage[];
	public HpLib_AnimeData   sysAnime[];
	
	// << 画像データ >> ///////////////////////////////////////////////////////////
	public HpLib_Image exImage[];
	public HpLib_Image titleImage[];
	public HpLib_Image sysImage[];
	public HpLib_Image [] keyImage;
	public HpLib_Image [] softImage;	
	public boolean noButtonProc;
	private boolean isFirstStart;
	private int softKey[][];
	private boolean softLight[];
	public int isMenuMenu;
	private boolean dialogLight[];
	public boolean activeKeyPad;
	
	private String testUrl;
	private String syronorUrl;

	private String dlFileName[][];
	public int sysSaveData[];
	
	/////////////////////////////////////////////
	//  システム関係  ///
	/////////////////////////////////////////////
	public int systemMessageTimer;
	private int screenBlackNow[];
	
	// << その他 >>////////////////////////////////////////////////////////////////////
	public boolean appDestroy;
	
	@Override
	public void gameMath(){
		// After gameDataDestroy sets appDestroy, all per-frame work stops because the image arrays
		// and sub-objects are freed and nulled.
		if(!appDestroy){
			checkAchievement();																						//実績パラメータチェック
			
			timeOfGameMath = System.currentTimeMillis();
			
			globalProc_ScreenBlack();																				//全体的な画面遷移処理
			for(int i=0;i<5;i++){																					//５つ同時にタッチペンを使った時対応用////////
				if(gSys.checkTouchRectOne(i, -g.orgX, -g.orgY, g.screenWidth, g.screenHeight)){
					if(sysImage[251] != null){
						entryTouchEffect(gSys.ppEx[gSys.ctPP], gSys.ppEy[gSys.ctPP]);
					}
				}
				if(gSys.checkClickRectOne(i, -g.orgX, -g.orgY, g.screenWidth, g.screenHeight)){
					if(sysAnime[15] != null){
						int esnum = gSysAnime.entry(12, 0, gSys.ppEx[gSys.ctPP], gSys.ppEy[gSys.ctPP]+120);
						if(esnum >=0)gSysAnime.setMoveType(esnum, 2);
					}
				}			
			}	
			
			// Once quitApp is set, about 20 frames pass with touch disabled before exit(), which
			// gives the 16-step fade started in the dialog time to run.
			if(this.quitApp > 0){						// 終了処理
				this.quitApp++;
				if(this.quitApp > 20){
					exit();
				}
				gSys.disableTouch();
				return;
			}

			debugProc_DebugProc();																					//デバッグ処理
			
			globalProc_KeyPad();																					// キーパッドの処理
			
			if(this.PRESS_START()){
				pressStartCount++;
			}else{
				pressStartCount = 0;
			}
			if(this.PRESS_UP()){
				pressUpCount++;
			}else{
				pressUpCount = 0;
			}
			if(this.PRESS_LEFT()){
				pressLeftCount++;
			}else{
				pressLeftCount = 0;
			}
			if(this.PRESS_RIGHT()){
				pressRightCount++;
			}else{
				pressRightCount = 0;
			}
			if(this.PRESS_DOWN()){
				pressDownCount++;
			}else{
				pressDownCount = 0;
			}
			// While screenBlackNow[0] is nonzero, touch and key state are dropped after the press
			// counters are updated, so held counts still grow during a blackout.
			if(this.screenBlackNow[0] != 0){					// 画面のブラックアウト中はキーボードのキー入力を受け付けない
				gSys.disableTouch();		
				this.keyState = 0;
			}

			globalProc_Dialog();
			
			ProcSystemMessage();
			
				globalProc_Softkey();
			int ret = -1;
			// noButtonProc is set by the dialog for one frame so gButton does not also react to
			// the same tap; it is cleared right after.
			if(noButtonProc){
				ret = -1;
			}else{
				ret = gButton.proc();			// ボタン
			}
			noButtonProc = false;
			if(ret >= 0)this.buttonActions = ret;
			
			globalProc_MainProc();

			globalProc_SyronorAdv();

			// With gameTimer counting frames, this runs a collection every 300 frames, including
			// frame 0.
			if((this.gameTimer%300)==0){
				System.gc();					// ガベージコレクション呼び出し
			}
		}
	}
	private long                     timeOfGameMath;     		//計算処理の開始時刻
	private long                     timeOfGamePaint;    		//再描画処理の開始時刻
	private long                     timeOfGameAfter;    		//後処理の開始時刻
	@Override
	public void gamePaint(){
		if(!appDestroy){
			timeOfGamePaint = System.currentTimeMillis();
            
            // 黒で塗りつぶし
			g.setClearColor(0,0,0);
			g.clear();		
						
			globalProc_MainProc_Draw();
			
			gButton.draw();																				//ボタン表示
			globalProc_Softkey_Draw();																	//ソフトキー表示
			globalProc_ScreenBlack_Draw(1);
			gMes.procFace();																			//フェイス処理
			gMes.DrawFace();																			//フェイス画像表示
			gMes.drawMessage();																			//メッセージ枠描画
			gEvt.drawTelop();	
			globalProc_Dialog_Draw();																	//ゲーム中のセレクト（ダイアログ）表示			
			globalProc_KeyPad_Draw();																	//キーパッドの表示
			//システムメッセージの表示
			DrawSystemMessage();
			
			DrawTutorialCursor();
			globalProc_ScreenBlack_Draw(0);
			
			if(isLoading){																				//読込中の表示
				globalProc_NowLoading_Draw();
			}
			
			debugProc_DebugDraw();																		//デバッグ表示
			
			if(debugDispArea){
				setNormalFont();
				g.drawString("INUM:"+gSys.getCreatedImageNumber(),10.0F,10.0F,0);
			}
			
			drawTouchEffect();																			//タッチ処理のエフェクト表示				
			
			// 画像関連表示
			DrawDispObject(2048,0,0,0);

			g.clearClip();
		}
	}
	
	@Override
	public void gameAfter(){
		timeOfGameAfter = System.currentTimeMillis();	
		
		 // 現在時刻の取得
        this.flipTime = System.currentTimeMillis();
        // Only gaps between 1 and 4999 ms are added to playTime, so a clock set backwards, a long
        // suspend or the first frame (flipOldTime still 0) adds nothing.
        if(flipTime - flipOldTime > 0 && flipTime - flipOldTime < 5000){
			playTime += flipTime - flipOldTime;
			// playTime is capped at one ms below 1000 hours' worth of seconds times 1000:
			// 1000L*3600*1000-1 = 3,599,999,999 ms, which needs the long literal to avoid int
			// overflow.
			if((playTime/1000) >= (1000*3600)){
				playTime = 1000L*3600*1000-1;
			}
		}
		flipOldTime = flipTime;
		
		// 次の画面へ切り替え
		mainProc = nextMainProc;
		// subProc is reset only when gameProc actually changes, so re-requesting the same gameProc
		// keeps its sub-step.
		if(gameProc != nextGameProc){
			gameProc = nextGameProc;
			subProc = 0;
		}
		gameTimer++;
	}
	
	@Override
	public void gameRelease(){
	}
	
	@Override
	public void gameDataDestroy(){
		// appDestroy is set first so gameMath and gamePaint stop touching the resources released
		// below.
		appDestroy = true;
		
		for(int i=0;i<2;i++){
			if(cBitmap[i] != null){
				cBitmap[i].recycle();
				cBitmap[i] = null;
			}
		}
				
		if(gEffect != null)gEffect.release();
		// These loops assume every image array was allocated; a null array would throw here.
		for(int i=0;i<exImage.length;i++){
			gSys.freeImage(exImage[i]);
			exImage[i] = null;
		}
		for(int i=0;i<titleImage.length;i++){
			gSys.freeImage(titleImage[i]);
			titleImage[i] = null;
		}
		for(int i=0;i<keyImage.length;i++){
			gSys.freeImage(keyImage[i]);
			keyImage[i] = null;
		}
		for(int i=0;i<sysImage.length;i++){
			gSys.freeImage(sysImage[i]);
			sysImage[i] = null;
		}
		for(int i=0;i<softImage.length;i++){
			gSys.freeImage(softImage[i]);
			softImage[i] = null;
		}
		for(int i=0;i<sysAImage.length;i++){
			gSys.freeImage(sysAImage[i]);
			sysAImage[i] = null;
		}		
		for(int i=0;i<sysAnime.length;i++){
			if(sysAnime[i] != null){
				sysAnime[i].release();
				sysAnime[i] = null;
			}
		}		
		
		globalFree_Dungeon(0);

		globalFree_Menu();				//メニュー系のデータを解放
		globalFree_WorldMap();			//ワールドマップデータ解放
		
		if(gDuel != null){
			gDuel.release();
			gDuel = null;
		}
		
		gMes = null;
		gEvt = null;

		if(gMenu != null){
			gMenu.release();
			gMenu = null;
		}
		gTournament = null;
		gSysAnime = null;		
		gButton = null;
		
		if(gBattle != null){
			gBattle.release();
			gBattle = null;
		}
		
		gEffect = null;
	}
	
	//////////////////////
	// 画面遷移処理  ///
	////////////////////
	//メインプログラム処理//////////////////////////////////////////////////////
	private void globalProc_MainProc(){
		gDisp.reset();		// 配列管理
		
		switch(mainProc){
		case 1:
			printf("mproc app init");
			if(!doneAppInit){
				gEvt.loadIDTalkData(0, 3);
				gEvt.setEventer("evt00_data", "ENTRY_00_INIT");
				// The init event script is run to completion synchronously, looping until no event
				// is playing.
				do{
					gEvt.mainProc();
				}while(gEvt.getPlayingCount() != 0);
				doneAppInit = true;
				setDefaultValue();
				initKeyPadData();
			}
			if(gDataDownLoad == null){
				if(isTestServer){
					gDataDownLoad = new GDataDownLoad(this, testUrl, dlFileName[0], 14042301);
				}else{
					gDataDownLoad = new GDataDownLoad(this, syronorUrl, dlFileName[0], 14042301);
				}
			}
			// Without complete download data, langnum is chosen from the device locale (Japan
			// gives 0, else 1) and flow moves to the download screen (mainProc 2).
			if(!gDataDownLoad.checkDownLoadData()){
				// ダウンロードデータが揃っていなければダウンロード画面へ
				gDataDownLoad.init();
				if(Locale.JAPAN.equals(Locale.getDefault())){
					langnum = 0;
				}else{
					langnum = 1;
				}
				setNextMainProc(2);
				break;
			}
			gAp.setReadDataFromSD(gDataDownLoad.storageType == 2);
			gDataDownLoad = null;
			isFirstStart = false;
			loadSystemData();
			// sysSaveData[19] == 0 marks a first launch; default option values are written and
			// saved, and the flag becomes 1.
			if(sysSaveData[19] == 0){
				// 初回起動時の初期設定
				sysSaveData[19] = 1;
				sysSaveData[7] = 1;
				sysSaveData[8] = 4;
				sysSaveData[15] = 4;
				sysSaveData[12] = 2;
				sysSaveData[13] = 1;
				sysSaveData[14] = 1;
				sysSaveData[16] = 0;
				gMenu.changeOptions(0, 0);
				gMenu.changeOptions(1, 1);
				if(Locale.JAPAN.equals(Locale.getDefault())){
					langnum = 0;
				}else{
					langnum = 1;
				}
				sysSaveData[25] = langnum;
				saveSystemData();
				isFirstStart = true;
			}
			langnum = sysSaveData[25];
			gEvt.setLangage(langnum);
			gMes.setLangage(langnum);
			System.gc();
			gEvt.setEventer("evt00_data", "ENTRY_00_INIT");
			do{
				gEvt.mainProc();
			}while(gEvt.getPlayingCount() != 0);
			// With flag 1 the first-app step (mainProc 3) is scheduled; otherwise execution falls
			// through into case 3 in this same frame.
			if(sysSaveData[19] == 1){
				setNextMainProc(3);
				break;
			}
			// それ以外はそのままロゴ表示の準備へ進む
		case 3:
			// isAusp skips the first-app step even when the flag is 1; isAmazon sets the flag to
			// 10 before logo loading.
			if(sysSaveData[19] == 1 && !isAusp){
				mainProc_FirstApp();
			}else{
				if(isAmazon){
					sysSaveData[19] = 10;
				}
				ciNumber = gSys.getCreatedImageNumber();
				exImage[0] = gSys.createResIDImage("logo");
				exImage[1] = gSys.createResIDImage("hplogo");
				g.setFillImageSmall(gSys.createResIDImage("fill_white_32"));
				g.setFillImageLarge(gSys.createResIDImage("fill_white_128"));
				ciNumber = gSys.getCreatedImageNumber();
				setScreenBlack(0, 255, 0);
				setNextMainProc(4);
			}
			break;
		case 2:		mainProc_DownLoad();	break;
		case 4:		mainProc_DispLogo();	break;
		case 5:		mainProc_GlobalLoad();	break;
		// Case 6 frees dungeon, menu and map data, loads title images and falls through into case
		// 7 in the same frame.
		case 6:
			// タイトル用にデータを入れ替える
			globalFree_Dungeon(0);
			globalFree_Menu();
			globalFree_WorldMap();
			delAllSoftKey();
			gButton.deleteAll();
			activeKeyPad = false;
			loadTitleImage();
			setNextMainProc(7);
		case 7:
			mainProc_TitleBefore();
			globalProc_EffectProc();
			break;
		case 8:
			mainProc_TitleMain();
			globalProc_EffectProc();
			break;
		case 9:		mainProc_GameLoad();	break;
		// Case 10 runs game init and falls through to one main step in the same frame.
		case 10:
			mainProc_GameInit();
		case 11:
			mainProc_GameMain();
			break;
		}
		
		gSysAnime.proc();
		if(gDisp.isSetLastData == false){
			gDisp.dispNumber = gSysAnime.dispEntry(gDisp.dispY,gDisp.dispKind,gDisp.dispID,gDisp.dispNumber,4);
		}
		
		mainProc_Event();
	}
	public void loadTitleImage(){
		// Only the first 33 minus titleEnglishChange.length slots are reloaded; the remaining
		// titleImage slots are left untouched.
		for(int i=0;i<(33-titleEnglishChange.length);i++){
			gSys.freeImage(titleImage[i]);
			titleImage[i] = null;
		}
		gSys.loadResourceData(0, "img_title");
		for(int i=0;i<(33-titleEnglishChange.length);i++){
			int trans = 0;
			if(langnum == 1){
				// For English, a slot listed in column 1 of titleEnglishChange loads the resource
				// index in column 0; the loop leaves trans equal to the length when no row
				// matches.
				for(trans = 0;trans < titleEnglishChange.length;trans++){
					if(titleEnglishChange[trans][1] == i){
						titleImage[i] = gSys.createResImage(0, titleEnglishChange[trans][0]);
						break;
					}
				}
			}
			// When nothing was substituted or the language is 0, the slot loads the resource with
			// its own index.
			if(trans>=titleEnglishChange.length || langnum == 0){
				titleImage[i] = gSys.createResImage(0, i);
			}
		}
		gSys.resFree(0);
	}
	private void globalProc_EffectProc(){
		gEffect.proc();
		if(gDisp.isSetLastData == false){
			gDisp.dispNumber = gEffect.dispEntry(gDisp.dispY,gDisp.dispKind,gDisp.dispID,gDisp.dispNumber,1000);
		}
	}
	
	public void globalProc_MainProc_Draw(){
		gEvt.drawBefore();
		switch(mainProc){
		case 2:		mainDraw_DownLoad();			break;
		case 3:		mainProc_FirstApp_Draw();		break;
		case 4:		mainProc_DispLogo_Draw();		break;
		case 5:		mainProc_GlobalLoad_Draw();		break;
		case 6:	
		case 7:		mainProc_TitleBefore_Draw();	break;
		case 8:		mainProc_TitleMain_Draw();	gEvt.mainDraw();	break;
		case 9:		mainProc_GameLoad_Draw();		break;
		case 10:		
		case 11:	mainProc_GameMain_Draw();	globalProc_ScreenBlack_Draw(5);	gEvt.mainDraw();	break;
		}
		DrawDispObject(-2049,0,0,0);
		gEvt.drawAfter();
	}
	
	//ソフトキー処理用//////////////////////////////////////////////
	public void setSoftKey(int setter, int softkeyID, int x, int y, int action){
		// Fields are rewritten only when the ID changes, so re-setting the same ID with new
		// coordinates or action has no effect.
		if(softKey[setter][0] != softkeyID){
			softKey[setter][0] = softkeyID;	//ID
			softKey[setter][1] = x;			//X座標
			softKey[setter][2] = y;			//Y座標
			softKey[setter][3] = action;	//行動
		}
	}
	public void delSoftKey(int setter){
		// An ID of -1 marks the slot empty; both the proc and draw loops skip negative IDs.
		softKey[setter][0] = -1;
	}
	public void delAllSoftKey(){
		for(int i=0;i<8;i++){
			delSoftKey(i);
		}
	}
	private void globalProc_Softkey(){
		for(int i=0;i<8;i++){
			softLight[i] = false;
		}
		for(int i=0;i<8;i++){
			if(softKey[i][0] < 0)continue;
			if(checkSoftKeyEnable(i) == false)continue;
			// pushSelect bit 1 means held and bit 2 means released as a tap; values 2 and 3 fire
			// the action and then fall into the highlight case.
			int pushSelect = gSys.checkTouchTapRect(11+softKey[i][1], 6+softKey[i][2], 130, 130);
			// Slot 1 also answers the hardware back key.
			if(i == 1){
				if(PUSH_BACK()){
					pushSelect |= 2;			//ボタンを押した時
					soundIn(3);
					gSys.disableTouch();
				}else if(PRESS_BACK()){
					pushSelect |= 1;
				}
			}
			switch(pushSelect){
			case 2:
			case 3:
				switch(i){
				case 1:		soundIn(3);break;
				default:	soundIn(2);break;
				}
				buttonActions = softKey[i][3];
				gSys.disableTouch();
			case 1:
				softLight[i] = true;
				break;
			}
		}
	}
	private void globalProc_Softkey_Draw(){
		
		if(systemMessageTimer > 0)return;
		for(int i=0;i<8;i++){
			if(softKey[i][0] < 0)continue;
			if(checkSoftKeyEnable(i) == false)continue;
			int dx = softKey[i][1];
			int dy = softKey[i][2];
			// IDs below 100 draw from softImage; others use the gauge graphic filled by
			// sysSaveData[20] out of 15.
			if(softKey[i][0] < 100){
				g.drawImage(softImage[softLight[i]?16:15],dx,dy,0);
				g.drawImage(softImage[softKey[i][0]],dx+76,dy+71,3);
				if(isMenuMenu == i){
					DrawCursorLightRect(dx+1,dy-5,150,150);
				}
			}else{
				g.drawImage(sysImage[254],dx,dy,0);
				if(sysSaveData[20]==15){
					g.drawImage(sysImage[256], dx, dy,0);
					g.setAlpha(0x7f + gSys.getReturnPos((gameTimer * 2), 0x80));
					g.drawImage(sysImage[255], dx, dy,0);
					g.setAlpha(0xff);
				}else{
					// Fill height grows linearly with the value: 15 would give 83, and 9 gives
					// 9*83/15 = 49 rows.
					int deg = sysSaveData[20] * 83 / 15;
					g.drawRegion(sysImage[256], 0, 87-deg, 92, 5+deg, dx, dy+92, 8);
				}
				if(isMenuMenu == i){
					DrawCursorLightRect(dx-10,dy-10,112,112);
				}
			}
		}
		//とりあえずここにもエフェクトフィルター
		if(systemMessageTimer > 0){
			g.backColorFilter();
		}
		
	}
	private boolean checkSoftKeyEnable(int snum){
		boolean enable = true;
		// Action 0 falls through into the event-playing check unless gEvt.isMustMenu is set.
		switch(softKey[snum][3]){
		case 0:
			if(gEvt.isMustMenu)return enable;
		case 1:
		case 99:
			// イベント再生中は使用不可
			if(gEvt.getPlayingCount() > 0)enable = false;
			break;
		}
		
		return enable;
	}
	
	public void setDialog(int dialogNumber){
		isDialog = dialogNumber;
		dialogCursor = 0;
		switch(isDialog){
		case 0:
			dialogCursor =1;
			break;
		}
	}
	
	
	/**
	 * Splits moji on "%r" into dMoji, fills unused rows with "", and returns the row count; text
	 * beyond the last row is dropped.
	 */
	public int setRMessage(String moji,String dMoji[]){
		int	i=0;
		for(i=0;i<dMoji.length;i++){
			int pos = moji.indexOf("%r");
			// The final piece is stored and i is incremented before break, so it is counted in the
			// row total.
			if(pos < 0){
				dMoji[i] = moji;
				i++;
				break;
			}
			dMoji[i] = moji.substring(0, pos);
			moji = moji.substring(pos+2);
		}
		int row = i;
		for(;i<dMoji.length;i++)dMoji[i] = "";
		return row;
	}
			
	private void globalProc_Dialog(){
		
		for(int i=0;i<dialogLight.length;i++){
			dialogLight[i] = false;
		}
		if(isDialog >= 0){
			switch(isDialog){
			case 0:
			case 2:
				switch(isDialog){
				case 0:			setScreenBlack(1, 0xa8, 30);break;
				default:		setScreenBlack(1,0x80, 64); break;
				}
				
				if (this.PUSH_DOWN()) {
					if (this.dialogCursor != 1) {
						soundIn(1);
					}
					this.dialogCursor = 1;
					gSys.disableTouch();
				} else if (this.PUSH_UP()) {
					if (this.dialogCursor != 0) {
						soundIn(1);
					}
					this.dialogCursor = 0;
					gSys.disableTouch();
				}

				// Row 0 is the yes choice and row 1 is no; back always selects row 1, and start
				// selects the cursor row.
				for(int i=0;i<=1;i++){
					int pushSelect = 0;
					if(PUSH_BACK()){
						if(i==1){
							pushSelect |= 2;
						}
					}	
					if(PUSH_START_ONE()){
						if(i == this.dialogCursor){
							pushSelect |= 2;
						}
					}
					pushSelect |= gSys.checkTouchTapRect(360, 320+(i*100),240, 80);
					printf("push "+pushSelect);
					switch(pushSelect){
						case 2:
						case 3:
							soundIn(2);
							this.dialogCursor  = i;
							switch(i){
							case 0:
								switch (this.isDialog) {
								case 0:
									this.quitApp = 1;
									setScreenBlack(0, 255, 16);
									break;
					
								case 2:
									isDialog = -1;
									setScreenBlack(1, 0, 100);
									break;
								}break;
							case 1:
								switch (this.isDialog) {
								case 0:
									isDialog = -1;
									setScreenBlack(1, 0, 30);
									break;
								case 2:
									isDialog = -1;
									setScreenBlack(1, 0, 64);
									break;
								}
								break;
							}
							gSys.disableTouch();
							buttonActions = -1;
							// 決定後もカーソル位置の更新を行う
						case 1:
							if(this.dialogCursor  != i){
								soundIn(1);
							}
							this.dialogCursor = i;
							break;
					}
				}
				// keyOldState is updated here so the keys handled by the dialog do not count as
				// fresh presses again this frame.
				keyOldState = keyState;
				this.dialogLight[this.dialogCursor] = true;
				break;
			case 1:

				setScreenBlack(1,128,30);
				switch(gSys.checkTouchTapRect(340, 420, 280, 80)){
				case 2:
					isDialog = -1;
					setScreenBlack(1,0,30);
				// A tap closes dialog 1 and falls through to keep the highlight for that frame.
				case 1:
					this.dialogLight[0] = true;
					break;
				}
				gSys.disableTouch();
				break;
			}

			noButtonProc = true;
			gSys.disableTouch();
		}
	}	
}
