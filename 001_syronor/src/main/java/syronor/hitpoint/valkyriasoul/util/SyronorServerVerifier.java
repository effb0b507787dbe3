/*
 * verify decodes the Base64 key, then checks a SHA1withRSA signature over the UTF-8 bytes of the
 * data. The AsyncTask wrapper runs that check on a worker thread and gives 1 or 0 as the task's
 * result. IabHelper calls the static verify directly.
 */
package syronor.hitpoint.valkyriasoul.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks, off the main thread, that purchase data was signed by the store's server: the signature
 * (SHA1withRSA, Base64) must match the app's public key (Base64 X.509). The result is 1 when it does,
 * else 0. IabHelper makes the same check on the purchases the store hands it.
 */
public class SyronorServerVerifier extends AsyncTask<String, Void, Long> {

	private final String publicKey;
	private final String signedData;
	private final String signature;

	public SyronorServerVerifier(Context context, String publicKey, String signedData, String signature) {
		this.publicKey = publicKey;
		this.signedData = signedData;
		this.signature = signature;
	}

	@Override
	protected Long doInBackground(String... params) {
		// The Long 1 and 0 stand for true and false.
		return verify(publicKey, signedData, signature) ? 1L : 0L;
	}

	/** Whether signature is the store's signature of signedData under publicKey. */
	public static boolean verify(String publicKey, String signedData, String signature) {
		// Any failure, such as bad Base64, a malformed key or a signature of the wrong length, is
		// caught and read as not verified, so verify never throws.
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			// The bytes must be the exact UTF-8 encoding of the signed text, so any change to the
			// JSON makes the check fail.
			check.update(signedData.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
