package syronor.hitpoint.valkyriasoul.inapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The billing server's product list (getitemlist.php): one product a line,
 * "item code,price,points,consumable (1) or not (0)". A reply with no such line is an empty list.
 */
public class SyronorInventory {

	private final Map<String, Boolean> consumable = new LinkedHashMap<>();

	public SyronorInventory(String reply) {
		for (String line : reply.split("\n")) {
			String[] item = line.trim().split(",");
			if (item.length >= 4) {
				consumable.put(item[0], item[3].equals("1"));
			}
		}
	}

	public boolean isEmpty() {
		return consumable.isEmpty();
	}

	public boolean exists(String sku) {
		return consumable.containsKey(sku);
	}

	public boolean isConsumable(String sku) {
		return Boolean.TRUE.equals(consumable.get(sku));
	}

	public List<String> getConsumableItems() {
		List<String> items = new ArrayList<>();
		for (Map.Entry<String, Boolean> item : consumable.entrySet()) {
			if (item.getValue()) {
				items.add(item.getKey());
			}
		}
		return items;
	}
}
