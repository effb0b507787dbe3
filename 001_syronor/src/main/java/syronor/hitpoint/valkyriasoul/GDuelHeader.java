/*
 * Names the integer states of the duel flow, numbered 0 to 6, as constants shared within this
 * package.
 */
package syronor.hitpoint.valkyriasoul;

interface GDuelHeader {

	/**
	 * Equals the default value of an uninitialised int field.
	 */
	public static final int DUELPROC_NULL = 0; // \u4EEE\u5B9A\u6570
	public static final int DUELPROC_TOP = 1; // DuelTop
	public static final int DUELPROC_RENAME = 2; // \u540D\u524D\u8A2D\u5B9A
	public static final int DUELPROC_RANKMATCH = 3; // \u30E9\u30F3\u30AF\u30DE\u30C3\u30C1
														// / \u30A8\u30F3\u30C8\u30EA
														// \u4FBF\u5B9C\u4E0A
														// Child\u304C\u4E00\u69D8\u306B
	public static final int DUELPROC_FREEBATTLE = 4; // \u30D5\u30EA\u30FC\u30D0\u30C8\u30EB
	public static final int DUELPROC_DUELBATTLE = 5; // \u30BF\u30C3\u30C1\u5BFE\u6226
	public static final int DUELPROC_ENTRYTEAM = 6; // \u30C1\u30FC\u30E0 \u30A8\u30F3\u30C8\u30EA

}
