package syronor.hitpoint.valkyriasoul;

import android.graphics.Rect;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader {

	public GPlayer player;							// プレイヤー
	public GMyFylgjur[] myFylgjur;						// 所有フィルギャル
	public GPartyData[] partyData;					// 戦闘フィルギャルパーティ
	public byte[] pHaveItem;						// 所有アイテム
	public short[] itemSortData;					// アイテムソートのセーブデータ
	HpLib_Audio gAp;								// オーディオ
	HpLib_Graphics g;								// グラフィクス
	public int[] ef = new int[50];
	private int isChangeGProc;						// シーケンス変更のタイミング
	private int changeNextGProc;					// シーケンス変更先
	public GEncount encount;						// エンカウントマネージャ
	public GDispPriority gDisp;						// 描画順管理リスト
	public GBattle gBattle;
	public GButton gButton;
	GEvent gEvt;
	public int gameTimer;
	GMenu gMenu;
	public GEffect gEffect;
	GSysAnime gSysAnime;
	public int eventAutoTargetID;
	
	public int eventTargetID;
	public int eventTargetTimer;
	
	public int dCameraX;
	
	private boolean isCameraMove;
	private boolean isCameraTargetNpc;
	private boolean isCameraTargetXY;
	private int dCameraTargetNpc;
	private int dCameraTargetX;
	private int dCameraTargetY;

	public int[] sysSaveData;
	public int isMenuMenu;
	public boolean activeKeyPad;
	private int[][] softKey;
	public String[] areaName;

	public int keyOldState;
	public int keyState;
	public int buttonActions;

	public int langnum = 0;

	HpLib_GSystem gSys;

	public long playTime;

	public int[] haveItemCount;

	public boolean isAusp = false;

	private boolean drCheck = false;

	public boolean debugMode_noEncount = false;

	private boolean inMenuActiveMap;
	private boolean nowSoftkeyOn;
	private int loadedDNum;
	private int loadedMNum;

	public GSoulData[] soulData;
	public HpLib_Image[] sysImage;
	public GCharacter[] gchar;
	public GCharacter[] mObject;
	public GMapAnime[] mapAnime;
	public int systemMessageTimer;

	// **************************************************************************************
	//
	// ゲームシーン・描画
	//
	// **************************************************************************************

	private void DrawDungeonInfomation() {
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
				// Marker scales the hero's map x into the band between x = 92 and width - 92, so
				// mWidth leaves 92px on each side. Assumes the map's total width is nonzero.
				int mWidth = g.screenWidth - 184;
				g.drawImage(sysImage[72], 92.0f + gchar[0].x * mWidth / mapAnime[0].getTotalWidth(), dy + 12, 1);
			}

			// 下部の帯
			dy = g.screenHeight - g.orgY;
			for (i = 0; i < (g.screenWidth + 63) / 64; i++) {
				g.drawImage(sysImage[76], i * 64, dy, 8);
			}
			// The bottom plate is 468px wide and centred: two 64px end caps plus six 64px middle
			// tiles. The right cap reuses sysImage[71] with a different draw flag.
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
	 * Draws each entry in the display-priority list whose kind bit is set in dFlag and which has
	 * not been drawn yet. Entries are marked disped so several passes with different flags draw
	 * each object once.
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
						// Alpha pulses between 100 and 200 over time while encounters are
						// disabled; it must be reset to 255 after the draw, or every later draw
						// keeps the fade.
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
					// Kind 10 draws a system anime at the hero's go-to position; dispID 0 selects
					// anime 11, any other value selects anime 10.
					DrawSysAnime(11, (int)gchar[0].goX - dCameraX, (int)gchar[0].goY, gameTimer);
				} else {
					DrawSysAnime(10, (int)gchar[0].goX - dCameraX, (int)gchar[0].goY, gameTimer);
				}
				gDisp.disped[i] = true;
				break;
			case 11:
				if (sysSaveData[14] > 0) {
					// Fades in as sysSaveData[14] counts down from 5: 4 gives alpha 51, 1 gives
					// 204. At 0 or below the current alpha is left unchanged.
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
				// The menu has just closed: lift the screen darkening and rebuild the field soft
				// keys.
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
					// Soft-key cursor cycles over 2..4: left steps up and wraps 5 to 2, right
					// steps down and wraps 1 to 4.
					if (PUSH_LEFT()) {
						soundIn(1);
						isMenuMenu++;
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
				// Keeps this frame's key state as the old state so the same press is not seen
				// again next frame.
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
				// The gem needs 15 defeated enemies. When full, the count resets and VSP is
				// granted: 10 when isAusp is set, otherwise 3. The system data is saved at once.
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
		isCameraTargetXY = true;
		isCameraTargetNpc = false;
		isCameraMove = true;
		
		dCameraTargetX = tx;
		dCameraTargetY = ty;
	}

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
	 * dCameraX holds the left edge of the view. It is moved to the view centre so it can be eased
	 * toward the target x, then moved back.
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
			// Eases a quarter of the way to the target each frame; within 4px, easing stops and
			// the camera snaps to the target from then on.
			dCameraX = (dCameraX * 3 + targetX) / 4;
			if (Math.abs(dCameraX - targetX) < 4) {
				isCameraMove = false;
			}
		} else {
			dCameraX = targetX;
		}

		dCameraX -= g.screenWidth / 2;
		
		// Clamps the view to the map. The lower clamp at 0 comes first, so a map narrower than the
		// screen ends with a negative offset.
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
		player.posX = (int)gchar[0].x;
		player.posY = (int)gchar[0].y;
		player.angle = gchar[0].angle;
	}
	
	/**
	 * Finds the overlapping character nearest the hero, skipping index 0, which is the hero. With
	 * isHero, only activeType 0 characters count, plus the auto-target; otherwise only activeType
	 * 1 characters, tested with a 30x30 box around the hero's go-to point. Returns -1 while any
	 * event is playing.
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
				// Despite the check, ties and larger distances replace the current pick, so among
				// the hits the last one with the largest offset sum wins.
				if (Math.abs(hitSize[0]) + Math.abs(hitSize[1]) < nearFar) continue;
				nearFar = Math.abs(hitSize[0]) + Math.abs(hitSize[1]);
				nearChar = i;
			}
			if (nearChar < 0) return -1;
			if (isHero) {
				if (gchar[nearChar].eventFileName.equals("enemyEncounter")) {

					// With the no-encounter debug flag the enemy is reported but no battle starts.
					if (debugMode_noEncount) return nearChar;
					
					updatePlayerPos();
					activeKeyPad = false;
					delAllSoftKey();
					gButton.deleteAll();

					gAp.playSE(5);
					// The encounter number is read from the event name; a non-numeric name throws
					// NumberFormatException.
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
	 * Triggers the first activeType 0 character whose rectangle overlaps a box of the hero's width
	 * around the hero, but only for characters that pass isHitNpc.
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

	private void checkTalkEvent() {
		if (gEvt.getPlayingCount() <= 0) {
			
			// 向いている方向に判定を広げて会話相手を探す
			int nearChar = -1;
			float nearFar = 0;
			float backX = gchar[0].x;
			// Shifts the hero 40px toward the facing side and widens its radius by 30 to probe for
			// a talk target. angle 0 gives +40, angle 1 gives -40. Both changes are undone right
			// after the loop.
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
			// Starts the talk event on a confirm press, or at once when the auto-target is the
			// character found.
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
	 * Returns the gchar index whose npcID matches, or -1. An npcID of -1 never matches.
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

	public void initPlayerData() {
		int i;
		
		for (i = 0; i < itemSortData.length; i++) {
			itemSortData[i] = (short)i;
		}
		// Assumes haveItemCount is at least as long as pHaveItem.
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
	 * The x position is built from the map number: each map is 799px wide, so mapnum 2 with x 10
	 * gives posX 1608. Resetting loadedDNum and loadedMNum to -1 forces the next area load to
	 * reload.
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
	 * The change is only requested here; isChangeGProc marks it for the main loop, which switches
	 * to the next sequence at its own timing.
	 */
	public void changeGProc(int nextGProc) {
		changeNextGProc = nextGProc;
		isChangeGProc = 1;
	}

	
}
