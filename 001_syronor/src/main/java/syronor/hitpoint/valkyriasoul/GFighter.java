/*
 * Holds one battle combatant's state (team, kind, stats, skills, status counters, screen position,
 * display flags) and fills it through static setup methods. setEnemy derives stats from monster
 * data and level, setMyFylgjur copies a regular party member, setPartyData copies a given
 * GPartyData record, and setReginleiv places a fixed 10-HP figure. Setup writes the def* values
 * first and copies them into the working fields, so atk starts equal to defAtk and so on. Every
 * setup except setReginleiv ends by loading think weights through setThinkType.
 */
package syronor.hitpoint.valkyriasoul;

public class GFighter {
    /**
     * Default positions indexed by slot: 0 to 2 and 3 to 5 are mirrored groups of three whose x
     * values sum to 1010 pairwise (334 + 676), and setEnemy picks slot 7 for monster IDs 75 and 76
     * regardless of mynum.
     */
    public static final int[][] defPos = {
        {334,411+0}, {223,268+0}, {137,540+0},
        {676,411+0}, {787,268+0}, {873,540+0},
        {42,381+0},
        {660,420+0}
    };

    public int team;
    public int monID;
    public int uID;
    public int myID;
    public int smpID;

    /**
     * Behaviour weights taken from a thinkTypeData row minus 100, so a stored 100 becomes 0 and a
     * stored 150 becomes 50.
     */
    public int think_todome;
    public int think_kougeki;
    public int think_rush;
    public int think_iyashi;
    public int think_ooazi;
    public int think_kyouka;
    public int think_jakutai;
    public int think_random;

    public int action;
    public int aLoop;
    public int aTimer;
    public int target;
    public int status;

    public boolean isWait;

    public int hitCount;

    public int angle;
    public int hp;
    public int sp;
    public int atk;
    public int def;
    public int spd;
    public int mag;
    public int tough;
    public int eva;
    public int defAtk;
    public int defDef;
    public int defSpd;
    public int defMag;
    public int defTough;
    public int defEva;

    public float base;

    public float mhp;
    public int msp;
    public float defmhp;
    public int defmsp;

    public int level;
    public int[] resistElement;
    public int[] resistStatus;
    public int[] equipItem;
    public int dropFylgjur;

    public int setSkill;
    public int spAddTimer;

    public int[] stCount;
    public int skillSeal;
    public int[] skill;

    public int x,y;
    public int defX,defY;

    public boolean isDisp;
    public int alpha;

    public int setSkillKinkyu;
    public int setSkillTarget;

    public int loopAction;

