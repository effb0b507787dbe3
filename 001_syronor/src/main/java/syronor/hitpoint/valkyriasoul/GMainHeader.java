/*
 * Declares the int constants the game's classes share as one package-private interface: process
 * state numbers, field numbers for records that are counted by a _LENGTH entry, button action
 * codes, and index numbers for images, animations and sounds. Each group is a run of small ints.
 * Where a group has a _LENGTH, _MAX or _max_length entry, that value is one past the group's
 * highest index, so it works as an array size or loop bound. The interface has no methods and no
 * state. Every field is a compile-time constant that Java copies into each class that reads it, so
 * changing a value means recompiling every user. Values repeat across groups, and in a few places
 * within one, as noted where that happens.
 */
package syronor.hitpoint.valkyriasoul;

/**
 * A class that implements this interface can use every constant by its bare name; any other class
 * in the package can write GMainHeader.NAME instead.
 */
interface GMainHeader
{
	//プロセス番号
	final int GPROC_NULL=0;
	/**
	 * Game-level process numbers run from 0 to 9, with GPROC_NULL as 0. Each scene's INIT value
	 * sits one below its MAIN value (ALLMAP 1/2, BATTLE 6/7, MENU 8/9). The dungeon has two init
	 * steps, 3 and 4, before its main at 5.
	 */
	final int GPROC_ALLMAP_INIT=1;
	final int GPROC_ALLMAP_MAIN=2;
	final int GPROC_DUNGEON_INIT=3;
	final int GPROC_DUNGEON_INIT2=4;
	final int GPROC_DUNGEON_MAIN=5;
	final int GPROC_BATTLE_INIT=6;
	final int GPROC_BATTLE_MAIN=7;
	final int GPROC_MENU_INIT=8;
	final int GPROC_MENU_MAIN=9;

	/**
	 * Top-level process numbers run from 0 to 11 and form a separate numbering from GPROC_.
	 * MPROC_NULL and GPROC_NULL are both 0, and the other values overlap as well, so a stored
	 * process number only means something against the set it was taken from.
	 */
	final int MPROC_NULL=0;
	final int MPROC_APP_INIT=1;
	final int MPROC_DOWNLOAD=2;
	final int MPROC_FIRST_APP=3;
	final int MPROC_DISP_LOGO=4;
	final int MPROC_GLOBAL_LOAD=5;
	final int MPROC_TITLE_INIT=6;
	final int MPROC_TITLE_BEFORE=7;
	final int MPROC_TITLE_MAIN=8;
	final int MPROC_GAME_LOAD=9;
	final int MPROC_GAME_INIT=10;
	final int MPROC_GAME_MAIN=11;
	
	final int TPROC_SELECT_TOURNAMENT=0;
	
	//リソース設定
	final int RESDEV_TEMP=0;
	/**
	 * Six resource numbers, 0 to 5. RESDEV_MAX is 6, one past RESDEV_TEMP2, so it can bound a loop
	 * or size an array over all of them.
	 */
	final int RESDEV_LOAD_SANIME=1;
	final int RESDEV_LOAD_IMAGE=2;
	final int RESDEV_EFFECT_ANIME=3;
	final int RESDEV_EFFECT_IMAGE=4;
	final int RESDEV_TEMP2=5;
	final int RESDEV_MAX=6;
	
	//戦況タイプ
	final int TACTICS_NORMAL=0;
	/**
	 * TACTICS_ values run from 0 to 6, and TACTICS_MAX (7) is their count.
	 */
	final int TACTICS_ATTACK=1;
	final int TACTICS_CURE=2;
	final int TACTICS_INTELIGENCE=3;
	final int TACTICS_WAIT=4;
	final int TACTICS_ZAKO=5;
	final int TACTICS_BOSS=6;
	final int TACTICS_MAX=7;
	
	/**
	 * TACPOINT_ indices run from 0 to 7, and TACPOINT_LENGTH (8) is their count. This is a
	 * different numbering from TACTICS_: 1 is both TACTICS_ATTACK and TACPOINT_ATTACK, but 2 is
	 * TACTICS_CURE and also TACPOINT_RUSH.
	 */
	final int TACPOINT_TODOME=0;
	final int TACPOINT_ATTACK=1;
	final int TACPOINT_RUSH=2;
	final int TACPOINT_CURE=3;
	final int TACPOINT_HINSHI=4;
	final int TACPOINT_BUFF=5;
	final int TACPOINT_DEBUFF=6;
	final int TACPOINT_RANDOM=7;
	final int TACPOINT_LENGTH=8;
	
	//プレイヤーデータ
	final int PLAYER_LIVE=0;
	/**
	 * Player fields take 0 to 23 with no gaps or repeats, and PLAYER_MAX_LENGTH (24) counts them.
	 * Appending a field means giving it 24 and raising PLAYER_MAX_LENGTH to 25. Inserting one in
	 * the middle would renumber every field after it.
	 */
	final int PLAYER_STATE=1;
	final int PLAYER_AREA_OF_D=2;
	final int PLAYER_AREA=3;
	final int PLAYER_WORLD=4;
	final int PLAYER_MAP_POS=5;
	final int PLAYER_POS_X=6;
	final int PLAYER_POS_Y=7;
	final int PLAYER_ANGLE=8;
	final int PLAYER_COST=9;
	final int PLAYER_GOLD=10;
	final int PLAYER_LV=11;
	/**
	 * The three PLAYER_REGULAR_ values are consecutive (12, 13, 14), so PLAYER_REGULAR_0 + n
	 * reaches entry n for n from 0 to 2.
	 */
	final int PLAYER_REGULAR_0=12;
	final int PLAYER_REGULAR_1=13;
	final int PLAYER_REGULAR_2=14;
	final int PLAYER_HAVE_FYLGJUR=15;
	final int PLAYER_MAX_FYLGJUR=16;
	final int PLAYER_COST_MAX=17;
	final int PLAYER_PARTY_NUMBER=18;
	final int PLAYER_GRACE=19;
	final int PLAYER_HUGINN=20;
	final int PLAYER_JEM=21;
	final int PLAYER_VPOINT=22;
	final int PLAYER_USE_VPOINT=23;
	final int PLAYER_MAX_LENGTH=24;
	
	//ワールドマップデータ
	final int WMAP_X=0;
	/**
	 * World map fields take 0 to 9, counted by WMAP_DATA_LENGTH (10). Slots 4 to 9 are the six GO_
	 * fields, in the order area, map, map number, x, y, angle.
	 */
	final int WMAP_Y=1;
	final int WMAP_KIND=2;
	final int WMAP_FLAG=3;
	final int WMAP_GO_AREA=4;
	final int WMAP_GO_MAP=5;
	final int WMAP_GO_MAP_NUMBER=6;
	final int WMAP_GO_X=7;
	final int WMAP_GO_Y=8;
	final int WMAP_GO_ANGLE=9;
	final int WMAP_DATA_LENGTH=10;
	
