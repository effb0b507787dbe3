/*
 * Splits the reply into lines and each line into fields at its commas, keeping every line with at
 * least four fields in a map keyed by item code. The lookups, including the consumable flag in the
 * fourth field, all read that map.
 */
package syronor.hitpoint.valkyriasoul.inapp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The billing server's product list (getitemlist.php): one product a line,
 * "item code,price,points,consumable (1) or not (0)". A reply with no such line is an empty list.
 */
public class SyronorInventory {

	/**
	 * A LinkedHashMap keeps first-insertion order; a later line with the same code replaces the
	 * earlier line's fields but keeps its place.
	 */
	private final Map<String, String[]> items = new LinkedHashMap<>();

	public SyronorInventory(String reply) {
		for (String line : reply.split("\n")) {
			// trim drops a trailing '\r' from CRLF replies, so the fourth field can still equal
			// "1". Lines with fewer than four fields, blank ones included, are skipped, and any
			// extra fields are kept.
			String[] item = line.trim().split(",");
			if (item.length >= 4) {
				items.put(item[0], item);
			}
		}
	}

	/** Each product's line split at its commas, in the reply's order. */
	public Collection<String[]> getItems() {
		return items.values();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean exists(String sku) {
		return items.containsKey(sku);
	}

	public boolean isConsumable(String sku) {
		// Only the exact text "1" marks an item consumable; any other value, even " 1", counts as
		// not consumable.
		return exists(sku) && items.get(sku)[3].equals("1");
	}

	public List<String> getConsumableItems() {
		List<String> consumable = new ArrayList<>();
		for (String[] item : items.values()) {
			if (isConsumable(item[0])) {
				consumable.add(item[0]);
			}
		}
		return consumable;
	}
}
