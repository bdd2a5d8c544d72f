/*
 * Keeps decoded bitmaps in memory under string keys, wrapping each in a SoftReference so the
 * garbage collector may reclaim it while the key stays in the LRU cache.
 */
package com.beldelix.app.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

public class BitmapCollection {

	private LruCache<String, SoftReference<Bitmap>> mPictureMemCache;

	public BitmapCollection() {
		// The limit is half the maximum heap in kilobytes: a 256 MB heap gives 262144, so the
		// cache is built with 131072.
		int maxMemorySize = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemorySize / 2;
		mPictureMemCache = new LruCache<String, SoftReference<Bitmap>>(cacheSize) {
			@Override
			protected SoftReference<Bitmap> create(final String key) {
				return super.create(key);
			}

			@Override
			protected void entryRemoved(final boolean evicted, final String key, final SoftReference<Bitmap> oldValue, final SoftReference<Bitmap> newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(final String key, final SoftReference<Bitmap> value) {
				return super.sizeOf(key, value);
			}
		};
	}

	public void addBitmap(String fileName, Bitmap value) {
		mPictureMemCache.put(fileName, new SoftReference<Bitmap>(value));
	}

	public Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> softRef = mPictureMemCache.get(path);
		if (softRef != null) {
			// A reclaimed reference yields null here, the same as a missing key, so callers must
			// reload the image.
			bitmap = softRef.get();
		}
		return bitmap;
	}

	public void recycle() {
		mPictureMemCache.evictAll();
	}

	public int size() {
		return mPictureMemCache == null ? 0 : mPictureMemCache.size();
	}

}
