package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GMenu implements GMenuHeader
{
	public int subProc;
	
	private int sortKind;
	
	private GSelectList fylList;
	
	
	private int nowFListNum;
	private int[] fylgjurListMask;		//リストのマスク
	private int[] defCursor;			//カーソルのデフォルト位置(データ位置)
	private int[] fylgjurSort;			//並び替え
	
	private boolean isVersionDisp;
	
	private String[][][][] optionName;
	private int optionPage;
	
	private int[] selectedFylgjur;		//選択中の
	
	private int lastFListCursor;		//最終的なリストのカーソル
	
	private int fImageLoad;				//イメージ読み込み
	
	private GMain gMain;
	
	private HpLib_GSystem gSys;
	private HpLib_Graphics g;
	
	public void DrawOption()
	{
		String str;
		
		gMain.DrawNameWindow(10, 19, gMain.langnum == 0 ? "オプション" : "Options");
		
		if(optionPage == 0)
		{
			g.drawImage(gMain.sysImage[229], 449 , 156 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[8] , 169 , 3 );
			g.drawImage(gMain.sysImage[229], 449 , 156 + 80 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[15] , 169 + 80 , 3 );
			g.drawImage(gMain.sysImage[229], 449 , 156 + 80 * 2 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[12] , 169 + 80 * 2 , 3 );
			g.drawImage(gMain.sysImage[229], 449 , 156 + 80 * 3 , 0 );
			g.drawImage(gMain.sysImage[230], 495 + 80 * gMain.sysSaveData[14] , 169 + 80 * 3 , 3 );
			
			drawOptionButton(224, 225, 4, gMain.sysSaveData[17] == 1);
		}
		else
		{
			drawOptionButton(226, 227, 0, gMain.sysSaveData[16] == 1);
			drawOptionButton(226, 227, 1, gMain.sysSaveData[18] == 1);
			drawOptionButton(226, 227, 2, gMain.sysSaveData[7] == 1);
			
			if(!(gMain.isAusp || gMain.isAmazon))
			{
				drawOptionButton(226, 227, 3, getOptions(0) == 1);
				if(!gMain.isTeikoku)drawOptionButton(226, 227, 4, getOptions(1) == 1);
			}
		}
		
		if(gMain.mainProc == 8)
		{
			gMain.setNormalFont();
			
			if(gSys.checkClickRect(480,  g.screenHeight - g.orgY - 60,  480,  60))
			{
				isVersionDisp = !isVersionDisp;
			}
			
			if(!isVersionDisp)
			{
				g.drawString("2015/01/13 15:20", 940 , 595 , 4 );			
			}
			else
			{
				str = getVersionName();
				if(gMain.isAmazon)
				{
					g.drawString("ver." + str + "a", 940 , 595 , 4 );
				}
				else
				{
					g.drawString("ver." + str, 940 , 595 , 4 );
				}
			}
		}
	}
	
	public String getVersionName()
	{
		String version = "";
		try
		{
			version = gMain.packageInfo.versionName;
			// If reading the version name throws, an empty string is returned and the screen shows
			// only "ver.".
			version = gMain.appCrack ? version + "a" : version;
		}
		catch(Exception e)
		{
		}
		return version;
	}
	
	private void CreateOptionButtons(int which, boolean changeLang)
	{
		int i;
		int num;

		gMain.gButton.deleteAll();
		
		if(!(gMain.isAusp || gMain.isAmazon))
		{
			if(!gMain.isTeikoku)
			{
				// The row count comes from the name table that matches the build flags, and the
				// same index is picked again when the buttons are made.
				num = optionName[gMain.langnum][0][which].length;
			}
			else
			{
				num = optionName[gMain.langnum][1][which].length;
			}
		}
		else
		{
			num = optionName[gMain.langnum][2][which].length;
		}
		
		for(i=0;i<num;i++)
		{
			// The button id passed last is i + which * 10, so page 1 buttons carry 10, 11 and so
			// on, and each page stays apart from the other.
			gMain.gButton.setButton(i, 249 , 249 , -1, optionName[gMain.langnum][(gMain.isAusp || gMain.isAmazon) ? 2 : (gMain.isTeikoku ? 1 : 0)][which][i], 160 , (80 * i) + 135 , -1, -1 , 105, i + which * 10);
			if(!(gMain.isAusp || gMain.isAmazon))
			{
				if(gMain.isTeikoku && i == 4 && which == 1)
				{
					gMain.gButton.setExData(i, 0, 15);
				}
			}
			else
			{
				if(i == 3 && which == 1){
					gMain.gButton.setExData(i, 0, 15);
				}
			}
			
			// Down and up wrap around the list; with num = 5, down from 4 goes to 0 and up from 0
			// goes to 4.
			gMain.gButton.setArrow(i, (i+1) % num, (i+ num-1) % num, i, i);
			gMain.gButton.setMoji(i, g.getColorOfRGBA(255,255,255,255), gMain.langnum == 0 ? 21 : 17);
		}
		if(!changeLang)
		{
			gMain.gButton.setButton(10, 232 , 231 , 228, null, 915 - 200, 22 , 212, 80 , 23, 0);
			// Button 10 sits above the list, so up from the first row and down from the last row
			// both reach it.
			gMain.gButton.setArrow(10, 0, num-1, 10, 10);
			gMain.gButton.setArrowUp(0, 10);
			gMain.gButton.setArrowDown(num-1, 10);
		}
		else
		{
			gMain.gButton.setButton(10, 249 , 249 , -1, gMain.langnum == 0 ? "言語：日本語" : "Language:English", 415 + 200, 22 , 312, 80 , 111, 0);
			gMain.gButton.setMoji(10, g.getColorOfRGBA(255,255,255,255), 21);
			gMain.gButton.setArrow(10, 0, num-1, 10, 10);
			gMain.gButton.setArrowUp(0, 10);
			gMain.gButton.setArrowDown(num-1, 10);
		}
		
		gMain.gButton.cursor = 0;
	}
	
	
	private void opChangeTextSpeed(int dispNum)
	{
		int oldSet = gMain.sysSaveData[17];
		
		// A dispNum of 2 flips the current value and any other value is stored as given, so 0 and
		// 1 set it directly and 2 acts as a toggle.
		gMain.sysSaveData[17] = dispNum == 2 ? gMain.sysSaveData[17] ^ 1 : dispNum;
		
		// The sound plays only when the value really changed, so pressing the side that is already
		// selected stays silent.
		if(oldSet != gMain.sysSaveData[17]) gMain.soundIn(2);
	}
	
	private void opChangeKeyControl(int dispNum)
	{
		int oldSet = gMain.sysSaveData[16];
		
		gMain.sysSaveData[16] = dispNum == 2 ? gMain.sysSaveData[16] ^ 1 : dispNum;
		
		if(oldSet != gMain.sysSaveData[16]) gMain.soundIn(2);
	}

	private void opChangeMenuHide(int dispNum)
	{
		int oldSet = gMain.sysSaveData[18];
		
		gMain.sysSaveData[18] = dispNum == 2 ? gMain.sysSaveData[18] ^ 1 : dispNum;
		
		if(oldSet != gMain.sysSaveData[18]) gMain.soundIn(2);
	}

	private void opChangeVibration(int dispNum)
	{
		int oldSet = gMain.sysSaveData[7];
		
		gMain.sysSaveData[7] = dispNum == 2 ? gMain.sysSaveData[7] ^ 1 : dispNum;
		
		if(oldSet != gMain.sysSaveData[7])
		{
			// Vibrates only when the option has just been switched on, so the player feels the new
			// setting right away.
			if(gMain.sysSaveData[7] == 1) gMain.gAp.vibration(500);
			gMain.soundIn(2);
		}
	}

	private void opChangeAnalytics(int dispNum)
	{
		int oldSet = getOptions(0);
		
		changeOptions(0, dispNum == 2 ? getOptions(0) ^ 1 : dispNum);
		
		if(oldSet != getOptions(0)) gMain.soundIn(2);
	}

	private void opChangeAchibement(int dispNum)
	{
		int oldSet = getOptions(1);
		
		changeOptions(1, dispNum == 2 ? getOptions(1) ^ 1 : dispNum);
		
		if(oldSet != getOptions(1)) gMain.soundIn(2);
	}
	
	public void changeOptions(int ch, int val)
	{
		// Clears bit ch before OR-ing, so a setting can be turned off as well as on; val is
		// expected to be 0 or 1, because a larger value would spill into the neighbouring option
		// bits.
		gMain.sysSaveData[11] &= ~(1 << ch);
		gMain.sysSaveData[11] |= (val << ch);
	}
	public int getOptions(int ch)
	{
		// Options share sysSaveData[11] as a bit field: bit 0 is read by the analytics toggle and
		// bit 1 by the achievement toggle.
		return (gMain.sysSaveData[11] >> ch) & 1;
	}
	
	public void drawOptionButton(int imageLeft, int imageRight, int num, boolean left)
	{
		int i;
		int[] img = new int[]{imageLeft, imageRight};
		
		for(i=0;i<2;i++)
		{
			if((i == 0 && left) || (i == 1 && !left))
			{
				// The highlighted frame is drawn on the left half when left is true and on the
				// right half otherwise; each row sits 80 pixels below the one before.
				g.drawImage(gMain.sysImage[231], 471 + i * 229, 294 + (80 * num) - 160, 0);
			}
			else
			{
				g.drawImage(gMain.sysImage[232], 471 + i * 229, 294 + (80 * num) - 160, 0);
			}
			g.drawImage(gMain.sysImage[img[i]], 471 + 106 + i * 229, 294 + 36 + (80 * num) - 2 - 160, 3);
		}
	}
	private void setFylgjurSortButton(int num)
	{
		for(int i=0;i<num;i++)
		{
			gMain.gButton.setButton(i + 1, 1000, 1001, -1, null, 373 + i * 120 - 8, 0, 118, 118, 29, i);
			// Left and right wrap within the num sort buttons, which are numbered from 1 to num.
			gMain.gButton.setArrow(i + 1, i + 1, i + 1, i == 0 ? num : i, i == num-1 ? 1 : i+ 2);
		}
	}
	
	private void SetFylgjurScreen()
	{
		sortKind = 0;
		nowFListNum = 0;
		
		setFylgjurSortButton(5);
		gMain.gButton.setButton(6, 1000, -1, -1, null, 376, 130, 424, 360, 30, 0);
		gMain.gButton.setArrow(6, 6, 6, 6, 6);
		gMain.gButton.isEnableSE[6] = false;
		
		gMain.gButton.setButton(7, 219, 218, 217, null, 808, 115, -1, -1, 50, 0);
		gMain.gButton.setButton(8, 219, 218, 214, null, 808, 185, -1, -1, 50, 1);
		gMain.gButton.setButton(9, 219, 218, 215, null, 808, 255, -1, -1, 50, 2);
		gMain.gButton.setButton(10, 219, 218, 216, null, 808, 325, -1, -1, 50, 3);
		
		gMain.gButton.setArrow(7, 8, 10, 7, 10);
		gMain.gButton.setArrow(8, 9, 7, 7, 10);
		gMain.gButton.setArrow(9, 10, 8, 7, 10);
		gMain.gButton.setArrow(10, 7, 9, 7, 10);
		gMain.gButton.cursor = 6;
		
		//初期化
		fylgjurListMask[0] = 0;
		fylgjurSort[0] = 0;
		defCursor[0] = 0;
		
		nowFListNum = 0;
		
		// The mask was just reset to 0, so the first list is always built with 31, meaning every
		// kind is shown.
		CreateFylgjurList(fylgjurListMask[0] == 0 ? 31 : fylgjurListMask[0], fylgjurSort[0], null, 0, defCursor[0], false);
		setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
		
		//リストカーソル
		lastFListCursor = -1;
		
		fImageLoad = 0;
	}
	
	private void ProcNarrowButton()
	{
		int exData = 31;
		int filter;
		
		switch(sortKind)
		{
		case 0:	//絞込
				fylgjurListMask[nowFListNum] ^= 1 << gMain.gButton.getExData(0);
				// All five filter bits set (31) means every kind is shown, which is the same as no
				// filter, so the mask falls back to 0.
				if(fylgjurListMask[nowFListNum] == 31)
				{
					fylgjurListMask[nowFListNum] = 0;						
				}
			break;
		case 1:
				fylgjurSort[nowFListNum] = gMain.gButton.getExData(0);
			break;
		case 2:
				// Each sort group gets its own block of five codes: group 1 uses 0 to 4, group 2
				// uses 5 to 9 and group 3 uses 10 to 14.
				fylgjurSort[nowFListNum] = gMain.gButton.getExData(0) + 5;
			break;
		case 3:
				fylgjurSort[nowFListNum] = gMain.gButton.getExData(0) + 10;
			break;
		}
		//subProc 12 はリスト種別 2 で作成
		filter = nowFListNum;
		if(subProc == 12) filter = 2;
		// A mask of 0 means unfiltered, and the list is then built with all five bits (31) set.
		if(fylgjurListMask[nowFListNum] != 0) exData = fylgjurListMask[nowFListNum];
		// Stores the data under the cursor before rebuilding, so the new list can put its cursor
		// back on that entry.
		defCursor[nowFListNum] = fylList.getDataOfCursor(0);
		CreateFylgjurList(exData, fylgjurSort[nowFListNum], subProc == 1 ? null : selectedFylgjur, filter, defCursor[nowFListNum], true);
		setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
	}
	
	
	private void ProcSortFylgjur()
	{
		for(int i=0;i<5;i++)gMain.gButton.delete(i + 1);
		
		if(sortKind < 3)
		{
			setFylgjurSortButton(5);
		}
		else
		{
			// The last sort group has only four choices, so only four buttons are made for it.
			setFylgjurSortButton(4);
		}
	}
}
