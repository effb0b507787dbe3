package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader {

	private static int[][] titleEnglishChange;

	public int gameTimer;
	public int subProc;
	
	public GPlayer player;
	
	private boolean programDebug = false;
	private boolean DEBUG_PRINT = false;
	public int langnum = 0;
	
	//Manager public Class
	HpLib_Graphics g;
	HpLib_Audio gAp;
	GEvent gEvt;
	HpLib_GSystem gSys;

	
	public int keyState;
	public int keyOldState;
	public int nextMainProc;

	private int pressDownCount;
	private int pressLeftCount;
	private int pressRightCount;
	private int pressStartCount;
	private int pressUpCount;
	
	public String selectQuestion;
	public int selectQuestionStyle;

	//image
	public HpLib_Image[] exImage;
	public HpLib_Image[] titleImage;
	public HpLib_Image[] sysImage;
	
	//data
	public GData_Fylgjur[] gFylgjur;
	public String[] soulName;
	public GSoulData[] soulData;
	private int[] screenBlackTarget;
	private int[] screenBlackNow;
	private int[] screenBlackAdd;

	public void DrawGoNext(int px,int py){

		// Ping-pong frame index over 3 frames advanced every 6 ticks; frame 2 is 50 pixels wide,
		// the others 49.
		int anime = gSys.getReturnPos(gameTimer/6, 3);

		g.drawRegion(sysImage[203],anime*50, 0,(anime==2)? 50:49, 30, px-25, py, 2);
	}
	

	public void DrawNameWindow(int px,int py,String name){
		DrawNameWindow(px,py,sysImage[137].width,name);
	}

	public void DrawNameWindow(int px,int py,int width,String name){
		g.drawImage(sysImage[137],px,py,0);
		// The right half is the same image drawn mirrored (flag 64) at px+width-1, so the two
		// halves share one column. The name is centred on px+width, the seam.
		g.drawImage(sysImage[137],px+width-1,py,64);
		
		g.setFont(32);
		g.setColor(255,201,33);
		g.drawString(name, px+width, sysImage[137].height/2+py, 3);
	}
	/**
	* ステータスプレートを表示する。
	* <br>引数を送る事によりステータス欄に表示する文字を変更可能。
	* @param px		x座標
	* @param py		y座標
	* @param soul	表示する魂
	* @param hp	魂のHP
	* @param mhp	魂の最大HP
	* @param fylgjur	使役する眷属
	* @param lv	眷属のレベル
	* @param anim	アニメーションデータ
	*/
	public void DrawStatusPlate(int px,int py,int soul,int hp,int mhp,int fylgjur,int lv,GCharacter anim){
		//drawImage
		g.drawImage(sysImage[172],px,py,0);
		// The plate is built the same way: left half plus mirrored right half, 198 pixels apart
		// with a one-column overlap.
		g.drawImage(sysImage[172],px+198-1,py,64);
		// A negative soul draws only the empty plate. A negative fylgjur draws the soul name
		// without stats.
		if(soul>=0){

			setNormalFont();
			DrawSoulName(soulName[soul], px+84, py-2);
			if(fylgjur>=0){
				g.drawString(gFylgjur[fylgjur].name, px+150, py+60, 0);
				g.drawString("HP", px+150, py+86, 0);
				g.drawString(hp+"/", px+150+108, py+86, 4);
				g.drawString(""+mhp, px+150+108+62, py+86, 4);

				g.drawImage(sysImage[101],px+150,py+113,0);
				// Scales hp to the 190-pixel gauge, e.g. hp 37 of mhp 120 gives 37*190/120 = 58.
				// mhp must not be zero, or this throws ArithmeticException.
				int gsize = hp*190/mhp;
				// Integer division drops small HP to 0; any living soul keeps at least one visible
				// pixel.
				if(gsize==0 && hp>0) gsize=1;//HP1以上のとき表示ドット数が0にならないようにする
				DrawGauge(px+150+7,py+113+2,gsize,0);

				g.drawString("Lv", px+150, py+130, 0);
				g.drawString(""+(lv), px+150+60, py+130, 4);
				g.drawString((langnum==0)?"コスト":"Cost", px+150+80, py+130, 0);
				g.drawString(gFylgjur[fylgjur].cost+"", px+250+90, py+130, 4);
				
				if(anim!=null){
					anim.x = px+82;
					// Places the sprite so its scaled height sits above a baseline at py+104.
					anim.y = py +104 - gFylgjur[fylgjur].height*gFylgjur[fylgjur].menuScale;
					anim.scale = gFylgjur[fylgjur].menuScale;
					anim.draw(g, this,0,0);
				}

			}
		}
	}
	
	public void DrawSoulName(String name,int px,int py){
		px+=111;
		g.setFont(24);
		g.setColor(135, 110, 246,255);
		g.drawString((langnum==0)?name+"のソウル":"Soul of "+name, px, py+40, 3);

		setNormalFont();
	}
	
	/**
	 * 魂・眷属セレクトで使用するステータス表示。魂をいれるところと、
	 * 装着中の眷属表示するところがある。
	 * @param px
	 * @param py
	 * @param soul
	 * @param hp
	 * @param mhp
	 * @param fylgjur
	 * @param lv
	 */
	public void DrawPartyStatusHP(int px,int py,int soul,int hp,int mhp,int fylgjur,int lv){
		DrawSoulName(soulName[soul], px+42, py-1);
		// Stats are shown only when the soul slot has a fylgjur assigned, but the Lv and name line
		// also needs the fylgjur argument to be non-negative.
		if(soulData[soul].fylgjurID >=0){

			setNormalFont();

			g.drawString("HP", px+50, py+52, 0);
			g.drawString(hp+"/", px+50+104, py+52, 4);
			g.drawString(""+mhp, px+50+104+62, py+52, 4);
			
			g.drawImage(sysImage[101],px+50,py+52+25,0);
			// Uses the same 190-pixel scaling as the status plate; mhp of zero throws
			// ArithmeticException.
			int gsize = hp*190/mhp;
			if(hp>0 && gsize==0) gsize=1;//HP1以上のとき表示ドット数が0にならないようにする
			DrawGauge(px+50+7,py+52+25+2,gsize,0);

			if(fylgjur>=0){
				g.setFont(20);

				g.drawString("Lv", px+50, py+91+3, 0);
				g.drawString(""+(lv), px+50+44, py+91+3, 4);

				g.drawString(gFylgjur[fylgjur].name, px+50+50, py+91+3, 0);
			}
		}
	}
	
	public void DrawGauge(int px,int py,int size,int type){
		int data_x = 0;
		// Each gauge type is a separate 9-pixel-high band in sysImage[202], and only 8 rows of it
		// are drawn.
		int data_y = type*9+0;
		int gsize = 101;
		int i;
		// Draws full 100-pixel segments first, then the remainder; size 190 gives one full segment
		// at px and 90 pixels at px+100. Size 200 gives one full segment and a 100-pixel tail,
		// because (size-1)/100 keeps an exact multiple from becoming an empty tail.
		for(i=0;i<(size-1)/100;i++){
			// Each full segment copies 101 source pixels but steps by 100, so adjacent segments
			// overlap by one pixel.
			g.drawRegion(sysImage[202],data_x,data_y,gsize,8,i*100+px,py,0);
		}
		px = px+i*100;
		gsize = size-i*100;
		if(gsize>0){
			g.drawRegion(sysImage[202],data_x,data_y,gsize,8,px,py,0);
		}
		
	}

	private void globalProc_NowLoading_Draw(){
		setNormalFont();
		String moji = "NOW LOADING.";
		// Cycles through one, two and three dots as gameTimer advances.
		if(gameTimer%3==1) moji+=".";
		if(gameTimer%3==2) moji+="..";
		g.drawString(moji, g.screenWidth-g.orgX-240, g.screenHeight-g.orgY-10, 8);
		

	}

	public void setNextMainProc(int pid){
		// Resets subProc so the next procedure always starts from its first step.
		nextMainProc = pid;
		subProc = 0;
	}
	
	public void setDefaultValue(){
		int i;
		// Only drops the references; these images are not freed here.
		for(i=0;i<exImage.length;i++){
			exImage[i] = null;
		}
		
		// Frees only the title images before the last titleEnglishChange.length slots, so the
		// slots at the end are kept loaded.
		for(i=0;i<(33-titleEnglishChange.length);i++){
			if(titleImage[i]!=null){
				gSys.freeImage(titleImage[i]);
				titleImage[i]=null;
			}
		}
		
	}
	
	//*******************************************************
	// 画面を徐々に変化させる為の処理
	//*******************************************************
	public void setScreenBlack(int Priority,int value,int add){
		// Priority indexes independent fade layers. add is the step per tick, and 0 jumps straight
		// to the target.
		screenBlackTarget[Priority] = value;
		screenBlackAdd[Priority] = add;
		if(add==0){
			screenBlackNow[Priority] = screenBlackTarget[Priority];
		}
	}
	private void globalProc_ScreenBlack(){
		int i;
		// Steps each layer toward its target and clamps so it never overshoots. add should be
		// positive, or the layer moves away from its target.
		for(i=0;i<screenBlackTarget.length;i++){
			if(screenBlackTarget[i]>screenBlackNow[i]){
				screenBlackNow[i] += screenBlackAdd[i];
				if(screenBlackTarget[i]<screenBlackNow[i]){
					screenBlackNow[i] = screenBlackTarget[i];
				}
			}
			if(screenBlackTarget[i]<screenBlackNow[i]){
				screenBlackNow[i] -= screenBlackAdd[i];
				if(screenBlackTarget[i]>screenBlackNow[i]){
					screenBlackNow[i] = screenBlackTarget[i];
				}
			}
		}
	}
	
	public void globalProc_ScreenBlack_Draw(int pri){
		// Positive values fade to black with that alpha, negative values fade to white with alpha
		// -value, and 0 draws nothing. Alpha is reset afterwards so later drawing is opaque.
		if(screenBlackNow[pri]>0){
			g.setColor(0,0,0,screenBlackNow[pri]);
			g.fillAll();
			g.setAlpha(0xff);
		}else if(screenBlackNow[pri]<0){
			g.setColor(255,255,255,-screenBlackNow[pri]);
			g.fillAll();
			g.setAlpha(0xff);
		}
	}

	
	public void BgmIn(String fname){
		fname = checkStorageFile(fname);
		//現在と違う音楽の時にはBGMを切り替える
		if(gAp.nowPlayingBGM != null && gAp.nowPlayingBGM.equals(fname)){
			gAp.setBGMVolumeVolume(100, 0);
		}else{
			gAp.playBGM(fname, 0);
		}
	}

//Yes又はNOのコマンド作成
	public GSelectList createYesNo(int anser,String q){

		return createYesNo(anser,q,0);
	}

	public GSelectList createYesNo(int anser,String q,int style){
		selectQuestion = q;
		selectQuestionStyle=style;
		GSelectList sList;
		sList = new GSelectList(this,g);
		// Two entries side by side: Yes holds data 0 and No holds data 1. anser picks the entry
		// the cursor starts on.
		sList.setInit(2,1,1);
		sList.setPosition(295,270);
		sList.setSize(146,142);
		sList.setRowColumn(1, 2);
		sList.setStyle(10);
		sList.setSpace(80, 6);
		sList.setPinchWidth(60);
		sList.setDrawStyle(0);
		int ex = sList.entryItem(-1, (langnum==0)?"はい":"Yes");
		sList.setData(ex, 0, 0);
		ex = sList.entryItem(-1, (langnum==0)?"いいえ":"No");
		sList.setData(ex, 0, 1);
		sList.keySelect = true;

		sList.startProc();
		// The cursor is set after startProc, presumably so startProc does not override the initial
		// position.
		sList.setCursorPos(anser);
		return sList;
	}
	/**
	 * Ends with an auto-repeat check; PUSH_START_ONE is the edge-only variant.
	 */
	public boolean PUSH_START(){
		if((keyState&0x100000)!=0 && (keyOldState&0x100000)==0){
			return true;
		}
		// Auto-repeat while held: the first press fires through the edge check, then holding fires
		// at count 12 and every 5 counts after that (12, 17, 22...). The counts are only read
		// here, so whatever updates them sets the repeat timing.
		if((keyState&0x100000)!=0 && pressStartCount>=12 && (pressStartCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_UP(){
		if((keyState&0x20000)!=0 && (keyOldState&0x20000)==0){
			return true;
		}
		if((keyState&0x20000)!=0 && pressUpCount>=12 && (pressUpCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_DOWN(){
		if((keyState&0x80000)!=0 && (keyOldState&0x80000)==0){
			return true;
		}
		if((keyState&0x80000)!=0 && pressDownCount>=12 && (pressDownCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_LEFT(){
		if((keyState&0x10000)!=0 && (keyOldState&0x10000)==0){
			return true;
		}
		if((keyState&0x10000)!=0 && pressLeftCount>=12 && (pressLeftCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_RIGHT(){
		if((keyState&0x40000)!=0 && (keyOldState&0x40000)==0){
			return true;
		}
		if((keyState&0x40000)!=0 && pressRightCount>=12 && (pressRightCount-12)%5==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_BACK(){
		if((keyState&0x1000000)!=0 && (keyOldState&0x1000000)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_MENU(){
		if((keyState&0x2000000)!=0 && (keyOldState&0x2000000)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_ANY(){
		// Covers the start, up, down, left, right, back and menu bits, but not L or R. It is true
		// only on a frame where none of them was down before, so pressing a second key while one
		// is held does not fire.
		int pushAny = 0x11f0000 | 0x2000000;
		if((keyState&pushAny)!=0
			&& (keyOldState&pushAny)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_START_ONE(){
		if((keyState&0x100000)!=0 && (keyOldState&0x100000)==0){
			return true;
		}
		return false;
	}

	public boolean PUSH_UP_ONE(){
		if((keyState&0x20000)!=0 && (keyOldState&0x20000)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_DOWN_ONE(){
		if((keyState&0x80000)!=0 && (keyOldState&0x80000)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_LEFT_ONE(){
		if((keyState&0x10000)!=0 && (keyOldState&0x10000)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_RIGHT_ONE(){
		if((keyState&0x40000)!=0 && (keyOldState&0x40000)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_L(){
		if((keyState&0x4000000)!=0 && (keyOldState&0x4000000)==0){
			return true;
		}
		return false;
	}
	public boolean PUSH_R(){
		if((keyState&0x8000000)!=0 && (keyOldState&0x8000000)==0){
			return true;
		}
		return false;
	}
	public boolean PRESS_START(){
		if((keyState&0x100000)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_UP(){
		if((keyState&0x20000)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_DOWN(){
		if((keyState&0x80000)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_LEFT(){
		if((keyState&0x10000)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_RIGHT(){
		if((keyState&0x40000)!=0){
			return true;
		}
		return false;
	}
	public boolean PRESS_BACK(){
		if((keyState&0x1000000)!=0){
			return true;
		}
		return false;
	}
	
	/**
	 * Clears the old bit and sets the current bit, so the next PUSH_* check treats a tap as a
	 * fresh press even if the key was already held.
	 */
	public void SetTapKeyState(int keycode){
		keyOldState &= ~keycode;
		keyState |= keycode;
	}
	
	//*******************************************************
	//テスト用デバッグ出力
	//*******************************************************
	public void printf(String moji){
		if(DEBUG_PRINT)
		System.out.println(moji);
	}
	
	
	public void initPlayerStartData(){
		player.state            = 0;

		player.isHuginn		= false;
		changePlayerArea(22,0,0,250,400,0);
		gEvt.ms_EV_EF_ON(1);

		player.addGrace(0);

		player.maxCost = 3;		//初期状態のコストセレクト値は3

		if(programDebug){
			GMyFylgjur.getNewFylgjur(this, 46, 1);

			GPartyData.addParty(this, 0);
			GPartyData.setFylgjur(this, 0, 0);
			player.regular[0] = 0; //初期状態から解放

			GMyFylgjur.getNewFylgjur(this, 1, 1);
		}

		GItem.getItem(this, 0,5);

	}
	
	
	public void initDebugPlayerData(){
		int i;
			player.state            = 1;

			player.isHuginn			= true;
			changePlayerArea(10,0,0,150,400,0);

			player.addGrace(0);
			player.addGrace(1);
			player.addGrace(2);
			player.addGrace(3);
			player.addGrace(4);
			player.addGrace(5);

			player.addGrace(6);
			player.addGrace(7);
			player.addGrace(8);
			player.addGrace(9);
			player.addGrace(10);

			player.addGrace(11);

			player.addGrace(12);

			player.addGrace(14);

			player.maxCost = 90;		//初期状態のコストセレクト値は90

			//プレイヤーが保有している、魂の段階を設定
			GPartyData.addParty(this, 0);
			GPartyData.addParty(this, 1);
			GPartyData.addParty(this, 2);
			GPartyData.addParty(this, 3);
			GPartyData.addParty(this, 4);
			GPartyData.addParty(this, 5);
			GPartyData.addParty(this, 6);


			//player.regular に設定する値
			int[] soul = new int[3];
			soul[1] = -1; soul[2] = -1;
			//取得する眷属ID
			int[] soulLv = new int[3];
			soulLv[1] =1;  soulLv[2] =2;
			//取得する眷属のレベル
			int[] soulMode = {99,99,99};
			//装備品
			int[][] youzin = {{140,135,98},{77,88,-1},{75,87,-1}};

			int[][] keibutu = {{101,100,-1},{108,109,-1},{-1,-1,-1}};
			// Only slots with a non-negative level are written; soul holds 0 for slot 0 and -1 for
			// slots 1 and 2.
			for(i=0;i<3;i++){
				if(soulLv[i]>=0){
					player.regular[i] = soul[i];
				}
			}
			GMyFylgjur.getNewFylgjur(this, soulLv[0], soulMode[0]);
			GMyFylgjur.getNewFylgjur(this, soulLv[1], soulMode[1]);
			GMyFylgjur.getNewFylgjur(this, soulLv[2], soulMode[2]);

			//battleParty初期化
			GPartyData.setFylgjur(this,soul[0],0);

			GItem.getItem(this, 0, 99);

			GItem.getItem(this, 1, 4);
			GItem.getItem(this, 2, 3);
			GItem.getItem(this, 3, 3);

			GItem.getItem(this, 4, 10);
			GItem.getItem(this, 5, 10);
			GItem.getItem(this, 6, 10);
			GItem.getItem(this, 7, 10);
			GItem.getItem(this, 8, 10);
			GItem.getItem(this, 9, 5);

			GItem.getItem(this, 10, 5);
			GItem.getItem(this, 11, 3);
			GItem.getItem(this, 12, 5);

			// Gives 3 of each item ID from 100 to 131.
			for(int s=0;s<32;s++){	//エリアマップ
				GItem.getItem(this, 100+s, 3);
			}
			// Turns on event flags 200 through 225.
			for(int s=200;s<226;s++){ //エンカウントID
				gEvt.ms_EV_EF_ON(s);
			}
	}
}
