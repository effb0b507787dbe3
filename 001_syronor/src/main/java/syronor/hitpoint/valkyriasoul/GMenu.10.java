package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

/**
 * Menu controller for viewing Fylgja, choosing enhancement material and Transformation; subProc
 * selects the current screen state and ProcFylgjur advances it once per call.
 */
public class GMenu implements GMenuHeader{
	
	public int subProc;
	private int menuFinish;
	
	private int nowFListNum;
	private int lastFListCursor;
	private int[] defCursor;
	private int[] fylgjurListMask;
	private int[] fylgjurSort;
	
	private int[] selectedFylgjur;
	private int activeFylNumber;
	private GMyFylgjur activeFylgjur;
	private int levelupTimer;
	
	private int selectFylCount;
	private int sortKind;
	
	private int changeFylNumber;
	
	private int classupFylgjur;
	private int classupSetSozai;
	private GSelectList classupList;
	private boolean isClassupSozaiNG;
	private int changeClassupTo;
	private int classupSozaiDC;
	
	private int[] isDispAmmo;
	
	private int effectTime;
	
	private int fImageLoad;
	private int mFylLoaded;
	
	private GSelectList fylList;
	private int[] exData;
	private int nextSubProc;
	private boolean drawFylList;
	
	private GMain gMain;
	private HpLib_GSystem gSys;
	private HpLib_Graphics g;
	
	public void ProcFylgjur(){
		drawFylList=false;
		switch(subProc){
		case 0:
			gMain.DeleteSystemImage(12);
			gMain.delAllSoftKey();
			gMain.setSoftKey(1,2,-g.orgX,g.orgY+499,2);
			gMain.gButton.deleteAll();
			SetFylgjurScreen();
			subProc++;
			break;
		case 1:
		case 10:
		case 12:
		case 22:
			if(gMain.systemMessageTimer > 0){
				drawFylList = true;
				break;
			}
			
			if(gMain.gEvt.isMustPowerup){
				gMain.delAllSoftKey();
				if(gMain.gEvt.ttrProc==20){
					gMain.gEvt.ttrProc=25;
				}
			}
			if(gMain.PUSH_MENU()){
				if(gMain.gEvt.isMustMenu){
					gMain.SetSystemMessage(gMain.langnum==0?
							"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
							true);
					gMain.gButton.cursor=6;
					drawFylList = true;
					break;
				}
				if(gMain.gEvt.isMustPowerup){
					gMain.delAllSoftKey();
					gMain.setSoftKey(1,2,-g.orgX,g.orgY+499,2);
				}
				gMain.gButton.cursor=7;
			}
			int buttonAction=gMain.getButtonAction();
			
			switch(buttonAction){
			case 2:
				// The back action on cursors 1-5 or 7-10 only returns the cursor to the list (6)
				// instead of leaving the screen.
				if((gMain.gButton.cursor>=1 && gMain.gButton.cursor<=5 )||
					(gMain.gButton.cursor>=7 && gMain.gButton.cursor<=10 )){
					gMain.gButton.cursor=6;
					if(gMain.gEvt.isMustPowerup){
						gMain.delAllSoftKey();
					}
					break;
				}
				// During material selection with something already picked, back first moves the
				// cursor to the confirm button rather than leaving.
				if(gMain.gButton.cursor==6 && subProc==10 && selectFylCount>0 && gMain.gButton.cursor!=11){
					gMain.gButton.cursor=11;
					break;
				}
				if(subProc==1){
					switch(checkRegular()){
					case 0:
						{
							// Counts regular party members whose elementSub is 5; all three
							// matching triggers flag 1419.
							int saintNum = 0;
							for(int i=0;i<3;i++){
								if(gMain.player.regular[i]>=0 && 
										gMain.gFylgjur[gMain.myFylgjur[GPartyData.getFylgjurID(gMain,gMain.player.regular[i])].kind].elementSub == 5){
									saintNum++;
								}
							}
							if(saintNum ==3){
								gMain.gEvt.ms_EV_EF_ON(1419);//ALL SAINT TEAM
							}
							if(gMain.player.nowCost>=15){
								gMain.gEvt.ms_EV_EF_ON(1409);
							}
							if(gMain.player.nowCost>=70){
								gMain.gEvt.ms_EV_EF_ON(1424);
							}
						}
						goReturnProc(0,4);
						break;
					case 1:
						gMain.SetSystemMessage(gMain.langnum==0?
								"コストが最大値を超えています%r編成しなおしてください":
								"Your Team exceeds your maximum Team Cost. %rPlease change your current Team.",
								true);
						subProc=6;
						break;
					case 2:
						gMain.SetSystemMessage(gMain.langnum==0?
								"戦えるモンスターがいません%r編成しなおしてください":
								"No Fylgja have been selected. %rPlease select at least one Fylgja.",
								true);
						subProc=6;	
						break;
					}
					drawFylList=true;
					return ;
				}else if(subProc==10){
					if(selectFylCount>0 && gMain.gButton.cursor!=11){
						gMain.gButton.cursor=11;
						break;
					}
					fylgjurListMask[1]=0;
					changeFylgjurSubProc(2);
					nowFListNum = 0;
					// A list mask of 0 means no filter, so 31 is passed in its place.
					CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),
							fylgjurSort[0],null,0,defCursor[0],false);
					setMyLoadFylgjur(activeFylgjur.kind,true);
					LoadMyFylgjur();
					gMain.gButton.delete(11);
					return;
				}else if(subProc==12){
					fylgjurListMask[1]=0;
					changeFylgjurSubProc(11);
					gMain.gButton.cursor=changeFylNumber+15;
					gMain.gButton.setLevel(1);
					break;
				}else if(subProc==22){
					fylgjurListMask[1]=0;
					changeFylgjurSubProc(21,1);
					gMain.gButton.setLevel(1);
					gMain.gButton.cursor=classupSozaiDC;
					setMyLoadFylgjur(classupFylgjur,false);
				}
				break;
				
			case 29:
				if(gMain.gEvt.isMustMenu){
					gMain.SetSystemMessage(gMain.langnum==0?
							"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
							true);
					gMain.gButton.cursor=6;
					break;
				}
				ProcNarrowButton();
				break;

			case 30:
				gSys.enableTouch();
				gMain.gButton.enableTimer[gMain.gButton.cursor]=11;
				break;
			
			case 50:
				if(gMain.gEvt.isMustMenu){
					gMain.SetSystemMessage(gMain.langnum==0?
							"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
							true);
					gMain.gButton.cursor=6;
					break;
				}
				ProcSortFylgjur();
				gMain.gButton.cursor=1;
				break;
				
			case 53:
				if(gMain.gEvt.isMustPowerup){
					if(gMain.gEvt.ttrProc == 40){
						gMain.gEvt.ttrProc=50;
					}
				}
				gMain.gButton.delete(11);
				createSelectPowerupList();
				changeFylgjurSubProc(11);
				fylgjurListMask[1]=0;
				gMain.gButton.cursor=15;
				break;
			
			default:
				break;
			}
			
