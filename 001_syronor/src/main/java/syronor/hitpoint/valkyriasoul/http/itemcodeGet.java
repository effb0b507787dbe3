/*
 * Requests the product list for this package and parses it with SyronorInventory. A good list
 * reaches itemList as parallel arrays, one index per product in the reply's order. A failed
 * request or a reply that can't be parsed reaches itemListError instead.
 */
package syronor.hitpoint.valkyriasoul.http;

import android.content.Context;

import syronor.hitpoint.valkyriasoul.inapp.SyronorInventory;

/**
 * Gets the own site's product list from the billing server (getitemlist.php: one product a line,
 * "item code,price,points,consumable") and hands it to itemList, or an error code to itemListError
 * (ACCESSERROR when the server can't be reached, else the server's reply).
 */
public abstract class itemcodeGet {

	private final Context context;
	/**
	 * The request in flight: a new listGet_start cancels the previous one, so only the latest
	 * reply reaches the callbacks.
	 */
	private httpres http;

	public itemcodeGet(Context context) {
		this.context = context;
	}

	public abstract void itemList(int itemCnt, String[] codelist, int[] pay, int[] point);

	public abstract void itemListError(String err_code);

	public void listGet_start() {
		if (http != null) {
			http.free_httpres();
		}
		// The package name picks which product list the server returns.
		String url = "http://billing.vendor.example/app/item/getitemlist.php?pname=" + context.getPackageName();
		http = new httpres(context, url, false) {
			@Override
			public void dataLoad(String param) {
				SyronorInventory list = new SyronorInventory(param);
				if (list.isEmpty()) {
					// An empty reply means the request itself failed in httpres; any other reply
					// with no four-field line is passed on as the server's own error text.
					itemListError(param.equals("") ? "ACCESSERROR" : param);
					return;
				}
				int count = list.getItems().size();
				String[] codes = new String[count];
				int[] pay = new int[count];
				int[] point = new int[count];
				// i walks the three arrays in step, in the order getItems gives.
				int i = 0;
				try {
					for (String[] item : list.getItems()) {
						codes[i] = item[0];
						pay[i] = Integer.parseInt(item[1]);
						point[i] = Integer.parseInt(item[2]);
						i++;
					}
				} catch (NumberFormatException e) {
					// A price or point count that is not a whole number fails the whole list, as
					// in "A,12.5,3,1".
					itemListError(param);
					return;
				}
				itemList(count, codes, pay, point);
			}
		};
		http.execute("start");
	}
}
