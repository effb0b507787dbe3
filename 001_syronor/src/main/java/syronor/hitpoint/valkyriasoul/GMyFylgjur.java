/*
 * Manages the player's owned fylgjur. Each one is a slot in main.myFylgjur, and the first
 * main.player.haveFylgjurNumber slots are in use. New entries are appended at the end; deleting
 * one shifts later slots down and fixes the soul references that pointed past it. Level and
 * experience are checked against main.needExp thresholds, picked by the kind's expTable. The
 * static exList, built by setListSort, gives a sorted view that the position-based getters read
 * through, so they need setListSort to have run since the count last changed; getDataBuffer and
 * setDataBuffer use one shared byte order.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

public class GMyFylgjur
{
	/**
	 * Upper bound on owned entries; it is also the length of exList and of the scratch byte array
	 * in getDataBuffer.
	 */
	public static final int MAX_FYLGJUR = 250;

	public int level;					//レベル
	public int kind;					//品種
	public int exp;						//経験値
	public int myid;					//自身のID
	public int masterSoul;				//従えている魂
	/**
	 * Six per-stat multipliers in which 10000 means 1.0; indexes 0 to 5 are read by the HP, SP,
	 * ATK, DEF, MAG and SPD sorts in that order.
	 */
	public int[] statusAdder = new int[6];	//ステータスとの補正(10000で等倍)
	public int[] statusNextAdder = new int[6];	//ステータスとの補正(10000で等倍)
	public boolean isLock;
	public int gatExp;					//獲得経験値(1当たる前の状態)

	/**
	 * Shared by every caller: position i of the sorted view maps to slot exList[i] of
	 * main.myFylgjur.
	 */
	private static int[] exList = new int[MAX_FYLGJUR];				//ソート用リスト

	public static final int hpParMax = 100000;

	public int hpPar;						//HPパーセンテージ  0〜100000

	public GMyFylgjur()
	{
		// listSortKind is static, so building any instance resets the shared sort selection to 0.
		listSortKind	= 0;
		isLock	= false;
		gatExp	= 0;
		hpPar	= GMyFylgjur.hpParMax;
	}
	/**
	 * Raises the level by one unless it is already the kind's maxLevel, and recalculates the
	 * master soul's party status when there is one. It returns true, and clears gatExp, whenever
	 * the level is now at max. For example, with maxLevel 50 a call at 49 moves to 50 and returns
	 * true, and a call at 50 changes nothing but still returns true.
	 */
	public static boolean levelUp(GMain main,GMyFylgjur wfyl)
	{
		boolean result = false;

		if(wfyl.level < main.gFylgjur[wfyl.kind].maxLevel)
			wfyl.level++;
		if(wfyl.masterSoul >= 0)		//マスター魂がいる場合
			GPartyData.resetStatus(main,main.partyData[main.soulData[wfyl.masterSoul].partyPos]);	//パラメータリセット
		if(wfyl.level >= main.gFylgjur[wfyl.kind].maxLevel)
		{
			wfyl.gatExp	= 0;
			result = true;
		}

		return result;
	}

	//新しいフィギュール作成
	public static boolean isCanNewFylgjur(GMain main)
	{
		if(main.player.haveFylgjurNumber >= MAX_FYLGJUR)	//規定値を超えている
			return false;
		return true;
	}
	/**
	 * Fills the first unused slot and returns the new count, not the slot index. The first entry
	 * created returns 1, and -1 means the list is already at MAX_FYLGJUR.
	 */
	public static int getNewFylgjur(GMain main,int kind,int level)
	{
		if(isCanNewFylgjur(main) == false)	//規定値を超えている
			return -1;

		int fnum	= main.player.haveFylgjurNumber;
		GMyFylgjur wfy	= main.myFylgjur[fnum];

		wfy.kind	= kind;
		// A requested level of 0 means the kind's minLevel, and a level above maxLevel is clamped,
		// e.g. 120 with maxLevel 99 becomes 99.
		if((wfy.level = level) == 0)
			wfy.level	= main.gFylgjur[kind].minLevel;
		if(wfy.level > main.gFylgjur[wfy.kind].maxLevel)
			wfy.level	= main.gFylgjur[wfy.kind].maxLevel;
		// Experience starts at the current level's threshold (index level - 1), so the entry
		// begins with no progress toward the next level.
		wfy.exp		= main.needExp[main.gFylgjur[kind].expTable][wfy.level - 1];
		wfy.masterSoul	= -1;
		wfy.isLock	= false;
		wfy.gatExp	= 0;
		wfy.hpPar	= GMyFylgjur.hpParMax;

		for(int k = 0; k < 6; ++k)
		{
			// nextInt(600) gives 0..599, so each multiplier falls between 9700 and 10299.
			wfy.statusAdder[k] = (main.rnd.nextInt(600)-300) + 10000;	//±3%のランダム補正
			wfy.statusNextAdder[k] = wfy.statusAdder[k];	//±3%のランダム補正
		}

		// myid records the slot index; addDegitalExp and checkLevelUp use it to look this entry up
		// again.
		main.myFylgjur[fnum].myid	= fnum;
		main.player.haveFylgjurNumber++;

		return	main.player.haveFylgjurNumber;
	}
	/**
	 * Removes slot fnum by copying each later slot down one place and then lowering the count. The
	 * old last slot stays filled but now lies beyond the count. For example, with 5 entries,
	 * deleting 3 copies slot 4 into 3 and leaves a count of 4. exList is not rebuilt here.
	 */
	public static void deleteFylgjur(GMain main,int fnum)	//所有フィギュールを削除する
	{
		//削除した場合の配列を詰める処理。
		int wfynum	= 0;
		int	wfstart	= 0;
		int loopnum	= 0;

		wfstart	= fnum;				//開始場所

		//配列の詰めを行う
		for(int i = wfstart; i < (main.player.haveFylgjurNumber - 1); ++i)	//このloop回数はmemcpyに変えた方が良いね...。
		{
			copyFygjurData(main.myFylgjur[i],main.myFylgjur[i + 1]);
		}

		//フォローゾーン
		//場所がずれるのでソウルゾーンを補正する
		loopnum	= main.partyData.length;
		for(int i = 0; i < loopnum; ++i)
		{
			// A negative result means this party member has no fylgjur. Any index above fnum now
			// points one slot too high, so its soul's fylgjurID is lowered; an index equal to fnum
			// is left unchanged.
			wfynum	= GPartyData.getFylgjurID(main,main.partyData[i].myID); 
			if(wfynum >= 0)
			{
				if(wfynum > fnum)
				{
					//従えているフィギュールが"消去したフィギュールより上位(+番号)の場合はフィギュールＩＤを−1する。
					main.soulData[main.partyData[i].soulID].fylgjurID--;
				}
			}
		}

		--main.player.haveFylgjurNumber;	//所持数を減らす
	}
	/**
	 * Copies level, kind, exp, hpPar, masterSoul, isLock and both multiplier arrays element by
	 * element, so the two entries keep separate arrays; myid and gatExp stay as dist had them.
	 */
	private static void copyFygjurData(GMyFylgjur dist,GMyFylgjur src)
	{
		dist.level		= src.level;
		dist.kind		= src.kind;
		dist.exp		= src.exp;
		dist.hpPar		= src.hpPar;
		dist.masterSoul	= src.masterSoul;
		dist.isLock		= src.isLock;
		for(int i = 0; i < 6; ++i)
		{
			dist.statusAdder[i]		= src.statusAdder[i];
			dist.statusNextAdder[i]	= src.statusNextAdder[i];
		}
	}

	//囚われたフィギュールのデータ取得
	public static GData_Fylgjur getFylgjurData(GMain main,int num)
	{
		return	main.gFylgjur[main.myFylgjur[num].kind];
	}
	/**
	 * Threshold for the next level, indexed by level, while getNowLevelExp uses level - 1 for the
	 * start of the current one; num is a slot index, not a sorted position.
	 */
	public static int getNextLevelExp(GMain main,int num)
	{
		return	main.needExp[main.gFylgjur[main.myFylgjur[num].kind].expTable][main.myFylgjur[num].level];
	}
	public static int getNowLevelExp(GMain main,int num)
	{
		return	main.needExp[main.gFylgjur[main.myFylgjur[num].kind].expTable][main.myFylgjur[num].level - 1];
	}

	private static int listSortKind	= 0;
	/**
	 * First resets exList to slot order 0..count-1, then sorts it by the chosen key. Kinds 1 to 12
	 * order by kind number first and then by their own key, and 13 moves entries that have a
	 * master soul to the front. Kind 0 and any other value keep slot order.
	 */
	public static void setListSort(GMain main,int kind)
	{
		listSortKind	= kind;

		for(int i = 0; i < main.player.haveFylgjurNumber ; ++i)	{	exList[i] = i;	}

		switch(listSortKind)
		{
		case 1:
			UpdataMonsterNumList(main);
			UpdataLowLevelList(main);
			break;
		case 2:
			UpdataMonsterNumList(main);
			UpdataHighLevelList(main);
			break;
		case 3:
			UpdataMonsterNumList(main);
			UpdataLowCostList(main);
			break;
		case 4:
			UpdataMonsterNumList(main);
			UpdataHighCostList(main);
			break;
		case 5:
			UpdataMonsterNumList(main);
			UpdataHpList(main);
			break;
		case 6:
			UpdataMonsterNumList(main);
			UpdataSpList(main);
			break;
		case 7:
			UpdataMonsterNumList(main);
			UpdataAtkList(main);
			break;
		case 8:
			UpdataMonsterNumList(main);
			UpdataDefList(main);
			break;
		case 9:
			UpdataMonsterNumList(main);
			UpdataMagList(main);
			break;
		case 10:
			UpdataMonsterNumList(main);
			UpdataSpdList(main);
			break;
		case 11:
			UpdataMonsterNumList(main);
			UpdataEvaList(main);
			break;
		case 12:
			UpdataMonsterNumList(main);
			UpdataToughList(main);
			break;
		case 13:
			UpdataPartyList(main);
			break;
		default:
			break;
		}
	}
	/**
	 * Exchange sort by ascending monsterType. For each position i it compares every later j and
	 * swaps when the pair is out of order, so after pass i that position holds the smallest
	 * remaining key. Only exList changes, never the entries; the other Updata methods use the same
	 * loop with another key or direction.
	 */
	public static void UpdataMonsterTypeList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.gFylgjur[main.myFylgjur[exList[i]].kind].monsterType > main.gFylgjur[main.myFylgjur[exList[j]].kind].monsterType)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Ascending by kind number.
	 */
	public static void UpdataMonsterNumList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.myFylgjur[exList[i]].kind > main.myFylgjur[exList[j]].kind)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by level; equal levels are never swapped because the test is strict.
	 */
	public static void UpdataHighLevelList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.myFylgjur[exList[i]].level < main.myFylgjur[exList[j]].level)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Ascending by level.
	 */
	public static void UpdataLowLevelList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.myFylgjur[exList[i]].level > main.myFylgjur[exList[j]].level)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by the kind's cost.
	 */
	public static void UpdataHighCostList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.gFylgjur[main.myFylgjur[exList[i]].kind].cost < main.gFylgjur[main.myFylgjur[exList[j]].kind].cost)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Ascending by the kind's cost.
	 */
	public static void UpdataLowCostList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.gFylgjur[main.myFylgjur[exList[i]].kind].cost > main.gFylgjur[main.myFylgjur[exList[j]].kind].cost)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by HP at the current level with multiplier statusAdder[0] / 10000, e.g. 10150
	 * gives 1.015. Each comparison calls the HP routine twice, and 250 entries take up to 31,125
	 * comparisons.
	 */
	public static void UpdataHpList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(GData_Fylgjur.getMonsterHPofLevel(main.gFylgjur[main.myFylgjur[exList[i]].kind],main.myFylgjur[exList[i]].level,(float)main.myFylgjur[exList[i]].statusAdder[0] / 10000.0f) < GData_Fylgjur.getMonsterHPofLevel(main.gFylgjur[main.myFylgjur[exList[j]].kind],main.myFylgjur[exList[j]].level,(float)main.myFylgjur[exList[j]].statusAdder[0] / 10000.0f))
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by SP, using statusAdder[1] as in the HP sort.
	 */
	public static void UpdataSpList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(GData_Fylgjur.getMonsterSPofLevel(main.gFylgjur[main.myFylgjur[exList[i]].kind],main.myFylgjur[exList[i]].level,(float)main.myFylgjur[exList[i]].statusAdder[1] / 10000.0f) < GData_Fylgjur.getMonsterSPofLevel(main.gFylgjur[main.myFylgjur[exList[j]].kind],main.myFylgjur[exList[j]].level,(float)main.myFylgjur[exList[j]].statusAdder[1] / 10000.0f))
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by ATK, using statusAdder[2].
	 */
	public static void UpdataAtkList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(GData_Fylgjur.getMonsterATKofLevel(main.gFylgjur[main.myFylgjur[exList[i]].kind],main.myFylgjur[exList[i]].level,(float)main.myFylgjur[exList[i]].statusAdder[2] / 10000.0f) < GData_Fylgjur.getMonsterATKofLevel(main.gFylgjur[main.myFylgjur[exList[j]].kind],main.myFylgjur[exList[j]].level,(float)main.myFylgjur[exList[j]].statusAdder[2] / 10000.0f))
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by DEF, using statusAdder[3].
	 */
	public static void UpdataDefList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(GData_Fylgjur.getMonsterDEFofLevel(main.gFylgjur[main.myFylgjur[exList[i]].kind],main.myFylgjur[exList[i]].level,(float)main.myFylgjur[exList[i]].statusAdder[3] / 10000.0f) < GData_Fylgjur.getMonsterDEFofLevel(main.gFylgjur[main.myFylgjur[exList[j]].kind],main.myFylgjur[exList[j]].level,(float)main.myFylgjur[exList[j]].statusAdder[3] / 10000.0f))
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by MAG, using statusAdder[4].
	 */
	public static void UpdataMagList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(GData_Fylgjur.getMonsterMAGofLevel(main.gFylgjur[main.myFylgjur[exList[i]].kind],main.myFylgjur[exList[i]].level,(float)main.myFylgjur[exList[i]].statusAdder[4] / 10000.0f) < GData_Fylgjur.getMonsterMAGofLevel(main.gFylgjur[main.myFylgjur[exList[j]].kind],main.myFylgjur[exList[j]].level,(float)main.myFylgjur[exList[j]].statusAdder[4] / 10000.0f))
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by SPD, using statusAdder[5].
	 */
	public static void UpdataSpdList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(GData_Fylgjur.getMonsterSPDofLevel(main.gFylgjur[main.myFylgjur[exList[i]].kind],main.myFylgjur[exList[i]].level,(float)main.myFylgjur[exList[i]].statusAdder[5] / 10000.0f) < GData_Fylgjur.getMonsterSPDofLevel(main.gFylgjur[main.myFylgjur[exList[j]].kind],main.myFylgjur[exList[j]].level,(float)main.myFylgjur[exList[j]].statusAdder[5] / 10000.0f))
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by the kind's baseEva; level and multipliers play no part.
	 */
	public static void UpdataEvaList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.gFylgjur[main.myFylgjur[exList[i]].kind].baseEva < main.gFylgjur[main.myFylgjur[exList[j]].kind].baseEva)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Descending by the kind's toughness.
	 */
	public static void UpdataToughList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.gFylgjur[main.myFylgjur[exList[i]].kind].toughness < main.gFylgjur[main.myFylgjur[exList[j]].kind].toughness)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Moves entries with masterSoul >= 0 ahead of those without; two entries in the same group are
	 * never swapped by this test.
	 */
	public static void UpdataPartyList(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.myFylgjur[exList[i]].masterSoul < 0 && main.myFylgjur[exList[j]].masterSoul >= 0)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}
	/**
	 * Uses the same key and direction as UpdataMonsterTypeList.
	 */
	public static void UpdataMonsterKind(GMain main)
	{
		for(int i = 0; i < main.player.haveFylgjurNumber - 1; ++i)
		{
			for(int j = i + 1; j < main.player.haveFylgjurNumber; ++j)
			{
				if(main.gFylgjur[main.myFylgjur[exList[i]].kind].monsterType > main.gFylgjur[main.myFylgjur[exList[j]].kind].monsterType)
				{
					int sv = exList[i];
					exList[i] = exList[j];
					exList[j] = sv;
				}
			}
		}
	}

	/**
	 * fnum is a sorted position, meaningful only below the count that the last setListSort used.
	 */
	public static String getName(GMain main,int fnum)
	{
		int i = exList[fnum];	//ソート順の番号を実体の番号に変換
		return main.gFylgjur[main.myFylgjur[i].kind].name;
	}
	public static int getKind(GMain main,int fnum)
	{
		int i = exList[fnum];	//ソート順の番号を実体の番号に変換
		return main.myFylgjur[i].kind;
	}
	/**
	 * Returns the stored myid of the entry at that sorted position.
	 */
	public static int getMyID(GMain main,int fnum)
	{
		int i = exList[fnum];	//ソート順の番号を実体の番号に変換
		return main.myFylgjur[i].myid;
	}
	public static int getLevel(GMain main,int fnum)
	{
		int i = exList[fnum];	//ソート順の番号を実体の番号に変換
		return main.myFylgjur[i].level;
	}
	public static int getExp(GMain main,int fnum)
	{
		int i = exList[fnum];	//ソート順の番号を実体の番号に変換
		return main.myFylgjur[i].exp;
	}
	public static int getSortType(GMain main,int fnum)
	{
		int i = exList[fnum];	//ソート順の番号を実体の番号に変換
		return main.gFylgjur[main.myFylgjur[i].kind].sortType;
	}
	public static int getMonsterType(GMain main,int fnum)
	{
		int i = exList[fnum];	//ソート順の番号を実体の番号に変換
		return main.gFylgjur[main.myFylgjur[i].kind].monsterType;
	}
	/**
	 * Writes kind (4 bytes), level (1), myid (4), exp (4), hpPar (4), masterSoul (1), isLock (1),
	 * then six statusAdder/statusNextAdder pairs of 4 bytes each. That is 19 + 48 = 67 bytes,
	 * copied out of the larger scratch array so the result is exactly that long.
	 */
	public static byte[] getDataBuffer(GMyFylgjur fyl)
	{
		byte[] buffer = new byte[MAX_FYLGJUR];
		int pos = 0;

		pos += HpLib_GSystem.ConnectWrite(fyl.kind, buffer, pos, 4);
		pos += HpLib_GSystem.ConnectWrite(fyl.level, buffer, pos, 1);
		pos += HpLib_GSystem.ConnectWrite(fyl.myid, buffer, pos, 4);
		pos += HpLib_GSystem.ConnectWrite(fyl.exp, buffer, pos, 4);
		pos += HpLib_GSystem.ConnectWrite(fyl.hpPar, buffer, pos, 4);
		pos += HpLib_GSystem.ConnectWrite(fyl.masterSoul, buffer, pos, 1);
		pos += HpLib_GSystem.ConnectWrite(fyl.isLock ? 1 : 0, buffer, pos, 1);
		// In this loop each pair goes to pos and pos + 4, and pos moves by a fixed 8 rather than
		// by the returned sizes.
		for(int i = 0; i < 6; ++i)
		{
			HpLib_GSystem.ConnectWrite(fyl.statusAdder[i]			,buffer,pos,4);
			HpLib_GSystem.ConnectWrite(fyl.statusNextAdder[i]		,buffer,pos + 4 ,4);
			pos += 8;
		}
		byte[] reBuffer	= new byte[pos];
		System.arraycopy(buffer,0,reBuffer,0,pos);

		return reBuffer;
	}
	//フィギュール用経験値追加
	public static int addDegitalExp(GMyFylgjur mFyl,GMain main,int exp)
	{
		//次のレベルまでに必要な経験値の一割を上限とする。
		int addMaxExp	= 0;
		// Adds at most a tenth of the current level's span plus one (integer division), at least
		// 1, no more than exp, and never past the next threshold; the rest of exp is returned. For
		// example, thresholds 100 and 200 give a cap of 110 / 10 = 11. At exp 100, a call with 50
		// adds 11 and returns 39; at exp 195 it adds 5 and returns 45.
		addMaxExp	= ((getNextLevelExp(main, mFyl.myid) - getNowLevelExp(main, mFyl.myid)) + 10) / 10;
		if(addMaxExp < 1) addMaxExp = 1;

		if(exp < addMaxExp)	addMaxExp	= exp;

		if((mFyl.exp + addMaxExp) > getNextLevelExp(main, mFyl.myid))
			addMaxExp	= getNextLevelExp(main, mFyl.myid) - mFyl.exp;

		mFyl.exp			+= addMaxExp;

		return exp - addMaxExp;
	}
	//マイフィギュールの経験値を確認しレベルアップフラグを返す
	public static boolean checkLevelUp(GMyFylgjur mFyl,GMain main)
	{
		// True once exp has reached the next threshold; addDegitalExp can land on it exactly,
		// because it stops there.
		if(getNextLevelExp(main, mFyl.myid) <= mFyl.exp)
			return true;
		
		return false;
	}

	/**
	 * Reads the fields back in the getDataBuffer order, so the buffer needs at least 67 bytes.
	 */
	public static void setDataBuffer(GMyFylgjur fyl,byte[] buffer)
	{
		int pos = 0;
		fyl.kind		= HpLib_GSystem.ConnectRead(buffer, pos, 4);
		pos += 4;
		fyl.level		= HpLib_GSystem.ConnectRead(buffer, pos, 1);
		pos++;
		fyl.myid		= HpLib_GSystem.ConnectRead(buffer, pos, 4);
		pos += 4;
		fyl.exp			= HpLib_GSystem.ConnectRead(buffer, pos, 4);
		pos += 4;
		fyl.hpPar		= HpLib_GSystem.ConnectRead(buffer, pos,4);
		pos += 4;
		// The (byte) cast turns a stored 255 into -1, the value used for no master soul.
		fyl.masterSoul	= (byte)HpLib_GSystem.ConnectRead(buffer, pos,1);
		pos++;
		fyl.isLock		= HpLib_GSystem.ConnectRead(buffer, pos, 1)==1?true:false;
		pos++;
		for(int i = 0; i < 6; ++i) 
		{
			fyl.statusAdder[i] 			= HpLib_GSystem.ConnectRead(buffer,pos,4);
			fyl.statusNextAdder[i]			= HpLib_GSystem.ConnectRead(buffer,pos + 4,4);

			pos += 8;
		}
	}
}
