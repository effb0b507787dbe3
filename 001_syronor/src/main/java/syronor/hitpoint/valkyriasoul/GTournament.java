/*
 * Runs tournament selection and the battles that follow as a state machine, stepped by proc each
 * frame. Only mainProc 0 is handled. Proc_SelectTournament moves through subProc: it lists the
 * four tournaments of the chosen group, confirms the fee with a yes/no list, then charges the fee
 * and runs three event battles in a row. proc returns isFinish: 2 on cancel, 1 when an event jump
 * interrupts, and 0 once the third battle is won and the reward is given. The fee and reward
 * depend on whether the tournament's flag is set (1300 + n for group 0, 1307 + n otherwise).
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GTournament {

	private GSelectList tourList;
	
	private int subProc;
	private int mainProc;
	private int nextMainProc;
	private int battleCount;
	private int isFinish;
	
	private int selectTournament;
	private int needPrice;
	private int tournamentID;
	private int getItemNumber;
	
	private GMain gMain;
	private HpLib_GSystem system;
	private HpLib_Graphics graphics;
	public boolean isActive;
	
	/**
	 * コンストラクタ
	 */
	public GTournament(GMain gm) {
		gMain = gm;
		system = gMain.gSys;
		graphics = gMain.g;
		isActive = false;
		// -1 means the tournament is still running.
		isFinish = -1;
	}

	/**
	 * 初期化
	 */
	public void init(int number) {
		mainProc = 0;
		nextMainProc = 0;
		// number selects a group of four tournaments, whose global indices are number * 4 + 0..3.
		tournamentID = number;
		subProc = 0;
		isActive = true;
	}

	/**
	 * 処理
	 */
	public int proc() {

		// A change requested through nextMainProc takes effect at the start of the next proc and
		// restarts the sub-state at 0.
		if (nextMainProc != mainProc) {
			mainProc = nextMainProc;
			subProc = 0;
		}

		switch (mainProc) {
		case 0:
			Proc_SelectTournament();
			break;
		}

		return isFinish;
	}

	/**
	 * 描画
	 */
	public void draw() {

		switch (mainProc) {
		case 0:
			Draw_SelectTournament();
			break;
		}

	}

	public void Proc_SelectTournament() {
		switch (subProc) {
		case 0:
			gMain.delAllSoftKey();
			gMain.setSoftKey(1, 2, -graphics.orgX, graphics.orgY + 499, 2);
			gMain.gButton.deleteAll();
			createTournamentList(200, 120);
			subProc = 1;
			break;
		case 1:
			switch (gMain.getButtonAction()) {
			// Button action 2 cancels: the list is released and proc returns 2.
			case 2:
				tourList.release();
				tourList = null;
				isFinish = 2;
				break;
			default:
				tourList.proc(system);
				int ret = tourList.checkTouchSelect(system);
				if (ret >= 0) {

					tourList.release();
					tourList = null;
					// Turns the list position 0..3 into a global tournament index; for example,
					// group 1 with the second entry gives 1 + 4 = 5.
					ret = ret + tournamentID * 4;
					
					selectTournament = ret;
					needPrice = getTourPrice(ret);
					getItemNumber = getTourReward(ret);
					
					tourList = gMain.createYesNo(0, (gMain.langnum == 0) ? needPrice + "krを消費して" + gMain.tournamentName[ret] + "に参加しますか？" : "Use " + needPrice + " kr to compete in the " + gMain.tournamentName[ret] + " Tournament?");
					subProc = 2;
					battleCount = 0;
				}
				break;
			}
			break;
		case 2:
			switch (gMain.getButtonAction()) {
			case 2:
				tourList.release();
				tourList = null;
				subProc = 0;
				gMain.selectQuestion = null;
				break;
			default:
				tourList.proc(system);
				int ret = tourList.checkTouchSelect(system);
				if (ret >= 0) {
					tourList.release();
					tourList = null;
					gMain.selectQuestion = null;
					
					// Choosing yes (0) without enough gold shows a message and is then handled as
					// no (1), which rebuilds the list.
					if(gMain.player.gold < needPrice && ret == 0){
						gMain.SetSystemMessage( (gMain.langnum == 0) ? "クローネが不足しています" : "Insufficient kr" , true );
						ret = 1;
					}
					if (ret == 1) {
						subProc = 0;
					} else {
						// Charges the fee, heals the party and sets up the first battle; subProc
						// 10 then waits between battles.
						gMain.player.addGold(-needPrice);
						subProc = 10;
						gMain.CureAll();
						setBattle(selectTournament, battleCount);
						battleCount++;
					}
				}
				break;
			}
			break;
		case 10:
			// Acts only when no event battle is active. A nonzero jumpNumber ends with 1. After
			// three battles the reward item is given, and the tournament's flag number is passed
			// to ms_EV_EF_ON; for example, selectTournament 5 gives 1307 + 1 = 1308. Otherwise the
			// party is healed and the next round starts.
			if (!gMain.gBattle.isEventBattle){
				if (gMain.gEvt.jumpNumber != 0) {
					isFinish = 1;
					break;
				}
				
				if(battleCount >= 3){
					isFinish = 0;
					GItem.getItem(gMain, getItemNumber, 1);
					gMain.gEvt.setJumpNumber((selectTournament%4));
					if (selectTournament < 4) {
						gMain.gEvt.ms_EV_EF_ON(1300 + (selectTournament%4));
					} else {
						gMain.gEvt.ms_EV_EF_ON(1307 + (selectTournament%4));
					}
					gMain.tornamentGetItem = getItemNumber;
					break;
				}
				
				gMain.CureAll();
				setBattle(selectTournament, battleCount);
				battleCount++;
			}
			break;
		}
	}

	public void Draw_SelectTournament() {
		if (tourList != null) {
			tourList.draw();
		}
	}

	/**
	 * バトルセット
	 */
	private void setBattle(int bRank, int bNumber) {

		// Each of the three enemy positions reads tournamentEnemy[bRank][bNumber][i]; a position
		// whose element 0 is 0 is skipped, and setEnemy takes elements 1, 0 and 2 in that order.
		gMain.gBattle.setEventBattle(1, 0, true, "bgm13", 6, false);
		for (int i = 0; i < 3; i++) {
			if (gMain.tournamentEnemy[bRank][bNumber][i][0] == 0)
				continue;
			gMain.gBattle.setEnemy(i, gMain.tournamentEnemy[bRank][bNumber][i][1], gMain.tournamentEnemy[bRank][bNumber][i][0], gMain.tournamentEnemy[bRank][bNumber][i][2], -1, 0);
		}
		gMain.gEvt.setEventer("evt01_system", "BATTLE_ENCOUNT");
	}

	private void createTournamentList(int bx, int by) {

		// Releases any earlier list before building a new one.
		if (tourList != null) {
			tourList.release();
			tourList = null;
		}

		tourList = new GSelectList(gMain, graphics);

		tourList.setInit(gMain.tournamentName.length, 3, 1);
		tourList.setPosition(140, 140);
		tourList.setSize(320, 140);
		tourList.setRowColumn(2, 2);
		tourList.setStyle(11);
		tourList.setSpace(6, 6);
		tourList.setPinchWidth(60);
		tourList.setDrawStyle(0);

		int ttNum = 0;
		for (int i = 0; i < 4; i++) {
			ttNum = i + tournamentID * 4;
			
			int ret = tourList.entryItem(-1, gMain.tournamentName[ttNum]);
			tourList.setData(ret, 0, ttNum);
			tourList.setName(ret, 1, ((gMain.langnum == 0) ? "必要金額" : "Entrance fee: ") + getTourPrice(ttNum) + " kr");
			tourList.setName(ret, 2, ((gMain.langnum == 0) ? "報酬:" : "Reward: ") + gMain.itemData[getTourReward(ttNum)].name);
			
			// Every entry after the first is disabled until the previous tournament's flag is set;
			// in group 0, for example, the third entry needs flag 1301.
			if (i > 0) {
				if(tournamentID == 0){
					if(!gMain.gEvt.checkFlag(1300 + i - 1)){
						tourList.setActiveFlag(ret, false);
					}
				}else{
					if(!gMain.gEvt.checkFlag(1307 + i - 1)){
						tourList.setActiveFlag(ret, false);
					}
				}
			}
		}

		tourList.keySelect = true;
		tourList.startProc();
	}
	
	/**
	 * Returns price column 0 before the tournament's flag is set and column 2 after it. The flag
	 * is 1300 + num for num < 4, else 1307 + num % 4, so num 6 checks 1309.
	 */
	private int getTourPrice(int num) {
		int flagNumber = 0;
		if (num < 4) {
			flagNumber = 1300 + num;
		} else {
			flagNumber = 1307 + (num % 4);
		}
		
		if (!gMain.gEvt.checkFlag(flagNumber)) {
			return (int)gMain.tournamentData[num][0];
		} else {
			return (int)gMain.tournamentData[num][2];
		}
	}
	
	/**
	 * Uses the same flag rule to choose reward column 1 or 3, which is used as an index into
	 * itemData.
	 */
	private int getTourReward(int num) {
		int flagNumber = 0;
		if (num < 4) {
			flagNumber = 1300 + num;
		} else {
			flagNumber = 1307 + (num % 4);
		}
		
		if (!gMain.gEvt.checkFlag(flagNumber)) {
			return (int)gMain.tournamentData[num][1];
		} else {
			return (int)gMain.tournamentData[num][3];
		}
	}
}
