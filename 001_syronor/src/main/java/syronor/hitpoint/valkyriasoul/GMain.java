package syronor.hitpoint.valkyriasoul;

import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Random;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader {
	
	private static int[][] titleEnglishChange;
	public boolean battleEffectStart;
	public int buttonActions;
	public int ciNumber;
	private boolean doneAppInit;
	public GEncount encount;
	HpLib_Graphics g;

	HpLib_Audio gAp;
	
	public GBattle gBattle;
	public GButton gButton;
	public GDispPriority gDisp;
	public GEffect gEffect;
	
	GMessage gMes;
	public short[][] sysAnimeData;
	public HpLib_Image[] sysAImage;
	public HpLib_AnimeData[] sysAnime;
	public String[][] sysImageName;
	public short[][] sysImageSet;
	
	public byte[] pHaveItem;

	public byte[] pBackHaveItem;

	public short[] itemSortData;
	public GMyFylgjur[] myFylgjur;
	public GPartyData[] partyData;
	public String [] systemInfo;
	public GQuest[] questData;
	public int[] questDPos;
	public short[][] shopData;
	public short[][] bShopData;
	public String[][] bShopName;
	public String[] seFileName;
	public boolean[] seFileFastLoad;
	public String[] tournamentName;
	public short[][] tournamentData;
	public short[][][][] tournamentEnemy;
	public byte[][] trialReward;
	public short[][][] trialData;
	public String[] rndName;
	public HpLib_Image[] exImage;
	public HpLib_Image[] titleImage;
	public HpLib_Image[] sysImage;
	public int[] sysUseImage;
	public HpLib_Image[] keyImage;
	public HpLib_Image[] softImage;
	public GCharacter[] gchar;
	
	public GCharacter[] mObject;
	public short[][] objImageData;
	public String[][] objImageName;
	public int[][][] worldMapData;
	public String[][] worldMapName;
	public String[][] worldMapEvent;
	public int[] worldMapDataNumber;
	
	public GData_Fylgjur[] gFylgjur;
	
	public GItem[] itemData;
	public int[] haveItemCount;
	
	public String[] soulName;
	
	public int[][] soulStatusData;
	public GSoulData[] soulData;
	public short[][] soulDefaultSkill;
	public String[] soulThinkName;
	public byte[][] soulStatusStar;
	public String[][] errorCode;
	
	public short[][] takaraData;
	public String[] areaName;
	public String[] storyName;
	public short[] storyFlag;
	public String[][] storyInfo;
	public short[][] mObjectImgData;
	public String[] mObjectImgName;
	public short[][][][] mapObjectData;
	public short[][][][] mapNpcData;
	public String[][][][] mapNpcEventFile;
	public short[][][][] mapEnemyData;
	public String[] faceImageName;
	public short[][] faceNpcID;
	public short[][][][] routeData;
	public int[][] needExp;
	public int[] color;
	
	public boolean noButtonProc;
	private boolean isFirstStart;
	private int [][] softKey;
	private boolean [] softLight;
	public int isMenuMenu;
	public String [] dialogMoji;
	private boolean [] dialogLight;
	public boolean activeKeyPad;
	private int[][] keyPosData;
	private boolean[] keyPadLight;
	private int useKeyPad;
	private int[] arrowkeyimg;
	
	public boolean isMenuReview;

	private String testUrl;
	private String syronorUrl;
	private String [][] dlFileName;

	// タイトル用
	private int[] titleSelectAlpha;
	private int[] titleBGImg;
	private int[][] titleMenuPos;
	private int[] titleMenuSize;
	private int[][] titleImageID;
	private boolean isAdvPosNow;
	private int titleDefCursor;
	private int titleCoolDown;
	private boolean isPushAdv;
	// ここまでタイトル用

	public Handler handler;
	private boolean[] gdataLoaded;
	private byte [][] mapVector;
	private boolean mapSelectDone;
	private int [] mapVectorPoint;
	private byte[] mapInfoQuestData;
	
	private HpLib_Image[] wMapImage;
	public GMapAnime[] mapAnime;
	public String[][][] dungeonName;
	public int[][][] dungeonData;
	public int[] sysSaveData;
	public int[][] slotSaveData;
	private int[] saveIntData;
	private int tumamiHeight;
	private int [][] lineWindowSize;
	private String[] systemMessageMoji;
	public int systemMessageTimer;
	public boolean systemMessageLefty;
	private int [] screenBlackTarget,screenBlackNow,screenBlackAdd;
	private int [][] dgbFpsColor;
	private int [] dbgFpsSize;
	private int debugMode;
	private int [] dbPos;
	private String[][][] dBStr;
	private int[][] dBState;
	private boolean isAutoSave;
	public boolean waitAsyncProc;
	
	// 状態チェック用
	public String serverTimeUrl; 
	public boolean nowAdvCreateRunnable; 
	public boolean advOn; 
	public boolean advOff; 
	public boolean isAdvOn;
	public boolean AdvOnNow;
	public boolean nowAdvMainRunnable;
	public boolean nowAdvMainRunnableCheck;
	public boolean appCrack;
	public boolean isIya;
	
	private int [][] tEfData;
	private int [] tEfImg;
	public boolean doCheckAllAchievement;
	private int ppSubProc;
	
	GActivity act;
	public boolean appDestroy;

	public GMain(GActivity act) {
		// Passes the activity, 30 and a 960x640 size to HpLib_OpenGLView; the title and menu
		// coordinates set below (titleMenuPos, lineWindowSize, dbPos) assume that 960x640 space.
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
		// 64*4 = 256 info strings.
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
		// Sized from the static titleEnglishChange, which this constructor never assigns; it must
		// be set before any GMain is built or this line throws NullPointerException.
		titleImage = new HpLib_Image[33 - titleEnglishChange.length];
		// sysImage and sysUseImage share the 257 length so one index addresses both.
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
		// Colors are packed 0xRRGGBB ints, e.g. 16777215 = 0xFFFFFF (white), 16711680 = 0xFF0000
		// (red), 255 = 0x0000FF (blue). gameInit hands the whole array and its length to the event
		// system, so index order matters to callers.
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
		// Row 0 holds 18 data files and row 1 holds 18 music names; the two rows are the same
		// length and appear to pair up by index.
		dlFileName = new String[][] {
				{"dat01.bin", "dat02.bin", "dat03.bin", "dat04.bin", "dat05.bin", "dat06.bin",
				"dat07.bin", "dat08.bin", "dat09.bin", "dat10.bin", "dat11.bin", "dat12.bin", "dat13.bin", "dat14.bin",
				"dat15.bin", "dat16.bin", "dat17.bin", "dat18.bin"},
				{"bgm01", "bgm02", "bgm03", "bgm04", "bgm05", "bgm06", "bgm07", "bgm08", "bgm09", "bgm10", "bgm11",
				"bgm12", "bgm13", "bgm14", "bgm15", "bgm16", "bgm17", "bgm18"}};
		
		// タイトル関連
		titleSelectAlpha = new int[4];
		titleBGImg = new int[] {5, 6, 7, 8, 10, 9, 11, 12, 13};
		// Both rows are identical. Each row is four x,y pairs, one per title menu entry, and
		// titleMenuSize gives a width,height pair for each entry in the same order.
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
		saveIntData = new int[1];
		tumamiHeight = 17;
		// Rows differ in length: two-element rows carry only an image and a flag, four-element
		// rows add one size pair, and six-element rows add a second pair. Code reading this table
		// must check the row length before indexing past 1.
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
		// Row 0 is the field debug menu (28 entries), row 1 the battle debug menu (14). In each
		// entry, index 0 is the label and the rest are the states it cycles through. dBState's 32
		// slots per menu cover both counts.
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
	
	@Override
	public void gameInit() {
		// gSys and g must be fetched before anything below uses them; the message, event and menu
		// objects all take this view and may read them.
		gSys = getGSystem();
		g = getGraphics();
		
		gAp = getAudio();
		// The activity has to be set before initSE.
		gAp.setActivity(act);
		// 50個までのSEのロードが可能になる
		gAp.initSE(50);
		
		gSys.setLibVersion(2);
		gSys.setDebugRect(drCheck);
		gSys.clickPremissible = 30;
		
		gMes = new GMessage(this);
		gEvt = new GEvent(this);
		// The message system keeps a reference to the event handler created just above, so GEvent
		// has to exist before this assignment.
		gMes.gAd = gEvt;
		gEvt.setSystemColor(color.length, color);
		
		// Read after the library setup calls and before the game classes are built, so it captures
		// how many images existed at that point.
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
		// mainProc and nextMainProc both start at 1, so the first frame does not see a pending
		// state change.
		mainProc = 1;
		doneAppInit = false;
		// サブ処理値初期化
		subProc = 0;
		// 選択リスト作成
		for (int i=0;i<sList.length;i++) {

			// Each select list gets the graphics object fetched at the top, so these must be built
			// after getGraphics.
			sList[i] = new GSelectList(this,g);
			
		}	
		for (int i = 0 ; i < softKey.length ; i++) {
			// -1 in column 0 marks a soft key slot as unused.
			softKey[i][0] = -1;
		}
		buttonActions = -1;
		// ダイアログボタン非表示
		isDialog = -1;

		// 終了
		quitApp = 0;
		// Together with quitApp = 0 and isDialog = -1, this clears any leftover quit, dialog or
		// process-switch request.
		isChangeGProc = 0;
		// 既に読み込んだマップ・ダンジョンの番号
		loadedDNum = loadedMNum = -1;
		// システムメッセージ表示か否か
		isSystemMessageNow = false;
		
		battleEffectStart = false;
		// ランダム用
		rnd = new Random();
		// Seeded from the clock, so random sequences differ between runs.
		rnd.setSeed(System.currentTimeMillis());
		
		// バージョン情報生成
		try {
			// GET_META_DATA is requested for version display. Any failure is swallowed, so
			// packageInfo keeps its earlier value and may be null.
			packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			
		}

	}

	@Override
	public void gameResume() { 
		// gameResume can run before gameInit has created gMes; the null check skips the resume in
		// that case.
		if (gMes != null) {
			gMes.resume();
		}
	}

	@Override
	public void gameSuspend() {  }

	@Override
	public void gameBefore() {

		timeOfGameBefore = System.currentTimeMillis();
		
		// タッチの有効化
		gSys.enableTouch();
		// The previous frame's state is kept before polling, so comparing keyOldState with
		// keyState can detect a new press or a release.
		keyOldState = keyState;
		keyState = gSys.getKeyPadState();

		// EX button highlights are cleared every frame and must be set again by the frame that
		// draws them.
		for (int i = 0 ; i < exLight.length ; i++) {
			exLight[i] = false;
		}
		
		// ボタンアクションを初期化
		buttonActions = -1;
	}
}
