/*
 * Holds one monster type's data in public fields and derives level-dependent numbers from it. Each
 * stat has two helpers: the ...ofLevel form maps the level to a growth value through
 * getMonsterBase, then passes that value with a caller-supplied hosei multiplier to the plain
 * form, which scales it by the stat's own base field.
 */
package syronor.hitpoint.valkyriasoul;

public class GData_Fylgjur {
	public short myid;
	public String fileName;
	public String name;
	public String imgName;
	public String anmName;
	public short height;
	public byte elementMain;
	public byte elementSub;
	public byte[] resist;
	public byte toughness;
	public int gold;
	public int exp;
	public short dropItem[];
	public byte dropRate[];
	public short deathEffect;
	public byte sortType;
	public int expTable;
	public byte monsterType;
	public short learnSkill;
	/**
	 * baseHp through baseMag act as per-mille factors: every stat formula divides by 1000, so 1000
	 * keeps the result and 500 halves it.
	 */
	public short baseHp;
	public short baseMp;
	public short baseAtk;
	public short baseDef;
	public short baseAgi;
	public short baseMag;
	public byte baseEva;
	public byte minLevel;
	public byte maxLevel;
	public float menuScale;
	public short minBase;
	public short maxBase;
	public short cost;
	public short think;
	public byte skillTableLevel[];
	public short skillTable[][];
	public byte efStart[];
	public byte classUpNumber;
	public short classUpAfter[];
	public short classUpSozai[][];

	/**
	 * Fixed shapes: 7 resists, 3 drop item/rate pairs, 3 skill tiers of 3 skills each, and 5
	 * class-up targets with 3 classUpSozai values each.
	 */
	public GData_Fylgjur() {
		resist = new byte[7];

		dropItem = new short[3];
		dropRate = new byte[3];

		skillTableLevel = new byte[3];
		skillTable = new short[3][3];

		efStart = new byte[3];

		classUpAfter = new short[5];
		classUpSozai = new short[5][3];
	}

	/**
	 * Rises from minBase at minLevel to maxBase at maxLevel, one third of the gain linearly and
	 * two thirds quadratically. With bases 10 to 100 over levels 1 to 10, by is 3.33 and gb is
	 * 1.48, so level 4 gives 26.67 and level 10 gives exactly 100.
	 */
	public static float getMonsterBase(final GData_Fylgjur fyl, final int level) // \u6D41\u5143\u6210\u9577\u5024
	{
		float ya, gy, by, gb;

		ya = (fyl.maxBase - fyl.minBase);
		gy = (fyl.maxLevel - fyl.minLevel);
		by = ((ya / gy) / 3.0f);
		gb = (((ya - (by * gy)) * 2.0f) / (gy * gy));
		final float nowLv = level - fyl.minLevel;
		return ((fyl.minBase + (by * nowLv)) + ((gb * nowLv * nowLv) / 2.0f));
	}

	public static int getMonsterHPofLevel(final GData_Fylgjur fyl,
			final int level, final float hosei) {
		final float l = GData_Fylgjur.getMonsterBase(fyl, level);
		return GData_Fylgjur.getMonsterHP(fyl, l, hosei);
	}

	/**
	 * With l 100 and hosei 1, a becomes (2.5 + 0.1) * 100 = 260, and baseHp 1000 keeps 260; the
	 * cast truncates.
	 */
	public static int getMonsterHP(final GData_Fylgjur fyl, final float l,
			final float hosei) {
		float a = l * hosei;
		a = (2.5f + (0.001f * a)) * a;
		a = a * (fyl.baseHp / 1000.0f);
		return (int) a;
	}

	public static int getMonsterSPofLevel(final GData_Fylgjur fyl,
			final int level, final float hosei) {
		final float l = GData_Fylgjur.getMonsterBase(fyl, level);
		return GData_Fylgjur.getMonsterSP(fyl, l, level, hosei);
	}

	/**
	 * With l 90, hosei 1 and level 10: 5 + 5 = 10, plus 40 is 50. Fractions are dropped before the
	 * baseMp scaling.
	 */
	public static int getMonsterSP(final GData_Fylgjur fyl, final float l,
			final int level, final float hosei) {
		int a = (int) (l * hosei / 18.0f + level / 2.0f);
		a += 40;
		return (int) ((float) a * fyl.baseMp / 1000.0f);
	}

	public static int getMonsterATKofLevel(final GData_Fylgjur fyl,
			final int level, final float hosei) {
		final float l = GData_Fylgjur.getMonsterBase(fyl, level);
		return GData_Fylgjur.getMonsterATK(fyl, l, hosei);
	}

	public static int getMonsterATK(final GData_Fylgjur fyl, final float l,
			final float hosei) {
		return (int) (l * hosei * fyl.baseAtk / 1000.0f);
	}

	public static int getMonsterDEFofLevel(final GData_Fylgjur fyl,
			final int level, final float hosei) {
		final float l = GData_Fylgjur.getMonsterBase(fyl, level);
		return GData_Fylgjur.getMonsterDEF(fyl, l, hosei);
	}

	public static int getMonsterDEF(final GData_Fylgjur fyl, final float l,
			final float hosei) {
		return (int) (l * hosei * fyl.baseDef / 1000.0f);
	}

	public static int getMonsterSPDofLevel(final GData_Fylgjur fyl,
			final int level, final float hosei) {
		final float l = GData_Fylgjur.getMonsterBase(fyl, level);
		return GData_Fylgjur.getMonsterSPD(fyl, l, hosei);
	}

	public static int getMonsterSPD(final GData_Fylgjur fyl, final float l,
			final float hosei) {
		return (int) (l * hosei * fyl.baseAgi / 1000.0f);
	}

	public static int getMonsterMAGofLevel(final GData_Fylgjur fyl,
			final int level, final float hosei) {
		final float l = GData_Fylgjur.getMonsterBase(fyl, level);
		return GData_Fylgjur.getMonsterMAG(fyl, l, hosei);
	}

	public static int getMonsterMAG(final GData_Fylgjur fyl, final float l,
			final float hosei) {
		return (int) (l * hosei * fyl.baseMag / 1000.0f);
	}

	/**
	 * Uses the highest tier whose threshold is set (not -1) and at most level, else tier 0.
	 * Thresholds {1, 10, -1} at level 12 pick tier 1.
	 */
	public static int getMonsterSkill(final GData_Fylgjur fyl,
			final int level, final int num) {
		int i;

		for (i = 2; i >= 0; i--) {
			if ((fyl.skillTableLevel[i] != -1)
					&& (fyl.skillTableLevel[i] <= level)) {
				break;
			}
		}

		if (i < 0) {
			i = 0;
		}

		return fyl.skillTable[i][num];

	}

	public static int getMonsterLearnSkill(final GData_Fylgjur fyl) {
		return fyl.learnSkill;
	}

	/**
	 * Integer result: gold 30 gives 20 at base 0 and 30 at base 50.
	 */
	public static int getMosterGold(final GData_Fylgjur fyl, final int base) {
		return (fyl.gold * (base + 100)) / 150;
	}

	/**
	 * Adds a tenth of exp per level above minLevel: exp 50 at level 5 with minLevel 1 gives 50 *
	 * 14 / 10 = 70.
	 */
	public static int getMonsterExp(final GData_Fylgjur fyl, final int level) {
		return (fyl.exp * (10 + (level - fyl.minLevel))) / 10;
	}
}
