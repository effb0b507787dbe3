// Stand-in for Amazon's in-app purchasing library: the answer to an item data request. See PurchasingManager.
package com.amazon.inapp.purchasing;

import java.util.Map;

/**
 * There is no getUnavailableSkus() here, unlike the library's response.
 */
public final class ItemDataResponse {

	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final ItemDataRequestStatus status;
	private final Map<String, Item> itemData;

	ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> itemData) {
		this.status = status;
		this.itemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}
}
