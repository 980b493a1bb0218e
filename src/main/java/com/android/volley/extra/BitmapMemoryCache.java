/*
 * LRU bitmap cache keyed by URL that Volley's ImageLoader uses as its ImageCache, where the limit
 * and each entry's weight are counted in bytes.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Bitmap memory cache sized by bytes.
 */

public class BitmapMemoryCache extends LruCache<String, Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache {

    public BitmapMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Weight is row bytes times height: a 100x100 ARGB_8888 bitmap has 400-byte rows and so
        // counts 40000 toward sizeLimit.
        return bitmap.getRowBytes() * bitmap.getHeight(); 
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url,bitmap);
    }
}
