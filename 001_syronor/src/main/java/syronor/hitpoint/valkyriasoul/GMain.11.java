package syronor.hitpoint.valkyriasoul;
import android.graphics.Rect;
import java.util.Calendar;

import jp.co.cymevan.adventure.HpExLib_Scroller;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader{
	
	//*********************************************
	//デバッグ用変数
	//*********************************************
	private HpExLib_Scroller efScroller;			//デバッグ用エフェクト一覧スクロール管理
	private int debugUIy;							//デバッグ用エフェクト一覧UI位置保持
	public int debugActiveEFNumber;					//デバッグモード：イベントに配置されているエフェクト位置の保持用変数
	public int debugOldActiveEFNumber;				//デバッグモード：イベントに配置された最後に使用したエフェクト位置の保持用変数
	private boolean drCheck = false;						//矩形表示フラグ
	public int dCameraX;									//DebugWarpRect使用時の動作確認用カメラ位置
	private long ticketLastTime;
	//各種デバッグON
	private boolean debugStart = false;
	public boolean debugMode_noEncount = false;		//エンカウントOFF
	private boolean imageDebug = false;					//画像デバッグフラグ
	private int imgDbNum = -1;							//画像デバッグ対象番号
	public boolean fylgjurMaster = false;
	public boolean debugEnemyPowerup = false;			//敵パワーアップ
	public boolean noDamageDebug = false;
	public boolean debugDispArea = false;
	public boolean noTalk = false;
	private int[][] dBState;						//デバッグモードでどの項目をしているか？
	private GButton dButton;
	private int dbuttonAction;
	private int dBType;							//debugMode用タイプ登録
	private int[] dbPos;
	private String[][][] dBStr;

	public GItem[] itemData;					//データ アイテム
	public GSoulData[] soulData;
	public GData_Fylgjur[] gFylgjur;			//データ フィリア・シャル
	public short[][][][] routeData;				//移動経路データリスト
	public GPlayer player;
	GEvent gEvt;
	public GBattle gBattle;
	public int[] sysSaveData;						//システムデータ保持
	HpLib_GSystem gSys;
	HpLib_Graphics g;
	public HpLib_Image[] softImage;
	public GSelectList dList;		//デバッグ用リスト
	public int gameProc;
	private int debugMode;
	private boolean isDButtonTouch;

	private void debugDrawFps(){
		g.setFont(24);
		g.setColor(255,255,255,255);
		g.drawString("FPS:", 5.0f, 5.0f, 0);
		g.drawString(""+lastFps, 53.0f, 5.0f, 0);
		if(imageDebug && imgDbNum >= 0){
			g.drawString("mnum "+imgDbNum+":"+gFylgjur[imgDbNum].imgName, 5.0f, 30.0f, 0);
		}
	}
	//ワープ判定矩形の表示
	private void DebugDrawWarpRect(){
		if(drCheck){
			g.setColor(255, 0, 255);
			if(routeData[player.area] != null && routeData[player.area][player.map] != null){
				short[][] rData = routeData[player.area][player.map];
				for(int i=0;i<rData.length;i++){
					if(gEvt.checkFlag(rData[i][0])){
						Rect rcA = new Rect();
						// Warp rects are stored as a center and half-extents. Element 1 selects
						// the 799px-wide screen column, and the camera offset is subtracted only
						// at draw time.
						rcA.left = rData[i][2] - rData[i][4] + rData[i][1]*799;
						rcA.right = rData[i][2] + rData[i][4] + rData[i][1]*799;
						rcA.top = rData[i][3] - rData[i][5];
						rcA.bottom = rData[i][3] + rData[i][5];
						g.drawRect(rcA.left - dCameraX, rcA.top, rcA.width(), rcA.height());
					}
				}
			}
		}
	}
	/**
	 * Builds a debug button label. On the main menu (type 0), rows 18, 19, 20 and 27 show a live
	 * counter instead of a state suffix.
	 */
	private String getDButtonStr(int num){
		switch(dBType){
		case 0:
			switch(num){
			case 18:
				return ""+dBStr[dBType][num][0]+"("+player.battleCount+")";
			case 19:
				return ""+dBStr[dBType][num][0]+"("+player.powerupCount+")";
			case 20:
				return ""+dBStr[dBType][num][0]+"("+player.maxCost+")";
			case 27:
				return ""+dBStr[dBType][num][0]+"("+getAchieveSkillCount()+")";
		}
			break;
		}
		// Label is the base text plus the suffix chosen by the current state. Index 0 holds the
		// base, so state s reads entry s+1.
		return ""+dBStr[dBType][num][0]+dBStr[dBType][num][dBState[dBType][num]+1];
	}
	private boolean debugOnOff(int num){
		// Toggles the stored state between 0 and 1. The return value is true when the new state is
		// 0, so callers negate it to get the flag, e.g. state 0 becomes 1, which returns false and
		// sets the flag to true.
		dBState[dBType][num] = (dBState[dBType][num]+1)&(byte)0x01;
		dButton.setLabelMozi(num+1, getDButtonStr(num));
		return dBState[dBType][num] == 0;
	}
	/**
	 * Copies the current debug flags into the per-button states so that the labels match when the
	 * menu opens.
	 */
	private void debugProc_DebugInit(){
		dBState[0][0] = debugMode_noEncount?(byte)1:(byte)0;
		dBState[0][2] = debugStart?(byte)1:(byte)0;
		dBState[0][3] = drCheck?(byte)1:(byte)0;
		dBState[0][6] = noDamageDebug?(byte)1:(byte)0;
		dBState[0][7] = imageDebug?(byte)1:(byte)0;
		dBState[0][9] = debugEnemyPowerup?(byte)1:(byte)0;
		dBState[0][11] = noTalk?(byte)1:(byte)0;
		dBState[0][16] = fylgjurMaster?(byte)1:(byte)0;
		dBState[0][22] = debugDispArea?(byte)1:(byte)0;
		dBState[1][0] = noDamageDebug?1:0;
		debugMode = 1;
	}
	private void debugProc_DebugProc(){
		isDButtonTouch = false;
		if(dButton != null){
			dbuttonAction = dButton.proc();
		}
		modeSwitch:
		switch(debugMode){
		//停止中
		case 1:
			switch(gSys.checkTouchTapRect(g.screenWidth - g.orgX+dbPos[0],dbPos[1],dbPos[2],dbPos[3])){
			case 2:
				debugProc_DebugInit();

				// Game process 7 uses the in-battle menu (type 1). Every other process uses the
				// field menu (type 0).
				dBType = gameProc == 7?1:0;
				//デバッグボタン起動
				debugMode = 2;
				this.setScreenBlack(4,192,48);
				//ボタンシステム起動
				dButton = new GButton(this);
				dButton.deleteAll();
				dButton.setLevel(0);
				//ボタン類設定
				for(int j=0;j<dBStr[dBType].length;j++){
					// Lays buttons out in columns of ten: 62px apart vertically and 310px apart
					// horizontally. Entry j becomes button j+1 because button 0 is the back
					// button.
					dButton.setButton(j+1, 232, 231, -1, getDButtonStr(j), (j+1)/10*310+20, (j+1)%10*62+20, 300, 60, 1, j+1);
					dButton.setMoji(j+1, g.getColorOfRGBA(255, 255, 255, 255), 26);
				}
				if(gBattle != null && dBType == 0){
					if(gBattle.debugEntryEnemy >= 0){
						dButton.setLabelMozi(13, "出現敵指定 "+gBattle.debugEntryEnemy);
					}
					else{
						dButton.setLabelMozi(13, "出現敵指定 無し");
						
					}
				}
				//以下小ボタン
				dButton.setButton(0, 232, 231, -1, "戻る", 20, 20, 300, 60, 0, 0);

			// Falls through from case 2, so a completed tap also marks the button area as touched.
			case 1:
				{
					isDButtonTouch = true;
				}
				break;
			}
			break;
		//起動中メイン
		case 2:
			switch(dbuttonAction){
			case 0:
				dButton = null;
				debugMode = 1;
				this.setScreenBlack(4,0,48);
				break;
			case 1:
				switch(dBType){
				case 0:
					switch(dButton.getExData(0)-1){
					case 0:
						debugMode_noEncount = !debugOnOff(0);
						break;
					case 1:
						dButton.setLevel(1);
						dButton.setButton(20, softImage[15], softImage[16],  softImage[2], null, -g.orgX, 0, -1, -1, true, 0,0);
						debugMode = 10;
						debugUIy = 0;
						debugActiveEFNumber = 0;
						debugOldActiveEFNumber = -1;
						efScroller = new HpExLib_Scroller(gSys, 0, 0, 960, 640, 960, 6600, 0.92f);
						dButton.setButton(21, 117, 116, -1, "debug_flag_button", 810, 40, -1, -1, 2, 0);
						break;
					case 2:
						debugStart = !debugOnOff(2);
						break;
					case 3:
						drCheck = !debugOnOff(3);
						gSys.setDebugRect(drCheck);
						break;
					case 6:
						noDamageDebug = !debugOnOff(6);
						break;
					case 21:
						// Cycles through four step-size choices, 0..3.
						dBState[dBType][21]++;
						if(dBState[dBType][21] >= 4){ dBState[dBType][21] = 0; }
						dButton.setLabelMozi(22, getDButtonStr(21));
						break;
					case 20:
						// Adds the step size chosen by row 21's state, then clamps maxCost to the
						// range 0..999.
						player.maxCost += Integer.parseInt(dBStr[dBType][21][dBState[dBType][21]+1]);
						if(player.maxCost < 0){ player.maxCost = 0; }
						if(player.maxCost > 999){ player.maxCost = 999; }
						dButton.setLabelMozi(21, getDButtonStr(20));
						break;
					case 19:
						player.powerupCount++;
						dButton.setLabelMozi(20, getDButtonStr(19));
						break;
					case 18:
						player.battleCount++;
						dButton.setLabelMozi(19, getDButtonStr(18));
						break;
					case 17:
						for(int j=0;j<soulData.length;j++){
							if(soulData[j].isLive){
								GSoulData.debugGetSkill(soulData[j], this);
							}
						}
						break;
					case 16:	fylgjurMaster = !debugOnOff(16);		break;
					case 15:
						sysSaveData[0] -= 100;
						if(sysSaveData[0] < 0){ sysSaveData[0] = 0; }
						break;
					case 14:	sysSaveData[0] += 100;			break;
					case 13:
						dBState[dBType][13]++;
						if(dBState[dBType][13] >= 4){
							dBState[dBType][13] = 0;
						}
						dButton.setLabelMozi(14, getDButtonStr(13));
						break;
					case 12:
						//敵出現指定をバトル中の間だけ有効にする
						if(gBattle != null){
							int adder = Integer.parseInt(dBStr[dBType][13][dBState[dBType][13]+1]);
							// Steps the enemy number until it lands on a non-null gFylgjur entry.
							// After the first step the adder becomes ±1, so larger step sizes only
							// apply to the first jump. Going past 249 resets to -1 ("none") and
							// leaves the whole mode switch. Going below -1 wraps to 249.
							do{	
								gBattle.debugEntryEnemy += adder;
								if(gBattle.debugEntryEnemy >= 250){
									gBattle.debugEntryEnemy = -1;
									dButton.setLabelMozi(13, "出現敵指定 無し");
									break modeSwitch;
								}
								else if(gBattle.debugEntryEnemy < -1){
									gBattle.debugEntryEnemy = 249;
								}
								if(adder < 0){
									adder = -1;
								}
								else{
									adder = 1;
								}
							}while(gFylgjur[gBattle.debugEntryEnemy] == null);
							dButton.setLabelMozi(13, "出現敵指定 "+gBattle.debugEntryEnemy);
						}
						break;
					case 11:
						noTalk = !debugOnOff(11);
						break;
					case 10: //アイテム追加・ON
						{
							dButton.deleteAll();
							dButton.setButton(20, softImage[15], softImage[16],  softImage[2], null, -g.orgX, 0, -1, -1, true, 0,0);
							createDebugGetItemList();
							debugMode = 20;
						}
						break;
					case 9:	debugEnemyPowerup = !debugOnOff(9);	break;
					case 8:
						{
							GPartyData.addParty(this, 0);
							GPartyData.addParty(this, 1);
							GPartyData.addParty(this, 2);
							GPartyData.addParty(this, 3);
							GPartyData.addParty(this, 4);
							GPartyData.addParty(this, 5);
							GPartyData.addParty(this, 6);
						}
						break;
					case 7:
						for(int i=0;i<250;i++){
							if(gFylgjur[i] != null){
								GMyFylgjur.getNewFylgjur(this,i,1);
							}
						}
						break;
					case 5: player.addGold(-10000);	break;
					case 4: player.addGold(10000);	break;
					case 27://全スキル所持
						{
							int mokuhyou = 0;
							int nowCount = getAchieveSkillCount();
							if(nowCount <= 49){ mokuhyou = 49; }
							else if(nowCount <= 99){ mokuhyou = 99; }
							else if(nowCount <= 149){ mokuhyou = 149; }
							// Grants skills only until the count reaches the next threshold of 49,
							// 99 or 149. Skills 124 and 144 are never granted. At 150 or more
							// skills, mokuhyou stays 0 and nothing is added.
							for(int j=0;j<gFylgjur.length && mokuhyou > nowCount;j++){
								if(gFylgjur[j] != null){
									switch(gFylgjur[j].learnSkill){
									case 124:
									case 144:
										break;
									default:
										if(!GSoulData.checkSkill(soulData[0],this,gFylgjur[j].learnSkill)){
											GSoulData.addSkillExp(soulData[0],this,gFylgjur[j].learnSkill,99999);
											nowCount++;
										}
										break;
									}
								}
							}
							// Skill items occupy item indices 200..282. The item's power value is
							// used as the skill number.
							for(int j=200;j<283 && mokuhyou > nowCount;j++){
								if(itemData[j] != null){
									switch(itemData[j].power){
									case 124:
									case 144:
										break;
									default:
										if(!GSoulData.checkSkill(soulData[0],this,itemData[j].power)){
											GSoulData.addSkillExp(soulData[0],this,itemData[j].power,99999);
											nowCount++;
										}
										break;
									
									}
								}
							}
							dButton.setLabelMozi(28, ""+dBStr[dBType][27][0]+"("+getAchieveSkillCount()+")");
						}
						break;
					case 26:
						sysSaveData[10] = 0;
						break;
					case 24://チケット時刻調整
						{
							dButton.deleteAll();
							dButton.setButton(24, softImage[15], softImage[16],  softImage[2], null, -g.orgX, 0, -1, -1, true, 0,0);
							dButton.setButton(0, 55, 55, -1, null, 330, 250, -1, -1, 3, 0);
							dButton.setButton(2, 55, 55, -1, null, 400, 250, -1, -1, 3, 2);
							dButton.setButton(4, 55, 55, -1, null, 460, 250, -1, -1, 3, 4);
							dButton.setButton(6, 55, 55, -1, null, 520, 250, -1, -1, 3, 6);
							dButton.setButton(8, 55, 55, -1, null, 570, 250, -1, -1, 3, 8);
							dButton.setButton(10, 55, 55, -1, null, 620, 250, -1, -1, 3, 10);
							dButton.setButton(1, 54, 54, -1, null, 330, 360, -1, -1, 3, 1);
							dButton.setButton(3, 54, 54, -1, null, 400, 360, -1, -1, 3, 3);
							dButton.setButton(5, 54, 54, -1, null, 460, 360, -1, -1, 3, 5);
							dButton.setButton(7, 54, 54, -1, null, 520, 360, -1, -1, 3, 7);
							dButton.setButton(9, 54, 54, -1, null, 570, 360, -1, -1, 3, 9);
							dButton.setButton(11, 54, 54, -1, null, 620, 360, -1, -1, 3, 11);
							for(int i=0;i<12;i++){ dButton.rendaEnable[i] = true; }
							debugMode = 30;
						}
						break;
					case 23:
						int[] mapFlags = new int[]{
								200,201,203,204,205,206,207,208,209,210,211,212,213,214,215,216,217,218,219,220,221,222,223,224,225
								};
						for(int j=0;j<mapFlags.length;j++){
							gEvt.ms_EV_EF_ON(mapFlags[j]);
						}
						break;
					case 22:
						debugDispArea = !debugOnOff(22);
						break;
				}
					break;
				case 1:
					switch(dButton.getExData(0)-1){
					case 0:		noDamageDebug = !debugOnOff(0);	break;
					case 1:
						// Cycles through eight status levels, 0..7. The selected level is then
						// passed to each debugBattleAddStatus call.
						dBState[dBType][1]++;
						if(dBState[dBType][1] >= 8){ dBState[dBType][1] = 0; }
						dButton.setLabelMozi(2, getDButtonStr(1));
						break;
					case 2:		gBattle.debugBattleAddStatus(1,dBState[dBType][1]);		break;
					case 3:		gBattle.debugBattleAddStatus(2,dBState[dBType][1]);		break;
					case 4:		gBattle.debugBattleAddStatus(3,dBState[dBType][1]);		break;
					case 5:		gBattle.debugBattleAddStatus(4,dBState[dBType][1]);		break;
					case 6:		gBattle.debugBattleAddStatus(5,dBState[dBType][1]);		break;
					case 7:		gBattle.debugBattleAddStatus(6,dBState[dBType][1]);		break;
					case 8:		gBattle.debugBattleAddStatus(7,dBState[dBType][1]);		break;
					case 9:		gBattle.debugBattleAddStatus(8,dBState[dBType][1]);		break;
					case 10:	
						dBState[dBType][10]++;
						if(dBState[dBType][10] >= 4){ dBState[dBType][10] = 0; }
						gBattle.debugUseSkill = dBState[dBType][10];
						dButton.setLabelMozi(11, getDButtonStr(10));
						break;
					case 11:		gBattle.isDebugVictory = true;	break;
					case 12:		gBattle.isDebugDefeat = true;	break;
					case 13:		gBattle.debugBattleAddStatus(22,dBState[dBType][1]);		break;
					}
					break;
				}
				break;
			}
			break;
		//エフェクト設定界隈
		case 10:
			switch(dbuttonAction){
			case 0:
				dButton.deleteAll(1);
				dButton.setLevel(0);
				debugMode = 2;
				dButton.cursor = 1;
				efScroller = null;
				return;
			case 2:
				// Effect 0 is never toggled. Any other effect flips its flag between on and off.
				if(debugActiveEFNumber != 0){
					if(gEvt.checkFlag(debugActiveEFNumber)){
						gEvt.ms_EV_EF_OFF(debugActiveEFNumber);
					}
					else if(!gEvt.checkFlag(debugActiveEFNumber)){
						gEvt.ms_EV_EF_ON(debugActiveEFNumber);
					}
				}
				return;
			default:
				{
					efScroller.proc();
					debugUIy = (int)efScroller.scrollY;
					if(gSys.checkClickRect(0, 0, 960, 640)
							|| gSys.checkTouchRect(0, 0, 960, 640)){
						// Maps a touch to a cell in the effect grid: 10 columns of 40px starting
						// at x=275, and rows starting at y=125 shifted by the scroll offset. For
						// example, x=355 and y=205 with no scroll give px=2, py=2, which selects
						// effect 22.
						int px = (gSys.ppEx[gSys.ctPP]-275)/40;
						if(px >= 0 && px < 10 && ((gSys.ppEx[gSys.ctPP]-275)%40) < 40){
							int py = (gSys.ppEy[gSys.ctPP]-125 + debugUIy)/40;
							if(py >= 0 && py < 160 && ((gSys.ppEy[gSys.ctPP]-125 + debugUIy)%40) < 40){
								debugActiveEFNumber = py*10+px;
							}
						}
					}
						
				}
				break;
			}
			break;
		case 20:
			switch(dbuttonAction){
			case 0:
				dButton = null;
				debugMode = 1;
				this.setScreenBlack(4,0,48);
				// Releases the item list and clears the field, so the dList null check below skips
				// the list for the rest of this frame.
				dList.release();
				dList = null;
				break;
			}
			if(dList != null){
				dList.proc(gSys);
				int ret = dList.checkTouchSelect(gSys);
				if(ret >= 0){
					// A tapped row gives one of that item and refreshes the row's second column
					// with the value returned by getItem.
					dList.setData(dList.getCursorPos(), 1, GItem.getItem(this,dList.getDataOfCursor(0),1));
				}
			}
			break;
		case 30:
			switch(dbuttonAction){
			case 0:
				dButton = null;
				debugMode = 1;
				this.setScreenBlack(4,0,48);
				//チケット時刻を上位・下位32bitに分けて保存
				sysSaveData[23] = (int)((ticketLastTime >>32) & 0xFFFFFFFF);
				sysSaveData[24] = (int)((ticketLastTime) & 0xFFFFFFFF);
				saveSystemData();
				
				break;
			case 3:
				{
					java.util.Calendar calender = java.util.Calendar.getInstance();
					calender.setTime(
							new java.util.Date(ticketLastTime*1000));
					switch(dButton.getExData(0)){
					case 0:	calender.add(Calendar.YEAR      , 1); break;
					case 1:	calender.add(Calendar.YEAR      , -1); break;
					case 2:	calender.add(Calendar.MONTH     , 1); break;
					case 3:	calender.add(Calendar.MONTH     , -1); break;
					case 4:	calender.add(Calendar.DAY_OF_MONTH      , 1); break;
					case 5:	calender.add(Calendar.DAY_OF_MONTH      , -1); break;
					case 6:	calender.add(Calendar.HOUR      , 1); break;
					case 7:	calender.add(Calendar.HOUR      , -1); break;
					case 8:	calender.add(Calendar.MINUTE    , 1); break;
					case 9:	calender.add(Calendar.MINUTE    , -1); break;
					case 10:	calender.add(Calendar.SECOND    , 1); break;
					case 11:	calender.add(Calendar.SECOND    , -1); break;
					}
					// Holding the pressed button's timer at 10 frames throttles repeats while
					// rendaEnable keeps the button active during a long press.
					dButton.enableTimer[dButton.cursor] = 10;
					ticketLastTime = calender.getTimeInMillis()/1000;
					break;
				}
			}
			break;
		}
		// Blocks touches from reaching the game while any debug screen above the idle state is
		// open.
		if(debugMode > 1){
			gSys.disableTouch();
		}
	}

}
