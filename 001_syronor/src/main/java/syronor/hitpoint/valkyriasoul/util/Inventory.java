/*
 * Two maps that IabHelper fills directly through package access and that callers read by product
 * id. The getters return null for an id that isn't there.
 */
package syronor.hitpoint.valkyriasoul.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store's billing service reported: the products' details and the owned purchases.
 */
public class Inventory {

	final Map<String, SkuDetails> skuDetails = new HashMap<>();
	final Map<String, Purchase> purchases = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	/** The products owned, in an ArrayList. */
	public List<String> getAllOwnedSkus() {
		// A copy of the keys, so changing the list does not change the inventory; the order is the
		// HashMap's, not the order of purchase.
		return new ArrayList<>(purchases.keySet());
	}
}
