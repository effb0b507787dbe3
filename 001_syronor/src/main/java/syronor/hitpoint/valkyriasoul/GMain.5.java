package syronor.hitpoint.valkyriasoul;

import android.content.Intent;
import android.net.Uri;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;
import jp.syronor.sendmail.SendMail;

public class GMain extends HpLib_OpenGLView implements GMainHeader{

	public int langnum=0;
	/** ゲームレベルプロセス  */
	public int gameProc;
	/** 次のゲームレベルプロセス  */
	public int nextGameProc;
	/** ゲームプロセスサブ用カウンタ  */
	public int subTimer;
	/** ゲームプロセスサブ用ステート  */
	public int subProc;
	/** 拡張データ */
	private int[] exData=new int[20];
	/** ロード中フラグ */
	public boolean isLoading;
	/** 共有のシステムイメージを保存   */
	public HpLib_Image[] sysAImage;
	/** 共有のアニメデータを保存   */
	public HpLib_AnimeData[] sysAnime;
	/** SEファイル名、ファイルプリロード用  */
	public String[] seFileName;
	/** SEファイル先読みフラグ  */
	public boolean[] seFileFastLoad;
	/** 共有のタイトルメニューイメージを保存   */
	public HpLib_Image[] titleImage;
	/** 共有のイメージを保存   */
	public HpLib_Image[] sysImage;
	// キャラクタの定義用
	/** 汎用のキャラクタクラス  */
	public GCharacter[] gchar;
	
	
	// 描画優先順位を使う末端クラス群
	public GDispPriority gDisp;
	/** イベント処理用処理  */
	GEvent gEvt;
	/** メニュー処理用クラス  */
	GMenu gMenu;
	/** システムアニメ管理用クラス  */
	GSysAnime gSysAnime;
	
	
	HpLib_GSystem gSys;
	HpLib_Graphics g;
	HpLib_Audio gAp;
	
	/** プレイヤーの全情報を格納する  */
	public GPlayer player;
	/** エンカウント処理用クラス  */
	public GEncount encount;
	/** バトル処理用クラス  */
	public GBattle gBattle;
	
	public boolean dungeonLoad;
	public int worldMapDataNumber[];			// 各マップのオブジェクト数を格納			
		
	public int worldMapData[][][];				// 各マップ、各オブジェクトの【X座標,Y座標,イイカンジ番号,フラグ番号】
	
	public int isStartEvent;		// イベント起動中フラグ
	private int isChangeGProc;
	private int changeNextGProc;
	public GButton gButton;
	public boolean activeKeyPad;
	
	private int titleDefCursor;
	private int saveTitleDefCursor;
	/** 広告の表示フラグ */
	private boolean isAdvDisp;
	private boolean isPushAdv;
	
	private boolean[] gdataLoaded;
	private boolean reLoadMapButton;
	
	private int[] mapVectorPoint;
	private byte mapVector[][];
	
	private int mapCursor;
	private HpLib_Image wMapImage[];
	private HpLib_Image mapFarImage;
	private int wMapPlayerPos;
	private int returnGProc;
	private int mCursorX;
	private int mCursorY;
	public GMapAnime mapAnime[];
	private int loadedMNum;
	private int loadedDNum;
	private int nowWorldMap;
	private boolean isAutoSave;
	public boolean advOff;
	GActivity act;

