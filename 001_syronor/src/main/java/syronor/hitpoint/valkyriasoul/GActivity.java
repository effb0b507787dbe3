/*
 * Hosts the game view and connects it to Android. onCreate sets up Google Play Games sign-in,
 * loads the saved pay log, builds the two billing clients and, on Amazon builds, registers the
 * Amazon purchase observer. Results reach the game through public fields: billed records billing
 * outcomes, onActivityResult stores input text and routes billing and sign-in results, and
 * nowUnActivity is cleared when the game may go on. The legal notice opens in a WebView dialog on
 * the UI thread, with flags the game reads to know whether it is open or failed.
 */
package syronor.hitpoint.valkyriasoul;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.google.example.games.basegameutils.GameHelper;
import com.lantevik.googleservices.LocalStorage;

import jp.co.cymevan.library.ytcustom.HpLib_Activity;
import syronor.hitpoint.valkyriasoul.inapp.savePreData;

/**
 * The game's activity, reached through the licence gate (SyronorAuthActivity). It makes the game
 * view GMain its content, holds the handlers and the state the game reads from it, and hands the
 * results of the activities it starts (name input, billing, sign-in) back to the game.
 */
public class GActivity extends HpLib_Activity implements GameHelper.GameHelperListener {

	// 特定商取引法に基づく表記 (the point shop's legal notice row)
	private static final String LEGAL_URL = "http://www.publisher.example/app_pp/law.html";

	public GMain gMain;
	public GameHelper mHelper;

	// The game posts work that must run on the UI thread through these.
	public Handler acHandler, duelHandler, fileHandler, shopHandler;
	public Runnable acRunnable, duelRunnable, fileRunnable, shopRunnable;

	// True while the game waits on another activity or a billing call.
	public boolean nowUnActivity;
	// The text InputEditText returned (request 1).
	public String actInputString;

	// Billing: retCoin -1 waiting, 0 nothing billed, 1 done (getCoin points), 2 error (code in respons).
	public int retCoin, getCoin, amazonPurchingPoint;
	public String respons, itemID, pattern;
	public String[] amazonItemPriceString = new String[4];
	public boolean drawProgressFlg;
	public BillingMain billingmain;
	public BillingMain_syronor billingmain_syronor;
	// The pay log (download content code of the billing server), saved as "DLDATA".
	public SharedPreferences.Editor editor;
	public String saveLog;
	public String syronorUID;

	// The legal notice web view: isWebView asks for it, showWeb is true while it shows.
	public boolean isWebView, showWeb, isOffLineError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acHandler = new Handler();
		duelHandler = new Handler();
		fileHandler = new Handler();
		shopHandler = new Handler();

		LocalStorage.init(getApplicationContext(), getDir("googleservices", Context.MODE_PRIVATE));
		mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		mHelper.setup(this);

		SharedPreferences pref = getSharedPreferences("billing", Context.MODE_PRIVATE);
		editor = pref.edit();
		// The pay log is read before the billing clients are built, since both of them take it.
		saveLog = pref.getString("DLDATA", "");
		// Fills syronorUID, which BillingMain_syronor takes.
		IDUpdate();
		// Both billing clients report through billed, with the same result codes.
		billingmain = new BillingMain(this, saveLog) {
			public void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem) { billed(1, point, null, dlrespons); }
			public void notBilling() { billed(0, 0, null, saveLog); }
			public void biillingError(String err_code) { billed(2, 0, err_code, saveLog); }
		};
		billingmain_syronor = new BillingMain_syronor(this, saveLog, syronorUID) {
			public void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem) { billed(1, point, null, dlrespons); }
			public void notBilling() { billed(0, 0, null, saveLog); }
			public void biillingError(String err_code) { billed(2, 0, err_code, saveLog); }
		};

		gMain = new GMain(this);
		// Only Amazon builds register the purchase observer.
		if (gMain.isAmazon) {
			AmazonObserver observer = new AmazonObserver(this);
			observer.act = this;
			PurchasingManager.registerObserver(observer);
		}
		setContentView(gMain);
	}

	private void billed(int ret, int coin, String code, String log) {
		getCoin = coin;
		respons = code;
		saveLog = log;
		// retCoin is written last, once the coin count, code and log are in place.
		retCoin = ret;
		// Releases the game from waiting on the billing call.
		nowUnActivity = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:	// InputEditText
			// No data, as on a cancel, leaves actInputString null.
			actInputString = data == null ? null : data.getStringExtra("GETSTRING");
			nowUnActivity = false;
			break;
		case 0:	// syronorBillingV3Act
			String res = data == null ? null : data.getStringExtra("RESPONS");
			// An item-list reply goes to the point shop and ends the wait at once.
			if (res != null && res.startsWith("GET_ITEM_LIST:")) {
				gMain.gPShop.retItemGList = res;
				nowUnActivity = false;
			} else if ("RESULT".equals(res)) {
				billingmain.payInfo();	// paid: ask the billing server for the points
			} else {
				// Any other reply, null included, is passed to billingmain as an error;
				// nowUnActivity isn't cleared here, but billed clears it.
				billingmain.payInfo_error(res == null ? "" : res);
			}
			break;
		default:
			// Other request codes belong to the Games sign-in flow.
			mHelper.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	public void onSignInFailed() {
		gMain.nowDoSign = false;
	}

	// Achievements earned while signed out are sent now (GMain's full check).
	public void onSignInSucceeded() {
		gMain.nowDoSign = false;
		gMain.doCheckAllAchievement = true;
	}

	// Play analytics: no analytics service is part of the project, so the event is only logged.
	public void sendTracker(String category, String action, String label, long value) {
		Log.i("GActivity", "track " + category + " " + action + " " + label + " " + value);
	}

	public void IDUpdate() {
		syronorUID = new savePreData(this, getPackageName()).resUuid();
	}

	// Amazon builds credit the bought points here (the shop skips its own bookkeeping there).
	public void addPointAmazon() {
		gMain.sysSaveData[0] += amazonPurchingPoint;
		gMain.saveSystemData();
	}

	/** Returns 2 when there is no connection; else asks for the legal notice web view. */
	public int checkAndShowWebview() {
		NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active or connected network, this returns 2 and leaves the flags alone.
		if (net == null || !net.isConnected()) return 2;
		showWeb = true;
		isWebView = true;
		return 0;
	}

	public void showWebview() {
		runOnUiThread(new Runnable() {
			public void run() {
				// nowWebViewOn stays true until the dialog is dismissed.
				gMain.nowWebViewOn = true;
				final Dialog dialog = new Dialog(GActivity.this);
				WebView web = new WebView(GActivity.this);
				web.setWebViewClient(new WebViewClient() {
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// A load error sets isOffLineError and closes the dialog, which runs the
						// dismiss listener below.
						isOffLineError = true;
						dialog.dismiss();
					}
				});
				web.loadUrl(LEGAL_URL);
				dialog.setContentView(web);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					// Every close, by the user or on an error, clears both flags.
					public void onDismiss(DialogInterface d) {
						gMain.nowWebViewOn = false;
						showWeb = false;
					}
				});
				dialog.show();
			}
		});
	}
}
