package syronor.hitpoint.valkyriasoul;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.games.Games;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader {

	public Random rnd;
	HpLib_Graphics g;
	HpLib_Audio gAp;
	HpLib_GSystem gSys;
	
	public GBattle gBattle;
	GMenu gMenu;
	public GButton gButton;
	GEvent gEvt;
	public GEffect gEffect;
	
	private Intent intent;
	
	//手続き
	public int buttonActions,gameTimer;
	
	GActivity act;
	
	//マップ用
	public GMapAnime[] mapAnime;
	public int[][][] dungeonData;
	
	//キャラクタ
	public GPlayer player;
	public GCharacter[] gchar;
	public GSelectList dList;
	public GSoulData[] soulData;
	public GPartyData[] partyData;
	public GMyFylgjur[] myFylgjur;
    public GData_Fylgjur[] gFylgjur;
	
	private GButton dButton;
	public int dCameraX;
	
	public boolean isTeikoku = false;
	private boolean drCheck = false;
	
	//アイテム所持
	public byte[] pHaveItem;
	public GItem[] itemData;
	public int[] haveItemCount;
	
	public HpLib_Image[] sysImage;

	//チュートリアルカーソル
	public HpLib_Image ttCursorImage;
	public int ttWaitNow;
	
	//デバッグ用
	private int imgDbNum = -1;
	public boolean debugSkillEffect = false;
	public int dseCheckNumber = 0;
	public int debugActiveEFNumber;
	
	public boolean testConnect = false;
	
	//その他
	public int[] sysSaveData;
	public int keyState;
	private boolean isFreeControl;
	private boolean isDButtonTouch;
	
	private int debugUIy;
	
	private int debugMode;
	private int[] dbPos;
	
	//ゲーム中オートセーブ
	private boolean isAutoSave;
	
	// 非同期通信用
    public AsyncHttpRequest asyncReq;
    public boolean waitAsyncProc;
    public String serverTimeUrl;
    
    //アドビュー
	public boolean nowAdvCreateRunnable;
	public syronorAdvPop advView;
	public boolean isAdvView = true;
	public boolean advOn;
	public boolean advOff;
	public boolean AdvOnNow;
	public boolean isAdvOn;
	
	public boolean nowAdvMainRunnable;
	public boolean nowAdvMainRunnableCheck;
	
	//言語対応フラグ
	public int langnum = 0;
	
	private long ticketLastTime;
	
	//クラックチェック
	public boolean appCrack;
	public boolean isIya;
    
    //実績対応
    public String[] achieveCode = new String[15];

	
    private void debugProc_DebugDraw(){
    	
        globalProc_ScreenBlack_Draw(4);
        
    	switch(debugMode){
    	case 1:
        	g.drawImage(sysImage[(isDButtonTouch)?58:59],
        			(g.screenWidth - g.orgX) + dbPos[0],dbPos[1],0);
    		break;
    	case 10:
    		g.setFont(26);
    		for(int i=0;i<160;i++){
    			// Rows are 40 units apart, and only those within the visible range are drawn. The
    			// loop stops at the first row past the bottom.
    			if(200+i*40-debugUIy<-40)continue;
    			if(200+i*40-debugUIy>840)break;
    			g.setColor(255, 255, 255, 255);
    			g.drawString("No."+i*10,150,120+i*40-debugUIy,0);
    			for(int j=0;j<10;j++){
    				if(debugActiveEFNumber == i*10+j){
        				int tt = gSys.getReturnPos(gameTimer * 2,63);
    					g.setColor(tt+64+100,tt+64+100,tt+64+128,255);
    					g.fillRect(270+j*40-5,120+i*40-5-debugUIy,40,40);
    				}
    				if(gEvt.checkFlag(i*10+j)){
    					g.drawImage(sysImage[55],270+j*40,120+i*40-debugUIy,0);
    				}else{
    					g.drawImage(sysImage[54],270+j*40,120+i*40-debugUIy,0);
    				}
    			}
    		}
    		break;
    	case 20:
    		if(dList!=null){dList.draw();}
    		break;
    	case 30:
    		String nowString = getTimeString(ticketLastTime * 1000L);
			setLargeFont();
			g.setFont(40);
			g.drawString(nowString,
					480,
					320,3);
			break;
    	}
    	
    	if(dButton!=null){dButton.draw(dButton.getLevel());}
    	
    }
    public String getTimeString(long time){
		//時刻を整形するメソッド
    	Calendar datetime = Calendar.getInstance();
		datetime.setTime(new Date(time));
		int year = datetime.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added. For example, 12 March becomes "...-03-12".
		int month = datetime.get(Calendar.MONTH) + 1;
		int day = datetime.get(Calendar.DAY_OF_MONTH);
		int hour = datetime.get(Calendar.HOUR_OF_DAY);
		int minute = datetime.get(Calendar.MINUTE);
		int second = datetime.get(Calendar.SECOND);
		return year + "-" + HpLib_GSystem.addZero(month,2) + "-" + HpLib_GSystem.addZero(day,2) + 
		" " + HpLib_GSystem.addZero(hour,2) + ":" + HpLib_GSystem.addZero(minute,2) + 
		":"  + HpLib_GSystem.addZero(second,2);
    }
    
    private void createDebugGetItemList(){
    	
    	if(dList != null){
    		dList.release();
    		dList = null;
    	}
    	dList = new GSelectList(this,g);
    	dList.setInit(300, 1, 2);
    	dList.setPosition(120, 60);
    	dList.setSize(360,72);
    	dList.setRowColumn(7,2);
    	dList.setSpace(6,6);
    	dList.setPinchWidth(60);
    	dList.setDrawStyle(0);
    	dList.setStyle(13);
    	
    	for(int i=0;i<itemData.length;i++){
    		if(itemData[i] != null){
    			int ret = dList.entryItem(-1, itemData[i].name);
    			dList.setData(ret, 0, i);
    			dList.setData(ret, 1, updateItemCount(i));
    		}
    	}
    	dList.keySelect = true;
    	dList.startProc();
    }

    
    private void debugSkillEffect(){
    	if(debugSkillEffect){
	    	
	    	if(PUSH_START()){
	    		gEffect.entryEffect(dseCheckNumber,
	    				(int)gchar[0].x,(int)gchar[0].y+1,false,true);
	    	}
	    	if(PUSH_UP_ONE()){
	    		keyState = 0;
	    		// Steps one effect number at a time, wrapping within 0..255, until it reaches an
	    		// entry with script data. If efScriptData held no entries at all, this would never
	    		// end.
	    		do{
	    			dseCheckNumber--;
	        		if(dseCheckNumber < 0){
	        			dseCheckNumber = 255;
	        		}
	    		}while(gEffect.efScriptData[dseCheckNumber] == null);
	    	}
	    	if(PUSH_DOWN_ONE()){
	    		keyState = 0;
	    		do{
	    			dseCheckNumber++;
	        		if(dseCheckNumber >= 256){
	        			dseCheckNumber = 0;
	        		}	    			
	    		}while(gEffect.efScriptData[dseCheckNumber] == null);
	    	}
    	}
    }
    
    private void debugSkillEffect_Draw(){
    	if(debugSkillEffect){
    		setNormalFont();
    		g.drawString("Skill No."+dseCheckNumber,
    				150,60,0);
    	}
    }
	
	private void debugMapHitLine_Draw(){
		if(drCheck){
			g.setColor(255,200,0);
    		for(int i=0;i<mapAnime[0].wallPosCount-1;i++){
    			g.drawLine(
    					(mapAnime[0].wallPosData[i][0]-dCameraX) - g.orgX,
    					mapAnime[0].wallPosData[i][1],
    					(mapAnime[0].wallPosData[i+1][0]-dCameraX) - g.orgX,
    					mapAnime[0].wallPosData[i+1][1]);
    		}
		}
	}

	private void ImageDebugProc(){
		if(PUSH_DOWN() || PUSH_UP()){
			
			if(PUSH_DOWN()){
			// Moves through character data numbers, wrapping at 300 (down) or to 299 (up), and
			// skips indices past gFylgjur.length or with null entries. The first press from -1
			// starts at 0.
			do{
				if(imgDbNum == -1){
					imgDbNum = 0;
				}else{
					imgDbNum++;
				}
				if(imgDbNum > 300){imgDbNum = 0;}
			}while(imgDbNum >= gFylgjur.length || gFylgjur[imgDbNum] == null);
			}else{
			do{
				if(imgDbNum == -1){
					imgDbNum = 0;
				}else{
					imgDbNum--;
				}
				if(imgDbNum < 0){imgDbNum = 299;}
			}while(imgDbNum >= gFylgjur.length || gFylgjur[imgDbNum] == null);
			}
			
			// The previous character is released before the selected data is loaded into slot 0.
			gchar[0].release();
			gchar[0].entryCharacter(gSys, 0, 1,
					gFylgjur[imgDbNum].imgName,
					gFylgjur[imgDbNum].anmName,0);
			gchar[0].setDefaultAction(1);
			gchar[0].actionTimer = 0;
		}
		
		if(PUSH_START()){
			gchar[0].setAction(2, 10);
		}
		
	}
	
	public int updateItemCount(int inum){
		int count = 0;
		
		// The stored count is the bag count plus, for kind 4 items only, one for each equip slot
		// (0..2) of each soul that holds this item number. The result is also cached in
		// haveItemCount.
		count += pHaveItem[inum];
		
		if(itemData[inum].kind == 4){
			for(int i=0;i<soulData.length;i++){
				if(soulData[i] != null){
					for(int j=0;j<3;j++){
						if(soulData[i].equipItem[j] == inum){
							count++;
						}
					}
				}
			}
		}
		
		haveItemCount[inum] = count;
		return count;
	}
	
	public void CureAll(){
		for(int i=0;i<player.haveFylgjurNumber;i++){
			myFylgjur[i].hpPar = 100000;
		}
		for(int i=0;i<player.partyNumber;i++){
			partyData[i].hp = partyData[i].mhp;
		}
	}
	
	public boolean checkEscape(){
		boolean escape = false;
		
		// Escape is possible only in player state 0 while flag 1305 is off. Flag 1306 then forces
		// it on; otherwise the map's dungeonData entry [5] must be 0.
		if(player.state == 0 && !gEvt.checkFlag(1305)){
			if(gEvt.checkFlag(1306)){
				escape = true;
			}else{
				if(dungeonData[player.area][player.map][5] == 0){
					escape = true;
				}
			}
		}
		return escape;
	}
	
	public void soundIn(int sNum){
		gAp.playSE(sNum);
	}
	public void SaveContinueData(){
		// While any event is playing, a pending autosave is marked. It is written to slot 3 once
		// no event is running and free control has returned, and only once per marked event span.
		if(gEvt.getPlayingCount()>0){//イベント中であることを記録
			isAutoSave = true;
		}else{
			if(isAutoSave && isFreeControl){//イベント終了時イベント中に一度でも通ったら
				isAutoSave = false;
				saveGameData(3);
			}
		}
	}
	
    public void getServerTime(){
    	// waitAsyncProc stays true until the posted runnable has created the request, so callers
    	// waiting on it do not read a null asyncReq. Every path, including the exception path,
    	// clears it.
    	waitAsyncProc = true;
        try{
            asyncReq = null;
            if(!testConnect){
            	// The request is created and executed on the activity's handler thread, not the
            	// calling thread.
            	act.duelHandler.post(act.duelRunnable = new Runnable(){
            		@Override
            		public void run(){
            			asyncReq = new AsyncHttpRequest(act.gMain);
            			asyncReq.isActive = true;
            			waitAsyncProc = false;
		            	asyncReq.execute(new String[]{serverTimeUrl,"duel_connect"});
            		}
            	});
            }else{
            	waitAsyncProc = false;
            	asyncReq = new AsyncHttpRequest(this);
            	// In test mode no request is sent, and the result is preset to "0".
            	asyncReq.result = "0";
            }
        }catch(Exception e){
        	waitAsyncProc = false;
        	asyncReq = null;
        }
    }
    
    //アドビュー関連
    public void CreateAdvPop(){
    	// nowAdvCreateRunnable stays true until the UI thread has built advView. The language is
    	// "ja" only when langnum is 0, and "en" for every other value.
    	nowAdvCreateRunnable = false;
    	if(isAdvView){
    		nowAdvCreateRunnable = true;
    		act.runOnUiThread(new Runnable(){
    			@Override
    			public void run(){
    				advView = new syronorAdvPop(act,(langnum == 0)?"ja":"en");
    				nowAdvCreateRunnable = false;
    			}
    		});
    	}
    	removeHanderRunnable();
    }
    private void removeHanderRunnable(){
    }
    public void globalProc_SyronorAdv(){
    	
    	// Nothing changes while a UI-thread show or hide is still pending. Each runnable clears
    	// nowAdvMainRunnable when it finishes, so at most one is ever queued.
    	if(!nowAdvMainRunnable){
	    	removeHanderRunnable();
			if(isAdvView && advView!=null){
				if(advOn && !nowAdvMainRunnable){
					advOn = false;
					if(!AdvOnNow){
						nowAdvMainRunnable = true;
						act.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								advView.adv_view(
										(int)((g.screenWidth-g.orgX-60) * g.screenScale),
										(int)((g.screenHeight-g.orgY-60) * g.screenScale)
										);
								AdvOnNow = true;
								nowAdvMainRunnable = false;
							}
						});
					}
					// isAdvOn records the requested state right away, while AdvOnNow only changes
					// once the UI thread has acted.
					isAdvOn = true;
				}
				// A hide request waits while a show request is still pending in the same frame.
				if(advOff && !advOn){
					if(!nowAdvMainRunnable){
						advOff = false;
						if(AdvOnNow){
							nowAdvMainRunnable = true;
							act.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									advView.adv_view_off();
									AdvOnNow = false;
									nowAdvMainRunnable = false;
								}
							});
						}
						isAdvOn = false;
					}
				}
			}
			nowAdvMainRunnableCheck = nowAdvMainRunnable;
    	}
    	
    }
    public void globalProc_SyronorAdv_Free(){
    	removeHanderRunnable();
		try{
			if(advView != null){
				advView.freeAdvView();
				advView = null;
			}
		}catch(Exception e){}
    }

	
	private void DrawTutorialCursor(){
		
		// Drawing happens only while ttWaitNow is at least 2. Each draw then sets it back to 1, so
		// it has to be raised to 2 again before the next frame shows the cursor.
		if(gEvt == null || ttCursorImage == null || ttWaitNow < 2)return;
		
		if(ttWaitNow >= 2){
			ttWaitNow = 1;
		}else{
			ttWaitNow = 0;
		}
		
		if(gEvt.isMustTeichaku){
			switch(gEvt.ttrProc){
			case 10:
				DrawTtCursor(865 + g.orgX,
						120 - g.orgY);
				break;
			case 20:
				DrawTtCursor(750,350);
				break;
			case 30:
				DrawTtCursor(175,220);
				break;
			case 40:
				DrawTtCursor(822,240);
				break;
			case 50:
				DrawTtCursor(560,200);
				break;
			}
		}
		
		if(gEvt.isMustHensei){//編成画面の指定
			switch(gEvt.ttrProc){
			case 20:
				DrawTtCursor(750,200);
				break;
			case 30:
				DrawTtCursor(160,340);
				DrawTtCursor(480,340);
				DrawTtCursor(800,340);
				break;
			case 40:
				DrawTtCursor(175,220);
				break;
			}
		}
		if(gEvt.isBattleTTR){//戦闘画面の指定
			switch(gEvt.ttrProc){
			case 30:
			case 99:
				for(int i=0;i<3;i++){
					if(gBattle.fighter[i] != null){
					DrawTtCursor(gBattle.fighter[i].x,
							gBattle.fighter[i].y);
					}
				}
				break;
			case 40:
				for(int i=0;i<3;i++){
					if(gBattle.fighter[i] != null){
					DrawTtCursor(gBattle.fighter[i].x - 98,
							gBattle.fighter[i].y + 70);
					}
				}
				break;
			case 50:
				for(int i=0;i<3;i++){
					// Slots 3..5 are checked here, while cases 30, 40 and 99 use slots 0..2.
					if(gBattle.fighter[i+3] != null){
					DrawTtCursor(gBattle.fighter[i+3].x,
							gBattle.fighter[i+3].y);
					}
				}
				break;
			case 90:
				// Unlike the loops above, this reads fighter[6] without a null check, so that slot
				// must be filled whenever ttrProc is 90 during a battle tutorial.
				DrawTtCursor(gBattle.fighter[6].x,
						gBattle.fighter[6].y);
				break;
			case 95:
				DrawTtCursor(392,185);
				break;
			case 97:
				DrawTtCursor(280,230);
				break;
			}
		}
		if(gEvt.isMustPowerup){
			switch(gEvt.ttrProc){
			case 10:
				DrawTtCursor(865 + g.orgX,
						120 - g.orgY);
						break;
			case 20:
				DrawTtCursor(880,200);
				break;
			case 25:
				DrawTtCursor(560,200);
				break;
			case 30:
				DrawTtCursor(488,472);
				break;
			case 35:
				DrawTtCursor(560,200);
				break;
			case 40:
				DrawTtCursor(890,478);
				break;
			case 50:
				DrawTtCursor(258,605);
				break;
			}
		}
	}
	
	private void DrawTtCursor(int x,int y){
		// The cursor bobs vertically using a value derived from gameTimer. The -20/-14 offsets
		// place the image relative to the target point.
		g.drawImage(ttCursorImage,x-20, (y-14) + gSys.getReturnPos(gameTimer*2,16), 0);
	}
	
	private void checkLicense(){
		kmLib_CheckLicense cLicense = new kmLib_CheckLicense();
		appCrack = !cLicense.checkSign(act.getApplicationContext());
	}
	private void checkCrack(){
		isIya = false;
		if(appCrack){
			isIya = gEvt.checkFlag(252);
		}
	}
	
	public int getButtonAction(){
		gButton.playSE(buttonActions);
		return buttonActions;
	}
	
	
	//タッチエフェクト
	private int[][] tEfData;
	private int[] tEfImg;
	
	private void entryTouchEffect(int x,int y){
		for(int i=0;i<tEfData.length;i++){
			// A slot is free when its frame count is 0. If all slots are busy, the touch is
			// dropped rather than overwriting a running effect.
			if(tEfData[i][0]>0)continue;
			// Slot layout: [0] frames left (16 down to 0), [1] x, [2] y, [3] random index 0..2
			// into tEfImg.
			tEfData[i][0] = 16;
			tEfData[i][1] = x;
			tEfData[i][2] = y;
			tEfData[i][3] = rnd.nextInt(3);
			break;
		}
	}
	
	private void drawTouchEffect(){
		for(int i=0;i<tEfData.length;i++){
			if(tEfData[i][0] != 0){
				g.setAlpha((tEfData[i][0] == 16)?
						(5 - sysSaveData[14]) * 255 / 5:
						(5 - sysSaveData[14]) *(tEfData[i][0] * 16) / 5);
				g.drawImage(sysImage[tEfImg[tEfData[i][3]]],
						tEfData[i][1],tEfData[i][2],
						3);
				g.setAlpha(255);
				// This runs after drawing, so a new effect is drawn once at count 16 and then 15
				// more times, 16 frames in all.
				tEfData[i][0]--;
			}
		}
	}
	
	//実績チェック
	public boolean doCheckAllAchievement;
	
	private void checkAchievement(){
		if(doCheckAllAchievement){
			// The flag is cleared before the loop, so a full check runs only once per request.
			doCheckAllAchievement = false;
			for(int i=0;i<15;i++){ checkAndCallAchieve(i); }
		}
	}
	public void getAchievement(int num){
		// The bit is stored and the system data saved even when the unlock call is skipped, so the
		// achievement is remembered for later checks.
		sysSaveData[10] |= (1 << num);
		checkAndCallAchieve(num);
		saveSystemData();
	}
	private void checkAndCallAchieve(int num){
		// sysSaveData[10] is a bitmask with one bit per achievement, for example bit 3 = 8. This
		// only covers indices 0..14, matching achieveCode.
		if((sysSaveData[10] & 1 << num)!=0){
			// Unlocking is skipped when isTeikoku is set or the player is not signed in. The bit
			// stays set, so a later full check with doCheckAllAchievement can still send it.
			if(!isTeikoku){
				if(act.mHelper.isSignedIn()){
			        Games.Achievements.unlock(act.mHelper.getApiClient(),achieveCode[num]);
				}
			}
		}
	}
	public void checkSkillAchievement(){
	}
	private int getAchieveSkillCount(){
		int haveCount = 0;
        for(int j=0;j<soulData.length;j++){
        	if(soulData[j] == null)continue;
        	if(!soulData[j].isLive)continue;
        	GSoulData soul = soulData[j];
            int learnSkill = -1;
            
            if(soul.fylgjurID >= 0){
            	learnSkill = GData_Fylgjur.getMonsterLearnSkill(
                		gFylgjur[myFylgjur[soul.fylgjurID].kind]);
            }
        	for(int i=0;i<200;i++){
        		GSkillData skill = gBattle.skillData[i];
        		if(skill == null)continue;
        		
        		// A skill counts once per soul if it is the soul's learned skill or passes
        		// checkSkill, so the same skill held by two souls counts twice.
        		if( i == learnSkill ||
        				GSoulData.checkSkill(soul,this,i) ){
        			haveCount++;
        		}
        	}
        }
        return haveCount;
	}
	
	//規約同意
	private int ppSubProc;
	
	private boolean mainProc_Privacy_Proc(){
		switch(ppSubProc){
		case 0:
			
			gButton.setButton(0,223,222,-1,(langnum == 0)?"許可する":"Allow",
					222,435,-1,-1,107,1);
			gButton.setButton(1,223,222,-1,(langnum == 0)?"許可しない":"Do Not Allow",
					500,435,-1,-1,107,0);
			gButton.setButton(2,1000,1001,-1,"",
					140,259,540,50,
					108,
					0);
			gButton.setArrow(0, 2, 2, 1, 1);
			gButton.setArrow(1, 2, 2, 0, 0);
			gButton.setArrow(2, 0, 0, 2, 2);
			// Cursor 3 means no button is selected until a key is pressed.
			gButton.cursor = 3;
			ppSubProc = 1;
			break;
		case 1:
			
			if(PUSH_ANY()){
				// Any key press with the cursor outside the three buttons (0..2) moves it to
				// button 2.
				if(gButton.cursor >= 3 || gButton.cursor < 0){
					gButton.cursor = 2;
				}
			}
			switch(buttonActions){
			case 107:
				// Action 107 saves the chosen button's extra data as option 0 and ends this
				// screen, signalled by returning false. Every other path returns true to stay on
				// it.
				gMenu.changeOptions(0, gButton.getExData(0));
				gButton.deleteAll();
				return false;
				
			case 108:
				Uri uri = Uri.parse("http://www.publisher.example/app_pp/privacy.html");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				act.startActivity(intent);
				return true;
			}
			break;
		}
		
		return true;
	}
	
}
