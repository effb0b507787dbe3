// Stand-in for the store's in-app billing service, which the game's IabHelper talks to (the store
// itself can't be had here). It sells the products of the billing server's list at their prices and
// answers unpaid: a purchase ends as cancelled by the user unless a test's own call setPaid(true)
// says that the user pays. A paid purchase is signed with this stand-in's own key (the manifest's
// android.publickey is its public half) and stays owned until it is consumed.
package com.android.vending.billing;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import standin.BillingServer;

public final class InAppBillingService {

	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ITEM_UNAVAILABLE = 4;
	public static final int ERROR = 6;
	public static final int ITEM_ALREADY_OWNED = 7;
	public static final int ITEM_NOT_OWNED = 8;

	private static final String SIGNING_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJdReKsml+liEdgM3O2ExSugrQ23k60O9LSLqZnHh6sSiAlRiKCh89cimt7v2Eo2BgWgXMc7Ay0apuChKGiIeLbRi39HMn3aFicZAJkDCJA4EYgWtnue+t0NO/+17nf3A956iZbx7m90FWYj5QWI2+5DyI62TJEbK2/gXjlM3jyNAgMBAAECgYAYvDemepuQifhywb+HkBGPDSfcuyqHuo8jyETEH4q82z2jkFFuOKscesqoMLrBfs1DNDCWXL4rLFUlGRL663wX3hU962sfjGgiTlxv+5H13o/7KH5nu/werW7nJ9mf/rDHx7ktsyxVLZe2hdamVlP6Tac0XWtgZPgUpgJNZyKwAQJBAMcVfAZ6fg0pcT+wHPyz2M0fsME2WUKkojT9sMrSxsaV+QvN7P3Ywvgka7qz/fHYlUbbjZ66tt6lSDOutemaxAECQQDClB8yEcEPb3QNAgyGXj2VGeXZ/dKiNnrZcr8RtK3oaVg94+Ucrvu/55usVfHwwnptdvsB7Qt6bYDUQkYbgEiNAkB/pgnpCX9rJwhjIqPjb9lx5IDr0dI3xeHvgj5qPe2QBTczV20+ck7I1mlww9nuyMUmMr5CaUu5xFZgNQSU7VQBAkBVQGSyoUi/JIvqLx2huaStsR0d97HT1J7aqwXAEjOoAo/g/fqiKKCwoh940Gcin3LYhyrO2zcOOvAZD7h70Cb5AkEAkmlmNDw2cTHS1AkbhFQvX5PwFBHv3afF71QeeWihpnIhfWNjlw/FtmPHzD8zrXTWUFJ/ldAU5IlWnycsvSgBNg==";

	/** Owned purchases by product: {purchase data (JSON), signature}. */
	private static final Map<String, String[]> OWNED = new LinkedHashMap<>();
	private static boolean paid;
	private static int orders;

	private InAppBillingService() {
	}

	/** A test's own call: whether the user pays for the purchases that follow. */
	public static synchronized void setPaid(boolean userPays) {
		paid = userPays;
	}

	/** The price of a product, or null when the store doesn't sell it. */
	public static String price(String sku) {
		return BillingServer.price(sku);
	}

	/** The owned purchases by product: {purchase data, signature}. */
	public static synchronized Map<String, String[]> owned() {
		return new LinkedHashMap<>(OWNED);
	}

	/** Buys a product for the app; when this answers OK, the purchase is owned. */
	public static synchronized int buy(String packageName, String sku) throws Exception {
		if (price(sku) == null) {
			return ITEM_UNAVAILABLE;
		}
		if (OWNED.containsKey(sku)) {
			return ITEM_ALREADY_OWNED;
		}
		if (!paid) {
			return USER_CANCELED;
		}
		orders++;
		String data = new JSONObject().put("orderId", "standin." + orders).put("packageName", packageName)
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("purchaseToken", packageName + "." + sku + "." + orders).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SIGNING_KEY))));
		signer.update(data.getBytes("UTF-8"));
		OWNED.put(sku, new String[] {data, Base64.getEncoder().encodeToString(signer.sign())});
		return OK;
	}

	/** Uses up an owned purchase, so that it can be bought again. */
	public static synchronized int consume(String sku) {
		return OWNED.remove(sku) == null ? ITEM_NOT_OWNED : OK;
	}
}
