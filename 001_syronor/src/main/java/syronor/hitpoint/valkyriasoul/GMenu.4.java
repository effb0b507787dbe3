package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {
	public int	subProc;

	private String[][] fstName;

	private int activeSoul;
	public GSelectList[]	itemList;
	private int menuFinish;
	private GSelectList fylList;
	private GMain		gMain;
	private HpLib_GSystem	gSys;
	private HpLib_Graphics		g;

	private int[] exData;

	private String systemMessage;
	private int selectedPartyNumber;
	private boolean isSecondPage;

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
			// Only nonzero modifiers take a row, so rows pack upward 30px apart. Each point draws
			// one sign 14px apart. A modifier of -2 draws "-" at x 182 and 196.
			int count = 0;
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
				// Text is centred at 370+i*194+95, the middle of each 190px wide window. For i=1
				// that is x 659.
				g.drawString((gMain.langnum == 0 ? "スキル" : "Skill ")+(i+1),370+i*194+95,32,1);
				g.setFont(21);
				// English names are drawn at size 20, and at 18 if they would be 160px or wider.
				// The font is reset afterwards so the next label measures the same way.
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
				
				// The cursor's data column 0 is used directly as an index into myFylgjur.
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
			// Leaving Fylgja selection always resets to the first page.
			isSecondPage = false;
		}
	}

	/**
	 * Clears every regular slot whose soul has no Fylgja, then recomputes the team cost. Returns 1
	 * if the cost is over the maximum, 2 if it is zero, and 0 otherwise.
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
		// The list is sized to the number of items, with 2 data columns per row.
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
			
			// "Remove" is offered only when more than one skill is set, so the last set skill can
			// never be taken off. Its row stores -1 in both data columns.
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

			// Skill IDs are scanned from 0 to 199, and empty entries in skillData are skipped.
			for(i=0;i<200;i++) {
				if(gMain.gBattle.skillData[i] == null) {
					continue;
				}
				
				// A skill is listed if it is the skill taught by the soul's current Fylgja or if
				// checkSkill accepts it. Column 0 holds the skill ID and column 1 holds the slot
				// it is set in, or -1.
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
				// Extra data 1 of each slot button records whether the menu was opened from
				// gameProc 7.
				gMain.gButton.setExData(i,1,gMain.gameProc == 7 ? 1 : 0);
			}

			gMain.gButton.setArrow(0,0,0,2,1);
			gMain.gButton.setArrow(1,1,1,0,2);
			gMain.gButton.setArrow(2,2,2,1,0);

			gMain.gButton.cursor = selectedPartyNumber;

			// In a forced formation tutorial the soft keys are removed, so the player cannot
			// leave. Step 20 moves on to 30.
			if(gMain.gEvt.isMustHensei) {
				gMain.delAllSoftKey();
				if(gMain.gEvt.ttrProc == 20) {
					gMain.gEvt.ttrProc = 30;
				}
			}
			subProc = 1;
		}else if(subProc == 1) {
			// While the tutorial waits at step 50, no button input is handled.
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
				
				// Members without a Fylgja are ignored. So are members with 0 HP, unless they are
				// the one already in this slot, so a downed member can still be taken out.
				if(gMain.soulData[gMain.partyData[exData[0]].soulID].fylgjurID < 0
					|| (gMain.partyData[exData[0]].hp == 0 && !(exData[0] == gMain.player.regular[selectedPartyNumber]))) {
					break;
				}

				int i;
				// Picking the member already in this slot empties the slot. Otherwise the member
				// is first removed from any other slot, so no one is ever in two slots.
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
				// During gameProc 7 the battle party is rebuilt at once so the change takes
				// effect.
				if(gMain.gameProc == 7) {
					gMain.gBattle.SetParty();
				}
				break;
			}
		}else if(subProc == 10 || subProc == 20){
			gMain.SetSystemMessage(systemMessage);
			if(gSys.checkClick() || gMain.PUSH_ANY()) {
				gMain.gButton.allDisanable = false;
				subProc = 1;
			}
		}

	}

	/**
	 * Counts the filled slots and those whose Fylgja has elementSub 5. It raises event flags for
	 * the team size and for cost thresholds of 15 and 70, then returns to the top menu.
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
	 * True if at least one regular slot holds a member with a Fylgja and nonzero HP.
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
}
