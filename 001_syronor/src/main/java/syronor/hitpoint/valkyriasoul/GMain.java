/*
 * Runs the whole game on top of HpLib_OpenGLView. Each frame the library calls gameBefore,
 * gameMath, gamePaint and gameAfter. mainProc picks the scene: app init, data download, first-run
 * notice, logos, shared loading, title intro, title menu, game loading, game init and play. Inside
 * play, gameProc picks world map, dungeon, battle or menu, and subProc and subTimer step each
 * scene through loading spread over several frames. Requests made with setNextMainProc or
 * nextGameProc take effect in gameAfter. The class also owns the shared images, data tables,
 * save-file layouts, soft keys, on-screen pad, dialogs, fade layers and system messages that the
 * other classes read.
 */
package syronor.hitpoint.valkyriasoul;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Random;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_Object;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import com.google.android.gms.games.Games;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import jp.co.cymevan.adventure.HpExLib_Scroller;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.syronor.sendmail.SendMail;

public class GMain extends HpLib_OpenGLView implements GMainHeader {
	
	// {English image in img_title, title slot it replaces}; the x_en_ images get no slot of their own
	private static int[][] titleEnglishChange = {{titleimg_x_en_softkey_15, titleimg_softkey_15},
			{titleimg_x_en_title_logo, titleimg_title_logo}, {titleimg_x_en_title_menu_kakin, titleimg_title_menu_kakin},
			{titleimg_x_en_title_menu_kakin_on, titleimg_title_menu_kakin_on}};
	/**
	 * Set to true to start the screen-capture transition. The dungeon draw pass consumes it,
	 * captures the frame into cBitmap and clears the flag again.
	 */
	public boolean battleEffectStart;
	/**
	 * Action code chosen this frame by a button, soft key or dialog. gameBefore resets it to -1,
	 * gameMath may set it, and scenes read it through getButtonAction.
	 */
	public int buttonActions;
	public int ciNumber;
	/**
	 * Guards the single run of the ENTRY_00_INIT entry in scene 1, so coming back to scene 1 from
	 * the download screen does not repeat it.
	 */
	private boolean doneAppInit;
	/** エンカウント処理用クラス  */
	public GEncount			encount;			//エンカウントクラス用参照
	//グラフィックス
	HpLib_Graphics			g;					//描画用

	HpLib_Audio gAp;								// オーディオ
	
	/** バトル処理用クラス  */
	public GBattle gBattle;
	public GButton gButton;	//ボタン処理
	public GDispPriority	gDisp;				//座標ソートクラス
	public GEffect gEffect;
	
	GMessage gMes;	//メッセージ処理
	/**
	 * Per system animation number: [0] is the sysAImage slot and [1] the sysAnime slot that
	 * DrawSysAnime combines to draw it.
	 */
	public short[][] sysAnimeData;
	/** 共有のシステムイメージを保存   */
	public HpLib_Image[] sysAImage;	//システムアニメ用イメージ
	/** 共有のアニメデータを保存   */
	public HpLib_AnimeData[] sysAnime;	//システムアニメデータ
	public String[][] sysImageName;
	/**
	 * For each image set, the sysImage slot that each name in sysImageName loads into. The set
	 * number is also the bit recorded in sysUseImage.
	 */
	public short[][] sysImageSet;
	
	public byte[] pHaveItem;						// 所有アイテム

	public byte[] pBackHaveItem;

	public short[] itemSortData;					// アイテムソートのセーブデータ
	public GMyFylgjur[]		myFylgjur;			//所有化身データ
	public GPartyData[]		partyData;			//パーティデータ
	public String [] systemInfo;
	public GQuest[] questData;
	public int[] questDPos;
	public short[][] shopData;
	public short[][] bShopData;
	public String[][] bShopName;
	/** SEファイル名、ファイルプリロード用  */
	public String[] seFileName;	//SEファイル名
	/** SEファイル先読みフラグ  */
	public boolean[] seFileFastLoad;	//SEファイル名事前ロードフラグ
	public String[] tournamentName;
	public short[][] tournamentData;
	public short[][][][] tournamentEnemy;
	public byte[][] trialReward;
	public short[][][] trialData;
	public String[] rndName;
	public HpLib_Image[] exImage;
	public boolean[] exLight;
	/** 共有のタイトルメニューイメージを保存   */
	public HpLib_Image[] titleImage;
	/** 共有のイメージを保存   */
	public HpLib_Image[] sysImage;	//システムイメージ
	/**
	 * Bitmask per sysImage slot of the image sets that currently need that image.
	 * DeleteSystemImage frees a slot only once its mask reaches zero.
	 */
	public int[] sysUseImage;
	public HpLib_Image[] keyImage;	//キーイメージ
	public HpLib_Image[] softImage;	//ソフトラベルイメージ
	/** 汎用のキャラクタクラス  */
	public GCharacter[] gchar;	//キャラクター
	
	public GCharacter[]		mObject;			//マップオブジェクト
	public short[][] objImageData;
	public String[][] objImageName;
	public int worldMapData[][][];				// 各マップ、各オブジェクトの【X座標,Y座標,イイカンジ番号,フラグ番号】
	public String[][] worldMapName;
	public String[][] worldMapEvent;
	public int worldMapDataNumber[];			// 各マップのオブジェクト数を格納			
	
	public GData_Fylgjur[]	gFylgjur;			//化身データ
	
	public GItem[] itemData;					//データ アイテム
	public int[] haveItemCount;
	
	public String[] soulName;
	
	public int[][] soulStatusData;
	public GSoulData[]		soulData;			//ソウルデータ
	public short[][] soulDefaultSkill;
	public String[] soulThinkName;
	public byte[][] soulStatusStar;
	public String[][] errorCode;
	
	public short[][]		takaraData;						//宝箱データ
	public String[] areaName;
	public String[] storyName;
	public short[] storyFlag;
	public String[][] storyInfo;
	public short[][]		mObjectImgData;					//マップオブジェクトイメージデータ
	public String[]			mObjectImgName;				//マップオブジェクトイメージ名
	public short[][][][]	mapObjectData;					//マップオブジェクト配置データ
	public short[][][][] mapNpcData;
	public String[][][][]	mapNpcEventFile;				//マップＮＰＣイベントファイル
	public short[][][][] mapEnemyData;
	public String[] faceImageName;
	public short[][] faceNpcID;
	public short[][][][]	routeData;						//マップ移動配置データ
	public int[][] needExp;
	public int[] color;
	
	public boolean noButtonProc;
	private boolean isFirstStart;
	/**
	 * Eight soft-key slots, each {label id, x, y, action}. A negative id marks an empty slot,
	 * which both the input and draw loops skip.
	 */
	private int [][] softKey;
	private boolean [] softLight;
	public int isMenuMenu;						//メニュー状態(負数:通常)
	public String[] dialogMoji;	//説明文
	private boolean[] dialogLight;	//ダイアログボタン点灯
	public boolean activeKeyPad;	//キーパッド有効
	private int[][] keyPosData;	//キーパッド位置データ
	private boolean[] keyPadLight;	//キーパッドボタン点灯
	private int useKeyPad;	//キーパッド使用中インターバル
	private int[] arrowkeyimg;	//キーイメージ指定
	
	public boolean isMenuReview;

	private String testUrl;
	private String syronorUrl;
	private String [][] dlFileName;

	// タイトル用
	private int[] titleSelectAlpha;
	/**
	 * titleImage slots of the 3x3 grid of 512-pixel background tiles, in row order, as drawn by
	 * DrawTitleBG.
	 */
	private int[] titleBGImg;
	/**
	 * x,y pairs of the four title buttons, one row per langnum. Button i uses entries 2i and 2i+1.
	 */
	private int[][] titleMenuPos;
	private int[] titleMenuSize;
	/**
	 * Normal and lit titleImage slots for each title button, in the same order as the gButton
	 * indices 0..3.
	 */
	private int[][] titleImageID;
	private boolean isAdvPosNow;
	private int titleDefCursor;
	private int titleCoolDown;
  private boolean isPushAdv;	//広告タッチ
	// ここまでタイトル用

	public Handler handler;
	/**
	 * Marks which groups of game data entries mainProc_GameLoad has already run, so a second trip
	 * from the title does not run them again.
	 */
	private boolean[] gdataLoaded;
	/**
	 * For each world-map point, the point reached by pressing down, up, left or right (index
	 * 0..3). gameProc_AllmapInit builds it and gameProc_AllmapMain reads it.
	 */
	private byte [][] mapVector;
	private boolean mapSelectDone;
	/**
	 * Distance weights {x, y} per direction, used when building mapVector. For up and down the x
	 * gap counts four times, and for left and right the y gap does, so the neighbour most in line
	 * with the key wins.
	 */
	private int [] mapVectorPoint;
	private byte[] mapInfoQuestData;
	
	private HpLib_Image[] wMapImage;
	public GMapAnime[] mapAnime; // マップアニメ
	public String[][][] dungeonName;
	public int[][][]	dungeonData;					//マップダンジョンデータ
	public int[] sysSaveData;	//システムセーブデータ
	/**
	 * Summary of each of the three manual save slots (24 ints each). It is kept in the system
	 * file, so the slots can be listed without opening each save.
	 */
	public int[][] slotSaveData;
	// indices into t that are written to the save file
	private int[] saveIntData;
	/**
	 * Height of the knob end caps in sysImage[236]. DrawSlider tiles the knob middle in steps of
	 * this value minus one.
	 */
	private int tumamiHeight;
	/**
	 * Per window style: {sysImage slot, 1 for a horizontal strip only, side margin, tile width,
	 * top/bottom margin, tile height}. Rows 0 and 1 are placeholders because styles 0 and 1 only
	 * fill black.
	 */
	private int [][] lineWindowSize;
	private String[] systemMessageMoji;
	public int systemMessageTimer;
	public boolean systemMessageLefty;
	/**
	 * Six fade layers. Each frame Now moves toward Target by Add. Positive values draw black with
	 * that alpha and negative values draw white, at the point in the draw order that owns the
	 * layer.
	 */
	private int [] screenBlackTarget,screenBlackNow,screenBlackAdd;
	private int [][] dgbFpsColor;
	private int [] dbgFpsSize;
	private int debugMode;
	private int [] dbPos;
	private String[][][] dBStr;
	private int[][] dBState;						//デバッグモードでどの項目をしているか？
	//ゲーム中オートセーブ
	private boolean isAutoSave;
	/**
	 * True from the call to getServerTime until the posted runnable has created asyncReq. The
	 * title intro ignores taps in that window.
	 */
	public boolean waitAsyncProc;
	
	// 状態チェック用
	public String serverTimeUrl; 
	/**
	 * Ad view state. advOn and advOff are requests from game code, AdvOnNow tracks whether the
	 * view is shown, and nowAdvMainRunnable is true while a change posted to the UI thread has not
	 * finished.
	 */
	public boolean nowAdvCreateRunnable; 
	public boolean advOn; 
	public boolean advOff; 
	public boolean isAdvOn;
	public boolean AdvOnNow;
	public boolean nowAdvMainRunnable;
	public boolean nowAdvMainRunnableCheck;
	public boolean appCrack;
	public boolean isIya;
	
	/**
	 * Up to 128 tap ripples, each {frames left (16 at start, 0 when idle), x, y, image choice 0..2
	 * into tEfImg}.
	 */
	private int [][] tEfData;
	private int [] tEfImg;
	//実績チェック
	public boolean doCheckAllAchievement;
	//規約同意
	private int ppSubProc;
	
	GActivity act;
	public boolean appDestroy;
	HpLib_GSystem			gSys;				//ファームクラス用参照
	GDataDownLoad gDataDownLoad;
	public GDuel gDuel;
	/** イベント処理用処理  */
	GEvent					gEvt;				//イベントクラス用参照
	/** メニュー処理用クラス  */
	GMenu					gMenu;				//メニュー画面
	/** システムアニメ管理用クラス  */
	GSysAnime gSysAnime;
	GTournament gTournament;
	public int dialogCursor;
	private long flipOldTime;
	private long flipTime;
	/** ゲームレベルプロセス  */
	public int gameProc;
	public int gameTimer;
	public int isDialog;
	/** ロード中フラグ */
	public boolean isLoading;
	public int keyOldState;
	public int keyState;	//押下状態
	public int mainProc;
	/** 次のゲームレベルプロセス  */
	public int nextGameProc;
	public int nextMainProc;
	public long playTime;						//プレイ時間（ミリ秒）
	private int pressDownCount;
	private int pressLeftCount;
	private int pressRightCount;
	private int pressStartCount;
	private int pressUpCount;
	public int quitApp;	//アプリ終了指定
	/** ゲームプロセスサブ用ステート  */
	public int subProc = 0;// サブプロセス
	
	/**
	 * Two bitmaps used in turn by the capture transition in gameProc_DungeonMain. cBitCanvas names
	 * the one drawn last.
	 */
	public Bitmap cBitmap[] = new Bitmap[2];
	
 	/////////////////////////
	///  システム確認用  ///
	////////////////////////	
	public boolean isAusp = false;	//Ausp版
	public boolean isAmazon = false;	//Amazon版
	public boolean isTestServer = false;
	public boolean			debugDispArea=false;	//デバッグ用
	//言語対応フラグ
	public int langnum = 0;			//言語指定番号
	private long                     timeOfGameMath;     		//計算処理の開始時刻
	private long                     timeOfGamePaint;    		//再描画処理の開始時刻
	private long                     timeOfGameAfter;    		//後処理の開始時刻
	private long timeOfGameBefore;

	// ■定数
	// {x, y, w, h} of the pad (252 square, bottom left), the OK and the back button (bottom right,
	// above the pad on/off switch at 847,580); 960x640 coordinates
	private static final int[][] keyPosDefaultData = {{8, 380, 252, 252}, {832, 392, 120, 120}, {704, 452, 120, 120}};	//十字キー位置サイズデータ
	public boolean isTeikoku = false;	//帝国版
	public boolean everyVKey = false;	//常時バーチャルキー表示
	/** プレイヤーの全情報を格納する  */
	public GPlayer			player;				//プレイヤーデータ
	
	/////////////
	//システム関連情報ポインタ
	/////////////
	/** 拡張データ */
	private int[] exData = new int[20];
	/** ゲームプロセスサブ用カウンタ  */
	public int subTimer;	//サブタイマー(プログラム中でのタイマープロセス)
	public int dialogMRow;	//説明文行数
	private int arrowCenterX,arrowCenterY;	//十字キー中心座標
	private boolean arrowTouchNow;	//十字キータッチ中
	private int mesTouchTime;	//メッセージスキップ用クリックインターバル
  
  /////////////
  //システム関連用
  /////////////
	/** 広告の表示フラグ */
  private boolean isAdvDisp;	//広告表示

	public syronorAdvPop advView;

	private boolean isEveryAdv = true;

	private boolean debugStart = false;

	public boolean isAdvView = true;
	public AsyncHttpRequest asyncReq;

	public Random rnd;

	private int fastWait;

	private int titleStartTime;
	private int titleY;
	private int titleAlpha;
	private int titleCredit;
	private int titleCursor;
	private int nextTitleEfTime;
	private int titleNextTimer;
	private int titleSelectAddY;
	private int saveTitleDefCursor;

	private int titleGoLoad;
	private int titleGoOption;

	private String serverTimeStr;
	private long ticketLastTime;
	
	public boolean dungeonLoad;
	
	/**
	 * -1 when nothing is pending. 0 and up is the next map NPC row that checkStartupEvent tests
	 * for a start event.
	 */
	public int isStartEvent;		// イベント起動中フラグ
	private int isChangeGProc;						// シーケンス変更のタイミング
	private int changeNextGProc;					// シーケンス変更先
	private boolean reLoadMapButton;
	
	private int mapCursor;
	private HpLib_Image mapFarImage; // 遠景
	private int wMapPlayerPos;
	private int returnGProc;
	private int mCursorX;
	private int mCursorY;
	private int loadedMNum;
	private int loadedDNum;
	private int nowWorldMap;

	private Intent intent;
	public int dCameraX;									//DebugWarpRect使用時の動作確認用カメラ位置
	public int dCameraY;
	private boolean isCameraTargetXY;
	private boolean isCameraTargetNpc;
	public boolean noStorageMapData = true;
	private boolean			isFreeControl;				//フリーコントロール中かどうか
	private boolean inMenuActiveMap;
	private int mCursorSpX;
	private int mCursorSpY;
	private int mCursorMoveTime;

	// マップ情報欄
	private int dispMapInfo;
	private int dispMapInfoQuest;
	private int dispMapInfoStory;
	private int mapInfoQuestCount;
	private int mapInfoClearCount;

	public boolean			debugSkillEffect=false;	//スキルエフェクト調整用
	public HpLib_Image		cImage;
	public int				cBitCanvas;
	private boolean nowSoftkeyOn;				//現在のソフトキーの状態
	private boolean reLoadSoftKey;			//選択肢などを経てソフトキーの再読み込み

	public int				eventTargetID,eventTargetTimer,eventAutoTargetID;	//イベントターゲットＩＤ
	private boolean			imageDebug=false;		//デバッグ用
	/**
	 * 50 ints saved with every game file (see saveGameData) and cleared by initPlayerData.
	 */
	public int[] ef = new int[50];
	
	private boolean isCameraMove;
	private int dCameraTargetNpc;
	private int dCameraTargetX;
	private int dCameraTargetY;

	private boolean drCheck = false;						//矩形表示フラグ

	public boolean debugMode_noEncount = false;		//エンカウントOFF
	
	/**
	 * General ints. Only the indices listed in saveIntData are written to game saves.
	 */
	public int[] t = new int[10];
	
	public String online_name;
	public String online_uid;
	public String online_teamData;
	public int online_battleCount;
	public int online_victoryCount;
	public int online_rate;
	
	public boolean isSystemMessageNow;
	private int systemMessageRow;
	private int systemMessageDispTimer;

	private int systemMessageWidth;
	private int systemMessageY;
	
	private boolean programDebug = false;
	private boolean DEBUG_PRINT = false;
	
	public String selectQuestion;
	public int selectQuestionStyle;

	
	//*********************************************
	//デバッグ用変数
	//*********************************************
	private HpExLib_Scroller efScroller;			//デバッグ用エフェクト一覧スクロール管理
	private int debugUIy;							//デバッグ用エフェクト一覧UI位置保持
	public int debugActiveEFNumber;					//デバッグモード：イベントに配置されているエフェクト位置の保持用変数
	public int debugOldActiveEFNumber;				//デバッグモード：イベントに配置された最後に使用したエフェクト位置の保持用変数
	private int imgDbNum = -1;							//画像デバッグ対象番号
	public boolean fylgjurMaster = false;
	public boolean debugEnemyPowerup = false;			//敵パワーアップ
	public boolean noDamageDebug = false;
	public boolean noTalk = false;
	private GButton dButton;
	private int dbuttonAction;
	private int dBType;							//debugMode用タイプ登録
	public GSelectList dList;		//デバッグ用リスト
	private boolean isDButtonTouch;

	//チュートリアルカーソル
	public HpLib_Image ttCursorImage;
	public int ttWaitNow;
	public int dseCheckNumber = 0;
	
	public boolean testConnect = false;
    
    //実績対応
    public String[] achieveCode = new String[15];

	// select lists of the event engine (slot 0: the yes/no list), its objects and faces
	public GSelectList[] sList;
	public HpLib_Object[] exObject;
	public GFace[] exFace;
	public PackageInfo packageInfo;
	public int shopItemNumber;
	public int bShopItemNumber;
	public int rndNameCount;
	public int tornamentGetItem;
	public int selectedCursor;
	public boolean easyEncount;
	public boolean noEffect;
	public boolean noStorageData;
	public GProductShop gPShop;
	public boolean isTestBillConnect;
	public int debugExpUp = 100;	// percent of the experience a power-up gives

	/**
	 * Only allocates arrays and fills constant tables. The library objects gSys and g are fetched
	 * later, in gameInit, so nothing here touches them.
	 */
	public GMain(GActivity act) {
		// Sets up the 960x640 logical space that every coordinate in this class is laid out in.
		super(act,30,960,640);
		
		sysAnimeData = new short [30][2];
		sysAImage = new HpLib_Image[20];
		sysAnime = new HpLib_AnimeData[20];
		sysImageName = new String[13][];
		sysImageSet = new short[13][];
		pHaveItem = new byte[300];
		pBackHaveItem = new byte[300];
		itemSortData = new short[300];
		myFylgjur = new GMyFylgjur[250];
		partyData = new GPartyData[9];
		systemInfo = new String [64*4];
		questData = new GQuest[30];
		questDPos = new int[40];
		shopData = new short[200][2];
		bShopData = new short[20][18];
		bShopName = new String[20][2];
		seFileName = new String[50];
		seFileFastLoad = new boolean[50];
		tournamentName = new String[8];
		tournamentData = new short[8][8];
		tournamentEnemy = new short[8][3][3][3];
		trialReward = new byte [30][2];
		trialData = new short [30][3][3];
		rndName = new String[32];
		
		exImage = new HpLib_Image [10];		// 処理用EXボタン
		exLight = new boolean[exImage.length];
		sList = new GSelectList[1];
		// Sized from the static titleEnglishChange: the English images it lists take no slot.
		titleImage = new HpLib_Image[33 - titleEnglishChange.length];
		sysImage = new HpLib_Image[257];
		sysUseImage = new int [257];
		keyImage = new HpLib_Image[13];
		softImage = new HpLib_Image[17];
		gchar = new GCharacter[32];
		
		mObject = new GCharacter [100];
		
		objImageData = new short [350][3];
		objImageName = new String[350][2];
		worldMapData = new int[3][32][10];
		worldMapName = new String[3][32];
		worldMapEvent = new String[3][32];
		
		worldMapDataNumber = new int [3];
		gFylgjur = new GData_Fylgjur [250];
		itemData = new GItem[300];
		haveItemCount = new int[300];
		soulName = new String[8];
		soulStatusData = new int[8][6];
		soulData = new GSoulData[8];
		soulDefaultSkill = new short[8][6];
		soulThinkName = new String[8];
		soulStatusStar = new byte[8][6];
		errorCode = new String[30][2];
		takaraData = new short[200][9];
		areaName = new String[50];
		storyName = new String[50];
		storyFlag = new short[50];
		storyInfo = new String[50][3];
		mObjectImgData = new short[64][4];
		mObjectImgName = new String[64];
		mapObjectData = new short[100][][][];
		mapNpcData = new short[100][][][];
		mapNpcEventFile = new String[100][][][];
		mapEnemyData = new short[50][][][];
		faceImageName = new String[10];
		faceNpcID = new short[10][];
		routeData = new short[100][][][];
		needExp = new int[8][100];
		// Palette handed to gEvt.setSystemColor in gameInit together with its length, so entries
		// can be added here alone.
		color = new int[] {0, 16777215, 16711680, 255, 3000621, 16776960, 46335, 16714480, 15754480, 15731440,
				8421504, 8529485, 16753408};
		noButtonProc = false;
		// アプリの開始時関連
		isFirstStart = false;
		softKey = new int[8][4];
		softLight = new boolean[8];
		
		isMenuMenu = -1;
		dialogMoji = new String [5];
		dialogLight = new boolean[2];

		activeKeyPad = false;
		keyPosData = new int[3][4];
		keyPadLight = new boolean[6];
		useKeyPad = 0;
		arrowkeyimg = new int[] {8, 5, 6, 7};
		isMenuReview = false;
		testUrl = "http://dev.example/download_test/vsoul/data/";
		syronorUrl = "http://files.example/apk_files/APP_ID/";
		// Row 0 lists the files GDataDownLoad fetches. Row 1 lists names that checkStorageFile
		// maps to the row 0 entry at the same index, so both rows must keep the same length and
		// order.
		dlFileName = new String[][] {
				{"dat01.bin", "dat02.bin", "dat03.bin", "dat04.bin", "dat05.bin", "dat06.bin",
				"dat07.bin", "dat08.bin", "dat09.bin", "dat10.bin", "dat11.bin", "dat12.bin", "dat13.bin", "dat14.bin",
				"dat15.bin", "dat16.bin", "dat17.bin", "dat18.bin"},
				{"bgm01", "bgm02", "bgm03", "bgm04", "bgm05", "bgm06", "bgm07", "bgm08", "bgm09", "bgm10", "bgm11",
				"bgm12", "bgm13", "bgm14", "bgm15", "bgm16", "bgm17", "bgm18"}};
		
		// タイトル関連
		titleSelectAlpha = new int[4];
		titleBGImg = new int[] {5, 6, 7, 8, 10, 9, 11, 12, 13};
		titleMenuPos = new int[][] {{337, 383, 324, 463, 377, 543, 337, 303}, {337, 383, 324, 463, 377, 543, 337, 303}};
		titleMenuSize = new int[] {314, 48, 341, 48, 237, 48, 315, 48};
		titleImageID = new int[][] {{23, 24}, {21, 22}, {25, 26}, {19, 20}};
		isAdvPosNow = false;
		titleDefCursor = 0;
		titleCoolDown = 0;
		isPushAdv = false;
		
		handler = new Handler();
		gdataLoaded = new boolean[10];
		mapVector = new byte[32][4];
		mapSelectDone = false;
		mapVectorPoint = new int[] {4, 1, 4, 1, 1, 4, 1, 4};
		mapInfoQuestData = new byte[100];
		wMapImage = new HpLib_Image[6];
		mapAnime = new GMapAnime[2];
		dungeonName = new String[64][][];
		dungeonData = new int[64][][];
		sysSaveData = new int[26];
		slotSaveData = new int[3][24];
		// A single entry holding 0, so only t[0] goes into the first 4 bytes of each game save.
		saveIntData = new int[1];
		tumamiHeight = 17;
		lineWindowSize = new int[][] {
				{	0,	},
				{	0,	},
				{	246,	0,	38,	52,	38,	52	},
				{	247,	0,	38,	52,	38,	52	},
				{	248,	0,	66,	24,	66,	24	},
				{	248,	0,	66,	24,	66,	24	},
				{	249,	1,	40,	38,	},
				{	0,	1,	40,	38,	},
				{	246,	0,	38,	52,	38,	52	},
				{	247,	0,	38,	52,	38,	52	},
				{	232,	1,	80,	50,	},
				{	231,	1,	80,	50,	},
				{	232,	0,	80,	52,	24,	24	},
				{	231,	0,	80,	52,	24,	24	},
				{	234,	1,	80,	52,	},
				{	233,	1,	80,	52,	},
		};
		systemMessageMoji = new String[16];
		systemMessageTimer = 0;
		systemMessageLefty = false;
		screenBlackTarget = new int[6];
		screenBlackNow = new int[6];
		screenBlackAdd = new int[6];
		dgbFpsColor = new int[][] {
				{	0,	255,	0	},
				{	0,	0,	255	},
				{	255,	255,	0	},
		};
		dbgFpsSize = new int[4];
		debugMode = 0;
		dbPos = new int[] {
				-60,
				250,
				57,
				75,
		};
		// Debug menu labels as [type][button]. Index 0 is the caption and later entries are the
		// text shown for each dBState value (state + 1). Type 0 is the field menu and type 1 the
		// battle menu.
		dBStr = new String[][][] {
			{
				{"エンカウント","[ON]","[OFF]"},
				{"フラグ操作",""},
				{"デバッグOP","[OFF]","[ON]"},
				{"判定描画","[OFF]","[ON]"},
				{"+10000kr",""},
				{"-10000kr",""},
				{"ダメージ無し","[OFF]","[ON]"},
				{"フィルギャ取得",""},
				{"全ソウル取得",""},
				{"敵強化","[OFF]","[ON]"},
				{"アイテム取得","",""},
				{"会話表示skip","[OFF]","[ON]"},
				{"出現敵指定 ",""},
				{"↑増減値 ","1","10","-1","-10"},
				{"+100VSP",""},
				{"-100VSP",""},
				{"フィルギャ入手","[通常]","[100%]"},
				{"全スキル習得",""},
				{"戦闘回数加算",""},
				{"強化回数加算",""},
				{"召喚コスト ",""},
				{"↑増減値 ","1","10","-1","-10"},
				{"デバッグ表示 ","[OFF]","[ON]"},
				{"全マップ開放",""},
				{"最終日付変更",""},
				{"実績リセット",""},
				{"実績フラグ削除",""},
				{"実績技デバッグ",""},
			},
			{
				{"ダメージ無し","[OFF]","[ON]"},
				{"対象","[敵全]","[味全]","[敵1]","[敵2]","[敵3]","[味1]","[味2]","[味3]"},
				{"臆病",""},
				{"弱体",""},
				{"毒",""},
				{"混乱",""},
				{"眠り",""},
				{"封印",""},
				{"狙われ",""},
				{"自己眠り",""},
				{"敵スキル","[通常]","[1]","[2]","[3]"},
				{"強制勝利",""},
				{"強制全滅",""},
				{"カウンター状態",""},
			},
		};
		// Current state of each debug button, per menu type.
		dBState = new int[2][32];
		isAutoSave = false;
		waitAsyncProc = false;
		serverTimeUrl = "http://time.example/link/get_date.php";
		nowAdvCreateRunnable = false;
		advOn = false;
		advOff = false;
		isAdvOn = false;
		AdvOnNow = false;
		nowAdvMainRunnable = false;
		nowAdvMainRunnableCheck = false;
		appCrack = false;
		isIya = false;
		tEfData = new int[128][4];
		tEfImg = new int[] {251, 252, 253};
		doCheckAllAchievement = false;
		ppSubProc = 0;
		this.act = act;

		appDestroy = false;
	}
	
