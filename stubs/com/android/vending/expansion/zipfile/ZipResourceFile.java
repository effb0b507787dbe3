// Stand-in for the APK expansion zip library (not served by any registry): reads entries of a
// zip with java.util.zip; a stored (uncompressed) entry can also be handed out as a file range.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

/**
 * There is no addPatchFile here, so entries come from one zip only, unlike the library, which
 * layers patch zips over the main one.
 */
public class ZipResourceFile {

	private final File file;
	private final ZipFile zip;

	public ZipResourceFile(String zipFileName) throws IOException {
		file = new File(zipFileName);
		zip = new ZipFile(file);
	}

	/** The entry's bytes, or null when the zip has no such entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry e = zip.getEntry(assetPath);
		return e == null ? null : zip.getInputStream(e);
	}

	/** A descriptor over a stored entry's bytes inside the zip; null when absent or compressed. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		ZipEntry e = zip.getEntry(assetPath);
		if (e == null || e.getMethod() != ZipEntry.STORED) {
			return null;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			long offset = localHeaderOffset(raf, e);
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, offset, e.getSize());
		} catch (IOException ex) {
			return null;
		}
	}

	// Scans the local headers for the entry and returns where its data starts.
	private static long localHeaderOffset(RandomAccessFile raf, ZipEntry entry) throws IOException {
		long pos = 0;
		byte[] head = new byte[30];
		while (pos + 30 <= raf.length()) {
			raf.seek(pos);
			raf.readFully(head);
			if (le(head, 0, 4) != 0x04034b50L) {
				break;
			}
			long size = le(head, 18, 4);
			int nameLen = (int) le(head, 26, 2);
			int extraLen = (int) le(head, 28, 2);
			byte[] name = new byte[nameLen];
			raf.readFully(name);
			long data = pos + 30 + nameLen + extraLen;
			if (new String(name, "UTF-8").equals(entry.getName())) {
				return data;
			}
			pos = data + size;
		}
		throw new IOException("entry not found: " + entry.getName());
	}

	private static long le(byte[] b, int off, int n) {
		long v = 0;
		for (int i = n - 1; i >= 0; i--) {
			v = (v << 8) | (b[off + i] & 0xff);
		}
		return v;
	}
}
