package jp.co.cymevan.library.ytcustom;

import android.graphics.Rect;

/**
 * 汎用セレクトリスト
 * Class HpLib_SelectList
 */
public abstract class HpLib_SelectList{
	
	///// 定義
	
	/** 描画タイプボタン */
	public static final int DRAW_STYLE_BUTTON		= 0;
	
	/** 描画タイプリスト */
	public static final int DRAW_STYLE_LIST			= 1;
	
	
	/** システムコマンド　キャンセル */
	public static final int COMMAND_CANCEL						= 999;
	
	
	
	
	///// 描画配置の変数
	protected int	pointX;
	protected int	pointY;
	
	/** リストの表示行数　上下にスライドする */
	protected int	row;
	
	/** リストの列数 */
	protected int	column;
	
	/** ボタンサイズ横 */
	protected int	buttonWidth;
	
	/** ボタンサイズ縦 */
	protected int	buttonHeight;

	/** 列間隔 */
	protected int	wSpace;
	
	/** 行間隔 */
	protected int	hSpace;
	
	/** リスト全体の横幅 */
	protected int	listWidth;
	
	/** リスト全体の縦幅 */
	protected int	listHeight;
	
	/** リスト行の実際のサイズ */
	protected int	rowHeight;
	
	
	/** 表示位置を記憶するためのリスト識別番号 */
	private int		listID;
	
	/** 現在表示の開始行 */
	protected int	dispRow;
	
	/** カーソルの位置 */
	protected int	cursorX;
	
	/** カーソルの位置 */
	protected int	cursorY;
	
	
	
	
	///// リスト本体の変数
	
	/** リスト全体の行数 */
	protected int	allRow;
		
	
	///// リスト本体の実データ変数
	
	/** アイテム名を記録するアレイ */
	private String[][]	name;
	
	// 描画データの左右位置指定
	private int[][]		namePosX;
	
	// 描画データの位置指定フラグ
	private int[][]		namePosFlag;
	
	/** アイテム名の数を記録 */
	private int nameNumber;
	
	/** アイテム番号：データを記録するアレイ */
	private int[][]		data;
	
	/** アイテムの行番号 */
	private int[]		dataX;
	
	/** アイテムの列番号 */
	private int[]		dataY;
	
	/** 選択可能フラグ */
	private boolean[]	activeFlag;
	
	/** アイテムの数を記録 */
	private int dataNumber;
	
	
	/** 実際に記録されているアイテム数 */
	private int itemNumber;
	
	
	// 描画アイテム数の最大数
	private int itemMaxNumber;
	
	/** 描画アイテムいまどのくらいになってるか */
	private int	drawNumNow;
	
	/** クライアント指定のスタイル */
	private int style;
	
	/** 描画タイプ DRAW_STYLE_BUTTON / DRAW_STYLE_LIST */
	private int drawStyle;
	
	
	///// 外枠ボタンの変数
	
	/** 外枠ボタン情報：0=X、1=Y、2=幅、3=高さ */
	private int[][] exRect;
	
	/** 外枠ボタンの数 */
	private int exItemNumber;
	
	/** 外枠ボタンの説明文 */
	private String[] exName;
	
	/** 外枠ボタンの点灯状態　true=点灯中である。Drawで利用される */
	public boolean[] exLight;
	
	
	/** 外枠ボタンに付加するデータ */
	private int[] exData;

	
	
	///// 内部処理用変数
	
	/**
	 * アクティブ状態説明<br>
	 * true = 動作中　trueの使用範囲はこちらで決めて良い<br>
	 * startProcの実行時にtrueになる<br>
	 * endProcの実行時にfalseになる<br>
	 */
	public boolean isActive;
	
	/**
	 * 表示状態説明<br>
	 * true = 表示中　trueの使用範囲はこちらで決めて良い<br>
	 * startProcの実行時にtrueになる<br>
	 * endProcの実行時にfalseになる<br>
	 */
	public boolean isDisp;
	
	
	/** キャンセル許可を出すか？ */
	public boolean cancelPermit;
	
	/** タッチする動作を見せたい時用フラグ */
	private boolean touchNow;
	
	/** キー選択中フラグ　描画後にtouchNowへ反映される */
	public boolean keySelect = false;
	
	
	///// セレクトとドロワブルなリストの両方をタッチでセレクト、スクロールできるようにするためのフリックお手本変数
	
	/** 減速の割合 */
	public float	slowDownRate = 0.7f;
	
	
	/** 移動速度がこの数値未満になったら移動ストップになる */
	public float	minSpeed = 4f;
	
	/** 停止時に行の境目へ寄せていく移動量 */
	public int		slipSpeed = 3;
	
	/** リミットに達した際、この点の分多く移動できる(スクロールではなくピョンとなる) */
	public int		edgeMovePoint = 3;
	
	
	
	////// リストのドラで移動する変数
	
	/** 移動方向、速度 */
	private float	moveSpeed = 0;
	
	/** 移動結果のY位置、アイテムの境をまたいだ時の調整に使う、アイテムの大きさを超えない */
	private int		movedY;
	
	
	/** ピンチ位置を算出するための高さ */
	private int		pinchY;

	/** ピンチの横幅 */
	protected int	pinchWidth;
	
	/** ピンチの最小の高さ */
	private int		pinchMinHeight	= 40;
	
	
	/**	たくさんのリストが混在して使われるとき、表示位置<br>
		を個別に覚えておくための、リストキーの配列 */
	private int[] listIDList = new int[100];


