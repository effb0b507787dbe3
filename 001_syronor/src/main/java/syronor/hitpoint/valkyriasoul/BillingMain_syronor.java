/*
 * Runs the same server check and reply parsing as BillingMain, but takes the UUID from its
 * constructor. On an unchanged reply it opens the item's store page in a browser rather than
 * starting a billing activity. start_Billing must run before any reply arrives, because pay_result
 * reads item. Unlike BillingMain, dlContent is never updated after a changed reply, and
 * payInfo_error leaves http_flag as it is.
 */
package syronor.hitpoint.valkyriasoul;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import syronor.hitpoint.valkyriasoul.http.httpres;

public class BillingMain_syronor {
	
	// インスタンスＡcitivity
	private Activity act;
	
	// ＨＴＴＰレス担当
	private httpres http;
	
	// ダウンロードコンテンツ管理コード
	private String dlContent;
	
	// HTTPTAG
	public boolean http_flag;
	
	// パッケージ名
	private String pacName;
	
	// uid
	private String uid;
	
	// 購入アイテムコード
	private String item;
	
	// コンストラクタ
	public BillingMain_syronor(Activity activity,String dl_code,String uuid){
		
		act = activity;	
		http_flag = true;
		dlContent = dl_code;
		uid = uuid;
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
			http.free_httpres();
			http = null;
		}
		
		// There is no empty-UUID check here; uid goes into the query as given.
		String url = "http://billing.vendor.example/app/item/paymentcheck.php?";
		url += "pname=" + pacName + "&u_id="+uid;
		
		// ネットワークにつながっているか
		ConnectivityManager cm = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if(nInfo == null || !nInfo.isConnected()){
			payInfo_error("NOTACCESS");
			return;
		}
		
		http = new httpres(act, url,false) {
			
			@Override
			public void dataLoad(String param) {
				// Parsing matches BillingMain; e.g. "0:DATAOK2x" gives point 0, an empty data1 and
				// data2 "DATAOK2x".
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
			// An empty item code goes straight to notBilling. Otherwise the first unchanged reply
			// opens the store and clears http_flag, and the next reports notBilling and sets it
			// again.
			if(http_flag && !item.equals("")){
				http_flag = false;
				
				// 通常の購入処理
				syronorBrowser();
				
			}else{
				http_flag = true;
				notBilling();			
			}
		}else{
			
			// ポイント更新
			String[] dataok1 = dlitem.split(",", 0);
			String[] dataok2 = flagitem.split(",", 0);
			// dlContent keeps its constructor value, so every later check compares against that
			// original code.
			http_flag = true;
			item_Get(point,dataok1,dlitem,dataok2);
		}
	}
	// 課金処理に失敗した時のメソッド
	public void payInfo_error(String code){
		// http_flag is not touched here, so it keeps whatever state the previous reply left it in.
		biillingError(code);
	}
	
	
	// ブラウザでストアページを開く
	private void syronorBrowser(){
		// The item code, package name and uid are appended as given, and the full URL is written
		// to the info log.
		String accessUrl = "http://billing.vendor.example/app/item/store.php?item_code=" + item + "&pname=" + pacName + "&u_id=" + uid;
		Log.i("syronorBrowser", accessUrl);
		Uri uri = Uri.parse(accessUrl);
		Intent acessIntent = new Intent(Intent.ACTION_VIEW,uri);
		act.startActivity(acessIntent);
	}
}
