/*
 * Integer opcodes for an event script, numbered one after another from EV_NULL = 0 to EV_OFF_LIST
 * = 27. The group comments give, for each family, the fields that follow the opcode, with a size
 * in parentheses, such as constant(2) variable(4) constant(4) for EV_CHECK_NUMBER.
 * EV_BASE_EVENT_LENGTH is one past the last opcode.
 */
package jp.co.cymevan.library.ytcustom;

public interface HpLib_EventHeader {

//****************************************
// スクリプトファイル用
//****************************************

	//イベント用マクロ
	public static final int EV_NULL					= 0;
	/**
	 * 0 and 1 are reserved for the empty event and end of script, so command codes start at 2.
	 */
	public static final int EV_FINISH				= 1;

//****************************************
// データ構成
//****************************************

	//通常処理・・・定数(2)・・・・・
	public static final int EV_JUMP					= 2;
	public static final int EV_CALL_BLOCK			= 3;
	public static final int EV_BACK_BLOCK			= 4;
	//if判定・・・・・・・定数(2)変数(4)定数(4)・・
	public static final int EV_CHECK_NUMBER			= 5;
	//イベント制御・・・・定数(2)・・・・・・・・・・
	public static final int EV_START_EVENT			= 6;
	public static final int EV_CHANGE_EVENT			= 7;
	public static final int EV_START_SUB_EVENT		= 8;
	public static final int EV_WAIT					= 9;
	//エフェクト・・・・・定数(2)・・・・・・・・・・
	public static final int EV_EF_ON				= 10;
	public static final int EV_EF_OFF				= 11;
	//変数制御(プレイヤー)定数(2)定数(2)変数(4)・・・
	public static final int EV_SET_INT				= 12;
	public static final int EV_SET_PLAYER			= 13;
	//条件分岐(プレイヤー)定数(2)定数(2)定数(4)・・・
	public static final int EV_CHECK_INT			= 14;
	public static final int EV_CHECK_PLAYER			= 15;
	//変数操作(プレイヤー)定数(2)定数(2)定数(2)定数(2)
	public static final int EV_SET_PTOI				= 16;
	public static final int EV_SET_ITOP				= 17;
	public static final int EV_SET_ITOI				= 18;
	public static final int EV_SET_PTOP				= 19;
	//変数計算　　　　　　定数(2)定数(2)定数(2)　　・
	public static final int EV_ADD_INT				= 20;
	public static final int EV_ADD_PLAYER			= 21;

	public static final int EV_TALK					= 22;
	public static final int EV_SELECT				= 23;

	public static final int EV_ACTIVE_LIST			= 24;
	public static final int EV_DELETE_LIST			= 25;
	public static final int EV_ON_LIST				= 26;
	public static final int EV_OFF_LIST				= 27;

	/**
	 * 28 is one more than the highest opcode above, so it equals the count of base codes 0 through
	 * 27.
	 */
	public static final int EV_BASE_EVENT_LENGTH	= 28;

}
