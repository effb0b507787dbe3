// Stand-in for Amazon's in-app purchasing library (v1, not served by any registry), for the Amazon
// build's point shop. It sells the products of the billing server's list at their prices and
// answers unpaid: every purchase fails.
// Answers go to the registered observer on the main thread.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import standin.BillingServer;

public final class PurchasingManager {

	private static BasePurchasingObserver observer;

	private PurchasingManager() {
	}

	public static synchronized void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	/**
	 * Returns no request id here, unlike the library, whose request calls return one.
	 */
	public static void initiateItemDataRequest(Set<String> skus) {
		final Map<String, Item> items = new HashMap<>();
		for (String sku : skus) {
			String price = BillingServer.price(sku);
			if (price != null) {
				items.put(sku, new Item(sku, price));
			}
		}
		// Never FAILED here; an empty set gives SUCCESSFUL with an empty map.
		final ItemDataResponse.ItemDataRequestStatus status = items.size() == skus.size()
				? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
		final BasePurchasingObserver to = observer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				to.onItemDataResponse(new ItemDataResponse(status, items));
			}
		});
	}

	public static void initiatePurchaseRequest(String sku) {
		final BasePurchasingObserver to = observer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				to.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED));
			}
		});
	}
}
