/*
 * Groups integer code constants for battle handling into four sets: tactic-point commands, grace
 * effects, enemy tactics and battle phases. Each set counts up from zero. Three sets end with a
 * LENGTH or MAX entry equal to the number of codes before it, which can size an array indexed by
 * those codes. Interface fields are implicitly public, static and final, so every implementer of
 * GBattleHeader shares them.
 */
package syronor.hitpoint.valkyriasoul;

interface  GBattleHeader{

static final int TACPOINT_TODOME= 0;
static final int TACPOINT_ATTACK= 1; //攻撃を行う命令
static final int TACPOINT_RUSH=2;
static final int TACPOINT_CURE= 3;
static final int TACPOINT_HINSHI= 4;
static final int TACPOINT_BUFF= 5;
static final int TACPOINT_DEBUFF= 6;
static final int TACPOINT_RANDOM= 7;
/**
 * Valid TACPOINT indices run from 0 to TACPOINT_LENGTH - 1, that is 0 to 7.
 */
static final int TACPOINT_LENGTH= 8; //命令の数

////////////////////////////////////////////////////////////////////////////////////////////////////
//恵みの定数

public static final int GRACE_AT_FIRE=0;
public static final int GRACE_AT_ICE=1;
public static final int GRACE_AT_WIND=2;
public static final int GRACE_AT_EARTH=3;
public static final int GRACE_AT_BUTU=4;
/**
 * Codes 0-4 and 5-9 list the same five suffixes in the same order, so an RG code is its AT
 * counterpart plus 5, e.g. GRACE_AT_WIND 2 pairs with GRACE_RG_WIND 7.
 */
public static final int GRACE_RG_FIRE=5;
public static final int GRACE_RG_ICE=6;
public static final int GRACE_RG_WIND=7;
public static final int GRACE_RG_EARTH=8;
public static final int GRACE_RG_BUTU=9;
public static final int GRACE_UP_TOUGH=10;
public static final int GRACE_UP_SPEED=11;
public static final int GRACE_UP_DEFENSE=12;
public static final int GRACE_UP_SP=13;//SPの増加効果
public static final int GRACE_REGENE=14;//リジェネ効果
  /**
   * Counts the grace codes 0 to 14 and is not itself a grace.
   */
  public static final int GRACE_MAX=15;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
//エネミーの戦術AI
 public static final int TACTICS_NORMAL=0; //ランダムに行動する
 public static final int TACTICS_ATTACK=1;// 大勢に攻撃する
 public static final int TACTICS_CURE=2;//なんかかいふくする
 public static final int TACTICS_INTELIGENCE=3;//賢くなってターンを無駄にしない
 public static final int TACTICS_WAIT=4; //なんも喋らずターンをパスする
 public static final int TACTICS_ZAKO=5; //弱い奴のめんどくさい行動パターン
 public static final int TACTICS_BOSS=6; //強い奴のめんどくさい行動パターン
public static final int TACTICS_MAX=7; //戦術の数

////////////////////////////////////////////////////////////////////////////////////////////////////
//戦闘フェイズの制御

public static final int BPHASE_INIT=0; //戦闘処理の初期化
public static final int BPHASE_ENCOUNT_DISP=1; //エンカウント演出フェイズ
public static final int BPHASE_SUMMON=2; //召喚フェイズ
public static final int BPHASE_MAIN=3; //メインのバトル画面に以降するフェイズ
public static final int BPHASE_WIN=4; //戦闘に勝利したフェイズ
public static final int BPHASE_LOSE=5; //戦闘に敗北したフェイズ
public static final int BPHASE_ESCAPE=6; //戦闘から逃走したフェイズ
/**
 * Highest phase code; unlike the other sets, no count constant follows it.
 */
public static final int BPHASE_CHANGE_PARTY=7; //パーティの編成を行う

}
