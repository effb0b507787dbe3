/*
 * Runs one in-app billing session for the game and hands a result code back to its caller in the
 * RESPONS extra of the activity result. onCreate picks a starting state in sflag from stored
 * preferences, reads the requested SKU and the public key, and starts IabHelper setup, which then
 * queries the store inventory. The inventory listener either returns prices, requests a device id,
 * or fetches the server's item list and consumes owned consumables. A purchase passes server-side
 * signature verification and optional consumption, is stored as a backup record, and is sent in a
 * POST registration. returnHttp reads that reply by the current sflag and ends the activity, while
 * a Handler ticking once a second retries access_info and times the session out.
 */
package syronor.hitpoint.valkyriasoul.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import syronor.hitpoint.valkyriasoul.GActivity;
import syronor.hitpoint.valkyriasoul.R;
import syronor.hitpoint.valkyriasoul.http.httpres;
import syronor.hitpoint.valkyriasoul.util.IabHelper;
import syronor.hitpoint.valkyriasoul.util.IabResult;
import syronor.hitpoint.valkyriasoul.util.Inventory;
import syronor.hitpoint.valkyriasoul.util.SyronorServerVerifier;
import syronor.hitpoint.valkyriasoul.util.Purchase;
import syronor.hitpoint.valkyriasoul.util.SkuDetails;

/**
 * Meant to be started for a result: every exit goes through finish(String), which sets RESULT_OK
 * and puts the outcome code in the RESPONS extra.
 */
public class syronorBillingV3Act extends FragmentActivity{
    private final static String CHECK_URL 		= "https://billing-server.example/app/item/paymentcheck.php?";	// チェック
    /**
     * Every registration is posted here with the u_id, item_code, time and pname fields built in
     * accessHttp_post.
     */
    private final static String POST_URL		= "https://billing-server.example/app/item/paymentreg.php";			// 課金情報登録
    /**
     * Queried with pname and the encoded device name; a reply of exactly 32 bytes is taken as the
     * new id in returnHttp.
     */
    private final static String UID_URL			= "https://billing-server.example/app/item/getuuid.php?";			//uid登録

    /**
     * Queried with pname; the reply is parsed into SyronorInventory to learn which SKUs are
     * consumable.
     */
    private final static String ITEMS_URL		= "https://billing-server.example/app/item/getitemlist.php?";		//購入される項目のリストを取得

    private final static String TAG				= "V3Act";	//ログの最上段に済む単語、アクティビティ毎に変える
    private savePreData pref_dat;	//課金状態保存用


    //決済ステータス（他アクティビティと合わせる）
    private static 	final int START			= 0;
    private static 	final int INAPP 		= 1;
    private static 	final int PAYINFO 		= 2;
    private static	final int END			= 3;
    /**
     * Holds START, INAPP, PAYINFO or END. Both returnHttp and nextAct branch on it, so its value
     * when an HTTP reply arrives decides what that reply means.
     */
    private 		int sflag 				= 0;	//決済状況フラグ（他アクティビティと合わせる）


    /**
     * accessHttp_get and accessHttp_post free any previous request before starting a new one, and
     * free() releases it on exit.
     */
    private httpres http; 	//httpモジュール


    /**
     * Created in onCreate, started by onResume, and stopped by onPause, access_info and free. Once
     * free() nulls it, a later onResume ends the activity with SUSPENSION.
     */
    public timer time_Restriction; 		//時間制限


    //IABV3
    private static final int RC_REQUEST             = 1001;		//決済要求受け取る
    
    Context mContext;

    // The helper object
    IabHelper mHelper;
    /**
     * Kept so that onDestroy can cancel a verification that is still running.
     */
    private SyronorServerVerifier mSyronorServerVerifier;

    String dev_name;			    //デバイス名前
    String pac_name;			    //パッケージ名前

