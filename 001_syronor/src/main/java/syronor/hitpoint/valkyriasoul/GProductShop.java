/*
 * Loads the point-shop product list, builds display prices and runs a purchase through one of four
 * back ends chosen by connectType: Google Play, an HTTP item list, Amazon, or a local test path.
 * Each start method resets shared fields on gMain.act and posts a Runnable to
 * gMain.act.shopHandler. The matching wait method is then polled repeatedly and reads
 * nowUnActivity, retCoin and respons back from that shared object. The call order is
 * startGetItemList, then waitGetItemList until it returns nonzero, then startBuyCoin, then
 * waitBuyCoin until it returns something other than -1. Failure text is left in retMessage for the
 * caller to show.
 */
package syronor.hitpoint.valkyriasoul;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.HashSet;
import java.util.Set;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

import syronor.hitpoint.valkyriasoul.http.itemcodeGet;

/**
 * GPlay課金コード
 * GProductShop.java
 */
public class GProductShop {
	private GMain gMain;
	private HpLib_Graphics g;

	/**
	 * Set once in the constructor; startGetItemList, waitGetItemList, getPriceString and
	 * startBuyCoin each branch on it.
	 */
	private int connectType;
	public static final int CTYPE_GOOGLE = 0;
	public static final int CTYPE_TEIKOKU = 1;
	public static final int CTYPE_AMAZON = 2;
	public static final int CTYPE_TEST = 10;

	/** 所持ポイント上限値 */
	public static final int pointLimit = 13000;

	// 各商品のコード
	public Set<String> skuSet = new HashSet<String>();

	//ポイント数
	public int []payItemGPoint = {100 , 600 , 1250 , 2600};
	/**
	 * Product codes paired by index with payItemGPoint, so code i grants payItemGPoint[i] points;
	 * the Google, Amazon and test paths copy them into payItemString.
	 */
	public String []itemProduct = {"kemcoit00750001" , "kemcoit00750002" , "kemcoit00750003" , "kemcoit00750004"};

	public itemcodeGet itemCGet;
	/**
	 * Raw Google Play item list text, which can be passed in through the constructor. Null makes
	 * the Google and Amazon paths fetch again, and any failed wait in waitGetItemList resets it to
	 * null.
	 */
	public String retItemGList = null;
	public int payItemCount;
	public int langnum=0;
	/**
	 * Ten slots per product table; startBuyCoin reads a slot only when productNumber is below 10.
	 */
	public String[] payItemString = new String[10];
	public int[] payItemPoint = new int[10];
	public int[] payItemPay= new int[10];
	public String[] priceString = new String[10];

	public String buyProductCode="";
	/**
	 * Cursor into gMain.errorCode for the test purchase path; it wraps to 0 at the table end.
	 */
	public int testCodeNumber=20;

	public String retMessage="";

	public int timeOutCount;

	/**
	 * Rows are chosen by langnum and columns by a four-step animation frame in drawProgress.
	 */
	private String cStr[][]={
			{"通信中","[通信中]","[[通信中]]","[[[通信中]]]"},
			{"Connecting…","[Connecting…]","[[Connecting…]]","[[[Connecting…]]]"},
	};