	//装備スキル・アイテムデータ
	final int EQUIP_HP=0;
	/**
	 * EQUIP_ indices run from 0 to 18. Eight stat entries, EQUIP_HP to EQUIP_TOUGH, take 0 to 7,
	 * and eleven R_ entries take 8 to 18. No count constant is declared for this group; the
	 * highest index is 18, so an array covering every entry needs at least 19 elements.
	 */
	final int EQUIP_SP=1;
	final int EQUIP_ATK=2;
	final int EQUIP_DEF=3;
	final int EQUIP_MAG=4;
	final int EQUIP_SPD=5;
	final int EQUIP_EVA=6;
	final int EQUIP_TOUGH=7;
	final int EQUIP_R_FIRE=8;
	final int EQUIP_R_ICE=9;
	final int EQUIP_R_WIND=10;
	final int EQUIP_R_SAND=11;
	final int EQUIP_R_SAINT=12;
	final int EQUIP_R_DARK=13;
	final int EQUIP_R_POISON=14;
	final int EQUIP_R_FEAR=15;
	final int EQUIP_R_WEAK=16;
	final int EQUIP_R_PANIC=17;
	final int EQUIP_R_SLEEP=18;
	
	//迷宮オブジェクトデータ
	final int MOBJECT_DATA_ID=0;
	/**
	 * Dungeon object fields take 0 to 4, counted by MOBJECT_DATA_LENGTH (5).
	 */
	final int MOBJECT_DATA_MAP_A=1;
	final int MOBJECT_DATA_X=2;
	final int MOBJECT_DATA_Y=3;
	final int MOBJECT_DATA_FLAG=4;
	final int MOBJECT_DATA_LENGTH=5;
	
	//迷宮敵データ
	final int MENEMY_DATA_MAP_A=0;
	/**
	 * Dungeon enemy fields take 0 to 6, counted by MENEMY_DATA_LENGTH (7). Unlike the MOBJECT_
	 * fields there is no ID slot first, so MAP_A, X and Y sit one lower here: 0, 1, 2 against 1,
	 * 2, 3.
	 */
	final int MENEMY_DATA_X=1;
	final int MENEMY_DATA_Y=2;
	final int MENEMY_DATA_ANGLE=3;
	final int MENEMY_DATA_TYPE=4;
	final int MENEMY_DATA_ORDER=5;
	final int MENEMY_DATA_FLAG=6;
	final int MENEMY_DATA_LENGTH=7;
	
	//迷宮NPCデータ
	final int MNPC_NPC_ID=0;
	/**
	 * NPC fields are counted by MNPC_DATA_LENGTH (8). Two pairs of names share a value:
	 * MNPC_DATA_ANGLE and MNPC_DATA_AO_W are both 5, and MNPC_DATA_AO_H and MNPC_ACTIVE_TYPE are
	 * both 7. Writing one name of a pair therefore writes the same element as the other. Every
	 * slot from 0 to 7 has at least one name.
	 */
	final int MNPC_DATA_ID=1;
	final int MNPC_DATA_MAP_A=2;
	final int MNPC_DATA_X=3;
	final int MNPC_DATA_Y=4;
	final int MNPC_DATA_ANGLE=5;
	final int MNPC_DATA_AO_W=5;
	final int MNPC_DATA_FLAG=6;
	final int MNPC_DATA_AO_H=7;
	final int MNPC_DATA_LENGTH=8;
	final int MNPC_ACTIVE_TYPE=7;
	
	//ルートデータ
	final int ROUTE_DATA_FLAG=0;
	/**
	 * Route fields are counted by ROUTE_DATA_LENGTH (12): a flag at 0, then MAP_A, X, Y, W and H
	 * at 1 to 5, then six GO_ fields at 6 to 11 in the same order as the WMAP_GO_ run.
	 */
	final int ROUTE_DATA_MAP_A=1;
	final int ROUTE_DATA_X=2;
	final int ROUTE_DATA_Y=3;
	final int ROUTE_DATA_W=4;
	final int ROUTE_DATA_H=5;
	final int ROUTE_DATA_GO_AREA=6;
	final int ROUTE_DATA_GO_MAP=7;
	final int ROUTE_DATA_GO_MAP_A=8;
	final int ROUTE_DATA_GO_X=9;
	final int ROUTE_DATA_GO_Y=10;
	final int ROUTE_DATA_GO_ANGLE=11;
	final int ROUTE_DATA_LENGTH=12;
	
	//宝箱データ
	final int TKR_DATA_TYPE=0;
	/**
	 * Treasure chest fields take 0 to 8, counted by TKR_DATA_LENGTH (9).
	 */
	final int TKR_DATA_NUMBER=1;
	final int TKR_DATA_AREA=2;
	final int TKR_DATA_MAP=3;
	final int TKR_DATA_MAP_A=4;
	final int TKR_DATA_X=5;
	final int TKR_DATA_Y=6;
	final int TKR_DATA_COLOR=7;
	final int TKR_DATA_ANGLE=8;
	final int TKR_DATA_LENGTH=9;
	
	/**
	 * TKR_TYPE_ITEM (0) and TKR_TYPE_GOLD (1) are a numbering of their own, separate from the
	 * TKR_DATA_ field numbers above.
	 */
	final int TKR_TYPE_ITEM=0;
	final int TKR_TYPE_GOLD=1;
	
	//登場敵データ
	final int ENC_INFO_RATE=0;
	/**
	 * ENC_INFO_ reuses the first two ENC_DATA_ numbers (RATE 0, FLAG 1) but is only two long.
	 */
	final int ENC_INFO_FLAG=1;
	final int ENC_INFO_LENGTH=2;
	//登場敵データ
	final int ENC_DATA_RATE=0;
	/**
	 * Encounter fields are counted by ENC_DATA_LENGTH (13). The per-enemy fields come as three
	 * consecutive triples: ID at 4 to 6, LV at 7 to 9 and DROP at 10 to 12. For enemy n from 0 to
	 * 2 the numbers are ENC_DATA_0_ID + n, ENC_DATA_0_LV + n and ENC_DATA_0_DROP + n; for n = 2
	 * that gives 6, 9 and 12.
	 */
	final int ENC_DATA_FLAG=1;
	final int ENC_DATA_BG=2;
	final int ENC_DATA_NUMBER=3;
	final int ENC_DATA_0_ID=4;
	final int ENC_DATA_1_ID=5;
	final int ENC_DATA_2_ID=6;
	final int ENC_DATA_0_LV=7;
	final int ENC_DATA_1_LV=8;
	final int ENC_DATA_2_LV=9;
	final int ENC_DATA_0_DROP=10;
	final int ENC_DATA_1_DROP=11;
	final int ENC_DATA_2_DROP=12;
	final int ENC_DATA_LENGTH=13;
	
