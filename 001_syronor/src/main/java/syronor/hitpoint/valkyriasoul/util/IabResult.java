/*
 * Holds a billing response code and its message. Only code 0 counts as success, and
 * getAPI2ErrorMessage turns the code into the shop's error name.
 */
package syronor.hitpoint.valkyriasoul.util;

/**
 * The outcome of a call to the store's billing service: its response code (0 = OK) and a message.
 */
public class IabResult {

	/** The names of the response codes 0 to 6, as the error codes of the shop's messages spell them. */
	private static final String[] API2_NAMES = {"RESULT_OK", "RESULT_USER_CANCELED", "RESULT_SERVICE_UNAVAILABLE",
			"RESULT_BILLING_UNAVAILABLE", "RESULT_ITEM_UNAVAILABLE", "RESULT_DEVELOPER_ERROR", "RESULT_ERROR"};

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/** The shop's error code for this result; a code with no name of its own counts as RESULT_ERROR. */
	public String getAPI2ErrorMessage() {
		// Response 1 gives "BILLINGERROR_RESULT_USER_CANCELED"; 7 or -1 gives
		// "BILLINGERROR_RESULT_ERROR".
		return "BILLINGERROR_" + (response >= 0 && response < API2_NAMES.length ? API2_NAMES[response] : "RESULT_ERROR");
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
