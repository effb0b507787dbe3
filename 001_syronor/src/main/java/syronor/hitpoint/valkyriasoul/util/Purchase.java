/*
 * Parses the purchase JSON once in the constructor, reading productId and purchaseTime from it.
 * The raw text and the signature are kept unchanged for signature checks.
 */
package syronor.hitpoint.valkyriasoul.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase that the store reports: its data (JSON) and the store's signature of that data.
 */
public class Purchase {

	private final String originalJson;
	private final String signature;
	private final String sku;
	private final long purchaseTime;

	Purchase(String originalJson, String signature) throws JSONException {
		// Parsing comes first, so bad JSON, or a missing productId or purchaseTime, throws
		// JSONException and no Purchase is made; IabHelper reports that as "Bad purchase data.".
		JSONObject json = new JSONObject(originalJson);
		// The raw string is kept, not a re-serialized one, because the signature covers these
		// exact characters.
		this.originalJson = originalJson;
		this.signature = signature;
		sku = json.getString("productId");
		purchaseTime = json.getLong("purchaseTime");
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
