package com.zenribex.urduQuotesForFacebookAndWatsApp.lazyutils;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by key, in access order, so the least recently used go first once the cache holds more
 * than a quarter of the heap.
 */
public class MemoryCache {
	/**
	 * accessOrder true: iteration starts at the least recently used entry. The 10 and 1.5f are
	 * only the initial capacity and load factor.
	 */
	private Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 1.5f, true);
	private long size = 0;
	/**
	 * For example, a 256 MB heap gives a 64 MB limit.
	 */
	private long limit = Runtime.getRuntime().maxMemory() / 4;

	// Every access is synchronized, since a get reorders the map.
	public synchronized Bitmap get(String id) {
		return cache.get(id);
	}

	// A failed load puts null, which is not kept.
	public synchronized void put(String id, Bitmap bitmap) {
		// Removed first, so a replaced bitmap's size is taken off and the new one goes to the most
		// recent end.
		Bitmap old = cache.remove(id);
		if (old != null)
			size -= getSizeInBytes(old);
		if (bitmap == null)
			return;
		cache.put(id, bitmap);
		size += getSizeInBytes(bitmap);
		// Evicts from the eldest; a single bitmap over the limit evicts itself too.
		Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
		while (size > limit && iter.hasNext()) {
			size -= getSizeInBytes(iter.next().getValue());
			iter.remove();
		}
	}

	public synchronized void clear() {
		cache.clear();
		size = 0;
	}

	private long getSizeInBytes(Bitmap bitmap) {
		// The long cast keeps the product from overflowing int on very large bitmaps.
		return bitmap.getRowBytes() * (long) bitmap.getHeight();
	}
}
