/*
 * Holds the price text the billing service gave for one product; IabHelper's inventory query
 * creates these objects.
 */
package syronor.hitpoint.valkyriasoul.util;

/**
 * A product as the store sells it: its price, as the store shows it.
 */
public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
