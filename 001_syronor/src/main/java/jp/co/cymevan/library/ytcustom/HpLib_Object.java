/*
 * A game sprite object that holds an image array, a position with a target point, and animation
 * state that uses priorities. The image array must be sized with setImageNumber before SetImage or
 * getImage, because it starts out null. Each frame, proc() steps the position toward (goX, goY)
 * through moveMath. freeImage hands each image back to the HpLib_GSystem given to the constructor.
 */
package jp.co.cymevan.library.ytcustom;

public class HpLib_Object {

	//モデル
	public HpLib_Image image[];
	/**
	 * Kept in step with the array length by setImageNumber, and used as the bound in freeImage.
	 */
	private int maxImageNumber;
	//表示状態
	public boolean active;	//使用状態
	public boolean disp;	//表示状態
	public boolean hide;	//非表示（invisible）状態

	/////////////////
	// 位置関係

	public float x;
	public float y;

	//移動する予定ポイント
	public float goX;
	public float goY;

	//移動スピード(1フレームあたりの移動量)
	public int moveSpeed;

	public int sizeX;
	public int sizeY;

	public int size;//拡大率

	public int height;

	///////////////
	// 入力関係
	public boolean deadEnd;

	//////////////
	// アニメ関係
	public int kind;//オブジェクトの種類
	public int timer;//動作タイマー
	public int animeNumber;//アニメパターン番号

	public int animeTimer;//パターンタイマー

	public int lastDrawX,lastDrawY;//表示命令を出した時のx,y

	public boolean autoLoop;

	public int master;
	public int outTimer;//マスターが無くなってからのタイマー
	public int loaded;

	public int defaultAnime;

	/**
	 * Priority of the current animation: setAnime ignores any request below it. init sets -2, so
	 * any first request is accepted, including the -1 used by setAnimeLoop.
	 */
	public int nowPri;

	protected float animeScale;
	private float animeAlpha;


	private HpLib_GSystem gSys;

	public HpLib_Object(HpLib_GSystem _gSys){
		defaultAnime = 0;
		animeScale = 1.0f;
		animeAlpha = 1.0f;
		gSys = _gSys;
		init();
	}

	//イメージ枚数のセット
	public void setImageNumber(int setNo) {
		// Images in the old array are first returned to gSys, then the array is replaced.
		freeImage();
		maxImageNumber = setNo;
		image = new HpLib_Image[setNo];
	}

	//開放
	public void release() {
		freeImage();
		image = null;
		active = false;
		disp = false;
		master = -1;
		loaded = -1;
		nowPri = -2;
	}

	//基本初期化
	public void init(){
		active = false;
		disp = true;
		x = 0;
		y = 0;
		size = 0;
		timer = 0;
		kind = 0;
		sizeX = 0;
		sizeY = 0;
		height = 0;
		timer = 0;
		animeNumber = 0;
		animeTimer = 0;
		lastDrawX = 0;
		lastDrawY = 0;
		autoLoop = false;
		master = -1;
		outTimer = 0;
		loaded = -1;
		defaultAnime = 0;
		nowPri = -2;
		deadEnd = false;
		moveSpeed = 10;
		goX = 0;
		goY = 0;
	}

	//イメージセット
	public void SetImage(HpLib_Image _img,int inum){
		image[inum] = _img;
	}

	//イメージ開放
	public void freeImage() {
		//イメージ破棄
		if(image != null) {
			for(int i = 0;i < maxImageNumber;i ++) {
				if( image[i] != null) {
					gSys.freeImage( image[i] );
					image[i] = null;
				}
			}
		}
	}


	//イメージゲット
	public HpLib_Image getImage(int inum){
		return image[inum];
	}

	//アニメセット(エンドレス)
	public boolean setAnimeLoop(int setA) {
		defaultAnime = setA;
		// Loops use priority -1, so a one-shot animation set with priority 0 or higher overrides
		// them.
		return setAnime(defaultAnime,true,-1);
	}

	//アニメセット
	public boolean setAnime(int setA,int pri) {
		return setAnime(setA,false,pri);
	}

	protected boolean setAnime(int setA,boolean loop,int pri) {

		// Equal priority wins. With nowPri 3, setAnime(x, 2) changes nothing and returns false.
		if(pri >= nowPri) {
			nowPri = pri;

			autoLoop = loop;
			active = true;
			// A request with the same number still updates nowPri, autoLoop and active, but
			// returns false and keeps the running timer.
			if( animeNumber != setA ) {
				animeNumber = setA;
				// Setting -1 marks the pattern as restarted.
				animeTimer = -1;

				return true;
			}
		}

		return false;
	}

	public void SetAnimeScale(float scl) {
		animeScale = scl;
	}

	public void SetAnimeAlpha(float alp) {
		animeAlpha = alp;
	}

	//連結読み込み
	protected static int connectRead(
		byte[] b1,
		int p,
		int max
	) {

		int ret = 0;

		// Reads max bytes big-endian from offset p. Bytes 0x01 0x02 with max 2 give 0x0102 = 258.
		// More than 4 bytes shifts the first ones out of the int.
		for(int i = 0;i < max;i ++ ) {
			ret <<= 8;
			ret += 0xff & b1[p + i];
		}

		return ret;

	}

	//基本演算
	public void proc() {
		// Inactive objects never move, even when a target differs.
		if( active ) {

			//移動
			if( (goX != x) || (goY != y) )	moveMath(this);

		}
	}

	//位置移動(瞬間移動)
	public void setPosition(int _x, int _y) {
		// Setting the target as well means proc sees no gap and does not move.
		x = _x;
		y = _y;
		goX = _x;
		goY = _y;
	}

	//位置移動(移動に時間をかける)
	public void move(int _x, int _y, int _speed) {
		// A speed of 0 or less selects the halving mode in moveMath.
		moveSpeed = _speed;
		goX = _x;
		goY = _y;
	}

	//移動演算
	public static void moveMath( HpLib_Object anm ) {

		if(anm.moveSpeed > 0) {

			//目標までの距離
			float _x = anm.goX - anm.x;
			float _y = anm.goY - anm.y;

			// proc only calls this when the target differs from the position, so the distance is
			// nonzero on that path.
			float _lync = (float) Math.sqrt( ( _x * _x ) + ( _y * _y ) );

			// Scales the direction to moveSpeed units. From (0,0) toward (30,40) at speed 10, the
			// distance is 50 and the step is (6,8).
			float _moveX = ( anm.moveSpeed * _x ) / _lync;
			float _moveY = ( anm.moveSpeed * _y ) / _lync;

			anm.x += _moveX;
			// Each axis is clamped separately, so a step longer than the gap lands exactly on the
			// target.
			if (_moveX > 0 && anm.x > anm.goX
				|| _moveX < 0 && anm.x < anm.goX) anm.x = anm.goX;

			anm.y += _moveY;
			if (_moveY > 0 && anm.y > anm.goY
				|| _moveY < 0 && anm.y < anm.goY) anm.y = anm.goY;

		} else {//moveSpeedが0以下の場合は、残りの半分ずつ近づく
			// Halves the gap each call. With x 0 and goX 10 it goes 5, 7.5, 8.75, 9.375, then
			// snaps to 10 once both axes are within 1.
			anm.x = (anm.goX + anm.x) / 2;
			anm.y = (anm.goY + anm.y) / 2;

			//丸め込み
			if( (Math.abs( anm.goX - anm.x ) < 1) &&
				(Math.abs( anm.goY - anm.y ) < 1) ) {
				anm.x = anm.goX;
				anm.y = anm.goY;
			}
		}

	}

}