	/**	リストキーごとに覚えておくカーソルX位置の配列 */
	private int[] backCursorX = new int[100];

	
	/**	リストキーごとに覚えておくカーソルY位置の配列 */
	private int[] backCursorY = new int[100];

	
	/**	リストキーごとに覚えておく表示開始行の配列 */
	private int[] backDispRow = new int[100];

	
	/**	記憶できるリストキーの最大数 */
	private static final int ID_MAX = 100;
	
	

	
	// コンストラクタ
	public HpLib_SelectList() {
		// 普通のクラスでデフォルトコンストラクタ入れて書くようにしとく
	}
	
	
	
	/**
	 * コンストラクタ　デフォルトで領域をまっとく
	 * @param itemMaxNumber ひとつのセレクトリストの最大項目数
	 * @param nameNumber 1アイテムあたりの文字列の数
	 * @param dataNumber 1アイテムあたりの数値データの数
	 */
	public HpLib_SelectList( int itemMaxNumber , int nameNumber ,int dataNumber )
	{
		// All allocation and default layout come from setInit, so this constructor gives a list
		// ready for entryItem.
		setInit( itemMaxNumber , nameNumber , dataNumber);
	}
	
		

	/**
	 * 領域を確保して初期化する<br>
	 * @param itemMaxNumber ひとつのセレクトリストの最大項目数
	 * @param nameNumber 1アイテムあたりの文字列の数
	 * @param dataNumber 1アイテムあたりの数値データの数
	 */
	public void setInit( int itemMaxNumber , int nameNumber ,int dataNumber )
	{	release();		// 一掃しとく

		// セレクトボタンの最大値
		this.itemMaxNumber = itemMaxNumber;
		
		// メニュー項目の文字配列　プラス２はデータ操作用のお手伝い領域
		TEMP_DATA = itemMaxNumber + 1;
		
		// メニュー項目の文字数指定
		this.nameNumber = nameNumber;
		// Rows get two slots beyond itemMaxNumber. Index itemMaxNumber+1 is TEMP_DATA, the swap
		// buffer for sortItem and changeItem. Index itemMaxNumber lets deleteItem read one row
		// past the last item.
		name = new String[ itemMaxNumber + 2 ][ nameNumber ];
		namePosX = new int[ itemMaxNumber +2  ][ nameNumber ];
		namePosFlag = new int[ itemMaxNumber +2  ][ nameNumber ];
		
		// 中の数値データをとっとく構造も用意 プラス２はデータ操作用のお手伝い領域
		this.dataNumber = dataNumber;
		// These arrays share the same itemMaxNumber+2 sizing, so any index valid for name is also
		// valid here.
		data = new int[ itemMaxNumber + 2  ][ dataNumber ];
		dataX = new int[itemMaxNumber + 2 ];
		dataY = new int[itemMaxNumber + 2 ];
		activeFlag = new boolean[itemMaxNumber + 2 ];
		exRect = null;
		exItemNumber = 0;
		exLight = null;
		exData = null;

		// 使用実数
		itemNumber = 0;
		
		// 中身の初期化
		pointX = pointY = 0;
		row = 3;
		column = 1;
		
		buttonWidth = 50;
		buttonHeight = 30;
		wSpace = 5;
		hSpace = 5;
		
		listID = -1;
		dispRow = 0;
		cursorX = 0;
		cursorY = 0;
		
		drawStyle = DRAW_STYLE_BUTTON;
		
		moveSpeed = 0;
		movedY = 0;
		// -100 marks "no previous drag Y". proc compares against this exact value, so it must not
		// be used as a real coordinate.
		drugOldY = -100;	// 無効値
		pinchWidth = 80;
		

		// Must run after the size, space, row and column defaults above, because it derives
		// listWidth, listHeight and rowHeight from them.
		resetRect();
		
		isActive = false;
		isDisp = false;

		cancelPermit = false;
		touchNow = false;
		keySelect = false;
		
		style = 0;
		
		// This is a ceiling division. For example, 7 items in 3 columns gives (7+2)/3 = 3 rows.
		// Every place that changes itemNumber or column repeats it.
		allRow = ( itemNumber + (column-1) ) / column;
	}

	
	/**	領域の解放処理	*/
	public void release()
	{
		name = null;
		data = null;
		dataX = null;
		dataY = null;
		nameNumber = 0;
		dataNumber = 0;
		exRect = null;
		exItemNumber = 0;
		exLight = null;
		exData = null;
	}
	
	

	
	
	///// 設定系実行系
	
	/** 表示位置をきめ付ける */
	public void setPosition( int x, int y )
	{
		pointX = x;
		pointY = y;
	}
	
	
	/** ボタンの大きさを決めます */
	public void setSize( int w, int h )
	{
		buttonWidth = w;
		buttonHeight = h;
		// 表示サイズを計算し直し
		resetRect();
	}
	
	
	/** ボタンの間隔を設定します */
	public void setSpace( int w, int h )
	{
		wSpace = w;
		hSpace = h;
		
		// 表示サイズを計算し直し
		resetRect();
	}

	
	/** 行列を指定する */
	public void setRowColumn( int row, int col )
	{
		this.row = row;
		column = col;

		// 表示サイズを計算し直し
		resetRect();
		allRow = ( itemNumber + (column-1) ) / column;
	}
	
	
	/** 描画タイプを変更します */
	public void setDrawStyle( int drawStyle )
	{
		this.drawStyle = drawStyle;
	}
	
	
	/** ピンチサイズを設定します */
	public void setPinchWidth( int width )
	{
		pinchWidth = width;
	}
	
	
	/** ドラすれば移動できちゃうリストのサイズを指定 */
	private void resetRect()
	{
		// For example, 2 columns of 50 wide with a space of 5 give (50+5)*2-5 = 105. The trailing
		// gap is not counted.
		listWidth = ( buttonWidth + wSpace ) * column - wSpace;
		listHeight = ( buttonHeight + hSpace ) * row - hSpace;
		// rowHeight is the scroll step in pixels. proc and getRectData turn movedY into whole rows
		// with it.
		rowHeight = buttonHeight + hSpace;
	}
	