    /**
     * Read from preferences and empty until the server issues one. In START state a 32-byte reply
     * becomes this value and is saved.
     */
    private String uuid; 		    //UID　ゲームユニークID発行用

    ProgressDialog load_Dialog;		//通信中ダイアログ
    AlertDialog chack_Dialog;		//エラー通知ダイアログ

    /**
     * Taken from the SYRONOR_ITEM_ID extra. Empty means nothing to buy, only a pending backup to
     * register. A value containing GET_ITEM_LIST followed by comma-separated SKUs asks only for
     * prices. Anything else is the SKU to buy.
     */
    String mSKU;				    //商品ID
    /**
     * Read from the manifest meta-data key android.publickey and used by both IabHelper and the
     * server verifier.
     */
    String mPublicKey;              //公開鍵

    /**
     * Item list from the game server, used to tell consumable SKUs apart; null until that reply
     * arrives.
     */
    SyronorInventory mSyronorInventory = null;
    /**
     * Store inventory from the last query; the purchase and check paths read purchase times from
     * it.
     */
    Inventory mInventory = null;

    /* 購入可能な商品の情報を受け取るリスナ */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Decides the next step once the store inventory is known, and the order of checks
        // matters. An empty SKU with a known id switches to PAYINFO and falls through to the
        // item-list fetch. A price request returns at once. With no id yet, nextAct requests one.
        // Otherwise the item list is fetched so that consumables can be cleared.
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                errorAct(result.getAPI2ErrorMessage());
                return;
            }

            mInventory = inventory;
            
            Log.d(TAG, "Query inventory was successful.");

            String getItemListUrl=ITEMS_URL+"pname="+pac_name;
            Log.d(TAG, "Item list at: "+getItemListUrl);
            Log.d(TAG, "Unlocked data: "+pref_dat.getUnlockedItems());
            
            
            
            //flag setup.
            if(mSKU.equals("") && !uuid.equals("")){
            	// Go to PAYINFO
            	sflag=2;
            }
            else if(mSKU.indexOf("GET_ITEM_LIST")!=-1){
            	// For mSKU "GET_ITEM_LIST,a,b" the split gives three parts and index 0, the
            	// marker, is skipped. The result is GET_ITEM_LIST:a=<price of a>,b=<price of b>,
            	// with a trailing comma, and any SKU without details is left out.
            	String itemInfo="GET_ITEM_LIST:";
                String[] itemid=mSKU.split(",",0);
                for(int i=0; i<itemid.length; i++){
                	if(i!=0)
                	{
                		SkuDetails skuDetails = mInventory.getSkuDetails(itemid[i]);
                    if(skuDetails!=null)
                        itemInfo+=itemid[i]+"="+skuDetails.getPrice()+",";
                		}
                  }
              // Ends the activity with the price string as the RESPONS code; no purchase is made.
              finish(itemInfo);
                return;
            }
            else if(uuid.equals("") && sflag==START){
            	// In START state nextAct fetches a new id; returnHttp then moves to INAPP and
            	// calls nextAct again to launch the purchase.
            	nextAct();
            	return;
            }
                
            // Get Syronor server list
            ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // Without an active connection the session ends with NOTACCESS.
            if (nInfo!=null && nInfo.isConnected()) {
            	http = new httpres(mContext,getItemListUrl,false){
                    public void dataLoad(String resStr){
                    	Log.i("httpres","https res: "+resStr);
                    	// If the server list is non-empty, consumables owned from earlier
                    	// purchases are consumed first; consumePurchases calls nextAct itself when
                    	// none are found, which starts the purchase in INAPP. In PAYINFO the
                    	// store's owned SKUs are also compared with the stored unlocked list. An
                    	// empty list goes straight to nextAct.
                    	mSyronorInventory=new SyronorInventory(resStr);
                    	if(!mSyronorInventory.isEmpty()){
                        	consumePurchases();
                        	if(sflag==PAYINFO){
                        		checkUnlockedItems();
                        	}
                    	}
                    	else
                        	nextAct();
                    }
                };

                http.execute("start");
            }
            else
                errorAct("NOTACCESS");
        }
    };

    /* 購入完了時のコールバック */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Called by IabHelper after the purchase flow returns through onActivityResult.
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);
            if (result.isFailure()) {
                Log.d(TAG, "Purchase failed. Calling errorAct");
                // On response 7, a registration for the owned SKU is still posted, using the
                // purchase time from the earlier inventory query, before the error code ends the
                // activity.
                if(result.getResponse()==7){
					// "Item already owned" error 
					accessHttp_post(POST_URL, uuid, mSKU, long_date(mInventory.getPurchase(mSKU).getPurchaseTime()));
                }
                errorAct(result.getAPI2ErrorMessage());
                return;
            }

            ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo!=null && nInfo.isConnected()) {
            	// The verifier gets the public key, the purchase's original JSON and its
            	// signature; a result of 1 is the only accepted outcome.
            	mSyronorServerVerifier=new SyronorServerVerifier(mContext, mPublicKey, purchase.getOriginalJson(), purchase.getSignature()){
                    protected void onPostExecute(Long result){
                    	if(result==1){
                        	Log.i("SyronorServerVerifier","OK");
                        	// Only SKUs that the server list marks consumable are consumed, and
                        	// all others are recorded at once. Both paths end in savBackup
                        	// followed by access_info, which posts the registration.
                        	if (!mSyronorInventory.isEmpty() && 
                        		 mSyronorInventory.exists(purchase.getSku()) &&
                        		 mSyronorInventory.isConsumable(purchase.getSku())){
                        		Log.i("SyronorServerVerifier","consuming");
                        		// Consume
                                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        	}
                        	else{
                        		// Just send a success
                                pref_dat.savChackFlag(false);
                                pref_dat.savBackup(purchase.getSku(), long_date(purchase.getPurchaseTime()), "");
                                Log.d(TAG, "Purchase successful.");
                                access_info();
                        	}
                    	}
                    	else{
                            Log.i("SyronorServerVerifier","NOT OK");
                            errorAct("SYRONOR_SERVER_VERIFICATION_FAILED");
                    	}
                    }                	
                };
            	
                mSyronorServerVerifier.execute("start");
            }
            else
                errorAct("NOTACCESS");
        }
    };

    /* アイテムを消費した時のコールバック */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Handles the single consume started after verification: success records the backup and
        // registers it, and failure ends with the store's error text.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: "
                    + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                
                pref_dat.savChackFlag(false);
                pref_dat.savBackup(purchase.getSku(), long_date(purchase.getPurchaseTime()), "");
                Log.d(TAG, "Purchase successful.");
                access_info();
            }
            else {
                errorAct(result.getAPI2ErrorMessage());
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    /* 複数のアイテムを消費した時のコールバック */
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener(){

		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
	        Log.d(TAG, "Multiple consumption finished.");

	        // counter walks purchases in step with results, so both lists must have the same order
	        // and length.
	        int counter=0;
	        boolean needSaving=false;
	        for(IabResult result: results){
                if (result.isSuccess()) {
                	needSaving=true;
                    Log.d(TAG, "Consumption successful. Provisioning.");
                    
                    pref_dat.savChackFlag(false);
                    pref_dat.savBackup(purchases.get(counter).getSku(), long_date(purchases.get(counter).getPurchaseTime()), "");
                    Log.d(TAG, "Purchase successful.");
                }
                else {
                    // A failure ends the activity, but the loop keeps going, so later successes
                    // are still saved.
                    errorAct(result.getAPI2ErrorMessage());
                }
                ++counter;
	        }
            Log.d(TAG, "End consumption flow.");
	        
            // Registers if at least one item was consumed; otherwise nextAct moves on, for example
            // by launching the purchase.
            if(needSaving)
            	access_info();
            else
            	nextAct();
		}
    	
    };
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        sflag=0;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.billing);

        //各値のセット
        pac_name	= getPackageName();
        pref_dat	= new savePreData(this, pac_name);

        // The device model is URL-encoded for the id request query; if encoding fails, the name
        // stays empty.
        String en_str = "";
        try {
            en_str = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("error",""+e);
        }
        dev_name = en_str;
        time_Restriction = new timer();
        uuid=pref_dat.resUuid();
        Log.i(TAG,uuid);
        if(uuid.equals("") || uuid ==null ){
            Log.i(TAG,"Act - uid is empty");
            sflag=START;
        }
        else{
            String dat =pref_dat.resBackup();
            if(dat.equals("") || dat ==null)
                sflag=INAPP;
            else
                sflag=PAYINFO;
        }

        
        mContext=this;
        
        mSKU=getIntent().getStringExtra("SYRONOR_ITEM_ID");
        
        // Retrieve public key from the Manifest File
        ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(
				    getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			errorAct("No public key");
			e1.printStackTrace();
		}
        mPublicKey =ai.metaData.getString("android.publickey");

        mHelper = new IabHelper(this, mPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // Setup must succeed before any inventory query; on failure the session ends with the
            // helper's message.
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    errorAct(result.getAPI2ErrorMessage());
                }
                else{
                    /* 引数を投げてオブジェクト作成。 */
                    if(mSKU.indexOf("GET_ITEM_LIST")!=-1){
                    	// Builds the SKU list for a detail query from every comma part after the
                    	// marker, so GET_ITEM_LIST,a,b gives [a, b]; the true argument asks for
                    	// SKU details along with purchases.
                    	List<String> itemList=new ArrayList<>();
                        String[] itemid=mSKU.split(",",0);
                        for(int i=0; i<itemid.length; i++){
                        	if(i!=0){
                        		itemList.add(itemid[i]);
                        		Log.d(TAG , itemid[i]);
                        	}
                        }
                		mHelper.queryInventoryAsync(true, itemList, mGotInventoryListener);
                    }
                    else{
                        // Plain query for owned purchases only, which the later consume and check
                        // steps rely on.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });

        // 現在のuidとパッケージ名をタグに表示
        Log.i("TAG",CHECK_URL+"pname="+pac_name+"&u_id="+uuid);
    }

    /**
     * Reconciles the store's owned SKUs with the comma-separated unlocked list in preferences,
     * saving a backup record for each owned SKU missing from that list. It then posts whatever
     * backup is pending. With several missing SKUs, savBackup runs once for each, and what gets
     * posted is whatever resBackup returns afterwards.
     */
    private void checkUnlockedItems(){
    	Log.i(TAG,"Entered checkUnlockedItems");
    	// An empty stored list splits into one empty string, so every owned SKU counts as missing.
    	ArrayList<String> savedData = new ArrayList<String>(Arrays.asList(pref_dat.getUnlockedItems().split(",")));   	
    	ArrayList<String> googleData = (ArrayList<String>) mInventory.getAllOwnedSkus();
    	for(String item: googleData){
    		if(!savedData.contains(item)){
    			Log.i(TAG,"checkUnlockedItems - sending item " + item);
                pref_dat.savBackup(item, long_date(mInventory.getPurchase(item).getPurchaseTime()), "");
    		}
    	}
    	
        String item_code =pref_dat.resBackup();
        String data_str =pref_dat.resData();

        Log.d("checkUnlockedItems","item_code="+item_code);
        Log.d("checkUnlockedItems","data_str="+data_str);
        if(item_code.equals("") || item_code ==null)
            return;
        accessHttp_post(POST_URL, uuid, item_code, data_str);
    }
    
    /**
     * Collects the store purchases for every SKU the server lists as consumable and consumes them
     * in one batch; the multi-consume listener then registers them or calls nextAct. With nothing
     * to consume, nextAct runs directly.
     */
    private void consumePurchases(){
    	List<Purchase> purchasesToConsume= new ArrayList<>();
    	
    	for(String SKU:mSyronorInventory.getConsumableItems()){
    		Log.i(TAG,"Consumable SKUs: "+ SKU);
    		if(mInventory.hasPurchase(SKU)){
    			Log.i(TAG,"purchasesToConsume: +１");
    			purchasesToConsume.add(mInventory.getPurchase(SKU));
    		}
    	}
		Log.i(TAG,"purchasesToConsume size: "+ purchasesToConsume.size());
		if(purchasesToConsume.size()>0){
			Log.i(TAG,"consuming!");
        	mHelper.consumeAsync(purchasesToConsume, mConsumeMultiFinishedListener);
		}
		else
			nextAct();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IabHelper must see the result for RC_REQUEST, or the purchase listener is never called.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onStart(){
        Log.i(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onResume(){
        Log.i(TAG,"onResume");
        super.onResume();
        // sleep(0) posts the first tick at once; after that, handleMessage schedules each next
        // tick one second later.
        if(time_Restriction!=null)
            time_Restriction.sleep(0);
        else
            errorAct("SUSPENSION");
    }

    @Override
    protected void onPause(){
        Log.i(TAG,"onPause");
        super.onPause();
        // Removing the pending tick means no retries and no timeout counting while paused.
        if(time_Restriction!=null)
            time_Restriction.stop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "On destroy");
        // Releases the billing helper and cancels a running verification before the activity goes
        // away.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        if(mSyronorServerVerifier!=null){
        	mSyronorServerVerifier.cancel(true);
        	mSyronorServerVerifier=null;
        }
        
        super.onDestroy();
        free();
        System.gc();
    }

    /**
     * Releases everything the session holds. It is called from both finish and onDestroy, so it
     * can run twice, and each step checks for null first.
     */
    public void free() {
        if(http!=null) {http.free_httpres(); http=null;}
        if(load_Dialog!=null){load_Dialog.dismiss(); load_Dialog=null;}
        if(chack_Dialog!=null){chack_Dialog.dismiss(); chack_Dialog=null;}
        if(time_Restriction!=null){time_Restriction.stop(); time_Restriction=null;}
    }

    /**
     * Returns false for Back and true, meaning consumed, for every other key, without calling the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check_key;
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                check_key=false;
                break;
            default:
                check_key=true;
                break;
        }
        return(check_key);
    }

    //ネットワークアクセス用関数
    //get
    public void accessHttp_get(String url){
        // Replaces any request in flight; the reply goes to returnHttp, which reads it by sflag at
        // the time it arrives.
        if(http!=null){http.free_httpres(); http=null;}
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo!=null && nInfo.isConnected()) {
            http = new httpres(this,url,false){
                public void dataLoad(String resStr){
                    returnHttp(resStr);
                }
            };
            http.execute("start");
        }
        else{
            errorAct("NOTACCESS");
        }
    }

    //post
    public void accessHttp_post(String url, String uid, String item, String time){
    	Log.i("TAG","entering accessHttp_post");
        if(http!=null){http.free_httpres(); http=null;}
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo!=null && nInfo.isConnected()) {
            // The true flag marks a POST; the four fields set below make up the registration.
            http = new httpres(this,url,true){
                public void dataLoad(String resStr){
                    returnHttp(resStr);
                }
            };
            Log.i(TAG, "uid: " +uid);
            Log.i(TAG, "item code: " +item);
            Log.i(TAG, "time: " +time);

            http.postData_set("u_id",uid);
            http.postData_set("item_code",item);
            http.postData_set("time",time);
            http.postData_set("pname", pac_name);
            http.execute("start");
        }
        else{
            errorAct("NOTACCESS");
        }
    }


    //レスポンス返し
    public void returnHttp(String respons){
        // Reads a server reply by the current sflag, then always calls nextAct.
        Log.i(TAG, respons+sflag );
        switch(sflag){
            case START:{
                byte[] byte_len = respons.getBytes();
                // In START, a reply of exactly 32 bytes in the platform default charset is the new
                // id: it is stored, and the state moves to INAPP so that nextAct launches the
                // purchase. Any other non-empty reply is passed on as the error code.
                if(byte_len.length==32){
                    uuid = respons.toString();
                    pref_dat.savUuid(uuid);
                    sflag = INAPP;
                }
                else if(respons.equals("") || respons ==null)
                    errorAct("ACCESSERROR");
                else
                    errorAct(respons);
                break;
            }
            case INAPP:{
                Log.i(TAG, "INAPP");
                break;
            }
            case PAYINFO:{
                Log.i(TAG, "PAYINFO");
                // PAYINFO moves to END before checking, so the nextAct below only logs. Only OK
                // clears the stored backup and returns RESULT; any other text ends the activity
                // with that text.
                sflag=END;
                if(respons.equals("OK")){
                    pref_dat.savBackClear();
                    result("RESULT");
                }
                else if(respons.equals("") || respons ==null)
                    errorAct("ACCESSERROR");
                else
                    errorAct(respons);
                break;
            }
        }
        // After a new id is stored this launches the purchase; once sflag is END it only logs.
        nextAct();
    }

    public void result(String resultcode) {
        finish(resultcode);
    }
    public void errorAct(String errcode) {
        finish(errcode);
    }
    /**
     * Every exit passes through here: resources are freed, the state becomes END, and the code is
     * returned in the RESPONS extra with RESULT_OK, so the caller tells success from error by the
     * code alone.
     */
    public void finish(String code) {
        //課金リソース開放
        free();
        sflag=END;
        Intent i = new Intent(getApplicationContext(), GActivity.class);
        i.putExtra("RESPONS", code);

        setResult(Activity.RESULT_OK, i);
        finish();
    }

    //次の処理に移る関数
    public void nextAct(){
        String url;
        // Advances the session from the current state. START requests an id using the package and
        // encoded device name, INAPP launches the purchase flow, and PAYINFO and END wait for
        // replies.
        switch(sflag){
            case START:{
                Log.i(TAG,"next act: START");
                url=UID_URL+"pname="+pac_name+"&dev="+dev_name;
                accessHttp_get(url);
                break;
            }
            case INAPP:{
                // With no SKU but a known id there is nothing to buy; switching to PAYINFO leaves
                // registration to access_info on a later timer tick.
                if(mSKU.equals("") && !uuid.equals("")){
                    sflag=PAYINFO;
                    Log.i(TAG,"next act: PAYINFO");
                    break;
                }
                Log.i(TAG,"next act: INAPP");
                // The check flag stays set until a purchase is recorded or the timeout clears it.
                pref_dat.savChackFlag(true);
                mHelper.launchPurchaseFlow(this, mSKU, RC_REQUEST,
                        mPurchaseFinishedListener);
                break;
            }
            case PAYINFO:{
                Log.i(TAG,"next act: PAYINFO");
                break;
            }
            case END:{
                Log.i(TAG,"next act: END");
                break;
            }
        }
        return;
    }

    //ステータス共通処理
    public void timeOut(){
        // Reached after more than 30 ticks: NOTPAY when no SKU was requested, TIMEOUT when one
        // was.
        pref_dat.savChackFlag(false);
        if(mSKU.equals("")) errorAct("NOTPAY"); else errorAct("TIMEOUT");
    }

    public void access_info(){
    	
        Log.i("TAG","entering access_info");
        // Sends the pending backup record only once both it and the id exist; until then it
        // returns quietly, which is why the timer calls it every second. Before sending, the timer
        // stops so the timeout cannot fire while the POST is out.
        String item_code =pref_dat.resBackup();
        String time =pref_dat.resData();
        Log.i("TAG","access_info - item code: "+item_code);
        if(item_code.equals("") || uuid.equals("")) return;
        if(time_Restriction!=null)
            time_Restriction.stop();
        sflag=PAYINFO;
        accessHttp_post(POST_URL, uuid, item_code, time);
    }

    //示し合わせダイアログ（コンテキスト、タイトル、メッセージ）
    public void loadDialog(String title, String messege){
        // Only one progress dialog exists at a time, and a new one replaces the old. It cannot be
        // cancelled, so loadDialog_stop or free must dismiss it.
        if( this.load_Dialog != null) {load_Dialog.dismiss();load_Dialog=null;}
        load_Dialog = new ProgressDialog(this);
        load_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        load_Dialog.setCancelable(false);
        load_Dialog.setTitle(title);
        load_Dialog.setMessage(messege);
        load_Dialog.show();
    }

    //示し合わせダイアログ終了処理
    public void loadDialog_stop(){
        if( this .load_Dialog != null) {load_Dialog.dismiss();load_Dialog=null;}
    }

    //エラー用ダイアログ
    public void chackDialog(String title, String messege){
        // Replaces any open error dialog; pressing OK calls okAct, which does nothing here.
        if( this.chack_Dialog != null) { this.chack_Dialog.dismiss(); chack_Dialog=null;}
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(messege);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                    // Back and Search are swallowed, so the dialog closes only through OK.
                    if(KeyEvent.KEYCODE_SEARCH == keyCode ||
                       KeyEvent.KEYCODE_BACK == keyCode)
                        return(true); //処理済みを返すことで、system副作用の抑制
                    return(false);
                }
            }
        );
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                    okAct();
                }
            }
        );
        chack_Dialog = builder.create();
        chack_Dialog.show();
    }
    public void okAct(){

    }
    //時間および文字のデータ変換

    public String long_date(long time) {
        // Formats a millisecond timestamp as year-month-day hour:minute:second in the device's
        // default time zone, zero-padding every part but the year; for example, 5 seconds past
        // 9:07 gives 09:07:05.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR); 				//年の情報
        int month = cal.get(Calendar.MONTH) +1;			//月の情報 +1必要
        int day = cal.get(Calendar.DATE); 				//日にちの情報
        int hour = cal.get(Calendar.HOUR_OF_DAY); 		//時の情報
        int minute = cal.get(Calendar.MINUTE); 			//分の情報
        int second= cal.get(Calendar.SECOND);

        String dat ="";
        dat += year+"-";
        dat += tenCode(month)+"-";
        dat += tenCode(day)+" ";
        dat += tenCode(hour)+":";
        dat += tenCode(minute)+":";
        dat += tenCode(second);
        Log.i(TAG,"long_date = "+dat);
        return dat;
    }


    /**
     * Pads values under 10 to two digits: 7 becomes 07, and 12 stays 12.
     */
    public String tenCode(int num){
        int value = num;
        String res;
        if(value<10)
            res = "0"+value;
        else
            res = ""+value;
        return res;
    }
    //ハンドラ
    public class timer extends Handler {
        /**
         * Counts ticks since the timer was created. Neither stop nor sleep resets it, so ticks
         * from earlier resumes count toward the limit of 30.
         */
        int timaCnt=0;
        public timer(){}

        /**
         * Each tick retries access_info and, past 30 ticks, times out. The first tick is count 1
         * at time zero, so count 31 arrives about 30 seconds later.
         */
        @Override
        public void handleMessage(Message msg){
            //1秒加算
            timaCnt++;
            access_info();
            if(timaCnt>30){
                timeOut();
            }
            if(this!=null)this.sleep(1000);
        }
        ////////////////////////////////////////////
        // 制御・サブ
        ////////////////////////////////////////////
        public void sleep(long delayMills){
            // Removing message 0 first keeps a single pending tick, so repeated calls from
            // onResume never run two chains at once.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0),delayMills);
        }
        public void stop(){
            removeMessages(0);
        }
    }
    
    
}
