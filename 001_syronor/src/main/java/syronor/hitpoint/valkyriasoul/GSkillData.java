package syronor.hitpoint.valkyriasoul;

public class GSkillData {
	public int myID;
	public byte place;
	public String name;
	public String info;
	public byte log;
	public byte icon;
	public int exp;
	/**
	 * Fields marked ->becollect are combat parameters; the others are for presentation and effect
	 * repetition.
	 */
	public byte element;		// 属性 ->becollect
	public byte target;			// 対象 ->becollect
	public byte range;			// 範囲 ->becollect
	public short pow_s;			// 効果を表す最小 ->becollect
	public short power;			// 効果値 ->becollect
	public byte breaker;		// 効果が解除される ->becollect
	public short effect_status;	// バトル中のスキルの効果 ->becollect
	public byte charAction;		// キャラアクション
	public byte action;			// アニメアクション
	public short sp;			// SPポイントの消費 ->becollect
	public byte acc;			// 命中 ->becollect
	public boolean isMagic;		// 魔法スキルSTFLAGをもっている
	public byte acc_status;		// 命中のステイタス効果  成功で効果される
	/**
	 * Each skill's exp is the mastery threshold used by GSoulData; it must be non-zero, because
	 * getLearnPar divides by it.
	 */
	public short effectNum;		// 同じスキルを繰り返し使用した時エフェクトを消す回数

	public short status_power;	// ステータス効果パワー
	public int status;			// ステータス効果

	public boolean isEffectFull;
	public short addSkill;
	public short addSkillTimer;

	public GSkillData() {
	}
}