	/** 描画スタイルを指定してね */
	public void setStyle( int _style )
	{
		style = _style;
	}
	
	/** 描画スタイルを知らせてね */
	public int getStyel()
	{
		return style;
	}
	
	
	///// セレクションIDに関するコントロールを行う

	/**
	 * リストごとに表示位置を憶える機能を得る
	 * @param listID そのリストの好きな識別
	 * @param loadset 設定データに記録するか否か
	 * @return 以前表示されたリストの表示位置を復元したか否か
	 */
	public boolean setCursor( int listID , boolean loadset )
	{	for( int k = 0 ; this.listID > 0 && k < ID_MAX ; k++ )	// 現在のリストの表示位置を記憶
		{	if( listIDList[k] == this.listID )
			{	backCursorX[k] = cursorX;
				backCursorY[k] = cursorY;
				backDispRow[k] = dispRow;
				break;
			}
		}
		if( listID > 0 )		// 0より大きい値なら有効
		{	int i, idPos = -1;		// 前に覚えている変数ならば、それを再生する
			// Slots are filled from 0 upward with no gaps. The first 0 entry ends the search, so 0
			// cannot be a list ID, and only values above 0 are looked up.
			for( i = 0 ; i < ID_MAX ; i++ )	// 100個まで
			{	if( listIDList[i] == 0 )	break;			// 新規の値だったら終了する
				if( listIDList[i] == listID )	// 以前使われている値ならば、記憶ゾーンを指す
				{	idPos = i;		break;					// 値の位置を覚えておく
				}
			}
			// 指定IDの位置を記憶していた場合
			if( idPos >= 0 )
			{	// 値を復元
				{	cursorX = backCursorX[idPos];
					// This restores what was stored for this ID. The values are read back without
					// being clamped against the current item count.
					cursorY = backCursorY[idPos];
					dispRow = backDispRow[idPos];
				}
				this.listID = listID;
				return true;
			}
			else
			{	// 初期登録である場合
				// After the loop, i is the first free slot. The new ID takes it, and its saved
				// position starts at zero.
				listIDList[i] = listID;
			}
			
			// 新規IDの0値を帳簿にストア
			backCursorX[i] = 0;
			backCursorY[i] = 0;
			backDispRow[i] = 0;
		}
		cursorX = 0;
		cursorY = 0;
		dispRow = 0;
				
		// This is recorded even when listID is 0 or below, with the cursor and scroll reset to the
		// top.
		this.listID = listID;
		
		return false;
	}

	/**
	 * アイテム数を教えてね
	 * @return アイテム数
	 */
	public int getItemNumber()
	{	return itemNumber;
	}

	/**
	 * 設定したLIST　IDを記録 返値はセレクト位置の復元、あったかなかったかを素で返す
	 * @param listID セレクトID
	 * @return 以前表示されたリストの表示位置を復元したか否か
	 */
	public boolean setListID( int listID )
	{
		// This is the same as setCursor with loadset false. The flag is not read in the shown
		// code.
		return setCursor( listID , false );
	}
	
	
	
	/**
	 * リスト識別番号を返す
	 * @return 識別番号 -1=無効値、識別番号記録なし
	 */
	public int getListID()
	{	return listID;
	}
	
	
	
	///// リスト本体のセットアップ
	
	/**
	 * リスト項目名を記録 返り値は実際入った入れ物、num=-1で先詰めとなる<br>
	 * @param num 文字0の項目のしまっておく位置を探す番号 番号の重複はチェックしないが大混乱　-1=先詰め　選ぶ番号になるよ、要注意要注意
	 * @param name 項目の名前
	 * @return 実際に入った位置、余裕がないとき = -1
	 */
	public int entryItem( int num, String name )
	{
		// 先詰めの場合
		if( num < 0 )	num = itemNumber;
		
		// A negative num appends after the last item. Any index at or above itemMaxNumber is
		// refused with -1, which keeps the two spare rows free.
		if( num >= itemMaxNumber ) 	return -1;
		else
		{	// 指定の場所にセット
			this.name[num][0] = name;
			// Grid position comes from the column count at entry time. Changing column later does
			// not recompute dataX or dataY.
			dataX[num] = num / column;
			dataY[num] = num % column;
			activeFlag[num] = true;
			// The count grows even when num overwrites an existing slot, so entering the same
			// index twice counts it twice.
			itemNumber++;
			
			// 配置の計算をやりなおす
			allRow = (itemNumber + (column-1) ) / column;	
		}
		
		return num;
	}

	/** アイテムの有効状態を記録します */
	public void setActiveFlag( int num , boolean flag )
	{
		activeFlag[num] = flag;
	}

