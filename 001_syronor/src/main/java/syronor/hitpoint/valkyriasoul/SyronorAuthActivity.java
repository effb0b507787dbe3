/*
 * On each resume it sets up the container with automatic market selection. It then either starts
 * authorization or, when already authorized, opens GActivity. Pausing always finishes this
 * activity, and a Back press finishes it on key down.
 */
package syronor.hitpoint.valkyriasoul;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import jp.syronor.activation.SyronorContainer;

/**
 * A license gate: it shows GActivity only when SyronorContainer reports authorization.
 */
public class SyronorAuthActivity extends Activity {

	private SyronorContainer kContainer;
	
	
	@Override
	public void onResume() {
		super.onResume();
		/*
		 *
		 * ライセンスの確認
		 */
		this.kContainer = SyronorContainer.getInstance();
		kContainer.init(this, SyronorContainer.Market.Auto);

		if (!kContainer.isAuthorized()) {
			Log.d("SyronorAuthActivity", "認証開始します");
			this.kContainer.authorize();

		} else {
			Intent it = new Intent(this, GActivity.class);
			startActivity(it);
		}
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes on key down; the matching key up returns true, so it goes no further.
			if (e.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				return false;
			} else {
				return true;
			}
		}
		return super.dispatchKeyEvent(e);
	}
	

	@Override
	protected void onPause() {
		/*
		 * ライセンスチェックの終了
		 */
		finish();
		super.onPause();
	}
}