	//アイテム効果
	final int ITEM_EFFECT_NONE=0;
	/**
	 * ITEM_EFFECT_ values run from 0 to 24. From ITEM_EFFECT_P_HP (5) through ITEM_EFFECT_R_SLEEP
	 * (23), each value is exactly 5 more than the EQUIP_ index in the same position, e.g.
	 * ITEM_EFFECT_R_ICE is 14 and EQUIP_R_ICE is 9. Some resist names differ between the two
	 * lists, such as R_EARTH (16) against R_SAND (11). Reordering either list breaks this offset.
	 */
	final int ITEM_EFFECT_SKILL=1;
	final int ITEM_EFFECT_GRACE=2;
	final int ITEM_EFFECT_EXP=3;
	final int ITEM_EFFECT_ENCOUNT=4;
	final int ITEM_EFFECT_P_HP=5;
	final int ITEM_EFFECT_P_SP=6;
	final int ITEM_EFFECT_P_ATK=7;
	final int ITEM_EFFECT_P_DEF=8;
	final int ITEM_EFFECT_P_MAG=9;
	final int ITEM_EFFECT_P_SPD=10;
	final int ITEM_EFFECT_P_EVA=11;
	final int ITEM_EFFECT_P_TOUGH=12;
	final int ITEM_EFFECT_R_FIRE=13;
	final int ITEM_EFFECT_R_ICE=14;
	final int ITEM_EFFECT_R_WIND=15;
	final int ITEM_EFFECT_R_EARTH=16;
	final int ITEM_EFFECT_R_LIGHT=17;
	final int ITEM_EFFECT_R_DARK=18;
	final int ITEM_EFFECT_R_POISON=19;
	final int ITEM_EFFECT_R_CHICKEN=20;
	final int ITEM_EFFECT_R_WEAK=21;
	final int ITEM_EFFECT_R_PANIC=22;
	final int ITEM_EFFECT_R_SLEEP=23;
	final int ITEM_EFFECT_LEARN=24;
	
	/**
	 * List style codes run from 0 to 13 with no gaps; no count constant is declared for them.
	 */
	final int LIST_STYKE_NORMAL=0;
	final int LIST_STYLE_FYLGJUR=1;
	final int LIST_STYLE_ITEM=2;
	final int LIST_STYLE_CLASS_UP_FYLGJUR=3;
	final int LIST_STYLE_EQUIP_SKILL=4;
	final int LIST_STYLE_ITEM_SELL=5;
	final int LIST_STYLE_ITEM_BUY=6;
	final int LIST_STYLE_POINT=7;
	final int LIST_STYLE_BSHOP=8;
	final int LIST_STYLE_QUEST=9;
	final int LIST_STYLE_YES_NO=10;
	final int LIST_STYLE_TOURNAMENT=11;
	final int LIST_STYLE_HELP=12;
	final int LIST_STYLE_DEBUG_GET_ITEM=13;
	
	/**
	 * ITEM_KIND_ values run from 0 to 4, with ITEM_KIND_NONE as 0.
	 */
	final int ITEM_KIND_NONE=0;
	final int ITEM_KIND_USE=1;
	final int ITEM_KIND_FIELD=2;
	final int ITEM_KIND_BATTLE=3;
	final int ITEM_KIND_EQUIP=4;
	
	//クエストタイプ
	final int QUEST_TYPE_FLAG=0;
	final int QUEST_TYPE_ITEM=1;
	final int QUEST_TYPE_BATTLE=2;
	final int QUEST_TYPE_POWERUP=3;
	
	//パワーアップリスト完成ボタン
	final int BUTTON_DONE_POWERUPLIST=53;
	
	//色
	final int COLOR_BLACK=0;
	/**
	 * Color codes run from 0 to 12, with COLOR_BLACK as 0; no count constant is declared for them.
	 */
	final int COLOR_WHITE=1;
	final int COLOR_RED=2;
	final int COLOR_BLUE=3;
	final int COLOR_GREEN=4;
	final int COLOR_YELLOW=5;
	final int COLOR_SKY=6;
	final int COLOR_PINK=7;
	final int COLOR_BROWN=8;
	final int COLOR_PURPLE=9;
	final int COLOR_GRAY=10;
	final int COLOR_DARKRED=11;
	final int COLOR_ORANGE=12;
	
	//ボタンデータ
	final int BUTTON_DATA_BASE=0;
	/**
	 * Button fields are counted by BUTTON_DATA_MAX_LENGTH (16). BASE through EX_DATA take 0 to 10
	 * and ENABLE takes 15, while 11 to 14 have no constant in this interface.
	 */
	final int BUTTON_DATA_LIGHT=1;
	final int BUTTON_DATA_LABEL=2;
	final int BUTTON_DATA_X=3;
	final int BUTTON_DATA_Y=4;
	final int BUTTON_DATA_W=5;
	final int BUTTON_DATA_H=6;
	final int BUTTON_DATA_ACTION=7;
	final int BUTTON_DATA_MOJI_SIZE=8;
	final int BUTTON_DATA_MOJI_COLOR=9;
	final int BUTTON_DATA_EX_DATA=10;
	final int BUTTON_DATA_ENABLE=15;
	final int BUTTON_DATA_MAX_LENGTH=16;
	
	//ソフトキーID
	final int SOFTKEY_DATA_ID=0;
	/**
	 * Soft key fields take 0 to 3, counted by SOFTKEY_DATA_MAX_LENGTH (4).
	 */
	final int SOFTKEY_DATA_X=1;
	final int SOFTKEY_DATA_Y=2;
	final int SOFTKEY_DATA_ACTION=3;
	final int SOFTKEY_DATA_MAX_LENGTH=4;
	
	//ソフトキーボタン
	final int BUTTON_ACTION_SOFT_MENU=0;
	/**
	 * The button action codes from here on share one numbering, from 0 to 111, spread over several
	 * groups out of order. Before adding a code, check the whole range for its value, because Java
	 * does not stop two constants from being equal.
	 */
	final int BUTTON_ACTION_SOFT_SAVE=1;
	final int BUTTON_ACTION_SOFT_BACK=2;

	//メインメニューアクション
	final int BUTTON_ACTION_MENU_SHOP=3;
	final int BUTTON_ACTION_MENU_LEAVE=4;
	final int BUTTON_ACTION_MENU_PARTY=5;
	final int BUTTON_ACTION_MENU_FYLGJUR=6;
	final int BUTTON_ACTION_MENU_SOUL=7;
	final int BUTTON_ACTION_MENU_REGIN=8;
	final int BUTTON_ACTION_MENU_ITEM=9;
	final int BUTTON_ACTION_MENU_GUIDE=10;
	final int BUTTON_ACTION_MENU_OPTION=11;
	final int BUTTON_ACTION_MENU_SAVE=12;
	final int BUTTON_ACTION_MENU_GUIDE_SAVE=13;
	final int BUTTON_ACTION_MENU_GUIDE_LOAD=14;
	final int BUTTON_ACTION_MENU_GUIDE_STORY=15;
	final int BUTTON_ACTION_MENU_GUIDE_QUEST=16;
	final int BUTTON_ACTION_MENU_GUIDE_HELP=17;
	final int BUTTON_ACTION_SAVE_SLOT=18;

	//タイトル画面アクション
	final int BUTTON_ACTION_TITLE_NEWGAME=19;
	final int BUTTON_ACTION_TITLE_LOADGAME=20;
	final int BUTTON_ACTION_TITLE_OPTION=21;
	final int BUTTON_ACTION_TITLE_CONTINUE=22;
	final int BUTTON_ACTION_GO_TITLE=23;
	
	//キャラクターステータス
	final int BUTTON_CHANGE_STATUS=24;
	
	final int BUTTON_FLYGJUR_POWERUP=25;
	final int BUTTON_FLYGJUR_CLASSUP=26;
	final int BUTTON_FLYGJUR_NARROW=27;
	final int BUTTON_FLYGJUR_SORT=28;
	final int BUTTON_NARROW_BUTTON=29;
	final int BUTTON_SELECT_FYLGJUR=30;
	final int BUTTON_FLYGJUR_SORT_SELECT=31;
	
