/*
 * Holds the position, movement state and animation state of one map object, and keeps static
 * tables that cache shared animations. Each cached slot records which user numbers hold it in a
 * bit set. entryCharacter must run before proc or draw, because it picks or loads an animation
 * slot and sets actionAnimeLength. Each frame, proc first applies per-kind input or wandering
 * logic. It then runs the idle/walk/dash state machine, moves the object and resolves collisions
 * against characters, wall polylines and map objects. Last, it advances the animation and the
 * speech-bubble timer. draw renders the chosen action and frame. release drops the user bit and
 * frees a slot once no user bits remain.
 */
package syronor.hitpoint.valkyriasoul;

import android.graphics.Rect;

import jp.co.cymevan.library.ytcustom.HpLib_Animation;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

// マップ上に表示される全オブジェクト
// 自機 NPC ドロップ アニメオブジェクト

public class GCharacter {

	/**
	 * Kind codes are stored in kind and switched on in proc. KIND_IDOL and KIND_TAKARA have no
	 * case there, so for them proc only advances the animation and the speech bubble.
	 */
	public static final int KIND_OBJECT = 0;
	public static final int KIND_PLAYER = 1;
	public static final int KIND_FIGHTER = 2;
	public static final int KIND_IDOL = 3;
	public static final int KIND_HUGINN = 4;
	public static final int KIND_AREAOBJECT = 5;
	public static final int KIND_TAKARA = 6;
	public static final int KIND_MOBJECT = 7;
	public static final int KIND_ENEMY = 10;
	public static final int KIND_ENEMY_M0 = 11;
	public static final int KIND_ENEMY_M1 = 12;

	// 移動速度
	public static final float WALK_SPEED = 12.6f;
	// ダッシュ速度
	public static final float DASH_SPEED = WALK_SPEED*2.0f;
	
	public int	myID;
	// 四肢アニメーション
	public static HpLib_Animation[] animeData = new HpLib_Animation[32];
	/**
	 * The four key arrays below are indexed by slot, in parallel with animeData. getAnimeNumber
	 * compares all four to decide whether a new character can reuse an already loaded slot.
	 */
	public static String[] animeImgFile = new String[32];
	public static int[] animeImgNumber = new int[32];
	public static String[] animeDataFile = new String[32];
	public static int[] animeDataNumber = new int[32];
	/**
	 * Per slot, 32 ints give 1024 bits, one per user number. User u owns bit u%32 of word u/32;
	 * for example, user 70 is bit 6 of word 2. A slot is freed only when every word is zero.
	 */
	public static int[][] animeUser = new int[32][32];
	
	// swfアニメーション
	public static HpLib_SwfAnimeData[] swfAnimeData = new HpLib_SwfAnimeData[32];
	/**
	 * These are SWF-slot keys, laid out like the key arrays above and compared by
	 * getSwfAnimeNumber.
	 */
	public static String[] swfAnimeImgFile = new String[32];
	public static int[] swfAnimeImgNumber = new int[32];
	public static String[] swfAnimeDataFile = new String[32];
	public static int[] swfAnimeDataNumber = new int[32];
	/**
	 * This is the user bit set for SWF slots, with the same 32x32 layout as animeUser.
	 */
	public static int[][] swfAnimeUser = new int[32][32];

	// アニマシータ
	public static String aDataFileName[] = new String[200];
	/**
	 * These are tables of 200 entries. Within this class only aDataFileName is read, by
	 * entryCharacter, which indexes it with imgCount to build SWF file names.
	 */
	public static String aDataImageName[] = new String[200];
	public static byte aDataDispPriority[] = new byte[200];
	public static short aDataHitSize[] = new short[200];
	public static short aDataSpeed[] = new short[200];
	public static short aDataHeight[] = new short[200];

	// フキダシ データ
	public static byte[] talkEmote = new byte[200];

	// 親の管理番号
	public int	user;
	// イベントの管理番号 イベント発動時につけられる
	public int	event;
	// 種別
	public int kind;
	// アニマシータ
	public int aID;
	// アニメータイプ
	// 0 アニメーション(PNG) 1 アニメーション(SWF)
	public int animeType;
	// アニメ番号 イベント発動時につけられる
	public int animeID;
	// 生存しているか
	public boolean isLive;
	// 表示しているか
	public boolean isDisp;
	// 当り判定サイズ
	public int rSize;

	// 位置
	public float x;
	/**
	 * Vertical distances are compressed. Keyboard steps scale y by 0.8, and hit tests divide y
	 * gaps by 0.7, so collision circles act as ellipses that are flatter vertically.
	 */
	public float y;
	// 幅
	public int width;
	// 高さ
	public int height;
	
	// 移動先X
	public float goX;
	// 移動先Y
	public float goY;
	// イベント移動速度
	public float evSpeed;
	
	// アクションナンバー１
	public int actionNumber;
	// アニメカウンター
	public int actionTimer;
	// デフォルトアクションナンバー
	private int actionDefaultNumber;

	// 各アニメのループ長
	public short[] actionAnimeLength;
	// 現在のアクションの優先順位 大きいほど優先
	public int nowActionPri;

	
	/**
	 * proc ramps this between WALK_SPEED (12.6) and DASH_SPEED (25.2) for the player and
	 * KIND_HUGINN. Keyboard and tap movement both multiply by it.
	 */
	public float speed;		// 移動スピード
	/**
	 * Set from left/right input or from the side goX lies on. SWF drawing flips the sprite when
	 * this is 0.
	 */
	public int angle;		// 0右 1左

	// 状態
	public int state;		// 0 待機 1 歩行 2 ダッシュ
	
	/**
	 * 拡張イベント変数
	 */
	public int[] extra = new int[10];


	/**
	 * Passed straight to the animation draw calls.
	 */
	public float	scale = 1.0f;

	public byte activeType;
	public String eventFileName;
	public String eventName;
	public int npcID;
	/**
	 * True while heading to goX/goY. movePos sets it; arrival, new keyboard input or an open menu
	 * clears it.
	 */
	public boolean isGotoPos;
	/**
	 * Index into gMain.sysAnimeData for the speech bubble; -1 means none is shown.
	 */
	private int emoteID;
	private int emoteTimer;
	/**
	 * The speech bubble is drawn at y - cHeight - 30, so the default 100 places it 130 above the
	 * feet.
	 */
	public int cHeight;
	/**
	 * The action used as the default while the state is idle (0).
	 */
	public int standAction;
	/**
	 * While true, procAnime leaves actionTimer untouched, so the current frame freezes.
	 */
	public boolean isStopAnime;
	/**
	 * Hides drawing and suppresses footprint effects, while movement and collision still run.
	 */
	public boolean isHide;