	/**
	 //* コンストラクタです。
	 * @param gMain GMain
	 * @param connectType 接続方法 (CTYPE_GOOGLE, CTYPE_TEIKOKU, CTYPE_AMAZON, CTYPE_TEST)
	 */
	public GProductShop(GMain gMain , int connectType, String retItemGList){
		this.gMain = gMain;
		this.g = gMain.g;
		this.connectType = connectType;
		this.retItemGList = retItemGList;
	}
	/**
	 //* 商品の情報を手に入れるための接続を開始します。
	 */
	public void startGetItemList(){
		// Every path that waits must leave nowUnActivity true and retCoin at -1 before posting,
		// because waitGetItemList polls those two fields to see when the handler work has
		// finished.
		// Frame countdown for waitGetItemList; after 900 polls with no answer the request
		// counts as interrupted (retCoin 2).
		timeOutCount=900;
		switch(connectType){
		case CTYPE_GOOGLE: //Google 接続
			//Google のみ一度接続したらそれを流用する
			if(retItemGList==null){
				gMain.act.nowUnActivity = true;
				gMain.act.retCoin=-1;
				retItemGList=null;

				//grobal setting
				for(int i=0; i<itemProduct.length; i++){
					payItemString[i]=itemProduct[i];
				}

				//アイテムの情報をgoogleplayから取得
				gMain.act.shopHandler.post(gMain.act.shopRunnable = new Runnable() {
					public void run() {
						// For Google, waitGetItemList sets retCoin itself and decides success only
						// by whether retItemGList is non-null.
						gMain.act.billingmain.getGplayItemList(payItemString);
					}
				});
			}else{
				// A cached list leaves nothing to wait for, so the next waitGetItemList poll
				// finishes at once.
				gMain.act.nowUnActivity =false;
			}
		break;
		case CTYPE_TEIKOKU: //自社ホームページ 接続
			//HTTP通信でアイテム情報を取得。
			itemCGet = new itemcodeGet(gMain.act){
				// Runs when the HTTP list succeeds. It copies itemCnt codes, yen amounts and point
				// values into the slot tables. payItemCount is set here, and getPriceString keeps
				// it.
				public void itemList(int itemCnt, String[] codelist , int[] pay,int[] point){
					//購入ゲームの側から商品情報を受け取る。
					payItemCount = itemCnt;
					for(int i=0; i<payItemCount; i++){
						payItemString[i] = codelist[i];
						payItemPay[i] = pay[i];
						payItemPoint[i] = point[i];
					}

					gMain.act.nowUnActivity =false;
					//処理OK
					gMain.act.retCoin = 1;

				}
				// Keeps the error code in respons so that waitGetItemList can choose its message,
				// then ends the wait with retCoin 2.
				public void itemListError(String err_code){
					gMain.act.respons = err_code;
					gMain.act.nowUnActivity =false;
					//処理中断
					gMain.act.retCoin = 2;
				}
			};

			//非同期で実行。
			gMain.act.nowUnActivity = true;
			gMain.act.retCoin=-1;
			gMain.act.shopHandler.post(gMain.act.shopRunnable = new Runnable() {
				public void run() {
					itemCGet.listGet_start();
				}
			});

		break;
		case CTYPE_AMAZON: //Amazon　接続
			if(retItemGList==null){
				gMain.act.nowUnActivity = true;
				gMain.act.retCoin=-1;
				retItemGList=null;

				//grobal setting
				for(int i=0; i<itemProduct.length; i++){
					payItemString[i]=itemProduct[i];
					// The item data request takes a set of SKUs, so the codes are also gathered
					// into skuSet. The set is a field, so repeat calls add duplicates that the
					// HashSet absorbs.
					skuSet.add(itemProduct[i]);
				}

				// Only the Amazon path turns on the connecting box; waitGetItemList turns it off
				// when the wait ends.
				gMain.act.drawProgressFlg = true;
				//アイテムの情報をAmazonから取得
				gMain.act.shopHandler.post(gMain.act.shopRunnable = new Runnable() {
					public void run() {
						PurchasingManager.initiateItemDataRequest(skuSet);
					}
				});
			}else{
				gMain.act.nowUnActivity =false;
			}
		break;
		case CTYPE_TEST: //test 接続
			// Test mode has nothing to fetch; waitGetItemList then forces retCoin to 1.
			gMain.act.nowUnActivity =false;
		break;
		}
		return;
	}