			if(gMain.gButton.cursor==0){
				gMain.gButton.cursor=6;
			}
			
			
			// During the tutorial only the list (6), confirm (11) and first slot (15) cursors are
			// allowed; any other cursor is pulled back with a message.
			if(gMain.gEvt.isMustMenu && gMain.gButton.cursor != 6 && gMain.gButton.cursor != 11 && gMain.gButton.cursor != 15){
				gMain.SetSystemMessage(gMain.langnum==0?
						"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial.",
						true);
				if(gMain.gEvt.ttrProc == 40 ){
					gMain.gButton.cursor=11;
				}else{
					gMain.gButton.cursor=6;	
				}
				
			}
			
			int ret = -1;
			exData[0]=fylList.getCursorPos();
			
			//リストにカーソルが無いときはキー入力を渡さない
			int backKeyState=gMain.keyState;
			if(gMain.gButton.cursor!=6){
				gMain.keyState=0;
			}
			fylList.proc(gSys);			
			gMain.keyState=backKeyState;
			if(gMain.gButton.cursor==6){
				ret=fylList.checkTouchSelect(gSys);
				// At tutorial step 40 list touches are ignored so the player must press the
				// confirm button.
				if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc == 40 ){
					ret=-1;
				}
			}
			
			// Comparing the cursor before and after proc detects movement, and only then is the
			// preview image for the newly highlighted entry requested.
			if(exData[0]!=fylList.getCursorPos() &&
					(subProc==1 || subProc==10 || subProc==12 || subProc==22)){
				setMyLoadFylgjur(
						gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind,
						true);
			}
			drawFylList = true;
			
			if(ret>=0){
				if(subProc==1){
					if(gMain.gEvt.isMustPowerup){
						if(gMain.gEvt.ttrProc == 25 ){
							gMain.gEvt.ttrProc=30;
						}
					}
					activeFylNumber = fylList.getData(ret, 0);
					activeFylgjur = gMain.myFylgjur[activeFylNumber];
					defCursor[0]=activeFylNumber;
					changeFylgjurSubProc(2);
					drawFylList = false;
				}else if(subProc==10){
					if(gMain.gEvt.isMustPowerup){
						if(gMain.gEvt.ttrProc == 35 ){
							gMain.gEvt.ttrProc=40;
						}
						gMain.gButton.cursor=11;
					}
					//選択済みなら外して詰める、未選択なら追加
					int i=0;
					for(;i<5;i++){
						if(selectedFylgjur[i] == fylList.getData(ret, 0)){
							int j;
							for(j=i;j<4;j++){
								selectedFylgjur[j] = selectedFylgjur[j+1];
							}
							// Removing the last selection also deletes the confirm button so an
							// empty selection cannot be confirmed.
							selectFylCount--;
							for(j=selectFylCount;j<5;j++){
								selectedFylgjur[j]=-1;
							}
							if(selectFylCount==0){
								gMain.gButton.delete(11);
							}
							fylList.setData(ret, 3, -1);
							break;
						}
					}
					// i reaching 5 means the entry was not already selected; adding is capped at
					// five, and the confirm button 11 is created only on the first pick.
					if(i==5){
						if(selectFylCount<5){
							selectedFylgjur[selectFylCount] = fylList.getData(ret, 0);
							fylList.setData(ret, 3,selectFylCount);
							selectFylCount++;
							if(selectFylCount==1){
								gMain.gButton.setButton(11, 219, 218, 210, null,
										808,415, -1, -1, 53, 3);
								gMain.gButton.setArrow(11);
							}
						}
						// With all five slots filled the cursor jumps to the confirm button, since
						// no further picks are accepted.
						if(selectFylCount==5){
							gMain.gButton.cursor=11;
						}
					}
				}else if(subProc==12){
					selectedFylgjur[changeFylNumber] = fylList.getData(ret, 0);
					fylgjurListMask[1]=0;
					createSelectPowerupList();
					gMain.gButton.cursor=changeFylNumber+15;
					changeFylgjurSubProc(11);
				}else if(subProc==22){
					selectedFylgjur[changeFylNumber] = fylList.getData(ret, 0);
					fylgjurListMask[1]=0;
					gMain.gButton.setExData(changeFylNumber+15, 2, 1);
					gMain.gButton.cursor=classupSozaiDC;
					changeFylgjurSubProc(21,1);
					setMyLoadFylgjur(classupFylgjur,false);
				}
			}
			
			
			break;
			
		case 2:	//フィル詳細
			classupFylgjur=-1;
			setMyLoadFylgjur(activeFylgjur.kind,false);
			fImageLoad=11;
			//レベルアップ演出待ち
			if(levelupTimer>0){
				levelupTimer++;
				if(levelupTimer>5){
					if(GMyFylgjur.levelUp(gMain,activeFylgjur)){
						afterPowerUp();
					}
					levelupTimer=0;
				}
				break;
			}
			//獲得経験値を少しずつ加算
			if(activeFylgjur.gatExp>0){
				activeFylgjur.gatExp=GMyFylgjur.addDegitalExp(activeFylgjur,gMain,activeFylgjur.gatExp);
				if(GMyFylgjur.checkLevelUp(activeFylgjur,gMain)){
					levelupTimer=1;
					gMain.gAp.playSE(6);
					break;
				}
				if(activeFylgjur.gatExp==0){
					afterPowerUp();
				}
				break;
			}
			// Once the experience transfer has finished, the enhancement selection is dropped; it
			// is reallocated when enhancement is chosen again.
			selectedFylgjur=null;
			if(gMain.gEvt.isHenseiEnd && gMain.gEvt.ttrProc==10){
				menuFinish=1;
				subProc=-1;
				return;
			}
			if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc==60){
				break;
			}
			gMain.gButton.allDisanable=false;
			switch(gMain.getButtonAction()){
			case 2:	//戻る
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(0);
				subProc=1;
				nowFListNum=0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),fylgjurSort[0],
						null,0,defCursor[0],false);
				gMain.gButton.cursor=6;
				return;
				
			case 25:
				if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc==30){
					gMain.gEvt.ttrProc=35;
				}
				if(activeFylgjur.level>=gMain.gFylgjur[activeFylgjur.kind].maxLevel){
					gMain.SetSystemMessage(gMain.langnum==0?
							"最大レベルに到達しています%rこれ以上強化できません":
							"This Fylgja has reached its maximum level. %rIt cannot be enhanced any further.",
							true);
					subProc=5;
					break;
				}
				selectedFylgjur=new int[5];
				for(int i=0;i<5;i++){
					selectedFylgjur[i]=-1;
				}
				selectFylCount=0;
				changeFylgjurSubProc(10);
				//素材にできるフィルが無ければ詳細に戻す
				if(fylList.getItemNumber()==0){
					changeFylgjurSubProc(2);
					nowFListNum=0;
					CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),fylgjurSort[0],
							null,0,defCursor[0],false);
					gMain.gButton.delete(11);
					gMain.SetSystemMessage(gMain.langnum==0?
							"強化素材にできる%rフィルギャがありません":
							"No Fylgja are available for enhancing.",
							true);
					break;
				}
				gMain.gButton.cursor=6;
				break;
				
			case 26:
				lastFListCursor=-1;
				changeFylgjurSubProc(20);
				break;
				
			case 51:
				activeFylgjur.isLock=true;
				gMain.gButton.setButton(14, 219, 218, 213, null, 787, 415, -1, -1, 52, 0);
				break;
				
			case 52:
				activeFylgjur.isLock=false;
				gMain.gButton.setButton(14, 219, 218, 212, null, 787, 415, -1, -1, 51, 0);
				break;
				
			default:
				break;
			}
			break;
			
		case 5:
			if(gMain.systemMessageTimer == 0){
				subProc=2;
			}
			break;
			
		case 6:
			if(gMain.systemMessageTimer == 0){
				setNextMenuProc(5,4);
			}
			break;
		
		case 7:	//システムメッセージ表示
			if(gMain.systemMessageTimer == 0){
				changeFylgjurSubProc(nextSubProc);
			}
			break;
		case 11:
			if(gMain.systemMessageTimer > 0){
				break;
			}
			switch(gMain.getButtonAction()){
			case 2:	//戻る
				// A copy is taken first because packing writes into the same array it reads from;
				// non-negative entries move to the front and the rest become -1 before returning
				// to selection.
				int[] backSelectFylgjur = new int[5];
				int i;
				for(i=0;i<5;i++){
					backSelectFylgjur[i]=selectedFylgjur[i];
				}
				
				selectFylCount = 0;
				for(i=0;i<5;i++){
					if(backSelectFylgjur[i]>=0){
						selectedFylgjur[selectFylCount] = backSelectFylgjur[i];
						selectFylCount++;
					}
				}
				for(i=selectFylCount;i<5;i++){
					selectedFylgjur[i]=-1;
				}
				
				gMain.gButton.cursor=6;
				changeFylgjurSubProc(10);
				break;
			
			case 54:
				subProc=12;
				nowFListNum=1;
				CreateFylgjurList((fylgjurListMask[1]==0?31:fylgjurListMask[1]),fylgjurSort[1],
						selectedFylgjur,2,defCursor[1],false);
				exData[0]=gMain.gButton.getExData(0);
				changeFylNumber=exData[0];
				gMain.gButton.setLevel(0);
				gMain.gButton.cursor=6;
				break;
				
							
			case 55://キャンセルされたとき
			{
				exData[0]=gMain.gButton.getExData(0);
				selectedFylgjur[exData[0]]=-1;
				// Slot buttons start at 15, so the cursor minus 5 lands ten below the cancelled
				// slot; it is reapplied after createSelectPowerupList rebuilds the buttons.
				int j=gMain.gButton.cursor-5;
				createSelectPowerupList();
				gMain.gButton.cursor=j;
				for(i=0;i<selectedFylgjur.length;i++){
					if(selectedFylgjur[i]>=0){
						break;
					}
				}	
				// If every slot is now empty, button 25 is disabled so the enhancement cannot
				// start without material.
				if(i==selectedFylgjur.length){
					gMain.gButton.setDisable(25);
				}
			}
				break;
				
			case 56:
				if(gMain.gEvt.isMustPowerup){
					if(gMain.gEvt.ttrProc == 50 ){
						gMain.gEvt.ttrProc=60;
					}
				}
				
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(-1);
				subProc=13;
				effectTime=0;
				nowFListNum = 0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),
						fylgjurSort[0],null,0,defCursor[0],false);
				
				// Cancelled slots in the power-up list leave -1 gaps, so the selection is packed
				// here before the experience gain and the ammo display flags are computed from it.
				int[] tempIntBuf=new int[selectedFylgjur.length];
				for(i=0;i<selectedFylgjur.length;i++){
					tempIntBuf[i] = selectedFylgjur[i];
				}
				int j=0;
				for(i=0;i<selectedFylgjur.length;i++){
					if(tempIntBuf[i]>=0){
						selectedFylgjur[j]=tempIntBuf[i];
						j++;
					}
				}
				for(i=j;i<selectedFylgjur.length;i++){
					selectedFylgjur[i]=-1;
				}
				activeFylgjur.gatExp=getGatExp();
				for(i=0;i<5;i++){
					isDispAmmo[i]=0;
					if(selectedFylgjur[i]>=0){
						isDispAmmo[i]=256;
					}
				}
				// debugExpUp is a percentage; 100 leaves the gain unchanged, 200 doubles it, and
				// integer division truncates, e.g. 155*50/100 = 77.
				if(gMain.debugExpUp!=100){
					activeFylgjur.gatExp=activeFylgjur.gatExp*gMain.debugExpUp/100; 
				}
				break;
				
			default:
				break;
			}
			
			
			break;
		case 13://パワーアップ時
			ProcPowerUp();
			
		
			break;
		case 20:
			switch(gMain.getButtonAction()){
			case 2:
				if(classupList!=null){
					classupList.release();
					classupList=null;
				}
				classupFylgjur=-1;
				nowFListNum=0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),fylgjurSort[0],
							null,0,defCursor[0],false);
				
				// After rebuilding the main list, the cursor is moved back onto the Fylgja being
				// viewed so the detail screen matches it.
				for(int i=0;i<fylList.getItemNumber();i++){
					if(fylList.getData(i, 0)==activeFylNumber){
						fylList.setCursorPos(i);
						break;
					}
				}
				setMyFylAnime(activeFylgjur.kind);
				mFylLoaded=activeFylgjur.kind;
				fImageLoad=0;
				changeFylgjurSubProc(2);
				return;
				
			default:
				exData[0]=classupList.getCursorPos();
				classupList.proc(gSys);
				int cret=classupList.checkTouchSelect(gSys);
				if(exData[0]!=classupList.getCursorPos()){
					setMyLoadFylgjur( classupList.getData(classupList.getCursorPos(), 0),true);
				}
				classupFylgjur=classupList.getDataOfCursor(0);
				if(cret>=0){
					changeClassupTo=cret;
					classupFylgjur=classupList.getData(cret, 0);
					classupList.release();
					classupList=null;
					changeFylgjurSubProc(21);
				}
			}
			break;
		case 21://クラスアップ（フィル）
			switch(gMain.getButtonAction()){
			case 2://戻る
				gMain.gButton.delete(25);
				changeFylgjurSubProc(20);
				return;
				
			case 54://素材
				if(isClassupSozaiNG){
					break;
				}
				classupSozaiDC=gMain.gButton.cursor;
				gMain.gButton.delete(25);
				// Up and down arrows link the first material slot (15) and the last one
				// (classupSetSozai+15-1) so navigation wraps.
				gMain.gButton.setArrowUp(15, classupSetSozai+15-1);
				gMain.gButton.setArrowDown(classupSetSozai+15-1, 15);
				changeFylgjurSubProc(22);
				
				break;
				
			case 61://ketteiButton
				
				// Transformation is refused if the target's cost alone exceeds the player's
				// maximum team cost, or if the Fylgja is below its maximum level.
				if(gMain.gFylgjur[classupFylgjur].cost >gMain.player.maxCost  ){
					gMain.SetSystemMessage(gMain.langnum==0?
							"最大コストを上まわってしまうため%r進化できません":
							"Transformation cannot be performed because %rit will cause this Fylgja to exceed %rthe maximum Team Cost.",
							true);
					break;
				}
				
				if(gMain.gFylgjur[activeFylgjur.kind].maxLevel>activeFylgjur.level){
					gMain.SetSystemMessage(gMain.langnum==0?
							"進化させるためには%r最大Lvにする必要があります":
							"A Fylgja must be its maximum level %rin order to Transform.",
							true);
					break;
				}
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll(1);
				gMain.gButton.setLevel(-1);
				subProc=23;
				effectTime=0;
				nowFListNum = 0;
				CreateFylgjurList((fylgjurListMask[0]==0?31:fylgjurListMask[0]),
						fylgjurSort[0],null,0,defCursor[0],false);
				fImageLoad=11;
				
				break;
			}
			break;
		case 23:
			// There is no break here, so control falls into default, which only breaks.
			ProcClassUp();
			
		default:
			break;
		
		}
		
		// Cursors 7-10 are sort buttons; their offset from 7 becomes sortKind, e.g. cursor 9 gives
		// sort 2.
		if(gMain.gButton.cursor>=7 && gMain.gButton.cursor<=10 ){
			sortKind = gMain.gButton.cursor-7;
			ProcSortFylgjur();
		}
		
		// Runs every frame so any image requested through setMyLoadFylgjur above is loaded.
		LoadMyFylgjur();
		
		
		
	}
}