	/**
	 * These five are declared in descending order, 50 down to 46; code compares the values, not
	 * the order of declaration.
	 */
	final int BUTTON_GO_SORT=50;
	final int BUTTON_OPTION_MAIN=49;
	final int BUTTON_ACTION_SELECT_TEAM_PARTY=48;
	final int BUTTON_SELECT_PARTY=47;
	final int BUTTON_ITEM_SORT=46;

	/**
	 * BUTTON_ACTION_MENU_ITEM_ITEM and BUTTON_ACTION_MENU_ITEM_EQUIP take 42 and 43, the two
	 * values below BUTTON_SELECT_ITEMLIST (44). Of 51 to 55, the value 53 was declared earlier as
	 * BUTTON_DONE_POWERUPLIST.
	 */
	final int BUTTON_ITEM_USE=45;
	final int BUTTON_SELECT_ITEMLIST=44;
	final int BUTTON_ACTION_MENU_ITEM_ITEM=42;
	final int BUTTON_ACTION_MENU_ITEM_EQUIP=43;

	final int BUTTON_FLYGJUR_LOCK=51;
	final int BUTTON_FLYGJUR_UNLOCK=52;
	
	final int BUTTON_CHANGE_FYLGJUR=54;
	final int BUTTON_CANCEL_FYLGJUR=55;
	
	//地形系アクション
	final int BUTTON_GO_DOWN=11;
	/**
	 * The four BUTTON_GO_ direction codes, 11 to 14, equal BUTTON_ACTION_MENU_OPTION,
	 * BUTTON_ACTION_MENU_SAVE, BUTTON_ACTION_MENU_GUIDE_SAVE and BUTTON_ACTION_MENU_GUIDE_LOAD. A
	 * switch that lists a direction and the menu action with the same value fails to compile with
	 * a duplicate case label. An if chain over both sets takes whichever test comes first.
	 */
	final int BUTTON_GO_UP=12;
	final int BUTTON_GO_LEFT=13;
	final int BUTTON_GO_RIGHT=14;
	final int BUTTON_GO_POWERUP=56;
	final int BUTTON_ACTION_GRACE=33;
	final int BUTTON_ACTION_STRATEGY=32;
	final int BUTTON_ACTION_SELECT_TACTICS=34;
	final int BUTTON_ACTION_SELECT_GRACE=35;
	
	//戦闘画面ボタン
	final int BUTTON_ACTION_BATTLE_TARGET=36;
	final int BUTTON_ACTION_BATTLE_SKILL=37;
	final int BUTTON_ACTION_BATTLE_AUTO=39;
	final int BUTTON_ACTION_BATTLE_NO_TARGET=40;
	final int BUTTON_ACTION_BATTLE_SELECT_SKILL=41;
	
	/**
	 * BUTTON_ACTION_BATTLE_WAIT (38) fills the gap between SKILL (37) and AUTO (39). The other
	 * battle command codes jump to 57 to 60, and the debug win code is 76.
	 */
	final int BUTTON_ACTION_BATTLE_WAIT=38;
	final int BUTTON_ACTION_BATTLE_ITEM=58;
	final int BUTTON_ACTION_BATTLE_CHANGE=59;
	final int BUTTON_ACTION_BATTLE_ESCAPE=60;
	final int BUTTON_ACTION_BATTLE_TACTICS=57;
	
	final int BUTTON_ACTION_BATTLE_DEBUG_WIN=76;
	
	final int BUTTON_GO_CLASSUP=61;
	final int BUTTON_EQUIP_SKILL=62;
	final int BUTTON_EQUIP_ITEM=63;
	final int BUTTON_EQUIP_FYLGJUR=64;
	
	/**
	 * BUTTON_MONU_SHOP (65) is declared after BUTTON_MONU_WARP (66). The MONU_SHOP_ codes take 69
	 * to 72, the SHOP_BUY_ codes 73 and 74, and QUEST_RESULT 75.
	 */
	final int BUTTON_MONU_WARP=66;
	final int BUTTON_MONU_SHOP=65;
	
	final int BUTTON_MONU_QUEST=67;
	final int BUTTON_MONU_TEST=68;
	final int BUTTON_MONU_QUEST_RESULT=75;
	
	final int BUTTON_SHOP_BUY_ITEM=73;
	final int BUTTON_SHOP_BUY_POINT=74;
	
	final int BUTTON_MONU_SHOP_BUY=69;
	final int BUTTON_MONU_SHOP_SELL=70;
	final int BUTTON_MONU_SHOP_OK=71;
	final int BUTTON_MONU_SHOP_KIND=72;
	
	final int BUTTON_MONU_TRIAL_OK=77;
	final int BUTTON_MONU_TRIAL_CANCEL=78;
	
	/**
	 * The duel codes run from 79 to 90 with no gaps.
	 */
	final int BUTTON_ACTION_DUEL_RANK=79;
	final int BUTTON_ACTION_DUEL_FREE=80;
	final int BUTTON_ACTION_DUEL_DUEL=81;
	final int BUTTON_ACTION_DUEL_NAME=82;
	final int BUTTON_ACTION_DUEL_TEAM=83;
	final int BUTTON_ACTION_DUEL_TEAM_OK=84;
	final int BUTTON_ACTION_DUEL_RANK_OK=85;
	final int BUTTON_ACTION_DUEL_UID=86;
	final int BUTTON_ACTION_DUEL_DUEL_OK=87;
	final int BUTTON_ACTION_DUEL_DUELBATTLE_OK=88;
	final int BUTTON_ACTION_DUEL_FREE_TEAM=89;
	final int BUTTON_ACTION_DUEL_FREE_OK=90;
	
	/**
	 * The codes from 91 up to BUTTON_ACTION_LANGAGE (111) are consecutive. No button action code
	 * in this interface is above 111, so 112 is the next free value.
	 */
	final int BUTTON_DONE_MAP_INFO_QUEST=91;
	final int BUTTON_DONE_MAP_INFO_MISSION=92;
	
	final int BUTTON_ACTION_SOFT_MENU_SET=93;
	
	final int BUTTON_ACTION_SELECT_STORAGE=94;
	
	final int BUTTON_ACTION_TITLE_CAMPAIGN=95;
	final int BUTTON_ACTION_TITLE_MAIL=96;
	
	final int BUTTON_ACTION_FACEBOOK=97;
	final int BUTTON_ACTION_FACEBOOK_CLOSE=98;
	final int BUTTON_ACTION_POINT_GET=99;
	
	final int BUTTON_SHOP_RESTORE_POINT=100;
	final int BUTTON_SHOP_INFOMATION=101;
	
	final int BUTTON_ACTION_GO_REVIEW=102;
	final int BUTTON_ACTION_CLOSE_REVIEW=103;
	final int BUTTON_ACTION_MENU_GUIDE_REVIEW=104;
	final int BUTTON_OPTION_MENU=105;
	
	final int BUTTON_ACTION_ACHIEVE_LIST=106;
	final int BUTTON_ANA_SEND=107;
	final int BUTTON_GO_PRIVACY=108;
	final int BUTTON_ACTION_ACHIEVE_LOGIN=109;
	final int BUTTON_ACTION_ACHIEVE_LOGOUT=110;
	final int BUTTON_ACTION_LANGAGE=111;
	
	//その他定数
	final int DIALOG_QUIT_APP=0;

	/**
	 * Dialog type codes run from 0 to 2, with DIALOG_QUIT_APP as 0.
	 */
	final int DIALOG_MESSAGE=1;

