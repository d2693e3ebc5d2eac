/*
 * Gives Volley's ImageLoader an in-memory bitmap cache keyed by URL and bounded by the byte size
 * of the bitmaps, not by their count.
 */
package com.app.jxt.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley 图片的内存缓存, at most 10 MB of bitmaps, the least recently used dropped first.
 */
public class BitmapCache implements ImageCache {
	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		int maxSize = 10 * 1024 * 1024;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The size in bytes is the row bytes times the rows. For example, a 100×100
				// ARGB_8888 bitmap counts 400×100 = 40000 bytes of the 10485760 budget.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
