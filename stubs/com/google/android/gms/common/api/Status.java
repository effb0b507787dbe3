// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// a call's status code (0 = success).
package com.google.android.gms.common.api;

public class Status {

	/**
	 * No getter here, unlike the library's getStatusCode() and isSuccess().
	 */
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}
}