	private void setNowSignout(){
		
		int temp=gButton.cursor;
		gButton.setButton(8, 67, 67, -1, null, g.screenWidth-g.orgX-100, 480, -1, -1, 109, 0);
		gButton.setArrow(8, 8, 8, titleDefCursor, 6);
		gButton.enableTimer[8]=10;
		gButton.delete(9);
		gButton.delete(10);
		gButton.setArrowLeft(6, 8);
		// Buttons 9 and 10 exist only while signed in, so a cursor left on them is moved to button
		// 8.
		if(temp==9 || temp==10){
			temp=8;
		}
		gButton.cursor=temp;
		if(gButton.cursor==8){
			gButton.light[8]=true;
		}
		
	}
	private void setNowSignin(){
		
		int temp=gButton.cursor;
		gButton.setButton(8, 67, 67, -1, null, g.screenWidth-g.orgX-100-144, 480, -1, -1, 109, 0);
		gButton.setArrow(8, 10, 10, titleDefCursor, 9);
		gButton.enableTimer[8]=10;
		gButton.setButton(9, 184, 184, -1, null, g.screenWidth-g.orgX-160+10, 483, -1, -1, 110, 0);
		gButton.setArrow(9, 10, 10, 8, 6);
		gButton.enableTimer[9]=10;
		gButton.setButton(10, 66, 66, -1, null, g.screenWidth-g.orgX-120, 383, -1, -1, 106, 0);
		gButton.setArrow(10, 9, 9, 8, 6);
		gButton.enableTimer[10]=10;
		gButton.setArrowLeft(6, 9);
		gButton.cursor=temp;
		if(gButton.cursor==8){
			gButton.light[8]=true;
		}
		if(gButton.cursor==9){
			gButton.light[9]=true;
		}
		if(gButton.cursor==10){
			gButton.light[10]=true;
		}
	}
	public void pushLogin(){

		nowDoSign=false;
		// Any queued sign-in or sign-out job is cancelled first, so only the latest request runs
		// on the activity handler.
		if(act.acRunnable != null){
			act.acHandler.removeCallbacks(act.acRunnable);
			act.acRunnable = null;
		}
		if(!act.mHelper.isSignedIn()){
			// nowDoSign stays true until a later push clears it; the sign-in runnable itself never
			// resets it.
			nowDoSign=true;
			act.acHandler.post(act.acRunnable = new Runnable() {
				@Override
				public void run() {
					act.mHelper.beginUserInitiatedSignIn();
				}
			});
		}

	}
	public void pushLogout(){

		nowDoSign=false;
		if(act.acRunnable != null){
			act.acHandler.removeCallbacks(act.acRunnable);
			act.acRunnable = null;
		}
		if(act.mHelper.isSignedIn()){
			act.acHandler.post(act.acRunnable = new Runnable() {
				@Override
				public void run() {
					act.mHelper.signOut();
					nowDoSign=false;
				}
			});
		}

	}
	
	private void mainProc_TitleMain_Draw(){

		DrawTitleBG(0);
		g.drawImage(titleImage[18], 148.0F, 1.0F, 0);
		g.drawImage(titleImage[16], 285.0F, (g.screenHeight - g.orgY) - 35, 0);
		
		globalProc_ScreenBlack_Draw(2);
		gButton.draw(0);
		if(gMenu.isActive)gMenu.draw();
		if(isAdvDisp)subProc_Adv_Draw();
		
	}

	private Intent intent;
	private void subProc_Adv(){

		isPushAdv=false;
		// The close box or the back key dismisses the ad panel. Otherwise a tap inside the banner
		// only highlights it (1), and a release or the start key opens the page (2).
		if(gSys.checkClickRect(824, 14, 94, 94) || PUSH_BACK()){
			isAdvDisp=false;
			setScreenBlack(2, 0, 64);
			gButton.setLevel(0);
			DeleteSystemImage(7);
		}else{
		int tap=gSys.checkTouchTapRect(100, 514, 760, 72);
		if(PUSH_START_ONE()){
			tap=2;
		}
		switch(tap){
			case 1:
				isPushAdv=true;
				break;

			case 2:
				act.sendTracker("valkyriasoul_facebook", "tap_facebookpageButton", "facebookpage_button", 1L);
				isAdvDisp=false;
				setScreenBlack(2, 0, 64);
				saveSystemData();
				gButton.cursor=saveTitleDefCursor;
				Uri uri;
				if(langnum==0){
					uri=Uri.parse("fb://profile/100000000000001");
				}else{
					uri=Uri.parse("fb://profile/100000000000002");
				}
				intent = new Intent(Intent.ACTION_VIEW, uri);
		        // If no app handles the profile URI, startActivity throws and the web page is
		        // opened instead. Failure of that second call is not caught.
		        try{
		        	act.startActivity(intent);
		        }catch(Exception e){
		            if(langnum==0){
		            	uri=Uri.parse("http://www.facebook.com/gamestudio.japan");
		            }else{
		            	uri=Uri.parse("http://www.facebook.com/gamestudio.global");
		            }
		        	intent = new Intent(Intent.ACTION_VIEW, uri);
		        	act.startActivity(intent);
		        }
				
				gButton.setLevel(0);
				DeleteSystemImage(7);
				break;
			}
		}
		
	}

