/*
 * Decides when a random battle starts while the hero walks, and which encounter row it uses.
 * Tables are keyed by area * 100 + map: info holds the area's rate and enable flag, and data holds
 * weighted rows. checkEncount counts down by distance walked. getSetDataNumber picks a row and
 * stores areaNumber and dataNumber, which the getEnemy readers and getBattleBG then use.
 */
package syronor.hitpoint.valkyriasoul;

public class GEncount {

	public byte dataCount[];
	public short info[][]; // info[JIKU][],
	public short data[][][]; // data[JIKU][][],

	private GMain gMain;

	private int nextEncCount;
	public short areaNumber;
	public byte dataNumber;

	private float movePointFloat = 0;

	private float lastHeroPosX;
	private float lastHeroPosY;

	public boolean throughResetEncount;

	public GEncount(final GMain gMain) {
		dataCount = new byte[4000];
		info = new short[4000][];
		data = new short[4000][][];
		this.gMain = gMain;
		throughResetEncount = false;
	}

	public void setLastHeroPos(final float px, final float py) {
		lastHeroPosX = px;
		lastHeroPosY = py;
	}

	public void setNext(final int count) {
		// Multiplied by 12, the same factor used in the random reroll.
		nextEncCount = count * 12;
	}

	public int getNext() {
		return nextEncCount;
	}

	/**
	 * Distance is measured from the position stored by setLastHeroPos, which this method does not
	 * update.
	 */
	public boolean checkEncount(final float px, final float py) {
		int rate;

		if (!this.gMain.debugMode_noEncount) {
			if (nextEncCount == 0) {
				rate = getAreaRate(this.gMain.player.area,
						this.gMain.player.map);
				if (rate == 0) {
					// \u30AA\u30A4\u30E9\u30CA\u30A4\u30A8\u30EA\u30A2(\u8349\u30E9\u30A4\u30F3\u4EE5\u5916)\u3001\u8349\u30E9\u30A4\u30F3,
					// \u30A8\u30F3\u30AB\u30A6\u30F3\u30C8\u70B9\u306E\u3046\u3061\u30011\u4EE5\u5916\u306F
					// Encount\u30BC\u30ED
					return false;
				} else {
					// Rate must be below 15, or nextInt throws on a non-positive bound. Rate 5
					// gives 60 + nextInt(3600), so 60 to 3659 distance units.
					nextEncCount = 60 + this.gMain.rnd.nextInt((15 - rate) * 30 * 12); // 12
																						// Flame\u3002
				}
			}

			float kyori = (lastHeroPosX - px) * (lastHeroPosX - px)
					+ (lastHeroPosY - py) * (lastHeroPosY - py);

			kyori = (float) Math.sqrt(kyori);
			movePointFloat += kyori;

			// Only whole units are spent and the fraction carries over, so steps of 0.4 spend 2
			// units every 5 calls.
			final int movePoint = (int) movePointFloat;
			movePointFloat -= movePoint;

			nextEncCount -= movePoint;

			if (nextEncCount <= 0) {
				this.gMain.gAp.stopBGM();
				
				// Zero makes the next call reroll the distance. The result is true only when a row
				// can be picked.
				nextEncCount = 0;
				if (getSetDataNumber() >= 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return false;
	}

	public void setAreaNumber() {
		areaNumber = (short) (this.gMain.player.area * 100 + this.gMain.player.map);
	}

	/**
	 * Weighted pick among rows whose flag is on. With enabled weights 3 and 2 around a disabled 5,
	 * the total is 5; a roll of 3 leaves 0 after the first row and -2 after the third, picking
	 * index 2. Returns -1 when the area has no table, its flag is off, or the weights sum to 0.
	 */
	public int getSetDataNumber() {
		int ppoint;
		int i;

		setAreaNumber();

		if (info[areaNumber] != null) {
			// \u30A8\u30EA\u30A2\u5168\u4F53\u306E\u51FA\u73FE\u30B9\u30A4\u30C3\u30C1\u3092\u30C1\u30A7\u30C3\u30AF
			// \u5168\u4F53\u306E\u51FA\u73FE\u30B9\u30A4\u30C3\u30C1
			if (this.gMain.gEvt.checkFlag(info[areaNumber][1])) {
				ppoint = 0;

				for (i = 0; i < dataCount[areaNumber]; i++) {
					// \u500B\u5225\u306E\u51FA\u73FE\u30B9\u30A4\u30C3\u30C1
					if (this.gMain.gEvt
							.checkFlag(data[areaNumber][i][1])) {
						ppoint += data[areaNumber][i][0];
					}
				}

				if (ppoint != 0) {
					ppoint = this.gMain.rnd.nextInt(ppoint);

					for (i = 0; i < dataCount[areaNumber]; i++) {
						if (this.gMain.gEvt
								.checkFlag(data[areaNumber][i][1])) {
							ppoint -= data[areaNumber][i][0];
							// A roll below the first enabled entry's weight picks that entry.
							if (ppoint < 0) {
								dataNumber = (byte) i;
								break;
							}
						}
					}
					return dataNumber;
				}
			}
		}

		return -1;
	}

	private int getAreaRate(final int area, final int map) {
		if (info[area * 100 + map] != null) {
			return info[area * 100 + map][0];
		} else {
			return 0;
		}
	}

	public int getBattleBG() {
		if ((data[areaNumber] == null)
				|| (data[areaNumber][dataNumber] == null)) {
			return 0;
		} else {
			return data[areaNumber][dataNumber][2];
		}
	}

	public int getEnemyNumber() {
		return data[areaNumber][dataNumber][3];
	}

	/**
	 * Row layout: ids sit at 4 to 6, levels at 7 to 9 and drops from 10, so num runs from 0 to 2.
	 */
	public int getEnemyID(final int num) {
		return data[areaNumber][dataNumber][num + 4];
	}

	public int getEnemyLv(final int num) {
		return data[areaNumber][dataNumber][num + 7];
	}

	public int getEnemyDrop(final int num) {
		return data[areaNumber][dataNumber][num + 10];
	}

	/**
	 * Encounter flags are event flags 750 to 799. throughResetEncount skips one reset and is
	 * cleared when it does.
	 */
	public void resetEnemyEncounted() {
		if (throughResetEncount) {
			throughResetEncount = false;
		} else {
			for (int i = 750; i < 800; i++) {
				this.gMain.gEvt.ms_EV_EF_OFF(i);
			}
		}
	}

	public boolean checkEnemyEncounted(final int num) {
		return this.gMain.gEvt.checkFlag(num + 750);
	}

	public void enemyEncounted(final int num) {
		this.gMain.gEvt.ms_EV_EF_ON(num + 750);
	}
}
