/*
 * Extracts a zip archive bundled in the app's assets into a directory, placing each entry at its
 * path under that directory; returns true once every entry is written, and false on the first
 * IOException.
 */
package com.drareno.hidelauncher.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetUtils {

	public static boolean unzipAsset(Context context, String assetName, String dir) {
		ZipInputStream zip = null;
		try {
			zip = new ZipInputStream(context.getAssets().open(assetName));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent directories are made before each file because an archive may list files
				// without separate directory entries.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					// read returns -1 at the end of the current entry, so this copies exactly one
					// entry before getNextEntry moves on.
					while ((n = zip.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The archive is closed on both the success and the failure path, and an error while
			// closing is ignored so it cannot change the result.
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
