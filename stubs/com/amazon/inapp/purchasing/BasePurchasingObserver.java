// Stand-in for Amazon's in-app purchasing library (v1, not served by any registry): the observer that
// PurchasingManager hands its answers to, on the main thread. See PurchasingManager.
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {

	public BasePurchasingObserver(Context context) {
	}

	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}
}
