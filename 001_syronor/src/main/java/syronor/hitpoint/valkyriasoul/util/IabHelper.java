/*
 * Wraps InAppBillingService in listener calls. Every operation posts a Runnable to a main-looper
 * Handler, so the service runs on the main thread and each listener is called after the starting
 * method returns. Purchases from owned() or from a purchase flow are parsed into Purchase objects
 * and kept only if SyronorServerVerifier.verify accepts them under publicKey. A purchase goes from
 * launchPurchaseFlow to a posted handleActivityResult and then to its listener, with
 * purchaseRequestCode and purchaseListener as the state between them; dispose drops whatever is
 * still queued.
 */
package syronor.hitpoint.valkyriasoul.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Talks to the store's in-app billing service for the billing activity: setup, the inventory (owned
 * purchases and the prices of products), purchases and consuming them. Every listener is called on the
 * main thread. A purchase is taken only when its signature verifies against the app's public key.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * These extra keys carry a purchase's result in an Intent from launchPurchaseFlow to
	 * handleActivityResult.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String SIGNATURE = "INAPP_DATA_SIGNATURE";

	private final Context context;
	/**
	 * The Base64 X.509 RSA key that every purchase signature is checked against.
	 */
	private final String publicKey;
	/**
	 * Every answer goes through this one handler, so dispose can cancel them all in one call.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;
	/**
	 * The purchase that still awaits its answer; there is only one at a time, and a second launch
	 * replaces the first one's code and listener.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
		this.publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d("IabHelper", message);
		}
	}

	/**
	 * Setup always reports OK, but the answer is still posted, so the listener runs after
	 * startSetup returns, as every other answer here does.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(InAppBillingService.OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Without product details the skus list is never read, so null is fine here.
		queryInventoryAsync(false, null, listener);
	}

	/** Reads the owned purchases and, when querySkuDetails is set, the prices of the products in skus. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
			final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				Inventory inventory = new Inventory();
				try {
					// Keys are product ids; each value holds the purchase JSON at [0] and its
					// signature at [1].
					for (Map.Entry<String, String[]> owned : InAppBillingService.owned().entrySet()) {
						Purchase purchase = new Purchase(owned.getValue()[0], owned.getValue()[1]);
						// A purchase whose signature fails is left out with no error. The catch
						// handles data that does not parse, and one bad entry fails the whole
						// query with a null inventory.
						if (verified(purchase)) {
							inventory.purchases.put(owned.getKey(), purchase);
						}
					}
				} catch (Exception e) {
					listener.onQueryInventoryFinished(new IabResult(InAppBillingService.ERROR, "Bad purchase data."), null);
					return;
				}
				if (querySkuDetails) {
					for (String sku : skus) {
						// A product the service gives no price for gets no SkuDetails, so
						// getSkuDetails returns null for it.
						String price = InAppBillingService.price(sku);
						if (price != null) {
							inventory.skuDetails.put(sku, new SkuDetails(price));
						}
					}
				}
				log("Inventory: " + inventory.purchases.keySet() + " " + inventory.skuDetails.keySet());
				listener.onQueryInventoryFinished(new IabResult(InAppBillingService.OK, "Inventory refresh successful."),
						inventory);
			}
		});
	}

	/**
	 * Asks the store to sell sku to the user. The store has no screen here: its answer comes back at
	 * once, through handleActivityResult with requestCode, to the listener.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener) {
		int response;
		try {
			response = InAppBillingService.buy(context.getPackageName(), sku);
		} catch (Exception e) {
			response = InAppBillingService.ERROR;
		}
		log("Purchase of " + sku + ": response " + response);
		// Stored before the answer is posted, so handleActivityResult finds them when it runs
		// later.
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		final Intent data = new Intent().putExtra(RESPONSE_CODE, response);
		if (response == InAppBillingService.OK) {
			// On OK the purchase just made is read back from owned() to get the JSON and signature
			// the intent carries.
			String[] purchase = InAppBillingService.owned().get(sku);
			data.putExtra(PURCHASE_DATA, purchase[0]).putExtra(SIGNATURE, purchase[1]);
		}
		// Mirrors an activity result: RESULT_OK comes only with an OK response.
		final int resultCode = response == InAppBillingService.OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		handler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/** Hands the result of a purchase to its listener; false when the result is not a purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or results that arrive when no purchase is pending
		// (after dispose or an earlier answer), are left for the caller to handle.
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener runs, so the same purchase can't be answered twice and the
		// listener may start a new purchase.
		purchaseListener = null;
		// A missing intent or a missing response extra counts as ERROR.
		int response = data == null ? InAppBillingService.ERROR : data.getIntExtra(RESPONSE_CODE, InAppBillingService.ERROR);
		// If the response is OK but the result code is not, the purchase is reported as
		// USER_CANCELED; otherwise the service's own code is passed on.
		if (resultCode != Activity.RESULT_OK || response != InAppBillingService.OK) {
			listener.onIabPurchaseFinished(new IabResult(response == InAppBillingService.OK
					? InAppBillingService.USER_CANCELED : response, "Purchase failed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(data.getStringExtra(PURCHASE_DATA), data.getStringExtra(SIGNATURE));
			// The purchase is handed over only after its signature checks out; a failed check
			// gives ERROR with a null purchase.
			if (verified(purchase)) {
				listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
			} else {
				listener.onIabPurchaseFinished(new IabResult(InAppBillingService.ERROR, "Signature verification failed."), null);
			}
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(InAppBillingService.ERROR, "Bad purchase data."), null);
		}
		return true;
	}

	private boolean verified(Purchase purchase) {
		boolean verified = SyronorServerVerifier.verify(publicKey, purchase.getOriginalJson(), purchase.getSignature());
		if (!verified) {
			log("Signature verification failed: " + purchase);
		}
		return verified;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, consume(purchase));
			}
		});
	}

	/**
	 * All the purchases are consumed in one posted run, and results[i] belongs to purchases[i].
	 */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				List<IabResult> results = new ArrayList<>();
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private IabResult consume(Purchase purchase) {
		int response = InAppBillingService.consume(purchase.getSku());
		log("Consumed " + purchase.getSku() + ": response " + response);
		// Any response other than OK is labelled "Not owned.", though the result still carries the
		// code itself.
		return new IabResult(response, response == InAppBillingService.OK ? "Consumed." : "Not owned.");
	}

	/** Stops the answers that are still on their way. */
	public void dispose() {
		// Removes every posted Runnable, so the listeners of setups, queries, purchases and
		// consumes still in the queue are never called.
		handler.removeCallbacksAndMessages(null);
		purchaseListener = null;
	}
}
