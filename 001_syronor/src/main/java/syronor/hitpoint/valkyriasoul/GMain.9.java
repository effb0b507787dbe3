package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.adventure.HpExLib_Scroller;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader{
		
	// Preference //////////////////////////////////////////////////////////
	public int langnum = 0; // 表示言語
	public long playTime; // プレイ時間
	
	// App Status //////////////////////////////////////////////////////////
	HpLib_Graphics g;
	GEvent gEvt;
	HpLib_GSystem gSys;
	public HpLib_Image[] sysImage;
	
	public int keyState;
	
	private int tumamiHeight;
	private int[][] lineWindowSize;
	
	public int[] t = new int[10];
	public int[] ef = new int[50];
	// indices into t that are written to the save file
	private int[] saveIntData;
	
	public GPlayer player;
	public GMyFylgjur[] myFylgjur;
	public GPartyData[] partyData;
	public GSoulData[] soulData;
	public byte[] pHaveItem;
	public short[] itemSortData;
	
	public int[] sysSaveData;
	public int[][] slotSaveData;
	
	public String online_name;
	public String online_uid;
	public String online_teamData;
	public int online_battleCount;
	public int online_victoryCount;
	public int online_rate;
	
	// Graphics //////////////////////////////////////////////////////////
	public int gameTimer;
	
	public boolean isSystemMessageNow;
	public int systemMessageTimer;
	private int systemMessageRow;
	private int systemMessageDispTimer;
	private String[] systemMessageMoji;

	private int systemMessageWidth;
	private int systemMessageY;
	public boolean systemMessageLefty;

	public int keyOldState;
	
	// System //////////////////////////////////////////////////////////
	public void setSmallFont(){g.setFont(20);g.setColor(255,255,255,255);}
	public void setNormalFont(){g.setFont(24);g.setColor(255,255,255,255);}
	public void setLargeFont(){g.setFont(32);g.setColor(255,255,255,255);}
		
	public void saveGameData(int saveNumber){
		int poi1=0;
		byte[] buf = new byte[35000];
		
		// Each entry of saveIntData names an index into t, and that value is stored as 4 bytes
		// from offset 0 upward. Offset 200 is where the next block is forced to start, so at most
		// 50 indices fit before they overlap it.
		for(int i=0;i<saveIntData.length;i++,poi1+=4){ HpLib_GSystem.ConnectWrite(t[saveIntData[i]],	buf,poi1,4); }

		poi1 = 200;
		byte[] subBuffer = player.getDataBuffer();
		System.arraycopy(subBuffer, 0, buf, poi1, subBuffer.length);
		poi1+=400;
		HpLib_GSystem.ConnectWriteL(playTime,	buf,poi1,8); 	poi1+=8;
		
		// Each fylgjur record takes a fixed 100-byte stride whatever the buffer length. The block
		// therefore grows with haveFylgjurNumber, and every later offset moves with it.
		for(int i=0;i<player.haveFylgjurNumber;i++){
			subBuffer = GMyFylgjur.getDataBuffer(myFylgjur[i]);
			System.arraycopy(subBuffer, 0, buf, poi1, subBuffer.length);
			poi1+=100;
		}
		for(int i=0;i<soulData.length;++i){
			subBuffer = GSoulData.getDataBuffer(soulData[i]);
			System.arraycopy(subBuffer, 0, buf, poi1, subBuffer.length);
			poi1+=500;
		}
		// This 400-byte gap is skipped on load as well. Both sides must keep it.
		poi1+=400;
		System.arraycopy(pHaveItem, 0, buf, poi1, pHaveItem.length);
		poi1+=300;
		// The item sort table holds 300 shorts of 2 bytes each, so the block is 600 bytes. The
		// poi1+=600 below steps over it.
		for(int t=0;t<300;t++){ HpLib_GSystem.ConnectWrite(itemSortData[t],	buf,poi1+t*2,2); }

		poi1+=600;
		for(int t=0;t<ef.length;++t,poi1+=4){ HpLib_GSystem.ConnectWrite(ef[t],	buf,poi1,4); }

		poi1+=200;
		gSys.SaveDataFile("savedata_"+saveNumber, buf);
		
		// Only slots 0 to 2 get a summary in slotSaveData. Any other number only sets
		// sysSaveData[5] to 1.
		if( saveNumber < 3 ){
			//セーブデータ
			sysSaveData[saveNumber + 2] = 1;
			
			slotSaveData[saveNumber][0] = 0;
			if( gEvt.checkFlag(900) ){
				slotSaveData[saveNumber][0] = 1;			
			}
			slotSaveData[saveNumber][1] = player.jemLevel;
			slotSaveData[saveNumber][2] = player.nowCost;
			slotSaveData[saveNumber][3] = player.maxCost;
			// playTime is in milliseconds and is split into hours, minutes and seconds for
			// display. For example, 3 723 000 ms gives 1 h, 2 min and 3 s.
			slotSaveData[saveNumber][4] = (int)(playTime / 1000 / 60 / 60);
			slotSaveData[saveNumber][5] = (int)(playTime / 1000 / 60 % 60);
			slotSaveData[saveNumber][6] = (int)(playTime / 1000 % 60);
			slotSaveData[saveNumber][7] = player.gold;
			// The location summary is negative when state is 1. In that case it holds -(world+1),
			// so world 0 is stored as -1 and can never be mistaken for area 0.
			if( player.state == 1 ){
				slotSaveData[saveNumber][8] = -(player.world+1);
			}else{
				slotSaveData[saveNumber][8] = player.area;
			}
			for(int t=0;t<3;t++){
				// An empty party slot is stored as soulID -1. Its hp, mhp, level and kind entries
				// keep whatever value they had before.
				if( player.regular[t] < 0 ){
					slotSaveData[saveNumber][t+9] = -1;
					continue;
				}
				slotSaveData[saveNumber][t+9 ] = partyData[player.regular[t]].soulID;
				slotSaveData[saveNumber][t+12] = partyData[player.regular[t]].hp;
				slotSaveData[saveNumber][t+15] = partyData[player.regular[t]].mhp;
				slotSaveData[saveNumber][t+18] = partyData[player.regular[t]].level;
				slotSaveData[saveNumber][t+21] = GPartyData.getFylgjurKind(this,player.regular[t]);
			}
			
			sysSaveData[6] = saveNumber;
			sysSaveData[5] = 0;
			saveSystemData();
			
		}else{
			sysSaveData[5] = 1;
			saveSystemData();
		}
	}
	
	/**
	 * Offsets must mirror saveGameData step for step, including the skipped 400-byte gap before
	 * the item block. Shifting any block in one method without the other scrambles every later
	 * field.
	 */
	public void loadGameData(int loadNumber){
		int poi1 = 0;
		byte[] buf = new byte[35000];
		
		byte[] subBuffer;
		
		gSys.LoadDataFile("savedata_"+loadNumber, buf, true);
		
		// The loaded values go back into t through the same index table used when saving. If
		// saveIntData is reordered, older files load into the wrong entries.
		for(int i=0;i<saveIntData.length;i++,poi1+=4){ t[saveIntData[i]] = HpLib_GSystem.ConnectRead(buf,poi1,4); }

		poi1 = 200;
		subBuffer = new byte[400];
		System.arraycopy(buf, poi1, subBuffer, 0, subBuffer.length);
		player.setDataBuffer(subBuffer);
		poi1+=400;
		playTime = HpLib_GSystem.ConnectReadL(buf,poi1,8);		poi1+=8;

		// The number of fylgjur records read comes from player.haveFylgjurNumber, which
		// setDataBuffer has just restored. For that reason the player block must be loaded before
		// this loop.
		for(int i=0;i<player.haveFylgjurNumber;i++){
			subBuffer = new byte[100];
			System.arraycopy(buf, poi1, subBuffer, 0, subBuffer.length);
			GMyFylgjur.setDataBuffer(myFylgjur[i], subBuffer);
			poi1+=100;
		}
		for(int i=0;i<soulData.length;++i){
			subBuffer = new byte[500];
			System.arraycopy(buf, poi1, subBuffer, 0, subBuffer.length);
			GSoulData.setDataBuffer(soulData[i], subBuffer);
			poi1+=500;
		}

		// The party slots are rebuilt from the loaded souls. Each live soul writes its own index
		// into the partyData entry at its partyPos and has its status recomputed, so the party is
		// never read from the file.
		for(int i=0;i<soulData.length;++i){
			if( soulData[i].isLive ){
				partyData[soulData[i].partyPos].soulID = i;
				GPartyData.resetStatus(this, partyData[soulData[i].partyPos]);
			}
		}

		
		// This skip matches the 400 unused bytes left after the soul records when saving.
		poi1+=400;
		System.arraycopy(buf, poi1, pHaveItem, 0, pHaveItem.length);
		poi1+=300;
		// Each entry is read back as 2 bytes and cast to short, matching the 2-byte writes in
		// saveGameData.
		for(int t=0;t<300;t++){ itemSortData[t] = (short)HpLib_GSystem.ConnectRead(buf,poi1+t*2,2); }
		
		poi1+=600;
		for(int t=0;t<ef.length;++t,poi1+=4){ ef[t] = HpLib_GSystem.ConnectRead(buf,poi1,4); }

		poi1+=200;
		
		// Only slots 0 to 2 are recorded as the last-used slot. Higher numbers load without
		// touching the system file.
		if( loadNumber < 3 ){
			sysSaveData[6] = loadNumber;
			saveSystemData();
		}
		
	}
	
	public void saveSystemData(){
		int poi1;
		byte[] buf = new byte[1000];
		

		poi1 = 0;
		
		// Index 25 lies past the 25-entry preferences block. It is written separately at offset
		// 800.
		sysSaveData[25] = langnum;

		
		// Preferences
		sysSaveData[0] -= sysSaveData[1];
		sysSaveData[1] = 0;
		for(int t=0;t<25;t++,poi1+=4){ HpLib_GSystem.ConnectWrite(sysSaveData[t],	buf,poi1,4); }
		
		// Data
		poi1 = 100;
		// Each slot has 24 ints (96 bytes) padded to a 120-byte stride. The three slots occupy
		// offsets 100 to 459, and the online strings start at 460.
		for(int t=0;t<3;t++){
			for(int i=0;i<24;i++,poi1+=4){ HpLib_GSystem.ConnectWrite(slotSaveData[t][i],	buf,poi1,4); }
			poi1 += 120 - 24*4;
		}
		
		// 通信情報
		HpLib_GSystem.ConnectWriteString( online_name, buf, poi1 );
		poi1 += 50;
		HpLib_GSystem.ConnectWriteString(online_uid, buf, poi1);
		poi1 += 50;
		HpLib_GSystem.ConnectWriteString(online_teamData, buf, poi1);
		poi1 += 150;
		
		HpLib_GSystem.ConnectWrite(online_rate,			buf,poi1,2	); poi1+=2;
		HpLib_GSystem.ConnectWrite(online_battleCount,	buf,poi1,4	); poi1+=4;
		HpLib_GSystem.ConnectWrite(online_victoryCount,	buf,poi1,4	); poi1+=4;
		
		// This loop runs exactly once and stores sysSaveData[25] at offset 800.
		poi1 = 800;
		for(int i=0;i<0+1;i++,poi1+=4){ HpLib_GSystem.ConnectWrite(sysSaveData[i+25],	buf,poi1,4); }

		
		gSys.SaveDataFile("savedata_system",buf);
		
	}
	
	public void loadSystemData(){
		int poi1;
		byte[] buf = new byte[1000];
		
		gSys.LoadDataFile("savedata_system",buf,true);
		
		poi1 = 0;
		// Preferences
		for(int t=0;t<25;t++,poi1+=4){ sysSaveData[t] = HpLib_GSystem.ConnectRead(buf,poi1,4); }
		// Data
		poi1 = 100;
		for(int t=0;t<3;t++){
			for(int i=0;i<24;i++,poi1+=4){ slotSaveData[t][i] = HpLib_GSystem.ConnectRead(buf,poi1,4); }
			poi1 += 120 - 24*4;
		}
		
		// 通信情報
		online_name = HpLib_GSystem.ConnectReadString(buf, poi1);
		poi1 += 50;
		online_uid = HpLib_GSystem.ConnectReadString(buf, poi1);
		poi1 += 50;
		online_teamData = HpLib_GSystem.ConnectReadString(buf, poi1);
		poi1 += 150;
		
		online_rate			= HpLib_GSystem.ConnectRead(buf,poi1,2); poi1+=2;
		online_battleCount	= HpLib_GSystem.ConnectRead(buf,poi1,4); poi1+=4;
		online_victoryCount	= HpLib_GSystem.ConnectRead(buf,poi1,4); poi1+=4;
		
		poi1 = 800;
		for(int t=0;t<0+1;t++,poi1+=4){ sysSaveData[t+25] = HpLib_GSystem.ConnectRead(buf,poi1,4); }
		
		poi1 += 100;
		
	}
	
	public void DrawKabegami(){
		// The tile counts round up by 128-pixel tiles. The loops pair screenHeight with orgX and
		// screenWidth with orgY.
		for(int q=0;q<(g.screenHeight+g.orgX*2+127)/128;q++){
			for(int w=0;w<(g.screenWidth+g.orgY*2+127)/128;w++){
				g.drawImage(sysImage[204], w*128-g.orgX, q*128-g.orgY, 32 );
			}
		}
	}
	
	public void DrawSlider(int x,int y,int h,int by,int bh){
		bh+=3;
		g.drawRegion(sysImage[237], 0, 0, 5,16, x, y, 1 );
		for(int q=0;q<(h-30+14)/15;q++){
			g.drawRegion(sysImage[237], 0, 15, 5,16, x, y+15+q*15, 1 );
		}
		g.drawRegion(sysImage[237], 0, 26, 5,15, x, y-15+h, 1 );

		// The middle pieces of the knob overlap by 1 pixel, so they step by tumamiHeight-1. A
		// tumamiHeight of 1 would divide by zero.
		for(int q=0;q<(bh-tumamiHeight*2+tumamiHeight-1)/(tumamiHeight-1);q++){
			g.drawRegion(sysImage[236], 0, tumamiHeight, 32,tumamiHeight, x, y+by+(tumamiHeight-1)*q+tumamiHeight, 1 );
		}
		g.drawRegion(sysImage[236], 0, 0, 32,tumamiHeight, x, y+by, 1 );
		g.drawRegion(sysImage[236], 0, 52-tumamiHeight, 32,tumamiHeight, x, y+by+bh-tumamiHeight, 1 );
	}
		
	public void DrawLightRect(int x,int y,int w,int h,int number){
		g.setAlpha(gSys.getReturnPos(gameTimer*8,127)+128);
		DrawSuperScaleWindow(sysImage[243],x,y,w,h,4+40,40,4+40,4+40,40,4+40);
		g.setAlpha(255);
	}
	
	public void DrawCursorLightRect(int x,int y,int w,int h){
		DrawSuperScaleWindow(sysImage[244],x,y,w,h,49-1,48,49-1,49-1,48,49-1);
		g.setAlpha(gSys.getReturnPos(gameTimer*16,255));
		DrawSuperScaleWindow(sysImage[245],x,y,w,h,49-1,48,49-1,49-1,48,49-1);
		g.setAlpha(255);
	}

	public void DrawSuperScaleWindow(HpLib_Image img,int x,int y,int w,int h,int marginW,int pcent,int secmarginW,int marginH,int scent,int secmarginH){
		DrawSuperScaleWindow(img,x,y,w,h,marginW,pcent,secmarginW,marginH,scent,secmarginH,false);
	}
	
	/**
	 * This is a nine-slice draw. The edges repeat pcent or scent wide, the leftover is drawn
	 * partly, and the corners are drawn last. When w or h is smaller than the two margins, the
	 * margins are shrunk to split the size between them.
	 */
	public void DrawSuperScaleWindow(HpLib_Image img,int x,int y,int w,int h,int marginW,int pcent,int secmarginW,int marginH,int scent,int secmarginH,boolean isTile){
		int flag = 0;
		if(isTile){
			flag |= 0x20;
		}
		
		int anpX = x+marginW;
		// pcent and scent must be positive, or this divides by zero.
		for(int t=0;t<(w-(marginW+secmarginW))/pcent;t++){
			g.drawRegion(img, marginW,0,pcent,marginH,anpX,y, flag);
			g.drawRegion(img,marginW,img.height-secmarginH,pcent,secmarginH,anpX,y+h-secmarginH, flag);
			anpX += pcent;
		}
		int sukima = (w-(marginW+secmarginW))%pcent;
		if(sukima > 0){
			g.drawRegion(img, marginW,0,sukima,marginH,anpX,y, flag);
			g.drawRegion(img,marginW,img.height-secmarginH,sukima,secmarginH,anpX,y+h-secmarginH, flag);
			anpX += sukima;
		}
		
		int anpY = y+marginH;
		for(int t=0;t<(h-(marginH+secmarginH))/scent;t++){
			g.drawRegion(img, 0,marginH,marginW,scent,x,anpY, flag);
			g.drawRegion(img,img.width-secmarginW,marginH,secmarginW,scent,x+w-secmarginW,anpY, flag);
			anpY += scent;
		}
		sukima = (h-(marginH+secmarginH))%scent;
		if(sukima > 0){
			g.drawRegion(img, 0,marginH,marginW,sukima+(isTile?1:0),x,anpY, flag);
			g.drawRegion(img,img.width-secmarginW,marginH,secmarginW,sukima+(isTile?1:0),x+w-secmarginW,anpY, flag);
			anpY += sukima;
		}
		
		if(w < marginW+secmarginW){
			marginW = marginW - (marginW+secmarginW-w)/2;
			secmarginW = w - marginW;
			anpX = x+marginW;
		}
		if(h < marginH+secmarginH){
			marginH = marginH - (marginH+secmarginH-h)/2;
			secmarginH = h - marginH;
			anpY = y + marginH;
		}
		g.drawRegion(img,0,0									,marginW,marginH,x	,y		, flag );
		g.drawRegion(img,img.width-secmarginW,0				,secmarginW,marginH,anpX,y		, flag );
		g.drawRegion(img,0,img.height-secmarginH				,marginW,secmarginH,x	,anpY	, flag );
		g.drawRegion(img,img.width-secmarginW,img.height-secmarginH,secmarginW,secmarginH,anpX,anpY	, flag );
	}
	
	public void DrawScaleWindow(int x,int y,int w,int h,int number){
		// Numbers below 4 first fill the area with black, and numbers 0 and 1 draw only that fill.
		if(number < 4){
			g.setColor(0x00,0x00,0x00,255);
			g.fillRect(x, y, w, h);
			if(number < 2){
				return;
			}
		}
		
		int margin = lineWindowSize[number][2];
		int pcent = lineWindowSize[number][3];
		int ganum = lineWindowSize[number][0];
		int flag;

		if(lineWindowSize[number][1] != 0){
			int height = sysImage[ganum].height;
			flag = 0;
			for(int q=0;q<(w-margin*2+pcent-1)/pcent;q++){
				g.drawRegion(sysImage[ganum], margin,0,pcent,height,x+margin+q*pcent,y, flag );
			}			
			g.drawRegion(sysImage[ganum], 0,0,margin,height,x,y, flag );
			g.drawRegion(sysImage[ganum], sysImage[ganum].width-margin,0,margin,height,x+w,y, 4);
		}else{
			int marginH = lineWindowSize[number][4];
			int secmargin = lineWindowSize[number][5];
			// The center piece is clamped below the margin size, keeping it inside the edge region
			// of the image.
			if(pcent >= margin) pcent = margin-1;
			if(secmargin >= marginH) secmargin = marginH-1;

			flag = 0;

			// Style 5 tiles with flag 0x20 and takes one extra row per step.
			if(number == 5){
				flag |= 0x20;
				secmargin++;
			}
			if(number >= 4){
				for(int t=0;t<(h-marginH*2 + secmargin -1)/secmargin;t++){
					for(int q=0;q<(w-margin*2+pcent-1)/pcent;q++){
						g.drawRegion(sysImage[ganum],margin,marginH,pcent,secmargin,x+margin+q*pcent,y+marginH+t*secmargin, flag);
					}
				}
			}
			
			DrawSuperScaleWindow(sysImage[ganum],x,y,w,h,margin,pcent,margin,marginH,secmargin,marginH,number==5);
		}
	}
	
	public void DrawScaleButton(int x,int y,int w,int h,int number,boolean isLighting){
		// Each button style uses two window numbers: the even one is normal and the odd one is
		// lit.
		DrawScaleWindow(x, y, w, h, number*2 + (isLighting?1:0));
	}
	
	public void DrawScrollSlider(HpExLib_Scroller msc){
		if(msc.cAllAreaH > msc.cAreaH){
			DrawSlider(msc.scrollVBarX+18,msc.scrollVBarY,msc.scrollVBarH,msc.sliderY,msc.sliderVLength);
		}
	}
	
	public void SetSystemMessage(String moji){
		SetSystemMessage(moji,false);
	}
	
	public void SetSystemMessage(String moji,boolean isWaitPush){
		SetSystemMessage(moji,isWaitPush,320);
	}
	
	public void SetSystemMessage(String moji,boolean isWaitPush,int messageY){
		systemMessageY = messageY;
		
		systemMessageDispTimer = 0;
		
		moji = HpLib_GSystem.setEnglishScripte(moji,540,20,g);
		systemMessageRow = setRMessage( moji, systemMessageMoji );
		
		systemMessageWidth = 0;
		for(int t=0;t<systemMessageRow;++t){
			if( systemMessageWidth < g.stringWidth(systemMessageMoji[t], 32) ){
				systemMessageWidth = g.stringWidth(systemMessageMoji[t], 32);
			}
		}
		
		systemMessageTimer = 1;
		isSystemMessageNow = isWaitPush;
		systemMessageLefty = false;
	}
	
	public void ProcSystemMessage(){
		// While a message waits for a push, the timer is held at 1. Input is ignored for the first
		// 4 frames, and touch and key edges are consumed so the screen behind does not react.
		if(isSystemMessageNow && systemMessageTimer > 0){
			systemMessageTimer = 1;
			if( systemMessageDispTimer > 3 && (gSys.checkClick() || PUSH_START_ONE()) ){
				systemMessageTimer = 0;
			}
			systemMessageDispTimer++;
			gSys.disableTouch();

			keyOldState = keyState;
		}else{
			isSystemMessageNow = false;
		}
	}
	
	public void DrawSystemMessage(){
		if(systemMessageTimer > 0){
			if(!isSystemMessageNow){
				systemMessageTimer--;
			}
			int windowheight = systemMessageRow*36 + 74;
			
			setLargeFont();
			int textwidth = 110 + systemMessageWidth;
			int windowwidth = textwidth;
			
			// The window is capped at 940 pixels wide and centered on x=480.
			if(windowwidth > 940){
				windowwidth = 940;
			}
			DrawScaleWindow(480-windowwidth/2,systemMessageY-windowheight/2,windowwidth,windowheight,2);
			
			setLargeFont();
			for(int t=0;t<systemMessageRow;++t){
				if( systemMessageLefty ){
					g.drawString(systemMessageMoji[t],480-(textwidth)/2+55,systemMessageY+18-(systemMessageRow*36)/2+t*36,2);
				}else{
					g.drawString(systemMessageMoji[t],480.0F,systemMessageY+18-(systemMessageRow*36)/2+t*36,3);
				}
			}
			
			
			DrawGoNext(windowwidth/2+480-35,systemMessageY+windowheight/2-25);
		}
	}
	
}
