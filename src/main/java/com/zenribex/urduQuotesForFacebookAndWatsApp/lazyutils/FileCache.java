package com.zenribex.urduQuotesForFacebookAndWatsApp.lazyutils;

import android.content.Context;

import java.io.File;

/**
 * One file per url in the app's cache folder.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		// The system may remove files here when space runs low.
		cacheDir = context.getCacheDir();
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// The url's hash names the file, so any url gives a valid file name.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles is null when the folder is missing; then there is nothing to clear.
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
