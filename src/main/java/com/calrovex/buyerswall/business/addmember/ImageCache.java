package com.calrovex.buyerswall.business.addmember;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One memory cache of contact photos for the whole app, keyed by photo id and holding up to an
 * eighth of the heap.
 */
public enum ImageCache {
    INSTANCE;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public Bitmap getBitmapFromMemCache(String key) {
        return cache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (cache.get(key) == null) cache.put(key, bitmap);
    }
}