	final int DIALOG_YESNO=2;
	
	/**
	 * The OIMG_ values overlap: OIMG_DATA_KIND and OIMG_ANIME_NAME are both 0, OIMG_ANIME_NO and
	 * OIMG_IMAGE_NAME are both 1, and OIMG_IMAGE_NO is 2. OIMG_DATA_LENGTH (3) covers 0 to 2 and
	 * OIMG_STRING_LENGTH (2) covers 0 and 1.
	 */
	final int OIMG_DATA_KIND=0;
	final int OIMG_DATA_LENGTH=3;
	final int OIMG_STRING_LENGTH=2;
	final int OIMG_ANIME_NAME=0;
	final int OIMG_ANIME_NO=1;
	final int OIMG_IMAGE_NAME=1;
	final int OIMG_IMAGE_NO=2;
	
	/**
	 * OBJ_IMGDATA_ indices run from 0 to 3, counted by OBJ_IMGDATA_LENGTH (4).
	 */
	final int OBJ_IMGDATA_PNG=0;
	final int OBJ_IMGDATA_XML=1;
	final int OBJ_IMGDATA_ACTION=2;
	final int OBJ_IMGDATA_PRI=3;
	final int OBJ_IMGDATA_LENGTH=4;
	
	/**
	 * DBUTTON_ values run from 0 to 3; no count constant is declared for them.
	 */
	final int DBUTTON_BACK=0;
	final int DBUTTON_TOP=1;
	final int DBUTTON_FLAG=2;
	final int DBUTTON_DATE=3;
	
	/**
	 * ACHIEVE_LENGTH (15) is declared above the ids it counts. The ST ids take 0 to 5, then
	 * SHIREN, QUEST and SKILL take three each, ending at 14. A new id goes at 15, together with
	 * raising ACHIEVE_LENGTH.
	 */
	final int ACHIEVE_LENGTH=15;
	
	final int ACHIEVE_ST_001=0;
	final int ACHIEVE_ST_002=1;
	final int ACHIEVE_ST_003=2;
	final int ACHIEVE_ST_004=3;
	final int ACHIEVE_ST_005=4;
	final int ACHIEVE_ST_006=5;
	final int ACHIEVE_SHIREN_6=6;
	final int ACHIEVE_SHIREN_12=7;
	final int ACHIEVE_SHIREN_ALL=8;
	final int ACHIEVE_QUEST_9=9;
	final int ACHIEVE_QUEST_18=10;
	final int ACHIEVE_QUEST_26=11;
	final int ACHIEVE_SKILL_50=12;
	final int ACHIEVE_SKILL_100=13;
	final int ACHIEVE_SKILL_150=14;

	/**
	 * GRACE_AT_ (0 to 4) and GRACE_RG_ (5 to 9) list the same five suffixes in the same order, so
	 * each RG value is its AT value plus 5, e.g. GRACE_AT_WIND 2 and GRACE_RG_WIND 7. The UP_ and
	 * REGENE entries follow at 10 to 14, and GRACE_MAX (15) counts all of them.
	 */
	final int GRACE_AT_FIRE=0;
	final int GRACE_AT_ICE=1;
	final int GRACE_AT_WIND=2;
	final int GRACE_AT_EARTH=3;
	final int GRACE_AT_BUTU=4;
	
	final int GRACE_RG_FIRE=5;
	final int GRACE_RG_ICE=6;
	final int GRACE_RG_WIND=7;
	final int GRACE_RG_EARTH=8;
	final int GRACE_RG_BUTU=9;
	
	final int GRACE_UP_TOUGH=10;
	
	final int GRACE_UP_SPEED=11;
	
	final int GRACE_UP_DEFENSE=12;
	
	final int GRACE_UP_SP=13;
	
	final int GRACE_REGENE=14;
	
	final int GRACE_MAX=15;
	
	/**
	 * Each image table from here is numbered from 0 with no gaps and ends in a max_length entry
	 * one past its last index; here keyimg_max_length (13) counts 0 to 12.
	 */
	final int keyimg_pad_off_100=0;
	final int keyimg_pad_on_100=1;
	final int keyimg_point_circle=2;
	final int keyimg_point_circle_cur=3;
	final int keyimg_virtualpat_00_base=4;
	final int keyimg_virtualpat_00_down=5;
	final int keyimg_virtualpat_00_left=6;
	final int keyimg_virtualpat_00_right=7;
	final int keyimg_virtualpat_00_up=8;
	final int keyimg_virtualpat_01_base=9;
	final int keyimg_virtualpat_01_push=10;
	final int keyimg_virtualpat_02_base=11;
	final int keyimg_virtualpat_02_push=12;
	final int keyimg_max_length=13;

	final int softimg_softkey_00=0;
	final int softimg_softkey_01=1;
	final int softimg_softkey_02=2;
	final int softimg_softkey_03=3;
	final int softimg_softkey_04=4;
	final int softimg_softkey_05=5;
	final int softimg_softkey_06=6;
	final int softimg_softkey_07=7;
	final int softimg_softkey_08=8;
	final int softimg_softkey_09=9;
	final int softimg_softkey_10=10;
	final int softimg_softkey_11=11;
	final int softimg_softkey_12=12;
	final int softimg_softkey_13=13;
	final int softimg_softkey_14=14;
	final int softimg_softkey_base_off=15;
	final int softimg_softkey_base_on=16;
	final int softimg_max_length=17;

	/**
	 * The sysaniimg_ and sysanixml_ lists have different lengths (16 and 18) and different
	 * entries, so the same suffix maps to different numbers: sysaniimg_map_down is 6 but
	 * sysanixml_map_down is 8. Only sysaniimg_ has walk_effect_koori, and only sysanixml_ has
	 * emo_hatena2 and emo_talk.
	 */
	final int sysaniimg_ef_ball_03a=0;
	final int sysaniimg_emo_ase=1;
	final int sysaniimg_emo_bikkuri=2;
	final int sysaniimg_emo_hatena=3;
	final int sysaniimg_emo_onpu=4;
	final int sysaniimg_emo_tinmoku=5;
	final int sysaniimg_map_down=6;
	final int sysaniimg_map_dungeon=7;
	final int sysaniimg_map_here=8;
	final int sysaniimg_map_town=9;
	final int sysaniimg_map_up=10;
	final int sysaniimg_move_point=11;
	final int sysaniimg_touch_pointer=12;
	final int sysaniimg_walk_effect=13;
	final int sysaniimg_walk_effect_koori=14;
	final int sysaniimg_walk_effect_rasubosu=15;
	final int sysaniimg_max_length=16;

	final int sysanixml_ef_ball_02a=0;
	final int sysanixml_emo_ase=1;
	final int sysanixml_emo_bikkuri=2;
	final int sysanixml_emo_hatena=3;
	final int sysanixml_emo_hatena2=4;
	final int sysanixml_emo_onpu=5;
	final int sysanixml_emo_talk=6;
	final int sysanixml_emo_tinmoku=7;
	final int sysanixml_map_down=8;
	final int sysanixml_map_dungeon=9;
	final int sysanixml_map_here=10;
	final int sysanixml_map_town=11;
	final int sysanixml_map_up=12;
	final int sysanixml_move_point_a=13;
	final int sysanixml_move_point_s=14;
	final int sysanixml_touch_pointer=15;
	final int sysanixml_walk_effect=16;
	final int sysanixml_walk_effect_rasubosu=17;
	final int sysanixml_max_length=18;


