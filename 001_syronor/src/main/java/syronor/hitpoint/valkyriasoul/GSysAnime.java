/*
 * Manages a fixed pool of 32 animation effect slots, held as parallel arrays indexed by slot
 * number. entry claims the first free slot and resets its state, and setMoveType can give it a
 * drifting title motion. proc advances timers and positions each frame and frees finished slots.
 * dispEntry inserts the live slots into the caller's y-sorted display list. Animation length and
 * image come from gMain.sysAnime and gMain.sysAImage, via the sysAnimeData row picked by each
 * slot's AID.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;

public class GSysAnime {

	private GMain gMain;

	public static final int MOVE_TYPE_NONE = 0;
	public static final int MOVE_TYPE_TITLE = 1;
	public static final int MOVE_TYPE_TAP = 2;

	public static final int maxEffectNumber = 32;

	public boolean[] live;
	public int[] AID;
	public int[] action;
	public float[] x;
	public float[] y;
	public int[] timer;
	public int[] mType;
	public float[] vx;
	public float[] vy;
	public float[] svx;
	public float[] svy;
	public int[][] extra;

	public GSysAnime(GMain gm) {

		live = new boolean[maxEffectNumber];
		AID = new int[maxEffectNumber];
		action = new int[maxEffectNumber];
		x = new float[maxEffectNumber];
		y = new float[maxEffectNumber];
		timer = new int[maxEffectNumber];
		mType = new int[maxEffectNumber];
		vx = new float[maxEffectNumber];
		vy = new float[maxEffectNumber];
		svx = new float[maxEffectNumber];
		svy = new float[maxEffectNumber];
		extra = new int[maxEffectNumber][10];

		gMain = gm;
		// AID starts at -1, so an unused slot points at no animation row; entry overwrites it.
		for (int i = 0; i < maxEffectNumber; i++)
			AID[i] = -1;
	}

	/**
	 * Returns the claimed slot index, or -1 when all 32 slots are live. timer starts at -1 so that
	 * the first proc step brings it to frame 0.
	 */
	public int entry(int aid, int act, int sx, int sy) {
		for (int i = 0; i < maxEffectNumber; i++) {

			if (live[i] == true) {
				continue;
			}

			live[i] = true;
			AID[i] = aid;
			action[i] = act;
			timer[i] = -1;
			x[i] = sx;
			y[i] = sy;
			vx[i] = 0;
			vy[i] = 0;
			svx[i] = 0;
			svy[i] = 0;
			mType[i] = MOVE_TYPE_NONE;

			for (int ex = 0; ex < extra[i].length; ex++)
				extra[i][ex] = 0;

			return i;
		}
		return -1;
	}

	public void deleteAll(boolean isTapDelete) {
		for (int i = 0; i < maxEffectNumber; i++) {
			// With isTapDelete false, tap-type slots stay alive while every other slot is freed.
			if (isTapDelete == true || mType[i] != MOVE_TYPE_TAP) {
				live[i] = false;
			}
		}
	}

	public void setMoveType(int num, int type) {
		mType[num] = type;
		switch (type) {
		case MOVE_TYPE_TITLE:
			// svx is the horizontal acceleration, 0.10 to 0.19, and vy is an upward speed of -1.0
			// to -1.9 per frame.
			svx[num] = 0.1f + gMain.rnd.nextInt(10) / 100.0f;
			setTitleMaxSpeed(num, gMain.rnd.nextInt(2) == 0);
			vy[num] = -(1.0f + gMain.rnd.nextInt(10) / 10.0f);
			break;
		}
	}

	/**
	 * Picks a speed limit of 3 to 5, negated when nega is true, stores it in extra[num][0] and
	 * turns the acceleration toward it.
	 */
	private int setTitleMaxSpeed(int num, boolean nega) {
		int speed = gMain.rnd.nextInt(3) + 3;
		if (nega == true) {
			svx[num] = -Math.abs(svx[num]);
			speed *= -1;
		} else {
			svx[num] = Math.abs(svx[num]);
		}
		extra[num][0] = speed;
		return speed;
	}

	/**
	 * Once vx reaches the limit, a limit on the opposite side is picked and svx flips, so x sways
	 * while y rises. For example, with limit 4 and svx 0.15, once vx reaches 4 the limit becomes
	 * -3 to -5 and svx becomes -0.15.
	 */
	private void titleEfProc(int num) {
		if (extra[num][0] < 0) {
			if (vx[num] <= extra[num][0]) {
				setTitleMaxSpeed(num, false);
			}
		} else {
			if (vx[num] >= extra[num][0]) {
				setTitleMaxSpeed(num, true);
			}
		}

		vx[num] += svx[num];

		x[num] += vx[num];
		y[num] += vy[num];
	}

	public void proc() {
		for (int i = 0; i < maxEffectNumber; i++) {
			if (live[i] == true) {
				switch (mType[i]) {
				case MOVE_TYPE_TITLE:
					titleEfProc(i);
					// Title effects loop their animation until they drift above y = -120; other
					// types are freed after one pass of the animation.
					if (y[i] < -120) {
						live[i] = false;
					} else {
						timer[i]++;
						if (gMain.sysAnime[gMain.sysAnimeData[AID[i]][1]].animeLoop[0] <= timer[i])
							timer[i] = 0;
					}
					break;
				default:
					timer[i]++;
					if (gMain.sysAnime[gMain.sysAnimeData[AID[i]][1]].animeLoop[0] <= timer[i]) {
						live[i] = false;
					}
					break;
				}
			}
		}
	}

	public void draw(int num) {
		if (live[num] == true) {
			if (timer[num] < 0)
				timer[num] = 0;
			// Tap effects are drawn with zero camera offset, so they stay fixed on screen; the
			// others follow the camera.
			if (mType[num] == MOVE_TYPE_TAP) {
				HpLib_AnimeData.DrawAnimeImage(gMain.g, gMain.sysAImage[gMain.sysAnimeData[AID[num]][0]], x[num], y[num], 0, 0, null,
						gMain.sysAnime[gMain.sysAnimeData[AID[num]][1]], 1, 0, timer[num]);
			} else {
				HpLib_AnimeData.DrawAnimeImage(gMain.g, gMain.sysAImage[gMain.sysAnimeData[AID[num]][0]], x[num], y[num], gMain.dCameraX,
						gMain.dCameraY, null, gMain.sysAnime[gMain.sysAnimeData[AID[num]][1]], 1, 0, timer[num]);
			}

		}
	}

	/**
	 * Does an insertion sort. Each live slot goes in before the first entry whose y is at least
	 * the slot's y + y_cv, and later entries shift up one place. Kind is 6, or 11 for tap effects,
	 * and the slot index is stored in struct_dispPri. Returns the new count.
	 */
	public int dispEntry(float[] struct_dispY, byte[] struct_dispKind, short[] struct_dispPri, int disp, int y_cv) {
		if (disp < 128) {
			for (int i = 0; i < maxEffectNumber; i++) {

				if (live[i] == false)
					continue;

				int dNumber = 6;

				if (mType[i] == MOVE_TYPE_TAP)
					dNumber = 11;

				// Sort
				int k;
				for (k = 0; k < disp; k++) {
					if (y[i] + y_cv <= struct_dispY[k]) {
						for (int p = disp; p > k; p--) {
							struct_dispKind[p] = struct_dispKind[p - 1];
							struct_dispPri[p] = struct_dispPri[p - 1];
							struct_dispY[p] = struct_dispY[p - 1];
						}
						struct_dispKind[k] = (byte) dNumber;
						struct_dispPri[k] = (short) i;
						struct_dispY[k] = y[i] + y_cv;
						break;
					}
				}
				if (k == disp) {
					struct_dispKind[k] = (byte) dNumber;
					struct_dispPri[k] = (short) i;
					struct_dispY[k] = y[i] + y_cv;
				}

				disp++;
			}
			return disp;
		}
		return disp;
	}
}
