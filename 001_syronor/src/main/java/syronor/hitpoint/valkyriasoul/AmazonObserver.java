/*
 * Receives Amazon in-app purchasing callbacks and reports each outcome to the game activity in
 * act, which must be set before any callback arrives. An item-data reply fills
 * act.amazonItemPriceString at the slot whose code in gMain.gPShop.itemProduct matches the SKU. A
 * purchase reply calls act.addPointAmazon when it succeeds. Both callbacks write a status to
 * act.retCoin and clear act.nowUnActivity once handled.
 */
package syronor.hitpoint.valkyriasoul;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

public class AmazonObserver extends BasePurchasingObserver {

    public GActivity act;
    
    

    public AmazonObserver(final Context ctx) {
        super(ctx);
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        switch (itemDataResponse.getItemDataRequestStatus()) {

            case SUCCESSFUL:
                // The item information was successfully returned from the Amazon Appstore. 
                
                 for (final String key : itemDataResponse.getItemData().keySet()) {
                	final Item item = itemDataResponse.getItemData().get(key);
                    
                	final String product = item.getSku();
                	if (product == null) continue;

                	// Linear scan where the first match wins, so a code listed twice fills only
                	// its first slot, and SKUs with no match are skipped; e.g. with itemProduct
                	// {"a","b"} and SKU "b" the price lands in amazonItemPriceString[1].
                	for (int i=0; i<act.gMain.gPShop.itemProduct.length; i++) {
                		
                    	if (product.equals(act.gMain.gPShop.itemProduct[i])) {
                    		act.amazonItemPriceString[i] = item.getPrice();

                            break;
                    	}         		
                	}
                }
            	                
        		// 1 = success
        		act.retCoin = 1;
                
                break;
            case FAILED:
            // A partial result is treated like a failure, so no prices are stored even for the
            // SKUs that did come back.
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                // item data request failed
            	// 2 = error
            	act.retCoin = 2;
                break;
            default:
                break;
        }
        // Runs for every status, including the default branch where retCoin is left as it was.
        act.nowUnActivity = false;
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
    	// Set for every purchase reply, including failed or null ones; only the SUCCESSFUL status
    	// grants points.
    	act.retCoin = 1;
    	
        if (purchaseResponse != null) {
            switch (purchaseResponse.getPurchaseRequestStatus()) {
                case SUCCESSFUL:
                    // purchase succeeded; grant the points
                    act.addPointAmazon();
                    
                    break;
                default:
                    break;
            }
        }
        act.nowUnActivity = false;
    }

 
}
