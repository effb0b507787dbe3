package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {
	
	private HpLib_GSystem gSys;
	private HpLib_Graphics g;
	private GMain gMain;
	
	private boolean isSecondPage;
	
	private int nowFListNum;
	private GSelectList fylList;
	private int[] fylgjurListMask;//フィルギャ一覧の絞り込みマスク、0なら全表示(31)
	private int[] fylgjurSort;//フィルギャの整列方法
	private int[] defCursor;//現在選択しているフィルギャの一覧での位置をセットしておく
	private boolean drawFylList;

	private GSelectList classupList;//クラスアップ可能フィルギャ一覧
	private int classupFylgjur;//非選択時は-1
	private int satClassupSozai;//不足してるそざいは何か
	private boolean isClassupOk;
	private boolean isClassupSozaiNG;
	
	private int selectFylCount ;
	private int []selectedFylgjur;
	
	public int subProc;
	
	public GCharacter mFylAnime;
	private int mFylLoaded;
	private int activeFylNumber;//選択中のフィルギャ番号
	private GMyFylgjur activeFylgjur;
	private int mFylNow;//画面に現在表示してるふぃるぎゃる、
	
	private int effectTime;
	private int mcY;
	private int mcVy;
	public GCharacter ammoAnime[];
	
	private int fImageLoad;
	
	private int [][]ammoPos;
	private int [][]ammoCPos;
	private int []isDispAmmo;
	private int [] powerupPos;
	
	private void ProcPowerUp(){
		int i;
		
		switch(effectTime){
		case 0:
			gMain.LoadSystemImage(4);
			freeRegAnime();
			loadAmmoAnime();
			break;
		// This case ends the sequence: it resets effectTime to 0 and returns, so the increment at
		// the bottom is not reached.
		case 170:
			gMain.player.powerupCount++;
			freeAmmoAnime();
			loadRegAnime();
			gMain.DeleteSystemImage(4);
			changeFylgjurSubProc(2);
			gMain.gButton.allDisanable = true;
			gMain.gEffect.entryEffect(134,powerupPos[0],powerupPos[1], false, true);
			effectTime = 0;
			return;
		case 113:
			gMain.gEffect.entryEffect(132,powerupPos[0],powerupPos[1] + 80, false, true);
			break;
		case 143:
			gMain.gEffect.entryEffect(134,powerupPos[0],powerupPos[1] + 80, false, true);
			break;
		case 10: case 22: case 34: case 46: case 58:
			// Frames 10, 22, 34, 46 and 58 map to ammo slots 0 to 4 via (effectTime - 10) / 12,
			// e.g. frame 34 gives slot 2.
			gMain.gEffect.entryEffect(172,
					ammoPos[(effectTime - 10) / 12][0] + 82,
					ammoPos[(effectTime - 10)/12][1] + 80 + 100,
					false,
					true);
			break;
		case 17: case 29: case 41:
		case 53: case 65:
			// Frames 17 to 65 light slots 0 to 4 in turn; when the next slot is the last one or
			// holds 0, the timeline jumps to 99 so the remaining ammo frames are skipped.
			isDispAmmo[(effectTime-17)/12] = 255;
			if((effectTime-17)/12 + 1 >= (5) || isDispAmmo[(effectTime-17)/12 + 1]==0){
				effectTime = 99;
			}
			break;
		}
		// フェードアウト中の弾を薄くしていく
		for(i = 0; i < 5; i++){
			if(isDispAmmo[i] < 256 && isDispAmmo[i] > 0){
				isDispAmmo[i] -= (256 / 6);
				if(isDispAmmo[i] < 0){
					isDispAmmo[i] =0;
				}
			}
		}
		effectTime++;
	}
	
	private void DrawClassUp(){
		if(this.effectTime > 0){
			DrawPowerupFrame();

			// From frame 300 the class-up result is drawn in place of the evolution animation and
			// ammo sprites.
			if(effectTime >= 300){
				g.drawImage(gMain.sysImage[56],480,440, 3);
				if(mFylAnime != null){
					mFylAnime.x=480;
					mFylAnime.y=440;
					mFylAnime.draw(g, gMain, 0, 0);
				}
			}else{
				// ammoAnime[3] moves down by mcVy each drawn frame; ProcClassUp sets mcVy to 13 at
				// frame 15 and back to 0 at frame 24.
				ammoAnime[3].angle = 1;
				ammoAnime[3].x = 400;
				ammoAnime[3].y = mcY + 600;
				
				ammoAnime[3].draw(g, gMain,0,0);
				mcY += mcVy;
				
				if(effectTime > 200){

					for(int i = 0; i < 3; i++){
						if(ammoAnime[i] != null && this.isDispAmmo[i] > 0){
							g.setColor(255,0,0);
					    	g.setAlpha(isDispAmmo[i]);
					    	ammoAnime[i].scale = gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].menuScale;
					    	ammoAnime[i].x = ammoCPos[i][0];
					    	ammoAnime[i].y = ammoCPos[i][1];
					    	ammoAnime[i].draw(g, gMain, 0, 0);
					    	g.setAlpha(255);
						}
					}
				}
			}
		}
	}
	private void ProcClassUp(){
		switch(effectTime){
		case 0:
			//すぷらいとロ-ど
		    setMyFylAnime(activeFylgjur.kind);
			mFylNow = activeFylgjur.kind;
			mFylLoaded = activeFylgjur.kind;
			fImageLoad = 0;
			gMain.LoadSystemImage(5);
			freeRegAnime();
			loadAmmoAnime();
			ammoAnime[3] = new GCharacter();
			ammoAnime[3].entryCharacter(gSys, 3, 1,
					"apng_sinka", "san_sinka", 165);
			ammoAnime[3].setDefaultAction(2);
			ammoAnime[3].setAction(1, 5);
		    mcY = 0;
			break;
		case 15:
			mcVy = 13;
			break;
		case 24:
			mcVy = 0;
			break;
		// Frame 34 jumps straight to 199, so the ammo fade-in starts on the next frame at 200.
		case 34:
			effectTime = 199;
			break;
		case 200:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					// Alpha starts at 63 and gains 64 on frames 201 to 203, reaching 255; frames
					// 248 to 250 take it back to 63, and frame 251 sets it to 0.
					isDispAmmo[i] = 63;
					gMain.gEffect.entryEffect(164,ammoCPos[i][0],ammoCPos[i][1], false, i==0);
				}
			}
			break;
		case 201: case 202: case 203:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					isDispAmmo[i] += 64;
				}
			}
			break;
		case 230:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					gMain.gEffect.entryEffect(16,ammoCPos[i][0],ammoCPos[i][1], false, i==0);
				}
			}
			break;
		case 248: case 249: case 250:
			for(int i = 0; i < 3; i++){
				if(selectedFylgjur[i] >= 0){
					isDispAmmo[i] -= 64;
				}
			}
			break;
			
		case 251:
			isDispAmmo[0] = 0;
			isDispAmmo[1] = 0;
			isDispAmmo[2] = 0;
			break;
		case 300:
			this.freeAmmoAnime();
			gMain.gEffect.entryEffect(168,480,440, false, true);
			break;
		case 351:
			gMain.gEffect.entryEffect(171,480,320, false, true);
			break;
		case 375:
			gMain.setScreenBlack(0,-255, 64);
			break;
		case 405:
		    // The sprite is swapped to the class-up result while the screen is being darkened
		    // between frames 375 and 405.
		    setMyFylAnime(classupFylgjur);
			gMain.setScreenBlack(0,0,24);
			break;
		case 406: case 426: case 446:
			gMain.gEffect.entryEffect(163,480,320, false, true);
			break;
		case 476:
			loadRegAnime();
			gMain.DeleteSystemImage(5);
			// 素材にしたフィルギャを消す
			gSys.sortIntBig(selectedFylgjur);
			for (int i = 0; i < 3; i++) {
				if (selectedFylgjur[i] < 0) continue;
				GMyFylgjur.deleteFylgjur(gMain, selectedFylgjur[i]);
				if (selectedFylgjur[i] < activeFylNumber){
					activeFylNumber --;
				}
			}
			// クラスアップ後の状態を設定
			this.defCursor[0] = activeFylNumber;
			activeFylgjur = gMain.myFylgjur[activeFylNumber];
			activeFylgjur.kind = classupFylgjur;
			activeFylgjur.level = 1;
			activeFylgjur.exp = 0;
			activeFylgjur.hpPar = 100000;
			if (activeFylgjur.masterSoul >= 0) {
				GPartyData.resetStatus(gMain, 
						gMain.partyData[gMain.soulData[activeFylgjur.masterSoul].partyPos]);
			}
			classupFylgjur = -1;
			this.nowFListNum = 0;
			this.fylgjurListMask[0] = 0;
			
			// The mask has just been set to 0, so the list is rebuilt with 0x1f, which shows all
			// types.
			this.CreateFylgjurList((fylgjurListMask[0] == 0? 0x1f: fylgjurListMask[0])
					, this.fylgjurSort[0]
					, null, 0, this.defCursor[0], false);
			// The list may be sorted, so the cursor is placed by searching for the row whose data
			// holds the active index.
			for (int i = 0; i < fylList.getItemNumber(); i++){
				if (fylList.getData(i,0) == this.activeFylNumber) {
					fylList.setCursorPos(i);
					break;
				}
			}
			this.changeFylgjurSubProc(2);
			this.fImageLoad = 11;
			mFylNow = activeFylgjur.kind;
			gMain.gButton.allDisanable = true;
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
			
			break;
		}
		
		if(ammoAnime[3] != null){
			ammoAnime[3].proc(gMain);
		}
		this.effectTime++;
	}
	
	
	private int levelupTimer;
	public void DrawFylgjur(){
		if(subProc == 13){
			DrawPowerUp();
			return;
		}else if(subProc == 23){
			DrawClassUp();
			return;
		}
		gMain.DrawNameWindow(10, 19, gMain.langnum==0?"フィルギャ":"Fylgja");

		gMain.DrawScaleWindow(24, 106, 335, 316, 5);
		GMyFylgjur mFyl;
		boolean drawExp = true;
		// The upper panel is drawn when the list has entries, or during class-up screens 20 and 21
		// when a target is chosen. The target is shown as a temporary level 1 Fylgja that copies
		// the current statusAdder values.
		if(fylList.getItemNumber()>0 || (((subProc == 21)|| subProc == 20) && classupFylgjur >=0 )){
			if(((subProc == 21)|| subProc == 20) && classupFylgjur >=0){
				// クラスアップ先のフィルギャを仮に作って表示する
				mFyl = new GMyFylgjur();
				mFyl.kind = this.classupFylgjur;
				mFyl.level = 1;
			
				mFyl.masterSoul = -1;
			
				for(int i = 0 ; i < 6; i++){
					mFyl.statusAdder[i] = activeFylgjur.statusAdder[i];
				}
				
				// A preview Fylgja has no real experience, so the level and exp window is not
				// drawn.
				drawExp = false;
			}else{
				mFyl = gMain.myFylgjur[fylList.getDataOfCursor(0)];
			}
			
			switch(subProc){
			case 1: case 11://ふぃるぎゃる選択
			case 21: case 20:
				// A click on the panel or a press of L or R toggles between the sprite page and
				// the status page. Screens 10, 12 and 22 start on the status page; the other
				// screens start on the sprite page.
				if(			gSys.checkClickRect(24, 106, 335, 316)
						|| gMain.PUSH_R()
						|| gMain.PUSH_L()
				){
					isSecondPage = !isSecondPage;
				}
				if(!isSecondPage){
					drawMFylAnime();
					drawFylgjurMasterLock(mFyl);
				}else{
					drawMFylStatus(mFyl);
				}
				break;
			case 10: case 12:
			case 22:
				if(			gSys.checkClickRect(24, 106, 335, 316)
						|| gMain.PUSH_R()
						|| gMain.PUSH_L()
				){
					isSecondPage = !isSecondPage;
				}
				if(!isSecondPage){
					drawMFylStatus(mFyl);
				}else{
					drawMFylAnime();
					drawFylgjurMasterLock(mFyl);
				}
				break;
			case 2: case 5:
				drawMFylAnime();
				drawFylgjurMasterLock(mFyl);
				break;
			}
			drawFylgjurElement(mFyl.kind, 279, 125);
			
			if(drawExp){
				gMain.DrawScaleWindow(24, 424, 334, 78, 3);
				gMain.setNormalFont();
				g.drawString("Lv", 39, 436, 0);
				g.drawString(""+mFyl.level + "/"
						, 105, 436, 4);
				g.drawString(""+gMain.gFylgjur[mFyl.kind].maxLevel
						, 131, 436, 4);
				
				if(mFyl.level < gMain.gFylgjur[mFyl.kind].maxLevel){
					g.drawString("NEXT", 168, 436, 0);
					int nextExp,nowLength;
					// While levelupTimer is positive, the gauge is shown full and NEXT shows 0.
					if(levelupTimer > 0){
						nextExp = 0;
						nowLength = 190;
					}else{
						nextExp = GMyFylgjur.getNextLevelExp(gMain, mFyl.myid) - mFyl.exp;
						int nowExp = GMyFylgjur.getNowLevelExp(gMain, mFyl.myid);
						int diffExp = GMyFylgjur.getNextLevelExp(gMain, mFyl.myid) - nowExp;
						int nowExp2 = mFyl.exp - nowExp;
						// The gauge is 190 pixels wide and shows progress within the current
						// level. For example, with this level starting at 100 exp, the next level
						// at 300 and exp at 200, the gauge is 190 * 100 / 200 = 95.
						nowLength = 190 * nowExp2 / diffExp;
					}
					
					g.drawString(""+nextExp,
							338, 436, 4);
					g.drawImage(gMain.sysImage[101], 93, 471, 0);
					gMain.DrawGauge(100,473,nowLength,3);
				}else{
					g.drawString("MAX", 332, 436, 4);
				}
				
			}

		}

		DrawFylgjurTypeIcon();

		
		if(drawFylList){
			fylList.draw();
			if(this.fylList.getItemNumber() > 0){
				this.DrawFylgjurCost(gMain.myFylgjur[fylList.getDataOfCursor(0)].kind, 169, 515);
			}
		}
		if(classupList != null){
			classupList.draw();
			this.DrawFylgjurCost(classupList.getDataOfCursor(0), 169, 515);
		}
		
		if(subProc == 2 || subProc == 5){
			gMain.gButton.draw(0);
			gMain.DrawScaleWindow(386, 126, 568, 297, 2);
			drawFylgjurFStatus(activeFylgjur, 446, 176, true);
			drawFylgjurSStatus(activeFylgjur, 726, 176, true);
			gMain.setNormalFont();
			g.drawString(gMain.gFylgjur[activeFylgjur.kind].name, 670, 141, 1);

		}else if(subProc == 11 || subProc == 21){
			gMain.gButton.draw(0);
			gMain.DrawScaleWindow(386, 126, 568, 347, 2);
			gMain.DrawScaleWindow(152, 510, 204, 125, 2);
			if(subProc == 11){
				if(gMain.langnum==0){
					gMain.setNormalFont();
				}else{
					gMain.setSmallFont();
				}
				g.drawString(gMain.langnum==0?"取得EXP":"Exp. Gained", 164+2, 520+5, 0);
				g.drawString(""+this.getGatExp(), 150 + 388/2-2, 520+5, 4);
				gMain.setNormalFont();
			}
		}
		
		int dix = 366,diy = 504;
		switch(subProc){
		case 1:
			DrawInfo(0,dix,diy,false);
			break;
		case 2:
			DrawInfo(1,dix,diy,false);
			break;
		case 12:
			DrawInfo(13,dix,diy,false);
			break;
		case 10:
			if(this.selectFylCount > 0 ){
				DrawInfo(11,dix,diy,false);				
			}else{
				DrawInfo(10,dix,diy,false);
			}
			break;
		case 11:
			DrawInfo(12,dix,diy,true);
			break;
		case 20:
			DrawInfo(20,dix,diy,false);
			break;
		case 21:
			if(this.isClassupOk){
				//クラスアップok
				DrawInfo(23,dix,diy,false);
			}else if(this.isClassupSozaiNG){
				DrawInfo(24,dix,diy,false);
			}else{
				// When class-up is not possible and no material error applies, the message is
				// picked by the missing material, with an offset of 25 added to satClassupSozai.
				DrawInfo(satClassupSozai+25,dix,diy,false);
			}
			break;
		case 22:
			DrawInfo(22,dix,diy,false);
			break;
		}
	}
	
	private void drawMFylStatus(GMyFylgjur mFyl){
		this.drawFylgjurFStatus(mFyl, 49, 171, false);
		this.drawFylgjurSStatus(mFyl, 209, 171, false);
		g.drawString(gMain.gFylgjur[mFyl.kind].name, 49, 131, 0);
	}
	private void drawMFylAnime(){
		if(mFylAnime != null){
	    	mFylAnime.x = 191;
	    	mFylAnime.scale = getFylKindScale(mFylNow);
	    	// The sprite is lifted by its scaled height so that its bottom stays at y = 264.
	    	mFylAnime.y = 264 - gMain.gFylgjur[mFylNow].height * mFylAnime.scale;
	    	mFylAnime.draw(g, gMain, 0, 0);
		}
	}
	/**
	 * The scale depends on monsterType; any type not listed uses 1.0.
	 */
	private float getFylKindScale(int kind){
		int type = gMain.gFylgjur[kind].monsterType;
		switch(type){
		case 0:
			return 0.7f;
		case 3:
			return 0.95f;
		case 4: case 6:
			return 0.9f;
		case 5:
			return 0.85f;
		default:
			return 1.0f;
		}
	}
	
	
}
