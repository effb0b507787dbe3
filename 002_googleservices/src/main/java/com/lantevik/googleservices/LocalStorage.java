/*
 * Holds the context and data directory for the local stores in static fields, and tracks one-time
 * imports by marker files. A store needs importing while its file named store plus .imported is
 * missing from the data directory, and markImported creates that file. getLocalBundle reads the
 * raw resource whole and parses it with GMSLocalBundle.
 */
package com.lantevik.googleservices;

import android.content.Context;
import android.content.res.Resources;

import com.lantevik.dataminer.orm.GMSLocalBundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// Where the local services keep their stores. init must run before any getInstance().
// The bundle (raw resource gms_local_bundle) holds the data each store imports once.
public class LocalStorage {

	private static Context context;
	private static File dataDir;

	/**
	 * mkdirs does nothing if the directory already exists, so calling init again with the same
	 * directory is harmless.
	 */
	public static synchronized void init(Context ctx, File dir) {
		context = ctx;
		dataDir = dir;
		dataDir.mkdirs();
	}

	public static Context getContext() {
		return context;
	}

	public static File getDataDir() {
		return dataDir;
	}

	public static boolean needsImport(String storeFile) {
		return !markerFile(storeFile).exists();
	}

	public static void markImported(String storeFile) {
		try {
			// createNewFile returns false when the marker already exists and leaves it in place;
			// an I/O failure becomes an IllegalStateException.
			markerFile(storeFile).createNewFile();
		} catch( IOException e ) {
			throw new IllegalStateException(e);
		}
	}

	public static GMSLocalBundle getLocalBundle() {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the resource is missing. openRawResource then throws
		// Resources.NotFoundException, which is not an IOException and so passes the catch below.
		int id = res.getIdentifier("gms_local_bundle", "raw", context.getPackageName());
		try {
			InputStream in = res.openRawResource(id);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, and never returns 0 for a non-empty
				// buffer, so the loop stops only at the end.
				for( int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				// The whole text is decoded as UTF-8 before parsing, so a multi-byte character
				// split across two reads is still decoded correctly.
				return new GMSLocalBundle(out.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch( IOException e ) {
			throw new IllegalStateException(e);
		}
	}

	private static File markerFile(String storeFile) {
		return new File(dataDir, storeFile + ".imported");
	}

}