	/**
	 *  コンストラクター
	 */
	public GCharacter() {
		for (int i = 0 ; i < extra.length ; i++) {
			extra[i] = 0;
		}
		// event, animeID, npcID and emoteID use -1 as "not assigned". animeID -1 also makes
		// release and procAnime skip animation work.
		event = -1;
		animeType = 0;
		animeID = -1;
		isLive = false;
		isDisp = false;
		actionNumber = 0;
		actionTimer = 0;
		actionDefaultNumber = 0;
		nowActionPri = 0;
		speed = 0.0f;
		angle = 0;
		state = 0;
		scale = 1.0f;

		activeType = -1;
		eventFileName = "";
		eventName = "";
		npcID = -1;
		isGotoPos = false;
		emoteID = -1;

		// These are defaults: cHeight sets bubble height, standAction 1 is the idle action, and
		// animation starts running and visible.
		cHeight = 100;
		standAction = 1;
		isStopAnime = false;
		isHide = false;
	}

	
	/**
	 *	キャラクターの登録
	 */
	public void entrySWFCharacter(HpLib_GSystem gSys, int eType, int swfNumber, int user) {
		// eType arrives in the static method's kind position while animeType is fixed to 1 (SWF).
		// The marker "image_file_name" tells the SWF branch to build names from
		// aDataFileName[swfNumber].
		entryCharacter(gSys, this, eType, 1, "image_file_name", swfNumber, "anime_file_name", -1, user);
	}
	
	/**
	 *	キャラクターの登録
	 */
	public void entryCharacter(HpLib_GSystem gSys, int eType, int fileTag, String imgName, int imgNum, String dataName, int dataNum, int user) {
		// fileTag becomes animeType, so 0 selects the PNG table and 1 the SWF table.
		entryCharacter(gSys, this, eType, fileTag, imgName, imgNum, dataName, dataNum, user);
	}
	
	
	/**
	 *	キャラクターの登録
	 */
	public void entryCharacter(HpLib_GSystem gSys, int eType, int fileTag, String imgName, String dataName, int user) {
		// Both counts are -1. On the SWF branch, a negative imgCount selects loading directly by
		// file names.
		entryCharacter(gSys, this, eType, fileTag, imgName, -1, dataName, -1, user);
	}

	
	/**
	 *	キャラクターの登録
	 */
	public static void entryCharacter(HpLib_GSystem gSys, GCharacter gchar, int charID, int eType, String fn1, int imgCount, String fn2, int dataCount, int u) {

		// Marks the object live and visible, then either reuses a matching cached animation slot
		// or fills the first empty one. It then adds user number u to that slot's user bits. At
		// most 32 distinct animations of each type can be cached at once.
		gchar.animeType = eType;
		gchar.kind = charID;
		gchar.isLive = true;
		gchar.isDisp = true;
		gchar.user = u;
		// A null image name keeps the object live and processed by proc but never drawn or
		// animated.
		if (fn1 == null) {
			gchar.isDisp = false;
		}
		switch (eType) {
		case 0:
			// A match on all four keys shares the existing slot. Otherwise the first null slot of
			// the 32 is taken and its keys are recorded before loading.
			gchar.animeID = getAnimeNumber(fn1, imgCount, fn2, dataCount);
			if (gchar.animeID < 0) {
				for (int i = 0; i < animeData.length; i++) {
					if (animeData[i] == null) {
						gchar.animeID = i;
						break;
					}
				}
				animeImgFile[gchar.animeID] = fn1;
				animeDataFile[gchar.animeID] = fn2;
				animeImgNumber[gchar.animeID] = imgCount;
				animeDataNumber[gchar.animeID] = dataCount;
				
				animeData[gchar.animeID] = new HpLib_Animation(gSys);
				animeData[gchar.animeID].setLoadData(fn2, dataCount, fn1, imgCount);
				animeData[gchar.animeID].load(gSys, 1, fn1);
			}
			// ループ間隔を取り出し
			gchar.actionAnimeLength = animeData[gchar.animeID].aData.animeLoop;
			// 使用者を登録
			setUser(gchar.animeID, u);
			break;
		case 1:
			gchar.animeID = getSwfAnimeNumber(fn1, imgCount, fn2, dataCount);
			if (gchar.animeID < 0) {
				for (int i = 0; i < swfAnimeData.length; i++) {
					if (swfAnimeData[i] == null) {
						gchar.animeID = i;
						break;
					}
				}
				
				swfAnimeImgFile[gchar.animeID] = fn1;
				swfAnimeDataFile[gchar.animeID] = fn2;
				swfAnimeImgNumber[gchar.animeID] = imgCount;
				swfAnimeDataNumber[gchar.animeID] = dataCount;

				// There are three load paths. With the "image_file_name" marker, names come from
				// aDataFileName[imgCount]. A negative imgCount loads by file names. Otherwise the
				// data goes into resource slots 1 and 2, is loaded by index, and the slots are
				// freed afterwards.
				if ("image_file_name".equals(fn1) == false) {
					if (imgCount < 0) {
						swfAnimeData[gchar.animeID] = new HpLib_SwfAnimeData(gSys);
						swfAnimeData[gchar.animeID].load(gSys, fn2, fn1, 0);
					} else {
						// When fn1 is "image_anime_load_done", resource slots 1 and 2 are neither
						// loaded nor freed here, so they must already hold the data.
						if ("image_anime_load_done".equals(fn1) == false) {
							gSys.loadResourceData(1, fn2);
							gSys.loadResourceData(2, fn1);
						}
						swfAnimeData[gchar.animeID] = new HpLib_SwfAnimeData(gSys);
						swfAnimeData[gchar.animeID].load(gSys, 1, dataCount, 2, imgCount, 0);
						if ("image_anime_load_done".equals(fn1) == false) {
							gSys.resFree(1);
							gSys.resFree(2);
						}
					}
				} else {
					swfAnimeData[gchar.animeID] = new HpLib_SwfAnimeData(gSys);
					swfAnimeData[gchar.animeID].load(gSys, "san_" + aDataFileName[imgCount], "apng_" + aDataFileName[imgCount], 0);
				}
			}
			// ループ数を取り出し
			gchar.actionAnimeLength = swfAnimeData[gchar.animeID].animeLoop;
			// 使用者を登録
			setSwfUser(gchar.animeID, u);
			break;
		}
	}

	
	
