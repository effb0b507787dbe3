/*
 * Holds one party member's battle stats and keeps them in step with the soul and fylgjur records
 * held by GMain. updateStatus rebuilds the stats from the assigned fylgjur's level and status
 * adders, the soul's percentage table and up to three equipped items. setFylgjur moves fylgjurs
 * between party slots and then recomputes each member it touched through resetStatus. setHp and
 * cure write HP back to the fylgjur as a hpPar ratio, and updateStatus turns that ratio back into
 * HP. getDataBuffer and setDataBuffer copy a small battle subset to bytes and back.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

public class GPartyData {

	/**
	 * Doubles as the party slot index: updateStatus passes it to getFylgjurKind and getFylgjurID
	 * as pNum.
	 */
	public int myID;	// パーティ上の位置番号
	/**
	 * -1 marks an empty slot; getFylgjurID checks for it before indexing soulData.
	 */
	public int soulID;	// 魂ID
	//--------------- 以下はパーティ用データ ---------------
	public int hp;		// HP
	public int level;	// 現在レベル
	public int mhp;		// 最大HP
	public int sp;		// 最大SP
	public int atk;		// 攻撃力
	public int def;		// 防御力
	public int mag;		// 魔法力
	public int spd;		// 素早さ
	public int eva;		// 回避率
	public int tough;	// 強靭
	/**
	 * Both arrays use -1 for an empty entry, as set in the constructor.
	 */
	public int[] setSkill = new int[3];		// セットスキル
	public int[] equipItem = new int[3];	// 装備アイテム
	// --- 耐性 ---
	public int addRFire;		// 追加属性耐性[火]
	public int addRIce;			// 追加属性耐性[氷]
	public int addRWind;		// 追加属性耐性[風]
	public int addREarth;		// 追加属性耐性[土]
	public int addRLight;		// 追加属性耐性[光]
	public int addRDark;		// 追加属性耐性[闇]
	public int	addRPoison;		// 追加状態異常耐性[猛毒]
	public int	addRChicken;	// 追加状態異常耐性[臆病]
	public int	addRWeak;		// 追加状態異常耐性[虚弱]
	public int	addRPanic;		// 追加状態異常耐性[混乱]
	public int	addRSleep;		// 追加状態異常耐性[眠り]
	// ------------
	public int fylgjurKind;		// 使役フュルギュアの種類
	public int old_hp;	// 前回のHP（先制用）
	public int old_mhp;	// 前回のMHP（先制用）
	
	public GPartyData( int pID ) {
		
		myID = pID;
		soulID = -1;
		// Relies on setSkill and equipItem both having length 3.
		for ( int i = 0; i < setSkill.length; i++ ) {
			setSkill[i] = -1;
			equipItem[i] = -1;
		}
	}
	//-----------------------------------------------------------
	// バッファ上にHP等のバックアップ
	public static void createBackup( GPartyData pd ) {
		
		pd.old_hp = pd.hp;
		pd.old_mhp = pd.mhp;
	}
	//-----------------------------------------------------------
	// バッファ上のHP等のバックアップを設定に戻す
	public static void setBackup( GPartyData pd ) {
		
		// Restores hp only; old_mhp is saved but not written back here.
		pd.hp = pd.old_hp;
	}
	//-----------------------------------------------------------
	// パーティメンバーのHPを設定
	public static void setHp( GMain gMain, GPartyData pd, int hp ) {
		
		// Clamps hp to 0..mhp, so a heal past the maximum simply fills HP.
		if ( hp <= 0 ) {
			hp = 0;
		}
		if ( hp > pd.mhp ) {
			hp = pd.mhp;
		}
		pd.hp = hp;
		// pd.mhp must be above zero because it is the divisor, and the soul must already have a
		// fylgjur, because fylgjurID is used as an array index.
		gMain.myFylgjur[gMain.soulData[pd.soulID].fylgjurID].hpPar = GMyFylgjur.hpParMax*pd.hp/pd.mhp; // キャラのフュルギュアのHPも同期
	}
	//-----------------------------------------------------------
	// パーティ戦闘用のバッファを取得
	public static byte[] getDataBuffer( GPartyData pd ) {
		
		byte[] wBuf = new byte[18+2+30];
		int idx = 0;
		
		// The field order here must match setDataBuffer, which reads each value as exactly 2
		// bytes.
		idx += HpLib_GSystem.ConnectWrite( pd.myID, wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( pd.soulID, wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( pd.hp, wBuf, idx, 2 );
		
		idx += HpLib_GSystem.ConnectWrite( pd.setSkill[0], wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( pd.setSkill[1], wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( pd.setSkill[2], wBuf, idx, 2 );
		
		return wBuf;
	}
	//-----------------------------------------------------------
	// パーティ戦闘用のバッファをセット
	public static void setDataBuffer( GPartyData pd, byte[] buf ) {
		
		int idx = 0;
		
		// Each 2-byte value is read back as a short, so -1 ("none") and values up to 32767 survive.
		pd.myID = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		pd.soulID = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		pd.hp = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		
		pd.setSkill[0] = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		pd.setSkill[1] = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		pd.setSkill[2] = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
	}
	//-----------------------------------------------------------
	// パーティに登場
	public static boolean addParty( GMain gMain, int soulID ) {
		
		int wCount;
		
		// When no duplicate is found the loop ends with wCount equal to partyNumber, so the new
		// soul goes into the first slot after the current members.
		for ( wCount = 0; wCount < gMain.player.partyNumber; wCount++ ) {
			
			if ( gMain.partyData[wCount].soulID == soulID ) {
				return false;
			}
		}
		gMain.soulData[soulID].isLive = true;
		gMain.partyData[wCount].soulID = soulID;
		// partyPos is set before partyNumber is incremented, so it equals the slot index wCount.
		gMain.soulData[soulID].partyPos = gMain.player.partyNumber;
		gMain.soulData[soulID].fylgjurID = -1;
		for ( int i = 0; i < 3; i++ ) {

			// Negative default entries are skipped. Each valid default skill is learned through
			// getSkill and is also placed in the matching set slot.
			if ( gMain.soulDefaultSkill[soulID][i] >= 0 ) {
				GSoulData.getSkill( gMain.soulData[soulID], gMain, gMain.soulDefaultSkill[soulID][i] );
				gMain.soulData[soulID].setSkill[i] = gMain.soulDefaultSkill[soulID][i];
			}
		}
		gMain.player.partyNumber++;

		gMain.checkSkillAchievement();
		return true;
	}
	//-----------------------------------------------------------
	public static void setFylgjur( GMain gMain, int pNum, int fNum ) {
	
		int orgID;
		
		// pNum is a party slot and fNum is a fylgjur index. A negative fNum only removes the
		// slot's current fylgjur.
		orgID = getFylgjurID( gMain, pNum );
		if ( orgID >= 0 ) {
			if ( orgID == fNum ) {
				return;
			}
			// Detaches the slot's current fylgjur first. The swap branch below may give it to
			// another soul.
			gMain.myFylgjur[orgID].masterSoul = -1;
			setFylgjurID( gMain, pNum, -1 );
		}
		if ( fNum < 0 ) {	// フュルギュアを外すだけの場合
			GPartyData.resetStatus( gMain, gMain.partyData[pNum] );
		} else {
			if ( gMain.myFylgjur[fNum].masterSoul >= 0 ) {	// 変換したい他のキャラが既にフュルギュアを使っている場合
				// Swap: the member that owned fNum gets the caller's old fylgjur, or -1 if the
				// caller had none.
				gMain.soulData[gMain.myFylgjur[fNum].masterSoul].fylgjurID = orgID;	// 変換されたキャラには元のフュルギュアを渡す
				if ( orgID >= 0 ) {	// 変換したキャラが既にフュルギュアを使っていた場合（逆変換）
					gMain.myFylgjur[orgID].masterSoul = gMain.myFylgjur[fNum].masterSoul;
				}
				GPartyData.resetStatus( gMain, gMain.partyData[gMain.soulData[gMain.myFylgjur[fNum].masterSoul].partyPos] );
			}
			
			gMain.myFylgjur[fNum].masterSoul = gMain.partyData[pNum].soulID;
			setFylgjurID( gMain, pNum, fNum );
			GPartyData.resetStatus( gMain, gMain.partyData[pNum] );
			
			gMain.checkSkillAchievement();
		}
	}
	//-----------------------------------------------------------
	public static void resetStatus( GMain gMain, GPartyData pData ) {
		
		pData.level = 0;
		// level is zeroed first. If updateStatus finds no fylgjur it returns false, so level stays
		// 0, the other stats keep their old values and skills are not copied.
		if ( GPartyData.updateStatus( gMain, pData ) == true ) {
			for ( int i = 0; i < 3; i++ ) {
				pData.setSkill[i] = gMain.soulData[pData.soulID].setSkill[i];
			}
		}
	}
	//-----------------------------------------------------------
	public static int getFylgjurID( GMain gMain, int pNum ) {
		
		if ( gMain.partyData[pNum].soulID < 0 ) {
			return -1;
		}
		return gMain.soulData[gMain.partyData[pNum].soulID].fylgjurID;
	}
	//-----------------------------------------------------------
	public static void setFylgjurID( GMain gMain, int pNum, int fNum ) {
		
		gMain.soulData[gMain.partyData[pNum].soulID].fylgjurID = fNum;
	}
	//-----------------------------------------------------------
	public static void resetPartyFylgjur( GMain gMain, GPartyData pData ) {
		
		// Requires an assigned fylgjur. Otherwise fylgjurID -1 would be used as an index.
		pData.fylgjurKind = gMain.myFylgjur[gMain.soulData[pData.soulID].fylgjurID].kind;
	}
	//-----------------------------------------------------------
	public static int getFylgjurKind( GMain gMain, int pNum ) {
		
		int fNum = getFylgjurID( gMain, pNum );
		if ( fNum < 0 ) {
			return -1;
		}
		
		return gMain.myFylgjur[fNum].kind;
	}
	//-----------------------------------------------------------
	// ステータス情報を更新
	public static boolean updateStatus( GMain gMain, GPartyData pData ) {
		
		// A negative kind means the slot is empty or has no fylgjur; in that case nothing is
		// recomputed and the method returns false.
		int num = getFylgjurKind( gMain, pData.myID );
		
		
		if ( num >= 0 ) {
			
			GData_Fylgjur data;
			float base;
			int wCount, wID = 0, item, pow;
			int hhpUp, hspUp, hatkUp, hdefUp, hspdUp, hmagUp;
			
			wID = getFylgjurID( gMain, pData.myID );
			pData.level = gMain.myFylgjur[wID].level;
			data = gMain.gFylgjur[num];
			base = GData_Fylgjur.getMonsterBase( data, pData.level );
			// Each stat is taken from the fylgjur curve, using statusAdder/10000 as a float
			// factor, then scaled by the soul's percentage. Example: a curve HP of 500 with
			// soulStatusData 120 gives 600.
			pData.mhp = (int)( (float)(GData_Fylgjur.getMonsterHP( data, base, gMain.myFylgjur[wID].statusAdder[0]/10000.0f ))*(float)gMain.soulStatusData[pData.soulID][0]/100 );
			pData.sp = (int)( (float)(GData_Fylgjur.getMonsterSP( data, base, pData.level, gMain.myFylgjur[wID].statusAdder[1]/10000.0f ))*(float)gMain.soulStatusData[pData.soulID][1]/100 );
			pData.atk = (int)( (float)(GData_Fylgjur.getMonsterATK( data, base, gMain.myFylgjur[wID].statusAdder[2]/10000.0f ))*(float)gMain.soulStatusData[pData.soulID][2]/100 );
			pData.def = (int)( (float)(GData_Fylgjur.getMonsterDEF( data, base, gMain.myFylgjur[wID].statusAdder[3]/10000.0f ))*(float)gMain.soulStatusData[pData.soulID][3]/100 );
			pData.mag = (int)( (float)(GData_Fylgjur.getMonsterMAG( data, base, gMain.myFylgjur[wID].statusAdder[4]/10000.0f ))*(float)gMain.soulStatusData[pData.soulID][4]/100 );
			pData.spd = (int)( (float)(GData_Fylgjur.getMonsterSPD( data, base, gMain.myFylgjur[wID].statusAdder[5]/10000.0f ))*(float)gMain.soulStatusData[pData.soulID][5]/100 );
			pData.eva = data.baseEva;
			pData.tough = data.toughness;
			// 追加耐性を初期化
			pData.addRFire = 0;		// 追加属性耐性[火]
			pData.addRIce = 0;		// 追加属性耐性[氷]
			pData.addRWind = 0;		// 追加属性耐性[風]
			pData.addREarth = 0;	// 追加属性耐性[土]
			pData.addRLight = 0;	// 追加属性耐性[光]
			pData.addRDark = 0;		// 追加属性耐性[闇]
			pData.addRPoison = 0;	// 追加状態異常耐性[毒]
			pData.addRChicken = 0;	// 追加状態異常耐性[臆病]
			pData.addRWeak = 0;		// 追加状態異常耐性[虚弱]
			pData.addRPanic = 0;	// 追加状態異常耐性[混乱]
			pData.addRSleep = 0;	// 追加状態異常耐性[眠り]
			// 粉%を初期化
			hhpUp = 100;
			hspUp = 100;
			hatkUp = 100;
			hdefUp = 100;
			hspdUp = 100;
			hmagUp = 100;
			
			
			for ( wCount = 0; wCount < 3; wCount++ ) {
				
				// The soul's equipment is copied into the party record even for empty slots, so
				// stale item IDs do not remain.
				item = gMain.soulData[pData.soulID].equipItem[wCount];
				pData.equipItem[wCount] = item;
				if ( item < 0 ) {
					continue;
				}
				pow = gMain.itemData[item].power;
				// Effect codes not listed below leave every stat unchanged.
				switch ( gMain.itemData[item].effect ) {
				
				// 粉%アップ系
				case 5:
					hhpUp += pow;
					break;
				case 6:
					hspUp += pow;
					break;
				case 7:
					hatkUp += pow;
					break;
				case 8:
					hdefUp += pow;
					break;
				case 9:
					hmagUp += pow;
					break;
				case 10:
					hspdUp += pow;
					break;
				case 11:
					pData.eva += pow;
					break;
				case 12:
					pData.tough += pow;
					// Toughness is capped at 100 after each item, so the total never goes past
					// 100.
					if ( pData.tough > 100 ) {
						pData.tough = 100;
					}
					break;
				// 属性耐性アップ系
				case 13:
					pData.addRFire += pow;		// 追加属性耐性[火]
					break;
				case 14:
					pData.addRIce += pow;			// 追加属性耐性[氷]
					break;
				case 15:
					pData.addRWind += pow;		// 追加属性耐性[風]
					break;
				case 16:
					pData.addREarth += pow;	// 追加属性耐性[土]
					break;
				case 17:
					pData.addRLight += pow;	// 追加属性耐性[光]
					break;
				case 18:
					pData.addRDark += pow;		// 追加属性耐性[闇]
					break;
				case 19:
					pData.addRPoison += pow;	// 追加状態異常耐性[猛毒]
					break;
				case 20:
					pData.addRChicken += pow;	// 追加状態異常耐性[臆病]
					break;
				case 21:
					pData.addRWeak += pow;		// 追加状態異常耐性[虚弱]
					break;
				case 22:
					pData.addRPanic += pow;		// 追加状態異常耐性[混乱]
					break;
				case 23:
					pData.addRSleep += pow;		// 追加状態異常耐性[眠り]
					break;
				}
			}
			// ここで粉%のパワーアップを処理
			pData.mhp = ( pData.mhp*hhpUp )/100;
			pData.sp = ( pData.sp*hspUp )/100;
			pData.atk = ( pData.atk*hatkUp )/100;
			pData.def = ( pData.def*hdefUp )/100;
			pData.spd = ( pData.spd*hspdUp )/100;
			pData.mag = ( pData.mag*hmagUp )/100;
			
			// Only mhp is capped. The other stats stay unbounded after the multipliers.
			if ( pData.mhp > 9999 ) {
				pData.mhp = 9999;
			}
			// HP is rebuilt from the fylgjur's stored ratio. A result of 0, from a zero ratio or
			// from truncation, is raised to 1.
			pData.hp = pData.mhp*gMain.myFylgjur[wID].hpPar/GMyFylgjur.hpParMax;
			if ( pData.hp == 0 ) {
				pData.hp = 1;
			}
			// フュルギュアからもらえるスキルを所持していなければ修正
			for ( wCount = 0; wCount < 3; wCount++ ) {
				
				if ( gMain.soulData[pData.soulID].setSkill[wCount] >= 0 ) {

					// When a set skill is no longer owned, its slot is cleared. The fylgjur's
					// learnable skill takes the slot only if the soul does not own that skill
					// either.
					if ( GSoulData.checkSkill( gMain.soulData[pData.soulID], gMain, gMain.soulData[pData.soulID].setSkill[wCount] ) == false ) {
						gMain.soulData[pData.soulID].setSkill[wCount] = -1;
						// wID is reused here to hold a skill ID. The fylgjur index is no longer
						// needed after HP is set.
						wID = GData_Fylgjur.getMonsterLearnSkill( GMyFylgjur.getFylgjurData( gMain, GPartyData.getFylgjurID( gMain, pData.myID ) ) );
						if ( GSoulData.checkSkill( gMain.soulData[pData.soulID], gMain, wID ) == false ) {
							gMain.soulData[pData.soulID].setSkill[wCount] = wID;
						}
					}
				}
			}
			// 全てのスキルが無くなった状態なら無理矢理戦闘中セットする
			if ( gMain.soulData[pData.soulID].setSkill[0] + gMain.soulData[pData.soulID].setSkill[1] + gMain.soulData[pData.soulID].setSkill[2] == -3 ) {
				gMain.soulData[pData.soulID].setSkill[0] = GData_Fylgjur.getMonsterLearnSkill( GMyFylgjur.getFylgjurData( gMain, GPartyData.getFylgjurID( gMain, pData.myID ) ) );
			}
			
			return true;
		}
		return false;
	}
	//-----------------------------------------------------------
	// HPを回復する（上限突破すれば全回復する）
	public static void cure( GPartyData pData, GMain gMain ) {
		
		// mhp never exceeds 9999 after updateStatus, so adding 9999 fills HP from any non-negative
		// value.
		GPartyData.cure( pData, gMain, 9999 );
	}

	public static void cure( GPartyData pData, GMain gMain, int power ) {
		
		// Only the upper bound is clamped. A negative power can lower hp below zero.
		pData.hp += power;
		if ( pData.hp > pData.mhp ) {
			pData.hp = pData.mhp;
		}
		gMain.myFylgjur[gMain.soulData[pData.soulID].fylgjurID].hpPar = pData.hp*GMyFylgjur.hpParMax/pData.mhp; // キャラのフュルギュアのHPも同期
	}
}