	/**
	 * The titleimg_ values run from 0 to 32, with the four titleimg_x_en_ entries last at 29 to
	 * 32, so titleimg_max_length (33) counts them too.
	 */
	final int titleimg_softkey_15=0;
	final int titleimg_softkey_16=1;
	final int titleimg_softkey_17=2;
	final int titleimg_softkey_base_off_01=3;
	final int titleimg_softkey_base_on_01=4;
	final int titleimg_title_bg_00=5;
	final int titleimg_title_bg_01=6;
	final int titleimg_title_bg_02=7;
	final int titleimg_title_bg_03=8;
	final int titleimg_title_bg_04=9;
	final int titleimg_title_bg_05=10;
	final int titleimg_title_bg_06=11;
	final int titleimg_title_bg_07=12;
	final int titleimg_title_bg_08=13;
	final int titleimg_title_bg_10=14;
	final int titleimg_title_bg_hashira=15;
	final int titleimg_title_credit=16;
	final int titleimg_title_cursor=17;
	final int titleimg_title_logo=18;
	final int titleimg_title_menu_kakin=19;
	final int titleimg_title_menu_kakin_on=20;
	final int titleimg_title_menu_load=21;
	final int titleimg_title_menu_load_on=22;
	final int titleimg_title_menu_new=23;
	final int titleimg_title_menu_new_on=24;
	final int titleimg_title_menu_option=25;
	final int titleimg_title_menu_option_on=26;
	final int titleimg_title_menu_start=27;
	final int titleimg_title_menu_start_on=28;
	final int titleimg_x_en_softkey_15=29;
	final int titleimg_x_en_title_logo=30;
	final int titleimg_x_en_title_menu_kakin=31;
	final int titleimg_x_en_title_menu_kakin_on=32;
	final int titleimg_max_length=33;


	/**
	 * Sound numbers start at 1, not 0: SOUND_se01 is 1 and SOUND_se39 is 39. SOUND_max_length is
	 * 40, so an array of that size indexed directly by these constants leaves element 0 with no
	 * name here.
	 */
	final int SOUND_se01=1;
	final int SOUND_se02=2;
	final int SOUND_se03=3;
	final int SOUND_se04=4;
	final int SOUND_se05=5;
	final int SOUND_se06=6;
	final int SOUND_se07=7;
	final int SOUND_se08=8;
	final int SOUND_se09=9;
	final int SOUND_se10=10;
	final int SOUND_se11=11;
	final int SOUND_se12=12;
	final int SOUND_se13=13;
	final int SOUND_se14=14;
	final int SOUND_se15=15;
	final int SOUND_se16=16;
	final int SOUND_se17=17;
	final int SOUND_se18=18;
	final int SOUND_se19=19;
	final int SOUND_se20=20;
	final int SOUND_se21=21;
	final int SOUND_se22=22;
	final int SOUND_se23=23;
	final int SOUND_se24=24;
	final int SOUND_se25=25;
	final int SOUND_se26=26;
	final int SOUND_se27=27;
	final int SOUND_se28=28;
	final int SOUND_se29=29;
	final int SOUND_se30=30;
	final int SOUND_se31=31;
	final int SOUND_se32=32;
	final int SOUND_se33=33;
	final int SOUND_se34=34;
	final int SOUND_se35=35;
	final int SOUND_se36=36;
	final int SOUND_se37=37;
	final int SOUND_se38=38;
	final int SOUND_se39=39;
	final int SOUND_max_length=40;