	/**
	 * Runs once after the surface exists. It fetches the library objects and builds the subsystem
	 * classes, then sets mainProc to 1 so the first gameMath runs the app-init scene.
	 */
	@Override
	public void gameInit() {
		gSys = getGSystem();
		g = getGraphics();
		
		gAp = getAudio();
		gAp.setActivity(act);
		// 50個までのSEのロードが可能になる
		gAp.initSE(50);
		
		gSys.setLibVersion(2);
		gSys.setDebugRect(drCheck);
		gSys.clickPremissible = 30;
		
		gMes = new GMessage(this);
		gEvt = new GEvent(this);
		// GMessage and GEvent refer to each other, so the event engine is made right after the
		// message class and handed to it before either runs.
		gMes.gAd = gEvt;
		gEvt.setSystemColor(color.length, color);
		
		ciNumber = gSys.getCreatedImageNumber();
		
		// メニュー関係
		gMenu = new GMenu(this);
		
		// タッチ管理
		gButton = new GButton(this);
		// 物理キーの入力は無し
		gButton.isNoKeyControl = true;
		
		// 戦闘システムクラス	
		encount = new GEncount(this);	
		gBattle = new GBattle(this);
		gEffect = new GEffect(this);
		gSysAnime = new GSysAnime(this);

		// 描画順指定クラスのインスタンス作成
		gDisp = new GDispPriority();

		// 背景カラー
		g.setClearColor(0, 0, 0);
		// 初期処理
		nextMainProc = 1;
		mainProc = 1;
		doneAppInit = false;
		// サブ処理値初期化
		subProc = 0;
		// 選択リスト作成
		for (int i=0;i<sList.length;i++) {

			sList[i] = new GSelectList(this,g);
			
		}	
		// Every soft-key slot starts empty (id -1).
		for (int i = 0 ; i < softKey.length ; i++) {
			softKey[i][0] = -1;
		}
		buttonActions = -1;
		// ダイアログボタン非表示
		isDialog = -1;

		// 終了
		quitApp = 0;
		isChangeGProc = 0;
		// 既に読み込んだマップ・ダンジョンの番号
		loadedDNum = loadedMNum = -1;
		// システムメッセージ表示か否か
		isSystemMessageNow = false;
		
		battleEffectStart = false;
		// ランダム用
		rnd = new Random();
		rnd.setSeed(System.currentTimeMillis());
		
		// バージョン情報生成
		try {
			// If the lookup throws, packageInfo stays null and the exception is dropped.
			packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			
		}

	}

	/**
	 * Hands resume to the message class once it exists. Before gameInit has run, gMes is null and
	 * nothing happens.
	 */
	@Override
	public void gameResume() { 
		if (gMes != null) {
			gMes.resume();
		}
	}

	@Override
	public void gameSuspend() {  }

	/**
	 * Runs first each frame. It re-enables touch, which a handler may have disabled last frame to
	 * stop one tap being used twice. It shifts keyState into keyOldState so the PUSH_ methods can
	 * detect new presses, clears the button lights and resets buttonActions.
	 */
	@Override
	public void gameBefore() {

		timeOfGameBefore = System.currentTimeMillis();
		
		// タッチの有効化
		gSys.enableTouch();
		keyOldState = keyState;
		keyState = gSys.getKeyPadState();

		for (int i = 0 ; i < exLight.length ; i++) {
			exLight[i] = false;
		}
		
		// ボタンアクションを初期化
		buttonActions = -1;
	}
	
