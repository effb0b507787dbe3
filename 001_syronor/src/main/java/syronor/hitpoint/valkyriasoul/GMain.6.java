package syronor.hitpoint.valkyriasoul;
import java.util.Random;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader {

	HpLib_GSystem gSys;
	HpLib_Graphics g;
	GEvent gEvt;
	GMenu gMenu;
	public GButton gButton;

	private boolean isAutoSave;
	public int keyState;
	public int keyOldState;
	public int gameTimer;
	public GPlayer player;
	public GCharacter[] gchar;// CHARACTER配列

	public int subProc = 0;// サブプロセス
	public boolean isLoading;
	public int isStartEvent;
	public HpLib_Image[] sysImage;// システムイメージ
	public HpLib_Image[] sysAImage;
	public HpLib_AnimeData[] sysAnime;
	public short[][] sysAnimeData;
	public int langnum = 0;
	private int[] exData = new int[20];

	public boolean dungeonLoad;
	private HpLib_Image mapFarImage; // 遠景
	public int dCameraX;
	public int dCameraY;
	private boolean isCameraTargetXY;
	private boolean isCameraTargetNpc;
	public int eventAutoTargetID;
	public int eventTargetID;
	private int returnGProc;
	private int loadedDNum;
	private int loadedMNum;
	public String[][][] dungeonName;
	public int[][][] dungeonData;
	public short[][][][] mapNpcData;
	public String[][][][] mapNpcEventFile;
	public boolean noStorageMapData = true;
	private String[][] dlFileName;

	public GMapAnime[] mapAnime; // マップアニメ

	public boolean activeKeyPad;
	private boolean isFreeControl;

	// 世界マップ
	private int nowWorldMap;
	private int mapCursor;
	private int wMapPlayerPos;
	private boolean mapSelectDone;
	private boolean inMenuActiveMap;
	private int mCursorX;
	private int mCursorY;
	private int mCursorSpX;
	private int mCursorSpY;
	private int mCursorMoveTime;
	private byte[][] mapVector;
	private HpLib_Image[] wMapImage;
	public int[][][] worldMapData;
	public String[][] worldMapName;
	public String[][] worldMapEvent;
	public int[] worldMapDataNumber;

	// マップ情報欄
	private int dispMapInfo;
	private int dispMapInfoQuest;
	private int dispMapInfoStory;
	private int mapInfoQuestCount;
	private int mapInfoClearCount;
	private byte[] mapInfoQuestData;
	public GQuest[] questData;
	public String[] storyName;
	public short[] storyFlag;
	public String[][] storyInfo;

	public Random rnd;
	private boolean reLoadMapButton;

	private void gameProc_AllmapMain() {
		if (inMenuActiveMap) {
			inMenuActiveMap = false;
			entryMainMenuSoftKey(false);
		}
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
				// Among visible points whose 72x72 hit box holds the touch, pick the one with the
				// smallest Manhattan distance. Using <= means that on a tie the later index wins.
				// exData[0] is the chosen index, -1 for none; exData[1] is the best distance so
				// far.
				for (int cnt = 0; cnt < worldMapDataNumber[nowWorldMap]; cnt++) {
					if (gEvt.checkFlag(worldMapData[nowWorldMap][cnt][3])) {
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
					// Touching the point already under the cursor confirms it; touching a
					// different point only moves the cursor there.
					if (mapCursor == exData[0]) {
						if (mapSelectDone == false)
							soundIn(2);
						mapSelectDone = true;
					} else {
						if (mapCursor != exData[0])
							soundIn(1);
						mapCursor = exData[0];
						player.onMap = mapCursor;
						// The cursor glides over 6 frames. Integer division can leave a remainder,
						// so the last frame snaps to the exact point. For example, a distance of
						// 100 moves 16 per frame for 5 frames (80), and the last frame snaps to
						// 100.
						mCursorSpX = (worldMapData[nowWorldMap][mapCursor][0] - mCursorX) / 6;
						mCursorSpY = (worldMapData[nowWorldMap][mapCursor][1] - mCursorY) / 6;
						mCursorMoveTime = 6;
					}
				}
				if (keyOldState != keyState) {
					exData[0] = -1;
					if (keyOldState == 0) {
						if (PUSH_START_ONE()) {
							mapSelectDone = true;
							soundIn(2);
						}
					}
					if (mapSelectDone == false) {

						// Directions index mapVector columns: 0 down, 1 up, 2 left, 3 right. When
						// several keys are pressed, the later check overrides.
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
							// When mapVector points a direction back to the same point, there is
							// no move in that direction.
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
					// Column 4 is the area id and is positive only for enterable places. Columns 5
					// to 9 give the map, screen page, x, y and facing; x is offset by page * 799.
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
				// This runs every frame and resets onMap to wMapPlayerPos, overwriting the onMap
				// values set above.
				player.world = nowWorldMap;
				player.onMap = wMapPlayerPos;

				SaveContinueData();
			}
		}
	}

	private void gameProc_AllmapMain_Draw() {
		// Six 512-pixel background tiles in a 3 x 2 grid.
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
					// Indices are stored as bytes, so quest indices above 127 would read back
					// negative.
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
		// Scan from the end so the latest story entry whose flag is set and which has a name is
		// shown. The default is 0.
		for (int i = storyFlag.length - 1; i >= 0; i--) {
			if (gEvt.checkFlag(storyFlag[i])) {
				if (storyName[i] != null) {
					dispMapInfoStory = i;
					break;
				}
			}
		}
		// Codes for dispMapInfo: below 0 is a notice (-1 no quests available, -2 all cleared), 0
		// to 99 is an index into mapInfoQuestData, and 100 and up is a story entry (100 + index).
		dispMapInfo = 100 + dispMapInfoStory;
		gButton.cursor = 1;
	}

	private void ProcMapInfo() {
		int ret = getButtonAction();
		if (ret < 0) {
			// L and R act like touching buttons 4 and 5 (codes 91 and 92) when no button was
			// touched.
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
				// 26 clears is treated as all quests done.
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
		// 80 strips, each 2 pixels high, fade from transparent to opaque black at the bottom of
		// the screen.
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

	public void DrawSysAnime(int aNum, int x, int y, int timer) {
		int loopNum = 0;
		// Frame within the animation loop. Java % keeps the sign of the timer, so a negative value
		// is clamped to 0.
		loopNum = timer % sysAnime[sysAnimeData[aNum][1]].animeLoop[0];
		if (loopNum < 0)
			loopNum = 0;
		HpLib_AnimeData.DrawAnimeImage(g,
				sysAImage[sysAnimeData[aNum][0]], x, y, 0, 0, null,
				sysAnime[sysAnimeData[aNum][1]], 1.0F, 0, loopNum);
	}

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

	public void resetNowWorldArea() {
		// Areas are grouped by tens: areas 10 to 19 belong to world 0, and so on. Below 10 the
		// result is negative, so the stored world is kept.
		int nowWorldMap = player.area / 10 - 1;
		if (nowWorldMap < 0)
			nowWorldMap = player.world;
		player.world = nowWorldMap;// 自動セット
		int mapCursor = player.onMap;
		// Points the cursor at the first point entering the current area; otherwise the stored
		// onMap is kept.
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
	 * Loader that spreads work over frames: each call runs one step chosen by subProc and returns
	 * false while more steps remain, true when finished. Cases fall through on purpose, so when
	 * the requested area and map are already loaded, step 0 runs straight into the final step in
	 * the same call without reloading.
	 */
	private boolean gameProc_DungeonInit() {
		switch (subProc) {
		case 0: // Free Image
			returnGProc = 3;
			globalFree_WorldMap();
			player.state = 0;
			gButton.deleteAll();
			// Only a change of area or map goes through the loading steps; isLoading stays set
			// until the final step clears it.
			if ((loadedDNum != player.area) || (loadedMNum != player.map)) {
				subProc = 1;
				isLoading = true;
				return false;
			}
		case 1: // Load Map Data
			dungeonLoad = LoadDungeonMap(player.area, player.map);
			// When LoadDungeonMap returns false (map already loaded), dungeonLoad stays false, so
			// steps 2 to 6 skip character loading and the camera and start event setup, and only
			// place gchar[0] and reset targets.
			if (dungeonLoad) {
				subProc = 2;
				return false;
			}
		case 2:
		case 3:
		case 4:
		case 5: // Load Character Data
			if (dungeonLoad) {
				// Steps 2 to 5 load character slots 0 to 3, one slot per frame (subProc - 2).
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
			// The -1 from the load branch becomes 0, so checkStartupEvent scans NPC entries from
			// the start; 999 when isHenseiEnd is set skips that scan, since no NPC list can be
			// that long.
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
	 * Starts at most one NPC startup event per call, resuming from index isStartEvent. Entries
	 * qualify when their flag in column 6 is set and their id in column 0 is at least 1100. After
	 * the list is used up, DUNGEON_START runs and isStartEvent becomes -1 so nothing fires again.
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
							// Advance past the entry just started so the next call resumes after
							// it.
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
	 * dlFileName[1] lists names and dlFileName[0] the matching replacements at the same index. An
	 * unlisted name comes back unchanged.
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

	public boolean LoadDungeonMap(int dnum, int mnum) {
		// Returns true only when something was loaded. A request for the map already loaded does
		// nothing and returns false.
		if ((loadedDNum != dnum) || (loadedMNum != mnum)) {
			String farImageName = dungeonName[dnum][mnum][0];
			String imageFileName = dungeonName[dnum][mnum][1];
			String dataFileName = dungeonName[dnum][mnum][2];

			// Release the old animations before the gc hint and the new loads, so both maps are
			// not held at once.
			for (int i = 0; i < 2; i++) {
				if (mapAnime[i] != null) {
					mapAnime[i].release();
					mapAnime[i] = null;
				}
			}
			System.gc();
			for (int i = 0; i < 2; i++) {
				// A negative entry means that layer has no animation.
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

}
