/*
 * Reads and writes the billing state in a private SharedPreferences file named by the given
 * package name. Every write commits at once, so a value is on disk when the call returns. A
 * purchase is kept under BACKUP_ITEM and BACKUP_TIME until savBackClear moves its code into the
 * UNLOCKED list.
 */
package syronor.hitpoint.valkyriasoul.inapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The billing state kept on the device (preferences named by the package): the user id the billing
 * server gave, the purchase not yet registered with the server (its item code and time), the items
 * already registered, and whether a purchase is under way. A value never saved reads as "".
 */
public class savePreData {

	private final SharedPreferences pref;

	public savePreData(Context context, String packageName) {
		pref = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
	}

	public String resUuid() {
		return pref.getString("UUID", "");
	}

	public void savUuid(String uuid) {
		pref.edit().putString("UUID", uuid).commit();
	}

	/** The item code of the purchase not yet registered with the server. */
	public String resBackup() {
		return pref.getString("BACKUP_ITEM", "");
	}

	/** The time of the purchase not yet registered with the server. */
	public String resData() {
		return pref.getString("BACKUP_TIME", "");
	}

	/** Keeps a purchase until the server has registered it (the third value is always "" and unused). */
	public void savBackup(String itemCode, String time, String data) {
		// Both keys go in one commit, so the item and its time are saved together or not at all.
		pref.edit().putString("BACKUP_ITEM", itemCode).putString("BACKUP_TIME", time).commit();
	}

	/** The server has registered the kept purchase: it joins the unlocked items and is no longer kept. */
	public void savBackClear() {
		String unlocked = getUnlockedItems();
		// The first registered item is stored alone, and later ones are appended after a comma:
		// with "A" unlocked and "B" kept, the result is "A,B".
		unlocked = unlocked.equals("") ? resBackup() : unlocked + "," + resBackup();
		// The backup keys are removed in the same commit that unlocks the item, so the item is
		// never left both kept and unlocked.
		pref.edit().putString("UNLOCKED", unlocked).remove("BACKUP_ITEM").remove("BACKUP_TIME").commit();
	}

	/** Whether a purchase is under way. */
	public void savChackFlag(boolean checking) {
		pref.edit().putBoolean("CHECK", checking).commit();
	}

	/** The item codes registered with the server, comma-separated. */
	public String getUnlockedItems() {
		return pref.getString("UNLOCKED", "");
	}
}
