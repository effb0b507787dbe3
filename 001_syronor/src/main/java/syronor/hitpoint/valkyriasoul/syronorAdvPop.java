/*
 * Shows a server-driven notice panel in a popup window over an Activity. On construction it
 * measures the visible screen and, if the device is online, asks a version endpoint in the
 * background, sending app, device, language and screen details. The reply decides whether the
 * stored version, panel height and page name are replaced and whether the popup is built. The
 * popup shows either an animated icon button or an expanded panel with a close tab and a WebView;
 * touching one swaps to the other, and the choice is saved in SharedPreferences. A display request
 * made before the reply arrives is remembered and carried out when the reply comes in.
 */
package syronor.hitpoint.valkyriasoul;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class syronorAdvPop {
	//参照元のActivity
	private Activity _this;
	//広告表示用
	private animeView newsButton;
	private RelativeLayout advReLayout;
	private RelativeLayout popLayout;
	private LinearLayout advViewLayout;
	private LinearLayout pbarLayout;
	private ImageView imgclosebtn;
	private WebView set_web;
	private ProgressBar pbar;
	private PopupWindow popView ;
	/**
	 * Background version check currently running; httpStart replaces it and freeAdvView stops it.
	 */
	private syronor_advUpdata advup;
	//定数一覧
	private final int WC = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;//ラップ
	private final int FP = android.view.ViewGroup.LayoutParams.FILL_PARENT;//フルサイズ
	/**
	 * Base of the version query; doInBackground appends the parameters.
	 */
	private final String syronor_ver_chack="http://www.ad-server.example/ad/get_ver.php?";
	/**
	 * Pages whose URL starts with this prefix stay in the WebView, and any other URL goes to an
	 * outside viewer; access_html is appended to it to form the page to load.
	 */
	private final String syronor_web_url="http://www.ad-server.example/ad/";
	//public webViewとimageの縦サイズ
	public int webHight = 0;
	//広告用の変数
	private String pac_name="";
	private String adv_ver="";
	private String _la;
	private String dev_name="";
	/**
	 * Holds the stored version, panel height, page name and open state under KEY to KEY4.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor e;
	/**
	 * True when no check is pending; adv_view only shows the popup while this is true, and
	 * otherwise it just sets viewFlag.
	 */
	private boolean newsChack;
	/**
	 * Set when adv_view was called during a pending check, so that updataOK shows the popup once
	 * the reply arrives.
	 */
	private boolean viewFlag;
	/**
	 * True means the expanded panel and false means the icon button; saved under KEY4 and true
	 * when nothing is stored yet.
	 */
	private boolean openFlag;
	private static final String KEY = "ADV_VER_KEY";
	private static final String KEY2 = "HIGHT_VER_KEY";
	private static final String KEY3 = "HTML_NAME_KEY";
	private static final String KEY4 = "OPEN_FLAG";
	//widow画面用
	private int disply_x, disply_y;
	/**
	 * Last position passed to adv_view, reused when the button and the close tab swap views.
	 */
	private int news_x,news_y;
	/**
	 * When true, adv_view resets the position to 0,0.
	 */
	private boolean defaultflag;
	//広告詳細画面読み込み先
	private String access_html = "";
	private WebChromeClient wcc;
    private WebViewClient wvc;
	
	//アニメーション付きのお知らせボタン
	public class animeView extends ImageView {
		/**
		 * The six animation frames, shown in a cycle by loop.
		 */
		private Bitmap[] news_icon = new Bitmap[6];
		/**
		 * Reference to this view, used by the inner Handler to swap frames.
		 */
		public  ImageView viewMain = this;
		private boolean animeFlag = false;
		private int index = 0;
		private loop animeLoop;
		public animeView(Context context) {
			super(context);
			//アニメーション画像の読み込み
            float size = (webHight * 2 / 3) / 64f;
    		// The integer division comes before the float one: with webHight 192, 192*2/3 is 128,
    		// /64f is 2.0 and resize is 0.25, so a frame 128 pixels wide becomes 32.
    		float resize = size * 1 / 8;
			Resources r = context.getResources();
			news_icon[0] = scaledBitmap(BitmapFactory.decodeResource(r, R.drawable.news_icon_01_1), resize);
			news_icon[1] = scaledBitmap(BitmapFactory.decodeResource(r, R.drawable.news_icon_01_2), resize);
			news_icon[2] = scaledBitmap(BitmapFactory.decodeResource(r, R.drawable.news_icon_01_3), resize);
			news_icon[3] = scaledBitmap(BitmapFactory.decodeResource(r, R.drawable.news_icon_01_4), resize);
			news_icon[4] = scaledBitmap(BitmapFactory.decodeResource(r, R.drawable.news_icon_01_5), resize);
			news_icon[5] = scaledBitmap(BitmapFactory.decodeResource(r, R.drawable.news_icon_01_6), resize);
			// Starts on frame index 0.
			super.setImageBitmap(news_icon[index]);
		    
		}
		/**
		 * Hook called on ACTION_DOWN; create_popwindow overrides it to expand the panel.
		 */
		public void touch () {}
		/**
		 * Creates the Handler on first use and starts the 80 ms frame loop. A repeated call does
		 * not stack timers, because sleep removes any pending message before posting.
		 */
		public void flagOn() {
			animeFlag = true;
			if(animeLoop == null) {
				animeLoop = new loop ();
			}
			animeLoop.sleep(80);
		}
		public void flagOff() {
			animeFlag = false;
			if(animeLoop != null) {
				animeLoop.stop();
				animeLoop = null;
			}
		}
		/**
		 * Stops the loop, then recycles and nulls every frame; the null check in sleep then skips
		 * the missing frames.
		 */
		public void free() {
			animeFlag = false;
			if(animeLoop != null) {
				animeLoop.stop();
				animeLoop = null;
			}
			for(int i = 0;i < news_icon.length;i++) {
				if(news_icon[i] != null) {
					news_icon[i].recycle();
					news_icon[i] = null;
				}
			}
		}
		@Override
	    protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
		/**
		 * A press stops the animation before calling touch. Returning true consumes the whole
		 * gesture.
		 */
		public boolean onTouchEvent(MotionEvent  event) {
			int action =  event.getAction() ;
			switch(action){
				case MotionEvent.ACTION_DOWN:
					//タッチされた
					Log.i("test_onTouchEvent","MotionEvent.ACTION_DOWN");
					if(animeFlag){
						flagOff();
					}
					touch();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
			}
	        return true;
	    }
		/**
		 * Handler bound to the creating thread's Looper. Each message calls sleep again, which
		 * posts the next one, so a frame is shown every 80 ms until stop removes the pending
		 * message.
		 */
		public class loop extends Handler {
			@Override
			public void handleMessage(Message msg) {
				if(this != null){
					sleep(80);
				}
			}
			/**
			 * Moves to the next frame with wraparound: index 5 goes to 6, which equals the length,
			 * so it resets to 0. Removing message 0 before sending keeps at most one message
			 * pending.
			 */
			public void sleep(long delayMills) {
				if(animeFlag){
					index++;
					if(index >= news_icon.length) index = 0;
					if(news_icon[index] != null){
						viewMain.setImageBitmap(news_icon[index]);
					}
				}
				viewMain.invalidate();
				removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delayMills);
			}
			public void stop() {
				removeMessages(0);
			}
		}
		//画像のリサイズ
		public Bitmap scaledBitmap(Bitmap base, float scaled) {
			int w = (int)(scaled * base.getWidth());
			int h = (int)(scaled * base.getHeight());
			Bitmap res = Bitmap.createScaledBitmap(base, w, h, true);
			return res;
		}
	}
	
    /**
     * Loads the saved state, then calls newAdvChack, so the network check starts as soon as the
     * object is created. The value of la is sent as the la query parameter.
     */
    public syronorAdvPop(Activity activity,String la) {
    	_this=activity;
    	_la=la;
    	pref=activity.getSharedPreferences("SYRONOR_ADVER",0);
    	e = pref.edit();
    	newsChack = true;
    	viewFlag = false;
    	adv_ver = pref.getString(KEY,"");
    	webHight = pref.getInt(KEY2,0);
    	access_html = pref.getString(KEY3,"");
    	openFlag = pref.getBoolean(KEY4,true);
    	pac_name = _this.getPackageName();
    	news_x=0;
    	news_y=0;
    	defaultflag = true;
    	// The model name is URL-encoded so it can go into the query; if encoding fails, dev_name
    	// stays empty.
    	try{
			dev_name = URLEncoder.encode(Build.MODEL, "utf-8");
		}catch(UnsupportedEncodingException e){
			Log.d("error",""+e);
		}
    	newAdvChack();
	}
    
    //広告サイズが表示されているか返すことが出来る
    public boolean reOpenFlag(){
    	return openFlag;
    }
    
    //内部パラメータを作成
    @SuppressLint("InlinedApi")
	private void create_popwindow(boolean anime){
    	//アニメーション付きのボタンの作成
    	newsButton = new animeView(_this){
    		@Override
    		public void touch(){
    			adv_view_off();
				openFlag = true;
				e.putBoolean(KEY4,true);
		    	e.commit();
				newsButton.setVisibility(View.GONE);
				advViewLayout.setVisibility(View.VISIBLE);
				adv_view(news_x,news_y,defaultflag);
    		}
    	};
		
		//広告表示(open表示用)
		advViewLayout = new LinearLayout(_this);
		advViewLayout.setLayoutParams(new LayoutParams(FP,WC));
		advViewLayout.setOrientation(LinearLayout.VERTICAL);
		advViewLayout.setBackgroundColor(Color.argb(0,0,0,0));
		advViewLayout.setGravity(Gravity.RIGHT);
		advViewLayout.setVisibility(View.GONE);
		
		//閉じるボタンの作成
		imgclosebtn = new ImageView(_this);
		imgclosebtn.setImageResource(R.drawable.close_tab);
		imgclosebtn.setLayoutParams(new LayoutParams(webHight/3*2,webHight/3));
		// Acts on release (ACTION_UP) and does the reverse of touch: it saves the collapsed state
		// and shows the button again.
		imgclosebtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				switch(action){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					adv_view_off();
					openFlag = false;
					e.putBoolean(KEY4,false);
			    	e.commit();
					advViewLayout.setVisibility(View.GONE);
					newsButton.setVisibility(View.VISIBLE);
					adv_view(news_x,news_y,defaultflag);
					break;
				}
				return true;
			}
        });
		advViewLayout.addView(imgclosebtn);
		
		advReLayout = new RelativeLayout(_this);
        advReLayout.setLayoutParams(new LayoutParams(FP,webHight));
        advReLayout.setBackgroundColor(Color.argb(0xff,0xff,0xff,0xff));
        advReLayout.setGravity(Gravity.CENTER);
        
		//HTMLを表示するWEBVIEW
		set_web = new WebView(_this);
		set_web.setBackgroundColor(Color.argb(0,0,0,0));
        set_web.setLayoutParams(new LayoutParams(FP,webHight));
        
        //HTMLページの読み込み通達処理
        wvc = new WebViewClient(){
        	 public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	 Log.i("html","Started");
	        	 Log.i("html","Width = "+set_web.getWidth());
				 Log.i("html","Height = "+set_web.getHeight());
	        	 // Only pages under the prefix load here and show the progress bar. Any other URL
	        	 // is stopped and opened through an ACTION_VIEW intent.
	        	 if(url.startsWith(syronor_web_url)){
	        		 if(pbar!=null){
	        			 pbar.setVisibility(View.VISIBLE);
	        		 }
	        	 }else{
	        		 set_web.stopLoading();
	        		 Intent intent = new Intent(Intent.ACTION_VIEW);
	       		     intent.setData(Uri.parse(url));
	       		     _this.startActivity(intent);
	        	 }
	         }
	         public void onPageFinished(WebView view, String url) {
	        	 Log.i("html","Finish");
	        	 if(pbar!=null){
        			 pbar.setVisibility(View.GONE);
        		 }
	         }
			public void onReceivedError(WebView view,int errorCode,String description,String failingUrl) {
				 super.onReceivedError(view,errorCode,description,failingUrl);
				 Log.i("html","error");
        		 if(pbar!=null){
        			 pbar.setVisibility(View.GONE);
        		 }
			}
			//画面遷移の処理
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	return false;
			}
        };
        wcc = new WebChromeClient(){
        	public void onProgressChanged(WebView view, int newProgress) {
        		Log.i("html","onProgressChanged");
        	}
        };
        //ページの読み込み処理に関しての処理
        set_web.getSettings().setJavaScriptEnabled(true); // JavaScriptを使えるようにする
		set_web.getSettings().setUseWideViewPort(true); //HTMLドキュメント全体をWebViewに合わせる
		// A cached copy is used when present; this is why updataOK clears the cache after an
		// UPDATE reply.
		set_web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    set_web.setVerticalScrollbarOverlay(true); //スクルールバースペース非必須に
	    set_web.setHorizontalScrollBarEnabled(false); //横スクロール必要なし
	    
	    set_web.setWebChromeClient(wcc);
        set_web.setWebViewClient(wvc);
        
        // The page starts loading while the view tree is built, before the popup is shown.
        set_web.loadUrl(syronor_web_url+access_html);
		advReLayout.addView(set_web);
		
		//WEBVIEW読み込み中に表示するもの
		pbarLayout = new LinearLayout(_this);
		pbarLayout.setLayoutParams(new LayoutParams(FP,webHight));
		pbarLayout.setBackgroundColor(Color.argb(0,0,0,0));
		pbarLayout.setGravity(Gravity.CENTER);
		pbar = new ProgressBar(_this);
		pbar.setBackgroundColor(Color.argb(0,0,0,0));
		pbar.setLayoutParams(new LayoutParams(WC,WC));
		pbarLayout.addView(pbar);
		// Added after set_web, so the progress bar is drawn on top of the page.
		advReLayout.addView(pbarLayout);
		advReLayout.setGravity(Gravity.CENTER);
		advViewLayout.addView(advReLayout);
        
		// Sets the starting view from the saved state; the animation only runs for the collapsed
		// button.
		if(openFlag){
			newsButton.setVisibility(View.GONE);
			advViewLayout.setVisibility(View.VISIBLE);
		}else{
			if(anime) newsButton.flagOn();
		}
		int sizeHight = webHight+webHight/3;
		
    	//表示サイズ指定
		popLayout = new RelativeLayout(_this);
    	popLayout.setLayoutParams(new LayoutParams(FP,sizeHight));
    	popLayout.setBackgroundColor(Color.argb(0,0,0,0));
    	
    	RelativeLayout.LayoutParams news_param = new RelativeLayout.LayoutParams(WC, WC);
    	news_param.setMargins(0, 0, 0, 0);
    	popLayout.addView(newsButton,news_param);
		
		popLayout.addView(advViewLayout);
		
		//表示を制御
        popView = new PopupWindow(_this.getWindow().getDecorView());
        popView.setBackgroundDrawable(null);
        popView.setWidth(WC);
	  	popView.setHeight(WC);
	  	popView.setWindowLayoutMode(WC,WC);
        popView.setContentView(popLayout);
    }
    
    //画面のサイズを取得し、接続中なら更新チェックを開始
    public void newAdvChack(){
		//画面サイズ取得
    	View root = _this.getWindow().getDecorView();
    	Rect rect = new Rect();
    	root.getWindowVisibleDisplayFrame(rect);
    	
    	disply_x=rect.right - rect.left;
    	disply_y=rect.bottom - rect.top;
    	
		ConnectivityManager cm = (ConnectivityManager)_this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null && nInfo.isConnected()){
	    	newsChack = false;
			httpStart();
		}
    }
    
    //画面表示（座標指定なし、広告を最下段表示）
    public void adv_view(){
    	adv_view(0,0,true);
    }
   
    //画面表示（座標指定有り）
    public void adv_view(int x , int y){
    	adv_view(x,y,false);
    }
    
    //画面表示（座標指定有り、デフォルト有り）
    public void adv_view(int x, int y, boolean defaule){
    	defaultflag = defaule;
    	news_x = x;
        news_y = y;
        
    	if(newsChack){
    		if(popView!= null){
    			if(defaultflag){
    				news_x = 0;
    				news_y = 0;
    			}
    			if(openFlag){
					newsButton.setVisibility(View.GONE);
					advViewLayout.setVisibility(View.VISIBLE);
					popView.setWindowLayoutMode(FP,WC);
					popView.showAtLocation(_this.getWindow().getDecorView(),Gravity.BOTTOM,0,0);
	    	        set_web.loadUrl(syronor_web_url+access_html);
				}else{
					newsButton.setVisibility(View.VISIBLE);
					advViewLayout.setVisibility(View.GONE);
					popView.setWindowLayoutMode(WC,WC);
		            popView.showAtLocation(_this.getWindow().getDecorView(),Gravity.NO_GRAVITY,news_x,news_y);
				}
    		}
    	}else{
    		viewFlag = true;
    	}
    }
    
    //画面消す（window画面ごと消す）
    public void adv_view_off(){
    	adv_view_off(false);
    }
 
    //画面消す（chackがtrueならwindow画面は残して中身だけ消す）
    public void adv_view_off(boolean chack){
    	if(popView!=null){
    		if(popView.isShowing() == true ){
    			if(chack){
    				advViewLayout.setVisibility(View.GONE);
    				newsButton.setVisibility(View.GONE);
    			}else{
    				popView.dismiss();
    			}
    		}
    	}
    }
    
    //広告消去
    public void freeAdvView(){
    	if(advup != null) {
    		advup.httpClient_stop();
    		advup=null;
    	}
    	if(advReLayout != null){
    		advReLayout.removeAllViews();
    		syronorAdvPop.cleanupView(advReLayout);
    		advReLayout = null;
    	}
    	if(set_web != null) {
    		set_web.destroy();
    		set_web = null;
    	}
    	if(imgclosebtn != null){
    		cleanupView(imgclosebtn);
    		imgclosebtn = null;
    	}
    	if(pbar != null){
    		pbar = null;
    	}
    	if(pbarLayout != null){
    		pbarLayout.removeAllViews();
    		syronorAdvPop.cleanupView(pbarLayout);
    		pbarLayout = null;
    	}
    	if(newsButton != null) {
    		newsButton.free();
    		syronorAdvPop.cleanupView(newsButton);
    		newsButton = null;
    	}
    	if(advViewLayout != null){
			advViewLayout.removeAllViews();
			syronorAdvPop.cleanupView(advViewLayout);
			advViewLayout = null;
		}
    	if(popLayout != null) {
    		popLayout.removeAllViews();
    		syronorAdvPop.cleanupView(popLayout);
    		popLayout = null;
    	}
    	if(popView != null) {
    		if(popView.isShowing()){
    			popView.setBackgroundDrawable(null);
    			popView.dismiss();
    		}
    		popView = null;
    	}
    	System.gc();
    }

	//アップデートチェックの処理(非同期／自動的に起動する)
    private void httpStart(){
    	if(advup != null) {
    		advup.httpClient_stop();
    		advup=null;
    	}
	   	advup = new syronor_advUpdata(){
    		@Override
    		public void updataOK(String ver){
    			// A reply such as "UPDATE,3,150,page.html" splits into 4 parts: version "3",
    			// height 150 and page "page.html" are saved, the cache is cleared and an animated
    			// popup is built. UPDATE is tested first, so it wins over OK. "OK" builds the
    			// popup from the stored values, but only if a version was stored earlier. Any
    			// other reply builds nothing and leaves newsChack false.
    			if(ver !=null){
    				if(ver.indexOf("UPDATE") != -1){
    					String[] dat = ver.split(",",0);
    					if(dat.length>3){
    						adv_ver = dat[1];
    	    				webHight = Integer.parseInt(dat[2]);
    	    				access_html = dat[3];
    		    			e.putString(KEY,adv_ver);
    			        	e.putInt(KEY2, webHight);
    			        	e.putString(KEY3,access_html);
    			        	e.commit();
    			        	Log.i("updataOK","webHight="+webHight+" dat[2]="+dat[2]+" dat[3]="+dat[3]);
    			        	if(set_web != null){
    			        		set_web.clearCache(true);
    			        	}
    						newsChack = true;
    		   				create_popwindow(true);
    					}
    				}else if(ver.indexOf("OK") != -1 && !adv_ver.equals("")){
    					newsChack = true;
    		   			create_popwindow(false);
    				}
    			}
    			// Carries out a display request deferred by adv_view. newsChack is true here only
    			// after create_popwindow has run, so popView exists.
    			if(viewFlag && newsChack){
    				viewFlag = false;
    				if(!popView.isShowing()){
	    				if(openFlag){
	    					popView.setWindowLayoutMode(FP,WC);
	        	            popView.showAtLocation(_this.getWindow().getDecorView(),Gravity.BOTTOM,0,0);
	        	            set_web.loadUrl(syronor_web_url+access_html);
	        			}else{
	        				popView.setWindowLayoutMode(WC,WC);
	        	            popView.showAtLocation(_this.getWindow().getDecorView(),Gravity.NO_GRAVITY,news_x,news_y);
	        			}
    				}
    			}
    		}
    	};
		// The "start" argument is not read by doInBackground.
		if(advup != null) advup.execute("start");
    }
    //httpアクセスを行う用記述
    private class syronor_advUpdata extends AsyncTask<String,Integer,Long> {
    	public String returnStr ="";
    	HttpClient httpclient;
    	@Override
		protected Long doInBackground(String... urls) {
    		Log.i("syronor_notificationService", "doInBackground");
    		httpClient_set();
    		float d = dpGet();
			// Parameter y carries the width and t carries the height of the visible frame; dp
			// carries the scaled density.
			String url = syronor_ver_chack+"v="+adv_ver+"&pname="+pac_name+"&dev="+dev_name+"&la="+_la+"&y="+disply_x
					+"&t="+disply_y+"&dp="+d;
			Log.i("createPopAdv", url);
			returnStr = getData(url);
    		Log.i("returnStr = ", returnStr);
			return null;
		}
    	/**
    	 * Closes the client before handing the reply on.
    	 */
    	protected void onPostExecute(Long result){
    		Log.i("onPostExecute", "onPostExecute");
    		httpClient_stop();
    		updataOK(returnStr);
    	}
    	/**
    	 * Closes any earlier client, then sets 30-second connect and read timeouts.
    	 */
    	public void httpClient_set() {
    		httpClient_stop();
    		httpclient = new DefaultHttpClient();
    		HttpParams params = httpclient.getParams();
    	    // タイムアウトの設定
    	    HttpConnectionParams.setConnectionTimeout(params, 30000); // 接続のタイムアウト
    	    HttpConnectionParams.setSoTimeout(params, 30000); // データ取得のタイムアウト
    	}
    	/**
    	 * Shuts down the connections and cancels the task, but only while a client is open.
    	 */
    	public void httpClient_stop(){
    		if(httpclient != null) {
    			httpclient.getConnectionManager().shutdown();
    			httpclient = null;
    			this.cancel(true);
    		}
    	}
    	public void updataOK(String text){
    		//アップデートOKの時に動作するメソッド
    	}
    	/**
    	 * For a status below 400, the body lines are joined without separators. Any other status,
    	 * or an IOException, returns an empty string, which updataOK treats as neither UPDATE nor
    	 * OK.
    	 */
    	public String getData(String url) {
    		String sReturn = "";
            try {
                Log.i("getData", "try");
                HttpGet objGet = new HttpGet(url);
                
                HttpResponse objResponse =httpclient.execute(objGet);
                if (objResponse.getStatusLine().getStatusCode() < 400) {
                    Log.i("getData", "access"+objResponse.getStatusLine().getStatusCode());
                    InputStream objStream =objResponse.getEntity().getContent();
                    InputStreamReader objReader = new InputStreamReader(objStream);
                    BufferedReader objBuf = new BufferedReader(objReader);

                    StringBuilder objJson = new StringBuilder();
                    for (String sLine = null; (sLine = objBuf.readLine()) != null;) { 
                        objJson.append(sLine); 
                    }
                    sReturn =objJson.toString(); 
                    objStream.close();
                }
            }catch(IOException e){
            	Log.d("error",""+e);
            }
            return sReturn;
            
        }
    }
    //画面のdpを取得する
    private float dpGet(){
    	DisplayMetrics dm = new DisplayMetrics();
		_this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float dp = dm.scaledDensity;
		return dp;
    }
    
    //メモリ開放用メソッド
    public static final void cleanupView(View view) {
		// for garbage collection
		if (view instanceof ImageButton) {
			ImageButton ib = (ImageButton) view;
			ib.setImageDrawable(null);
		} else if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			iv.setImageDrawable(null);
		} else if (view instanceof SeekBar) {
			SeekBar sb = (SeekBar) view;
			sb.setProgressDrawable(null);
			sb.setThumb(null);
		}
		view.setBackgroundDrawable(null);
		// recursive cleanup
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				cleanupView(vg.getChildAt(i));
			}
		}
	}
}
