/*
 * Runs timed effect scripts and the animations they spawn. entryEffect claims one of 48 script
 * slots. Each proc tick walks that script's (frame, action) pairs and, on a matching frame, either
 * plays a sound or claims one of 64 animation slots, whose timer then runs until the animation's
 * first loop length. Loaded HpLib_Animation objects are shared per animation number and
 * reference-counted with bits in efAnimeUsed, so an animation is released once no script or slot
 * holds it.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_Animation;

public class GEffect {

	public static final int efDataMax = 256 * 1;
	public short efAnimeData[];

	public String efAnimeImageName[];

	public short efDamageFrame[];
	/**
	 * Per effect number, a flat list of pairs: a frame number, then an action. An action of 1000
	 * or more is a sound index plus 1000; below that it is an animation number.
	 */
	public short efScriptData[][];

	private HpLib_Animation efAnime[];

	private static final int effectMax = 48;
	private static final int efAnimeMax = 64;

	private boolean scriptLive[];

	private boolean scriptSound[];

	private GMain gMain;

	private int scriptPos[][];
	private int scriptEfNumber[];
	private int scriptEfTimer[];

	// one bit per user (script slots, then anime slots) for each animation
	private int efAnimeUsed[][];

	public GEffect(GMain gMain) {
		efAnimeImageName = new String[efDataMax];
		// Ten ints give 320 bits, enough for users 0-47 (script slots) and 48-111 (animation slots
		// offset by effectMax).
		efAnimeUsed = new int[efDataMax][10];

		efAnimeData = new short[efDataMax];
		efDamageFrame = new short[efDataMax];
		efScriptData = new short[efDataMax][];
		efAnime = new HpLib_Animation[efDataMax];

		scriptLive = new boolean[effectMax];
		scriptSound = new boolean[effectMax];
		scriptPos = new int[effectMax][3];
		scriptEfNumber = new int[effectMax];
		scriptEfTimer = new int[effectMax];

		efAnimeLive = new boolean[efAnimeMax];
		efAnimeNumber = new int[efAnimeMax];
		efAnimePos = new int[efAnimeMax][3];
		efAnimeUTimer = new float[efAnimeMax];
		efAnimeTimer = new int[efAnimeMax];

		this.gMain = gMain;
	}

	public void release() {
		for (int i = 0; i < efDataMax; i++) {
			if (efAnime[i] != null) {
				efAnime[i].release();
				efAnime[i] = null;
			}
		}
	}

	/**
	 * Claims the first free script slot at frame 0 and returns true, or returns false when all 48
	 * are live. With noEffect set, nothing is recorded but true is still returned.
	 */
	public boolean entryEffect(final int efnum, final int x, final int y,
			final boolean isReverse, final boolean isSound) {
		if (!this.gMain.noEffect) {
			for (int i = 0; i < effectMax; i++) {
				if (!scriptLive[i]) {
					scriptLive[i] = true;
					scriptSound[i] = isSound;

					scriptPos[i][0] = x;
					scriptPos[i][1] = y;
					scriptPos[i][2] = isReverse ? 1 : 0;

					scriptEfNumber[i] = efnum;

					scriptEfTimer[i] = 0;

					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	public void proc() {
		int stillCount;
		// \u30A8\u30D5\u30A7\u30AF\u30C8\u30B9\u30AF\u30EA\u30D7\u30C8\u51E6\u7406
		for (int i = 0; i < effectMax; i++) {
			if (scriptLive[i]) {

				// A negative timer counts up to zero before any pair runs.
				if (scriptEfTimer[i] < 0) {
					scriptEfTimer[i]++;
				} else {
					stillCount = 0;

					// Only pairs whose frame is still ahead keep the script alive, so a script
					// ends on the tick its last frame fires.
					for (int j = 0; j < efScriptData[scriptEfNumber[i]].length; j += 2) {

						if (efScriptData[scriptEfNumber[i]][j] > scriptEfTimer[i]) {
							stillCount++;
						}

						if (efScriptData[scriptEfNumber[i]][j] == scriptEfTimer[i]) {
							if (efScriptData[scriptEfNumber[i]][j + 1] >= 1000) {
								if (scriptSound[i]) {
									this.gMain.gAp.playSE(0
											+ (efScriptData[scriptEfNumber[i]][j + 1] - 1000));
								}
							} else {
								this.entryEfAnime(
										efScriptData[scriptEfNumber[i]][j + 1],
										scriptPos[i][0], scriptPos[i][1],
										scriptPos[i][2], scriptEfTimer[i]);

								// The script slot also marks the animation as used, which keeps it
								// loaded after its animation slot ends while the script is still
								// live.
								use(efScriptData[scriptEfNumber[i]][j + 1], i);
							}
						}
					}

					if (stillCount == 0) {
						scriptLive[i] = false;
						// Clears this script's bit in every animation's mask and releases any
						// animation left with no user.
						unuse(i);
					} else {
						scriptEfTimer[i]++;
					}
				}
			}
		}

		// \u30A8\u30D5\u30A7\u30AF\u30C8\u30A2\u30CB\u30E1\u51E6\u7406
		for (int i = 0; i < efAnimeMax; i++) {
			if (efAnimeLive[i]) {
				efAnimeTimer[i]++;

				// \u518D\u751F\u304C\u7D42\u4E86\u3057\u3066\u306F\u6D88\u3059 \u9006\u5F15\u304D\u30E0\u30BF\u30E0\u30BF
				if (efAnime[efAnimeNumber[i]].aData.animeLoop[0] <= efAnimeTimer[i]) {
					efAnimeLive[i] = false;
					unuse(efAnimeNumber[i], i + effectMax);
				}
			}
		}
	}

	private boolean efAnimeLive[];
	private int efAnimeNumber[];
	private int efAnimePos[][];
	private float efAnimeUTimer[];
	private int efAnimeTimer[];

	private int entryEfAnime(final int anum, final int x, final int y,
			final int reverse, final int uTimer) {
		for (int i = 0; i < efAnimeMax; i++) {
			if (!efAnimeLive[i]) {
				efAnimeLive[i] = true;
				efAnimeNumber[i] = anum;

				efAnimePos[i][0] = x;
				efAnimePos[i][1] = y;
				efAnimePos[i][2] = reverse;

				// The script frame divided by 1000 is added to y in dispEntry, so animations
				// spawned later sort just after earlier ones at the same y. Frame 12 adds 0.012.
				efAnimeUTimer[i] = uTimer / 1000.0f;
				efAnimeTimer[i] = -1;

				use(anum, i + effectMax);

				// Loaded on first use and shared by every slot playing this animation number.
				if (efAnime[anum] == null) {
					efAnime[anum] = new HpLib_Animation(this.gMain.gSys);
					// Animation
					efAnime[anum].setImageNumber(1); // SetAnimeData\u3067\u4F7F\u7528

					// \u3059\u308B
					// \u30A4\u30E1\u30FC\u30B8\u6570
					efAnime[anum]
							.SetAnimeData(
									this.gMain.gSys.resourceData[3],
									this.gMain.gSys.resourcePos[3][efAnimeData[anum]][0]);

					// \u30A2\u30CB\u30E1\u30FC\u30B7\u30E7\u30F3\u306B\u306F\u30A4\u30E1\u30FC\u30B8\u756A\u53F7\u304C\u591A\u304F
					// \u3067\u3082\u3001\u6A29\u9650\u306F1\u3067\u826F\u3044
					// SetAnimeData\u3068SetImage\u304C\u30DA\u30A2\u306B\u306A\u3063\u3066\u3044\u308B
					efAnime[anum].SetImage(this.gMain.gSys
							.createResIDImage(efAnimeImageName[anum]));
				}

				return i;
			}
		}
		// All 64 slots are live, so nothing is spawned.
		return -1;
	}

	private boolean isUse(final int anum) {
		for (int i = 0; i < 10; i++) {
			if (efAnimeUsed[anum][i] != 0) {
				return true;
			}
		}
		return false;
	}

	private void clearUse(final int anum) {
		for (int i = 0; i < 10; i++) {
			efAnimeUsed[anum][i] = 0;
			deleteAnime(anum);
		}
	}

	private void use(final int anum, final int user) {
		// user / 32 picks the word and user % 32 the bit: animation slot 5 is user 53, word 1, bit
		// 21.
		efAnimeUsed[anum][user / 32] |= 1 << user % 32;
	}

	private void unuse(final int user) {
		for (int i = 0; i < efDataMax; i++) {
			unuse(i, user);
		}
	}

	private void unuse(final int anum, final int user) {
		efAnimeUsed[anum][user / 32] &= ~(1 << user % 32);
		if (!isUse(anum)) {
			deleteAnime(anum);
		}
	}

	private void deleteAnime(final int anum) {
		if (efAnime[anum] != null) {
			efAnime[anum].release();
			efAnime[anum] = null;
		}
	}

	/**
	 * Inserts each live animation slot into the caller's y-sorted arrays with kind 5 and the slot
	 * index as priority. Each one goes before the first entry with equal or greater y, and the
	 * method returns the new count.
	 */
	public int dispEntry(final float dispY[], final byte dispKind[],
			final short[] dispPri, int dispBattlerNumber, final int addY) {
		if (dispBattlerNumber < GDispPriority.dispMax) {

			for (int i = 0; i < efAnimeMax; i++) {
				if (efAnimeLive[i]) {
					final float setEntryY = efAnimePos[i][1]
							+ efAnimeUTimer[i] + addY;

					int j;
					for (j = 0; j < dispBattlerNumber; j++) {

						if (setEntryY <= dispY[j]) {
							// \u5B99\u52D5
							// \u4E0B\u306E\u50D9\u306E\u30B9\u30AF\u30ED\u30FC\u30EB
							for (int k = dispBattlerNumber; k > j; k--) {
								dispKind[k] = dispKind[k - 1];
								dispPri[k] = dispPri[k - 1];
								dispY[k] = dispY[k - 1];
							}

							dispKind[j] = 5;
							dispPri[j] = (short) i;
							dispY[j] = setEntryY;
							break; // \u30B9\u30AF\u30ED\u30FC\u30EB\u7D42\u4E86
						}

					}

					// \u8DB3\u5143\u307E\u3067\u8457\u3057\u304F\u9032\u3093\u3060
					if (j == dispBattlerNumber) {
						dispKind[j] = 5;
						dispPri[j] = (short) i;
						dispY[j] = setEntryY;
					}

					dispBattlerNumber++;
				}
			}
		}
		return dispBattlerNumber;
	}

	public void draw(final int dnum, final int offX, final int offY) {
		final int animeNumber = efAnimeNumber[dnum];
		efAnime[animeNumber].setAnimeLoop(0);

		// The animation object is shared per number, so this slot's own timer is loaded into it
		// before drawing.
		efAnime[animeNumber].animeTimer = efAnimeTimer[dnum];
		efAnime[animeNumber].aData.isTile = true; // entry時に判断したほうがいいよできれば
		efAnime[animeNumber].DrawAnimetion(this.gMain.g,
				efAnimePos[dnum][0], efAnimePos[dnum][1], offX, offY);
	}

	public void drawAll(final int offX, final int offY) {
		for (int i = 0; i < efAnimeMax; i++) {
			if (efAnimeLive[i]) {
				draw(i, offX, offY);
			}
		}
	}
}
