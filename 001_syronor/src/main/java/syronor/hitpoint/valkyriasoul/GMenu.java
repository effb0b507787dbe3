package syronor.hitpoint.valkyriasoul;

import java.lang.reflect.Array;

import jp.co.cymevan.adventure.HpExLib_Scroller;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {
	public static final int itemListType_equip = 1;
	public static final int itemListType_sell = 2;
	public static final int itemListType_use = 0;
	public static int[] tacticsImage = {141, 142, 140, 138, 139};
	private static final int[][] icBPos = {{307, 60, 242, 241, 114, 52}, {307, 225, 200, 199, 114, 52},
			{222, 113, 198, 197, 56, 112}, {442, 113, 240, 239, 56, 112}};
	private int activeFylNumber;
	private GMyFylgjur activeFylgjur;
	private int activeSoul;
	private int backMenuCursor;
	private int backSubProcCancel;
	private int backSubProcOK;
	private int buyItemID;
	private int buyPShopNumber;
	private int changeClassupTo;
	private int changeFylNumber;
	private int classupFylgjur;
	private GSelectList classupList;
	private int classupSetSozai;
	private int classupSozaiDC;
	private boolean drawFylList;
	private int effectTime;
	private int equipPos;
	private int fImageLoad;
	private GSelectList fylList;
	private int guideCursor;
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
	public boolean isBattleNow;
	private boolean isClassupOk;
	private boolean isClassupSozaiNG;
	private int isGoSoulMenu;
	private int isGoWorldMap;
	private boolean isICounter;
	private int isLeaveing;
	private int isLoading;
	private int lastFListCursor;
	private int levelupTimer;
	public GCharacter mFylAnime;
	private int mFylLoaded;
	private int mFylNow;
	private int mcVy;
	private int mcY;
	private int menuFinish;
	public int menuProc;
	public int monumentID;
	public int monumentKind;
	private int needFylgjurKind;
	public int nextMenuProc;
	private int nextSubProc;
	public int nextSubProcCount;
	private int nowDoItemList;
	private int nowFListNum;
	private int oldFylgjurNumber;
	private int oldHaveGold;
	public int oldMonuCursor;
	private String[] ptShopName;
	private int[] ptShopPoint;
	private GSelectList questList;
	private int reginCursor;
	private int returnGProc;
	private int satClassupSozai;
	private int saveCursorTop;
	private String savePlayBGM;
	private int selectFylCount;
	private int selectHelpID;
	private int selectQuestID;
	private int selectQuestListNumber;
	private int[] selectedFylgjur;
	private int selectedItemID;
	private int selectedItemList;
	private int selectedPartyNumber;
	private int sellItemID;
	private GSelectList shopList;
	private int skillPos;
	private int slotNumber;
	private int sortKind;
	private HpExLib_Scroller storyScroller;
	public int subProc;
	private String systemMessage;
	private int topProcNumber;
	/** 戦術名 */
	public String[] tacticsName = new String[7];
	public String[] tacticsInfo = new String[7];
	public String[] graceName = new String[15];
	public String[] graceInfo = new String[15];
	public short[][] gracePower;
	public short[][] graceIcon;
	public GCharacter[] ammoAnime;
	public GCharacter[] regAnime;
	public int[] loadedFylgjur;
	private int[] cursor;
	private int dispQuestNumber;
	public boolean isActive;
	public boolean onKabegami;
	private int[] exData;
	private String[] exMozi;
	public String[] helpName;
	public String[][][] helpMozi;
	public int[][][][] helpDPos;
	private int LCP_ProcSaveLoad;
	private int goNextTime;
	private int LCP_ProcSoul;
	public GSelectList[] itemList;
	private int storyDispY;
	private int dispStoryNumber;
	private int[] helpItemKind;
	private String[] helpItemStr;
	private int isSaveing;
	private int isExSave;
	public int isEventSave;
	private int[] saveDataCharNumberNow;
	private int[] saveDataCharNumberNew;
	private GCharacter[] saveDataChar;
	private int isGoTitle;
	private boolean isVersionDisp;
	private String[][][][] optionName;
	private int optionPage;
	private int isReloadLanguage;
	private int[] fylgjurListMask;
	private int[] fylgjurSort;
	private int[] defCursor;
	private boolean isSecondPage;
	private int[] typeIcon;
	private int[] powerupPos;
	private int[][] ammoPos;
	private int[] elementImageNumber;
	private int[] isDispAmmo;
	private int[][] ammoCPos;
	private String[][] fstName;
	private int[] sstIcon;
	public int monumentDataID;
	private String[][] icStr;
	private boolean[] icLight;
	private int[] icPress;
	private String saveItemGList;
	private int[] buyItems;
	private String[] shopAnalyName;
	private boolean isShopDataRestore;
	private GMain gMain;
	private HpLib_GSystem gSys;
	private HpLib_Graphics g;

	public GMenu(GMain gMain) {
		// The same as new short[15][3], one row per grace entry.
		int[] gracePowerDims = {15, 3};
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
		// Indexed as [language][variant][page][row]. The variants differ only in page two, which
		// has 6, 5 or 4 rows; its last row is always the way back to page one.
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
		// Indexed as [language][stat], with the same 8 stats in each language.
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
	 * Releases the save-data characters and every animation this menu holds; mFylAnime is nulled
	 * so a second call does nothing more.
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
	 * Sets up the menu at procNumber. returnGProc decides how goReturnProc leaves the top proc: 0
	 * or above closes the menu, a negative value uses the per-proc handling.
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
			// Counts only entries whose flag is set and that have a name; this count sizes the
			// scroller.
			for (int i = 0; i < gMain.storyFlag.length; i++) {
				if (gMain.gEvt.checkFlag(gMain.storyFlag[i]) && gMain.storyName[i] != null) {
					num++;
				}
			}
			if (num > 3) {
				// Content height is 210 per entry plus 14, so four entries give 854 against a 550
				// visible area; with three or fewer entries there is no scroller at all.
				storyScroller = new HpExLib_Scroller(gSys, 380, 0, 540, 640, 550, num * 210 + 44 - 30, 0.92F);
				storyScroller.setScrollVBar(920, 15, 40, 605);
				// Start scrolled to the bottom: total height minus visible height, 854 - 550 = 304
				// for four entries.
				storyScroller.scrollY = storyScroller.cAllAreaH - storyScroller.cAreaH;
			} else {
				storyScroller = null;
			}
		} else {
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
		// Clearing the loaded kinds to -1 makes loadRegAnime rebuild every occupied slot instead
		// of keeping an animation from an earlier session.
		if (procNumber == 0 || procNumber == 5) {
			for (int i = 0; i < 3; i++) {
				loadedFylgjur[i] = -1;
			}
			loadRegAnime();
		}
		topProcNumber = procNumber;
		this.returnGProc = returnGProc;
		// The switch to the first proc happens on the next changeProc call, with no fade delay.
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
		guideCursor = 2;
		reginCursor = 0;
		saveCursorTop = 1;
		classupFylgjur = -1;
		LCP_ProcSoul = 0;
		isReloadLanguage = 0;
		setDefaultCursor();
	}

	private void setDefaultCursor() {
		LCP_ProcSaveLoad = 0;
	}

	public void globalFree_Menu() {
		freeRegAnime();
		if (mFylAnime != null) {
			mFylAnime.release();
			mFylAnime = null;
		}
		// Requests a collection after the animations are released; the JVM may ignore it.
		System.gc();
	}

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
					// A negative kind leaves the slot released and empty, with -1 cached.
					if (regMonKind >= 0) {
						regAnime[i] = new GCharacter();
						GData_Fylgjur gFig = gMain.gFylgjur[regMonKind];
						// Regular slots use ids 150 to 152 and ammo slots use 162 to 166, so the
						// two sets never share an id.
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
			// Reset to -1 so the next loadRegAnime call reloads every slot.
			loadedFylgjur[i] = -1;
		}
	}

	public void loadAmmoAnime() {
		// selectedFylgjur must be set before this is called, and it must hold at most 5 entries,
		// because the same index is used into ammoAnime. A negative entry skips its slot and
		// leaves any earlier animation in that slot as it was.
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

	public void freeAmmoAnime() {
		for (int i = 0; i < 5; i++) {
			if (ammoAnime[i] != null) {
				ammoAnime[i].release();
				ammoAnime[i] = null;
			}
		}
	}

	public void setNextMenuProc(int nextMenuProc, int time) {
		setNextMenuProc(nextMenuProc, 0, time);
	}

	public void setNextMenuProc(int nextMenuProc, int subProcCount, int time) {
		// Requesting the proc that is already pending does nothing, so a repeated call can't
		// restart the fade or change the sub-proc count.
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
	 * Returns false only while a switch is pending and its fade timer has not run out. Otherwise
	 * it returns true, after applying any pending switch. The timer counts down on every call,
	 * even with nothing pending.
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
			// The old proc is finished before menuProc changes, so proc 10 releases its item lists
			// only when it is actually left.
			finishSubProc(menuProc);
			menuProc = nextMenuProc;
			subProc = nextSubProcCount;
			gMain.setScreenBlack(0, 0, 64);
		}
		return true;
	}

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
	 * At the top proc the menu closes: with a return proc it fades out and sets menuFinish to 1.
	 * Without one, procs 5, 18 and 33 end with menuFinish 4, and every other proc fades out with
	 * menuFinish 1. Below the top, count goes to setNextMenuProc as the fade time.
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
				// Reached only from cases 5, 18 and 33; the default case returns before this.
				menuFinish = 4;
			}
		} else {
			setNextMenuProc(goProc, count);
		}
	}

	public void finishProc() {
		isActive = false;
		// Releases the same system images that init may load, plus image 8.
		gMain.DeleteSystemImage(11);
		gMain.DeleteSystemImage(3);
		gMain.DeleteSystemImage(12);
		gMain.DeleteSystemImage(8);
		gMain.DeleteSystemImage(9);
		gMain.delAllSoftKey();
		gMain.gButton.deleteAll();
		globalFree_Menu();
		resetSaveDataChar();
		// Key pad input is turned back on only when returning to game proc 5.
		if (gMain.gameProc == 5) {
			gMain.activeKeyPad = true;
		}
		storyScroller = null;
		isExSave = 0;
	}
}
