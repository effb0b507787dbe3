/*
 * Runs every menu screen as a per-frame state machine: proc() advances the screen selected by
 * menuProc, using subProc as that screen's step counter, and draw() renders the same screen from
 * the same numbers. Screen changes go through setNextMenuProc, which records the target and a fade
 * length; changeProc then swaps menuProc and resets subProc once the fade has run out. init()
 * picks the entry screen and the game process to return to, and finishProc() frees images, buttons
 * and animations before the menu deactivates. The screens share gMain's button set, the itemList,
 * fylList and shopList selection lists, the exData scratch array and several animation slots.
 */
package syronor.hitpoint.valkyriasoul;

import java.lang.reflect.Array;

import jp.co.cymevan.adventure.HpExLib_Scroller;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GMenu implements GMenuHeader {
	/**
	 * These three values match the type argument of createItemList: 0 builds the two-column grid
	 * used for using items, 1 the one-column equip list that starts with a Remove row, and 2 the
	 * sell list, which keeps only items whose price is above zero.
	 */
	public static final int itemListType_equip = 1;
	public static final int itemListType_sell = 2;
	public static final int itemListType_use = 0;
	/**
	 * Image index for each of the five tactics, indexed by tactic number; ProcRegin shows the
	 * entry for player.setTactics on its tactics button, and ProcTactics puts all five on the
	 * choice buttons in the same order.
	 */
	public static int[] tacticsImage = {141, 142, 140, 138, 139};
	/**
	 * One row per item-counter button, each giving x and y offsets from icX/icY, the lit image,
	 * the unlit image, and the touch width and height. The row order is the action in
	 * ProcItemCounter: row 0 adds one, row 1 takes one away, row 2 takes ten away and row 3 adds
	 * ten, the same order the up, down, left and right keys use there.
	 */
	private static final int[][] icBPos = {{307, 60, 242, 241, 114, 52}, {307, 225, 200, 199, 114, 52},
			{222, 113, 198, 197, 56, 112}, {442, 113, 240, 239, 56, 112}};
	/**
	 * Index into gMain.myFylgjur of the fylgjur shown on the detail screen. afterPowerUp and
	 * ProcClassUp lower it by one for each deleted material stored below it, so after the
	 * deletions it still names the same fylgjur.
	 */
	private int activeFylNumber;//選択中のフィルギャ番号
	private GMyFylgjur	activeFylgjur;		// fylgjur being powered up
	/**
	 * Index into gMain.soulData of the soul being edited on screen 6; it is set either from the
	 * party index carried by the tapped target button or from isGoSoulMenu when the top menu sent
	 * the player here directly.
	 */
	private int activeSoul;
	private int backMenuCursor;
	/**
	 * subProc values the shop and the save/load screen resume with after sending the player to the
	 * save screen: backSubProcOK when the save went through and backSubProcCancel when the save
	 * screen was left without saving. isExSave tells the two cases apart.
	 */
	private int backSubProcCancel;
	private int backSubProcOK;
	private int buyItemID;
	private int buyPShopNumber;
	private int changeClassupTo;
	private int changeFylNumber;
	/**
	 * Holds a fylgjur kind, an index into gMain.gFylgjur, not a myFylgjur index. While it is zero
	 * or more, CreateFylgjurList forces exclusion rule 3, so every list built during class-up
	 * shows only the material kind the recipe asks for.
	 */
	private int classupFylgjur;//非選択時は-1
	private GSelectList classupList;//クラスアップ可能フィルギャ一覧
	/**
	 * Number of material slots the chosen class-up needs, from zero to three; slots the recipe
	 * leaves out are marked -2 in selectedFylgjur and are not counted here.
	 */
	private int classupSetSozai;
	/**
	 * Button number, 15 or more, of the material slot the cursor returns to after a material has
	 * been picked or the material list is left; changeFylgjurSubProc(20) resets it to 15, the
	 * first slot.
	 */
	private int classupSozaiDC;
	/**
	 * Cleared at the start of every ProcFylgjur call and set again by the list states, so
	 * DrawFylgjur draws fylList only on frames in which the list was processed or a system message
	 * was being waited on.
	 */
	private boolean drawFylList;
	/**
	 * Frame counter of the power-up and class-up animations; ProcPowerUp and ProcClassUp act on
	 * particular values of it and sometimes jump it forward, to 99 or 199, to skip the unused part
	 * of their timeline.
	 */
	private int effectTime;
	private int equipPos;
	/**
	 * Calls LoadMyFylgjur waits before loading the wanted animation; loading happens once the
	 * value passes 10, so setting it to 11 makes the next call load at once while 0 makes it wait
	 * about a dozen calls.
	 */
	private int fImageLoad;				//イメージ読み込み
	private GSelectList fylList;
    private int guideCursor = 0;
	private int helpItemCount;
	private GSelectList helpList;
	private int helpPage;
	private int icItemID;
	private int icKind;
	private int icSelectListNumber;
	private int icSetNumber;
	private int icSetPrice;
	private int icX;
	private int icY;
	//戦闘中か戦闘後か
	public boolean isBattleNow;
	private boolean isClassupOk;
	private boolean isClassupSozaiNG;
	/**
	 * Soul index plus one, set when a status plate on the top menu is tapped; 0 means no such
	 * request, which is why one is added, so that soul 0 can still be requested. ProcSoul reads it
	 * in case 0 and clears it in case 2.
	 */
	private int isGoSoulMenu;
	/**
	 * Frame counter of the fade before leaving for the world map from a monument; it counts up
	 * from 1 and on reaching 10 the game process changes and the menu finishes.
	 */
	private int isGoWorldMap;
	/**
	 * True while the item counter window is open on the monument shop; DrawMonument draws the
	 * counter only then.
	 */
	private boolean isICounter;
	/**
	 * Same fade counter as isGoWorldMap, started by the leave-area button of the top menu.
	 */
	private int isLeaveing;
	/**
	 * Load state that ProcLoad reads before anything else: 0 idle, 1 waiting on the confirmation
	 * dialog, 2 loading, 3 showing the result message, 4 counting frames in subProc before the
	 * main process changes.
	 */
	private int isLoading;
	private int lastFListCursor;		//最終的なリストのカーソル
	/**
	 * Frames of the pause after the level-up sound on the detail screen; 0 means no pause is
	 * running, and once the count passes 5 GMyFylgjur.levelUp is applied and the counter returns
	 * to 0.
	 */
	private int levelupTimer;
	/**
	 * The one large fylgjur animation used on the fylgjur and soul screens. mFylNow holds the kind
	 * that should be shown and mFylLoaded the kind actually loaded, -1 when none; LoadMyFylgjur
	 * brings the two together with a delay.
	 */
	public GCharacter mFylAnime;
	private int mFylLoaded;
	private int mFylNow;//画面に現在表示してるふぃるぎゃる、
	/**
	 * Vertical offset and per-frame speed of the class-up effect held in ammoAnime[3]; ProcClassUp
	 * sets the speed at fixed frames and DrawClassUp adds it to the offset each time it draws.
	 */
	private int mcVy;
	private int mcY;
	/**
	 * 0 while the menu runs. Once set above 0, proc counts it up each frame and closes the menu on
	 * the frame it passes 5, so a value of 1 gives five frames of fade while the value 4 that
	 * goReturnProc uses without a fade gives two.
	 */
	private int menuFinish;
    /**
     * Number of the screen now run by proc and drawn by draw; init sets it to -1 so that the first
     * changeProc always installs the entry screen.
     */
    public int menuProc = 0;
	/**
	 * Set to -1 when a menu opened directly on screen 33 is closed from there, and to -2 when the
	 * monument sends the player to the world map.
	 */
	public int monumentID;
	/**
	 * 0 shows the full monument menu of shop, world map, quests and trial; any other value shows
	 * only the shop and quest buttons.
	 */
	public int monumentKind;
	private int		needFylgjurKind;	// kind required as class-up material
	/**
	 * Screen requested by setNextMenuProc; proc switches to it through changeProc once the fade
	 * countdown has ended.
	 */
	public int nextMenuProc;
	private int nextSubProc;
	/**
	 * subProc the next screen starts with; every call through the two-argument setNextMenuProc
	 * leaves it at 0.
	 */
	public int nextSubProcCount;
	/**
	 * Which of the two item lists the item screen shows and acts on: 0 for items, 1 for equipment.
	 */
	private int nowDoItemList;
	/**
	 * Selects which slot of fylgjurListMask, fylgjurSort and defCursor the current fylgjur list
	 * uses: 0 for the main list and 1 for the material lists, so each keeps its own filter, order
	 * and cursor.
	 */
	private int nowFListNum;
	/**
	 * Copy of the owned fylgjur count taken when point shopping begins and raised for each fylgjur
	 * bought, so checkBShopList can stop further fylgjur purchases at 250 even though the bought
	 * fylgjur are only added when the game is saved.
	 */
	private int oldFylgjurNumber;
	/**
	 * Gold held before point shopping began, written back if the save that must follow the
	 * shopping is abandoned.
	 */
	private int oldHaveGold;
	/**
	 * Last cursor on the monument menu, put back whenever the monument buttons are rebuilt.
	 */
	public int oldMonuCursor;
	/**
	 * Labels and point amounts of the purchasable point packs, copied from gMain.gPShop once the
	 * product list arrives; the two arrays run in parallel and size the pack list built by
	 * createPointShop.
	 */
	private String[] ptShopName;
	private int[] ptShopPoint;
	private GSelectList questList;
	private int reginCursor;
	/**
	 * Game process switched to when the menu closes from its first screen. A negative value means
	 * the menu was opened onto a single screen, and goReturnProc then ends it through menuFinish
	 * without changing the game process.
	 */
	private int returnGProc;
	/**
	 * Number of class-up material slots already filled; DrawFylgjur shows info message 25 plus
	 * this count while slots are still open.
	 */
	private int satClassupSozai;//不足してるそざいは何か
	/**
	 * Top-menu button under the cursor, stored every frame and put back when the top menu is
	 * rebuilt; init starts it at button 1.
	 */
	private int saveCursorTop;
	/**
	 * Name of the BGM playing before a store call, handed to playBGMifStop when the call returns
	 * so the music resumes.
	 */
	private String savePlayBGM;
	/**
	 * How many entries of selectedFylgjur hold power-up material, from 0 to 5; the confirm button
	 * 11 exists only while it is above 0.
	 */
	private int selectFylCount;
	private int selectHelpID;
	private int selectQuestID;
	private int selectQuestListNumber;
	/**
	 * myFylgjur indices chosen as material: five slots for power-up and three for class-up, -1 for
	 * an open slot and -2 for a class-up slot the recipe does not use. The detail screen sets it
	 * to null once the gained experience has been used up.
	 */
	private int[] selectedFylgjur;		//選択中の
	private int selectedItemID;
	private int selectedItemList;
	/**
	 * Regular slot, 0 to 2, whose member is being chosen on the party screen; also the slot button
	 * the cursor returns to.
	 */
	private int selectedPartyNumber;
	private int sellItemID;
	private GSelectList shopList;
	private int skillPos;
	private int slotNumber;
	/**
	 * Selects the icon row the sort buttons show: 0 filters by type, 1 to 3 pick one of three sort
	 * groups. The icons are read from typeIcon at sortKind*5+i.
	 */
	private int sortKind;
	private HpExLib_Scroller storyScroller;
	// サブプロセス番号
    public int subProc = 0;
	/**
	 * Message text UseItem prepares when it returns 1; ProcItem shows it with SetSystemMessage
	 * right after.
	 */
	private String systemMessage;
	/**
	 * Screen the menu was opened on; backing out of it through goReturnProc ends the menu instead
	 * of moving to another screen.
	 */
	private int topProcNumber;
	/** 戦術名 */
	public String[] tacticsName = new String[7];
	public String[] tacticsInfo = new String[7];
	public String[] graceName = new String[15];
	public String[] graceInfo = new String[15];
	public short[][] gracePower;
	public short[][] graceIcon;
	/**
	 * Five material animation slots for the power-up screen; the class-up screen uses the first
	 * three for its material and slot 3 for its own effect animation.
	 */
	public GCharacter[] ammoAnime;
	/**
	 * Animations of the three regular party slots; loadedFylgjur records the kind loaded in each
	 * so that loadRegAnime reloads a slot only when its kind changes.
	 */
	public GCharacter[] regAnime;
	public int[] loadedFylgjur;
	/**
	 * cursor[0] holds the save slot under the cursor on the save and load screens; DrawGameData
	 * reads it to pick the slot to describe.
	 */
	private int[] cursor;
	private int dispQuestNumber;
	public boolean isActive;
	/**
	 * Whether draw() paints the background before the screen; the shop turns it off because
	 * DrawShop tiles its own background.
	 */
	public boolean onKabegami;
	/** 変数設定用ワーク配列 */
	private int[] exData;
	/**
	 * Line buffer for quest descriptions; DrawQuestDetail fills up to ten lines.
	 */
	private String[] exMozi;
	/**
	 * Up to 16 help topics: helpName holds the titles, a null ending the list;
	 * helpMozi[topic][page][block] holds the texts and helpDPos[topic][page][block] the x offset,
	 * y offset and centring flag, 1 meaning centred.
	 */
	public String[] helpName;
	public String[][][] helpMozi;
	public int[][][][] helpDPos;
	/**
	 * Cursor last used on the save/load hub: 0 save, 1 load, 2 review; it is reset to 0 where the
	 * review button is not offered.
	 */
	private int LCP_ProcSaveLoad;
	/**
	 * Frames left in the fade-out before changeProc may switch screens; 0 lets the switch happen
	 * on the next call.
	 */
	private int goNextTime;
	/**
	 * Soul choice cursor, stored as button number minus 5 so it can be handed back to
	 * setTargetButton, which adds the 5 again.
	 */
	private int LCP_ProcSoul;
	/**
	 * Two list slots. Slot 0 is reused in turn for items, skills, equipment, the monument shop and
	 * the sell list; slot 1 holds the equipment tab of the item screen.
	 */
	public GSelectList[] itemList;
	/**
	 * Scroll offset of the story list, copied from storyScroller each frame, or 0 when there is no
	 * scroller.
	 */
	private int storyDispY;
	private int dispStoryNumber;
	/**
	 * Parts of one help line after setHelpMessage: kind 0 is text and kind 1 an image whose
	 * sysImage index is kept as a decimal string. A line may split into at most 20 parts, the size
	 * of these arrays.
	 */
	private int[] helpItemKind;
	private String[] helpItemStr;
	/**
	 * Save state that ProcSave reads before anything else: 0 idle, 1 waiting on the overwrite
	 * dialog, 2 writing, 3 showing the result message.
	 */
	private int isSaveing;
	/**
	 * Hand-off with the save screen: 1 means the shop sent the player to save and 2 that the save
	 * finished; 3 and 4 mean the same for the review path of the save/load hub.
	 */
	private int isExSave;
	/**
	 * Raised from 1 to 2 by ProcSave when a save finishes.
	 */
	public int isEventSave;
	private int[] saveDataCharNumberNow;	//セーブデータから取得したステータス画面用データ
	private int[] saveDataCharNumberNew;		// セーブデータに設定する味方キャラクタ番号(適用予定)
	private GCharacter[] saveDataChar;			// セーブデータに設定する味方キャラクタの表示
	private int isGoTitle;						// タイトルに戻るための処理
	private boolean isVersionDisp;				// バージョン表記するか？
	/**
	 * Indexed [langnum][variant][page][row]. Variant 0 is used by default, 1 when isTeikoku is set
	 * and 2 when isAusp or another platform flag is set. Page 0 has six rows in every variant;
	 * page 1 has six, five and four rows, the last always the page-back row.
	 */
	private String[][][][] optionName;
	private int	optionPage;						// オプションのページ
	/**
	 * Language reload stage, one stage per frame from 1 to 6; 0 when no reload is running.
	 */
	private int	isReloadLanguage;				// 言語の読み直し段階(0:なし)
	/**
	 * Two slots each, 0 for the main list and 1 for the material lists, chosen through
	 * nowFListNum. A mask of 0 means no type filter and is passed on as 31, all five type bits
	 * set.
	 */
	private int[] fylgjurListMask;		//リストのマスク
	private int[] fylgjurSort;			//並び替え
	private int[] defCursor;			//カーソルのデフォルト位置(データ位置)
	// 2頁目フラグ
	private boolean isSecondPage;
	/**
	 * Icon indices for the sort buttons, five per sortKind row. Entry 19 is -1 so the last row
	 * shows four icons, and entries 20 to 24 are the lit versions of the type-filter row.
	 */
	private int[] typeIcon;
	private int[] powerupPos;
	/**
	 * Positions of the five material slots on the power-up screen, in slot order; effects and
	 * animations are placed relative to them.
	 */
	private int[][] ammoPos;
	/**
	 * Element icon indices, indexed by element number minus one.
	 */
	private int[] elementImageNumber;
	/**
	 * Alpha of each material on the power-up and class-up screens: 256 marks it fully shown and
	 * not fading, a value from 1 to 255 is faded further by ProcPowerUp every frame, and 0 hides
	 * it.
	 */
	private int[] isDispAmmo;
	/**
	 * Positions of the three material animations on the class-up screen.
	 */
	private int[][] ammoCPos;
	/**
	 * Eight stat labels per language, in the order drawFylgjurFStatus fills its value arrays.
	 */
	private String[][] fstName;
	/**
	 * Icons of the five resistances, in the order drawFylgjurSStatus reads fylgjur.resist.
	 */
	private int[] sstIcon;
	public int monumentDataID;
	/**
	 * Counter verbs for langnum 0, indexed by icKind: buying, selling and buying again.
	 */
	private String[][] icStr;
	/**
	 * Per counter button: whether it is drawn lit this frame, and how many frames it has been
	 * held.
	 */
	private boolean[] icLight;
	private int[] icPress;
	/**
	 * Product list text kept from the last store query and handed to GProductShop when a new one
	 * is made.
	 */
	private String saveItemGList;
	/**
	 * Purchases per point-shop entry during one shopping visit; ProcSave reads it to add the
	 * bought fylgjur and case 17 of ProcShop reports it.
	 */
	private int[] buyItems;
	/**
	 * Tracker labels, one per point-shop entry, in the same order as buyItems.
	 */
	private String[] shopAnalyName;
	/**
	 * Set while a save started from point shopping is pending; ProcSave then adds the bought
	 * fylgjur before writing and clears it.
	 */
	private boolean isShopDataRestore;
	/** マスタークラス */
	private GMain gMain;
	/** システム */
	private HpLib_GSystem gSys;
	/** 解像度依存処理クラス */
	private HpLib_Graphics g;

	/**
	 * Allocates the work arrays and fixed tables, then takes gSys and g from gMain; the menu stays
	 * inactive until init is called.
	 */
	public GMenu(GMain gMain) {
		int[] gracePowerDims = {15, 3};
		// Array.newInstance with the dimensions {15, 3} builds the same array as new short[15][3];
		// graceIcon below is built the same way with {15, 2}.
		gracePower = (short[][]) Array.newInstance(short.class, gracePowerDims);
		int[] graceIconDims = {15, 2};
		graceIcon = (short[][]) Array.newInstance(short.class, graceIconDims);
		ammoAnime = new GCharacter[5];
		regAnime = new GCharacter[3];
		loadedFylgjur = new int[3];
		cursor = new int[8];
		dispQuestNumber = 5;
		isActive = false;
		onKabegami = false;
		exData = new int[10];
		exMozi = new String[10];
		helpName = new String[16];
		helpMozi = new String[16][][];
		helpDPos = new int[16][][][];
		LCP_ProcSaveLoad = 0;
		goNextTime = 0;
		LCP_ProcSoul = 0;
		itemList = new GSelectList[2];
		storyDispY = 0;
		dispStoryNumber = 25;
		helpItemKind = new int[20];
		helpItemStr = new String[20];
		isSaveing = 0;
		isExSave = 0;
		isEventSave = 0;
		saveDataCharNumberNow = new int[3];
		saveDataCharNumberNew = new int[3];
		saveDataChar = new GCharacter[3];
		isGoTitle = 0;
		isVersionDisp = true;
		optionName = new String[][][][]{{{{"BGM\u97f3\u91cf", "SE\u97f3\u91cf", "\u30ad\u30fc\u900f\u904e\u5ea6",
				"\u30bf\u30c3\u30d7\u8868\u793a\u900f\u904e\u5ea6", "\u30c6\u30ad\u30b9\u30c8\u8868\u793a\u901f\u5ea6",
				"\u6b21\u306e\u30da\u30fc\u30b8\u3078"},
				{"\u30ad\u30fc\u64cd\u4f5c", "\u30e1\u30cb\u30e5\u30fc\u3092\u96a0\u3059", "\u632f\u52d5",
				"\u30d7\u30ec\u30a4\u60c5\u5831\u306e\u9001\u4fe1", "g+\u81ea\u52d5\u30b5\u30a4\u30f3\u30a4\u30f3",
				"\u524d\u306e\u30da\u30fc\u30b8\u3078"}},
				{{"BGM\u97f3\u91cf", "SE\u97f3\u91cf", "\u30ad\u30fc\u900f\u904e\u5ea6",
				"\u30bf\u30c3\u30d7\u8868\u793a\u900f\u904e\u5ea6", "\u30c6\u30ad\u30b9\u30c8\u8868\u793a\u901f\u5ea6",
				"\u6b21\u306e\u30da\u30fc\u30b8\u3078"},
				{"\u30ad\u30fc\u64cd\u4f5c", "\u30e1\u30cb\u30e5\u30fc\u3092\u96a0\u3059", "\u632f\u52d5",
				"\u30d7\u30ec\u30a4\u60c5\u5831\u306e\u9001\u4fe1", "\u524d\u306e\u30da\u30fc\u30b8\u3078"}},
				{{"BGM\u97f3\u91cf", "SE\u97f3\u91cf", "\u30ad\u30fc\u900f\u904e\u5ea6",
				"\u30bf\u30c3\u30d7\u8868\u793a\u900f\u904e\u5ea6", "\u30c6\u30ad\u30b9\u30c8\u8868\u793a\u901f\u5ea6",
				"\u6b21\u306e\u30da\u30fc\u30b8\u3078"},
				{"\u30ad\u30fc\u64cd\u4f5c", "\u30e1\u30cb\u30e5\u30fc\u3092\u96a0\u3059", "\u632f\u52d5",
				"\u524d\u306e\u30da\u30fc\u30b8\u3078"}}},
				{{{"Music", "Sound Effects", "Key Transparency", "Tap Effect Transparency", "Text Speed", "Next Page"},
				{"Virtual Pad", "Hide Menu", "Vibration", "Send Gameplay Information", "Automatic g+ Login",
				"Previous Page"}},
				{{"Music", "Sound Effects", "Key Transparency", "Tap Effect Transparency", "Text Speed", "Next Page"},
				{"Virtual Pad", "Hide Menu", "Vibration", "Send Gameplay Information", "Previous Page"}},
				{{"Music", "Sound Effects", "Key Transparency", "Tap Effect Transparency", "Text Speed", "Next Page"},
				{"Virtual Pad", "Hide Menu", "Vibration", "Previous Page"}}}};
		optionPage = 0;
		isReloadLanguage = 0;
		fylgjurListMask = new int[2];
		fylgjurSort = new int[2];
		defCursor = new int[2];
		isSecondPage = false;
		typeIcon = new int[]{86, 88, 90, 92, 94, 150, 156, 151, 158, 157, 159, 160, 161, 162, 163, 152, 153, 154, 155,
				-1, 87, 89, 91, 93, 95};
		powerupPos = new int[]{211, 350};
		ammoPos = new int[][]{{606, 69}, {776, 229}, {732, 421}, {480, 421}, {435, 229}};
		elementImageNumber = new int[]{166, 168, 169, 165, 167, 164};
		isDispAmmo = new int[5];
		ammoCPos = new int[][]{{480, 330}, {730, 464}, {230, 464}};
		fstName = new String[][]{{"\u6700\u5927HP", "\u6700\u5927SP", "\u653b\u6483\u529b", "\u9632\u5fa1\u529b",
				"\u9b54\u529b", "\u7d20\u65e9\u3055", "\u56de\u907f\u7387", "\u8010\u4e45\u5ea6"},
				{"Max. HP", "Max. SP", "Attack", "Defense", "Magic", "Speed", "Dodge", "Will"}};
		sstIcon = new int[]{132, 131, 133, 130, 134};
		monumentDataID = 0;
		icStr = new String[][]{{"\u8cfc\u5165", "\u58f2\u5374", "\u8cfc\u5165"}};
		icLight = new boolean[4];
		icPress = new int[4];
		saveItemGList = null;
		buyItems = new int[20];
		shopAnalyName = new String[]{"item_Lifestone", "item_Lifestone5", "item_Prayercrystal", "item_Prayercrystal5",
				"item_FlamingSword", "item_HelmetOfIce", "item_GauntletOfWind", "item_ArmorOfSoil", "item_TillWing",
				"item_HelmetOfHades", "item_Gauntlet", "item_Brigandine", "item_Dainsleif", "item_SaintHelm",
				"item_Jarngreipr", "item_ArmorOfAkhilleus", "item_gold"};
		isShopDataRestore = false;
		this.gMain = gMain;
		gSys = gMain.gSys;
		g = gMain.g;
		isActive = false;
	}

	/**
	 * Frees the save-slot, material, regular and large fylgjur animations; images and buttons are
	 * left to finishProc.
	 */
	public void release() {
		resetSaveDataChar();
		freeAmmoAnime();
		freeRegAnime();
		if (mFylAnime != null) {
			mFylAnime.release();
			mFylAnime = null;
		}
	}

	/**
	 * Prepares a menu session: clears buttons and soft keys, starts a fade from black, loads the
	 * images the entry screen needs and queues procNumber as the first screen. Every flag and
	 * cursor that a previous session could have left set is reset here.
	 */
	public void init(int procNumber, int returnGProc) {
		menuProc = -1;
		gMain.delAllSoftKey();
		gMain.gButton.deleteAll();
		gMain.setScreenBlack(0, 0, 32);
		gMain.activeKeyPad = false;
		if (procNumber == 0) {
			gMain.LoadSystemImage(3);
			gMain.LoadSystemImage(12);
			// count the story entries already unlocked
			int num = 0;
			for (int i = 0; i < gMain.storyFlag.length; i++) {
				if (gMain.gEvt.checkFlag(gMain.storyFlag[i]) && gMain.storyName[i] != null) {
					num++;
				}
			}
			// With more than three unlocked chapters a scroller is made whose content height is
			// num*210+14, e.g. 1064 for five chapters, and its scrollY starts at cAllAreaH minus
			// cAreaH. With three or fewer the story screen draws unscrolled.
			if (num > 3) {
				storyScroller = new HpExLib_Scroller(gSys, 380, 0, 540, 640, 550, num * 210 + 44 - 30, 0.92F);
				storyScroller.setScrollVBar(920, 15, 40, 605);
				storyScroller.scrollY = storyScroller.cAllAreaH - storyScroller.cAreaH;
			} else {
				storyScroller = null;
			}
		} else {
			// Only the single-screen entries load extra images here: set 9 for the party, save,
			// load and options screens, and sets 11 and 9 for the monument, which also resets its
			// remembered cursor.
			switch (procNumber) {
				case 5:
				case 18:
				case 19:
				case 20:
					gMain.LoadSystemImage(9);
					break;
				case 33:
					oldMonuCursor = 0;
					gMain.LoadSystemImage(11);
					gMain.LoadSystemImage(9);
					break;
				default:
					break;
			}
		}
		// Marking every loadedFylgjur as -1 makes loadRegAnime rebuild all three regular
		// animations even when the same kinds were loaded in an earlier session.
		if (procNumber == 0 || procNumber == 5) {
			for (int i = 0; i < 3; i++) {
				loadedFylgjur[i] = -1;
			}
			loadRegAnime();
		}
		topProcNumber = procNumber;
		this.returnGProc = returnGProc;
		// menuProc was set to -1 above and no fade time is given, so changeProc switches to this
		// screen on the very first frame.
		setNextMenuProc(procNumber, 0);
		isActive = true;
		onKabegami = true;
		menuFinish = 0;
		selectedPartyNumber = 0;
		isLeaveing = 0;
		isGoTitle = 0;
		isGoWorldMap = 0;
		isExSave = 0;
		isGoSoulMenu = 0;
		mFylLoaded = -1;
		// guideCursor 2 points at the Story tab button, saveCursorTop 1 at the first top-menu
		// button and classupFylgjur -1 means no class-up is in progress.
		guideCursor = 2;
		reginCursor = 0;
		saveCursorTop = 1;
		classupFylgjur = -1;
		LCP_ProcSoul = 0;
		isReloadLanguage = 0;
		setDefaultCursor();
	}

	/**
	 * Resets only the save/load hub cursor.
	 */
	private void setDefaultCursor() {
		LCP_ProcSaveLoad = 0;
	}

	/**
	 * Frees the regular and large animations and asks the runtime to collect garbage; finishProc
	 * calls it when the menu ends.
	 */
	public void globalFree_Menu() {
		freeRegAnime();
		if (mFylAnime != null) {
			mFylAnime.release();
			mFylAnime = null;
		}
		System.gc();
	}

	/**
	 * For each regular slot holding a party index, looks up the fylgjur kind and rebuilds that
	 * slot's animation only when the kind differs from loadedFylgjur. Slots without a member keep
	 * what they had. The top and party screens call it every frame, so team changes show at once
	 * while an unchanged team costs nothing.
	 */
	public void loadRegAnime() {
		for (int i = 0; i < 3; i++) {
			int regMonID = gMain.player.regular[i];
			if (regMonID >= 0) {
				int regMonKind = GPartyData.getFylgjurKind(gMain, gMain.player.regular[i]);
				// reload only when the kind in this slot changed
				if (regMonKind != loadedFylgjur[i]) {
					if (regAnime[i] != null) {
						regAnime[i].release();
						regAnime[i] = null;
					}
					loadedFylgjur[i] = regMonKind;
					// A negative kind leaves the slot released with -1 recorded, so nothing is
					// drawn until a real kind appears.
					if (regMonKind >= 0) {
						regAnime[i] = new GCharacter();
						GData_Fylgjur gFig = gMain.gFylgjur[regMonKind];
						// Each slot gets its own number, 150 to 152; the other animations in this
						// class use 155 to 166.
						regAnime[i].entryCharacter(gSys, 3, 1, gFig.imgName, gFig.anmName, i + 150);
					}
				}
			}
		}
	}

	public void freeRegAnime() {
		for (int i = 0; i < 3; i++) {
			if (regAnime[i] != null) {
				regAnime[i].release();
				regAnime[i] = null;
			}
			loadedFylgjur[i] = -1;
		}
	}

	/**
	 * Builds one animation per chosen material in the matching slot, numbered 162 upward.
	 * selectedFylgjur must not be null, and during class-up it has only three entries, so slots 3
	 * and 4 stay free.
	 */
	public void loadAmmoAnime() {
		for (int i = 0; i < selectedFylgjur.length; i++) {
			if (selectedFylgjur[i] >= 0) {
				int ammoMonKind = gMain.myFylgjur[selectedFylgjur[i]].kind;
				if (ammoAnime[i] != null) {
					ammoAnime[i].release();
					ammoAnime[i] = null;
				}
				ammoAnime[i] = new GCharacter();
				GData_Fylgjur gFig = gMain.gFylgjur[ammoMonKind];
				ammoAnime[i].entryCharacter(gSys, 3, 1, gFig.imgName, gFig.anmName, i + 162);
			}
		}
	}

	/**
	 * Releases all five material slots, including the class-up effect kept in slot 3.
	 */
	public void freeAmmoAnime() {
		for (int i = 0; i < 5; i++) {
			if (ammoAnime[i] != null) {
				ammoAnime[i].release();
				ammoAnime[i] = null;
			}
		}
	}

	/**
	 * Two-argument form: the next screen starts at subProc 0, and time is the fade length in
	 * frames.
	 */
	public void setNextMenuProc(int nextMenuProc, int time) {
		setNextMenuProc(nextMenuProc, 0, time);
	}

	/**
	 * Does nothing when the same screen is already queued, so a request repeated on later frames
	 * neither restarts the fade nor changes the starting subProc.
	 */
	public void setNextMenuProc(int nextMenuProc, int subProcCount, int time) {
		if (this.nextMenuProc != nextMenuProc) {
			this.nextMenuProc = nextMenuProc;
			nextSubProcCount = subProcCount;
			goNextTime = time;
			if (time > 0) {
				// fade out over the given number of frames
				gMain.setScreenBlack(0, 255, 256 / time);
				int i = time + 1;
			}
		}
	}

	/**
	 * Called once per frame by proc. It counts goNextTime down and returns false while a switch is
	 * pending and the fade still runs; otherwise it lets the old screen clean up, installs
	 * nextMenuProc with its starting subProc, starts the fade-in and returns true. Example: time 4
	 * set on frame n counts 3, 2, 1, 0, so the switch happens on frame n+4.
	 */
	private boolean changeProc() {
		boolean result = false;
		if (goNextTime > 0) {
			goNextTime--;
		}
		if (menuProc != nextMenuProc) {
			if (goNextTime > 0) {
				return result;
			}
			finishSubProc(menuProc);
			menuProc = nextMenuProc;
			subProc = nextSubProcCount;
			gMain.setScreenBlack(0, 0, 64);
		}
		return true;
	}

	/**
	 * Cleanup run when a screen is left; only screen 10, the item screen, needs it, releasing both
	 * item lists it built.
	 */
	private void finishSubProc(int oldProc) {
		switch (oldProc) {
			case 10:
				for (int i = 0; i < 2; i++) {
					if (itemList[i] != null) {
						itemList[i].release();
						itemList[i] = null;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Back action. On the screen the menu opened on it ends the menu: with a return process it
	 * fades out and proc closes after five frames; without one, screens 5, 18 and 33 end through
	 * menuFinish 4 without a fade, 33 also setting monumentID to -1, and all other screens fade
	 * out. Elsewhere it moves to goProc, with count used as the fade length.
	 */
	private void goReturnProc(int goProc, int count) {
		if (menuProc == topProcNumber) {
			if (returnGProc >= 0) {
				menuFinish = 1;
				gMain.setScreenBlack(0, 255, 64);
			} else {
				switch (menuProc) {
					case 5:
					case 18:
						break;
					case 33:
						monumentID = -1;
						break;
					default:
						menuFinish = 1;
						gMain.setScreenBlack(0, 255, 64);
						return;
				}
				menuFinish = 4;
			}
		} else {
			setNextMenuProc(goProc, count);
		}
	}

	/**
	 * Ends the session: marks the menu inactive, deletes image sets 11, 3, 12, 8 and 9, all
	 * buttons, soft keys and animations, gives the key pad back when gameProc is 5 and drops the
	 * story scroller.
	 */
	public void finishProc() {
		isActive = false;
		gMain.DeleteSystemImage(11);
		gMain.DeleteSystemImage(3);
		gMain.DeleteSystemImage(12);
		gMain.DeleteSystemImage(8);
		gMain.DeleteSystemImage(9);
		gMain.delAllSoftKey();
		gMain.gButton.deleteAll();
		globalFree_Menu();
		resetSaveDataChar();
		if (gMain.gameProc == 5) {
			gMain.activeKeyPad = true;
		}
		storyScroller = null;
		isExSave = 0;
	}

    /**
     * Frame entry point; nothing happens while the menu is inactive.
     */
    public void proc() {
        if (this.isActive) {
            // Closing countdown: once started, the menu ends when the count passes 5, switching to
            // returnGProc first when one was given.
            if (this.menuFinish > 0) {
                this.menuFinish++;
                if (this.menuFinish > 5) {
                    if (this.returnGProc >= 0) {
                        this.gMain.changeGProc(this.returnGProc);
                    }
                    finishProc();
                }
            } else {
                // While a screen switch is still fading out, touches are disabled, but the current
                // screen's proc still runs for this frame.
                if (!changeProc())
                    this.gSys.disableTouch();
                // Screen numbers: 0 top, 1 and 2 Regin, 3 tactics, 4 grace, 5 party, 6 soul, 7 to
                // 10 items, 11 and 12 guide, 13 story, 14 quest, 15 help, 16 and 17 save/load hub,
                // 18 save, 19 load, 20 options, 21 shop, 22 fylgjur, 23 to 33 monument. draw()
                // uses the same table.
                switch (this.menuProc) {
                    case 0:
                        ProcTop();
                        // Calling loadRegAnime after the top screen's proc picks up team changes
                        // made on other screens; when the kinds are unchanged it does no work.
                        loadRegAnime();
                        break;
                    case 1:
                    case 2:
                        ProcRegin();
                        break;
                    case 3:
                        ProcTactics();
                        break;
                    case 4:
                        ProcGrace();
                        break;
                    case 5:
                        ProcParty();
                        loadRegAnime();
                        break;
                    case 6:
                        ProcSoul();
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        ProcItem();
                        break;
                    case 11:
                    case 12:
                        ProcGuide();
                        break;
                    case 13:
                        ProcStory();
                        break;
                    case 14:
                        ProcQuest();
                        break;
                    case 15:
                        ProcHelp();
                        break;
                    case 16:
                    case 17:
                        ProcSaveLoad();
                        break;
                    case 18:
                        ProcSave();
                        break;
                    case 19:
                        ProcLoad();
                        break;
                    case 20:
                        ProcOption();
                        break;
                    case 22:
                        ProcFylgjur();
                        break;
                    case 21:
                        ProcShop();
                        break;
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                        ProcMonument();
                        break;
                }
            }
        }
    }

    public void draw() {
        if (this.isActive) {
            if (this.onKabegami)
                this.gMain.DrawKabegami();
            switch (this.menuProc) {
                case 0:
                    DrawTop();
                    break;
                case 1:
                case 2:
                    DrawRegin();
                    break;
                case 3:
                    DrawTactics();
                    break;
                case 4:
                    DrawGrace();
                    break;
                case 5:
                    DrawParty();
                    break;
                case 6:
                    DrawSoul();
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    DrawItem();
                    break;
                case 11:
                case 12:
                    DrawGuide();
                    break;
                case 13:
                    DrawStory();
                    break;
                case 14:
                    DrawQuest();
                    break;
                case 15:
                    DrawHelp();
                    break;
                case 16:
                case 17:
                    DrawSaveLoad();
                    break;
                case 18:
                    DrawSave();
                    break;
                case 19:
                    DrawLoad();
                    break;
                case 20:
                    DrawOption();
                    break;
                case 22:
                    DrawFylgjur();
                    break;
                case 21:
                    DrawShop();
                    break;
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                    DrawMonument();
                    break;
            }
            // Effects are drawn on every screen except screen 33, the monument entry.
            if (this.menuProc != 33)
                this.gMain.gEffect.drawAll(0, 0);
        }
    }

    /**
     * Top menu. subProc 0 builds the ten buttons, subProc 1 turns button actions into screen
     * changes, and subProc 10 waits for the answer to the leave-area dialog; once leaving is
     * confirmed, isLeaveing takes over every frame.
     */
    public void ProcTop() {
        // Leaving the area: wait for the fade-out, then return to the field
        if (this.isLeaveing > 0) {
            // After nine fade frames the field process takes over, event flag 1306 is cleared and
            // the menu shuts down; the counter still increments, but proc no longer runs because
            // finishProc cleared isActive.
            if (this.isLeaveing == 10) {
                this.gMain.resetNowWorldArea();
                this.gMain.changeGProc(1);
                this.gMain.gEvt.ms_EV_EF_OFF(1306);
                finishProc();
            }
            this.isLeaveing++;
            return;
        }
        // Button to action: 0 gives 3 (shop), 1 to 8 give 5 to 12 (party, fylgjur, soul, Regin,
        // items, guide, options, save/load) and 9 gives 4 (leave area). Buttons 1 to 8 form two
        // columns of four, and the arrows wrap around the grid through button 0.
        if (this.subProc == 0) {
            this.gMain.LoadSystemImage(12);
            this.gMain.DeleteSystemImage(9);
            this.gMain.DeleteSystemImage(8);
            this.onKabegami = true;
            this.gMain.delAllSoftKey();
            this.gMain.gButton.deleteAll();
            if (!this.gMain.gEvt.isMustMenu)
                this.gMain.setSoftKey(1, 2, -this.g.orgX, 0 - this.g.orgY, 2);
            this.gMain.gButton.setButton(1, 117, 116, 129, null, 679, 81, -1, -1, 5, 0);
            this.gMain.gButton.setButton(2, 117, 116, 122, null, 809, 81, -1, -1, 6, 0);
            this.gMain.gButton.setButton(3, 117, 116, 127, null, 679, 221, -1, -1, 7, 0);
            this.gMain.gButton.setButton(4, 117, 116, 125, null, 809, 221, -1, -1, 8, 0);
            this.gMain.gButton.setButton(5, 117, 116, 123, null, 679, 361, -1, -1, 9, 0);
            this.gMain.gButton.setButton(6, 117, 116, 128, null, 809, 361, -1, -1, 10, 0);
            this.gMain.gButton.setButton(7, 117, 116, 124, null, 679, 501, -1, -1, 11, 0);
            this.gMain.gButton.setButton(8, 117, 116, 126, null, 809, 501, -1, -1, 12, 0);
            this.gMain.gButton.setButton(0, 144, 143, -1, null, 641, 10, -1, -1, 3, 0);
            // The leave button exists only when checkEscape allows it; without it, the arrows that
            // would lead to button 9 point to button 0 instead.
            if (this.gMain.checkEscape()) {
                this.gMain.gButton.setButton(9, 119, 118, -1, null, 781, 3, -1, -1, 4, 0);
                this.gMain.gButton.setArrow(0, 1, 7, 9, 9);
                this.gMain.gButton.setArrow(9, 2, 8, 0, 0);
                this.gMain.gButton.setArrow(1, 3, 0, 2, 2);
                this.gMain.gButton.setArrow(2, 4, 9, 1, 1);
                this.gMain.gButton.setArrow(3, 5, 1, 4, 4);
                this.gMain.gButton.setArrow(4, 6, 2, 3, 3);
                this.gMain.gButton.setArrow(5, 7, 3, 6, 6);
                this.gMain.gButton.setArrow(6, 8, 4, 5, 5);
                this.gMain.gButton.setArrow(7, 0, 5, 8, 8);
                this.gMain.gButton.setArrow(8, 9, 6, 7, 7);
            } else {
                this.gMain.gButton.setArrow(0, 1, 7, 0, 0);
                this.gMain.gButton.setArrow(1, 3, 0, 2, 2);
                this.gMain.gButton.setArrow(2, 4, 0, 1, 1);
                this.gMain.gButton.setArrow(3, 5, 1, 4, 4);
                this.gMain.gButton.setArrow(4, 6, 2, 3, 3);
                this.gMain.gButton.setArrow(5, 7, 3, 6, 6);
                this.gMain.gButton.setArrow(6, 8, 4, 5, 5);
                this.gMain.gButton.setArrow(7, 0, 5, 8, 8);
                this.gMain.gButton.setArrow(8, 0, 6, 7, 7);
            }
            // isIya disables the leave button while leaving it on screen.
            if (this.gMain.isIya)
                this.gMain.gButton.setDisable(9);
            // The cursor returns to the button last used on this screen.
            this.gMain.gButton.cursor = this.saveCursorTop;
            // Tutorial: only the button the tutorial asks for stays enabled
            if (this.gMain.gEvt.isMustMenu) {
                for (int i = 0; i < 10; i++)
                    this.gMain.gButton.setDisable(i);
                if (this.gMain.gEvt.isMustTeichaku) {
                    this.gMain.gButton.setEnable(3);
                    // Moving ttrProc from 10 to 20 advances the tutorial step once the one menu
                    // button it asks for has been offered.
                    if (this.gMain.gEvt.ttrProc == 10)
                        this.gMain.gEvt.ttrProc = 20;
                    this.gMain.gButton.cursor = 3;
                }
                if (this.gMain.gEvt.isMustHensei) {
                    this.gMain.gButton.setEnable(1);
                    if (this.gMain.gEvt.ttrProc == 10)
                        this.gMain.gEvt.ttrProc = 20;
                    this.gMain.gButton.cursor = 1;
                }
                if (this.gMain.gEvt.isMustPowerup) {
                    this.gMain.gButton.setEnable(2);
                    if (this.gMain.gEvt.ttrProc == 10)
                        this.gMain.gEvt.ttrProc = 20;
                    this.gMain.gButton.cursor = 2;
                }
            }
            this.subProc++;
        } else if (this.subProc == 1) {
            // Input is read only while no system message is on screen.
            if (this.gMain.systemMessageTimer <= 0) {
                switch (this.gMain.getButtonAction()) {
                    case 2:
                        goReturnProc(this.menuProc, 0);
                        return;
                    case 3:
                        // The shop opens unless appCrack is set or event flag 76 is on; in those
                        // cases a cannot-be-used message appears instead.
                        if (!this.gMain.appCrack && !this.gMain.gEvt.checkFlag(76)) {
                            this.gMain.act.sendTracker("valkyriasoul_kakin", "show_shopScreen", "menu", 1L);
                            setNextMenuProc(21, 4);
                            break;
                        }
                        this.gMain
                                .SetSystemMessage((this.gMain.langnum == 0) ? "現在使用できません" : "Cannot be used at this time.",
                                        true);
                        break;
                    case 4:
                        // Leaving asks first; subProc 10 waits for the answer while button level 1
                        // is active, and level 0 is restored if the answer is no.
                        this.subProc = 10;
                        this.gMain.setDialog(2);
                        this.gMain.dialogMRow = this.gMain.setRMessage((this.gMain.langnum == 0)
                                ? "この地域から脱出します%rよろしいですか？"
                                : "Leave this area?", this.gMain.dialogMoji);
                        this.gMain.dialogCursor = 1;
                        this.gMain.gButton.setLevel(1);
                        break;
                    case 5:
                        setNextMenuProc(5, 4);
                        break;
                    case 6:
                        setNextMenuProc(22, 4);
                        break;
                    case 7:
                        setNextMenuProc(6, 4);
                        break;
                    case 8:
                        setNextMenuProc(2, 4);
                        break;
                    case 9:
                        setNextMenuProc(10, 4);
                        break;
                    case 10:
                        setNextMenuProc(12, 4);
                        break;
                    case 11:
                        setNextMenuProc(20, 4);
                        break;
                    case 12:
                        setNextMenuProc(17, 4);
                        break;
                }
                // Stored every frame so that coming back to the top menu puts the cursor where it
                // was.
                this.saveCursorTop = this.gMain.gButton.cursor;
                // Tapping a regular member's status plate opens that soul's menu
                if (!this.gMain.gEvt.isMustMenu)
                    for (int i = 0; i < 3; i++) {
                        switch (this.gSys.checkTouchTapRect(273, i * 181 + 93, 396, 180)) {
                            case 2:
                                if (this.gMain.player.regular[i] >= 0) {
                                    this.gMain.soundIn(2);
                                    // isGoSoulMenu stores soul plus one so that 0 can mean no
                                    // request; LCP_ProcSoul gets the soul number so the soul
                                    // screen can skip its own choice step.
                                    this.isGoSoulMenu = this.gMain.partyData[this.gMain.player.regular[i]].soulID + 1;
                                    this.LCP_ProcSoul = this.gMain.partyData[this.gMain.player.regular[i]].soulID;
                                    setNextMenuProc(6, 4);
                                    break;
                                }
                                break;
                        }
                    }
            }
        } else if (this.subProc == 10 &&
                this.gMain.isDialog < 0) {
            // Dialog closed: cursor 0, the yes answer, starts a fade in 32 steps and the
            // isLeaveing count; any other answer returns to the menu.
            if (this.gMain.dialogCursor == 0) {
                this.isLeaveing = 1;
                this.gMain.setScreenBlack(0, 255, 32);
            } else {
                this.subProc = 1;
                this.gMain.gButton.setLevel(0);
            }
        }
    }

    /**
     * Draws system image 69 at 1.5 scale at the given point with anchor value 24; the top menu and
     * the Regin screens call it.
     */
    private void DrawReginn(int i_x, int i_y) {
        this.g.setImageScale(1.5F);
        this.g.drawImage(this.gMain.sysImage[69], i_x, i_y, 24);
    }

    /**
     * Draws an info window with tactic, summon cost now/max, gold and play time, then one status
     * plate per regular slot at the same rectangles ProcTop tests for taps.
     */
    public void DrawTop() {
        DrawReginn(-this.g.orgX - 82, 640);
        this.gMain.DrawNameWindow(292, 4, 170, (this.gMain.langnum == 0) ? "メニュー" : "Menu");
        this.gMain.DrawScaleWindow(13, 451, 250, 182, 4);
        this.g.setColor(255, 255, 255, 255);
        this.g.setFont(20);
        this.g.drawString((this.gMain.langnum == 0) ? "作戦" : "Tactic", 31.0F, 484.0F, 0);
        this.g.drawString(this.tacticsName[this.gMain.player.setTactics],
                241, 484, 4);
        this.g.drawString((this.gMain.langnum == 0) ? "召喚コスト" : "Summon Cost", 31.0F, 514.0F,
                0);
        this.g.drawString(this.gMain.player.nowCost + "/" +
                this.gMain.player.maxCost, 241, 514, 4);
        this.g.drawString((this.gMain.langnum == 0) ? "所持金" : "Krona", 31.0F, 544.0F, 0);
        this.g.drawString(this.gMain.player.gold + "kr", 241, 544, 4);
        this.g.drawString((this.gMain.langnum == 0) ? "プレイ時間" : "Time Played", 31.0F, 574.0F, 0);
        DrawPlayedTime(this.gMain.playTime, 146, 574);
        // The button set is drawn only while the leave dialog is open.
        if (this.subProc == 10)
            this.gMain.gButton.draw(0);
        for (int i = 0; i < 3; i++) {
            int soulID, fylgjID, hp = 0, maxHP = 0, level = 0;
            // An empty slot passes soulID -1 and kind 0 with zero HP and level.
            if (this.gMain.player.regular[i] < 0) {
                soulID = -1;
                fylgjID = 0;
            } else {
                soulID = this.gMain.partyData[this.gMain.player.regular[i]].soulID;
                fylgjID = (this.gMain.myFylgjur[(this.gMain.soulData[soulID]).fylgjurID]).kind;
                hp = this.gMain.partyData[this.gMain.player.regular[i]].hp;
                maxHP = this.gMain.partyData[this.gMain.player.regular[i]].mhp;
                level = this.gMain.partyData[this.gMain.player.regular[i]].level;
            }
            this.gMain.DrawStatusPlate(273, i * 181 + 93, soulID, hp, maxHP, fylgjID, level,
                    this.regAnime[i]);
        }
    }

    /**
     * Regin screen: two buttons lead to tactics (action 32) and grace (action 33); reginCursor
     * remembers which was used so coming back puts the cursor on it. Setup and input are handled
     * in the same frame.
     */
    private void ProcRegin() {
        if (this.subProc == 0) {
            this.gMain.gButton.deleteAll();
            this.gMain.delAllSoftKey();
            this.gMain.setSoftKey(1, 2, -this.g.orgX, this.g.orgY + 499, 2);
            // The tactics button shows the image of the tactic in use; the grace button carries
            // setGrace as extra data for its custom drawing.
            this.gMain.gButton.setButton(0, 103, 102, tacticsImage[this.gMain.player.setTactics], null, 403, 200, -1, -1, 32, 0);
            this.gMain.gButton.setButton(1, 103, 102, -1, "custom_button_grace", 403, 340, -1, -1, 33, this.gMain.player.setGrace);
            this.gMain.gButton.setArrow(0, 1, 1, 1, 1);
            this.gMain.gButton.setArrow(1, 0, 0, 0, 0);
            this.gMain.gButton.cursor = this.reginCursor;
            this.subProc = 1;
        }
        switch (this.gMain.getButtonAction()) {
            case 2:
                goReturnProc(0, 4);
                this.reginCursor = 0;
                break;
            case 32:
                setNextMenuProc(3, 4);
                this.reginCursor = 0;
                break;
            case 33:
                setNextMenuProc(4, 4);
                this.reginCursor = 1;
                break;
        }
    }

    /**
     * Shows the descriptions of the current tactic and grace, each in its own window, at most
     * three lines each.
     */
    private void DrawRegin() {
        DrawReginn(-this.g.orgX - 82, 640);
        this.gMain.DrawNameWindow(10, 19, (this.gMain.langnum == 0) ? "レギンレイヴ" : "Reginleiv");
        DrawTeamCost(756, 51, false);
        String[] dMoji = new String[3];
        this.gMain.DrawScaleWindow(520, 200, 410, 102, 2);
        this.gMain.setNormalFont();
        // setEnglishScripteSt prepares the text for a 380 px, three-line box, and setRMessage
        // splits the result at its %r markers into dMoji.
        String moji = HpLib_GSystem.setEnglishScripteSt(this.tacticsInfo[this.gMain.player.setTactics], 380, 3, this.g, this.g.fontSize, false);
        this.gMain.setRMessage(moji, dMoji);
        for (int i = 0; i < 3; i++)
            this.g.drawString(dMoji[i], 535.0F, 213 + i * 27, 0);
        this.gMain.DrawScaleWindow(520, 340, 410, 102, 2);
        this.gMain.setNormalFont();
        moji = HpLib_GSystem.setEnglishScripteSt(this.graceInfo[this.gMain.player.setGrace], 380, 3, this.g, this.g.fontSize, false);
        this.gMain.setRMessage(moji, dMoji);
        for (int i = 0; i < 3; i++)
            this.g.drawString(dMoji[i], 535.0F,
                    353 + i * 27, 0);
        DrawInfo(40, false);
    }

    /**
     * Tactics choice: five buttons, three on the top row and two below, each carrying its tactic
     * number; picking one stores it, and both picking and backing out return to the Regin screen.
     */
    public void ProcTactics() {
        if (this.subProc == 0) {
            this.gMain.gButton.deleteAll();
            this.gMain.delAllSoftKey();
            this.gMain.setSoftKey(1, 2, -this.g.orgX, this.g.orgY + 499, 2);
            this.gMain.gButton.setButton(0, 103, 102, tacticsImage[0], null, 469, 109, -1, -1, 34, 0);
            this.gMain.gButton.setButton(1, 103, 102, tacticsImage[1], null, 629, 109, -1, -1, 34, 1);
            this.gMain.gButton.setButton(2, 103, 102, tacticsImage[2], null, 789, 109, -1, -1, 34, 2);
            this.gMain.gButton.setButton(3, 103, 102, tacticsImage[3], null, 549, 298, -1, -1, 34, 3);
            this.gMain.gButton.setButton(4, 103, 102, tacticsImage[4], null, 709, 298, -1, -1, 34, 4);
            this.gMain.gButton.setArrow(0, 3, 4, 2, 1);
            this.gMain.gButton.setArrow(1, 4, 3, 0, 2);
            this.gMain.gButton.setArrow(2, 3, 4, 1, 0);
            this.gMain.gButton.setArrow(3, 1, 0, 4, 4);
            this.gMain.gButton.setArrow(4, 2, 1, 3, 3);
            for (int i = 0; i < 5; i++)
                this.gMain.gButton.doubleTouch[i] = true;
            // The cursor starts on the tactic in use, which works because button numbers equal
            // tactic numbers.
            this.gMain.gButton.cursor = this.gMain.player.setTactics;
            this.subProc = 1;
        }
        switch (this.gMain.getButtonAction()) {
            case 2:
                setNextMenuProc(2, 4);
                break;
            case 34:
                this.gMain.player.setTactics = this.gMain.gButton.getExData(0);
                setNextMenuProc(2, 4);
                break;
        }
    }

	/**
	 * Describes the tactic under the cursor; since button numbers equal tactic numbers, the cursor
	 * indexes tacticsInfo directly.
	 */
	public void DrawTactics(){

		DrawReginn(-g.orgX - 82, 640);


		gMain.DrawNameWindow(10, 19, (gMain.langnum==0)?"作戦":"Tactics");

		String tatics = tacticsInfo[gMain.gButton.cursor];
		String moji = HpLib_GSystem.setEnglishScripteSt(tatics, 700, 3, g, g.fontSize, false);
		DrawInfo(moji, false);


		return;

	}

	/**
	 * Grace choice: one button per learned grace, read from the bits of player.grace and laid out
	 * five to a row; picking one stores it and returns to the Regin screen.
	 */
	private void ProcGrace() {
      	int num;
		int down;
		int top;
		int left;
		int right;
		//--------------------
		// グレイス選択
		if(subProc == 0){
			gMain.gButton.deleteAll();
			gMain.delAllSoftKey();
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);

			//----------------
			// ボタン初期化

			num = 0;
			// Bit i set means grace i is offered; num counts the buttons so they are packed
			// without gaps, each carrying grace i as extra data.
			for (int i= 0; i < 15; i++){
				if((gMain.player.grace & (1 << i)) != 0){

					gMain.gButton.setButton(
						num,
						103, 102, -1, "custom_button_grace",
						358   +  num%5 * 120,
 						110 + (num/5) * 130,
						-1, -1,
						35, i
					);
					gMain.gButton.doubleTouch[num] = true;
					num++;
				}
			}

			// Arrow links for a grid whose last row may be short. With seven buttons in rows 0-4
			// and 5-6: down from 2 wraps to 2, up from 1 goes to 6, up from 2 stays at 2, left
			// from 5 goes to 6, right from 4 wraps to 0 and right from 6 goes to 5.
			for( int i= 0; i < num; i++){
				down = i+5;
				if(down >= num) down = i % 5;

				top  = i-5;
				if(top < 0){

					// 上端

					top += (num/5) * 5 + 5;

					while(top >= num) top -= 5;
				}

				left = i - 1;
				if(left < 0) {

					left = 4;

					if(left >= num) left = num-1;

				} else if(left / 5 != i / 5){

					left += 5;
					if(left >= num) left = num-1;

				}

				right = i + 1;
				if(right >= num) {
					right = (right/5) * 5;
				} else if(right / 5 != i / 5){
					right -= 5;
				}

				gMain.gButton.setArrow(i, down, top, left, right);
			}

			subProc = 1;
		}

		switch (gMain.getButtonAction()){
		case 35:
			// Event flag 1416 is raised only when the chosen grace differs from the one already
			// set.
			if (gMain.player.setGrace != gMain.gButton.getExData(0)){
				gMain.gEvt.ms_EV_EF_ON(1416);
			}
			gMain.player.setGrace = gMain.gButton.getExData(0);
			// 決定後も戻る
		case 2:
			setNextMenuProc(2, 4);
			break;

		}

		return;

	}

	/**
	 * Describes the grace under the cursor, read through the grace number stored as that button's
	 * extra data.
	 */
	private void DrawGrace(){
		DrawReginn(-g.orgX - 82, 640);

		gMain.DrawNameWindow(10, 19, (gMain.langnum==0)?"グレイス":"Grace");

		String grace =  graceInfo[gMain.gButton.getExData(0)];
		String moji = HpLib_GSystem.setEnglishScripteSt(grace, 700, 3, g, g.fontSize, false);
		DrawInfo(moji, false);


		return;

	}

	/**
	 * Seven soul-edit buttons: 0 to 2 are the skill slots (action 62), 3 is the fylgjur (action
	 * 64) and 4 to 6 are the equipment slots (action 63), each slot button carrying its slot
	 * number as extra data.
	 */
	private void SetSoulCustomButton(){

		gMain.gButton.deleteAll();
		gMain.gButton.setLevel(0);
		gMain.gButton.setButton(
			0,
			219, 218, 206,
			null,
			382, 76 ,
			-1, -1,
			62, 0
		);
		gMain.gButton.setButton(
			1,
			219, 218, 206,
			null,
			576, 76 ,
			-1, -1,
			62, 1
		);
		gMain.gButton.setButton(
			2,
			219, 218, 206,
			null,
			770, 76 ,
			-1, -1,
			62, 2
		);
		gMain.gButton.setButton(
			3,
			219, 218, 206,
			null,
			740, 176 ,
			-1, -1,
			64, 0
		);
		gMain.gButton.setButton(
			4,
			219, 218, 206,
			null,
			382, 416 ,
			-1, -1,
			63, 0
		);
		gMain.gButton.setButton(
			5,
			219, 218, 206,
			null,
			576, 416 ,
			-1, -1,
			63, 1
		);
		gMain.gButton.setButton(
			6,
			219, 218, 206,
			null,
			770, 416 ,
			-1, -1,
			63, 2
		);

		gMain.gButton.setArrow(0,3,4,2,1);
		gMain.gButton.setArrow(1,3,5,0,2);
		gMain.gButton.setArrow(2,3,6,1,0);
		gMain.gButton.setArrow(3,6,2,3,3);
		gMain.gButton.setArrow(4,0,3,6,5);
		gMain.gButton.setArrow(5,1,3,4,6);
		gMain.gButton.setArrow(6,2,3,5,4);

		if ( gMain.gEvt.isMustMenu )
		{
			//チュートリアル処理
			//選択できるのはフィルギアの選択のみ

			for( int i = 0; i < 7; i ++ )
			{
				if ( i == 3 )
				{
					continue;
				}

				gMain.gButton.setDisable( i );
			}
		}
	}

	/**
	 * Soul editing. subProc 1 picks a soul, 2 runs the edit buttons, 20 the skill list, 30 the
	 * equipment list, 10 the fylgjur list and 5 waits on a message. The loop repeats while
	 * isGoSoulMenu is set, so a jump from the top menu passes through cases 0 and 2 in one frame;
	 * on that path case 2 clears the flag.
	 */
	public void ProcSoul(){
    	do {
        	switch (subProc) {
            	case 0:
                	gMain.gButton.deleteAll();
                	gMain.delAllSoftKey();
                	gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);

                	// Coming from a status plate on the top menu, the soul is already known, so
                	// the choice step is skipped.
                	if( isGoSoulMenu > 0 )
                	{
                    	activeSoul = isGoSoulMenu - 1;
                    	subProc = 2;
                    	SetSoulCustomButton();
                    	break;
                	}

                	//チュートリアル再出現処理
                	if ( gMain.gEvt.isMustTeichaku )
                	{
                    	gMain.delAllSoftKey();

                    	if ( gMain.gEvt.ttrProc == 20 )
                    	{
                        	gMain.gEvt.ttrProc = 30;
                    	}
                	}

                	// Party members appear as target buttons numbered from 5, with the cursor on
                	// the soul last used.
                	setTargetButton( LCP_ProcSoul );
                	subProc = 1;
                	break;

            	case 1:
            		switch (gMain.getButtonAction())
                	{

                	case 47:        //キャラクタ選択

                    	// Button numbers start at 5, so cursor minus 5 is the position to restore
                    	// later; the button's extra data is the party index whose soul is edited.
                    	LCP_ProcSoul = gMain.gButton.cursor - 5;
                    	activeSoul = gMain.partyData[gMain.gButton.getExData(0)].soulID;
                    	subProc = 2;
                    	SetSoulCustomButton();
                    	break;
                	case 2:
                	{
                    	LCP_ProcSoul = gMain.gButton.cursor - 5;

                    	// Leaving checks the team. Result 0 raises event flags for an
                    	// all-elementSub-5 team and for team cost of 15 and of 70 or more, then
                    	// returns to the top; 1 (over the cost limit) and 2 (no usable member)
                    	// show a message, after which subProc 5 opens the party screen.
                    	int regres = checkRegular();
                    	switch(regres)
                    	{
                    		case 0:
                    			int saintNum = 0;
                    			for(int i=0 ; i<3 ; i++)
                    			{
                    				if(gMain.player.regular[i] >= 0)
                    				{
                    					// elementSub 5 is counted for each regular; the flag is
                    					// raised only when all three slots have it.
                    					if(gMain.gFylgjur[gMain.myFylgjur[GPartyData.getFylgjurID( gMain, gMain.player.regular[i])].kind].elementSub == 5)
                    					{
                    						saintNum++;
                    					}
                    				}
                    			}
                    			if(saintNum == 3)
                    			{
                    				gMain.gEvt.ms_EV_EF_ON(1419);
                    			}
                    			if(gMain.player.nowCost >= 15)
                    			{
                    				gMain.gEvt.ms_EV_EF_ON(1409);
                    			}
                    			if(gMain.player.nowCost >= 70)
                    			{
                    				gMain.gEvt.ms_EV_EF_ON(1424);
                    			}
                    			goReturnProc(0,4);
                    			break;
                    		case 1:
                    			gMain.SetSystemMessage( (gMain.langnum==0)?"チームコストが最大値を%r上回っています":"The total Cost of your team exceeds %rthe maximum.", true);
                    			subProc = 5;
                    			break;
                    		case 2:
                    			gMain.SetSystemMessage( (gMain.langnum==0)?"戦えるモンスターがいません%r編成しなおしてください":"No Fylgja have been selected. %rPlease select at least one Fylgja.", true);
                    			subProc = 5;
                    			break;
                   	 	}

                    	break;
                	}
                	}
            		break;
	            case 2:
            	{
                	boolean canExit = true;

                	//チュートリアル再出現処理
                	if ( gMain.gEvt.isMustTeichaku )
                	{
                   		// At ttrProc 50 every edit button is ignored until the tutorial moves on.
                   		if ( gMain.gEvt.ttrProc == 30 )
                    	{
                        	gMain.gEvt.ttrProc = 40;
                    	}
                		if ( gMain.gEvt.ttrProc == 50 )
                		{
                    		canExit = false;
                		}
                	}

                	if( canExit )
                	{
                		// In the party tutorial this screen returns to the top menu at once.
                		if( gMain.gEvt.isMustHensei ) {
                			setNextMenuProc(0, 4);
                			subProc = -1;
                			break;
                		}
                		isGoSoulMenu = 0;
                    	switch (gMain.getButtonAction()) {
                    		case 62: // スキルカスタム

               					//スキル変更不可
                				if(gMain.gEvt.checkFlag(320) == true)
                				{
                					// Event flag 320 blocks skill changes.
                					gMain.SetSystemMessage( (gMain.langnum==0)?"現在スキルは変更できません":"Skills cannot be changed at this time.", true);
                					break;
                				}

                        		gMain.gButton.setLevel(1);
                        		// Slot number comes from the pressed button, 0 to 2; button level
                        		// 1 is set while the list is open.
                        		skillPos = gMain.gButton.getExData(0);

                       	 		createFylgjurSkillList(  0, 100, 120,  gMain.soulData[ activeSoul ] );
                   		     	subProc = 20;
                   	 			break;

                    		case 63: // 装備
                           		gMain.gButton.setLevel(1);
                           		equipPos = gMain.gButton.getExData(0);
                        		// Mask 16 is bit 4, so only kind 4 items are listed, in the equip
                        		// layout that starts with a Remove row.
                        		createItemList( 0, 16, 100, 120, 1);
                    			subProc = 30;
                    			break;

		   					case 2:
                    			subProc = 0;
                    			break;

		    				case 64: // フィルギア
		       	            	gMain.gButton.deleteAll();
		                	   	// Button 6 becomes the list area, 1 to 5 the filter and sort icons
		                	   	// and 7 to 10 the sort-kind buttons.
		                	   	SetFylgjurScreen();
		                    	subProc = 10;
		                    	break;

                		}
              		}
                	break;
                }
            	case 5:
                	if( gMain.systemMessageTimer == 0 )
                	{
                    	setNextMenuProc(5,4);
                	}
                	break;
            	// Skill list. Each entry holds the skill number in column 0 and, in column 1, the
            	// slot it already occupies or -1. The old skill of the target slot moves into the
            	// slot the new one came from, so the two swap: skills {4, 7, -1}, slot 2, pick 4
            	// gives {-1, 7, 4}. The Remove entry holds -1 in both columns and empties the
            	// slot.
            	case 20:
                	switch( gMain.getButtonAction() ){
                	case 2:
                    	itemList[0].release();
                    	itemList[0] = null;
                    	gMain.gButton.setLevel(0);
                    	subProc = 2;
                    	return;
                	default:
                    	itemList[0].proc(gSys);

                    	int sret = itemList[0].checkTouchSelect(gSys);
                    	if(sret >= 0){
                        	exData[0] = itemList[0].getData(sret, 0);
                        	exData[1] = itemList[0].getData(sret, 1);
                        	exData[2] = gMain.soulData[activeSoul].setSkill[skillPos];

                        	gMain.soulData[activeSoul].setSkill[skillPos] = exData[0];
                        	if(exData[1] >= 0) gMain.soulData[activeSoul].setSkill[exData[1]] = exData[2];
                        	itemList[0].release();
                        	itemList[0] = null;
                        	subProc = 2;
                        	gMain.gButton.setLevel(0);

                        	// Party stats are recomputed so the change shows at once.
                        	GPartyData.resetStatus( gMain, gMain.partyData[ gMain.soulData[activeSoul].partyPos ] );
                    	}
                    	break;
                	}
                	break;
            	// Equipment list: one of the chosen item leaves the inventory, equipItem returns
            	// what was in the slot (negative for nothing) and that item goes back into the
            	// inventory. The Remove entry has item -1, so nothing is taken out.
            	case 30:
                	switch( gMain.getButtonAction() ){
                	case 2:
                    	itemList[0].release();
                    	itemList[0] = null;
                    	gMain.gButton.setLevel(0);
                    	subProc = 2;
                    	return;
                	default:
                    	itemList[0].proc(gSys);
                    	int ret = itemList[0].checkTouchSelect(gSys);
                   	 	if( ret >= 0 )
                    	{
                        	selectedItemList = ret;
                        	selectedItemID = itemList[0].getData(selectedItemList, 0);
                      		if(selectedItemID >= 0) GItem.deleteItem( gMain, selectedItemID, 1 );

                        	int rItem = GSoulData.equipItem( gMain.soulData[activeSoul], equipPos, selectedItemID );
                        	if(rItem >= 0)
                        	{
                            	GItem.getItem( gMain, rItem, 1 );
                        	}

                         	subProc = 2;
                        	gMain.gButton.setLevel(0);
                        	itemList[0].release();
                        	itemList[0] = null;

                        	GPartyData.resetStatus( gMain, gMain.partyData[ gMain.soulData[activeSoul].partyPos ] );
                    	}
                    	break;
                	}
                	break;
            	// Fylgjur choice for the soul; the list reacts to input only while the cursor is
            	// on the list area, button 6.
            	case 10:
                //-----------
                //フィルギア編成

                	if( gMain.systemMessageTimer <= 0 ){

                    	if ( gMain.gEvt.isMustTeichaku )
                    	{
                        	if ( gMain.gEvt.ttrProc == 40 )
                        	{
                            	gMain.gEvt.ttrProc = 50;
                        	}
                    	}

                    	// The menu key moves the cursor to the first sort-kind button, 7, except
                    	// during the tutorial.
                    	if ( gMain.PUSH_MENU() )
                    	{
                        //チュートリアル処理
                        //メニューを開けない
                        	if ( gMain.gEvt.isMustMenu )
                        	{
                            	gMain.SetSystemMessage(
                                	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                                	, true
                            	);
                            	gMain.gButton.cursor = 6;
                            	break;
                        	}
                        	else
                        	{

                            	gMain.soundIn(1);
                            	gMain.gButton.cursor = 7;

                            	if ( gMain.gEvt.isMustTeichaku )
                            	{
                                	gMain.delAllSoftKey();
                                	gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
                            	}
                        	}

                    	}

                    	switch (gMain.getButtonAction()) {
                        	case 50:
                            	if ( gMain.gEvt.isMustMenu )
                            	{
                                	gMain.SetSystemMessage(
                                    	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                                    	, true
                                	);
                                	gMain.gButton.cursor = 6;
                            	}
                            	else
                            	{
                                	ProcSortFylgjur();
                                	gMain.gButton.cursor = 1;
                            	}
                            	break;
                        	case 29:
                            	if ( gMain.gEvt.isMustMenu )
                            	{
                                	gMain.SetSystemMessage(
                                    	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                                    	, true
                                	);
                                	gMain.gButton.cursor = 6;
                            	}
                            	else
                            	{
                                	ProcNarrowButton();
                            	}
                            	break;
                        	case 2:
                            	// Back first pulls the cursor from the icons or sort buttons onto
                            	// the list; only from the list does it return to the edit buttons.
                            	if ( gMain.gButton.cursor >= 1 && gMain.gButton.cursor <= 5 || gMain.gButton.cursor >= 7 && gMain.gButton.cursor <= 10 )
                            	{
                                	gMain.gButton.cursor = 6;

                                	//チュートリアル処理
                                	//弊社のボタンは削除して再度出現させる
                                	if ( gMain.gEvt.isMustTeichaku )
                                	{
                                    	gMain.delAllSoftKey();
                                	}
                            	} else {
                                	fylList.release();
                                	fylList = null;
                                	subProc = 2;
                                	SetSoulCustomButton();
                                	gMain.gButton.cursor = 3;
                                	return;
                            	}
                            	break;
                        	case 30:
                            	gSys.enableTouch();
                            	break;
                    	}

                    	// Button 0 is not used on this screen, so a cursor landing there is moved
                    	// to the list.
                    	if( gMain.gButton.cursor == 0 ) gMain.gButton.cursor = 6;

                    	//チュートリアル処理
                    	//リスト選択以外はできない
                    	if ( gMain.gEvt.isMustMenu && gMain.gButton.cursor != 6 )
                    	{
                        	gMain.SetSystemMessage(
                            	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                            	, true
                        	);
                        	gMain.gButton.cursor = 6;
                    	}


                    	int ret = -1;

                    	// With the cursor off the list, the key state is zeroed during
                    	// fylList.proc so the list does not react to keys meant for the buttons;
                    	// it is put back right afterwards.
                    	int backKeyState = gMain.keyState;
                    	if(gMain.gButton.cursor != 6) gMain.keyState = 0;

                    	// リストが選択されているか
                    	exData[0] = fylList.getCursorPos();
                    	fylList.proc(gSys);
                    	gMain.keyState = backKeyState;

                    	if(gMain.gButton.cursor == 6)
                        	ret = fylList.checkTouchSelect(gSys);

                    	// リスト先を変更
                    	if(exData[0] != fylList.getCursorPos()){
                        	setMyLoadFylgjur(
                            	gMain.myFylgjur[ fylList.getData(fylList.getCursorPos(), 0) ].kind,
                            	true
                        	);
                    	}

                    	//-----------
                    	//決定

                    	if( ret >= 0 ){
                        	int changeMyFylgjur = fylList.getData(ret, 0);
                        	// A fylgjur whose own cost is above the team maximum can never fit, so
                        	// it is refused before setFylgjur; otherwise it is bound to this
                        	// soul's party slot and the team cost is recomputed.
                        	if(gMain.gFylgjur[
                                gMain.myFylgjur[ changeMyFylgjur ].kind
                            	].cost > gMain.player.maxCost){
                            	gMain.SetSystemMessage(
                                	(gMain.langnum==0)?"フィルギャのコストが%r最大コストを上回るため%r定着できません":"This Fylgja cannot be used, %ras it will exceed the maximum Team Cost.",
                                	true
                            	);
                            	break;
                        	} else {
                            	GPartyData.setFylgjur( gMain, gMain.soulData[activeSoul].partyPos, changeMyFylgjur );

                            	subProc = 2;
                            	SetSoulCustomButton();
                            	gMain.gButton.cursor = 3;

                            	//チュートリアル再出現処理
                            	if ( gMain.gEvt.isMustTeichaku )
                            	{
                                	if ( gMain.gEvt.ttrProc == 50 )
                                	{
                                    	gMain.gEvt.ttrProc = 60;
                                	}
                            	}

                            	resetTeamCost();
                        	}
                    	}

                    	// Resting the cursor on sort-kind buttons 7 to 10 switches the icon row at
                    	// once, without a press.
                    	if( gMain.gButton.cursor >= 7 && gMain.gButton.cursor <= 10)
                    	{
                        	sortKind = gMain.gButton.cursor - 7;
                        	ProcSortFylgjur();
                    	}

                    	// Runs every frame so the delayed animation load can progress.
                    	LoadMyFylgjur();
                	}
                	break;
        	}
        	if( isGoSoulMenu == 0 ) break;
    	}	while(true);
    }

	/**
	 * Draws the soul editor: name, personality and stat modifiers on the left, three skill
	 * windows, the bound fylgjur with its skill and learn rate, and three equipment windows. In
	 * subProc 10 it draws the fylgjur list with a status panel instead.
	 */
	public void DrawSoul(
	) {
		if(subProc != 10) {
			gMain.DrawNameWindow(10,19,(gMain.langnum == 0 ? "ソウル編集" : "Edit Soul"));
		} else {
			gMain.DrawNameWindow(10,19,(gMain.langnum == 0 ? "フィルギャを選択" : "Select Fylgja"));
		}
		
		if(subProc >= 2 && subProc != 10 && subProc != 5) {
			gMain.DrawScaleWindow(61,101,260,400,2);
			gMain.DrawSoulName(gMain.soulName[activeSoul],76,121);

			g.drawString((gMain.langnum == 0 ? "【思考】" : "Personality"),80,180,0);
			g.drawString(gMain.soulThinkName[activeSoul],80,210,0);
			g.drawString((gMain.langnum == 0 ? "【ステータス補正】" : "Ability Mods"),80,250,0);
			int count = 0;
			// Each non-zero modifier gets a row with one mark per point, + for positive and - for
			// negative, so -2 draws two minus signs. Rows are packed, so zero modifiers leave no
			// gap.
			for(int i=0;i<6;i++) {
				if(gMain.soulStatusStar[activeSoul][i] != 0) {
					String mmoji = "";
					if(gMain.soulStatusStar[activeSoul][i] > 0) {
						mmoji = "+";
					}else {
						mmoji = "-";
					}

					g.drawString(fstName[gMain.langnum][i],80,280+count*30,0);
					for(int j=0;j<Math.abs(gMain.soulStatusStar[activeSoul][i]);j++) {
						g.drawString(mmoji,170+j*14+12,280+count*30,1);
					}

					count++;
				}
			}

			DrawTeamCost(169,515,false);
			
			for(int i=0;i<3;i++) {
				gMain.DrawScaleWindow(370+i*194,8,190,152,2);
			}

			g.setColor(255,255,255,255);
			g.setFont(24);
			GSoulData soul = gMain.soulData[activeSoul];
			for(int i=0;i<3;i++) {
				int snum = soul.setSkill[i];
				String sName = "-----";
				if(snum >= 0) {
					sName = gMain.gBattle.skillData[snum].name;
				}

				g.setFont(24);
				g.drawString((gMain.langnum == 0 ? "スキル" : "Skill ")+(i+1),370+i*194+95,32,1);
				g.setFont(21);
				// English names 160 px or wider at size 20 drop to size 18 to fit the 190 px
				// window.
				if(gMain.langnum == 1) {
					g.setFont(20);
					if(g.stringWidth(sName) >= 160) {
						g.setFont(18);
					}
				}
				g.drawString(sName,370+i*194+95,62,1);
				if(gMain.langnum == 1) {
					g.setFont(20);
				}
			}

			gMain.DrawScaleWindow(381,168,550,148,2);
			g.setColor(255,255,255,255);
			g.setFont(24);
			g.drawString((gMain.langnum == 0 ? "【定着中フィルギャ】" : "Current Fylgja" ),443,194,0);

			if(soul.fylgjurID >= 0) {
				g.drawString((gMain.langnum == 0 ? "【定着中フィルギャ】" : "Current Fylgja" ),443,194,0);
				GMyFylgjur mFyl = gMain.myFylgjur[soul.fylgjurID];
				GData_Fylgjur fyl = gMain.gFylgjur[mFyl.kind];
				g.drawString(fyl.name,433,227,0);
				g.drawString("Lv",629,227,0);
				g.drawString(""+mFyl.level,683,227,4);
				
				// The learn rate shown is for the skill the bound fylgjur teaches, from
				// GData_Fylgjur.getMonsterLearnSkill.
				int snum = GData_Fylgjur.getMonsterLearnSkill(fyl);
				GSkillData skill = gMain.gBattle.skillData[snum];

				g.drawString((gMain.langnum == 0 ? "固有スキル:" : "Fylgja Skill: ")+skill.name,433,257,0);
				if(gMain.langnum == 0) {
					g.drawString("習得率",753,257,0);
					g.drawString(GSoulData.getLearnPar(soul,gMain,snum)+"%",893,257,4);
				}else {
					g.drawString(GSoulData.getLearnPar(soul,gMain,snum)+"% Acquired",893,257,4);
				}
			}else {
				g.drawString("------------",433,227,0);
			}

			for(int i=0;i<3;i++) {
				gMain.DrawScaleWindow(370+i*194,324,190,172,2);
			}
			
			g.setColor(255,255,255,255);
			g.setFont(24);
			for(int i=0;i<3;i++) {
				int inum = soul.equipItem[i];
				String iName = "-----";
				if(inum >= 0) {
					iName = gMain.itemData[inum].name;
				}

				g.drawString((gMain.langnum == 0 ? "装備" : "Equip. ")+(i+1),370+i*194+95,343,1);
				if(gMain.langnum == 1) {
					g.setFont(20);
					if(g.stringWidth(iName) >= 160) {
						g.setFont(18);
					}
				}
				g.drawString(iName,370+i*194+95,371,1);
				if(gMain.langnum == 1) {
					g.setFont(20);
				}

				if(inum >= 0) {
					g.drawString(gMain.itemData[inum].shortInfo,370+i*194+95,399,1);
				}

				g.setFont(24);
			}

			gMain.gButton.draw(0);

			// Info line: in the skill and equipment lists it describes the highlighted entry,
			// blank for the Remove row whose data is -1; otherwise system info 30.
			switch(subProc) {
			case 20:
			case 30:
				if(itemList[0] != null) {
					if(itemList[0].getDataOfCursor(0) < 0) {
						DrawInfo("",370,504,false,false);
					}else {
						if(subProc == 20) {
							DrawInfo(gMain.gBattle.skillData[itemList[0].getDataOfCursor(0)].info,370,504,true,false);
						}else {
							DrawInfo(gMain.itemData[itemList[0].getDataOfCursor(0)].info,370,504,true,false);
						}
					}
				}
				break;
			default:
				DrawInfo(30,370,504,false);
				break;
			}
		}

		if(itemList[0] != null) {
			itemList[0].draw();
		}

		if(subProc == 10) {
			gMain.DrawScaleWindow(24,106,335,316,5);
			if(fylList != null) {
				fylList.draw();

				int mFNum = fylList.getDataOfCursor(0);
				// Tapping the status window or pressing L/R switches the page
				if(gSys.checkClickRect(24,106,335,316) || gMain.PUSH_R() || gMain.PUSH_L()) {
					isSecondPage = !isSecondPage;
				}
				
				GMyFylgjur mFyl = gMain.myFylgjur[mFNum];
				if(isSecondPage) {
					drawMFylAnime();
				}else {
					drawFylgjurFStatus(mFyl,49,171,false);
					drawFylgjurSStatus(mFyl,209,171,false);
					g.drawString(gMain.gFylgjur[mFyl.kind].name,49,131,0);
				}

				drawFylgjurElement(mFyl.kind,279,125);
				DrawFylgjurCost(gMain.myFylgjur[fylList.getDataOfCursor(0)].kind,169,515);
			}

			DrawFylgjurTypeIcon();
		}else {
			isSecondPage = false;
		}
	}

	/**
	 * Drops from the team any regular whose soul has no fylgjur, recomputes the cost, then returns
	 * 1 if the cost is over the maximum, 2 if it is 0 (no usable member) and 0 otherwise. The
	 * over-maximum test comes first, so cost 80 against 70 gives 1.
	 */
	private int checkRegular (
	) {
		for(int i=0;i<3;i++) {
			if(gMain.player.regular[i] >= 0) {
				if(gMain.soulData[gMain.partyData[gMain.player.regular[i]].soulID].fylgjurID < 0) {
					gMain.player.regular[i] = -1;
				}
			}
		}
		resetTeamCost();

		return gMain.player.nowCost > gMain.player.maxCost ? 1 : (gMain.player.nowCost == 0 ? 2 : 0);
	}
	
	/**
	 * Builds the skill list for one soul in itemList[lnum]; column 0 holds the skill number and
	 * column 1 the slot it is set in, or -1.
	 */
	private void createFylgjurSkillList(
		int	lnum,
		int	x,
		int	y,
		GSoulData soul
	) {
		if(itemList[lnum] != null) {
			itemList[lnum].release();
			itemList[lnum] = null;
		}

		itemList[lnum] = new GSelectList(gMain,g);
		itemList[lnum].setInit(gMain.itemData.length,1,2);
		itemList[lnum].setPosition(x,y);
		itemList[lnum].setSize(360,72);
		itemList[lnum].setRowColumn(5,1);
		
		{
			int i,j,ret;
			for(i=0,j=0;i<3;i++) {
				if(soul.setSkill[i] >= 0) {
					j++;
				}
			}
			
			// Remove is offered only when more than one skill is set, so the last skill cannot be
			// taken off.
			if(j > 1) {
				ret = itemList[lnum].entryItem(-1,(gMain.langnum == 0 ? "はずす" : "Remove"));
				itemList[lnum].setData(ret,0,-1);
				itemList[lnum].setData(ret,1,-1);
			}
		
			itemList[lnum].setSpace(6,2);
			itemList[lnum].setPinchWidth(60);
			itemList[lnum].setDrawStyle(0);
			itemList[lnum].setStyle(4);

			int learnSkill = -1;
			if(soul.fylgjurID >= 0) {
				learnSkill = GData_Fylgjur.getMonsterLearnSkill(gMain.gFylgjur[gMain.myFylgjur[soul.fylgjurID].kind]);
			}

			// Skill numbers 0 to 199 are scanned; a skill is listed when the soul has learned it
			// or when it is the one the bound fylgjur teaches.
			for(i=0;i<200;i++) {
				if(gMain.gBattle.skillData[i] == null) {
					continue;
				}
				
				if(i == learnSkill || GSoulData.checkSkill(soul,gMain,i)) {
					ret = itemList[lnum].entryItem(-1,gMain.gBattle.skillData[i].name);
					itemList[lnum].setData(ret,0,i);
					// Slot the skill is set in, or -1 if not set
					for(j=0;j<3;j++) {
						if(soul.setSkill[j] == i) {
							break;
						}
					}
					if(j == 3) {
						j = -1;
					}
					itemList[lnum].setData(ret,1,j);
				}
			}
		}
		itemList[lnum].keySelect = true;
		itemList[lnum].startProc();
	}

	/**
	 * Party screen. subProc 0 builds one button per regular slot, 1 waits for a slot or back, and
	 * 2 shows the soul targets for the chosen slot.
	 */
	private void ProcParty (
	) {
		if(subProc == 0) {
			gMain.gButton.deleteAll();
			gMain.delAllSoftKey();
			gMain.setSoftKey(1,2,-g.orgX,g.orgY+499,2);
			
			for(int i=0;i<3;i++) {
				if(gMain.player.regular[i] < 0) {
					gMain.gButton.setButton(i,247,1001,-1,"empty",10+315*i,103,310,404,48,i);
				}else {
					gMain.gButton.setButton(i,247,1001,-1,"custom_button_regulars",10+315*i,103,310,404,48,i);
				}
				// Extra data 1 marks the slot buttons as shown during game process 7.
				gMain.gButton.setExData(i,1,gMain.gameProc == 7 ? 1 : 0);
			}

			gMain.gButton.setArrow(0,0,0,2,1);
			gMain.gButton.setArrow(1,1,1,0,2);
			gMain.gButton.setArrow(2,2,2,1,0);

			gMain.gButton.cursor = selectedPartyNumber;

			if(gMain.gEvt.isMustHensei) {
				gMain.delAllSoftKey();
				if(gMain.gEvt.ttrProc == 20) {
					gMain.gEvt.ttrProc = 30;
				}
			}
			subProc = 1;
		}else if(subProc == 1) {
			// During the party tutorial at ttrProc 50 input is ignored; with isHenseiEnd at
			// ttrProc 10 the menu closes.
			if(gMain.gEvt.isMustHensei && gMain.gEvt.ttrProc == 50) {
			}else if(gMain.gEvt.isHenseiEnd && gMain.gEvt.ttrProc == 10) {
				menuFinish = 1;
				subProc = -1;
			}else {
				switch(gMain.getButtonAction()) {
				case 2:
					//Check if you have a problem with the team cost
					if(gMain.player.nowCost > gMain.player.maxCost) {
						gMain.SetSystemMessage(
							(gMain.langnum == 0 ? 
								"チームコストが最大値を%r上回っています" : 
								"The total Cost of your team exceeds %rthe maximum."
							),true);
					}else {
						//Back to the top menu if the party can fight
						if(checkPartyOk()) {
							backTopFromParty();
						}else {
							//Otherwise ask you to set a monster
							gMain.SetSystemMessage(
								(gMain.langnum == 0 ? 
								"戦えるモンスターを１体以上%r設定してください" : 
								"Please select at least one Fylgja %rcapable of battle."
								),true);
						}
					}
					break;
				case 48:
					selectedPartyNumber = gMain.gButton.getExData(0);
					gMain.gButton.deleteAll(0);
					setTargetButton(0);
					subProc = 2;
					break;
				}
			}
		}else if(subProc == 2) {
			if(gMain.gEvt.isMustHensei && gMain.gEvt.ttrProc == 30) {
				gMain.gEvt.ttrProc = 40;
			}

			switch(gMain.getButtonAction()) {
			case 2:
				gMain.gButton.deleteAll(0);				
				subProc = 0;
				break;
			case 47:
				exData[0] = gMain.gButton.getExData(0);
				
				// A soul without a fylgjur is refused, and so is one at 0 HP unless it already
				// sits in this slot, which lets it be taken out.
				if(gMain.soulData[gMain.partyData[exData[0]].soulID].fylgjurID < 0
					|| (gMain.partyData[exData[0]].hp == 0 && !(exData[0] == gMain.player.regular[selectedPartyNumber]))) {
					break;
				}

				int i;
				// Choosing the soul already in the slot empties it; otherwise that soul is removed
				// from any other slot first, so no soul appears twice. With regulars {2, 5, -1}:
				// slot 2 and soul 2 give {-1, 5, 2}; slot 1 and soul 5 give {2, -1, -1}.
				if(gMain.player.regular[selectedPartyNumber] == exData[0]) {
					exData[0] = -1;
				}
				for(i=0;i<3;i++) {
					if(gMain.player.regular[i] == exData[0]) {
						gMain.player.regular[i] = -1;
					}
				}
				gMain.player.regular[selectedPartyNumber] = exData[0];
				resetTeamCost();

				gMain.gButton.deleteAll(0);				
				subProc = 0;
				if(gMain.gEvt.isMustHensei) {
					gMain.gEvt.ttrProc = 50;
				}
				// In game process 7 the battle party is refreshed at once.
				if(gMain.gameProc == 7) {
					gMain.gBattle.SetParty();
				}
				break;
			}
		}else if(subProc == 10 || subProc == 20){
			// Shows systemMessage until a click or key, then re-enables the buttons.
			gMain.SetSystemMessage(systemMessage);
			if(gSys.checkClick() || gMain.PUSH_ANY()) {
				gMain.gButton.allDisanable = false;
				subProc = 1;
			}
		}

	}

	/**
	 * Before returning to the top, raises event flags by team shape: 1401 for at least two
	 * members, 1403 for three, 1419 when all three have elementSub 5, and 1409 and 1424 for team
	 * cost of at least 15 and 70.
	 */
	private void backTopFromParty (
	) {
		int rNum = 0;
		int saintNum = 0;
		for(int i=0;i<3;i++) {
			if(gMain.player.regular[i] >= 0) {
				rNum ++;
				if(gMain.gFylgjur[gMain.myFylgjur[GPartyData.getFylgjurID(gMain,gMain.player.regular[i])].kind].elementSub == 5) {
					saintNum ++;
				}
			}
		}
		if(rNum >= 2) {
			gMain.gEvt.ms_EV_EF_ON(1401);
		}
		if(rNum >= 3) {
			gMain.gEvt.ms_EV_EF_ON(1403);
		}

		if(saintNum == 3) {
			gMain.gEvt.ms_EV_EF_ON(1419);
		}

		if(gMain.player.nowCost >= 15) {
			gMain.gEvt.ms_EV_EF_ON(1409);
		}

		if(gMain.player.nowCost >= 70) {
			gMain.gEvt.ms_EV_EF_ON(1424);
		}

		goReturnProc(0,4);
	}
		
	/**
	 * True when at least one regular has a fylgjur and HP other than 0.
	 */
	private boolean checkPartyOk (
	) {
		for(int i=0;i<3;i++) {
			if(gMain.player.regular[i] >= 0) {
				if(GPartyData.getFylgjurID(gMain,gMain.player.regular[i]) >= 0
					&& gMain.partyData[gMain.player.regular[i]].hp != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sums the cost of each regular's fylgjur kind into nowCost; a regular whose kind lookup is
	 * negative is dropped from the team.
	 */
	private void resetTeamCost() {
		gMain.player.nowCost = 0;

		for (int i = 0; i < 3; i++) {
			if (gMain.player.regular[i] >= 0) {
				int fKind = GPartyData.getFylgjurKind(gMain,
						gMain.player.regular[i]);
				if (fKind < 0)
					gMain.player.regular[i] = -1;
				else
					gMain.player.nowCost += gMain.gFylgjur[GPartyData
							.getFylgjurKind(gMain, gMain.player.regular[i])].cost;
			}
		}
	}

	/**
	 * Draws the title and the team cost, recomputed from the regulars during game process 7.
	 */
	private void DrawParty() {
		gMain.DrawNameWindow(10, 19,
				gMain.langnum == 0 ? "チーム編成" : "Current Team");
		DrawTeamCost(169, 515, gMain.gameProc == 7);
	}

	/**
	 * Draws used and maximum team cost. With isBattle the used value is summed from the current
	 * regulars on the spot; otherwise nowCost is shown as resetTeamCost last left it.
	 */
	private void DrawTeamCost(int dx, int dy, boolean isBattle) {
		gMain.DrawScaleWindow(dx, dy, 167, 109, 2);
		gMain.setNormalFont();

		g.drawString(gMain.langnum == 0 ? "チームコスト" : "Team Cost", (float) (dx + 83),
				(float) (dy + 30), 1);
		int teamCost = 0;

		// コスト = 消費コスト / 総コスト
		if (isBattle) {
			// 戦闘中は現在のチームから再計算
			for (int i = 0; i < 3; i++) {
				if (gMain.player.regular[i] >= 0) {
					// Cost path: regular slot to party member, its soul, the soul's myFylgjur, its
					// kind and that kind's cost.
					teamCost += gMain.gFylgjur[gMain.myFylgjur[gMain.soulData[gMain.partyData[gMain.player.regular[i]].soulID].fylgjurID].kind].cost;
				}
			}
			g.drawString(new StringBuilder(String.valueOf(teamCost))
					.append("/").toString(), dx + 83 + 6, dy + 60,
					4);
		} else {
			// マップ画面のときは最新コストで計算済み
			g.drawString(new StringBuilder(String
					.valueOf(gMain.player.nowCost)).append("/").toString(), dx
					+ 83 + 6, dy + 60, 4);
		}
		g.drawString("" + gMain.player.maxCost, dx + 83 + 6 + 40, dy
				+ 60, 4);
	}

	/**
	 * Draws one kind's cost in the same window size as the team cost.
	 */
	private void DrawFylgjurCost(int fKind, int dx, int dy) {
		gMain.DrawScaleWindow(dx, dy, 167, 109, 2);
		gMain.setNormalFont();

		g
				.drawString(gMain.langnum == 0 ? "コスト" : "Cost", (float) (dx + 30),
						(float) (dy + 41), 0);
		g.drawString(new StringBuilder(String
				.valueOf(gMain.gFylgjur[fKind].cost)).toString(), dx + 167 - 30,
				dy + 41, 4);
	}

	/**
	 * Item screen. subProc 1 browses, 2 offers Use and Sort, 3 and 4 pick the item to move and its
	 * new place, 5 picks the Soul to use it on, and 10 and 11 wait on messages.
	 */
	private void ProcItem() {

		switch (subProc) {
		case 0:
			gMain.gButton.deleteAll();
			gMain.delAllSoftKey();
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY
					+ 499, 2);

			// Buttons 0 and 1 are the Items and Equipment tabs; button 2 is an invisible 837 x 338
			// area over the list, with its sound turned off.
			gMain.gButton.setButton(0, 248, 248, -1, gMain.langnum == 0 ? "アイテム"
					: "Items", 85, 106, 248, 52, 42, 0);
			gMain.gButton
					.setButton(1, 248, 248, -1, gMain.langnum == 0 ? "装備品"
							: "Equipment", 592, 106, 248, 52, 43, 0);
			gMain.gButton.setButton(2, 1000, -1, -1, null, 61, 162, 837, 338,
					44, 0);
			gMain.gButton.isEnableSE[2] = false;
			gMain.gButton.setArrow(0, 2, 0, 1, 1);
			gMain.gButton.setArrow(1, 2, 1, 0, 0);
			gMain.gButton.setArrow(2, 2, 2, 2, 2);

			// List 0 takes kinds 0 to 3 (mask bits 1, 2, 4 and 8) and list 1 kind 4 (0x10).
			int iMask = 0;
			iMask = iMask | 1 | 2 | 4 | 8;
			createItemList(0, iMask, 101, 177, 0);
			iMask = 0;
			iMask |= 0x10;
			createItemList(1, iMask, 101, 177, 0);
			nowDoItemList = 0;
			backMenuCursor = 0;
			subProc++;
			break;
		case 1:
			switch (gMain.getButtonAction()) {
			case 2:
				if (gMain.gButton.cursor < 2)
					goReturnProc(0, 4);
				else
					gMain.gButton.cursor = nowDoItemList;
				break;
			case 42:
				gMain.gButton.cursor = 2;
				nowDoItemList = 0;
				break;
			case 43:
				gMain.gButton.cursor = 2;
				nowDoItemList = 1;
				break;
			case 44:
				gSys.enableTouch();
				break;
			}

			// カーソル移動による処理
			if (gMain.gButton.cursor < 2) {
				// A cursor on a tab switches the list shown; a cursor past the list area is pulled
				// back to 2.
				nowDoItemList = gMain.gButton.cursor;
			} else if (gMain.gButton.cursor > 2)
				gMain.gButton.cursor = 2;

			// 「一覧」から「アイテム一覧」へ「下」で移動する場合
			if (gMain.gButton.cursor == 2
					&& backMenuCursor == gMain.gButton.cursor) {
				// The list takes input only when the cursor was already on it in the last frame,
				// so the key that moves the cursor onto the list is not also taken as a list move.
				itemList[nowDoItemList].proc(gSys);
				int ret = itemList[nowDoItemList].checkTouchSelect(gSys);
				if (ret >= 0) {
					selectedItemList = ret;
					subProc = 2;
					gMain.gButton.setLevel(1);
					// The chosen list row is kept in selectedItemList and its item id in
					// selectedItemID for the later steps.
					selectedItemID = itemList[nowDoItemList]
							.getData(selectedItemList, 0);
					// 使用不能時の処理
					if (gMain.itemData[selectedItemID].kind == 4) {
						// 並び替えのみ選択
						gMain.gButton.setButton(11, 223, 222, -1,
								gMain.langnum == 0 ? "並び替え" : "Sort", 368, 220,
								-1, -1, 46, 0);
						gMain.gButton.setArrow(11, 10, 10,
								10, 11);
						gMain.gButton.cursor = 11;
					} else {
						// 使用と並び替え
						gMain.gButton.setButton(10, 223, 222, -1,
								gMain.langnum == 0 ? "使う" : "Use", 368, 172, -1,
								-1, 45, 0);
						gMain.gButton.setArrow(10, 11, 11, 10, 11);
						gMain.gButton.setButton(11, 223, 222, -1,
								gMain.langnum == 0 ? "並び替え" : "Sort", 368, 275, -1,
								-1, 46, 0);
						gMain.gButton.setArrow(11, 10, 10,
								10, 11);
						// Kinds 1 and 2 can be used; any other kind gets a greyed, disabled Use
						// button. Kind 4 never reaches here because it gets only the Sort button.
						switch (gMain.itemData[selectedItemID].kind) {
						case 1:
						case 2:
							break;
						default:
							gMain.gButton.setDisable(10);
							gMain.gButton
									.setMoji(
											10,
											g
													.getColorOfRGBA(128, 128,
															128, 255), 30);

						}
						gMain.gButton.cursor = 10;
					}

				}
			}
			backMenuCursor = gMain.gButton.cursor;
			break;
		case 2:
			switch (gMain.getButtonAction()) {
			case 2:
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(0);
				subProc = 1;
				break;
			case 45:
				// Effect 1 with power 259 heals every fylgjur at once; effect 1 otherwise and
				// effect 24 need a target Soul; effect 4 sets player.noEncountCount to the item's
				// power.
				switch (gMain.itemData[selectedItemID].effect) {
				case 1:
					if (gMain.itemData[selectedItemID].power == 259) {
						deleteItem(selectedItemList, 1);
						gMain.SetSystemMessage(
								gMain.langnum == 0 ? "全モンスターの%rHPが回復した！"
										: "All Fylgja's HP restored!", true);
						gMain.CureAll();
						gMain.soundIn(21);
						subProc = 10;
						break;
					}
					gMain.gButton.deleteAll(1);
					gMain.setScreenBlack(3, 192, 64);
					setTargetButton(0);
					subProc = 5;
					break;
				case 4:
					deleteItem(selectedItemList, 1);
					gMain.SetSystemMessage(gMain.langnum == 0 ? "甘い香水の匂いが%r辺りに広がった"
							: "A sweet scent fills the air around you.", true);
					gMain.player.noEncountCount = gMain.itemData[selectedItemID].power;
					subProc = 10;

					break;

				case 24:
					gMain.gButton.deleteAll(1);
					gMain.setScreenBlack(3, 192, 64);
					setTargetButton(0);
					subProc = 5;
					break;

				}

				break;
			case 46:
				// Sort starts with this item as the source in extraData[0] and goes straight to
				// choosing the destination; extraData[2] is set to 1 and is cleared when sorting
				// is backed out of.
				itemList[nowDoItemList].extraData[0] = selectedItemList;
				itemList[nowDoItemList].extraData[2] = 1;
				subProc = 4;
				gMain.gButton.deleteAll(1);
				break;
			}
			break;
		case 3:
			switch (gMain.getButtonAction()) {
			case 2:
				gMain.gButton.setLevel(0);
				itemList[nowDoItemList].extraData[2] = 0;
				subProc = 1;
				break;
			default:
				itemList[nowDoItemList].proc(gSys);
				int ret = itemList[nowDoItemList].checkTouchSelect(gSys);
				if (ret >= 0) {
					itemList[nowDoItemList].extraData[0] = ret;
					subProc = 4;
				}
				break;
			}
			break;
		case 4:
			switch (gMain.getButtonAction()) {
			case 2:
				itemList[nowDoItemList].extraData[0] = -1;
				subProc = 3;
				break;
			default:
				itemList[nowDoItemList].proc(gSys);
				int ret = itemList[nowDoItemList].checkTouchSelect(gSys);
				if (ret >= 0) {
					itemList[nowDoItemList].extraData[1] = ret;

					exData[0] = itemList[nowDoItemList].getData(
							itemList[nowDoItemList].extraData[0],
							2);
					exData[1] = itemList[nowDoItemList].getData(
							itemList[nowDoItemList].extraData[1],
							2);

					// Column 2 holds each entry's position in gMain.itemSortData. The moved item
					// is saved, the ones between shift one place toward the source, and it lands
					// at the destination: {A, B, C, D} moving 3 to 1 gives {A, D, B, C}.
					if (exData[0] != exData[1]) {
						itemList[nowDoItemList]
								.sortItem(
										itemList[nowDoItemList].extraData[1],
										itemList[nowDoItemList].extraData[0]);
						exData[2] = gMain.itemSortData[exData[0]];
						if (exData[0] > exData[1])
							for (int i = exData[0]; i > exData[1]; i--) {
								gMain.itemSortData[i] = gMain.itemSortData[i - 1];
							}
						else
							for (int i = exData[0]; i < exData[1]; i++) {
								gMain.itemSortData[i] = gMain.itemSortData[i + 1];
							}

						gMain.itemSortData[exData[1]] = (short) exData[2];
					}

					// NumberData設定し直し
					for (int i = 0; i < itemList[nowDoItemList]
							.getItemNumber(); i++) {
						// Every shifted item changed position, so each list entry's column 2 is
						// looked up again in itemSortData.
						exData[0] = itemList[nowDoItemList]
								.getData(i, 0);
						for (int j = 0; j < gMain.itemSortData.length; j++) {
							if (exData[0] == gMain.itemSortData[j]) {
								itemList[nowDoItemList].setData(i,
										2, j);
								break;
							}
						}
					}
					subProc = 3;
					itemList[nowDoItemList].extraData[0] = -1;
					itemList[nowDoItemList].extraData[1] = -1;
				}
				break;
			}
			break;
		case 5:
			switch (gMain.getButtonAction()) {
			case 2:
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(0);
				subProc = 1;
				gMain.setScreenBlack(3, 0, 64);
				break;
			case 47:
				// UseItem returns 0 after a silent use; if none of the item remain the screen goes
				// back to browsing. A return of 1 shows systemMessage first, through subProc 11.
				exData[0] = UseItem(gMain.gButton.getExData(0), selectedItemID);
				switch (exData[0]) {
				case 0:
					if (gMain.pHaveItem[selectedItemID] == 0) {
						gMain.gButton.deleteAll(1);
						gMain.gButton.setLevel(0);
						subProc = 1;
						gMain.setScreenBlack(3, 0, 64);
					}
					break;
				case 1:
					gMain.SetSystemMessage(systemMessage, true);
					subProc = 11;
					break;
				}

				break;
			}
			break;
		case 10:
			// システムメッセージ処理待ち
			if (gMain.systemMessageTimer == 0) {
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(0);
				gMain.setScreenBlack(3, 0, 64);
				subProc = 1;
			}
			break;
		case 11:
			// システムメッセージ処理待ち
			if (gMain.systemMessageTimer == 0) {

				// After the message the target buttons stay while some of the item remain.
				if (gMain.pHaveItem[selectedItemID] == 0) {
					gMain.gButton.deleteAll(1);
					gMain.gButton.setLevel(0);
					subProc = 1;
					gMain.setScreenBlack(3, 0, 64);
					break;
				}
				subProc = 5;
			}
			break;
		}
		// Keeps the current tab drawn lit.
		gMain.gButton.light[nowDoItemList] = true;
	}

	/**
	 * Applies item iNum to party member tParty and returns 1 when systemMessage should be shown.
	 * Effect 1 heals by the power of skill item.power unless HP is already full; effect 24 teaches
	 * skill item.power, and getSkill returning false leads to the already-learned message.
	 */
	private int UseItem(int tParty, int iNum) {
		int ret = 0;
		GItem item = gMain.itemData[iNum];
		switch (item.effect) {
		case 1:
			if (gMain.partyData[tParty].hp == gMain.partyData[tParty].mhp) {
				systemMessage = gMain.langnum == 0 ? "効果がありません" : "No effect.";
				ret = 1;
				break;
			}
			GPartyData.cure(gMain.partyData[tParty], gMain,
					gMain.gBattle.skillData[item.power].power);
			gMain.gAp.playSE(21);
			deleteItem(selectedItemList, 1);
			break;
		case 24:
			if (!GSoulData.getSkill(gMain.soulData[gMain.partyData[tParty].soulID],
					gMain, item.power)) {
				systemMessage = gMain.langnum == 0 ? "既に習得しています"
						: "You have already learned this skill!";
				ret = 1;
				break;
			}

			systemMessage = gMain.langnum == 0 ? new StringBuilder(
					String.valueOf(gMain.gBattle.skillData[item.power].name))
					.append("%r").append("を習得した！").toString()
					: "This Soul learned \"" + gMain.gBattle.skillData[item.power].name + "\"!";
			deleteItem(selectedItemList, 1);
			ret = 1;
			break;

		}
		return ret;
	}

	/**
	 * Takes one of the item at row numOfList of itemList[0] out of the inventory; the row is
	 * deleted when none remain, otherwise its count column is updated.
	 */
	private void deleteItem(int numOfList, int num) {
		int nokori;
		// 実アイテム削除
		nokori = GItem.deleteItem(gMain, itemList[0]
				.getData(numOfList, 0), 1);
		// 選択リストから削除
		if (nokori == 0) {
			itemList[0].deleteItem(numOfList);
		} else {
			itemList[0].setData(numOfList, 1, nokori);
		}
	}

	/**
	 * Rebuilds itemList[lnum] in gMain.itemSortData order. Columns: 0 item id, 1 count owned, 2
	 * position in itemSortData. An item is listed when owned and its kind bit is in iMask; type 2
	 * also needs a price above 0.
	 */
	public void createItemList(int lnum, int iMask, int x, int y, int type) {
		if (itemList[lnum] != null) {
			itemList[lnum].release();
			itemList[lnum] = null;
		}
		itemList[lnum] = new GSelectList(gMain, g);
		itemList[lnum].setInit(gMain.itemData.length, 1, 3);
		itemList[lnum].setPosition(x, y);
		itemList[lnum].setSpace(6, 6);
		switch (type) {
		case 0:
			itemList[lnum].setSize(360, 72);
			itemList[lnum].setRowColumn(4, 2);
			itemList[lnum].setStyle(2);
			break;
		case 1:
			itemList[lnum].setSize(360, 72);
			itemList[lnum].setRowColumn(5, 1);
			int ret = itemList[lnum].entryItem(-1, gMain.langnum == 0 ? "はずす" : "Remove");
			itemList[lnum].setData(ret, 0, -1);
			itemList[lnum].setData(ret, 1, 0);
			itemList[lnum].setData(ret, 2, 0);
			itemList[lnum].setStyle(2);
			itemList[lnum].setSpace(6, 2);
			break;
		case 2:
			itemList[lnum].setSize(480, 72);
			itemList[lnum].setRowColumn(5, 1);
			itemList[lnum].setStyle(5);
			break;
		}

		itemList[lnum].setPinchWidth(60);

		itemList[lnum].setDrawStyle(0);
		for (int i = 0; i < gMain.itemSortData.length; i++) {
			if (gMain.pHaveItem[gMain.itemSortData[i]] == 0
					|| ((1 << gMain.itemData[gMain.itemSortData[i]].kind) & iMask) == 0)
				continue;
			if (type != 2 || gMain.itemData[gMain.itemSortData[i]].price > 0) {
				int ret = itemList[lnum].entryItem(-1, gMain.itemData[gMain.itemSortData[i]].name);
				itemList[lnum].setData(ret, 0, gMain.itemSortData[i]);
				itemList[lnum].setData(ret, 1, gMain.pHaveItem[gMain.itemSortData[i]]);
				itemList[lnum].setData(ret, 2, i);

				// During the battle tutorial every item but item 0 is inactive.
				if (gMain.gEvt.isBattleTTR && gMain.itemSortData[i] != 0)
					itemList[lnum].setActiveFlag(ret, false);
			}
		}
		itemList[lnum].keySelect = true;
		itemList[lnum].startProc();
		// extraData is the sort state: source row, destination row, and 0 for not sorting.
		itemList[lnum].extraData[0] = -1;
		itemList[lnum].extraData[1] = -1;
		itemList[lnum].extraData[2] = 0;
	}
    
    /**
     * Draws the tabs, the lit tab, the list, screen-black layer 3 over it, and an info line that
     * follows subProc.
     */
    private void DrawItem()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "アイテム" : "Items" );
        
        gMain.gButton.draw( 0 );
        if ( gMain.gButton.cursor < 2 ) {
            gMain.DrawLightRect( gMain.gButton.x[ gMain.gButton.cursor ], gMain.gButton.y[ gMain.gButton.cursor ], gMain.gButton.w[ gMain.gButton.cursor ], gMain.gButton.h[ gMain.gButton.cursor ], 0 );
        }
        itemList[ nowDoItemList ].draw();
        gMain.globalProc_ScreenBlack_Draw( 3 );
        
        final int dx = 304;
        final int dy = 504;
        switch( subProc )
        {
        case 1 :
            // アイテム選択：アイテムの情報案内
            if ( itemList[ nowDoItemList ].getItemNumber() == 0 ) {
                DrawInfo( "", dx, dy, false, true );
            } else {
                DrawInfo( gMain.itemData[ itemList[nowDoItemList].getData( itemList[nowDoItemList].getCursorPos(), 0 ) ].info, dx, dy, true, true );
            }
            break;
            
        case 2 :
            if ( gMain.gButton.cursor == 10 ) {
                DrawInfo( gMain.langnum == 0 ? "アイテムを使用します" : "Use this item.", dx, dy, false, true );
            } else {
                DrawInfo( gMain.langnum == 0 ? "アイテムを並び替えます" : "Move this item.", dx, dy, false, true );
            }
            break;
            
        case 3 :
            // アイテム、並び替え
            DrawInfo( gMain.langnum == 0 ? "移動したいアイテムを選択してください" : "Select the item to move.", dx, dy, false, true );
            break;
            
        case 4 :
            // 移動先の選択
            DrawInfo( gMain.langnum == 0 ? "移動先を選択してください" : "Select the location to move it to.", dx, dy, false, true );
            break;
            
        case 5 :
            // 対象選択説明
            DrawInfo( gMain.langnum == 0 ? "使用する対象を選んでください" : "Select the Soul to use this item.", dx, dy, false, true );
            break;
        }
    }
    
    /** 指定座標の選択肢の作成
     * @param setCursor 数値ボタン番号 */
    public void setTargetButton( int setCursor )
    {
        // One button per party member with a soul, numbered from 5, three to a column: x =
        // col*300+20 and y = row*130+107. With five members, 0 to 2 fill the first column and 3
        // and 4 the second.
        int arrowMax = 0;
        for ( int i = 0; i < gMain.partyData.length; i++ ) {
            if ( gMain.partyData[i].soulID >= 0 ) {
                // 対象選択ボタン
                gMain.gButton.setButton(
                        arrowMax + 5, 171, 170, -1, "custom_select_partys",
                        arrowMax/3*300+20, arrowMax%3*130+107, 305, 140,
                        47,
                        i );
                arrowMax++;
            }
        }
        
        // Arrow targets are worked out on the 0-based index and shifted by 5 to button numbers.
        for ( int i = 0; i < arrowMax; i++ ) {
            gMain.gButton.setArrow( i + 5, tbArrowDown( i, arrowMax ) + 5, tbArrowUp( i, arrowMax ) + 5, tbArrowLeft( i, arrowMax ) + 5, tbArrowRight( i, arrowMax ) + 5 );
        }
        
        // 対象選択カーソル合わせ
        gMain.gButton.cursor = setCursor + 5;
    }
    /**
     * Next row down, wrapping to the column's top after row 2 or after the last button; with 5
     * buttons, 4 goes to 3.
     */
    private int tbArrowDown( int num, int max ) {
        //         0 3 6       0 3 6
        //         1 4 7
        //         2 5 8
        if ( num %3 +1 == 3 ) {
            return num/3*3;
        } else if ( num +1 == max ) {
            return num/3*3;
        }
        return num +1;
    }
    /**
     * Row above, wrapping from the top row to row 2 of the column and clamped to the last button;
     * with 5 buttons, 3 wraps to 5, which is clamped to 4.
     */
    private int tbArrowUp( int num, int max ) {
        int ret = num -1;
        if ( num %3 -1 == -1 ) {
            ret = num/3*3 +2;
        }
        if ( ret >= max ) {
            ret = max -1;
        }
        return ret;
    }
    /**
     * Column to the left; from the first column it wraps to the third and steps back a column at a
     * time until the index exists. With 5 buttons, 1 gives 7 and then 4.
     */
    private int tbArrowLeft( int num, int max ) {
        int ret = num -3;
        if ( ret < 0 ) {
            ret += 9;
            while ( ret >= max ) {
                ret -= 3;
            }
        } else {
            return ret;
        }
        
        return ret;
    }
    /**
     * Column to the right, or the same row of the first column when that index does not exist.
     */
    private int tbArrowRight( int num, int max ) {
        int ret = num +3;
        if ( ret >= max ) {
            ret = num %3;
        }
        
        return ret;
    }
    
    
    
    // -----------------------------------------------------
    // ガイド画面
    // -----------------------------------------------------
    public void ProcGuide()
    {
        // Journal screen: three tab buttons, 2 Story, 3 Quest and 4 Help; checkGuideButtons opens
        // a tab, and back releases any open list and returns to the top menu.
        if ( subProc == 0 )
        {
            gMain.gButton.deleteAll();
            gMain.delAllSoftKey();
            gMain.setSoftKey( 1, 2, -g.orgX, g.orgY + 499, 2 );
            // Tab actions 15, 16 and 17 open screens 13, 14 and 15.
            gMain.gButton.setButton( 2, 171, 170, -1, gMain.langnum == 0 ? "ストーリー" : "Story", 25, 119, 328, -1, 15, 0 );
            gMain.gButton.setMoji( 2, g.getColorOfRGB( 255, 255, 255 ), 30 );
            gMain.gButton.setButton( 3, 171, 170, -1, gMain.langnum == 0 ? "クエスト" : "Quest", 25, 246, 328, -1, 16, 0 );
            gMain.gButton.setMoji( 3, g.getColorOfRGB( 255, 255, 255 ), 30 );
            gMain.gButton.setButton( 4, 171, 170, -1, gMain.langnum == 0 ? "ヘルプ" : "Help", 25, 373, 328, -1, 17, 0 );
            gMain.gButton.setMoji( 4, g.getColorOfRGB( 255, 255, 255 ), 30 );
            
            gMain.gButton.setArrow( 2, 3, 4, 2, 4 );   // 上下
            gMain.gButton.setArrow( 3, 4, 2, 2, 4 );
            gMain.gButton.setArrow( 4, 2, 3, 2, 4 );
            
            gMain.gButton.cursor = guideCursor;
            subProc++;
        }
        else if ( subProc == 1 )
        {
            // Zeroes the scroller's scrollVy on every frame this screen runs.
            if ( storyScroller != null ) {
                storyScroller.scrollVy = 0;
            }
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                if ( questList != null ) {
                    questList.release();
                    questList = null;
                }
                if ( helpList != null ) {
                    helpList.release();
                    helpList = null;
                }
                goReturnProc( 0, 4 );
                guideCursor = 2;
            }
            checkGuideButtons();
        }
    }
    /**
     * Opens the pressed tab unless it is already shown: releases the other tab's list, remembers
     * the tab in guideCursor and switches screens with no fade. The guide, story, quest and help
     * screens all call it.
     */
    private void checkGuideButtons()
    {
        switch ( gMain.getButtonAction() )
        {
        case 15 :
            if ( menuProc != 13 ) {
                if ( questList != null ) {
                    questList.release();
                    questList = null;
                }
                if ( helpList != null ) {
                    helpList.release();
                    helpList = null;
                }
                guideCursor = 2;
                setNextMenuProc( 13, 0 );
                
                gMain.gButton.setArrow( 2 );
                gMain.gButton.setArrow( 3 );
                gMain.gButton.setArrow( 4 );
            }
            break;
            
        case 16 :
            if ( menuProc != 14 ) {
                if ( helpList != null ) {
                    helpList.release();
                    helpList = null;
                }
                guideCursor = 3;
                setNextMenuProc( 14, 0 );
                
                gMain.gButton.setArrow( 2 );
                gMain.gButton.setArrow( 3 );
                gMain.gButton.setArrow( 4 );
            }
            break;
            
        case 17 :
            if ( menuProc != 15 && menuProc != 16 ) {
                if ( questList != null ) {
                    questList.release();
                    questList = null;
                }
                guideCursor = 4;
                setNextMenuProc( 15, 0 );
                
                gMain.gButton.setArrow( 2 );
                gMain.gButton.setArrow( 3 );
                gMain.gButton.setArrow( 4 );
            }
            break;
        }
        
    }
    /**
     * Draws system image 69 at 1.4 scale and the journal title.
     */
    public void DrawGuide()
    {
        g.setImageScale( 1.4F );        // 拡大・縮小
        
        HpLib_Image image = gMain.sysImage[69];
        g.drawImage( image,
                862 +g.orgX, 157.0F, 20 );
        
        // タイトルなど
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "旅の道標" : "Journal" );
    }
    
    
    // -----------------------------------------------------
    // セーブ・ロード
    // -----------------------------------------------------
    public void ProcSaveLoad()
    {
        // Save/load hub. subProc 0 builds the buttons or resumes after a trip to the save screen,
        // 1 handles them, and 2 to 4 run the review events.
        switch ( subProc )
        {
        case 0 :
            gMain.LoadSystemImage( 9 );
            gMain.setScreenBlack( 0, 0, 64 );
            resetSaveDataChar();
            gMain.gButton.deleteAll();
            gMain.delAllSoftKey();
            gMain.setSoftKey( 1, 2, -g.orgX, g.orgY + 499, 2 );
            // Back from a save started by the review path: 4 means the save finished and resumes
            // at backSubProcOK, 3; 3 means the save screen was left and resumes at
            // backSubProcCancel, 0.
            if ( isExSave ==4 ) {
                isExSave = 0;
                gMain.gButton.deleteAll();
                subProc = backSubProcOK;
                break;
            } else if ( isExSave == 3 ) {
                subProc = backSubProcCancel;
                isExSave = 0;
                // subProc++はせずに1ループで終わらせる
                break;
            }
            // セーブボタン
            gMain.gButton.setButton( 0, 171, 170, -1, gMain.langnum == 0 ? "セーブ" : "Save", 25, 119, 328, -1, 13, 0 );
            gMain.gButton.setMoji( 0, g.getColorOfRGB( 255, 255, 255 ), 30 );
            // ロードボタン
            gMain.gButton.setButton( 1, 171, 170, -1, gMain.langnum == 0 ? "ロード" : "Load", 25, 247, 328, -1, 14, 0 );
            gMain.gButton.setMoji( 1, g.getColorOfRGB( 255, 255, 255 ), 30 );
            
            // The review button appears only under certain platform flags; without it, a
            // remembered cursor of 2 is reset to 0.
            if ( gMain.isAmazon ||
                 (! gMain.appCrack && ! gMain.isTeikoku)) {
                // レビュー投稿ボタン
                gMain.gButton.setButton( 2, 171, 170, -1, gMain.langnum == 0? "レビュー投稿" : "Write Review", 25, 375, 328, -1, 104, 0 );
                gMain.gButton.setMoji( 2, g.getColorOfRGB( 255, 255, 255 ), 30 );
                
                gMain.gButton.setArrow( 0, 1, 2, 0, 2 );   // 上下
                gMain.gButton.setArrow( 1, 2, 0, 0, 2 );
                gMain.gButton.setArrow( 2, 0, 1, 0, 2 );
                gMain.gButton.cursor = LCP_ProcSaveLoad;
            } else {
                gMain.gButton.setArrow( 0, 1, 1, 0, 1 );   // 上下
                gMain.gButton.setArrow( 1, 0, 0, 0, 1 );
                if( LCP_ProcSaveLoad == 2 )
                    LCP_ProcSaveLoad = 0;
                gMain.gButton.cursor = LCP_ProcSaveLoad;
            }
            subProc++;
            break;
            
        case 1 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                goReturnProc( 0, 4 );
                break;
            }
            LCP_ProcSaveLoad = gMain.gButton.cursor;
            switch ( gMain.getButtonAction() )
            {
            case 13 :
                setNextMenuProc( 18, 4 );
                break;
            case 14 :
                setNextMenuProc( 19, 4 );
                break;
                
            // Review starts the MENU_REVIEW event; subProc 2 waits until no event is playing.
            case 104 :
                gMain.act.sendTracker( "valkyriasoul_review", "show_reviewGuideScreen", "title_review_button", 1L );
                gMain.gButton.deleteAll();
                gMain.delAllSoftKey();
                gMain.gEvt.setEventer( "evt01_system", "MENU_REVIEW" );
                gMain.isMenuReview = true;
                subProc++;
                break;
            }
            break;
            
        case 2 :
            // When the event ends, cursor 1 cancels; otherwise the player is sent to save with
            // isExSave 3, which the save screen raises to 4 when done.
            if ( gMain.gEvt.getPlayingCount() == 0 ) {
                if ( gMain.selectedCursor == 1 ) {
                    // *** キャンセル ***
                    subProc = 0;
                    break;
                } else {
                    isExSave = 3;
                    backSubProcOK = 3;
                    backSubProcCancel = 0;
                    goReturnProc( 18, 4 );
                    gMain.setSoftKey( 1, 2, -g.orgX, g.orgY + 499, 2 );
                }
            }
            break;
            
        case 3 :
            // After that save, MENU_REVIEW_NEXT runs and subProc 4 waits for it before rebuilding
            // the hub.
            gMain.gEvt.setEventer( "evt01_system", "MENU_REVIEW_NEXT" );
            subProc++;
            break;
            
        case 4 :
            if ( gMain.gEvt.getPlayingCount() == 0 ) {
                subProc = 0;
            }
            break;
            
        }
    }
    public void DrawSaveLoad()
    {
        g.setImageScale( 1.4F );        // 拡大・縮小
        
        HpLib_Image image = gMain.sysImage[69];
        g.drawImage( image,
                862 +g.orgX, 157.0F, 20 );
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0? "セーブ・ロード" : "Save/Load" );
    }
    
    
    
    // -----------------------------------------------------
    // ストーリー
    // -----------------------------------------------------
    public void ProcStory()
    {
        // Story screen: up/down move 210 px, one chapter, and left/right 630 px, three chapters;
        // the scroller's proc then runs and storyDispY copies its scrollY. Without a scroller the
        // list is not scrolled.
        if ( subProc == 0 ) {
            subProc++;
        }
        
        if ( storyScroller != null ) {
            if ( gMain.PUSH_DOWN() ) {
                storyScroller.scrollY += 210;
            }
            else if ( gMain.PUSH_UP() ) {
                storyScroller.scrollY -= 210;
            } else 
            if ( gMain.PUSH_LEFT() ) {
                storyScroller.scrollY -= 210*3;
            }
            else if ( gMain.PUSH_RIGHT() ) {
                storyScroller.scrollY += 210*3;
            }
            storyScroller.proc();
            storyDispY = (int)storyScroller.scrollY;
        } else { storyDispY = 0; }
        
        switch ( gMain.getButtonAction() )
        {
        case 2 :
            // Back returns to the guide screen, 12, without a fade.
            goReturnProc( 12, 0 );
            break;
        }
        
        checkGuideButtons();
    }
    /**
     * Draws one 540 x 180 window per unlocked chapter, 210 px apart, clipped to the panel. Chapter
     * i+1 uses storyName, storyInfo and storyFlag at index i+1, and windows wholly outside 0 to
     * 640 are skipped.
     */
    public void DrawStory()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "ストーリー" : "Story" );
        gMain.DrawScaleWindow( 370, 0, 590, 640, 2 );
        
        g.clipRect( 370 +8, 10, 540 +4, 620 ); {
        final int SELECT_WIDTH  = 540;
        final int SELECT_HEIGHT = 180;
        // Starts one step above the first row so the first chapter shown lands at 22 - storyDispY.
        int py_ = 22 - 210 -storyDispY;
        for ( int i = 0; i < gMain.storyFlag.length -1; i++ )
        {
            if ( gMain.storyName[i +1] == null ) { continue; }
            if ( ! gMain.gEvt.checkFlag( gMain.storyFlag[i +1] ) ) { continue; }
            py_ += 210;
            if ( py_ +SELECT_HEIGHT < 0 || py_ > 640 ) { continue; }
            
            gMain.DrawScaleWindow( 370 +10, py_, SELECT_WIDTH, SELECT_HEIGHT, 5 );
            
            gMain.setNormalFont();
            gMain.g.setFont( 22 );
            String str_;
            
            str_ = gMain.langnum == 0 ? "第"+(i +1)+"章 「"+gMain.storyName[i +1]+"」" : "Chapter "+(i +1)+" \""+gMain.storyName[i +1]+"\"";

            g.drawString(
                    str_,
                    380 +( gMain.langnum==0?88:38 ),
                    py_ +30.0F,
                    0
            );
            for ( int j = 0; j < 3; j++ ) {
                g.drawString(
                        gMain.storyInfo[i +1][j],
                        380 +( gMain.langnum==0?88:38 ),
                        py_ +60 + 30*j +0.0F,
                        0
                );
            }
            
            gMain.setNormalFont();
        }} g.clearClip();
        if ( storyScroller != null ) {
            gMain.DrawScrollSlider( storyScroller );
        }
    }
    
    
    
    // -----------------------------------------------------
    // クエスト
    // -----------------------------------------------------
    public void ProcQuest()
    {
        // Quest tab: subProc 0 builds the list, 1 browses, 2 shows the chosen quest; back from 2
        // returns to the list and back from 1 to the guide screen.
        if ( storyScroller != null ) {
            storyScroller.scrollVy = 0;
        }
        switch ( subProc )
        {
        case 0 :
            createQuestList( 480, 80 );
            subProc++;
            break;
            
        case 1 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                setNextMenuProc( 12, 0 );
                break;
            }
            if ( questList != null ) {
                questList.proc( gSys );
                int ret = questList.checkTouchSelect( gSys );
                if ( ret >= 0 ) {
                    selectQuestListNumber = ret;
                    // Column 0 holds the quest id, mapped to questData through questDPos when
                    // drawn.
                    selectQuestID = questList.getDataOfCursor( 0 );
                    subProc++;
                }
            }
            break;
            
        case 2 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                subProc = 1;
                break;
            }
            break;
        }
        
        checkGuideButtons();
    }
    public void DrawQuest()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "クエスト" : "Quest" );
        switch ( subProc )
        {
        case 1 :
            if ( questList != null ) {
                questList.draw();
            }
            break;
            
        case 2 :
            DrawQuestDetail( gMain.questData[ gMain.questDPos[selectQuestID] ], 480, 22 );
            break;
        }
    }
    
    
    
    // -----------------------------------------------------
    // ヘルプ
    // -----------------------------------------------------
    public void ProcHelp()
    {
        // Help tab: subProc 0 builds the topic list, 1 browses, 2 pages through the chosen topic.
        if ( storyScroller != null ) {
            storyScroller.scrollVy = 0;
        }
        switch ( subProc )
        {
        case 0 :
            createHelpList( 480, 22 );
            subProc++;
            break;
            
        case 1 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                setNextMenuProc( 12, 0 );
                break;
            }
            if ( helpList != null ) {
                helpList.proc( gSys );
                int ret = helpList.checkTouchSelect( gSys );
                if ( ret >= 0 ) {
                    selectHelpID = helpList.getDataOfCursor( 0 );
                    helpPage = 0;
                    subProc++;
                }
            }
            break;
            
        case 2 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                subProc = 1;
                break;
            }
            
            // A click or start press turns the page, wrapping to the first after the last; with
            // three pages, page 2 goes back to 0.
            if ( gSys.checkClick() ||
                 gMain.PUSH_START_ONE() ) {
                helpPage ++;
                if ( helpPage >= helpMozi[ selectHelpID ].length ) {
                    helpPage = 0;
                }
                break;
            }
            break;
        }
        
        checkGuideButtons();
    }
    public void DrawHelp()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "ヘルプ" : "Help" );
        switch ( subProc )
        {
        case 1 :
            if ( helpList != null ) {
                helpList.draw();
            }
            break;
            
        case 2 :
            // Japanese and English use different window positions and sizes.
            if ( gMain.langnum == 0 ) {
                DrawHelpDetail( 380, 70, 480, 490 );
            } else {
                DrawHelpDetail( 370, 55, 550, 535 );
            }
            break;
        }
    }

	/**
	 * フィールドでのメニュー画面を処理するクラス
	 */
	
	/**
	 *
	 * 説明を表示
	 *
	 * @param mx メニューウインドウ表示位置
	 * @param my メニューウインドウ表示位置
	 * @param mw メニューウインドウサイズ
	 * @param mh メニューウインドウサイズ
	 */
	private void DrawHelpDetail(int mx, int my, int mw, int mh) {
		// Draws one help page: each block of helpMozi is split into lines, each line into text and
		// image parts, drawn from its helpDPos offset. Centred blocks start half their width left
		// of the offset, 35 px further right in English, and lines are 26 px apart in Japanese and
		// 25 in English.
		int dx,dy;
		int nCount;
		int nUCount;
		boolean bCenter;
		String[] dStr = new String[20];
		gMain.DrawScaleWindow(mx, my, mw, mh, 2);		
		//-----ヘルプ-----
		gMain.setNormalFont();
		for(int hLoop=0;hLoop < helpMozi[selectHelpID][helpPage].length;hLoop++) {
			int tx			= mx + helpDPos[selectHelpID][helpPage][hLoop][0];
			dy				= my + helpDPos[selectHelpID][helpPage][hLoop][1];
			if(helpDPos[selectHelpID][helpPage][hLoop][2] == 1) bCenter = true;
			else bCenter = false;
			nCount = gMain.setRMessage(helpMozi[selectHelpID][helpPage][hLoop], dStr);
			for(int i = 0;i < nCount;i++) {
				nUCount			= setHelpMessage(dStr[i]);
				dx				= mx + helpDPos[selectHelpID][helpPage][hLoop][0];
				if(bCenter) {
					dx = dx - (getHelpMoziWidth() / 2);
					if(gMain.langnum == 1) dx += 35;
				}
				for(int j = 0;j < nUCount;j++) {
					switch(helpItemKind[j]) {
					case 0:
						g.drawString(helpItemStr[j], dx, dy, 2);
						break;
					case 1:
						g.drawImage(gMain.sysImage[Integer.parseInt(helpItemStr[j])],dx, dy, 2);
						break;
					default:break;
					}
					dx += getHelpItemWidth(j);
				}
				dy += 26 - gMain.langnum;
			}
			// Page counter page/total near the bottom, with the next-page mark when the topic has
			// several pages.
			g.drawString((helpPage + 1) + "/" + helpMozi[selectHelpID].length,(float) (mx + (mw / 2)), my + mh - 43, 1);
			if(helpMozi[selectHelpID].length > 1) gMain.DrawGoNext(mx + mw - 60, my + mh - 30);
		}
	}
	/**
	 *
	 * 説明文から画像名とヘルプ文字列のみを抜き出し
	 *
	 * @param	rMoji 説明文
	 * @return	成功すると文字列個数を返す
	 */
	private int setHelpMessage(String rMoji) {
		// Splits one line at its <img:N> tags into helpItemKind/helpItemStr parts and returns how
		// many. "Tap <img:12> here" gives text "Tap ", image "12" and text " here", three parts. A
		// line without a tag, even an empty one, gives one text part.
		int[] i = new int[2];
		int nCount1;
		nCount1 = 0;
		do {
			i[0] = rMoji.indexOf("<img:");
			if(i[0] < 0) {
				helpItemKind[nCount1] = 0;
				helpItemStr[nCount1] = rMoji;
				nCount1++;
				break;
			}
			if(i[0] > 0) {
				//Nomal Mozi
				helpItemKind[nCount1] = 0;
				helpItemStr[nCount1] = rMoji.substring(0,i[0]);
				nCount1++;
			}
			i[1] = rMoji.indexOf(">",i[0]);
			helpItemKind[nCount1] = 1;
			helpItemStr[nCount1] = rMoji.substring(i[0] + 5,i[1]);
			nCount1++;
			String tempMozi = rMoji;
			rMoji = tempMozi.substring(i[1] + 1);
		}while(rMoji != null && !rMoji.equals(""));
		helpItemCount = nCount1;
		return nCount1;
	}
	/**
	 *
	 * 説明文おの画像やテキストのWidthを返す
	 *
	 * @return 横幅
	 */
	private int getHelpMoziWidth() {
		// Total width of the parts from the last setHelpMessage, used to centre a line.
		int nWidth = 0;
		for(int i = 0;i < helpItemCount;i++) {
			nWidth += getHelpItemWidth(i);
		}
		return nWidth;
	}
	/**
	 *
	 * 説明文中のパーツIDに基づいて横幅を返す
	 *
	 * @param rItem 説明文中のパーツID
	 * @return 横幅
	 */
	private int getHelpItemWidth(int rItem) {
		// Text parts are measured with stringWidth and image parts with the width of sysImage at
		// the stored index.
		int nWidth;
		if(helpItemKind[rItem] == 0) {
			nWidth = g.stringWidth(helpItemStr[rItem]);
		}else {
			nWidth = gMain.sysImage[Integer.parseInt(helpItemStr[rItem])].width;
		}
		return nWidth;
	}
	/**
	 *
	 * 説明文ウインドウ処理
	 *
	 * @param mx メニューウインドウ表示位置
	 * @param my メニューウインドウ表示位置
	 */
	private void createHelpList(int mx, int my) {
		// Lists help topics in order until the first null name; column 0 holds the topic index.
		if(helpList != null) {
			helpList.release();
			helpList = null;
		}
		helpList = new GSelectList(gMain,g);
		helpList.setInit(gMain.itemData.length, 1,2);
		helpList.setPosition(mx, my);
		helpList.setSize(gMain.langnum == 0 ? 360 : 390, 72);
		helpList.setRowColumn(5,1);
		helpList.setStyle(12);
		helpList.setSpace(6, 6);
		helpList.setPinchWidth(60);
		helpList.setDrawStyle(0);
		for(int i = 0;i < helpName.length;i++) {
			if(helpName[i] == null) break;
			int ret = helpList.entryItem(-1,helpName[i]);
			helpList.setData(ret,0,i);
		}
		helpList.keySelect = true;
		helpList.startProc();
	}

	/**
	 *
	 * セーブ処理
	 *
	 */
	public void ProcSave() {
		// The save state runs before the screen's own input: 1 waits for the overwrite answer, 2
		// writes, 3 waits for the result message to end.
		switch(isSaveing) {
		case 1:
			if(gMain.isDialog < 0) {
				if(gMain.dialogCursor == 0) {
					isSaveing = 2;
				}else {
					isSaveing = 0;
					gMain.gButton.setLevel(0);
				}
			}
			break;
		case 2:
			//セーブを実行
			gMain.updatePlayerPos();
			// Fylgjur bought in the point shop were only counted there; here, right before
			// writing, getNewFylgjur runs once per fylgjur bought for each entry whose first
			// content is 100, with the kind from the next value. An abandoned save therefore never
			// adds them.
			if (isShopDataRestore) {	//店で購入したフィルギャを取得し直す
				for (int restoreKind = 0; restoreKind < buyItems.length; restoreKind++) {
					if (buyItems[restoreKind] != 0) {
						int restoreNum = gMain.bShopData[restoreKind][2];
						int restoreBefC = gMain.bShopData[restoreKind][3];
	
						switch (restoreNum) {
						case 100:
							for (int i = 0; i < buyItems[restoreKind]; i++) GMyFylgjur.getNewFylgjur(gMain, restoreBefC, 1);
							break;
						}
					}
				}
				isShopDataRestore = false;
			}
			// After writing, the hand-off flags move on: isExSave 1 to 2 for the shop and 3 to 4
			// for the review path, and isEventSave 1 to 2.
			gMain.saveGameData(slotNumber);
			isSaveing = 3;
			if(isExSave == 1) isExSave = 2;
			if(isExSave == 3) isExSave = 4;
			if(isEventSave == 1) isEventSave = 2;
			gMain.SetSystemMessage((gMain.langnum == 0 ? "セーブしました" : "Save complete"), true);
			gSys.disableTouch();
			return;
		case 3:
			if(gMain.systemMessageTimer == 0) {
				isSaveing = 0;
				gMain.gButton.setLevel(0);
				gSys.disableTouch();
			}
			return;
		}

		if(subProc == 0) {
			//セーブ
			resetSaveDataChar();
			isSaveing = 0;
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
			gMain.gButton.deleteAll();
			gMain.gButton.setButton(0,171,170,-1,(gMain.langnum == 0 ? "スロット１" : "Slot 1"),25,119,336,140,18,0);
			gMain.gButton.setMoji(0,g.getColorOfRGB(255, 255, 255),30);
			gMain.gButton.setButton(1,171,170,-1,(gMain.langnum == 0 ? "スロット２" : "Slot 2"),25,246,336,140,18,1);
			gMain.gButton.setMoji(0,g.getColorOfRGB(255, 255, 255),30);
			gMain.gButton.setButton(2,171,170,-1,(gMain.langnum == 0 ? "スロット３" : "Slot 3"),25,373,336,140,18,2);
			gMain.gButton.setMoji(0,g.getColorOfRGB(255, 255, 255),30);
			gMain.gButton.setArrow(0, 1, 2, 0, 2);
			gMain.gButton.setArrow(1, 2, 0, 0, 2);
			gMain.gButton.setArrow(2, 0, 1, 0, 2);
			// The cursor starts on the slot stored in sysSaveData[6].
			gMain.gButton.cursor = gMain.sysSaveData[6];
			subProc++;
		}

		cursor[0] = gMain.gButton.cursor;
		switch(gMain.getButtonAction()){
		case 2:
			//キャンセル
			if (isExSave == 1 || isExSave == 2) {
				// Back returns to the shop when the shop sent the player here, otherwise to the
				// save/load hub.
				goReturnProc(21,4);
			} else if (isExSave == 3 || isExSave == 4) {
				goReturnProc(17,4);
			} else goReturnProc(17,4);
			break;
		case 18:
			gMain.gButton.setLevel(1);
			slotNumber = gMain.gButton.getExData(0);
			// sysSaveData[2 + slot] of 0 marks an empty slot, written without asking; a used slot
			// asks for confirmation first.
			if(gMain.sysSaveData[slotNumber + 2] == 0) {
				isSaveing = 2;
				//セーブを実行
			}else {
				isSaveing = 1;
				gMain.setDialog(2);
				gMain.dialogMRow = gMain.setRMessage((gMain.langnum == 0 ? "セーブデータを上書きします%rよろしいですか？" : "Overwrite save data?"), gMain.dialogMoji);
				gMain.dialogCursor = 1;
			}
			break;
		}
	}
	/**
	 *
	 * セーブ画面の描画(手前)
	 *
	 */
	public	void DrawSave() {
		gMain.DrawNameWindow(10,19,(gMain.langnum == 0 ? "セーブ" : "Save"));
		DrawGameData();
		switch(isSaveing) {
		case 2:
			gMain.SetSystemMessage((gMain.langnum == 0 ? "セーブ中..." : "Saving…"));
			break;
		}
	}
	/**
	 *
	 * ロード処理
	 *
	 */
	public void ProcLoad() {

		// The load state runs first: 1 waits for the answer, 2 clears player data and loads the
		// slot, 3 waits for the message and starts the fade, 4 counts frames in subProc.
		switch(isLoading) {
		case 1:
			if(gMain.isDialog < 0) {
				if(gMain.dialogCursor == 0) {
					isLoading = 2;
					//ロードを実行
				}else {
					gMain.gButton.setLevel(0);
					isLoading = 0;
				}
			}
			break;
		case 2:
			//ロードを実行
			gMain.initPlayerData();
			gMain.loadGameData(slotNumber);
			isLoading = 3;
			gMain.SetSystemMessage((gMain.langnum == 0 ? "ロードしました" : "Load complete"), true);
			gSys.disableTouch();
			return;
		case 3:
			if(gMain.systemMessageTimer == 0) {
				isLoading = 4;
				gSys.disableTouch();
				gMain.setScreenBlack(0, 255, 64);
				gMain.gButton.setLevel(0);
			}
			gSys.disableTouch();
			return;
		case 4:
			// subProc is 1 here, so the main process changes after five frames, when it reaches 6.
			subProc++;
			if(subProc > 5) {
				gMain.setNextMainProc(9);
				finishProc();
				isLoading = 0;
			}
			gSys.disableTouch();
			return;
		}

		if(subProc == 0) {
			// ロード
			resetSaveDataChar();
			isLoading = 0;
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
			gMain.gButton.deleteAll();
			gMain.gButton.setButton(0,171,170,-1,(gMain.langnum == 0 ? "スロット１" : "Slot 1"),25,119,336,140,18,0);
			gMain.gButton.setMoji(0,g.getColorOfRGB(255, 255, 255),30);
			gMain.gButton.setButton(1,171,170,-1,(gMain.langnum == 0 ? "スロット２" : "Slot 2"),25,246,336,140,18,1);
			gMain.gButton.setMoji(0,g.getColorOfRGB(255, 255, 255),30);
			gMain.gButton.setButton(2,171,170,-1,(gMain.langnum == 0 ? "スロット３" : "Slot 3"),25,373,336,140,18,2);
			gMain.gButton.setMoji(0,g.getColorOfRGB(255, 255, 255),30);
			gMain.gButton.setArrow(0, 1, 2, 0, 2);
			gMain.gButton.setArrow(1, 2, 0, 0, 2);
			gMain.gButton.setArrow(2, 0, 1, 0, 2);
			gMain.gButton.cursor = gMain.sysSaveData[6];
			subProc++;
		}

		cursor[0] = gMain.gButton.cursor;
		switch(gMain.getButtonAction()){
		case 2:
			//キャンセル
			goReturnProc(17,4);
			break;
		case 18:
			slotNumber = gMain.gButton.getExData(0);
			// Empty slots are ignored; a used slot asks before loading, with button level 2
			// active.
			if(gMain.sysSaveData[slotNumber + 2] == 0) {
				//データがないので動作しない
			}else {
				isLoading = 1;
				gMain.setDialog(2);
				gMain.dialogMRow = gMain.setRMessage((gMain.langnum == 0 ? "データをロードします%rよろしいですか？" : "Load saved data?"), gMain.dialogMoji);
				gMain.dialogCursor = 1;
				gMain.gButton.setLevel(2);
			}
			break;
		}
	}
	/**
	 *
	 * ロード画面の描画(手前)
	 *
	 */
	public	void DrawLoad() {
		gMain.DrawNameWindow(10,19,(gMain.langnum == 0 ? "ロード" : "Load"));
		DrawGameData();
		switch(isLoading) {
		case 2:
			gMain.SetSystemMessage((gMain.langnum == 0 ? "ロード中..." : "Loading…"));
			break;
		}
	}
	/**
	 *
	 * ゲームデータの描画
	 *
	 */
	private	void DrawGameData() {
		// Describes the slot under the cursor. Slot data: [2]/[3] cost now/max, [4] to [6] hours,
		// minutes and seconds, [7] gold, [8] area (a positive value indexes areaName, -1 to -3
		// pick a world name), and for member i [9+i] soul, [12+i] HP, [15+i] max HP, [18+i] level
		// and [21+i] fylgjur kind.
		gMain.DrawScaleWindow(377, 6, 577, 628, 2);
		gMain.DrawScaleWindow(393, 27, 140, 56, 2);
		gMain.setNormalFont();
		// slot
		g.drawString((gMain.langnum == 0 ? "スロット" : "Slot") + (cursor[0] + 1),463.0F,55.0F,3);
		// Nothing more is drawn for an empty slot.
		if (gMain.sysSaveData[2 + cursor[0]] <= 0) return; // データなし

		//レジン
		if(gMain.slotSaveData[cursor[0]][0] > 0) g.drawImage(gMain.sysImage[235], 419.0F, 485.0F, 0);

		//エリア名
		gMain.DrawScaleWindow(406, 568, 519, 56, 2);
		if(gMain.slotSaveData[cursor[0]][8] > 0) {
			gMain.setNormalFont();
			g.drawString(gMain.areaName[gMain.slotSaveData[cursor[0]][8]],665.0F,596.0F,3);
		}else {
			gMain.setNormalFont();
			String saveWorld = "";
			switch(gMain.slotSaveData[cursor[0]][8]) {
			case -1:
				saveWorld = (gMain.langnum == 0 ? "地上" : "Asgard");
				break;
			case -2:
				saveWorld = (gMain.langnum == 0 ? "天上" : "Midgard");
				break;
			case -3:
				saveWorld = (gMain.langnum == 0 ? "地下" : "Helheim");
				break;
			}
			g.drawString(saveWorld,665.0F,596.0F,3);
		}
		//Info
		int dx = 380 + 10;
		int dy = 90 + 20;
		gMain.setNormalFont();
		g.drawString((gMain.langnum == 0 ? "レギン" : "Regin"),420.0F,(float) dy,0);		dy+=60;
		dy += 66;
		g.drawString((gMain.langnum == 0 ? "コスト" : "Cost"), (float) dx, (float) dy, 0);
		g.drawString(gMain.slotSaveData[cursor[0]][2] + "/" + gMain.slotSaveData[cursor[0]][3], 530, 262, 4);
		dy += 80;
		g.drawString((gMain.langnum == 0 ? "TIME" : "Time"), (float) dx, (float) dy, 0);
		DrawPlayedTime(gMain.slotSaveData[cursor[0]][4],gMain.slotSaveData[cursor[0]][5],gMain.slotSaveData[cursor[0]][6],412,342);
		dy += 80;
		g.drawString((gMain.langnum == 0 ? "所持金" : "Krona"), (float) dx, (float) dy, 0);
		g.drawString(gMain.slotSaveData[cursor[0]][7] + "kr", 530, 422, 4);
		//ステータス
		for(int i = 0;i < 3;i++) {
			int soulID = gMain.slotSaveData[cursor[0]][i + 9];
			if(soulID < 0) continue;
			
			int hp = gMain.slotSaveData[cursor[0]][i + 12];
			int mhp = gMain.slotSaveData[cursor[0]][i + 15];
			int fylgjur = gMain.slotSaveData[cursor[0]][i + 21];
			int lv = gMain.slotSaveData[cursor[0]][i + 18];
			
			// The animation is rebuilt only when nothing is loaded yet or the slot's kind differs
			// from the one loaded, so moving between slots reloads it and redrawing the same slot
			// does not.
			saveDataCharNumberNew[i] = fylgjur;
			if((saveDataChar[i] == null && saveDataCharNumberNew[i] >= 0)
					|| saveDataCharNumberNow[i] != saveDataCharNumberNew[i]) {
				saveDataCharNumberNow[i] = saveDataCharNumberNew[i];
				setSaveDataFylAnime(i,saveDataCharNumberNew[i]);
			}
			gMain.DrawStatusPlate(543, i * 182 + 19, soulID, hp, mhp, fylgjur, lv, saveDataChar[i]);
		}
	}
	/**
	 *
	 * プレイ時間の描画
	 *
	 * @param playedTime プレイ時間ミリ秒
	 * @param x 表示位置
	 * @param y 表示位置
	 */
	private	void DrawPlayedTime(long playedTime, int x, int y) {
		// Splits milliseconds into hours, minutes and seconds: 3,723,000 ms gives 1:02:03.
		DrawPlayedTime((int) (playedTime / 1000 / 60 / 60), (int) (playedTime / 1000 / 60 % 60), (int) (playedTime / 1000 % 60), x, y);
	}

	
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	// 再生時間の表示
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	private void DrawPlayedTime(int hour, int min, int sec, int x, int y) {
		// Digits are drawn one per fixed step of the width of "9" so the colons line up; leading
		// zeros of the hours stay blank but keep their space, so 5 h 7 min 9 s draws "  5:07:09".
		// Beyond 999 hours it shows 999:99:99.
		int fontW = g.stringWidth("9");

		// 1000時間以上の場合は、「999:99:99」と表示
		if(hour > 999) {
			hour = 999; min = 99; sec = 99;
		}
		
		// 再生時間の表示
		if(hour/100 > 0) { g.drawString(""+hour/100%10, x, y, 0); }
		x += fontW;
		if(hour/10  > 0) { g.drawString(""+hour/10%10, x, y, 0); }
		x += fontW; 
		g.drawString(""+hour%10, x, y, 0);
		x += fontW; g.drawString(":", x+2, y, 0);

		x += fontW;	g.drawString(""+min/10%10, x, y, 0);
		x += fontW; g.drawString(""+min%10, x, y, 0);
		x += fontW; g.drawString(":", x+2, y, 0);
		
		x += fontW; g.drawString(""+sec/10%10, x, y, 0);
		x += fontW; g.drawString(""+sec%10, x, y, 0);
		x += fontW; 
	}

	
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	// セーブデータ：味方キャラクタ設定
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	// セーブデータ：フェイリアニメの設定
	private void setSaveDataFylAnime (int num, int kind) {
		// Replaces the animation of save-slot member num with fylgjur kind, numbered 156 upward.
		if(saveDataChar[num] != null) {
			saveDataChar[num].release();
			saveDataChar[num] = null;
		}
		saveDataChar [num] = new GCharacter();
		GData_Fylgjur saveChar = gMain.gFylgjur[kind ];
		saveDataChar [num].entryCharacter(gSys, 3, 1, saveChar.imgName, saveChar.anmName, num + 156);
	}
	/**
	 * Forgets all three save-slot animations and marks them unloaded with -1.
	 */
	private void resetSaveDataChar() {
		for(int i = 0; i < 3; i++) {
			saveDataCharNumberNow[i] = -1;
			saveDataCharNumberNew[i] = -1;
			if(saveDataChar[i] != null) {
				saveDataChar[i].release();
				saveDataChar[i] = null;
			}
		}
	}
	
	
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	// ★ オプション画面：全体 ★
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	/**
	 * オプション画面処理
	 */
	public void ProcOption () {
		// 言語変更処理
		if(isReloadLanguage > 0) {
			switch(isReloadLanguage) {
			case 1:		// 言語を始めから読み直す
				gMain.CreateAdvPop();
				gMain.gEvt.setLangage(gMain.langnum);
				gMain.gMes.setLangage(gMain.langnum);
				gMain.gEvt.setEventer("evt00_data", "ENTRY_00_INIT");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_01_SOUL_STATUS");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_02_FYLGJUR_STATUS");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_03_ITEM");
				do {
					gMain.gEvt.mainProc();
				} while(gMain.gEvt.getPlayingCount() != 0);
				break;
			case 2:
				gMain.gEvt.setEventer("evt00_data", "ENTRY_05_SKILL");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_07_SHOP");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_09_MISSION");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_17_CLASSUP");
				do {
					gMain.gEvt.mainProc();
				} while(gMain.gEvt.getPlayingCount() != 0);
				break;
			case 3:
				gMain.gEvt.setEventer("evt00_data", "ENTRY_10_QUEST");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_11_AREA_INFO");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_16_TACTICS");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_21_HELP");
				do {
					gMain.gEvt.mainProc();
				} while(gMain.gEvt.getPlayingCount() != 0);
				break;
			case 4:
				gSys.loadResourceData(0, ((gMain.langnum == 0)?"img_softlabel":"img_softlabel_en"));
				for(int i = 0; i < 17; i++) {
					gMain.softImage[i] = gSys.createResImage(0, i);
				}
				gSys.resFree(0);
				break;
			case 5:
				gMain.loadTitleImage();
				break;
			case 6:
				gMain.LoadSystemImage(0, true);
				gMain.DeleteSystemImage(1);
				gMain.LoadSystemImage(1);
				gMain.saveSystemData();
				goReturnProc (0, 4);
				isReloadLanguage = 0;
				return;
			}
			isReloadLanguage ++;
			return;
		}
		
		
		// タイトルに戻る処理
		if(isGoTitle > 0) {
			if(isGoTitle == 10) {
				gMain.setNextMainProc (6);
				gMain.saveSystemData();
				finishProc ();
				isGoTitle = 0;
			} else {
				isGoTitle ++;
			}
			return;
		}
		
		
		
		
		// オプション画面処理
		boolean isTitleOption = false;
		if(gMain.mainProc == 8) {
			isTitleOption = true;
		}
		
		switch(subProc) {
			case 0:// イメージの呼び出し
				gMain.LoadSystemImage(9);
				isVersionDisp = true;
				
				gMain.delAllSoftKey ();													// ソフトキーの登録
				gMain.setSoftKey (1, 2, -g.orgX, 						   g.orgY + 499, 2);
				
				optionPage = 0;
				
				subProc = 1; break;
			case 1:// パーツ準備
				break;
			case 2:	
				// アプリケーションのキー
				switch(gMain.buttonActions) {
				case 2:
					goReturnProc(0, 4);
					gMain.saveSystemData();
					return;
				case 23:
					gMain.setDialog(2);
					gMain.dialogMRow = gMain.setRMessage(gMain.langnum == 0?"ゲームを終了し%rタイトルに戻ります%rよろしいですか？":"Quit the game and return %rto the Title screen?", gMain.dialogMoji);
					gMain.dialogCursor = 1;
					gMain.gButton.setLevel(1);				// 選択肢ボタン封印
					subProc = 10; return;
				case 105:
					switch(gMain.gButton.getExData(0)) {
					case 4:		opChangeTextSpeed(2);		break;
					case 5:
						optionPage = 1; subProc = 1;
						gMain.soundIn(2);
						return;
					case 10:	opChangeKeyControl(2);		break;
					case 11:	opChangeMenuHide(2);		break;
					case 12:	opChangeVibration(2);		break;
					case 13:	opChangeAnalytics(2);		break;
					case 14:	opChangeAchibement(2);		break;
					case 15:
						optionPage = 0; subProc = 0;
						gMain.soundIn(2);
						break;
					default: break;
					}
					break;
				case 111:
					gMain.langnum += 1; gMain.langnum &= 1;
					isReloadLanguage = 1;
					return;
				}
				
				// まずはマウス座標のみ変化させる
				if(optionPage == 0) {
					int goVol;
					if(gSys.checkStartRect(455, 140, 480, 60)) {		// 「BGM」
						goVol = (gSys.ppEx[gSys.ctPP] -455) /80;	// goVol:0 〜 5
						if(gMain.sysSaveData[8] < goVol) {
							gMain.sysSaveData[8]++;
							if(gMain.sysSaveData[8] > 5) {
								gMain.sysSaveData[8] = 5;
							} else {
								gMain.gAp.setBGMVolume(gMain.sysSaveData[8] *20);
								gMain.soundIn(1);
							}
						} else if (gMain.sysSaveData[8] > goVol) {
							gMain.sysSaveData[8]--;
							if(gMain.sysSaveData[8] < 0) {
								gMain.sysSaveData[8] = 0;
							} else {
								gMain.gAp.setBGMVolume(gMain.sysSaveData[8] *20);
								gMain.soundIn(1);
							}
						}
						gMain.gButton.cursor = 0;
					}
					if(gSys.checkStartRect(455, 220, 480, 60)) {		// 「SE」
						goVol = (gSys.ppEx[gSys.ctPP] -455) /80;	// goVol:0 〜 5
						if(gMain.sysSaveData[15] < goVol) {
							gMain.sysSaveData[15]++;
							if(gMain.sysSaveData[15] > 5) {
								gMain.sysSaveData[15] = 5;
							} else {
								gMain.gAp.setSEVolume(gMain.sysSaveData[15] *20);
								gMain.soundIn(1);
							}
						} else if (gMain.sysSaveData[15] > goVol) {
							gMain.sysSaveData[15]--;
							if(gMain.sysSaveData[15] < 0) {
								gMain.sysSaveData[15] = 0;
							} else {
								gMain.gAp.setSEVolume(gMain.sysSaveData[15] *20);
								gMain.soundIn(1);
							}
						}
						gMain.gButton.cursor = 1;
					}
					if(gSys.checkStartRect(455, 300, 480, 60)) {
						goVol = (gSys.ppEx[gSys.ctPP] -455) /80;	// goVol:0 〜 5
						if(gMain.sysSaveData[12] < goVol) {
							gMain.sysSaveData[12]++;
							if(gMain.sysSaveData[12] > 5) {
								gMain.sysSaveData[12] = 5;
							} else {
								gMain.soundIn(1);
							}
						} else if (gMain.sysSaveData[12] > goVol) {
							gMain.sysSaveData[12]--;
							if(gMain.sysSaveData[12] < 0) {
								gMain.sysSaveData[12] = 0;
							} else {
								gMain.soundIn(1);
							}
						}
						gMain.gButton.cursor = 2;
					}
					if(gSys.checkStartRect(455, 380, 480, 60)) {
						goVol = (gSys.ppEx[gSys.ctPP] -455) /80;	// goVol:0 〜 5
						if(gMain.sysSaveData[14] < goVol) {
							gMain.sysSaveData[14]++;
							if(gMain.sysSaveData[14] > 5) {
								gMain.sysSaveData[14] = 5;
							} else {
								gMain.soundIn(1);
							}
						} else if (gMain.sysSaveData[14] > goVol) {
							gMain.sysSaveData[14]--;
							if(gMain.sysSaveData[14] < 0) {
								gMain.sysSaveData[14] = 0;
							} else {
								gMain.soundIn(1);
							}
						}
						gMain.gButton.cursor = 3;
					}
				}
								
				if(gMain.PUSH_LEFT() || gMain.PUSH_RIGHT()) {
					switch(optionPage){
					case 0:	// 音・テキスト速度変更(パッドの決定後対応)
						switch(gMain.gButton.cursor) {
						case 0:
							if(gMain.PUSH_LEFT()) {
								if(--gMain.sysSaveData[8] < 0) {
									gMain.sysSaveData[8] = 0;
								} else{
									gMain.soundIn(1);
								}
							} else {
								if(++gMain.sysSaveData[8] > 5) {
									gMain.sysSaveData[8] = 5;
								} else{
									gMain.soundIn(1);
								}
							}
							gMain.gAp.setBGMVolume(gMain.sysSaveData[8] *20);
							break;
						case 1:
							if(gMain.PUSH_LEFT()) {
								if(--gMain.sysSaveData[15] < 0) {
									gMain.sysSaveData[15] = 0;
								} else{
									gMain.soundIn(1);
								}
							} else {
								if(++gMain.sysSaveData[15] > 5) {
									gMain.sysSaveData[15] = 5;
								} else{
									gMain.soundIn(1);
								}
							}
							gMain.gAp.setSEVolume(gMain.sysSaveData[15] *20);
							break;
						case 2:
							if(gMain.PUSH_LEFT()) {
								if(--gMain.sysSaveData[12] < 0) {
									gMain.sysSaveData[12] = 0;
								} else{
									gMain.soundIn(1);
								}
							} else {
								if(++gMain.sysSaveData[12] > 5) {
									gMain.sysSaveData[12] = 5;
								} else{
									gMain.soundIn(1);
								}
							}
							break;
						case 3:
							if(gMain.PUSH_LEFT()) {
								if(--gMain.sysSaveData[14] < 0) {
									gMain.sysSaveData[14] = 0;
								} else{
									gMain.soundIn(1);
								}
							} else {
								if(++gMain.sysSaveData[14] > 5) {
									gMain.sysSaveData[14] = 5;
								} else{
									gMain.soundIn(1);
								}
							}
							break;
						case 4:
							opChangeTextSpeed(2);
							break;	
						}
						break; 
					case 1:		// キー操作・メニュー非表示・バイブレーション・アナリティクス・実績
						switch(gMain.gButton.cursor) {
						case 0:		opChangeKeyControl(2);			break;
						case 1:		opChangeMenuHide(2);			break;
						case 2:		opChangeVibration(2);			break;
						case 3:		opChangeAnalytics(2);			break;
						case 4:		opChangeAchibement(2);			break;
						}						
					}
				}
				
				//********************************
				// マウスタッチ押し(j:左右の選択肢)
				//********************************
				for(int i = 0; i < 5; i++) {
					for(int j = 0; j < 2; j++) {
						if(optionPage == 0) {
							switch(i) {
								case 0: case 1: case 2: case 3: continue;
								default: break;
							}
						}
						if(gSys.checkTouchRect((j*229) +471, (i*80)+294-160, 212, 72)){
							if(optionPage == 0) {
								switch(i) {
								case 4:		
									opChangeTextSpeed(j^1);
									break;	
								default: break;
								}
								gMain.gButton.cursor = i;
							} else {
								switch(i) {
								case 0:		opChangeKeyControl(j^1);	gMain.gButton.cursor = i;	break;
								case 1:		opChangeMenuHide(j^1);		gMain.gButton.cursor = i;	break;
								case 2:		opChangeVibration(j^1);		gMain.gButton.cursor = i;	break;
								case 3:		if(!gMain.isAusp && !gMain.isAmazon) { opChangeAnalytics(j^1);	gMain.gButton.cursor = i; }	break;
								case 4:		if(!gMain.isTeikoku) { opChangeAchibement(j^1);	gMain.gButton.cursor = i; }	break;
								default: break;
								}
							}
						}
					}
				}
				return;
			case 10:	// 「はい/いいえ」
				if(gMain.isDialog < 0) {
					if(gMain.dialogCursor == 0) {
						isGoTitle = 1;
						gMain.setScreenBlack(0, 255, 32);
					} else {
						subProc = 1;
						gMain.gButton.setLevel(0);			// 選択肢ボタン復帰
					}
				}
				return;
			default:
				return;
		}
		
		// オプションボタンの生成
		CreateOptionButtons(optionPage, isTitleOption);

		cursor[0] = 0;
		subProc = 2;
	}
	
	public void DrawOption()
	{
		String str;
		
		gMain.DrawNameWindow(10, 19, gMain.langnum == 0 ? "オプション" : "Options");
		
		if(optionPage == 0)
		{
			g.drawImage(gMain.sysImage[229], 449 , 156 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[8] , 169 , 3 );
			g.drawImage(gMain.sysImage[229], 449 , 156 + 80 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[15] , 169 + 80 , 3 );
			g.drawImage(gMain.sysImage[229], 449 , 156 + 80 * 2 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[12] , 169 + 80 * 2 , 3 );
			g.drawImage(gMain.sysImage[229], 449 , 156 + 80 * 3 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[14] , 169 + 80 * 3 , 3 );
			
			drawOptionButton(224, 225, 4, gMain.sysSaveData[17] == 1);
		}
		else
		{
			drawOptionButton(226, 227, 0, gMain.sysSaveData[16] == 1);
			drawOptionButton(226, 227, 1, gMain.sysSaveData[18] == 1);
			drawOptionButton(226, 227, 2, gMain.sysSaveData[7] == 1);
			
			if(!(gMain.isAusp || gMain.isAmazon))
			{
				drawOptionButton(226, 227, 3, getOptions(0) == 1);
				if(!gMain.isTeikoku)drawOptionButton(226, 227, 4, getOptions(1) == 1);
			}
		}
		
		if(gMain.mainProc == 8)
		{
			gMain.setNormalFont();
			
			if(gSys.checkClickRect(480,  g.screenHeight - g.orgY - 60,  480,  60))
			{
				isVersionDisp = !isVersionDisp;
			}
			
			if(!isVersionDisp)
			{
				g.drawString("2015/01/13 15:20", 940 , 595 , 4 );			
			}
			else
			{
				str = getVersionName();
				if(gMain.isAmazon)
				{
					g.drawString("ver." + str + "a", 940 , 595 , 4 );
				}
				else
				{
					g.drawString("ver." + str, 940 , 595 , 4 );
				}
			}
		}
	}
	
	public String getVersionName()
	{
		String version = "";
		try
		{
			version = gMain.packageInfo.versionName;
			version = gMain.appCrack ? version + "a" : version;
		}
		catch(Exception e)
		{
		}
		return version;
	}
	
	private void CreateOptionButtons(int which, boolean changeLang)
	{
		int i;
		int num;

		gMain.gButton.deleteAll();
		
		if(!(gMain.isAusp || gMain.isAmazon))
		{
			if(!gMain.isTeikoku)
			{
				num = optionName[gMain.langnum][0][which].length;
			}
			else
			{
				num = optionName[gMain.langnum][1][which].length;
			}
		}
		else
		{
			num = optionName[gMain.langnum][2][which].length;
		}
		
		for(i=0;i<num;i++)
		{
			gMain.gButton.setButton(i, 249 , 249 , -1, optionName[gMain.langnum][(gMain.isAusp || gMain.isAmazon) ? 2 : (gMain.isTeikoku ? 1 : 0)][which][i], 160 , (80 * i) + 135 , -1, -1 , 105, i + which * 10);
			if(!(gMain.isAusp || gMain.isAmazon))
			{
				if(gMain.isTeikoku && i == 4 && which == 1)
				{
					gMain.gButton.setExData(i, 0, 15);
				}
			}
			else
			{
				if(i == 3 && which == 1){
					gMain.gButton.setExData(i, 0, 15);
				}
			}
			
			gMain.gButton.setArrow(i, (i+1) % num, (i+ num-1) % num, i, i);
			gMain.gButton.setMoji(i, g.getColorOfRGBA(255,255,255,255), gMain.langnum == 0 ? 21 : 17);
		}
		if(!changeLang)
		{
			gMain.gButton.setButton(10, 232 , 231 , 228, null, 915 - 200, 22 , 212, 80 , 23, 0);
			gMain.gButton.setArrow(10, 0, num-1, 10, 10);
			gMain.gButton.setArrowUp(0, 10);
			gMain.gButton.setArrowDown(num-1, 10);
		}
		else
		{
			gMain.gButton.setButton(10, 249 , 249 , -1, gMain.langnum == 0 ? "言語：日本語" : "Language:English", 415 + 200, 22 , 312, 80 , 111, 0);
			gMain.gButton.setMoji(10, g.getColorOfRGBA(255,255,255,255), 21);
			gMain.gButton.setArrow(10, 0, num-1, 10, 10);
			gMain.gButton.setArrowUp(0, 10);
			gMain.gButton.setArrowDown(num-1, 10);
		}
		
		gMain.gButton.cursor = 0;
	}
	
	
	private void opChangeTextSpeed(int dispNum)
	{
		int oldSet = gMain.sysSaveData[17];
		
		gMain.sysSaveData[17] = dispNum == 2 ? gMain.sysSaveData[17] ^ 1 : dispNum;
		
		if(oldSet != gMain.sysSaveData[17]) gMain.soundIn(2);
	}
	
	private void opChangeKeyControl(int dispNum)
	{
		int oldSet = gMain.sysSaveData[16];
		
		gMain.sysSaveData[16] = dispNum == 2 ? gMain.sysSaveData[16] ^ 1 : dispNum;
		
		if(oldSet != gMain.sysSaveData[16]) gMain.soundIn(2);
	}

	private void opChangeMenuHide(int dispNum)
	{
		int oldSet = gMain.sysSaveData[18];
		
		gMain.sysSaveData[18] = dispNum == 2 ? gMain.sysSaveData[18] ^ 1 : dispNum;
		
		if(oldSet != gMain.sysSaveData[18]) gMain.soundIn(2);
	}

	private void opChangeVibration(int dispNum)
	{
		int oldSet = gMain.sysSaveData[7];
		
		gMain.sysSaveData[7] = dispNum == 2 ? gMain.sysSaveData[7] ^ 1 : dispNum;
		
		if(oldSet != gMain.sysSaveData[7])
		{
			if(gMain.sysSaveData[7] == 1) gMain.gAp.vibration(500);
			gMain.soundIn(2);
		}
	}

	private void opChangeAnalytics(int dispNum)
	{
		int oldSet = getOptions(0);
		
		changeOptions(0, dispNum == 2 ? getOptions(0) ^ 1 : dispNum);
		
		if(oldSet != getOptions(0)) gMain.soundIn(2);
	}

	private void opChangeAchibement(int dispNum)
	{
		int oldSet = getOptions(1);
		
		changeOptions(1, dispNum == 2 ? getOptions(1) ^ 1 : dispNum);
		
		if(oldSet != getOptions(1)) gMain.soundIn(2);
	}
	
	public void changeOptions(int ch, int val)
	{
		gMain.sysSaveData[11] &= ~(1 << ch);
		gMain.sysSaveData[11] |= (val << ch);
	}
	public int getOptions(int ch)
	{
		return (gMain.sysSaveData[11] >> ch) & 1;
	}
	
	public void drawOptionButton(int imageLeft, int imageRight, int num, boolean left)
	{
		int i;
		int[] img = new int[]{imageLeft, imageRight};
		
		for(i=0;i<2;i++)
		{
			if((i == 0 && left) || (i == 1 && !left))
			{
				g.drawImage(gMain.sysImage[231], 471 + i * 229, 294 + (80 * num) - 160, 0);
			}
			else
			{
				g.drawImage(gMain.sysImage[232], 471 + i * 229, 294 + (80 * num) - 160, 0);
			}
			g.drawImage(gMain.sysImage[img[i]], 471 + 106 + i * 229, 294 + 36 + (80 * num) - 2 - 160, 3);
		}
	}
	private void setFylgjurSortButton(int num)
	{
		for(int i=0;i<num;i++)
		{
			gMain.gButton.setButton(i + 1, 1000, 1001, -1, null, 373 + i * 120 - 8, 0, 118, 118, 29, i);
			gMain.gButton.setArrow(i + 1, i + 1, i + 1, i == 0 ? num : i, i == num-1 ? 1 : i+ 2);
		}
	}
	
	private void SetFylgjurScreen()
	{
		sortKind = 0;
		nowFListNum = 0;
		
		setFylgjurSortButton(5);
		gMain.gButton.setButton(6, 1000, -1, -1, null, 376, 130, 424, 360, 30, 0);
		gMain.gButton.setArrow(6, 6, 6, 6, 6);
		gMain.gButton.isEnableSE[6] = false;
		
		gMain.gButton.setButton(7, 219, 218, 217, null, 808, 115, -1, -1, 50, 0);
		gMain.gButton.setButton(8, 219, 218, 214, null, 808, 185, -1, -1, 50, 1);
		gMain.gButton.setButton(9, 219, 218, 215, null, 808, 255, -1, -1, 50, 2);
		gMain.gButton.setButton(10, 219, 218, 216, null, 808, 325, -1, -1, 50, 3);
		
		gMain.gButton.setArrow(7, 8, 10, 7, 10);
		gMain.gButton.setArrow(8, 9, 7, 7, 10);
		gMain.gButton.setArrow(9, 10, 8, 7, 10);
		gMain.gButton.setArrow(10, 7, 9, 7, 10);
		gMain.gButton.cursor = 6;
		
		//初期化
		fylgjurListMask[0] = 0;
		fylgjurSort[0] = 0;
		defCursor[0] = 0;
		
		nowFListNum = 0;
		
		CreateFylgjurList(fylgjurListMask[0] == 0 ? 31 : fylgjurListMask[0], fylgjurSort[0], null, 0, defCursor[0], false);
		setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
		
		//リストカーソル
		lastFListCursor = -1;
		
		fImageLoad = 0;
	}
	
	private void ProcNarrowButton()
	{
		int exData = 31;
		int filter;
		
		switch(sortKind)
		{
		case 0:	//絞込
				fylgjurListMask[nowFListNum] ^= 1 << gMain.gButton.getExData(0);
				if(fylgjurListMask[nowFListNum] == 31)
				{
					fylgjurListMask[nowFListNum] = 0;						
				}
			break;
		case 1:
				fylgjurSort[nowFListNum] = gMain.gButton.getExData(0);
			break;
		case 2:
				fylgjurSort[nowFListNum] = gMain.gButton.getExData(0) + 5;
			break;
		case 3:
				fylgjurSort[nowFListNum] = gMain.gButton.getExData(0) + 10;
			break;
		}
		//subProc 12 はリスト種別 2 で作成
		filter = nowFListNum;
		if(subProc == 12) filter = 2;
		if(fylgjurListMask[nowFListNum] != 0) exData = fylgjurListMask[nowFListNum];
		defCursor[nowFListNum] = fylList.getDataOfCursor(0);
		CreateFylgjurList(exData, fylgjurSort[nowFListNum], subProc == 1 ? null : selectedFylgjur, filter, defCursor[nowFListNum], true);
		setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
	}
	
	
	private void ProcSortFylgjur()
	{
		for(int i=0;i<5;i++)gMain.gButton.delete(i + 1);
		
		if(sortKind < 3)
		{
			setFylgjurSortButton(5);
		}
		else
		{
			setFylgjurSortButton(4);
		}
	}

	
	public void ProcFylgjur(){
		drawFylList=false;
		switch(subProc){
		case 0:
			gMain.DeleteSystemImage(12);
			gMain.delAllSoftKey();
			gMain.setSoftKey(1,2,-g.orgX,g.orgY+499,2);
			gMain.gButton.deleteAll();
			SetFylgjurScreen();
			subProc++;
			break;
		case 1:
		case 10:
		case 12:
		case 22:
			if(gMain.systemMessageTimer > 0){
				drawFylList = true;
				break;
			}
			
			if(gMain.gEvt.isMustPowerup){
				gMain.delAllSoftKey();
				if(gMain.gEvt.ttrProc==20){
					gMain.gEvt.ttrProc=25;
				}
			}
			if(gMain.PUSH_MENU()){
				if(gMain.gEvt.isMustMenu){
					gMain.SetSystemMessage(gMain.langnum==0?
							"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
							true);
					gMain.gButton.cursor=6;
					drawFylList = true;
					break;
				}
				if(gMain.gEvt.isMustPowerup){
					gMain.delAllSoftKey();
					gMain.setSoftKey(1,2,-g.orgX,g.orgY+499,2);
				}
				gMain.gButton.cursor=7;
			}
			int buttonAction=gMain.getButtonAction();
			
			switch(buttonAction){
			case 2:
				if((gMain.gButton.cursor>=1 && gMain.gButton.cursor<=5 )||
					(gMain.gButton.cursor>=7 && gMain.gButton.cursor<=10 )){
					gMain.gButton.cursor=6;
					if(gMain.gEvt.isMustPowerup){
						gMain.delAllSoftKey();
					}
					break;
				}
				if(gMain.gButton.cursor==6 && subProc==10 && selectFylCount>0 && gMain.gButton.cursor!=11){
					gMain.gButton.cursor=11;
					break;
				}
				if(subProc==1){
					switch(checkRegular()){
					case 0:
						{
							int saintNum = 0;
							for(int i=0;i<3;i++){
								if(gMain.player.regular[i]>=0 && 
										gMain.gFylgjur[gMain.myFylgjur[GPartyData.getFylgjurID(gMain,gMain.player.regular[i])].kind].elementSub == 5){
									saintNum++;
								}
							}
							if(saintNum ==3){
								gMain.gEvt.ms_EV_EF_ON(1419);//ALL SAINT TEAM
							}
							if(gMain.player.nowCost>=15){
								gMain.gEvt.ms_EV_EF_ON(1409);
							}
							if(gMain.player.nowCost>=70){
								gMain.gEvt.ms_EV_EF_ON(1424);
							}
						}
						goReturnProc(0,4);
						break;
					case 1:
						gMain.SetSystemMessage(gMain.langnum==0?
								"コストが最大値を超えています%r編成しなおしてください":
								"Your Team exceeds your maximum Team Cost. %rPlease change your current Team.",
								true);
						subProc=6;
						break;
					case 2:
						gMain.SetSystemMessage(gMain.langnum==0?
								"戦えるモンスターがいません%r編成しなおしてください":
								"No Fylgja have been selected. %rPlease select at least one Fylgja.",
								true);
						subProc=6;	
						break;
					}
					drawFylList=true;
					return ;
				}else if(subProc==10){
					if(selectFylCount>0 && gMain.gButton.cursor!=11){
						gMain.gButton.cursor=11;
						break;
					}
					fylgjurListMask[1]=0;
					changeFylgjurSubProc(2);
					nowFListNum = 0;
					CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),
							fylgjurSort[0],null,0,defCursor[0],false);
					setMyLoadFylgjur(activeFylgjur.kind,true);
					LoadMyFylgjur();
					gMain.gButton.delete(11);
					return;
				}else if(subProc==12){
					fylgjurListMask[1]=0;
					changeFylgjurSubProc(11);
					gMain.gButton.cursor=changeFylNumber+15;
					gMain.gButton.setLevel(1);
					break;
				}else if(subProc==22){
					fylgjurListMask[1]=0;
					changeFylgjurSubProc(21,1);
					gMain.gButton.setLevel(1);
					gMain.gButton.cursor=classupSozaiDC;
					setMyLoadFylgjur(classupFylgjur,false);
				}
				break;
				
			case 29:
				if(gMain.gEvt.isMustMenu){
					gMain.SetSystemMessage(gMain.langnum==0?
							"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
							true);
					gMain.gButton.cursor=6;
					break;
				}
				ProcNarrowButton();
				break;

			case 30:
				gSys.enableTouch();
				gMain.gButton.enableTimer[gMain.gButton.cursor]=11;
				break;
			
			case 50:
				if(gMain.gEvt.isMustMenu){
					gMain.SetSystemMessage(gMain.langnum==0?
							"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
							true);
					gMain.gButton.cursor=6;
					break;
				}
				ProcSortFylgjur();
				gMain.gButton.cursor=1;
				break;
				
			case 53:
				if(gMain.gEvt.isMustPowerup){
					if(gMain.gEvt.ttrProc == 40){
						gMain.gEvt.ttrProc=50;
					}
				}
				gMain.gButton.delete(11);
				createSelectPowerupList();
				changeFylgjurSubProc(11);
				fylgjurListMask[1]=0;
				gMain.gButton.cursor=15;
				break;
			
			default:
				break;
			}
			
			if(gMain.gButton.cursor==0){
				gMain.gButton.cursor=6;
			}
			
			
			if(gMain.gEvt.isMustMenu && gMain.gButton.cursor != 6 && gMain.gButton.cursor != 11 && gMain.gButton.cursor != 15){
				gMain.SetSystemMessage(gMain.langnum==0?
						"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
						true);
				if(gMain.gEvt.ttrProc == 40 ){
					gMain.gButton.cursor=11;
				}else{
					gMain.gButton.cursor=6;	
				}
				
			}
			
			int ret = -1;
			exData[0]=fylList.getCursorPos();
			
			//リストにカーソルが無いときはキー入力を渡さない
			int backKeyState=gMain.keyState;
			if(gMain.gButton.cursor!=6){
				gMain.keyState=0;
			}
			fylList.proc(gSys);			
			gMain.keyState=backKeyState;
			if(gMain.gButton.cursor==6){
				ret=fylList.checkTouchSelect(gSys);
				if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc == 40 ){
					ret=-1;
				}
			}
			
			if(exData[0]!=fylList.getCursorPos() &&
					(subProc==1 || subProc==10 || subProc==12 || subProc==22)){
				setMyLoadFylgjur(
						gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind,
						true);
			}
			drawFylList = true;
			
			if(ret>=0){
				if(subProc==1){
					if(gMain.gEvt.isMustPowerup){
						if(gMain.gEvt.ttrProc == 25 ){
							gMain.gEvt.ttrProc=30;
						}
					}
					activeFylNumber = fylList.getData(ret, 0);
					activeFylgjur = gMain.myFylgjur[activeFylNumber];
					defCursor[0]=activeFylNumber;
					changeFylgjurSubProc(2);
					drawFylList = false;
				}else if(subProc==10){
					if(gMain.gEvt.isMustPowerup){
						if(gMain.gEvt.ttrProc == 35 ){
							gMain.gEvt.ttrProc=40;
						}
						gMain.gButton.cursor=11;
					}
					//選択済みなら外して詰める、未選択なら追加
					int i=0;
					for(;i<5;i++){
						if(selectedFylgjur[i] == fylList.getData(ret, 0)){
							int j;
							for(j=i;j<4;j++){
								selectedFylgjur[j] = selectedFylgjur[j+1];
							}
							selectFylCount--;
							for(j=selectFylCount;j<5;j++){
								selectedFylgjur[j]=-1;
							}
							if(selectFylCount==0){
								gMain.gButton.delete(11);
							}
							fylList.setData(ret, 3, -1);
							break;
						}
					}
					if(i==5){
						if(selectFylCount<5){
							selectedFylgjur[selectFylCount] = fylList.getData(ret, 0);
							fylList.setData(ret, 3,selectFylCount);
							selectFylCount++;
							if(selectFylCount==1){
								gMain.gButton.setButton(11, 219, 218, 210, null,
										808,415, -1, -1, 53, 3);
								gMain.gButton.setArrow(11);
							}
						}
						if(selectFylCount==5){
							gMain.gButton.cursor=11;
						}
					}
				}else if(subProc==12){
					selectedFylgjur[changeFylNumber] = fylList.getData(ret, 0);
					fylgjurListMask[1]=0;
					createSelectPowerupList();
					gMain.gButton.cursor=changeFylNumber+15;
					changeFylgjurSubProc(11);
				}else if(subProc==22){
					selectedFylgjur[changeFylNumber] = fylList.getData(ret, 0);
					fylgjurListMask[1]=0;
					gMain.gButton.setExData(changeFylNumber+15, 2, 1);
					gMain.gButton.cursor=classupSozaiDC;
					changeFylgjurSubProc(21,1);
					setMyLoadFylgjur(classupFylgjur,false);
				}
			}
			
			
			break;
			
		case 2:	//フィル詳細
			classupFylgjur=-1;
			setMyLoadFylgjur(activeFylgjur.kind,false);
			fImageLoad=11;
			//レベルアップ演出待ち
			if(levelupTimer>0){
				levelupTimer++;
				if(levelupTimer>5){
					if(GMyFylgjur.levelUp(gMain,activeFylgjur) || activeFylgjur.gatExp==0){
						afterPowerUp();
					}
					levelupTimer=0;
				}
				break;
			}
			//獲得経験値を少しずつ加算
			if(activeFylgjur.gatExp>0){
				activeFylgjur.gatExp=GMyFylgjur.addDegitalExp(activeFylgjur,gMain,activeFylgjur.gatExp);
				if(GMyFylgjur.checkLevelUp(activeFylgjur,gMain)){
					levelupTimer=1;
					gMain.gAp.playSE(6);
					break;
				}
				if(activeFylgjur.gatExp==0){
					afterPowerUp();
				}
				break;
			}
			selectedFylgjur=null;
			if(gMain.gEvt.isHenseiEnd && gMain.gEvt.ttrProc==10){
				menuFinish=1;
				subProc=-1;
				return;
			}
			if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc==60){
				break;
			}
			gMain.gButton.allDisanable=false;
			switch(gMain.getButtonAction()){
			case 2:	//戻る
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(0);
				subProc=1;
				nowFListNum=0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),fylgjurSort[0],
						null,0,defCursor[0],false);
				gMain.gButton.cursor=6;
				return;
				
			case 25:
				if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc==30){
					gMain.gEvt.ttrProc=35;
				}
				if(activeFylgjur.level>=gMain.gFylgjur[activeFylgjur.kind].maxLevel){
					gMain.SetSystemMessage(gMain.langnum==0?
							"最大レベルに到達しています%rこれ以上強化できません":
							"This Fylgja has reached its maximum level. %rIt cannot be enhanced any further.",
							true);
					subProc=5;
					break;
				}
				selectedFylgjur=new int[5];
				for(int i=0;i<5;i++){
					selectedFylgjur[i]=-1;
				}
				selectFylCount=0;
				changeFylgjurSubProc(10);
				//素材にできるフィルが無ければ詳細に戻す
				if(fylList.getItemNumber()==0){
					changeFylgjurSubProc(2);
					nowFListNum=0;
					CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),fylgjurSort[0],
							null,0,defCursor[0],false);
					gMain.gButton.delete(11);
					gMain.SetSystemMessage(gMain.langnum==0?
							"強化素材にできる%rフィルギャがありません":
							"No Fylgja are available for enhancing.",
							true);
					break;
				}
				gMain.gButton.cursor=6;
				break;
				
			case 26:
				lastFListCursor=-1;
				changeFylgjurSubProc(20);
				break;
				
			case 51:
				activeFylgjur.isLock=true;
				gMain.gButton.setButton(14, 219, 218, 213, null, 787, 415, -1, -1, 52, 0);
				break;
				
			case 52:
				activeFylgjur.isLock=false;
				gMain.gButton.setButton(14, 219, 218, 212, null, 787, 415, -1, -1, 51, 0);
				break;
				
			default:
				break;
			}
			break;
			
		case 5:
			if(gMain.systemMessageTimer == 0){
				subProc=2;
			}
			break;
			
		case 6:
			if(gMain.systemMessageTimer == 0){
				setNextMenuProc(5,4);
			}
			break;
		
		case 7:	//システムメッセージ表示
			if(gMain.systemMessageTimer == 0){
				changeFylgjurSubProc(nextSubProc);
			}
			break;
		case 11:
			if(gMain.systemMessageTimer > 0){
				break;
			}
			switch(gMain.getButtonAction()){
			case 2:	//戻る
				int[] backSelectFylgjur = new int[5];
				int i;
				for(i=0;i<5;i++){
					backSelectFylgjur[i]=selectedFylgjur[i];
				}
				
				selectFylCount = 0;
				for(i=0;i<5;i++){
					if(backSelectFylgjur[i]>=0){
						selectedFylgjur[selectFylCount] = backSelectFylgjur[i];
						selectFylCount++;
					}
				}
				for(i=selectFylCount;i<5;i++){
					selectedFylgjur[i]=-1;
				}
				
				gMain.gButton.cursor=6;
				changeFylgjurSubProc(10);
				break;
			
			case 54:
				subProc=12;
				nowFListNum=1;
				CreateFylgjurList((fylgjurListMask[1]==0?31:fylgjurListMask[1]),fylgjurSort[1],
						selectedFylgjur,2,defCursor[1],false);
				exData[0]=gMain.gButton.getExData(0);
				changeFylNumber=exData[0];
				gMain.gButton.setLevel(0);
				gMain.gButton.cursor=6;
				break;
				
							
			case 55://キャンセルされたとき
			{
				exData[0]=gMain.gButton.getExData(0);
				selectedFylgjur[exData[0]]=-1;
				int j=gMain.gButton.cursor-5;
				createSelectPowerupList();
				gMain.gButton.cursor=j;
				for(i=0;i<selectedFylgjur.length;i++){
					if(selectedFylgjur[i]>=0){
						break;
					}
				}	
				if(i==selectedFylgjur.length){
					gMain.gButton.setDisable(25);
				}
			}
				break;
				
			case 56:
				if(gMain.gEvt.isMustPowerup){
					if(gMain.gEvt.ttrProc == 50 ){
						gMain.gEvt.ttrProc=60;
					}
				}
				
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(-1);
				subProc=13;
				effectTime=0;
				nowFListNum = 0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),
						fylgjurSort[0],null,0,defCursor[0],false);
				
				int[] tempIntBuf=new int[selectedFylgjur.length];
				for(i=0;i<selectedFylgjur.length;i++){
					tempIntBuf[i] = selectedFylgjur[i];
				}
				int j=0;
				for(i=0;i<selectedFylgjur.length;i++){
					if(tempIntBuf[i]>=0){
						selectedFylgjur[j]=tempIntBuf[i];
						j++;
					}
				}
				for(i=j;i<selectedFylgjur.length;i++){
					selectedFylgjur[i]=-1;
				}
				activeFylgjur.gatExp=getGatExp();
				for(i=0;i<5;i++){
					isDispAmmo[i]=0;
					if(selectedFylgjur[i]>=0){
						isDispAmmo[i]=256;
					}
				}
				if(gMain.debugExpUp!=100){
					activeFylgjur.gatExp=activeFylgjur.gatExp*gMain.debugExpUp/100; 
				}
				break;
				
			default:
				break;
			}
			
			
			break;
		case 13://パワーアップ時
			ProcPowerUp();
			
		
			break;
		case 20:
			switch(gMain.getButtonAction()){
			case 2:
				if(classupList!=null){
					classupList.release();
					classupList=null;
				}
				classupFylgjur=-1;
				nowFListNum=0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),fylgjurSort[0],
							null,0,defCursor[0],false);
				
				for(int i=0;i<fylList.getItemNumber();i++){
					if(fylList.getData(i, 0)==activeFylNumber){
						fylList.setCursorPos(i);
						break;
					}
				}
				setMyFylAnime(activeFylgjur.kind);
				mFylLoaded=activeFylgjur.kind;
				fImageLoad=0;
				changeFylgjurSubProc(2);
				return;
				
			default:
				exData[0]=classupList.getCursorPos();
				classupList.proc(gSys);
				int cret=classupList.checkTouchSelect(gSys);
				if(exData[0]!=classupList.getCursorPos()){
					setMyLoadFylgjur( classupList.getData(classupList.getCursorPos(), 0),true);
				}
				classupFylgjur=classupList.getDataOfCursor(0);
				if(cret>=0){
					changeClassupTo=cret;
					classupFylgjur=classupList.getData(cret, 0);
					classupList.release();
					classupList=null;
					changeFylgjurSubProc(21);
				}
			}
			break;
		case 21://クラスアップ（フィル）
			switch(gMain.getButtonAction()){
			case 2://戻る
				gMain.gButton.delete(25);
				changeFylgjurSubProc(20);
				return;
				
			case 54://素材
				if(isClassupSozaiNG){
					break;
				}
				classupSozaiDC=gMain.gButton.cursor;
				gMain.gButton.delete(25);
				gMain.gButton.setArrowUp(15, classupSetSozai+15-1);
				gMain.gButton.setArrowDown(classupSetSozai+15-1, 15);
				changeFylgjurSubProc(22);
				
				break;
				
			case 61://ketteiButton
				
				if(gMain.gFylgjur[classupFylgjur].cost >gMain.player.maxCost  ){
					gMain.SetSystemMessage(gMain.langnum==0?
							"最大コストを上まわってしまうため%r進化できません":
							"Transformation cannot be performed because %rit will cause this Fylgja to exceed %rthe maximum Team Cost.",
							true);
					break;
				}
				
				if(gMain.gFylgjur[activeFylgjur.kind].maxLevel>activeFylgjur.level){
					gMain.SetSystemMessage(gMain.langnum==0?
							"進化させるためには%r最大Lvにする必要があります":
							"A Fylgja must be its maximum level %rin order to Transform.",
							true);
					break;
				}
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(-1);
				subProc=23;
				effectTime=0;
				nowFListNum = 0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),
						fylgjurSort[0],null,0,defCursor[0],false);
				fImageLoad=11;
				
				break;
			}
			break;
		case 23:
			ProcClassUp();
			
		default:
			break;
		
		}
		
		if(gMain.gButton.cursor>=7 && gMain.gButton.cursor<=10 ){
			sortKind = gMain.gButton.cursor-7;
			ProcSortFylgjur();
		}
		
		LoadMyFylgjur();
		
		
		
	}

	// 吸収経験値取得用関数
	private int getGatExp() {
		int gatExp = 0;
		for (int i = 0; i < 5; i++) {
			if (selectedFylgjur[i] >= 0) {
				gatExp += GData_Fylgjur.getMonsterExp(GMyFylgjur.getFylgjurData(gMain, selectedFylgjur[i]), gMain.myFylgjur[selectedFylgjur[i]].level);
			}
		}
		return gatExp;
	}

	// アニメセットフラグ変更用関数 / isZeroの場合無条件にリセット、それ以外は変わっていたらリセット
	private void setMyLoadFylgjur(int fNum, boolean isZero) {
		if (isZero || mFylNow != fNum)
			fImageLoad = 0;
		mFylNow = fNum;
	}

	// Fylgjur出力関数
	private void LoadMyFylgjur() {
		if (mFylLoaded != mFylNow) {
			if (null != mFylAnime) {
				mFylAnime.release();
				mFylAnime = null;
				mFylLoaded = -1;
			}
			if (mFylNow == -1) {
				mFylLoaded = -1;
			} else {
				if (fImageLoad > 10) {
					setMyFylAnime(mFylNow);
					mFylLoaded = mFylNow;
					fImageLoad = 0;
				} else {
					fImageLoad++;
				}
			}
		}
	}

	// 吸収実行処理用
	private void afterPowerUp() {
		// 一度大きい順にソートする
		gSys.sortIntBig(selectedFylgjur);

		// Fylgjur削除処理
		for (int i = 0; i < 5; i++) {
			if (selectedFylgjur[i] >= 0) {
				GMyFylgjur.deleteFylgjur(gMain, selectedFylgjur[i]);
				if (selectedFylgjur[i] < activeFylNumber) {
					activeFylNumber--;
				}
			}
		}

		// 次のFylgjurを設定
		activeFylgjur = gMain.myFylgjur[activeFylNumber];
		defCursor[0] = activeFylNumber;

		// 次の画面処理
		gMain.gButton.deleteAll(1);
		gMain.gButton.setLevel(0);
		gMain.gButton.allDisanable = false;
		nowFListNum = 0;
		CreateFylgjurList(fylgjurListMask[0] == 0 ? 31 : fylgjurListMask[0], fylgjurSort[0], null, 0, defCursor[0], false);
		for (int i = 0; i < fylList.getItemNumber(); i++) {
			if (fylList.getData(i, 0) == activeFylNumber) {
				fylList.setCursorPos(i);
				break;
			}
		}
		changeFylgjurSubProc(2);
		// 強制吸収の場合、次のステップへ勧める
		if (gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc == 50) {
			gMain.gEvt.ttrProc = 60;
		}
		// ソフトキーセット
		gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
	}

	// Fylgjurアニメセットメソッド
	private void setMyFylAnime(int kind) {
		if (null != mFylAnime) {
			mFylAnime.release();
			mFylAnime = null;
		}
		mFylAnime = new GCharacter();
		GData_Fylgjur gFig = gMain.gFylgjur[kind];
		mFylAnime.entryCharacter(gSys, 3, 1, gFig.imgName, gFig.anmName, 155);
	}

	// サブプロセス変更メソッド1
	private void changeFylgjurSubProc(int snum) {
		changeFylgjurSubProc(snum, 0);
	}

	// サブプロセス変更メソッド2
	private void changeFylgjurSubProc(int snum, int ex0) {
		isSecondPage = false;
		switch (snum) {
		case 10:
			// 合成対象選定
			gMain.gButton.deleteAll(1);
			gMain.gButton.setLevel(0);
			nowFListNum = 1;
			CreateFylgjurList(fylgjurListMask[1] == 0 ? 31 : fylgjurListMask[1], fylgjurSort[1], selectedFylgjur, 1, defCursor[1], false);
			if (selectFylCount > 0) {
				gMain.gButton.setButton(11, 219, 218, 210, null, 808, 415, -1, -1, 53, 3);
			}
			setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
			subProc = 10;
			break;
		case 11:
			// 対象リストへ戻る
			nowFListNum = 0;
			CreateFylgjurList(fylgjurListMask[0] == 0 ? 31 : fylgjurListMask[0], fylgjurSort[0], null, 0, defCursor[0], false);
			break;
		case 2:
			// 詳細画面
			setActiveFylgjurDetail();
			subProc = 2;
			break;
		case 20:
			// 昇格リスト
			gMain.gButton.deleteAll(1);
			CreateClassupFylgjurList();
			gMain.gButton.setLevel(1);
			classupSozaiDC = 15;
			break;
		case 21:
			// 昇格素材セットリスト
			gMain.gButton.setLevel(1);
			isClassupOk = false;
			isClassupSozaiNG = false;
			if (ex0 == 0) {
				// 初期
				selectedFylgjur = new int[3];
				classupSetSozai = 0;
				for (int i = 0; i < 3; i++) {
					int sozai;
					sozai = gMain.gFylgjur[activeFylgjur.kind].classUpSozai[changeClassupTo][i];
					if (sozai >= 0) {
						gMain.gButton.setButton(15 + i, 232, 232, -1, "custom_button_classup_sozai", 480, 136 + i * 64, 300, 60, 54, i);
						gMain.gButton.setExData(15 + i, 1, sozai);
						int j;
						for (j = 0; j < gMain.player.haveFylgjurNumber; j++) {
							if ((gMain.myFylgjur[j].kind == sozai) && (gMain.myFylgjur[j].isLock == false) && (gMain.myFylgjur[j].masterSoul < 0)) {
								gMain.gButton.setExData(15 + i, 2, 0);
								j = 50000000;
							}
						}
						if (j < 50000000) {
							// Fylgjur無しの場合
							gMain.gButton.setExData(15 + i, 2, -1);
							gMain.gButton.setDisable(15 + i);
							isClassupSozaiNG = true;
						}
						selectedFylgjur[i] = -1;
						classupSetSozai++;
					} else {
						selectedFylgjur[i] = -2;
					}
				}
				for (int i = 0; i < classupSetSozai; i++) {
					gMain.gButton.setArrow(15 + i, (i + 1) % classupSetSozai + 15, (i - 1 + classupSetSozai) % classupSetSozai + 15, 15, 15 + classupSetSozai - 1);
				}
				gMain.gButton.cursor = classupSozaiDC;
				satClassupSozai = 0;
			} else if (ex0 == 1) {
				satClassupSozai = 0;
				for (int i = 0; i < 3; i++) {
					if (selectedFylgjur[i] >= 0) {
						satClassupSozai++;
					}
				}

				int i;
				for (i = 0; i < 3; i++) {
					if (selectedFylgjur[i] == -1) {
						break;
					}
				}
				if (i == 3) {
					isClassupOk = true;
					gMain.gButton.setButton(25, 219, 218, 208, null, 175, 529, -1, -1, 61, 0);
					gMain.gButton.setArrow(25, 15 + classupSetSozai - 1, 15, 25, 25);
					gMain.gButton.setArrowUp(15, 25);
					gMain.gButton.setArrowDown(15 + classupSetSozai - 1, 25);
				}
			}
			break;
		case 22:
			// 昇格素材上書き
			changeFylNumber = exData[0] = gMain.gButton.getExData(0);
			selectedFylgjur[changeFylNumber] = -1;
			gMain.gButton.setExData(changeFylNumber + 15, 2, 0);
			needFylgjurKind = gMain.gFylgjur[activeFylgjur.kind].classUpSozai[changeClassupTo][changeFylNumber];
			CreateFylgjurList(fylgjurListMask[1] == 0 ? 31 : fylgjurListMask[1], fylgjurSort[1], selectedFylgjur, 3, defCursor[1], false);
			nowFListNum = 1;
			gMain.gButton.setLevel(0);
			gMain.gButton.cursor = 6;
			setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
			break;
		}
		subProc = snum;
	}

	// 経験値吸収選択画面
	private void createSelectPowerupList() {
		gMain.gButton.deleteAll(1);
		gMain.gButton.setLevel(1);

		int firstEntry = -1;
		int lastEntry = -1;

		for (int i = 0; i < 5; i++) {
			gMain.gButton.setButton(15 + i, 232, 232, -1, "custom_button_powerup_sozai", 480, 136 + i * 64, gMain.langnum == 0 ? 300 : 360, 60, 54, i);
			gMain.gButton.setExData(15 + i, 1, selectedFylgjur[i]);

			if (selectedFylgjur[i] >= 0) {
				// 素材選択済みの場合
				gMain.gButton.setButton(20 + i, 83, 84, -1, null, 420, 136 + i * 64 + 10, 60, 60, 55, i);
				gMain.gButton.setArrow(15 + i, i == 4 ? 25 : 15 + i + 1, i == 0 ? 25 : 15 + i - 1, 15 + i + 5, 15 + i + 5);
				gMain.gButton.setArrow(20 + i, i == 4 ? 25 : 20 + i + 1, i == 0 ? 25 : 20 + i - 1, 15 + i, 15 + i);
				if (lastEntry >= 0) {
					gMain.gButton.setArrowUp(20 + i, lastEntry);
					gMain.gButton.setArrowDown(lastEntry, 20 + i);
				} else {
					firstEntry = 20 + i;
				}
				lastEntry = 20 + i;
			} else {
				gMain.gButton.setArrow(15 + i, i == 4 ? 25 : 15 + i + 1, i == 0 ? 25 : 15 + i - 1, 15 + i, 15 + i);
			}
			if (firstEntry >= 0) {
				gMain.gButton.setArrowUp(firstEntry, lastEntry);
				gMain.gButton.setArrowDown(lastEntry, firstEntry);
			}
			if (gMain.gEvt.isMustPowerup) {
				gMain.gButton.setDisable(20 + i);
				gMain.gButton.setDisable(15 + i);
			}
		}
		gMain.gButton.setButton(25, 219, 218, 209, null, 176, 550, -1, -1, 56, 0);
		gMain.gButton.setArrow(25, 15, 19, 25, 25);
	}

	// Fylgjur詳細画面設定
	private void setActiveFylgjurDetail() {
		// 変数移し替え
		activeFylgjur = gMain.myFylgjur[activeFylNumber];
		gMain.gButton.setLevel(1);
		gMain.gButton.setButton(12, 219, 218, 209, null, 407, 415, -1, -1, 25, 0);
		gMain.gButton.setArrow(12, 12, 12, 14, 13);
		if (activeFylgjur.isLock) {
			gMain.gButton.setButton(14, 219, 218, 213, null, 787, 415, -1, -1, 52, 0);
		} else {
			gMain.gButton.setButton(14, 219, 218, 212, null, 787, 415, -1, -1, 51, 0);
		}
		gMain.gButton.setArrow(14, 14, 14, 13, 12);
		if (gMain.gFylgjur[activeFylgjur.kind].classUpNumber > 0) {
			gMain.gButton.setButton(13, 219, 218, 208, null, 597, 415, -1, -1, 26, 0);
			gMain.gButton.setArrow(13, 13, 13, 12, 14);
			if (gMain.gEvt.isMustPowerup) {
				gMain.gButton.setDisable(13);
			}
		} else {
			gMain.gButton.setArrow(12, 12, 12, 14, 14);
			gMain.gButton.setArrow(14, 14, 14, 12, 12);
		}
		gMain.gButton.cursor = 12;
	}
	
	private void ProcPowerUp(){
		int i;
		
		switch(effectTime){
		case 0:
			gMain.LoadSystemImage(4);
			freeRegAnime();
			loadAmmoAnime();
			break;
		case 170:
			gMain.player.powerupCount++;
			freeAmmoAnime();
			loadRegAnime();
			gMain.DeleteSystemImage(4);
			changeFylgjurSubProc(2);
			gMain.gButton.allDisanable = true;
			gMain.gEffect.entryEffect(134,powerupPos[0],powerupPos[1], false, true);
			effectTime = 0;
			return;
		case 113:
			gMain.gEffect.entryEffect(132,powerupPos[0],powerupPos[1] + 80, false, true);
			break;
		case 143:
			gMain.gEffect.entryEffect(134,powerupPos[0],powerupPos[1] + 80, false, true);
			break;
		case 10: case 22: case 34: case 46: case 58:
			gMain.gEffect.entryEffect(172,
					ammoPos[(effectTime - 10) / 12][0] + 82,
					ammoPos[(effectTime - 10)/12][1] + 80 + 100,
					false,
					true);
			break;
		case 17: case 29: case 41:
		case 53: case 65:
			isDispAmmo[(effectTime-17)/12] = 255;
			if((effectTime-17)/12 + 1 >= (5) || isDispAmmo[(effectTime-17)/12 + 1]==0){
				effectTime = 99;
			}
			break;
		}
		// フェードアウト中の弾を薄くしていく
		for(i = 0; i < 5; i++){
			if(isDispAmmo[i] < 256 && isDispAmmo[i] > 0){
				isDispAmmo[i] -= (256 / 6);
				if(isDispAmmo[i] < 0){
					isDispAmmo[i] =0;
				}
			}
		}
		effectTime++;
	}
	
	private void DrawClassUp(){
		if(this.effectTime > 0){
			DrawPowerupFrame();

			if(effectTime >= 300){
				g.drawImage(gMain.sysImage[56],480,440, 3);
				if(mFylAnime != null){
					mFylAnime.x=480;
					mFylAnime.y=440;
					mFylAnime.draw(g, gMain, 0, 0);
				}
			}else{
				ammoAnime[3].angle = 1;
				ammoAnime[3].x = 400;
				ammoAnime[3].y = mcY + 600;
				
				ammoAnime[3].draw(g, gMain,0,0);
				mcY += mcVy;
				
				if(effectTime > 200){

					for(int i = 0; i < 3; i++){
						if(ammoAnime[i] != null && this.isDispAmmo[i] > 0){
							g.setColor(255,0,0);
					    	g.setAlpha(isDispAmmo[i]);
					    	ammoAnime[i].scale = gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].menuScale;
					    	ammoAnime[i].x = ammoCPos[i][0];
					    	ammoAnime[i].y = ammoCPos[i][1];
					    	ammoAnime[i].draw(g, gMain, 0, 0);
					    	g.setAlpha(255);
						}
					}
				}
			}
		}
	}
	private void ProcClassUp(){
		switch(effectTime){
		case 0:
			//すぷらいとロ-ど
		    setMyFylAnime(activeFylgjur.kind);
			mFylNow = activeFylgjur.kind;
			mFylLoaded = activeFylgjur.kind;
			fImageLoad = 0;
			gMain.LoadSystemImage(5);
			freeRegAnime();
			loadAmmoAnime();
			ammoAnime[3] = new GCharacter();
			ammoAnime[3].entryCharacter(gSys, 3, 1,
					"apng_sinka", "san_sinka", 165);
			ammoAnime[3].setDefaultAction(2);
			ammoAnime[3].setAction(1, 5);
		    mcY = 0;
			break;
		case 15:
			mcVy = 13;
			break;
		case 24:
			mcVy = 0;
			break;
		case 34:
			effectTime = 199;
			break;
		case 200:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					isDispAmmo[i] = 63;
					gMain.gEffect.entryEffect(164,ammoCPos[i][0],ammoCPos[i][1], false, i==0);
				}
			}
			break;
		case 201: case 202: case 203:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					isDispAmmo[i] += 64;
				}
			}
			break;
		case 230:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					gMain.gEffect.entryEffect(16,ammoCPos[i][0],ammoCPos[i][1], false, i==0);
				}
			}
			break;
		case 248: case 249: case 250:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					isDispAmmo[i] -= 64;
				}
			}
			break;
			
		case 251:
			isDispAmmo[0] = 0;
			isDispAmmo[1] = 0;
			isDispAmmo[2] = 0;
			break;
		case 300:
			this.freeAmmoAnime();
			gMain.gEffect.entryEffect(168,480,440, false, true);
			break;
		case 351:
			gMain.gEffect.entryEffect(171,480,320, false, true);
			break;
		case 375:
			gMain.setScreenBlack(0,-255, 64);
			break;
		case 405:
		    setMyFylAnime(classupFylgjur);
			gMain.setScreenBlack(0,0,24);
			break;
		case 406: case 426: case 446:
			gMain.gEffect.entryEffect(163,480,320, false, true);
			break;
		case 476:
			loadRegAnime();
			gMain.DeleteSystemImage(5);
			// 素材にしたフィルギャを消す
			gSys.sortIntBig(selectedFylgjur);
			for (int i = 0; i < 3; i++) {
				if (selectedFylgjur[i] < 0) continue;
				GMyFylgjur.deleteFylgjur(gMain, selectedFylgjur[i]);
				if (selectedFylgjur[i] < activeFylNumber){
					activeFylNumber --;
				}
			}
			// クラスアップ後の状態を設定
			this.defCursor[0] = activeFylNumber;
			activeFylgjur = gMain.myFylgjur[activeFylNumber];
			activeFylgjur.kind = classupFylgjur;
			activeFylgjur.level = 1;
			activeFylgjur.exp = 0;
			activeFylgjur.hpPar = GMyFylgjur.hpParMax;
			if (activeFylgjur.masterSoul >= 0) {
				GPartyData.resetStatus(gMain, 
						gMain.partyData[gMain.soulData[activeFylgjur.masterSoul].partyPos]);
			}
			classupFylgjur = -1;
			this.nowFListNum = 0;
			this.fylgjurListMask[0] = 0;
			
			this.CreateFylgjurList((fylgjurListMask[0] == 0? 0x1f: fylgjurListMask[0])
					, this.fylgjurSort[0]
					, null, 0, this.defCursor[0], false);
			for (int i = 0; i < fylList.getItemNumber(); i++){
				if (fylList.getData(i,0) == this.activeFylNumber) {
					fylList.setCursorPos(i);
					break;
				}
			}
			this.changeFylgjurSubProc(2);
			this.fImageLoad = 11;
			mFylNow = activeFylgjur.kind;
			gMain.gButton.allDisanable = true;
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
			
			break;
		}
		
		if(ammoAnime[3] != null){
			ammoAnime[3].proc(gMain);
		}
		this.effectTime++;
	}
	public void DrawFylgjur(){
		if(subProc == 13){
			DrawPowerUp();
			return;
		}else if(subProc == 23){
			DrawClassUp();
			return;
		}
		gMain.DrawNameWindow(10, 19, gMain.langnum==0?"フィルギャ":"Fylgja");

		gMain.DrawScaleWindow(24, 106, 335, 316, 5);
		GMyFylgjur mFyl;
		boolean drawExp = true;
		if(fylList.getItemNumber()>0 || (((subProc == 21)|| subProc == 20) && classupFylgjur >=0 )){
			if(((subProc == 21)|| subProc == 20) && classupFylgjur >=0){
				// クラスアップ先のフィルギャを仮に作って表示する
				mFyl = new GMyFylgjur();
				mFyl.kind = this.classupFylgjur;
				mFyl.level = 1;
			
				mFyl.masterSoul = -1;
			
				for(int i = 0 ; i < 6; i++){
					mFyl.statusAdder[i] = activeFylgjur.statusAdder[i];
				}
				
				drawExp = false;
			}else{
				mFyl = gMain.myFylgjur[fylList.getDataOfCursor(0)];
			}
			
			switch(subProc){
			case 1: case 11://ふぃるぎゃる選択
			case 21: case 20:
				if(			gSys.checkClickRect(24, 106, 335, 316)
						|| gMain.PUSH_R()
						|| gMain.PUSH_L()
				){
					isSecondPage = !isSecondPage;
				}
				if(!isSecondPage){
					drawMFylAnime();
					drawFylgjurMasterLock(mFyl);
				}else{
					drawMFylStatus(mFyl);
				}
				break;
			case 10: case 12:
			case 22:
				if(			gSys.checkClickRect(24, 106, 335, 316)
						|| gMain.PUSH_R()
						|| gMain.PUSH_L()
				){
					isSecondPage = !isSecondPage;
				}
				if(!isSecondPage){
					drawMFylStatus(mFyl);
				}else{
					drawMFylAnime();
					drawFylgjurMasterLock(mFyl);
				}
				break;
			case 2: case 5:
				drawMFylAnime();
				drawFylgjurMasterLock(mFyl);
				break;
			}
			drawFylgjurElement(mFyl.kind, 279, 125);
			
			if(drawExp){
				gMain.DrawScaleWindow(24, 424, 334, 78, 3);
				gMain.setNormalFont();
				g.drawString("Lv", 39, 436, 0);
				g.drawString(""+mFyl.level + "/"
						, 105, 436, 4);
				g.drawString(""+gMain.gFylgjur[mFyl.kind].maxLevel
						, 131, 436, 4);
				
				if(mFyl.level < gMain.gFylgjur[mFyl.kind].maxLevel){
					g.drawString("NEXT", 168, 436, 0);
					int nextExp,nowLength;
					if(levelupTimer > 0){
						nextExp = 0;
						nowLength = 190;
					}else{
						nextExp = GMyFylgjur.getNextLevelExp(gMain, mFyl.myid) - mFyl.exp;
						int nowExp = GMyFylgjur.getNowLevelExp(gMain, mFyl.myid);
						int diffExp = GMyFylgjur.getNextLevelExp(gMain, mFyl.myid) - nowExp;
						int nowExp2 = mFyl.exp - nowExp;
						nowLength = 190 * nowExp2 / diffExp;
					}
					
					g.drawString(""+nextExp,
							338, 436, 4);
					g.drawImage(gMain.sysImage[101], 93, 471, 0);
					gMain.DrawGauge(100,473,nowLength,3);
				}else{
					g.drawString("MAX", 332, 436, 4);
				}
				
			}

		}

		DrawFylgjurTypeIcon();

		
		if(drawFylList){
			fylList.draw();
			if(this.fylList.getItemNumber() > 0){
				this.DrawFylgjurCost(gMain.myFylgjur[fylList.getDataOfCursor(0)].kind, 169, 515);
			}
		}
		if(classupList != null){
			classupList.draw();
			this.DrawFylgjurCost(classupList.getDataOfCursor(0), 169, 515);
		}
		
		if(subProc == 2 || subProc == 5){
			gMain.gButton.draw(0);
			gMain.DrawScaleWindow(386, 126, 568, 297, 2);
			drawFylgjurFStatus(activeFylgjur, 446, 176, true);
			drawFylgjurSStatus(activeFylgjur, 726, 176, true);
			gMain.setNormalFont();
			g.drawString(gMain.gFylgjur[activeFylgjur.kind].name, 670, 141, 1);

		}else if(subProc == 11 || subProc == 21){
			gMain.gButton.draw(0);
			gMain.DrawScaleWindow(386, 126, 568, 347, 2);
			gMain.DrawScaleWindow(152, 510, 204, 125, 2);
			if(subProc == 11){
				if(gMain.langnum==0){
					gMain.setNormalFont();
				}else{
					gMain.setSmallFont();
				}
				g.drawString(gMain.langnum==0?"取得EXP":"Exp. Gained", 164+2, 520+5, 0);
				g.drawString(""+this.getGatExp(), 150 + 388/2-2, 520+5, 4);
				gMain.setNormalFont();
			}
		}
		
		int dix = 366,diy = 504;
		switch(subProc){
		case 1:
			DrawInfo(0,dix,diy,false);
			break;
		case 2:
			DrawInfo(1,dix,diy,false);
			break;
		case 12:
			DrawInfo(13,dix,diy,false);
			break;
		case 10:
			if(this.selectFylCount > 0 ){
				DrawInfo(11,dix,diy,false);				
			}else{
				DrawInfo(10,dix,diy,false);
			}
			break;
		case 11:
			DrawInfo(12,dix,diy,true);
			break;
		case 20:
			DrawInfo(20,dix,diy,false);
			break;
		case 21:
			if(this.isClassupOk){
				//クラスアップok
				DrawInfo(23,dix,diy,false);
			}else if(this.isClassupSozaiNG){
				DrawInfo(24,dix,diy,false);
			}else{
				DrawInfo(satClassupSozai+25,dix,diy,false);
			}
			break;
		case 22:
			DrawInfo(22,dix,diy,false);
			break;
		}
	}
	
	private void drawMFylStatus(GMyFylgjur mFyl){
		this.drawFylgjurFStatus(mFyl, 49, 171, false);
		this.drawFylgjurSStatus(mFyl, 209, 171, false);
		g.drawString(gMain.gFylgjur[mFyl.kind].name, 49, 131, 0);
	}
	private void drawMFylAnime(){
		if(mFylAnime != null){
	    	mFylAnime.x = 191;
	    	mFylAnime.scale = getFylKindScale(mFylNow);
	    	mFylAnime.y = 264 - gMain.gFylgjur[mFylNow].height * mFylAnime.scale;
	    	mFylAnime.draw(g, gMain, 0, 0);
		}
	}
	private float getFylKindScale(int kind){
		int type = gMain.gFylgjur[kind].monsterType;
		switch(type){
		case 0:
			return 0.7f;
		case 3:
			return 0.95f;
		case 4: case 6:
			return 0.9f;
		case 5:
			return 0.85f;
		default:
			return 1.0f;
		}
	}
	private void DrawPowerUp()
	{
		if(effectTime>0)
		{
			DrawPowerupFrame();

			g.drawImage(gMain.sysImage[182], 9, 77, 0);
			if(mFylAnime!=null)
			{
				mFylAnime.scale=gMain.gFylgjur[activeFylgjur.kind].menuScale*1.2f;
				mFylAnime.x=powerupPos[0];
				mFylAnime.y=powerupPos[1];
				mFylAnime.draw(g, gMain, 0, 0);
			}
			g.drawImage(gMain.sysImage[181], 426, 65, 32);
			g.drawImage(gMain.sysImage[181], 691, 65, 96);

			// Material slots
			for(int i=0; i<5; i++)
			{
				g.drawImage(gMain.sysImage[179], ammoPos[i][0], ammoPos[i][1], 32);
				g.drawImage(gMain.sysImage[179], ammoPos[i][0]+82, ammoPos[i][1], 96);
			}
			// Material fylgjur, faded in by isDispAmmo
			for(int i=0; i<5; i++)
			{
				if(ammoAnime[i]!=null && isDispAmmo[i]>0)
				{
					g.setAlpha(isDispAmmo[i]);
					ammoAnime[i].scale=gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].menuScale;
					ammoAnime[i].x=ammoPos[i][0]+80;
					ammoAnime[i].y=ammoPos[i][1]+80
						-gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].height
						*gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].menuScale;
					ammoAnime[i].draw(g, gMain, 0, 0);
					g.setAlpha(255);
				}
			}
		}
	}

	// Draws the border around the power-up screen
	private void DrawPowerupFrame()
	{
		int i;

		// Top and bottom edges
		for(i=-g.orgX+89; i<g.screenWidth-g.orgX-89+68; i+=69)
		{
			g.drawImage(gMain.sysImage[183], i, -g.orgY, 0);
			g.drawImage(gMain.sysImage[183], i, g.screenHeight-g.orgY, 136);
		}

		// Left and right edges (rotated)
		for(i=-g.orgY; i<g.screenHeight-g.orgY-89+68; i+=69)
		{
			g.draw3DImage(gMain.sysImage[183], -g.orgX-35+3.5f, i, 0, 90);
			g.draw3DImage(gMain.sysImage[183], g.screenWidth-g.orgX+35-3.5f, i, 4, 270);
		}

		// Corners
		g.drawImage(gMain.sysImage[180], -g.orgX, -g.orgY, 0);
		g.drawImage(gMain.sysImage[180], -g.orgX, g.screenHeight-g.orgY, 136);
		g.drawImage(gMain.sysImage[180], g.screenWidth-g.orgX, -g.orgY,
						   68);
		g.drawImage(gMain.sysImage[180], g.screenWidth-g.orgX,
						   g.screenHeight-g.orgY, 204);
	}

	private void DrawFylgjurTypeIcon()
	{
		for(int i=0; i<5; i++)
		{
			if(typeIcon[sortKind*5+i]<0)
				continue;
			boolean isOn=false;
			if(sortKind==0)
			{
				if((fylgjurListMask[nowFListNum]&(1<<i))!=0)
					isOn=true;
				else
					isOn=false;
				g.drawImage(gMain.sysImage[isOn ? 102 : 103],
							   i*120+373, 8, 0);
			}
			else
			{
				g.drawImage(gMain.sysImage[(fylgjurSort[nowFListNum]==(sortKind-1)*5+i)
												  ? 102 : 103],
							   i*120+373, 8, 0);
			}

			// Lit icons of the first row use the entries 20 further on
			int j=sortKind*5+i;
			if(j<5 && isOn)
				j+=20;
			g.drawImage(gMain.sysImage[typeIcon[j]],
							   i*120+373+51, 59, 3);
		}
	}

	// Draws the basic stats; with the soul's values shown as a difference when requested
	private void drawFylgjurFStatus(GMyFylgjur mFyl, int x, int y, boolean isDispModifiedValue)
	{
		int defVal[]=new int[8];
		int val[]=new int[8];

		GData_Fylgjur fylgjur=gMain.gFylgjur[mFyl.kind];
		float base=GData_Fylgjur.getMonsterBase(fylgjur, mFyl.level);
		defVal[0]=GData_Fylgjur.getMonsterHP(fylgjur, base, (float)mFyl.statusAdder[0]/10000.0f);
		defVal[1]=GData_Fylgjur.getMonsterSP(fylgjur, base, mFyl.level, (float)mFyl.statusAdder[1]/10000.0f);
		defVal[2]=GData_Fylgjur.getMonsterATK(fylgjur, base, (float)mFyl.statusAdder[2]/10000.0f);
		defVal[3]=GData_Fylgjur.getMonsterDEF(fylgjur, base, (float)mFyl.statusAdder[3]/10000.0f);
		defVal[4]=GData_Fylgjur.getMonsterMAG(fylgjur, base, (float)mFyl.statusAdder[4]/10000.0f);
		defVal[5]=GData_Fylgjur.getMonsterSPD(fylgjur, base, (float)mFyl.statusAdder[5]/10000.0f);
		defVal[6]=fylgjur.baseEva;
		defVal[7]=fylgjur.toughness;

		if(mFyl.masterSoul<0 || !isDispModifiedValue)
		{
			for(int i=0; i<8; i++)
				val[i]=defVal[i];
		}
		else
		{
			int pNum=gMain.soulData[mFyl.masterSoul].partyPos;
			val[0]=gMain.partyData[pNum].mhp;
			val[1]=gMain.partyData[pNum].sp;
			val[2]=gMain.partyData[pNum].atk;
			val[3]=gMain.partyData[pNum].def;
			val[4]=gMain.partyData[pNum].mag;
			val[5]=gMain.partyData[pNum].spd;
			val[6]=gMain.partyData[pNum].eva;
			val[7]=gMain.partyData[pNum].tough;
		}

		int i;
		gMain.setNormalFont();
		for(i=0; i<8; i++)
		{
			g.drawString(fstName[gMain.langnum][i],
								x, y+i*28, 0);
			g.drawString(new StringBuilder().append(defVal[i]).toString(),
								x+140+((gMain.langnum==0) ? 0 : 6), y+i*28, 4);
			if(val[i]!=defVal[i])
			{
				String dMozi=(val[i]>defVal[i]) ? "+" : "-";
				g.drawString(dMozi, x+150, y+i*28, 0);
				g.drawString(""+Math.abs(val[i]-defVal[i]), x+150+20, y+i*28, 0);
			}
		}
	}

	// Draws the status resistances
	private void drawFylgjurSStatus(GMyFylgjur mFyl, int x, int y, boolean isDispModifiedValue)
	{
		int val[]=new int[5];

		GData_Fylgjur fylgjur=gMain.gFylgjur[mFyl.kind];
		val[0]=fylgjur.resist[0];
		val[1]=fylgjur.resist[1];
		val[2]=fylgjur.resist[2];
		val[3]=fylgjur.resist[3];
		val[4]=fylgjur.resist[4];
		if(mFyl.masterSoul>=0 && isDispModifiedValue)
		{
			val[0]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRChicken;
			val[1]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRWeak;
			val[2]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRPoison;
			val[3]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRPanic;
			val[4]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRSleep;
		}

		gMain.setNormalFont();
		g.drawString((gMain.langnum==0) ? "\u8010\u6027" : "Resistance", x+2, y, 0);
		for(int i=0; i<5; i++)
		{
			g.drawImage(gMain.sysImage[sstIcon[i]], x, y+i*40+32, 0);
			g.drawString(new StringBuilder().append(((val[i]>100) ? 100 : val[i])).append("%").toString(),
								x+100, y+i*40+7+32, 4);
		}
	}

	// Draws the main and sub element icons
	private void drawFylgjurElement(int mKind, int x, int y)
	{
		g.drawImage(gMain.sysImage[elementImageNumber[gMain.gFylgjur[mKind].elementMain-1]], x, y, 0);
		if(gMain.gFylgjur[mKind].elementSub>0)
			g.drawImage(gMain.sysImage[elementImageNumber[gMain.gFylgjur[mKind].elementSub-1]],
										   x+35, y, 0);
	}

	// Draws the master and lock marks
	private void drawFylgjurMasterLock(GMyFylgjur mFyl)
	{
		if(mFyl.masterSoul>=0)
			g.drawImage(gMain.sysImage[120], 223, 302, 0);
		if(mFyl.isLock)
			g.drawImage(gMain.sysImage[121], 223, 362, 0);
	}
	// Builds the fylgjur list
	private void CreateFylgjurList(int sortMask, int sortType, int[] satFyl, int exclude, int defCursor, boolean isMustNarrow)
	{
		if(fylList!=null)
		{
			fylList.release();
			fylList=null;
		}

		// During class-up only the required material is listed
		if(classupFylgjur>=0)
		{
			exclude=3;
			if(!isMustNarrow)
				sortMask=31;
		}
	
		fylList=new GSelectList(gMain, g);
		fylList.setInit(gMain.player.haveFylgjurNumber, 1, 5);
		fylList.setPosition(376, 134);
		fylList.setSize(370, 70);
		fylList.setSpace(10, 0);
		fylList.setRowColumn(5, 1);
		fylList.setPinchWidth(60);
		fylList.setDrawStyle(0);
		fylList.setStyle(1);
		fylList.keySelect=true;
		fylList.setCursorPos(0);
	
		int setRowPos=0;
	
		GMyFylgjur.setListSort(gMain, sortType);
	
		for(int i=0; i<gMain.player.haveFylgjurNumber; i++)
		{
			if(
			  ((1<<GMyFylgjur.getSortType(gMain, i))&sortMask)!=0
			)
			{
				// Exclusion rules; each case also applies the ones below it
				switch(exclude)
				{
				// only the required kind
				case 3:
					if(GMyFylgjur.getKind(gMain, i)!=needFylgjurKind)
						continue;
					// fall through
				// not already chosen as material
				case 2:
					int j;
					for(j=0; j<selectedFylgjur.length; j++)
					{
						if(selectedFylgjur[j]==GMyFylgjur.getMyID(gMain, i))
							break;
					}
					if(j!=selectedFylgjur.length)
						continue;
					// fall through
				// not the active, a locked or a soul-bound fylgjur
				case 1:
					if(GMyFylgjur.getMyID(gMain, i)==activeFylgjur.myid
						|| gMain.myFylgjur[GMyFylgjur.getMyID(gMain, i)].isLock
						|| gMain.myFylgjur[GMyFylgjur.getMyID(gMain, i)].masterSoul>=0)
						continue;
					break;
				}
	
				int ret=fylList.entryItem(-1, GMyFylgjur.getName(gMain, i));
				fylList.setData(ret, 0, GMyFylgjur.getMyID(gMain, i));
				fylList.setData(ret, 1, GMyFylgjur.getSortType(gMain, i));
				fylList.setData(ret, 2, GMyFylgjur.getLevel(gMain, i));
				fylList.setData(ret, 3, -1);
				// Tutorial: only the first entry can be chosen
				if(gMain.gEvt.isMustPowerup && ret>0)
					fylList.setActiveFlag(ret, false);
	
				if(GMyFylgjur.getMyID(gMain, i)==defCursor)
				{
					fylList.setCursorPos(ret);
					setRowPos=ret;
				}
			}
		}
		fylList.setDispRow(setRowPos-2);
	
		// Mark the entries already placed in a slot
		if(satFyl!=null)
		{
			for(int i=0; i<satFyl.length; i++)
			{
				if(satFyl[i]>=0)
				{
					for(int j=0; j<fylList.getItemNumber(); j++)
					{
						if(fylList.getData(j, 0)==satFyl[i])
						{
							fylList.setData(j, 3, i);
							break;
						}
					}
				}
			}
		}
	
		if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc==20)
		{
			for(int i=0; i<fylList.getItemNumber(); i++)
			{
				if(i!=0)
					fylList.setActiveFlag(i, false);
			}
		}
		fylList.startProc();
	
		if(exclude==0)
		{
			setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
		}
	}

	// Builds the list of class-up targets
	private void CreateClassupFylgjurList()
	{
		if(classupList!=null)
		{
			classupList.release();
			classupList=null;
		}

		classupList=new GSelectList(gMain, g);
		classupList.setInit(10, 1, 4);
		classupList.setPosition(376, 134);
		classupList.setSize(330, 70);
		classupList.setSpace(10, 0);
		classupList.setRowColumn(4, 1);
		classupList.setPinchWidth(60);
		classupList.setDrawStyle(0);
		classupList.setStyle(3);
		classupList.keySelect=true;

		GData_Fylgjur dFyl=gMain.gFylgjur[activeFylgjur.kind];
		for(int i=0; i<dFyl.classUpNumber; i++)
		{
			int ret=classupList.entryItem(-1, gMain.gFylgjur[dFyl.classUpAfter[i]].name);
			classupList.setData(ret, 0, dFyl.classUpAfter[i]);
			classupList.setData(ret, 1, gMain.gFylgjur[dFyl.classUpAfter[i]].sortType);
			classupList.setData(ret, 2, 0);

			// Check that every required material is available
			for(int j=0; j<3; j++)
			{
				int sozai=dFyl.classUpSozai[i][j];
				if(sozai<0)
					continue;

				// Look for an unlocked, unbound fylgjur of that kind
				int s;
				for(s=0; s<gMain.player.haveFylgjurNumber; s++)
				{
					if(gMain.myFylgjur[s].kind==sozai)
					{
						if(!gMain.myFylgjur[s].isLock && gMain.myFylgjur[s].masterSoul<0)
							break;
					}
				}
				if(s>=gMain.player.haveFylgjurNumber)
				{
					classupList.setData(ret, 2, 1);	// material missing
				}
			}
		}

		classupList.startProc();

		setMyLoadFylgjur(classupList.getData(classupList.getCursorPos(), 0), true);
	}

	//--------------------------------------------------------------
	//
	//・メニュー関連
	//
	//--------------------------------------------------------------
	

	//任意のダイアログ表示
	public void DrawInfo(int mNumber, boolean isSmall)
	{
		DrawInfo(this.gMain.systemInfo[mNumber],350,504,isSmall,false);
	}
	private void DrawInfo(int mNumber,int dx,int dy, boolean isSmall)
	{
		DrawInfo(this.gMain.systemInfo[mNumber],dx,dy,isSmall,false);
	}
	public void DrawInfo(String moji, boolean isSmall)
	{
		DrawInfo(moji,350,504,isSmall,false);
	}
	private void DrawInfo(String moji,int dx,int dy, boolean isSmall, boolean isWindowBig)
	{
		
		int dwindowW = 20;
		
		int winDx = dx;
		int winSx = 584;
		
		if(isWindowBig && gMain.langnum == 1)
		{
			winDx -= dwindowW;
			winSx += dwindowW;
		}
		
		this.gMain.DrawScaleWindow(winDx,dy,winSx,118,2);
		
		if(isSmall && gMain.langnum == 1)this.gMain.setSmallFont();
		else this.gMain.setNormalFont();
		
		String strs[] = new String[3];
		this.gMain.setRMessage(moji,strs);
		for (int loopI = 0; loopI < 3; loopI++)
		{
			this.g.drawString(strs[loopI],
					(winDx + (gMain.langnum == 0 ? 94 : 30)),
					(dy + 15 + (loopI * 30)),
					0);
		}
	}
	
	
	public void ProcMonument()
	{
		//ワールドマップへの移動待ち
		if(isGoWorldMap>0)
		{
			if(this.isGoWorldMap == 10)
			{
				this.gMain.resetNowWorldArea();
				this.gMain.changeGProc(1);
				isGoWorldMap = 0;
				finishProc();
				monumentID = -2;
			}
			else this.isGoWorldMap++;
			return;
		}
		
		while(true)
		{
			switch(subProc)
			{
			case 0:
				this.gMain.delAllSoftKey();
				this.gMain.gButton.deleteAll();
				this.gMain.setSoftKey(1,2,-g.orgX,g.orgY + 499, 2);
				
				//ボタン配置
				exData[0] = 4;
				exData[1] = 60;
				if(this.monumentDataID < 0 || this.gMain.gEvt.checkFlag(700 + this.monumentDataID))
				{
					exData[0] = 3;//ボタンの数
					exData[1] += 105;
				}
				
				if(monumentKind == 0)
				{
					this.gMain.gButton.setButton(0, 174, 173, 175, null, exData[1]+0, 169, -1, -1, 65,0);
					this.gMain.gButton.setButton(1, 174, 173, 178, null, exData[1]+210, 169, -1, -1, 66,0);
					this.gMain.gButton.setButton(2, 174, 173, 177, null, exData[1]+420, 169, -1, -1, 67,0);
					if(exData[0] == 4)
					{
						this.gMain.gButton.setButton(3, 174, 173, 176, null, exData[1]+630, 169, -1, -1, 68,0);
						this.gMain.gButton.setArrow(0,0,0,3,1);
						this.gMain.gButton.setArrow(1,1,1,0,2);
						this.gMain.gButton.setArrow(2,2,2,1,3);
						this.gMain.gButton.setArrow(3,3,3,2,0);
					}else{
						this.gMain.gButton.setArrow(0,0,0,2,1);
						this.gMain.gButton.setArrow(1,1,1,0,2);
						this.gMain.gButton.setArrow(2,2,2,1,0);
					}
				}else {
					this.gMain.gButton.setButton(0, 174, 173, 175, null, exData[1]+210, 169, -1, -1, 65,0);
					this.gMain.gButton.setButton(1, 174, 173, 177, null, exData[1]+420, 169, -1, -1, 67,0);
					this.gMain.gButton.setArrow(0,0,0,1,1);
					this.gMain.gButton.setArrow(1,1,1,0,0);
				}
				
				//システムカーソルの復元
				this.gMain.gButton.cursor = oldMonuCursor;
				
				subProc++;
				return;
				
			case 1:
			
				//システムカーソルの保存
				this.oldMonuCursor = this.gMain.gButton.cursor;
			
				switch(this.gMain.getButtonAction())
				{
				case 2:
					goReturnProc(0,4);
					return;

				case 65:
					subProc = 20;
					continue;

				case 66:
					this.gMain.setDialog(2);
					this.gMain.dialogMRow = this.gMain.setRMessage((gMain.langnum==0?"この地域を脱出し%r全体マップに移動します%rよろしいですか？":"Leave this area and return %rto the World Map?"),this.gMain.dialogMoji);
					this.gMain.dialogCursor =1;
					this.gMain.gButton.setLevel(1);
					subProc = 10;
					return;
					
				case 67:
					createQuestList(240,40);
					if(this.questList.getItemNumber() == 0)
					{
						this.gMain.SetSystemMessage((gMain.langnum==0?"クエストがありません":"No quests available."),true);
						questList.release();
						questList = null;
						this.subProc = 5;
						return;
					}
					this.gMain.gButton.deleteAll();
					subProc = 50;
					return;

				case 68:
					subProc = 70;
					continue;

				default:
					return;
				}
				
			case 5: //メッセージ
				if(this.gMain.systemMessageTimer == 0)
				{
					this.subProc  =1;
				}
				return;
				
			case 10:
				if(this.gMain.isDialog < 0)
				{
					if(this.gMain.dialogCursor == 0)
					{
						this.isGoWorldMap = 1;
						this.gMain.setScreenBlack(0,255,32);
					}else{
						this.subProc = 1;
						this.gMain.gButton.setLevel(0);
					}
				}
				return;
				
			case 20:
				this.gMain.gButton.deleteAll();
				this.gMain.gButton.setButton(0, 232, 231, -1,
						(this.gMain.langnum==0?"クローネをアイテムと交換":"Exchange Krona for Items"), 270, 155, 420, 90,
						69, 0);
				this.gMain.gButton.setButton(1, 232, 231, -1,
						(this.gMain.langnum==0?"アイテムをクローネと交換":"Exchange Items for Krona"), 270, 285, 420, 90,
						70, 0);
				this.gMain.gButton.setArrow(0,1,1,0,1);
				this.gMain.gButton.setArrow(1,0,0,0,1);
				
				subProc = 21;
				return;
				
			case 21:
				switch(this.gMain.getButtonAction())
				{
				case 69:
					subProc = 28;//ショップ各種メニュー
					break;

				case 70:
					subProc = 40;
					this.gMain.gButton.deleteAll();
					createItemList(0,
							0x0001 | 0x0002 | 0x0004 | 0x0008 | 0x0010
							,240,80,2);
					continue;

				case 2:
					subProc = 0;
					break;

				default:
					break;
				}
				return;
				
			case 28://ここはアイテムショップメニュー選択
				this.gMain.gButton.deleteAll();
				this.gMain.gButton.setButton(0, 232, 231, -1,
						(this.gMain.langnum==0?"道具":"Items"), 380, 100, 200, 90,
						72, 0);
				this.gMain.gButton.setButton(1, 232, 231, -1,
						(this.gMain.langnum==0?"装備":"Equipment"), 380, 230, 200, 90,
						72, 1);
				this.gMain.gButton.setButton(2, 232, 231, -1,
						(this.gMain.langnum==0?"技の実":"Skill Seeds"), 380, 360, 200, 90,
						72, 2);
				this.gMain.gButton.setArrow(0, 1, 2, 0, 2);
				this.gMain.gButton.setArrow(1, 2, 0, 0, 2);
				this.gMain.gButton.setArrow(2, 0, 1, 0, 2);
				
				subProc = 29;
				continue;
				
			case 29:
				switch(this.gMain.getButtonAction())
				{
				case 2:
					subProc = 20;
					return;
				case 72:
					this.exData[0] = this.gMain.gButton.getExData(0);
					subProc = 30;
					this.gMain.gButton.deleteAll();

					createShopList(0,240,80,0, exData[0]);
					return;
				default:
					break;
				}
				return;
				
			case 30://アイテム一覧の作成後

				switch(this.gMain.getButtonAction())
				{
					case 2:
						this.itemList[0].release();
						this.itemList[0] = null;
						subProc = 28;
						return;
	
					default:
						this.itemList[0].proc(this.gSys);
						int listNum = this.itemList[0].checkTouchSelect(this.gSys);
					
						if(listNum >= 0)
						{
							icSelectListNumber = listNum;
							buyItemID = this.itemList[0].getDataOfCursor(0);
							createItemCounter(0,buyItemID,216,62);
							subProc = 31;
						}
						return;
				}

			case 31:	//アイテム個数選択後
				switch(this.gMain.getButtonAction())
				{
					case 2:
						subProc = 30;
						this.isICounter = false;
						this.gMain.gButton.deleteAll();
						return;
						
					case 71:
						subProc = 30;
						this.isICounter = false;
						this.gMain.pHaveItem[icItemID] += icSetNumber;
						this.gMain.player.addGold(-icSetPrice);
						this.gMain.gButton.deleteAll();
						checkShopListMoney(itemList[0]);
						return;

					default:
						this.ProcItemCounter();
					break;
				}
				return;
				
				//売却
			case 40:
				switch(this.gMain.getButtonAction())
				{
					case 2:
						this.itemList[0].release();
						this.itemList[0] = null;
						subProc = 20;
					return;
	
					default:
						this.itemList[0].proc(this.gSys);
						int listNum = this.itemList[0].checkTouchSelect(this.gSys);
					
						if(listNum >= 0)
						{
							icSelectListNumber = listNum;
							sellItemID = this.itemList[0].getDataOfCursor(0);
							createItemCounter(1,sellItemID,216,62);
							subProc = 41;
						}
						if(this.itemList[0].getItemNumber() == 0)
						{
							this.gMain.SetSystemMessage((gMain.langnum==0?"交換できるアイテムが%rありません":"No items to exchange!"),true);
							subProc = 45;
						}
						return;
				}
				
			case 41:
				switch(this.gMain.getButtonAction())
				{
					case 2:
						subProc = 40;
						this.isICounter = false;
						this.gMain.gButton.deleteAll();
						return;

					case 71:
						subProc = 40;
						this.isICounter = false;
						this.gMain.pHaveItem[icItemID] -= icSetNumber;
						this.gMain.player.addGold(icSetPrice);
						this.itemList[0].setData(icSelectListNumber,1,this.gMain.pHaveItem[icItemID]);
						if(this.gMain.pHaveItem[icItemID] == 0)this.itemList[0].deleteItem(icSelectListNumber);
						this.gMain.gButton.deleteAll();
						return;
						
					default:
						this.ProcItemCounter();
						break;
					
				}
			
				return;
				
			case 45:
				if(gMain.systemMessageTimer == 0)
				{
					itemList[0].release();
					itemList[0] = null;
					subProc = 20;
				}
				return;
				
			case 50:
				switch(this.gMain.getButtonAction())
				{
					case 2:
						gMain.gButton.deleteAll();
						subProc = 0;
						questList.release();
						questList = null;
					return;
	
					default:
						this.questList.proc(this.gSys);
						int listNum = this.questList.checkTouchSelect(this.gSys);
					
						if(listNum >= 0)
						{
							selectQuestListNumber = listNum;
							selectQuestID = this.questList.getDataOfCursor(0);
							subProc = 51;
							this.gMain.gButton.setButton(0, 232, 231, -1,
									(this.gMain.langnum==0?"完了報告":"Finish Quest"), 333, 362, 300, 80,
									75, 0);
							this.gMain.gButton.setArrow(0);
							this.gMain.gButton.cursor = 0;
							if(this.questList.getDataOfCursor(1) != 1)this.gMain.gButton.setDisable(0);
						}
						return;
				}
				
			case 51:
				switch(this.gMain.getButtonAction())
				{
					case 2:
						subProc = 50;
						this.gMain.gButton.deleteAll();
						return;
					case 75:
						subProc = 52;
						GItem.getItem(gMain,gMain.questData[gMain.questDPos[selectQuestID]].rewardID,1);
						GQuest.setCleared(gMain,selectQuestID);
						gMain.SetSystemMessage(new StringBuilder(gMain.langnum==0?"報酬「":"You obtain a ").append(gMain.itemData[gMain.questData[gMain.questDPos[selectQuestID]].rewardID].name).append(gMain.langnum==0?"」%rを受け取った！":"!").toString(),
								true);
						return;
				}
				return;
				
			case 52:
				if(this.gMain.systemMessageTimer == 0)
				{
					this.gMain.gButton.deleteAll();
					questList.deleteItem(selectQuestListNumber);
					subProc = 50;
				}
				return;
				
			case 70:
				this.gMain.gButton.deleteAll();
				this.gMain.gButton.setButton(0, 223, 222, -1,
						(this.gMain.langnum==0?"はい":"Yes"), 221, 368, -1, -1,
						77, 0);
				this.gMain.gButton.setButton(1, 223, 222, -1,
						(this.gMain.langnum==0?"いいえ":"No"), 511, 368, -1, -1,
						78, 0);
				this.gMain.gButton.setArrow(0,0,0,1,1);
				this.gMain.gButton.setArrow(1,1,1,0,0);

							
				this.subProc = 71;
				return;
				
			case 71:
				switch(this.gMain.getButtonAction())
				{
				case 78: case 2:
					subProc = 0;
					this.gMain.gButton.deleteAll();
					return;
				case 77:
					this.gMain.gButton.deleteAll();

					// バトル
					this.gMain.gBattle.setEventBattle(1
							, -1
							, true
							, "bgm13"
							, 6
							, false
					);

					for (int i = 0; i < 3; i++) {
						if (this.gMain.trialData[this.monumentDataID][i][0] != 0)
							this.gMain.gBattle.setEnemy(i
									, this.gMain.trialData[this.monumentDataID][i][1]
									, this.gMain.trialData[this.monumentDataID][i][0]
									, this.gMain.trialData[this.monumentDataID][i][2]
									,-1
									,0
							);
					}

					this.gMain.gEvt.setEventer("evt01_system","BATTLE_ENCOUNT");
					subProc = 72;
					isBattleNow = true;
					return;
				}
				return;
				
			case 72:
			
				//戦闘後処理
				if(!isBattleNow)
				{
					switch(gMain.gEvt.jumpNumber)
					{
					case 0://クリア
						this.gMain.gEvt.ms_EV_EF_ON(700+this.monumentDataID);
						this.gMain.player.maxCost += gMain.trialReward[this.monumentDataID][0];
						this.gMain.player.addGrace(gMain.trialReward[this.monumentDataID][1]);
						subProc = 75;
						gMain.SetSystemMessage((gMain.langnum==0?"試練を達成しました！":"Trial cleared!"),true);
						return;
						
					case 1://失敗
						subProc = 74;
						gMain.SetSystemMessage((gMain.langnum==0?"試練に失敗しました・・・":"You failed…"),true);
						return;
						
					default:
						return;
					}
				}
				return;

			case 74:
				if(gMain.systemMessageTimer <= 0)
				{
					subProc = 0;
				}
				return;
				
			case 75:
				if(gMain.systemMessageTimer <= 0)
				{
					this.gMain.soundIn(4);
					gMain.SetSystemMessage(new StringBuilder(gMain.langnum==0?"コスト ":"Cost: ").append(this.gMain.player.maxCost - this.gMain.trialReward[this.monumentDataID][0]).append(" → ").append(this.gMain.player.maxCost).toString(),
							true);
					subProc = 76;
				}
				return;
			
			case 76:
				if(gMain.systemMessageTimer <= 0)
				{
					if(gMain.trialReward[this.monumentDataID][1] >= 0)
					{
						this.gMain.soundIn(4);
						gMain.SetSystemMessage(new StringBuilder(gMain.langnum==0?"グレイス:":"Grace: You learned ").append(graceName[gMain.trialReward[this.monumentDataID][1]]).append(gMain.langnum==0?"を習得":"!").toString(),
								true);
						subProc = 77;
						return;
					}
					subProc = 0;
				}
				return;
			
			case 77:
				if(gMain.systemMessageTimer <= 0)
				{
					subProc = 0;
				}
				return;

			default:
				return;
			}// - switch
		}// - while
	}
    
	/************************************************************************************/
	/*  モニュメント関係                                                                */
	/************************************************************************************/
    public void DrawMonument()
    {
        if( subProc == 72 )
        {
            return;
        }
        
        switch(subProc)
        {
            case 1:
                DrawInfo( 100 + gMain.gButton.cursor, false );
                break;
            case 21:    DrawInfo( 110 + gMain.gButton.cursor, false );  break;
            case 29:    DrawInfo( 120, false ); break;
            case 30:    DrawItemInfo(0);        break;
            case 31:    DrawInfo( 121, false ); break;
            case 40:    DrawItemInfo(0);        break;
            case 41:    DrawInfo( 130, false ); break;
            case 50:    DrawInfo( 140, false ); break;

            case 71:
                DrawInfo( 150, false );
                break;
        }
        
        if( 20 <= subProc && subProc < 50 )
        {
	        gMain.DrawScaleWindow( 675, 10, 270, 54, 2 );
	        gMain.setNormalFont();
	        g.drawString( "" + gMain.player.gold + "kr",
	                             915, 25,
	                             4 );
        }
        
        if( itemList[0] != null )
        {
            itemList[0].draw();
        }

        if( questList != null )
        {
            questList.draw();
        }
        if( isICounter )
        {
            DrawItemCounter();
        }
        
        if( subProc == 51 ||
            subProc == 52 )
        {
            DrawQuestDetail( gMain.questData[ gMain.questDPos[selectQuestID] ], 240, 22 );
        }
        
        if( subProc == 71 )
        {
            gMain.DrawScaleWindow( 76, 127, 811, 188, 2 );
            gMain.setLargeFont();
            
            for( int ln = 0; ln < 3; ln++ )
            {
                if( gMain.trialData[monumentDataID][ln][0] != 0 )
                {
                    g.drawString( gMain.gFylgjur[gMain.trialData[monumentDataID][ln][1]].name, ln * 250 + 230, 187, 1 );
                    g.drawString( "Lv" + (int) gMain.trialData[monumentDataID][ln][0], ln * 250 + 230, 187+40, 1 );
                }
            }
            
            gMain.DrawScaleWindow( 176, 319, 611, 148, 2 );
            gMain.setLargeFont();
            g.drawString( ( gMain.langnum == 0 ) ? "この試練に挑戦しますか？" : "Would you like to begin the trial?",
            480, 319+25, 1 );
            
            gMain.DrawNameWindow( 287, 19, ( gMain.langnum == 0 ) ? "試練" : "Trial" );
            
        }
    }
    

    public void DrawItemInfo( int lnum )
    {
        if( itemList[lnum] != null && itemList[lnum].getItemNumber() != 0 )
        {
            DrawInfo( gMain.itemData[itemList[lnum].getDataOfCursor(0)].info, 350, 504, true, true );
        }
        else
        {
            DrawInfo( "", 350, 504, false, true );
        }

    }
    
	/************************************************************************************/
	/*  クエスト関係                                                                */
	/************************************************************************************/
    private void DrawQuestDetail( GQuest q, int dx, int dy )
    {
        //枠
        gMain.DrawScaleWindow( dx, dy, 480, 460, 2 );
        gMain.setNormalFont();
        g.drawString( q.name, dx + 240, dy + 44, 1 );
        
        //メッセージ
        exData[0] = gMain.setRMessage( q.info, exMozi );
        for( int ln = 0; ln < exData[0]; ln++ )
        {
            g.drawString( exMozi[ln], dx+((gMain.langnum==0)?78:25), dy+85+30*ln, 0 );
        }
    }
    
    
    
    //クエスト一覧
     private void createQuestList( int dx, int dy )
    {
        if( questList != null )
        {
            questList.release();
            questList = null;
        }
        
        //ページ入れ替えメニュー作成
        questList = new GSelectList( gMain, g );
        questList.setInit( gMain.questData.length, 2, 2 );
        questList.setPosition( dx, dy );
        questList.setSize( 320, 140 );
        questList.setRowColumn( 3, 1 );
        questList.setStyle( 9 );
        questList.setSpace( 6, 6 );
        questList.setPinchWidth( 60 );
        questList.setDrawStyle( 0 );

        //リストデータエントリー
        for( int i = 0; i < gMain.questData.length; i++ )
        {
            if( gMain.questData[i] != null &&
                !GQuest.isCleared( gMain, gMain.questData[i].qID ) &&
                GQuest.isOrder( gMain, gMain.questData[i].qID ) )
            {
                int ret = questList.entryItem( -1, gMain.questData[i].name );
                questList.setName( ret, 1, gMain.itemData[gMain.questData[i].rewardID].name );
                questList.setData( ret, 0, gMain.questData[i].qID );
                questList.setData( ret, 1, (GQuest.checkClear( gMain, i )?1:0) );
            }
        }
        questList.keySelect = true;
        questList.startProc();
    } 
    
    /************************************************************************************/
	/*  アイテムカウンター制御                                                          */
	/************************************************************************************/
    //カウンターの生成
    public void createItemCounter( int kind, int itemID, int x, int y )
    {
        icKind   = kind;
        icItemID = itemID;
        
        gMain.gButton.setButton( 4, 219, 218, 210,
                                 null, x + 193 - 10, y + 333 + 5, -1, -1,
                                 71, 0 );
        gMain.gButton.setArrow( 4 );
        
        icX = x;
        icY = y;
        icSetNumber = 1;
        icSetPrice = gMain.itemData[icItemID].price * icSetNumber;
        if( icKind == 1 )
        {
            icSetPrice = icSetPrice / 2;
        }
        isICounter = true;
    }
    
    
    //カウンター処理
    public void ProcItemCounter()
    {
        //仮ライトOFF
        for( int i = 0; i < 4; i++ ){ icLight[i] = false; }
        
        //押したかのチェック
        int ret = -1;
        for( int i = 0; i < 4; i++ )
        {
            switch( gSys.checkTouchTapRect( icBPos[i][0] + icX, icBPos[i][1] + icY, 
                                            icBPos[i][4], icBPos[i][5] ) )
            {
            case 0:    icPress[i] = 0;                       break;
            case 2:    ret = i;
            case 1:    icPress[i]++;
                                              if( icPress[i] < 10 || ( icPress[i] & 0x01 ) == 0 )
                                              {
                                                  icLight[i] = true;
                                                  if( icPress[i] >= 10 ){ ret = i; }
                                              }
                                              break;
            default:
                break;
            }
        }
        
        if( ret < 0 )
        {
            if( gMain.PUSH_RIGHT() ){ ret = 3; }
            if( gMain.PUSH_LEFT()  ){ ret = 2; }
            if( gMain.PUSH_DOWN()  ){ ret = 1; }
            if( gMain.PUSH_UP()    ){ ret = 0; }
        }
        
        if( ret >= 0 )
        {
            switch( icKind )
            {
                case 0:
                    switch( ret )
                    {
                        case 0: icSetNumber++;  break;
                        case 1: icSetNumber--;  break;
                        case 2: icSetNumber-=10;break;
                        case 3: icSetNumber+=10;break;
                    }
                    if( icSetNumber + gMain.updateItemCount( icItemID ) > 99 )
                    {
                        icSetNumber = 99 - gMain.updateItemCount( icItemID );
                    }
                    if( icSetNumber > gMain.player.gold / gMain.itemData[icItemID].price )
                    {
                        icSetNumber = gMain.player.gold / gMain.itemData[icItemID].price;
                    }
                    if( icSetNumber < 1 )
                    {
                        icSetNumber = 1;
                    }
                    icSetPrice = gMain.itemData[icItemID].price * icSetNumber;
                    break;
                    
                case 1:
                    switch( ret )
                    {
                        case 0: icSetNumber++;  break;
                        case 1: icSetNumber--;  break;
                        case 2: icSetNumber-=10;break;
                        case 3: icSetNumber+=10;break;
                    }
                    if( icSetNumber < 1 )
                    {
                        icSetNumber = 1;
                    }
                    if( icSetNumber > gMain.pHaveItem[icItemID] )
                    {
                        icSetNumber = gMain.pHaveItem[icItemID];
                    }
                    icSetPrice = (gMain.itemData[icItemID].price/2) * icSetNumber;
                    break;
            }
        }
    }
    
    public void DrawItemCounter()
    {
        int x = icX;
        int y = icY;
        gMain.DrawScaleWindow( x, y, 528, 430, 2 );
        gMain.DrawScaleWindow( x + 294, y + 132, 135,  72, 2 );
        gMain.DrawScaleWindow( x + 156, y + 293, 218,  52, 2 );
        
        gMain.setNormalFont();
        
        g.drawString( gMain.itemData[icItemID].name,
                             x + 47, y + 30, 0 );
        g.drawString( ( gMain.langnum == 0 ) ? "所持数" : "Owned" ,
                             x + 47, y + 38 + 45, 0 );
        g.drawString( "" + gMain.pHaveItem[icItemID],
                             x + 47 + 100, y + 38 + 45, 0 );
        g.drawString( ( gMain.langnum == 0 ) ? (icStr[0][icKind] + "個数") : "Quantity",
                             x + 47, y + 38 + 120, 0 );
        
        g.drawString( (gMain.langnum==0)?"合計":"Cost", x + 156 + 17, y + 293 + 10, 0 );
        g.drawString( "" + icSetPrice + "kr",
        x + 347, y + 303,
        4 );
        
        g.setFont( 36 );
        g.drawString( "" + icSetNumber, x + 380 - 18, y + 150, 1 );
        
        for( int i = 0; i < 4; i++ )
        {
            g.drawImage( gMain.sysImage[ icLight[i] ? icBPos[i][2] : icBPos[i][3] ],
                                icBPos[i][0] + x, icBPos[i][1] + y,
                                0 );
        }
    }

	private void createShopList( int lnum, int dx, int dy, int lx, int lline )
	{
	    if( itemList[lnum] != null )
	    {
	        itemList[lnum].release();
	        itemList[lnum] = null;
	    }
	    
	    // ページ入れ替えメニュー作成
	    itemList[lnum] = new GSelectList( gMain, g );
	    itemList[lnum].setInit( gMain.itemData.length, 1, 2 );
	    itemList[lnum].setPosition( dx, dy );
	    itemList[lnum].setSize( 480, 72 );
	    itemList[lnum].setRowColumn( 5, 1 );
	    itemList[lnum].setStyle( 6 );
	    itemList[lnum].setSpace( 6, 6 );
	    itemList[lnum].setPinchWidth( 60 );
	    itemList[lnum].setDrawStyle( 0 );
	    
	    //リストデータエントリー
	    for( int i = 0; i < gMain.shopItemNumber; i++ )
	    {
	        if( gMain.gEvt.checkFlag( gMain.shopData[i][1] ) )
	        {
	            if( lline == ( gMain.shopData[i][0] / 100 ) )
	            {
	                int ret = itemList[lnum].entryItem( -1, gMain.itemData[gMain.shopData[i][0]].name );
	                itemList[lnum].setData( ret, 0, gMain.shopData[i][0] );
	            }
	        }
	    }
	    
	    // Auto change activeFlag by money
	    this.checkShopListMoney( itemList[lnum] );
	    
	    itemList[lnum].keySelect = true;
	    itemList[lnum].startProc();
	}
    
    //******  リストがお金を持っているかでアクティブかの判定 ******
    private void checkShopListMoney( GSelectList lis )
    {
        for( int i = 0; i < lis.getItemNumber(); i++ )
        {
            if( gMain.itemData[lis.getData(i,0)].price>gMain.player.gold ||
                gMain.updateItemCount(lis.getData(i,0))>=99 )
            {
                lis.setActiveFlag( i, false );
            }
        }
    }

    public void ProcShop() {
        // States 0 and 1 leave the loop to (re)build the shop menu below it.
        shopLoop:
        while (true) {
            switch (subProc) {
            case 0:
                gMain.LoadSystemImage(8);
                gMain.LoadSystemImage(9);
                onKabegami = false;
                gMain.delAllSoftKey();
                if (isExSave == 2) {
                    isExSave = 0;
                    gMain.gButton.deleteAll();
                    subProc = backSubProcOK;
                    continue;
                } else if (isExSave == 1) {
                    subProc = backSubProcCancel;
                    isExSave = 0;
                    continue;
                }
                break shopLoop;

            case 1:
                break shopLoop;

            case 2:
                switch (gMain.getButtonAction()) {
                case 73:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 10;
                    break;

                case 2:
                    goReturnProc(0, 4);
                    break;

                case 74:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 30;
                    break;

                case 100:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 50;
                    break;

                case 101:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 70;
                    break;

                default:
                    break;
                }
                return;

            case 5:
                if (gMain.systemMessageTimer == 0) {
                    if (!gMain.isAusp) {
                        if (gMain.langnum == 0) {
                            gMain.SetSystemMessage(" 【ご注意】%r" + "VSPご購入時には通信が発生しますが、%r" + "通信トラブルなどの原因により、まれに%r" + "VSPの購入が失敗することがあります。%r" + "この場合はお手数ですが、タイトル画面の%r" + "「お問い合わせ」などからEXAMPLESOFTユーザー%r" + "サポートにご連絡下さい。%r" + "トラブル解決のご案内を致します。", true);
                        } else {
                            gMain.SetSystemMessage("*Caution*%r" + "Purchasing VSP requires an active %r" + "connection to the Internet. %r" + "In rare cases, purchases may fail due %r" + "to connection problems. %r" + "If you experience any problems, %r" + "please use the \"Contact Us\" option %r" + "on the Title screen or other means %r" + "to contact EXAMPLESOFT user support. %r" + "We will do our utmost to resolve any problems %r" + "you may have.", true);
                        }

                        gMain.systemMessageLefty = true;
                        subProc = 6;
                    }
                }
                return;

            case 6:
                if (gMain.systemMessageTimer == 0) {
                    gMain.sysSaveData[22] = 1;
                    gMain.saveSystemData();
                    subProc = 2;
                }
                return;

            case 10:
                String po1 = gMain.langnum == 0 ? "ポイントでの買い物終了後%rデータのセーブが必要です" : "After using points to purchase an item,%r you must Save your game.";
                gMain.SetSystemMessage(po1);
                if (!(gSys.checkClick() || gMain.PUSH_ANY())) {
                    return;
                }

                oldFylgjurNumber = gMain.player.haveFylgjurNumber;
                oldHaveGold = gMain.player.gold;
                createBShopList(240, 175);
                subProc++;

                int i;
                for (i = 0; i < buyItems.length; i++) {
                    buyItems[i] = 0;
                }
                for (i = 0; i < gMain.pBackHaveItem.length; i++) {
                    gMain.pBackHaveItem[i] = gMain.pHaveItem[i];
                }
                return;

            case 11:
                shopList.proc(gSys);
                int ret = shopList.checkTouchSelect(gSys);
                if (ret >= 0) {
                    int iID = shopList.getDataOfCursor(0);
                    if (iID == 1000) {
                        subProc = 15;
                        shopList.release();
                        shopList = null;
                        if (gMain.sysSaveData[1] == 0) {
                            subProc = 1;
                        }
                        return;
                    }

                    buyItems[ret - 1]++;

                    for (i = 0; i < 8; i++) {
                        exData[0] = gMain.bShopData[iID][i * 2 + 2 + 0];
                        if (exData[0] < 0) {
                            break;
                        } else if (exData[0] < 100) {
                            GItem.getItem(gMain, exData[0], gMain.bShopData[iID][i * 2 + 2 + 1]);
                        } else if (exData[0] == 100) {
                            oldFylgjurNumber++;
                        } else if (exData[0] == 101) {
                            gMain.player.addGold(10000);
                        }
                    }

                    gMain.sysSaveData[1] += gMain.bShopData[iID][1];

                    subProc++;
                }
                return;

            case 12:
                String po2 = gMain.langnum == 0 ? gMain.bShopName[shopList.getDataOfCursor(0)][0] + "を%r購入しました" : "You have purchased " + gMain.bShopName[shopList.getDataOfCursor(0)][0] + "!";
                gMain.SetSystemMessage(po2);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    checkBShopList();
                    subProc = 11;
                }
                return;

            case 15:
                String po3 = gMain.langnum == 0 ? "現在のデータをセーブします%r※セーブしない場合、購入結果は%r すべてキャンセルされます" : "Saving data.%r*If you don't save, any purchases %ryou made will be canceled.";
                gMain.SetSystemMessage(po3);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    isExSave = 1;
                    backSubProcOK = 17;
                    backSubProcCancel = 16;
                    isShopDataRestore = true;
                    goReturnProc(18, 4);
                    onKabegami = true;
                }
                return;

            case 16:
                isShopDataRestore = false;

                for (i = 0; i < gMain.pBackHaveItem.length; i++) {
                    gMain.pHaveItem[i] = gMain.pBackHaveItem[i];
                }
                gMain.player.gold = oldHaveGold;

                gMain.sysSaveData[1] = 0;
                subProc = 1;
                continue;

            case 17:
                isShopDataRestore = false;

                for (i = 0; i < buyItems.length; i++) {
                    if (buyItems[i] != 0) {
                        gMain.act.sendTracker("valkyriasoul_kakin", "buy", shopAnalyName[i], buyItems[i]);
                    }
                }

                subProc = 1;
                return;

            case 30:
                String po4 = gMain.langnum == 0 ? "セーブ完了後%r購入手続きを行います" : "Points will be purchased %rafter you save your game.";
                gMain.SetSystemMessage(po4);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    isExSave = 1;
                    backSubProcOK = 31;
                    backSubProcCancel = 1;
                    goReturnProc(18, 4);
                    onKabegami = true;
                }
                return;

            case 31:
                savePlayBGM = gMain.gAp.nowPlayingBGM;

                gMain.gPShop.startGetItemList();
                subProc = 32;
                return;

            case 32: {
                ret = gMain.gPShop.waitGetItemList();
                if (ret == 0) return;

                gMain.gAp.playBGMifStop(savePlayBGM, 0);

                if (ret != 1) {
                    gMain.SetSystemMessage(gMain.gPShop.retMessage, true);
                    gMain.systemMessageLefty = true;
                    subProc = 1;
                    return;
                }

                saveItemGList = gMain.gPShop.retItemGList;
                ptShopName = new String[gMain.gPShop.payItemCount];
                ptShopPoint = new int[gMain.gPShop.payItemCount];
                for (i = 0; i < gMain.gPShop.payItemCount; i++) {
                    ptShopName[i] = gMain.gPShop.priceString[i];
                    ptShopPoint[i] = gMain.gPShop.payItemPoint[i];
                }

                gMain.delAllSoftKey();
                gMain.setSoftKey(1, 2, -g.orgX, (g.orgY + 499), 2);
                createPointShop();

                subProc = 35;
                return; }

            case 35:
                switch (gMain.getButtonAction()) {
                case 2:
                    subProc = 1;
                    shopList.release();
                    shopList = null;
                    break;

                default:
                    shopList.proc(gSys);
                    ret = shopList.checkTouchSelect(gSys);
                    if (ret >= 0) {
                        savePlayBGM = gMain.gAp.nowPlayingBGM;
                        if (shopList.getDataOfCursor(0) < 0) {
                            gMain.delAllSoftKey();
                            int sret = gMain.act.checkAndShowWebview();

                            switch (sret) {
                            case 2:
                                gMain.SetSystemMessage(gMain.langnum == 0 ? "通信できませんでした%r通信状況をご確認ください" : "Connection could not be established. %rPlease check your Internet connection.", true);
                                subProc = 37;
                                break;

                            default:
                                subProc = 36;
                                break;
                            }

                            break;
                        }

                        buyPShopNumber = ret;
                        subProc = 40;
                        shopList.release();
                        shopList = null;
                        gMain.gPShop.startBuyCoin(buyPShopNumber);
                    }
                    break;
                }
                return;

            case 36:
                break;

            case 37:
                if (gMain.systemMessageTimer <= 0) {
                    break;
                }
                return;

            case 40:
            case 60:
                ret = gMain.gPShop.waitBuyCoin();
                if (ret < 0) return;

                gMain.gAp.playBGMifStop(savePlayBGM, 0);

                if (ret != 1) {
                    gMain.SetSystemMessage(gMain.gPShop.retMessage, true);
                    gMain.systemMessageLefty = true;
                    subProc = 1;
                    return;
                }

                subProc++;
                return;

            case 41:
            case 61:
                if (!gMain.isAmazon) {
                    gMain.sysSaveData[0] += gMain.act.getCoin;
                    gMain.saveSystemData();

                    gMain.gPShop.savePayLog();

                    if (subProc == 41) {
                        gMain.SetSystemMessage(gMain.langnum == 0 ? gMain.act.getCoin + "ポイントを購入しました" : "You bought " + gMain.act.getCoin + " points.", true);
                    } else {
                        gMain.SetSystemMessage(gMain.langnum == 0 ? gMain.act.getCoin + "ポイントを購入しました" : "You bought " + gMain.act.getCoin + " points.", true);
                    }
                }

                subProc = 1;
                return;

            case 50: {
                String po5 = gMain.langnum == 0 ? "セーブ完了後%rポイント情報更新の為に%r通信を行います" : "After your game is saved, %rthe device will connect to the Internet %rto update your information.";
                gMain.SetSystemMessage(po5);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    isExSave = 1;
                    backSubProcOK = 51;
                    backSubProcCancel = 1;
                    goReturnProc(18, 4);
                    onKabegami = true;
                }
                return; }

            case 51:
                savePlayBGM = gMain.gAp.nowPlayingBGM;

                gMain.gPShop.startBuyCoin(10);
                subProc = 60;
                return;

            case 70:
            case 71:
            case 72:
            case 73:
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    gMain.soundIn(1);

                    subProc++;
                    if (subProc == 74) {
                        subProc = 1;
                    }
                }
                return;

            default:
                return;
            }

            // 36 and 37: wait until the web view has been closed
            if (!gMain.act.showWeb) {
                if (gMain.act.isOffLineError) {
                    gMain.act.isOffLineError = false;
                    gMain.SetSystemMessage(gMain.langnum == 0 ? "通信できませんでした%r通信状況をご確認ください" : "Connection could not be established. %rPlease check your Internet connection.", true);
                    subProc = 37;
                    gMain.gAp.playBGMifStop(savePlayBGM, 0);
                    return;
                }
                gMain.setSoftKey(1, 2, -g.orgX, (g.orgY + 499), 2);
                gMain.gAp.playBGMifStop(savePlayBGM, 0);
                subProc = 35;
            }
            return;
        }

        if (gMain.gPShop == null) {
            if (gMain.isAmazon) {
                gMain.gPShop = new GProductShop(gMain, 2, saveItemGList);
            } else {
                gMain.gPShop = new GProductShop(gMain, ((gMain.isTestBillConnect) ? 10 : ((gMain.isTeikoku) ? 1 : 0)), saveItemGList);
            }
        }
        gMain.gPShop.langnum = gMain.langnum;

        gMain.setSoftKey(1, 2, -g.orgX, (g.orgY + 499), 2);
        gMain.gButton.deleteAll();

        if (gMain.isAmazon) {
            gMain.gButton.setButton(0, 146, 1001, -1, gMain.langnum == 0 ? "ポイントでアイテムを購入" : "Buy Items with Points", 244, 220, -1, -1, 73, 0);
            gMain.gButton.setButton(1, 146, 1001, -1, gMain.langnum == 0 ? "ポイントを購入" : "Buy Points", 244, 320, -1, -1, 74, 0);
            gMain.gButton.setButton(3, 146, 1001, -1, gMain.langnum == 0 ? "ポイントショップについて" : "The Point Shop", 244, 420, -1, -1, 101, 0);

            gMain.gButton.setArrow(0, 1, 3, 0, 3);
            gMain.gButton.setArrow(1, 2, 0, 0, 3);
            gMain.gButton.setArrow(3, 0, 2, 0, 3);
        } else if (!gMain.isAusp) {
            gMain.gButton.setButton(0, 146, 1001, -1, gMain.langnum == 0 ? "ポイントでアイテムを購入" : "Buy Items with Points", 244, 170, -1, -1, 73, 0);
            gMain.gButton.setButton(1, 146, 1001, -1, gMain.langnum == 0 ? "ポイントを購入" : "Buy Points", 244, 270, -1, -1, 74, 0);
            gMain.gButton.setButton(2, 146, 1001, -1, gMain.langnum == 0 ? "ポイントの更新" : "Update Points", 244, 370, -1, -1, 100, 0);
            gMain.gButton.setButton(3, 146, 1001, -1, gMain.langnum == 0 ? "ポイントショップについて" : "The Point Shop", 244, 470, -1, -1, 101, 0);

            gMain.gButton.setArrow(0, 1, 3, 0, 3);
            gMain.gButton.setArrow(1, 2, 0, 0, 3);
            gMain.gButton.setArrow(2, 3, 1, 0, 3);
            gMain.gButton.setArrow(3, 0, 2, 0, 3);
        } else {    // isAusp
            gMain.gButton.setButton(0, 146, 1001, -1, gMain.langnum == 0 ? "ポイントでアイテムを購入" : "Buy Items with Points", 244, 300, -1, -1, 73, 0);

            gMain.gButton.setArrow(0);
        }

        subProc = 2;

        if ((gMain.sysSaveData[22] == 0) && (!gMain.isAusp)) {
            String str;

            if (gMain.langnum == 0) {
                str = "ここでは、ゲームをより楽しんでいただく%rためのアイテムを入手できます。%rアイテム入手には「VSP」を消費します。%r「VSP」はゲーム内で入手されるほか、%r追加でご購入いただくこともできます。";
            } else {
                str = "This shop allows you to purchase items %rthat can make the game more fun. %rItems here can be purchased with VSP, %rwhich are obtained by playing this game,%r or by in-game purchase.";
            }
            gMain.SetSystemMessage(str, true);

            gMain.systemMessageLefty = true;
            subProc = 5;
        }
    }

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
				if( iNum < 1000 ) DrawInfo( gMain.bShopName[iNum][1], 350, 499, false, false ) ;
				else DrawInfo( "", 350, 499, false, false ) ;
			}
		}
		// ptInfo
		g.drawImage( gMain.sysImage[249], g.screenWidth - g.orgX - 60, 57, 4 ) ;
		gMain.setNormalFont();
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
			gMain.setRMessage( gMain.systemInfo[subProc - 70 + 160], mmStr );
			for( i=0 ; i<mmStr.length ; i++ ) {
				g.drawString( mmStr[i], 270, 190+30*i, 0 ) ;
			}
			gMain.DrawGoNext( 660, 560 );
		}
		//通信表示
		if( gMain.gPShop != null ) {
			if( gMain.act.isWebView ) {
				gMain.act.isWebView = false ;
				gMain.act.showWebview() ;
			}
			gMain.gPShop.drawProgress() ;
		}
	}

	private void createPointShop()  {
		// ポイントVSP特殊商品陳列！！
		if( shopList != null ) {
			shopList.release() ;
			shopList = null ;
		}
		shopList = new GSelectList( gMain, g ) ;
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
			if( gMain.sysSaveData[0] + gMain.sysSaveData[1] + ptShopPoint[i] > 13000 ){
				shopList.setActiveFlag( id, false ) ;
			}
		}
		if( gMain.langnum == 0 ) {
			int id = shopList.entryItem( -1, gMain.langnum == 0 ? "特定商取引法に基づく表記" : "Legal Information" ) ;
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
		for( int i=1 ; i<shopList.getItemNumber() ; i++ ) {
			if( gMain.sysSaveData[0] - gMain.sysSaveData[1] < gMain.bShopData[shopList.getData( i, 0 )][1] ) shopList.setActiveFlag( i, false ) ;
			int existance = gMain.bShopData[shopList.getData( i, 0 )][2] ;
			int val       = gMain.bShopData[shopList.getData( i, 0 )][3] ;
			if( existance < 100 ) {
				if( gMain.updateItemCount( existance ) + val > 99 ) {
					shopList.setActiveFlag( i, false );
				}
			}
			else if( existance == 100 ){
				if( oldFylgjurNumber == 250 ) {
					shopList.setActiveFlag( i, false );
				}
			}
			else if( existance == 101 ){
				if( gMain.player.gold + 10000 > 99999999 ) {
					shopList.setActiveFlag( i, false );
				}
			}
		}
	}
}