	/**
	 * Per-frame logic in a fixed order: achievements, fades, tap ripples, quit countdown, debug
	 * overlay, pad, key hold counters, dialog, system message, soft keys, buttons, the current
	 * scene, then the ad view. Handlers early in this order call gSys.disableTouch or set
	 * noButtonProc so that later ones do not see the same tap. appDestroy stops everything once
	 * teardown has begun.
	 */
	@Override
	public void gameMath(){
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
			
			// Once quitApp is set to 1, the app keeps running for 20 more frames so the fade
			// started with it (255 at 16 per frame takes 16 frames) can finish, then exits. Touch
			// is locked meanwhile.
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
			
			// Hold counters feed the auto-repeat in PUSH_START and the PUSH_ direction methods.
			// They are raised after globalProc_KeyPad, so on-screen pad presses repeat like
			// hardware keys.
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
			if(this.screenBlackNow[0] != 0){					// 画面のブラックアウト中はキーボードのキー入力を受け付けない
				gSys.disableTouch();		
				this.keyState = 0;
			}

			globalProc_Dialog();
			
			ProcSystemMessage();
			
				globalProc_Softkey();
			int ret = -1;
			// noButtonProc, set by an open dialog, skips button handling for this frame only and
			// is cleared right after.
			if(noButtonProc){
				ret = -1;
			}else{
				ret = gButton.proc();			// ボタン
			}
			noButtonProc = false;
			// A soft key may already have set buttonActions this frame. A button result replaces
			// it only when a button was actually hit.
			if(ret >= 0)this.buttonActions = ret;
			
			globalProc_MainProc();

			globalProc_SyronorAdv();

			if((this.gameTimer%300)==0){
				System.gc();					// ガベージコレクション呼び出し
			}
		}
	}
	/**
	 * Draw order sets the layering: scene, buttons, soft keys, fade layer 1, faces and message
	 * window, telop, dialog, pad, system message, tutorial cursor and fade layer 0 over nearly
	 * everything. Loading text, the debug overlay, tap ripples and display kind 11 come last.
	 */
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
	
	/**
	 * Runs last each frame. It adds play time, applies the scene changes requested during the
	 * frame and advances gameTimer.
	 */
	@Override
	public void gameAfter(){
		timeOfGameAfter = System.currentTimeMillis();	
		
		 // 現在時刻の取得
        this.flipTime = System.currentTimeMillis();
        // Only gaps between 0 and 5000 ms count as play time, so time spent suspended or frozen is
        // not added.
        if(flipTime - flipOldTime > 0 && flipTime - flipOldTime < 5000){
			playTime += flipTime - flipOldTime;
			// Caps play time just under 1000 hours. playTime/1000 is seconds and 1000*3600 seconds
			// is 1000 hours. The cap of 3,599,999,999 ms keeps the hour figure in saveGameData at
			// 999.
			if((playTime/1000) >= (1000*3600)){
				playTime = 1000L*3600*1000-1;
			}
		}
		flipOldTime = flipTime;
		
		// 次の画面へ切り替え
		mainProc = nextMainProc;
		if(gameProc != nextGameProc){
			gameProc = nextGameProc;
			subProc = 0;
		}
		gameTimer++;
	}
	
	@Override
	public void gameRelease(){
	}
	
	/**
	 * Sets appDestroy first so gameMath and gamePaint stop using the objects being freed, then
	 * releases bitmaps, every image array, animation data, map data, menus and subsystems.
	 */
	@Override
	public void gameDataDestroy(){
		appDestroy = true;
		
		for(int i=0;i<2;i++){
			if(cBitmap[i] != null){
				cBitmap[i].recycle();
				cBitmap[i] = null;
			}
		}
				
		if(gEffect != null)gEffect.release();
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
		// Scene dispatcher called from gameMath. The fall-throughs are deliberate: 1 into 3 when
		// no first-run notice is needed, 6 into 7 after reloading the title images, and 10 into 11
		// after game init. After the scene, system animations are stepped and registered, and the
		// event engine runs last so events started this frame begin at once.
		gDisp.reset();		// 配列管理
		
		switch(mainProc){
		case 1:
			printf("mproc app init");
			// ENTRY_00_INIT runs to completion inside this frame: gEvt.mainProc is looped until no
			// event is playing.
			if(!doneAppInit){
				gEvt.loadIDTalkData(0, 3);
				gEvt.setEventer("evt00_data", "ENTRY_00_INIT");
				do{
					gEvt.mainProc();
				}while(gEvt.getPlayingCount() != 0);
				doneAppInit = true;
				setDefaultValue();
				initKeyPadData();
			}
			// The downloader is built once, against the test or the normal base address. The
			// trailing number is passed to it as given.
			if(gDataDownLoad == null){
				if(isTestServer){
					gDataDownLoad = new GDataDownLoad(this, testUrl, dlFileName[0], 14042301);
				}else{
					gDataDownLoad = new GDataDownLoad(this, syronorUrl, dlFileName[0], 14042301);
				}
			}
			if(!gDataDownLoad.checkDownLoadData()){
				// ダウンロードデータが揃っていなければダウンロード画面へ
				gDataDownLoad.init();
				// The language comes from the system locale here, because no save exists yet to
				// say otherwise. This lets the download screen show texts in that language.
				if(Locale.JAPAN.equals(Locale.getDefault())){
					langnum = 0;
				}else{
					langnum = 1;
				}
				setNextMainProc(2);
				break;
			}
			// Audio is told to read from storage when the downloader reports storageType 2. The
			// downloader object is then dropped.
			gAp.setReadDataFromSD(gDataDownLoad.storageType == 2);
			gDataDownLoad = null;
			isFirstStart = false;
			loadSystemData();
			// sysSaveData[19] is the launch stage. It is 0 before the first save, 1 until the
			// first-run notice is dismissed, 2 or 3 while the privacy screen is pending, 4 to 6
			// cycling on later launches, and 10 when these screens are skipped. This branch
			// initialises the options on the very first launch and saves them.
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
			// From here on the saved language wins over the locale.
			langnum = sysSaveData[25];
			gEvt.setLangage(langnum);
			gMes.setLangage(langnum);
			System.gc();
			// ENTRY_00_INIT runs a second time, now that the language has been handed to gEvt and
			// gMes.
			gEvt.setEventer("evt00_data", "ENTRY_00_INIT");
			do{
				gEvt.mainProc();
			}while(gEvt.getPlayingCount() != 0);
			// Stage 1 shows the first-run notice as scene 3. Any other stage falls into case 3 in
			// this same frame and goes on toward the logos.
			if(sysSaveData[19] == 1){
				setNextMainProc(3);
				break;
			}
			// それ以外はそのままロゴ表示の準備へ進む
		case 3:
			// mainProc_FirstApp moves the stage to 2 when the notice is dismissed. The next
			// frame's case 3 then takes the else branch and loads the logos.
			if(sysSaveData[19] == 1 && !isAusp){
				mainProc_FirstApp();
			}else{
				if(isAmazon){
					// Stage 10 is never incremented in mainProc_GlobalLoad, so the campaign and
					// privacy screens, which need stages 3 and 4, never appear.
					sysSaveData[19] = 10;
				}
				ciNumber = gSys.getCreatedImageNumber();
				exImage[0] = gSys.createResIDImage("logo");
				exImage[1] = gSys.createResIDImage("hplogo");
				g.setFillImageSmall(gSys.createResIDImage("fill_white_32"));
				g.setFillImageLarge(gSys.createResIDImage("fill_white_128"));
				ciNumber = gSys.getCreatedImageNumber();
				// Layer 0 becomes full black at once (add 0), and the logo scene fades it out.
				setScreenBlack(0, 255, 0);
				setNextMainProc(4);
			}
			break;
		case 2:		mainProc_DownLoad();	break;
		case 4:		mainProc_DispLogo();	break;
		case 5:		mainProc_GlobalLoad();	break;
		case 6:
			// タイトル用にデータを入れ替える
			globalFree_Dungeon(0);
			globalFree_Menu();
			globalFree_WorldMap();
			delAllSoftKey();
			gButton.deleteAll();
			activeKeyPad = false;
			loadTitleImage();
			// No break: case 7 runs in this same frame with the freshly loaded images.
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
		case 10:
			mainProc_GameInit();
		case 11:
			mainProc_GameMain();
			break;
		}
		
		// System animations are stepped in every scene. They are registered for sorting unless
		// gDisp.isSetLastData freezes the display list during a gameProc change.
		gSysAnime.proc();
		if(gDisp.isSetLastData == false){
			gDisp.dispNumber = gSysAnime.dispEntry(gDisp.dispY,gDisp.dispKind,gDisp.dispID,gDisp.dispNumber,4);
		}
		
		mainProc_Event();
	}
	/**
	 * Reloads the title slots from the img_title pack. With langnum 1, a slot named in the second
	 * column of titleEnglishChange is created from the resource in the first column, so the logo
	 * slot gets the titleimg_x_en_title_logo image. Every other slot loads the resource with its
	 * own index. The English images never get slots of their own.
	 */
	public void loadTitleImage(){
		for(int i=0;i<(33-titleEnglishChange.length);i++){
			gSys.freeImage(titleImage[i]);
			titleImage[i] = null;
		}
		gSys.loadResourceData(0, "img_title");
		for(int i=0;i<(33-titleEnglishChange.length);i++){
			int trans = 0;
			if(langnum == 1){
				for(trans = 0;trans < titleEnglishChange.length;trans++){
					if(titleEnglishChange[trans][1] == i){
						titleImage[i] = gSys.createResImage(0, titleEnglishChange[trans][0]);
						break;
					}
				}
			}
			// trans reaches the table length only when no row matched, which selects the normal
			// image. For langnum 0 the loop never runs and trans stays 0, so langnum is tested as
			// well.
			if(trans>=titleEnglishChange.length || langnum == 0){
				titleImage[i] = gSys.createResImage(0, i);
			}
		}
		gSys.resFree(0);
	}
	/**
	 * Steps gEffect and registers its sprites with gDisp. It is called only by scenes that show
	 * effects, and is skipped while the display list is frozen.
	 */
	private void globalProc_EffectProc(){
		gEffect.proc();
		if(gDisp.isSetLastData == false){
			gDisp.dispNumber = gEffect.dispEntry(gDisp.dispY,gDisp.dispKind,gDisp.dispID,gDisp.dispNumber,1000);
		}
	}
	
	/**
	 * Draw side of globalProc_MainProc. -2049 has every bit set except 11, so each display kind
	 * not drawn by the scene itself is drawn here, and kind 11 is left for the end of gamePaint.
	 */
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
		if(softKey[setter][0] != softkeyID){
			softKey[setter][0] = softkeyID;	//ID
			softKey[setter][1] = x;			//X座標
			softKey[setter][2] = y;			//Y座標
			softKey[setter][3] = action;	//行動
		}
	}
	public void delSoftKey(int setter){
		softKey[setter][0] = -1;
	}
	public void delAllSoftKey(){
		for(int i=0;i<8;i++){
			delSoftKey(i);
		}
	}
	/**
	 * Handles the eight soft keys. From checkTouchTapRect, value 1 lights the key and 2 or 3
	 * activates it. Slot 1 also answers the hardware back key. Activation plays a sound, publishes
	 * the slot's action in buttonActions and locks touch for the rest of the frame, then falls
	 * into case 1 to light the key.
	 */
	private void globalProc_Softkey(){
		for(int i=0;i<8;i++){
			softLight[i] = false;
		}
		for(int i=0;i<8;i++){
			if(softKey[i][0] < 0)continue;
			if(checkSoftKeyEnable(i) == false)continue;
			// The hit box is 130 square, offset 11,6 from the key's drawn corner.
			int pushSelect = gSys.checkTouchTapRect(11+softKey[i][1], 6+softKey[i][2], 130, 130);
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
	/**
	 * Keys are hidden while a system message shows. Ids under 100 draw a frame (image 16 when lit,
	 * 15 otherwise) with label image id centred on it. Ids of 100 and up draw the gem gauge filled
	 * from sysSaveData[20] out of 15.
	 */
	private void globalProc_Softkey_Draw(){
		
		if(systemMessageTimer > 0)return;
		for(int i=0;i<8;i++){
			if(softKey[i][0] < 0)continue;
			if(checkSoftKeyEnable(i) == false)continue;
			int dx = softKey[i][1];
			int dy = softKey[i][2];
			if(softKey[i][0] < 100){
				g.drawImage(softImage[softLight[i]?16:15],dx,dy,0);
				g.drawImage(softImage[softKey[i][0]],dx+76,dy+71,3);
				if(isMenuMenu == i){
					DrawCursorLightRect(dx+1,dy-5,150,150);
				}
			}else{
				g.drawImage(sysImage[254],dx,dy,0);
				// A full gem (15) draws the filled image plus a pulsing overlay.
				if(sysSaveData[20]==15){
					g.drawImage(sysImage[256], dx, dy,0);
					g.setAlpha(0x7f + gSys.getReturnPos((gameTimer * 2), 0x80));
					g.drawImage(sysImage[255], dx, dy,0);
					g.setAlpha(0xff);
				}else{
					// A partial gem draws a strip 5 + deg pixels tall from the lower part of the
					// fill image, anchored at dy+92. With 9 of 15, deg is 9*83/15 = 49, so 54 rows
					// are shown.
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
	/**
	 * Action 0 stays enabled while gEvt.isMustMenu is set. Otherwise it falls through with actions
	 * 1 and 99, which are disabled while any event plays. Other actions are always enabled.
	 */
	private boolean checkSoftKeyEnable(int snum){
		boolean enable = true;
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
	
	/**
	 * Opens dialog 0 (quit), 1 (message with OK) or 2 (yes/no). The quit dialog starts with cursor
	 * 1, so pressing start at once picks the second button, which closes it.
	 */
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
	 * Splits moji at each %r into dMoji, blanks the unused entries and returns the row count.
	 * "A%rB" gives {"A", "B", "", ...} and 2. If the text has more breaks than dMoji has entries,
	 * the loop stops with every entry filled from the front and the remaining text is not stored.
	 */
	public int setRMessage(String moji,String dMoji[]){
		int	i=0;
		for(i=0;i<dMoji.length;i++){
			int pos = moji.indexOf("%r");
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
			
	/**
	 * While a dialog is open it owns input. It dims the screen through fade layer 1, handles keys
	 * and taps on its buttons, then sets noButtonProc and disables touch so nothing under it
	 * reacts this frame.
	 */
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

				// Each of the two buttons (boxes at y 320 and 420) is checked. Back counts as a
				// tap on button 1, and start as a tap on the button under the cursor.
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
					// A completed tap runs the choice, then falls into case 1 so the cursor also
					// moves onto the chosen button.
					switch(pushSelect){
						case 2:
						case 3:
							soundIn(2);
							this.dialogCursor  = i;
							switch(i){
							case 0:
								switch (this.isDialog) {
								case 0:
									// Button 0 of the quit dialog starts the quit countdown in
									// gameMath with a fade to black at 16 per frame.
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
				// keyOldState is set to keyState so any later PUSH_ check this frame sees no new
				// press.
				keyOldState = keyState;
				this.dialogLight[this.dialogCursor] = true;
				break;
			case 1:

				setScreenBlack(1,128,30);
				// The message dialog has one OK box. Value 2 closes it and falls into lighting it.
				switch(gSys.checkTouchTapRect(340, 420, 280, 80)){
				case 2:
					isDialog = -1;
					setScreenBlack(1,0,30);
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


	//***************************************************
	//***************ダイアログ関連**************
	//***************************************************

	private void globalProc_Dialog_Draw(){
		// Texts for dialog 2 move up 20 pixels for each row past the first to stay centred: with 3
		// rows the block moves up 40.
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
		// Copies the default pad layout and pushes it toward the screen edges: the pad moves left
		// and the two buttons move right by g.orgX. The pad centre is its corner plus 126, half of
		// its 252 size.
		for(int j=0;j<3;j++) for(int i=0;i<4;i++) keyPosData[j][i] = keyPosDefaultData[j][i];
		keyPosData[0][0] -= g.orgX;
		keyPosData[1][0] += g.orgX;
		keyPosData[2][0] += g.orgX;

		arrowCenterX = keyPosData[0][0]+126;
		arrowCenterY = keyPosData[0][1]+126;
	}
	
	// 十字キー処理
	private void globalProc_KeyPad(){
		// Turns touches on the on-screen pad into bits in keyState, so scenes read it like
		// hardware keys. Unless everyVKey is set, it works only with activeKeyPad on, option
		// sysSaveData[16] on and no event playing. sysSaveData[13], flipped by the switch at the
		// bottom right, hides the pad.
		int i,j;
		for(i=0;i<6;i++) keyPadLight[i] = false;
		if(!everyVKey){
			if(!activeKeyPad) return;
			if(sysSaveData[16] == 0) return;
			if(gEvt.getPlayingCount() > 0) return;
		}
		
		int aSize = 252;
		// While held, the hit square grows by 20 pixels, so a finger drifting past the edge keeps
		// the press.
		if(arrowTouchNow) aSize += 20;
		
		//ON,OFF
		if(gSys.checkPushRect(960-113+g.orgX,580,103,47)){
			act.sendTracker("valkyriasoul_option", "select_vpad", "vpad_on", 1L);
			sysSaveData[13] ^= 1;
			gchar[0].isGotoPos = false;
			gSys.disableTouch();
		}
		if(!everyVKey && sysSaveData[13] == 0) return;

		//十字キー
		if(gSys.checkTouchRect(arrowCenterX-aSize/2,arrowCenterY-aSize/2,aSize,aSize) == true){
			i = gSys.ppEx[gSys.ctPP] - arrowCenterX;
			j = gSys.ppEy[gSys.ctPP] - arrowCenterY;
			// A direction needs its offset above 12 pixels and above 2/5 of the other axis. For
			// offset (-50, 10), 50 > 4 gives left, while 10 > 20 fails, so there is no up or down.
			// Offset (30, 30) passes both tests and sets right and down together.
			if(Math.abs(i) > Math.abs(j)*2/5){
				if(i < -12){
					this.keyState |= gSys.pushLeft;
					keyPadLight[2] = true;
				}
				else if(i > 12){
					this.keyState |= gSys.pushRight;
					keyPadLight[3] = true;
				}
			}
			if(Math.abs(j) > Math.abs(i)*2/5){
				if(j < -12){
					this.keyState |= gSys.pushUp;
					keyPadLight[0] = true;
				}
				else if(j > 12){
					this.keyState |= gSys.pushDown;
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
			this.keyState |= gSys.pushStart;
			keyPadLight[4] = true;
			this.useKeyPad = 2;
		}
		if(gSys.checkTouchRect(keyPosData[2][0],keyPosData[2][1],keyPosData[2][2],keyPosData[2][3]) == true){
			this.keyState |= gSys.pushBack;
			keyPadLight[5] = true;
			this.useKeyPad = 2;
		}
		// useKeyPad stays above zero for two frames after a pad touch. Meanwhile touch is
		// disabled, so the press does not also count as a tap on the scene.
		if(useKeyPad > 0){
			gSys.disableTouch();
			useKeyPad--;
		}
	}

	/**
	 * sysSaveData[12] sets the pad's transparency in fifths: 2 draws at (5-2)*255/5 = 153. The
	 * on/off switch is always drawn, and the pad and buttons only when switched on or everyVKey is
	 * set.
	 */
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
			if(!everyVKey && sysSaveData[13] == 0){
				g.setAlpha(255);
				return;
			}
		}
		else{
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
		// First-run notice. It loads the shared system images, then after 60 frames a tap or start
		// moves the launch stage to 2 and saves. The scene does not switch itself: the next
		// frame's case 3 in globalProc_MainProc sees the new stage and goes on to the logos.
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
	
	/**
	 * English lines start at x 240 instead of 260. The next arrow appears at frame 60, together
	 * with the input check.
	 */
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
		// Runs the event engine every frame. A tap, start, or a touch held past 10 frames asks it
		// to advance the text. It also drives the review dialog: values 2..99 count up by one each
		// frame, and at 1 the dialog waits for action 102 (go, set to 100) or 103 (later, set to
		// 15).
		boolean tnextf;
		tnextf = false;
		gMes.setWaitCount(10);

		if(gSys.checkTouch()){
			mesTouchTime++;
		}else{
			mesTouchTime = 0;
		}
		if(mesTouchTime > 10) tnextf = true;
		if(gSys.checkClick() || PUSH_START()){
			tnextf = true;
			gMes.setWaitCount(5);
		}
		gMes.setWaitCount(5);
		
		// Option sysSaveData[17] turns into the talk speed as 1 - value: option 0 gives 1 and
		// option 1 gives 0.
		this.gEvt.talkSpeed = (1-sysSaveData[17]);
		this.gEvt.mainProc(tnextf);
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
		// subProc 0 loads images, and 1 runs the downloader until it returns 0 (finished) or 1
		// (quit). Step 10 waits 10 frames under the fade and returns to scene 1, which then finds
		// the data present and continues startup.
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
				// The black layer is cleared at once, because scene 1 goes on to scene 3 or 4,
				// which set their own fades.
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
		// subProc counts frames for two logos. The first fades in over about a dozen frames and
		// shows until frame 91 (a tap jumps to 91), then fades out from 92. The second starts at
		// 104 with the same timing, and scene 5 starts at 208. exData[0] chooses which logo is
		// drawn.
		printf("mproc logo");
		if(this.subProc == 0){
			// Sign-in starts here when menu option 1 is 1, the value stored by the title's sign-in
			// button.
			if(gMenu.getOptions(1) == 1 && !isTeikoku) pushLogin();
			exData[0] = 1;
			setScreenBlack(0,0,21);
		}
		else if(this.subProc < 12){
			//フェード待ち
		}
		else if(this.subProc < 92){
			if(gSys.checkClick() || PUSH_START_ONE()){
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
		// The logo scene draws on white. exData[0] of 1 or 2 picks exImage[0] or [1], centred on
		// 480,320.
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
		// Loads data every later scene needs, in steps. Step 0 sets up the player, volumes, effect
		// packs and data entries. Step 1 loads pad images once those entries finish, 2 the soft
		// labels, 3 the preloaded sounds and 4 waits for the skill entry. Step 10 loads system
		// animations and decides on the campaign screen (5) or the privacy screen (20).
		printf("mproc_global_load "+subProc);
		switch(this.subProc){
		case 0:
			// If the player is no longer signed in, auto sign-in (option 1) is turned off and
			// saved.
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
			// Only sounds flagged in seFileFastLoad load here. The rest load in mainProc_GameLoad.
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
			// The campaign screen ends when subProc_Adv clears isAdvDisp, then the title is set
			// up.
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
			
			// Moves the launch stage on once per launch: 2 becomes 3 (privacy screen), then 4, 5,
			// 6, and 7 folds back to 4. The campaign screen at stage 4 therefore comes up on every
			// third launch, and stage 10 is left alone.
			if(sysSaveData[19] < 10){
				sysSaveData[19]++;
				if(sysSaveData[19] == 7) sysSaveData[19] = 4;
				saveSystemData();
			}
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
				// The stage is saved back as 2 before the privacy screen. If the app closes before
				// an answer, the next launch reaches 3 again and repeats the screen, and case 20
				// stores 3 only once answered.
				subProc = 20;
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
			if(!mainProc_Privacy_Proc()){
				setNextMainProc(6);
				sysSaveData[19] = 3;
				saveSystemData();
			}
			break;
		}
	}

	/**
	 * Only the campaign screen (5) and the privacy screen (20) draw anything during shared
	 * loading.
	 */
	private void mainProc_GlobalLoad_Draw() {

		if (subProc == 5) {
			subProc_Adv_Draw();
		}

		if (subProc == 20) {
			mainProc_Privacy_Draw();
		}

	}

	public void LoadSystemImage(int setNumber) {
		LoadSystemImage(setNumber, false);
	}

	/**
	 * Loads image set setNumber into the sysImage slots listed in sysImageSet and marks each slot
	 * as used by this set. A slot already loaded is kept unless isReload is set. Set 0 also loads
	 * sys anime image 12 and animation 15, which the tap effect in gameMath needs.
	 */
	public void LoadSystemImage(int setNumber, boolean isReload) {
		if (setNumber == 0) {
			if (sysAImage[12] == null) {

				gSys.loadResourceData(0, "img_sys_anime");
				sysAImage[12] = gSys.createResImage(0, 12);
				gSys.resFree(0);
			}

			if (sysAnime[15] == null) {

				gSys.loadResourceData(0, "anm_sys_anime");
				sysAnime[15] = new HpLib_AnimeData();
				HpLib_AnimeData.setAnimeDataFromBuffer(sysAnime[15], gSys.getResourceDataBuffer(0, 15), 0);
				gSys.resFree(0);
			}

		}

		for (int i = 0; i < sysImageSet[setNumber].length; i++) {

			if (sysImageName[setNumber][i] == null) {
				continue;
			}
			int pos = (int) sysImageSet[setNumber][i];

			// The set's bit is recorded even when the image is already present, so deleting
			// another set that shares the slot will not free it.
			sysUseImage[pos] |= 1 << setNumber;
			if (sysImage[pos] != null && !isReload) {
				continue;
			}

			// English images take priority; fall back to the default set
			if (langnum == 1) {
				sysImage[pos] = gSys.createResIDImage("en_sysimg_" + sysImageName[setNumber][i]);

				if (sysImage[pos] != null) {
					continue;
				}
			}

			sysImage[pos] = gSys.createResIDImage("sysimg_" + sysImageName[setNumber][i]);

		}

	}

	/**
	 * Clears this set's bit for each slot and frees the image only when no other set still uses
	 * it. A slot shared by sets 0 and 7 has mask 0b10000001: deleting set 7 leaves 1, so the image
	 * stays.
	 */
	public void DeleteSystemImage(int setNumber) {

		for (int i = 0; i < sysImageSet[setNumber].length; i++) {

			if (sysImageName[setNumber][i] == null) {
				continue;
			}

			int pos = (int) sysImageSet[setNumber][i];
			// 0xffff ^ bit is a mask with only this set's bit cleared.
			sysUseImage[pos] &= 0xffff ^ (1 << setNumber);
			if (sysUseImage[pos] != 0) {
				continue;
			}
			if (sysImage[pos] == null) {
				continue;
			}

			gSys.freeImage(sysImage[pos]);
			sysImage[pos] = null;

		}

	}

	/**
	 * Title intro. Step 0 frees the logos, starts the music and the server time request. Step 1
	 * scrolls the scene up 3 pixels per frame from 800, step 2 fades the logo in by 8 per frame
	 * and step 3 brightens the credit by 16. Step 4 waits for a tap on the prompt, 5..8 reveal a
	 * button every 3 frames, and 9 waits 12 frames and for the time reply before opening the title
	 * menu. A tap before step 4 skips straight to it.
	 */
	private void mainProc_TitleBefore() {
		switch (subProc) {
		case 0:

			act.sendTracker("valkyriasoul_version", "send_versionName", gMenu.getVersionName(), 1);

			gSys.freeImage(exImage[0]);
			exImage[0] = null;

			gSys.freeImage(exImage[1]);
			exImage[1] = null;

			isAdvPosNow = true;

			titleY = 800;

			titleAlpha = 0;
			titleCredit = -1;

			titleCursor = 2;

			titleNextTimer = -1;

			isAdvDisp = false;

			titleStartTime = -40;

			titleSelectAlpha[0] = 0;
			titleSelectAlpha[1] = 0;
            titleSelectAlpha[2] = 0;
            titleSelectAlpha[3] = 0;

			gBattle.loseGoTitle = false;

			BgmIn("bgm01");

			nextTitleEfTime = 3;

			setScreenBlack(0, 0, 16);

			subProc++;

			getServerTime();

			break;

		case 1:

			titleY -= 3;
			if (titleY <= 0) {
				titleY = 0;
				subProc++;

				subTimer = 0;
			}

			break;

		case 2:

			titleAlpha += 8;

			if (titleAlpha >= 0x0ff) {
				titleAlpha = 0x0ff;

				subProc++;
				titleCredit = 0;
			}

			break;

		case 3:

			titleCredit += 16;

			if (titleCredit >= 0x100) {
				titleCredit = 0x100;

				subProc++;

			}

			break;

		case 4:

			titleStartTime++;

			break;

		case 5:
		case 6:
		case 7:
		case 8:

			if (titleStartTime > 2) {
				gEffect.entryEffect(174, 430, titleSelectAddY + 335 + (subProc - 5) * 80, false, true);

				titleStartTime = 0;
                // -129 is below zero, so the entry is not drawn yet, and it is not 0, which would
                // mean unused. Adding 64 per frame gives -65, -1, then 63, so the button appears
                // on the third frame.
                titleSelectAlpha[subProc - 5] = -128 - 1;
                subProc++;
			}

			titleStartTime++;

			break;

		case 9:

			titleNextTimer++;

			// asyncReq is cleared only when the reply arrives, so the title menu waits for the
			// server time it needs for tickets.
			if (titleNextTimer > 12 && asyncReq == null) {
				titleNextTimer = -1;
				setNextMainProc(8);
				subProc = 0;
			}

			return;

		}

		if (!waitAsyncProc) {

			if (asyncReq == null) {
				if (gSys.checkClick() || PUSH_START_ONE()) {

                    // A tap during steps 0..3 completes the logo, credit and scroll at once. A tap
                    // at step 4 starts the button reveal.
                    if(subProc < 4) {
                        titleCredit = 0x100;
                        titleAlpha = 0x0ff;
                        titleY = 0;
                        subProc = 4;

                        titleStartTime = 0;
                    }else if(subProc == 4) {
                        subProc = 5;

                        titleSelectAddY = 0;

                        // Without a continue save (sysSaveData[5] is 0), the first reveal step,
                        // which shows the continue button, is skipped and the buttons sit 40
                        // pixels higher.
                        if (sysSaveData[5] == 0) {

                            titleSelectAddY = -40;
                            subProc = 6;
                        }

                    }

				}
			} else {

				// When the request is done, its result string is kept for the ticket check in
				// mainProc_TitleMain.
				if (!asyncReq.isActive) {

					serverTimeStr = asyncReq.result;

					removeHanderRunnable();
					asyncReq = null;
				}
			}
		}

		for (int i = 0; i < 4; i++) {
			if (titleSelectAlpha[i] == 0) {
				continue;
			}

			titleSelectAlpha[i] += 64;

			if (titleSelectAlpha[i] > 255) {
				titleSelectAlpha[i] = 255;
			}

		}

        CreateTitleEf();
	}

	/**
	 * Every 100 to 199 frames spawns system animation 19 on the bottom edge at a random x from 160
	 * to 799, with move type 1. The first spawn follows 3 frames after the intro starts.
	 */
	private void CreateTitleEf() {

		nextTitleEfTime--;

		if (nextTitleEfTime <= 0) {

			int esnum = gSysAnime.entry(19, 0, rnd.nextInt(640) + 160, 640);

			if (esnum >= 0) {
				gSysAnime.setMoveType(esnum, 1);
			}

			nextTitleEfTime = rnd.nextInt(100) + 100;

		}

	}

	/**
	 * Draws the intro state: background at titleY, logo at titleAlpha, prompt while waiting at
	 * step 4, credit brightening with titleCredit, and buttons fading in.
	 */
	private void mainProc_TitleBefore_Draw() {

		DrawTitleBG(titleY);

		if (titleAlpha > 0) {

			g.setAlpha(titleAlpha);
			g.drawImage(titleImage[18], 148.0f, 1.0f, 0);
			g.setAlpha(0x0ff);
		}

		if (subProc == 4) {
			if (titleStartTime >= 0) {

				int alpha = titleStartTime * 16;

				if (alpha > 255) {
					alpha = 255;
				}

				// The prompt's brightness is 0x100 + 30 minus 7 times a value from getReturnPos
				// over titleStartTime, divided by 256 and clamped to 1.0.
				float filter = (0x100 - 7 * gSys.getReturnPos(titleStartTime, 24) + 30) / 256.0f;

				if (filter > 1.0f) {
					filter = 1.0f;
				}

				g.setAlpha(alpha);
				g.colorFilter(filter, filter, filter);
				g.drawImage(titleImage[28], 338.0f, 390.0f, 0);
				g.colorFilter(1f, 1f, 1f);
				g.setAlpha(0x0ff);
			}

		}

		if (titleCredit > 0) {

			int alpha = titleCredit * 2;

			if (alpha > 255) {
				alpha = 255;
			}

			g.setAlpha(alpha);

			g.colorFilter(titleCredit / 256.0f, titleCredit / 256.0f, titleCredit / 256.0f);
			g.drawImage(titleImage[16], 285.0f, g.screenHeight - g.orgY - 35, 0);

			g.colorFilter(1f, 1f, 1f);
			g.setAlpha(0x0ff);
		}

        for (int i = 0; i < 4; i++) {
            if (titleSelectAlpha[i] <= 0) {
                continue;
            }

            g.setAlpha(titleSelectAlpha[i]);

            // Reveal order i maps to button (i + 3) & 3: 0 to 3 (continue), 1 to 0, 2 to 1 and 3
            // to 2, so the continue button is revealed first.
            int dNum = i;

            dNum += 3;

            dNum = (dNum & 3);

            g.drawImage(titleImage[titleImageID[dNum][0]], 0.0f + titleMenuPos[langnum][dNum * 2 + 0],
                    0.0f + titleMenuPos[langnum][dNum * 2 + 1] + titleSelectAddY, 0);

        }

		g.setAlpha(0x0ff);

	}

	/**
	 * Draws the 3x3 grid of 512-pixel tiles starting at (-88, -64 - sY), a row of 100-pixel tiles
	 * of image 14, two side pillars, and the system animations of display kind 6 (flag 64). As sY
	 * falls to 0 during the intro, the scene slides up into place.
	 */
	private void DrawTitleBG(int sY) {

		for (int i = 0; i < 9; i++) {
			g.drawImage(titleImage[titleBGImg[i]], 0.0f + (i % 3) * 512 - 88,
					(0.0f + (i / 3) * 512 - 64 - sY), 32);
		}

		for (int i = 0; i < (g.screenWidth + 99) / 100; i++) {
			g.drawImage(titleImage[14], 0.0f + i * 100 - 88, (0.0f + 800 + 256), 32);
		}

		g.drawImage(titleImage[15], (29), (-64 - sY), 0);
		g.drawImage(titleImage[15], (834 + 3), (-64 - sY), 0);

		DrawDispObject(64, 0, 0, 0);

	}

	/**
	 * Title menu. subProc 0 builds buttons, soft keys and the cursor and grants tickets. Later
	 * frames route input to, in order: the campaign screen, a load or options menu opening after 5
	 * frames, an open menu, a started game waiting to leave, or button actions. titleCoolDown
	 * blocks a second action for 10 frames after one.
	 */
	private void mainProc_TitleMain() {

		activeKeyPad = false;

		CreateTitleEf();

		if (systemMessageTimer > 0) {
			return;
		}
		// fastWait drops input for 15 frames after the menu is built or rebuilt.
		if (fastWait > 0) {
			fastWait--;
			return;
		}

		if (subProc == 0) {

            if (isAdvView && advView == null && !nowAdvCreateRunnable) {

                CreateAdvPop();

                advOn = false;
                advOff = false;
                isAdvOn = false;
                AdvOnNow = false;
            }

			delAllSoftKey();
			setSoftKey(1, 0, (g.orgX + 807), (0 - g.orgY), 2);

			gButton.deleteAll();

			titleDefCursor = 0;

			int sY = 0;

			// Without a continue save, button 3 is left out and the other buttons move up 40
			// pixels.
			if (sysSaveData[5] == 0) {
				sY += 40;
			}

			for (int i = 0; i < 4; i++) {

				if (sysSaveData[5] == 0 && i == 3) {
					continue;
				}

				gButton.setButton(i, titleImage[titleImageID[i][0]], titleImage[titleImageID[i][1]], null, null,
						0 + titleMenuPos[langnum][i << 1], 0 + titleMenuPos[langnum][(i << 1) + 1] - sY, -1, -1, true,
						i + 19, 0);

				gButton.noLightRect(i);

                gButton.useTitleImage(i);
			}

			// Links the buttons into a ring of three for key movement, or of four when the
			// continue button exists.
			gButton.setArrow(0, 1, 2, 6, 6);
			gButton.setArrow(1, 2, 0, 6, 6);
			gButton.setArrow(2, 0, 1, 6, 6);

			// Default cursor: continue (3) when an auto-save exists, else load (1) when any of the
			// three slots is used, else new game (0).
			if (sysSaveData[5] > 0) {
				titleDefCursor = 3;

				gButton.setArrow(0, 1, 3, 6, 6);
				gButton.setArrow(1, 2, 0, 6, 6);
				gButton.setArrow(2, 3, 1, 6, 6);
				gButton.setArrow(3, 0, 2, 6, 6);

			} else if (sysSaveData[2] + sysSaveData[3] + sysSaveData[4] > 0) {
				titleDefCursor = 1;
			}

			setTitleSoftLabels();

			gButton.cursor = titleDefCursor;
			saveTitleDefCursor = titleDefCursor;

			titleGoLoad = 0;
			titleGoOption = 0;

			subProc++;

            fastWait = 15;

            // Grant tickets for each day passed since the last grant, based on server time
            if(sysSaveData[19] >= 4) {
                // The last grant time is a 64-bit count of seconds, split across sysSaveData[23]
                // (high word) and [24] (low word).
                ticketLastTime = (0xFFFFFFFFFFFFFFFFL & sysSaveData[23]) << 32
                        | (0xFFFFFFFFFFFFFFFFL & sysSaveData[24]) << 0;

                if (serverTimeStr != null && !serverTimeStr.equals("")) {

                    SimpleDateFormat fmd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    long nowTime = 0;
                    long oldTime = (0xFFFFFFFFFFFFFFFFL & sysSaveData[23]) << 32
                            | (0xFFFFFFFFFFFFFFFFL & sysSaveData[24]) << 0;
                    int getVTicket = 0;

                    try {
                        nowTime = fmd.parse(serverTimeStr).getTime() / 1000;
                        if (oldTime == 0) {
                            getVTicket = 3;
                        } else {

                            // Three tickets per full day since the last grant, kept between 0 and
                            // 9. 2 days 5 hours is 190800 seconds, and 190800/86400 = 2 gives 6.
                            // With no grant recorded yet (0), the player gets 3.
                            getVTicket = (int) ((nowTime - oldTime) / (24 * 60 * 60)) * 3;

                            if (getVTicket > 9) {
                                getVTicket = 9;
                            }
                            if (getVTicket < 0) {
                                getVTicket = 0;
                            }
                        }
                    } catch (Exception e) {

                    }

                    if (getVTicket > 0) {

                        sysSaveData[23] = (int) ((0xFFFFFFFFFFFFFFFFL & nowTime) >> 32);
                        sysSaveData[24] = (int) (0xFFFFFFFFFFFFFFFFL & nowTime);
                        sysSaveData[9] += getVTicket;
                        // The stock of tickets is capped at 99. The new time is saved only when
                        // tickets were given, so visits less than a day apart keep counting from
                        // the old time.
                        if (sysSaveData[9] > 99) {
                            sysSaveData[9] = 99;
                        }

                        saveSystemData();
                        ticketLastTime = nowTime;

                        if (langnum == 0) {
                            SetSystemMessage("ヴァルハラチケットを%r" + getVTicket + "枚手に入れた%r "
                                    + "%rヴァルハラチケット所持数 " + sysSaveData[9] + "枚", true);
                        }else{
                            SetSystemMessage("You obtain "+ getVTicket +" Valhalla Tickets! "
                                    + "%rCurrent Number of Valhalla Tickets: " + sysSaveData[9], true);
                        }
                        // Returning leaves the menu idle; the message returned at the top keeps
                        // input blocked until it is tapped.
                        return;
                    }
                }
            }

		}

		if (isAdvDisp) {
			subProc_Adv();

			if (!isAdvDisp) {
				setSoftKey(1, 0, (g.orgX + 807), (0 - g.orgY), 2);
			}

			return;
		}

		if (titleGoLoad > 0) {

			titleGoLoad++;

			if (titleGoLoad > 5) {

				gMenu.init(19, -1);
				gMenu.onKabegami = false;
				gMenu.proc();
				titleGoLoad = 0;
			}

			return;
		}

		if (titleGoOption > 0) {

			titleGoOption++;

			if (titleGoOption > 5) {

				gMenu.init(20, -1);
				gMenu.onKabegami = false;
				gMenu.proc();
				titleGoOption = 0;
			}

			return;
		}

		// When the load or options menu closes, subProc 0 rebuilds the title on the next frame and
		// the fade layers are cleared.
		if (gMenu.isActive) {

			gMenu.proc();

			if (!gMenu.isActive) {
				subProc = 0;
				setScreenBlack(1, 0, 0);
				setScreenBlack(0, 0, 64);
				setScreenBlack(2, 0, 64);

			}

			return;
		}

		// A new game or continue has started. After 20 frames, and once no UI-thread ad change is
		// pending, the title is torn down and scene 9 loads the game.
		if (titleNextTimer >= 0) {

			isAdvPosNow = false;
            if(!nowAdvMainRunnableCheck) {
                titleNextTimer++;
            }

			if (titleNextTimer > 20) {

				if(!nowAdvMainRunnableCheck) {
                    delAllSoftKey();
                    gButton.deleteAll();
                    gSysAnime.deleteAll(false);
                    setNextMainProc(9);
                }

			}

			return;
		}

		// The sign-in buttons are rebuilt each frame from the current sign-in state, and their
		// right arrows point at button 8.
		if (!isTeikoku) {

			if (!act.mHelper.isSignedIn()) {
				setNowSignout();
			} else {
				setNowSignin();
			}

			gButton.setArrowRight(0, 8);
			gButton.setArrowRight(1, 8);
			gButton.setArrowRight(2, 8);
			gButton.setArrowRight(3, 8);
		}

		// The ad is asked for when it is not shown, no cooldown runs and touch is live.
		if (!isAdvOn && titleCoolDown == 0 && gSys.isEnableTouch) {
			advOn = true;
		}

        // While the ad view is still being created, this frame's button action is dropped.
        if(isAdvView && advView == null) {
            buttonActions = -1;
        }

		// This reduces to !advOn && !nowAdvMainRunnable: with advOn true, the first and last
		// clauses need isAdvView and !isAdvView at once.
		if ((!advOn || isAdvView) && !nowAdvMainRunnable && (!advOn || !isAdvView)) {

			switch (getButtonAction()) {

			case 2:

				if (titleCoolDown <= 0) {
					setDialog(0);
					gSys.disableTouch();
					advOff = true;
					titleCoolDown = 10;

				}

				break;

			// New game: resets player data, fills start or debug data, fades out over 16 frames
			// and fades the music. titleNextTimer = 0 starts the handover above.
			case 19:
                if (titleCoolDown <= 0) {

					initPlayerData();

					if (debugStart) {
						initDebugPlayerData();
					} else {
						initPlayerStartData();
					}

					setScreenBlack(0, 0xff, 16);

					titleNextTimer = 0;

					gAp.stopBGMFadOut(15);

					playTime = 0;

					advOff = true;

				}

				break;

            case 20:
                if (titleCoolDown <= 0) {

                    titleGoLoad = 1;

                    setScreenBlack(0, 255, 64);
                    setScreenBlack(2, 128, 64);
                    advOff = true;

                    titleCoolDown = 10;

                }

                break;

			case 21:
				if (titleCoolDown <= 0) {

                    activeKeyPad = false;

					titleGoOption = 1;

					setScreenBlack(0, 255, 64);
					setScreenBlack(2, 128, 64);
					advOff = true;

					titleCoolDown = 10;

				}

				break;

			// Continue: resets player data, then loads the auto-save in slot 3.
			case 22:
				if (titleCoolDown <= 0) {

					initPlayerData();

					loadGameData(3);

					setScreenBlack(0, 0xff, 16);

					titleNextTimer = 0;

					gAp.stopBGMFadOut(6);

					advOff = true;

				}

				break;

            // Opens the campaign screen over the menu: gButton level 1 keeps the title buttons
            // from reacting, and image set 7 is loaded for it.
            case 95:

                if (titleCoolDown <= 0) {

                    delAllSoftKey();
                    isPushAdv = false;

                    LoadSystemImage(7);

                    gButton.setLevel(1);

                    setScreenBlack(2, 128, 64);

                    isAdvDisp = true;

                    advOff = true;

                    titleCoolDown = 10;

                    act.sendTracker("valkyriasoul_facebook", "show_facebookGuideScreen", "campaign_button", 1);

                }

                break;

            case 96:

                if (titleCoolDown <= 0) {

                    SetOtoiawase();

                    advOff = true;

                    titleCoolDown = 10;

                }

                break;

            case 106:

                if (!isTeikoku && act.mHelper.isSignedIn()) {
                    act.startActivityForResult(Games.Achievements.getAchievementsIntent(act.mHelper.getApiClient()),
                            10);
                }

                break;

            case 109:

                gMenu.changeOptions(1, 1);
                saveSystemData();
                if (!isTeikoku) {
                    pushLogin();
                }

                break;

            case 110:

                if (!isTeikoku) {
                    pushLogout();
                }

                break;

			}

		}

		if (titleCoolDown > 0) {
			titleCoolDown--;
		}

	}

	/**
	 * Adds the bottom-left buttons: inquiry (6, action 96) always, and campaign (7, action 95)
	 * when isEveryAdv is set or the launch stage is 4..9, unless isAusp or isAmazon is set. Left
	 * from any menu button jumps to the rightmost of these, found through the ubs list. With
	 * isAmazon, only the left and right links of the menu buttons are set, to themselves.
	 */
	private void setTitleSoftLabels() {
		if (isAmazon) {
			gButton.setArrowLeft(0, 0);
			gButton.setArrowLeft(1, 1);
			gButton.setArrowLeft(2, 2);
			gButton.setArrowLeft(3, 3);

			gButton.setArrowRight(0, 0);
			gButton.setArrowRight(1, 1);
			gButton.setArrowRight(2, 2);
			gButton.setArrowRight(3, 3);
		} else {
			gButton.setButton(6, titleImage[3], titleImage[4], titleImage[0], null,
					(0 - g.orgX), (0 - g.orgY), -1, -1, true, 96, 0);
			gButton.useTitleImage(6);
			gButton.noLightRect(6);
			gButton.setArrow(6, titleDefCursor, titleDefCursor, titleDefCursor, titleDefCursor);

			int[] ubs = new int[6];
			int ubsNumber = 0;

			ubs[ubsNumber] = 6;
			ubsNumber++;

			// && binds tighter than ||, so this reads isEveryAdv || (stage >= 4 && stage < 10).
			if (isEveryAdv || sysSaveData[19] >= 4 && sysSaveData[19] < 10) {

				if (!isAusp && !isAmazon) {
					gButton.setButton(7, titleImage[3], titleImage[4], titleImage[1], null,
							(136 - g.orgX), (0 - g.orgY), -1, -1, true, 95, 0);
					gButton.useTitleImage(7);
					gButton.noLightRect(7);
					gButton.setArrow(7, titleDefCursor, titleDefCursor, titleDefCursor, titleDefCursor);

					ubs[ubsNumber] = 7;
					gButton.setArrowLeft(7, (ubs[0])); // Lボタンを押したら左へ移動
					gButton.setArrowRight((ubs[0]), 7);
					ubsNumber++;
				}
			}

			gButton.setArrowLeft(0, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
			gButton.setArrowLeft(1, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
			gButton.setArrowLeft(2, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
			gButton.setArrowLeft(3, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
		}
	}

	/**
	 * Shows only the sign-in button (8, action 109) and removes sign-out and achievements. A
	 * cursor resting on a removed button moves to 8, so it never points at a deleted button.
	 */
	private void setNowSignout(){
		
		int temp=gButton.cursor;
		gButton.setButton(8, 67, 67, -1, null, g.screenWidth-g.orgX-100, 480, -1, -1, 109, 0);
		gButton.setArrow(8, 8, 8, titleDefCursor, 6);
		gButton.enableTimer[8]=10;
		gButton.delete(9);
		gButton.delete(10);
		gButton.setArrowLeft(6, 8);
		if(temp==9 || temp==10){
			temp=8;
		}
		gButton.cursor=temp;
		if(gButton.cursor==8){
			gButton.light[8]=true;
		}
		
	}
	/**
	 * Shows sign-in (8), sign-out (9, action 110) and achievements (10, action 106), keeps the
	 * cursor where it was and lights the button under it.
	 */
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
	/**
	 * Cancels any queued sign-in or sign-out runnable, then posts beginUserInitiatedSignIn to the
	 * activity's handler when not signed in. The call runs on that handler's thread, not in the
	 * game loop.
	 */
	public void pushLogin(){

		nowDoSign=false;
		if(act.acRunnable != null){
			act.acHandler.removeCallbacks(act.acRunnable);
			act.acRunnable = null;
		}
		if(!act.mHelper.isSignedIn()){
			nowDoSign=true;
			act.acHandler.post(act.acRunnable = new Runnable() {
				@Override
				public void run() {
					act.mHelper.beginUserInitiatedSignIn();
				}
			});
		}

	}
	/**
	 * Same pattern as pushLogin: drops a queued runnable, then posts signOut when signed in.
	 */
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
	
	/**
	 * Title menu draw: background at rest, logo, credit, fade layer 2, buttons, then the open menu
	 * or the campaign screen on top.
	 */
	private void mainProc_TitleMain_Draw(){

		DrawTitleBG(0);
		g.drawImage(titleImage[18], 148.0F, 1.0F, 0);
		g.drawImage(titleImage[16], 285.0F, (g.screenHeight - g.orgY) - 35, 0);
		
		globalProc_ScreenBlack_Draw(2);
		gButton.draw(0);
		if(gMenu.isActive)gMenu.draw();
		if(isAdvDisp)subProc_Adv_Draw();
		
	}
	/**
	 * Campaign screen input. The close box (824,14, 94 square) or back closes it and frees image
	 * set 7. A completed tap on the bar (100,514, 760x72), or start, opens the page with an
	 * ACTION_VIEW intent. If starting the activity for the first URI throws, the second URI is
	 * used instead. isPushAdv lights the bar while it is touched.
	 */
	private void subProc_Adv(){

		isPushAdv=false;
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

	/**
	 * Draws the campaign panel, its bar (lit image 65 while pressed) and the close box.
	 */
	private void subProc_Adv_Draw(){

		g.drawImage(sysImage[60], 83.0F, 55.0F, 0);
		g.drawImage(sysImage[isPushAdv ? 65: 64], 110.0F, 524.0F, 0);
		g.drawImage(sysImage[57], 844.0F, 34.0F, 0);
		
	}

	/**
	 * Refreshes the user id and opens the inquiry mail through SendMail. Any failure is dropped,
	 * and the 50 ms sleep pauses the game thread briefly after the call.
	 */
	private void SetOtoiawase(){

		try {
			act.IDUpdate();
        	String gameID = "YOUR_GAME_ID";
        	SendMail.otoiawase(act, gameID, act.syronorUID);
		} catch (Exception e) {}
		try {Thread.sleep(50L);}catch(InterruptedException e) {}
		
	}

	private void freeTitleImage(){

		for(int i=0; i<titleImage.length; i++){
			gSys.freeImage(titleImage[i]);
			titleImage[i]=null;
		}
		
	}
	
	
	/**
	 * Frees map animations, the far image, all map objects and the gchar slots from mNum up. It
	 * also forgets the loaded map numbers so LoadDungeonMap loads afresh. mNum 1 keeps the hero in
	 * slot 0, 2 also keeps slot 1, and 0 frees every slot.
	 */
	public void globalFree_Dungeon(int mNum){
		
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
	/**
	 * Frees the six world map tiles and image set 6.
	 */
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

		// Loads game data one step per frame so the loading text keeps moving. Data entries run in
		// four groups, each after the previous group's events finish. Then come image sets 1 (and
		// 10 when g.orgY is not 0), the hero, all system animation images and data, and sounds in
		// batches of ten; then it fades out and opens scene 10.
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
				if(subTimer>8){
					subProc=2;
					exData[0]=0;
					isLoading=true;
				}
				break;

			case 2:
				// gdataLoaded stops each group from running again on a later trip from the title.
				if(!gdataLoaded[0]){
					gEvt.setEventer("evt00_data", "ENTRY_09_MISSION");
					gEvt.setEventer("evt00_data", "ENTRY_12_AREA_ROUTE");
					
					gEvt.setEventer("evt00_data", "ENTRY_19_NPCDATA");
					gdataLoaded[0]=true;
				}
				subProc=3;
				break;
			
			case 3:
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
				
				// subProc 13 loads sound entries 0..9, 14 loads 10..19, and so on up to 17 for
				// 40..49, skipping those preloaded in mainProc_GlobalLoad.
				for(int i=(subProc-13)*10; i<(subProc-13)*10+10; i++){
					if(seFileName[i]!=null){
						if(!seFileFastLoad[i]){
							gAp.loadSE(seFileName[i], i);
						}
					}
				}
				subProc++;
				break;

			// No break: 18 falls into 100, which ends loading and starts the 8-frame fade.
			case 18:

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
	/**
	 * Creates the hero in gchar slot 0 once, with npcID 1000. It stays across maps, because map
	 * changes free slots from 1 or 2 up. globalFree_Dungeon(0) on the way back to the title frees
	 * it.
	 */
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
	/**
	 * Replaces gchar slot 1 with this character at the given place, with npcID 1001. isParty picks
	 * 4 instead of 0 as the first entrySWFCharacter argument. rSize 0 gives it no hit radius.
	 */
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
	
	/**
	 * Game loading shows the tiled wallpaper under the loading text.
	 */
	private void mainProc_GameLoad_Draw(){

		DrawKabegami();

	}
	// ゲーム画面
	private void mainProc_GameInit(){

		// Frees map data and picks the first play state from player.state: 0 is the dungeon
		// (gameProc 3, loaded map numbers cleared so it reloads, encounters reset) and 1 is the
		// world map. Scene 11 follows in the same frame.
		advOff=true;
		isStartEvent=-1;
		
		globalFree_Dungeon(1);
		globalFree_Menu();
		globalFree_WorldMap();
				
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

		// While isChangeGProc counts from 1 to 9, the frame only fades to black (32 per frame,
		// full in 8 frames) and then hands changeNextGProc to gameAfter. In the dungeon, the
		// display list is frozen so the last frame keeps drawing under the fade.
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
					// Dungeon loading spans several frames, and nothing else in play runs until it
					// reports done.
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
					// Battle speed button: once speedButtonOk has held for 3 frames, the menu key
					// or a tap at 510, orgY+520 cycles isSpeedBattle 0, 1, 2, 0 and remembers the
					// choice in saveBattleSpeed.
					if(gBattle.speedButtonOk){
						gBattle.onSpeedButton++;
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
	/**
	 * Speed 1 and 2 run extra gBattle.proc(false) steps in the draw pass, for two or three battle
	 * steps per frame in total with the one in gameMath.
	 */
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
	/**
	 * Sets up the world map. It frees dungeon animations, loads the six tiles for player.world,
	 * places the cursor on the player's point, builds mapVector, shows the menu soft keys, loads
	 * image set 6, fills the info panel, fades in and marks the auto-save as due.
	 */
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
		
		mCursorX=worldMapData[nowWorldMap][wMapPlayerPos][0];
		mCursorY=worldMapData[nowWorldMap][wMapPlayerPos][1];
		mapCursor=wMapPlayerPos;
		
		// 128 is 32 points times 4 directions, all cleared to 0.
		for(int i=0; i<128; i++){
			mapVector[i%32][i/32]=0;
		}

		// For each unlocked point i and direction s (0 down, 1 up, 2 left, 3 right), the unlocked
		// point j on that side with the least weighted distance becomes the neighbour; with none,
		// the point maps to itself. Going down from (100,100), (110,200) costs 10*4 + 100 = 140
		// and (200,150) costs 100*4 + 50 = 450, so (110,200) wins.
		for(int i=0; i<worldMapDataNumber[nowWorldMap]; i++){
			if(gEvt.checkFlag(worldMapData[nowWorldMap][i][3])){
				for(int s=0; s<4; s++){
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

	/**
	 * World map frame. After menu handling, when no event plays, it takes a tap on a point or a
	 * direction key. Tapping the selected point again, or start, confirms. Moving the cursor
	 * glides it over 6 frames. Confirming a point with a destination area sets the player position
	 * and saves, and the point's event runs in every case.
	 */
	private void gameProc_AllmapMain() {
		if (inMenuActiveMap) {
			inMenuActiveMap = false;
			entryMainMenuSoftKey(false);
		}
		// false from mainMenuProc means a menu or soft key used the frame. Buttons 4 and 5 are
		// rebuilt on the first free frame after that.
		if (mainMenuProc() == false) {
			reLoadMapButton = true;
		} else {
			if (reLoadMapButton) {
				reLoadMapButton = false;
				gButton.setButton(4, 80, 81, -1, null, 26 + 13,
						g.screenHeight - g.orgY - 131 - 43, -1,
						-1, 91, 0);
				gButton.setButton(5, 78, 79, -1, null, 175 + 11,
						g.screenHeight - g.orgY - 131 - 43, -1,
						-1, 92, 0);
				gButton.noLightRect(4);
				gButton.noLightRect(5);
				gButton.setArrow(4);
				gButton.setArrow(5);
			}
			if (gEvt.getPlayingCount() <= 0) {
				ProcMapInfo();
				isFreeControl = true;
				int dist;
				exData[0] = -1;
				exData[1] = 9999;
				for (int cnt = 0; cnt < worldMapDataNumber[nowWorldMap]; cnt++) {
					if (gEvt.checkFlag(worldMapData[nowWorldMap][cnt][3])) {
						// Each unlocked point has a 72-pixel tap box centred on it. Among
						// overlapping boxes, the point nearest the tap by |dx|+|dy| wins, and on
						// equal distance the later point.
						if (gSys.checkClickRect(
								worldMapData[nowWorldMap][cnt][0] - 24 - 12,
								worldMapData[nowWorldMap][cnt][1] - 24 - 12,
								24 * 3, 24 * 3) == true) {
							dist = Math.abs(gSys.ppClickX[gSys.ctPP]
									- worldMapData[nowWorldMap][cnt][0])
									+ Math.abs(gSys.ppClickY[gSys.ctPP]
											- worldMapData[nowWorldMap][cnt][1]);
							if (dist <= exData[1]) {
								exData[1] = dist;
								exData[0] = cnt;
							}
						}
					}
				}
				if (exData[0] >= 0) {
					entryMainMenuSoftKey(false);
					if (mapCursor == exData[0]) {
						if (mapSelectDone == false)
							soundIn(2);
						mapSelectDone = true;
					} else {
						if (mapCursor != exData[0])
							soundIn(1);
						mapCursor = exData[0];
						player.onMap = mapCursor;
						// The cursor glides in steps of a sixth of the gap, and the last step
						// snaps onto the point so rounding cannot leave it short.
						mCursorSpX = (worldMapData[nowWorldMap][mapCursor][0] - mCursorX) / 6;
						mCursorSpY = (worldMapData[nowWorldMap][mapCursor][1] - mCursorY) / 6;
						mCursorMoveTime = 6;
					}
				}
				// Keys are read only when the key state changes, and start counts only when no key
				// was held before, so a held key moves the cursor once.
				if (keyOldState != keyState) {
					exData[0] = -1;
					if (keyOldState == 0) {
						if (PUSH_START_ONE()) {
							mapSelectDone = true;
							soundIn(2);
						}
					}
					if (mapSelectDone == false) {

						if (PUSH_UP())
							exData[0] = 1;
						if (PUSH_DOWN())
							exData[0] = 0;
						if (PUSH_LEFT())
							exData[0] = 2;
						if (PUSH_RIGHT())
							exData[0] = 3;

						if (exData[0] >= 0) {
							entryMainMenuSoftKey(false);
							if (mapCursor != mapVector[mapCursor][exData[0]]) {
								soundIn(1);
								mapCursor = mapVector[mapCursor][exData[0]];
								mCursorSpX = (worldMapData[nowWorldMap][mapCursor][0] - mCursorX) / 6;
								mCursorSpY = (worldMapData[nowWorldMap][mapCursor][1] - mCursorY) / 6;
								mCursorMoveTime = 6;
							}
						}
					}
				}
				if (mCursorMoveTime > 0) {
					mCursorMoveTime--;
					if (mCursorMoveTime == 0) {
						mCursorX = worldMapData[nowWorldMap][mapCursor][0];
						mCursorY = worldMapData[nowWorldMap][mapCursor][1];
					} else {
						mCursorX += mCursorSpX;
						mCursorY += mCursorSpY;
					}
				}
				if (mapSelectDone) {
					entryMainMenuSoftKey(false);
					mapSelectDone = false;
					setScreenBlack(0, 255, 40);
					// Column 4 is the destination area, and 0 means the point leads nowhere and
					// only runs its event. The entry x is screen (column 6) times 799 plus x
					// (column 7).
					if (worldMapData[nowWorldMap][mapCursor][4] > 0) {
						player.area = worldMapData[nowWorldMap][mapCursor][4];
						player.map = worldMapData[nowWorldMap][mapCursor][5];
						player.posX = worldMapData[nowWorldMap][mapCursor][7]
								+ worldMapData[nowWorldMap][mapCursor][6] * 799;
						player.posY = worldMapData[nowWorldMap][mapCursor][8];
						player.angle = worldMapData[nowWorldMap][mapCursor][9];
						delAllSoftKey();
						gButton.deleteAll();
						isAutoSave = true;
						SaveContinueData();
						player.world = nowWorldMap;
						player.onMap = mapCursor;
					}
					gEvt.setEventer("evt01_system",
							worldMapEvent[nowWorldMap][mapCursor]);
				}
				// Every frame ends by offering the continue save with the current world and the
				// point the map was entered on.
				player.world = nowWorldMap;
				player.onMap = wMapPlayerPos;

				SaveContinueData();
			}
		}
	}

	/**
	 * Draws the 3x2 tiles, each unlocked point as system animation 14 plus its type in column 2,
	 * the cursor (animation 13) and the info panel. The menu is drawn over fade layer 2 when open.
	 */
	private void gameProc_AllmapMain_Draw() {
		for (int i = 0; i < 6; i++) {
			if (wMapImage[i] != null)
				g.drawImage(wMapImage[i], (i % 3) * 512 - 88,
						(i / 3) * 512 - 32 - 32, 32);
		}
		for (int cnt = 0; cnt < worldMapDataNumber[nowWorldMap]; cnt++) {
			if (gEvt.checkFlag(worldMapData[nowWorldMap][cnt][3])) {
				DrawSysAnime(14 + worldMapData[nowWorldMap][cnt][2],
						worldMapData[nowWorldMap][cnt][0],
						worldMapData[nowWorldMap][cnt][1], gameTimer);
			}
		}
		DrawSysAnime(13, mCursorX, mCursorY, gameTimer);
		DrawMapInfo();// 世界マップ画面の下地
		if (gMenu.isActive) {
			globalProc_ScreenBlack_Draw(2);
			gMenu.draw();
		}
	}

	/**
	 * Counts cleared quests and collects the ones on order into mapInfoQuestData, then picks one
	 * of those at random. It also finds the latest story entry with a name whose flag is set,
	 * scanning from the end. The panel starts on the story.
	 */
	private void InitMapInfo() {
		gButton.setButton(4, 80, 81, -1, null, 26 + 13,
				g.screenHeight - g.orgY - 131 - 43, -1, -1, 91, 0);
		gButton.setButton(5, 78, 79, -1, null, 175 + 11,
				g.screenHeight - g.orgY - 131 - 43, -1, -1, 92, 0);
		gButton.noLightRect(4);
		gButton.noLightRect(5);
		gButton.setArrow(4);
		gButton.setArrow(5);
		mapInfoQuestCount = 0;
		mapInfoClearCount = 0;
		for (int i = 0; i < questData.length; i++) {
			if (questData[i] != null) {
				if (GQuest.isCleared(this, questData[i].qID))
					mapInfoClearCount++;
				else if (GQuest.isOrder(this, questData[i].qID)) {
					mapInfoQuestData[mapInfoQuestCount] = (byte) i;
					mapInfoQuestCount++;
				}
			}
		}
		if (mapInfoQuestCount == 0)
			dispMapInfoQuest = -1;
		else
			dispMapInfoQuest = rnd.nextInt(mapInfoQuestCount);
		dispMapInfoStory = 0;
		for (int i = storyFlag.length - 1; i >= 0; i--) {
			if (gEvt.checkFlag(storyFlag[i])) {
				if (storyName[i] != null) {
					dispMapInfoStory = i;
					break;
				}
			}
		}
		// dispMapInfo encodes the panel: -1 no quest on order, -2 when the cleared count is 26,
		// 0..99 a position in mapInfoQuestData, and 100 and up a story index plus 100.
		dispMapInfo = 100 + dispMapInfoStory;
		gButton.cursor = 1;
	}

	/**
	 * Button 4 (action 91, or L) steps to the next quest on order, wrapping to the first. With
	 * none on order, it shows -2 when 26 quests are cleared and -1 otherwise. Button 5 (action 92,
	 * or R) returns to the story.
	 */
	private void ProcMapInfo() {
		int ret = getButtonAction();
		if (ret < 0) {
			if (PUSH_L()) {
				gButton.cursor = 4;
				gButton.enterButton(gButton.cursor);
				ret = 91;
				soundIn(2);
			} else {

				if (PUSH_R()) {
					gButton.cursor = 5;
					gButton.enterButton(gButton.cursor);
					ret = 92;
					soundIn(2);
				}
			}
		}
		switch (ret) {
		case 91:
			if (mapInfoQuestCount == 0) {
				if (mapInfoClearCount == 26)
					dispMapInfo = -2;
				else
					dispMapInfo = -1;
				entryMainMenuSoftKey(false);
			} else {
				dispMapInfoQuest++;
				if (dispMapInfoQuest >= mapInfoQuestCount)
					dispMapInfoQuest = 0;
				dispMapInfo = dispMapInfoQuest;
				entryMainMenuSoftKey(false);
			}
			break;
		case 92:
			dispMapInfo = 100 + dispMapInfoStory;
			entryMainMenuSoftKey(false);
			break;
		}
	}

	private void DrawMapInfo() {
		g.setColor(0, 0, 0, 0);
		// The band fades in with 80 strips 2 pixels tall, alpha rising from 0 to 79*255/80 = 251
		// at the bottom.
		for (int i = 0; i < 80; i++) {
			g.setAlpha(i * 255 / 80);
			g.fillRect(-g.orgX, g.screenHeight
					- g.orgY + 1 - 80 * 2 + i * 2, g.screenWidth
					+ 2, 2.0F);
		}
		g.setAlpha(255);
		g.drawImage(sysImage[82], 334, g.screenHeight
				- g.orgY - 145, 32);
		g.drawImage(sysImage[82], 644, g.screenHeight
				- g.orgY - 145, 96);
		g.drawImage(sysImage[0], 11, g.screenHeight
				- g.orgY - 63, 0);

		String[] dispStr = new String[3];
		setNormalFont();
		if (dispMapInfo < 0) {
			if (dispMapInfo == -1)
				dispStr[1] = (langnum == 0) ? "達成可能なクエストが表示されます"
						: "Available quests are displayed.";
			else
				dispStr[1] = (langnum == 0) ? "全てのクエストを達成しました"
						: "You have completed every quest!";
			for (int i = 0; i < 3; i++) {
				if (dispStr[i] != null)
					g
							.drawString(
									dispStr[i],
									434,
									g.screenHeight
											- g.orgY
											- 145
											+ 22
											+ i
											* 30,
									0);
			}
		} else if (dispMapInfo < 100) {
			for (int i = 0; i < 3; i++) {
				dispStr[i] = questData[mapInfoQuestData[dispMapInfo]].mapinfo[i];
			}
			for (int i = 0; i < 3; i++) {
				if (dispStr[i] != null)
					g
							.drawString(
									dispStr[i],
									434,
									g.screenHeight
											- g.orgY
											- 145
											+ 22
											+ i
											* 30,
									0);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				dispStr[i] = storyInfo[dispMapInfo - 100][i];
			}
			if (langnum == 1)
				setSmallFont();
			for (int i = 0; i < 3; i++) {
				if (dispStr[i] != null)
					g.drawString(dispStr[i], 434, g.screenHeight
							- g.orgY - 145 + 22 + i * 30
							+ ((langnum == 0) ? 0 : 2),
							0);
			}
		}
		setNormalFont();
		g.drawString(worldMapName[nowWorldMap][mapCursor],
				90 + 76 + 1,
				g.screenHeight - g.orgY - 63 + 27,
				3);
	}

	/**
	 * Draws system animation aNum at x,y, using sysAnimeData for its image and data slots. The
	 * frame is timer modulo the loop length of that data.
	 */
	public void DrawSysAnime(int aNum, int x, int y, int timer) {
		int loopNum = 0;
		loopNum = timer % sysAnime[sysAnimeData[aNum][1]].animeLoop[0];
		if (loopNum < 0)
			loopNum = 0;
		HpLib_AnimeData.DrawAnimeImage(g,
				sysAImage[sysAnimeData[aNum][0]], x, y, 0, 0, null,
				sysAnime[sysAnimeData[aNum][1]], 1.0F, 0, loopNum);
	}

	/**
	 * Frees the old tiles and loads the six tiles of world mnum (0..2) by resource name.
	 */
	private void loadWorldMap(int mnum) {
		globalFree_WorldMap();
		String[][] mapName = {
				{ "map_chijou_0", "map_chijou_1", "map_chijou_2",
						"map_chijou_3", "map_chijou_4", "map_chijou_5" },
				{ "map_tenjou_0", "map_tenjou_1", "map_tenjou_2",
						"map_tenjou_3", "map_tenjou_4", "map_tenjou_5" },
				{ "map_chika_0", "map_chika_1", "map_chika_2", "map_chika_3",
						"map_chika_4", "map_chika_5" } };
		for (int i = 0; i < 6; i++) {
			wMapImage[i] = gSys.createResIDImage(mapName[mnum][i]);
		}
	}

	/**
	 * Works out the world from the area number as area/10 - 1: area 22 gives world 1, and areas
	 * under 10 give -1 and keep the current world. onMap becomes the first map point whose
	 * destination is this area, or stays unchanged when no point leads there.
	 */
	public void resetNowWorldArea() {
		int nowWorldMap = player.area / 10 - 1;
		if (nowWorldMap < 0)
			nowWorldMap = player.world;
		player.world = nowWorldMap;// 自動セット
		int mapCursor = player.onMap;
		for (int i = 0; i < worldMapData[nowWorldMap].length; i++) {
			if (worldMapData[nowWorldMap][i][4] != 0)
				if (worldMapData[nowWorldMap][i][4] == player.area) {
					mapCursor = i;
					break;
				}
		}
		player.onMap = mapCursor;// 自動セット
	}

	/**
	 * Loads the dungeon one step per frame and returns true when done. If area and map are already
	 * loaded, case 0 goes straight on, LoadDungeonMap returns false, steps 2..5 are skipped and
	 * case 6 only places the hero. Otherwise step 1 loads the map, steps 2..5 call
	 * LoadDungeonCharacter with 0..3 (objects, NPCs, enemies, chests), and step 6 sets the camera
	 * and the slot 1 character.
	 */
	private boolean gameProc_DungeonInit() {
		switch (subProc) {
		case 0: // Free Image
			returnGProc = 3;
			globalFree_WorldMap();
			player.state = 0;
			gButton.deleteAll();
			// A new area or map shows the loading text and continues next frame, and an unchanged
			// one falls through without reloading.
			if ((loadedDNum != player.area) || (loadedMNum != player.map)) {
				subProc = 1;
				isLoading = true;
				return false;
			}
		case 1: // Load Map Data
			dungeonLoad = LoadDungeonMap(player.area, player.map);
			if (dungeonLoad) {
				subProc = 2;
				return false;
			}
		case 2:
		case 3:
		case 4:
		case 5: // Load Character Data
			if (dungeonLoad) {
				LoadDungeonCharacter(subProc - 2, player.area, player.map);
				subProc++;
				return false;
			}
		case 6: // Is Complete?
			if (dungeonLoad) {
				checkCrack();
				dCameraX = player.posX;
				dCameraY = 0;
				if (player.isHuginn)
					entryHuginn(player.posX, player.posY, player.angle, true);
				isStartEvent = -1;
			}
			gchar[0].x = player.posX;
			gchar[0].y = player.posY;
			gchar[0].angle = player.angle;
			activeKeyPad = true;
			// isStartEvent 0 asks checkStartupEvent to scan this map's start rows. 999 is set when
			// gEvt.isHenseiEnd is set, which skips the rows of any map with fewer rows and goes
			// straight to DUNGEON_START.
			if (isStartEvent < 0)
				isStartEvent = 0;
			if (gEvt.isHenseiEnd)
				isStartEvent = 999;
			isCameraTargetXY = false;
			isCameraTargetNpc = false;
			eventAutoTargetID = -1;
			eventTargetID = -1;
			isLoading = false;
			return true; // This Procedure Done.
		}
		return true;
	}

	/**
	 * Starts the map's start events, one per call. NPC rows with id 1100 or more and a set flag
	 * run in row order, and isStartEvent remembers the next row. When none remain, DUNGEON_START
	 * runs and isStartEvent returns to -1. These rows are never placed as characters, since
	 * entryMapNpc refuses ids of 1100 and up.
	 */
	private void checkStartupEvent() {
		if (isStartEvent < 0)
			return;
		if (mapNpcData[player.area] != null) {
			if (mapNpcData[player.area][player.map] != null) {
				short[][] mnData = mapNpcData[player.area][player.map];
				String[][] mnString = mapNpcEventFile[player.area][player.map];
				for (; isStartEvent < mnData.length; isStartEvent++) {
					if (gEvt.checkFlag(mnData[isStartEvent][6])) {
						if (mnData[isStartEvent][0] >= 1100) {
							gEvt.setEventer(mnString[isStartEvent][0],
									mnString[isStartEvent][1]);
							isStartEvent++;
							return;
						}
					}
				}
			}
		}
		gEvt.setEventer("evt01_system", "DUNGEON_START");
		if (gEvt.isHenseiEnd)
			gEvt.ttrProc = 20;
		isStartEvent = -1;
	}

	/**
	 * Maps a name from row 1 of dlFileName to the downloaded file at the same index: "bgm05"
	 * becomes "dat05.bin". Other names come back unchanged.
	 */
	public String checkStorageFile(String fileName) {
		for (int i = 0; i < dlFileName[1].length; i++) {
			if (fileName.equals(dlFileName[1][i])) {
				fileName = dlFileName[0][i];
				break;
			}
		}
		return fileName;
	}

	/**
	 * Loads area dnum, map mnum unless that pair is already loaded. It loads up to two layer
	 * animations (a negative data number means no layer) and the far background when its name is
	 * not empty. It returns true when it loaded and false when the map was already current. With
	 * noStorageMapData false, image files go through checkStorageFile and the load is told whether
	 * the name changed.
	 */
	public boolean LoadDungeonMap(int dnum, int mnum) {
		if ((loadedDNum != dnum) || (loadedMNum != mnum)) {
			String farImageName = dungeonName[dnum][mnum][0];
			String imageFileName = dungeonName[dnum][mnum][1];
			String dataFileName = dungeonName[dnum][mnum][2];

			for (int i = 0; i < 2; i++) {
				if (mapAnime[i] != null) {
					mapAnime[i].release();
					mapAnime[i] = null;
				}
			}
			System.gc();
			for (int i = 0; i < 2; i++) {
				if (dungeonData[dnum][mnum][i] >= 0) {
					mapAnime[i] = new GMapAnime(this);
					if (noStorageMapData) {
						mapAnime[i].setLoadData(dataFileName,
								dungeonData[dnum][mnum][i], imageFileName);
						mapAnime[i].load(gSys, 0, false);
					} else {
						mapAnime[i].setLoadData(dataFileName,
								dungeonData[dnum][mnum][i],
								checkStorageFile(imageFileName));
						mapAnime[i].load(
								gSys,
								0,
								!checkStorageFile(imageFileName).equals(imageFileName));
					}
				}
			}
			if (mapFarImage != null) {
				gSys.freeImage(mapFarImage);
				mapFarImage = null;
			}
			if (farImageName.equals("") == false) {
				gSys.loadResourceData2(0,
						checkStorageFile(imageFileName), true);
				mapFarImage = gSys.createResIDImage(farImageName);
				gSys.resFree(0);
			}
			loadedDNum = dnum;
			loadedMNum = mnum;
			return true;
		}
		return false;
	}

	/**
	 * One loading step per num. Map x positions in every table are the screen index times 799 plus
	 * x within that screen, so screen 2 with x 100 gives 1698.
	 */
	public void LoadDungeonCharacter(int num, int ar, int mp)
	{
		switch (num) {
		case 0:
			DeleteAllMapObject();
			this.gSys.loadResourceData(1, "anm_object");
			this.gSys.loadResourceData(2, "img_object");
			if ((this.mapObjectData[ar] != null) && (this.mapObjectData[ar][mp] != null)) {
				for (int i = 0; i < this.mapObjectData[ar][mp].length; i++) {
					if (this.gEvt.checkFlag(this.mapObjectData[ar][mp][i][4]))
						entryMapObject(this.mapObjectData[ar][mp][i][0], this.mapObjectData[ar][mp][i][2] + this.mapObjectData[ar][mp][i][1] * 799, this.mapObjectData[ar][mp][i][3]);
				}
			}
			this.gSys.resFree(1);
			this.gSys.resFree(2);

			break;
		case 1:
			// NPCs with animation id under 100 are entered before the others, so they take the
			// lower gchar slots and are searched first by the hit checks.
			DeleteAllMapNpc(2);
			//マップNPC情報の復元
			if ((this.mapNpcData[ar] == null) || (this.mapNpcData[ar][mp] == null))
				break;
			for (int i = 0; i < this.mapNpcData[ar][mp].length; i++)
			{
				if ((this.gEvt.checkFlag(this.mapNpcData[ar][mp][i][6])) && (this.mapNpcData[ar][mp][i][1] < 100)) {
					entryMapNpc(this.mapNpcData[ar][mp][i][1], this.mapNpcData[ar][mp][i][2] * 799 + this.mapNpcData[ar][mp][i][3], this.mapNpcData[ar][mp][i][4], this.mapNpcData[ar][mp][i][5], this.mapNpcData[ar][mp][i][7], this.mapNpcEventFile[ar][mp][i][0], this.mapNpcEventFile[ar][mp][i][1], this.mapNpcData[ar][mp][i][0]);
				}

			}

			for (int i = 0; i < this.mapNpcData[ar][mp].length; i++)
			{
				if ((this.gEvt.checkFlag(this.mapNpcData[ar][mp][i][6])) && (this.mapNpcData[ar][mp][i][1] >= 100)) {
					entryMapNpc(this.mapNpcData[ar][mp][i][1], this.mapNpcData[ar][mp][i][2] * 799 + this.mapNpcData[ar][mp][i][3], this.mapNpcData[ar][mp][i][4], this.mapNpcData[ar][mp][i][5], this.mapNpcData[ar][mp][i][7], this.mapNpcEventFile[ar][mp][i][0], this.mapNpcEventFile[ar][mp][i][1], this.mapNpcData[ar][mp][i][0]);
				}
			}

			break;
		case 2:
			this.encount.resetEnemyEncounted();
			if ((this.mapEnemyData[ar] == null) || (this.mapEnemyData[ar][mp] == null))
				break;
			this.encount.setAreaNumber();
			for (int i = 0; i < this.mapEnemyData[ar][mp].length; i++) {
				if ((!this.gEvt.checkFlag(this.mapEnemyData[ar][mp][i][6])) || (this.encount.checkEnemyEncounted(i)))
					continue;
				// Enemy symbols use animation ids 121..126 (column 4 plus 121). A negative
				// encounter number takes one from the encounter table, and extra keeps the row
				// index and the start point.
				int setEncountDataNumber = this.mapEnemyData[ar][mp][i][5];
				if (setEncountDataNumber < 0) {
					setEncountDataNumber = this.encount.getSetDataNumber();
				}
				int ret = entryMapNpc(this.mapEnemyData[ar][mp][i][4] + 121, this.mapEnemyData[ar][mp][i][0] * 799 + this.mapEnemyData[ar][mp][i][1], this.mapEnemyData[ar][mp][i][2], this.mapEnemyData[ar][mp][i][3], 0, "enemyEncounter", setEncountDataNumber+"", -1);

				this.gchar[ret].extra[0] = i;
				this.gchar[ret].extra[1] = ((int)this.gchar[ret].x);
				this.gchar[ret].extra[2] = ((int)this.gchar[ret].y);
			}

			break;
		case 3:
			int entryNumber = 0;
			for (int i=0; i < this.takaraData.length; i++)
			{
				if ((takaraData[i][2] == ar) && (this.takaraData[i][3] == mp))
				{
					// Chests use animation 108 plus their type, npcID 1050 plus a running count
					// and kind 6. A chest whose flag (500 plus its row) is set shows open action
					// 3.
					int ret = this.entryMapNpc(this.takaraData[i][7] + 108, this.takaraData[i][4] * 799 + this.takaraData[i][5], this.takaraData[i][6], this.takaraData[i][8], 1, "evt01_system", "TAKARA_BOX", 1050 + entryNumber);
					this.gchar[ret].kind = 6;
					this.gchar[ret].extra[0] = i;
					if (this.gEvt.checkFlag(500 + i)) {
						this.gchar[ret].setAction(3, 0);
						this.gchar[ret].setDefaultAction(3);
					}
					entryNumber++;
				}
			}

			break;
		}
	}

	/**
	 * Takes the first free mObject slot, or does nothing when all 100 are used. id indexes
	 * mObjectImgName and mObjectImgData, whose column 3 goes into extra[0] and decides later
	 * whether the object draws in front.
	 */
	public void entryMapObject(int id, int x, int y)
	{
		for (int i = 0; i < this.mObject.length; i++)
		{
			if (this.mObject[i] == null)
			{
				this.mObject[i] = new GCharacter();
				this.mObject[i].entryCharacter(this.gSys, 7, 0, this.mObjectImgName[id], 0, "anm_object", this.mObjectImgData[id][1], 200 + i);
				this.mObject[i].setDefaultAction(this.mObjectImgData[id][2]);
				this.mObject[i].extra[0] = this.mObjectImgData[id][3];
				this.mObject[i].x = x;
				this.mObject[i].y = y;
				break;
			}
		}
	}

	public void DeleteAllMapObject()
	{
		for (int i = 0; i < this.mObject.length; i++)
		{
			if (this.mObject[i] != null)
			{
				this.mObject[i].release();
				this.mObject[i] = null;
			}
		}
	}

	/**
	 * npcIDs 500..999 are trigger boxes rather than visible characters.
	 */
	private boolean isHitNpc(GCharacter gchar)
	{
		return (gchar.npcID >= 500) && (gchar.npcID < 1000);
	}

	/**
	 * Puts a character in the first free gchar slot from 2 (0 is the hero, 1 the other fixed
	 * character) and returns its index, or -1. Trigger boxes and a negative aid get an empty
	 * character, ids from 100 an object animation, and lower ids a SWF character starting at a
	 * random frame. Enemy ids 121..126 pick a look from checkEnemyBasePower.
	 */
	public int entryMapNpc(int aid, int x, int y, int angle, int activeType, String eventFileName, String eventName, int npcID)
	{
		if (npcID >= 1100) return -1;
		for (int i = 2; i < this.gchar.length; i++) {
			if (this.gchar[i] == null) {
				this.gchar[i] = new GCharacter();
				this.gchar[i].npcID = npcID;
				if ((this.isHitNpc(this.gchar[i])) || (aid < 0)) {
					GCharacter.entryCharacter(this.gSys, this.gchar[i], 5, -1, null, -1, null, -1, i);
				}
				else if ((aid >= 121) && (aid <= 126)) {
					// Enemy looks: 121 uses base 121 and kind 10, and 122..126 use base 124 and
					// kind 10 + (aid - 121). The power result 0..2 is added to the base, so aid
					// 123 with result 2 becomes 126 with kind 12.
					int kind = 10;
					int e_aid = 121;
					if (aid > 121) {
						kind += aid - 121;
						e_aid = 124;
					}
					aid = e_aid + checkEnemyBasePower(Integer.parseInt(eventName));
					this.gchar[i].entryCharacter(this.gSys, kind, 0, GCharacter.aDataImageName[aid], 0, "anm_a_object", Integer.parseInt(GCharacter.aDataFileName[aid]), i);
					this.gchar[i].setDefaultAction(0);
				}
				else if (aid >= 100) {
					this.gchar[i].entryCharacter(this.gSys, 0, 0, GCharacter.aDataImageName[aid], 0, "anm_a_object", Integer.parseInt(GCharacter.aDataFileName[aid]), i);
					this.gchar[i].setDefaultAction(0);
				}
				else {
					this.gchar[i].entrySWFCharacter(this.gSys, 0, aid, i);
					this.gchar[i].setDefaultAction(1);
					this.gchar[i].setAction(1, 0);
					this.gchar[i].actionTimer = this.rnd.nextInt(this.gchar[i].actionAnimeLength[this.gchar[i].actionNumber]);
				}
				this.gchar[i].x = x;
				this.gchar[i].y = y;
				this.gchar[i].angle = angle;
				this.gchar[i].activeType = ((byte)activeType);
				this.gchar[i].eventFileName = eventFileName;
				this.gchar[i].eventName = eventName;
				if (aid >= 0) {
					this.gchar[i].rSize = GCharacter.aDataHitSize[aid];
					this.gchar[i].evSpeed = GCharacter.aDataSpeed[aid];
					this.gchar[i].cHeight = GCharacter.aDataHeight[aid];
				}
				this.gchar[i].npcID = npcID;
				this.gchar[i].aID = aid;
				// For trigger boxes, the angle and activeType arguments carry the box width and
				// height. activeType then becomes 0 (touch) and angle 0.
				if (this.isHitNpc(this.gchar[i])) {
					this.gchar[i].activeType = 0;
					this.gchar[i].width = angle;
					this.gchar[i].height = activeType;
					this.gchar[i].angle = 0;
				}

				return i; }
		}
		return -1;
	}

	/**
	 * Compares the strongest enemy of encounter encountNumber with the strongest fylgjur in the
	 * regular party, using getMonsterBase. A ratio above 1.2 returns 0, below 0.85 returns 2, and
	 * anything else 1; it also returns 0 when either side is empty. Party 60 against enemy 40
	 * gives 1.5 and so 0, while 30 against 40 gives 0.75 and so 2. encount.dataNumber is left set
	 * to encountNumber.
	 */
	public int checkEnemyBasePower(int encountNumber)
	{
		this.encount.dataNumber = ((byte)encountNumber);
		float emostBase = 0.0F;
		for (int i = 0; i < 3; i++) {
			if (this.encount.getEnemyID(i) >= 0) {
				float base = GData_Fylgjur.getMonsterBase(this.gFylgjur[this.encount.getEnemyID(i)], this.encount.getEnemyLv(i));
				if (emostBase < base) emostBase = base;
			}
		}

		if (emostBase != 0.0F) {
			float mymostBase = 0.0F;
			for (int i = 0; i < 3; i++) {
				if (this.player.regular[i] >= 0) {
					GSoulData soul = this.soulData[this.partyData[this.player.regular[i]].soulID];
					float base = GData_Fylgjur.getMonsterBase(this.gFylgjur[this.myFylgjur[ soul.fylgjurID].kind], this.myFylgjur[soul.fylgjurID].level);

					if (mymostBase < base) mymostBase = base;
				}
			}

			if (mymostBase != 0.0F) {
				float point = mymostBase / emostBase;
				if (point > 1.2F)
					return 0;
				if (point < 0.85F) {
					return 2;
				}
				return 1;
			}
		}
		return 0;
	}

	public void deleteMapNpc(int nNum)
	{
		if ((nNum >= 0) && (this.gchar[nNum] != null)) {
			this.gchar[nNum].release();
			this.gchar[nNum] = null;
		}
	}

	/**
	 * Frees every gchar slot from index up, so 2 keeps the hero and slot 1.
	 */
	public void DeleteAllMapNpc(int index)
	{
		for (int i = index; i < this.gchar.length; i++)
			deleteMapNpc(i);
	}

	public void entryMainMenuSoftKey()
	{
		entryMainMenuSoftKey(this.nowSoftkeyOn);
	}

	/**
	 * With soft keys on, places the menu key (slot 2, action 0), slot 3 (action 1) and the gem
	 * gauge (slot 4, id 100, action 99). With them off and no event playing, a single toggle
	 * appears instead: button 0 plus a larger hit area as button 1, both action 93. Option
	 * sysSaveData[18] of 0 keeps the soft keys always on.
	 */
	public void entryMainMenuSoftKey(boolean isKeyOn)
	{
		this.nowSoftkeyOn = isKeyOn;
		if (this.sysSaveData[18] == 0) {
			this.nowSoftkeyOn = true;
		}

		delAllSoftKey();
		this.gButton.delete(0);
		this.gButton.delete(1);

		if (this.nowSoftkeyOn) {
			setSoftKey(2, 7, this.g.orgX + 790, 0, 0);
			setSoftKey(3, 6, this.g.orgX + 600, 0, 1);
			setSoftKey(4, 100, 10 - this.g.orgX, 10, 99);
		}
		else if (this.gEvt.getPlayingCount() == 0)
		{
			this.gButton.setButton(0, 238, 238, -1, null, this.g.orgX + 860, 10, -1, -1, 93, 0);
			this.gButton.setButton(1, 1000, -1, -1, null, this.g.orgX + 860 - 20, 10, 80, 80, 93, 0);
			this.gButton.noLightRect(0);
			this.gButton.noLightRect(1);
			this.gButton.setArrow(0);
			this.gButton.setArrow(1);
			this.gButton.isNoKeyEntry[0] = true;
			this.gButton.isNoKeyEntry[1] = true;
		}
	}

	/**
	 * Dungeon frame, in order: start events, then the main menu. When free, it runs character
	 * updates, hit, trigger and talk checks, and tap-to-walk. Then come the hero position, the
	 * capture transition, depth sorting, the camera, exits, the perfume counter and the auto-save.
	 */
	private void gameProc_DungeonMain()
	{
		debugSkillEffect();

		if ((this.gEvt.getPlayingCount() == 0) || (this.gEvt.isHenseiEnd)) {
			checkStartupEvent();
		}
		this.isFreeControl = false;

		boolean isNowMenuActive = false;

		if (!mainMenuProc()) {
			isNowMenuActive = true;
		}
		// The empty then-branch freezes movement while mainMenuProc used the frame or gMenu is
		// active with onKabegami set.
		if ((isNowMenuActive) || ((this.gMenu.onKabegami) && (this.gMenu.isActive)));
		else {
			this.eventTargetTimer += 1;
			this.isFreeControl = true;

			if (this.imageDebug)
				ImageDebugProc();
			for (int i = 0; i < this.mObject.length; i++) {
				if (this.mObject[i] != null) {
					this.mObject[i].proc(this);
				}
			}
			for (int i = 0; i < this.gchar.length; i++) {
				if (this.gchar[i] != null) {
					this.gchar[i].proc(this);
				}
			}
			checkHitEvent(true);
			checkHitRectEvent();
			checkTalkEvent();
			if (this.gEvt.getPlayingCount() == 0) {
				if ((this.gSys.checkClick()) && (this.isMenuMenu < 0)) {
					entryMainMenuSoftKey(false);
				}
				if (!this.imageDebug) {
					// Tap-to-walk runs when the pad is hidden or off. A tap, or a held touch while
					// already walking, sends the hero to that map point. If the point lies on a
					// talk character, the hero walks to it instead and it becomes the auto target,
					// so checkTalkEvent starts its talk on arrival.
					if (((this.sysSaveData[13] == 0) || (this.sysSaveData[16] == 0)) && 
						((this.gchar[0].isGotoPos) && (this.gSys.checkTouch()) || (this.gSys.checkPushRect(-this.g.orgX, -this.g.orgY, this.g.screenWidth, this.g.screenHeight)))) {
						GCharacter.movePos(this.gchar[0], this.gSys.ppEx[this.gSys.ctPP] + this.dCameraX + this.g.orgX, this.gSys.ppEy[this.gSys.ctPP] + this.g.orgY);
						int ret = checkHitEvent(false);
						if (ret >= 0) {
							GCharacter.movePos(this.gchar[0], (int)this.gchar[ret].x, (int)this.gchar[ret].y);
							if ((this.gchar[ret].npcID >= 0) && (this.eventAutoTargetID != ret)) {
								this.eventAutoTargetID = ret;
								this.eventTargetID = this.gchar[this.eventAutoTargetID].user;
								this.eventTargetTimer = 0;
							}
						}
					}
					if (this.gchar[0].isGotoPos) {
						// Registers the walk marker as display kind 10: id 0 at y -100 behind
						// everything, and id 1 at the destination depth.
						this.gDisp.entry(-100, 0, 10);
						this.gDisp.entry((int)this.gchar[0].goY + 3, 1, 10);
					} else {
						this.eventAutoTargetID = -1;
					}
				}
				if (this.reLoadSoftKey) {
					this.reLoadSoftKey = false;
					if (this.isMenuMenu < 0) entryMainMenuSoftKey(false);
				}
			}
			else {
				this.reLoadSoftKey = true;
				this.eventAutoTargetID = -1;
				this.eventTargetID = -1;
			}

		}

		if (this.gEvt.getPlayingCount() == 0) {
			this.player.posX = ((int)this.gchar[0].x);
			this.player.posY = ((int)this.gchar[0].y);
			this.player.angle = this.gchar[0].angle;
		}

		// Capture transition: each frame copies the previous bitmap into the other one and stamps
		// five slightly rotated, slightly enlarged copies on it at alpha 96, swapping cBitCanvas.
		// The result is uploaded as cImage, which the draw pass shows instead of the map. Layer 0
		// heads to -255, which draws white.
		if (this.cBitmap[0] != null) {
			if (this.cImage != null) {
				this.gSys.freeImage(this.cImage);
				this.cImage = null;
			}
			setScreenBlack(0, -255, 48);
			Canvas canvas = new Canvas(this.cBitmap[this.cBitCanvas]);
			Paint paint = new Paint();
			canvas.drawBitmap(this.cBitmap[(this.cBitCanvas + 1 & 0x1)], 0.0F, 0.0F, paint);
			paint.setAlpha(96);
			Matrix matrix = new Matrix();

			this.cBitCanvas = (this.cBitCanvas + 1 & 0x1);
			for (int i = 0; i < 5; i++) {
				matrix.postTranslate(-(this.cBitmap[this.cBitCanvas].getWidth() * 1.05F) / 2.0F, -(this.cBitmap[this.cBitCanvas].getHeight() * 1.05F) / 2.0F);
				matrix.postRotate(i / 0.5F);
				matrix.postTranslate(this.cBitmap[this.cBitCanvas].getWidth() * 1.05F / 2.0F, this.cBitmap[this.cBitCanvas].getHeight() * 1.05F / 2.0F);
				canvas.concat(matrix);
				matrix.postScale(1.02F, 1.02F);
				canvas.drawBitmap(this.cBitmap[this.cBitCanvas], -(this.cBitmap[this.cBitCanvas].getWidth() * 5.0F) / 200.0F, -(this.cBitmap[this.cBitCanvas].getHeight() * 5.0F) / 200.0F, paint);
			}

			this.cImage = this.gSys.createImage(this.cBitmap[this.cBitCanvas]);
		}
		for (int i = 0; i < this.gchar.length; i++) {
			if (this.gchar[i] != null) {
				// Characters sort by y. Map objects get y - 1000 + 1000 * extra[0], so extra 1
				// objects keep their y, which is 1000 or more for y of 1000 or more, and
				// DrawDispObject can draw them in the foreground pass.
				this.gDisp.entry((int)this.gchar[i].y, i, 0);
			}
		}
		moveCamera();
		for (int i = 0; i < this.mObject.length; i++) {
			if (this.mObject[i] != null) {
				this.gDisp.entry((int)this.mObject[i].y - 1000 + this.mObject[i].extra[0] * 1000, i, 1);
			}
		}
		if ((!isNowMenuActive) && (this.gEvt.getPlayingCount() == 0)) {
			checkRouteHit();
		}

		// The perfume counter runs only while the player is free to move, and reaching 0 shows a
		// message.
		if ((!isNowMenuActive) && (this.gEvt.getPlayingCount() == 0) && (this.player.noEncountCount > 0)) {
			this.player.noEncountCount -= 1;
			if (this.player.noEncountCount == 0) {
				SetSystemMessage(this.langnum == 0 ? "魅惑の香水の%r効果がきれました" : "The effects of the Captivating %rPerfume have faded.", true);
			}
		}

		SaveContinueData();
	}

	/**
	 * Tests the hero's 80x60 box against each active exit rectangle (centre plus or minus half
	 * sizes, x as screen times 799 plus x). The first hit sets the new area, map and position,
	 * clears input and starts DUNGEON_CHANGE_MAP with a fade.
	 */
	public void checkRouteHit()
	{
		if ((this.routeData[this.player.area] == null) || (this.routeData[this.player.area][this.player.map] == null))
			return;
		// 移動先の書き換え前に現在マップのデータを保持しておく
		short[][] rData = this.routeData[this.player.area][this.player.map];
		for (int i = 0; i < rData.length; i++) {
			if (this.gEvt.checkFlag(rData[i][0])) {
				Rect rcA = new Rect();
				rcA.left = (rData[i][2] - rData[i][4] + rData[i][1] * 799);
				rcA.right = (rData[i][2] + rData[i][4] + rData[i][1] * 799);
				rcA.top = (rData[i][3] - rData[i][5]);
				rcA.bottom = (rData[i][3] + rData[i][5]);
				Rect rcB = new Rect();
				rcB.left = ((int)this.gchar[0].x - 40);
				rcB.right = ((int)this.gchar[0].x + 40);
				rcB.top = ((int)this.gchar[0].y - 30);
				rcB.bottom = ((int)this.gchar[0].y + 30);
				if (this.gSys.checkHitRect(rcA, rcB)) {
					this.player.area = rData[i][6];
					this.player.map = rData[i][7];
					this.player.posX = (rData[i][9] + rData[i][8] * 799);
					this.player.posY = rData[i][10];
					this.player.angle = rData[i][11];
					System.gc();
					delAllSoftKey();
					this.gButton.deleteAll();
					if (this.gchar[0] != null) this.gchar[0].isGotoPos = false;
					this.gEvt.setEventer("evt01_system", "DUNGEON_CHANGE_MAP");
					setScreenBlack(0, 255, 40);
					return;
				}
			}
		}
	}

	private void gameProc_DungeonInit_Draw()
	{
		this.g.setColor(0, 0, 0);
		this.g.fillAll();
	}

	/**
	 * Draws the dungeon with the origin set to (960 - screenWidth)/2. The far image scrolls at
	 * half camera speed in 799-wide tiles, then the base layer, display kinds 0, 1 (back), 5, 6
	 * and 10 (flag 1123), layer 1, and foreground objects (flag 2 with extra 1). The info bars
	 * appear on screens taller than 640, and while cImage exists it replaces all of this.
	 */
	private void gameProc_DungeonMain_Draw()
	{
		this.g.setOrigin((960 - this.g.screenWidth) / 2, 0);
		if (this.cImage == null) {
			if (this.mapFarImage != null) {
				for (int i = -this.dCameraX / 2 % 799; i < 1136; i += 799) {
					this.g.drawImage(this.mapFarImage, i, 0.0F, 32);
				}
			}
			// The base layer holds one animation loop per 799-wide screen, each drawn at x 568 + i
			// * 799.
			for (int i = 0; i < this.mapAnime[0].aData.actionCounter; i++) {
				this.mapAnime[0].setAnimeLoop(i);
				this.mapAnime[0].x = (568 + i * 799);
				this.mapAnime[0].y = 320.0F;
				this.mapAnime[0].DrawAnimetionMap(this.g, this.dCameraX, 0);
			}
			DebugDrawWarpRect();
			DrawDispObject(1123, 0, this.dCameraX, this.dCameraY);
			if (this.mapAnime[1] != null) {
				for (int i = 0; i < this.mapAnime[1].aData.actionCounter; i++) {
					this.mapAnime[1].setAnimeLoop(i);
					this.mapAnime[1].x = (568 + i * 799);
					this.mapAnime[1].y = 320.0F;
					// Layer 1 scrolls at dungeonData column 3 percent of the camera: 50 moves it
					// half as far as the base.
					this.mapAnime[1].DrawAnimetion(this.g, this.dCameraX * this.dungeonData[this.player.area][this.player.map][3] / 100, 0);
				}
			}
			DrawDispObject(2, 1, this.dCameraX, this.dCameraY);
			if (this.g.screenHeight > 640) DrawDungeonInfomation();
			this.g.setOrigin(0, 0);
			if (this.gMenu.isActive) {
				globalProc_ScreenBlack_Draw(2);
				this.gMenu.draw();
			}

			debugMapHitLine_Draw();
			debugSkillEffect_Draw();

			// A positive column 9 tints the whole map with the colour in columns 6..8 and alpha
			// from column 9.
			if (this.dungeonData[this.player.area][this.player.map][9] > 0) {
				this.g.setColor(this.dungeonData[this.player.area][this.player.map][6], this.dungeonData[this.player.area][this.player.map][7], this.dungeonData[this.player.area][this.player.map][8], this.dungeonData[this.player.area][this.player.map][9]);
				this.g.fillAllAdd();
				this.g.setAlpha(255);
			}
			if (this.battleEffectStart) {
				this.battleEffectStart = false;
				// The frame just drawn is captured, the second buffer is made on the draw pass, and
				// cBitCanvas is set to 1 to start the swap sequence.
				this.cBitmap[0] = this.g.capture();
				this.cBitmap[1] = Bitmap.createBitmap(this.cBitmap[0].getWidth(), this.cBitmap[0].getHeight(), Bitmap.Config.ARGB_8888);
				this.cBitCanvas = 1;
			}
			if (this.debugDispArea) {
				setNormalFont();
				this.g.drawString("AREA:" + this.player.area + " MAP:" + this.player.map, 50.0F, 50.0F, 0);
			}

		}
		else
		{
			this.g.drawScaleRegion(this.cImage, 0, 0, this.cImage.width, this.cImage.height, 0.0F, 0.0F, this.g.screenWidth, this.g.screenHeight, 0);
		}
	}

	// **************************************************************************************
	//
	// ゲームシーン・描画
	//
	// **************************************************************************************

	private void DrawDungeonInfomation() {
		// Draws a top bar with a position marker and a bottom bar with the area name. The marker x
		// is 92 + hero x * (screenWidth - 184) / map width: hero at 1600 on a 3196-wide map and an
		// 1136-wide screen gives about 568.
		int dy = -g.orgY;
		if (sysImage[73] != null) {
			int i;

			// 上部の帯
			for (i = 0; i < (g.screenWidth - 256 + 63) / 64; i++) {
				g.drawImage(sysImage[73], i * 64 + 128, dy, 0);
			}
			g.drawImage(sysImage[74], 0.0f, dy, 0);
			g.drawImage(sysImage[75], (float)g.screenWidth, dy, 4);

			// 現在位置マーカー
			if (gEvt.getPlayingCount() == 0 && gchar[0] != null) {
				int mWidth = g.screenWidth - 184;
				g.drawImage(sysImage[72], 92.0f + gchar[0].x * mWidth / mapAnime[0].getTotalWidth(), dy + 12, 1);
			}

			// 下部の帯
			dy = g.screenHeight - g.orgY;
			for (i = 0; i < (g.screenWidth + 63) / 64; i++) {
				g.drawImage(sysImage[76], i * 64, dy, 8);
			}
			int dx = g.screenWidth / 2 - 234;
			for (i = 0; i < 6; i++) {
				g.drawImage(sysImage[70], dx + 64 + i * 64, dy, 8);
			}
			g.drawImage(sysImage[71], dx, dy, 8);
			g.drawImage(sysImage[71], dx + 468 - 64, dy, 72);

			// エリア名
			setNormalFont();
			g.drawString(areaName[player.area], (float)(g.orgX + 480), dy - 44, 1);
		}
	}

	/**
	 * Draws the sorted entries whose kind bit is set in dFlag and marks each drawn, so calls with
	 * different flags split one list into layers without drawing anything twice. Kinds: 0
	 * characters, 1 map objects (extra 0 takes those below 1000, extra 1 those at 1000 or more), 5
	 * effects, 6 and 11 system animations (11 with the tap transparency option), 10 the walk
	 * marker.
	 */
	private void DrawDispObject(int dFlag, int extra, int cX, int cY) {
		for (int i = 0; i < gDisp.dispNumber; i++) {
			if (gDisp.disped[i]) continue;
			if (((1 << gDisp.dispKind[i]) & dFlag) == 0) continue;
			switch (gDisp.dispKind[i]) {
			case 0:
				if (gchar[gDisp.dispID[i]] != null) {
					// エンカウント無効中の敵は点滅させる
					if (gchar[gDisp.dispID[i]].eventFileName.equals("enemyEncounter") && player.noEncountCount > 0) {
						g.setAlpha(200 - gSys.getReturnPos(gameTimer * 4, 100));
					}
					gchar[gDisp.dispID[i]].draw(g, this, dCameraX, 0);
					if (gchar[gDisp.dispID[i]].eventFileName.equals("enemyEncounter") && player.noEncountCount > 0) {
						g.setAlpha(255);
					}
					gDisp.disped[i] = true;
				}
				break;
			case 1:
				// extra 0 は手前以外、1 は手前（dispY >= 1000）のみ
				if (mObject[gDisp.dispID[i]] != null
						&& (gDisp.dispY[i] < 1000.0f || extra != 0)
						&& (gDisp.dispY[i] >= 1000.0f || extra != 1)) {
					mObject[gDisp.dispID[i]].draw(g, this, dCameraX, 0);
					if (drCheck) {
						Rect drec = GCharacter.animeData[mObject[gDisp.dispID[i]].animeID].GetFlameRect(0);
						if (drec != null) {
							g.setColor(255, 0, 255, 255);
							g.drawRect(drec, (int)mObject[gDisp.dispID[i]].x - dCameraX, (int)mObject[gDisp.dispID[i]].y);
						}
					}
					gDisp.disped[i] = true;
				}
				break;
			case 5:
				gEffect.draw(gDisp.dispID[i], cX, cY);
				gDisp.disped[i] = true;
				break;
			case 6:
				gSysAnime.draw(gDisp.dispID[i]);
				gDisp.disped[i] = true;
				break;
			case 10:
				if (gDisp.dispID[i] == 0) {
					DrawSysAnime(11, (int)gchar[0].goX - dCameraX, (int)gchar[0].goY, gameTimer);
				} else {
					DrawSysAnime(10, (int)gchar[0].goX - dCameraX, (int)gchar[0].goY, gameTimer);
				}
				gDisp.disped[i] = true;
				break;
			case 11:
				if (sysSaveData[14] > 0) {
					g.setAlpha((5 - sysSaveData[14]) * 255 / 5);
				}
				gSysAnime.draw(gDisp.dispID[i]);
				if (sysSaveData[14] > 0) {
					g.setAlpha(255);
				}
				gDisp.disped[i] = true;
				break;
			default:
				break;
			}
		}
	}
	
	// **************************************************************************************
	//
	// ゲームシーン・メインメニュー
	//
	// **************************************************************************************
	
	private boolean mainMenuProc() {
		boolean bl = false;

		if (gMenu.isActive) {
			gMenu.proc();
			if (!gMenu.isActive) {
				setScreenBlack(2, 0, 64);
				
				gButton.deleteAll();
				entryMainMenuSoftKey();
			}
		} else {
			if (gEvt.getPlayingCount() > 0 && !gEvt.isMustMenu) {
				isMenuMenu = -1;
			}

			if (isMenuMenu >= 0) {
				if (!gEvt.isMustMenu) {
					if (PUSH_BACK()) {
						soundIn(3);
						isMenuMenu = -1;
						return false;
					}
					if (PUSH_LEFT()) {
						soundIn(1);
						isMenuMenu++;
						// Left steps up and right down through slots 2..4, wrapping: left from 4
						// gives 2 and right from 2 gives 4.
						if (isMenuMenu == 5) isMenuMenu = 2;
					}
					if (PUSH_RIGHT()) {
						soundIn(1);
						isMenuMenu--;
						if (isMenuMenu == 1) isMenuMenu = 4;
					}
				}
				if (PUSH_START_ONE()) {
					soundIn(2);
					buttonActions = softKey[isMenuMenu][3];
				}
				keyOldState = keyState;
			} else if (gEvt.getPlayingCount() == 0 || gEvt.isMustMenu) {
				if (PUSH_MENU()) {
					if (nowSoftkeyOn) {
						isMenuMenu = 2;
					} else {
						entryMainMenuSoftKey(true);
						isMenuMenu = 2;
					}
					soundIn(1);
					return false;
				}
			}

			switch (getButtonAction()) {
			case 0:
				gchar[0].isGotoPos = false;
				changeGProc(8);
				gDisp.setLastData();
				player.posX = (int)gchar[0].x;
				player.posY = (int)gchar[0].y;
				player.angle = gchar[0].angle;
				isMenuMenu = -1;
				inMenuActiveMap = true;
				break;
			
			case 1:
				entryMainMenuSoftKey(false);
				gchar[0].isGotoPos = false;

				setScreenBlack(2, 168, 64);
				gMenu.init(18, -1);
				gMenu.onKabegami = false;
				gMenu.proc();
				isMenuMenu = -1;
				break;

			case 93:
				gchar[0].isGotoPos = false;
				entryMainMenuSoftKey(true);
				break;

			case 99:
				entryMainMenuSoftKey(false);
				gchar[0].isGotoPos = false;
				// A full gem (15) resets and gives 3 VSP, or 10 when isAusp is set. Otherwise a
				// message tells how many more enemies fill it: with 11, 4 are left.
				if (sysSaveData[20] == 15) {
					sysSaveData[20] = 0;
					if (isAusp) {
						sysSaveData[0] += 10;
						saveSystemData();
						SetSystemMessage((langnum == 0) ? "VSPを10ポイント入手！" : "You obtain 10 VSP!", true);
					} else {
						sysSaveData[0] += 3;
						saveSystemData();
						SetSystemMessage((langnum == 0) ? "VSPを3ポイント入手！" : "You obtain 3 VSP!", true);
					}
				} else {
					if (langnum == 0) {
						SetSystemMessage("宝石の力がたまるまで" + "%r" + "あと" + (15 - sysSaveData[20]) + "体", true);
					} else {
						int lastCount = (15 - sysSaveData[20]);
						SetSystemMessage("Defeat " + lastCount + " " + (lastCount == 1 ? "enemy" : "enemies") + " to fill the gem.", true);
					}
				}
				break;

			default:
				if (systemMessageTimer <= 0) {
					bl = true;
				}
				break;
			}
		}

		return bl;
	}

	
	// **************************************************************************************
	//
	// ゲームシーン・カメラ制御
	//
	// **************************************************************************************
	
	public void setCameraTargetXY(int tx, int ty) {
		// Makes the camera glide to map x tx, ahead of any NPC target.
		isCameraTargetXY = true;
		isCameraTargetNpc = false;
		isCameraMove = true;
		
		dCameraTargetX = tx;
		dCameraTargetY = ty;
	}

	/**
	 * Makes the camera glide to gchar slot npcID, or back to the hero when npcID is negative.
	 */
	public void setCameraTargetNpc(int npcID) {
		isCameraTargetXY = false;
		isCameraMove = true;
		
		if (npcID < 0) {
			isCameraTargetNpc = false;
		} else {
			isCameraTargetNpc = true;
			dCameraTargetNpc = npcID;	
		}
	}
	
	/**
	 * Works on the screen centre. It moves a quarter of the way to the target each frame and locks
	 * onto the target once within 4 pixels, then clamps the left edge to 0..map width - screen
	 * width. Centre 400 with target 800 goes 500, 575, 631 and so on.
	 */
	private void moveCamera() {

		dCameraX += g.screenWidth / 2;

		int targetX = 0;
		if (isCameraTargetXY) {
			targetX = dCameraTargetX;
		} else if (isCameraTargetNpc) {
			targetX = (int)gchar[dCameraTargetNpc].x;
		} else {
			targetX = (int)gchar[0].x;
		}
		
		if (isCameraMove) {
			dCameraX = (dCameraX * 3 + targetX) / 4;
			if (Math.abs(dCameraX - targetX) < 4) {
				isCameraMove = false;
			}
		} else {
			dCameraX = targetX;
		}

		dCameraX -= g.screenWidth / 2;
		
		if (dCameraX < 0) { dCameraX = 0; }
		if (dCameraX > mapAnime[0].getTotalWidth() - g.screenWidth) {
			dCameraX = mapAnime[0].getTotalWidth() - g.screenWidth;
		}
		
	}
	
	
	// **************************************************************************************
	//
	// ゲームシーン・情報更新
	//
	// **************************************************************************************
	
	public void updatePlayerPos() {
		// Copies the hero's position and facing into player, which is what the saves use.
		player.posX = (int)gchar[0].x;
		player.posY = (int)gchar[0].y;
		player.angle = gchar[0].angle;
	}
	
	/**
	 * With isHero, finds a character the hero touches (type 0, or the auto target), skipping
	 * trigger boxes and, while perfume is active, enemies. An enemy starts BATTLE_ENCOUNT with its
	 * encounter number, and any other character its own event. Without isHero, it finds a type 1
	 * character whose body box overlaps the walk destination plus or minus 15, and starts nothing.
	 * The kept hit has the largest |dx|+|dy|, the later on a tie. It returns the slot or -1.
	 */
	private int checkHitEvent(boolean isHero) {
		if (gEvt.getPlayingCount() <= 0) {
				
			int nearChar = -1;
			float nearFar = 0;
			for (int i = 1; i < gchar.length; i++) {
				if (gchar[i] == null) continue;
				if (player.noEncountCount > 0 && gchar[i].eventFileName.equals("enemyEncounter")) continue;
				if (isHero) {
					if (gchar[i].activeType != 0 && eventAutoTargetID != i) continue;
					if (isHitNpc(gchar[i])) continue;
				} else {
					if (gchar[i].activeType != 1) continue;
					if (isHitNpc(gchar[i])) continue;
				}
				float[] hitSize = null;
				if (isHero) {
					hitSize = GCharacter.checkGCharacterHit(gchar[0], gchar[i]);
				} else {
					Rect recA = new Rect(
							(int)gchar[0].goX - 15,
							(int)gchar[0].goY - 15,
							(int)gchar[0].goX + 15,
							(int)gchar[0].goY + 15);
					Rect recB = new Rect(
							(int)gchar[i].x - gchar[i].rSize,
							(int)gchar[i].y - gchar[i].cHeight * 3 / 4,
							(int)gchar[i].x + gchar[i].rSize,
							(int)gchar[i].y + gchar[i].rSize);
					if (gSys.checkHitRect(recA, recB)) {
						hitSize = new float[] {gchar[0].goX - gchar[i].x, gchar[0].goY - gchar[i].y};
					}
				}
				if (hitSize == null) continue;
				if (Math.abs(hitSize[0]) + Math.abs(hitSize[1]) < nearFar) continue;
				nearFar = Math.abs(hitSize[0]) + Math.abs(hitSize[1]);
				nearChar = i;
			}
			if (nearChar < 0) return -1;
			if (isHero) {
				if (gchar[nearChar].eventFileName.equals("enemyEncounter")) {

					// With encounters switched off in the debug menu, the enemy is reported but no
					// battle starts.
					if (debugMode_noEncount) return nearChar;
					
					updatePlayerPos();
					activeKeyPad = false;
					delAllSoftKey();
					gButton.deleteAll();

					gAp.playSE(5);
					encount.dataNumber = (byte)Integer.parseInt(gchar[nearChar].eventName);
					gEvt.setEventer("evt01_system", "BATTLE_ENCOUNT");
					encount.enemyEncounted(gchar[nearChar].extra[0]);
					gBattle.encounterMNpc = nearChar;
				} else {
					gEvt.setEventer(gchar[nearChar].eventFileName, gchar[nearChar].eventName);	
				}
				gEvt.setEventerID(nearChar);
				entryMainMenuSoftKey(false);
				gchar[0].isGotoPos = false;
			}

			return nearChar;

		}

		return -1;
	}
	
	/**
	 * Starts the event of the first trigger box (npcID 500..999, type 0) that overlaps the hero's
	 * square, whose half-size is the hero's width.
	 */
	private void checkHitRectEvent() {
		if (gEvt.getPlayingCount() <= 0) {
			
			int nearChar = -1;
			Rect recA = new Rect(
					(int)gchar[0].x - gchar[0].width,
					(int)gchar[0].y - gchar[0].width,
					(int)gchar[0].x + gchar[0].width,
					(int)gchar[0].y + gchar[0].width);
			for (int i = 1; i < gchar.length; i++) {
				if (gchar[i] == null) continue;
				if (gchar[i].activeType != 0) continue;
				if (!isHitNpc(gchar[i])) continue;
				Rect recB = new Rect(
						(int)gchar[i].x,
						(int)gchar[i].y,
						(int)gchar[i].x + gchar[i].width,
						(int)gchar[i].y + gchar[i].height);
				if (drCheck) gSys.drSet(3, recB.left - dCameraX, recB.top, recB.width(), recB.height());
				if (gSys.checkHitRect(recA, recB)) {
					nearChar = i;
					break;
				}
			}
			
			if (nearChar >= 0) {
				gEvt.setEventer(gchar[nearChar].eventFileName, gchar[nearChar].eventName);
				gEvt.setEventerID(nearChar);
				entryMainMenuSoftKey(false);
				gchar[0].isGotoPos = false;
			}
		}
	}

	/**
	 * Moves the hero 40 pixels forward for the test, (angle * -2 + 1) * 40 giving +40 for angle 0
	 * and -40 for 1, and widens its radius by 30; both are restored afterwards. The nearest talk
	 * character becomes the highlighted target, and start, or reaching the auto target, runs its
	 * event.
	 */
	private void checkTalkEvent() {
		if (gEvt.getPlayingCount() <= 0) {
			
			// 向いている方向に判定を広げて会話相手を探す
			int nearChar = -1;
			float nearFar = 0;
			float backX = gchar[0].x;
			gchar[0].x += (gchar[0].angle * -2 + 1) * 40;
			gchar[0].rSize += 30;
			for (int i = 1; i < gchar.length; i++) {
				if (gchar[i] == null) continue;
				if (gchar[i].activeType != 1) continue;
				float[] hitSize = GCharacter.checkGCharacterHit(gchar[0], gchar[i]);
				if (hitSize == null) continue;
				if (Math.abs(hitSize[0]) + Math.abs(hitSize[1]) < nearFar) continue;
				nearFar = Math.abs(hitSize[0]) + Math.abs(hitSize[1]);
				nearChar = i;
			}
			gchar[0].x = backX;
			gchar[0].rSize -= 30;
			if (nearChar < 0) {
				if (eventAutoTargetID < 0) {
					eventTargetID = -1;
				}
				return;
			}

			if (eventAutoTargetID < 0 && gchar[nearChar].npcID >= 0 && eventTargetID != gchar[nearChar].user) {
				eventTargetID = gchar[nearChar].user;
				eventTargetTimer = 0;
			}
			if (PUSH_START_ONE() || (eventAutoTargetID >= 0 && nearChar == eventAutoTargetID)) {
				gEvt.setEventer(gchar[nearChar].eventFileName, gchar[nearChar].eventName);
				gEvt.setEventerID(nearChar);
				entryMainMenuSoftKey(false);
				gchar[0].isGotoPos = false;
				eventAutoTargetID = -1;
				gSys.disableTouch();
			}
		}
	}
	
	/**
	 * Returns the gchar slot holding npcID, or -1 when none does or npcID is -1.
	 */
	public int getGCharID(int npcID) {
		if (npcID != -1) {
			for (int i = 0; i < gchar.length; i++) {
				if (gchar[i] == null) continue;
				if (gchar[i].npcID == npcID) return i;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Resets inventory (sort order 0..299), play time, player, owned fylgjur, party and souls to
	 * new objects, and the ef values. It runs before both new game and loading, which then fill
	 * these in.
	 */
	public void initPlayerData() {
		int i;
		
		for (i = 0; i < itemSortData.length; i++) {
			itemSortData[i] = (short)i;
		}
		for (i = 0; i < pHaveItem.length; i++) {
			pHaveItem[i] = 0;
			haveItemCount[i] = 0;
		}
		playTime = 0;
		

		player.init();
		
		for (i = 0; i < myFylgjur.length; i++) {
			myFylgjur[i] = null;
			myFylgjur[i] = new GMyFylgjur();
		}
		for (i = 0; i < partyData.length; i++) {
			partyData[i] = null;
			partyData[i] = new GPartyData(i);
		}
		for (i = 0; i < soulData.length; i++) {
			soulData[i] = new GSoulData(i);
		}
		for (i = 0; i < ef.length; i++) {
			ef[i] = 0;
		}

	}
	
	/**
	 * Sets the next dungeon position (x = mapnum * 799 + x) and clears the loaded map numbers so
	 * gameProc_DungeonInit reloads. Objects and NPCs from slot 2 up are freed at once, and input
	 * is cleared.
	 */
	public void changePlayerArea(int area, int aofd, int mapnum, int x, int y, int angle) {
		player.area = area;
		player.map = aofd;
		player.posX = mapnum * 799 + x;
		player.posY = y;
		player.angle = angle;

		loadedDNum = -1;
		loadedMNum = -1;

		DeleteAllMapObject();
		DeleteAllMapNpc(2);

		System.gc();
		
		delAllSoftKey();
		gButton.deleteAll();

		if (gchar[0] != null) {
			gchar[0].isGotoPos = false;
		}
	}
	
	/**
	 * Asks mainProc_GameMain to fade for 9 frames before switching to nextGProc.
	 */
	public void changeGProc(int nextGProc) {
		changeNextGProc = nextGProc;
		isChangeGProc = 1;
	}
	
	// System //////////////////////////////////////////////////////////
	public void setSmallFont(){g.setFont(20);g.setColor(255,255,255,255);}
	/**
	 * setSmallFont, setNormalFont and setLargeFont also reset the colour to opaque white.
	 */
	public void setNormalFont(){g.setFont(24);g.setColor(255,255,255,255);}
	public void setLargeFont(){g.setFont(32);g.setColor(255,255,255,255);}
		
	/**
	 * Writes one 35000-byte save. t values sit at 0, player data at 200 (400 bytes), playTime at
	 * 600 (8 bytes), then from 608 each owned fylgjur in 100 bytes and each of the 8 souls in 500.
	 * After a 400-byte gap come 300 item counts, 300 two-byte sort entries and 50 four-byte ef
	 * values. Everything after the fylgjur moves with player.haveFylgjurNumber: with 10 fylgjur
	 * the items start at 608 + 1000 + 4000 + 400 = 6008.
	 */
	public void saveGameData(int saveNumber){
		int poi1=0;
		byte[] buf = new byte[35000];
		
		for(int i=0;i<saveIntData.length;i++,poi1+=4){ HpLib_GSystem.ConnectWrite(t[saveIntData[i]],	buf,poi1,4); }

		poi1 = 200;
		byte[] subBuffer = player.getDataBuffer();
		System.arraycopy(subBuffer, 0, buf, poi1, subBuffer.length);
		poi1+=400;
		HpLib_GSystem.ConnectWriteL(playTime,	buf,poi1,8); 	poi1+=8;
		
		for(int i=0;i<player.haveFylgjurNumber;i++){
			subBuffer = GMyFylgjur.getDataBuffer(myFylgjur[i]);
			System.arraycopy(subBuffer, 0, buf, poi1, subBuffer.length);
			poi1+=100;
		}
		for(int i=0;i<soulData.length;++i){
			subBuffer = GSoulData.getDataBuffer(soulData[i]);
			System.arraycopy(subBuffer, 0, buf, poi1, subBuffer.length);
			poi1+=500;
		}
		poi1+=400;
		System.arraycopy(pHaveItem, 0, buf, poi1, pHaveItem.length);
		poi1+=300;
		for(int t=0;t<300;t++){ HpLib_GSystem.ConnectWrite(itemSortData[t],	buf,poi1+t*2,2); }

		poi1+=600;
		for(int t=0;t<ef.length;++t,poi1+=4){ HpLib_GSystem.ConnectWrite(ef[t],	buf,poi1,4); }

		poi1+=200;
		gSys.SaveDataFile("savedata_"+saveNumber, buf);
		
		// Slots 0..2 are manual saves and refresh their summary in the system file. Slot 3 is the
		// auto-save and only sets sysSaveData[5], which enables the continue button.
		if( saveNumber < 3 ){
			//セーブデータ
			sysSaveData[saveNumber + 2] = 1;
			
			slotSaveData[saveNumber][0] = 0;
			if( gEvt.checkFlag(900) ){
				slotSaveData[saveNumber][0] = 1;			
			}
			slotSaveData[saveNumber][1] = player.jemLevel;
			slotSaveData[saveNumber][2] = player.nowCost;
			slotSaveData[saveNumber][3] = player.maxCost;
			// Play time split for display: 3,725,000 ms gives 1 hour, 2 minutes, 5 seconds.
			slotSaveData[saveNumber][4] = (int)(playTime / 1000 / 60 / 60);
			slotSaveData[saveNumber][5] = (int)(playTime / 1000 / 60 % 60);
			slotSaveData[saveNumber][6] = (int)(playTime / 1000 % 60);
			slotSaveData[saveNumber][7] = player.gold;
			// On the world map the area field stores -(world + 1), so world 0 becomes -1, while
			// dungeons keep their positive area.
			if( player.state == 1 ){
				slotSaveData[saveNumber][8] = -(player.world+1);
			}else{
				slotSaveData[saveNumber][8] = player.area;
			}
			for(int t=0;t<3;t++){
				if( player.regular[t] < 0 ){
					slotSaveData[saveNumber][t+9] = -1;
					continue;
				}
				slotSaveData[saveNumber][t+9 ] = partyData[player.regular[t]].soulID;
				slotSaveData[saveNumber][t+12] = partyData[player.regular[t]].hp;
				slotSaveData[saveNumber][t+15] = partyData[player.regular[t]].mhp;
				slotSaveData[saveNumber][t+18] = partyData[player.regular[t]].level;
				slotSaveData[saveNumber][t+21] = GPartyData.getFylgjurKind(this,player.regular[t]);
			}
			
			sysSaveData[6] = saveNumber;
			sysSaveData[5] = 0;
			saveSystemData();
			
		}else{
			sysSaveData[5] = 1;
			saveSystemData();
		}
	}
	
	/**
	 * Reads the layout written by saveGameData. The player block must be read before the fylgjur
	 * loop, because it supplies haveFylgjurNumber, which fixes every later offset. Party entries
	 * are then rebuilt from the living souls. Loading a manual slot also records it as the last
	 * one used.
	 */
	public void loadGameData(int loadNumber){
		int poi1 = 0;
		byte[] buf = new byte[35000];
		
		byte[] subBuffer;
		
		gSys.LoadDataFile("savedata_"+loadNumber, buf, true);
		
		for(int i=0;i<saveIntData.length;i++,poi1+=4){ t[saveIntData[i]] = HpLib_GSystem.ConnectRead(buf,poi1,4); }

		poi1 = 200;
		subBuffer = new byte[400];
		System.arraycopy(buf, poi1, subBuffer, 0, subBuffer.length);
		player.setDataBuffer(subBuffer);
		poi1+=400;
		playTime = HpLib_GSystem.ConnectReadL(buf,poi1,8);		poi1+=8;

		for(int i=0;i<player.haveFylgjurNumber;i++){
			subBuffer = new byte[100];
			System.arraycopy(buf, poi1, subBuffer, 0, subBuffer.length);
			GMyFylgjur.setDataBuffer(myFylgjur[i], subBuffer);
			poi1+=100;
		}
		for(int i=0;i<soulData.length;++i){
			subBuffer = new byte[500];
			System.arraycopy(buf, poi1, subBuffer, 0, subBuffer.length);
			GSoulData.setDataBuffer(soulData[i], subBuffer);
			poi1+=500;
		}

		// Each living soul is put back into its party position and that entry's status is
		// recomputed.
		for(int i=0;i<soulData.length;++i){
			if( soulData[i].isLive ){
				partyData[soulData[i].partyPos].soulID = i;
				GPartyData.resetStatus(this, partyData[soulData[i].partyPos]);
			}
		}

		
		poi1+=400;
		System.arraycopy(buf, poi1, pHaveItem, 0, pHaveItem.length);
		poi1+=300;
		for(int t=0;t<300;t++){ itemSortData[t] = (short)HpLib_GSystem.ConnectRead(buf,poi1+t*2,2); }
		
		poi1+=600;
		for(int t=0;t<ef.length;++t,poi1+=4){ ef[t] = HpLib_GSystem.ConnectRead(buf,poi1,4); }

		poi1+=200;
		
		if( loadNumber < 3 ){
			sysSaveData[6] = loadNumber;
			saveSystemData();
		}
		
	}
	
	/**
	 * Writes the 1000-byte system file. sysSaveData[0..24] go at 0 and the three 24-int slot
	 * summaries at 100, spaced 120 bytes. The online name, uid and team text follow in 50, 50 and
	 * 150 bytes from 460, then rate (2 bytes), battle and victory counts (4 each), and
	 * sysSaveData[25], the language, at 800.
	 */
	public void saveSystemData(){
		int poi1;
		byte[] buf = new byte[1000];
		

		poi1 = 0;
		
		sysSaveData[25] = langnum;

		
		// Preferences
		sysSaveData[0] -= sysSaveData[1];
		sysSaveData[1] = 0;
		for(int t=0;t<25;t++,poi1+=4){ HpLib_GSystem.ConnectWrite(sysSaveData[t],	buf,poi1,4); }
		
		// Data
		poi1 = 100;
		for(int t=0;t<3;t++){
			for(int i=0;i<24;i++,poi1+=4){ HpLib_GSystem.ConnectWrite(slotSaveData[t][i],	buf,poi1,4); }
			// Each slot block is 120 bytes, of which 96 are used, so the next slot starts 24 bytes
			// later.
			poi1 += 120 - 24*4;
		}
		
		// 通信情報
		HpLib_GSystem.ConnectWriteString( online_name, buf, poi1 );
		poi1 += 50;
		HpLib_GSystem.ConnectWriteString(online_uid, buf, poi1);
		poi1 += 50;
		HpLib_GSystem.ConnectWriteString(online_teamData, buf, poi1);
		poi1 += 150;
		
		HpLib_GSystem.ConnectWrite(online_rate,			buf,poi1,2	); poi1+=2;
		HpLib_GSystem.ConnectWrite(online_battleCount,	buf,poi1,4	); poi1+=4;
		HpLib_GSystem.ConnectWrite(online_victoryCount,	buf,poi1,4	); poi1+=4;
		
		poi1 = 800;
		for(int i=0;i<0+1;i++,poi1+=4){ HpLib_GSystem.ConnectWrite(sysSaveData[i+25],	buf,poi1,4); }

		
		gSys.SaveDataFile("savedata_system",buf);
		
	}
	
	/**
	 * Reads the layout written by saveSystemData back into the same fields.
	 */
	public void loadSystemData(){
		int poi1;
		byte[] buf = new byte[1000];
		
		gSys.LoadDataFile("savedata_system",buf,true);
		
		poi1 = 0;
		// Preferences
		for(int t=0;t<25;t++,poi1+=4){ sysSaveData[t] = HpLib_GSystem.ConnectRead(buf,poi1,4); }
		// Data
		poi1 = 100;
		for(int t=0;t<3;t++){
			for(int i=0;i<24;i++,poi1+=4){ slotSaveData[t][i] = HpLib_GSystem.ConnectRead(buf,poi1,4); }
			poi1 += 120 - 24*4;
		}
		
		// 通信情報
		online_name = HpLib_GSystem.ConnectReadString(buf, poi1);
		poi1 += 50;
		online_uid = HpLib_GSystem.ConnectReadString(buf, poi1);
		poi1 += 50;
		online_teamData = HpLib_GSystem.ConnectReadString(buf, poi1);
		poi1 += 150;
		
		online_rate			= HpLib_GSystem.ConnectRead(buf,poi1,2); poi1+=2;
		online_battleCount	= HpLib_GSystem.ConnectRead(buf,poi1,4); poi1+=4;
		online_victoryCount	= HpLib_GSystem.ConnectRead(buf,poi1,4); poi1+=4;
		
		poi1 = 800;
		for(int t=0;t<0+1;t++,poi1+=4){ sysSaveData[t+25] = HpLib_GSystem.ConnectRead(buf,poi1,4); }
		
		poi1 += 100;
		
	}
	
	/**
	 * Tiles sysImage[204] in 128-pixel squares across the screen.
	 */
	public void DrawKabegami(){
		for(int q=0;q<(g.screenHeight+g.orgX*2+127)/128;q++){
			for(int w=0;w<(g.screenWidth+g.orgY*2+127)/128;w++){
				g.drawImage(sysImage[204], w*128-g.orgX, q*128-g.orgY, 32 );
			}
		}
	}
	
	/**
	 * Draws a vertical scrollbar of height h: a top cap, middle pieces 15 pixels apart and a
	 * bottom cap. The knob sits at offset by with length bh + 3, built from two end caps
	 * tumamiHeight tall around a tiled middle.
	 */
	public void DrawSlider(int x,int y,int h,int by,int bh){
		bh+=3;
		g.drawRegion(sysImage[237], 0, 0, 5,16, x, y, 1 );
		for(int q=0;q<(h-30+14)/15;q++){
			g.drawRegion(sysImage[237], 0, 15, 5,16, x, y+15+q*15, 1 );
		}
		g.drawRegion(sysImage[237], 0, 26, 5,15, x, y-15+h, 1 );

		for(int q=0;q<(bh-tumamiHeight*2+tumamiHeight-1)/(tumamiHeight-1);q++){
			g.drawRegion(sysImage[236], 0, tumamiHeight, 32,tumamiHeight, x, y+by+(tumamiHeight-1)*q+tumamiHeight, 1 );
		}
		g.drawRegion(sysImage[236], 0, 0, 32,tumamiHeight, x, y+by, 1 );
		g.drawRegion(sysImage[236], 0, 52-tumamiHeight, 32,tumamiHeight, x, y+by+bh-tumamiHeight, 1 );
	}
		
	/**
	 * Draws sysImage[243] as a nine-slice frame whose alpha pulses between 128 and 255 with
	 * gameTimer.
	 */
	public void DrawLightRect(int x,int y,int w,int h,int number){
		g.setAlpha(gSys.getReturnPos(gameTimer*8,127)+128);
		DrawSuperScaleWindow(sysImage[243],x,y,w,h,4+40,40,4+40,4+40,40,4+40);
		g.setAlpha(255);
	}
	
	/**
	 * Draws the cursor frame, then a second frame over it whose alpha pulses with gameTimer.
	 */
	public void DrawCursorLightRect(int x,int y,int w,int h){
		DrawSuperScaleWindow(sysImage[244],x,y,w,h,49-1,48,49-1,49-1,48,49-1);
		g.setAlpha(gSys.getReturnPos(gameTimer*16,255));
		DrawSuperScaleWindow(sysImage[245],x,y,w,h,49-1,48,49-1,49-1,48,49-1);
		g.setAlpha(255);
	}

	public void DrawSuperScaleWindow(HpLib_Image img,int x,int y,int w,int h,int marginW,int pcent,int secmarginW,int marginH,int scent,int secmarginH){
		DrawSuperScaleWindow(img,x,y,w,h,marginW,pcent,secmarginW,marginH,scent,secmarginH,false);
	}
	
	/**
	 * Nine-slice drawing of img into a w by h box. Top and bottom edges are tiled pcent wide and
	 * left and right edges scent tall, with leftovers cut to fit, then the four corners go on top.
	 * When the box is narrower than both margins, the margins shrink evenly: w 60 with margins 48
	 * and 48 gives 30 and 30. isTile adds flag 0x20 and one extra pixel to the side leftovers.
	 */
	public void DrawSuperScaleWindow(HpLib_Image img,int x,int y,int w,int h,int marginW,int pcent,int secmarginW,int marginH,int scent,int secmarginH,boolean isTile){
		int flag = 0;
		if(isTile){
			flag |= 0x20;
		}
		
		int anpX = x+marginW;
		for(int t=0;t<(w-(marginW+secmarginW))/pcent;t++){
			g.drawRegion(img, marginW,0,pcent,marginH,anpX,y, flag);
			g.drawRegion(img,marginW,img.height-secmarginH,pcent,secmarginH,anpX,y+h-secmarginH, flag);
			anpX += pcent;
		}
		int sukima = (w-(marginW+secmarginW))%pcent;
		if(sukima > 0){
			g.drawRegion(img, marginW,0,sukima,marginH,anpX,y, flag);
			g.drawRegion(img,marginW,img.height-secmarginH,sukima,secmarginH,anpX,y+h-secmarginH, flag);
			anpX += sukima;
		}
		
		int anpY = y+marginH;
		for(int t=0;t<(h-(marginH+secmarginH))/scent;t++){
			g.drawRegion(img, 0,marginH,marginW,scent,x,anpY, flag);
			g.drawRegion(img,img.width-secmarginW,marginH,secmarginW,scent,x+w-secmarginW,anpY, flag);
			anpY += scent;
		}
		sukima = (h-(marginH+secmarginH))%scent;
		if(sukima > 0){
			g.drawRegion(img, 0,marginH,marginW,sukima+(isTile?1:0),x,anpY, flag);
			g.drawRegion(img,img.width-secmarginW,marginH,secmarginW,sukima+(isTile?1:0),x+w-secmarginW,anpY, flag);
			anpY += sukima;
		}
		
		if(w < marginW+secmarginW){
			marginW = marginW - (marginW+secmarginW-w)/2;
			secmarginW = w - marginW;
			anpX = x+marginW;
		}
		if(h < marginH+secmarginH){
			marginH = marginH - (marginH+secmarginH-h)/2;
			secmarginH = h - marginH;
			anpY = y + marginH;
		}
		g.drawRegion(img,0,0									,marginW,marginH,x	,y		, flag );
		g.drawRegion(img,img.width-secmarginW,0				,secmarginW,marginH,anpX,y		, flag );
		g.drawRegion(img,0,img.height-secmarginH				,marginW,secmarginH,x	,anpY	, flag );
		g.drawRegion(img,img.width-secmarginW,img.height-secmarginH,secmarginW,secmarginH,anpX,anpY	, flag );
	}
	
	/**
	 * Window style number picks a row of lineWindowSize. Styles under 4 first fill the box black,
	 * and 0 and 1 stop there. Rows with column 1 set draw only a horizontal strip with mirrored
	 * ends. Other rows draw the nine-slice frame, with styles 4 and up also tiling the centre and
	 * style 5 using flag 0x20.
	 */
	public void DrawScaleWindow(int x,int y,int w,int h,int number){
		if(number < 4){
			g.setColor(0x00,0x00,0x00,255);
			g.fillRect(x, y, w, h);
			if(number < 2){
				return;
			}
		}
		
		int margin = lineWindowSize[number][2];
		int pcent = lineWindowSize[number][3];
		int ganum = lineWindowSize[number][0];
		int flag;

		if(lineWindowSize[number][1] != 0){
			int height = sysImage[ganum].height;
			flag = 0;
			for(int q=0;q<(w-margin*2+pcent-1)/pcent;q++){
				g.drawRegion(sysImage[ganum], margin,0,pcent,height,x+margin+q*pcent,y, flag );
			}			
			g.drawRegion(sysImage[ganum], 0,0,margin,height,x,y, flag );
			g.drawRegion(sysImage[ganum], sysImage[ganum].width-margin,0,margin,height,x+w,y, 4);
		}else{
			int marginH = lineWindowSize[number][4];
			int secmargin = lineWindowSize[number][5];
			// Tile sizes are kept below the margins: row 2 has margin 38 and tile 52, so 37 is
			// used.
			if(pcent >= margin) pcent = margin-1;
			if(secmargin >= marginH) secmargin = marginH-1;

			flag = 0;

			if(number == 5){
				flag |= 0x20;
				secmargin++;
			}
			if(number >= 4){
				for(int t=0;t<(h-marginH*2 + secmargin -1)/secmargin;t++){
					for(int q=0;q<(w-margin*2+pcent-1)/pcent;q++){
						g.drawRegion(sysImage[ganum],margin,marginH,pcent,secmargin,x+margin+q*pcent,y+marginH+t*secmargin, flag);
					}
				}
			}
			
			DrawSuperScaleWindow(sysImage[ganum],x,y,w,h,margin,pcent,margin,marginH,secmargin,marginH,number==5);
		}
	}
	
	/**
	 * Button style number maps to window style number * 2, plus 1 when lit: style 1 lit draws
	 * window 3.
	 */
	public void DrawScaleButton(int x,int y,int w,int h,int number,boolean isLighting){
		DrawScaleWindow(x, y, w, h, number*2 + (isLighting?1:0));
	}
	
	/**
	 * Draws the scrollbar only when the content is taller than the visible area.
	 */
	public void DrawScrollSlider(HpExLib_Scroller msc){
		if(msc.cAllAreaH > msc.cAreaH){
			DrawSlider(msc.scrollVBarX+18,msc.scrollVBarY,msc.scrollVBarH,msc.sliderY,msc.sliderVLength);
		}
	}
	
	public void SetSystemMessage(String moji){
		SetSystemMessage(moji,false);
	}
	
	public void SetSystemMessage(String moji,boolean isWaitPush){
		SetSystemMessage(moji,isWaitPush,320);
	}
	
	/**
	 * Prepares a centred message at y messageY. The text goes through setEnglishScripte (540, 20),
	 * is split at %r into up to 16 rows, and the widest row at font size 32 sets the window width.
	 * isWaitPush keeps it shown until tapped.
	 */
	public void SetSystemMessage(String moji,boolean isWaitPush,int messageY){
		systemMessageY = messageY;
		
		systemMessageDispTimer = 0;
		
		moji = HpLib_GSystem.setEnglishScripte(moji,540,20,g);
		systemMessageRow = setRMessage( moji, systemMessageMoji );
		
		systemMessageWidth = 0;
		for(int t=0;t<systemMessageRow;++t){
			if( systemMessageWidth < g.stringWidth(systemMessageMoji[t], 32) ){
				systemMessageWidth = g.stringWidth(systemMessageMoji[t], 32);
			}
		}
		
		systemMessageTimer = 1;
		isSystemMessageNow = isWaitPush;
		systemMessageLefty = false;
	}
	
	/**
	 * While a waiting message shows, the timer is held at 1 and touch and keys are swallowed. A
	 * tap or start is accepted from the fifth frame on, when the display timer is above 3.
	 */
	public void ProcSystemMessage(){
		if(isSystemMessageNow && systemMessageTimer > 0){
			systemMessageTimer = 1;
			if( systemMessageDispTimer > 3 && (gSys.checkClick() || PUSH_START_ONE()) ){
				systemMessageTimer = 0;
			}
			systemMessageDispTimer++;
			gSys.disableTouch();

			keyOldState = keyState;
		}else{
			isSystemMessageNow = false;
		}
	}
	
	/**
	 * The window is rows * 36 + 74 tall (146 for two rows) and the widest row + 110 wide, capped
	 * at 940, centred on x 480. A message that does not wait loses one from its timer on each
	 * draw.
	 */
	public void DrawSystemMessage(){
		if(systemMessageTimer > 0){
			if(!isSystemMessageNow){
				systemMessageTimer--;
			}
			int windowheight = systemMessageRow*36 + 74;
			
			setLargeFont();
			int textwidth = 110 + systemMessageWidth;
			int windowwidth = textwidth;
			
			if(windowwidth > 940){
				windowwidth = 940;
			}
			DrawScaleWindow(480-windowwidth/2,systemMessageY-windowheight/2,windowwidth,windowheight,2);
			
			setLargeFont();
			for(int t=0;t<systemMessageRow;++t){
				if( systemMessageLefty ){
					g.drawString(systemMessageMoji[t],480-(textwidth)/2+55,systemMessageY+18-(systemMessageRow*36)/2+t*36,2);
				}else{
					g.drawString(systemMessageMoji[t],480.0F,systemMessageY+18-(systemMessageRow*36)/2+t*36,3);
				}
			}
			
			
			DrawGoNext(windowwidth/2+480-35,systemMessageY+windowheight/2-25);
		}
	}

	/**
	 * Animated next arrow: three 50-pixel frames of sysImage[203], picked by getReturnPos over
	 * gameTimer / 6.
	 */
	public void DrawGoNext(int px,int py){

		int anime = gSys.getReturnPos(gameTimer/6, 3);

		g.drawRegion(sysImage[203],anime*50, 0,(anime==2)? 50:49, 30, px-25, py, 2);
	}
	

	public void DrawNameWindow(int px,int py,String name){
		DrawNameWindow(px,py,sysImage[137].width,name);
	}

	/**
	 * Draws the name plate as sysImage[137] and its mirror joined at width, with the name centred
	 * on the join in gold.
	 */
	public void DrawNameWindow(int px,int py,int width,String name){
		g.drawImage(sysImage[137],px,py,0);
		g.drawImage(sysImage[137],px+width-1,py,64);
		
		g.setFont(32);
		g.setColor(255,201,33);
		g.drawString(name, px+width, sysImage[137].height/2+py, 3);
	}
	/**
	* ステータスプレートを表示する。
	* <br>引数を送る事によりステータス欄に表示する文字を変更可能。
	* @param px		x座標
	* @param py		y座標
	* @param soul	表示する魂
	* @param hp	魂のHP
	* @param mhp	魂の最大HP
	* @param fylgjur	使役する眷属
	* @param lv	眷属のレベル
	* @param anim	アニメーションデータ
	*/
	public void DrawStatusPlate(int px,int py,int soul,int hp,int mhp,int fylgjur,int lv,GCharacter anim){
		//drawImage
		g.drawImage(sysImage[172],px,py,0);
		g.drawImage(sysImage[172],px+198-1,py,64);
		if(soul>=0){

			setNormalFont();
			DrawSoulName(soulName[soul], px+84, py-2);
			if(fylgjur>=0){
				g.drawString(gFylgjur[fylgjur].name, px+150, py+60, 0);
				g.drawString("HP", px+150, py+86, 0);
				g.drawString(hp+"/", px+150+108, py+86, 4);
				g.drawString(""+mhp, px+150+108+62, py+86, 4);

				g.drawImage(sysImage[101],px+150,py+113,0);
				// The gauge is hp * 190 / mhp pixels long: 250 of 500 gives 95.
				int gsize = hp*190/mhp;
				if(gsize==0 && hp>0) gsize=1;//HP1以上のとき表示ドット数が0にならないようにする
				DrawGauge(px+150+7,py+113+2,gsize,0);

				g.drawString("Lv", px+150, py+130, 0);
				g.drawString(""+(lv), px+150+60, py+130, 4);
				g.drawString((langnum==0)?"コスト":"Cost", px+150+80, py+130, 0);
				g.drawString(gFylgjur[fylgjur].cost+"", px+250+90, py+130, 4);
				
				if(anim!=null){
					anim.x = px+82;
					anim.y = py +104 - gFylgjur[fylgjur].height*gFylgjur[fylgjur].menuScale;
					anim.scale = gFylgjur[fylgjur].menuScale;
					anim.draw(g, this,0,0);
				}

			}
		}
	}
	
	public void DrawSoulName(String name,int px,int py){
		px+=111;
		g.setFont(24);
		g.setColor(135, 110, 246,255);
		g.drawString((langnum==0)?name+"のソウル":"Soul of "+name, px, py+40, 3);

		setNormalFont();
	}
	
	/**
	 * 魂・眷属セレクトで使用するステータス表示。魂をいれるところと、
	 * 装着中の眷属表示するところがある。
	 * @param px
	 * @param py
	 * @param soul
	 * @param hp
	 * @param mhp
	 * @param fylgjur
	 * @param lv
	 */
	public void DrawPartyStatusHP(int px,int py,int soul,int hp,int mhp,int fylgjur,int lv){
		DrawSoulName(soulName[soul], px+42, py-1);
		if(soulData[soul].fylgjurID >=0){

			setNormalFont();

			g.drawString("HP", px+50, py+52, 0);
			g.drawString(hp+"/", px+50+104, py+52, 4);
			g.drawString(""+mhp, px+50+104+62, py+52, 4);
			
			g.drawImage(sysImage[101],px+50,py+52+25,0);
			// Same 190-pixel gauge as DrawStatusPlate, shown only when the soul has a fylgjur.
			int gsize = hp*190/mhp;
			if(hp>0 && gsize==0) gsize=1;//HP1以上のとき表示ドット数が0にならないようにする
			DrawGauge(px+50+7,py+52+25+2,gsize,0);

			if(fylgjur>=0){
				g.setFont(20);

				g.drawString("Lv", px+50, py+91+3, 0);
				g.drawString(""+(lv), px+50+44, py+91+3, 4);

				g.drawString(gFylgjur[fylgjur].name, px+50+50, py+91+3, 0);
			}
		}
	}
	
	/**
	 * Draws size pixels of bar row type (rows 9 pixels apart in sysImage[202]) in 100-pixel
	 * pieces, each cut 101 wide so the pieces join. Size 190 gives one full piece then 90, and
	 * size 100 gives a single piece of 100.
	 */
	public void DrawGauge(int px,int py,int size,int type){
		int data_x = 0;
		int data_y = type*9+0;
		int gsize = 101;
		int i;
		for(i=0;i<(size-1)/100;i++){
			g.drawRegion(sysImage[202],data_x,data_y,gsize,8,i*100+px,py,0);
		}
		px = px+i*100;
		gsize = size-i*100;
		if(gsize>0){
			g.drawRegion(sysImage[202],data_x,data_y,gsize,8,px,py,0);
		}
		
	}

	private void globalProc_NowLoading_Draw(){
		setNormalFont();
		String moji = "NOW LOADING.";
		// The dots cycle with gameTimer: one, two, then three.
		if(gameTimer%3==1) moji+=".";
		if(gameTimer%3==2) moji+="..";
		g.drawString(moji, g.screenWidth-g.orgX-240, g.screenHeight-g.orgY-10, 8);
		

	}

	/**
	 * The scene changes in gameAfter, but subProc is reset at once.
	 */
	public void setNextMainProc(int pid){
		nextMainProc = pid;
		subProc = 0;
	}
	
	/**
	 * Clears the logo slots and frees any title images left from a previous pass.
	 */
	public void setDefaultValue(){
		int i;
		for(i=0;i<exImage.length;i++){
			exImage[i] = null;
		}
		
		for(i=0;i<(33-titleEnglishChange.length);i++){
			if(titleImage[i]!=null){
				gSys.freeImage(titleImage[i]);
				titleImage[i]=null;
			}
		}
		
	}
	
	//*******************************************************
	// 画面を徐々に変化させる為の処理
	//*******************************************************
	public void setScreenBlack(int Priority,int value,int add){
		// Sets fade layer Priority to move toward value by add each frame, and add 0 jumps at
		// once. Positive values are black alpha and negative values white, so (0, 255, 32) fades
		// layer 0 to black in 8 frames.
		screenBlackTarget[Priority] = value;
		screenBlackAdd[Priority] = add;
		if(add==0){
			screenBlackNow[Priority] = screenBlackTarget[Priority];
		}
	}
	/**
	 * Moves each layer's current value toward its target by its step and stops exactly on the
	 * target, in either direction.
	 */
	private void globalProc_ScreenBlack(){
		int i;
		for(i=0;i<screenBlackTarget.length;i++){
			if(screenBlackTarget[i]>screenBlackNow[i]){
				screenBlackNow[i] += screenBlackAdd[i];
				if(screenBlackTarget[i]<screenBlackNow[i]){
					screenBlackNow[i] = screenBlackTarget[i];
				}
			}
			if(screenBlackTarget[i]<screenBlackNow[i]){
				screenBlackNow[i] -= screenBlackAdd[i];
				if(screenBlackTarget[i]>screenBlackNow[i]){
					screenBlackNow[i] = screenBlackTarget[i];
				}
			}
		}
	}
	
	/**
	 * Layers in use here: 0 over nearly everything, 1 under dialogs, 2 under menus and the
	 * campaign screen, 4 under the debug overlay, 5 over battle and dungeon scenes.
	 */
	public void globalProc_ScreenBlack_Draw(int pri){
		if(screenBlackNow[pri]>0){
			g.setColor(0,0,0,screenBlackNow[pri]);
			g.fillAll();
			g.setAlpha(0xff);
		}else if(screenBlackNow[pri]<0){
			g.setColor(255,255,255,-screenBlackNow[pri]);
			g.fillAll();
			g.setAlpha(0xff);
		}
	}

	
	/**
	 * If the same track already plays, it is not restarted, only its volume is restored.
	 */
	public void BgmIn(String fname){
		fname = checkStorageFile(fname);
		//現在と違う音楽の時にはBGMを切り替える
		if(gAp.nowPlayingBGM != null && gAp.nowPlayingBGM.equals(fname)){
			gAp.setBGMVolumeVolume(100, 0);
		}else{
			gAp.playBGM(fname, 0);
		}
	}

//Yes又はNOのコマンド作成
	public GSelectList createYesNo(int anser,String q){

		// Yes/no list with the default style 0.
		return createYesNo(anser,q,0);
	}

	/**
	 * Builds a 1x2 select list at 295,270 with Yes (data 0) and No (data 1), with the cursor on
	 * anser. The question and its style are left in selectQuestion and selectQuestionStyle for the
	 * drawing code.
	 */
	public GSelectList createYesNo(int anser,String q,int style){
		selectQuestion = q;
		selectQuestionStyle=style;
		GSelectList sList;
		sList = new GSelectList(this,g);
		sList.setInit(2,1,1);
		sList.setPosition(295,270);
		sList.setSize(146,142);
		sList.setRowColumn(1, 2);
		sList.setStyle(10);
		sList.setSpace(80, 6);
		sList.setPinchWidth(60);
		sList.setDrawStyle(0);
		int ex = sList.entryItem(-1, (langnum==0)?"はい":"Yes");
		sList.setData(ex, 0, 0);
		ex = sList.entryItem(-1, (langnum==0)?"いいえ":"No");
		sList.setData(ex, 0, 1);
		sList.keySelect = true;

		sList.startProc();
		sList.setCursorPos(anser);
		return sList;
	}
	/**
	 * True on the frame of the press and then as auto-repeat: when the hold counter reaches 12 and
	 * every 5 frames after, at 12, 17, 22 and so on. The up, down, left and right versions below
	 * follow the same rule with their own counters.
	 */
	public boolean PUSH_START(){
		if((keyState&gSys.pushStart)!=0 && (keyOldState&gSys.pushStart)==0){
			return true;
		}
		if((keyState&gSys.pushStart)!=0 && pressStartCount>=12 && (pressStartCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_UP(){
		if((keyState&gSys.pushUp)!=0 && (keyOldState&gSys.pushUp)==0){
			return true;
		}
		if((keyState&gSys.pushUp)!=0 && pressUpCount>=12 && (pressUpCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_DOWN(){
		if((keyState&gSys.pushDown)!=0 && (keyOldState&gSys.pushDown)==0){
			return true;
		}
		if((keyState&gSys.pushDown)!=0 && pressDownCount>=12 && (pressDownCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_LEFT(){
		if((keyState&gSys.pushLeft)!=0 && (keyOldState&gSys.pushLeft)==0){
			return true;
		}
		if((keyState&gSys.pushLeft)!=0 && pressLeftCount>=12 && (pressLeftCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_RIGHT(){
		if((keyState&gSys.pushRight)!=0 && (keyOldState&gSys.pushRight)==0){
			return true;
		}
		if((keyState&gSys.pushRight)!=0 && pressRightCount>=12 && (pressRightCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_BACK(){
		if((keyState&gSys.pushBack)!=0 && (keyOldState&gSys.pushBack)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_MENU(){
		if((keyState&gSys.pushMenu)!=0 && (keyOldState&gSys.pushMenu)==0){
			return true;
		}
		return false;
	}
	/**
	 * True when any of the listed keys is newly pressed this frame while none of them was held
	 * before.
	 */
	public boolean PUSH_ANY(){
		int pushAny = gSys.pushStart | gSys.pushUp | gSys.pushDown | gSys.pushLeft | gSys.pushRight | gSys.pushBack
				| gSys.pushMenu;
		if((keyState&pushAny)!=0
			&& (keyOldState&pushAny)==0){
			return true;
		}
		return false;
	}
	/**
	 * The _ONE versions report only the first frame of a press, with no auto-repeat.
	 */
	public boolean PUSH_START_ONE(){
		if((keyState&gSys.pushStart)!=0 && (keyOldState&gSys.pushStart)==0){
			return true;
		}
		return false;
	}

	public boolean PUSH_UP_ONE(){
		if((keyState&gSys.pushUp)!=0 && (keyOldState&gSys.pushUp)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_DOWN_ONE(){
		if((keyState&gSys.pushDown)!=0 && (keyOldState&gSys.pushDown)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_LEFT_ONE(){
		if((keyState&gSys.pushLeft)!=0 && (keyOldState&gSys.pushLeft)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_RIGHT_ONE(){
		if((keyState&gSys.pushRight)!=0 && (keyOldState&gSys.pushRight)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_L(){
		if((keyState&gSys.pushL)!=0 && (keyOldState&gSys.pushL)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_R(){
		if((keyState&gSys.pushR)!=0 && (keyOldState&gSys.pushR)==0){
			return true;
		}
		return false;
	}
	public boolean PRESS_START(){
		if((keyState&gSys.pushStart)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_UP(){
		if((keyState&gSys.pushUp)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_DOWN(){
		if((keyState&gSys.pushDown)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_LEFT(){
		if((keyState&gSys.pushLeft)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_RIGHT(){
		if((keyState&gSys.pushRight)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_BACK(){
		if((keyState&gSys.pushBack)!=0){
			return true;
		}
		return false;
	}
	
	/**
	 * Simulates a new press: clearing the bit in keyOldState and setting it in keyState makes the
	 * PUSH_ methods report it this frame.
	 */
	public void SetTapKeyState(int keycode){
		keyOldState &= ~keycode;
		keyState |= keycode;
	}
	
	//*******************************************************
	//テスト用デバッグ出力
	//*******************************************************
	public void printf(String moji){
		// Prints only when DEBUG_PRINT is set.
		if(DEBUG_PRINT)
		System.out.println(moji);
	}
	
	
	/**
	 * New game: starts in the dungeon at area 22, map 0, x 250, y 400, sets event flag 1, grace 0
	 * and a cost limit of 3, then calls GItem.getItem(this, 0, 5). programDebug adds a starting
	 * fylgjur and party.
	 */
	public void initPlayerStartData(){
		player.state            = 0;

		player.isHuginn		= false;
		changePlayerArea(22,0,0,250,400,0);
		gEvt.ms_EV_EF_ON(1);

		player.addGrace(0);

		player.maxCost = 3;		//初期状態のコストセレクト値は3

		if(programDebug){
			GMyFylgjur.getNewFylgjur(this, 46, 1);

			GPartyData.addParty(this, 0);
			GPartyData.setFylgjur(this, 0, 0);
			player.regular[0] = 0; //初期状態から解放

			GMyFylgjur.getNewFylgjur(this, 1, 1);
		}

		GItem.getItem(this, 0,5);

	}
	
	
	/**
	 * Debug start on the world map with many graces, seven party entries, three fylgjur, items and
	 * flags 200..225 set.
	 */
	public void initDebugPlayerData(){
		int i;
			player.state            = 1;

			player.isHuginn			= true;
			changePlayerArea(10,0,0,150,400,0);

			player.addGrace(0);
			player.addGrace(1);
			player.addGrace(2);
			player.addGrace(3);
			player.addGrace(4);
			player.addGrace(5);

			player.addGrace(6);
			player.addGrace(7);
			player.addGrace(8);
			player.addGrace(9);
			player.addGrace(10);

			player.addGrace(11);

			player.addGrace(12);

			player.addGrace(14);

			player.maxCost = 90;		//初期状態のコストセレクト値は90

			//プレイヤーが保有している、魂の段階を設定
			GPartyData.addParty(this, 0);
			GPartyData.addParty(this, 1);
			GPartyData.addParty(this, 2);
			GPartyData.addParty(this, 3);
			GPartyData.addParty(this, 4);
			GPartyData.addParty(this, 5);
			GPartyData.addParty(this, 6);


			//player.regular に設定する値
			int[] soul = new int[3];
			soul[1] = -1; soul[2] = -1;
			//取得する眷属ID
			int[] soulLv = new int[3];
			soulLv[1] =1;  soulLv[2] =2;
			//取得する眷属のレベル
			int[] soulMode = {99,99,99};
			//装備品
			int[][] youzin = {{140,135,98},{77,88,-1},{75,87,-1}};

			int[][] keibutu = {{101,100,-1},{108,109,-1},{-1,-1,-1}};
			for(i=0;i<3;i++){
				if(soulLv[i]>=0){
					player.regular[i] = soul[i];
				}
			}
			GMyFylgjur.getNewFylgjur(this, soulLv[0], soulMode[0]);
			GMyFylgjur.getNewFylgjur(this, soulLv[1], soulMode[1]);
			GMyFylgjur.getNewFylgjur(this, soulLv[2], soulMode[2]);

			//battleParty初期化
			GPartyData.setFylgjur(this,soul[0],0);

			GItem.getItem(this, 0, 99);

			GItem.getItem(this, 1, 4);
			GItem.getItem(this, 2, 3);
			GItem.getItem(this, 3, 3);

			GItem.getItem(this, 4, 10);
			GItem.getItem(this, 5, 10);
			GItem.getItem(this, 6, 10);
			GItem.getItem(this, 7, 10);
			GItem.getItem(this, 8, 10);
			GItem.getItem(this, 9, 5);

			GItem.getItem(this, 10, 5);
			GItem.getItem(this, 11, 3);
			GItem.getItem(this, 12, 5);

			for(int s=0;s<32;s++){	//エリアマップ
				GItem.getItem(this, 100+s, 3);
			}
			for(int s=200;s<226;s++){ //エンカウントID
				gEvt.ms_EV_EF_ON(s);
			}
	}

	private void debugDrawFps(){
		g.setFont(24);
		g.setColor(255,255,255,255);
		g.drawString("FPS:", 5.0f, 5.0f, 0);
		g.drawString(""+lastFps, 53.0f, 5.0f, 0);
		if(imageDebug && imgDbNum >= 0){
			g.drawString("mnum "+imgDbNum+":"+gFylgjur[imgDbNum].imgName, 5.0f, 30.0f, 0);
		}
	}
	//ワープ判定矩形の表示
	private void DebugDrawWarpRect(){
		// With drCheck on, outlines each active exit rectangle of the current map, shifted by the
		// camera.
		if(drCheck){
			g.setColor(255, 0, 255);
			if(routeData[player.area] != null && routeData[player.area][player.map] != null){
				short[][] rData = routeData[player.area][player.map];
				for(int i=0;i<rData.length;i++){
					if(gEvt.checkFlag(rData[i][0])){
						Rect rcA = new Rect();
						rcA.left = rData[i][2] - rData[i][4] + rData[i][1]*799;
						rcA.right = rData[i][2] + rData[i][4] + rData[i][1]*799;
						rcA.top = rData[i][3] - rData[i][5];
						rcA.bottom = rData[i][3] + rData[i][5];
						g.drawRect(rcA.left - dCameraX, rcA.top, rcA.width(), rcA.height());
					}
				}
			}
		}
	}
	/**
	 * Label of debug button num. Counter buttons 18, 19, 20 and 27 of the field menu show their
	 * value in brackets, and the others append the text for their current state.
	 */
	private String getDButtonStr(int num){
		switch(dBType){
		case 0:
			switch(num){
			case 18:
				return ""+dBStr[dBType][num][0]+"("+player.battleCount+")";
			case 19:
				return ""+dBStr[dBType][num][0]+"("+player.powerupCount+")";
			case 20:
				return ""+dBStr[dBType][num][0]+"("+player.maxCost+")";
			case 27:
				return ""+dBStr[dBType][num][0]+"("+getAchieveSkillCount()+")";
		}
			break;
		}
		return ""+dBStr[dBType][num][0]+dBStr[dBType][num][dBState[dBType][num]+1];
	}
	/**
	 * Flips the button state between 0 and 1 and relabels it. It returns true when the state is
	 * now 0, so callers store the negation and a setting is on when its state is 1.
	 */
	private boolean debugOnOff(int num){
		dBState[dBType][num] = (dBState[dBType][num]+1)&(byte)0x01;
		dButton.setLabelMozi(num+1, getDButtonStr(num));
		return dBState[dBType][num] == 0;
	}
	/**
	 * Copies the current debug settings into the button states before the grid opens.
	 */
	private void debugProc_DebugInit(){
		dBState[0][0] = debugMode_noEncount?(byte)1:(byte)0;
		dBState[0][2] = debugStart?(byte)1:(byte)0;
		dBState[0][3] = drCheck?(byte)1:(byte)0;
		dBState[0][6] = noDamageDebug?(byte)1:(byte)0;
		dBState[0][7] = imageDebug?(byte)1:(byte)0;
		dBState[0][9] = debugEnemyPowerup?(byte)1:(byte)0;
		dBState[0][11] = noTalk?(byte)1:(byte)0;
		dBState[0][16] = fylgjurMaster?(byte)1:(byte)0;
		dBState[0][22] = debugDispArea?(byte)1:(byte)0;
		dBState[1][0] = noDamageDebug?1:0;
		debugMode = 1;
	}
	/**
	 * Debug overlay. Mode 1 shows the corner button, and tapping it opens the button grid (mode
	 * 2), the battle list when gameProc is 7. Mode 10 is the event flag grid, 20 the item list and
	 * 30 the ticket time editor. Any mode above 1 swallows touch at the end.
	 */
	private void debugProc_DebugProc(){
		isDButtonTouch = false;
		if(dButton != null){
			dbuttonAction = dButton.proc();
		}
		modeSwitch:
		switch(debugMode){
		//停止中
		case 1:
			switch(gSys.checkTouchTapRect(g.screenWidth - g.orgX+dbPos[0],dbPos[1],dbPos[2],dbPos[3])){
			case 2:
				debugProc_DebugInit();

				dBType = gameProc == 7?1:0;
				//デバッグボタン起動
				debugMode = 2;
				this.setScreenBlack(4,192,48);
				//ボタンシステム起動
				dButton = new GButton(this);
				dButton.deleteAll();
				dButton.setLevel(0);
				//ボタン類設定
				for(int j=0;j<dBStr[dBType].length;j++){
					// Buttons stack ten to a column: j = 12 is button 13 at x 330, y 206.
					dButton.setButton(j+1, 232, 231, -1, getDButtonStr(j), (j+1)/10*310+20, (j+1)%10*62+20, 300, 60, 1, j+1);
					dButton.setMoji(j+1, g.getColorOfRGBA(255, 255, 255, 255), 26);
				}
				if(gBattle != null && dBType == 0){
					if(gBattle.debugEntryEnemy >= 0){
						dButton.setLabelMozi(13, "出現敵指定 "+gBattle.debugEntryEnemy);
					}
					else{
						dButton.setLabelMozi(13, "出現敵指定 無し");
						
					}
				}
				//以下小ボタン
				dButton.setButton(0, 232, 231, -1, "戻る", 20, 20, 300, 60, 0, 0);

			// A completed tap falls into marking the corner button touched.
			case 1:
				{
					isDButtonTouch = true;
				}
				break;
			}
			break;
		//起動中メイン
		case 2:
			switch(dbuttonAction){
			case 0:
				dButton = null;
				debugMode = 1;
				this.setScreenBlack(4,0,48);
				break;
			case 1:
				switch(dBType){
				case 0:
					switch(dButton.getExData(0)-1){
					case 0:
						debugMode_noEncount = !debugOnOff(0);
						break;
					case 1:
						dButton.setLevel(1);
						dButton.setButton(20, softImage[15], softImage[16],  softImage[2], null, -g.orgX, 0, -1, -1, true, 0,0);
						debugMode = 10;
						debugUIy = 0;
						debugActiveEFNumber = 0;
						debugOldActiveEFNumber = -1;
						efScroller = new HpExLib_Scroller(gSys, 0, 0, 960, 640, 960, 6600, 0.92f);
						dButton.setButton(21, 117, 116, -1, "debug_flag_button", 810, 40, -1, -1, 2, 0);
						break;
					case 2:
						debugStart = !debugOnOff(2);
						break;
					case 3:
						drCheck = !debugOnOff(3);
						gSys.setDebugRect(drCheck);
						break;
					case 6:
						noDamageDebug = !debugOnOff(6);
						break;
					case 21:
						dBState[dBType][21]++;
						if(dBState[dBType][21] >= 4){ dBState[dBType][21] = 0; }
						dButton.setLabelMozi(22, getDButtonStr(21));
						break;
					case 20:
						player.maxCost += Integer.parseInt(dBStr[dBType][21][dBState[dBType][21]+1]);
						if(player.maxCost < 0){ player.maxCost = 0; }
						if(player.maxCost > 999){ player.maxCost = 999; }
						dButton.setLabelMozi(21, getDButtonStr(20));
						break;
					case 19:
						player.powerupCount++;
						dButton.setLabelMozi(20, getDButtonStr(19));
						break;
					case 18:
						player.battleCount++;
						dButton.setLabelMozi(19, getDButtonStr(18));
						break;
					case 17:
						for(int j=0;j<soulData.length;j++){
							if(soulData[j].isLive){
								GSoulData.debugGetSkill(soulData[j], this);
							}
						}
						break;
					case 16:	fylgjurMaster = !debugOnOff(16);		break;
					case 15:
						sysSaveData[0] -= 100;
						if(sysSaveData[0] < 0){ sysSaveData[0] = 0; }
						break;
					case 14:	sysSaveData[0] += 100;			break;
					case 13:
						dBState[dBType][13]++;
						if(dBState[dBType][13] >= 4){
							dBState[dBType][13] = 0;
						}
						dButton.setLabelMozi(14, getDButtonStr(13));
						break;
					case 12:
						//敵出現指定をバトル中の間だけ有効にする
						if(gBattle != null){
							// The enemy pick moves by the chosen step first, then by 1 in the same
							// direction until gFylgjur has an entry. Reaching 250 or more clears
							// it to -1 (none), and going below -1 wraps to 249.
							int adder = Integer.parseInt(dBStr[dBType][13][dBState[dBType][13]+1]);
							do{	
								gBattle.debugEntryEnemy += adder;
								if(gBattle.debugEntryEnemy >= 250){
									gBattle.debugEntryEnemy = -1;
									dButton.setLabelMozi(13, "出現敵指定 無し");
									break modeSwitch;
								}
								else if(gBattle.debugEntryEnemy < -1){
									gBattle.debugEntryEnemy = 249;
								}
								if(adder < 0){
									adder = -1;
								}
								else{
									adder = 1;
								}
							}while(gFylgjur[gBattle.debugEntryEnemy] == null);
							dButton.setLabelMozi(13, "出現敵指定 "+gBattle.debugEntryEnemy);
						}
						break;
					case 11:
						noTalk = !debugOnOff(11);
						break;
					case 10: //アイテム追加・ON
						{
							dButton.deleteAll();
							dButton.setButton(20, softImage[15], softImage[16],  softImage[2], null, -g.orgX, 0, -1, -1, true, 0,0);
							createDebugGetItemList();
							debugMode = 20;
						}
						break;
					case 9:	debugEnemyPowerup = !debugOnOff(9);	break;
					case 8:
						{
							GPartyData.addParty(this, 0);
							GPartyData.addParty(this, 1);
							GPartyData.addParty(this, 2);
							GPartyData.addParty(this, 3);
							GPartyData.addParty(this, 4);
							GPartyData.addParty(this, 5);
							GPartyData.addParty(this, 6);
						}
						break;
					case 7:
						for(int i=0;i<250;i++){
							if(gFylgjur[i] != null){
								GMyFylgjur.getNewFylgjur(this,i,1);
							}
						}
						break;
					case 5: player.addGold(-10000);	break;
					case 4: player.addGold(10000);	break;
					case 27://全スキル所持
						{
							// Adds skills to the first soul until the count reaches the next mark
							// of 49, 99 or 149. It takes fylgjur skills first, then item powers
							// 200..282, skipping 124 and 144.
							int mokuhyou = 0;
							int nowCount = getAchieveSkillCount();
							if(nowCount <= 49){ mokuhyou = 49; }
							else if(nowCount <= 99){ mokuhyou = 99; }
							else if(nowCount <= 149){ mokuhyou = 149; }
							for(int j=0;j<gFylgjur.length && mokuhyou > nowCount;j++){
								if(gFylgjur[j] != null){
									switch(gFylgjur[j].learnSkill){
									case 124:
									case 144:
										break;
									default:
										if(!GSoulData.checkSkill(soulData[0],this,gFylgjur[j].learnSkill)){
											GSoulData.addSkillExp(soulData[0],this,gFylgjur[j].learnSkill,99999);
											nowCount++;
										}
										break;
									}
								}
							}
							for(int j=200;j<283 && mokuhyou > nowCount;j++){
								if(itemData[j] != null){
									switch(itemData[j].power){
									case 124:
									case 144:
										break;
									default:
										if(!GSoulData.checkSkill(soulData[0],this,itemData[j].power)){
											GSoulData.addSkillExp(soulData[0],this,itemData[j].power,99999);
											nowCount++;
										}
										break;
									
									}
								}
							}
							dButton.setLabelMozi(28, ""+dBStr[dBType][27][0]+"("+getAchieveSkillCount()+")");
						}
						break;
					case 26:
						sysSaveData[10] = 0;
						break;
					case 24://チケット時刻調整
						{
							dButton.deleteAll();
							dButton.setButton(24, softImage[15], softImage[16],  softImage[2], null, -g.orgX, 0, -1, -1, true, 0,0);
							dButton.setButton(0, 55, 55, -1, null, 330, 250, -1, -1, 3, 0);
							dButton.setButton(2, 55, 55, -1, null, 400, 250, -1, -1, 3, 2);
							dButton.setButton(4, 55, 55, -1, null, 460, 250, -1, -1, 3, 4);
							dButton.setButton(6, 55, 55, -1, null, 520, 250, -1, -1, 3, 6);
							dButton.setButton(8, 55, 55, -1, null, 570, 250, -1, -1, 3, 8);
							dButton.setButton(10, 55, 55, -1, null, 620, 250, -1, -1, 3, 10);
							dButton.setButton(1, 54, 54, -1, null, 330, 360, -1, -1, 3, 1);
							dButton.setButton(3, 54, 54, -1, null, 400, 360, -1, -1, 3, 3);
							dButton.setButton(5, 54, 54, -1, null, 460, 360, -1, -1, 3, 5);
							dButton.setButton(7, 54, 54, -1, null, 520, 360, -1, -1, 3, 7);
							dButton.setButton(9, 54, 54, -1, null, 570, 360, -1, -1, 3, 9);
							dButton.setButton(11, 54, 54, -1, null, 620, 360, -1, -1, 3, 11);
							for(int i=0;i<12;i++){ dButton.rendaEnable[i] = true; }
							debugMode = 30;
						}
						break;
					case 23:
						int[] mapFlags = new int[]{
								200,201,203,204,205,206,207,208,209,210,211,212,213,214,215,216,217,218,219,220,221,222,223,224,225
								};
						for(int j=0;j<mapFlags.length;j++){
							gEvt.ms_EV_EF_ON(mapFlags[j]);
						}
						break;
					case 22:
						debugDispArea = !debugOnOff(22);
						break;
				}
					break;
				case 1:
					switch(dButton.getExData(0)-1){
					case 0:		noDamageDebug = !debugOnOff(0);	break;
					case 1:
						dBState[dBType][1]++;
						if(dBState[dBType][1] >= 8){ dBState[dBType][1] = 0; }
						dButton.setLabelMozi(2, getDButtonStr(1));
						break;
					case 2:		gBattle.debugBattleAddStatus(1,dBState[dBType][1]);		break;
					case 3:		gBattle.debugBattleAddStatus(2,dBState[dBType][1]);		break;
					case 4:		gBattle.debugBattleAddStatus(3,dBState[dBType][1]);		break;
					case 5:		gBattle.debugBattleAddStatus(4,dBState[dBType][1]);		break;
					case 6:		gBattle.debugBattleAddStatus(5,dBState[dBType][1]);		break;
					case 7:		gBattle.debugBattleAddStatus(6,dBState[dBType][1]);		break;
					case 8:		gBattle.debugBattleAddStatus(7,dBState[dBType][1]);		break;
					case 9:		gBattle.debugBattleAddStatus(8,dBState[dBType][1]);		break;
					case 10:	
						dBState[dBType][10]++;
						if(dBState[dBType][10] >= 4){ dBState[dBType][10] = 0; }
						gBattle.debugUseSkill = dBState[dBType][10];
						dButton.setLabelMozi(11, getDButtonStr(10));
						break;
					case 11:		gBattle.isDebugVictory = true;	break;
					case 12:		gBattle.isDebugDefeat = true;	break;
					case 13:		gBattle.debugBattleAddStatus(22,dBState[dBType][1]);		break;
					}
					break;
				}
				break;
			}
			break;
		//エフェクト設定界隈
		case 10:
			switch(dbuttonAction){
			case 0:
				dButton.deleteAll(1);
				dButton.setLevel(0);
				debugMode = 2;
				dButton.cursor = 1;
				efScroller = null;
				return;
			case 2:
				if(debugActiveEFNumber != 0){
					if(gEvt.checkFlag(debugActiveEFNumber)){
						gEvt.ms_EV_EF_OFF(debugActiveEFNumber);
					}
					else if(!gEvt.checkFlag(debugActiveEFNumber)){
						gEvt.ms_EV_EF_ON(debugActiveEFNumber);
					}
				}
				return;
			default:
				{
					efScroller.proc();
					debugUIy = (int)efScroller.scrollY;
					if(gSys.checkClickRect(0, 0, 960, 640)
							|| gSys.checkTouchRect(0, 0, 960, 640)){
						// Flag grid: cells are 40 pixels from x 275 and from y 125 plus scroll,
						// and cell (row py, column px) is flag py * 10 + px. A tap at 395,205 with
						// no scroll is row 2, column 3, flag 23.
						int px = (gSys.ppEx[gSys.ctPP]-275)/40;
						if(px >= 0 && px < 10 && ((gSys.ppEx[gSys.ctPP]-275)%40) < 40){
							int py = (gSys.ppEy[gSys.ctPP]-125 + debugUIy)/40;
							if(py >= 0 && py < 160 && ((gSys.ppEy[gSys.ctPP]-125 + debugUIy)%40) < 40){
								debugActiveEFNumber = py*10+px;
							}
						}
					}
						
				}
				break;
			}
			break;
		case 20:
			switch(dbuttonAction){
			case 0:
				dButton = null;
				debugMode = 1;
				this.setScreenBlack(4,0,48);
				dList.release();
				dList = null;
				break;
			}
			if(dList != null){
				dList.proc(gSys);
				int ret = dList.checkTouchSelect(gSys);
				if(ret >= 0){
					dList.setData(dList.getCursorPos(), 1, GItem.getItem(this,dList.getDataOfCursor(0),1));
				}
			}
			break;
		case 30:
			switch(dbuttonAction){
			case 0:
				dButton = null;
				debugMode = 1;
				this.setScreenBlack(4,0,48);
				//チケット時刻を上位・下位32bitに分けて保存
				sysSaveData[23] = (int)((ticketLastTime >>32) & 0xFFFFFFFF);
				sysSaveData[24] = (int)((ticketLastTime) & 0xFFFFFFFF);
				saveSystemData();
				
				break;
			case 3:
				{
					// The ticket time is kept in seconds. It is stepped through Calendar in
					// milliseconds, then divided back to seconds.
					java.util.Calendar calender = java.util.Calendar.getInstance();
					calender.setTime(
							new java.util.Date(ticketLastTime*1000));
					switch(dButton.getExData(0)){
					case 0:	calender.add(Calendar.YEAR      , 1); break;
					case 1:	calender.add(Calendar.YEAR      , -1); break;
					case 2:	calender.add(Calendar.MONTH     , 1); break;
					case 3:	calender.add(Calendar.MONTH     , -1); break;
					case 4:	calender.add(Calendar.DAY_OF_MONTH      , 1); break;
					case 5:	calender.add(Calendar.DAY_OF_MONTH      , -1); break;
					case 6:	calender.add(Calendar.HOUR      , 1); break;
					case 7:	calender.add(Calendar.HOUR      , -1); break;
					case 8:	calender.add(Calendar.MINUTE    , 1); break;
					case 9:	calender.add(Calendar.MINUTE    , -1); break;
					case 10:	calender.add(Calendar.SECOND    , 1); break;
					case 11:	calender.add(Calendar.SECOND    , -1); break;
					}
					dButton.enableTimer[dButton.cursor] = 10;
					ticketLastTime = calender.getTimeInMillis()/1000;
					break;
				}
			}
			break;
		}
		if(debugMode > 1){
			gSys.disableTouch();
		}
	}

	
    /**
     * Draws the debug layer. In mode 10, only rows near the visible range are drawn, lit cells are
     * flags that are set, and the selected cell pulses.
     */
    private void debugProc_DebugDraw(){
    	
        globalProc_ScreenBlack_Draw(4);
        
    	switch(debugMode){
    	case 1:
        	g.drawImage(sysImage[(isDButtonTouch)?58:59],
        			(g.screenWidth - g.orgX) + dbPos[0],dbPos[1],0);
    		break;
    	case 10:
    		g.setFont(26);
    		for(int i=0;i<160;i++){
    			if(200+i*40-debugUIy<-40)continue;
    			if(200+i*40-debugUIy>840)break;
    			g.setColor(255, 255, 255, 255);
    			g.drawString("No."+i*10,150,120+i*40-debugUIy,0);
    			for(int j=0;j<10;j++){
    				if(debugActiveEFNumber == i*10+j){
        				int tt = gSys.getReturnPos(gameTimer * 2,63);
    					g.setColor(tt+64+100,tt+64+100,tt+64+128,255);
    					g.fillRect(270+j*40-5,120+i*40-5-debugUIy,40,40);
    				}
    				if(gEvt.checkFlag(i*10+j)){
    					g.drawImage(sysImage[55],270+j*40,120+i*40-debugUIy,0);
    				}else{
    					g.drawImage(sysImage[54],270+j*40,120+i*40-debugUIy,0);
    				}
    			}
    		}
    		break;
    	case 20:
    		if(dList!=null){dList.draw();}
    		break;
    	case 30:
    		String nowString = getTimeString(ticketLastTime * 1000L);
			setLargeFont();
			g.setFont(40);
			g.drawString(nowString,
					480,
					320,3);
			break;
    	}
    	
    	if(dButton!=null){dButton.draw(dButton.getLevel());}
    	
    }
    public String getTimeString(long time){
		//時刻を整形するメソッド
    	Calendar datetime = Calendar.getInstance();
		datetime.setTime(new Date(time));
		int year = datetime.get(Calendar.YEAR);
		int month = datetime.get(Calendar.MONTH) + 1;
		int day = datetime.get(Calendar.DAY_OF_MONTH);
		int hour = datetime.get(Calendar.HOUR_OF_DAY);
		int minute = datetime.get(Calendar.MINUTE);
		int second = datetime.get(Calendar.SECOND);
		// Calendar months start at 0, hence the + 1. Each field is zero padded to two digits.
		return year + "-" + HpLib_GSystem.addZero(month,2) + "-" + HpLib_GSystem.addZero(day,2) + 
		" " + HpLib_GSystem.addZero(hour,2) + ":" + HpLib_GSystem.addZero(minute,2) + 
		":"  + HpLib_GSystem.addZero(second,2);
    }
    
    /**
     * Builds a list of every defined item with its current count. A tap in mode 20 adds one and
     * updates the shown count.
     */
    private void createDebugGetItemList(){
    	
    	if(dList != null){
    		dList.release();
    		dList = null;
    	}
    	dList = new GSelectList(this,g);
    	dList.setInit(300, 1, 2);
    	dList.setPosition(120, 60);
    	dList.setSize(360,72);
    	dList.setRowColumn(7,2);
    	dList.setSpace(6,6);
    	dList.setPinchWidth(60);
    	dList.setDrawStyle(0);
    	dList.setStyle(13);
    	
    	for(int i=0;i<itemData.length;i++){
    		if(itemData[i] != null){
    			int ret = dList.entryItem(-1, itemData[i].name);
    			dList.setData(ret, 0, i);
    			dList.setData(ret, 1, updateItemCount(i));
    		}
    	}
    	dList.keySelect = true;
    	dList.startProc();
    }

    
    /**
     * Start spawns effect dseCheckNumber at the hero. Up and down step to the previous or next
     * number that has script data, wrapping within 0..255, and clear keyState so the hero does not
     * move.
     */
    private void debugSkillEffect(){
    	if(debugSkillEffect){
	    	
	    	if(PUSH_START()){
	    		gEffect.entryEffect(dseCheckNumber,
	    				(int)gchar[0].x,(int)gchar[0].y+1,false,true);
	    	}
	    	if(PUSH_UP_ONE()){
	    		keyState = 0;
	    		do{
	    			dseCheckNumber--;
	        		if(dseCheckNumber < 0){
	        			dseCheckNumber = 255;
	        		}
	    		}while(gEffect.efScriptData[dseCheckNumber] == null);
	    	}
	    	if(PUSH_DOWN_ONE()){
	    		keyState = 0;
	    		do{
	    			dseCheckNumber++;
	        		if(dseCheckNumber >= 256){
	        			dseCheckNumber = 0;
	        		}	    			
	    		}while(gEffect.efScriptData[dseCheckNumber] == null);
	    	}
    	}
    }
    
    private void debugSkillEffect_Draw(){
    	if(debugSkillEffect){
    		setNormalFont();
    		g.drawString("Skill No."+dseCheckNumber,
    				150,60,0);
    	}
    }
	
	private void debugMapHitLine_Draw(){
		if(drCheck){
			g.setColor(255,200,0);
    		for(int i=0;i<mapAnime[0].wallPosCount-1;i++){
    			g.drawLine(
    					(mapAnime[0].wallPosData[i][0]-dCameraX) - g.orgX,
    					mapAnime[0].wallPosData[i][1],
    					(mapAnime[0].wallPosData[i+1][0]-dCameraX) - g.orgX,
    					mapAnime[0].wallPosData[i+1][1]);
    		}
		}
	}

	/**
	 * Up and down cycle imgDbNum through defined fylgjur, wrapping at 300 and 299, and give the
	 * hero that look. Start plays action 2.
	 */
	private void ImageDebugProc(){
		if(PUSH_DOWN() || PUSH_UP()){
			
			if(PUSH_DOWN()){
			do{
				if(imgDbNum == -1){
					imgDbNum = 0;
				}else{
					imgDbNum++;
				}
				if(imgDbNum > 300){imgDbNum = 0;}
			}while(imgDbNum >= gFylgjur.length || gFylgjur[imgDbNum] == null);
			}else{
			do{
				if(imgDbNum == -1){
					imgDbNum = 0;
				}else{
					imgDbNum--;
				}
				if(imgDbNum < 0){imgDbNum = 299;}
			}while(imgDbNum >= gFylgjur.length || gFylgjur[imgDbNum] == null);
			}
			
			gchar[0].release();
			gchar[0].entryCharacter(gSys, 0, 1,
					gFylgjur[imgDbNum].imgName,
					gFylgjur[imgDbNum].anmName,0);
			gchar[0].setDefaultAction(1);
			gchar[0].actionTimer = 0;
		}
		
		if(PUSH_START()){
			gchar[0].setAction(2, 10);
		}
		
	}
	
	/**
	 * Owned count plus, for kind 4 items, each soul equip slot holding it: 2 in the bag and one
	 * equipped gives 3. The result is also stored in haveItemCount.
	 */
	public int updateItemCount(int inum){
		int count = 0;
		
		count += pHaveItem[inum];
		
		if(itemData[inum].kind == 4){
			for(int i=0;i<soulData.length;i++){
				if(soulData[i] != null){
					for(int j=0;j<3;j++){
						if(soulData[i].equipItem[j] == inum){
							count++;
						}
					}
				}
			}
		}
		
		haveItemCount[inum] = count;
		return count;
	}
	
	/**
	 * Refills every owned fylgjur and party member to full.
	 */
	public void CureAll(){
		for(int i=0;i<player.haveFylgjurNumber;i++){
			myFylgjur[i].hpPar = GMyFylgjur.hpParMax;
		}
		for(int i=0;i<player.partyNumber;i++){
			partyData[i].hp = partyData[i].mhp;
		}
	}
	
	/**
	 * Escape is possible only in a dungeon and never with flag 1305 set. Flag 1306 allows it, and
	 * otherwise dungeonData column 5 must be 0.
	 */
	public boolean checkEscape(){
		boolean escape = false;
		
		if(player.state == 0 && !gEvt.checkFlag(1305)){
			if(gEvt.checkFlag(1306)){
				escape = true;
			}else{
				if(dungeonData[player.area][player.map][5] == 0){
					escape = true;
				}
			}
		}
		return escape;
	}
	
	public void soundIn(int sNum){
		gAp.playSE(sNum);
	}
	/**
	 * Any frame with an event playing marks the auto-save as due. The first later frame with free
	 * control writes slot 3 and clears the mark, so each finished event leads to one save.
	 */
	public void SaveContinueData(){
		if(gEvt.getPlayingCount()>0){//イベント中であることを記録
			isAutoSave = true;
		}else{
			if(isAutoSave && isFreeControl){//イベント終了時イベント中に一度でも通ったら
				isAutoSave = false;
				saveGameData(3);
			}
		}
	}
	
    /**
     * Starts the server time request on the activity's duel handler. waitAsyncProc stays true
     * until the runnable has made asyncReq. testConnect skips the network and leaves a request
     * object whose result is "0". If posting throws, both fields are reset.
     */
    public void getServerTime(){
    	waitAsyncProc = true;
        try{
            asyncReq = null;
            if(!testConnect){
            	act.duelHandler.post(act.duelRunnable = new Runnable(){
            		@Override
            		public void run(){
            			asyncReq = new AsyncHttpRequest(act.gMain);
            			asyncReq.isActive = true;
            			waitAsyncProc = false;
		            	asyncReq.execute(new String[]{serverTimeUrl,"duel_connect"});
            		}
            	});
            }else{
            	waitAsyncProc = false;
            	asyncReq = new AsyncHttpRequest(this);
            	asyncReq.result = "0";
            }
        }catch(Exception e){
        	waitAsyncProc = false;
        	asyncReq = null;
        }
    }
    
    //アドビュー関連
    public void CreateAdvPop(){
    	// Creates the ad view on the UI thread. nowAdvCreateRunnable stays true until it exists,
    	// so mainProc_TitleMain does not post a second creation meanwhile.
    	nowAdvCreateRunnable = false;
    	if(isAdvView){
    		nowAdvCreateRunnable = true;
    		act.runOnUiThread(new Runnable(){
    			@Override
    			public void run(){
    				advView = new syronorAdvPop(act,(langnum == 0)?"ja":"en");
    				nowAdvCreateRunnable = false;
    			}
    		});
    	}
    	removeHanderRunnable();
    }
    private void removeHanderRunnable(){
    }
    /**
     * Applies advOn and advOff requests to the ad view on the UI thread, one change at a time.
     * nowAdvMainRunnable is true from posting until the runnable ends, and its copy
     * nowAdvMainRunnableCheck lets the title wait before leaving. The view gets the point 60 units
     * in from the right and bottom edges, multiplied by screenScale.
     */
    public void globalProc_SyronorAdv(){
    	
    	if(!nowAdvMainRunnable){
	    	removeHanderRunnable();
			if(isAdvView && advView!=null){
				if(advOn && !nowAdvMainRunnable){
					advOn = false;
					if(!AdvOnNow){
						nowAdvMainRunnable = true;
						act.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								advView.adv_view(
										(int)((g.screenWidth-g.orgX-60) * g.screenScale),
										(int)((g.screenHeight-g.orgY-60) * g.screenScale)
										);
								AdvOnNow = true;
								nowAdvMainRunnable = false;
							}
						});
					}
					isAdvOn = true;
				}
				// A hide request is handled only when no show request is pending in the same
				// frame.
				if(advOff && !advOn){
					if(!nowAdvMainRunnable){
						advOff = false;
						if(AdvOnNow){
							nowAdvMainRunnable = true;
							act.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									advView.adv_view_off();
									AdvOnNow = false;
									nowAdvMainRunnable = false;
								}
							});
						}
						isAdvOn = false;
					}
				}
			}
			nowAdvMainRunnableCheck = nowAdvMainRunnable;
    	}
    	
    }
    /**
     * Frees the ad view, ignoring any exception it throws.
     */
    public void globalProc_SyronorAdv_Free(){
    	removeHanderRunnable();
		try{
			if(advView != null){
				advView.freeAdvView();
				advView = null;
			}
		}catch(Exception e){}
    }

	
	/**
	 * Draws a bobbing arrow at fixed spots for the step gEvt.ttrProc of each guided mode. It needs
	 * ttWaitNow of 2 or more, and each draw drops it to 1, so it is drawn only on frames where
	 * ttWaitNow was raised to 2 again.
	 */
	private void DrawTutorialCursor(){
		
		if(gEvt == null || ttCursorImage == null || ttWaitNow < 2)return;
		
		if(ttWaitNow >= 2){
			ttWaitNow = 1;
		}else{
			ttWaitNow = 0;
		}
		
		if(gEvt.isMustTeichaku){
			switch(gEvt.ttrProc){
			case 10:
				DrawTtCursor(865 + g.orgX,
						120 - g.orgY);
				break;
			case 20:
				DrawTtCursor(750,350);
				break;
			case 30:
				DrawTtCursor(175,220);
				break;
			case 40:
				DrawTtCursor(822,240);
				break;
			case 50:
				DrawTtCursor(560,200);
				break;
			}
		}
		
		if(gEvt.isMustHensei){//編成画面の指定
			switch(gEvt.ttrProc){
			case 20:
				DrawTtCursor(750,200);
				break;
			case 30:
				DrawTtCursor(160,340);
				DrawTtCursor(480,340);
				DrawTtCursor(800,340);
				break;
			case 40:
				DrawTtCursor(175,220);
				break;
			}
		}
		if(gEvt.isBattleTTR){//戦闘画面の指定
			switch(gEvt.ttrProc){
			case 30:
			case 99:
				for(int i=0;i<3;i++){
					if(gBattle.fighter[i] != null){
					DrawTtCursor(gBattle.fighter[i].x,
							gBattle.fighter[i].y);
					}
				}
				break;
			case 40:
				for(int i=0;i<3;i++){
					if(gBattle.fighter[i] != null){
					DrawTtCursor(gBattle.fighter[i].x - 98,
							gBattle.fighter[i].y + 70);
					}
				}
				break;
			case 50:
				for(int i=0;i<3;i++){
					if(gBattle.fighter[i+3] != null){
					DrawTtCursor(gBattle.fighter[i+3].x,
							gBattle.fighter[i+3].y);
					}
				}
				break;
			case 90:
				DrawTtCursor(gBattle.fighter[6].x,
						gBattle.fighter[6].y);
				break;
			case 95:
				DrawTtCursor(392,185);
				break;
			case 97:
				DrawTtCursor(280,230);
				break;
			}
		}
		if(gEvt.isMustPowerup){
			switch(gEvt.ttrProc){
			case 10:
				DrawTtCursor(865 + g.orgX,
						120 - g.orgY);
						break;
			case 20:
				DrawTtCursor(880,200);
				break;
			case 25:
				DrawTtCursor(560,200);
				break;
			case 30:
				DrawTtCursor(488,472);
				break;
			case 35:
				DrawTtCursor(560,200);
				break;
			case 40:
				DrawTtCursor(890,478);
				break;
			case 50:
				DrawTtCursor(258,605);
				break;
			}
		}
	}
	
	/**
	 * The arrow bobs vertically by a value from getReturnPos over gameTimer.
	 */
	private void DrawTtCursor(int x,int y){
		g.drawImage(ttCursorImage,x-20, (y-14) + gSys.getReturnPos(gameTimer*2,16), 0);
	}
	
	/**
	 * appCrack becomes true when the signature check reports false.
	 */
	private void checkLicense(){
		kmLib_CheckLicense cLicense = new kmLib_CheckLicense();
		appCrack = !cLicense.checkSign(act.getApplicationContext());
	}
	/**
	 * isIya follows event flag 252, but only when appCrack is set.
	 */
	private void checkCrack(){
		isIya = false;
		if(appCrack){
			isIya = gEvt.checkFlag(252);
		}
	}
	
	/**
	 * Returns this frame's action and hands it to gButton.playSE for its sound.
	 */
	public int getButtonAction(){
		gButton.playSE(buttonActions);
		return buttonActions;
	}
	
	/**
	 * Uses the first idle ripple slot for 16 frames. When all 128 are busy, the tap gets no
	 * ripple.
	 */
	private void entryTouchEffect(int x,int y){
		for(int i=0;i<tEfData.length;i++){
			if(tEfData[i][0]>0)continue;
			tEfData[i][0] = 16;
			tEfData[i][1] = x;
			tEfData[i][2] = y;
			tEfData[i][3] = rnd.nextInt(3);
			break;
		}
	}
	
	/**
	 * The first frame draws at full strength scaled by option sysSaveData[14] in fifths, then
	 * alpha is (5 - option) * frames left * 16 / 5. With option 0 and 8 frames left that is 128.
	 */
	private void drawTouchEffect(){
		for(int i=0;i<tEfData.length;i++){
			if(tEfData[i][0] != 0){
				g.setAlpha((tEfData[i][0] == 16)?
						(5 - sysSaveData[14]) * 255 / 5:
						(5 - sysSaveData[14]) *(tEfData[i][0] * 16) / 5);
				g.drawImage(sysImage[tEfImg[tEfData[i][3]]],
						tEfData[i][1],tEfData[i][2],
						3);
				g.setAlpha(255);
				tEfData[i][0]--;
			}
		}
	}
	
	/**
	 * When doCheckAllAchievement is set, every earned achievement is sent again once.
	 */
	private void checkAchievement(){
		if(doCheckAllAchievement){
			doCheckAllAchievement = false;
			for(int i=0;i<15;i++){ checkAndCallAchieve(i); }
		}
	}
	/**
	 * Records achievement num as a bit in sysSaveData[10], unlocks it and saves.
	 */
	public void getAchievement(int num){
		sysSaveData[10] |= (1 << num);
		checkAndCallAchieve(num);
		saveSystemData();
	}
	/**
	 * Unlocks through Games.Achievements only when the bit is set and the player is signed in.
	 */
	private void checkAndCallAchieve(int num){
		if((sysSaveData[10] & 1 << num)!=0){
			if(!isTeikoku){
				if(act.mHelper.isSignedIn()){
			        Games.Achievements.unlock(act.mHelper.getApiClient(),achieveCode[num]);
				}
			}
		}
	}
	/**
	 * Skill counts of 50, 100 and 150 earn achievements 12, 13 and 14, each checked on its own.
	 */
	public void checkSkillAchievement(){
		int skillCount = getAchieveSkillCount();
		if(skillCount >= 50){
			getAchievement(12);
		}
		if(skillCount >= 100){
			getAchievement(13);
		}
		if(skillCount >= 150){
			getAchievement(14);
		}
	}
	/**
	 * Counts, over living souls, the skill ids 0..199 that exist in gBattle.skillData and that the
	 * soul knows or that its fylgjur teaches. A skill held by two souls counts twice.
	 */
	private int getAchieveSkillCount(){
		int haveCount = 0;
        for(int j=0;j<soulData.length;j++){
        	if(soulData[j] == null)continue;
        	if(!soulData[j].isLive)continue;
        	GSoulData soul = soulData[j];
            int learnSkill = -1;
            
            if(soul.fylgjurID >= 0){
            	learnSkill = GData_Fylgjur.getMonsterLearnSkill(
                		gFylgjur[myFylgjur[soul.fylgjurID].kind]);
            }
        	for(int i=0;i<200;i++){
        		GSkillData skill = gBattle.skillData[i];
        		if(skill == null)continue;
        		
        		if( i == learnSkill ||
        				GSoulData.checkSkill(soul,this,i) ){
        			haveCount++;
        		}
        	}
        }
        return haveCount;
	}
	
	/**
	 * Privacy screen. The first call builds Allow (action 107, data 1), Do Not Allow (107, data 0)
	 * and a link box (108). Action 107 stores the choice as menu option 0 and returns false to end
	 * the screen, and 108 opens the policy page and stays. The cursor starts at 3, which is no
	 * button, and moves to the link on the first key press.
	 */
	private boolean mainProc_Privacy_Proc(){
		switch(ppSubProc){
		case 0:
			
			gButton.setButton(0,223,222,-1,(langnum == 0)?"許可する":"Allow",
					222,435,-1,-1,107,1);
			gButton.setButton(1,223,222,-1,(langnum == 0)?"許可しない":"Do Not Allow",
					500,435,-1,-1,107,0);
			gButton.setButton(2,1000,1001,-1,"",
					140,259,540,50,
					108,
					0);
			gButton.setArrow(0, 2, 2, 1, 1);
			gButton.setArrow(1, 2, 2, 0, 0);
			gButton.setArrow(2, 0, 0, 2, 2);
			gButton.cursor = 3;
			ppSubProc = 1;
			break;
		case 1:
			
			if(PUSH_ANY()){
				if(gButton.cursor >= 3 || gButton.cursor < 0){
					gButton.cursor = 2;
				}
			}
			switch(buttonActions){
			case 107:
				gMenu.changeOptions(0, gButton.getExData(0));
				gButton.deleteAll();
				return false;
				
			case 108:
				Uri uri = Uri.parse("http://www.publisher.example/app_pp/privacy.html");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				act.startActivity(intent);
				return true;
			}
			break;
		}
		
		return true;
	}
    
    //------------------------------------------------------------------------
    //	プライバシーポリシー表示
    //------------------------------------------------------------------------
	private void mainProc_Privacy_Draw()
	{
		// Draws the privacy window and texts at fixed line positions. The English window is wider,
		// and its text starts 20 pixels further left.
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
			mx -= 20;
		}
		
		g.setColor(255, 255, 255);

		my += 40;

		setNormalFont();

		if(langnum == 0) {
			// google分析
			g.drawString(	"本アプリでは、アプリの利用状況を調査するため" + "Google Analyticsを",
									mx, my, 0);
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
}
