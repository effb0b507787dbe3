package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {

	public int subProc;
	private int[] cursor;
	private int[] saveDataCharNumberNow;		// セーブデータに設定する味方キャラクタ番号(現在)
	private int[] saveDataCharNumberNew;		// セーブデータに設定する味方キャラクタ番号(適用予定)
	private GCharacter[] saveDataChar;			// セーブデータに設定する味方キャラクタの表示
	private int isGoTitle;						// タイトルに戻るための処理
	private boolean isVersionDisp;				// バージョン表記するか？
	private int	optionPage;						// オプションのページ
	private int	isReloadLanguage;				// 言語の読み直し段階(0:なし)
	private GMain gMain;
	private HpLib_GSystem gSys;
	private HpLib_Graphics g;

	
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	// 再生時間の表示
	// ☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆
	private void DrawPlayedTime(int hour, int min, int sec, int x, int y) {
		int fontW = g.stringWidth("9");

		// 1000時間以上の場合は、「999:99:99」と表示
		if(hour > 999) {
			// From 1000 hours on, display saturates at 999:99:99 instead of wrapping the three
			// hour digits.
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
		// Any previous character in this slot is released before replacing it so its resources are
		// not leaked. num should be 0 to 2, matching the three save slots.
		if(saveDataChar[num] != null) {
			saveDataChar[num].release();
			saveDataChar[num] = null;
		}
		saveDataChar [num] = new GCharacter();
		GData_Fylgjur saveChar = gMain.gFylgjur[kind ];
		// The final argument offsets the slot number by 156, so each of the three slots gets its
		// own value.
		saveDataChar [num].entryCharacter(gSys, 3, 1, saveChar.imgName, saveChar.anmName, num + 156);
	}
	private void resetSaveDataChar() {
		// Marks all three slots as empty with -1 in both current and pending numbers and frees
		// their characters.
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
			// Language reload runs one stage per call, so the heavy work is spread over six
			// frames; each stage returns before normal option handling. Stage 6 resets
			// isReloadLanguage to 0 itself, because the increment below is skipped by its return.
			switch(isReloadLanguage) {
			case 1:		// 言語を始めから読み直す
				gMain.CreateAdvPop();
				gMain.gEvt.setLangage(gMain.langnum);
				gMain.gMes.setLangage(gMain.langnum);
				gMain.gEvt.setEventer("evt00_data", "ENTRY_00_INIT");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_01_SOUL_STATUS");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_02_FYLGJUR_STATUS");
				gMain.gEvt.setEventer("evt00_data", "ENTRY_03_ITEM");
				// The queued event scripts must all finish before the next stage, so this loops
				// the event processor until nothing is playing; a script that never ends would
				// hang here.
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
				// The soft-label resource is expected to hold exactly 17 images, indexes 0 to 16,
				// and slot 0 is freed once they are copied out.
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
			// isGoTitle counts frames after the fade to black starts in subProc 10; on the tenth
			// call the title is requested, system data saved and the menu closed.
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
		// mainProc 8 means the options were opened from the title, which changes which buttons are
		// built.
		if(gMain.mainProc == 8) {
			isTitleOption = true;
		}
		
		// Two passes per call: case 0 loads images and softkeys and falls to subProc 1; subProc 1
		// then falls out of the switch to rebuild the buttons for optionPage and enter subProc 2.
		// Setting subProc to 0 or 1 elsewhere is how a page is redrawn.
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
					// Toggles between the two languages, 0 and 1, and starts the staged reload
					// above.
					gMain.langnum += 1; gMain.langnum &= 1;
					isReloadLanguage = 1;
					return;
				}
				
				// まずはマウス座標のみ変化させる
				if(optionPage == 0) {
					int goVol;
					if(gSys.checkStartRect(455, 140, 480, 60)) {		// 「BGM」
						// Slider hit box starts at x=455 with 80-pixel steps; a press at x=700
						// gives (700-455)/80 = 3. The stored level moves by only one step per
						// frame toward that target, so a drag walks up gradually.
						goVol = (gSys.ppEx[gSys.ctPP] -455) /80;	// goVol:0 〜 5
						if(gMain.sysSaveData[8] < goVol) {
							gMain.sysSaveData[8]++;
							// The clamp keeps the level in 0 to 5; volume passed on is level*20,
							// giving 0 to 100. Reaching the clamp plays no sound.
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
					// Same slider as BGM and SE, but this setting has no volume call; only the
					// stored value and sound cue change.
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
								
				// Pad left/right on page 0 steps the focused slider by one; unlike the touch
				// slider, the volume is reapplied even when clamped.
				if(gMain.PUSH_LEFT() || gMain.PUSH_RIGHT()) {
					switch(optionPage){
					case 0:	// 音・テキスト速度変更(パッドの決定後対応)
						switch(gMain.gButton.cursor) {
						case 0:
							// Pre-decrement changes the stored value before the check, so the
							// clamp must rewrite it to 0 afterwards.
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
								// On page 0 rows 0 to 3 are sliders handled above, so only row 4
								// (text speed) has left/right touch buttons.
								case 0: case 1: case 2: case 3: continue;
								default: break;
							}
						}
						// Button j=0 is the left one at x=471, j=1 the right one at x=700; rows
						// are 80 pixels apart from y=134. j^1 flips it so the left button passes 1
						// and the right passes 0 to the change method.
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
								// Analytics and achievement rows ignore touches on some builds,
								// per these flags, and then also leave the cursor unchanged.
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
				// A negative isDialog means the yes/no dialog has closed; dialogCursor 0 is yes.
				// It was opened with the cursor on 1, so no is the default.
				if(gMain.isDialog < 0) {
					if(gMain.dialogCursor == 0) {
						isGoTitle = 1;
						gMain.setScreenBlack(0, 255, 32);
					} else {
						subProc = 1;
						// Restores the button level sealed when the dialog opened; without it the
						// option buttons would stay disabled.
						gMain.gButton.setLevel(0);			// 選択肢ボタン復帰
					}
				}
				return;
			default:
				return;
		}
		
		// オプションボタンの生成
		CreateOptionButtons(optionPage, isTitleOption);

		// Reached only from subProc 0 and 1 after the buttons are built; returns from subProc 2
		// and 10 skip this.
		cursor[0] = 0;
		subProc = 2;
	}
	
	
}
