/*
 * Keeps one soul's saved state, which covers skill experience, learned-skill bits, party position,
 * callable fylgjur ID and slot assignments. It also converts that state to and from a fixed byte
 * layout. Adding experience caps it at the skill's requirement; reaching the requirement sets the
 * learned bit and calls gMain.checkSkillAchievement.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

public class GSoulData {
	public int myID;
	public boolean isLive;

	public static final int maxSkill = 200;
	public short skillExp[] = new short[maxSkill];
	/**
	 * Learned-skill bits: skill n is bit n%32 of word n/32, so 7 ints give 224 bits for 200
	 * skills. For example, skill 37 is bit 5 of word 1.
	 */
	public int useSkill[] = new int[7];


	/** 配置されたパーティの位置 */
	public int partyPos;
	/** 呼び出し可能なフィルギュアのID*/
	public int fylgjurID;
	/**
	 * -1 marks an empty slot; the constructor sets these and fylgjurID to -1.
	 */
	public int setSkill[] = new int[3];
	public int equipItem[] = new int[3];


	public GSoulData( int myID ) {
		this.myID = myID;
		isLive = false;
		fylgjurID = -1;
		setSkill[0] = -1;
		setSkill[1] = -1;
		setSkill[2] = -1;
		equipItem[0] = -1;
		equipItem[1] = -1;
		equipItem[2] = -1;
	}
	public static byte[] getDataBuffer( GSoulData data ){
		// Bytes written total 1+1+400+28+1+2+6+6 = 445, which fits in 500. setDataBuffer must read
		// the same widths in the same order.
		byte[] buff = new byte[ 500 ];
		int offset = 0;

		offset += HpLib_GSystem.ConnectWrite( data.myID , buff, offset , 1 );
		offset += HpLib_GSystem.ConnectWrite( data.isLive?1:0 , buff, offset , 1 );
		for(int i = 0; i < GSoulData.maxSkill; i++) {
			offset += HpLib_GSystem.ConnectWrite( data.skillExp[i] , buff, offset , 2 );
		}
		for(int i = 0; i < 7 ; i++ ) {
			offset += HpLib_GSystem.ConnectWrite( data.useSkill[i] , buff, offset , 4 );
		}
		offset += HpLib_GSystem.ConnectWrite( data.partyPos , buff, offset , 1 );
		offset += HpLib_GSystem.ConnectWrite( data.fylgjurID , buff, offset , 2 );
		for(int i = 0; i < 3 ;i++)
			offset += HpLib_GSystem.ConnectWrite( data.setSkill[i] , buff, offset , 2 );
		for(int i = 0; i < 3 ;i++)
			offset += HpLib_GSystem.ConnectWrite( data.equipItem[i] , buff, offset , 2 );

		return buff;
	}
	public static void setDataBuffer( GSoulData data , byte[] buff ) {
		int offset = 0;
		// Offsets here advance by the fixed widths instead of by ConnectRead's result, and they
		// must match getDataBuffer.
		data.myID = HpLib_GSystem.ConnectRead( buff , offset , 1 ); offset ++;
		data.isLive = HpLib_GSystem.ConnectRead( buff , offset , 1 ) == 1; offset ++;
		for(int i = 0; i < GSoulData.maxSkill; i++) {
			data.skillExp[i] = (short)HpLib_GSystem.ConnectRead( buff , offset ,2 ); offset += 2;
		}
		for(int i = 0; i < 7 ; i++ ) {
			data.useSkill[i] = HpLib_GSystem.ConnectRead( buff , offset ,4 ); offset += 4;
		}
		data.partyPos = HpLib_GSystem.ConnectRead( buff , offset ,1 ); offset ++;
		data.fylgjurID = (short)HpLib_GSystem.ConnectRead( buff , offset ,2 ); offset += 2;
		for(int i = 0; i < 3 ;i++){
			data.setSkill[i] = (short)HpLib_GSystem.ConnectRead( buff , offset ,2 ); offset += 2;
		}
		for(int i = 0; i < 3 ;i++){
			data.equipItem[i] = (short)HpLib_GSystem.ConnectRead( buff , offset ,2 ); offset += 2;
		}
	}
	public static boolean addSkillExp(GSoulData soul,GMain gMain,int skillNum,int exp){
		boolean ret = false;
		int nokori = soul.skillExp[skillNum];
		nokori += exp;
		// Exp is capped at the requirement, and the result is true whenever the cap is reached,
		// even for a skill already learned. For example, requirement 100, stored 90 and exp 25
		// give 115, which is capped to 100 and returns true.
		if(nokori>=gMain.gBattle.skillData[skillNum].exp){
			nokori = gMain.gBattle.skillData[skillNum].exp;
			getSkill(soul,gMain,skillNum);
			ret=true;
		}
		soul.skillExp[skillNum]=(short)nokori;
		return ret;
	}
	/**スキル習得率を返す*/
	public static int getLearnPar(GSoulData soul,GMain gMain,int skillNum){
		// Integer percentage; for example, 45 of 120 gives 37.
		return (soul.skillExp[skillNum]*100)/gMain.gBattle.skillData[skillNum].exp;
	}
	public static boolean getSkill(GSoulData soul,GMain gMain,int skillNum){
		boolean ret=true;
		// Returns false if the skill was already learned. Otherwise it sets the bit, runs the
		// achievement check and returns true.
		if(checkSkill(soul,gMain,skillNum)){	ret=false;	}
		else{
			soul.useSkill[skillNum/32]|=(1<<(skillNum%32));
			gMain.checkSkillAchievement();
		}
		return ret;
	}
	public static boolean checkSkill(GSoulData soul,GMain gMain,int skillNum){
		boolean ret=false;
		// A learned skill also has its stored exp raised to the full requirement, so getLearnPar
		// reads 100 for it.
		if((soul.useSkill[skillNum/32]&(1<<(skillNum%32)))!=0){ ret=true;
			soul.skillExp[skillNum]=(short)gMain.gBattle.skillData[skillNum].exp;}
		return ret;
	}

	public static int equipItem(GSoulData soul,int epos,int itemNum){
		// Returns the item previously in slot epos (-1 if the slot was empty).
		int ret=soul.equipItem[epos];
		soul.equipItem[epos]	= itemNum;
		return ret;
	}
	/**
	 * デバッグスキル習得フラグ
	 * @param soul
	 */
	public static void debugGetSkill(GSoulData soul,GMain gMain) {
		for(int i = 0; i < gMain.gFylgjur.length; i++) {
			if(gMain.gFylgjur[i] != null) {
				// Adds 99999 exp to each listed learnSkill, which learns that skill whenever the
				// amount meets its requirement.
				addSkillExp(soul,gMain,gMain.gFylgjur[i].learnSkill,99999);
			}
		}
	}
}
