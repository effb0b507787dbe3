package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

/**
 * フィールドでのメニュー画面を処理するクラス
 */
public class GMenu implements GMenuHeader {
	private GMain	gMain;
	private HpLib_GSystem	gSys;
	private HpLib_Graphics	g;
	/* メニューの処理を振り分け */
	public	int subProc;
	private int[] cursor;
	private int slotNumber;
	public String helpName[];
	public String	helpMozi[][][];
	public int		helpDPos[][][][];
	private int[] helpItemKind;
	private String[] helpItemStr;
	private int helpItemCount;
	private int selectHelpID;
	private int helpPage;
	private int isSaveing;
	private int isExSave;
	public int isEventSave;
	private int isLoading;
	private int[] saveDataCharNumberNow;	//セーブデータから取得したステータス画面用データ
	private int[] saveDataCharNumberNew;
	private GCharacter[] saveDataChar;
	private int[]	buyItems;
	private boolean isShopDataRestore;
	private GSelectList helpList;
	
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
				// setHelpMessage must run before getHelpMoziWidth, because the width is summed
				// over the parts it just stored.
				nUCount			= setHelpMessage(dStr[i]);
				dx				= mx + helpDPos[selectHelpID][helpPage][hLoop][0];
				if(bCenter) {
					dx = dx - (getHelpMoziWidth() / 2);
					// Centred lines are shifted 35 pixels right when langnum is 1.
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
				// Line spacing is 26 pixels, one less when langnum is 1.
				dy += 26 - gMain.langnum;
			}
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
		int[] i = new int[2];
		int nCount1;
		nCount1 = 0;
		// Splits a line into text and image parts, e.g. "A<img:3>B" gives text "A", image "3" and
		// text "B", a count of 3. A line with no tag, even an empty one, yields a single text
		// part.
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
			// The image tag runs from "<img:" to the next ">"; the five characters of "<img:" are
			// skipped to take the image number.
			i[1] = rMoji.indexOf(">",i[0]);
			helpItemKind[nCount1] = 1;
			helpItemStr[nCount1] = rMoji.substring(i[0] + 5,i[1]);
			nCount1++;
			String tempMozi = rMoji;
			rMoji = tempMozi.substring(i[1] + 1);
		}while(rMoji != null && !rMoji.equals(""));
		// getHelpMoziWidth reads this count, so it only covers the line most recently split.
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
		// Any earlier list is released first so reopening help doesn't leave the old one alive.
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
			// Entries stop at the first null name. Each entry stores its help index in data slot
			// 0.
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
		// isSaveing goes 0 (choose a slot), 1 (overwrite dialog open), 2 (write), 3 (wait for the
		// message). States 2 and 3 return early so no button input is read while saving.
		switch(isSaveing) {
		case 1:
			if(gMain.isDialog < 0) {
				// A dialog cursor of 0 is the confirm choice; anything else cancels and unlocks
				// the buttons.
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
			// Fylgjur bought in the shop are granted again, once per purchase, before writing, so
			// the saved data holds them. The flag is then cleared so they are added only once.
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
			gMain.saveGameData(slotNumber);
			isSaveing = 3;
			// Marks the extra or event save as done (1→2, 3→4) so the caller can tell the save
			// finished.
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
			// The three slot buttons link to each other in a loop so the arrows wrap around.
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
				goReturnProc(21,4);
			} else if (isExSave == 3 || isExSave == 4) {
				goReturnProc(17,4);
			} else goReturnProc(17,4);
			break;
		case 18:
			gMain.gButton.setLevel(1);
			slotNumber = gMain.gButton.getExData(0);
			// A never-used slot is written straight away; a used slot first asks for confirmation,
			// with the cursor starting on the second choice.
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

		// isLoading goes 0 (choose a slot), 1 (dialog open), 2 (load), 3 (wait for the message), 4
		// (fade out). Touch is disabled in the later states so the menu can't be used mid-load.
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
			// subProc counts frames here, giving the black fade time before switching to main
			// process 9.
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
			// An empty slot ignores the press, since there is nothing to load.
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
		gMain.DrawScaleWindow(377, 6, 577, 628, 2);
		gMain.DrawScaleWindow(393, 27, 140, 56, 2);
		gMain.setNormalFont();
		// slot
		g.drawString((gMain.langnum == 0 ? "スロット" : "Slot") + (cursor[0] + 1),463.0F,55.0F,3);
		// A zero flag in sysSaveData[2 + slot] means the slot is empty, so only the slot label is
		// drawn.
		if (gMain.sysSaveData[2 + cursor[0]] <= 0) return; // データなし

		//レジン
		if(gMain.slotSaveData[cursor[0]][0] > 0) g.drawImage(gMain.sysImage[235], 419.0F, 485.0F, 0);

		//エリア名
		gMain.DrawScaleWindow(406, 568, 519, 56, 2);
		// A positive value indexes areaName. Values -1, -2 and -3 name a world instead, and any
		// other value draws an empty string.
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
			// Each slot row packs three party members: soul IDs at 9–11, HP at 12–14, max HP at
			// 15–17, level at 18–20 and fylgjur at 21–23. A negative soul ID leaves that plate
			// empty.
			int soulID = gMain.slotSaveData[cursor[0]][i + 9];
			if(soulID < 0) continue;
			
			int hp = gMain.slotSaveData[cursor[0]][i + 12];
			int mhp = gMain.slotSaveData[cursor[0]][i + 15];
			int fylgjur = gMain.slotSaveData[cursor[0]][i + 21];
			int lv = gMain.slotSaveData[cursor[0]][i + 18];
			
			// Only rebuild the fylgjur animation when the slot's fylgjur number changes or none is
			// loaded yet, so scrolling between slots doesn't reload it every frame.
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
		// Splits milliseconds into hours, minutes and seconds, e.g. 3,723,000 ms gives 1, 2 and 3.
		DrawPlayedTime((int) (playedTime / 1000 / 60 / 60), (int) (playedTime / 1000 / 60 % 60), (int) (playedTime / 1000 % 60), x, y);
	}
}