	/**
	 *	同一アニメを使用しているか
	 */
	private static int getAnimeNumber(String fn1, int imgCount, String fn2, int dataCount) {
		// This is a linear scan of live slots. It returns the first slot whose image name, data
		// name and both numbers all equal the arguments, or -1.
		for (int i = 0; i < animeData.length; i++) {
			// すでに開放されているアニメ番号をチェック
			if (animeData[i] == null) {
				continue;
			}
			// 同じアニメ番号でアニメファイルが同じなら同一アニメを使用しているとみなす
			if (animeImgFile[i].equals(fn1) == true 
					&& animeDataFile[i].equals(fn2) == true
					&& animeImgNumber[i] == imgCount
					&& animeDataNumber[i] == dataCount) {
				// そのアニメ番号を設定
				return i;
			}
		}
		return -1;
	}

	
	/**
	 *	同一アニメを使用しているか
	 */
	private static int getSwfAnimeNumber(String fn1, int imgCount, String fn2, int dataCount) {
		for (int i = 0 ; i < swfAnimeData.length ;i++){
			// すでに開放されているアニメ番号をチェック
			if (swfAnimeData[i] == null) {
				continue;
			}
			// 同じアニメ番号でアニメファイルが同じなら同一アニメを使用しているとみなす
			if ((swfAnimeImgFile[i] == null ? fn1 == null : swfAnimeImgFile[i].equals(fn1)) == true
					&& swfAnimeDataFile[i].equals(fn2) == true
					&& swfAnimeImgNumber[i] == imgCount
					&& swfAnimeDataNumber[i] == dataCount) {
				// そのアニメ番号を設定
				return i;
			}
		}
		return -1;
	}

	
	/**
	 *	開放
	 */
	public void release() {
		release(this);
	}

