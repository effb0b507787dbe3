package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GMenu implements GMenuHeader
{
	private GMain		gMain;
	private HpLib_Graphics		g;

	// Power-up screen
	private int		effectTime;
	private int		powerupPos[];
	private int		ammoPos[][];
	private int		typeIcon[];
	private int		isDispAmmo[];
	private int		selectedFylgjur[];	// fylgjur chosen as material
	private GMyFylgjur	activeFylgjur;		// fylgjur being powered up
	private int		classupFylgjur;
	private int		needFylgjurKind;	// kind required as class-up material
	private int		sortKind;

	// Animations shown on the power-up screen
	public GCharacter	mFylAnime;
	public GCharacter	ammoAnime[];

	// Fylgjur list
	private int		fylgjurListMask[];
	private int		nowFListNum;
	private GSelectList	fylList;

	// Class-up target list
	private GSelectList	classupList;
	private void DrawPowerUp()
	{
		// Nothing is drawn until the effect timer is positive.
		if(effectTime>0)
		{
			DrawPowerupFrame();

			g.drawImage(gMain.sysImage[182], 9, 77, 0);
			if(mFylAnime!=null)
			{
				mFylAnime.scale=gMain.gFylgjur[activeFylgjur.kind].menuScale*1.2f;
				mFylAnime.x=powerupPos[0];
				mFylAnime.y=powerupPos[1];
				mFylAnime.draw(g, gMain, 0, 0);
			}
			g.drawImage(gMain.sysImage[181], 426, 65, 32);
			g.drawImage(gMain.sysImage[181], 691, 65, 96);

			// Material slots
			for(int i=0; i<5; i++)
			{
				g.drawImage(gMain.sysImage[179], ammoPos[i][0], ammoPos[i][1], 32);
				g.drawImage(gMain.sysImage[179], ammoPos[i][0]+82, ammoPos[i][1], 96);
			}
			// Material fylgjur, faded in by isDispAmmo
			for(int i=0; i<5; i++)
			{
				if(ammoAnime[i]!=null && isDispAmmo[i]>0)
				{
					// isDispAmmo doubles as the alpha, 0 to 255. Alpha is reset to 255 afterwards
					// so later drawing stays opaque.
					g.setAlpha(isDispAmmo[i]);
					ammoAnime[i].scale=gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].menuScale;
					ammoAnime[i].x=ammoPos[i][0]+80;
					// The material sits on the slot floor 80 below the slot top. It is raised by
					// its scaled height, so tall kinds do not overflow the slot.
					ammoAnime[i].y=ammoPos[i][1]+80
						-gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].height
						*gMain.gFylgjur[gMain.myFylgjur[selectedFylgjur[i]].kind].menuScale;
					ammoAnime[i].draw(g, gMain, 0, 0);
					g.setAlpha(255);
				}
			}
		}
	}

	// Draws the border around the power-up screen
	private void DrawPowerupFrame()
	{
		int i;

		// Top and bottom edges
		for(i=-g.orgX+89; i<g.screenWidth-g.orgX-89+68; i+=69)
		{
			g.drawImage(gMain.sysImage[183], i, -g.orgY, 0);
			g.drawImage(gMain.sysImage[183], i, g.screenHeight-g.orgY, 136);
		}

		// Left and right edges (rotated)
		for(i=-g.orgY; i<g.screenHeight-g.orgY-89+68; i+=69)
		{
			// The rotated side tiles are shifted 35 outward, then 3.5 back, to line up their edges
			// with the screen border.
			g.draw3DImage(gMain.sysImage[183], -g.orgX-35+3.5f, i, 0, 90);
			g.draw3DImage(gMain.sysImage[183], g.screenWidth-g.orgX+35-3.5f, i, 4, 270);
		}

		// Corners
		g.drawImage(gMain.sysImage[180], -g.orgX, -g.orgY, 0);
		g.drawImage(gMain.sysImage[180], -g.orgX, g.screenHeight-g.orgY, 136);
		g.drawImage(gMain.sysImage[180], g.screenWidth-g.orgX, -g.orgY,
						   68);
		g.drawImage(gMain.sysImage[180], g.screenWidth-g.orgX,
						   g.screenHeight-g.orgY, 204);
	}

	private void DrawFylgjurTypeIcon()
	{
		for(int i=0; i<5; i++)
		{
			// A negative entry in typeIcon means that position has no icon, and it is skipped
			// entirely.
			if(typeIcon[sortKind*5+i]<0)
				continue;
			boolean isOn=false;
			if(sortKind==0)
			{
				if((fylgjurListMask[nowFListNum]&(1<<i))!=0)
					isOn=true;
				else
					isOn=false;
				g.drawImage(gMain.sysImage[isOn ? 102 : 103],
							   i*120+373, 8, 0);
			}
			else
			{
				// For sort kinds 1 and up only one icon is lit: the one whose index
				// (sortKind-1)*5+i equals this list's stored sort value.
				g.drawImage(gMain.sysImage[(fylgjurSort[nowFListNum]==(sortKind-1)*5+i)
												  ? 102 : 103],
							   i*120+373, 8, 0);
			}

			// Lit icons of the first row use the entries 20 further on
			int j=sortKind*5+i;
			// Only with sortKind 0 can j be below 5. The lit type icons are then taken 20 entries
			// further on in typeIcon, so the table needs at least 25 entries.
			if(j<5 && isOn)
				j+=20;
			g.drawImage(gMain.sysImage[typeIcon[j]],
							   i*120+373+51, 59, 3);
		}
	}

	private String fstName[][];
	private int sstIcon[];
	private int elementImageNumber[];

	// Draws the basic stats; with the soul's values shown as a difference when requested
	private void drawFylgjurFStatus(GMyFylgjur mFyl, int x, int y, boolean isDispModifiedValue)
	{
		int defVal[]=new int[8];
		int val[]=new int[8];

		GData_Fylgjur fylgjur=gMain.gFylgjur[mFyl.kind];
		float base=GData_Fylgjur.getMonsterBase(fylgjur, mFyl.level);
		// statusAdder is in ten-thousandths. For example, 2500 becomes 0.25 before it is passed
		// on.
		defVal[0]=GData_Fylgjur.getMonsterHP(fylgjur, base, (float)mFyl.statusAdder[0]/10000.0f);
		defVal[1]=GData_Fylgjur.getMonsterSP(fylgjur, base, mFyl.level, (float)mFyl.statusAdder[1]/10000.0f);
		defVal[2]=GData_Fylgjur.getMonsterATK(fylgjur, base, (float)mFyl.statusAdder[2]/10000.0f);
		defVal[3]=GData_Fylgjur.getMonsterDEF(fylgjur, base, (float)mFyl.statusAdder[3]/10000.0f);
		defVal[4]=GData_Fylgjur.getMonsterMAG(fylgjur, base, (float)mFyl.statusAdder[4]/10000.0f);
		defVal[5]=GData_Fylgjur.getMonsterSPD(fylgjur, base, (float)mFyl.statusAdder[5]/10000.0f);
		defVal[6]=fylgjur.baseEva;
		defVal[7]=fylgjur.toughness;

		// Without a master soul, or when plain values are asked for, val equals defVal and no
		// difference column is drawn.
		if(mFyl.masterSoul<0 || !isDispModifiedValue)
		{
			for(int i=0; i<8; i++)
				val[i]=defVal[i];
		}
		else
		{
			int pNum=gMain.soulData[mFyl.masterSoul].partyPos;
			val[0]=gMain.partyData[pNum].mhp;
			val[1]=gMain.partyData[pNum].sp;
			val[2]=gMain.partyData[pNum].atk;
			val[3]=gMain.partyData[pNum].def;
			val[4]=gMain.partyData[pNum].mag;
			val[5]=gMain.partyData[pNum].spd;
			val[6]=gMain.partyData[pNum].eva;
			val[7]=gMain.partyData[pNum].tough;
		}

		int i;
		gMain.setNormalFont();
		for(i=0; i<8; i++)
		{
			g.drawString(fstName[gMain.langnum][i],
								x, y+i*28, 0);
			g.drawString(new StringBuilder().append(defVal[i]).toString(),
								x+140+((gMain.langnum==0) ? 0 : 6), y+i*28, 4);
			if(val[i]!=defVal[i])
			{
				String dMozi=(val[i]>defVal[i]) ? "+" : "-";
				g.drawString(dMozi, x+150, y+i*28, 0);
				// The sign is drawn separately, so only the magnitude goes here. For example, a
				// def of 40 and party def of 35 is drawn as "-" and "5".
				g.drawString(""+Math.abs(val[i]-defVal[i]), x+150+20, y+i*28, 0);
			}
		}
	}

	// Draws the status resistances
	private void drawFylgjurSStatus(GMyFylgjur mFyl, int x, int y, boolean isDispModifiedValue)
	{
		int val[]=new int[5];

		GData_Fylgjur fylgjur=gMain.gFylgjur[mFyl.kind];
		val[0]=fylgjur.resist[0];
		val[1]=fylgjur.resist[1];
		val[2]=fylgjur.resist[2];
		val[3]=fylgjur.resist[3];
		val[4]=fylgjur.resist[4];
		if(mFyl.masterSoul>=0 && isDispModifiedValue)
		{
			val[0]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRChicken;
			val[1]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRWeak;
			val[2]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRPoison;
			val[3]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRPanic;
			val[4]+=gMain.partyData[gMain.soulData[mFyl.masterSoul].partyPos].addRSleep;
		}

		gMain.setNormalFont();
		g.drawString((gMain.langnum==0) ? "\u8010\u6027" : "Resistance", x+2, y, 0);
		for(int i=0; i<5; i++)
		{
			g.drawImage(gMain.sysImage[sstIcon[i]], x, y+i*40+32, 0);
			// Shown values are capped at 100% even when the soul bonus pushes the sum higher.
			g.drawString(new StringBuilder().append(((val[i]>100) ? 100 : val[i])).append("%").toString(),
								x+100, y+i*40+7+32, 4);
		}
	}

	// Draws the main and sub element icons
	private void drawFylgjurElement(int mKind, int x, int y)
	{
		// elementMain is 1-based, so 1 maps to elementImageNumber[0]. elementSub uses the same
		// mapping and counts only when it is greater than 0.
		g.drawImage(gMain.sysImage[elementImageNumber[gMain.gFylgjur[mKind].elementMain-1]], x, y, 0);
		if(gMain.gFylgjur[mKind].elementSub>0)
			g.drawImage(gMain.sysImage[elementImageNumber[gMain.gFylgjur[mKind].elementSub-1]],
										   x+35, y, 0);
	}

	// Draws the master and lock marks
	private void drawFylgjurMasterLock(GMyFylgjur mFyl)
	{
		if(mFyl.masterSoul>=0)
			g.drawImage(gMain.sysImage[120], 223, 302, 0);
		if(mFyl.isLock)
			g.drawImage(gMain.sysImage[121], 223, 362, 0);
	}

	private int fylgjurSort[];
	// Builds the fylgjur list
	private void CreateFylgjurList(int sortMask, int sortType, int[] satFyl, int exclude, int defCursor, boolean isMustNarrow)
	{
		if(fylList!=null)
		{
			fylList.release();
			fylList=null;
		}

		// During class-up only the required material is listed
		if(classupFylgjur>=0)
		{
			exclude=3;
			if(!isMustNarrow)
				sortMask=31;
		}
	
		fylList=new GSelectList(gMain, g);
		fylList.setInit(gMain.player.haveFylgjurNumber, 1, 5);
		fylList.setPosition(376, 134);
		fylList.setSize(370, 70);
		fylList.setSpace(10, 0);
		fylList.setRowColumn(5, 1);
		fylList.setPinchWidth(60);
		fylList.setDrawStyle(0);
		fylList.setStyle(1);
		fylList.keySelect=true;
		fylList.setCursorPos(0);
	
		int setRowPos=0;
	
		GMyFylgjur.setListSort(gMain, sortType);
	
		for(int i=0; i<gMain.player.haveFylgjurNumber; i++)
		{
			if(
			  ((1<<GMyFylgjur.getSortType(gMain, i))&sortMask)!=0
			)
			{
				// Exclusion rules; each case also applies the ones below it
				switch(exclude)
				{
				// only the required kind
				case 3:
					if(GMyFylgjur.getKind(gMain, i)!=needFylgjurKind)
						continue;
					// fall through
				// not already chosen as material
				case 2:
					int j;
					for(j=0; j<selectedFylgjur.length; j++)
					{
						if(selectedFylgjur[j]==GMyFylgjur.getMyID(gMain, i))
							break;
					}
					// j reaches selectedFylgjur.length only when no slot holds this id, so any
					// match drops the entry.
					if(j!=selectedFylgjur.length)
						continue;
					// fall through
				// not the active, a locked or a soul-bound fylgjur
				case 1:
					// This reads activeFylgjur.myid, so for exclude 1 to 3 activeFylgjur must be
					// non-null before the list is built.
					if(GMyFylgjur.getMyID(gMain, i)==activeFylgjur.myid
						|| gMain.myFylgjur[GMyFylgjur.getMyID(gMain, i)].isLock
						|| gMain.myFylgjur[GMyFylgjur.getMyID(gMain, i)].masterSoul>=0)
						continue;
					break;
				}
	
				int ret=fylList.entryItem(-1, GMyFylgjur.getName(gMain, i));
				fylList.setData(ret, 0, GMyFylgjur.getMyID(gMain, i));
				fylList.setData(ret, 1, GMyFylgjur.getSortType(gMain, i));
				fylList.setData(ret, 2, GMyFylgjur.getLevel(gMain, i));
				fylList.setData(ret, 3, -1);
				// Tutorial: only the first entry can be chosen
				if(gMain.gEvt.isMustPowerup && ret>0)
					fylList.setActiveFlag(ret, false);
	
				if(GMyFylgjur.getMyID(gMain, i)==defCursor)
				{
					fylList.setCursorPos(ret);
					setRowPos=ret;
				}
			}
		}
		// The row scroll starts two rows above the cursor entry. For example, a cursor at entry 7
		// scrolls to row 5, which puts the cursor near the middle of the five visible rows. A
		// negative value results when the cursor is at 0 or 1.
		fylList.setDispRow(setRowPos-2);
	
		// Mark the entries already placed in a slot
		if(satFyl!=null)
		{
			for(int i=0; i<satFyl.length; i++)
			{
				if(satFyl[i]>=0)
				{
					for(int j=0; j<fylList.getItemNumber(); j++)
					{
						if(fylList.getData(j, 0)==satFyl[i])
						{
							// Column 3 holds the slot index the fylgjur sits in, with -1 when it
							// is in no slot. The first matching entry wins.
							fylList.setData(j, 3, i);
							break;
						}
					}
				}
			}
		}
	
		// At tutorial step 20 the rule is applied again over the finished list, so only index 0
		// stays active.
		if(gMain.gEvt.isMustPowerup && gMain.gEvt.ttrProc==20)
		{
			for(int i=0; i<fylList.getItemNumber(); i++)
			{
				if(i!=0)
					fylList.setActiveFlag(i, false);
			}
		}
		fylList.startProc();
	
		if(exclude==0)
		{
			// For exclude 0 the model of the entry under the cursor is loaded at once. This needs
			// the list to be non-empty, because getData is read at the cursor position.
			setMyLoadFylgjur(gMain.myFylgjur[fylList.getData(fylList.getCursorPos(), 0)].kind, true);
		}
	}

	// Builds the list of class-up targets
	private void CreateClassupFylgjurList()
	{
		if(classupList!=null)
		{
			classupList.release();
			classupList=null;
		}

		classupList=new GSelectList(gMain, g);
		classupList.setInit(10, 1, 4);
		classupList.setPosition(376, 134);
		classupList.setSize(330, 70);
		classupList.setSpace(10, 0);
		classupList.setRowColumn(4, 1);
		classupList.setPinchWidth(60);
		classupList.setDrawStyle(0);
		classupList.setStyle(3);
		classupList.keySelect=true;

		GData_Fylgjur dFyl=gMain.gFylgjur[activeFylgjur.kind];
		for(int i=0; i<dFyl.classUpNumber; i++)
		{
			int ret=classupList.entryItem(-1, gMain.gFylgjur[dFyl.classUpAfter[i]].name);
			classupList.setData(ret, 0, dFyl.classUpAfter[i]);
			classupList.setData(ret, 1, gMain.gFylgjur[dFyl.classUpAfter[i]].sortType);
			classupList.setData(ret, 2, 0);

			// Check that every required material is available
			for(int j=0; j<3; j++)
			{
				int sozai=dFyl.classUpSozai[i][j];
				// A negative material id marks an unused one of the three material slots.
				if(sozai<0)
					continue;

				// Look for an unlocked, unbound fylgjur of that kind
				int s;
				for(s=0; s<gMain.player.haveFylgjurNumber; s++)
				{
					if(gMain.myFylgjur[s].kind==sozai)
					{
						if(!gMain.myFylgjur[s].isLock && gMain.myFylgjur[s].masterSoul<0)
							break;
					}
				}
				// The search ran to the end without a usable match. In that case column 2 flags
				// this target as not possible, while the entry stays listed.
				if(s>=gMain.player.haveFylgjurNumber)
				{
					classupList.setData(ret, 2, 1);	// material missing
				}
			}
		}

		classupList.startProc();

		// The cursor starts at 0, so this requires classUpNumber > 0. It loads the first target's
		// model by kind id. Unlike the fylgjur list, column 0 here is a kind and not a myid.
		setMyLoadFylgjur(classupList.getData(classupList.getCursorPos(), 0), true);
	}
}
