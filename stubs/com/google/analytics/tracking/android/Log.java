// Stand-in for the analytics library's logger (the analytics service is not rebuilt): the messages
// the game hands it go to the platform log under the library's tag.
package com.google.analytics.tracking.android;

public final class Log {

	private static final String TAG = "GAV2";

	private Log() {
	}

	/** Logs msg as an error; a null message is logged as "null". */
	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
