/*
 * Keeps decoded bitmaps in memory under their URL keys and evicts the least recently used ones
 * once their total byte size passes the constructor's limit.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Size is counted in bytes, so maxSize is a byte budget; for example, 100 rows of 400
        // bytes count as 40000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
