package jp.co.cymevan.library.ytcustom;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

public class HpLib_Activity extends Activity
{
	//	変数.----------------------------------
	private 	HpLib_GSystem 	gSys ;				//	システム	
	private 	HpLib_OpenGLView 	view ;			//	システム	
	
	/**
	 *  アクティビティ生成
	 *  @param		Bundle		:パラメータ
	 *  @return				:
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hardware volume buttons control the music stream instead of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	//音量ボタンで音楽の音量を操作する
	}
	/**
	 *  アクティビティ破棄
	 *  @param		:
	 *  @return				:
	 */
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 *  アクティビティ 一時停止
	 *  @param 		:
	 *  @return				:
	 */
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 *  アクティビティ 終了
	 *  @param 		:
	 *  @return				:
	 */
	public void onStop()
	{
		System.out.println("★ stop ★");
		super.onStop();
	}
	
	/**
	 *  アクティビティ 停止後の再開
	 *  @param 		:
	 *  @return				:
	 */
	public void onRestart()
	{
		super.onRestart();
	}
	
	/**
	 *  アクティビティ 再開
	 *  @param 		:
	 *  @return				:
	 */
	public void onResume()
	{
		super.onResume();
	}

	protected void setGSystem( HpLib_OpenGLView _view, HpLib_GSystem _gSys )
	{
		gSys = _gSys ;
		view = _view ;
	}
	
	
	/**
	 *  キーダウン処理
	 *  @param keyCode	:キー番号
	 *  @param event	:イベント
	 *  @return 		:
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Until setGSystem has been called, every key goes to the default Activity handling.
		if ( gSys == null ) return super.onKeyDown(keyCode, event) ;
		boolean ret = true ;
		// Listed keys go to the game and are consumed; returning true stops the platform acting on
		// them, so Back does not close the Activity.
		switch (keyCode)
		{
			//標準ボタン
			case KeyEvent.KEYCODE_BACK		://4	:
			//この辺りが入力ボタン ...家庭用のゲーム機を想定しています.
			case KeyEvent.KEYCODE_DPAD_UP		://19	がカーソル(上)のコード.
			case KeyEvent.KEYCODE_DPAD_DOWN	://20	がカーソル(下)のコード.
			case KeyEvent.KEYCODE_DPAD_LEFT	://21	がカーソル(左)のコード.
			case KeyEvent.KEYCODE_DPAD_RIGHT	://22	がカーソル(右)のコード.
			case KeyEvent.KEYCODE_DPAD_CENTER	://23	がカーソル(真中)のエンターです.
			case KeyEvent.KEYCODE_ENTER		:		//これはテンキーのON.
			case KeyEvent.KEYCODE_DEL         ://< delete key
			case KeyEvent.KEYCODE_MENU		://82	:
			case KeyEvent.KEYCODE_BUTTON_L1	:		//PS1ボタンのＬ１です.
			case KeyEvent.KEYCODE_BUTTON_R1	:		//PS1ボタンのＲ１です.
				gSys.keyPressed(keyCode) ;
				break ;
			
			default :
				// Any other key keeps its normal platform behaviour.
				ret = super.onKeyDown(keyCode, event);
				break ;
		}
		return ret ;
	}
	/**
	 *  キーアップ処理
	 *  @param keyCode	:キー番号
	 *  @param event	:イベント
	 *  @return 		:
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Key releases follow the same rule as presses so every key the game sees pressed is also
		// seen released.
		if ( gSys == null ) return super.onKeyUp(keyCode, event) ;
		boolean ret = true ;
		switch (keyCode)
		{
		//標準ボタン
		case KeyEvent.KEYCODE_BACK		://4	:
		//この辺りが入力ボタン ...家庭用のゲーム機を想定しています.
		case KeyEvent.KEYCODE_DPAD_UP	://19	がカーソル(上)のコード.
		case KeyEvent.KEYCODE_DPAD_DOWN	://20	がカーソル(下)のコード.
		case KeyEvent.KEYCODE_DPAD_LEFT	://21	がカーソル(左)のコード.
		case KeyEvent.KEYCODE_DPAD_RIGHT://22	がカーソル(右)のコード.
		case KeyEvent.KEYCODE_DPAD_CENTER	://23	がカーソル(真中)のエンターです.
		case KeyEvent.KEYCODE_ENTER		:		//これはテンキーのON.
		case KeyEvent.KEYCODE_DEL         ://< delete key
		case KeyEvent.KEYCODE_MENU		://82	:
		case KeyEvent.KEYCODE_BUTTON_L1	:		//PS1ボタンのＬ１です.
		case KeyEvent.KEYCODE_BUTTON_R1	:		//PS1ボタンのＲ１です.
			gSys.keyReleased(keyCode) ;
		break ;
		
		default :
			ret = super.onKeyUp(keyCode, event);
		break ;
		}
		return ret ;
	}
}
