// Stand-in for Amazon's in-app purchasing library: a product that the store sells. See PurchasingManager.
package com.amazon.inapp.purchasing;

public final class Item {

	private final String sku;
	private final String price;

	Item(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
