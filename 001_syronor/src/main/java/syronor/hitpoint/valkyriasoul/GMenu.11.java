package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {
	/** システム */
	private HpLib_GSystem gSys;
	/** 解像度依存処理クラス */
	private HpLib_Graphics g;
	/** マスタークラス */
	private GMain gMain;
	// サブプロセス番号
	public int subProc;

	// Fylgjurリスト関係
	private GSelectList fylList;
	private GMyFylgjur activeFylgjur;
	private int activeFylNumber;
	private int[] selectedFylgjur;
	private int selectFylCount;

	// アニメ関係
	public GCharacter mFylAnime;
	private int fImageLoad;
	private int mFylNow;
	private int mFylLoaded;

	// ワーク
	/** 変数設定用ワーク配列 */
	private int[] exData;

	// Fylgjurリスト表示関係
	private int[] fylgjurListMask;
	private int[] fylgjurSort;
	private int[] defCursor;
	private int nowFListNum;

	// 2頁目フラグ
	private boolean isSecondPage;

	// 変身・昇格用変数群
	private int needFylgjurKind;
	private int changeClassupTo;
	private int changeFylNumber;
	private int classupSetSozai;
	private int classupSozaiDC;
	private int satClassupSozai;
	private boolean isClassupSozaiNG;
	private boolean isClassupOk;

	// 吸収経験値取得用関数
	private int getGatExp() {
		// Slots below zero are empty. The result is the summed experience of up to five chosen
		// materials.
		int gatExp = 0;
		for (int i = 0; i < 5; i++) {
			if (selectedFylgjur[i] >= 0) {
				gatExp += GData_Fylgjur.getMonsterExp(GMyFylgjur.getFylgjurData(gMain, selectedFylgjur[i]), GMyFylgjur.getLevel(gMain, selectedFylgjur[i]));
			}
		}
		return gatExp;
	}

	// アニメセットフラグ変更用関数 / isZeroの場合無条件にリセット、それ以外は変わっていたらリセット
	private void setMyLoadFylgjur(int fNum, boolean isZero) {
		// Passing isZero restarts the load delay even when the kind is the same.
		if (isZero || mFylNow != fNum)
			fImageLoad = 0;
		mFylNow = fNum;
	}

	// Fylgjur出力関数
	private void LoadMyFylgjur() {
		// Nothing happens until the requested kind differs from the loaded one. The old animation
		// is released first, so only one is held at a time.
		if (mFylLoaded != mFylNow) {
			if (null != mFylAnime) {
				mFylAnime.release();
				mFylAnime = null;
				mFylLoaded = -1;
			}
			if (mFylNow == -1) {
				mFylLoaded = -1;
			} else {
				// Loading waits until this counter has passed 10. It is zeroed whenever the
				// selection changes, so quick cursor movement does not load every kind it passes
				// over.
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
				// Every deleted entry below the active one shifts it down by one. For example,
				// active 7 with 2 and 5 deleted becomes 5.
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
		// A stored mask of 0 is treated as 31.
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
							// A material only counts if it has the needed kind, is not locked and
							// has a masterSoul below zero.
							if ((gMain.myFylgjur[j].kind == sozai) && (gMain.myFylgjur[j].isLock == false) && (gMain.myFylgjur[j].masterSoul < 0)) {
								gMain.gButton.setExData(15 + i, 2, 0);
								// This sentinel ends the loop early and also marks that a usable
								// material was found. It must stay larger than any
								// haveFylgjurNumber for the check below to work.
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
						// -2 marks a slot this class-up does not use. -1 marks a required slot
						// still empty. Only -1 blocks confirmation.
						selectedFylgjur[i] = -2;
					}
				}
				for (int i = 0; i < classupSetSozai; i++) {
					// The vertical arrows wrap within the used slots. With 3 slots, button 15 goes
					// down to 16 and up to 17.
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
				// Confirmation is enabled only when no required slot is left at -1. The confirm
				// button 25 is then linked above the first slot and below the last.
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
			// The slot is emptied before the list is built, so its old choice can be picked again.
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
		// This overwrites any subProc set inside the cases, so snum always ends up as the
		// sub-process.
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
				// A chosen slot links sideways to its remove button at 20+i. The first and last
				// rows link up and down to confirm button 25.
				gMain.gButton.setArrow(15 + i, i == 4 ? 25 : 15 + i + 1, i == 0 ? 25 : 15 + i - 1, 15 + i + 5, 15 + i + 5);
				gMain.gButton.setArrow(20 + i, i == 4 ? 25 : 20 + i + 1, i == 0 ? 25 : 20 + i - 1, 15 + i, 15 + i);
				// The remove buttons of filled slots are chained in order. The chain is closed
				// into a loop between the first and last entry.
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
			// During forced power-up, the material and remove buttons are disabled.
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
			// Class-up is disabled during forced power-up.
			if (gMain.gEvt.isMustPowerup) {
				gMain.gButton.setDisable(13);
			}
		} else {
			// Without a class-up button 13, buttons 12 and 14 point at each other instead.
			gMain.gButton.setArrow(12, 12, 12, 14, 14);
			gMain.gButton.setArrow(14, 14, 14, 12, 12);
		}
		gMain.gButton.cursor = 12;
	}
}
