// Stand-in for the store's in-app billing service, which the game's IabHelper talks to (the store
// itself can't be had here). It sells the products of the billing server's list at their prices and
// answers unpaid: every purchase ends as cancelled by the user. Only the store can sign a purchase with
// the maker's key, which the game checks against the manifest's android.publickey; this stand-in holds
// no such key, so it takes no payment and owns no purchase.
package com.android.vending.billing;

import java.util.Collections;
import java.util.Map;

import standin.BillingServer;

public final class InAppBillingService {

	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ITEM_UNAVAILABLE = 4;
	public static final int ERROR = 6;
	public static final int ITEM_NOT_OWNED = 8;

	private InAppBillingService() {
	}

	/** The price of a product, or null when the store doesn't sell it. */
	public static String price(String sku) {
		return BillingServer.price(sku);
	}

	/** The owned purchases by product: {purchase data, signature}; none here. */
	public static Map<String, String[]> owned() {
		return Collections.emptyMap();
	}

	/** Buys a product for the app: the user cancels. */
	public static int buy(String packageName, String sku) {
		// Never returns OK (0) here, although the store's billing answers OK on a completed
		// purchase.
		return price(sku) == null ? ITEM_UNAVAILABLE : USER_CANCELED;
	}

	/** Uses up an owned purchase: there is none. */
	public static int consume(String sku) {
		return ITEM_NOT_OWNED;
	}
}
