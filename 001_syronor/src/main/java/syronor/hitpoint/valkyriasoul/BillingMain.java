/*
 * Checks a billing server for pending points or items and passes the outcome to the hook methods
 * item_Get, notBilling and biillingError. These are empty here, so results reach a caller only if
 * a subclass overrides them. start_Billing records the item and calls payInfo. payInfo checks
 * connectivity, queries the server with the package name and a stored UUID, and feeds the
 * colon-separated reply to pay_result. On an unchanged reply, pay_result opens syronorBillingV3Act
 * for a result the first time. http_flag alternates, so the next unchanged reply reports
 * notBilling instead.
 */
package syronor.hitpoint.valkyriasoul;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import syronor.hitpoint.valkyriasoul.http.httpres;
import syronor.hitpoint.valkyriasoul.inapp.syronorBillingV3Act;
import syronor.hitpoint.valkyriasoul.inapp.savePreData;

public class BillingMain {
	
	// インスタンスＡcitivity
	private Activity act;
	
	// ＨＴＴＰレス担当
	private httpres http;
	
	// 購入アイテムコード
	private String item ="";
	
	// ダウンロードコンテンツ管理コード
	private String dlContent;
	
	// HTTPTAG
	private boolean http_flag;
	
	// パッケージ名
	private String pacName;
	
	// コンストラクタ
	public BillingMain(Activity activity,String dl_code){
		act = activity;
		
		http_flag = true;
		dlContent = dl_code;
		pacName = act.getPackageName();
	}
	
	//リソースデータ取得
	public void item_Get(int point,String[] dlitem,String dlrespons,String[] flagitem){
	}
	//課金できない(上限に達して購入が出来ない。ネットワークエラー）
	public void notBilling(){

	}
	
	// 課金エラー
	public void biillingError(String err_code){
	}
	
	// 課金開始処理
	public void start_Billing(String item_code){
		item = item_code;
		payInfo();
	}
	
	
	public void payInfo(){
		//ネットにつながっているか
		//つながっていなければエラーメッセージ
		//つながっていれば、ＨＴＴＰアクセス

		if(http != null){
			// Any earlier request is released first, so each instance has at most one httpres
			// live.
			http.free_httpres();
			http = null;
		}
		savePreData dat = new savePreData(act,pacName);
		String uid = dat.resUuid();
		String url = "http://billing.vendor.example/app/item/paymentcheck.php?";
		url += "pname=" + pacName + "&u_id="+uid;
		
		// ネットワークにつながっているか
		ConnectivityManager cm = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if(nInfo == null || !nInfo.isConnected()){
			payInfo_error("NOTACCESS");
			return;
		}
		
		// With no stored UUID the server check is skipped and the purchase activity opens
		// directly; clearing http_flag puts the next unchanged reply on the notBilling path.
		if(uid.equals("")){
			// UUIDを取得できなかった
			http_flag = false;
			access_Activity();
			return;
		}
		
		
		http = new httpres(act, url,false) {
			
			@Override
			public void dataLoad(String param) {
				// The reply is point[:DATAOK1…][:DATAOK2…]. E.g. "50:DATAOK1a,b:DATAOK2c" gives
				// point 50, data1 "DATAOK1a,b" and data2 "DATAOK2c", while "50:DATAOK2c" puts that
				// field in data2. A non-numeric point or an unknown marker sends the whole reply
				// to payInfo_error, and fields past the third are ignored.
				String[] payDat = param.split(":", 0);
				boolean resultFlag = true;
				
				int point  = payPoint_re(payDat[0]);
				String data1 = "";
				String data2 = "";
				int len = payDat.length;
				
				if(point == -1){
					resultFlag = false;
					payInfo_error(param);
				}else if(len > 1){
					
					// 定型チェック
					if(payDat[1].indexOf("DATAOK1") != -1){
						data1 = payDat[1];
						
						if(len > 2){
							if(payDat[2].indexOf("DATAOK2") != -1){
								data2 = payDat[2];
							}else{
								resultFlag = false;
								payInfo_error(param);
							}
						}
					}else if(payDat[1].indexOf("DATAOK2") != -1){
						data2 = payDat[1];
					}else{
						resultFlag = false;
						payInfo_error(param);
					}
				}
				if(resultFlag){
					pay_result(point,data1,data2);
				}
			}
		};
		
		http.execute(new String[]{"start"});
	}

	/**
	 * Unparsable input maps to -1, so a literal "-1" from the server is handled exactly like an
	 * error.
	 */
	public int payPoint_re(String code){
		int result_code = -1;
		
		try {
			result_code = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			result_code = -1;
		}
		
		return result_code;
	}
	
	//課金OKなら取得できたPOINTと共に正常返し
	//付与アイテムがあればアイテムコードの配列と共に正常返し
	public void pay_result(int point,String dlitem,String flagitem){
		
		// 変化がない場合
		if(point == 0 && dlitem.equals(dlContent) && flagitem.equals("")){
			// An unchanged reply has 0 points, the same download code as last seen and no flag
			// items. The first one opens the purchase activity and clears the flag; the next
			// reports notBilling and sets the flag again.
			if(http_flag){
				http_flag = false;
				access_Activity();
			}else{
				http_flag = true;
				notBilling();
			}
		}else{
			// ダウンロードコンテンツ更新
			dlContent = dlitem;
			
			// ポイント更新
			String[] dataok1 = dlitem.split(",", 0);
			// Splitting an empty string yields one empty element, so item_Get gets arrays of
			// length 1, never empty ones.
			String[] dataok2 = flagitem.split(",", 0);
			http_flag = true;
			item_Get(point,dataok1,dlitem,dataok2);
		}
	}
	
	
	// 課金処理に失敗した時のメソッド
	public void payInfo_error(String code){
		http_flag = true;
		biillingError(code);
	}
	
	public void access_Activity(){
		Intent intent = new Intent(act.getApplicationContext(), syronorBillingV3Act.class);
		// The activity gets the item code, or a price-list query, under SYRONOR_ITEM_ID; request
		// code 0 routes its result to act's onActivityResult.
		intent.putExtra("SYRONOR_ITEM_ID", item);
		
		act.startActivityForResult(intent, 0);
	}
	
	public void getGplayItemList(){
		
	}
	
	// ストアの価格表を課金アクティビティに問い合わせる
	public void getGplayItemList(String[] itemList){
		// E.g. codes {"a","b"} produce "GET_ITEM_LIST,a,b"; this replaces any pending purchase
		// item code.
		item = "GET_ITEM_LIST";
		for(String code : itemList){
			item += "," + code;
		}
		access_Activity();
	}
}
