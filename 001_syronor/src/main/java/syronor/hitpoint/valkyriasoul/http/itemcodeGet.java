package syronor.hitpoint.valkyriasoul.http;

import android.content.Context;

/**
 * Gets the own site's product list from the billing server (getitemlist.php: one product a line,
 * "item code,price,points,consumable") and hands it to itemList, or an error code to itemListError
 * (ACCESSERROR when the server can't be reached, else the server's reply).
 */
public abstract class itemcodeGet {

	private final Context context;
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
		String url = "http://billing.vendor.example/app/item/getitemlist.php?pname=" + context.getPackageName();
		http = new httpres(context, url, false) {
			@Override
			public void dataLoad(String param) {
				if (param.equals("")) {
					itemListError("ACCESSERROR");
					return;
				}
				String[] lines = param.trim().split("\n");
				String[] codes = new String[lines.length];
				int[] pay = new int[lines.length];
				int[] point = new int[lines.length];
				try {
					for (int i = 0; i < lines.length; i++) {
						String[] item = lines[i].trim().split(",");
						codes[i] = item[0];
						pay[i] = Integer.parseInt(item[1]);
						point[i] = Integer.parseInt(item[2]);
					}
				} catch (RuntimeException e) {
					itemListError(param);
					return;
				}
				itemList(lines.length, codes, pay, point);
			}
		};
		http.execute("start");
	}
}