	private void subProc_Adv_Draw(){

		g.drawImage(sysImage[60], 83.0F, 55.0F, 0);
		g.drawImage(sysImage[isPushAdv ? 65: 64], 110.0F, 524.0F, 0);
		g.drawImage(sysImage[57], 844.0F, 34.0F, 0);
		
	}

	private void SetOtoiawase(){

		try {
			act.IDUpdate();
        	String gameID = "YOUR_GAME_ID";
        	SendMail.otoiawase(act, gameID, act.syronorUID);
		} catch (Exception e) {}
		// A short pause after starting the inquiry mail; any exception from the mail call is
		// dropped.
		try {Thread.sleep(50L);}catch(InterruptedException e) {}
		
	}

	private void freeTitleImage(){

		for(int i=0; i<titleImage.length; i++){
			gSys.freeImage(titleImage[i]);
			titleImage[i]=null;
		}
		
	}
	
	
	public void globalFree_Dungeon(int mNum){
		
		// Only two map animation slots are released, and the loaded map and dungeon numbers are
		// reset to -1 so the next load is not skipped as already loaded.
		for(int i=0; i<2; i++){
			if(mapAnime[i]!=null){
				mapAnime[i].release();
				mapAnime[i]=null;
			}
		}
		loadedDNum=-1;
		loadedMNum=-1;
		if(mapFarImage!=null){
			gSys.freeImage(mapFarImage);
			mapFarImage=null;
		}
		
		DeleteAllMapObject();
		DeleteAllMapNpc(mNum);
		System.gc();
		
	}
	public void globalFree_WorldMap(){
		for(int i=0; i<6; i++){
			if(wMapImage[i]!=null){
				gSys.freeImage(wMapImage[i]);
				wMapImage[i]=null;
			}
		}
		DeleteSystemImage(6);
		System.gc();
		
	}
	public void globalFree_Menu(){
		gMenu.globalFree_Menu();
	}
	// ゲームのメインデータのロード
	private void mainProc_GameLoad(){

		advOff=true;
		switch(subProc){

			case 0:
				gSysAnime.deleteAll(false); // 予約済みのものは残して削除
				
				freeTitleImage();
				
				subTimer=0;
				subProc=1;
				setScreenBlack(0, 0, 32);
				break;
			
			case 1:
				subTimer++;
				// Waits 9 frames (subTimer 1..9) so the fade to black started in case 0 can finish
				// before loading starts.
				if(subTimer>8){
					subProc=2;
					exData[0]=0;
					isLoading=true;
				}
				break;

			case 2:
				if(!gdataLoaded[0]){
					gEvt.setEventer("evt00_data", "ENTRY_09_MISSION");
					gEvt.setEventer("evt00_data", "ENTRY_12_AREA_ROUTE");
					
					gEvt.setEventer("evt00_data", "ENTRY_19_NPCDATA");
					gdataLoaded[0]=true;
				}
				subProc=3;
				break;
			
			case 3:
				// Each group of data scripts is queued only after all earlier eventers have
				// finished. The gdataLoaded flags keep a second pass through this loader from
				// queuing the same scripts again.
				if(gEvt.getPlayingCount()<=0){
					if(!gdataLoaded[1]){
						gEvt.setEventer("evt00_data", "ENTRY_15_ENCOUNT");
						gEvt.setEventer("evt00_data", "ENTRY_16_TACTICS");
						gdataLoaded[1]=true;
					}
					subProc=4;
				}
				break;

			case 4:
				if(gEvt.getPlayingCount()<=0){
					if(!gdataLoaded[2]){
						gEvt.setEventer("evt00_data", "ENTRY_18_MAPOBJECT");
						gEvt.setEventer("evt00_data", "ENTRY_17_CLASSUP");
						gEvt.setEventer("evt00_data", "ENTRY_07_SHOP");
						gEvt.setEventer("evt00_data", "ENTRY_10_QUEST");
						
						gdataLoaded[2]=true;
					}
					subProc=5;
				}
				break;

			case 5:
				if(gEvt.getPlayingCount()<=0){
					if(!gdataLoaded[3]){

						gEvt.setEventer("evt00_data", "ENTRY_20_TOURNAMENT");
						gEvt.setEventer("evt00_data", "ENTRY_21_HELP");
						gEvt.setEventer("evt00_data", "ENTRY_06_TREASURE");
						gEvt.setEventer("evt00_data", "ENTRY_22_ENEMY_SYMBOL");
						
						gdataLoaded[3]=true;
					}
					// The next step is 7; no case 6 exists, so setting subProc to 6 would stall in
					// default forever.
					subProc=7;
				}

				break;

			case 7:
				// イベントが完了するのを待つ
				if(gEvt.getPlayingCount()<=0){
					subProc=10;
				}
				break;

			case 10:
				LoadSystemImage(1);
				// The extra system image set is loaded only when the screen has a vertical offset.
				if(g.orgY!=0){
					LoadSystemImage(10);
				}
				subTimer=0;
				subProc=11;
				break;

			case 11:
				gSys.resFree(0);
				LoadMainCharacter();
				subProc=12;
				break;
				
			case 12:
				// Images and animation data share resource slot 0, so it is freed between loads.
				// Only null entries are filled, which keeps data already loaded on a repeat pass.
				gSys.loadResourceData(0, "img_sys_anime");
				for(int i=0; i<16; i++){
					if(sysAImage[i]==null){
						sysAImage[i]=gSys.createResImage(0, i);
					}
				}
				gSys.resFree(0);
				gSys.loadResourceData(0, "anm_sys_anime");
				for(int i=0; i<18; i++){
					if(sysAnime[i]==null){
						sysAnime[i]=new HpLib_AnimeData();
						HpLib_AnimeData.setAnimeDataFromBuffer(sysAnime[i], gSys.getResourceDataBuffer(0, i), 0);
					}
				}
				gSys.resFree(0);
				
				subProc=13;

				break;

			case 13:
				
			case 14:
				
			case 15:
				
			case 16:
				
			case 17:
				
				// Cases 13 to 17 share this body; each frame loads one block of ten sound-effect
				// slots, so subProc 13 covers slots 0-9 and subProc 17 covers slots 40-49.
				// seFileName and seFileFastLoad must therefore hold at least 50 entries.
				for(int i=(subProc-13)*10; i<(subProc-13)*10+10; i++){
					if(seFileName[i]!=null){
						// Slots flagged for early loading are skipped here, and null names leave
						// their slot empty.
						if(!seFileFastLoad[i]){
							gAp.loadSE(seFileName[i], i);
						}
					}
				}
				subProc++;
				break;

			case 18:

				// No break follows, so case 18 falls into case 100 in the same frame and starts
				// the fade without waiting a frame.
				subProc=100;

			case 100:
				isLoading=false;
				setScreenBlack(0, 255, 32);
				subTimer=0;
				subProc=101;
				break;
				
			case 101:
				subTimer++;
				if(subTimer>8){
					setNextMainProc(10);
				}
				break;
				
			default:
				break;
				
		}
		
	}
	private void LoadMainCharacter(){

		if(gchar[0]==null){
			gchar[0]=new GCharacter();
			gchar[0].entrySWFCharacter(gSys, 1, 0, 0);
			gchar[0].setDefaultAction(1);		// 汎用待機アニメ
			gchar[0].speed=12.6F;
			gchar[0].rSize=GCharacter.aDataHitSize[0];
			gchar[0].evSpeed=GCharacter.aDataSpeed[0];
			gchar[0].cHeight=GCharacter.aDataHeight[0];
			gchar[0].npcID=1000;
		}
		
	}
	public void entryHuginn(int x, int y, int angle, boolean isParty){

		if(gchar[1]!=null){
			gchar[1].release();
			gchar[1]=null;
		}
		gchar[1]=new GCharacter();
		if(isParty){
			gchar[1].entrySWFCharacter(gSys, 4, 1, 1);
		}else{
			gchar[1].entrySWFCharacter(gSys, 0, 1, 1);
		}
		gchar[1].setDefaultAction(1);
		gchar[1].speed=12.6F;
		gchar[1].rSize=0;
		gchar[1].evSpeed=GCharacter.aDataSpeed[1];
		gchar[1].cHeight=GCharacter.aDataHeight[1];
		gchar[1].npcID=1001;
		gchar[1].x=x;gchar[1].y=y;gchar[1].angle=angle;
	}
	
