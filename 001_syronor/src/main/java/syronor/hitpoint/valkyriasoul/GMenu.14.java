package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

//--------------------------------------------------------------
//
//・メニュー関連
//　
//--------------------------------------------------------------
public class GMenu implements GMenuHeader
{
	private int[] exData;
	//システムカーソル
	public int oldMonuCursor;
	//ステータス
	public int monumentID;
	public int monumentKind;
	public int monumentDataID;
	private int isGoWorldMap;
	public String[] graceName = new String[15];
	
	public int subProc;					//汎用サブステータス
	
	//戦闘中か戦闘後か
	public boolean isBattleNow;
	
	public GSelectList[] itemList;
	private GSelectList questList;
	
	private int icItemID;
	private boolean isICounter;
	private int icSelectListNumber;
	private int icSetNumber;
	private int icSetPrice;
	private int buyItemID;
	private int sellItemID;
	private int selectQuestListNumber;
	private int selectQuestID;
	
	private GMain gMain;
	private HpLib_GSystem gSys;
	private HpLib_Graphics g;
	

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
			// Counts up one per call after the fade starts; on the tenth call it resets the
			// current world area, switches to GProc 1 and marks the monument as left with
			// monumentID -2. Returning every call keeps the menu idle during the fade.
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
		
		// The loop lets a state that sets subProc and uses continue run the next state in the same
		// call; every other path returns, so each call handles at most one input step.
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
				// A negative monumentDataID, or a set flag 700 plus monumentDataID, means the
				// trial is done or absent. The fourth button is then dropped and the row is
				// shifted right by 105 to stay centred.
				if(this.monumentDataID < 0 || this.gMain.gEvt.checkFlag(700 + this.monumentDataID))
				{
					exData[0] = 3;//ボタンの数
					exData[1] += 105;
				}
				
				// Kind 0 lays buttons 210 apart from exData[1]. With four buttons that is 60, 270,
				// 480 and 690; with three it is 165, 375 and 585. Other kinds show only the
				// buttons that send 65 and 67.
				if(monumentKind == 0)
				{
					this.gMain.gButton.setButton(0, 174, 173, 175, null, exData[1]+0, 169, -1, -1, 65,0);
					this.gMain.gButton.setButton(1, 174, 173, 178, null, exData[1]+210, 169, -1, -1, 66,0);
					this.gMain.gButton.setButton(2, 174, 173, 177, null, exData[1]+420, 169, -1, -1, 67,0);
					// setArrow links the buttons in a ring, so left from the first goes to the
					// last and right from the last goes back to the first.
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
					// Cursor 1 makes the dialog open on the second choice. State 10 leaves only
					// when cursor 0 is confirmed.
					this.gMain.dialogMRow = this.gMain.setRMessage((gMain.langnum==0?"この地域を脱出し%r全体マップに移動します%rよろしいですか？":"Leave this area and return %rto the World Map?"),this.gMain.dialogMoji);
					this.gMain.dialogCursor =1;
					this.gMain.gButton.setLevel(1);
					subProc = 10;
					return;
					
				case 67:
					createQuestList(240,40);
					// An empty list is released at once, and state 5 waits for the message timer
					// before taking input again.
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
				// Runs once the dialog has closed, which is when isDialog is negative. Confirming
				// starts the fade that the isGoWorldMap counter waits on.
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
					// Mode 0 lists held items of the flagged categories, ORed together, for
					// selling.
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
					// Each shop button sends action 72 and stores its category, 0, 1 or 2, as
					// button exData. That category is read here before deleteAll clears the
					// buttons.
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
						// The list is released and set to null before going back, so state 28
						// rebuilds a fresh set of buttons and the next visit creates a new list.
						this.itemList[0].release();
						this.itemList[0] = null;
						subProc = 28;
						return;
	
					default:
						// Touch input is checked only after proc has updated the list for this
						// frame.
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
						// The values come from the item counter: its item, amount and total price.
						// After the gold changes, checkShopListMoney re-evaluates the shop list
						// against the new balance.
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
						// Checked after the touch test, so a sale that empties the list shows the
						// message when state 40 next runs.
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
						// Writes the new count into column 1 of the row. A row whose count reaches
						// zero is removed so it cannot be chosen again.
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
							// The finish button is disabled unless column 1 of the chosen row is
							// 1.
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
						// The reward is granted and the quest marked cleared before the message is
						// shown. Its row is removed from the list only after the message timer
						// ends, in state 52.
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
						// Each trialData row holds an enemy for one of up to three slots. A zero
						// in element 0 leaves that slot empty; elements 1, 0 and 2 are passed to
						// setEnemy in that order.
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
					// Stays true while the battle event runs. State 72 acts only once it is false
					// again.
					isBattleNow = true;
					return;
				}
				return;
				
			case 72:
			
				//戦闘後処理
				if(!isBattleNow)
				{
					// jumpNumber 0 means cleared and 1 means failed. Any other value leaves the
					// state unchanged.
					switch(gMain.gEvt.jumpNumber)
					{
					case 0://クリア
						// Setting flag 700 plus monumentDataID hides the trial button the next
						// time state 0 runs.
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
					// The old cost is rebuilt by subtracting the reward from the new total. With a
					// reward of 5 and a new maxCost of 30, this shows 25 → 30.
					gMain.SetSystemMessage(new StringBuilder(gMain.langnum==0?"コスト ":"Cost: ").append(this.gMain.player.maxCost - this.gMain.trialReward[this.monumentDataID][0]).append(" → ").append(this.gMain.player.maxCost).toString(),
							true);
					subProc = 76;
				}
				return;
			
			case 76:
				if(gMain.systemMessageTimer <= 0)
				{
					// A negative grace reward index skips the learned message and returns to the
					// main menu.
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

}