	/**
	 * The sysimg_ indices run from 0 to 256 with no gaps, counted by sysimg_max_length (257). An
	 * entry added anywhere but the end renumbers every entry after it, so any stored number for
	 * those images would then point at a different one.
	 */
	final int sysimg_area_name_window=0;
	final int sysimg_bad_konran=1;
	final int sysimg_bad_okubyou=2;
	final int sysimg_bad_poison=3;
	final int sysimg_bad_seal=4;
	final int sysimg_bad_sleep=5;
	final int sysimg_bad_zyakutai=6;
	final int sysimg_battle_critical=7;
	final int sysimg_battle_damage0=8;
	final int sysimg_battle_exp=9;
	final int sysimg_battle_firugya=10;
	final int sysimg_battle_gold=11;
	final int sysimg_battle_iconwind2_off=12;
	final int sysimg_battle_iconwind2_on=13;
	final int sysimg_battle_iconwind_off=14;
	final int sysimg_battle_iconwind_on=15;
	final int sysimg_battle_icon_change=16;
	final int sysimg_battle_icon_escape=17;
	final int sysimg_battle_icon_item=18;
	final int sysimg_battle_icon_kousan=19;
	final int sysimg_battle_icon_sakusen=20;
	final int sysimg_battle_icon_skill=21;
	final int sysimg_battle_icon_taiki=22;
	final int sysimg_battle_icon_taikikaizyo=23;
	final int sysimg_battle_icon_target=24;
	final int sysimg_battle_icon_targetkaizyo=25;
	final int sysimg_battle_icon_toziru=26;
	final int sysimg_battle_l_skillicon1_on=27;
	final int sysimg_battle_l_skillicon2_on=28;
	final int sysimg_battle_l_skillicon3_on=29;
	final int sysimg_battle_miss=30;
	final int sysimg_battle_select=31;
	final int sysimg_battle_skillicon1_off=32;
	final int sysimg_battle_skillicon1_on=33;
	final int sysimg_battle_skillicon2_off=34;
	final int sysimg_battle_skillicon2_on=35;
	final int sysimg_battle_skillicon3_off=36;
	final int sysimg_battle_skillicon3_on=37;
	final int sysimg_battle_skillicon_waku=38;
	final int sysimg_battle_softkey_off=39;
	final int sysimg_battle_softkey_on=40;
	final int sysimg_battle_softkey_on_1=41;
	final int sysimg_battle_softkey_on_2=42;
	final int sysimg_battle_s_number_0=43;
	final int sysimg_battle_s_number_1=44;
	final int sysimg_battle_target_1=45;
	final int sysimg_battle_target_2=46;
	final int sysimg_battle_target_3=47;
	final int sysimg_battle_target_m=48;
	final int sysimg_battle_target_s=49;
	final int sysimg_battle_wind_0=50;
	final int sysimg_battle_wind_1=51;
	final int sysimg_battle_wind_2=52;
	final int sysimg_battle_wind_3=53;
	final int sysimg_check24_none=54;
	final int sysimg_check24_red=55;
	final int sysimg_classup_shadow=56;
	final int sysimg_close=57;
	final int sysimg_debug_button_off=58;
	final int sysimg_debug_button_on=59;
	final int sysimg_dialog=60;
	final int sysimg_event_window_0=61;
	final int sysimg_event_window_1=62;
	final int sysimg_event_window_2=63;
	final int sysimg_facebook_j_off=64;
	final int sysimg_facebook_j_on=65;
	final int sysimg_games_controller_green=66;
	final int sysimg_google_plus=67;
	final int sysimg_image_huginn=68;
	final int sysimg_image_reginn=69;
	final int sysimg_ipad_bottom_center=70;
	final int sysimg_ipad_bottom_left=71;
	final int sysimg_ipad_cursor=72;
	final int sysimg_ipad_top_center=73;
	final int sysimg_ipad_top_left=74;
	final int sysimg_ipad_top_right=75;
	final int sysimg_ipad_under=76;
	final int sysimg_map_gradation=77;
	final int sysimg_map_mokuteki_off=78;
	final int sysimg_map_mokuteki_on=79;
	final int sysimg_map_quest_off=80;
	final int sysimg_map_quest_on=81;
	final int sysimg_map_wind0=82;
	final int sysimg_menu_cancel_off=83;
	final int sysimg_menu_cancel_on=84;
	final int sysimg_menu_checkmark=85;
	final int sysimg_menu_firugyaicon_m_00=86;
	final int sysimg_menu_firugyaicon_m_00_1=87;
	final int sysimg_menu_firugyaicon_m_01=88;
	final int sysimg_menu_firugyaicon_m_01_1=89;
	final int sysimg_menu_firugyaicon_m_02=90;
	final int sysimg_menu_firugyaicon_m_02_1=91;
	final int sysimg_menu_firugyaicon_m_03=92;
	final int sysimg_menu_firugyaicon_m_03_1=93;
	final int sysimg_menu_firugyaicon_m_04=94;
	final int sysimg_menu_firugyaicon_m_04_1=95;
	final int sysimg_menu_firugyaicon_s_00=96;
	final int sysimg_menu_firugyaicon_s_01=97;
	final int sysimg_menu_firugyaicon_s_02=98;
	final int sysimg_menu_firugyaicon_s_03=99;
	final int sysimg_menu_firugyaicon_s_04=100;
	final int sysimg_menu_firugya_bar_0=101;
	final int sysimg_menu_firugya_icomwind_0=102;
	final int sysimg_menu_firugya_icomwind_1=103;
	final int sysimg_menu_gureisu_attack=104;
	final int sysimg_menu_gureisu_a_00=105;
	final int sysimg_menu_gureisu_b_00=106;
	final int sysimg_menu_gureisu_earth=107;
	final int sysimg_menu_gureisu_fire=108;
	final int sysimg_menu_gureisu_ice=109;
	final int sysimg_menu_gureisu_rijene=110;
	final int sysimg_menu_gureisu_up0=111;
	final int sysimg_menu_gureisu_up1=112;
	final int sysimg_menu_gureisu_up2=113;
	final int sysimg_menu_gureisu_up3=114;
	final int sysimg_menu_gureisu_wind=115;
	final int sysimg_menu_icomwind_0=116;
	final int sysimg_menu_icomwind_1=117;
	final int sysimg_menu_icom_00=118;
	final int sysimg_menu_icom_01=119;
	final int sysimg_menu_icom_02=120;
	final int sysimg_menu_icom_03=121;
	final int sysimg_menu_icom_firugya=122;
	final int sysimg_menu_icom_item=123;
	final int sysimg_menu_icom_option=124;
	final int sysimg_menu_icom_reginreiv=125;
	final int sysimg_menu_icom_save=126;
	final int sysimg_menu_icom_soul=127;
	final int sysimg_menu_icom_tabinomitisirube=128;
	final int sysimg_menu_icom_team=129;
	final int sysimg_menu_icon_konran=130;
	final int sysimg_menu_icon_kyojaju=131;
	final int sysimg_menu_icon_obie=132;
	final int sysimg_menu_icon_poizun=133;
	final int sysimg_menu_icon_sleep=134;
	final int sysimg_menu_keyicom_key=135;
	final int sysimg_menu_keyicom_soul=136;
	final int sysimg_menu_namewindow_1=137;
	final int sysimg_menu_sakusen_0=138;
	final int sysimg_menu_sakusen_1=139;
	final int sysimg_menu_sakusen_2=140;
	final int sysimg_menu_sakusen_3=141;
	final int sysimg_menu_sakusen_4=142;
	final int sysimg_menu_shop_0=143;
	final int sysimg_menu_shop_1=144;
	final int sysimg_menu_shop_2=145;
	final int sysimg_menu_shop_3=146;
	final int sysimg_menu_shop_4=147;
	final int sysimg_menu_shop_5=148;
	final int sysimg_menu_shop_6=149;
	final int sysimg_menu_sorticon_0=150;
	final int sysimg_menu_sorticon_1=151;
	final int sysimg_menu_sorticon_10=152;
	final int sysimg_menu_sorticon_11=153;
	final int sysimg_menu_sorticon_12=154;
	final int sysimg_menu_sorticon_13=155;
	final int sysimg_menu_sorticon_2=156;
	final int sysimg_menu_sorticon_3=157;
	final int sysimg_menu_sorticon_4=158;
	final int sysimg_menu_sorticon_5=159;
	final int sysimg_menu_sorticon_6=160;
	final int sysimg_menu_sorticon_7=161;
	final int sysimg_menu_sorticon_8=162;
	final int sysimg_menu_sorticon_9=163;
	final int sysimg_menu_status_dark=164;
	final int sysimg_menu_status_earth=165;
	final int sysimg_menu_status_fire=166;
	final int sysimg_menu_status_holly=167;
	final int sysimg_menu_status_ice=168;
	final int sysimg_menu_status_wind=169;
	final int sysimg_menu_windowb_0=170;
	final int sysimg_menu_windowb_1=171;
	final int sysimg_menu_window_0=172;
	final int sysimg_monument_icomwind_0=173;
	final int sysimg_monument_icomwind_1=174;
	final int sysimg_monument_icom_koukan=175;
	final int sysimg_monument_icom_koyou=176;
	final int sysimg_monument_icom_quest=177;
	final int sysimg_monument_icom_warp=178;
	final int sysimg_powerup_ammo=179;
	final int sysimg_powerup_kado=180;
	final int sysimg_powerup_magic_circle=181;
	final int sysimg_powerup_target=182;
	final int sysimg_powerup_waku=183;
	final int sysimg_signout=184;
	final int sysimg_state_atk=185;
	final int sysimg_state_barrier=186;
	final int sysimg_state_counter=187;
	final int sysimg_state_def=188;
	final int sysimg_state_down=189;
	final int sysimg_state_eva=190;
	final int sysimg_state_mag=191;
	final int sysimg_state_prov=192;
	final int sysimg_state_regene=193;
	final int sysimg_state_spd=194;
	final int sysimg_state_tough=195;
	final int sysimg_state_up=196;
	final int sysimg_sys_down_10_off=197;
	final int sysimg_sys_down_10_on=198;
	final int sysimg_sys_down_off=199;
	final int sysimg_sys_down_on=200;
	final int sysimg_sys_etc_bar_base=201;
	final int sysimg_sys_etc_bar_color=202;
	final int sysimg_sys_icon_hane=203;
	final int sysimg_sys_kabegami=204;
	final int sysimg_sys_kabegami_shop=205;
	final int sysimg_sys_menu1font_03=206;
	final int sysimg_sys_menu1font_04=207;
	final int sysimg_sys_menu1font_05=208;
	final int sysimg_sys_menu1font_06=209;
	final int sysimg_sys_menu1font_10=210;
	final int sysimg_sys_menu1font_11=211;
	final int sysimg_sys_menu1font_12=212;
	final int sysimg_sys_menu1font_13=213;
	final int sysimg_sys_menu1font_15=214;
	final int sysimg_sys_menu1font_16=215;
	final int sysimg_sys_menu1font_17=216;
	final int sysimg_sys_menu1font_18=217;
	final int sysimg_sys_menu1_window_0=218;
	final int sysimg_sys_menu1_window_1=219;
	final int sysimg_sys_menu2font_00=220;
	final int sysimg_sys_menu2font_01=221;
	final int sysimg_sys_menu2_window_0=222;
	final int sysimg_sys_menu2_window_1=223;
	final int sysimg_sys_option_0=224;
	final int sysimg_sys_option_1=225;
	final int sysimg_sys_option_2=226;
	final int sysimg_sys_option_3=227;
	final int sysimg_sys_option_4=228;
	final int sysimg_sys_option_soundbar_00=229;
	final int sysimg_sys_option_soundbar_02=230;
	final int sysimg_sys_option_window_2=231;
	final int sysimg_sys_option_window_3=232;
	final int sysimg_sys_option_window_4=233;
	final int sysimg_sys_option_window_5=234;
	final int sysimg_sys_save_clear=235;
	final int sysimg_sys_scroll1=236;
	final int sysimg_sys_scroll2=237;
	final int sysimg_sys_upbutton=238;
	final int sysimg_sys_up_10_off=239;
	final int sysimg_sys_up_10_on=240;
	final int sysimg_sys_up_off=241;
	final int sysimg_sys_up_on=242;
	final int sysimg_sys_waku_1=243;
	final int sysimg_sys_waku_2_off=244;
	final int sysimg_sys_waku_2_on=245;
	final int sysimg_sys_window_0=246;
	final int sysimg_sys_window_1=247;
	final int sysimg_sys_window_2=248;
	final int sysimg_sys_window_4=249;
	final int sysimg_target_cursor=250;
	final int sysimg_touch_effect_0=251;
	final int sysimg_touch_effect_1=252;
	final int sysimg_touch_effect_2=253;
	final int sysimg_vsp_bg=254;
	final int sysimg_vsp_full=255;
	final int sysimg_vsp_on=256;
	final int sysimg_max_length=257;