	/**
	 //* Handlerを削除します。
	 */
	public void removeShopHandler(){
	}
	/**
	 //* 商品の情報を手に入れるための接続を待ちます。
	 //*
	 //* return 0=継続 1=処理OK 2=処理中断
	 */
	public int waitGetItemList(){
		//処理中...
		int retFlg=0;

		// The count drops before the check, so with a start value of 900 the wait gives up on the
		// 900th poll, when the count reaches 0 while nowUnActivity is still true.
		timeOutCount--;
		// Until the handler work clears nowUnActivity or the countdown ends, this method returns
		// 0.
		if(((gMain.act.nowUnActivity) && (timeOutCount>0))==false){
			gMain.act.drawProgressFlg = false;
			if(timeOutCount<=0){
				// A timeout marks the fetch as interrupted, but the Google and test branches below
				// overwrite retCoin. Google then succeeds exactly when retItemGList is set, and
				// test always succeeds.
				gMain.act.retCoin=2;
			}
			timeOutCount=0;

			switch(connectType){
			case CTYPE_GOOGLE: //Google 接続
				gMain.act.retCoin=1;//一度問題があった場合にも次回以降使えるようにしておく。
				if(retItemGList==null){
					gMain.act.retCoin=2;
				}
			break;
			case CTYPE_TEST: //test 接続
				gMain.act.retCoin=1;
			break;
			}


			// These sleeps block the calling thread for 1.5 s in total on this final pass before
			// retCoin is read.
			try{	Thread.sleep(500);	}catch(Exception e){}
			removeShopHandler();
			try{	Thread.sleep(1000);	}catch(Exception e){}
			// Only retCoin 1 counts as success. A value of 2 or a leftover -1 takes the failure
			// branch, which clears retItemGList so the next attempt fetches again.
			switch(gMain.act.retCoin){
			case 1:
				/** 事前情報取得=OK */
				retFlg=1;
				getPriceString();
			break;
			default:
				/** 事前情報取得=NG */
				retFlg=2;
				retItemGList=null;
				// langnum 0 selects Japanese text and any other value English. The code
				// BILLINGERROR_RESULT_ERROR gets its own message, and the English generic message
				// embeds respons.
				if(langnum==0){
					if((gMain.act.respons!=null) && (gMain.act.respons.equals("BILLINGERROR_RESULT_ERROR"))){
						SetMessage("通信エラーによって、%rアイテムリストの取得に失敗しました。%rGoogleアカウントにログインしていること%rを確認し、通信状況を改善したうえで、%r再度お試しください。%r");
					}else{
						SetMessage("例外が発生しました%r電波状況や端末オプションを%rご確認下さい");
					}
				}else{
					if((gMain.act.respons!=null) && (gMain.act.respons.equals("BILLINGERROR_RESULT_ERROR"))){
						SetMessage("The item list could not be obtained due %rto a connection error. %rMake sure that you are logged %rinto your Google account, %rand try again after confirming %rthat your connection is stable.%r");
					}else{
						SetMessage("An unexpected error occurred.%rFailed to retrieve product list.%rError: "+gMain.act.respons+".%rIf this message persists, please contact Support.");
					}
				}
				break;
			}

		}
		return retFlg;
	}
	/**
	 //* 接続に成功したあと、文字列としてpriceを取得します。
	 */
	public void getPriceString(){
		switch(connectType){
		case CTYPE_GOOGLE: //Google 接続
			payItemCount = itemProduct.length;
			for(int i=0; i<payItemCount; i++){

				// For each code found, the price is the text after the next '=' up to the next
				// ','. A code missing from the list leaves its slots unchanged, although
				// payItemCount still counts it.
				int pos = retItemGList.indexOf(itemProduct[i]);
				if(pos>=0){
					int sIndex = retItemGList.indexOf("=" , pos)+1;
					int eIndex = retItemGList.indexOf("," , pos);
					//もし次の「 , 」が近くにあったら、金額の一部として含める
					while(true){
						int checkPos = retItemGList.indexOf("," , eIndex+1);
						// checkPos<=0 catches indexOf's -1. A gap under 5 characters treats the
						// comma as a thousands separator. For "X=1,200,Y=600,", eIndex moves from
						// 3 to 7 (gap 4), stops at 13 (gap 6), and the price becomes "1,200".
						if((checkPos<=0) || ((checkPos-eIndex)>=5)){
							break;
						}
						eIndex = checkPos;
					}

					priceString[i] = retItemGList.substring(sIndex,eIndex);

					// Points come from the local table, not from the fetched list.
					payItemPoint[i] = payItemGPoint[i];
				}

			}
		break;
		case CTYPE_TEIKOKU: //自社ホームページ 接続
			// English shows fixed dollar prices keyed by point amount, so a point value other than
			// 100, 350, 600, 1250 or 2600 leaves that slot as it was. Other languages append the
			// yen suffix to payItemPay.
			for(int i=0; i<payItemCount; i++){
				if(langnum==1){
					switch(payItemPoint[i]){
					case 100:
						priceString[i] = "＄0.99";
						break;
					case 350:
						priceString[i] = "＄2.99";
						break;
					case 600:
						priceString[i] = "＄4.99";
						break;
					case 1250:
						priceString[i] = "＄9.99";
						break;
					case 2600:
						priceString[i] = "＄19.99";
						break;
					}
				}else{
					priceString[i] = payItemPay[i]+"円";
				}
			}
		break;
		case CTYPE_AMAZON: //Amazon 接続
			payItemCount = itemProduct.length;
			for(int i=0; i<payItemCount; i++){
				// Amazon prices are read by the same index as itemProduct.
				priceString[i] = gMain.act.amazonItemPriceString[i];
				payItemPoint[i] = payItemGPoint[i];
			}
		break;
		case CTYPE_TEST: //test 接続
			payItemCount=4;
			for(int i=0; i<payItemCount; i++){
				priceString[i] = "XXX円";
				payItemString[i] = itemProduct[i];
				payItemPoint[i] = payItemGPoint[i];
			}
		break;
		}


	}
	/**
	 //* 購入処理を開始します。
	 //* @param productNumber
	 */
	public void startBuyCoin(int productNumber){
		// The shared result fields are reset before posting, so waitBuyCoin never reads the
		// previous purchase's outcome.
		gMain.act.nowUnActivity = true;
		gMain.act.retCoin=-1;
		gMain.act.itemID = null;
		gMain.act.respons = null;
		gMain.act.pattern = null;
		buyProductCode="";
		// At 10 or above, buyProductCode stays empty and the runnable still runs with that empty
		// code.
		if(productNumber<10){
			buyProductCode = payItemString[productNumber];
			gMain.act.amazonPurchingPoint = payItemGPoint[productNumber];
		}

		//バイリングに切り替え
		gMain.act.shopHandler.post(gMain.act.shopRunnable = new Runnable() {
			public void run() {

			// Except in test mode, this runnable leaves nowUnActivity true, so waitBuyCoin returns
			// -1 until it is cleared elsewhere.
			switch(connectType){
			case CTYPE_GOOGLE: //Google 接続
				gMain.act.billingmain.start_Billing(buyProductCode);
			break;
			case CTYPE_TEIKOKU: //自社ホームページ 接続
				gMain.act.billingmain_syronor.start_Billing(buyProductCode);
			break;
			case CTYPE_AMAZON: //Amazon 接続
				PurchasingManager.initiatePurchaseRequest(buyProductCode);
			break;
			case CTYPE_TEST: //test 接続
				//test code
				gMain.act.retCoin=2;

				if(gMain.act.retCoin==1){
					if(!(buyProductCode.equals(""))){
						gMain.act.getCoin = 111;//無制限
					}else{
						gMain.act.getCoin = 50;//仮のコード
					}
				}else if(gMain.act.retCoin==2){
					// Each test purchase reports the next non-null code in gMain.errorCode,
					// starting at testCodeNumber and wrapping at the end of the table.
					do{
						gMain.act.respons = gMain.errorCode[testCodeNumber][0];
						testCodeNumber++;
						if(testCodeNumber>=gMain.errorCode.length)
							testCodeNumber=0;
					}while(gMain.act.respons==null);
				}

				gMain.act.nowUnActivity =false;
			break;
			}

			}	//run ここまで
		});	//post ここまで

	}
	/**
	 //* 購入中の画面の処理。
	 * @return -1=処理中, それ以外=retCoin (1=購入OK, 2=中断)
	 */
	public int waitBuyCoin(){
		int retFlg=-1;

		// There is no timeout here, unlike waitGetItemList.
		if(gMain.act.nowUnActivity){
		}else{

			try{	Thread.sleep(500);	}catch(Exception e){}
			removeShopHandler();
			try{	Thread.sleep(1000);	}catch(Exception e){}
			// Amazon builds set no message. Otherwise retCoin 0 shows the TEST_NO_BILLING text.
			// retCoin 2 looks up respons, falling back to the XXX entry for an unknown code and to
			// OOO when respons is null or empty.
			if(!gMain.isAmazon){
				switch(gMain.act.retCoin){
				case 0:	//購入を阻止
					String whstr = getErrorMessage("TEST_NO_BILLING");
					SetMessage(whstr);
				break;
				case 2: //エラー処理
					if(((gMain.act.respons==null) || (gMain.act.respons.equals(""))) == false){
						String retStr = getErrorMessage(gMain.act.respons);
						if(retStr!=null){
							SetMessage(retStr);
						}else{
							retStr = getErrorMessage("XXX");
							SetMessage(retStr);
						}
					}else{
						String retStr = getErrorMessage("OOO");
						SetMessage(retStr);
					}
				break;
				}
			}
			// retCoin is returned unchanged, so besides 1 and 2 a caller can also see 0 or any
			// other value the billing code left.
			retFlg = gMain.act.retCoin;
		}

	return retFlg;
	}
	/**
	 * Scans gMain.errorCode rows, with column 0 as the code and column 1 as the text. The first
	 * match has <errorCode> replaced by respons. The result is null when no row matches.
	 */
	private String getErrorMessage(String code){
		String retStr=null;

		for(int i=0 ; i<gMain.errorCode.length ; i++){
			if(	(gMain.errorCode[i][0]!=null) &&
				(gMain.errorCode[i][0].equals(code))){
				retStr = gMain.errorCode[i][1];
				retStr = HpLib_GSystem.strSwap(retStr, "<errorCode>", gMain.act.respons);
				break;
			}
		}

		return retStr;
	}
	private void SetMessage(String mes){
		retMessage = mes;
	}

	/** 未送信の課金を保存データに追加 */
	public void savePayLog(){
		//課金済みのものを保存
		gMain.act.editor.putString("DLDATA", gMain.act.saveLog );
		gMain.act.editor.commit();
	}

	/**
	 //* 接続待ち時の表示
	 */
	public void drawProgress(){
		if(gMain.act.drawProgressFlg){
			gMain.DrawScaleWindow(380, 295, 200, 50, 2);
			// The frame index is (gameTimer/4)&3, so the label changes every four ticks; for
			// example, gameTimer 13 gives index 3.
			gMain.setNormalFont();

			// 3 = 中央揃え
			g.drawString(cStr[langnum][(gMain.gameTimer/4)&3] , 480.0f ,320.0f, 3);
		}

		return;
	}
}