	public boolean getActiveFlag( int num )
	{
		return activeFlag[num];
	}

	
	/**
	 * アイテムの文字を記録/変更します<br>
	 * 存在しないアイテム位置のチェックはしない<br>
	 * @param num 記録位置の指定
	 * @param pos 何番目の文字か
	 * @param name　名前 String型
	 */
	public void setName( int num, int pos, String name ){	this.name[num][pos] = name;	}
	
	
	/**
	 * アイテム描画位置を設定します
	 */
	public void setNamePos( int num, int pos, int x, int flag ){ namePosX[num][pos] = x; namePosFlag[num][pos] = flag; }
	
	/**
	 * アイテムのデータを記録/変更<br>
	 * 存在しないアイテム位置のチェックはしない<br>
	 * @param num 記録/変更する位置を選択
	 * @param pos データの入っている場所変数
	 * @param valume 数値データ型
	 */
	public void setData( int num, int pos, int valume )
	{
		data[num][pos] = valume;
	}
	
	/**
	 * 数値データの取り出し
	 * @param num 記録/変更する位置を選択
	 * @param pos データの入っている場所変数
	 * @return 数値データ型 整数型
	 */
	public int getData( int num, int pos )
	{
		return data[num][pos];
	}
	
	
	
	/**
	 * カーソルの位置のデータを取り出す
	 * @param pos データの入っている場所変数
	 */
	public int getDataOfCursor( int pos )
	{
		// The cursor is turned into an item index with the current column count. For example,
		// cursorX 1 and cursorY 2 in 3 columns give index 7.
		return data[getCursorPos()][pos];
	}
	
	

	/**
	 * アイテムの削除
	 * @param num 削除位置を指定
	 * @return 削除後のアイテム数を返す
	 */
	public int deleteItem( int num )
	{
	if( itemNumber != 0 )	// エラー回避
	{
		int i;
		// Each item from num onward is pulled up one slot. The last pass reads slot itemNumber,
		// which is the spare row. Names, data and activeFlag move, but dataX and dataY stay where
		// they are.
		for( i = num ; i < itemNumber ; i++ )
		{	// 上ぬき
			copyData( i , i + 1 );
		}
		itemNumber--;
		
		// 配置の計算をやりなおす
		allRow = (itemNumber + (column-1) ) / column;	
		
		// カーソルポイントが押し出されてしまった場合
		if( cursorX + cursorY * column >= itemNumber )
		{	// 最後のアイテムに合わせる
			cursorX = Math.max( itemNumber - 1 , 0 ) % column;
			cursorY = Math.max( itemNumber - 1 , 0 ) / column;
		}
		
		// Re-clamps the scroll start, since allRow may have just shrunk.
		setDispRow( dispRow );
	}
		return itemNumber;
	}

	
	/** 項目の空間をコントロールする場合等に受け渡すための変数 */
	private int TEMP_DATA;
	
	
	/**
	 * 配列を引数で指定した場所に作る copyItemの元
	 * @param dnum 記事を書き込みたい場所
	 * @param snum 記事を持ってくる場所
	 */
	private void copyData( int dnum , int snum )
	{
		int j;
		// Only names, name positions, numeric data and activeFlag are copied. dataX and dataY do
		// not follow the item.
		activeFlag[dnum] = activeFlag[snum];
		for( j = 0 ; j < this.nameNumber ; j++ )
		{	name[dnum][j] = name[snum][j];
			namePosX[dnum][j] = namePosX[snum][j];
			namePosFlag[dnum][j] = namePosFlag[snum][j];
		}
		for( j = 0 ; j < this.dataNumber ; j++ )
		{	data[dnum][j] = data[snum][j];
		}
	}

	
	/**
	 * 引数で指定した場所にデータを書き込む
	 * @param num 指定場所
	 * @param name アイテムの名前
	 * @return 実際に挿入された位置を返す
	 */
	public int insertItem( int num, String name )
	{
		int i;
		// Items from num onward move down one slot, starting from the end so nothing is
		// overwritten. entryItem then writes the new name and adds one to the count.
		for( i = itemNumber - 1 ; i >= num ; i-- )
		{	copyData( i + 1 , i );
		}
		
		return entryItem( num , name );
	}
	
	
	/**
	 * アイテムの整列を行う
	 * @param dnum アイテムを動かす目的位置
	 * @param snum アイテムを動かす現在位置
	 */
	public void sortItem( int dnum , int snum )
	{
		int i;
		if( dnum == snum )
		{	// 位置が同じは作業なし
		}
		else
		{	// 一個確保
			// The moving item is held in the TEMP_DATA row while the items between the two
			// positions shift by one.
			copyData( TEMP_DATA , snum );
			
			if( dnum < snum )
			{	for( i = (snum-1) ; i >= dnum ; i-- )
				{	// 下方向からずらす作業
					copyData( i + 1 , i );
				}
			}
			else
			{	for( i = snum ; i < dnum ; i++ )
				{	// 上方向からずらす作業
					copyData( i , i + 1 );
				}
			}
			// The held item lands at dnum. Every item between snum and dnum has moved one slot
			// toward snum.
			copyData( dnum , TEMP_DATA );
		}
	}
	
	
	/**
	 * アイテムの簡単入れ替え
	 * @param numA 交換場所A
	 * @param numB 交換場所B 
	 * @return 作業が可能だったか True=完了 False=範囲ミスで中止
	 */
	public boolean changeItem( int numA , int numB )
	{
		boolean b;
		// Only the upper bound is checked. The swap goes through the TEMP_DATA row.
		if( ( numA < itemNumber ) && ( numB < itemNumber ) )
		{	copyData( TEMP_DATA , numA );
			copyData( numA , numB );
			copyData( numB , TEMP_DATA );
			b = true;
		}
		else	b = false;
		return b;
	}
	
	
	/**
	 * アイテムの名前を取り出してみる
	 * @param names アクセスしたい文字の配列
	 * @param num 何番目の文字か
	 * @return 取り出した文字の数
	 */
	public int getNames( String[] names , int num )
	{
		int i;
		for( i = 0 ; i < itemNumber && i < names.length ; i++ )
		{	names[i] = name[i][num];
		}
		return itemNumber;
	}

	
	/**
	 * アイテムデータを取り出してみる
	 * @param datas アクセスした数値の配列
	 * @param num 何番目のデータか
	 * @return 取り出した値の数
	 */
	public int getDatas( int[] datas , int num )
	{
		int i;
		for( i = 0 ; i < itemNumber && i < datas.length ; i++ )
		{	datas[i] = data[i][num];
		}
		return itemNumber;
	}

