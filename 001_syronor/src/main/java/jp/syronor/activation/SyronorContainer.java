/*
 * Gates the app on an answer from a licence server. getInstance gives the one shared instance,
 * init stores the activity and market it needs, and authorize sends the package name, the device's
 * ANDROID_ID and the market name in a GET request. ask runs on a new thread, and its answer comes
 * back on the UI thread, where a confirmation sets authorized and starts the activity again, while
 * any refusal shows its reason and quits.
 */
package jp.syronor.activation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The licence check. The licence server answers whether this copy may run.
 *
 * Request: GET {@link #SERVER}?package=&lt;package name&gt;&amp;device=&lt;ANDROID_ID&gt;&amp;market=&lt;Market&gt;
 * (values URL-encoded). Reply: status 200 and the body {@code OK} when the copy is licensed;
 * {@code NOT_PURCHASED}, {@code OVER_QUOTA} or {@code DIFFERENT_DEVICE} when it is refused.
 * Any other status, body or a failed connection counts as a refusal too, each with its own message.
 *
 * Only a confirmation from the server in this process makes {@link #isAuthorized()} true.
 */
public class SyronorContainer {

	/** Where the store the copy came from is found; Auto lets the server tell. */
	public enum Market { Auto }

	/** The licence server (the hosts setting resolves the name). */
	static final String SERVER = "http://licence.syronor.example/activation/check.php";

	private static SyronorContainer instance;

	private Activity activity;
	private Market market;
	private boolean authorized;

	/**
	 * Synchronized so that two threads asking at once still get the same instance.
	 */
	public static synchronized SyronorContainer getInstance() {
		if (instance == null) {
			instance = new SyronorContainer();
		}
		return instance;
	}

	/**
	 * Must be called before authorize, which uses both fields.
	 */
	public void init(Activity activity, Market market) {
		this.activity = activity;
		this.market = market;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	/** Asks the server; on a confirmation the gate opens again, else a failure dialog shows. */
	public void authorize() {
		final Activity act = activity;
		// The dialog can't be cancelled; it is dismissed when the answer arrives.
		final ProgressDialog wait = ProgressDialog.show(act, act.getString(R.string.ka_licensing),
				act.getString(R.string.ka_contacting_server), true, false);
		final String query = "package=" + enc(act.getPackageName())
				+ "&device=" + enc(Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID))
				+ "&market=" + enc(market.name());
		// The network work runs off the UI thread, where Android refuses it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int answer = ask(query);
				// The flag and the dialogs are touched only on the UI thread.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						wait.dismiss();
						if (answer == R.string.ka_success) {
							authorized = true;
							new AlertDialog.Builder(act).setTitle(R.string.ka_thanks_title)
									.setMessage(R.string.ka_success_dialog).setCancelable(false)
									.setPositiveButton(R.string.ka_proceed, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Starts a new instance of the same activity class.
											act.startActivity(new Intent(act, act.getClass()));
										}
									}).show();
						} else {
							new AlertDialog.Builder(act).setTitle(R.string.ka_failed)
									.setMessage(act.getString(answer) + "\n" + act.getString(R.string.ka_failed_message3))
									.setCancelable(false).setNegativeButton(R.string.ka_quit_button, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											act.finish();
										}
									}).show();
						}
					}
				});
			}
		}).start();
	}

	/** Returns ka_success, or the string id that tells why the server refused. */
	private static int ask(String query) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(SERVER + "?" + query).openConnection();
			// Ten seconds each for connecting and for reading.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != 200) {
				return R.string.ka_server_error;
			}
			String body;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"))) {
				// Only the first line of the body counts, and it is trimmed before the match.
				body = in.readLine();
			}
			switch (body == null ? "" : body.trim()) {
			case "OK": return R.string.ka_success;
			case "": return R.string.ka_empty_error;
			case "NOT_PURCHASED": return R.string.ka_not_purchased;
			case "OVER_QUOTA": return R.string.ka_over_quota;
			case "DIFFERENT_DEVICE": return R.string.ka_different_device;
			default: return R.string.ka_unknown_error;
			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so it has to be caught first to get its
			// own message.
			return R.string.ka_access_timed_out;
		} catch (IOException e) {
			return R.string.ka_server_failure;
		}
	}

	private static String enc(String s) {
		try {
			// A null value is sent as an empty parameter.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
