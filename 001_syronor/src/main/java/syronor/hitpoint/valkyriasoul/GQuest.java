/*
 * Holds one quest's definition, and through static helpers keeps quest progress as event flags in
 * gMain.gEvt, offset from the quest number: accepted at +1550, cleared at +1450, plus a separate
 * clear flag at +1400. checkClear tests the goal by type: 0 an event flag, 1 owning number of item
 * target, 2 the battle count, 3 the power-up count; any other type returns false.
 */
package syronor.hitpoint.valkyriasoul;

public class GQuest {
	public int qID;
	public int type;
	public int target;
	public int number;
	public String mapinfo[] =new String[3];
	public String name;
	public String info;
	public int rewardID;

	public GQuest(){
	}
	public static boolean isOrder(GMain gMain , int qID){
		return gMain.gEvt.checkFlag(qID+1550);
	}
	public static boolean isCleared(GMain gMain , int qID){
		return gMain.gEvt.checkFlag(qID+1450);
	}
	public static void setOrder(GMain gMain,int qID){
		gMain.gEvt.ms_EV_EF_ON(qID+1550);
	}
	public static void setClear(GMain gMain,int qnum){
		gMain.gEvt.ms_EV_EF_ON(qnum+1400);
	}
	public static void setCleared(GMain gMain,int qID){
		gMain.gEvt.ms_EV_EF_ON(qID+1450);
	}
	public static boolean checkClear(GMain gMain,int qnum){
		boolean ret=false;
		GQuest q = gMain.questData[qnum];
		switch(q.type){
		case 0:
			if(gMain.gEvt.checkFlag(q.target)){		ret=true;		}
		break;
		case 1:
			if(gMain.pHaveItem[q.target]>=q.number){	ret=true;		}
		break;
		case 2:
			if(gMain.player.battleCount>=q.number){		ret=true;		}
		break;
		case 3:
			if(gMain.player.powerupCount>=q.number){	ret=true;		}
		break;
		}

	return ret;
	}
}