	/**
	 * The sysimgs_ values run from 0 to 12. Their count is named sysimages_length (13), not with
	 * the sysimgs_ prefix.
	 */
	final int sysimgs_init=0;
	final int sysimgs_main=1;
	final int sysimgs_battle=2;
	final int sysimgs_menu=3;
	final int sysimgs_powerup=4;
	final int sysimgs_classup=5;
	final int sysimgs_map=6;
	final int sysimgs_adv=7;
	final int sysimgs_shop=8;
	final int sysimgs_load=9;
	final int sysimgs_mapinfo=10;
	final int sysimgs_monument=11;
	final int sysimgs_menu2=12;
	final int sysimages_length=13;
	
	/**
	 * The PR_FLAG_ values are consecutive from 1300 to 1310, far above every other group here.
	 * TCLEAR_0 to 3 are 1300 to 1303 and DTCLEAR_0 to 3 are 1307 to 1310, so suffix n adds n to
	 * the first value of its run.
	 */
	final int PR_FLAG_TCLEAR_0=1300;
	final int PR_FLAG_TCLEAR_1=1301;
	final int PR_FLAG_TCLEAR_2=1302;
	final int PR_FLAG_TCLEAR_3=1303;
	final int PR_FLAG_DSTART_NONE=1304;
	final int PR_FLAG_NO_ESCAPE=1305;
	final int PR_FLAG_OK_ESCAPE=1306;
	final int PR_FLAG_DTCLEAR_0=1307;
	final int PR_FLAG_DTCLEAR_1=1308;
	final int PR_FLAG_DTCLEAR_2=1309;
	final int PR_FLAG_DTCLEAR_3=1310;

	/**
	 * SSDATA_OP_ANALY and SSDATA_OP_ACHIBE reuse 0 and 1, the same values as SSDATA_EX_POINT and
	 * SSDATA_EX_USE_POINT. SSDATA_LENGTH (26) counts the run from SSDATA_EX_POINT to
	 * SSDATA_LANGUAGE, 0 to 25.
	 */
	final int SSDATA_OP_ANALY=0;
	final int SSDATA_OP_ACHIBE=1;
	final int SSDATA_EX_POINT=0;
	final int SSDATA_EX_USE_POINT=1;
	/**
	 * The four SSDATA_SLOT_LIVE_ values are consecutive (2 to 5), so entry n is SSDATA_SLOT_LIVE_0
	 * + n for n from 0 to 3.
	 */
	final int SSDATA_SLOT_LIVE_0=2;
	final int SSDATA_SLOT_LIVE_1=3;
	final int SSDATA_SLOT_LIVE_2=4;
	final int SSDATA_SLOT_LIVE_3=5;
	final int SSDATA_LAST_SLOT=6;
	final int SSDATA_VIBRATION=7;
	final int SSDATA_VOLUME=8;
	final int SSDATA_TICKET=9;
	final int SSDATA_ACHIEVEMENT=10;
	final int SSDATA_OPTIONS=11;
	final int SSDATA_KEY_TRANS=12;
	final int SSDATA_KEY_DISP=13;
	final int SSDATA_TAP_ALPHA=14;
	final int SSDATA_SE_VOLUME=15;
	final int SSDATA_KEY_ON=16;
	final int SSDATA_TEXT_SPEED=17;
	final int SSDATA_AUTO_HIDE_MENU=18;
	final int SSDATA_APP_COUNT=19;
	final int SSDATA_EX_GET_COUNT=20;
	final int SSDATA_REVIEWED=21;
	final int SSDATA_SHOPINFO=22;
	final int SSDATA_LAST_TIME_UPPER=23;
	final int SSDATA_LAST_TIME_UNDER=24;
	final int SSDATA_LANGUAGE=25;
	final int SSDATA_LENGTH=26;
	
	/**
	 * Save slot fields take 0 to 23, counted by SSLOT_LENGTH (24). Nine single fields take 0 to 8.
	 * Then five per-member triples follow in the order SOUL_ID, HP, MHP, LV, FYLGJUR, so member
	 * m's field is the _0 value plus m; for example SSLOT_HP_0 + 2 is 14, which is SSLOT_HP_2.
	 */
	final int SSLOT_STATE=0;
	final int SSLOT_JEWEL_LEVEL=1;
	final int SSLOT_COST_NOW=2;
	final int SSLOT_COST_MAX=3;
	final int SSLOT_TIME_HOUR=4;
	final int SSLOT_TIME_MIN=5;
	final int SSLOT_TIME_SEC=6;
	final int SSLOT_GOLD=7;
	final int SSLOT_DUNGEON_ID=8;
	final int SSLOT_SOUL_ID_0=9;
	final int SSLOT_SOUL_ID_1=10;
	final int SSLOT_SOUL_ID_2=11;
	final int SSLOT_HP_0=12;
	final int SSLOT_HP_1=13;
	final int SSLOT_HP_2=14;
	final int SSLOT_MHP_0=15;
	final int SSLOT_MHP_1=16;
	final int SSLOT_MHP_2=17;
	final int SSLOT_LV_0=18;
	final int SSLOT_LV_1=19;
	final int SSLOT_LV_2=20;
	final int SSLOT_FYLGJUR_0=21;
	final int SSLOT_FYLGJUR_1=22;
	final int SSLOT_FYLGJUR_2=23;
	final int SSLOT_LENGTH=24;
}
