// Stand-in for the APK expansion zip library (not served by any registry): finds the main
// expansion file of a version in the app's OBB folder and opens it with ZipResourceFile.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;

import android.content.Context;

public class APKExpansionSupport {

	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		// patchVersion is ignored here; the library also opens the patch file.
		File main = new File(ctx.getObbDir(), "main." + mainVersion + "." + ctx.getPackageName() + ".obb");
		return main.isFile() ? new ZipResourceFile(main.getPath()) : null;
	}
}
