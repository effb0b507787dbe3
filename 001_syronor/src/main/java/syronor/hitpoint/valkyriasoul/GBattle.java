/*
 * Runs a real-time battle among up to seven fighter slots: 0-2 for the party, 3-5 for enemies, and
 * 6 for a fighter drawn through the map character gchar[0]. The setup calls come first
 * (setEventBattle, setEnemy, setInstantParty, setInstantEnemy). After them, init() builds the
 * background, teams and fighters, proc() runs once per frame, and draw() renders the result.
 * proc() drives a phase state machine; setBattlePhase only requests a change, which takes effect
 * at the start of the next proc. In the main phase, fighterThink scores skills for one fighter per
 * idle frame and every fighter gains SP on those frames. A chosen skill plays out through frame
 * countdowns into actionSkillEffect, which applies damage, healing and statuses and queues
 * counterattacks. All stages share the fighter array, the status bits, the saveMaxHpPar ratios and
 * the damage popup pool.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_Animation;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GBattle implements GBattleHeader {
	private GMain gMain;
	private HpLib_Graphics g;
	private HpLib_GSystem gSys;
	private GEncount gEncount;

	/**
	 * Two AI weights per status bit, read by getSkillThinkPoint. Column 0 applies when the target
	 * is at full HP and column 1 when it is at zero HP, with a linear blend in between. Example:
	 * weights 10 and 40 on a target at half HP give 10 - (10-40)*1/2 = 25.
	 */
	public int[][] statusPoint = new int[32][2];

	/**
	 * Indexed by background number; column 0 selects which entry of the "anm_bmap" resource LoadBG
	 * uses as animation data.
	 */
	public short[][] bgData = new short[25][1];
	/**
	 * Indexed by background number; the image resource name LoadBG loads from "img_battle_bg".
	 */
	public String[] bgFileName = new String[25];
	/**
	 * getTeamLives and most loops treat slots 0-2 as team 0 and slots 3-5 as team 1. Slot 6 is
	 * filled only by SetRegin, and loops bounded by 6 never see it.
	 */
	public GFighter[] fighter = new GFighter[7];
	/**
	 * Animations exist only for slots 0-5. Slot 6 is animated and drawn through gMain.gchar[0], so
	 * figAnime[6] is never filled here.
	 */
	public GCharacter[] figAnime = new GCharacter[7];

	/**
	 * Background animation. LoadBG rebuilds it, and draw() uses it without a null check, so draw
	 * must not run before init has loaded it.
	 */
	private HpLib_Animation bgImage;

	/**
	 * Indexed by skill number. Item skills sit at item number plus 250, counterattacks use 160 and
	 * 161, and actionSkillEffect handles 259-261 specially.
	 */
	public GSkillData[] skillData = new GSkillData[300];

	public short[][] thinkTypeData = new short[12][8];
	/**
	 * One row per tactics value held in teamTactics, with eight percent weights for
	 * getSkillThinkPoint: 0 scales the kill bonus, 1 damage, 2 is added to think_rush in the kill
	 * test, 3 scales healing, 4 is the HP percent below which healing adds urgency, 5 scales
	 * buffs, 6 scales debuffs, and 7 adds random spread.
	 */
	public int[][] tacticsPoint = new int[7][8];

	/**
	 * Index 0 is the player's side and 1 the enemy side. A value of 4 makes fighterThink skip that
	 * team entirely, and random encounters give the enemy side 5.
	 */
	public int[] teamTactics = new int[2];
	/**
	 * Grace id per team, with -1 meaning none. resetStatusAdder, checkGraceDamage and
	 * procBattleTime switch on it, and getGracePower turns it into a percentage.
	 */
	public int[] teamGrace = new int[2];
	/**
	 * Second index into gracePower for each team. Only team 0's level changes, raised through
	 * setTeamGrace by skills 260 and 261.
	 */
	public int[] teamGraceLevel = new int[2];

	/**
	 * Draw list rebuilt by every proc. Visible fighters are entered with their y, effects are
	 * appended after them, and draw() walks the entries by index.
	 */
	private GDispPriority gDisp;

	/**
	 * Round-robin order for fighterThink, alternating one party slot with one enemy slot so the
	 * sides take turns deciding. init starts at a random index so the first thinker varies.
	 */
	private int[] thinkers = new int[]{ 0, 3, 1, 4, 2, 5 };

	/**
	 * When 0 or more in a random encounter, every enemy slot the encounter fills gets this monster
	 * id instead, at level 1 with drop value 100.
	 */
	public int debugEntryEnemy = -1;

	/**
	 * Scratch values shared between phases. The summon phase uses ex[0] as a changed-anything
	 * flag, the escape phase uses ex[0]-ex[4] for speed sums, counts and the success chance, and
	 * the main phase keeps the motion number in ex[0].
	 */
	public int[] ex = new int[10];

	/**
	 * attackTarget[0] holds the enemy slot the whole party is told to attack, or -1. setAllTarget
	 * toggles it, checkSkillTarget honours it, and drawAllTarget marks it.
	 */
	private int[] attackTarget = new int[2];
	/**
	 * Party lineup copied at the end of init and restored when an allowed-loss battle ends in
	 * defeat.
	 */
	private int[] saveRegular = new int[3];

	/**
	 * Carried SP per soul index. setDefaultLastSp fills each entry with half of the member's SP,
	 * and setPartyHp overwrites an entry with the fighter's SP when writing HP back.
	 */
	public int[] lastSoulSp = new int[10];
	/**
	 * Remaining fraction of default max HP per smpID; party fighters use their soul id, enemies
	 * 10-12 and instant fighters their slot. fighterDamage lowers it, resetStatusAdder multiplies
	 * defmhp by it, and the HP gauge frame shrinks with it.
	 */
	public float[] saveMaxHpPar = new float[13];

	/**
	 * Speed that isSpeedBattle returns to in init, after a failed escape and on a retry. The
	 * phases that force isSpeedBattle to 0 leave this value alone.
	 */
	public int saveBattleSpeed = 0;

	/**
	 * 0 builds slot 6 and accepts player commands. 2 builds both sides from the instant party
	 * arrays. Any value above 0 blocks checkCommand and shows the surrender button.
	 */
	private int battleSystem = 0;

	public boolean isEventBattle = false;

	/**
	 * Map NPC index deleted when the battle starts, or -1; init resets it after the deletion.
	 */
	public int encounterMNpc;

	/**
	 * Per enemy position 0-2: monster id, level, think, soul and drop. A level of 0 leaves that
	 * slot empty in event battles; SetEnemy reads only the id, level and drop columns.
	 */
	private int[][] evEnemy = new int[3][5];

	/**
	 * Background for event battles. A negative value makes init use the encounter's background
	 * instead.
	 */
	private int battleBGNumber;

	/**
	 * When set, a defeat ends the battle, restores the saved lineup and skips the retry prompt.
	 */
	private boolean isLoseBattle;

	/**
	 * A single prompt object reused by the surrender question and the retry question. Each path
	 * releases it and nulls it once answered.
	 */
	private GSelectList yesNoList;

	private String eventBattleBGM;
	/**
	 * subPhase applied together with the next phase change. setBattlePhase resets it to 0, so any
	 * other value must be assigned after that call, as the surrender path does with 41.
	 */
	private int nextSubPhase = 0;

	// BATTLE時イベント
	private int ttrCounter = 0;
	/**
	 * ttrCounter counts frames until checkBTTRProc forces a scripted action. ttrMyNumber is the
	 * last party slot SetParty filled and serves as the scripted actor or target.
	 */
	private int ttrMyNumber = 0;

	/**
	 * 0 means no surrender request, 1 means the button was pressed and the prompt must be built,
	 * and 2 means the prompt is showing. While it is above 0, procBattleTime is frozen.
	 * kousanLight only selects the lit button image.
	 */
	private int isKousan = 0;
	private boolean kousanLight = false;

	// 即席パーティ編成
	private int instantPartyTactics;
	/**
	 * Tactics and grace for both sides, used when battleSystem is 2. init lets them replace the
	 * player's saved choices and the enemy defaults.
	 */
	private int instantPartyGrace;
	private int instantEnemyTactics;
	private int instantEnemyGrace;

	/**
	 * Fighter sources for battleSystem 2. SetParty and SetEnemy read entries 0-2 and leave a slot
	 * empty where the entry is null.
	 */
	private GPartyData[] instantParty;
	private GPartyData[] instantEnemy;

	/**
	 * Frames counted by procBattleTime. Grace 14 heals on frames 149, 299 and so on.
	 */
	private int battleTime = 0;

	/**
	 * SP accumulator step: addFighterSp grants 1 SP for every 3000 collected in spAddTimer.
	 */
	private static final int spGTimer = 3000;

	/**
	 * Button image for each skill slot 0-2, used by fighterCommandStart.
	 */
	private int[] fSkillComImg = new int[]{
		0x1b,
		0x1c,
		0x1d
	};

	/**
	 * Tracks whether the command cursor last moved by key, because key and touch input confirm a
	 * skill differently in fighterCommandProc.
	 */
	private int oldCursorPos = -1;
	private boolean commandKeyNow = false;

	/**
	 * Next slot for each slot and direction, indexed [slot][direction], with 0 down, 1 up, 2 left
	 * and 3 right as checkCommand passes them. Example: from slot 0, right gives 3 and up gives 1.
	 * cursorMove keeps following the table until it reaches a slot its mask allows.
	 */
	private int cMoveTarget[][] = new int[][]{
		new int[]{
			6,
			1,
			1,
			3
		},
		new int[]{
			0,
			2,
			2,
			0
		},
		new int[]{
			1,
			6,
			6,
			1
		},
		new int[]{
			5,
			4,
			0,
			4
		},
		new int[]{
			3,
			5,
			3,
			5
		},
		new int[]{
			4,
			3,
			4,
			6
		},
		new int[]{
			2,
			0,
			5,
			2
		}, };

	/**
	 * A single queued forced action. ActionSkill stores the skill, target mask and actor, and the
	 * idle branch of bPhase_Main runs it before any new thinking. A second request arriving before
	 * then overwrites the first.
	 */
	private int mastSkill;
	private int mastSkillTarget;
	private int nextActionFighter;

	// デバッグ用
	public boolean isDebugVictory = false;
	public boolean isDebugDefeat = false;
	public int debugUseSkill;

	/**
	 * Urgency produced by the last getSkillThinkPoint call. fighterThink reads it right after each
	 * call, so nothing may call getSkillThinkPoint in between.
	 */
	private int kinkyuPoint;
	/**
	 * Damage before the element matchup and status multipliers. The popup starts from this number
	 * and counts to the final damage.
	 */
	private int defaultDamage;

	/**
	 * battlePhase values: 1 start, 2 summon, 3 main, 4 victory, 5 defeat, 6 escape, 7 party
	 * change. nextBattlePhase holds the pending change.
	 */
	private int battlePhase;
	private int subPhase;
	private int nextBattlePhase;

	/**
	 * Skill name shown above the acting slot. An empty name or a negative position hides it.
	 */
	private String usingSkillName;
	private int usingFighterPos;

	private int battleInfoWidth;
	private String battleInfo;

	/**
	 * A positive battleMesCount hides the message after that many frames; zero or a negative count
	 * keeps it up until a click or key press.
	 */
	private String battleMessage;
	private int battleMesCount;
	private boolean isBattleMesActive;

	/**
	 * Incremented at the end of each proc. Phases reset it to 0 when a timed step starts.
	 */
	private int phaseTimer;

	/**
	 * Cleared at the top of each proc and set by bPhase_Main on frames when the speed button may
	 * be used.
	 */
	public boolean speedButtonOk;
	public int onSpeedButton;
	public int isSpeedBattle;

	/**
	 * Selection modes of the command UI; fighterCommandFinish clears them all together.
	 */
	private boolean isSelectTarget;
	private int tarCursor;
	private boolean isSelectSkillTarget;
	private boolean isSelectSkill;
	private boolean isSelectItemsTarget;

	/**
	 * Slot under the command cursor. isComCursor shows the cursor, and comCursorTimer hides it
	 * again after 90 frames without movement.
	 */
	private boolean isComCursor;
	public int comCursor;
	private int comCursorTimer;

	/**
	 * isCommand means a command menu is open for comCursor. isBattleStop blocks the idle branch of
	 * bPhase_Main, so no new action starts while slot 6's row is open.
	 */
	private boolean isCommand;
	private boolean isBattleStop;

	/**
	 * isEscapeing and isChangeParty are requests made from menus. They are carried out on the next
	 * idle frame of bPhase_Main, so a running action finishes first.
	 */
	private boolean isEscapeing;
	private boolean isChangeTactics;
	private boolean isChangeParty;
	private boolean isSelectItems;

	/**
	 * Acting slot or -1, with the stage of its action; only one fighter acts at a time.
	 */
	private int nowDoFighter;
	private int actionProc;
	/**
	 * Length of the counter queue and the index of the next entry to run; both return to 0 once
	 * the queue drains.
	 */
	private int cfNumber;
	/**
	 * Monster ids that checkBuster treats as one group when the buster index is 2.
	 */
	private int[] angelNumber = new int[]{
		46,
		47,
		48,
		49,
		50,
		51,
		52,
		53,
		58,
		60,
		61,
		62,
		63,
		68,
		70,
		73,
		75
	};
	/**
	 * Counter queue of up to three entries: the counterattacking slot, skill 160 or 161, and a
	 * target mask holding the attacker.
	 */
	private int[] counterFighter = new int[3];
	private int[] counterSkill = new int[3];
	private int[] counterSkillTarget = new int[3];
	private int cfCounter;

	/**
	 * Index into thinkers of the next fighter to consider.
	 */
	private int thinkerCount;
	private int thinker;
	private int setEnemyTactics;

	/**
	 * Party index and slot shown in the level-up window.
	 */
	private int levelupper;
	private int levelupperPos;

	/**
	 * Switches set by checkNextBTTR. They freeze SP gain and limit which slots and menus accept
	 * commands.
	 */
	public boolean isBTTR_timeStop;
	public boolean isBTTR_noTarget;
	public boolean isBTTR_noFighterCommand;
	public boolean isBTTR_noReginnCommand;

	/**
	 * Frame countdowns for the running skill: effect start and SP payment, then damage, then
	 * finish.
	 */
	private int skillStartCount;
	private int skillDamageCount;
	private int skillFinishCount;
	private int nowDoSkill;
	private int skillEffect;
	private int selectedItemListNumber;

	/**
	 * Bitmask of the slots the chosen skill will hit; drawAllTarget marks these slots every frame.
	 */
	private int skillTarCursor;

	/**
	 * selectingSkill is the skill picked in the menu, or -1. dispSelectingSkill is drawn once and
	 * then reset by drawSelectingSkill, so it must be set on every frame it should show.
	 * selectingItem is the item behind an item skill.
	 */
	private int selectingSkill;
	private int dispSelectingSkill;
	private int selectingItem;

	/**
	 * Escape attempts made this battle; each one adds 5 to the next escape chance.
	 */
	private int escapeCount;

	/**
	 * Rewards collected by checkDrops and applied by updateResult. There are three fighter slots
	 * and three item slots, and each enemy adds at most one of each.
	 */
	private int[] getFylgjur = new int[3];
	private int getFylgjurNumber;
	private int getGold;
	private int[] getItem = new int[3];
	private int getItemNumber;
	private int getExp;
	private int lastExp;

	/**
	 * Set by setEventBattle; disables the flee button.
	 */
	private boolean isCantRun;

	/**
	 * Two lamp images per skill slot: index slot*2, plus 1 when SP covers the skill's cost.
	 */
	private int[] skillLamp = new int[]{
		0x20,
		0x21,
		0x22,
		0x23,
		0x24,
		0x25
	};

	/**
	 * Frames before fleeing may be tried again. A failed escape sets 300, and idle main-phase
	 * frames count it down.
	 */
	private int waitEscapeCommand;

	private boolean isDrawResult;
	private boolean isDrawExpResult;
	private boolean isDrawLevelup;

	// 魔神状態画像
	private int[][] stateImage = new int[][]{
		{
			-1,
			-1
		},
		{
			0x02,
			-1
		},
		{
			0x06,
			-1
		},
		{
			0x03,
			-1
		},
		{
			0x01,
			-1
		},
		{
			0x05,
			-1
		},
		{
			0x04,
			-1
		},
		{
			0xc0,
			-1
		},
		{
			0x05,
			-1
		},
		{
			-1,
			-1
		},
		{
			0xb9,
			0xc4
		},
		{
			0xb9,
			0xbd
		},
		{
			0xbc,
			0xc4
		},
		{
			0xbc,
			0xbd
		},
		{
			0xc2,
			0xc4
		},
		{
			0xc2,
			0xbd
		},
		{
			0xbf,
			0xc4
		},
		{
			0xbf,
			0xbd
		},
		{
			0xbe,
			0xc4
		},
		{
			0xbe,
			0xbd
		},
		{
			0xc3,
			0xc4
		},
		{
			0xc3,
			0xbd
		},
		{
			0xbb,
			-1
		},
		{
			0xba,
			-1
		},
		{
			0xbb,
			-1
		},
		{
			0xba,
			-1
		},
		{
			0xba,
			-1
		},
		{
			0xba,
			-1
		},
		{
			0xba,
			-1
		},
		{
			0xba,
			-1
		},
		{
			0xc1,
			-1
		},
		{
			0xc1,
			-1
		}, };

	/**
	 * Number badge image for each party slot, drawn beside the enemy that slot targets.
	 */
	private int[] targetNumImg = new int[]{
		0x2d,
		0x2e,
		0x2f
	};

	// ダメージエフェクト描画
	private static final int damageDispMax = 24;

	/**
	 * Pool of 24 floating numbers or images. A request made while every entry is live is dropped.
	 */
	private boolean[] damageLive = new boolean[damageDispMax];

	/**
	 * The number shown moves from column 0 to column 1 during frames 5-15 of the popup's life.
	 */
	private int[][] damageNum = new int[damageDispMax][2];// 0=now
	// 1=max
	private int[] damagePosX = new int[damageDispMax];
	/**
	 * Each popup starts 22 pixels above the target, rises at -7.5 per frame, gains 1 per frame,
	 * and is clamped to its start height when it falls back.
	 */
	private int[] damagePosY = new int[damageDispMax];
	private float[] damageYNow = new float[damageDispMax];
	private float[] damageVy = new float[damageDispMax];
	private float[] damageSVy = new float[damageDispMax];
	/**
	 * Row in the digit sheet: 2 for healing, 1 for critical hits and 4 for other damage. The value
	 * 100 marks an image popup from setDrawImage.
	 */
	private byte[] damageColor = new byte[damageDispMax];
	private int[] damageTimer = new int[damageDispMax];
	/**
	 * Digits of the shown number, least significant first, at most eight; damageKeta holds how
	 * many are used.
	 */
	private int[][] damageDisper = new int[damageDispMax][8];
	// 桁数
	private int[] damageKeta = new int[damageDispMax];

	private int isSkillButtonLight;
	/**
	 * Turns on the HP, SP, lamp and status overlays. The start and summon phases set it when
	 * handing over to the main phase.
	 */
	private boolean isDispStatus;

	/**
	 * Count of scored candidates in thinkPointData and the index of the highest one, or -1 when
	 * none were entered.
	 */
	private int entryedPointNumber;
	private int entryedBest;// この中で一番ポイントの高いもの
	/**
	 * Candidate list filled by entryPoint during one fighterThink call and emptied by resetPoint.
	 */
	private int[][] thinkPointData = new int[30][4]; // 0 スキル番号
														// 1 ポイント
														// 2 緊急度
														// 3 対象

	private int[] basterSkill = new int[]{
		0x95,
		0x96,
		0x97,
		0x99,
		0x9a,
		0x9b,
		0x9c,
		0x9d,
		0x9e,
		0x9f
	};

	/**
	 * Set by getDamage and read by actionSkillEffect immediately afterwards to pick the popup
	 * colour and the screen flash.
	 */
	private boolean isCritical;

	public boolean loseGoTitle = false;

	/**
	 * Skills learned after a victory, up to nine pairs of soul index and skill number, shown one
	 * system message at a time.
	 */
	private int dispMasterSkillCount;
	private int masterSkillCount;
	private int[][] masterSkill = new int[9][2];

	/**
	 * Per party slot: level, max HP, SP, attack, defence, speed and magic before experience is
	 * added. A level of 0 means the slot is skipped or its level-up was already shown.
	 */
	private int backupFStatus[][] = new int[3][7];

	/**
	 * Fade frames counted after choosing to quit at the retry prompt. After 10 the battle ends and
	 * the main process switches.
	 */
	private int isGoTitle = 0;
	private boolean isRetrySelect = false;

	/**
	 * gchar[0]'s hide flag from before the battle, restored by battleEndProc.
	 */
	private boolean valHide = false;

	/**
	 * When false, defeated enemies give no rewards and victory skips the result and experience
	 * screens. battleEndProc sets it back to true.
	 */
	private boolean resultBattle;

	/**
	 * Background actually loaded, after a negative request has been resolved from the dungeon
	 * table.
	 */
	private int bgNumberNow;

	/**
	 * Caches the shared systems from gMain. The event enemy table starts cleared and resultBattle
	 * starts true, so a plain random encounter needs no setup calls.
	 */
	public GBattle(GMain gMain) {
		this.gMain = gMain;
		g = gMain.g;
		gSys = gMain.gSys;
		gEncount = gMain.encount;
		bgImage = null;
		gDisp = new GDispPriority();

		initEventEnemy();
		encounterMNpc = -1;

		resultBattle = true;
	}

	/**
	 * Frees the fighters, animations and background, then drops the references to gMain and its
	 * systems. Nothing else may be called on this object afterwards.
	 */
	public void release() {
		// fighter figAnime
		for (int i = 0; i < fighter.length; i++) {
			if (fighter[i] != null) {
				fighter[i].release();
				fighter[i] = null;
			}
		}
		for (int i = 0; i < figAnime.length; i++) {
			if (figAnime[i] != null) {
				figAnime[i].release();
				figAnime[i] = null;
			}
		}

		// bgImage
		if (bgImage != null) {
			bgImage.release();
			bgImage = null;
		}

		// pointer
		gSys = null;
		g = null;
		gMain = null;
		gEncount = null;
	}

	/**
	 * Must be called before init. It clears the event enemy table, so setEnemy calls must come
	 * after it. battleEndProc clears the event, allowed-loss and no-escape flags again.
	 */
	public void setEventBattle(int bSystem, int bgNumber, boolean loseBattle, String bgmName, int tactics, boolean result) {
		battleSystem = bSystem;
		isEventBattle = true;
		isCantRun = true;
		battleBGNumber = bgNumber;
		initEventEnemy();
		isLoseBattle = loseBattle;
		eventBattleBGM = bgmName;
		setEnemyTactics = tactics;
		resultBattle = result;
	}

	/**
	 * Zeroes every event enemy row; a level of 0 is what marks a row as empty.
	 */
	private void initEventEnemy() {
		for (int i = 0; i < evEnemy.length; i++) {
			for (int j = 0; j < evEnemy[i].length; j++) {
				evEnemy[i][j] = 0;
			}
		}
	}

	/**
	 * pos 0-2 maps to fighter slot pos+3; passing level 0 leaves that slot empty.
	 */
	public void setEnemy(int pos, int mid, int level, int think, int soul, int drop) {
		evEnemy[pos][0] = mid;
		evEnemy[pos][1] = level;
		evEnemy[pos][2] = think;
		evEnemy[pos][3] = soul;
		evEnemy[pos][4] = drop;
	}

	/**
	 * Used when battleSystem is 2. The array needs at least three entries and may hold nulls for
	 * empty slots; setInstantEnemy follows the same rule.
	 */
	public void setInstantParty(GPartyData[] party, int tactics, int grace) {
		instantParty = party;
		instantPartyTactics = tactics;
		instantPartyGrace = grace;
	}

	public void setInstantEnemy(GPartyData[] party, int tactics, int grace) {
		instantEnemy = party;
		instantEnemyTactics = tactics;
		instantEnemyGrace = grace;
	}

	/**
	 * Prepares a battle from whatever the setup calls left. The order matters: grace and tactics
	 * are set before SetEnemy and SetParty, fighters exist before their animations, and
	 * setBattlePhase is followed at once by changeNextBattlePhase so phase 1 is active before the
	 * first proc.
	 */
	public void init() {
		isSpeedBattle = saveBattleSpeed;

		battleTime = 0;

		cfNumber = 0;
		cfCounter = 0;

		// 共通初期化
		for (int i = 0; i < 13; i++) {
			// Every smpID starts at full max HP; fighterDamage lowers these ratios during the
			// battle.
			saveMaxHpPar[i] = 1f;
		}

		for (int i = 0; i < damageLive.length; i++) {
			damageLive[i] = false;
		}

		gMain.systemMessageTimer = 0;

		isDebugVictory = false;
		isDebugDefeat = false;

		// Each battle starts with the carried SP reset to half of every member's SP.
		setDefaultLastSp();

		// マップ敵の場合マップNPC削除
		if (encounterMNpc >= 0) {
			gMain.deleteMapNpc(encounterMNpc);
			encounterMNpc = -1;
		}

		// Frees two bitmaps and an image held by gMain before the battle's own images load.
		for (int i = 0; i < 2; i++) {
			if (gMain.cBitmap[i] != null) {
				gMain.cBitmap[i].recycle();
				gMain.cBitmap[i] = null;
			}
		}
		if (gMain.cImage != null) {
			gSys.freeImage(gMain.cImage);
			gMain.cImage = null;
		}

		// Saves gchar[0]'s hide flag and then shows the character, because slot 6 is drawn through
		// it.
		valHide = gMain.gchar[0].isHide;
		gMain.gchar[0].isHide = false;

		// バックアップ
		for (int i = 0; i < gMain.player.partyNumber; i++) {
			// A backup of each party member is taken before any fighter is built from party data.
			GPartyData.createBackup(gMain.partyData[i]);
		}

		gMain.delAllSoftKey();

		gMain.LoadSystemImage(2);// BATTLEデータ読み込み

		// An event battle with a background of 0 or more uses it; otherwise the encounter chooses,
		// and LoadBG resolves a negative result from the dungeon table.
		if (isEventBattle && battleBGNumber >= 0) {
			LoadBG(battleBGNumber);// 背景読み込み
		} else {
			LoadBG(gEncount.getBattleBG());// 背景読み込み
		}

		// 戦術選択
		teamTactics[0] = gMain.player.setTactics;

		// Event battles use the tactics passed to setEventBattle; random enemies always get
		// tactics 5.
		if (isEventBattle) {
			teamTactics[1] = setEnemyTactics;
		} else {
			teamTactics[1] = 5;
		}

		// Only the player's side starts with a grace. The enemy side has none (-1) unless the
		// instant path below sets one.
		teamGrace[0] = gMain.player.setGrace;
		teamGraceLevel[0] = 0;
		teamGrace[1] = -1;
		teamGraceLevel[1] = 0;

		// Instant battles override both sides after the defaults. All tactics and grace values
		// must be final at this point, because SetEnemy and SetParty call resetStatusAdder, which
		// scales stats by teamGrace.
		if (battleSystem == 2) {
			// INSTANT
			teamTactics[0] = instantPartyTactics;
			teamGrace[0] = instantPartyGrace;

			teamTactics[1] = instantEnemyTactics;
			teamGrace[1] = instantEnemyGrace;
		}

		// Enemy初期化
		SetEnemy();

		// Party初期化
		SetParty();

		// Animations are built only for slots 0-5 that now hold a fighter.
		for (int i = 0; i < 6; i++) {
			if (fighter[i] != null) {
				createFighterAnime(i);
			}
		}

		// 主人公設定
		if (battleSystem == 0) {
			SetRegin();
		}

		// 戦闘初期化
		thinkerCount = gMain.rnd.nextInt(6);
		nowDoFighter = -1;
		// Clears every chosen skill so all fighters score from scratch.
		resetFighterThink(0);

		// changeNextBattlePhase only switches when the pending phase differs from the current one.
		// battlePhase is set to 0 first to force the switch into phase 1 at subPhase 0.
		battlePhase = 0;
		setBattlePhase(1);
		changeNextBattlePhase();
		isDispStatus = false;
		isDrawResult = false;
		actionProc = 0;
		isComCursor = false;
		attackTarget[0] = -1;
		attackTarget[1] = -1;
		isSkillButtonLight = -1;
		comCursor = 0;

		isCommand = false;

		isBattleStop = false;

		escapeCount = 0;
		isEscapeing = false;

		isChangeTactics = false;
		isChangeParty = false;
		isSelectItems = false;

		kousanLight = false;
		isKousan = 0;

		nextActionFighter = -1;

		dispSelectingSkill = -1;

		waitEscapeCommand = 0;

		setBattleInfo("");

		clearDrops();

		if (gMain.easyEncount) {
			gMain.gEvt.ms_EV_FAD(4, 1);
		} else {
			gMain.setScreenBlack(0, -255, 0);
			gMain.setScreenBlack(0, 0, 64);
		}

		gMain.player.battleCount++;

		if (isEventBattle) {
			gMain.BgmIn(eventBattleBGM);
		} else {
			gMain.BgmIn("bgm13");
		}

		// 戦闘開始前のレギュラーを記憶
		for (int i = 0; i < 3; i++) {
			saveRegular[i] = gMain.player.regular[i];
		}
	}

	/**
	 * Entry i is half the SP of the party member at soul i's partyPos.
	 */
	private void setDefaultLastSp() {
		for (int i = 0; i < gMain.soulData.length; i++) {
			lastSoulSp[i] = gMain.partyData[gMain.soulData[i].partyPos].sp / 2;
		}
	}

	/**
	 * Rebuilds the animation for slot fnum from its monster's image and animation names, using
	 * fnum+100 as the id.
	 */
	private void createFighterAnime(int fnum) {
		if (figAnime[fnum] != null) {
			figAnime[fnum].release();
			figAnime[fnum] = null;
		}

		figAnime[fnum] = new GCharacter();
		figAnime[fnum].entryCharacter(gSys, 2, 1, gMain.gFylgjur[fighter[fnum].monID].imgName, gMain.gFylgjur[fighter[fnum].monID].anmName, fnum + 100);
		figAnime[fnum].setDefaultAction(1);
		figAnime[fnum].setAction(1, 0);
		// The idle loop starts at a random frame, so fighters of the same kind do not animate in
		// step.
		figAnime[fnum].actionTimer = gMain.rnd.nextInt(figAnime[fnum].actionAnimeLength[1]);

		// One proc call gives the first drawn frame a pose.
		figAnime[fnum].proc(gMain);
	}

	/**
	 * Only records the request. The change happens in changeNextBattlePhase at the start of the
	 * following proc, and the pending subPhase resets to 0.
	 */
	private void setBattlePhase(int phase) {
		nextBattlePhase = phase;
		nextSubPhase = 0;
	}

	/**
	 * A request for the phase already running is ignored, so it does not reset subPhase.
	 */
	private void changeNextBattlePhase() {
		if (nextBattlePhase != battlePhase) {
			battlePhase = nextBattlePhase;
			subPhase = nextSubPhase;
		}
	}

	/**
	 * Loads the background animation and image for a background number.
	 */
	private void LoadBG(int bgNumber) {
		bgNumberNow = bgNumber;
		// A negative number means column 2 of the dungeon table for the player's current area and
		// map.
		if (bgNumberNow < 0) {
			bgNumberNow = gMain.dungeonData[gMain.player.area][gMain.player.map][2];
		}

		// The old background is freed, with a garbage-collection request, before the new one is
		// built.
		if (bgImage != null) {
			bgImage.release();
			bgImage = null;
			System.gc();
		}
		bgImage = new HpLib_Animation(gSys);
		bgImage.init();

		bgImage.setImageNumber(1);
		gSys.loadResourceData(0, "anm_bmap");
		// Resource slot 0 holds "anm_bmap" only while SetAnimeData reads it. It is freed before
		// slot 0 is reused for the image resource.
		bgImage.SetAnimeData(gSys.resourceData[0], gSys.resourcePos[0][bgData[bgNumberNow][0]][0]);
		gSys.resFree(0);

		gSys.loadResourceData(0, "img_battle_bg");
		bgImage.SetImage(gSys.createResIDImage(bgFileName[bgNumberNow]));
		gSys.resFree(0);

		bgImage.setPosition(480, 320);

		bgImage.aData.isTile = true;
	}

	/**
	 * Fills enemy slots 3-5. Each slot is released first, so a slot whose source is empty ends up
	 * null instead of keeping the previous battle's fighter.
	 */
	private void SetEnemy() {
		if (battleSystem == 2) {
			// インスタントバトル
			for (int i = 0; i < 3; i++) {
				if (fighter[i + 3] != null) {
					fighter[i + 3].release();
					fighter[i + 3] = null;
				}

				if (instantEnemy[i] != null) {
					createInstantFighter(i + 3, instantEnemy[i]);
				}
			}
			return;
		}

		// Event rows with level 0 and encounter positions with a negative id stay empty.
		for (int i = 0; i < 3; i++) {
			if (fighter[i + 3] != null) {
				fighter[i + 3].release();
				fighter[i + 3] = null;
			}

			if (isEventBattle) {
				if (evEnemy[i][1] == 0) {
					continue;
				}
			} else {
				if (gEncount.getEnemyID(i) < 0) {
					continue;
				}
			}

			fighter[i + 3] = new GFighter();
			fighter[i + 3].myID = i + 3;
			if (isEventBattle) {
				GFighter.setEnemy(gMain, fighter[i + 3], i + 3, evEnemy[i][0], evEnemy[i][1], evEnemy[i][4]);
			} else {
				// debugEntryEnemy affects only random encounters, not event battles.
				if (debugEntryEnemy >= 0) {
					GFighter.setEnemy(gMain, fighter[i + 3], i + 3, debugEntryEnemy, 1, 100);
				} else {
					GFighter.setEnemy(gMain, fighter[i + 3], i + 3, gEncount.getEnemyID(i), gEncount.getEnemyLv(i), gEncount.getEnemyDrop(i));
				}
			}
			// Enemies take smpID 10-12, which keeps their max HP ratios in saveMaxHpPar apart from
			// the party's.
			fighter[i + 3].smpID = i + 10;
			resetStatusAdder(fighter[i + 3]);
		}
	}

	/**
	 * Fills party slots 0-2 from the player's regulars, or from the instant party when
	 * battleSystem is 2. The party-change and retry phases call it as well.
	 */
	public void SetParty() {
		if (battleSystem == 2) {
			// インスタントバトル
			for (int i = 0; i < 3; i++) {
				if (fighter[i] != null) {
					fighter[i].release();
					fighter[i] = null;
				}

				if (instantParty[i] != null) {
					createInstantFighter(i, instantParty[i]);
				}
			}
			return;
		}

		for (int i = 0; i < 3; i++) {
			if (fighter[i] != null) {
				fighter[i].release();
				fighter[i] = null;
			}

			// A negative regular is an empty position. A member whose monster lookup returns a
			// negative id is skipped too.
			if (gMain.player.regular[i] < 0) {
				continue;
			}

			if (GPartyData.getFylgjurID(gMain, gMain.partyData[gMain.player.regular[i]].myID) < 0) {
				continue;
			}

			createPartyFighter(i);

			// Ends as the highest filled slot, which the scripted event steps use.
			ttrMyNumber = i;
		}
	}

	/**
	 * Requires player.regular[fnum] to be 0 or more, because the soul id comes from that party
	 * entry. The soul id also becomes smpID and so keys saveMaxHpPar.
	 */
	private void createPartyFighter(int fnum) {
		if (fighter[fnum] != null) {
			fighter[fnum].release();
			fighter[fnum] = null;
		}

		fighter[fnum] = new GFighter();
		fighter[fnum].myID = fnum;
		GFighter.setMyFylgjur(gMain, fighter[fnum], fnum);
		fighter[fnum].uID = gMain.partyData[gMain.player.regular[fnum]].soulID;
		fighter[fnum].smpID = fighter[fnum].uID;
		resetStatusAdder(fighter[fnum]);
	}

	/**
	 * The team passed is fnum/3, so slots 0-2 join team 0 and 3-5 team 1; smpID is the slot
	 * number.
	 */
	private void createInstantFighter(int fnum, GPartyData party) {
		if (fighter[fnum] != null) {
			fighter[fnum].release();
			fighter[fnum] = null;
		}

		fighter[fnum] = new GFighter();
		fighter[fnum].myID = fnum;
		GFighter.setPartyData(gMain, fighter[fnum], party, fnum, fnum / 3);
		fighter[fnum].uID = party.fylgjurKind;
		fighter[fnum].smpID = fnum;
		resetStatusAdder(fighter[fnum]);
	}

	/**
	 * Builds slot 6 from the player character's data.
	 */
	private void SetRegin() {
		if (fighter[6] != null) {
			fighter[6].release();
			fighter[6] = null;
		}

		fighter[6] = new GFighter();
		fighter[6].myID = 6;
		GFighter.setReginleiv(gMain, fighter[6], 6);
		fighter[6].atk = 9999999;
	}

	/**
	 * Rebuilds one fighter's derived stats from its default values, so repeated calls do not
	 * compound. Steps, in order: grace percentages, grace bonuses by monster type, status-bit
	 * modifiers, clamping HP and SP to the new maxima, resistances from the monster data, and
	 * equipment bonuses. Every resistance is then capped at 100.
	 */
	private void resetStatusAdder(GFighter fighter) {
		int mKind;

		// Max HP is the default times the remaining ratio. Example: defmhp 800 at ratio 0.75 gives
		// 600.
		fighter.mhp = fighter.defmhp * saveMaxHpPar[fighter.smpID];
		fighter.msp = fighter.defmsp;
		fighter.atk = fighter.defAtk;
		fighter.def = fighter.defDef;
		fighter.mag = fighter.defMag;
		fighter.spd = fighter.defSpd;
		fighter.tough = fighter.defTough;
		fighter.eva = fighter.defEva;

		// Graces 10-13 scale one stat by the team's grace power percentage. Example: power 120
		// with spd 50 gives 60.
		switch (teamGrace[fighter.team]) {
			case 10:
				fighter.tough = fighter.tough * getGracePower(fighter.team) / 100;
				break;
			case 11:
				fighter.spd = fighter.spd * getGracePower(fighter.team) / 100;
				break;
			case 12:
				fighter.def = fighter.def * getGracePower(fighter.team) / 100;
				break;
			case 13:
				fighter.msp = fighter.msp * getGracePower(fighter.team) / 100;
				break;
		}

		// モンスター種別ごとの補正
		mKind = gMain.gFylgjur[fighter.monID].monsterType;
		// Type bonuses scale atk, def and mag. For graces 10-12 they scale the current hp or sp
		// rather than the maxima; the clamp further down keeps those within mhp and msp.
		switch (teamGrace[fighter.team]) {
			case 4:
				if (mKind == 5) {
					fighter.atk = fighter.atk * 120 / 100;
				}
				break;
			case 9:
				if (mKind == 7) {
					fighter.def = fighter.def * 120 / 100;
				}
				break;
			case 10:
				if (mKind == 1) {
					fighter.hp = fighter.hp * 110 / 100;
					fighter.atk = fighter.atk * 120 / 100;
				}
				break;
			case 11:
				if (mKind == 4) {
					fighter.sp = fighter.sp * 110 / 100;
					fighter.mag = fighter.mag * 110 / 100;
				}
				break;
			case 12:
				if (mKind == 3) {
					fighter.hp = fighter.hp * 110 / 100;
					fighter.mag = fighter.mag * 110 / 100;
				}
				break;
			case 13:
				if (mKind == 2) {
					fighter.mag = fighter.mag * 120 / 100;
					fighter.spd = fighter.spd * 110 / 100;
				}
				break;
			case 14:
				if (mKind == 2) {
					fighter.atk = fighter.atk * 120 / 100;
					fighter.mag = fighter.mag * 120 / 100;
				}
				break;
		}

		// 状態異常による変化
		int i;
		// Each set bit from 10 to 21 adjusts one stat. setStatus keeps paired bits exclusive, so a
		// rise and its matching fall never apply together. Example: defAtk 200 with bit 10 gives
		// atk 250.
		for (i = 0; i < 32; i++) {
			if ((fighter.status & (1 << i)) != 0) {
				switch (i) {
					case 10:
						fighter.atk = fighter.atk * 125 / 100;
						break;
					case 11:
						fighter.atk = fighter.atk * 80 / 100;
						break;
					case 12:
						fighter.def = fighter.def * 125 / 100;
						break;
					case 13:
						fighter.def = fighter.def * 80 / 100;
						break;
					case 14:
						fighter.spd = fighter.spd * 150 / 100;
						break;
					case 15:
						fighter.spd = fighter.spd * 50 / 100;
						break;
					case 16:
						fighter.mag = fighter.mag * 125 / 100;
						break;
					case 17:
						fighter.mag = fighter.mag * 80 / 100;
						break;
					case 18:
						fighter.eva = fighter.eva + 5;
						break;
					case 19:
						fighter.eva = fighter.eva / 2;
						break;
					// Bits 20 and 21 shift tough by 50, kept within 0-100.
					case 20:
						fighter.tough += 50;
						if (fighter.tough > 100) {
							fighter.tough = 100;
						}
						break;
					case 21:
						fighter.tough -= 50;
						if (fighter.tough < 0) {
							fighter.tough = 0;
						}
						break;
				}
			}
		}
		// Lowered maxima pull the current values down with them.
		if (fighter.hp > fighter.mhp) {
			fighter.hp = (int) fighter.mhp;
		}
		if (fighter.sp > fighter.msp) {
			fighter.sp = fighter.msp;
		}

		// Status resistances 1-6 copy the monster's resist 0-5, and resistance 9 copies resist 6.
		// Element resistances restart at 0 so equipment bonuses are not counted twice.
		for (i = 0; i < 6; i++) {
			fighter.resistStatus[i + 1] = gMain.gFylgjur[fighter.monID].resist[i];
		}
		fighter.resistStatus[9] = gMain.gFylgjur[fighter.monID].resist[6];

		for (i = 0; i < 7; i++) {
			fighter.resistElement[i] = 0;
		}

		// 装備による変化を考慮
		for (i = 0; i < 3; i++) {
			// Three equipment slots, where a negative item number means empty. Effects 13-18 add
			// to element resistances 1-6, and effects 19-23 add to status resistances.
			int itemNumber = fighter.equipItem[i];

			if (itemNumber >= 0) {
				int power = gMain.itemData[itemNumber].power;
				switch (gMain.itemData[itemNumber].effect) {
					case 13:
						fighter.resistElement[1] += power;
						break;
					case 14:
						fighter.resistElement[2] += power;
						break;
					case 15:
						fighter.resistElement[3] += power;
						break;
					case 16:
						fighter.resistElement[4] += power;
						break;
					case 17:
						fighter.resistElement[5] += power;
						break;
					case 18:
						fighter.resistElement[6] += power;
						break;
					case 19:
						fighter.resistStatus[3] += power;
						break;
					case 20:
						fighter.resistStatus[1] += power;
						break;
					case 21:
						fighter.resistStatus[2] += power;
						break;
					case 22:
						fighter.resistStatus[4] += power;
						break;
					case 23:
						fighter.resistStatus[5] += power;
						break;
				}
			}
		}
		// 上限クリップ
		for (i = 0; i < 10; i++) {
			if (fighter.resistStatus[i] > 100) {
				fighter.resistStatus[i] = 100;
			}
		}
		for (i = 0; i < 7; i++) {
			if (fighter.resistElement[i] > 100) {
				fighter.resistElement[i] = 100;
			}
		}
	}

	/**
	 * A positive time hides the message after that many frames; otherwise it waits for input.
	 */
	private void setBattleMessage(String mes, int time) {
		isBattleMesActive = true;
		battleMessage = mes;
		battleMesCount = time;
	}

	private void procBattleMessage() {
		if (isBattleMesActive) {
			// Timed messages count down and hide when the count reaches 0. A message started with
			// 0 or less goes straight to waiting for a click or key press.
			if (battleMesCount > 0) {
				battleMesCount--;
				if (battleMesCount == 0) {
					isBattleMesActive = false;
				}
			} else {
				if (gSys.checkClick() || gMain.PUSH_ANY()) {
					gMain.gAp.playSE(2);
					isBattleMesActive = false;
				}
			}
		}
	}

	private void drawBattleMessage() {
		if (!isBattleMesActive) {
			return;
		}

		if (battleMessage == null || battleMessage.equals("")) {
			return;
		}

		// The window is the text width at size 24 plus 120 for margins, centered on x 480.
		int size = g.stringWidth(battleMessage, 24) + 120;

		gMain.DrawScaleWindow(480 - size / 2, 60, size, 70, 2);

		gMain.setNormalFont();

		g.drawString(battleMessage, 480.0F, 95.0F, 3);

		// The go-on marker shows only for messages that wait for input.
		if (battleMesCount < 0) {
			gMain.DrawGoNext(size / 2 + 480 - 40, 100);
		}
	}

	/**
	 * Per-frame update. Input-dependent steps, such as command input and the cursor timer, run
	 * only when isFirstProc is true.
	 */
	public void proc(boolean isFirstProc) {
		speedButtonOk = false;

		// The phase requested during the previous frame takes effect here, before any phase logic
		// runs.
		changeNextBattlePhase();

		// The draw list is rebuilt from scratch every frame.
		gDisp.reset();

		switch (battlePhase) {
			case 1:
				// 戦闘開始時
				switch (subPhase) {
					case 0:
						phaseTimer = 0;
						subPhase = 1;
						break;
					case 1:
						// At frame 10 gchar[0] plays its starting motion; after frame 30 the
						// battle moves on.
						if (phaseTimer == 10) {
							gMain.gchar[0].setAction(9, 1);
							gMain.gchar[0].setDefaultAction(10);
						}
						if (phaseTimer > 30) {
							subPhase = 100;
						}
						break;
					// Instant battles skip summoning and go straight to the main phase with the
					// status overlays on.
					case 100:
						if (battleSystem != 2) {
							// 召喚時
							setBattlePhase(2);
						} else {
							setBattlePhase(3);
							isDispStatus = true;
						}
						break;
				}

				break;
			case 2:
				// 召喚時
				bPhase_Summon();
				break;
			case 3:
				// 通常
				bPhase_Main(isFirstProc);
				break;
			case 4:
				// 勝利
				bPhase_Win();
				break;
			case 5:
				// 敗北
				bPhase_Lose();
				break;
			case 6:
				// 逃げる
				bPhase_Escape();
				break;
			case 7:
				// パーティ入れ替え
				bPhase_ChangeParty();
				break;
		}

		// Counted after the phase logic, so a phase that sets phaseTimer to 0 sees 1 on its next
		// frame.
		phaseTimer++;

		for (int i = 0; i < fighter.length; i++) {
			if (fighter[i] != null) {
				// Fades toward shown or hidden by 32 alpha per frame, so a full fade takes eight
				// frames.
				if (fighter[i].isDisp && fighter[i].alpha < 255) {
					fighter[i].alpha += 32;
					if (fighter[i].alpha > 255) {
						fighter[i].alpha = 255;
					}
				} else if (!fighter[i].isDisp && fighter[i].alpha > 0) {
					fighter[i].alpha -= 32;
					if (fighter[i].alpha < 0) {
						fighter[i].alpha = 0;
					}
				}

				// Fully faded fighters are neither animated nor entered for drawing.
				if (fighter[i].alpha != 0) {
					if (i < 6) {
						figAnime[i].proc(gMain);
					} else if (i == 6) {
						gMain.gchar[0].proc(gMain, 2);
					}

					// Kind 0 marks a fighter entry for draw(), keyed by the fighter's y.
					gDisp.entry(fighter[i].y, i, 0);
				}
			}
		}

		gMain.gEffect.proc();
		// Effects append their own entries to the same draw list and return the new count.
		gDisp.dispNumber = gMain.gEffect.dispEntry(gDisp.dispY, gDisp.dispKind, gDisp.dispID, gDisp.dispNumber, 1);

		// The cursor auto-hide timer counts only on input frames.
		if (isFirstProc) {
			comCursorMath();
		}

		procBattleMessage();
	}

	// 戦闘処理 召喚時
	protected void bPhase_Summon() {
		// Swaps the party's monsters on screen to match player.regular, at battle start and after
		// a party change. Stage 0 hides slots whose member changed, stage 1 rebuilds them after 60
		// frames, stage 100 reveals hidden slots with summoning effects from slot 6, stage 101
		// waits 60 frames, and stage 200 returns to the main phase. nextActionFighter is dropped
		// so no forced action outlives the swap.
		nextActionFighter = -1;

		// 何もしない段階は同じフレームで次へ進む
		while (true) {
			switch (subPhase) {
				case 0:
					ex[0] = 0;
					for (int i = 0; i < 3; i++) {
						if (fighter[i] != null && fighter[i].hp != 0) {
							// A slot has changed when its position is now empty or holds a
							// different soul than the fighter was built from.
							if (gMain.player.regular[i] < 0 || fighter[i].uID != gMain.partyData[gMain.player.regular[i]].soulID) {
								fighter[i].isDisp = false;
								gMain.gEffect.entryEffect(164, fighter[i].x, fighter[i].y, (fighter[i].angle == 0), true);
								ex[0] = 1;
							}
						}
					}
					// ex[0] stays 0 when nothing needs hiding, and the loop jumps to the reveal
					// stage in the same frame.
					if (ex[0] == 0) {
						subPhase = 100;
						continue;
					}
					subPhase = 1;
					phaseTimer = 0;
					break;
				case 1:
					// After 60 frames the hide effect has played, so slots are freed, created or
					// rebuilt to match the lineup.
					if (phaseTimer > 60) {
						for (int i = 0; i < 3; i++) {
							if (gMain.player.regular[i] < 0) {
								if (fighter[i] != null) {
									fighter[i].release();
									fighter[i] = null;
								}
								if (figAnime[i] != null) {
									figAnime[i].release();
									figAnime[i] = null;
								}
							} else if (fighter[i] == null) {
								createPartyFighter(i);
								createFighterAnime(i);
							} else if (fighter[i].uID != gMain.partyData[gMain.player.regular[i]].soulID) {
								createPartyFighter(i);
								createFighterAnime(i);
							}
						}
						subPhase = 100;
					}
					break;
				case 100:
					// Only hidden slots with nonzero HP are shown. If there are none, the loop
					// goes straight on to stage 200.
					ex[0] = 0;
					for (int i = 0; i < 3; i++) {
						if (fighter[i] != null && fighter[i].hp != 0) {
							if (!fighter[i].isDisp) {
								fighter[i].isDisp = true;
								gMain.gEffect.entryEffect(164, fighter[i].x, fighter[i].y, (fighter[i].angle == 0), true);
								ex[0] = 1;
							}
						}
					}
					if (ex[0] == 0) {
						subPhase = 200;
						continue;
					}
					gMain.gchar[0].setAction(11, 5);

					// One summon effect per live party slot, each starting from slot 6's position.
					if (fighter[6] != null) {
						for (int i = 0; i < 3; i++) {
							if (fighter[i] != null && fighter[i].hp != 0) {
								gMain.gEffect.entryEffect(i + 165, fighter[6].x, fighter[6].y, (fighter[6].angle == 0), true);
							}
						}
					}

					subPhase = 101;
					phaseTimer = 0;
					break;
				case 101:
					if (phaseTimer > 60) {
						subPhase = 200;
					}
					break;
				case 200:
					// New members start without a plan.
					resetFighterThink(0);
					setBattlePhase(3);
					isDispStatus = true;
					break;
			}
			// Any stage that did not continue waits here for the next frame.
			return;
		}
	}

	/**
	 * Queues a forced action for the idle branch of bPhase_Main. A request for the slot acting
	 * right now is ignored; any other request replaces the pending one.
	 */
	private void ActionSkill(int fNum, int sNum, int target) {
		if (fNum != nowDoFighter) {
			mastSkill = sNum;
			mastSkillTarget = target;
			nextActionFighter = fNum;
		}
	}

	/**
	 * Advances the scripted step from now to next only when event mode is active and the current
	 * step is exactly now; otherwise the call does nothing. The switch then applies the new step's
	 * flags and counters.
	 */
	private void checkNextBTTR(int now, int next) {
		if (gMain.gEvt.isBattleTTR && gMain.gEvt.ttrProc == now) {
			gMain.gEvt.ttrProc = next;

			switch (gMain.gEvt.ttrProc) {
				case 20:
					ttrCounter = 50;
					break;

				case 30:
					isBTTR_timeStop = true;

					isBTTR_noFighterCommand = false;
					break;
				case 50:
					isBTTR_noTarget = false;
					break;

				case 60:
					isBTTR_noTarget = true;
					break;

				case 70:
					isBTTR_timeStop = false;

					isBTTR_noFighterCommand = true;
					isBTTR_noTarget = true;
					break;

				case 80:
				case 81:
				case 82:
					ttrCounter = 20;
					break;
				// Step 83 passes on to 90 at once through a recursive call.
				case 83:
					checkNextBTTR(83, 90);
					break;
				case 90:
					isBTTR_noReginnCommand = false;
					isBTTR_timeStop = true;
					break;
				case 95:
					isBTTR_noReginnCommand = true;
					break;
			}
		}
	}

	/**
	 * Runs the countdown armed by checkNextBTTR. When it reaches 0, it forces the action belonging
	 * to the current step.
	 */
	private void checkBTTRProc() {
		if (gMain.gEvt.isBattleTTR && ttrCounter > 0) {
			ttrCounter--;
			if (ttrCounter == 0) {
				switch (gMain.gEvt.ttrProc) {
					// At step 20 the scripted party slot uses its first skill on target mask 8,
					// which is slot 3.
					case 20:
						ActionSkill(ttrMyNumber, fighter[ttrMyNumber].skill[0], 8);
						break;
					case 80:
					case 81:
					case 82:
						// Steps 80-82 map to enemy slots 3-5 by step - 80 + 3; that enemy uses its
						// second skill on the scripted party slot. Example: step 81 drives slot 4.
						// If that enemy is missing or down, the script advances instead.
						if (fighter[gMain.gEvt.ttrProc - 80 + 3] != null && fighter[gMain.gEvt.ttrProc - 80 + 3].hp != 0) {
							ActionSkill(gMain.gEvt.ttrProc - 80 + 3, fighter[gMain.gEvt.ttrProc - 80 + 3].skill[1], (1 << ttrMyNumber));
						} else {
							checkNextBTTR(gMain.gEvt.ttrProc, gMain.gEvt.ttrProc + 1);
						}
						break;
				}
			}
		}
	}

	// 戦闘処理
	protected void bPhase_Main(boolean isFirstProc) {
		// Main battle loop, frozen while a system message shows. Each frame it handles the
		// surrender button, then menu input or the tap that opens a menu, then either advances the
		// running action or, on an idle frame, decides what comes next. Options: win, loss,
		// surrender, escape, party change, a queued counter, a forced action, or a new thinking
		// turn plus SP gain.
		if (gMain.systemMessageTimer <= 0) {
			int ret;
			int mikata;
			int teki;

			// Entering the main phase moves the script from step 10 to 20.
			checkNextBTTR(10, 20);

			checkBTTRProc();

			// The surrender button works only when battleSystem is above 0 and no prompt is
			// pending. A tap result of 1 only lights it; 2 requests the prompt.
			if (battleSystem > 0 && isKousan == 0) {
				kousanLight = false;
				ret = gSys.checkTouchTapRect(23, 8, 120, 73);
				if (ret == 0) {
					// The back key counts as a full press.
					if (gMain.PUSH_BACK()) {
						ret = 2;
					}
				}
				switch (ret) {
					case 1:
						kousanLight = true;
						break;
					case 2:
						gMain.soundIn(2);
						isKousan = 1;
						kousanLight = true;
						break;
				}
			}

			// The menu closes when either team is wiped out or the selected fighter has fallen.
			if (isCommand) {
				mikata = getTeamLives(0);
				teki = getTeamLives(1);

				if (mikata == 0 || teki == 0) {
					fighterCommandFinish();
				} else {
					comCursorOn();
					if (fighter[comCursor].hp == 0) {
						// 戦闘不能時コマンド終了
						fighterCommandFinish();
					} else {
						if (isFirstProc) {
							if (isSelectTarget) {
								// 対象選択
								switch (gMain.getButtonAction()) {
									// Action 2 leaves target selection and reopens the fighter's
									// menu.
									case 2:
										isSelectTarget = false;
										fighterCommandStart(0);
										break;
									default:
										// A confirmed target is stored as the fighter's personal
										// target, which checkSkillTarget prefers over the team
										// target.
										if (checkTarget(true, isFirstProc) >= 0) {
											// 対象が選択された
											fighter[comCursor].target = tarCursor;
											fighterCommandFinish();
										}
										break;
								}
							} else if (isSelectSkillTarget) {
								// スキル選択
								fighterCommandProc(isFirstProc);

								// Confirmation of the chosen skill's target is checked only on
								// frames without a button action.
								if (gMain.getButtonAction() < 0) {
									if (selectingSkill >= 0) {
										if (checkSeletSkillTarget(true, selectingSkill) > 0) {
											// Any positive SP lets the command through, even below
											// the skill's full cost. The cost is subtracted when
											// the effect starts, which can leave SP negative.
											if (fighter[comCursor].sp <= 0) {
												if (gMain.langnum == 0) {
													gMain.SetSystemMessage("SPが回復していません", true);
												} else {
													gMain.SetSystemMessage("Not enough SP!", true);
												}
											} else {
												// For skill 259 the mask becomes only the highest
												// filled party slot. Example: slots 0 and 2 filled
												// give mask 4.
												if (selectingSkill == 259) {
													skillTarCursor = 0;
													for (int i = 0; i < 3; i++) {
														if (fighter[i] != null) {
															skillTarCursor = (1 << i);
														}
													}
												}

												// A fighter with status bit 4 loses the command, but
												// the menu still closes.
												if (!checkStatus(fighter[comCursor], 4)) {
													ActionSkill(comCursor, selectingSkill, skillTarCursor);
												}
												fighterCommandFinish();

												checkNextBTTR(50, 60);
											}
										}
									}
								}
							} else if (isSelectItemsTarget) {
								// In item targeting, action 2 reopens the item list; otherwise a
								// confirmed target makes slot 6 use the item's skill.
								switch (gMain.getButtonAction()) {
									case 2:
										// アイテム選択画面へ
										gMain.gMenu.createItemList(0, 10, 101, 177, 0);
										isSelectItemsTarget = false;
										isSelectItems = true;
										break;
									default:
										if (checkSeletSkillTarget(true, selectingSkill) > 0) {
											checkNextBTTR(99, 100);
											if (selectingSkill == 259) {
												skillTarCursor = 0;
												for (int i = 0; i < 3; i++) {
													if (fighter[i] != null) {
														skillTarCursor = (1 << i);
													}
												}
											}
											ActionSkill(6, selectingSkill, skillTarCursor);
											// The item is consumed when the action is queued,
											// before it resolves.
											GItem.deleteItem(gMain, selectingItem, 1);
											fighterCommandFinish();
											isSelectItemsTarget = false;
										}

										break;
								}
							} else if (isSelectItems) {
								// アイテム
								switch (gMain.getButtonAction()) {
									case 2:
										isSelectItems = false;
										reginCommandStart(1);
										// Listを削除
										gMain.gMenu.itemList[0].release();
										gMain.gMenu.itemList[0] = null;
										break;
								}

								// Picking an item frees the list and opens target selection for
								// skill item+250. Example: item 3 uses skill 253.
								if (gMain.gMenu.itemList[0] != null) {
									gMain.gMenu.itemList[0].proc(gSys);
									ret = gMain.gMenu.itemList[0].checkTouchSelect(gSys);
									if (ret >= 0) {
										checkNextBTTR(97, 99);
										isSelectItems = false;
										selectedItemListNumber = ret;
										selectingItem = gMain.gMenu.itemList[0].getDataOfCursor(0);
										selectingSkill = selectingItem + 250;
										isSelectItemsTarget = true;
										skillTarCursor = 0;
										gMain.gMenu.itemList[0].release();
										gMain.gMenu.itemList[0] = null;

										checkSeletSkillTarget(false, selectingSkill);
									}
								}
							} else {
								fighterCommandProc(isFirstProc);
							}
						}
					}
				}
				speedButtonOk = true;
			} else if (!isEscapeing && !isChangeParty) {
				// A tap or confirm on a slot opens a command. An enemy slot toggles the team-wide
				// target without opening a menu. Slot 6 opens its command row and pauses new
				// actions. A party slot opens that fighter's menu with skill selection active.
				if (checkCommand(isFirstProc)) {
					if (comCursor / 3 == 1) {
						// 敵を選択
						isCommand = false;
						isBattleStop = false;

						setAllTarget(comCursor);
						fighterCommandFinish();
						speedButtonOk = true;
					} else if (comCursor == 6) {
						reginCommandStart(0);
						isBattleStop = true;
						speedButtonOk = true;
					} else {
						// なかまのコマンド
						checkNextBTTR(30, 40);
						fighterCommandStart(0);
						isSelectSkillTarget = true;
						speedButtonOk = true;
					}
				} else {
					speedButtonOk = true;
				}

				// Status timers and regeneration advance only while no menu is open and no escape
				// or party change is pending.
				procBattleTime();// 時間の処理
			}

			if (nowDoFighter >= 0) {
				// 行動時
				GFighter actFig;

				actFig = fighter[nowDoFighter];// 行動中の魔神
				// Stage 0 validates and starts the action; stage 1 counts frames down to the
				// effect, the damage and the finish.
				switch (actionProc) {
					case -1:
					case 0:
						if (actFig == null || actFig.hp == 0) {
							nowDoFighter = -1;
							resetFighterThink(0xff ^ (1 << actFig.myID));
							break;
						}

						int ii;

						// 対象がいなかったら行動キャンセル
						boolean isSkillTargetDead = true;
						// Skill 259 is never cancelled for lack of targets.
						if (actFig.setSkill == 259) {
							isSkillTargetDead = false;
						}
						// Target bits on empty or fallen slots are removed while searching for a
						// live target.
						for (ii = 0; ii < 6; ii++) {
							if ((actFig.setSkillTarget & (1 << ii)) != 0) {
								if (fighter[ii] != null && fighter[ii].hp != 0) {
									isSkillTargetDead = false;
									break;
								} else {
									// 無効対象削除
									actFig.setSkillTarget &= ~(1 << ii);
								}
							}
						}

						// The action is cancelled when no skill is set, on status bit 5, when bit
						// 6 seals exactly this skill, or when no target is alive.
						if (actFig.setSkill < 0 || checkStatus(actFig, 5) || (checkStatus(actFig, 6) && actFig.skill[actFig.skillSeal] == actFig.setSkill) || isSkillTargetDead) {
							nowDoFighter = -1;
							// The mask has every bit set except the actor's, so only the actor
							// drops its plan.
							resetFighterThink(0xff ^ (1 << actFig.myID));

						} else {
							actFig.hitCount = 0;
							nowDoSkill = actFig.setSkill;

							if (actFig.team == 0 && nowDoSkill == 106) {
								gMain.gEvt.ms_EV_EF_ON(1412);
							}

							// モーション番号
							ex[0] = skillData[nowDoSkill].charAction;

							// Slot 6 always starts its effect after 5 frames; monsters use the
							// start frame of the motion they play.
							if (actFig.myID == 6) {
								skillStartCount = 5;
							} else {
								skillStartCount = gMain.gFylgjur[actFig.monID].efStart[ex[0]];
							}

							skillEffect = skillData[nowDoSkill].effectNum;

							// Example: a start of 5 and an effect damage frame of 12 put the SP
							// payment at frame 5, the damage at 17 and the finish at 37.
							skillDamageCount = skillStartCount + gMain.gEffect.efDamageFrame[skillEffect];
							skillFinishCount = skillDamageCount + 20;

							if (actFig.myID == 6) {
								gMain.gchar[0].setAction(11, 5);// 攻撃モーション
							} else {
								figAnime[actFig.myID].setAction(ex[0], 1);
							}

							// Single-target attacks by a fighter without bit 4 are redirected to a
							// random live enemy that has bit 7; counters 160 and 161 keep their
							// target. eT is the other team, because + binds tighter than &.
							if (nowDoSkill != 160 && nowDoSkill != 161 && actionProc == 0 && !checkStatus(actFig, 4) && skillData[nowDoSkill].target == 0 && skillData[nowDoSkill].range == 0) {
								// 挑発中の敵がいればそちらを狙う
								int eT = actFig.team + 1 & 1;
								int pvCount = 0;
								int[] pvTarget = new int[3];
								for (ii = 0; ii < 3; ii++) {
									if (fighter[eT * 3 + ii] != null && fighter[eT * 3 + ii].hp != 0 && checkStatus(fighter[eT * 3 + ii], 7)) {
										pvTarget[pvCount] = eT * 3 + ii;
										pvCount++;
									}
								}

								if (pvCount > 0) {
									actFig.setSkillTarget = (1 << pvTarget[gMain.rnd.nextInt(pvCount)]);
								}
							}

							actionProc = 1;// スキル効果発動

							UseSkillName(skillData[nowDoSkill].name, actFig.myID);
						}
						break;
					case 1:
						// All three countdowns run together, so the offsets set in stage 0 hold.
						skillStartCount--;
						skillDamageCount--;
						skillFinishCount--;
						if (skillStartCount == 0) {
							// SP is paid when the effect appears, not when the skill was chosen.
							actFig.sp -= skillData[nowDoSkill].sp;
							if (skillData[nowDoSkill].isEffectFull) {
								// Whole-field effects use a two-bit team mask, with bit 0 for team
								// 0 and bit 1 for team 1. Target 3 covers both; otherwise the
								// actor's team, flipped for target 1, becomes a bit by adding 1.
								// Example: team 1 using a target-1 skill gives team 0, mask 1.
								int targetTeam = actFig.team;
								if (skillData[nowDoSkill].target == 3) {
									targetTeam = 3;
								} else {
									if (skillData[nowDoSkill].target == 1) {
										targetTeam ^= 1;
									}

									targetTeam += 1;
								}
								for (int i = 0; i < 2; i++) {
									if ((1 << i & targetTeam) != 0) {
										// Each team's effect is placed at the average of its three
										// default positions.
										int eX = GFighter.defPos[i * 3 + 0][0] + GFighter.defPos[i * 3 + 1][0] + GFighter.defPos[i * 3 + 2][0];
										eX /= 3;
										int eY = GFighter.defPos[i * 3 + 0][1] + GFighter.defPos[i * 3 + 1][1] + GFighter.defPos[i * 3 + 2][1];
										eY /= 3;

										gMain.gEffect.entryEffect(skillEffect, eX, eY, i == 0, true);
									}
								}

							} else if (nowDoSkill == 259) {
								for (int i = 0; i < 3; i++) {
									if (fighter[i] != null) {
										gMain.gEffect.entryEffect(skillEffect, fighter[i].x, fighter[i].y, (actFig.angle == 0), true);
									}
								}
							} else {
								for (int i = 0; i < 6; i++) {
									if ((actFig.setSkillTarget & (1 << i)) != 0) {
										if (fighter[i] != null && fighter[i].hp != 0) {
											int x = fighter[i].x;
											int y = fighter[i].y;
											gMain.gEffect.entryEffect(skillEffect, x, y, (actFig.angle == 0), true);
										}
									}
								}
							}
						}
						if (skillDamageCount == 0) {
							// The actor's bit 4 count drops by 10000 per action.
							countDownStatus(actFig, 4);

							// The poison tick on the actor runs whether or not a counter was
							// queued.
							if (actionSkillEffect(actFig, skillData[nowDoSkill], actFig.setSkillTarget)) {
								// 反撃発動
								setPoisonDamage(actFig);// 毒の持続ダメージ
								break;
							} else {
								setPoisonDamage(actFig);// 毒の持続ダメージ
							}
						}

						if (skillFinishCount == 0) {
							UseSkillName("", -1);
							// スキル発動完了
							nowDoFighter = -1;
							// A resolved skill changes the field, so every fighter scores again.
							resetFighterThink(0);// 全員の考え直し

							// Steps are checked from latest to earliest, so one finished action
							// advances the script by at most one step. Checking 80 before 81 would
							// let both fire in one call.
							checkNextBTTR(100, 110);
							checkNextBTTR(82, 83);
							checkNextBTTR(81, 82);
							checkNextBTTR(80, 81);
							checkNextBTTR(60, 70);
							checkNextBTTR(20, 30);

						}
						break;
				}
			} else if (!isBattleStop) {
				// 行動していない時

				if (isDebugVictory) {
					// デバッグ勝利
					for (int i = 3; i < 6; i++) {
						if (fighter[i] != null && fighter[i].hp != 0) {
							DieMonster(fighter[i]);
						}
					}
					// The debug flags act once and end the frame.
					isDebugVictory = false;
					return;
				}

				if (isDebugDefeat) {
					// デバッグ敗北
					for (int i = 0; i < 3; i++) {
						if (fighter[i] != null && fighter[i].hp != 0) {
							DieMonster(fighter[i]);
						}
					}
					isDebugDefeat = false;
					return;
				}

				mikata = getTeamLives(0);
				teki = getTeamLives(1);

				if (mikata == 0) {
					// 全滅 入れ替えられるパーティメンバーがいるか？
					if (battleSystem == 0) {
						// In normal battles a wipe writes HP back, empties every position and
						// frees slots 0-2 before looking for a reserve member.
						for (int i = 0; i < 3; i++) {
							setPartyHp(i);
							gMain.player.regular[i] = -1;

							if (fighter[i] != null) {
								fighter[i].release();
								fighter[i] = null;
							}
							if (figAnime[i] != null) {
								figAnime[i].release();
								figAnime[i] = null;
							}
						}

						// 戦闘可能なパーティが存在する場合入れ替えに行く
						for (ret = 0; ret < gMain.player.partyNumber; ret++) {
							// A reserve needs a monster, a cost within the player's maxCost, and
							// HP above 0. The first match sends the battle to the party-change
							// phase with the cursor on slot 6.
							if (gMain.soulData[gMain.partyData[ret].soulID].fylgjurID < 0) {
								continue;
							}
							if (gMain.gFylgjur[GPartyData.getFylgjurKind(gMain, ret)].cost > gMain.player.maxCost) {
								continue;
							}
							if (gMain.partyData[ret].hp <= 0) {
								continue;
							}
							break;
						}

						if (ret < gMain.player.partyNumber) {
							setBattlePhase(7);
							comCursor = 6;
							return;
						}
					}

					// 敗北時処理
					gMain.gEvt.setJumpNumber(1);
					// With no reserve, defeat follows with jump number 1 and a 30-frame music
					// fade.
					setBattlePhase(5);
					gMain.gAp.stopBGMFadOut(30);
					fighterCommandFinish();
				} else if (teki == 0) {
					// 勝利
					gMain.gEvt.setJumpNumber(0);
					// Victory is checked only after a party wipe has been ruled out, so a double
					// knockout counts as a defeat.
					setBattlePhase(4);
					gMain.gAp.stopBGM();
					fighterCommandFinish();
				} else if (isKousan > 0) {
					// Surrender runs as a two-step prompt on idle frames.
					switch (isKousan) {
						case 1:
							if (gMain.langnum == 0) {
								yesNoList = gMain.createYesNo(1, "降参しますか？", 0);
							} else {
								yesNoList = gMain.createYesNo(1, "Surrender?", 0);
							}
							isKousan = 2;
							break;
						case 2:
							yesNoList.proc(gSys);
							ret = yesNoList.checkTouchSelect(gSys);
							if (ret >= 0) {
								// 終了
								yesNoList.release();
								yesNoList = null;
								gMain.selectQuestion = null;
								// Answer 1 cancels. Any other answer surrenders at once, entering
								// the defeat phase at subPhase 41, which skips its pause and
								// defeat message.
								if (ret == 1) {
									isKousan = 0;
									kousanLight = false;
								} else {
									speedButtonOk = false;
									onSpeedButton = 0;
									isSpeedBattle = 0;

									gMain.gEvt.setJumpNumber(1);
									// 敗北時処理
									setBattleInfo(null);
									setBattlePhase(5);
									// Must follow setBattlePhase, which resets the pending
									// subPhase to 0.
									nextSubPhase = 41;
									gMain.gAp.stopBGMFadOut(30);
									fighterCommandFinish();
								}
							}
							break;
					}
				} else {
					// Escape and party change requested from menus start here, once no action is
					// running.
					if (isEscapeing) {
						isEscapeing = false;
						setBattlePhase(6);
						fighterCommandFinish();
					} else if (isChangeParty) {
						isChangeParty = false;
						// パーティ入れ替えの処理
						setBattlePhase(7);
					} else {
						// Queued counters run before any forced action or new thinking, one per
						// idle frame.
						if (cfNumber > cfCounter) {
							// 反撃優先
							fighter[counterFighter[cfCounter]].setSkill = counterSkill[cfCounter];
							fighter[counterFighter[cfCounter]].setSkillTarget = counterSkillTarget[cfCounter];
							nowDoFighter = counterFighter[cfCounter];
							actionProc = 0;

							cfCounter++;
							if (cfNumber == cfCounter) {
								cfNumber = 0;
								cfCounter = 0;
							}
						} else {
							// A forced action is dropped if its slot is above 6 or empty.
							if (nextActionFighter >= 0 && (nextActionFighter > 6 || fighter[nextActionFighter] == null)) {
								nextActionFighter = -1;
							}

							if (nextActionFighter >= 0) {
								fighter[nextActionFighter].setSkill = mastSkill;
								fighter[nextActionFighter].setSkillTarget = mastSkillTarget;
								nowDoFighter = nextActionFighter;
								actionProc = 0;
								nextActionFighter = -1;
							} else {
								// 行動主体を選択
								fighterThink();

								// SP grows only on frames when no counter or forced action was
								// started.
								addFighterSp();
							}
						}

						// Every newly started action begins at stage 0.
						actionProc = 0;

						// The flee cooldown counts down only on idle frames.
						if (waitEscapeCommand > 0) {
							waitEscapeCommand--;
						}
					}
				}
			}
		}
	}

	/**
	 * Bit 3 damage is one sixteenth of max HP, kept between 1 and 500, and never lowers HP below
	 * 1. Example: mhp 4000 gives 250. The popup is delayed by 12 frames through a negative timer.
	 */
	private void setPoisonDamage(GFighter fig) {
		if (checkStatus(fig, 3)) {
			int ret = (int) fig.mhp / 16;
			if (ret < 1) {
				ret = 1;
			}

			if (ret > 500) {
				ret = 500;
			}

			fig.hp -= ret;

			setDrawDamage(ret, ret, fig.x, fig.y, false, -12, fig.monID == 75 || fig.monID == 76);

			if (fig.hp <= 0) {
				fig.hp = 1;
			}

			// Bit 3's count starts at 50000 and drops by 10000 per action, so it deals damage on
			// five of the holder's actions.
			countDownStatus(fig, 3);
		}
	}

	/**
	 * Action-counted statuses keep their counts in units of 10000; the bit clears once fewer than
	 * 10000 remain.
	 */
	private void countDownStatus(GFighter fig, int stNum) {
		fig.stCount[stNum] -= 10000;

		if (fig.stCount[stNum] < 10000) {
			fig.status &= ~(1 << stNum);
		}
	}

	private void UseSkillName(String name, int fPos) {
		usingSkillName = name;
		usingFighterPos = fPos;
	}

	// 時間の処理
	private void procBattleTime() {
		// Per-frame timers for slots 0-5, paused while a surrender prompt is pending. Counts of
		// 10000 or more belong to action-counted statuses and are skipped here.
		if (isKousan > 0) {
			return;
		}

		int i;
		int j;
		for (i = 0; i < 6; i++) {
			if (fighter[i] == null || fighter[i].hp == 0) {
				continue;
			}

			// Grace 14 heals its team's live fighters by the grace power percent every 150 frames.
			if (teamGrace[fighter[i].team] == 14) {
				// 150フレームに1度回復
				if (battleTime % 150 == 149) {
					reCure(fighter[i], getGracePower(fighter[i].team));
				}
			}

			for (j = 0; j < 32; j++) {
				if (checkStatus(fighter[i], j)) {
					if (fighter[i].stCount[j] >= 10000) {
						// 時間では減らない
						continue;
					}

					fighter[i].stCount[j]--;

					// Bits 30 and 31 heal 5 and 10 percent of max HP whenever their count passes a
					// multiple of 90.
					if (j == 30 || j == 31) {
						if (fighter[i].stCount[j] % 90 == 0) {
							reCure(fighter[i], (j - 29) * 5);
						}
					}

					if (fighter[i].stCount[j] <= 0) {
						// 解除
						fighter[i].stCount[j] = 0;
						fighter[i].status &= ~(1 << j);
						// When bit 8 expires, the fighter regains its full max HP.
						if (j == 8) {
							int ret = (int) fighter[i].mhp;
							fighter[i].hp += ret;
							if (fighter[i].hp > fighter[i].mhp) {
								fighter[i].hp = (int) fighter[i].mhp;
							}
							setDrawDamage(-ret, -ret, fighter[i].x, fighter[i].y, false, fighter[i].monID == 75 || fighter[i].monID == 76);
						}

						// Stats are rebuilt without the expired modifier.
						resetStatusAdder(fighter[i]);
					}
				}
			}
		}
		battleTime++;
	}

	/**
	 * Heals a percentage of max HP, capped at max. Example: mhp 1000 at 5 heals 50. A negative
	 * popup value draws in the healing colour.
	 */
	private void reCure(GFighter fighter, int point) {
		int cure = (int) (fighter.mhp * point / 100f);
		fighter.hp += cure;
		if (fighter.hp > fighter.mhp) {
			fighter.hp = (int) fighter.mhp;
		}

		setDrawDamage(-cure, -cure, fighter.x, fighter.y, false, fighter.monID == 75 || fighter.monID == 76);
	}

	/**
	 * Builds the menu for party slot comCursor: button 0 sets or clears its personal target,
	 * button 2 toggles waiting, and buttons 3-5 are its skills, all placed around the fighter.
	 * cursor picks the initially highlighted button.
	 */
	private void fighterCommandStart(int cursor) {
		gMain.delAllSoftKey();
		gMain.gButton.deleteAll();
		if (!gMain.gEvt.isBattleTTR) {
			gMain.setSoftKey(1, 2, 324, g.orgY + 499, 2);
		}

		// 攻撃対象ボタン
		if (fighter[comCursor].target < 0) {
			// The target button's action depends on whether a personal target is set: 36 starts
			// selection and 40 clears it.
			gMain.gButton.setButton(0, 12, 13, 24, null, fighter[comCursor].x - 130, fighter[comCursor].y - 60, -1, -1, 36, 0);
		} else {
			gMain.gButton.setButton(0, 12, 13, 25, null, fighter[comCursor].x - 130, fighter[comCursor].y - 60, -1, -1, 40, 0);
		}
		// 待機ボタン
		if (fighter[comCursor].isWait) {
			gMain.gButton.setButton(2, 12, 13, 23, null, fighter[comCursor].x + 10, fighter[comCursor].y - 60, -1, -1, 39, 0);
		} else {
			gMain.gButton.setButton(2, 12, 13, 22, null, fighter[comCursor].x + 10, fighter[comCursor].y - 60, -1, -1, 38, 0);
		}

		// 魔神スキルボタン
		int defCursor = -1;
		int i;
		for (i = 0; i < 3; i++) {
			if (fighter[comCursor].skill[i] >= 0) {
				gMain.gButton.setButton(i + 3, fSkillComImg[i], 38, -1, null, fighter[comCursor].x - 150 + i * 100, fighter[comCursor].y + 40, -1, -1, 37, i);
				gMain.gButton.noLightRect(i + 3);
				if (checkStatus(fighter[comCursor], 6) && fighter[comCursor].skillSeal == i) {
					// 封印時は押せない
					gMain.gButton.setDisable(i + 3);
				}

				// Left and right arrows skip empty skill slots and wrap around. Example: with
				// skills only in slots 0 and 2, slot 0's left and right neighbours are both slot
				// 2.
				int rights = i;
				int lefts = i;
				int j;
				for (j = 0; j < 2; j++) {
					int num = (i + j + 1) % 3;
					if (fighter[comCursor].skill[num] >= 0) {
						rights = num;
						break;
					}
				}
				for (j = 0; j < 2; j++) {
					int num = (i - j - 1 + 3) % 3;
					if (fighter[comCursor].skill[num] >= 0) {
						lefts = num;
						break;
					}
				}

				gMain.gButton.setArrow(i + 3, 0, 0, lefts + 3, rights + 3);

				if (defCursor < 0) {
					defCursor = i;
				}
			}
		}

		// Buttons 0 and 2 point up and down to the first existing skill and sideways to each
		// other.
		gMain.gButton.setArrow(0, defCursor + 3, defCursor + 3, 2, 2);
		gMain.gButton.setArrow(2, defCursor + 3, defCursor + 3, 0, 0);

		// In scripted event mode only the first skill button stays usable.
		if (gMain.gEvt.isBattleTTR) {
			gMain.gButton.setDisable(0);
			gMain.gButton.setDisable(2);
			gMain.gButton.setDisable(4);
			gMain.gButton.setDisable(5);
		}

		gMain.gButton.cursor = cursor;

		selectingSkill = -1;
	}

	/**
	 * Builds slot 6's row of four buttons: tactics (57), items (58), party change (59) and flee
	 * (60). Scripted mode leaves only items usable, and flee is disabled when the battle forbids
	 * running.
	 */
	private void reginCommandStart(int cursor) {
		// ボタン生成
		gMain.delAllSoftKey();
		gMain.gButton.deleteAll();
		if (!gMain.gEvt.isBattleTTR) {
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
		}

		gMain.gButton.setButton(0, 14, 15, 20, null, 114 + 40, 40, -1, -1, 57, 0);
		gMain.gButton.setButton(1, 14, 15, 18, null, 274 + 40, 40, -1, -1, 58, 0);
		gMain.gButton.setButton(2, 14, 15, 16, null, 434 + 40, 40, -1, -1, 59, 0);
		// The flee button receives waitEscapeCommand as its extra data.
		gMain.gButton.setButton(3, 14, 15, 17, null, 594 + 40, 40, -1, -1, 60, waitEscapeCommand);

		gMain.gButton.setArrow(0, 0, 0, 3, 1);
		gMain.gButton.setArrow(1, 1, 1, 0, 2);
		gMain.gButton.setArrow(2, 2, 2, 1, 3);
		gMain.gButton.setArrow(3, 2, 2, 2, 0);

		gMain.gButton.cursor = cursor;

		if (gMain.gEvt.isBattleTTR) {
			gMain.gButton.setDisable(0);
			gMain.gButton.setDisable(2);
			gMain.gButton.setDisable(3);
			gMain.gButton.cursor = 1;
		}
		if (isCantRun) {
			gMain.gButton.setDisable(3);
		}

		// Opening this row moves the script from step 90 to 95.
		checkNextBTTR(90, 95);
	}

	/**
	 * Closes every menu and selection mode, deletes all buttons and any item list, and lets the
	 * battle run again. It also works when nothing is open.
	 */
	private void fighterCommandFinish() {
		gMain.gButton.setLevel(0);

		gMain.delAllSoftKey();
		gMain.gButton.deleteAll();// ボタン全削除

		isCommand = false;
		isBattleStop = false;

		isComCursor = false;
		isSelectTarget = false;// 対象選択終了
		isSelectSkillTarget = false;
		isSelectSkill = false;// スキル選択終了
		skillTarCursor = 0;

		if (gMain.gMenu.itemList[0] != null) {
			gMain.gMenu.itemList[0].release();
			gMain.gMenu.itemList[0] = null;
		}
		isSelectItems = false;// アイテム選択終了
	}

	/**
	 * Per-frame handler for the fighter menus and slot 6's row. For party slots it enforces the
	 * seal, tracks key versus touch input, and sets selectingSkill from the highlighted skill
	 * button. The switch then acts on the pressed button's action number.
	 */
	private void fighterCommandProc(boolean isFirstProc) {
		if (isFirstProc) {
			if (comCursor < 3) {
				if (gMain.gEvt.isBattleTTR) {
					gMain.gButton.setDisable(4);
					gMain.gButton.setDisable(5);
				} else {
					int i;
					for (i = 0; i < 3; i++) {
						// Bit 6 seals the skill slot stored in skillSeal. If the cursor sits on
						// that slot, the current pick is dropped.
						if (checkStatus(fighter[comCursor], 6) && fighter[comCursor].skillSeal == i) {
							// 封印時は押せない
							gMain.gButton.setDisable(i + 3);
							if (gMain.gButton.cursor == i + 3) {
								selectingSkill = -1;
								skillTarCursor = 0;
							}
						} else {
							gMain.gButton.setEnable(i + 3);
						}
					}
				}

				// commandKeyNow records how the latest cursor move was made.
				if (oldCursorPos != gMain.gButton.cursor) {
					commandKeyNow = gMain.gButton.thisMoveIsKey;
				}
				oldCursorPos = gMain.gButton.cursor;

				// With keys, confirming a skill turns key control of the buttons off, so targets
				// are chosen next.
				if (gMain.gButton.isEnable[gMain.gButton.cursor] && gMain.PUSH_START() && commandKeyNow) {
					if (gMain.gButton.getAction(gMain.gButton.cursor) == 37) {
						commandKeyNow = false;

						// キー操作無効化
						gMain.gButton.isNoKeyControl = true;
					}
				}

				if (gMain.gButton.getAction(gMain.gButton.cursor) == 37) {
					dispSelectingSkill = fighter[comCursor].skill[gMain.gButton.getExData(0)];
				}

				// A skill counts as picked while its enabled button is highlighted outside key
				// navigation. Target candidates are recomputed only when the pick changes.
				if (gMain.gButton.getAction(gMain.gButton.cursor) == 37 && gMain.gButton.checkEnable(gMain.gButton.cursor) && !commandKeyNow) {

					if (selectingSkill != fighter[comCursor].skill[gMain.gButton.getExData(0)]) {
						selectingSkill = fighter[comCursor].skill[gMain.gButton.getExData(0)];// スキルの決定
						skillTarCursor = 0;

						checkSeletSkillTarget(false, selectingSkill);
					}

					checkNextBTTR(40, 50);

					if (gMain.gEvt.isBattleTTR) {
						gMain.gButton.setLevel(1);
					}

					dispSelectingSkill = selectingSkill;
					isSkillButtonLight = gMain.gButton.cursor;
				} else {
					// Any other highlight clears the pick and its target preview.
					selectingSkill = -1;
					skillTarCursor = 0;
				}
			}

			switch (gMain.getButtonAction()) {
				case 2:
					// Back first restores key control, then leaves tactics selection for slot 6's
					// row, and only otherwise closes the menu.
					if (gMain.gButton.isNoKeyControl) {
						// キー操作有効化
						gMain.gButton.isNoKeyControl = false;

						commandKeyNow = true;
					} else if (isChangeTactics) {
						isChangeTactics = false;
						reginCommandStart(0);
					} else {
						fighterCommandFinish();
					}
					break;
				case 34:
					// 戦術選択
					gMain.player.setTactics = gMain.gButton.getExData(0);
					// The chosen tactics apply to the party at once and are stored on the player
					// for later battles.
					teamTactics[0] = gMain.player.setTactics;
					isChangeTactics = false;
					reginCommandStart(0);
					break;
				case 36:
					// targetボタン
					gMain.gButton.deleteAll();
					// The buttons are removed so the target cursor takes over.
					isSelectTarget = true;
					tarCursor = 0;// 対象選択開始
					checkTarget(false, isFirstProc);
					break;
				case 37:
					// スキルボタン
					if (selectingSkill < 0) {
						commandKeyNow = false;
					} else {
						checkSeletSkillTarget(false, selectingSkill);
					}
					break;
				case 38:
					// A waiting fighter is skipped by fighterThink until this is toggled off.
					fighter[comCursor].isWait = true;
					gMain.gButton.setButton(2, 12, 13, 23, null, fighter[comCursor].x + 10, fighter[comCursor].y - 60, -1, -1, 39, 0);
					fighterCommandFinish();
					break;
				case 39:
					fighter[comCursor].isWait = false;
					gMain.gButton.setButton(2, 12, 13, 22, null, fighter[comCursor].x + 10, fighter[comCursor].y - 60, -1, -1, 38, 0);
					fighterCommandFinish();
					break;
				case 40:
					// Clearing the personal target returns the fighter to the team target.
					fighter[comCursor].target = -1;
					gMain.gButton.setButton(0, 12, 13, 24, null, fighter[comCursor].x - 130, fighter[comCursor].y - 60, -1, -1, 36, 0);
					break;
				case 57:
					// 戦術変更
					gMain.gButton.deleteAll();
					int i;
					// Five tactics buttons form a wrapping row, with the cursor on the current
					// tactics.
					for (i = 0; i < 5; i++) {
						gMain.gButton.setButton(i, 103, 102, GMenu.tacticsImage[i], null, i * 140 + 149, 199, -1, -1, 34, i);
						gMain.gButton.setArrow(i, i, i, (i - 1 + 5) % 5, (i + 1) % 5);
						gMain.gButton.doubleTouch[i] = true;
					}
					gMain.gButton.cursor = gMain.player.setTactics;
					isChangeTactics = true;
					break;
				case 58:
					// アイテムボタン
					checkNextBTTR(95, 97);
					gMain.gButton.deleteAll();

					gMain.gMenu.createItemList(0, 10, 101, 177, 0);
					isSelectItems = true;
					break;
				case 59:
					// パーティ入れ替え
					if (nowDoFighter >= 0 || cfNumber > 0 || nextActionFighter >= 0) {
						// A party change waits until no action, counter or forced action is
						// pending.
						if (gMain.langnum == 0) {
							gMain.SetSystemMessage("行動中のモンスターがいます", true);
						} else {
							gMain.SetSystemMessage("A skill hasn't resolved yet!", true);
						}
					} else {
						// Current HP and SP are written back first, so the menu and swapped-out
						// members keep them.
						setPartyHp(0);
						setPartyHp(1);
						setPartyHp(2);
						isChangeParty = true;
						fighterCommandFinish();
					}
					break;
				case 60:
					// 撤退
					if (waitEscapeCommand > 0) {
						// Fleeing is refused during the cooldown set by a failed escape.
						if (gMain.langnum == 0) {
							gMain.SetSystemMessage("撤退失敗後は%rしばらく撤退できません", true);
						} else {
							gMain.SetSystemMessage("You must wait before attempting to flee again!", true);
						}
					} else {
						// Only flags the request; the idle branch of bPhase_Main starts the escape
						// phase.
						isEscapeing = true;
						fighterCommandFinish();
					}
					break;
			}
		}
	}

	private void selectSkillStart() {
		gMain.delAllSoftKey();
		gMain.gButton.deleteAll();
		gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);

		int i;
		for (i = 0; i < 3; i++) {
			if (fighter[comCursor].skill[i] >= 0) {
				gMain.gButton.setButton(i, 51, 50, -1, "custom_select_skills", i * 312 + 12, 200, -1, -1, 41, i);
				gMain.gButton.setExData(i, 1, fighter[comCursor].skill[i]);
				gMain.gButton.setMoji(i, g.getColorOfRGBA(255, 255, 255, 255), 24);
			}
		}

		isSelectSkill = true;// スキル選択開始
	}

	/**
	 * Handles choosing which slot to command and returns true when a menu should open. Only normal
	 * battles accept commands, and only on input frames; touch is checked before keys.
	 */
	private boolean checkCommand(boolean isFirstProc) {
		if (!isFirstProc || battleSystem > 0) {
			return false;
		}

		// 動かすことの出来る対象を設定
		int cMask = 0;
		int i;

		// Bit 6 allows slot 6 unless the script forbids it. Live slots 0-5 are allowed unless the
		// script blocks party or enemy slots.
		if (!isBTTR_noReginnCommand) {
			cMask |= 0x40;
		}

		for (i = 0; i < 6; i++) {
			if (fighter[i] != null && fighter[i].hp != 0 && (!isBTTR_noFighterCommand || i >= 3) && (!isBTTR_noTarget || i < 3)) {
				cMask |= (1 << i);
			}
		}

		for (i = 0; i < fighter.length; i++) {
			if ((1 << i & cMask) != 0) {
				// A touch result of 1 only moves the cursor; 2 also opens the menu.
				switch (checkTouchTapFighter(i)) {
					default:
						continue;
					case 1:
						// カーソル移動
						break;
					case 2:
						// コマンド選択決定
						gSys.disableTouch();
						isCommand = true;
						gMain.soundIn(2);
						break;
				}

				// The move sound plays only when the cursor changes slot.
				if (comCursor != i) {
					gMain.soundIn(1);
				}

				comCursor = i;
				comCursorOn();
			}
		}

		if (isCommand) {
			return true;
		}

		// While the cursor is hidden, a direction key only reveals it. Moving down and then up
		// from slot 0 lands it on an allowed slot.
		if (!isComCursor) {
			if (cMask != 0) {
				if (gMain.PUSH_UP() || gMain.PUSH_UP() || gMain.PUSH_DOWN() || gMain.PUSH_LEFT() || gMain.PUSH_RIGHT()) {
					comCursor = cursorMove(0, 0, cMask);
					comCursor = cursorMove(0, 1, cMask);

					comCursorOn();
				}
			}

			return false;
		}

		// With the cursor showing, confirm opens the menu and the direction keys move between
		// allowed slots.
		if (gMain.PUSH_START()) {
			isCommand = true;
			gMain.soundIn(2);
			return true;
		}

		if (gMain.PUSH_UP()) {
			comCursor = cursorMove(comCursor, 1, cMask);
			gMain.soundIn(1);
		} else if (gMain.PUSH_DOWN()) {
			comCursor = cursorMove(comCursor, 0, cMask);
			gMain.soundIn(1);
		} else if (gMain.PUSH_LEFT()) {
			comCursor = cursorMove(comCursor, 2, cMask);
			gMain.soundIn(1);
		} else if (gMain.PUSH_RIGHT()) {
			comCursor = cursorMove(comCursor, 3, cMask);
			gMain.soundIn(1);
		}

		return false;
	}

	/**
	 * Picks a live enemy slot as a personal target. Returns the slot once confirmed, and -1
	 * otherwise or on frames that are not input frames.
	 */
	private int checkTarget(boolean keyCheck, boolean isFirstProc) {
		int idx;
		int cMask;

		if (!isFirstProc) {
			return -1;
		}

		cMask = 0;
		for (idx = 3; idx < 6; idx++) {
			if (fighter[idx] != null && fighter[idx].hp != 0) {
				cMask |= 1 << idx;
			}
		}

		for (idx = 0; idx < fighter.length; idx++) {
			if ((1 << idx & cMask) != 0) {
				switch (checkTouchTapFighter(idx)) {
					default:
						continue;
					case 1:
						tarCursor = idx;
						break;
					case 2:
						tarCursor = idx;
						gSys.disableTouch();
						return tarCursor;
				}
			}
		}

		// On the first call the cursor is nudged right onto an allowed slot; later calls move it
		// down and then up to keep it on one.
		if (!keyCheck) {
			tarCursor = cursorMove(tarCursor, 3, cMask);
		} else {
			tarCursor = cursorMove(tarCursor, 0, cMask);
			tarCursor = cursorMove(tarCursor, 1, cMask);
		}
		if (gMain.PUSH_START()) {
			return tarCursor;
		} else if (gMain.PUSH_UP()) {
			tarCursor = cursorMove(tarCursor, 1, cMask);
		} else if (gMain.PUSH_DOWN()) {
			tarCursor = cursorMove(tarCursor, 0, cMask);
		} else if (gMain.PUSH_LEFT()) {
			tarCursor = cursorMove(tarCursor, 2, cMask);
		} else if (gMain.PUSH_RIGHT()) {
			tarCursor = cursorMove(tarCursor, 3, cMask);
		}
		return -1;
	}

	/**
	 * Computes which slots a skill may hit, lets touch or keys choose among them, and leaves the
	 * preview in skillTarCursor. Returns the final mask once confirmed, and 0 before that.
	 */
	private int checkSeletSkillTarget(boolean keyCheck, int skillNumber) {
		int i;
		GSkillData skill = skillData[skillNumber];

		int cMask = 0;
		// Skill target 0 means enemies, 1 allies, 3 both sides, and 2 only the commanding fighter.
		if (skill.target == 0 || skill.target == 3) {
			for (i = 3; i < 6; i++) {
				if (fighter[i] != null && fighter[i].hp != 0) {
					cMask |= 1 << i;
				}
			}
		}
		if (skill.target == 1 || skill.target == 3) {
			for (i = 0; i < 3; i++) {
				if (fighter[i] != null && fighter[i].hp != 0) {
					cMask |= 1 << i;
				}
			}
		}
		if (skill.target == 2) {
			cMask |= 1 << comCursor;
		}

		for (i = 0; i < fighter.length; i++) {
			if ((1 << i & cMask) != 0) {
				switch (checkTouchTapFighter(i)) {
					default:
						continue;
					case 1:
						tarCursor = i;
						break;
					case 2:
						tarCursor = i;
						gSys.disableTouch();
						// Range 1 hits every allowed slot; any other range hits only the tapped
						// slot.
						if (skill.range == 1) {
							skillTarCursor = cMask;
							return skillTarCursor;
						} else {
							skillTarCursor = (1 << tarCursor);
							return skillTarCursor;
						}
				}
			}
		}

		// Area skills need only a confirm, since the preview already covers the whole mask.
		if (skill.range == 1) {
			skillTarCursor = cMask;
			if (gMain.PUSH_START()) {
				return skillTarCursor;
			}
		} else {
			// On the first call the cursor starts on slot 3 for enemy-only skills and on slot 0
			// otherwise, and is then pushed onto an allowed slot.
			if (!keyCheck) {
				if (skill.target == 0) {
					tarCursor = 3;
				} else {
					tarCursor = 0;
				}
			}

			tarCursor = cursorMove(tarCursor, 0, cMask);
			tarCursor = cursorMove(tarCursor, 1, cMask);
			if (gMain.PUSH_START()) {
				skillTarCursor = (1 << tarCursor);
				return skillTarCursor;
			} else if (gMain.PUSH_UP()) {
				tarCursor = cursorMove(tarCursor, 1, cMask);
			} else if (gMain.PUSH_DOWN()) {
				tarCursor = cursorMove(tarCursor, 0, cMask);
			} else if (gMain.PUSH_LEFT()) {
				tarCursor = cursorMove(tarCursor, 2, cMask);
			} else if (gMain.PUSH_RIGHT()) {
				tarCursor = cursorMove(tarCursor, 3, cMask);
			}

			// The preview follows the cursor even before confirmation.
			skillTarCursor = (1 << tarCursor);
		}

		return 0;
	}

	/**
	 * Follows cMoveTarget in one direction until it reaches a slot that mask allows; an empty mask
	 * leaves the cursor where it is. Every call keeps the command cursor visible for another 90
	 * frames. Example: from slot 0 moving right with mask 16, the cursor goes 0 to 3 to 4.
	 */
	private int cursorMove(int cursor, int addangle, int mask) {
		comCursorTimer = 90;

		if (mask == 0) {
			return cursor;
		}

		do {
			cursor = cMoveTarget[cursor][addangle];
		} while ((1 << cursor & mask) == 0);

		return cursor;
	}

	/**
	 * Shows the command cursor for 90 frames.
	 */
	private void comCursorOn() {
		isComCursor = true;
		comCursorTimer = 90;
	}

	/**
	 * Hides the cursor when its timer runs out.
	 */
	private void comCursorMath() {
		if (comCursorTimer > 0) {
			comCursorTimer--;
			if (comCursorTimer == 0) {
				isComCursor = false;
			}
		}
	}

	private void comCursorDraw() {
		// ソウルカーソル
		if (isComCursor) {
			int x = fighter[comCursor].x;
			int y = fighter[comCursor].y;

			g.drawImage(gMain.sysImage[31], x, y, 3);
		}

		// ターゲットカーソル
		if (isSelectTarget) {
			int x = fighter[tarCursor].x;
			int y = fighter[tarCursor].y;
			g.drawImage(gMain.sysImage[31], x, y, 3);
		}
	}

	/**
	 * Toggles the team-wide target; choosing the current target again clears it.
	 */
	private void setAllTarget(int num) {
		// 同じ対象を選んだ場合は指定解除
		if (attackTarget[0] == num) {
			attackTarget[0] = -1;
		} else {
			attackTarget[0] = num;
		}

		// Mask 56 covers slots 3-5, so only the party and slot 6 drop their plans and rethink with
		// the new target.
		resetFighterThink(56);
	}

	/**
	 * Removes personal targets pointing at a slot that has fallen.
	 */
	private void clearTarget(int fnum) {
		for (int i = 0; i < 6; i++) {
			if (fighter[i] != null && fighter[i].target == fnum) {
				fighter[i].target = -1;
			}
		}
	}

	/**
	 * Debug: gives each live fighter one random status bit from the listed set, redrawing until an
	 * allowed bit comes up.
	 */
	public void debugBattleAddRandomStatus() {
		int state;
		for (int i = 0; i < 6; i++) {
			if (fighter[i] != null && fighter[i].hp != 0) {
				while (true) {
					state = gMain.rnd.nextInt() & 0x1f;
					switch (state) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
							break;
						default:
							continue;
					}
					setStatus(fighter[i], 1 << state, 0);
					break;
				}
			}
		}
	}

	/**
	 * Debug: tg 0 selects all enemies, 1 the whole party, 2-4 a single enemy slot and 5-7 a single
	 * party slot.
	 */
	public void debugBattleAddStatus(int state, int tg) {
		int[] targetFlag = new int[]{
			56,
			7,
			8,
			16,
			32,
			1,
			2,
			4,
		};

		for (int i = 0; i < 6; i++) {
			if ((targetFlag[tg] & (1 << i)) != 0) {
				if (fighter[i] != null && fighter[i].hp != 0) {
					setStatus(fighter[i], 1 << state, 0);
				}
			}
		}
	}

	/**
	 * Opens the party menu over the battle and waits for it to close. It then rebuilds slots 0-2
	 * and hands over to the summon phase, which shows the swap.
	 */
	protected void bPhase_ChangeParty() {
		switch (subPhase) {
			case 0:
				gMain.setScreenBlack(2, 160, 32);

				gMain.gMenu.init(5, -1);
				gMain.gMenu.onKabegami = false;
				gMain.gMenu.proc();

				subPhase = 1;
				break;
			case 1:
				if (gMain.gMenu.isActive) {
					gMain.gMenu.proc();
					if (!gMain.gMenu.isActive) {
						subPhase = 2;
						gMain.setScreenBlack(2, 0, 64);

						gMain.gButton.deleteAll();
						gMain.delAllSoftKey();
					}
				}
				break;
			case 2:
				// SetParty frees every party slot first, so each rebuilt slot also gets a fresh
				// animation.
				SetParty();
				for (int i = 0; i < 3; i++) {
					if (fighter[i] != null) {
						createFighterAnime(i);
					}
				}

				setBattlePhase(2);
				break;
		}
	}

	// ==============================================================
	// 逃走
	// ==============================================================
	protected void bPhase_Escape() {
		// Tries to flee after a 30-frame fade. The success chance in percent is 65 +
		// partyAvgSpd*10/enemyAvgSpd + 5 per earlier attempt. Example: averages of 100 and 200 on
		// the first try give 70, so a roll of 71-99 fails.
		switch (subPhase) {
			case 0:
				isSpeedBattle = 0;
				setBattleInfo(gMain.langnum == 0 ? "撤退します・・・" : "Fleeing\u2026");

				gMain.setScreenBlack(2, 255, 20);
				phaseTimer = 0;
				subPhase = 1;
				break;
			case 1:
				if (phaseTimer >= 30) {
					ex[0] = 0;
					ex[1] = 0;
					ex[2] = 0;
					ex[3] = 0;
					int i;
					// ex[0] and ex[1] sum the speed of each team's live fighters; ex[2] and ex[3]
					// count them.
					for (i = 0; i < 6; i++) {
						if (fighter[i] != null && fighter[i].hp != 0) {
							ex[i / 3] += fighter[i].spd;
							ex[i / 3 + 2]++;
						}
					}

					ex[0] /= ex[2];
					ex[1] /= ex[3];

					ex[4] = 65 + ex[0] * 10 / ex[1] + escapeCount * 5;

					escapeCount++;

					// On failure the speed setting is restored, the party loses SP and the flee
					// cooldown starts; the battle resumes after 30 frames.
					if (ex[4] < gMain.rnd.nextInt(100)) {
						isSpeedBattle = saveBattleSpeed;
						setBattleInfo(gMain.langnum == 0 ? "撤退失敗！" : "You failed to escape!");
						subPhase = 50;
						phaseTimer = 0;
						gMain.setScreenBlack(2, 0, 48);

						for (i = 0; i < 3; i++) {
							if (fighter[i] != null) {
								// A failed escape costs each ally 50 SP, down to the -150 floor.
								fighter[i].sp -= 50;
								if (fighter[i].sp < -150) {
									fighter[i].sp = -150;
								}
							}
						}

						// 300 frames, which drawEscapeCounter shows counting from 11 down to 1.
						waitEscapeCommand = 300;

						break;
					} else {

						// On success the battle ends at once through battleEndProc, without
						// granting rewards.
						setBattleInfo(null);
						gMain.setScreenBlack(2, 0, 0);
						gMain.setScreenBlack(0, 255, 0);

						// 戦闘終了
						battleEndProc();

						subPhase = 2;
					}
				}
				break;
			case 50:
				if (phaseTimer >= 30) {
					setBattleInfo("");
					setBattlePhase(3);
				}
				break;
		}
	}

	// ==============================================================
	// 勝利
	// ==============================================================
	protected void bPhase_Win() {
		// Victory flow: fanfare and banner, the reward screen, experience counted up frame by
		// frame with level-up windows, skill-learning messages, then a fade and the end of the
		// battle. Speed is held at normal for the whole phase.
		isSpeedBattle = 0;
		switch (subPhase) {
			case 0:
				phaseTimer = 0;
				subPhase = 1;
				break;
			case 1:
				if (phaseTimer >= 10) {
					gMain.gAp.playSound("jin01");
					setBattleInfo(gMain.langnum == 0 ? "戦いに勝利しました" : "You are victorious!");
					subPhase = 2;
					phaseTimer = 0;
				}
				break;
			case 2:
				if (phaseTimer > 50 || gSys.checkClick() || gMain.PUSH_START()) {
					gMain.gAp.playSE(2);

					setBattleInfo("");
					phaseTimer = 0;

					// Battles without results skip straight to the fade.
					if (!resultBattle) {
						subPhase = 95;
						break;
					}

					subPhase = 3;
					isDrawResult = true;
				}
				break;
			case 3:
				if (phaseTimer > 5 && gSys.checkClick() || gMain.PUSH_START()) {
					gMain.gAp.playSE(2);
					isDrawResult = false;
					isDrawExpResult = true;
					subPhase = 4;
					phaseTimer = 0;
					// The experience to hand out counts down in lastExp. Stats are saved first so
					// level-ups can show before and after values.
					lastExp = getExp;
					backupBeforeStatus();
				}
				break;
			case 4:
				// addExp runs once per frame until lastExp reaches 0.
				addExp();
				if (lastExp == 0) {
					subPhase = 5;
				}
				break;
			case 5:
				// Each member whose level changed gets a window. Clearing its saved level
				// afterwards stops the same window from showing twice.
				for (int i = 0; i < 3; i++) {
					if (backupFStatus[i][0] != 0) {
						levelupperPos = i;
						levelupper = gMain.soulData[fighter[i].uID].partyPos;
						if (backupFStatus[levelupperPos][0] != gMain.partyData[levelupper].level) {
							subPhase = 10;
							phaseTimer = 0;
							isDrawLevelup = true;
							break;
						}
					}
				}

				if (phaseTimer > 10 && (gSys.checkClick() || gMain.PUSH_START())) {
					isDrawExpResult = false;
					subPhase = 90;
				}
				break;
			case 10:
				if (phaseTimer > 5 && (gSys.checkClick() || gMain.PUSH_START())) {
					gMain.gAp.playSE(2);
					backupFStatus[levelupperPos][0] = 0;
					subPhase = 5;
					isDrawLevelup = false;
				}
				break;
			case 90:
				// スキル習得
				GSoulData soul;
				int j;
				// Each surviving member gains one point toward the first equipped skill that
				// matches its monster kind's learnSkill and is not yet known; skills that become
				// known are listed.
				masterSkillCount = 0;
				for (int i = 0; i < 3; i++) {
					if (fighter[i] == null || fighter[i].hp == 0) {
						continue;
					}
					soul = gMain.soulData[fighter[i].uID];

					for (j = 0; j < 3; j++) {
						if (soul.setSkill[j] >= 0 && soul.setSkill[j] == gMain.gFylgjur[gMain.myFylgjur[soul.fylgjurID].kind].learnSkill) {
							if (!GSoulData.checkSkill(soul, gMain, soul.setSkill[j])) {
								// スキルが未取得の場合
								GSoulData.addSkillExp(soul, gMain, soul.setSkill[j], 1);
								// スキル取得したかチェック
								if (GSoulData.checkSkill(soul, gMain, soul.setSkill[j])) {
									entryMasterSkillSoul(fighter[i].uID, soul.setSkill[j]);
								}
								// Only one skill per member advances each battle.
								break;
							}
						}
					}
				}

				phaseTimer = 0;
				subPhase = 91;
				dispMasterSkillCount = 0;

				if (masterSkillCount == 0) {
					subPhase = 95;
				}
				break;
			case 91:
				// Messages show one at a time, each waiting for the previous one to clear.
				if (gMain.systemMessageTimer <= 0) {
					if (dispMasterSkillCount < masterSkillCount) {
						String soulName = gMain.soulName[masterSkill[dispMasterSkillCount][0]];

						if (gMain.langnum == 0) {
							gMain.SetSystemMessage(soulName + "のソウルが%r" + skillData[masterSkill[dispMasterSkillCount][1]].name + "を習得！", true);
						} else {
							gMain.SetSystemMessage(soulName + " has learned " + skillData[masterSkill[dispMasterSkillCount][1]].name + "!", true);
						}
						dispMasterSkillCount++;
					} else {
						subPhase = 95;
						phaseTimer = 0;
					}
				}
				break;
			case 95:
				gMain.setScreenBlack(0, 255, 32);

				if (phaseTimer > 10) {
					subPhase = 100;
				}
				break;
			case 100:
				// 戦闘終了
				updateResult();// アイテム獲得等
				battleEndProc();
				subPhase = 101;
				break;
		}
	}

	/**
	 * Appends to masterSkill. Victory adds at most one entry per party slot, so at most three.
	 */
	private void entryMasterSkillSoul(int soulNum, int skillNum) {
		masterSkill[masterSkillCount][0] = soulNum;
		masterSkill[masterSkillCount][1] = skillNum;
		masterSkillCount++;
	}

	/**
	 * Party entries are found through the soul's partyPos, the same lookup the level-up check
	 * uses.
	 */
	private void backupBeforeStatus() {
		int i;

		for (i = 0; i < 3; i++) {
			backupFStatus[i][0] = 0;// 0の場合対象外

			if (fighter[i] != null && fighter[i].hp != 0) {
				GPartyData party = gMain.partyData[gMain.soulData[fighter[i].uID].partyPos];
				backupFStatus[i][0] = party.level;
				backupFStatus[i][1] = party.mhp;
				backupFStatus[i][2] = party.sp;
				backupFStatus[i][3] = party.atk;
				backupFStatus[i][4] = party.def;
				backupFStatus[i][5] = party.spd;
				backupFStatus[i][6] = party.mag;
			}
		}
	}

	/**
	 * Hands out experience over several frames. Each call gives every live member below max level
	 * one twentieth of the smallest next-level threshold among them, at least 1 and at most
	 * lastExp. Example: thresholds 400 and 1000 give 20 per frame; with 30 left, the calls give 20
	 * and then 10.
	 */
	private int addExp() {
		int minNext = 9999999;

		int i;
		for (i = 0; i < 3; i++) {
			if (fighter[i] == null || fighter[i].hp == 0) {
				continue;
			}
			GMyFylgjur mFyl = gMain.myFylgjur[gMain.soulData[fighter[i].uID].fylgjurID];
			if (mFyl.level < gMain.gFylgjur[mFyl.kind].maxLevel) {
				// MAXLVの場合は求めない
				int next = GMyFylgjur.getNextLevelExp(gMain, mFyl.myid);

				if (next < minNext) {
					minNext = next;
				}
			}
		}

		if (minNext != 9999999) {
			// 1フレームに加算する経験値
			minNext /= 20;
			if (minNext <= 0) {
				minNext = 1;
			}

			if (minNext > lastExp) {
				minNext = lastExp;
			}

			for (i = 0; i < 3; i++) {
				if (fighter[i] == null || fighter[i].hp == 0) {
					continue;
				}
				GMyFylgjur mFyl = gMain.myFylgjur[gMain.soulData[fighter[i].uID].fylgjurID];

				if (mFyl.level < gMain.gFylgjur[mFyl.kind].maxLevel) {
					mFyl.exp += minNext;

					if (GMyFylgjur.checkLevelUp(mFyl, gMain)) {
						// レベルアップ
						GMyFylgjur.levelUp(gMain, mFyl);
						gMain.gAp.playSE(6);
					}
				}
			}

			lastExp -= minNext;

			return -1;
		} else {
			// With every member at max level, the remainder is dropped and the count stops at
			// once.
			lastExp = 0;
			return -1;
		}
	}

	/**
	 * Tears the battle down and returns to the dungeon. HP goes back to the party except in
	 * instant battles, fallen members are set to 1 HP, flags and fighters are cleared, the game
	 * process switches to 3, gchar[0] is restored, and the DUNGEON_START event is queued.
	 */
	private void battleEndProc() {
		if (battleSystem != 2) {
			setPartyHp(0);
			setPartyHp(1);
			setPartyHp(2);
		}
		aLiveParty();
		isEventBattle = false;
		isLoseBattle = false;
		isCantRun = false;

		releaseFigAnime();
		releaseFighter();

		gMain.gameProc = 0;
		gMain.nextGameProc = 3;

		gMain.DeleteSystemImage(2);

		gMain.gchar[0].nowActionPri = 0;
		gMain.gchar[0].actionNumber = 1;
		gMain.gchar[0].actionTimer = -1;

		gMain.gchar[0].isHide = valHide;

		gMain.setScreenBlack(0, 255, 0);

		gMain.gEvt.setEventer("evt01_system", "DUNGEON_START");

		gMain.gMenu.isBattleNow = false;

		// The next battle starts as a normal one with results on, unless it is reconfigured.
		battleSystem = 0;

		resultBattle = true;
	}

	/**
	 * Writes slot fNumber's HP into its party member and its SP into lastSoulSp. Nothing happens
	 * when the slot or the position is empty.
	 */
	private void setPartyHp(int fNumber) {
		if (fighter[fNumber] != null) {
			if (gMain.player.regular[fNumber] >= 0) {
				GPartyData.setHp(gMain, gMain.partyData[gMain.player.regular[fNumber]], fighter[fNumber].hp);
				lastSoulSp[gMain.partyData[gMain.player.regular[fNumber]].soulID] = fighter[fNumber].sp;
			}
		}
	}

	private void aLiveParty() {
		// HP0のメンバーを1にする
		int i;
		for (i = 0; i < gMain.player.partyNumber; i++) {
			if (gMain.partyData[i].hp <= 0) {
				gMain.partyData[i].hp = 1;
			}
		}
	}

	private void releaseFighter() {
		for (int i = 0; i < fighter.length; i++) {
			if (fighter[i] != null) {
				fighter[i].release();
				fighter[i] = null;
			}
		}
	}

	private void releaseFigAnime() {
		for (int i = 0; i < figAnime.length; i++) {
			if (figAnime[i] != null) {
				figAnime[i].release();
				figAnime[i] = null;
			}
		}
	}

	// ==============================================================
	// 敗北
	// ==============================================================
	protected void bPhase_Lose() {
		// Defeat flow: a 30-frame pause, defeat music, and a message that waits for input, then
		// either an allowed-loss exit or the retry prompt. Answer 0 retries by spending item 9;
		// answer 1 fades out and leaves through setNextMainProc(6).
		isSpeedBattle = 0;

		// After quitting, 10 frames of fade pass before the battle ends.
		if (isGoTitle > 0) {
			isGoTitle++;
			if (isGoTitle > 10) {
				isGoTitle = 0;

				gMain.gEvt.deleteAllEventer();
				battleEndProc();

				gMain.setNextMainProc(6);
			}
			return;
		}

		// subPhase counts frames up from 0 to 30 here, which makes the pause. Entering at 41 skips
		// it.
		if (subPhase < 30) {
			subPhase++;
		}
		switch (subPhase) {
			case 30:
				gMain.BgmIn("bgm12");
				subPhase = 40;
				break;
			case 40:
				if (gMain.langnum == 0) {
					setBattleMessage("全滅しました・・・", -1);
				} else {
					setBattleMessage("You have been defeated\u2026", -1);
				}
				subPhase = 41;
				isEscapeing = false;
				break;
			case 41:
				if (!isBattleMesActive) {
					// 負けてもよい戦闘の場合
					if (isLoseBattle) {
						battleEndProc();
						for (int i = 0; i < 3; i++) {
							gMain.player.regular[i] = saveRegular[i];
						}
						subPhase = 100;
						break;
					}

					// The retry prompt.
					yesNoList = gMain.createYesNo(0, "", 1);
					isRetrySelect = true;
					subPhase = 50;
				}
				break;
			case 50:
				yesNoList.proc(gSys);
				int ret = yesNoList.checkTouchSelect(gSys);
				switch (ret) {
					case 0:
						// Without item 9 the answer is discarded (ret -1), so the prompt stays
						// open.
						if (gMain.pHaveItem[9] == 0) {
							if (gMain.langnum == 0) {
								gMain.SetSystemMessage("生命石がありません", true);
							} else {
								gMain.SetSystemMessage("You are out of Lifestones!", true);
							}
							ret = -1;
						} else {
							isSpeedBattle = saveBattleSpeed;
							GItem.deleteItem(gMain, 9, 1);
							retryCure();

							if (isEventBattle) {
								gMain.BgmIn(eventBattleBGM);
							} else {
								gMain.BgmIn("bgm13");
							}
						}
						break;
					case 1:
						gMain.setScreenBlack(0, 255, 32);
						gMain.gAp.stopBGMFadOut(8);
						isGoTitle = 1;
						loseGoTitle = true;
						break;
				}

				// The prompt is released only on a valid answer.
				if (ret >= 0) {
					gMain.selectQuestion = null;
					yesNoList.release();
					yesNoList = null;
					isRetrySelect = false;
				}
				break;
		}
	}

	/**
	 * Restores the whole party and summons it again while the enemies keep their HP. Only ratios
	 * 0-9 reset, so enemy entries 10-12 keep their lowered max HP.
	 */
	private void retryCure() {
		// 全回復して再戦
		gMain.CureAll();

		setDefaultLastSp();

		for (int i = 0; i < 10; i++) {
			saveMaxHpPar[i] = 1f;
		}

		// setBattlePhase(2) leaves the defeat phase for the summon phase.
		SetParty();
		setBattlePhase(2);
	}

	/**
	 * Touch box for a slot: 120 by 160, centered on x and reaching three quarters of its height
	 * above y. Monsters 75 and 76 use 220 by 280. Example: y 300 with height 160 puts the top edge
	 * at 180.
	 */
	private int checkTouchTapFighter(int fnum) {
		GFighter fig = fighter[fnum];

		int x = fig.x;
		int y = fig.y;

		int w = 120;
		int h = 160;

		if (fig.monID == 75 || fig.monID == 76) {
			w += 100;
			h += 120;
		}

		return gSys.checkTouchTapRect(x - w / 2, y - h * 3 / 4, w, h);
	}

	/**
	 * Grants the collected fighters and items, then the gold.
	 */
	private void updateResult() {
		int i;
		for (i = 0; i < getFylgjurNumber; i++) {
			GMyFylgjur.getNewFylgjur(gMain, getFylgjur[i], 0);
		}
		for (i = 0; i < getItemNumber; i++) {
			GItem.getItem(gMain, getItem[i], 1);
		}
		gMain.player.addGold(getGold);
	}

	/**
	 * Counts the live fighters in a team's three slots.
	 */
	private int getTeamLives(int team) {
		int num = 0;
		for (int i = team * 3; i < team * 3 + 3; i++) {
			if (fighter[i] != null && fighter[i].hp != 0) {
				num++;
			}
		}
		return num;
	}

	/**
	 * One thinking turn for the next slot in thinkers. A fighter without a plan scores every
	 * usable skill against every valid target and keeps the best; it then acts once its SP is high
	 * enough for that plan. Fighters that are down, out of SP, waiting, on tactics 4 or being
	 * commanded are skipped.
	 */
	private void fighterThink() {
		if (gMain.gEvt.isBattleTTR) {
			return;
		}

		thinker = thinkers[thinkerCount];

		thinkerCount = (thinkerCount + 1) % thinkers.length;

		GFighter fig = fighter[thinker];
		if (fig == null || fig.hp == 0) {
			return;
		}

		if (fig.sp <= 0) {
			return;
		}

		if (fig.isWait) {
			return;
		}

		if (teamTactics[fig.team] == 4) {
			return;
		}

		// The fighter whose menu is open is not driven by the AI.
		if (isCommand) {
			if (fig.myID == comCursor) {
				return;// コマンド選択中のものは除外
			}
		}

		// A plan persists until resetFighterThink clears it, so scoring reruns only after that.
		if (fig.setSkill == -1) {
			resetPoint();

			int point;

			int i;
			int j;

			int tPoint;

			for (i = 0; i < 3; i++) {
				if (fig.skill[i] < 0 || (checkStatus(fig, 6) && fig.skillSeal == i)) {
					continue;
				}

				// Debug: when debugUseSkill is set, enemies use only skill slot debugUseSkill-1.
				if (fig.team == 1 && debugUseSkill > 0) {
					if (i + 1 != debugUseSkill) {
						continue;
					}
				}

				GSkillData skill = skillData[fig.skill[i]];

				int targetFlag;

				// Area skills score once over all valid targets, summing points and urgency into
				// one candidate with a combined mask.
				if (skill.range != 0)// ソロでない時
				{
					point = 0;
					tPoint = 0;
					targetFlag = 0;

					boolean panic = false;
					// Under bit 4 there is a 31 percent chance (rolls 0-30) that enemy and ally
					// targeting swap, and the score becomes a random 0-99.
					if (checkStatus(fig, 4)) {
						if (gMain.rnd.nextInt(100) <= 30) {
							panic = true;
						} else {
							panic = false;
						}
					}

					for (j = 0; j < 6; j++) {
						if (checkSkillTarget(fig, fig.skill[i], fighter[j], panic)) {
							point += getSkillThinkPoint(fig, fig.skill[i], fighter[j]);
							tPoint += kinkyuPoint;
							targetFlag |= (1 << j);
						}
					}

					if (checkStatus(fig, 4)) {
						point = gMain.rnd.nextInt(100);
					}

					entryPoint(fig.skill[i], point, tPoint, targetFlag);
				} else {
					boolean panic = false;
					if (checkStatus(fig, 4)) {
						if (gMain.rnd.nextInt(100) <= 30) {
							panic = true;
						} else {
							panic = false;
						}
					}

					// Single-target skills enter one candidate per valid target.
					for (j = 0; j < 6; j++) {
						if (checkSkillTarget(fig, fig.skill[i], fighter[j], panic)) {
							point = getSkillThinkPoint(fig, fig.skill[i], fighter[j]);
							tPoint = kinkyuPoint;
							if (checkStatus(fig, 4)) {
								point = gMain.rnd.nextInt(100);
							}
							entryPoint(fig.skill[i], point, tPoint, 1 << j);
						}
					}
				}
			}

			// The highest score wins; on a tie the earlier candidate stays.
			setBestPointSkill(fig);

		}

		// The fighter acts when sp*(urgency+100)/cost reaches 100, or when SP is full. Example:
		// cost 60, urgency 50 and sp 40 give 40*150/60 = 100, so it acts before reaching the full
		// cost.
		if (fig.setSkill >= 0 && (fig.sp * (fig.setSkillKinkyu + 100) / skillData[fig.setSkill].sp >= 100 || fig.sp == fig.msp)) {
			// SPが緊急度込みで足りているか最大の時発動
			actionFighter(fig.myID);
		}
	}

	/**
	 * Starts slot num's action at stage 0 unless bit 5 or bit 8 blocks it. The plan is kept, so
	 * the fighter tries again on its next turn.
	 */
	private void actionFighter(int num) {
		if (checkStatus(fighter[num], 5) || checkStatus(fighter[num], 8)) {
			return;
		}

		nowDoFighter = num;
		actionProc = 0;
	}

	// 各キャラの行動考察をやり直させる
	private void resetFighterThink(int unMask) {
		// Clears chosen skills so fighters score again. Slots whose bit is set in unMask are
		// skipped, and so is the slot acting now. Example: mask 56 spares the enemies.
		for (int i = 0; i < fighter.length; i++) {
			if ((1 << i & unMask) != 0) {
				continue;
			}

			if (fighter[i] == null) {
				continue;
			}

			if (i == nowDoFighter) {
				continue;
			}
			fighter[i].setSkill = -1;
		}
	}

	// ==============================================================
	// スキル考察
	// ==============================================================

	private void resetPoint() {
		entryedPointNumber = 0;
		entryedBest = -1;
	}

	/**
	 * Appends a candidate; a strictly higher score replaces the best index. Returns the best
	 * index.
	 */
	private int entryPoint(int skillNumber, int point, int tPoint, int targetFlag) {
		thinkPointData[entryedPointNumber][0] = skillNumber;
		thinkPointData[entryedPointNumber][1] = point;
		thinkPointData[entryedPointNumber][2] = tPoint;
		thinkPointData[entryedPointNumber][3] = targetFlag;

		if (entryedBest >= 0) {
			if (thinkPointData[entryedPointNumber][1] > thinkPointData[entryedBest][1]) {
				entryedBest = entryedPointNumber;
			}
		} else {
			entryedBest = entryedPointNumber;
		}

		entryedPointNumber++;
		return entryedBest;
	}

	/**
	 * Copies the winning candidate's skill, urgency and target mask into the fighter.
	 */
	private void setBestPointSkill(GFighter fighter) {
		if (entryedBest >= 0) {
			if (thinkPointData[entryedBest][0] >= 0) {
				fighter.setSkill = thinkPointData[entryedBest][0];
				fighter.setSkillKinkyu = thinkPointData[entryedBest][2];
				fighter.setSkillTarget = thinkPointData[entryedBest][3];
			}
		}
	}

	/**
	 * Tells whether target is valid for the skill. Normally target 0 hits only the other team and
	 * target 1 only the fighter's own team; panic swaps the two. Target 3 passes both checks.
	 */
	private boolean checkSkillTarget(GFighter fighter, int skillNumber, GFighter target, boolean panic) {
		if (target == null) {
			return false;
		}
		if (target.hp == 0) {
			return false;
		}

		GSkillData skill = skillData[skillNumber];

		if (skill.target == 2) {
			// 自分のみ
			return fighter.myID == target.myID;
		}

		if (skill.target == (panic ? 1 : 0)) {
			// 相手側のみ。単体なら指定された対象のみ
			if (fighter.team == target.team) {
				return false;
			}
			// A single-target attack must match the fighter's personal target if one is set, and
			// otherwise the team target if one is set.
			if (skill.range == 0 && !(fighter.target >= 0 ? fighter.target == target.myID : (attackTarget[fighter.team] < 0 || attackTarget[fighter.team] == target.myID))) {
				return false;
			}
		}

		if (skill.target == (panic ? 0 : 1)) {
			// 味方側のみ
			if (fighter.team != target.team) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Scores one skill on one target for the AI. Predicted damage, healing and status changes are
	 * weighted by the fighter's think values and its team's tacticsPoint row, and the urgency is
	 * left in kinkyuPoint. The predictions roll dice, so scores vary between calls.
	 */
	private int getSkillThinkPoint(GFighter fighter, int skillNumber, GFighter target) {
		GSkillData skill = skillData[skillNumber];

		// 効果予測
		int damage = getDamage(skill.action, fighter, skill, target, false);
		// Status prediction runs in thinking mode, which counts resistible statuses only about
		// half the time.
		int addStatus = getAddStatus(skill.action, fighter, skill, target, true);
		int cure = getCure(skill.action, fighter, skill, target);
		// Healing beyond the missing HP earns nothing.
		if (cure > target.mhp - target.hp) {
			cure = (int) target.mhp - target.hp;
			// 溢れた回復は計算しない
		}
		int subStatus = getErase(skill.action, fighter, skill, target);

		// Drain adds its damage to the healing value.
		if (skill.action == 5) {
			cure += getDrain(damage);
		}

		int i;
		int buffPoint = 0;

		int debuffPoint = 0;

		// 付加効果
		for (i = 0; i < 32; i++) {
			if ((addStatus & (1 << i)) != 0) {
				// Status weight blends the statusPoint pair by the target's missing HP. Added
				// statuses count toward buffs on allies and subtract from debuffs on enemies;
				// removals do the reverse.
				int stPoint = (statusPoint[i][0] - (statusPoint[i][0] - statusPoint[i][1]) * ((int) target.mhp - target.hp) / (int) target.mhp);

				if (fighter.team == target.team) {
					buffPoint += stPoint;
				} else {
					debuffPoint -= stPoint;
				}
			}
		}

		// 解除効果
		for (i = 0; i < 32; i++) {
			if ((subStatus & (1 << i)) != 0) {
				int stPoint = (statusPoint[i][0] - (statusPoint[i][0] - statusPoint[i][1]) * ((int) target.mhp - target.hp) / (int) target.mhp);

				if (fighter.team == target.team) {
					buffPoint -= stPoint;
				} else {
					debuffPoint += stPoint;
				}
			}
		}

		// Urgency is rebuilt on every call.
		kinkyuPoint = 0;

		int pDamage = damage;

		if (pDamage > target.hp) {
			pDamage = target.hp;
		}

		// Damage counts only up to the target's HP. Example: 150 damage on a 100 HP target with
		// think_kougeki 20 and a tactics weight of 100 scores 100*120 = 12000.
		int damagePoint = pDamage * (fighter.think_kougeki + 100);
		damagePoint = damagePoint * tacticsPoint[teamTactics[fighter.team]][1] / 100;

		// 倒せる場合
		if ((damage * (fighter.think_rush + tacticsPoint[teamTactics[fighter.team]][2])) / 100 > target.hp) {
			// The kill test scales damage by think_rush plus tactics column 2. A predicted kill
			// adds 70 points per max HP, scales by tactics column 0 and adds think_todome to the
			// urgency.
			damagePoint = (damagePoint + (int) target.mhp * 70) * tacticsPoint[teamTactics[fighter.team]][0] / 100;
			kinkyuPoint += fighter.think_todome;
		}

		// 回復
		int curePoint = cure * (fighter.think_iyashi + 100);
		curePoint = curePoint * tacticsPoint[teamTactics[fighter.team]][3] / 100;

		// 残りHPが少ないほど回復を重視
		i = (fighter.think_ooazi + 100) * ((int) target.mhp + (int) target.mhp + (int) target.mhp) / ((int) target.mhp + target.hp + target.hp);
		// Healing weighs more on damaged targets through the factor
		// (think_ooazi+100)*3*mhp/(mhp+2*hp). With think_ooazi 0 that is 100 at full HP and 300 at
		// 0 HP.
		curePoint = curePoint * i / 100;

		// Below the tactics HP percent, healing adds think_iyashi to the urgency.
		if (target.hp < target.mhp * tacticsPoint[teamTactics[fighter.team]][4] / 100f) {
			kinkyuPoint += fighter.think_iyashi;
		}

		int teamNumber = 0;
		for (i = 0; i < 3; i++) {
			if (this.fighter[fighter.team * 3 + i] != null && this.fighter[fighter.team * 3 + i].hp != 0) {
				teamNumber++;
			}
		}
		// With at most one live teammate, four times in five the cure score is fixed at 100.
		if (teamNumber <= 1 && gMain.rnd.nextInt(5) != 0) {
			curePoint = 100;
		}

		// Buff and debuff points are multiplied by the target's max HP and scaled by the think and
		// tactics weights.
		buffPoint = (int) (target.mhp * buffPoint) * (fighter.think_kyouka + 100) / 100;
		buffPoint = buffPoint * tacticsPoint[teamTactics[fighter.team]][5] / 100;

		debuffPoint = (int) (target.mhp * debuffPoint) * (fighter.think_jakutai + 100) / 100;
		debuffPoint = debuffPoint * tacticsPoint[teamTactics[fighter.team]][6] / 100;

		int randomPoint = fighter.think_random;
		randomPoint += tacticsPoint[teamTactics[fighter.team]][7];

		// Damage and cure scores are multiplied by 100 to 100+r-1. Buffs and debuffs use
		// nextInt()%r, which can be negative, so their factor spans 100-r+1 to 100+r-1.
		if (randomPoint > 0) {
			damagePoint *= (gMain.rnd.nextInt(randomPoint) + 100);
			curePoint *= (gMain.rnd.nextInt(randomPoint) + 100);
			buffPoint *= (gMain.rnd.nextInt() % (randomPoint) + 100);
			debuffPoint *= (gMain.rnd.nextInt() % (randomPoint) + 100);
		}

		int ret = damagePoint + curePoint + buffPoint + debuffPoint;

		// An enemy with bit 7 gets 99999 added to its score.
		if (target.team != fighter.team) {
			if (checkStatus(target, 7)) {
				ret += 99999;// 挑発時は無条件
			}
		}

		return ret;
	}

	/**
	 * Returns the damage a skill does from fighter to target, or -1 for a miss. Actions 1, 2, 4,
	 * 7, 8 and 9 deal none, and action 3 takes a percentage of current HP. It also sets isCritical
	 * and defaultDamage; isReal only controls a side effect in checkBuster.
	 */
	private int getDamage(int action, GFighter fighter, GSkillData skill, GFighter target, boolean isReal) {
		int baseDamage;
		int aElement;
		int tElement;
		int aElement_s;
		int tElement_s;
		int damage;
		isCritical = false;

		if (action == 1) {
			return 0;
		} else if (action == 2) {
			return 0;
		} else if (action == 4) {
			return 0;
		} else if (action == 7) {
			return 0;
		} else if (action == 8) {
			return 0;
		} else if (action == 9) {
			return 0;
		} else if (action == 3) {
			damage = target.hp * skill.power / 100;
			defaultDamage = damage;

		} else {
			// 命中率・クリティカル判定
			if (!gMain.gEvt.isBattleTTR) {
				// Hit chance is the low 8 bits of acc scaled by the target's evasion; event mode
				// never misses or crits. Example: acc 90 against eva 10 gives 81 percent.
				if (gMain.rnd.nextInt(100) >= (skill.acc & 0xff) * (100 - target.eva) / 100) {
					return -1;
				}

				// Crit chance in percent is (spd+50)*3/(tspd+50). Example: equal speeds give 3.
				if (gMain.rnd.nextInt(100) < (fighter.spd + 50) * 3 / (target.spd + 50)) {
					isCritical = true;
				}
			}

			// Buster skills 149-159 always crit against a matching monster type.
			if (skill.myID >= 149 && skill.myID <= 159) {
				// バスター
				if (checkBuster(skill.myID, gMain.gFylgjur[target.monID].monsterType, target.monID, isReal)) {
					isCritical = true;
				}
			}

			float basePower = skill.power;

			// power is (skill power + a random 0 to pow_s-0.1) / 100.
			float power = ((float) ((skill.pow_s > 0) ? (gMain.rnd.nextInt(skill.pow_s * 10) / 10f) : 0) + basePower) / 100f;

			if (!skill.isMagic) {
				float atk = fighter.atk;
				float def = target.def;
				if (action == 6) {
					def = 0;
				}
				// Physical damage is 1.5*atk*(2*atk/(atk+def)) - 0.5*def, with def set to 0 for
				// action 6. Example: atk 100, def 100 and power 1.0 give 150 - 50 = 100.
				baseDamage = (int) (1.5f * atk * (2 * atk / (atk + def)) - 0.5f * def);
				baseDamage = (int) (baseDamage * power);
				if (baseDamage < 0) {
					baseDamage = 0;
				}
				if (isCritical) {
					// クリティカル時攻撃力の半分を加える
					baseDamage += ((power * atk) / 2f);
				}
				// Adds a random spread of 0 to power*atk/20.
				baseDamage += gMain.rnd.nextInt((int) (power * atk / 20f) + 1);
			} else {
				// Magic
				float mag = fighter.mag;
				float tmag = target.mag;
				// Magic damage is 2*mag/(mag+tmag)*mag, so equal magic values give mag.
				baseDamage = (int) (2f * mag / (mag + tmag) * mag);
				baseDamage = (int) (baseDamage * power);
				if (baseDamage < 0) {
					baseDamage = 0;
				}
				if (isCritical) {
					// クリティカル時魔力の半分を加える
					baseDamage += ((power * mag) / 2f);
				}
				baseDamage += gMain.rnd.nextInt((int) (power * mag / 20f) + 1);

			}

			aElement = gMain.gFylgjur[fighter.monID].elementMain;
			tElement = gMain.gFylgjur[target.monID].elementMain;

			aElement_s = gMain.gFylgjur[fighter.monID].elementSub;
			tElement_s = gMain.gFylgjur[target.monID].elementSub;

			int sElement = skill.element;

			// Grace and resistance apply before the element matchups.
			baseDamage = checkGraceDamage(baseDamage, fighter.team, teamGrace[fighter.team], target.team, teamGrace[target.team], skill);

			// 耐性による補正
			damage = checkResistDamage(baseDamage, target, skill);

			// The attacker's main element matching the skill's gives 120 percent. A skill element
			// that beats the attacker's own gives 80.
			if (aElement == sElement) {
				damage = damage * 120 / 100;
			}

			if (isInferiority(aElement, sElement)) {
				damage = damage * 80 / 100;
			}

			// defaultDamage, at least 1, becomes the popup's starting number.
			defaultDamage = damage;

			if (defaultDamage <= 0) {
				defaultDamage = 1;
			}

			// 属性相関
			if (isDominance(sElement, tElement)) {
				// 優位
				damage = damage * 150 / 100;
			}
			// In the cycle where 1 beats 2, 2 beats 3, 3 beats 4 and 4 beats 1, an advantage gives
			// 150 percent and a disadvantage 50.
			if (isInferiority(sElement, tElement)) {
				// 劣位
				damage = damage * 50 / 100;
			}

			// Sub elements of 5 and above that differ: attacker vs target and skill vs target each
			// add 25 percent, while attacker sub vs skill element takes off 20.
			if (isReciprocity(aElement_s, tElement_s)) {
				damage = damage * 125 / 100;
			}
			if (isReciprocity(sElement, tElement_s)) {
				damage = damage * 125 / 100;
			}
			if (isReciprocity(aElement_s, sElement)) {
				damage = damage * 80 / 100;
			}

			// Bit 2 on the target adds 50 percent.
			if (checkStatus(target, 2)) {
				damage = damage * 150 / 100;
			}

			// A landed hit always deals at least 1.
			if (damage <= 0) {
				damage = 1;
			}
		}

		return damage;
	}

	/**
	 * Tells whether a buster skill matches the target. The skill's index in basterSkill must equal
	 * the target's monster type, and 152 is looked up as 151. For index 2, monsters listed in
	 * angelNumber need skill 151 and all others need 152.
	 */
	private boolean checkBuster(int sNumber, int tKind, int monID, boolean isReal) {
		int bKind;
		int skillNumber = sNumber;

		if (skillNumber == 152) {
			skillNumber = 151;
		}

		for (bKind = 0; bKind < basterSkill.length; bKind++) {
			if (basterSkill[bKind] == skillNumber) {
				break;
			}
		}

		if (bKind != basterSkill.length) {
			// バスターの場合
			if (bKind == tKind) {
				if (bKind == 2) {
					int i;
					for (i = 0; i < angelNumber.length; i++) {
						if (angelNumber[i] == monID) {
							break;
						}
					}

					if (i < angelNumber.length) {
						if (sNumber != 151) {
							return false;
						}
					} else {
						if (sNumber != 152) {
							return false;
						}
					}
				}

				// A real hit by skill 153 triggers event effect 1420.
				if (skillNumber == 153) {
					if (isReal) {
						gMain.gEvt.ms_EV_EF_ON(1420);
					}
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Attacker graces 0-3 scale skills of elements 1-4, and grace 4 scales non-magic skills.
	 * Target graces 5-8 and 9 do the same for incoming damage. Each uses that team's grace power
	 * percent.
	 */
	private int checkGraceDamage(int damage, int aTeam, int aGrace, int tTeam, int tGrace, GSkillData skill) {
		switch (aGrace) {
			case 0:
				if (skill.element == 1) {
					damage = damage * getGracePower(aTeam) / 100;
				}
				break;
			case 1:
				if (skill.element == 2) {
					damage = damage * getGracePower(aTeam) / 100;
				}
				break;
			case 2:
				if (skill.element == 3) {
					damage = damage * getGracePower(aTeam) / 100;
				}
				break;
			case 3:
				if (skill.element == 4) {
					damage = damage * getGracePower(aTeam) / 100;
				}
				break;
			case 4:
				if (skill.isMagic == false) {
					damage = damage * getGracePower(aTeam) / 100;
				}
				break;
		}

		switch (tGrace) {
			case 5:
				if (skill.element == 1) {
					damage = damage * getGracePower(tTeam) / 100;
				}
				break;
			case 6:
				if (skill.element == 2) {
					damage = damage * getGracePower(tTeam) / 100;
				}
				break;
			case 7:
				if (skill.element == 3) {
					damage = damage * getGracePower(tTeam) / 100;
				}
				break;
			case 8:
				if (skill.element == 4) {
					damage = damage * getGracePower(tTeam) / 100;
				}
				break;
			case 9:
				if (skill.isMagic == false) {
					damage = damage * getGracePower(tTeam) / 100;
				}
				break;
		}

		return damage;
	}

	/**
	 * Grace power percent from the menu table for the team's grace and level; a team without a
	 * grace gets 0.
	 */
	private int getGracePower(int team) {
		return teamGrace[team] < 0 ? 0x00 : (int) (gMain.gMenu.gracePower[teamGrace[team]][teamGraceLevel[team]]);
	}

	// 耐性による補正
	private int checkResistDamage(int damage, GFighter fighter, GSkillData skill) {
		// Element resistance removes that percent of damage: resist 30 leaves 70 percent. Element
		// 0 is unaffected.
		if (skill.element != 0) {
			int resist = fighter.resistElement[skill.element];
			damage = (100 - resist) * damage / 100;
		}
		return damage;
	}

	/**
	 * Within elements 1-4, A beats B when B equals A%4+1.
	 */
	private boolean isDominance(int A_element, int B_element) {
		if (A_element == 0 || B_element == 0) {
			return false;
		}
		if (A_element < 5 && B_element < 5 && B_element - 1 == A_element % 4) {
			return true;
		}
		return false;
	}

	/**
	 * True when B beats A in the same cycle.
	 */
	private boolean isInferiority(int A_element, int B_element) {
		if (A_element == 0 || B_element == 0) {
			return false;
		}
		if (A_element < 5 && B_element < 5 && A_element - 1 == B_element % 4) {
			return true;
		}
		return false;
	}

	/**
	 * True for two different elements that are both 5 or above.
	 */
	private boolean isReciprocity(int A_element, int B_element) {
		if (A_element >= 5 && B_element >= 5 && A_element != B_element) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the bitmask of statuses the skill lands on target; actions 1, 2 and 9 add none. Bits
	 * already present are skipped, as are bits 22 and 23 when the target has 24 and 25, and bit 30
	 * when it has 31.
	 */
	private int getAddStatus(int action, GFighter fighter, GSkillData skill, GFighter target, boolean isThink) {
		int addStatus = 0;

		if (action == 1) {
			return 0;
		} else if (action == 2) {
			return 0;
		} else if (action == 9) {
			return 0;
		}

		for (int i = 0; i < 32; i++) {
			if ((skill.status & (1 << i)) == 0) {
				continue;
			}

			if ((target.status & (1 << i)) != 0) {
				continue;
			}

			if ((i == 22 || i == 23) && (target.status & (1 << i + 2)) != 0) {
				continue;
			}

			if (i == 30 && (target.status & (1 << i + 1)) != 0) {
				continue;
			}

			int kakuritu = skill.acc_status;

			switch (i) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 9:
					// Bits 1-6 and 9 are reduced by resistance. Example: acc_status 80 against
					// resist 25 gives 60. When thinking, these bits are treated as failing half
					// the time.
					kakuritu = (100 - target.resistStatus[i]) * kakuritu / 100;// 耐性をかける
					if (isThink) {
						if (gMain.rnd.nextInt(2) != 0) {
							kakuritu = 0;
						}
					}
					break;
			}

			if (gMain.rnd.nextInt(100) < kakuritu) {
				addStatus |= (1 << i);
			}

		}

		return addStatus;
	}

	/**
	 * Action 1 heals from magic, action 4 heals a percentage of the target's max HP, and actions 8
	 * and 9 heal a flat amount.
	 */
	private int getCure(int action, GFighter fighter, GSkillData skill, GFighter target) {
		int cure = 0;
		switch (action) {
			case 1:
				cure = fighter.mag * skill.power / 100;
				break;
			case 4:
				cure = (int) (target.mhp) * skill.power / 100;
				break;
			case 8:
			case 9:
				cure = skill.power;
				break;
		}

		return cure;
	}

	/**
	 * Actions 1, 2 and 9 remove the skill's status bits that the target has.
	 */
	private int getErase(int action, GFighter fighter, GSkillData skill, GFighter target) {
		int ret = 0;

		if (action == 1 || action == 2 || action == 9) {
			for (int i = 0; i < 32; i++) {
				if ((skill.status & (1 << i)) != 0) {
					if ((target.status & (1 << i)) != 0) {
						ret |= (1 << i);
					}
				}
			}

			return ret;
		}

		return 0;
	}

	/**
	 * Drain heals exactly the damage passed in.
	 */
	private int getDrain(int damage) {
		return damage;
	}

	// ==============================================================
	// スキル発動処理
	// ==============================================================
	private boolean actionSkillEffect(GFighter fighter, GSkillData skill, int targetFlag) {
		// Applies a resolved skill to each slot in the mask. Per target it rolls damage, statuses
		// and healing, applies counter reduction and SP loss, shows popups, handles death and
		// queues a counter. Returns true if any counter was queued. Skill 259 instead revives and
		// heals the whole party and returns at once.
		boolean retFlag = false;

		for (int i = 0; i < 6; i++) {
			boolean isCounter = false;
			if ((1 << i & targetFlag) != 0) {
				GFighter target = this.fighter[i];

				if (target == null) {
					continue;
				}

				// Fallen targets are skipped except for skill 259.
				if (skill.myID != 259 && target.hp == 0) {
					continue;
				}

				int damage = getDamage(skill.action, fighter, skill, target, true);

				int addStatus = getAddStatus(skill.action, fighter, skill, target, false);

				int cure = getCure(skill.action, fighter, skill, target);

				int subStatus = getErase(skill.action, fighter, skill, target);

				// Skills 260 and 261 raise the party grace level to 1 and 2 and never lower it.
				if (skill.myID == 260) {
					if (teamGraceLevel[0] == 0) {
						setTeamGrace(1);
					}
				}
				if (skill.myID == 261) {
					if (teamGraceLevel[0] < 2) {
						setTeamGrace(2);
					}
				}

				// 全員復活
				if (skill.myID == 259) {
					// Full revive: the party is restored, ratios 0-9 are reset, and every filled
					// position is shown at full HP. The loop index is reused, so no later target
					// is processed.
					gMain.CureAll();

					for (i = 0; i < 10; i++) {
						saveMaxHpPar[i] = 1f;
					}

					for (i = 0; i < 3; i++) {
						if (gMain.player.regular[i] >= 0) {
							this.fighter[i].mhp = (int) this.fighter[i].defmhp;
							this.fighter[i].hp = (int) this.fighter[i].mhp;
							this.fighter[i].isDisp = true;
							setDrawDamage(-cure, -cure, this.fighter[i].x, this.fighter[i].y, false, this.fighter[i].monID == 75 || this.fighter[i].monID == 76);
						}
					}

					setDefaultLastSp();

					return false;
				}

				if (gMain.isIya) {
					if (damage > 0 && target.team == 1) {
						damage /= 10;
					}
				}

				// ミス時
				if (damage == -1) {
					// A miss also cancels any status changes.
					addStatus = 0;
					subStatus = 0;
				}

				// 反撃判定
				if (damage > 0 && fighter.hp > 0) {
					// A physical hit on a target with bit 22 or 24 is halved or cancelled and
					// marks a counter. Bits 23 and 25 do the same against magic.
					if (!skill.isMagic) {
						if (checkStatus(target, 24) || checkStatus(target, 22)) {
							if (!checkStatus(target, 24)) {
								damage = damage / 2;
							} else {
								damage = 0;
							}

							isCounter = true;
						}
					} else {
						if (checkStatus(target, 25) || checkStatus(target, 23)) {
							if (!checkStatus(target, 25)) {
								damage = damage / 2;
							} else {
								damage = 0;
							}

							isCounter = true;
						}
					}
				}

				if (damage > 0) {
					// SP loss is breaker*(100-tough)*(10-hitCount)/1000, doubled by bit 1 and
					// floored at -150. Example: breaker 30 against tough 20 on a first hit gives
					// 30*80*10/1000 = 24. Each hit raises hitCount up to 10 and the target's own
					// next action resets it, so rapid hits break less.
					int spDel = skill.breaker * (100 - target.tough) * (10 - target.hitCount) / 1000;
					if (checkStatus(target, 1)) {
						spDel *= 2;
					}

					target.sp -= spDel;

					if (target.sp < -150) {
						target.sp = -150;
					}

					target.hitCount++;
					if (target.hitCount > 10) {
						target.hitCount = 10;
					}

					fighterDamage(target, damage);

					// The popup counts from defaultDamage up to the final damage.
					setDrawDamage(defaultDamage, damage, target.x, target.y, isCritical, target.monID == 75 || target.monID == 76);

					if (isCritical) {
						setDrawImage(7, target.x, target.y - 45, target.monID == 75 || target.monID == 76);
						gMain.setScreenBlack(1, -128, 0);
						gMain.setScreenBlack(1, 0, 50);
					}
				} else {
					if (damage == -1) {
						// ミスの場合
						setDrawImage(0x1e, target.x, target.y, target.monID == 75 || target.monID == 76);
					}
				}

				if (cure > 0) {
					target.hp += cure;
					if (target.hp > target.mhp) {
						target.hp = (int) target.mhp;
					}

					setDrawDamage(-cure, -cure, target.x, target.y, false, target.monID == 75 || target.monID == 76);
				}

				// Drain heals the attacker by the damage left after any counter reduction.
				if (skill.action == 5 && damage != -1) {
					int dCure = getDrain(damage);
					fighter.hp += dCure;
					if (fighter.hp > fighter.mhp) {
						fighter.hp = (int) fighter.mhp;
					}

					setDrawDamage(-dCure, -dCure, fighter.x, fighter.y, false, target.monID == 75 || target.monID == 76);
				}

				if (subStatus != 0) {
					target.status &= (~subStatus);
				}

				if (addStatus != 0) {
					setStatus(target, addStatus, skill.status_power);
				}

				// 即死
				if (checkStatus(target, 9)) {
					// Bit 9 kills outright.
					target.hp = 0;
				}

				if (target.hp == 0) {
					DieMonster(target);
				}

				// 反撃登録
				if (isCounter && fighter.hp > 0 && target.hp > 0) {
					// Counters queue skill 160 for physical hits and 161 for magic, aimed back at
					// the attacker. They remove the target's counter bits (22 and 24, or 23 and
					// 25), so each counter fires once.
					if (!skill.isMagic) {
						counterFighter[cfNumber] = target.myID;
						counterSkill[cfNumber] = 160;
						counterSkillTarget[cfNumber] = 1 << fighter.myID;
						cfNumber++;

						// 対象の反撃を削除
						target.status &= ~0x400000;
						target.status &= 0xfeffffff;

						retFlag = true;
					} else {
						counterFighter[cfNumber] = target.myID;
						counterSkill[cfNumber] = 161;
						counterSkillTarget[cfNumber] = 1 << fighter.myID;
						cfNumber++;

						// 対象の反撃を削除
						target.status &= ~0x800000;
						target.status &= 0xfdffffff;
						retFlag = true;
					}
				}
			}
		}

		return retFlag;
	}

	/**
	 * Applies damage plus max HP wear. Example: 200 damage with defmhp 1000 and mhp 1000 leaves
	 * mhp 950 and a ratio of 0.95.
	 */
	private void fighterDamage(GFighter target, int damage) {
		// Taking damage clears bits 5 and 8.
		target.status &= ~0x120;

		if (gMain.noDamageDebug) {
			damage = 0;
		}

		target.hp -= damage;
		if (target.hp < 0) {
			target.hp = 0;
		}

		target.mhp -= damage / 4f;// ダメージの1/4だけ最大HPも減少
		if (target.mhp < 1) {
			target.mhp = 1;
		}

		// Storing the ratio lets the wear survive later resetStatusAdder calls.
		saveMaxHpPar[target.smpID] = target.mhp / target.defmhp;
		target.mhp = target.defmhp * saveMaxHpPar[target.smpID];
		if (target.mhp < 1) {
			target.mhp = 1;
		}
	}

	/**
	 * Finishes a fighter. Visible enemies give rewards when results are on and raise the
	 * sysSaveData[20] counter, capped at 15. Then the fighter's statuses and every target pointing
	 * at it are cleared.
	 */
	private void DieMonster(GFighter target) {
		target.hp = 0;
		if (target.team == 1) {
			// isDisp is cleared below, so a second call for the same enemy gives nothing.
			if (resultBattle && target.isDisp) {
				checkDrops(target);

				gMain.sysSaveData[20]++;
				if (gMain.sysSaveData[20] > 15) {
					gMain.sysSaveData[20] = 15;
					gMain.saveSystemData();
				}
			}
		}

		target.isDisp = false;
		target.status = 0;

		// A team target on this slot is cleared through setAllTarget, which also makes the party
		// rethink.
		if (target.myID == attackTarget[0]) {
			setAllTarget(-1);
		}
		clearTarget(target.myID);

		gMain.gEffect.entryEffect(159, target.x, target.y, (target.angle == 0) ? true : false, true);

	}

	/**
	 * Raises the party's grace level and reapplies stats to slots 0-2.
	 */
	private void setTeamGrace(int gLevel) {
		teamGraceLevel[0] = gLevel;

		if (gLevel == 1) {
			gMain.gEvt.ms_EV_EF_ON(1413);
		}

		for (int i = 0; i < 3; i++) {
			if (fighter[i] != null) {
				resetStatusAdder(fighter[i]);
			}
		}

	}

	private void clearDrops() {
		getGold = 0;
		getExp = 0;

		getFylgjurNumber = 0;
		getItemNumber = 0;
	}

	/**
	 * Adds the monster's gold and an eighth of its experience, may add the monster itself, and
	 * rolls item drops from slot 2 down to 0, keeping only the first success.
	 */
	private void checkDrops(GFighter target) {
		getGold += GData_Fylgjur.getMosterGold(gMain.gFylgjur[target.monID], (int) target.base);
		getExp += (GData_Fylgjur.getMonsterExp(gMain.gFylgjur[target.monID], target.level) / 8);

		// fylgjurMaster guarantees the monster whenever its drop value is above 0.
		if (gMain.rnd.nextInt(100) < target.dropFylgjur || (gMain.fylgjurMaster && target.dropFylgjur > 0)) {
			getFylgjur[getFylgjurNumber] = target.monID;
			getFylgjurNumber++;
		}

		for (int i = 2; i >= 0; i--) {
			// アイテムは1体につき1つまで
			if (gMain.rnd.nextInt(100) < gMain.gFylgjur[target.monID].dropRate[i]) {
				getItem[getItemNumber] = gMain.gFylgjur[target.monID].dropItem[i];
				getItemNumber++;
				break;
			}
		}
	}

	/**
	 * Adds status bits with their durations, then rebuilds stats. Paired bits are exclusive: 10-21
	 * in even/odd pairs, 24 and 25 clear 22 and 23, and 31 clears 30.
	 */
	private void setStatus(GFighter target, int addStatus, int addPower) {
		target.status |= addStatus;

		for (int i = 0; i < 32; i++) {
			if ((addStatus & (1 << i)) != 0) {
				// Durations come from getStatusCount, either in frames or in action units.
				target.stCount[i] = getStatusCount(i, addPower);

				// 上昇と下降は排他
				if (i >= 10 && i < 22) {
					// Example: adding bit 13 clears bit 12, and adding bit 12 clears bit 13.
					if ((i & 1) == 0) {
						target.status &= (~(1 << i + 1));
					} else {
						target.status &= (~(1 << i - 1));
					}
				}

				if (i == 24 || i == 25) {
					target.status &= (~(1 << i - 2));
				}

				if (i == 31) {
					target.status &= (~(1 << i - 1));
				}

				// 封印するスキルを選択
				if (i == 6) {
					int ret;
					// Bit 6 seals one random skill slot that holds a skill.
					while (true) {
						ret = gMain.rnd.nextInt(3);
						if (target.skill[ret] >= 0) {
							break;
						}
					}
					target.skillSeal = ret;
				}

				if (i == 31) {
					target.status &= 0xbfffffff;
				}
			}
		}

		resetStatusAdder(target);
	}

	private boolean checkStatus(GFighter target, int check) {
		return (target.status & (1 << check)) != 0;
	}

	/**
	 * Returns the starting count for a status. Most are the listed value times 30 frames, so 20
	 * gives 600 frames, and bits 6 and 7 add the skill's status power before scaling. Bits 3 and 4
	 * return 50000 and 30000, which are counted down by actions in steps of 10000.
	 */
	private int getStatusCount(int joutai, int addPower) {
		int ret = 0;
		switch (joutai) {
			case 1:
				ret = 20;
				break;
			case 2:
				ret = 10;
				break;
			case 3:
				return 50000;
			case 4:
				return 30000;
			case 5:
				ret = 20;
				break;
			case 6:
				ret = addPower + 30;
				break;
			case 7:
				ret = addPower + 20;
				break;
			case 8:
				ret = 10;
				break;
			case 9:
				ret = 0;
				break;
			case 10:
			case 11:
			case 12:
			case 13:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				ret = 30;
				break;
			case 14:
			case 15:
				ret = 15;
				break;
			case 22:
			case 23:
				ret = 10;
				break;
			case 24:
			case 25:
				ret = 20;
				break;
			case 30:
			case 31:
				ret = 30;
				break;
		}

		return ret * 30;
	}

	// ==============================================================
	// 描画
	// ==============================================================

	private void setBattleInfo(String moji) {
		// null or an empty string hides the banner; the width is measured only for visible text.
		battleInfo = moji;

		if (moji != null && !moji.equals("")) {
			battleInfoWidth = g.stringWidth(moji, 24) + 60;
		}
	}

	/**
	 * Draws the battle. dKind 0 or 1 draws the background and cursors first. When ddAlpha is not
	 * 255, fighters and effects draw at half alpha and the overlays are skipped. Otherwise gauges,
	 * markers, popups, result windows, menus and texts follow in layering order.
	 */
	public void draw(int dKind, int ddAlpha) {
		int i;

		if (dKind == 0 || dKind == 1) {
			bgImage.DrawAnimetion(g, 0, 0);
			comCursorDraw();
		}

		if (ddAlpha != 255) {
			g.setAlpha(128);
		}

		// Walks the draw list built in proc. Kind 0 is a fighter, with slot 6 drawn through
		// drawRegin, and kind 5 is an effect.
		for (i = 0; i < gDisp.dispNumber; i++) {
			switch (gDisp.dispKind[i]) {
				case 0:
					if (gDisp.dispID[i] == 6) {
						drawRegin();
					} else {
						drawFighter(gDisp.dispID[i], fighter[gDisp.dispID[i]].team == 1);
					}

					gDisp.disped[i] = true;
					break;
				case 5:
					gMain.gEffect.draw(gDisp.dispID[i], 0, 0);
					gDisp.disped[i] = true;
					break;
			}
		}

		if (ddAlpha != 255) {
			g.setAlpha(255);
		} else {
			// ステータス表示
			if (isDispStatus) {
				int saveX, saveY;
				int j;
				int gSize;
				for (i = 0; i < 6; i++) {
					if (fighter[i] != null && fighter[i].alpha != 0) {
						saveX = fighter[i].x;
						saveY = fighter[i].y;

						// Monsters 75 and 76 draw their overlay 80 pixels lower and to the right;
						// the position is restored afterwards.
						if (fighter[i].monID == 75 || fighter[i].monID == 76) {
							fighter[i].x += 80;
							fighter[i].y += 80;
						}

						// HPゲージ
						drawGeugeFrame(fighter[i].x - 45 - 20, fighter[i].y + 18, (int) (103.5F * saveMaxHpPar[fighter[i].smpID]));

						// The HP frame shrinks with the max HP ratio, and the bar fills by hp/mhp
						// within it. Example: a ratio of 0.8 gives an 82-pixel frame. A living
						// fighter always shows at least 1 pixel.
						gSize = fighter[i].hp * (int) (103.5F * saveMaxHpPar[fighter[i].smpID]) / (int) fighter[i].mhp;
						if (gSize == 0 && fighter[i].hp > 0) {
							gSize = 1;
						}
						gMain.DrawGauge(fighter[i].x - 45 - 20 + 7, fighter[i].y + 18 + 5, gSize, 0);

						// SPゲージ
						drawGeugeFrame(fighter[i].x - 45 - 20, fighter[i].y + 18 + 16, 103);

						// Negative SP is drawn with gauge style 2 at 104 percent of |sp|, capped
						// at 101.
						if (fighter[i].sp >= 0) {
							gMain.DrawGauge(fighter[i].x - 45 - 20 + 7, fighter[i].y + 18 + 16 + 5, fighter[i].sp * 103 / fighter[i].msp, 1);
						} else {
							int size = Math.abs(fighter[i].sp) * 104 / 100;
							if (size > 101) {
								size = 101;
							}

							gMain.DrawGauge(fighter[i].x - 45 - 20 + 7, fighter[i].y + 18 + 16 + 5, size, 2);
						}

						// スキルランプ
						for (j = 0; j < 3; j++) {
							// Each skill lamp lights when SP covers that skill's cost.
							if (fighter[i].skill[j] >= 0) {
								g.drawImage(gMain.sysImage[skillLamp[((fighter[i].sp >= skillData[fighter[i].skill[j]].sp) ? 1 : 0) + j * 2]], (float) (fighter[i].x - 65 - 4 + j * 45), (float) (fighter[i].y + 18 + 29), 0);
							}
						}

						DrawFighterState(fighter[i], fighter[i].x, fighter[i].y - 24);

						fighter[i].x = saveX;
						fighter[i].y = saveY;
					}
				}
			}

			// 全体指定ターゲット描画
			drawAllTarget();

			// Popups are hidden during defeat.
			if (battlePhase != 5) {
				drawDamages();
			}

			if (gMain.gMenu.itemList[0] != null) {
				gMain.gMenu.itemList[0].draw();
			}

			if (isDrawResult) {
				drawResult();
			}
			if (isDrawExpResult) {
				drawExpResult();
			}
			if (isDrawLevelup) {
				drawLevelup();
			}
			gMain.globalProc_ScreenBlack_Draw(2);

			if (gMain.gMenu.isActive) {
				gMain.gMenu.draw();
			}

			if (yesNoList != null) {
				yesNoList.draw();
			}

			// The speed image is indexed by isSpeedBattle 0-2.
			if (onSpeedButton > 2) {
				// 戦闘速度表示
				g.drawImage(gMain.sysImage[new int[]{
					0x28, 0x29, 0x2a
				}[isSpeedBattle]], 510.0F, (float) (g.orgY + 520), 0);
			}

			gMain.gButton.draw(0);

			drawSelectingSkill();

			drawBattleSkill();

			drawBattleInfo();

			drawTacticsInfo();

			drawBattleMessage();

			// 降参ボタン
			if (battleSystem > 0 && battlePhase == 3) {
				// The surrender button appears only in the main phase when battleSystem is above
				// 0; English uses a scaled label.
				g.drawImage(gMain.sysImage[kousanLight ? 13 : 12], 20.0F, 5.0F, 0);
				if (gMain.langnum == 0) {
					g.drawImage(gMain.sysImage[19], 83.0F, 44.0F, 3);
				} else {
					g.setImageScale(0.67f);
					g.drawImage(gMain.sysImage[19], 31.0F, 18.0F, 16);
					g.setImageScale(1f);
				}
			}

			if (isSelectItems) {
				gMain.gMenu.DrawItemInfo(0);
			}
		}
	}

	private void drawBattleInfo() {
		if (battleInfo != null && !battleInfo.equals("")) {
			gMain.DrawScaleWindow(480 - battleInfoWidth / 2, 5, battleInfoWidth, 60, 2);
			g.setColor(255, 255, 255, 255);
			g.setFont(24);
			g.drawString(battleInfo, 480.0F, 35.0F, 3);
		}
	}

	/**
	 * Keeps the skill name window inside the visible screen area.
	 */
	private void drawBattleSkill() {
		if (usingSkillName != null && !usingSkillName.equals("") && usingFighterPos >= 0) {
			g.setFont(20);
			int size = g.stringWidth(usingSkillName) + 22;
			int dx = fighter[usingFighterPos].x - size / 2;
			// 画面外にはみ出さないように
			if (dx < -g.orgX) {
				dx = -g.orgX;
			}
			if (dx + size > g.screenWidth - g.orgX) {
				dx -= dx + size - (g.screenWidth - g.orgX);
			}
			gMain.DrawScaleWindow(dx, fighter[usingFighterPos].y - 250, size, 44, 2);
			g.setColor(255, 255, 255, 255);
			g.drawString(usingSkillName, (float) (size / 2 + dx), (float) (fighter[usingFighterPos].y - 250 + 22), 3);
		}
	}

	/**
	 * Drawn for one frame and then cleared, so the menus set dispSelectingSkill again every frame.
	 */
	private void drawSelectingSkill() {
		if (dispSelectingSkill >= 0) {
			gMain.DrawScaleWindow(330, 5, 300, 90, 2);
			g.setColor(255, 255, 255, 255);
			g.setFont(24);
			g.drawString(skillData[dispSelectingSkill].name, 480.0F, 20.0F, 1);

			if (gMain.langnum == 0) {
				g.drawString("消費SP " + (int) skillData[dispSelectingSkill].sp, 480.0F, 50.0F, 1);
			} else {
				g.drawString("SP Cost " + (int) skillData[dispSelectingSkill].sp, 480.0F, 50.0F, 1);
			}

			dispSelectingSkill = -1;
		}
	}

	/**
	 * Shows the description of the highlighted tactics button.
	 */
	private void drawTacticsInfo() {
		if (!isChangeTactics) {
			return;
		}

		gMain.gMenu.DrawInfo(HpLib_GSystem.setEnglishScripte(gMain.gMenu.tacticsInfo[gMain.gButton.cursor], 560, 3, g), false);
	}

	/**
	 * Shows seconds left on the flee cooldown, plus one. Example: 300 frames shows 11, and 29
	 * frames shows 1.
	 */
	public void drawEscapeCounter(int x, int y) {
		gMain.setNormalFont();
		g.drawString(gMain.langnum == 0 ? "あと" + (waitEscapeCommand / 30 + 1) : (waitEscapeCommand / 30 + 1) + " time remaining.", (float) (x + 77), (float) (y + 35), 1);
	}

	/**
	 * Three-part frame: a 7-pixel left cap, w pixels of repeated 32-pixel middle tiles plus a
	 * remainder, and a 9-pixel right cap. Example: w 103 uses three tiles and a 7-pixel remainder.
	 */
	public void drawGeugeFrame(int x, int y, int w) {
		int width = w + 16;
		HpLib_Image image = gMain.sysImage[201];

		// 左端
		g.drawRegion(image, 0, 0, 7, 22, x, y, 0);
		int drawX = x + 7;
		// 中央
		for (int k = 0; k < (width - 16) / 32; k++) {
			g.drawRegion(image, 40, 0, 32, 22, drawX, y, 0);
			drawX += 32;
		}
		int amari = (width - 16) % 32;
		if (amari > 0) {
			g.drawRegion(image, 40, 0, amari, 22, drawX, y, 0);
			drawX += amari;
		}
		// 右端
		g.drawRegion(image, 110, 0, 9, 22, drawX, y, 0);
	}

	/**
	 * Reward window listing fighters, gold and items, with each list centered vertically on its
	 * single-entry position.
	 */
	private void drawResult() {
		int dx = 217;
		int dy = 165;

		gMain.DrawScaleWindow(dx, dy, 574, 110, 2);
		g.drawImage(gMain.sysImage[10], 243, 208, 0);

		dy = 284;
		gMain.DrawScaleWindow(dx, dy, 574, 84, 2);
		g.drawImage(gMain.sysImage[11], 243, 312, 0);

		dy = 376;
		gMain.DrawScaleWindow(dx, dy, 574, 110, 2);
		g.drawImage(gMain.sysImage[9], 243, 419, 0);

		gMain.setNormalFont();
		if (gMain.langnum == 0) {
			for (int i = 0; i < getFylgjurNumber; i++) {
				// Example: three fighters are offset by -30, so their rows sit 30 pixels apart
				// around the middle one.
				g.drawString(gMain.gFylgjur[getFylgjur[i]].name, 543, (float) (i * 30 + 177 + 30 - (getFylgjurNumber - 1) * 15), 0);
			}
			g.drawString(getGold + "kr", 692, 339, 12);
			for (int i = 0; i < getItemNumber; i++) {
				g.drawString(gMain.itemData[getItem[i]].name, 543, (float) (i * 30 + 388 + 30 - (getItemNumber - 1) * 15), 0);
			}
		} else {
			for (int i = 0; i < getFylgjurNumber; i++) {
				g.drawString(gMain.gFylgjur[getFylgjur[i]].name, 702, (float) (i * 30 + 177 + 30 - (getFylgjurNumber - 1) * 15), 4);
			}
			g.drawString(getGold + "kr", 702, 339, 12);
			for (int i = 0; i < getItemNumber; i++) {
				g.drawString(gMain.itemData[getItem[i]].name, 702, (float) (i * 30 + 388 + 30 - (getItemNumber - 1) * 15), 4);
			}
		}
	}

	/**
	 * Experience window, plus one panel per party slot with the points left to the next level and
	 * a progress bar.
	 */
	private void drawExpResult() {
		gMain.DrawScaleWindow(217, 166, 576, 76, 2);
		gMain.setNormalFont();
		g.drawString(gMain.langnum == 0 ? "獲得経験値" : "Exp. Received", 277.0F, 204.0F, 2);
		g.drawString(getExp + "", 723.0F, 204.0F, 6);

		for (int i = 0; i < 3; i++) {
			if (fighter[i] != null) {
				int dx = i * 285 + 50;
				int dy = 263;
				gMain.DrawScaleWindow(dx, dy, 285, 176, 2);
				gMain.setNormalFont();

				GSoulData soul;
				GPartyData party;
				party = gMain.partyData[gMain.player.regular[i]];
				soul = gMain.soulData[party.soulID];

				g.drawString(gMain.soulName[party.soulID], dx + 142, 288, 1);
				g.drawString(gMain.gFylgjur[gMain.myFylgjur[soul.fylgjurID].kind].name + " Lv" + gMain.myFylgjur[soul.fylgjurID].level, dx + 142, 338, 1);

				if (gMain.myFylgjur[soul.fylgjurID].level < gMain.gFylgjur[gMain.myFylgjur[soul.fylgjurID].kind].maxLevel) {
					// 最高レベルでない時
					g.drawString("Next", dx + 40, 368, 0);

					int nextPoint = GMyFylgjur.getNextLevelExp(gMain, soul.fylgjurID) - gMain.myFylgjur[soul.fylgjurID].exp;
					int needExp = (GMyFylgjur.getNextLevelExp(gMain, soul.fylgjurID) - GMyFylgjur.getNowLevelExp(gMain, soul.fylgjurID));
					g.drawString(nextPoint + "", dx + 285 - 40, 368, 4);

					g.drawImage(gMain.sysImage[0x65], dx + 39, 403, 0);
					// Bar width is the progress within the current level, scaled to 190 pixels.
					gMain.DrawGauge(dx + 39 + 7, 405, (gMain.myFylgjur[soul.fylgjurID].exp - GMyFylgjur.getNowLevelExp(gMain, soul.fylgjurID)) * 190 / needExp, 3);
				}
			}
		}
	}

	/**
	 * Shows before and after stats for the member in levelupper.
	 */
	private void drawLevelup() {
		int dx = 285;
		int dy = 155;
		int dw = 390;
		int dh = 330;
		gMain.DrawScaleWindow(dx, dy, dw, dh, 2);
		gMain.setLargeFont();
		GSoulData soul = gMain.soulData[gMain.partyData[levelupper].soulID];

		g.drawString(gMain.soulName[gMain.partyData[levelupper].soulID], 480, 175, 1);
		gMain.setNormalFont();
		g.drawString(gMain.gFylgjur[gMain.myFylgjur[soul.fylgjurID].kind].name, 480, 215, 1);
		gMain.setNormalFont();
		dy = 245;
		g.drawString("Lv", 395, dy, 0);
		g.drawString(backupFStatus[levelupperPos][0] + "", 455, dy, 4);

		g.drawString("→", 477, dy, 0);
		g.setColor(255, 100, 10);
		g.drawString(gMain.partyData[levelupper].level + "", 565, dy, 4);

		dy += 40;

		drawUpStatus("HP", dx, dy, backupFStatus[levelupperPos][1], gMain.partyData[levelupper].mhp);

		dy += 30;
		drawUpStatus("SP", dx, dy, backupFStatus[levelupperPos][2], gMain.partyData[levelupper].sp);

		dy += 30;
		drawUpStatus((gMain.langnum == 0 ? "攻撃力" : "Attack"), dx, dy, backupFStatus[levelupperPos][3], gMain.partyData[levelupper].atk);

		dy += 30;
		drawUpStatus((gMain.langnum == 0 ? "防御力" : "Defense"), dx, dy, backupFStatus[levelupperPos][4], gMain.partyData[levelupper].def);

		dy += 30;
		drawUpStatus((gMain.langnum == 0 ? "素早さ" : "Speed"), dx, dy, backupFStatus[levelupperPos][5], gMain.partyData[levelupper].spd);

		dy += 30;
		drawUpStatus((gMain.langnum == 0 ? "魔力" : "Magic"), dx, dy, backupFStatus[levelupperPos][6], gMain.partyData[levelupper].mag);
	}

	private void drawUpStatus(String name, int dx, int dy, int before, int after) {
		g.setColor(255, 255, 255);
		g.drawString(name, dx + 60, dy, 0);
		g.drawString(before + "", dx + 210, dy, 4);

		g.drawString("→", dx + 240, dy, 0);

		// Changed values are drawn in orange.
		if (before != after) {
			g.setColor(255, 100, 10);
		}

		g.drawString(after + "", dx + 330, dy, 4);
	}

	/**
	 * Slot 6 is drawn through gchar[0] at the slot's position and alpha.
	 */
	private void drawRegin() {
		if (fighter[6].alpha != 0) {
			gMain.gchar[0].x = fighter[6].x;
			gMain.gchar[0].y = fighter[6].y;
			gMain.gchar[0].angle = 0;

			if (fighter[6].alpha < 255) {
				g.setAlpha(fighter[6].alpha);
			}

			gMain.gchar[0].draw(g, gMain, 0, 0);

			if (fighter[6].alpha < 255) {
				g.setAlpha(255);
			}
		}
	}

	/**
	 * Monsters 75 and 76 are drawn 100 pixels up and to the left, and enemies are drawn facing the
	 * other way.
	 */
	private void drawFighter(int fNum, boolean isReverse) {
		if (fighter[fNum].alpha != 0) {
			if (fighter[fNum].monID == 75 || fighter[fNum].monID == 76) {
				figAnime[fNum].x = fighter[fNum].x - 100;
				figAnime[fNum].y = fighter[fNum].y - 100;
			} else {
				figAnime[fNum].x = fighter[fNum].x;
				figAnime[fNum].y = fighter[fNum].y;
			}
			if (isReverse) {
				figAnime[fNum].angle = 1;
			} else {
				figAnime[fNum].angle = 0;
			}

			if (fighter[fNum].alpha < 255) {
				g.setAlpha(fighter[fNum].alpha);
			}

			figAnime[fNum].draw(g, gMain, 0, 0);

			if (fighter[fNum].alpha < 255) {
				g.setAlpha(255);
			}
		}
	}

	/**
	 * Draws the markers: the team target, each personal target with its party slot's number badge,
	 * and bouncing markers over the skill preview slots.
	 */
	private void drawAllTarget() {
		if (attackTarget[0] >= 0) {
			g.drawImage(gMain.sysImage[48], (float) fighter[attackTarget[0]].x, (float) (fighter[attackTarget[0]].y - 40), 3);
		}

		int i;
		for (i = 0; i < 3; i++) {
			if (fighter[i] == null || fighter[i].target < 0) {
				continue;
			}
			g.drawImage(gMain.sysImage[49], (float) fighter[fighter[i].target].x, (float) (fighter[fighter[i].target].y - 40), 3);
		}

		for (i = 0; i < 3; i++) {
			if (fighter[i] == null || fighter[i].target < 0) {
				continue;
			}

			g.drawImage(gMain.sysImage[targetNumImg[i]], (float) (fighter[fighter[i].target].x + i * 25 - 25), (float) (fighter[fighter[i].target].y - 40), 3);
		}

		for (i = 0; i < 6; i++) {
			if (fighter[i] == null || (skillTarCursor & (1 << i)) == 0) {
				continue;
			}

			g.drawImage(gMain.sysImage[250], (float) (fighter[i].x + 17), (float) (fighter[i].y - 100 + gSys.getReturnPos(gMain.gameTimer * 2, 16)), 9);
		}
	}

	/**
	 * Draws an icon for every set status bit, using stateImage for the main icon and an optional
	 * second icon. Up to six icons sit 40 pixels apart; more are squeezed into 240 pixels.
	 * Example: eight statuses sit 30 pixels apart.
	 */
	private void DrawFighterState(GFighter fig, int dx, int dy) {
		int count = 0;
		int[] state = new int[16];
		int i;
		int dCount;
		float dw;
		int startX;

		for (i = 0; i < 32; i++) {
			if ((fig.status & (1 << i)) != 0) {
				state[count] = i;
				count++;
			}
		}

		if (count == 0) {
			return;
		}

		dCount = count;
		if (dCount > 6) {
			dCount = 6;
		}
		startX = dx - (dCount - 1) * 20;
		dw = 40;
		if (count > 6) {
			dw = 240f / count;
		}

		for (i = 0; i < count; i++) {
			g.drawImage(gMain.sysImage[stateImage[state[i]][0]], startX + i * dw, dy, 1);
			if (stateImage[state[i]][1] >= 0) {
				g.drawImage(gMain.sysImage[stateImage[state[i]][1]], startX + i * dw - 20f, dy + 40, 8);
			}
		}
	}

	/**
	 * SP gain per idle frame: spd+500, halved when isIya is set, is added to spAddTimer; each 3000
	 * becomes 1 SP and the rest carries over. Example: spd 100 gives 600 per frame, so 1 SP every
	 * 5 frames. Nothing happens while the script freezes time.
	 */
	private void addFighterSp() {
		if (isBTTR_timeStop) {
			return;
		}

		// Once the scripted slot has more than 5 SP, the script moves from step 70 to 80.
		if (gMain.gEvt.isBattleTTR && fighter[ttrMyNumber].sp > 5) {
			checkNextBTTR(70, 80);
		}

		int i;

		for (i = 0; i < fighter.length; i++) {
			if (fighter[i] == null || fighter[i].hp == 0) {
				continue;
			}

			if (gMain.isIya) {
				fighter[i].spAddTimer += (fighter[i].spd + 500) / 2;
			} else {
				fighter[i].spAddTimer += (fighter[i].spd + 500);
			}

			fighter[i].sp += fighter[i].spAddTimer / spGTimer;

			fighter[i].spAddTimer %= spGTimer;

			if (fighter[i].sp > fighter[i].msp) {
				fighter[i].sp = fighter[i].msp;
			}
		}
	}

	/**
	 * Animates and draws each live popup once per frame. A negative timer delays it, the number
	 * rises and falls back to its start height, damage counts from its start value to its final
	 * value over frames 5-15 while a white copy fades in, and the popup ends after frame 40.
	 */
	private void drawDamages() {
		int j;

		for (int i = 0; i < damageLive.length; i++) {
			if (damageLive[i]) {
				if (damageTimer[i] < 0) {
					damageTimer[i]++;
					continue;
				}

				damageYNow[i] += damageVy[i];
				damageVy[i] += damageSVy[i];

				if (damageYNow[i] > damagePosY[i]) {
					damageYNow[i] = damagePosY[i];
				}

				if (damageColor[i] != 100) {
					if (damageNum[i][0] != damageNum[i][1] && damageTimer[i] >= 5) {
						int time = (damageTimer[i] - 5);

						if (time > 10) {
							time = 10;
						}

						// Example: a start of 100 and a final value of 150 at frame 10 show 100 +
						// 50*5/10 = 125.
						int num = (damageNum[i][1] - damageNum[i][0]) * time / 10 + damageNum[i][0];
						setDamageDisper(i, Math.abs(num));
					}

					for (j = 0; j < damageKeta[i]; j++) {
						g.drawRegion(gMain.sysImage[8], damageDisper[i][j] * 29, damageColor[i] * 43 + 1, 28, 42, (float) (damagePosX[i] + damageKeta[i] * 27 / 2 - j * 27), damageYNow[i], 1);
					}

					if (damageNum[i][0] != damageNum[i][1] && damageTimer[i] >= 5) {
						// 白くなっていく
						g.setAlpha((damageTimer[i] - 5) * 16);
						for (j = 0; j < damageKeta[i]; j++) {
							g.drawRegion(gMain.sysImage[8], damageDisper[i][j] * 29, 1, 28, 42, (float) (damagePosX[i] + damageKeta[i] * 27 / 2 - j * 27), damageYNow[i], 1);
						}
						g.setAlpha(255);
					}
				} else {
					g.drawImage(gMain.sysImage[damageNum[i][0]], (float) damagePosX[i], damageYNow[i], 1);
				}

				damageTimer[i]++;

				if (damageTimer[i] > 40) {
					damageLive[i] = false;
				}
			}
		}
	}

	private void setDrawDamage(int num, int maxNum, int x, int y, boolean isCritical, boolean isLBoss) {
		setDrawDamage(num, maxNum, x, y, isCritical, 0, isLBoss);
	}

	/**
	 * Takes the first free popup slot; when all 24 are live the request is dropped. A negative
	 * timer delays the popup by that many frames.
	 */
	private void setDrawDamage(int num, int maxNum, int x, int y, boolean isCritical, int timer, boolean isLBoss) {
		for (int i = 0; i < damageLive.length; i++) {
			if (damageLive[i]) {
				continue;
			}

			damageLive[i] = true;
			damageNum[i][0] = num;
			damageNum[i][1] = maxNum;
			damagePosX[i] = x;
			damagePosY[i] = y - 22;
			damageYNow[i] = damagePosY[i];

			// Negative numbers are heals and use the healing row.
			if (num < 0) {
				damageColor[i] = 2;
			} else {
				if (isCritical) {
					damageColor[i] = 1;
				} else {
					damageColor[i] = 4;
				}
			}

			damageTimer[i] = timer;

			damageVy[i] = -7.5f;
			damageSVy[i] = 1f;

			setDamageDisper(i, Math.abs(damageNum[i][0]));

			return;
		}
	}

	private void setDrawImage(int num, int x, int y, boolean isLBoss) {
		for (int i = 0; i < damageLive.length; i++) {
			if (damageLive[i]) {
				continue;
			}

			damageLive[i] = true;
			damageNum[i][0] = num;
			damageNum[i][1] = -1;
			damagePosX[i] = x;
			damagePosY[i] = y - 22;
			damageYNow[i] = damagePosY[i];
			damageColor[i] = 100;

			damageTimer[i] = 0;

			damageVy[i] = -7.5f;
			damageSVy[i] = 1f;

			return;
		}
	}

	/**
	 * Splits num into digits, least significant first, capped at 99999999; 0 still yields one
	 * digit.
	 */
	private void setDamageDisper(int pos, int num) {
		if (num > 99999999) {
			num = 99999999;
		}

		int i;
		damageKeta[pos] = 0;
		for (i = 0; i < 8; i++) {
			damageDisper[pos][i] = num % 10;
			num /= 10;
			damageKeta[pos]++;
			if (num == 0) {
				break;
			}
		}
	}
}