	///// セレクトリストアイテムではない外枠Rectを見てタッチの判定を行う
	
	/**
	 * 外枠ボタンの数を指定する
	 * @param num 個数
	 */
	public void setExItemNumber( int num )
	{
		this.exItemNumber = num;
		// Every ex array is reallocated at the new size, so all names, rects, lights and data
		// entered before are dropped.
		exName = new String[exItemNumber];
		exRect = new int[exItemNumber][4];
		exLight = new boolean[exItemNumber];
		exData = new int[exItemNumber];
	}

	
	/**
	 * 外枠ボタンを文字でエントリーする 追加dataは番号になる
	 * @param num 追加する番号
	 * @param itemName ボタン説明文
	 */
	public void entryExItem( int num , String itemName )
	{
		exName[num] = itemName;
		// With no data given, the button's data is its own index.
		exData[num] = num;
	}

	
	/**
	 * 外枠ボタンを文字と追加dataでエントリーする
	 * @param num 追加する番号
	 * @param itemName ボタン説明文
	 * @param data ボタンにくっつける追加デ－タ
	 */
	public void entryExItem( int num , String itemName , int data )
	{
		exName[num] = itemName;
		exData[num] = data;
	}

	
	/**
	 * 外枠ボタンのRECT情報を指定します
	 * @param num 番号
	 */
	public void setExRect( int num , int x , int y , int w , int h )
	{
		exRect[num][0] = x;
		exRect[num][1] = y;
		exRect[num][2] = w;
		exRect[num][3] = h;
	}

	
	/**
	 * 外枠ボタンの追加データを取り出します
	 * @param num 番号
	 * @return 外枠ボタンの追加データ
	 */
	public int getExData( int num )
	{
		return exData[num];
	}
	
	
	///// スライド式リストの操作
	
	/** リストがスクロールされる場合、表示数を調節するもの */
	public void setDispRow( int sRow )
	{
		// When every row fits, the scroll start is forced to 0. Otherwise it is clamped to the
		// range 0 to allRow-row.
		if( allRow <= row )
		{	// 表示しきれてる時は
			dispRow = 0;
		}
		else
		{	// 表示範囲より行が多い場合
			dispRow = sRow;
			if( dispRow > allRow - row )	dispRow = allRow - row;
			if( dispRow < 0 )	dispRow = 0;
		}
	}
	
	
	/** 開始するときの処理 */
	public void startProc()
	{
		isActive = true;
		isDisp = true;
	}

	
	/** 消えるとき */
	public void endProc()
	{
		isActive = false;
		isDisp = false;
	}

	
	
