/*
 * Holds the player's saved progress: location, costs, gold, gem level, fylgjur counts, party size,
 * grace flags, tactics and battle counters. init resets every field. getDataBuffer packs the
 * fields into a fixed-width byte layout, and setDataBuffer reads them back in the same order with
 * the same widths, so both methods must change together. addGrace, addGold and addJem are the
 * mutators for grace, gold and jemLevel.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

//-----------------------------------------------------------------------------
public class GPlayer {

	public static final int PGET_MAX = 15;
	
	public int		state;	// 状態
	public int		world;	// ロケーション場所
	public int		onMap;	// マップ上かワールドマップ上か
	public int		area;	// マップエリア
	public int		map;	// マップ場所
	public int		posX;	// X座標
	public int		posY;	// Y座標
	public int		angle;	// 向き
	public int		nowCost;
	public int		maxCost;
	public int		gold;
	public int		jemLevel;	// 宝石レベル
	/**
	 * -1 means no entry, but only after init runs. The constructor leaves the array zeroed.
	 */
	public int[]	regular = new int[3];
	public	int		haveFylgjurNumber;
	public	int		haveFylgjurLimit;
	public	int		partyNumber;
	public	int		grace;
	/**
	 * Serialised as 1 or 0. On reading, only the exact value 1 becomes true.
	 */
	public	boolean	isHuginn;
	public	int		setTactics;	// セットしている作戦
	public	int		setGrace;
	public	int		noEncountCount;
	
	public	int		battleCount;	// 実行バトル回数
	public	int		powerupCount;	// パワーアップ回数
	/**
	 * A back-reference set once by the constructor. init does not reset it.
	 */
	public GMain gMain;
	//-----------------------------------------------------------
	public GPlayer( GMain gm ) {

		// Construction does not call init, so every numeric field starts at Java's default of 0
		// until init runs.
		gMain = gm;
	}
	//-----------------------------------------------------------
	public void init() {
		
		state = 0;
		world = 0;
		onMap = 0;
		area = 0;
		map = 0;
		posX = 0;
		posY = 0;
		angle = 0;
		nowCost = 0;
		maxCost = 0;
		gold = 0;
		jemLevel = 0;
		regular[0] = -1;
		regular[1] = -1;
		regular[2] = -1;
		haveFylgjurNumber = 0;
		haveFylgjurLimit = 0;
		partyNumber = 0;
		grace = 0;
		isHuginn = false;
		setTactics = 0;
		setGrace = 0;
		noEncountCount = 0;
		battleCount = 0;
		powerupCount = 0;
	}
	//-----------------------------------------------------------
	public byte[] getDataBuffer() {
		
		// This is a scratch buffer larger than the layout. The result is trimmed to idx bytes,
		// which comes to 47 when each field takes its stated width.
		byte[] wBuf = new byte[400];
		int idx = 0;
		
		// Each width here sets the readable range on load. For example, a 1-byte field is read
		// back as a signed byte, -128 to 127, and 2-byte fields as shorts.
		idx += HpLib_GSystem.ConnectWrite( state, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( world, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( onMap, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( area, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( map, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( posX, wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( posY, wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( angle, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( nowCost, wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( maxCost, wBuf, idx, 2 );
		// 4 bytes holds the full range that addGold allows, 0 to 99999999.
		idx += HpLib_GSystem.ConnectWrite( gold, wBuf, idx, 4 );
		idx += HpLib_GSystem.ConnectWrite( jemLevel, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( regular[0], wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( regular[1], wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( regular[2], wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( haveFylgjurNumber, wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( haveFylgjurLimit, wBuf, idx, 2 );
		idx += HpLib_GSystem.ConnectWrite( partyNumber, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( grace, wBuf, idx, 4 );
		idx += HpLib_GSystem.ConnectWrite( ( isHuginn ? 1 : 0 ), wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( battleCount, wBuf, idx, 4 );
		idx += HpLib_GSystem.ConnectWrite( powerupCount, wBuf, idx, 4 );
		idx += HpLib_GSystem.ConnectWrite( setTactics, wBuf, idx, 1 );
		idx += HpLib_GSystem.ConnectWrite( setGrace, wBuf, idx, 1 );
		
		idx += HpLib_GSystem.ConnectWrite( noEncountCount, wBuf, idx, 2 );
		
		byte[] sBuf = new byte[idx];
		System.arraycopy( wBuf, 0, sBuf, 0, idx );
		
		return sBuf;
	}
	//-----------------------------------------------------------
	public void setDataBuffer( byte[] buf ) {
	
		int idx = 0;
		
		// Offsets are advanced by fixed widths rather than by ConnectRead's result, so the buffer
		// must follow getDataBuffer's layout exactly.
		state = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		world = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		onMap = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		area = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		map = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		posX = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		posY = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		angle = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		nowCost = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		maxCost = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		// The (int) casts on 4-byte fields keep the full value. Only the byte and short casts
		// narrow it.
		gold = (int)HpLib_GSystem.ConnectRead( buf, idx, 4 );
		idx += 4;
		jemLevel = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		regular[0] = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		regular[1] = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		regular[2] = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		haveFylgjurNumber = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		haveFylgjurLimit = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;
		// Read as a signed byte, the same as the other 1-byte fields.
		partyNumber = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		grace = (int)HpLib_GSystem.ConnectRead( buf, idx, 4 );
		idx += 4;
		isHuginn = (HpLib_GSystem.ConnectRead( buf, idx, 1 ) == 1) ? true : false;
		idx++;
		battleCount = (int)HpLib_GSystem.ConnectRead( buf, idx, 4 );
		idx += 4;
		powerupCount = (int)HpLib_GSystem.ConnectRead( buf, idx, 4 );
		idx += 4;
		setTactics = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		setGrace = (byte)HpLib_GSystem.ConnectRead( buf, idx, 1 );
		idx++;
		
		noEncountCount = (short)HpLib_GSystem.ConnectRead( buf, idx, 2 );
		idx += 2;	
	}
	//-----------------------------------------------------------
	public void addGrace( int gnum ) {
	
		// Grace is a bit set. For example, gnum 3 sets bit 3 (value 8), and repeating a call
		// changes nothing. Bits 0 to 31 fit the 4-byte save field.
		grace |= (1 << gnum);
	}
	//-----------------------------------------------------------
	public void addGold( int adder ) {
		
		gold += adder;
		// Clamps gold to 0..99999999, so a large negative adder empties gold instead of leaving a
		// negative balance.
		if ( gold > 99999999 ) {
			gold = 99999999;
		}
		if ( gold < 0 ) {
			gold = 0;
		}
	}
	//-----------------------------------------------------------
	public void addJem( int num ) {
		
		// No clamp here. The value is saved in one byte and read back as a signed byte.
		jemLevel += num;
	}
}
