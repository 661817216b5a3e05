/*
 * Keeps decoded bitmaps in one process-wide LRU cache that is measured in bytes, so eviction
 * follows pixel memory; getCache builds it lazily under the class lock, and every caller then
 * shares that one instance.
 */
package ru.pelraro.android.adman.core.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Shared memory cache of bitmaps by URL, bounded to an eighth of the heap. Safe to use from any
 * thread.
 */
public class ImageCache extends LruCache<String, Bitmap> {

    private static ImageCache cache;

    public static synchronized ImageCache getCache() {
        if (cache == null) {
            cache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return cache;
    }

    private ImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
