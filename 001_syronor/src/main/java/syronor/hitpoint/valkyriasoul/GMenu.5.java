package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {

	private GMain gMain;
	private HpLib_Graphics g;
	private HpLib_GSystem gSys;

	public GSelectList[] itemList;

	private int nowDoItemList;
	private int backMenuCursor;
	private int selectedItemList;
	private int selectedItemID;

	private String systemMessage;
	private int[] exData;

	public int subProc;

	/**
	 * Rebuilds nowCost from the three regular slots. A slot whose party member has no valid kind
	 * is cleared to -1 so later cost code doesn't index with a negative kind.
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

	private void DrawParty() {
		gMain.DrawNameWindow(10, 19,
				gMain.langnum == 0 ? "チーム編成" : "Current Team");
		DrawTeamCost(169, 515, gMain.gameProc == 7);
	}

	private void DrawTeamCost(int dx, int dy, boolean isBattle) {
		gMain.DrawScaleWindow(dx, dy, 167, 109, 2);
		gMain.setNormalFont();

		g.drawString(gMain.langnum == 0 ? "チームコスト" : "Team Cost", (float) (dx + 83),
				(float) (dy + 30), 1);
		// In battle the cost is summed from the live team. Elsewhere player.nowCost is used, which
		// resetTeamCost keeps current.
		int teamCost = 0;

		// コスト = 消費コスト / 総コスト
		if (isBattle) {
			// 戦闘中は現在のチームから再計算
			for (int i = 0; i < 3; i++) {
				if (gMain.player.regular[i] >= 0) {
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

	private void ProcItem() {

		switch (subProc) {
		case 0:
			gMain.gButton.deleteAll();
			gMain.delAllSoftKey();
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY
					+ 499, 2);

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

			// Kinds 0 to 3 make up the Items list, selected by bit (1 << kind). Kind 4 (mask 0x10)
			// makes up the Equipment list.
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
				nowDoItemList = gMain.gButton.cursor;
			} else if (gMain.gButton.cursor > 2)
				gMain.gButton.cursor = 2;

			// 「一覧」から「アイテム一覧」へ「下」で移動する場合
			if (gMain.gButton.cursor == 2
					&& backMenuCursor == gMain.gButton.cursor) {
				itemList[nowDoItemList].proc(gSys);
				int ret = itemList[nowDoItemList].checkTouchSelect(gSys);
				if (ret >= 0) {
					selectedItemList = ret;
					subProc = 2;
					gMain.gButton.setLevel(1);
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
						// Only kinds 1 and 2 can be used here. Any other kind keeps the Use button
						// but disables it and greys its label.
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
			// Recorded after all cursor handling so the next frame can tell whether the cursor has
			// just arrived on the list.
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
				switch (gMain.itemData[selectedItemID].effect) {
				case 1:
					// This power value heals the whole party at once and needs no target. Any
					// other power falls through to target selection in state 5.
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
				// extraData[0] holds the first picked row, [1] the drop target, and [2] flags sort
				// mode. State 4 waits for the second pick.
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
				// Cancelling the second pick only clears the first selection and stays in sort
				// mode (state 3).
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

					// Reorders only when the two picked rows hold different sort positions.
					// sortItem moves the display row, and the loops below shift itemSortData to
					// match. Example: moving position 5 to 2 saves slot 5, shifts slots 4..2 up
					// one to 3..5, then writes the saved id into slot 2.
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
				// UseItem returns 0 when the item was applied silently and 1 when systemMessage
				// must be shown. In that case state 11 shows it and then comes back here unless
				// the stock ran out.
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

				// When the last unit was used there is nothing left to apply, so the menu returns
				// to the list instead of target selection.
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
		// Runs every frame in every state, so the tab for the current list (0 items, 1 equipment)
		// stays highlighted while focus is inside the list.
		gMain.gButton.light[nowDoItemList] = true;
	}

	private int UseItem(int tParty, int iNum) {
		int ret = 0;
		GItem item = gMain.itemData[iNum];
		switch (item.effect) {
		case 1:
			// A target already at full HP gets only a message and the item isn't consumed.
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
		// getSkill returning false means the skill is already known. Nothing is consumed and only
		// a message is shown.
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

	public void createItemList(int lnum, int iMask, int x, int y, int type) {
		// Releases any previous list before replacing it, so calling this again rebuilds the list
		// from the current stock.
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
			// The equipment-style list always starts with a "Remove" row whose item id is -1 and
			// whose count and sort index are 0.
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
		// Rows follow itemSortData order. Column 0 is the item id, 1 the count held, and 2 the
		// index into itemSortData. Unowned items and kinds outside iMask are skipped. Type 2 also
		// skips items priced 0.
		for (int i = 0; i < gMain.itemSortData.length; i++) {
			if (gMain.pHaveItem[gMain.itemSortData[i]] == 0
					|| ((1 << gMain.itemData[gMain.itemSortData[i]].kind) & iMask) == 0)
				continue;
			if (type != 2 || gMain.itemData[gMain.itemSortData[i]].price > 0) {
				int ret = itemList[lnum].entryItem(-1, gMain.itemData[gMain.itemSortData[i]].name);
				itemList[lnum].setData(ret, 0, gMain.itemSortData[i]);
				itemList[lnum].setData(ret, 1, gMain.pHaveItem[gMain.itemSortData[i]]);
				itemList[lnum].setData(ret, 2, i);

				// During the battle tutorial flag, every item except id 0 is listed but inactive.
				if (gMain.gEvt.isBattleTTR && gMain.itemSortData[i] != 0)
					itemList[lnum].setActiveFlag(ret, false);
			}
		}
		itemList[lnum].keySelect = true;
		itemList[lnum].startProc();
		itemList[lnum].extraData[0] = -1;
		itemList[lnum].extraData[1] = -1;
		itemList[lnum].extraData[2] = 0;
	}

}