    /**
     * setSkill, skillSeal, target and all three equipItem entries start at -1; the array sizes fix
     * room for 7 element resistances, 10 status resistances, 32 status counters, 3 equipment slots
     * and 3 skills.
     */
    public GFighter() {
        resistElement = new int[7];
        resistStatus = new int[10];
        stCount = new int[32];
        equipItem = new int[3];
        skill = new int[3];
        setSkill=-1;
        spAddTimer=0;
        skillSeal=-1;
        target=-1;
        status=0;
        isWait=false;
        hitCount=0;
        equipItem[0]=-1;
        equipItem[1]=-1;
        equipItem[2]=-1;
    }
    public void release() {

    }
    /**
     * Builds a team 1 fighter: one base value from the monster's data and lv feeds separate
     * GData_Fylgjur formulas for HP, SP, ATK, DEF, SPD and MAG, each with multiplier 1.0. It
     * enters with full HP and half its max SP by integer division, e.g. msp 45 gives sp 22.
     */
    public static void setEnemy( GMain gMain , GFighter chara , int mynum, int monID,int lv,int fylgjur) {
        chara.team=1;
        chara.monID=monID;
        chara.angle=0;
        chara.dropFylgjur=fylgjur;
        chara.equipItem[0]=-1;
        chara.equipItem[1]=-1;
        chara.equipItem[2]=-1;

        float base = GData_Fylgjur.getMonsterBase( gMain.gFylgjur[chara.monID] ,lv);
        // Multiplying base by 50 before any stat is derived scales every stat computed from it
        // below.
        if( gMain.debugEnemyPowerup )
        {
            base*=50;
        }
        chara.base=base;
        chara.mhp = GData_Fylgjur.getMonsterHP( gMain.gFylgjur[chara.monID] , base,1.0f);
        chara.msp = GData_Fylgjur.getMonsterSP( gMain.gFylgjur[chara.monID] , base,lv,1.0f);

        chara.defmhp=chara.mhp;
        chara.defmsp=chara.msp;
        chara.defAtk= GData_Fylgjur.getMonsterATK( gMain.gFylgjur[chara.monID] , base,1.0f);
        chara.defDef= GData_Fylgjur.getMonsterDEF( gMain.gFylgjur[chara.monID] , base,1.0f);
        chara.defSpd= GData_Fylgjur.getMonsterSPD( gMain.gFylgjur[chara.monID] , base,1.0f);
        chara.defMag= GData_Fylgjur.getMonsterMAG( gMain.gFylgjur[chara.monID] , base,1.0f);
        // Only the four combat stats are tripled, after mhp and msp are fixed, so HP and SP are
        // unaffected; defAtk 40 becomes 120.
        if( gMain.isIya )
        {
            chara.defAtk *= 3;
            chara.defDef *= 3;
            chara.defSpd *= 3;
            chara.defMag *= 3;
        }

        chara.hp = (int)chara.mhp;
        chara.sp = chara.msp / 2;
        chara.atk = chara.defAtk;
        chara.def = chara.defDef;
        chara.spd = chara.defSpd;
        chara.mag = chara.defMag;
        // These IDs take slot 7 and have x offset by g.orgX while defX keeps the table value;
        // other enemies start with x equal to defX.
        if( monID==75 || monID==76 ) {
            chara.x = defPos[7][0]+gMain.g.orgX;
            chara.y = defPos[7][1];
            chara.defX = defPos[7][0];
            chara.defY = defPos[7][1];
        }else {
            chara.x = defPos[mynum][0];
            chara.y = defPos[mynum][1];
            chara.defX = defPos[mynum][0];
            chara.defY = defPos[mynum][1];
        }

        chara.defTough= gMain.gFylgjur[chara.monID].toughness;
        chara.tough=chara.defTough;
        chara.defEva= gMain.gFylgjur[chara.monID].baseEva;
        chara.eva=chara.defEva;

        chara.level = lv;

        setEnemySkills(chara,gMain,lv);

        chara.isDisp = true;
        chara.alpha = 255;
        chara.uID = 100;

        chara.loopAction=1;
        chara.isWait=false;
        chara.target=-1;
        setThinkType( gMain,chara,gMain.gFylgjur[chara.monID].think);
    }
    /**
     * Copies the first eight entries of thinkTypeData[thinkType] into the think_ fields in
     * declaration order, minus 100 each; thinkType must be a valid row index.
     */
    private static void setThinkType( GMain gMain , GFighter chara , int thinkType ) {
        short[] base = gMain.gBattle.thinkTypeData[thinkType];
        chara.think_todome = base[0]-100;
        chara.think_kougeki= base[1]-100;
        chara.think_rush= base[2]-100;
        chara.think_iyashi= base[3]-100;
        chara.think_ooazi= base[4]-100;
        chara.think_kyouka= base[5]-100;
        chara.think_jakutai= base[6]-100;
        chara.think_random= base[7]-100;
    }
    /**
     * Finds the party member through player.regular[mynum] and copies its record; unlike
     * setPartyData, hp is the member's stored hp, sp comes from gBattle.lastSoulSp for its soulID,
     * and the fighter starts hidden with alpha 0.
     */
    public static void setMyFylgjur( GMain gMain  , GFighter chara , int mynum ) {
        int pNum = gMain.player.regular[mynum];
        chara.team=0;
        chara.monID = GPartyData.getFylgjurKind( gMain , gMain.partyData[pNum].myID );
        chara.angle=0;
        chara.equipItem[0]=gMain.partyData[pNum].equipItem[0];
        chara.equipItem[1]=gMain.partyData[pNum].equipItem[1];
        chara.equipItem[2]=gMain.partyData[pNum].equipItem[2];
        chara.mhp = gMain.partyData[pNum].mhp;
        chara.msp = gMain.partyData[pNum].sp;
        chara.defAtk = gMain.partyData[pNum].atk;
        chara.defDef = gMain.partyData[pNum].def;
        chara.defSpd = gMain.partyData[pNum].spd;
        chara.defMag = gMain.partyData[pNum].mag;
        chara.defmhp=chara.mhp;
        chara.defmsp=chara.msp;

        chara.hp = gMain.partyData[pNum].hp;
        chara.sp = gMain.gBattle.lastSoulSp[gMain.partyData[pNum].soulID];
        chara.atk = chara.defAtk;
        chara.def = chara.defDef;
        chara.spd = chara.defSpd;
        chara.mag = chara.defMag;
        chara.x = defPos[mynum][0];
        chara.y = defPos[mynum][1];
        chara.defX = defPos[mynum][0];
        chara.defY = defPos[mynum][1];

        chara.defTough= gMain.partyData[pNum].tough;
        chara.tough=chara.defTough;
        chara.defEva= gMain.partyData[pNum].eva;
        chara.eva=chara.defEva;

        setPartySkills(chara,gMain,pNum);

        chara.isDisp = false;
        chara.alpha =0;
        chara.loopAction=1;
        chara.isWait=false;
        chara.target=-1;
        setThinkType( gMain,chara,gMain.partyData[pNum].soulID);
    }
    /**
     * Sets only team, monID 0, position, 10 max and current HP and visibility; other stats, skills
     * and think weights keep whatever the object already held.
     */
    public static void setReginleiv( GMain gMain  , GFighter chara , int mynum ) {
        chara.team=0;
        chara.monID=0;
        chara.angle=0;

        chara.mhp=10;
        chara.hp = 10;

        chara.x = defPos[mynum][0];
        chara.y = defPos[mynum][1];
        chara.defX = defPos[mynum][0];
        chara.defY = defPos[mynum][1];

        chara.isDisp = true;
        chara.alpha =255;
        chara.loopAction=1;
    }
    /**
     * Copies the given record onto the given team with angle equal to team, starting at full HP
     * and half of msp, visible but with alpha 0.
     */
    public static void setPartyData( GMain gMain  , GFighter chara , GPartyData base , int mynum ,int team) {
        chara.team=team;
        chara.monID= base.fylgjurKind;
        chara.angle=team;
        chara.equipItem[0]=base.equipItem[0];
        chara.equipItem[1]=base.equipItem[1];
        chara.equipItem[2]=base.equipItem[2];
        chara.mhp = base.mhp;
        chara.msp = base.sp;
        chara.defAtk = base.atk;
        chara.defDef = base.def;
        chara.defSpd = base.spd;
        chara.defMag = base.mag;
        chara.defmhp=chara.mhp;
        chara.defmsp=chara.msp;

        chara.hp = base.mhp;
        chara.sp = chara.msp/2;
        chara.atk = chara.defAtk;
        chara.def = chara.defDef;
        chara.spd = chara.defSpd;
        chara.mag = chara.defMag;
        chara.x = defPos[mynum][0];
        chara.y = defPos[mynum][1];
        chara.defX = defPos[mynum][0];
        chara.defY = defPos[mynum][1];

        chara.defTough= base.tough;
        chara.tough=chara.defTough;
        chara.defEva= base.eva;
        chara.eva=chara.defEva;

        for( int i=0;i<3;i++)
        {
            chara.skill[i]=base.setSkill[i];
        }

        chara.isDisp = true;
        chara.alpha =0;
        chara.loopAction=1;
        chara.isWait=false;
        chara.target=-1;
        setThinkType( gMain,chara,base.soulID);
    }
    private static void setEnemySkills( GFighter chara , GMain gMain,int lv) {
        for( int i=0;i<3;i++)
        {
            chara.skill[i]=GData_Fylgjur.getMonsterSkill(gMain.gFylgjur[chara.monID],lv,i);
        }
    }
    private static void setPartySkills( GFighter chara , GMain gMain,int pnum) {
        for( int i=0;i<3;i++)
        {
            chara.skill[i]=gMain.partyData[pnum].setSkill[i];
        }
    }

}