	private void release(GCharacter gchar) {
		gchar.isLive = false;
		gchar.isDisp = false;
		// animeID below 0 means entryCharacter never assigned a slot, so there is nothing to
		// release.
		if (gchar.animeID >= 0){
			switch (gchar.animeType) {
			case 0:
				// 使っているユーザー番号を消す
				unsetUser(gchar.animeID, gchar.user);
				// これ以外に使っているユーザーがいなければ、解放する
				if (checkUser(gchar.animeID) == false) {
					animeData[gchar.animeID].release();
					animeData[gchar.animeID] = null;
				}
				break;
			case 1:
				// 使っているユーザー番号を消す
				unsetSwfUser(gchar.animeID, gchar.user);
				// これ以外に使っているユーザーがいなければ、解放する
				if (checkSwfUser(gchar.animeID) == false) {
					swfAnimeData[gchar.animeID].release();
					swfAnimeData[gchar.animeID] = null;
				}
				break;
			}
		}
	}

	
	/**
	 *	使用者の設定
	 */
	private static void setUser(int num, int user) {
		// Sets the user's bit; for example, user 33 sets bit 1 of word 1. Two objects with the
		// same user number share one bit.
		animeUser[num][user / 32] |= (1 << (user % 32));
	}

	
	/**
	 *	使用者の設定解除
	 */
	private static void unsetUser(int num, int user) {
		animeUser[num][user / 32] &= ~(1 << (user % 32));
	}

	
	/**
	 *	使用者のチェック
	 */
	private static boolean checkUser(int num) {
		// Returns true as soon as any word has a bit set.
		for (int i = 0 ; i < animeUser[num].length ; i++) {
			if (animeUser[num][i] != 0) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 *	使用者の設定
	 */
	private static void setSwfUser(int num, int user) {
		swfAnimeUser[num][user / 32] |= (1 << (user % 32));
	}

	
	/**
	 *	使用者の設定解除
	 */
	private static void unsetSwfUser(int num, int user) {
		swfAnimeUser[num][user / 32] &= ~(1 << (user % 32));
	}

	
	/**
	 *	使用者のチェック
	 */
	private static boolean checkSwfUser(int num) {
		for (int i = 0 ; i < swfAnimeUser[num].length ; i++) {
			if (swfAnimeUser[num][i] != 0) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 *	定期処理（アニメ込み）
	 */
	public void proc(GMain gMain) {
		proc(gMain, kind);
	}
	
	/**
	 * Lets callers run one kind's logic on an object regardless of its stored kind.
	 */
	public void proc(GMain gMain, int nowKind) {
		proc(gMain, nowKind, this);
	}

	/**
	 * Runs once per frame for a live object. The kind switch sets the local flags below, and the
	 * shared block that follows applies movement, state and collisions.
	 */
	private static void proc(GMain gMain, int nowKind, GCharacter gchar) {
		if (gchar.isLive == false) {
			return;
		}
		// 移動角度（10-)
		// 4左 8右 2上 1下
		int moveAngle = 0;
		// fPNumber is a footprint effect number, equal to the current map's dungeonData entry [4]
		// plus 20.
		int fPNumber = 0;
		// ダッシュフラグ
		boolean isDash = false;
		// 移動フラグ
		boolean enableMove = false;
		// 領域マップとの衝突
		boolean mapHit = false;
		// マウスか選んだ地点に向かう処理
		boolean mapHitMast = false;
		
		// 種別による処理
		switch (nowKind) {
		case KIND_FIGHTER:
			// マップ上の通常キャラ
			break;
		// Three probes temporarily set rSize: 110 ends a follow, 180 starts following gchar[0],
		// and 250 triggers dash. Each is added to gchar[0].rSize in checkCircleHit. Resetting to 0
		// afterwards keeps this object out of other collision checks.
		case KIND_HUGINN:
			if(gchar.isGotoPos == true){
				// 追尾範囲
				gchar.rSize = 110;
				if(checkGCharacterHit(gchar, gMain.gchar[0]) != null){
					gchar.isGotoPos = false;
				}
				gchar.rSize = 0;
			} else {
				// 追尾範囲
				gchar.rSize = 180;
				if(checkGCharacterHit(gchar, gMain.gchar[0]) == null){
					gchar.movePos((int)gMain.gchar[0].x, (int)gMain.gchar[0].y);
				}
				gchar.rSize = 0;
			}
			gchar.rSize = 250;
			if(checkGCharacterHit(gchar, gMain.gchar[0]) == null){
				isDash = true;
			}
			gchar.rSize = 0;
			
			// While in dash states 2 or 3, speed rises 2.5 per frame and reaches 25.2 on the sixth
			// frame from 12.6. Otherwise it falls 5 per frame, reaching 12.6 again after three
			// frames.
			if (gchar.state != 3 && gchar.state != 2) {
				gchar.speed -= 5.0f;
				if (gchar.speed < WALK_SPEED) {
					gchar.speed = WALK_SPEED;
				}
			} else {
				gchar.speed += 2.5f;
				if (gchar.speed > DASH_SPEED) {
					gchar.speed = DASH_SPEED;
				}
			}
			// 通常イベント移動場合
			gchar.evSpeed = gchar.speed;
			gchar.goX = (int)gMain.gchar[0].x;
			gchar.goY = (int)gMain.gchar[0].y;
			enableMove = true;
			
			break;
		// extra[1] and [2] hold a home point, extra[3] is a phase timer, and extra[4] is a
		// wall-hit flag. extra[5] and [6] are per-frame goal drift in 1/256 units. While an event
		// plays, the enemy stops and its timer restarts at 0 to 59.
		case KIND_ENEMY_M0:
		case KIND_ENEMY_M1:
			
			if (gMain.gEvt.getPlayingCount() > 0) {
				gchar.isGotoPos = false;
				gchar.extra[3] = gMain.rnd.nextInt(60);
			} else {
				if (gchar.extra[3] < 60) {
					if (gchar.isGotoPos == false
							|| gchar.extra[4] == 1) {
						gchar.extra[4] = 0;
						// nextInt()%200 lies in -199..199, so targets fall within 199 of home.
						// Drift spreads the gap to a second random point over 40 frames; for
						// example, a gap of 80 gives 80/40*256 = 512, or 2 pixels per frame.
						int moveX = gchar.extra[1] + gMain.rnd.nextInt()%200;
						int moveY = gchar.extra[2] + gMain.rnd.nextInt()%200;
						movePos(gchar, moveX, moveY);
						int moveX2 = gchar.extra[1] + gMain.rnd.nextInt()%200;
						int moveY2 = gchar.extra[2] + gMain.rnd.nextInt()%200;
						gchar.extra[5] = (int) (((float)moveX2-moveX)/40*256.0f);
						gchar.extra[6] = (int) (((float)moveY2-moveY)/40*256.0f);
					}
				} else {
					// Once the timer reaches 60, M1 keeps any current move and restarts with a
					// 1-in-10 chance per frame. M0 stops at once and can only restart after frame
					// 120, with a 1-in-23 chance.
					if (nowKind == KIND_ENEMY_M1) {
						if (gMain.rnd.nextInt(10) == 1) {
							gchar.isGotoPos = false;
							gchar.extra[3] = 0;
						}
					} else {
						gchar.isGotoPos = false;
						if (gchar.extra[3] > 120
								&& (gMain.rnd.nextInt(23) == 1)) {
							gchar.extra[3] = 0;
						}
					}
				}
				if (gchar.isGotoPos) {
					gchar.goX += gchar.extra[5]/256.0f;
					gchar.goY += gchar.extra[6]/256.0f;
				}
				gchar.extra[3]++;
				mapHitMast = true;
				enableMove = true;
			}
			break;
		// Keys are read only when no event plays. Any direction or the back key cancels a
		// tap-move. PRESS_BACK acts as the dash key.
		case KIND_PLAYER:
			if (gMain.gEvt.getPlayingCount() == 0) {
				if (gMain.PRESS_LEFT()) {
					moveAngle = moveAngle | 4;
				}
				if (gMain.PRESS_RIGHT()) {
					moveAngle = moveAngle | 8;
				}
				if (gMain.PRESS_UP()) {
					moveAngle = moveAngle | 2;
				}
				if (gMain.PRESS_DOWN()) {
					moveAngle = moveAngle | 1;
				}
				if (gMain.PRESS_BACK()) {
					isDash = true;
				}
				if (moveAngle != 0 || isDash) {
					gchar.isGotoPos = false;
				}
				if (moveAngle != 0 && gMain.isMenuMenu < 0) {
					gMain.entryMainMenuSoftKey(false);
				}
			}
			// 通常イベント移動場合
			if (gMain.gEvt.getPlayingCount() == 0
					&& gchar.isGotoPos == true){
				if(Math.abs(gchar.goX - gchar.x) > 40.0f || Math.abs(gchar.goY - gchar.y) > 40.0f){
					isDash = true;
				}
				mapHitMast = true;
			}
			if (gchar.state != 3 && gchar.state != 2) {
				gchar.speed -= 5.0f;
				if (gchar.speed < WALK_SPEED) {
					gchar.speed = WALK_SPEED;
				}
			} else {
				gchar.speed += 2.5f;
				if (gchar.speed > DASH_SPEED) {
					gchar.speed = DASH_SPEED;
				}
			}
			enableMove = true;
			mapHit = true;

			fPNumber = gMain.dungeonData[gMain.player.area][gMain.player.map][4]+20;
			// Footprints appear when visible and either no event plays or fPNumber is 22. Walking
			// emits variant 0 on frame 8 of every 16. Dash states emit variant 1: once at timer 2
			// in states 2 and 4, and on frame 1 of every 8 in state 3.
			if(!gchar.isHide && (gMain.gEvt.getPlayingCount() == 0 || fPNumber == 22)) {
			switch(gchar.state) {
			case 1:
				if ((gchar.actionTimer % 16) == 8) {
					gMain.gSysAnime.entry(fPNumber, 0, (int)gchar.x, (int)gchar.y);
				}
				break;
			case 2:
				if (gchar.actionTimer == 2) {
					gMain.gSysAnime.entry(fPNumber, 1, (int)gchar.x, (int)gchar.y);
				}
				break;
			case 3:
				if ((gchar.actionTimer % 8) == 1) {
					gMain.gSysAnime.entry(fPNumber, 1, (int)gchar.x, (int)gchar.y);
				}
				break;
			case 4:
				if (gchar.actionTimer == 2) {
					gMain.gSysAnime.entry(fPNumber, 1, (int)gchar.x, (int)gchar.y);
				}
				break;
			}
			}
			// マウスか選んだ地点に向かってる途中でメニューボタンを押された場合はそのまま止める
			if((gMain.isMenuMenu >= 0) && (gMain.gEvt.getPlayingCount() == 0)){
				gchar.isGotoPos = false;
				moveAngle = 0;
			}
			break;
		case KIND_AREAOBJECT:
			// 移動し無いよ
			break;
		case KIND_ENEMY:
			break;
		// The animation advances here and again after the switch, so these objects animate two
		// ticks per proc.
		case KIND_MOBJECT:
			procAnime(gchar);
			break;
		// Objects move only through movePos, at evSpeed, and skip map collision. Footprints are
		// emitted only on maps whose dungeonData entry [4] is 2.
		case KIND_OBJECT:
			enableMove = true;
			
			if(!gchar.isHide && gMain.dungeonData[gMain.player.area][gMain.player.map][4] == 2) {
			fPNumber = gMain.dungeonData[gMain.player.area][gMain.player.map][4]+20;
			switch(gchar.state) {
			case 1:
				if ((gchar.actionTimer % 16) == 8) {
					gMain.gSysAnime.entry(fPNumber, 0, (int)gchar.x, (int)gchar.y);
				}
				break;
			}
			}
			break;
		}

		
		if (enableMove) {
			// 以前の位置
			float oldX = gchar.x;
			float oldY = gchar.y;
			// 移動に対する処理前の状態
			int oldState = gchar.state;
			// 移動フラグ
			boolean isMove = false;
			
			// goxgoyの優先処理
			if (gchar.isGotoPos) {
				moveAngle = 0;
				isMove = true;
				mapHit = mapHitMast;
			}
			// 移動角度による移動処理
			if (angleAddf[moveAngle*2+0] != 0.0f
					|| angleAddf[moveAngle*2+1] != 0.0f) {
				isMove = true;
			}
			

			// States are 0 idle, 1 walk, 2 dash start, 3 dashing and 4 dash end. State 2 waits
			// until its priority-10 action finishes, because procAnime resets nowActionPri to 0.
			// It then falls into 3. Stopping the dash sets state 4 and falls into the case 4
			// check, which sees priority 10 and waits there.
			switch (gchar.state) {
			case 0:
			case 1:
				if (isMove) {
					// 移動する
					gchar.state = 1;
				} else {
					// 止まる
					gchar.state = 0;
				}
				if (isDash == true && isMove) {
					// ダッシュステータスへ遷移
					gchar.state = 2;
					gchar.setAction(6, 10);
				}
				break;
			case 2:
				if (gchar.nowActionPri == 0) {
					gchar.state = 3;
				} else {
					break;
				}
			case 3:
				// ダッシュ継続中はそのまま
				if ((isDash == true) && (isMove)) {
					break;
				}
				gchar.state = 4;
				gchar.setAction(8, 10);
			case 4:
				// 通常歩行状態へ遷移
				if (gchar.nowActionPri == 0) {
					gchar.state = 0;
					if (isMove) {
						gchar.state = 1;
					}
				}
				break;
			}
			

			// Default actions are standAction for idle, 5 for walk and end-of-dash, and 7 for
			// dash. Entering idle or walk also starts action 1 or 5 at priority 0.
			switch (gchar.state) {
			case 0:
				// 待機アニメ
				gchar.setDefaultAction(gchar.standAction);
				if (oldState != 0) {
					gchar.setAction(1, 0);
				}
				break;
			case 1:
				// 歩行アニメ
				gchar.setDefaultAction(5);
				if (oldState != 1) {
					gchar.setAction(5, 0);
				}
				break;
			case 2:
			case 3:
				// ダッシュアニメ
				gchar.setDefaultAction(7);
				break;
			case 4:
				gchar.setDefaultAction(5);
				break;
			}
			
			// 移動
			gchar.x += gchar.speed * angleAddf[moveAngle * 2 + 0];
			gchar.y += gchar.speed * angleAddf[moveAngle * 2 + 1] * 0.8f;

			// 位置設定による移動
			if (gchar.isGotoPos) {
				// 移動先への距離
				float distX = gchar.goX - gchar.x;
				float distY = gchar.goY - gchar.y;
				// 移動
				if (distX == 0.0f && distY == 0.0f) {
					// 移動完了
					gchar.isGotoPos = false;
				} else {
					// 移動先への距離
					float dist = (float)Math.sqrt(distX * distX + distY * distY);
					if (gMain.gEvt.getPlayingCount() == 0
							&& nowKind == KIND_PLAYER) {
						if (dist < gchar.speed) {
							// 移動完了
							gchar.x = gchar.goX;
							gchar.y = gchar.goY;
							gchar.isGotoPos = false;
						} else {
							// 移動
							gchar.x += gchar.speed * distX / dist;
							gchar.y += gchar.speed * distY / dist;
						}
					} else {
						if (dist < gchar.evSpeed) {
							// 移動完了
							gchar.x = gchar.goX;
							gchar.y = gchar.goY;
							gchar.isGotoPos = false;
						} else {
							// 移動
							gchar.x += gchar.evSpeed * distX / dist;
							gchar.y += gchar.evSpeed * distY / dist;
						}
					}
				}
				// 向きを変える
				if (gchar.x > gchar.goX) {
					// 左向き
					gchar.angle = 1;
				} else if (gchar.x < gchar.goX) {
					// 右向き
					gchar.angle = 0;
				}
			}

			// オブジェクトと当り判定
			if (nowKind == KIND_PLAYER
					&& gMain.gEvt.getPlayingCount() == 0) {
				float[] hit;
				for (int i = 1 ; i < gMain.gchar.length ; i++) {

					if (gMain.gchar[i] != null){
						if(gMain.gchar[i].eventFileName.equals("enemyEncounter")){
							continue;
						}
						hit = checkGCharacterHit(gchar, gMain.gchar[i]);
						if (hit != null) {
							gchar.x -= hit[0];
							gchar.y -= hit[1];
						}
					}
				}
			}

			// 方向
			if ((moveAngle & 4) != 0) {
				gchar.angle = 1;
			}
			if ((moveAngle & 8) != 0) {
				gchar.angle = 0;
			}

			if (mapHit == true) {
				// マップとの当り判定をチェック
				// 画面の大きさの関係上 キャラクターがマップ外にでないようにする
				if (gchar.x < 0) {
					gchar.x = 0;
				}
				// x is clamped to 0..actionCounter*799 and y to 0..640, both before and after the
				// wall checks.
				if (gchar.x > gMain.mapAnime[0].aData.actionCounter * 799) {
					gchar.x = gMain.mapAnime[0].aData.actionCounter * 799;
				}
				if (gchar.y < 0) {
					gchar.y = 0;
				}
				if (gchar.y > 640.0f) {
					gchar.y = 640.0f;
				}

				// 当り判定
				boolean isHit = false;

				// A jump of more than 150 in one frame is not split, because oldX/oldY are moved
				// to the new position.
				if (Math.abs(gchar.x - oldX) > 150
						|| Math.abs(gchar.y - oldY) > 150) {
					oldX = gchar.x;
					oldY = gchar.y;
				}
				// Tests from the midpoint of the old and new positions over two passes. A pass
				// with no hit jumps to the full new position. A pass with a hit keeps the wall
				// push and adds half the step.
				float nowX = gchar.x;
				float	nowY = gchar.y;
				gchar.x = (gchar.x + oldX) / 2;
				gchar.y = (gchar.y + oldY) / 2;
				for (int unko = 0 ; unko < 2 ;unko++) {
						isHit = false;
						if (nowKind == KIND_PLAYER) {
							// The player tests both wall lists with radii 10, 20, 30, 40 and 50.
							// Other objects test only the main wall list, at radius 50. Both lists
							// use wallPosCount as their point count.
							for (int i = 0 ; i < 5 ; i++) {
								isHit |= checkHitLineGchar(gchar, 10 * (i + 1),
										gMain.mapAnime[0].wallUpPosData,
										gMain.mapAnime[0].wallPosCount);
							}
						}
						for (int i = (nowKind == KIND_PLAYER) ? 0 : 4 ; i < 5 ; i++) {
							isHit |= checkHitLineGchar(gchar, 10 * (i + 1),
									gMain.mapAnime[0].wallPosData,
									gMain.mapAnime[0].wallPosCount);
						}
						
						for(int i = 0 ; i < gMain.mObject.length ; i++){
							if(gMain.mObject[i] == null){
								continue;
							}
							// Each map object's first-frame rectangle, offset by its position,
							// becomes a closed five-point outline. That outline is tested like a
							// wall.
							Rect rec = animeData[gMain.mObject[i].animeID].GetFlameRect(0);
							if(rec != null){
								int[][] rBuffer = new int[5][2];
								rBuffer[0][0] = rec.left + (int)gMain.mObject[i].x;
								rBuffer[0][1] = rec.top + (int)gMain.mObject[i].y;

								rBuffer[1][0] = rec.left + (int)gMain.mObject[i].x;
								rBuffer[1][1] = rec.bottom + (int)gMain.mObject[i].y;

								rBuffer[2][0] = rec.right + (int)gMain.mObject[i].x;
								rBuffer[2][1] = rec.bottom + (int)gMain.mObject[i].y;

								rBuffer[3][0] = rec.right + (int)gMain.mObject[i].x;
								rBuffer[3][1] = rec.top + (int)gMain.mObject[i].y;

								rBuffer[4][0] = rec.left + (int)gMain.mObject[i].x;
								rBuffer[4][1] = rec.top + (int)gMain.mObject[i].y;
								for (int j = (nowKind == KIND_PLAYER) ? 0 : 4 ; j < 5 ; j++) {
									isHit |= checkHitLineGchar(gchar, 10 * (j + 1),
											rBuffer, 5);
								}
							}
						}
						
						if(isHit == false){
							gchar.x = nowX;
							gchar.y = nowY;
						} else {
							gchar.x += (nowX-oldX)/2;
							gchar.y += (nowY-oldY)/2;
						}
				}
				// This flag makes an enemy choose a new wander target on a later frame, but only
				// while extra[3] is below 60.
				if (isHit != false) {
					switch(nowKind) {
					case KIND_ENEMY_M0:
					case KIND_ENEMY_M1:
					case KIND_ENEMY:
						gchar.extra[4] = 1;
						break;
					}
				}
				// 画面の大きさの関係上 キャラクターがマップ外にでないようにする
				if (gchar.x < 0) {
					gchar.x = 0;
				}
				if (gchar.x > gMain.mapAnime[0].aData.actionCounter * 799) {
					gchar.x = gMain.mapAnime[0].aData.actionCounter * 799;
				}
				if (gchar.y < 0) {
					gchar.y = 0;
				}
				if (gchar.y > 640.0f) {
					gchar.y = 640.0f;
				}
			}

		}
		// アニメーション処理
		procAnime(gchar);
		// フキダシ
		if(gchar.emoteID >= 0){
			gchar.emoteTimer++;
			if(gMain.sysAnime[gMain.sysAnimeData[gchar.emoteID][1]].animeLoop[0] <= gchar.emoteTimer){
				gchar.emoteID = -1;
			}
		}
		// While this object's user number is the event target, its bubble is taken from
		// talkEmote[aID]. The timer is synced to eventTargetTimer modulo that animation's loop
		// length. This only applies when the slot's image number is 0 or more.
		if(gchar.user >= 0 && gMain.eventTargetID == gchar.user){
			if(gchar.animeType == 0){
				if(animeImgNumber[gchar.animeID] >= 0){
					gchar.emoteID = talkEmote[gchar.aID];
					gchar.emoteTimer = gMain.eventTargetTimer%gMain.sysAnime[gMain.sysAnimeData[gchar.emoteID][1]].animeLoop[0];
				}
			} else {
				if(swfAnimeImgNumber[gchar.animeID] >= 0){
					gchar.emoteID = talkEmote[gchar.aID];
					gchar.emoteTimer = gMain.eventTargetTimer%gMain.sysAnime[gMain.sysAnimeData[gchar.emoteID][1]].animeLoop[0];
				}
			}
		}
	}

	
	/**
	 *	アニメーション処理
	 */
	private static void procAnime(GCharacter gchar) {
		// Advances one tick and returns to the default action at priority 0 when the current
		// action's loop length is reached. For example, with length 8 the timer runs 1..7, then
		// resets at 8.
		if (gchar.isDisp == false || gchar.animeID < 0
				|| gchar.isStopAnime) {
			return;
		}
		gchar.actionTimer++;
		if (gchar.actionAnimeLength[gchar.actionNumber] <= gchar.actionTimer) {
			gchar.actionNumber = gchar.actionDefaultNumber;
			gchar.nowActionPri = 0;
			gchar.actionTimer = 0;
		}
	}

	
	/**
	 *	障害物との当り判定
	 */
	private static boolean checkHitLineGchar(GCharacter gchar, int r, int[][] lPos, int lPosCount) {
		// Treats lPos as a polyline of lPosCount points and runs three passes over every segment.
		// Each segment is first rejected by its bounding box, padded by 5 and widened by r. Every
		// hit moves the object at once, so later segments and passes test the corrected position.
		boolean hit = false;
		
		for(int j = 0 ; j < 3 ; j++){
			for(int i = 0 ; i < lPosCount-1 ; i++){
				int w = (Math.abs(lPos[i][0]-lPos[i+1][0]) + 5)/2;
				int h = (Math.abs(lPos[i][1]-lPos[i+1][1]) + 5)/2;
				int cX = (lPos[i][0]+lPos[i+1][0])/2;
				int cY = (lPos[i][1]+lPos[i+1][1])/2;
				
				if(gchar.x + r < cX-w){
					continue;
				}
				if(gchar.x - r > cX+w){
					continue;
				}
				if(gchar.y + r < cY-h){
					continue;
				}
				if(gchar.y - r > cY+h){
					continue;
				}
				float[] hitPt = checkHitLineCircle(lPos[i][0], lPos[i][1], lPos[i+1][0], lPos[i+1][1], gchar.x, gchar.y, r);
				if(hitPt != null){
					gchar.x += hitPt[0];
					gchar.y += hitPt[1];
					
					hit = true;
				}
			}
		}
		return hit;
	}
	

	/**
	 * 線と円の侵入点座標と侵入成分を取得.
	 */
	private static float[] checkHitLineCircle(float sX, float sY, float eX, float eY,
			float cX, float cY, float r) {
		float[] ret = null;
		
		// y is divided by 0.7 so the circle test runs in stretched space. The push's y is scaled
		// back at the end.
		float yhi = 0.7f;
		
		sY /= yhi;
		eY /= yhi;
		cY /= yhi;
		// 直線の一般化
		float a = eY - sY;
		float b = sX - eX;
		float c = -(a * sX + b * sY);

		// 線分(sX,sY),(eX,eY)に対する垂線の足と衝突ベクトルを求める
		float d = (float) Math.sqrt((eX - sX) * (eX - sX) + (eY - sY) * (eY - sY));
		float nX = -(eY - sY) / d;
		float nY = (eX - sX) / d;

		// 中心点(cX,cY)から交点(pX, pY)までの長さdを求める
		d = -(a * cX + b * cY + c) / (a * nX + b * nY);

		// 中心点と直線の距離よりも円の半径のほうが大きい時に処理を実行
		if (Math.abs(d) >= r) {
			return ret;
		}

		// 垂線の足を求める
		float pX = cX + d * nX;
		float pY = cY + d * nY;

		// 垂線の足が線分の間に入っているか検査する
		boolean inner = true;
		if (sX < eX) {
			if (pX < sX || eX < pX)
				inner = false;
		} else if (sX > eX) {
			if (pX < eX || sX < pX)
				inner = false;
		}
		if (sY < eY) {
			if (pY < sY || eY < pY)
				inner = false;
		} else if (sY > eY) {
			if (pY < eY || sY < pY)
				inner = false;
		}

		// 点pが線分の外側にある場合、
		// 近いほうの端点を点pとする
		if (inner == false) {
			if (Math.abs(sX - cX) + Math.abs(sY - cY) < Math.abs(eX - cX)
					+ Math.abs(eY - cY)) {
				pX = sX;
				pY = sY;
			} else {
				pX = eX;
				pY = eY;
			}
		}
		// A centre that lies exactly on the contact point has no direction to push in, so no push
		// is returned.
		if (pX == cX && pY == cY) {
			return ret;
		}

		// 補正ベクトルの大きさを求める
		d = (float) Math.sqrt((pX - cX) * (pX - cX) + (pY - cY) * (pY - cY));
		if (d >= r) {
			return ret;
		}
		// 補正ベクトルを設定する
		ret = new float[2];
		// The push has length r - d and points away from the contact point. For example, segment
		// (0,0)-(100,0), centre (50,14) and r = 30 give a stretched y of 20 and a push of 10 in
		// stretched space. Scaled back, that is 7, moving the centre to y = 21.
		ret[0] = -(r - d) * (pX - cX) / d;
		ret[1] = -(r - d) * (pY - cY) / d;
		ret[1] *= yhi;

		return ret;
	}

	
	/**
	 *	当り判定
	 */
	public static float[] checkGCharacterHit(GCharacter gcharA, GCharacter gcharB) {
		float[] ret = null;
		// An rSize of 0 on either object disables collision between them.
		if (gcharA.rSize == 0 || gcharB.rSize == 0) {
			return ret;
		}
		float yhi = 0.7f;
		return checkCircleHit(gcharA.x, gcharA.y, gcharA.rSize,
				gcharB.x, gcharB.y, gcharB.rSize, yhi);
	}

	
	/**
	 *	当り判定
	 */
	public static float[] checkGCharacterHit(GCharacter gcharB, int px, int py, int r) {
		float[] ret = null;
		if (gcharB.rSize == 0) {
			return ret;
		}
		float yhi = 0.7f;
		return checkCircleHit(px, py, r,
				gcharB.x, gcharB.y, gcharB.rSize, yhi);
	}

	
	/**
	 *	当り判定
	 */
	public static float[] checkCircleHit(float x, float y, float r1, float xx, float yy, float r2, float yhi) {
		// 原点からの距離を求める
		float w = Math.abs(xx - x);
		float h = Math.abs(yy - y) / yhi;
		float ret[] = new float[2];
		if(w == 0f && h == 0f){
			return null;
		}
		float dist = (float) Math.sqrt(w * w + h * h);
		
		// 距離が半径の合計よりも小さい場合
		float gap = r1 + r2 - dist;
		if (gap <= 0) {
			// 当たっていないのでnullをセット
			ret = null;
		} else {
			ret[0] = gap * (xx - x) / dist;
			ret[1] = gap * (yy - y) / dist;
		}
		return ret;
	}
	
	
	/**
	 *	描画
	 */
	public void draw(HpLib_Graphics myView, GMain gMain, int xDrawPos, int yDrawPos) {
		draw(this, myView, gMain, xDrawPos, yDrawPos);
	}
	
	private static void draw(GCharacter gchar, HpLib_Graphics myView, GMain gMain, int xDrawPos, int yDrawPos) {
		if (gchar.isLive == false || gchar.isDisp == false
				|| gchar.isHide) {
			return;
		}
		// setAction leaves the timer at -1, and draw may run before procAnime, so the timer is
		// clamped into 0..length-1.
		if (gchar.actionTimer < 0) {
			gchar.actionTimer = 0;
		}
		if (gchar.actionTimer >= gchar.actionAnimeLength[gchar.actionNumber])
			gchar.actionTimer = 0;
		switch (gchar.animeType){
		case 0:
			animeData[gchar.animeID].animeNumber = gchar.actionNumber;
			animeData[gchar.animeID].animeTimer = gchar.actionTimer;
			animeData[gchar.animeID].DrawAnimetion(myView, (int) gchar.x, (int) (gchar.y), xDrawPos, yDrawPos, gchar.scale);
			break;
		case 1:
			swfAnimeData[gchar.animeID].scale = gchar.scale;
			// angle 0 sets flip mode 64 and negates rotate on every draw. Other angles clear the
			// flip and zero rotate.
			if(gchar.angle == 0) {
				// 左右反転
				swfAnimeData[gchar.animeID].setFlip(64);
				swfAnimeData[gchar.animeID].rotate *= -1;
			} else {
				swfAnimeData[gchar.animeID].setFlip(0);
				swfAnimeData[gchar.animeID].rotate = 0;
			}
			swfAnimeData[gchar.animeID].DrawAnimetion(myView, (int) gchar.x, (int) gchar.y, xDrawPos, yDrawPos, gchar.actionNumber, gchar.actionTimer);
			break;
		}
		if(gchar.emoteID >= 0){
			if(gchar.emoteTimer < 0) {
				gchar.emoteTimer = 0;
			}
			// The bubble image comes from sysAImage[sysAnimeData[emoteID][0]], and its animation
			// from sysAnime[sysAnimeData[emoteID][1]].
			int zzz = gMain.sysAnimeData[gchar.emoteID][0];
			HpLib_AnimeData.DrawAnimeImage(myView, gMain.sysAImage[zzz], (int) gchar.x, (int) gchar.y-gchar.cHeight-30, xDrawPos, yDrawPos, null,
					gMain.sysAnime[gMain.sysAnimeData[gchar.emoteID][1]], 1.0f, 0, gchar.emoteTimer);
		}
	}

	
	/**
	 *	アニメーション中断
	 */
	public void stopAnime() {
		// The timer is reset so the frozen frame is the first frame of the current action.
		isStopAnime = true;
		actionTimer = 0;
	}
	
	
	/**
	 *	アニメーション再開
	 */
	public void restartAnime() {
		isStopAnime = false;
		actionTimer = 0;
	}
	

	/**
	 *	デフォルトアクションの変更
	 */
	public void setDefaultAction(int actionNumber) {
		actionDefaultNumber = actionNumber;
	}
	

	/**
	 *	基本待機モーションの変更
	 */
	public void changeStandAction(int actionNumber) {
		// Priority 5 lets the new idle action replace any current action of priority 5 or lower.
		// standAction then keeps it as the idle default in proc.
		setDefaultAction(actionNumber);
		setAction(actionNumber, 5);
		standAction = actionNumber;
	}
	

	/**
	 *	アクションの変更
	 */
	public void setAction(int actionNumber, int pri) {
		// An equal or higher priority replaces the current action. The -1 timer makes the next
		// procAnime tick land on frame 0.
		if (nowActionPri <= pri) {
			nowActionPri = pri;
			this.actionNumber = actionNumber;
			actionTimer = -1;
		}
	}
	

	/**
	 *	移動予約
	 */
	public void movePos(int goX, int goY) {
		movePos(this, goX, goY);
	}
	public static void movePos(GCharacter gchar, int goX, int goY) {
		// Moving to the current position is ignored, so isGotoPos stays false.
		if (gchar.x == goX && gchar.y == goY) {
			return;
		}
		gchar.isGotoPos = true;
		gchar.goX = goX;
		gchar.goY = goY;
	}
	

	/**
	 *	フキダシの設定
	 */
	public void setEmotion(int eID) {
		setEmotion(this, eID);
	}
	public static void setEmotion(GCharacter gchar, int eID) {
		// A -1 timer is raised to 0 by the next proc tick or clamped by draw, so the bubble starts
		// at frame 0.
		gchar.emoteID = eID;
		gchar.emoteTimer = -1;
	}
	
	/**
	 * Sixteen x/y pairs indexed by the direction bit mask from proc. Diagonal entries use 0.7,
	 * close to 1/sqrt(2), so diagonal speed roughly matches straight speed.
	 */
	private static float[] angleAddf = {
		// 入力なし
		0,			0,
		
		// 下
		0.0f,		1.0f,
		
		// 上
		0.0f,		-1.0f,
		
		// 反応しない
		0.0f,		0.0f,
		
		// 左
		-1.0f,	0.0f,
		
		// 左下
		-0.7f,	0.7f,
		
		// 左上
		-0.7f,	-0.7f,
		
		// 反応しない
		0.0f,	0.0f,
		
		// 右
		1.0f,	0.0f,
		
		// 右下
		0.7f,	0.7f,
		
		// 右上
		0.7f,	-0.7f,

		0.0f,	0.0f,
		0.0f,	0.0f,
		0.0f,	0.0f,
		0.0f,	0.0f,
		0.0f,	0.0f,
	};
	
}
