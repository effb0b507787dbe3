/*
 * await hands back the Result given to the constructor at once and never waits; a null given there
 * comes back as null.
 */
package com.lantevik.googleservices;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

// The local services answer at once: the result is already there.
public class CompletedPendingResult implements PendingResult {

	private Result result;

	public CompletedPendingResult(Result result) {
		this.result = result;
	}

	@Override
	public Result await() {
		return this.result;
	}

}
