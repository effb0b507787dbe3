/*
 * Fetches one reply over HTTP on an AsyncTask worker and hands its text back on the main thread.
 * The constructor fixes the url and whether to POST, postData_set builds the form body beforehand,
 * doInBackground sends the request and reads the reply, and onPostExecute passes the text to the
 * subclass's dataLoad. All form values must be set before execute, because the body is read only
 * once the worker starts. Any status other than 200, and any exception, becomes "".
 */
package syronor.hitpoint.valkyriasoul.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to a server, off the main thread: a GET of the url, or a POST of the form values set with
 * postData_set. The reply's body reaches dataLoad on the main thread; a failed request gives "".
 * free_httpres cancels the request: dataLoad is then not called.
 */
public abstract class httpres extends AsyncTask<String, Void, String> {

	private final String url;
	private final boolean post;
	/**
	 * Holds the "key=value" pairs joined by '&'; it is read only in doInBackground.
	 */
	private final StringBuilder postData = new StringBuilder();

	public httpres(Context context, String url, boolean post) {
		this.url = url;
		this.post = post;
	}

	public abstract void dataLoad(String param);

	public void postData_set(String key, String value) {
		// The '&' goes before every pair but the first, so ("a","1") then ("b","x y") gives
		// "a=1&b=x+y".
		try {
			postData.append(postData.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
	}

	public void free_httpres() {
		cancel(true);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(15000);
			if (post) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(postData.toString().getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as a reply, so a 204 or a 404 gives "" just as a network failure
			// does, and callers can't tell them apart.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			// The bytes are gathered first and decoded once, so a UTF-8 character split across two
			// 1024-byte reads still decodes whole.
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			// Runs on every return path, including the ones that give "".
			if (con != null) {
				con.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// By AsyncTask's rules a cancelled task gets onCancelled instead of this method, so
		// dataLoad never sees a cancelled request.
		dataLoad(result);
	}
}
