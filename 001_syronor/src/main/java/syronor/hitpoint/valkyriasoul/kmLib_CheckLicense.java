/*
 * Compares every certificate that the package manager reports for this app with MAKER_CERTIFICATE,
 * byte for byte.
 */
package syronor.hitpoint.valkyriasoul;

import java.util.Arrays;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The signature check: the installed package must be signed with the maker's certificate.
 * The project does not hold that certificate, so no build of it passes.
 */
public class kmLib_CheckLicense {

	/** The maker's signing certificate; not part of the project. */
	private static final byte[] MAKER_CERTIFICATE = new byte[0];

	public boolean checkSign(Context c) {
		try {
			// GET_SIGNATURES lists the certificates the installed package was signed with; a
			// failed lookup goes to the catch, and the method returns false.
			Signature[] signs = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			for (Signature s : signs) {
				// A match needs a non-empty constant that equals one signer's certificate in every
				// byte.
				if (MAKER_CERTIFICATE.length > 0 && Arrays.equals(s.toByteArray(), MAKER_CERTIFICATE)) return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