	// ドラッグ操作で使う変数
	private int drugOldY = -100;		// 前回のドラッグY座標 -100=無効値
	private int pinchDrugger = -1;		// ピンチをつかんでいるタッチ番号
	private int pageDrugger = -1;		// ページ送りをしているタッチ番号
	private int pageUpDown = 0;			// ページ送り方向 1=上 2=下
	private int pageDrugTimer = 0;		// ページ送りのタイマー
	private int drugOkTime = 0;			// ドラ始めて、どこまでドラ時間かドラ距離か
	private boolean changeCursorPos = false;
	
	
	/** プロセスメインメソッド ドラを処理する */
	public void proc( HpLib_GSystem gSys )
	{
		boolean drugNow = false;
		
		// 全行数とドロー行数にタッチがすすんでいる場合は
		switch( drawStyle )
		{
		case DRAW_STYLE_BUTTON:
		case DRAW_STYLE_LIST:
			
			// タッチでリスト右側のピンチが動くようにする、移動はワンクッション必要
			if( allRow > row )
			{	if( ( pageDrugger < 0 )
				 && ( pinchDrugger < 0 )
				 && isActive
				 && gSys.checkStartRect( pointX + listWidth, pointY + getPinchY(), pinchWidth, getPinchHeight() ) )
				{	pinchDrugger = gSys.ctPP;
				}	
			}

			
			// 現在ピンチ状態の場合は、移動動作
			if( pinchDrugger >= 0 )
			{	if( gSys.ppTimer[pinchDrugger] != 0 )
				{	int pinchH = getPinchHeight();
					moveSpeed = 0;
					// This centres the handle on the finger and clamps it inside the track.
					pinchY = gSys.ppEy[pinchDrugger] - pinchH / 2 - pointY;	
					if( pinchY < 0 ) pinchY = 0;
					if( pinchY > listHeight - pinchH ) pinchY = listHeight - pinchH;
					// The handle position maps linearly to a pixel offset across the scroll range.
					// For example, rowHeight 35, allRow-row 10 and a track of 100 with pinchY 50
					// give 35*10*50/100 = 175, which is 5 rows with movedY 0.
					int nowPos = ( buttonHeight + hSpace ) * (allRow-row) * pinchY / (listHeight - pinchH);
					int newDispRow = nowPos / ( buttonHeight + hSpace );
					if( newDispRow != dispRow )
					{	listMove( newDispRow - dispRow );
					}
					movedY = nowPos % ( buttonHeight + hSpace );
				}
				else
				{	pinchDrugger = -1;
				}
			}
			
			
			// タッチしたらリスト右側のピンチが動くようにする、ページ捲りする
			if( allRow > row )
			{	if( ( pageDrugger < 0 )
				 && ( pinchDrugger < 0 )
				 && isActive
				 && gSys.checkTouchRect( pointX + listWidth, pointY, pinchWidth, listHeight ) )
				{	// タッチしたY座標で上下ページダウンを行う
					// The handle centre in screen coordinates decides the page direction: above it
					// pages up, below it pages down.
					int pinchY = getPinchY() + getPinchHeight() / 2 + pointY;
					
					pageDrugger = gSys.ctPP;
					if( gSys.ppEy[gSys.ctPP] < pinchY )
					{	pageUpDown = 1;
					}
					else
					{	pageUpDown = 2;
					}
					pageDrugTimer = 0;
				}
			}
				
			// ページが動き出した場合
			if( pageDrugger >= 0 )
			{	if( gSys.ppTimer[pageDrugger] != 0 )
				{	// 0.5秒を超えたら連続でページ送りする
					// The first frame moves one page at once. After half a second of holding, it
					// moves one page every frame. Each move continues only while the finger stays
					// on the chosen side of the handle.
					if( pageDrugTimer == 0 || pageDrugTimer > (int)( gSys.fps * 0.5f ) )
					{	// ピンチの位置を見ながら処理
						int pinchY = getPinchY() + getPinchHeight() / 2 + pointY;
						if( pageUpDown == 1 )
						{	// ピンチの上方向に指を動かす
							if( gSys.ppEy[pageDrugger] < pinchY )
							{	listMove( -row );			// 一ページ分移動
							}
						}
						else
						{	// ピンチの下方向に指を動かす
							if( gSys.ppEy[pageDrugger] > pinchY )
							{	listMove( row );			// 一ページ分移動
							}
						}
					}
					pageDrugTimer++;
				}
				else
				{	pageDrugger = -1;
				}
			}
			
			
			// 複数行リストになっていたら、ドラで移動させる
			if( ( allRow > row )
			 && ( pageDrugger < 0 )
			 && ( pinchDrugger < 0 )
			 && isActive
			 && gSys.checkStartRect( pointX, pointY, listWidth, listHeight ) )
			{	drugOkTime++;
				// A drag becomes a scroll either after more than 5 frames of touch, or at once if
				// it has moved more than 8 pixels from where it started.
				if( Math.abs( gSys.ppSy[gSys.ctPP] - gSys.ppEy[gSys.ctPP] ) > 8 )
				{	drugOkTime = 10;		// ドロー有効に
				}
				if( drugOkTime > 5 )
				{	if( drugOldY == -100 )
					{	drugOldY = gSys.ppOldY[gSys.ctPP];
					}
					// The speed is the pixels moved since the last frame. It is positive when the
					// finger moves up, which scrolls toward later rows.
					moveSpeed = drugOldY - gSys.ppEy[gSys.ctPP];
					drugOldY = gSys.ppEy[gSys.ctPP];
					drugNow = true;
				}
			}
			else
			{	// ドラしてなければ、死んどく
				drugOkTime = 0;
				drugOldY = -100;
			}
			
			// 移動値を変化させる
			movedY += moveSpeed;
			if( movedY != 0 )
			{	// 移動値の管理
				// Whole rows of movedY become row scrolls, and the remainder is kept by the modulo
				// below. At either end, the overshoot is capped at edgeMovePoint pixels, which
				// gives a small bounce.
				if( listMove( movedY / rowHeight ) )
				{	if( dispRow == ((itemNumber+column-1) / column) - row && movedY > edgeMovePoint )
					{	movedY = edgeMovePoint;
					}
					if( dispRow == 0 && movedY < -edgeMovePoint )
					{	movedY = -edgeMovePoint;
					}
				}
				movedY %= rowHeight;
			}
			
			// 滑っていく動作
			if( !drugNow )
			{	moveSpeed *= slowDownRate;
				// Once the speed decays below minSpeed, the list eases toward a row boundary by
				// slipSpeed pixels per frame. It snaps to 0 within slipSpeed.
				if( ( moveSpeed < minSpeed ) && ( moveSpeed > -minSpeed ) )
				{	// スピードが行動許容値以下で滑る移動
					if( Math.abs(movedY) < slipSpeed )
					{	movedY = 0;
					}
					else if( ( movedY + rowHeight ) % rowHeight > rowHeight / 2 )
					{	movedY += slipSpeed;
					}
					else
					{	movedY -= slipSpeed;
					}
					moveSpeed = 0;
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	/**	タッチが可能なメニューリストの場合に利用できる<br>
		インプットモジュールを呼び出し、可能なボタンが押されたか否かを判定する。<br>
		@param gSys ゲームシステムクラスが持つコントローラー入力状態を使う<br>
		@return -1=選択無し 0以上=選択したアイテム番号
		*/
	public int checkTouchSelect( HpLib_GSystem gSys )
	{
		int ret = -1;		// デフォルトエラー　該当無
		
		// タッチしない場合は死
		if( !isActive ) return ret;
		
		int i;
		
		// 全行数とドロー行数にタッチがすすんでいる場合は
		switch( drawStyle )
		{
		case DRAW_STYLE_BUTTON:
		case DRAW_STYLE_LIST:

			// 座標が現在表示中のエリアのどこに当たったかチェック
			boolean touchButton;
			touchButton = false;
			// Only items in the visible rows are hit-tested. getRectData returns null past the
			// last item.
			for( i = ( dispRow * column ) ; i < ( dispRow * column + row * column ) ; i++ )
			{	// ドロワブルに見える列処理
				Rect drct;
				drct = getRectData(i);
				if( drct != null && gSys.checkTouchRect( drct.left, drct.top, drct.width(), drct.height() ) )
				{	// カーソルポジションを座標に移動
					int newCX = i % column;
					int newCY = i / column;
					if( ( cursorX != newCX ) || ( cursorY != newCY ) )
					{
						cursorX = newCX;
						cursorY = newCY;
						changeCursorPos = true;
					}
					touchNow = true;
					touchButton = true;
					break; 		// 発見されたので、ループ終わっとく
				}
			}
			
			// カーソル位置のボタンが押されたら決定
			if( ( Math.abs(moveSpeed) < minSpeed ) && ( changeCursorPos == false ) )
			{	Rect drct;
				drct = getRectData(cursorX + cursorY*column);
				if( drct != null )
				{	if( gSys.checkPushRect( drct.left, drct.top, drct.width(), drct.height() ) )
					{	ret = cursorX + cursorY*column;
						// An inactive item is reported as -1, the same as no selection.
						if( activeFlag[ret] )	return ret;
					}
				}
			}
			
			// タッチする項目が一つもなければ、カーソル変更フラグを解除
			if( touchButton == false )
			{	changeCursorPos = false;
			}
			
			break;
		}
		
		return -1;
	}
	
	
	
	/** 外見上のカーソルポジをカーソルPOSに変換して返す */
	public int getCursorPos()
	{
		return cursorX + cursorY * column;
	}
	
	
	/** カーソル位置を指定する */
	public void setCursorPos( int setCursor )
	{
		// This is the inverse of getCursorPos. For example, 7 in 3 columns gives cursorX 1 and
		// cursorY 2.
		cursorX = setCursor % column;
		cursorY = setCursor / column;
	}
	
	
	/**	外枠ボタンのタッチ確認を行う<br>
		@param gSys ゲームシステムクラスが持つコントローラー入力状態を使う<br>
		@return -1=選択無し 1000以上=選択ID(番号+1000)
		*/
	public int checkExTouchSelect( HpLib_GSystem gSys )
	{
		int setNum = -1;
		int i;
		for( i = 0 ; i < exItemNumber ; i++ )
		{
			// Lights are cleared every call, so a button stays lit only while it is touched in the
			// current frame.
			exLight[i] = false;
		}
		
		for( i = 0 ; i < exItemNumber ; i++ )
		{	// 座標が任意のエリアのどこに当たったかチェック
			int ret = gSys.checkTouchTapRect( exRect[i][0], exRect[i][1], exRect[i][2], exRect[i][3] );
			switch( ret )
			{
			// A tap (2) returns index+1000 and disables further touch. It then falls through to
			// case 1 so the button is also lit.
			case 2:
				setNum = i+1000;
				gSys.disableTouch();
				// 以降二重操作を許さないためフォールスルー
			case 1:
				exLight[i] = true;
				break;
			case 0:
				break;
			}
		}
		
		return setNum;
	}
	
	
	
	
	/**	キー入力による外枠ボタンの選択<br>
		@return 常に-1=選択無し
		*/
	public int checkExTouchSelect( )
	{
		return -1;
	}
	
	
	/**	リストをスライドさせる処理<br>
		@param count 移動行数 +/-が入るので要注意
		@return スライド終点に達して止まってしまった場合はtrue
		*/
	public boolean listMove( int count )
	{
		int oldDispRow = dispRow;

		// 指定の移動行分、画面位置を移す
		dispRow += count;

		// 表示上限値
		if( dispRow < 0 ) dispRow = 0;
		
		// 表示下限値
		if( dispRow  > ((itemNumber+column-1) / column) - row )
			dispRow = ((itemNumber+column-1) / column) - row;
		
		// The cursor keeps its place on screen by moving with the scroll.
		cursorY += dispRow - oldDispRow;
		
		// リミット補正
		if( (cursorY*column)+cursorX >= itemNumber ) cursorY--;
		if( cursorY < 0 ) { cursorY = 0; cursorX = 0; }

		// 全項目数が行数に対し少ない場合
		if( row >= allRow )
		{
			dispRow = 0;
		}
		
		// The return value is true at either end. proc uses it to cap the edge overshoot.
		if( dispRow == 0 ||
			dispRow  == ((itemNumber+column-1) / column) - row )
			return true;
		
		return false;
	}
	
	
	public int getDrawingNumber(){ return drawNumNow; }
	
	
	/**	リスト描画処理	*/
	public void draw()
	{
		int drawStart = dispRow * column;
		int startRow = 0;
		int endRow = row;

		// A partial scroll offset shows part of an extra row: the row above when movedY is
		// negative, the row below when it is positive.
		if( movedY < 0 )
		{	startRow--;
		}
		else if( movedY > 0 )
		{	endRow++;
		}

		if( isDisp )
		{	switch( drawStyle )
			{
			case DRAW_STYLE_BUTTON:
				drawButtonUnder( pointX, pointY, listWidth, listHeight );
				for( int j = startRow; j < endRow; j++ )
				{	for( int i = 0; i < column; i++ )
					{	// 表示するアイテム番号を計算
						drawNumNow = drawStart + i + column * j;
						if( drawNumNow >= 0 && drawNumNow < itemNumber )
						{	// リストのRECTを表示の場合は
							Rect drct = getRectData( drawNumNow );
							drawButton( name[drawNumNow], namePosX[drawNumNow], namePosFlag[drawNumNow],
									drct.left,
									drct.top,
									drct.width(),
									drct.height(),
									drawNumNow == cursorY*column+cursorX && touchNow );
						}
					}
				}
				drawButtonUpper( pointX, pointY, ( buttonWidth + wSpace ) * column - wSpace,
												 ( buttonHeight + hSpace ) * row - hSpace );
				break;
			case DRAW_STYLE_LIST:
				drawListUnder( pointX, pointY, listWidth, listHeight );
				for( int j = startRow; j < endRow; j++ )
				{	for( int i = 0; i < column; i++ )
					{	// 表示するアイテム番号を計算
						drawNumNow = drawStart + i + column * j;
						if( drawNumNow >= 0 && drawNumNow < itemNumber )
						{	// リストのRECTを表示の場合は
							Rect drct = getRectData( drawNumNow );
							drawList( name[drawNumNow], namePosX[drawNumNow], namePosFlag[drawNumNow],
									drct.left,
									drct.top,
									drct.width(),
									drct.height(),
									drawNumNow == cursorY*column+cursorX );
						}
					}
				}
				drawListUpper( pointX, pointY, ( buttonWidth + wSpace ) * column - wSpace,
							 ( buttonHeight + hSpace ) * row - hSpace );
				break;
			default:
				break;
			}

			// The touch highlight lasts one frame unless keySelect keeps it on.
			touchNow = keySelect;
		}
	}
	
	
	///// 描画に先立ち、枠を描画するタイプのやつ
	
	/** アイテムの下地を描画する */
	public abstract void drawButtonUnder( int pointX, int pointY, int buttonWidth, int buttonHeight );
	
	
	/** ユーザー独自の描画となるアイテム毎の背景を描画する */
	public abstract void drawButton( String[] name, int[] namePosX, int[] namePosFlag, int x, int y, int buttonWidth, int buttonHeight, boolean cursor );
	
	
	/** ユーザー独自の描画となるアイテムガイドを描画する */
	public abstract void drawButtonUpper( int pointX, int pointY, int buttonWidth, int buttonHeight );
	
	
	/** アイテムの下地を描画する */
	public abstract void drawListUnder( int pointX, int pointY, int buttonWidth, int buttonHeight );
	
	
	/** ユーザー独自の描画となるアイテム毎の背景を描画する */
	public abstract void drawList( String[] name, int[] namePosX, int[] namePosFlag, int x, int y, int buttonWidth, int buttonHeight, boolean cursor );
	
	
	/** ユーザー独自の描画となるアイテムガイドを描画する */
	public abstract void drawListUpper( int pointX, int pointY, int buttonWidth, int buttonHeight );

	
	/**
	 * スタイルごとのrectを送るよ
	 * @param inum アイテム番号
	 * @return アイテム番号のRECT情報 範囲外ならnull
	 */
	public Rect getRectData( int inum )
	{
		Rect drct;
		if( inum < itemNumber && inum >= 0 )
		{	drct = new Rect();
			drct.left = pointX + ( buttonWidth + wSpace ) * ( inum % column );
			// movedY shifts every item up by the partial-row scroll offset.
			drct.top = pointY + ( buttonHeight + hSpace ) * ( inum / column - dispRow ) - movedY;
			drct.right = drct.left + buttonWidth;
			drct.bottom = drct.top + buttonHeight;
		}
		else	drct = null;
		
		return drct;
	}
	

	/**
	 * ピンチの高さを教えるよ
	 * @return ピンチ描画時のy座標
	 */
	public int getPinchY()
	{
		int pinchY;
		if( pinchDrugger >= 0 )
		{	pinchY = this.pinchY;	
		}
		else
		{	// ドラッグピンチが動いていないとき
			int listMathHeight = listHeight;
			// 全体の領域に対する現在つかんでいる高さの割合より移動量の割合を割り出す
			// ピンチが最小の高さ未満なら、その分移動可能範囲を狭める
			int pinchHeight = listHeight * listHeight / ( ( buttonHeight + hSpace ) * allRow - hSpace );
			if( pinchHeight < pinchMinHeight ) listMathHeight -= pinchMinHeight - pinchHeight;
			pinchY = ( ( buttonHeight + hSpace ) * dispRow * listMathHeight / ( ( buttonHeight + hSpace ) * allRow - hSpace ) );
		}
		
		return pinchY;
	}
	
	
	/** つかめるピンチの高さを返す */
	public int getPinchHeight()
	{
		// The same ratio as getPinchY, floored at pinchMinHeight. For example, a track of 100 over
		// content 345 gives 28, which is raised to 40 by default.
		int pinchHeight = listHeight * listHeight / ( ( buttonHeight + hSpace ) * allRow - hSpace );
		if( pinchHeight < pinchMinHeight ) pinchHeight = pinchMinHeight;
		
		return pinchHeight;
	}
	
	
	/**	つかむピンチのサイズを変化させたい場合には<br>
		ピンチの最小幅をセットする方法を取れるように<br>
		*/
	public void setPinchMinHeight( int height )
	{	pinchMinHeight = height;
	}
}