	private void mainProc_GameLoad_Draw(){

		DrawKabegami();

	}
	// ゲーム画面
	private void mainProc_GameInit(){

		advOff=true;
		isStartEvent=-1;
		
		globalFree_Dungeon(1);
		globalFree_Menu();
		globalFree_WorldMap();
				
		// Player state 0 starts in a dungeon (gameProc 3) and state 1 on the world map (gameProc
		// 1); any other value leaves gameProc unchanged.
		switch(player.state){
			case 0:
				gameProc=3;
				nextGameProc=3;
				encount.throughResetEncount=true;
				
				dungeonLoad=false;
				loadedDNum=-1;
				loadedMNum=-1;
				break;
				
			case 1:
				gameProc=1;
				nextGameProc=1;
				break;
		}
		
		setNextMainProc(11);
		
	}
	private void mainProc_GameMain(){

		// While a change of game process is pending, the screen is faded and normal processing is
		// skipped. After 9 more frames nextGameProc takes the requested value.
		if(isChangeGProc>0){
			if(gameProc==5){
				gDisp.setLastData();
			}
			setScreenBlack(0, 255, 32);
			isChangeGProc++;
			if(isChangeGProc>9){
				isChangeGProc=0;
				nextGameProc=changeNextGProc;
			}

		}else{
			switch(gameProc){

				// Cases 1, 3, 6 and 8 are one-frame setup steps that fall through into their main
				// case, so setup and the first update run in the same frame.
				case 1:
					gameProc_AllmapInit();
					gameProc=2;
					nextGameProc=2;

				case 2:
					gameProc_AllmapMain();
					globalProc_EffectProc();
					break;
					
				case 3:
					subProc=0;
					gameProc=4;
					nextGameProc=4;
					// Fall through
					
				case 4:
					// When dungeon setup reports it is not finished, the method returns and stays
					// in state 4, retrying setup on the next frame.
					if(!gameProc_DungeonInit()){
						return;
					}
					gameProc=5;
					nextGameProc=5;
					
				case 5:
					gameProc_DungeonMain();
					globalProc_EffectProc();
					break;
					
				case 6:
					gBattle.init();
					gameProc=7;
					nextGameProc=7;

				case 7:
					gBattle.proc(true);
					if(gBattle.speedButtonOk){
						gBattle.onSpeedButton++;
						// Speed toggles are accepted only after the speed button has been allowed
						// for more than two frames in a row. The setting cycles 0, 1, 2, 0 and is
						// copied to saveBattleSpeed.
						if(gBattle.onSpeedButton>2){

							if(PUSH_MENU() || gSys.checkClickRect(510, g.orgY+520, 100, 100)){
								
								soundIn(2);
								
								gBattle.isSpeedBattle++;
								
								if(gBattle.isSpeedBattle>=3){
									gBattle.isSpeedBattle=0;
								}
								gBattle.saveBattleSpeed=gBattle.isSpeedBattle;
							}
						}
					}else{
						gBattle.onSpeedButton=0;
					}
					break;
					
				case 8:
					gMenu.init(0, returnGProc);
					gameProc=9;
					nextGameProc=9;
					
				case 9:
					gMenu.proc();
					globalProc_EffectProc();
					break;
					
				default:
					break;
			}
		}

	}
	private void mainProc_GameMain_Draw(){

		switch(gameProc){
			
		case 1: // Fall through
		case 2: 
			gameProc_AllmapMain_Draw();
			break;

		case 3: // Fall through
		case 4: 
			gameProc_DungeonInit_Draw();
			break;
			
		case 5: 
			gameProc_DungeonMain_Draw();
			break;
			
		case 6: // Fall through
		case 7: 
			// Speed 2 runs two extra battle steps per drawn frame and speed 1 runs one, on top of
			// the proc(true) call in the update pass, giving 3x, 2x or 1x.
			if(gBattle.isSpeedBattle==2){
				gBattle.proc(false);
				gBattle.proc(false);
				gBattle.draw(0, 255);
			}else if(gBattle.isSpeedBattle==1){
				gBattle.proc(false);
				gBattle.draw(0, 255);
			}else{
				gBattle.draw(0, 255);
			}
			break;
			
		case 8: // Fall through
		case 9: 
			gMenu.draw();
			break;
			
		default:
			break;
		}
		
	}
	private void gameProc_AllmapInit(){

		returnGProc=1;
		
		for(int i=0; i<2; i++){
			if(mapAnime[i]!=null){
				mapAnime[i].release();
				mapAnime[i]=null;
			}
		}
		loadedDNum=-1;
		loadedMNum=-1;
		
		player.noEncountCount=0;
		activeKeyPad=false;
		player.state=1;
		nowWorldMap=player.world;
		wMapPlayerPos=player.onMap;
		loadWorldMap(nowWorldMap);
		
		// player.onMap indexes this world's object table; it must be below worldMapDataNumber for
		// the current world.
		mCursorX=worldMapData[nowWorldMap][wMapPlayerPos][0];
		mCursorY=worldMapData[nowWorldMap][wMapPlayerPos][1];
		mapCursor=wMapPlayerPos;
		
		// Clears 32 rows by 4 directions of map neighbour data, so a map may hold at most 32
		// objects.
		for(int i=0; i<128; i++){
			mapVector[i%32][i/32]=0;
		}

		for(int i=0; i<worldMapDataNumber[nowWorldMap]; i++){
			// Only objects whose flag is set take part. For each direction s (0 = larger Y, 1 =
			// smaller Y, 2 = smaller X, 3 = larger X), this finds the nearest such object on that
			// side.
			if(gEvt.checkFlag(worldMapData[nowWorldMap][i][3])){
				for(int s=0; s<4; s++){
					// Defaults to the object itself, so with no neighbour in a direction the
					// cursor stays where it is.
					mapVector[i][s]=(byte)i;
					exData[4]=99999; // 一時格納(s毎)
					for(int j=0; j<worldMapDataNumber[nowWorldMap]; j++){
						if(!gEvt.checkFlag(worldMapData[nowWorldMap][j][3]))continue;
						switch(s){

						case 0:
							if( worldMapData[nowWorldMap][j][1]-worldMapData[nowWorldMap][i][1]<=0)continue;
							break;

						case 1:
							if( worldMapData[nowWorldMap][j][1]-worldMapData[nowWorldMap][i][1]>=0)continue;
							break;

						case 2:
							if( worldMapData[nowWorldMap][j][0]-worldMapData[nowWorldMap][i][0]>=0)continue;
							break;

						case 3:
							if( worldMapData[nowWorldMap][j][0]-worldMapData[nowWorldMap][i][0]<=0)continue;
							break;

						}

						// 距離算出
						exData[10]=
						Math.abs(worldMapData[nowWorldMap][j][0]-worldMapData[nowWorldMap][i][0])*mapVectorPoint[s*2+0]+
						Math.abs(worldMapData[nowWorldMap][j][1]-worldMapData[nowWorldMap][i][1])*mapVectorPoint[s*2+1];

						
						if(exData[10]<exData[4]){
							exData[4]=exData[10];
							// Object indices are stored as bytes, which holds because the table is
							// limited to 32 objects.
							mapVector[i][s]=(byte)j;
						}
						
						
					}
				}
			}
		}
		
		gButton.deleteAll();
		entryMainMenuSoftKey();
		LoadSystemImage(6);
		InitMapInfo();
		nextGameProc=2;
		setScreenBlack(0, 0, 32);
		BgmIn("bgm04");
		isAutoSave=true;
		reLoadMapButton=false;
		
	}
}
