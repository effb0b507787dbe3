/*
 * Runs the game's own event-script commands on top of HpExLib_Adventure, and loads the game's
 * static data tables from event scripts into GMain and the objects it holds. gameOriEvent
 * dispatches command codes 1000–1063. Most commands read their arguments through
 * readEvent/readEventString, act on gMain and return false. Waiting commands move
 * readPosition[playingNumber] back so that the same command is read again on the next call.
 * ms_EV_ENTRY_DATA (command 1000) fills lookup tables, often in two passes over the same bytes:
 * one pass counts entries to size the arrays, the next fills them. Talk text comes from the ev_str
 * resources through T_ID keys, and the class also draws telops, the review and revive prompts, and
 * raises achievements when certain flags are set.
 */
package syronor.hitpoint.valkyriasoul;

import android.content.Intent;
import android.net.Uri;

import jp.co.cymevan.adventure.HpExLib_Adventure;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GEvent extends HpExLib_Adventure implements GEventHeader,GMainHeader
{
	/**
	 * Scratch registers for decoded arguments, shared by every command and overwritten freely.
	 * Command 1044 uses slots 4–15 and slot 19, so the array needs at least 20 entries.
	 */
	private int [] ex;
	/**
	 * Scratch strings for decoded arguments; command 1028 uses slots 0 and 1 together.
	 */
	private String [] exStr;
	/**
	 * Font size that drawTelop applies to every telop; command 1062 changes it and the constructor
	 * starts it at 24.
	 */
	private int telopFontSize;
	/**
	 * Four colour components that drawTelop passes to setColor in this order; command 1063
	 * replaces all four and the constructor sets each to 255.
	 */
	private int [] telopFontColor;
	
	/**
	 * One loaded string table per ev_str resource, held at the same index as its name in
	 * evStrFileName; 24 slots match the 24 names.
	 */
	private TalkStrings [] talkStrs;
	/**
	 * Maps the id that TalkStrings.setData returns to a slot in talkStrs, so every id a file
	 * reports must stay below 40.
	 */
	private int [] talkStrIDNumber;
	private String [] evStrFileName;
	
	/**
	 * Parallel telop slot arrays; a null telopString entry marks a free slot, and all five arrays
	 * must share the length 30.
	 */
	private String [] telopString;
	private int [] telopY;
	private int [] telopVy;
	private int [] telopTime;
	private int [] telopLiveTime;
	
	/**
	 * Review prompt state: 0 means no prompt, and 1 means the prompt is shown, which mainDraw
	 * draws. Command 1059 acts on the value 100 and on other values from 15 up.
	 */
	public int isReviewDialog;

	/**
	 * Text that command 1049 or the treasure command 1048 stores and that command 1050 shows.
	 */
	private String sysMessage;
	/**
	 * Character index used whenever a command passes a negative NPC id; set through setEventerID.
	 */
	private int eventerID;
	
	// tutorial state
	public boolean isMustMenu;
	/**
	 * Tutorial flags; startTutorial sets them per step and initTTRFlag clears all six together.
	 */
	public boolean isMustTeichaku;
	public boolean isMustHensei;
	public boolean isHenseiEnd;
	public boolean isMustPowerup;
	public boolean isBattleTTR;
	/**
	 * Tutorial step counter: startTutorial sets it to 10, and command 1056 waits while it equals
	 * the command's argument.
	 */
	public int ttrProc;
	public int ttrNumber;

	GMain gMain;
	HpLib_Graphics g;
	/**
	 * Hands GMain's shared systems to the base class and allocates the fixed-size tables. langnum
	 * ends at 0, so built-in text uses its langnum-0 variant until setLangage is called.
	 */
	public GEvent(GMain gm)
	{
		super(gm.gSys,0,gm.gMes,5,gm.t,null,gm.ef,gm.sList,
			  gm.exObject,gm.exFace);
		gMain = gm;
		g = gMain.g;
		
		ex = new int [20];
		exStr = new String [10];
		
		telopFontSize = 24;
		telopFontColor = new int[4];

		talkStrs = new TalkStrings [24];
		talkStrIDNumber = new int [40];
		
		// The position of each name here is the talkStrs slot its data lands in;
		// loadIDTalkData(num, fnum) loads only the first fnum names.
		evStrFileName =  new String []{
							 "ev_str_00","ev_str_01",
							 "ev_str_10","ev_str_11","ev_str_12","ev_str_13","ev_str_14","ev_str_15","ev_str_16","ev_str_17",
							 "ev_str_20","ev_str_21","ev_str_22","ev_str_23","ev_str_24",
							 "ev_str_30","ev_str_31","ev_str_32","ev_str_33","ev_str_34","ev_str_35","ev_str_36","ev_str_37","ev_str_38",
							 };
		
		telopString = new String [30];
		telopY = new int [30];
		telopVy = new int [30];
		telopTime = new int [30];
		telopLiveTime = new int [30];
		
		isReviewDialog = 0;

		initTTRFlag();
		
		telopFontColor[0] = 255;
		telopFontColor[1] = 255;
		telopFontColor[2] = 255;
		telopFontColor[3] = 255;
		langnum = 0;
	}
	@Override
	public void entryMessage(String s1,String s2)
	{
		// Shows nothing while gMain.noTalk is set. The third argument is 400 or 530, chosen by
		// gMain.langnum, which is separate from this class's own langnum.
		if(!gMain.noTalk)gMain.gMes.setMessage(s1,s2,(gMain.langnum == 0) ? 400 : 530);
	}
	/**
	 * Passed to TalkStrings.getString. It also chooses between the two literal variants of each
	 * built-in message: 0 picks the escaped-text variant and any other value picks the English
	 * text.
	 */
	private int langnum;
	public void setLangage(int lnum)
	{
		langnum = lnum;
	}
	
	public void loadIDTalkData(int num)
	{
		// Loads every file listed in evStrFileName.
		loadIDTalkData(num,evStrFileName.length);
	}
	/**
	 * Reads each of the first fnum resources into a fresh TalkStrings. setData returns the table's
	 * id, which is then mapped to the slot, so a later file that reports the same id overwrites
	 * the mapping.
	 */
	public void loadIDTalkData(int num,int fnum)
	{
		for(int i=0;i<fnum;i++)
		{
			byte [] dBuf = gSys.getLoadResourceBuffer(evStrFileName[i]);
			talkStrs[i] = new TalkStrings();
			talkStrIDNumber[talkStrs[i].setData(dBuf)] = i;
		}
	}
	/**
	 * Every string read through this override is resolved, including the strings that
	 * ms_EV_ENTRY_DATA reads. T_ID keys become talk text, and then one escaped character is
	 * swapped for another.
	 */
	@Override
	public String readEventString()
	{
		String str = super.readEventString();
		return HpLib_GSystem.strSwap(getIDString(str),"\uff20","\u2014");
	}
	/**
	 * Returns null, the empty string and any text not starting with T_ID unchanged. Only T_ID keys
	 * are looked up, in the string table of the current langnum.
	 */
	private String getIDString(String tid)
	{
		if( tid == null )
		{
			tid = null;
		}
		else if( tid.equals("") )
		{
			tid = "";
		}
		else if( tid.length() >= 4 && tid.substring(0,4).equals("T_ID") )
		{
			// "T_IDnn_mmm": nn selects the string file, mmm the entry in it
			int fileID = talkStrIDNumber[Integer.parseInt(tid.substring(4, 6),10)];
			// Worked example: "T_ID03_012" reads 03 from characters 4–5, and talkStrIDNumber[3]
			// gives the file slot. substring(7) skips the separator at index 6, and "012" parses
			// to entry 12.
			tid = talkStrs[fileID].getString(Integer.parseInt(tid.substring(7),10),langnum);
		}
		return tid;
	}
	/**
	 * Cases that return false finish with the command complete. Cases that break, including every
	 * waiting case after it moves back, reach the final return true, as do unknown codes.
	 */
	@Override
	public boolean gameOriEvent(int nowEvent)
	{
		switch(nowEvent)
		{
			case 1000:
				// The data kind byte selects which table layout ms_EV_ENTRY_DATA reads next from
				// the same script.
				ms_EV_ENTRY_DATA(readEvent(2));
				return false;
				
			case 1001:
				gMain.setDialog(readEvent(2));
				// Opens a dialog and its message. The break makes this command return true, unlike
				// the plain setters around it.
				gMain.setRMessage(readEventString(),gMain.dialogMoji);
				break;
			case 1002:
				// Waits while gMain.isDialog is 0 or more. Subtracting 2 steps back over the
				// command code read before this case, so this command runs again; once the value
				// is negative the script moves on.
				if( 0 <= gMain.isDialog ){
					readPosition[playingNumber] -= 2;
				}else{
					return false;
				}
				break;
				
			case 1003:
				// Stores the next game procedure number in gMain; switching to it is left to
				// GMain.
				gMain.nextGameProc = readEvent(2);
				return false;
				
			case 1004:
				// The short casts sign-extend two-byte values, so a stored 0xFFFF becomes -1,
				// which getCharIDfromNpcID turns into eventerID.
				ex[0] = (short)readEvent(2);
				ex[1] = (short)readEvent(2);
				ms_EV_TURN_TO_CHAR(ex[0],ex[1]);
				return false;
				
			case 1005:
				ex[0] = (short)readEvent(2);
				ex[1] = (short)readEvent(2);
				ex[2] = (short)readEvent(2);
				ex[3] = (short)readEvent(2);
				ms_EV_C_MOVE_REL(ex[0],ex[1],ex[2],ex[3]);
				return false;
			case 1006:
				ex[0] = (short)readEvent(2);
				ex[1] = (short)readEvent(2);
				ex[2] = (short)readEvent(2);
				ex[3] = (short)readEvent(2);
				ms_EV_C_MOVE_ABS(ex[0],ex[1],ex[2],ex[3]);
				return false;
			case 1007:
				// Waits as long as any existing character still has isGotoPos set. Null slots are
				// skipped, and the first moving character found causes a step back.
				for(int i=0;i<gMain.gchar.length;i++)
				{
					if(gMain.gchar[i] == null)continue;
					if(gMain.gchar[i].isGotoPos)
					{
						readPosition[playingNumber] -= 2;
						break;
					}
				}
				break;
				
			case 1008:
				ex[0] = (short)readEvent(2);
				ex[1] = readEvent(2);
				ms_EV_CHANGE_C_SPEED(ex[0],ex[1]);
				return false;
			case 1009:
				ex[0] = (short)readEvent(2);
				ex[1] = (int)readEvent(1);
				ms_EV_CHANGE_C_ANGLE(ex[0],ex[1]);
				return false;
			case 1010:
				ex[0] = (short)readEvent(2);
				ex[1] = (byte)readEvent(1);
				ms_EV_EMOTE(ex[0],ex[1]);
				return false;
			case 1011:
				ex[0] = (short)readEvent(2);
				ex[1] = getCharIDfromNpcID((short)readEvent(2));
				ex[2] = (short)readEvent(2);
				ex[3] = (short)readEvent(2);
				// Places the effect at the character's position plus the offset; the effect id's
				// sign is dropped by Math.abs.
				gMain.gEffect.entryEffect(Math.abs(ex[0]),(int)gMain.gchar[ex[1]].x + ex[2],(int)gMain.gchar[ex[1]].y + ex[3],false,false);
				return false;
			case 1012:
				ex[0] = (short)readEvent(2);
				ex[1] = (int)readEvent(2);
				ex[2] = (short)readEvent(2);
				ex[3] = (short)readEvent(2);
				// The x value is map index times 799 plus the offset; for example map 2 and offset
				// 100 give 1698.
				gMain.gEffect.entryEffect(Math.abs(ex[0]),ex[1]*799 + ex[2],ex[3],false,false);
				return false;
			case 1013:
				ex[0] = (short)readEvent(2);
				ex[2] = (short)readEvent(2);
				ex[3] = (short)readEvent(2);
				// The offsets are relative to the screen, so the camera position is added to them.
				gMain.gEffect.entryEffect(Math.abs(ex[0]),ex[2] + gMain.dCameraX,ex[3] + gMain.dCameraY,false,false);
				return false;
			case 1014:
				gMain.gMes.killMessage();
				return false;
				
			case 1015:
				ex[0] = (int)readEvent(1);
				ex[1] = (int)readEvent(1);
				ex[2] = (int)readEvent(1);
				ex[3] = (short)readEvent(2);
				ex[4] = (short)readEvent(2);
				ex[5] = (int)readEvent(1);
				// Moves the player to the given area and position, clears isStartEvent to -1 and
				// switches the game procedure to 3.
				gMain.changePlayerArea(ex[0],ex[1],ex[2],ex[3],ex[4],ex[5]);
				gMain.isStartEvent = -1;
				gMain.changeGProc(3);
				return false;
			case 1016:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				ex[1] = (int)readEvent(1);
				gMain.gchar[ex[0]].setAction(ex[1],10);
				return false;
			case 1017:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				ex[1] = (int)readEvent(1);
				gMain.gchar[ex[0]].changeStandAction(ex[1]);
				// Stand action 1 also resets nowActionPri to 0.
				if(ex[1] == 1)gMain.gchar[ex[0]].nowActionPri = 0;
				return false;
				
			case 1018:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				gMain.gchar[ex[0]].stopAnime();
				return false;
			case 1019:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				gMain.gchar[ex[0]].restartAnime();
				return false;
			case 1020:
				exStr[0] = readEventString();
				ex[0] = (short)readEvent(2);
				ex[1] = (short)readEvent(2);
				ex[2] = (short)readEvent(2);
				// Queues scrolling text with a start y, a per-frame speed and a lifetime in
				// frames; the text is dropped if all 30 telop slots are taken.
				entryTelop(exStr[0],ex[0],ex[1],ex[2]);
				return false;
				
			case 1021:
				ex[0] = (int)readEvent(1);
				ex[1] = (int)readEvent(1);
				ex[2] = (int)readEvent(1);
				// White (255,255,255) turns the colour filter off. Any other colour is scaled by
				// 1/256 into the 0–1 range, so 128 gives 0.5, and display mode 1 is switched on.
				if(ex[0] == 255 && ex[1] == 255 && ex[2] == 255)
				{
					resetSepiaColor();
					ms_EV_DISP_MODE(0);
				}else{
					changeSepiaColor((float)ex[0]/(0x100),(float)ex[1]/(0x100),(float)ex[2]/(0x100));
					ms_EV_DISP_MODE(1);
				}
				return false;
				
			case 1022:
				ex[0] = readEvent(2);
				ex[1] = readEvent(1);
				// Jumps when any member of the current party has the skill; otherwise the script
				// goes on past the jump byte already read.
				if(checkHaveSkill(ex[0]))ms_EV_JUMP(ex[1],0);
				break;
				
			case 1023:
				// Adds the two-byte value to sysSaveData slot 0.
				gMain.sysSaveData[0] += readEvent(2);
				return false;
				
			case 1024:
				gMain.player.addJem(1);
				return false;
				
			case 1025:
			{
				// The string has to be consumed every call to keep the reads aligned. Restoring
				// backPos and stepping back 2 makes the next call read the command and its string
				// again; once systemMessageTimer reaches 0 the break skips the step back and the
				// script moves on.
				int backPos = readPosition[playingNumber];
				
				if(!gMain.isSystemMessageNow)
				{
					gMain.SetSystemMessage(readEventString(),true);
				}else{
					readEventString();
					if(gMain.systemMessageTimer == 0)
					{
						gMain.isSystemMessageNow = false;
						break;
					}
				}
				readPosition[playingNumber] = backPos;
				readPosition[playingNumber] -= 2;
				break;
			}
				
			case 1026:
				// Looks up NPC id 1001. An index above 0 changes that character's kind to 4;
				// otherwise entryHuginn creates one at the player's position and angle. Either way
				// the player is marked isHuginn.
				ex[0] = getCharIDfromNpcID(1001);
				if(ex[0] > 0)
				{
					gMain.gchar[ex[0]].kind = 4;
				}else{
					gMain.entryHuginn(gMain.player.posX,gMain.player.posY,gMain.player.angle,true);
				}
				gMain.player.isHuginn = true;
				return false;
				
			case 1027:
				// Reverts NPC 1001 to kind 0 when present, and always clears the player's
				// isHuginn.
				ex[0] = getCharIDfromNpcID(1001);
				if(ex[0] > 0)
				{
					gMain.gchar[ex[0]].kind = 0;
				}
				gMain.player.isHuginn = false;
				return false;
				
			case 1028:
				ex[0] = (short)readEvent(2);
				ex[1] = (int)readEvent(2);
				ex[2] = (int)readEvent(2);
				ex[3] = (int)readEvent(1);
				ex[4] = (short)readEvent(2);
				ex[5] = (short)readEvent(2);
				ex[6] = (int)readEvent(1);
				ex[7] = (int)readEvent(1);
				exStr[0] = readEventString();
				exStr[1] = readEventString();
				// Every argument is read first so that the script stays aligned. The NPC is
				// created only when flag ex[0] is set, with x = map times 799 plus the offset.
				if(checkFlag(ex[0]))gMain.entryMapNpc(ex[2],ex[3]*799 + ex[4],ex[5],ex[6],ex[7],exStr[0],exStr[1],ex[1]);
				return false;
			case 1029:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				gMain.deleteMapNpc(ex[0]);
				return false;
				
			case 1030:
				ex[0] = (int)readEvent(1);
				ex[1] = (short)readEvent(2);
				ex[2] = (short)readEvent(2);
				// The camera uses 700 per map rather than the 799 used for characters; map 2 with
				// offset 100 gives 1500.
				gMain.setCameraTargetXY(ex[0]*700 + ex[1],ex[2]);
				return false;
			case 1031:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				gMain.setCameraTargetNpc(ex[0]);
				return false;
			case 1032:
				// -1 stops the camera following an NPC.
				gMain.setCameraTargetNpc(-1);
				return false;
				
			case 1033:
				// The argument is read before the null check, so the byte is consumed even when
				// there is no player character.
				ex[1] = readEvent(1);
				if(gMain.gchar[0] == null)return false;
				gMain.gchar[0].isHide = ex[1] == 1;
				return false;
			case 1034:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				ex[1] = (int)readEvent(1);
				// Negative indexes and empty slots do nothing, but the arguments have already been
				// consumed.
				if(ex[0] < 0)return false;
				if(gMain.gchar[ex[0]] == null)return false;
				gMain.gchar[ex[0]].isHide = ex[1] == 1;
				return false;
			case 1035:
				ex[0] = getCharIDfromNpcID((short)readEvent(2));
				ex[1] = (int)readEvent(1);
				ex[2] = (short)readEvent(2);
				ex[3] = (short)readEvent(2);
				// The position is set directly, with the same guard as 1034; x = map times 799
				// plus the offset.
				if(ex[0] >= 0 && gMain.gchar[ex[0]] != null)
				{
					gMain.gchar[ex[0]].x = ex[1] * 799 + ex[2];
					gMain.gchar[ex[0]].y = ex[3];
				}
				return false;
				
			case 1036:
				// Two flag-and-area pairs force the same track. Otherwise the current area and
				// map's track from dungeonName column 3 plays, unless gBattle.loseGoTitle is set,
				// in which case nothing changes.
				if(checkFlag(7) && gMain.player.area == 13)
				{
					gMain.BgmIn("bgm11");
				}else if(checkFlag(10) && gMain.player.area == 14)
				{
					gMain.BgmIn("bgm11");
				}else if(!gMain.gBattle.loseGoTitle){
					gMain.BgmIn(gMain.dungeonName[gMain.player.area][gMain.player.map][3]);
				}
				return false;
				
			case 1037:
				ex[0] = (byte)readEvent(1);
				ex[1] = (short)readEvent(2);
				ex[2] = (short)readEvent(2);
				// Passes a signed byte and two signed shorts to setScreenBlack.
				gMain.setScreenBlack(ex[0],ex[1],ex[2]);
				return false;
				
			case 1038:
				// Monument menu state 0 opens the menu and reads its two argument bytes. Stepping
				// back 4 (two argument bytes plus the two-byte code) makes the command and its
				// arguments run again.
				if(gMain.gMenu.monumentID == 0)
				{
					gMain.gMenu.monumentID = 1;
					gMain.gMenu.monumentDataID = (byte)readEvent(1);
					gMain.gMenu.monumentKind = (byte)readEvent(1);
					gMain.gMenu.init(33,-1);
					gMain.gMenu.onKabegami = false;
					gMain.gMenu.proc();
					readPosition[playingNumber] -= 4;
					break;
				}
				// A negative state means the menu has closed: the two argument bytes are skipped
				// as one two-byte read. State -2 ends the event through ms_EV_FINISH; other
				// negative states just continue. Both reset the state to 0.
				if(gMain.gMenu.monumentID < 0)
				{
					readEvent(2);
					if(gMain.gMenu.monumentID == -2)
					{
						gMain.gMenu.monumentID = 0;
						return ms_EV_FINISH();
					}
					gMain.gMenu.monumentID = 0;
					return false;
				}
				// A positive state means the menu is still open, so the command waits.
				readPosition[playingNumber] -= 2;
				break;
				
			case 1039:
				ex[1] = readEvent(1);
				// The yes/no list goes into sList[0]; command 1040 then drives it and mainDraw
				// draws it.
				sList[0] = gMain.createYesNo(ex[1],readEventString());
				break;
			case 1040:
				// Polls the list every call. On a selection, the list's cursor data becomes
				// jumpNumber and the list is released; otherwise the command repeats.
				sList[0].proc(gSys);
				ex[0] = sList[0].checkTouchSelect(gSys);
				if(ex[0] >= 0)
				{
					gMain.selectQuestion = null;
					jumpNumber = sList[0].getDataOfCursor(0);
					sList[0].release();
					sList[0] = null;
				}
				else
				{
					readPosition[playingNumber] -= 2;
				}			
				break;		
				
			case 1041:
				ex[0] = (short)readEvent(2);
				ex[1] = (byte)readEvent(1);
				// Gives item id ex[0], count ex[1], through GItem.
				GItem.getItem(gMain,ex[0],ex[1]);
				
				return false;
			case 1042:
				ex[0] = (short)readEvent(2);
				ex[1] = (byte)readEvent(1);
				GItem.deleteItem(gMain,ex[0],ex[1]);
				
				return false;
			case 1043:
				// First call: creates the tournament, reads its one-byte setting and steps back 3
				// (one argument byte plus the code), so the setting byte is read again later.
				if(gMain.gTournament == null)
				{
					gMain.gTournament = new GTournament(gMain);
					ex[0] = readEvent(1);
					gMain.gTournament.init(ex[0]);
					readPosition[playingNumber] -= 3;
				}
				else
				{
					// proc returns -1 while the tournament runs, and the command keeps repeating.
					ex[0] = gMain.gTournament.proc();
					if (ex[0] == -1)
					{
						readPosition[playingNumber] -= 2;
					}
					else
					{
						// Skips the setting byte again, then reads three jump targets into
						// ex[1..3]. A result r jumps to ex[r+1], so a result of 2 uses ex[3], and
						// the tournament object is then dropped.
						readEvent(1);
						ex[1] = readEvent(1);
						ex[2] = readEvent(1);
						ex[3] = readEvent(1);
						ms_EV_JUMP(ex[ex[0] + 1],0);
						
						gMain.gTournament = null;
					}
				}
				break;
			case 1044:
			{
				// Battle settings go into ex[0..3] and ex[19]; ex[3] is read but not passed on.
				ex[0] = (byte)readEvent(1);
				ex[1] = (byte)readEvent(1);
				ex[2] = (byte)readEvent(1);
				ex[3] = (byte)readEvent(1);
				ex[19] = (byte)readEvent(1);
				
				// Three enemy slots of four values each fill ex[4..7], ex[8..11] and ex[12..15].
				for(int i=0;i<3;i++)
				{
					ex[(i*4)+4+0] = (short)readEvent(2);
					ex[(i*4)+4+1] = (byte)readEvent(1);
					ex[(i*4)+4+2] = (byte)readEvent(1);
					ex[(i*4)+4+3] = (byte)readEvent(1);
				}
				exStr[0] = readEventString();
				
				gMain.gBattle.setEventBattle(ex[0],ex[1],ex[19] == 1,exStr[0],ex[2],true);
				for(int i=0;i<3;i++)
				{
					// Enemy slots whose second value is 0 are left empty.
					if(ex[(i*4)+4+1] != 0)gMain.gBattle.setEnemy(i,ex[(i*4)+4+0],ex[(i*4)+4+1],ex[(i*4)+4+2],-1,ex[(i*4)+4+3]);
				}
				gMain.updatePlayerPos();
				return false;
			}
			case 1045:
				// Waits while gameProc is 6 or 7.
				if(gMain.gameProc != 6 && gMain.gameProc != 7)return false;
				readPosition[playingNumber] -= 2;
				break;
				
			case 1046:
				ex[0] = readEvent(1);
				GPartyData.addParty(gMain,ex[0]);
				return false;
			case 1047:
				ex[0] = (int)readEvent(2);
				ex[1] = (int)readEvent(1);
				GMyFylgjur.getNewFylgjur(gMain,ex[0],ex[1]);
				return false;
				
			case 1048:
				// The chest character's extra[0] is its treasure index. Flag 500 plus that index
				// records that the chest has been opened.
				ex[0] = gMain.gchar[eventerID].extra[0];
				ex[1] = readEvent(1);
				if(checkFlag(ex[0]+500))
				{
					ms_EV_JUMP(ex[1],0);
				}else{
					// Plays the opening action before the reward is checked, even when the bag
					// turns out to be full.
					gMain.gchar[eventerID].setAction(2,1);
					
					// Column 0 of the treasure row is the reward type: 0 gives the item in column
					// 1, 1 gives gold equal to column 1, and 2 returns with no reward.
					switch(gMain.takaraData[ex[0]][0])
					{
					case 0:
						ex[2] = gMain.takaraData[ex[0]][1];
						// At 99 or more of that item, only a message is prepared and the flag
						// stays clear, so the chest can be opened again later.
						if(gMain.updateItemCount(ex[2]) >= 99)
						{
							sysMessage = (langnum == 0) ? "\u3053\u308c\u4ee5\u4e0a"+gMain.itemData[ex[2]].name+"%r\u3092\u6301\u3066\u307e\u305b\u3093" : "You cannot hold any more "+gMain.itemData[ex[2]].name+".";
							return true;
						}
						GItem.getItem(gMain,ex[2],1);
						gMain.soundIn(4);
						sysMessage = (langnum == 0) ? gMain.itemData[ex[2]].name+"%r\u3092\u624b\u306b\u5165\u308c\u305f\uff01" : "You obtain a "+gMain.itemData[ex[2]].name+"!";
						// Marks the chest opened, checks whether every chest now counts as
						// collected, then switches the chest to its opened default action.
						ms_EV_EF_ON(ex[0]+500);
						checkTakaraComplate();
						gMain.gchar[eventerID].setDefaultAction(3);
						return true;
					case 1:
						gMain.player.addGold(gMain.takaraData[ex[0]][1]);
						sysMessage = (langnum == 0) ? gMain.takaraData[ex[0]][1]+"kr%r\u3092\u624b\u306b\u5165\u308c\u305f\uff01" : "You obtain "+gMain.takaraData[ex[0]][1]+" kr!";
						gMain.soundIn(4);
						ms_EV_EF_ON(ex[0]+500);
						checkTakaraComplate();
						gMain.gchar[eventerID].setDefaultAction(3);
						return true;
					case 2:
						return true;
					}
				}
				break;
			case 1050:
				// Shows sysMessage again on every call until the button is pressed or the screen
				// is clicked.
				gMain.SetSystemMessage(sysMessage);
				if(!gMain.PUSH_START_ONE() && !gSys.checkClick())
				{
					readPosition[playingNumber] -= 2;
				}
				break;
			case 1049:
				sysMessage = readEventString();
				return false;
				
			case 1051:
				gMain.CureAll();
				break;
				
			case 1052:
				if(gMain.gMenu.isEventSave == 0)
				{
					gMain.gMenu.isEventSave = 1;
					gMain.gMenu.init(18,-1);
					gMain.gMenu.onKabegami = true;
					gMain.gMenu.proc();
					readPosition[playingNumber] -= 2;
					break;
				}
				// Once the menu is no longer active, the screen is cleared and the jump byte is
				// read. The jump is taken only for state 2, and the state returns to 0.
				if(!gMain.gMenu.isActive)
				{
					gMain.setScreenBlack(0,255,0);
					ex[0] = readEvent(1);
					if(gMain.gMenu.isEventSave == 2)ms_EV_JUMP(ex[0],0);
					gMain.gMenu.isEventSave = 0;
					return false;
				}
				readPosition[playingNumber] -= 2;
				break;
				
			case 1054:
				gMain.setNextMainProc(6);
				return false;
				
			case 1055:
				ex[0] = readEvent(2);
				startTutorial(ex[0]);
				
				return false;
			case 1056:
				ex[0] = readEvent(2);
				// Waits while ttrProc equals the argument, stepping back 4 (two argument bytes
				// plus the code). ttWaitNow counts the waiting calls and returns to 0 once the
				// wait is over.
				if(ttrProc == ex[0])
				{
					readPosition[playingNumber] -= 4;
					gMain.ttWaitNow++;
				}
				else
				{
					gMain.ttWaitNow = 0;
				}					
				break;

			case 1057:
				// Creates and initialises a duel on the first call, then runs it each call until
				// it is no longer active, then releases it and clears the reference.
				if(gMain.gDuel == null)
				{
					gMain.gDuel = new GDuel(gMain);
					gMain.gDuel.init();
					readPosition[playingNumber] -= 2;
				}
				else
				{
					gMain.gDuel.proc();
					if(gMain.gDuel.isActive)
					{
						readPosition[playingNumber] -= 2;
					}
					else
					{
						gMain.gDuel.release();
						gMain.gDuel = null;
					}
				}
				break;
			case 1058:
				// Removes the soft keys and buttons, then either fades the screen when easyEncount
				// is set or starts the battle effect.
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll();
				if(gMain.easyEncount)
				{
					ms_EV_FAD(15,1);
				}
				else
				{
					gMain.battleEffectStart = true;
				}
				break;
			case 1059:
			{
				// The prompt appears only when opened from the menu or not yet completed
				// (sysSaveData[21] is 0), and only when isTeikoku is clear or the other store flag
				// is set. Otherwise the jump byte is skipped.
				if( ((gMain.isMenuReview)||(gMain.sysSaveData[21]==0)) && ((!gMain.isTeikoku)||(gMain.isAmazon)) )
				{
					if(isReviewDialog == 0)
					{
						// Sends the tracker event only when the prompt was not opened from the
						// menu.
						if (!gMain.isMenuReview)
						{
							gMain.act.sendTracker("valkyriasoul_review" , "show_reviewGuideScreen" , "InGame_review_button" , 1L);
						}
						
						isReviewDialog = 1;
						
						// Stays on this command and shows two buttons with ids 102 and 103, with
						// the cursor on the first button.
						readPosition[playingNumber] -= 2;
						gMain.gButton.setButton(0, 232, 231,
										-1, (langnum == 0) ? "\u30ec\u30d3\u30e5\u30fc\u3092\u66f8\u304f" : "Write Review", 340,365,280,80,
										102, 0);
						gMain.gButton.setButton(1, 232, 231,
							-1, (langnum == 0) ? "\u9589\u3058\u308b" : "Not Now", 340,465,280,80,
							103, 0);
					
						gMain.gButton.setArrow(0, 1, 1, 0, 1);
						gMain.gButton.setArrow(1, 0, 0, 0, 1);
						gMain.gButton.cursor = 0;
					}
					else if(isReviewDialog >= 15 && gMain.systemMessageTimer <= 0)
					{
						// Reached once isReviewDialog is 15 or more and the system message timer
						// has run out. Value 100 takes the jump and sets selectedCursor to 0; any
						// other value skips the jump byte and sets it to 1.
						if(isReviewDialog == 100)
						{
							ex[0] = readEvent(1);
							ms_EV_JUMP(ex[0],0);
							isReviewDialog = 0;
							gMain.selectedCursor = 0;
							gMain.isMenuReview = false;
							return false;
						}
						else
						{
							readEvent(1);
							isReviewDialog = 0;
							gMain.selectedCursor = 1;
							gMain.isMenuReview = false;
							return false;
						}
					}
					else
					{
						// Still waiting for the choice or the message timer.
						readPosition[playingNumber] -= 2;
					}
				}
				else
				{
					readEvent(1);
					return false;
				}
				break;
			}
			case 1060:
			{
				// Same show-then-wait pattern as 1025, but with a built-in message naming
				// tornamentGetItem, chosen by gMain.langnum.
				int backPos = readPosition[playingNumber];
				
				if(!gMain.isSystemMessageNow)
				{
					gMain.SetSystemMessage((gMain.langnum == 0) ? gMain.itemData[gMain.tornamentGetItem].name+"\u3092%r\u624b\u306b\u5165\u308c\u305f\uff01" : "You obtain a "+gMain.itemData[gMain.tornamentGetItem].name+"!",true);
				}
				else
				{
					if(gMain.systemMessageTimer == 0)
					{
						gMain.isSystemMessageNow = false;
						break;
					}
				}
				readPosition[playingNumber] = backPos;
				readPosition[playingNumber] -= 2;
				break;
			}
			case 1061:
			{
				// Opens a store page with ACTION_VIEW, using one of two URIs chosen by a gMain
				// flag. It then stores 1 in sysSaveData[21] and saves, so command 1059 skips the
				// prompt afterwards unless isMenuReview is set.
				if(gMain.isAmazon){
					Uri uri = Uri.parse("amzn://apps/android?p=syronor.hitpoint.valkyriasoul.amazon");
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					gMain.act.startActivity(i);
				}else{
					Uri uri = Uri.parse("market://details?id=syronor.hitpoint.valkyriasoul");
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					gMain.act.startActivity(i);
					
				}
				gMain.sysSaveData[21] = 1;
				gMain.saveSystemData();
				break;
			}
			case 1062:
			{
				// Sets the telop font size from one byte, so the range is 0–255.
				telopFontSize = (int)readEvent(1);
				return false;
			}
			case 1063:
			{
				telopFontColor[0] = (int)readEvent(1);
				telopFontColor[1] = (int)readEvent(1);
				telopFontColor[2] = (int)readEvent(1);
				telopFontColor[3] = (int)readEvent(1);
				return false;
			}
			
		}
		
		// Reached by waiting commands and by codes this switch does not handle.
		return true;
	}
	/**
	 * Converts both ids to character indexes. The mover faces 1 when the target's x is smaller,
	 * and 0 otherwise, including at equal x.
	 */
	public void ms_EV_TURN_TO_CHAR(int me,int tChar)
	{
		me = getCharIDfromNpcID(me);
		tChar = getCharIDfromNpcID(tChar);
		
		if(gMain.gchar[tChar].x < gMain.gchar[me].x)
		{
			 gMain.gchar[me].angle = (byte)1;
		}
		else
		{
			 gMain.gchar[me].angle = (byte)0;
		}
	}
	/**
	 * Negative ids mean the current eventer. The callers in 1026/1027 treat an index above 0 as
	 * found, while 1034/1035 accept 0.
	 */
	private int getCharIDfromNpcID(int npcID)
	{
		if(npcID < 0)return eventerID;
		return gMain.getGCharID(npcID);
	}
	
	/**
	 * Sends the first character toward the second character's current position plus the offset.
	 */
	public void ms_EV_C_MOVE_REL(int sID,int dID,int x,int y)
	{
		GCharacter sChar,dChar;
		
		sChar = gMain.gchar[getCharIDfromNpcID(sID)];
		dChar = gMain.gchar[getCharIDfromNpcID(dID)];
		
		sChar.movePos((int)(dChar.x+x),(int)(dChar.y+y));
	}
	/**
	 * Target x is map times 799 plus x, matching commands 1012 and 1028.
	 */
	public void ms_EV_C_MOVE_ABS(int sID,int map,int x,int y)
	{
		GCharacter sChar;
		
		sChar = gMain.gchar[getCharIDfromNpcID(sID)];
		sChar.movePos(map*799+x,y);
	}
	
	/**
	 * Speed and angle setters and setEmotion apply to the character resolved from sID, with no
	 * null check.
	 */
	public void ms_EV_CHANGE_C_SPEED(int sID,int speed)
	{
		GCharacter sChar;
		
		sChar = gMain.gchar[getCharIDfromNpcID(sID)];
		
		sChar.evSpeed = speed;
	}
	public void ms_EV_CHANGE_C_ANGLE(int sID,int angle)
	{
		GCharacter sChar;
		
		sChar = gMain.gchar[getCharIDfromNpcID(sID)];
		
		sChar.angle = angle;
	}
	public void ms_EV_EMOTE(int sID,int emoteID)
	{
		GCharacter sChar;
		
		sChar = gMain.gchar[getCharIDfromNpcID(sID)];
		
		sChar.setEmotion(emoteID);
	}
	@Override
	public boolean ms_EV_SET_PLAYER()
	{
		// Reads a two-byte kind and a four-byte value. Kind 4 sets the world and kind 5 sets
		// onMap; other kinds are read and ignored.
		ex[0]= readEvent(2);
		ex[1] = (int)readEvent(4);
		switch(ex[0])
		{
		case 4:
			gMain.player.world = ex[1];
			break;
		case 5:
			gMain.player.onMap = ex[1];
			break;
		}
		return false;
	}
	@Override
	public boolean ms_EV_VIBRATION(int fcount)
	{
		// Vibration is skipped while the option in sysSaveData[7] is 0.
		if(gMain.sysSaveData[7] == 0)return false;
		return super.ms_EV_VIBRATION(fcount);
	}
	@Override
	public boolean ms_EV_PLAY_BGM(String bgmName,int volmaxtime)
	{
		// An empty name stops the BGM; any other name is resolved through checkStorageFile and
		// faded in over volmaxtime.
		if(bgmName.equals(""))
		{
			gAp.stopBGM();
		}else{
			gAp.playBGMFadIn(gMain.checkStorageFile(bgmName),volmaxtime);
		}
		return false;
	}

	
	/**
	 * Every read is sequential with a fixed width, so one field read with the wrong width shifts
	 * every later read. Two-pass kinds must read the same fields in both passes.
	 */
	private void ms_EV_ENTRY_DATA(int dataKind)
	{
		switch(dataKind)
		{
		case 0:
		{
			gMain.printf("load game data init table");
			// Fills rows 1–98 of the eight needExp columns from four-byte values; row 0 is left as
			// it was.
			for(int i=1;i<99;i++)
			{
				for(int j=0;j<8;j++)
				{
					 gMain.needExp[j][i] = (int)readEvent(4);
				}
				gMain.printf(gMain.needExp[0][i]+","+gMain.needExp[1][i]+","+gMain.needExp[2][i]+","+gMain.needExp[3][i]+",");
			}
			for(int i=0;i<32;i++)
			{
				gMain.gBattle.statusPoint[i][0] = readEvent(2);
				gMain.gBattle.statusPoint[i][1] = readEvent(2);
			}
			while(true)
			{
				// The byte cast keeps only the low 8 bits as signed, so a stored 0xFF reads as -1
				// and ends the loop; the same sentinel pattern is used throughout.
				ex[0] = (byte)readEvent(1);
				if(ex[0] < 0)break;
				
				gMain.sysAnimeData[ex[0]][0] = (short)readEvent(2);
				gMain.sysAnimeData[ex[0]][1] = (short)readEvent(2);
			}
			while(true)
			{
				ex[0] = (byte)readEvent(1);
				if(ex[0] < 0)break;
				
				gMain.seFileName[ex[0]] = readEventString();
				gMain.seFileFastLoad[ex[0]] = (readEvent(1) == 1);
			}
			while(true)
			{
				ex[0] = (short)readEvent(2);
				if(ex[0] < 0)break;
				ex[1] = (int)readEvent(2);
				// The count ex[1] sizes both arrays. The inner loop ends at the first negative set
				// value, which must come within that count.
				gMain.sysImageName[ex[0]] = new String [ex[1]];
				gMain.sysImageSet[ex[0]] = new short [ex[1]];
				for(int i=0;(ex[2] = (short)readEvent(2)) >= 0;i++)
				{
					gMain.sysImageName[ex[0]][i] = readEventString();
					gMain.sysImageSet[ex[0]][i]  = (short)ex[2];
				}
			}
			
			// Reads names until the first empty string and rebuilds rndNameCount from 0.
			gMain.rndNameCount = 0;
			while((exStr[0] = readEventString()).equals("") == false)
			{
				gMain.rndName[gMain.rndNameCount] = exStr[0];
				gMain.rndNameCount++;
			}
			
			while(true)
			{
				ex[0] = (byte)readEvent(1);
				if(ex[0] < 0)break;
				
				gMain.faceImageName[ex[0]] = readEventString();
				ex[1] = (int)readEvent(1);
				gMain.faceNpcID[ex[0]]  = new short[ex[1]];
				for(int i=0;i<ex[1];i++)
				{
					gMain.faceNpcID[ex[0]][i] = (short)readEvent(2);
				}
			}
			
			 // Error titles and texts are read in pairs until an empty title.
			 int i=0;
			while(true)
			{
				String eTitle = readEventString();
				if(eTitle.equals(""))break;
				
				gMain.errorCode[i][0] = eTitle;
				gMain.errorCode[i][1] = readEventString();
				
				i++;
			}
			while(true)
			{
				ex[0] = (byte)readEvent(1);
				if(ex[0] < 0)break;
				gMain.achieveCode[ex[0]] = readEventString();
			}
			break;
		}
		case 1:
			while(true)
			{
				ex[0] = (byte)readEvent(1);
				if(ex[0] < 0)break;
				
				gMain.soulName[ex[0]] = readEventString();
				for(int i=0;i<6;i++)gMain.soulStatusData[ex[0]][i] = (short)readEvent(2);
				for(int i=0;i<3;i++)gMain.soulDefaultSkill[ex[0]][i] = (short)readEvent(2);
				gMain.soulThinkName[ex[0]] = readEventString();
				for(int i=0;i<6;i++)gMain.soulStatusStar[ex[0]][i] = (byte)readEvent(1);
			}
			
			while(true)
			{
				ex[0] = (byte)readEvent(1);
				if(ex[0] < 0)break;

				for(int i=0;i<8;i++)
				{
					gMain.gBattle.thinkTypeData[ex[0]][i] = (short)readEvent(2);
				}
			}
			break;
			
		case 2:
		{
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.gFylgjur[ex[0]] = new GData_Fylgjur();
				gMain.gFylgjur[ex[0]].myid = (short)ex[0];
				gMain.gFylgjur[ex[0]].name = readEventString();
				
				gMain.printf("name:"+gMain.gFylgjur[ex[0]].name);
				
				gMain.gFylgjur[ex[0]].minLevel = (byte)readEvent(1);
				gMain.gFylgjur[ex[0]].maxLevel = (byte)readEvent(1);

				gMain.gFylgjur[ex[0]].minBase  = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].maxBase  = (short)readEvent(2);
				
				gMain.gFylgjur[ex[0]].baseHp  = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].baseMp  = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].baseAtk = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].baseDef = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].baseMag = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].baseAgi = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].baseEva = (byte)readEvent(1);
				gMain.gFylgjur[ex[0]].toughness = (byte)readEvent(1);
				
				gMain.gFylgjur[ex[0]].cost = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].exp  = (int)readEvent(4);
				gMain.gFylgjur[ex[0]].gold = (int)readEvent(4);
				
				gMain.gFylgjur[ex[0]].expTable = (byte)readEvent(1);
				
				for(int i=0;i<7;i++)
				{
					gMain.gFylgjur[ex[0]].resist[i] = (byte)readEvent(1);
				}
				gMain.gFylgjur[ex[0]].elementMain = (byte)readEvent(1);
				gMain.gFylgjur[ex[0]].elementSub = (byte)readEvent(1);
				
				gMain.gFylgjur[ex[0]].deathEffect = (short)readEvent(2);
				gMain.gFylgjur[ex[0]].think = (short)readEvent(2);
				
				gMain.gFylgjur[ex[0]].sortType = (byte)readEvent(1);
				gMain.gFylgjur[ex[0]].monsterType = (byte)readEvent(1);
				
				for(int i=0;i<3;i++)
				{
					gMain.gFylgjur[ex[0]].dropItem[i] = (short)readEvent(2);
					gMain.gFylgjur[ex[0]].dropRate[i] = (byte)readEvent(1);
				}
				for(int i=0;i<3;i++)
				{
					gMain.gFylgjur[ex[0]].skillTableLevel[i] = (byte)readEvent(1);
					if(gMain.gFylgjur[ex[0]].skillTableLevel[i] >= 0)
					{
						for(int j=0;j<3;j++)
						{
							gMain.gFylgjur[ex[0]].skillTable[i][j] = (short)readEvent(2);
						}
					}
				}
				gMain.gFylgjur[ex[0]].learnSkill = (short)readEvent(2);
				
				// One string is read and discarded before the image and animation names, which get
				// their fixed prefixes.
				readEventString();
				gMain.gFylgjur[ex[0]].imgName = "apng_"+readEventString();
				gMain.gFylgjur[ex[0]].anmName = "san_"+readEventString();
				
				for(int i=0;i<3;i++)gMain.gFylgjur[ex[0]].efStart[i] = (byte)readEvent(1);
				
				gMain.gFylgjur[ex[0]].height = (short)readEvent(2);
				// Stored as a percentage, so 150 becomes a scale of 1.5.
				gMain.gFylgjur[ex[0]].menuScale = (float)readEvent(2)/100;
			}

			break;
		}
		case 5:
			
			// The font stays at 20 while the skill descriptions are laid out and is set back to 24
			// afterward.
			g.setFont(20);
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.gBattle.skillData[ex[0]] = new GSkillData();
				GSkillData skill = gMain.gBattle.skillData[ex[0]];
				skill.myID = ex[0];
				skill.name = readEventString();
				
				skill.place = (byte)readEvent(1);
				skill.sp = (short)readEvent(2);
				skill.breaker = (byte)readEvent(1);
				skill.effectNum = (short)readEvent(2);
				skill.isEffectFull = (readEvent(1) == 1);
				skill.target = (byte)readEvent(1);
				skill.range = (byte)readEvent(1);
				skill.action = (byte)readEvent(1);
				skill.isMagic = (readEvent(1) == 1);
				skill.acc = (byte)readEvent(1);
				skill.power = (short)readEvent(2);
				skill.pow_s = (short)readEvent(2);
				skill.element = (byte)readEvent(1);
				skill.status = readEvent(4);
				// A negative value is used as a ready-made bit mask after its sign is dropped, so
				// -12 gives 12. A value n of 0 or more becomes the single bit 1<<n, so 3 gives 8.
				if(skill.status < 0)
				{
					skill.status = -skill.status;
				}
				else
				{
					skill.status = 1<<skill.status;
				}
				skill.acc_status = (byte)readEvent(1);
				skill.effect_status = (short)readEvent(2);
				skill.status_power = (short)readEvent(2);
				skill.addSkill = (short)readEvent(2);
				skill.addSkillTimer = (short)readEvent(2);
				skill.charAction = (byte)readEvent(1);
				skill.log = (byte)readEvent(1);
				skill.exp = (byte)readEvent(1);
				
				skill.info = HpLib_GSystem.setEnglishScripteSt(readEventString(),540,3,g,20,false);
			}
			g.setFont(24);
			
			break;
		case 3:
			g.setFont(20);
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				// Existing item objects are reused and only their fields are overwritten.
				if(gMain.itemData[ex[0]] == null)gMain.itemData[ex[0]] = new GItem(ex[0]);
				gMain.itemData[ex[0]].name = readEventString();
				gMain.itemData[ex[0]].kind = (byte)readEvent(1);
				gMain.itemData[ex[0]].effect = (byte)readEvent(1);
				gMain.itemData[ex[0]].power = readEvent(2);
				gMain.itemData[ex[0]].info = HpLib_GSystem.setEnglishScripteSt(readEventString(),560,3,g,20,false);
				gMain.itemData[ex[0]].shortInfo = HpLib_GSystem.setEnglishScripte(readEventString(),560,3,g);
				gMain.itemData[ex[0]].price = (short)readEvent(2);
			}
			g.setFont(24);
			break;
		case 6:
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.takaraData[ex[0]][0] = (short)readEvent(1);
				gMain.takaraData[ex[0]][1] = (short)readEvent(2);
				gMain.takaraData[ex[0]][2] = (short)readEvent(1);
				gMain.takaraData[ex[0]][3] = (short)readEvent(1);
				gMain.takaraData[ex[0]][4] = (short)readEvent(1);
				gMain.takaraData[ex[0]][5] = (short)readEvent(2);
				gMain.takaraData[ex[0]][6] = (short)readEvent(2);
				gMain.takaraData[ex[0]][7] = (short)readEvent(1);
				gMain.takaraData[ex[0]][8] = (short)readEvent(1);
			}
			break;
		case 7:
			// Plain shop rows hold an item id and a second value, counted in shopItemNumber.
			gMain.shopItemNumber = 0;
			
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.shopData[gMain.shopItemNumber][0] = (short)ex[0];
				gMain.shopData[gMain.shopItemNumber][1] = (short)readEvent(2);
				gMain.shopItemNumber++;
			}
			gMain.bShopItemNumber = 0;
			
			// Each special shop row holds its id and value in slots 0–1 and pairs from slot 2 on.
			// The negative sentinel that ends the pairs is stored in the next pair slot so that
			// readers can stop there.
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.bShopData[gMain.bShopItemNumber][0] = (short)ex[0];
				gMain.bShopName[gMain.bShopItemNumber][0] = readEventString();
				gMain.bShopData[gMain.bShopItemNumber][1] = (short)readEvent(2);
				gMain.bShopName[gMain.bShopItemNumber][1] = HpLib_GSystem.setEnglishScripte(readEventString(),560,3,g);
				
				int i=0;
				
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					gMain.bShopData[gMain.bShopItemNumber][(i*2)+2+0] = (short)ex[1];
					gMain.bShopData[gMain.bShopItemNumber][(i*2)+2+1] = (short)readEvent(2);
					i++;
				}
				gMain.bShopData[gMain.bShopItemNumber][(i*2)+2+0] = (short)ex[1];
				gMain.bShopItemNumber++;
			}
			break;
		case 9:
			while( (ex[0] = (byte)readEvent(1)) >= 0 )
			{
				gMain.storyFlag[ex[0]] = (short)readEvent(2);
				gMain.storyName[ex[0]] = readEventString();
				for(int i=0;i<3;i++)
				{
					gMain.storyInfo[ex[0]][i] = readEventString();
				}
			}
			break;
		case 10:
		{
			// Quests are stored in read order. questDPos maps each quest id to that position, and
			// setRMessage fills the quest's mapinfo.
			int i = 0;
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.questData[i] = new GQuest();
				gMain.questData[i].qID = ex[0];
				gMain.questData[i].name = readEventString();
				gMain.questData[i].type = (short)readEvent(2);
				gMain.questData[i].target = (short)readEvent(2);
				gMain.questData[i].number = (short)readEvent(2);
				gMain.questData[i].info = HpLib_GSystem.setEnglishScripte(readEventString(),450,3,g);
				gMain.questData[i].rewardID = (short)readEvent(2);
				gMain.setRMessage(HpLib_GSystem.setEnglishScripte(readEventString(),450,3,g),gMain.questData[i].mapinfo);
				gMain.questDPos[ex[0]] = i;
				i++;
			}
			break;
		}
		case 11:
		{
			gMain.printf("load area info ");
			while( (ex[0] = (byte)readEvent(1)) >= 0 )
			{
				gMain.areaName[ex[0]] = readEventString();
			}
			
			// Three world maps, up to 32 entries each, with -1 ending a map early;
			// worldMapDataNumber records how many entries each map holds.
			for(int i=0;i<3;i++)
			{
				int j;
				for(j=0;j<32;j++)
				{
					ex[0] = (short)readEvent(2);
					if(ex[0] == -1)break;
					gMain.worldMapName[i][j] = readEventString();
					gMain.worldMapData[i][j][0] = readEvent(2);
					gMain.worldMapData[i][j][1] = readEvent(2);
					// Caps the y value at screenHeight - orgY - 168.
					if(gMain.worldMapData[i][j][1] > g.screenHeight - g.orgY - 150 - 18)
					{
						gMain.worldMapData[i][j][1] = g.screenHeight - g.orgY - 150 - 18;
					}
					gMain.worldMapData[i][j][2] = readEvent(2);
					gMain.worldMapData[i][j][3] = readEvent(2);
					gMain.worldMapEvent[i][j] = readEventString();
					
					gMain.worldMapData[i][j][4] = readEvent(1);
					gMain.worldMapData[i][j][5] = readEvent(2);
					gMain.worldMapData[i][j][6] = readEvent(2);
					gMain.worldMapData[i][j][7] = readEvent(2);
					gMain.worldMapData[i][j][8] = readEvent(2);
					// Slot 9 is not in the data and always starts at 0.
					gMain.worldMapData[i][j][9] = 0;
				}
				gMain.worldMapDataNumber[i] = j;
			}
			
			// first pass only counts the entries so the arrays can be sized, then the data is read again
			int backPos = readPosition[playingNumber];
			int [] dunDataMax;
			
			// dunDataMax holds the highest map index seen plus 1 for each area; maps 0 and 4 give
			// a size of 5. Area ids must be below 100.
			dunDataMax = new int[100];
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				ex[1] = (short)readEvent(2);
				if(ex[1]+1 > dunDataMax[ex[0]])dunDataMax[ex[0]] = ex[1]+1;
				
				readEventString();
				readEventString();
				readEventString();
				
				readEvent(2);
				readEvent(2);
				readEvent(2);
				
				readEvent(1);
				readEvent(1);
				readEventString();
				readEvent(1);
				
				readEvent(4);
			}
			readPosition[playingNumber] = backPos;
			// Only areas that appear get arrays: four name strings and ten ints per map.
			for(int i=0;i<dunDataMax.length;i++)
			{
				if(dunDataMax[i] != 0)
				{
					gMain.dungeonName[i] = new String [dunDataMax[i]][4];
					gMain.dungeonData[i] = new int [dunDataMax[i]][10];
				}
			}
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				ex[1] = (short)readEvent(2);
				
				gMain.dungeonName[ex[0]][ex[1]][0] = readEventString();
				gMain.dungeonName[ex[0]][ex[1]][1] = readEventString();
				gMain.dungeonName[ex[0]][ex[1]][2] = readEventString();
				gMain.dungeonData[ex[0]][ex[1]][0] = (int)readEvent(2);
				gMain.dungeonData[ex[0]][ex[1]][1] = (short)readEvent(2);
				// The fields fill columns 0, 1, 3, 2 and 4 in that order, which must match the
				// data layout.
				gMain.dungeonData[ex[0]][ex[1]][3] = (short)readEvent(2);
				gMain.dungeonData[ex[0]][ex[1]][2] = (int)readEvent(1);
				gMain.dungeonData[ex[0]][ex[1]][4] = (int)readEvent(1);
				gMain.dungeonName[ex[0]][ex[1]][3] = readEventString();
				gMain.dungeonData[ex[0]][ex[1]][5] = (int)readEvent(1);
				gMain.dungeonData[ex[0]][ex[1]][6] = (int)readEvent(1);
				gMain.dungeonData[ex[0]][ex[1]][7] = (int)readEvent(1);
				gMain.dungeonData[ex[0]][ex[1]][8] = (int)readEvent(1);
				gMain.dungeonData[ex[0]][ex[1]][9] = (int)readEvent(1);
				
			}
			break;
		}
		case 12:
		{
			// Same counting-then-filling scheme for routes. Each area stores its own map count,
			// and the entries of each map run until -1.
			int backPos = readPosition[playingNumber];
			int [] routeAreaMax;
			int [][] routeDataLength;
			
			routeAreaMax = new int[100];
			routeDataLength = new int [100][];
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				routeAreaMax[ex[0]] = (short)readEvent(2);
				routeDataLength[ex[0]] = new int [routeAreaMax[ex[0]]];
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					routeDataLength[ex[0]][ex[1]] = 0;
					while( (ex[2] = (short)readEvent(2)) != -1 )
					{
						readEvent(1);
						readEvent(2);
						readEvent(2);
						readEvent(2);
						readEvent(2);
						readEvent(1);
						readEvent(1);
						readEvent(1);
						readEvent(2);
						readEvent(2);
						readEvent(1);
						routeDataLength[ex[0]][ex[1]]++;
					}
				}
			}
			
			// Maps with no entries keep a null row.
			for(int i=0;i<routeAreaMax.length;i++)
			{
				if(routeAreaMax[i] != 0)
				{
					gMain.routeData[i] = new short [routeAreaMax[i]][][];
					for(int j=0;j<routeDataLength[i].length;j++)
					{
						if(routeDataLength[i][j] != 0)
						{
							gMain.routeData[i][j] = new short [routeDataLength[i][j]][12];
						}
					}
				}
			}
			
			readPosition[playingNumber] = backPos;
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				// The second pass skips the map count that the first pass used for sizing.
				readEvent(2);
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					// Each route entry holds 12 values: the leading id plus 11 fields of mixed
					// width.
					for(int i=0;(ex[2] = (short)readEvent(2)) != -1;i++)
					{
						gMain.routeData[ex[0]][ex[1]][i][0] = (short)ex[2];
						gMain.routeData[ex[0]][ex[1]][i][1] = (short)readEvent(1);
						gMain.routeData[ex[0]][ex[1]][i][2] = (short)readEvent(2);
						gMain.routeData[ex[0]][ex[1]][i][3] = (short)readEvent(2);
						gMain.routeData[ex[0]][ex[1]][i][4] = (short)readEvent(2);
						gMain.routeData[ex[0]][ex[1]][i][5] = (short)readEvent(2);
						gMain.routeData[ex[0]][ex[1]][i][6] = (short)readEvent(1);
						gMain.routeData[ex[0]][ex[1]][i][7] = (short)readEvent(1);
						gMain.routeData[ex[0]][ex[1]][i][8] = (short)readEvent(1);
						gMain.routeData[ex[0]][ex[1]][i][9] = (short)readEvent(2);
						gMain.routeData[ex[0]][ex[1]][i][10] = (short)readEvent(2);
						gMain.routeData[ex[0]][ex[1]][i][11] = (short)readEvent(1);
					}
				}
			}
			
			break;
		}
		case 13:
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.gEffect.efAnimeImageName[ex[0]] = readEventString();
				gMain.gEffect.efAnimeData[ex[0]] = (short)readEvent(2);
			}
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.gEffect.efDamageFrame[ex[0]] = (short)readEvent(2);
				
				// Counts the script values for this effect, then moves back to fill them. A count
				// of 0 leaves the array unallocated, and the fill loop then stops at once on the
				// terminator.
				int backPos = readPosition[playingNumber];
				int count = 0;
				while( (ex[1] = (short)readEvent(2)) >= 0 )count++;
				if(count > 0)gMain.gEffect.efScriptData[ex[0]] = new short[count];
				
				readPosition[playingNumber] = backPos;
				for(int i=0;(ex[1] = (short)readEvent(2)) >= 0;i++)
				{
					gMain.gEffect.efScriptData[ex[0]][i] = (short)ex[1];
				}
			}
			break;
		case 14:
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				gMain.objImageData[ex[0]][0] = (short)readEvent(2);
				gMain.objImageName[ex[0]][0] = readEventString();
				gMain.objImageData[ex[0]][1] = (short)readEvent(2);
				gMain.objImageName[ex[0]][1] = readEventString();
				gMain.objImageData[ex[0]][2] = (short)readEvent(2);
			}
			break;
		case 15:
		{
			while( (ex[0] = (byte)readEvent(1)) >= 0 )
			{
				gMain.gBattle.bgData[ex[0]][0] = (short)readEvent(2);
				gMain.gBattle.bgFileName[ex[0]] = readEventString();
			}
			
			// Clears the per-area counts before counting starts.
			for(int i=0;i<gMain.encount.dataCount.length;i++)gMain.encount.dataCount[i] = 0;
			
			int backPos = readPosition[playingNumber];
			int setArea = 0;
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				// Ids of 1000 or more are area markers followed by one byte and two bytes. Each
				// marker picks the area that the following entries count toward; entries before
				// any marker go to area 0.
				if(ex[0] >= 1000)
				{
					setArea = ex[0];
					readEvent(1);
					readEvent(2);
					continue;
				}
				readEvent(2);
				readEvent(2);
				for(int i=0;i<3;i++)
				{
					readEvent(2);
					readEvent(1);
					readEvent(1);
				}
				gMain.encount.dataCount[setArea]++;
			}
			// Allocates 13 columns per entry for each counted area. The counts are cleared here
			// and again below, so the second pass can use them as fill cursors.
			for(int i=0;i<gMain.encount.dataCount.length;i++)
			{
				if(gMain.encount.dataCount[i] != 0)
				{
					gMain.encount.info[i] = new short[2];
					gMain.encount.data[i] = new short [gMain.encount.dataCount[i]][13];
					gMain.encount.dataCount[i] = 0;
				}
			}
			for(int i=0;i<gMain.encount.dataCount.length;i++)gMain.encount.dataCount[i] = 0;
			
			readPosition[playingNumber] = backPos;
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				if(ex[0] >= 1000)
				{
					setArea = ex[0];
					gMain.encount.info[ex[0]][0] = (short)readEvent(1);
					gMain.encount.info[ex[0]][1] = (short)readEvent(2);
					continue;
				}
				// Row layout: id, two values, slot count in column 3, then three groups of id,
				// one-byte value and signed byte in columns 4–6, 7–9 and 10–12.
				gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][0] = (short)ex[0];
				gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][1] = (short)readEvent(2);
				gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][2] = (short)readEvent(2);
				gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][3] = 0;
				for(int i=0;i<3;i++)
				{
					gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][i+4] = (short)readEvent(2);
					gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][i+7] = (short)readEvent(1);
					gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][i+10] = (byte)readEvent(1);
					if(gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][i+4] >= 0)
					{
						// Column 3 counts only the slots whose id is 0 or more.
						gMain.encount.data[setArea][gMain.encount.dataCount[setArea]][3]++;
					}
				}
				gMain.encount.dataCount[setArea]++;
			}
			break;
		}
		case 16:
			while( (ex[0] = (byte)readEvent(1)) >= 0 )
			{
				gMain.gMenu.tacticsName[ex[0]] = readEventString();				
				gMain.gMenu.tacticsInfo[ex[0]] = readEventString();
				for(int i=0;i<8;i++)
				{
					gMain.gBattle.tacticsPoint[ex[0]][i] = (short)readEvent(2);
				}
			}
			while( (ex[0] = (byte)readEvent(1)) >= 0 )
			{
				gMain.gMenu.graceName[ex[0]] = readEventString();				
				for(int i=0;i<3;i++)
				{
					gMain.gMenu.gracePower[ex[0]][i] = (short)readEvent(2);
				}
				gMain.gMenu.graceInfo[ex[0]] = readEventString();
				
				gMain.gMenu.graceIcon[ex[0]][0] = (short)readEvent(2);
				gMain.gMenu.graceIcon[ex[0]][1] = (short)readEvent(2);
			}
			break;
		case 17:
			// Class-up counts are reset first, so loading again replaces the entries instead of
			// appending to them.
			for(int i=0;i<gMain.gFylgjur.length;i++)
			{
				if(gMain.gFylgjur[i] != null)gMain.gFylgjur[i].classUpNumber = 0;
			}
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				// The fylgjur entry must already exist from data kind 2, and each line appends one
				// class-up target and three materials.
				gMain.gFylgjur[ex[0]].classUpAfter[gMain.gFylgjur[ex[0]].classUpNumber] = (short)readEvent(2);
				for(int i=0;i<3;i++)
				{
					gMain.gFylgjur[ex[0]].classUpSozai[gMain.gFylgjur[ex[0]].classUpNumber][i] = (short)readEvent(2);
				}
				gMain.gFylgjur[ex[0]].classUpNumber++;
			}
			break;
		case 18:
		{
			while( (ex[0] = (byte)readEvent(1)) >= 0 )
			{
				gMain.mObjectImgName[ex[0]] = readEventString();
				gMain.mObjectImgData[ex[0]][1] = (short)readEvent(2);
				gMain.mObjectImgData[ex[0]][2] = (byte)readEvent(1);
				gMain.mObjectImgData[ex[0]][3] = (byte)readEvent(1);
			}
			
			int backPos = readPosition[playingNumber];
			int [] mapObjectMax;
			int [][] mapObjectLength;
			
			mapObjectMax = new int[100];
			mapObjectLength = new int [100][];
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				mapObjectMax[ex[0]] = (short)readEvent(2);
				mapObjectLength[ex[0]] = new int [mapObjectMax[ex[0]]];
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					mapObjectLength[ex[0]][ex[1]] = 0;
					while( (ex[2] = (short)readEvent(2)) != -1 )
					{
						readEvent(1);
						readEvent(2);
						readEvent(2);
						readEvent(2);
						mapObjectLength[ex[0]][ex[1]]++;
					}
				}
			}
			
			for(int i=0;i<mapObjectMax.length;i++)
			{
				if(mapObjectMax[i] != 0)
				{
					gMain.mapObjectData[i] = new short [mapObjectMax[i]][][];
					for(int j=0;j<mapObjectLength[i].length;j++)
					{
						if(mapObjectLength[i][j] != 0)
						{
							gMain.mapObjectData[i][j] = new short [mapObjectLength[i][j]][5];
						}
					}
				}
			}
			
			readPosition[playingNumber] = backPos;
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				readEvent(2);
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					for(int i=0;(ex[2] = (short)readEvent(2)) != -1;i++)
					{
						gMain.mapObjectData[ex[0]][ex[1]][i][0] = (short)ex[2];
						gMain.mapObjectData[ex[0]][ex[1]][i][1] = (short)readEvent(1);
						gMain.mapObjectData[ex[0]][ex[1]][i][2] = (short)readEvent(2);
						gMain.mapObjectData[ex[0]][ex[1]][i][3] = (short)readEvent(2);
						gMain.mapObjectData[ex[0]][ex[1]][i][4] = (short)readEvent(2);
					}
				}
			}
			break;
		}
		case 19:
		{
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				 GCharacter.aDataFileName[ex[0]] = readEventString();
				 GCharacter.aDataDispPriority[ex[0]] = (byte)readEvent(1);
				 GCharacter.aDataHitSize [ex[0]] = (short)readEvent(2);
				 GCharacter.aDataSpeed[ex[0]] = (short)readEvent(2);
				 GCharacter.aDataHeight[ex[0]] = (short)readEvent(2);
				 
				 GCharacter.talkEmote[ex[0]] = (byte)readEvent(1);
			}
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				 // The second table stores a one-byte number as its file name string and also
				 // reads an image name.
				 GCharacter.aDataFileName[ex[0]] = "" + readEvent(1);
				 GCharacter.aDataImageName[ex[0]] = readEventString();
				 GCharacter.aDataDispPriority[ex[0]] = (byte)readEvent(1);
				 GCharacter.aDataHitSize [ex[0]] = (short)readEvent(2);
				 GCharacter.aDataSpeed[ex[0]] = (short)readEvent(2);
				 GCharacter.aDataHeight[ex[0]] = (short)readEvent(2);
				 GCharacter.talkEmote[ex[0]] = (byte)readEvent(1);
			}
			
			// Same two-pass scheme for map NPCs, allocating eight shorts and two event file
			// strings per NPC.
			int backPos = readPosition[playingNumber];
			int [] mapNpcMax;
			int [][] mapNpcLength;
			
			mapNpcMax = new int[100];
			mapNpcLength = new int [100][];
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				mapNpcMax[ex[0]] = (short)readEvent(2);
				mapNpcLength[ex[0]] = new int [mapNpcMax[ex[0]]];
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					mapNpcLength[ex[0]][ex[1]] = 0;
					while( (ex[2] = (short)readEvent(2)) != -1 )
					{
						readEvent(2);
						readEvent(1);
						
						readEvent(2);
						readEvent(2);
						readEvent(2);
						
						readEvent(2);
						readEvent(2);
						readEventString();
						readEventString();
						mapNpcLength[ex[0]][ex[1]]++;
					}
				}
			}
			
			for(int i=0;i<mapNpcMax.length;i++)
			{
				if(mapNpcMax[i] != 0)
				{
					gMain.mapNpcData[i] = new short [mapNpcMax[i]][][];
					gMain.mapNpcEventFile[i] = new String [mapNpcMax[i]][][];
					for(int j=0;j<mapNpcLength[i].length;j++)
					{
						if(mapNpcLength[i][j] != 0)
						{
							gMain.mapNpcData[i][j] = new short [mapNpcLength[i][j]][8];
							gMain.mapNpcEventFile[i][j] = new String [mapNpcLength[i][j]][2];
						}
					}
				}
			}
			
			readPosition[playingNumber] = backPos;
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				readEvent(2);
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					for(int i=0;(ex[2] = (short)readEvent(2)) != -1;i++)
					{
						gMain.mapNpcData[ex[0]][ex[1]][i][0] = (short)ex[2];
						gMain.mapNpcData[ex[0]][ex[1]][i][1] = (short)readEvent(2);
						gMain.mapNpcData[ex[0]][ex[1]][i][2] = (short)readEvent(1);
						gMain.mapNpcData[ex[0]][ex[1]][i][3] = (short)readEvent(2);
						gMain.mapNpcData[ex[0]][ex[1]][i][4] = (short)readEvent(2);
						
						gMain.mapNpcData[ex[0]][ex[1]][i][5] = (short)readEvent(2);
						gMain.mapNpcData[ex[0]][ex[1]][i][6] = (short)readEvent(2);
						gMain.mapNpcData[ex[0]][ex[1]][i][7] = (short)readEvent(2);
						gMain.mapNpcEventFile[ex[0]][ex[1]][i][0] = readEventString();
						gMain.mapNpcEventFile[ex[0]][ex[1]][i][1] = readEventString();
					}
				}
			}
			break;
		}
		case 20:
		{
			// Exactly eight tournaments. Nine enemies each are laid out as a 3×3 grid through j/3
			// and j%3, so j = 5 goes to [1][2].
			for (int i = 0; i < 8; i++)
			{
				gMain.tournamentName[i] = readEventString();
				gMain.tournamentData[i][0] = (short)readEvent(2);
				gMain.tournamentData[i][1] = (short)readEvent(2);
				gMain.tournamentData[i][2] = (short)readEvent(2);
				gMain.tournamentData[i][3] = (short)readEvent(2);
				
				for (int j = 0; j < 9; j++)
				{
					gMain.tournamentEnemy[i][j / 3][j % 3][0] = (byte)readEvent(1);
					gMain.tournamentEnemy[i][j / 3][j % 3][1] = (short)readEvent(2);
					gMain.tournamentEnemy[i][j / 3][j % 3][2] = (byte)readEvent(1);
				}
			}
			while ( (ex[0] = (byte)readEvent(1)) >= 0 )
			{
				gMain.trialReward[ex[0]][0] = (byte)readEvent(1);
				gMain.trialReward[ex[0]][1] = (byte)readEvent(1);
				
				for (int i = 0; i < 3; i++)
				{
					gMain.trialData[ex[0]][i][0] = (byte)readEvent(1);
					gMain.trialData[ex[0]][i][1] = (short)readEvent(2);
					gMain.trialData[ex[0]][i][2] = (byte)readEvent(1);
				}
			}
			break;
		}
		case 21:
		{
			// Help pages are read twice, up to 16 help topics: the first pass sizes the page and
			// entry arrays, and the second fills them.
			int backPos = readPosition[playingNumber];
			
			for(int i=0;i<16;i++)
			{
				int [] pageDataNumber = new int [32];
				
				if( (ex[0] = (short)readEvent(2)) >= 0 )
				{
					readEventString();
					// Code 10 starts a new page, so ex[2] counts pages from 1, and pageDataNumber
					// counts the entries on each of up to 32 pages.
					for(ex[2]=1;(ex[1] = (short)readEvent(2)) >= 0;)
					{
						if(ex[1] == 10)
						{
							ex[2]++;
						}
						else
						{
							readEventString();
							readEvent(2);
							readEvent(2);
							pageDataNumber[ex[2]-1]++;
						}
					}
					gMain.gMenu.helpMozi[i] = new String [ex[2]][];
					gMain.gMenu.helpDPos[i] = new int [ex[2]][][];
						
					for(int j=0;j<ex[2];j++)
					{
						gMain.gMenu.helpMozi[i][j] = new String [pageDataNumber[j]];
						gMain.gMenu.helpDPos[i][j] = new int [pageDataNumber[j]][3];
					}
				}
				else
				{
					break;
				}
			}
			
			readPosition[playingNumber] = backPos;
			
			for(int i=0;i<16;i++)
			{
				if( (ex[0] = (short)readEvent(2)) >= 0 )
				{
					gMain.gMenu.helpName[i] = readEventString();
					for(ex[2]=1,ex[3]=0;(ex[1] = (short)readEvent(2)) >= 0;)
					{
						if(ex[1] == 10)
						{
							ex[2]++;
							ex[3] = 0;
						}
						else
						{
							// When langnum is not 0, entries of any type except 1 have y values of
							// 100 or more raised by 20, and the wrap width is shortened by x - 40;
							// x = 100 gives 430.
							if(langnum != 0 && ex[1] != 1)
							{
								String mozi;
								
								mozi = readEventString();
								gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][0] = (short)readEvent(2);
								gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][1] = (short)readEvent(2);
								
								if(gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][1] >= 100)
								{
									gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][1] -= 20;
								}
								
								// keep "Confirm. " together while wrapping
								mozi = HpLib_GSystem.strSwap(mozi,"Confirm. ","Confirm._");
								gMain.gMenu.helpMozi[i][ex[2]-1][ex[3]] = HpLib_GSystem.setEnglishScripte(mozi,490 - (gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][0] - 40),20,g);
								gMain.gMenu.helpMozi[i][ex[2]-1][ex[3]] = HpLib_GSystem.strSwap(gMain.gMenu.helpMozi[i][ex[2]-1][ex[3]],"Confirm._","Confirm. ");
							}
							else
							{
								gMain.gMenu.helpMozi[i][ex[2]-1][ex[3]] = HpLib_GSystem.setEnglishScripte(readEventString(),490,20,g);
								gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][0] = (short)readEvent(2);
								gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][1] = (short)readEvent(2);
							}
							
							// Column 2 keeps the entry type that was read before the text.
							gMain.gMenu.helpDPos[i][ex[2]-1][ex[3]][2] = ex[1];
							ex[3]++;
						}
					}
				}
				else
				{
					break;
				}
			}

			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				String ret = readEventString();
				// Entry 12 is laid out at font size 20 and the font is set back to 24 afterward.
				if(ex[0] == 12)g.setFont(20);
				// Ids 160–169 use the arguments 420 and 16 instead of 540 and 3.
				if(ex[0]/10 == 16)
				{
					gMain.systemInfo[ex[0]] = HpLib_GSystem.setEnglishScripte(ret,420,16,g,g.fontSize,false);
				}
				else
				{
					gMain.systemInfo[ex[0]] = HpLib_GSystem.setEnglishScripte(ret,540,3,g,g.fontSize,false);
					// When isEnglishReturn is set after wrapping, "%r " and "%r" in the raw text
					// become spaces and the text is wrapped again.
					if(HpLib_GSystem.isEnglishReturn)
					{
						ret = HpLib_GSystem.strSwap(ret,"%r ", " ");
						gMain.systemInfo[ex[0]] = HpLib_GSystem.strSwap(ret,"%r"," ");
						gMain.systemInfo[ex[0]] = HpLib_GSystem.setEnglishScripte(gMain.systemInfo[ex[0]],540,3,g,g.fontSize,false);
					}
				}
				if(ex[0] == 12)g.setFont(24);
			}
			break;
		}
		case 22:
		{
			// Same two-pass scheme for map enemies, with area ids below 50 and seven shorts per
			// enemy.
			int backPos = readPosition[playingNumber];
			int [] mapEnemyMax;
			int [][] mapEnemyLength;
			
			mapEnemyMax = new int[50];
			mapEnemyLength = new int [50][];
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				mapEnemyMax[ex[0]] = (short)readEvent(2);
				mapEnemyLength[ex[0]] = new int [mapEnemyMax[ex[0]]];
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					mapEnemyLength[ex[0]][ex[1]] = 0;
					while( (ex[2] = (short)readEvent(2)) != -1 )
					{
						// These two values are read only to keep the count pass aligned.
						ex[3] = (int)readEvent(2);
						ex[4] = (int)readEvent(2);
						
						readEvent(1);
						readEvent(1);
						readEvent(1);
						
						readEvent(2);
						mapEnemyLength[ex[0]][ex[1]]++;
					}
				}
			}
			
			for(int i=0;i<mapEnemyMax.length;i++)
			{
				if(mapEnemyMax[i] != 0)
				{
					gMain.mapEnemyData[i] = new short [mapEnemyMax[i]][][];
					for(int j=0;j<mapEnemyLength[i].length;j++)
					{
						if(mapEnemyLength[i][j] != 0)
						{
							gMain.mapEnemyData[i][j] = new short [mapEnemyLength[i][j]][7];
						}
					}
				}
			}
			
			readPosition[playingNumber] = backPos;
			while( (ex[0] = (short)readEvent(2)) >= 0 )
			{
				readEvent(2);
				while( (ex[1] = (short)readEvent(2)) >= 0 )
				{
					for(int i=0;(ex[2] = (short)readEvent(2)) != -1;i++)
					{
						gMain.mapEnemyData[ex[0]][ex[1]][i][0] = (short)ex[2];
						gMain.mapEnemyData[ex[0]][ex[1]][i][1] = (short)readEvent(2);
						gMain.mapEnemyData[ex[0]][ex[1]][i][2] = (short)readEvent(2);
						
						gMain.mapEnemyData[ex[0]][ex[1]][i][3] = (byte)readEvent(1);
						gMain.mapEnemyData[ex[0]][ex[1]][i][4] = (byte)readEvent(1);
						gMain.mapEnemyData[ex[0]][ex[1]][i][5] = (byte)readEvent(1);
						
						gMain.mapEnemyData[ex[0]][ex[1]][i][6] = (short)readEvent(2);
					}
				}
			}
			break;
		}
		}
	}
	
	public void setEventerID(int npcId)
	{
		eventerID = npcId;
	}
	
	@Override
	public boolean ms_EV_TALK()
	{
		int talkCharID;
		
		// Talker id -2 means no character bubble (index -1), but the face image is still chosen
		// from the raw id.
		gMain.gMes.talkingNpcID = (short)readEvent(2);
		if(gMain.gMes.talkingNpcID == -2)
		{
			talkCharID = -1;
		}
		else
		{
			talkCharID = getCharIDfromNpcID(gMain.gMes.talkingNpcID);
		}
		gMain.gMes.resetFukidashi(talkCharID);
		gMain.gMes.setFaceImage(gMain.gMes.talkingNpcID);
		
		return super.ms_EV_TALK();
	}
	@Override
	public void mainProc()
	{
		super.mainProc();
	}
	@Override
	public void drawAfter()
	{
		super.drawAfter();
	}
	/**
	 * Takes the first free slot. When all 30 slots are taken, the text is dropped.
	 */
	private void entryTelop(String moji,int dy,int vy,int liveTime)
	{
		for(int i=0;i<telopString.length;i++)
		{
			if(telopString[i] != null)continue;
			
			telopString[i] = moji;
			telopY[i] = dy;
			telopVy[i] = vy;
			telopTime[i] = 0;
			telopLiveTime[i] = liveTime;
			return;
		}
	}
	/**
	 * Each call draws every live telop and then moves and ages it, so speed and lifetime are per
	 * call. A telop frees its slot when its time reaches its lifetime.
	 */
	public void drawTelop()
	{
		g.setColor(telopFontColor[0],telopFontColor[1],telopFontColor[2],telopFontColor[3]);
		g.setFont(telopFontSize);
		for(int i=0;i<telopString.length;i++)
		{
			if(telopString[i] == null)continue;
			
			// fade in over the first 16 frames and out over the last 16
			int alpha = 255;
			if(telopTime[i] < 16)
			{
				// Alpha rises by 16 per frame, so time 5 gives 80. Near the end, lifetime 120 at
				// time 110 gives (120-110)<<4 = 160.
				alpha = (telopTime[i]<<4);
			}
			else if(telopTime[i] > telopLiveTime[i] - 16)
			{
				alpha = ((telopLiveTime[i]-telopTime[i])<<4);
			}
			g.setAlpha(alpha);
			g.drawString(telopString[i],480,telopY[i],1);
			g.setAlpha(255);
			
			// Subtracting vy makes a positive speed move the text up the screen.
			telopY[i] -= telopVy[i];
			telopTime[i]++;
			if(telopTime[i] >= telopLiveTime[i])telopString[i] = null;
		}
	}
	@Override
	public void mainDraw()
	{
		// Draw order: duel, question window, selection lists, tournament, then the review prompt
		// on top.
		if (gMain.gDuel != null)
		{
			gMain.gDuel.draw();
		}
		
		if(gMain.selectQuestion != null)
		{
			switch(gMain.selectQuestionStyle)
			{
				case 0:
				{
					int width;
					
					gMain.setNormalFont();
					// Window width is the text width plus 80, centred on x 480.
					width = g.stringWidth(gMain.selectQuestion) + 80;
					gMain.DrawScaleWindow(480-(width/2), 120, width, 80,2);
					gMain.setNormalFont();
					g.drawString(gMain.selectQuestion,480,160,3);
					break;
				}
				// The revive prompt shows how many of item 9 the player holds.
				case 1:
					gMain.DrawScaleWindow(250, 80, 460, 180,2);
					gMain.setNormalFont();
					g.drawString((langnum == 0) ? "\u30c1\u30fc\u30e0\u304c\u5168\u6ec5\u3057\u307e\u3057\u305f" : "Your team has been defeated\u2026",330,110,0);
					g.drawString((langnum == 0) ? "\u751f\u547d\u77f3\u3092\uff11\u30b3\u6d88\u8cbb\u3057\u3066" : "Use a Lifestone to revive ",330,140,0);
					g.drawString((langnum == 0) ? "\u30c1\u30fc\u30e0\u3092\u5168\u56de\u5fa9\u3057\u307e\u3059\u304b\uff1f" : "your entire team?",330,170,0);
					g.drawString((langnum == 0) ? "\u751f\u547d\u77f3\u6240\u6301\u6570 " + gMain.pHaveItem[9] + "\u30b3" : gMain.pHaveItem[9] + " Lifestone(s) Remaining",480,220,3);
					
					gMain.DrawScaleWindow(250, 420, 460, 120,2);
					g.setColor(255,80,80);
					g.drawString((langnum == 0) ? "\u203b\u3044\u3044\u3048\u3092\u9078\u629e\u3059\u308b\u3068" : "*You will return to the Title screen ",330 + ((langnum == 0)?0:-30),450,0);
					g.drawString((langnum == 0) ? "\u30bf\u30a4\u30c8\u30eb\u753b\u9762\u3078\u623b\u308a\u307e\u3059" : "if you do not use a Lifestone.",330 + ((langnum == 0)?0:-30),480,0);
					break;
				}
		}
		
		if(sList != null)
		{
			for(int i=0;i<sList.length;i++)
			{
				// Draws every non-null selection list, including the yes/no list from command
				// 1039.
				if(sList[i] != null)sList[i].draw();
			}
		}
		
		if (gMain.gTournament != null)
		{
			gMain.gTournament.draw();
		}
		
		// Drawn only in state 1; the langnum-0 text also switches on a gMain flag.
		if(isReviewDialog == 1)
		{
			gMain.DrawScaleWindow(200, 20, 560, 600,2);
			
			gMain.setNormalFont();
			if(langnum == 0)
			{
				if(gMain.isAmazon)
				{
					g.drawString("\u3053\u306e\u30a2\u30d7\u30ea\u306e\u30ec\u30d3\u30e5\u30fc\u3092Amazon\u30a2\u30d7\u30ea",280,80,0);
					g.drawString("\u30b9\u30c8\u30a2\u306b\u66f8\u3044\u3066\u307f\u307e\u305b\u3093\u304b\uff1f",280,120,0);
				} else {
					g.drawString("\u3053\u306e\u30a2\u30d7\u30ea\u306e\u30ec\u30d3\u30e5\u30fc\u3092Google Play",280,80,0);
					g.drawString("\u306b\u66f8\u3044\u3066\u307f\u307e\u305b\u3093\u304b\uff1f",280,120,0);
				}
				g.drawString("\u3042\u306a\u305f\u306e\u3054\u610f\u898b\u30fb\u3054\u611f\u60f3\u306f\u30b2\u30fc\u30e0\u306e",280,160,0);
				g.drawString("\u767a\u5c55\u306b\u5f79\u7acb\u3066\u3089\u308c\u307e\u3059\uff01",280,200,0);
				g.drawString("\u203b\u30ec\u30d3\u30e5\u30fc\u3092\u6295\u7a3f\u3059\u308b\u306b\u306f",280,240,0);
				g.drawString("\u3000\u30bb\u30fc\u30d6\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059",280,280,0);
			} else {
				g.drawString("Would you like to write a review",280,80,0);
				g.drawString("for this application on Google Play?",280,120,0);
				g.drawString("Your feedback will be invaluable",280,160,0);
				g.drawString("for us to improve our games!",280,200,0);
				g.drawString("*In order to write a review,",280,240,0);
				g.drawString("you must first save your game.",280,280,0);
			}
		}
	}
	/**
	 * Checks the souls of the first partyNumber party members and returns true at the first member
	 * with the skill.
	 */
	private boolean checkHaveSkill(int snum)
	{
		for(int i=0;i<gMain.player.partyNumber;i++)
		{
			if(GSoulData.checkSkill(gMain.soulData[gMain.partyData[i].soulID],gMain,snum))return true;
		}
		return false;
	}
	
	/**
	 * Leaves ttrProc and ttrNumber untouched.
	 */
	private void initTTRFlag()
	{
		isMustMenu = false;
		isMustTeichaku = false;
		isMustHensei = false;
		isHenseiEnd = false;
		isMustPowerup = false;
		isBattleTTR = false;
	}
	
	/**
	 * Every step resets ttrProc to 10. Step 0 clears all flags and the battle restrictions and
	 * frees the cursor image. Steps 1, 2, 4 and 5 load the cursor, and step 5 restricts battle
	 * commands.
	 */
	private void startTutorial(int tNumber)
	{
		ttrNumber = tNumber;
		ttrProc = 10;
		
		switch(ttrNumber)
		{
		case 0:
			initTTRFlag();
			gMain.gBattle.isBTTR_timeStop = false;
			gMain.gBattle.isBTTR_noFighterCommand = false;
			gMain.gBattle.isBTTR_noReginnCommand = false;
			gMain.gBattle.isBTTR_noTarget = false;
			freeTtCursor();
			break;
		case 1:
			loadTtCursor();
			gMain.entryMainMenuSoftKey(true);
			isMustMenu = true;
			isMustTeichaku = true;
			break;
		case 2:
			loadTtCursor();
			isMustTeichaku = false;
			isMustHensei = true;
			break;
		case 3 :
			isMustHensei = false;
			isMustPowerup = false;
			isHenseiEnd = true;
			break;
		case 4:
			loadTtCursor();
			gMain.entryMainMenuSoftKey(true);
			isMustMenu = true;
			isMustPowerup = true;
			break;
		case 5:
			loadTtCursor();
			isBattleTTR = true;
			gMain.gBattle.isBTTR_timeStop = false;
			gMain.gBattle.isBTTR_noFighterCommand = true;
			gMain.gBattle.isBTTR_noReginnCommand = true;
			gMain.gBattle.isBTTR_noTarget = true;
			break;
		}		
	}
	
	/**
	 * Loads the cursor image only once and reuses it until freeTtCursor releases it.
	 */
	private void loadTtCursor()
	{
		if(gMain.ttCursorImage == null)
		{
			gMain.ttCursorImage = gSys.createResIDImage("tutorial_yubi");
		}
	}
	
	private void freeTtCursor()
	{
		gSys.freeImage(gMain.ttCursorImage);
		gMain.ttCursorImage = null;
	}
	/**
	 * Treasure rows with column 2 equal to 0 are ignored. The loop returns at the first counted
	 * chest whose flag is clear, and flag 1426 is set only when every counted chest is open.
	 */
	private void checkTakaraComplate()
	{
		for(int i=0;i<gMain.takaraData.length;i++)
		{
			if(gMain.takaraData[i][2] == 0 || checkFlag(i+500))continue;
			return;
		}
		ms_EV_EF_ON(1426);
	}
	@Override
	public boolean ms_EV_EF_ON(int num){
		// The base call runs first, so the counts below see whatever flag state that call leaves.
		// Some flag numbers also raise an achievement and send tracker events.
		boolean ret = super.ms_EV_EF_ON(num);
		switch(num)
		{
		case 273:
			gMain.getAchievement(3);
			gMain.act.sendTracker("valkyriasoul_progress","clear","chapter003mid",1L);
			break;
		case 262:
			gMain.getAchievement(2);
			gMain.act.sendTracker("valkyriasoul_progress","clear","chapter002mid",1L);
			break;
		case 17:
			gMain.getAchievement(1);
			gMain.act.sendTracker("valkyriasoul_progress","clear","chapter001mid",1L);
			// Flag 17 also reports the current text, key, menu and vibration options from
			// sysSaveData 17, 16, 18 and 7.
			if(gMain.sysSaveData[17] == 1){
				gMain.act.sendTracker("valkyriasoul_option","select_TextOption","TextInstant",1L);
			}else{
				gMain.act.sendTracker("valkyriasoul_option","select_TextOption","TextNomal",1L);
			}
			if(gMain.sysSaveData[16] == 1){
				gMain.act.sendTracker("valkyriasoul_option","select_KeyOption","KeyOn",1L);
			}else{
				gMain.act.sendTracker("valkyriasoul_option","select_KeyOption","KeyOff",1L);
			}
			if(gMain.sysSaveData[18] == 1){
				gMain.act.sendTracker("valkyriasoul_option","select_MenuOption","MenuON",1L);
			}else{
				gMain.act.sendTracker("valkyriasoul_option","select_MenuOption","MenuOff",1L);
			}
			if(gMain.sysSaveData[7] == 1){
				gMain.act.sendTracker("valkyriasoul_option","select_vibrationOption","VibrationON",1L);
			}else{
				gMain.act.sendTracker("valkyriasoul_option","select_vibrationOption","VibrationOff",1L);
			}
			break;
		case 320:
			gMain.getAchievement(0);
			gMain.act.sendTracker("valkyriasoul_progress","clear","PlayStart",1L);
			break;
		case 900:
			gMain.getAchievement(4);
			gMain.act.sendTracker("valkyriasoul_progress","clear","Ending",1L);
			break;
		case 901:
			gMain.getAchievement(5);
			gMain.act.sendTracker("valkyriasoul_progress","clear","AfterClearing",1L);
			break;
		}
		
		// Counts the set flags 700–748. Totals of 6, 12 and 18 raise achievements 6, 7 and 8,
		// which are requested again each time such a flag is set.
		if(num >= 700 && num < 749){
			int shirenClearCount = 0;
			for(int i=700;i<749;i++){
				if(checkFlag(i)){
					shirenClearCount++;
				}
			}
			if(shirenClearCount >= 6){
				gMain.getAchievement(6);
			}
			if(shirenClearCount >= 12){
				gMain.getAchievement(7);
			}
			if(shirenClearCount >= 18){
				gMain.getAchievement(8);
			}
		}
		// Counts the set flags 1450–1499. Totals of 9, 18 and 25 raise achievements 9, 10 and 11.
		if(num >= 1450 && num < 1500){
			int questClearCount = 0;
			for(int i=1450;i<1500;i++){
				if(checkFlag(i)){
					questClearCount++;
				}
			}
			if(questClearCount >= 9){
				gMain.getAchievement(9);
			}
			if(questClearCount >= 18){
				gMain.getAchievement(10);
			}
			if(questClearCount >= 25){
				gMain.getAchievement(11);
			}
		}			
		
		// Returns the base class result unchanged.
		return ret;
	}
}
