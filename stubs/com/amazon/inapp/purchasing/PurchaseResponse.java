// Stand-in for Amazon's in-app purchasing library: the answer to a purchase request. See PurchasingManager.
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {

	/**
	 * Lacks the library's INVALID_SKU and ALREADY_ENTITLED.
	 */
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }

	private final PurchaseRequestStatus status;

	PurchaseResponse(PurchaseRequestStatus status) {
		this.status = status;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}
}
